/*
 * Mutable state that the presenter fills and AddVehicleActivity.updateView reads to redraw the
 * add-vehicle screen. It holds type visibility flags, a progress flag, one-shot error and message
 * texts, per-field error flags, notification text, a network flag and the chosen vId. Empty
 * strings and false flags mean nothing to show, and the activity clears each item it shows through
 * the presenter, so redrawing the same object does not repeat it. There is no synchronisation;
 * NotifyNotification reads the notification text on the UI thread.
 */
package com.selvevik.alexrunner.ui.setting.addVehicle;

public class AddVehicleViewModel {
    /**
     * All three types start visible, so the full choice is shown until the presenter hides some.
     */
    private boolean scooterVisibility = true;
    private boolean carVisibility = true;
    private boolean vanVisibility = true;
    /**
     * Starts false so the first update draws the form instead of only the dialog.
     */
    private boolean progressBarVisibility = false;
    /**
     * Starts empty rather than null because updateView calls equals on error and message directly.
     */
    private String error = "";
    private String message = "";
    private boolean hasNetwork = false;
    /**
     * Several of these may be true at once; each updateView shows and clears only the first in its
     * check order.
     */
    private boolean modelError = false;
    private boolean colorError = false;
    private boolean vehicleNumberError = false;
    private boolean drivingLicenseError = false;
    private boolean insuranceNumberError = false;
    /**
     * Copied into the notification banner's text views by NotifyNotification.
     */
    private String notificationTitle = "";
    private String notificationData = "";
    /**
     * Starts at 3, the same value the activity sends when radioButton1 is clicked.
     */
    private int vId = 3;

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

    public int getvId() {
        return vId;
    }

    public void setvId(int vId) {
        this.vId = vId;
    }

    public boolean isModelError() {
        return modelError;
    }

    public void setModelError(boolean modelError) {
        this.modelError = modelError;
    }

    public boolean isColorError() {
        return colorError;
    }

    public void setColorError(boolean colorError) {
        this.colorError = colorError;
    }

    public boolean isVehicleNumberError() {
        return vehicleNumberError;
    }

    public void setVehicleNumberError(boolean vehicleNumberError) {
        this.vehicleNumberError = vehicleNumberError;
    }

    public boolean isDrivingLicenseError() {
        return drivingLicenseError;
    }

    public void setDrivingLicenseError(boolean drivingLicenseError) {
        this.drivingLicenseError = drivingLicenseError;
    }

    public boolean isInsuranceNumberError() {
        return insuranceNumberError;
    }

    public void setInsuranceNumberError(boolean insuranceNumberError) {
        this.insuranceNumberError = insuranceNumberError;
    }

    public boolean isHasNetwork() {
        return hasNetwork;
    }

    public void setHasNetwork(boolean hasNetwork) {
        this.hasNetwork = hasNetwork;
    }

    public boolean isScooterVisibility() {
        return scooterVisibility;
    }

    public void setScooterVisibility(boolean scooterVisibility) {
        this.scooterVisibility = scooterVisibility;
    }

    public boolean isCarVisibility() {
        return carVisibility;
    }

    public void setCarVisibility(boolean carVisibility) {
        this.carVisibility = carVisibility;
    }

    public boolean isVanVisibility() {
        return vanVisibility;
    }

    public void setVanVisibility(boolean vanVisibility) {
        this.vanVisibility = vanVisibility;
    }

    public boolean isProgressBarVisibility() {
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
