/*
 * Holds the network flag and notification texts for the thank-you screen. The texts default to
 * empty strings, so the getters return null only if a setter was given null.
 */
package com.selvevik.alexrunner.ui.map.thankYouScreen;

public class ThanqViewModel {

    private boolean hasNetwork = false;

    private String notificationTitle = "";

    private String notificationData = "";

    public boolean isHasNetwork() {
        return hasNetwork;
    }

    public void setHasNetwork(boolean hasNetwork) {
        this.hasNetwork = hasNetwork;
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
}
