/*
 * Holds the contact-support screen's state as plain mutable fields that the presenter sets and
 * ContactSupportActivity reads. Nothing signals a change; the view sees new values only when
 * updateView or NotifyNotification runs again. Every string starts empty, and the activity treats
 * empty as nothing to show and resets a shown value back to empty. Because the activity calls
 * equals on these getters, a null string would throw there.
 */
package com.selvevik.alexrunner.ui.help.contactSupportPage;

public class ContactSupportViewModel {

    private boolean progressBarVisibility;
    /**
     * The field error is reached through getContactsupport_editTextErrorError and
     * setContactsupport_editTextErrorError; the names differ from the field.
     */
    private String error,message , notificationTitle,notificationData, contactsupport_editTextError;
    /**
     * Starts false, and only setHasNetwork changes it.
     */
    private boolean hasNetwork;


    public ContactSupportViewModel() {
        // Progress off at start, so the first updateView hides the dialog and checks the text
        // fields.
        progressBarVisibility = false;
        error = "";
        message ="";
        contactsupport_editTextError = "";
        hasNetwork = false;
        notificationTitle = "";
        notificationData = "";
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

    public String getContactsupport_editTextErrorError() {
        return contactsupport_editTextError;
    }

    public void setContactsupport_editTextErrorError(String contactsupport_editTextError) {
        this.contactsupport_editTextError = contactsupport_editTextError;
    }

    /**
     * When true, updateView shows the dialog and skips every text field, so pending texts wait
     * until it is false.
     */
    public boolean isProgressVisible() {
        return progressBarVisibility;
    }

    public void setProgressBarVisibility(boolean progressBarVisibility) {
        this.progressBarVisibility = progressBarVisibility;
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

    public boolean isHasNetwork() {
        return hasNetwork;
    }

    public void setHasNetwork(boolean hasNetwork) {
        this.hasNetwork = hasNetwork;
    }
}
