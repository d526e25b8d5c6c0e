package com.selvevik.alexrunner.ui.about;

/**
 * Here AboutViewModel have attributes necessary to drive our UI.
 * Our UI is passive, the UI may change depending on different attributes
 * pass by presenter through the interface method in the view.
 */

public class AboutViewModel {

    /**
     * State the presenter hands to AboutActivity.updateView. Strings start as "" rather than null,
     * because the view and presenter compare them with equals("").
     */
    private String aboutTextView;
    private boolean progressBarVisibility;
    private String aboutError;
    /**
     * When true, updateView shows the update toast and the new text, then resets it.
     */
    private boolean notifyDataChanged;
    /**
     * Only read by the presenter to decide whether a started task should show progress; starts
     * false until a network event arrives.
     */
    private boolean hasNetwork;

    private String notificationTitle;
    private String notificationData;

    public AboutViewModel(){
        aboutTextView = "";
        progressBarVisibility = false;
        aboutError = "";
        notifyDataChanged = false;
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

    public boolean isProgressVisible() {
        return progressBarVisibility;
    }

    public void setProgressBarVisibility(boolean progressBarVisibility) {
        this.progressBarVisibility = progressBarVisibility;
    }

    public boolean isNotifyDataChanged() {
        return notifyDataChanged;
    }

    public void setNotifyDataChanged(boolean notifyDataChanged) {
        this.notifyDataChanged = notifyDataChanged;
    }

    public String getAboutTextView() {
        return aboutTextView;
    }

    public void setAboutTextView(String aboutTextView) {
        this.aboutTextView = aboutTextView;
    }

    public String getAboutError() {
        return aboutError;
    }

    public void setAboutError(String aboutError) {
        this.aboutError = aboutError;
    }

    public boolean isHasNetwork() {
        return hasNetwork;
    }

    public void setHasNetwork(boolean hasNetwork) {
        this.hasNetwork = hasNetwork;
    }
}
