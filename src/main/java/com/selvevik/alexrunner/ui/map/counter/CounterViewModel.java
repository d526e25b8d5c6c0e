/*
 * Carries what the counter screen shows: a banner title and message for NotifyNotification, and
 * the network and GPS state for checkNetwork. Every field starts empty or false, so a fresh
 * instance reads as offline with GPS off.
 */
package com.selvevik.alexrunner.ui.map.counter;

public class CounterViewModel {

    private String notificationTitle = "";
    private String notificationData = "";
    /**
     * True means a connection is present; the activity shows the offline banner
     * when it is false.
     */
    private boolean hasNetwork = false;
    /**
     * False means GPS is off; checkNetwork shows the banner when either flag is false.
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

    public boolean isHasNetwork() {
        return hasNetwork;
    }

    public void setHasNetwork(boolean hasNetwork) {
        this.hasNetwork = hasNetwork;
    }

    public boolean isGPS() {
        return GPS;
    }

    public void setGPS(boolean GPS) {
        this.GPS = GPS;
    }
}
