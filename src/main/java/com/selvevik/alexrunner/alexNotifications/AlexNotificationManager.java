/*
 * Turns app events into calls to the inherited updateObservers, each pairing an event code from
 * NotificationMessageEVENT with an optional payload. The payload is a boolean for network and GPS
 * status, a list from a database load, a chat Message, a Location, or the key-value map of a push
 * message. Callers get the single instance through getInstance and call the method named for what
 * happened. No state is kept here beyond the context.
 */
package com.selvevik.alexrunner.alexNotifications;

import android.content.Context;
import android.location.Location;

import com.selvevik.alexrunner.dataModel.Chat;
import com.selvevik.alexrunner.dataModel.FAQCategory;
import com.selvevik.alexrunner.dataModel.Faq;
import com.selvevik.alexrunner.dataModel.Message;

import java.util.ArrayList;
import java.util.Map;

public class AlexNotificationManager extends BaseManager implements NotificationMessageEVENT {

    private Context mContext;
    private static AlexNotificationManager instance;

    private AlexNotificationManager(Context context) {
        mContext = context;
    }

    /**
     * Lazily creates the instance with the first context given, and contexts passed by later
     * callers are ignored.
     */
    public static AlexNotificationManager getInstance(Context context) {
        if (instance == null)
            instance = new AlexNotificationManager(context);
        return instance;
    }

    /**
     * Sends NETWORK with the new connectivity state as a boolean; NotifyGpsStatus does the same
     * for GPS.
     */
    public void NotifyNetworkStatus(boolean value) {
        updateObservers(NETWORK, value);
    }

    public void NotifyGpsStatus(boolean value) {
        updateObservers(GPS, value);
    }

    /**
     * The database and map events carry no payload except the two FAQ loads, so observers learn
     * what happened from the code alone.
     */
    public void OnDbAbout() {
        updateObservers(ABOUT_DB);
    }

    public void OnDbFaq(ArrayList<Faq> list) {
        updateObservers(FAQ_DB, list);
    }

    public void OnDbFaqCategory(ArrayList<FAQCategory> list) {
        updateObservers(FAQ_CATEGORY_DB, list);
    }

    public void mapOnFreshIdle() {
        updateObservers(MAP_IDLE_FRESH);
    }

    public void mapOnNotFreshIdle() {
        updateObservers(MAP_IDLE_NOT_FRESH);
    }

    public void mapOnAcceptTask() {
        updateObservers(MAP_ACCEPT_TASK);
    }

    public void mapOnArrivedDeliveryTask() {
        updateObservers(MAP_ARRIVED_DELIVERY);
    }

    public void mapOnArrivedPurchase() {
        updateObservers(MAP_ARRIVED_PURCHASE);
    }

    public void mapOnLeft() {
        updateObservers(MAP_LEFT);
    }

    public void mapOnFinished() {
        updateObservers(MAP_FINISHED);
    }

    public void mapOnAskPurchase() {
        updateObservers(PURCHASE_ASK_COST);
    }

    public void mapOnConfirmation() {
        updateObservers(PURCHASE_CONFIRMATION);
    }

    public void mapOnSendReset() {
        updateObservers(PURCHASE_SEND_RESET);
    }

    public void mapOnInvoiceUploaded() {
        updateObservers(PURCHASE_INVOICE_UPLOADED);
    }

    public void setChat(ArrayList<Chat> list) {
        updateObservers(SET_CHAT, list);
    }

    public void onNewMessageChat(Message message) {
        updateObservers(CHAT, message);
    }

    /**
     * Cancel, conversation, task request, offline, purchase amount, notification and surge-hour
     * events each forward a map of string keys and values unchanged.
     */
    public void onCancelOrder(Map<String, String> map) {
        updateObservers(CANCEL_ORDER, map);
    }


    public void onNewMessage(Map<String, String> map) {
        updateObservers(CONVERSATION, map);
    }

    public void onRequestTask(Map<String, String> map) {
        updateObservers(REQUEST_TASK, map);
    }

    public void onOffLine(Map<String, String> map) {
        updateObservers(OFF_LINE, map);
    }

    public void onPurchaseAmountResponse(Map<String, String> map) {
        updateObservers(PURCHASE_AMOUNT_RESPONSE, map);
    }
    public void onNotification(Map<String, String> map) {
        updateObservers(NOTIFICATION, map);
    }
    public void onLocationChanged(Location loc) {
        updateObservers(LOCATION, loc);
    }
    public void onSurgeHour(Map<String, String> map) {
        updateObservers(SURGE_HOUR, map);
    }
    /**
     * COUNTER alone carries a map with Object values rather than strings.
     */
    public void onCounter(Map<String, Object> map) {
        updateObservers(COUNTER, map);
    }
}
