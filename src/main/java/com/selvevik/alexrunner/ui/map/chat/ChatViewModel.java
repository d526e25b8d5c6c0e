/*
 * Holds the state of a chat screen: the message list, plus flags and strings for text input, the
 * send buttons, delivery, network status and notification text, and one bitmap. The constructor
 * sets defaults: an empty list, Delivered true, both send controls visible, empty strings, every
 * other flag false and the bitmap null. The list is changed in place by addChat,
 * setChatListFromDataModel and removeFromChat; setChats swaps in another list, and getChats
 * returns the field itself. All other members are plain getters and setters.
 */
package com.selvevik.alexrunner.ui.map.chat;

import android.graphics.Bitmap;

import com.selvevik.alexrunner.dataModel.Chat;
import com.selvevik.alexrunner.dataModel.Message;
import com.selvevik.alexrunner.util.Log;

import java.util.ArrayList;

public class ChatViewModel {
    private String error="";
    /**
     * Callers holding the reference returned by getChats see every later in-place change, but not
     * a later swap made by setChats.
     */
    private ArrayList<Message> chats;
    private boolean Delivered;
    private boolean notifyDataChanged;
    private boolean editTextError;
    private String editText;
    private boolean editTextClicked;
    private boolean sendMsgVisibility;
    private boolean sendImgVisibility;
    private boolean sendMsgClicked;
    private boolean sendImgClicked;
    private String created;
    private String notificationTitle="";
    private String notificationData="";

    private  boolean hasNetwork;

    /**
     * Stays null until setBitMap is called.
     */
    private Bitmap bitMap;
    private boolean disableSendTxt;
    private boolean disableSendImage;







    /**
     * Fixes the defaults above, so a new model shows both send controls, assumes no network and
     * counts as delivered.
     */
    public ChatViewModel()
    {
        chats=new ArrayList<>();
        Delivered=true;
        notifyDataChanged=false;
        editTextError=false;
        editText="";
        editTextClicked=false;
        sendMsgVisibility=true;
        sendImgVisibility=true;
        sendMsgClicked=false;
        sendImgClicked=false;
        created="";
        notificationTitle="";
        notificationData="";
        hasNetwork=false;
        bitMap=null;
        disableSendTxt=false;
        disableSendImage=false;


    }

    public boolean isDisableSendTxt() {
        return disableSendTxt;
    }

    public void setDisableSendTxt(boolean disableSendTxt) {
        this.disableSendTxt = disableSendTxt;
    }

    public boolean isDisableSendImage() {
        return disableSendImage;
    }

    public void setDisableSendImage(boolean disableSendImage) {
        this.disableSendImage = disableSendImage;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationData() {
        return notificationData;
    }

    public void setNotificationData(String notificationData) {
        this.notificationData = notificationData;
    }

    public boolean isHasNetwork() {
        return hasNetwork;
    }

    public void setHasNetwork(boolean hasNetwork) {
        this.hasNetwork = hasNetwork;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public boolean isEditTextClicked() {
        return editTextClicked;
    }

    public void setEditTextClicked(boolean editTextClicked) {
        this.editTextClicked = editTextClicked;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean isEditTextError() {
        return editTextError;
    }

    public void setEditTextError(boolean editTextError) {
        this.editTextError = editTextError;
    }

    public String getEditText() {
        return editText;
    }

    public void setEditText(String editText) {
        this.editText = editText;
    }

    public boolean isSendMsgVisibility() {
        return sendMsgVisibility;
    }

    public void setSendMsgVisibility(boolean sendMsgVisibility) {
        this.sendMsgVisibility = sendMsgVisibility;
    }

    public boolean isSendImgVisibility() {
        return sendImgVisibility;
    }

    public void setSendImgVisibility(boolean sendImgVisibility) {
        this.sendImgVisibility = sendImgVisibility;
    }

    public boolean isSendMsgClicked() {
        return sendMsgClicked;
    }

    public void setSendMsgClicked(boolean sendMsgClicked) {
        this.sendMsgClicked = sendMsgClicked;
    }

    public boolean isSendImgClicked() {
        return sendImgClicked;
    }

    public void setSendImgClicked(boolean sendImgClicked) {
        this.sendImgClicked = sendImgClicked;
    }

    public boolean isDelivered() {
        return Delivered;
    }

    public void setDelivered(boolean delivered) {
        Delivered = delivered;
    }

    public boolean isNotifyDataChanged() {
        return notifyDataChanged;
    }

    public void setNotifyDataChanged(boolean notifyDataChanged) {
        this.notifyDataChanged = notifyDataChanged;
    }

    /**
     * Logs the size on every call, so chats must not be null; after setChats(null) this throws
     * NullPointerException.
     */
    public ArrayList<Message> getChats() {
        Log.i(" view model arra","size= "+chats.size());
        return chats;
    }

    /**
     * Stores the caller's list as it is; later addChat and removeFromChat calls change that same
     * list.
     */
    public void setChats(ArrayList<Message> chats) {
        this.chats = chats;
    }
    public void addChat(Message chat)
    {
        chats.add(chat);
    }
    /**
     * Clears the list and refills it, keeping the same list object. Each Chat becomes a Message
     * built in order from sender API key, message, recipient, creation time and image. For
     * example, 3 chats give size 3 whatever the old size was, and an empty input leaves an empty
     * list.
     */
    public void setChatListFromDataModel(ArrayList<Chat> chatArrayList)
    {
        Log.i(" view model","size= "+chatArrayList.size());
        // The first entry is logged only when one exists, since get(0) on an empty list would
        // throw.
        if (!chatArrayList.isEmpty())
            Log.i(" view model","msg  "+chatArrayList.get(0).getMessage()+" to "+chatArrayList.get(0).getTo());
        chats.clear();
        for (Chat ch:chatArrayList) {
            chats.add(new Message(ch.getSenderApiKey(),ch.getMessage(),ch.getTo(),ch.getCreated(),ch.getImage()));
        }
    }

    /**
     * Drops the newest entry, the last one added; on an empty list remove(-1) throws
     * IndexOutOfBoundsException.
     */
    public void removeFromChat(){
        chats.remove(chats.size() - 1);

    }

    public Bitmap getBitMap() {
        return bitMap;
    }

    public void setBitMap(Bitmap bitMap) {
        this.bitMap = bitMap;
    }
}
