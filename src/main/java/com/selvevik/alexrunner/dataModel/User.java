/*
 * Holds the state of one user session: a UserInfo, lists of credit cards and vehicles, the current
 * Order, chat messages, and counters for new notifications and messages. The update methods
 * delegate to UserInfo or Order, so those objects are changed in place. Adding and removing cards,
 * vehicles and messages is synchronized on this User. The getters return the same list objects,
 * not copies.
 */
package com.selvevik.alexrunner.dataModel;

import java.util.ArrayList;
import java.util.Iterator;

public class User
{
    /**
     * The message list is created here, while the card and vehicle lists are the caller's own
     * objects, stored as given.
     */
    private final ArrayList<Chat> listOfMessages = new ArrayList<>();
    /**
     * Stays null until setOrder is called, and updateOrderState and updateInvoice dereference it.
     * Call setOrder before either of them.
     */
    private Order order;
    private final UserInfo userInfo;
    private final ArrayList<CreditCard> listOfCreditCard;
    private final ArrayList<Vehicle> listOfVehicles;

    /**
     * Starts true; this class changes it only through setFreshRequest.
     */
    private boolean freshRequest = true;
    private int newNotification = 0;
    private int newMessages = 0;
    /**
     * Reset to false by deleteChat together with both counters.
     */
    private boolean counterFlag = false;
    /**
     * Public and not read anywhere in this class, so callers set and check it directly.
     */
    public boolean isCounting = false;


    /**
     * The list arguments are kept by reference, so later adds and removes here also change the
     * caller's lists.
     */
    public User(UserInfo userInfo, ArrayList<CreditCard> listOfCreditCard, ArrayList<Vehicle> listOfVehicles)
    {
        this.userInfo = userInfo;
        this.listOfCreditCard = listOfCreditCard;
        this.listOfVehicles = listOfVehicles;
    }

    /**
     * Takes the id from userInfo, so userInfo must not be null.
     */
    public int getId()
    {
        return userInfo.getId();
    }

    public UserInfo getUserInfo()
    {
        return userInfo;
    }

    public void updateUserImage(String image)
    {
        userInfo.setImage(image);
    }

    public void updateUserEmail(String email)
    {
        userInfo.setEmail(email);
    }

    public void updateUserName(String userName)
    {
        userInfo.setName(userName);
    }

    public void updateUserUnitId(int id)
    {
        userInfo.setUnit_id(id);
    }

    public void updateOrderState(int state)
    {
        order.setState(state);
    }

    public void updateOnLine(boolean online)
    {
        userInfo.setOnline(online);
    }

    public void updateInvoice(String invoice)
    {
        order.setInvoice(invoice);
    }

    public ArrayList<CreditCard> getListOfCreditCard() {
        return listOfCreditCard;
    }

    public synchronized void addCreditCard(CreditCard creditCard)
    {
        listOfCreditCard.add(creditCard);
    }

    /**
     * Removes only the first card whose serverId matches, then stops, and does nothing if none
     * matches. For example, cards with server ids [3, 5, 3] become [5, 3] after
     * removeCreditCard(3). The Iterator's remove avoids a ConcurrentModificationException during
     * the loop.
     */
    public synchronized void removeCreditCard(int serverId)
    {
        for (Iterator<CreditCard> iterator = listOfCreditCard.iterator(); iterator.hasNext();)
        {
            CreditCard creditCard = iterator.next();
            if(creditCard.getServerId() == serverId)
            {
                iterator.remove();
                break;
            }
        }
    }

    public synchronized void addCreditCards(ArrayList<CreditCard> listOfCards)
    {
        listOfCreditCard.addAll(listOfCards);
    }

    public ArrayList<Vehicle> getListOfVehicles() {
        return listOfVehicles;
    }

    public synchronized void addVehicle(Vehicle vehicle)
    {
        listOfVehicles.add(vehicle);
    }

    /**
     * Same rule as removeCreditCard: only the first vehicle with a matching serverId is removed.
     */
    public synchronized void removeVehicle(int serverId)
    {
        for (Iterator<Vehicle> iterator = listOfVehicles.iterator(); iterator.hasNext();)
        {
            Vehicle vehicle = iterator.next();
            if(vehicle.getServerId() == serverId)
            {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * The parameter has the same name as the field, so this. is needed. Without it, the argument
     * list would be appended to itself and the stored list would stay unchanged.
     */
    public synchronized void addVehicles(ArrayList<Vehicle> listOfVehicles)
    {
        this.listOfVehicles.addAll(listOfVehicles);
    }


    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public synchronized void addMessage(Chat message)
    {
        listOfMessages.add(message);
    }

    /**
     * Matches on serverId, not on object equality, by a linear scan. This lets a caller find a
     * message already stored under the same server id.
     */
    public boolean containMessage(Chat chat)
    {
        for(Chat tmpChat : listOfMessages)
        {
            if(tmpChat.getServerId() == chat.getServerId())
            {
                return true;
            }
        }
        return false;
    }

    public ArrayList<Chat> getListOfMessages() {
        return listOfMessages;
    }

    /**
     * Empties the message list, sets both counters to 0 and counterFlag to false. freshRequest,
     * isCounting and the order are left unchanged.
     */
    public void deleteChat()
    {
        listOfMessages.clear();
        newMessages = 0;
        newNotification = 0;
        counterFlag = false;
    }

    public boolean isFreshRequest() {
        return freshRequest;
    }

    public void setFreshRequest(boolean freshRequest) {
        this.freshRequest = freshRequest;
    }

    public int getNewNotification() {
        return newNotification;
    }

    /**
     * Adds one on each call, while setNewNotification replaces the count; deleteChat sets it back
     * to 0.
     */
    public void addNewNotification()
    {
        this.newNotification ++;
    }

    public void setNewNotification(int newNotification) {
        this.newNotification = newNotification;
    }

    public int getNewMessages() {
        return newMessages;
    }

    public void setNewMessages(int newMessages) {
        this.newMessages = newMessages;
    }

    public boolean isCounterFlag() {
        return counterFlag;
    }

    public void setCounterFlag(boolean counterFlag) {
        this.counterFlag = counterFlag;
    }
}
