/*
 * Holds the state ChangeNumberActivity renders: dialog visibility, one-shot error and message
 * texts, a field error, network state, and the title and data of a real-time notification. Each
 * string starts empty, which updateView treats as nothing to show, and the activity resets a text
 * to empty after showing it.
 */
package com.selvevik.alexrunner.ui.setting.changeNumber;

public class ChangeNumberViewModel {

    private boolean progressBarVisibility;
    private String error;
    private String message;
    private String mobileEditTextError;

    //for displaying no network
    private boolean hasNetwork;

    //to notify the system of real time events
    private String notificationTitle;
    private String notificationData;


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

    public ChangeNumberViewModel() {

        // Strings start as empty rather than null because the activity's updateView calls equals
        // on them.
        progressBarVisibility = false;
        error = "";
        message = "";
        mobileEditTextError= "";

        //for no network
        hasNetwork =false;

        //notifications
        notificationTitle ="";
        notificationData="";

    }

    /**
     * The getter and setter names differ from the mobileEditTextError field. updateView reads and
     * clears this value as its lowest-priority text, after error and message.
     */
    public String getEditTextError() {
        return mobileEditTextError;
    }

    public void setEditTextError(String mobileEditTextError) {
        this.mobileEditTextError = mobileEditTextError;
    }

    public boolean isProgressVisible() {
        return progressBarVisibility;
    }

    public void setProgressBarVisibility(boolean visibility) {
        progressBarVisibility = visibility;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
