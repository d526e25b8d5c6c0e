package com.selvevik.alexrunner.ui.map.counter;

/**
 * Carries notification text and connectivity state from the presenter to the activity.
 */
public class CounterViewModel {

    private String notificationTitle = "";
    private String notificationData = "";
    /**
     * Despite its name, true means a connection is present; the activity shows the offline banner
     * when it is false.
     */
    private boolean NoNetwork = false;
    /**
     * True means GPS is on.
     */
    private boolean GPS = false;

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

    public boolean isNoNetwork() {
        return NoNetwork;
    }

    public void setNoNetwork(boolean noNetwork) {
        NoNetwork = noNetwork;
    }

    public boolean isGPS() {
        return GPS;
    }

    public void setGPS(boolean GPS) {
        this.GPS = GPS;
    }
}
