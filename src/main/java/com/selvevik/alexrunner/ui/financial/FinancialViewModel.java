package com.selvevik.alexrunner.ui.financial;

import com.selvevik.alexrunner.dataModel.Financial;

/**
 * The defaults describe a loading state: progress shown, empty error, empty notification strings,
 * and an empty Financial. updateView treats an empty error as success.
 */
public class FinancialViewModel {
    private boolean progressBarVisibility;
    private String notificationTitle;
    private String notificationData;
    private boolean hasNetwork;
    private  String error;

    public FinancialViewModel() {
        // Starts as true, so a fresh model shows the loading dialog until a result clears the
        // flag.
        progressBarVisibility=true;
        // Empty rather than null, because updateView calls equals on this value.
        error="";
        data=new Financial();
        hasNetwork=false;
        notificationTitle="";
        notificationData="";
    }
    private Financial data;


    public boolean isProgressBarVisibility() {
        return progressBarVisibility;
    }

    public void setProgressBarVisibility(boolean progressBarVisibility) {
        this.progressBarVisibility = progressBarVisibility;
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

    public boolean isHasNetwork() {
        return hasNetwork;
    }

    public void setHasNetwork(boolean hasNetwork) {
        this.hasNetwork = hasNetwork;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Financial getData() {
        return data;
    }

    public void setData(Financial data) {
        this.data = data;
    }
}
