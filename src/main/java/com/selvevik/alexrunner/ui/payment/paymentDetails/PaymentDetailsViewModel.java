/*
 * Holds the state that the presenter fills and PaymentDetailsActivity reads. The activity shows
 * the dialog while the progress flag is true. It shows the error before the message and resets
 * each to "" once shown.
 */
package com.selvevik.alexrunner.ui.payment.paymentDetails;

/**
 * Plain state holder for PaymentDetailsActivity. Every string field starts as "", and the activity
 * treats "" as nothing to show.
 */
public class PaymentDetailsViewModel {

    /**
     * Read by updateView through isProgressVisible; while true, the error and message are not
     * shown.
     */
    private boolean progressBarVisibility = false;
    /**
     * Set back to "" by the activity after it is shown; it must not be null, since the activity
     * calls equals on it.
     */
    private String error = "";
    private String message = "";
    private boolean hasNetwork = false;
    /**
     * Title and text for the notification popup, read by NotifyNotification.
     */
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
