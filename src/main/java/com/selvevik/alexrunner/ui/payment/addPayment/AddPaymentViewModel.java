/*
 * Plain state passed to AddPaymentActivity's updateView and NotifyNotification. String fields
 * start empty, and the activity treats an empty string as nothing to show. It resets error,
 * message and field-error strings to empty once they are displayed. The progress flag starts
 * false, so a fresh model hides the dialog.
 */
package com.selvevik.alexrunner.ui.payment.addPayment;

public class AddPaymentViewModel {

    /**
     * When true, updateView shows only the progress dialog and leaves every message pending.
     */
    private boolean progressBarVisibility = false;
    /**
     * Shown ahead of message when both are set.
     */
    private String error = "";
    private String message = "";
    /**
     * Field errors are shown one per updateView, in the order card number, expiry date, CVV; the
     * others stay pending.
     */
    private String addPayment_expDateError = "";
    private String addPayment_cardNumberError = "";
    private String addPayment_cvvError = "";
    /**
     * Not read by AddPaymentActivity.
     */
    private String addPayment_expDate = "";
    /**
     * Set through setHasNetwork but not read by AddPaymentActivity.
     */
    private boolean hasNetwork = false;
    /**
     * Title and body for the banner shown by NotifyNotification; unlike the error strings, they
     * are not reset after display.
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

    public String getAddPayment_expDateError() {
        return addPayment_expDateError;
    }

    public void setAddPayment_expDateError(String addPayment_expDateError) {
        this.addPayment_expDateError = addPayment_expDateError;
    }

    public String getAddPayment_cardNumberError() {
        return addPayment_cardNumberError;
    }

    public void setAddPayment_cardNumberError(String addPayment_cardNumberError) {
        this.addPayment_cardNumberError = addPayment_cardNumberError;
    }

    public String getAddPayment_cvvError() {
        return addPayment_cvvError;
    }

    public void setAddPayment_cvvError(String addPayment_cvvError) {
        this.addPayment_cvvError = addPayment_cvvError;
    }

    public String getAddPayment_expDate() {
        return addPayment_expDate;
    }

    public void setAddPayment_expDate(String addPayment_expDate) {
        this.addPayment_expDate = addPayment_expDate;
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
