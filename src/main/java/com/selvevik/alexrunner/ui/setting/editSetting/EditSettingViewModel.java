/*
 * Holds the mutable state that EditSettingActivity.updateView draws: a progress flag, one-shot
 * error and success texts, field errors, network state and notification title and body. Every
 * string starts as "", which the activity treats as nothing to show, and the activity resets each
 * value to "" after showing it.
 */
package com.selvevik.alexrunner.ui.setting.editSetting;

public class EditSettingViewModel {

    /**
     * While true, updateView shows the dialog and skips every message check.
     */
    private boolean progressBarVisibility = false;

    private String error = "";
    private String message="";

    /**
     * Field errors come after error and message in updateView's order, with the email error before
     * the name error.
     */
    private String nameEditTextError = "";
    private String emailEditTextError = "";

    /**
     * Starts false until a network event sets it.
     */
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

    public String getNameEditTextError() {
        return nameEditTextError;
    }

    public void setNameEditTextError(String nameEditTextError) {
        this.nameEditTextError = nameEditTextError;
    }

    public String getEmailEditTextError() {
        return emailEditTextError;
    }

    public void setEmailEditTextError(String emailEditTextError) {
        this.emailEditTextError = emailEditTextError;
    }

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



}
