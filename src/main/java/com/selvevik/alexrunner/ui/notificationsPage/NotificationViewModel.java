/*
 * Holds the state that NotificationActivity renders: progress visibility, an error text, whether
 * data exists, a change flag, a list of title/message pairs, network state and the text of a
 * pushed banner. The fields start in a loading state (progress visible, no data, empty error) and
 * change only through setters and the list helpers. setNotificationsListFromDataModel refills the
 * list from Notification records, and addNotification puts a new item at the front. Both modify
 * the list in place. isNotEqual compares incoming records with the held list by title and message.
 */
package com.selvevik.alexrunner.ui.notificationsPage;

import com.selvevik.alexrunner.dataModel.Notification;
import com.selvevik.alexrunner.dataModel.NotificationStrings;
import com.selvevik.alexrunner.util.Log;

import java.util.ArrayList;

public class NotificationViewModel {

    private boolean progressBarVisibility = true;
    /**
     * "" means no error. The activity calls equals on this value, so it must not be set to null.
     */
    private String error = "";
    private boolean hasData = false;
    private boolean notifyDataChanged = false;
    private ArrayList<NotificationStrings> data = new ArrayList<>();
    private boolean hasNetwork = false;
    private String notificationTitle = "";
    private String notificationData = "";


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

    public boolean isProgressVisible() {
        return progressBarVisibility;
    }

    public void setProgressBarVisibility(boolean progressBarVisibility) {
        this.progressBarVisibility = progressBarVisibility;
    }

    public boolean isHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public ArrayList<NotificationStrings> getData() {
        return data;
    }

    public void setData(ArrayList<NotificationStrings> data) {
        this.data = data;
    }

    public boolean isNotifyDataChanged() {
        return notifyDataChanged;
    }

    public void setNotifyDataChanged(boolean notifyDataChanged) {
        this.notifyDataChanged = notifyDataChanged;
    }


    /**
     * Puts the item at the front, so [B, C] becomes [A, B, C]. The same list object is cleared and
     * refilled instead of replaced, so an adapter that holds this list from getData sees the
     * change.
     */
    public void addNotification(final NotificationStrings mnotification) {
        final ArrayList<NotificationStrings> temp = new ArrayList<>();
        temp.add(mnotification);
        for (int i=0;i<data.size();i++){
            temp.add(data.get(i));
        }
        data.clear();
        for (int i=0;i<temp.size();i++){
            data.add(temp.get(i));
        }
    }

    /**
     * Replaces the contents with one title/message pair per record, in the same order. An empty
     * input leaves the list empty.
     */
    public void setNotificationsListFromDataModel(ArrayList<Notification> tempNotifications) {
        Log.i("notifications  view model", "size= " + tempNotifications.size());
        if (!tempNotifications.isEmpty()) {
            Log.i("notifications  view model", "title " + tempNotifications.get(0).getTitle() + " msg " + tempNotifications.get(0).getMessage());
        }
        data.clear();
        for (Notification mNotification : tempNotifications) {
            data.add(new NotificationStrings(mNotification.getTitle() , mNotification.getMessage()));
        }
    }

    /**
     * Returns true only when the held list is non-empty and some incoming record has no pair with
     * an equal title and message; an empty held list always gives false. With held [(A,a)],
     * incoming [(A,a),(B,b)] gives true and incoming [(A,a)] gives false. Held items that are
     * absent from the input do not count.
     */
    public boolean isNotEqual(ArrayList<Notification> array) {

        if (data.size() == 0) {

        } else {
            if (data.size() == 0) {

            } else {
                for (Notification mNot : array) {
                    NotificationStrings notificationStrings = new NotificationStrings(mNot.getTitle() ,mNot.getMessage() );
                    if (!containsIt(data, notificationStrings)){
                        return true;
                    }

                }
                Log.i("isnot equal", "there");

            }
        }
        return false;
    }

    /**
     * Scans the whole list without stopping early. Each held item needs a non-null title and
     * message, because equals is called on them.
     */
    private boolean containsIt(ArrayList<NotificationStrings> array, NotificationStrings not) {
        boolean contains = false;
        for (NotificationStrings item : array) {
            if (item.getTitle().equals(not.getTitle()) && item.getMessage().equals(not.getMessage())){
                contains = true;
            }

        }
        return contains;
    }
}
