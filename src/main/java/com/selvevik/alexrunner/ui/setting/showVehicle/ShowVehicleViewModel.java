/*
 * Holds the network flag and the notification title and text that
 * ShowVehicleActivity.NotifyNotification displays. The strings start as empty, not null, and
 * hasNetwork starts false until a setter is called.
 */
package com.selvevik.alexrunner.ui.setting.showVehicle;

public class ShowVehicleViewModel {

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
