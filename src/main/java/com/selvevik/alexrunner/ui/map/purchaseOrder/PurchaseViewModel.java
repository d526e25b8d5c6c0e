/*
 * Holds the display state of the purchase order screen as plain fields with getters and setters:
 * visibility flags for the cost request, confirmation, cancelled, accepted, capture/reset, left
 * button and progress bar, network and GPS flags, a cost error flag, error, message and
 * notification text, and a captured image kept both as a String and as a Bitmap. Each method reads
 * or writes exactly one field, so callers decide which panels show together. Each field starts as
 * false, "" or null. captureResetBtnVisibility is static and shared by every instance.
 */
package com.selvevik.alexrunner.ui.map.purchaseOrder;

import android.graphics.Bitmap;

/**
 * No constructor logic and no validation. Setters accept null strings, so a getter can return null
 * after such a call even though the defaults are not null.
 */
public class PurchaseViewModel  {
    private boolean progressBarVisibility = false;
    private String error = "";
    private String message = "";
    private String notificationTitle = "";

    private String notificationData = "";
    private boolean hasNetwork = false;

    private boolean askCostVisibility = false;
    private boolean giveConfirmationVisibility = false;
    private boolean cancelledOrderVisibility = false;
    private  boolean acceptOrderVisibility=false;

    private boolean captureResetImageVisibility=false;
    private boolean leftButtonVisibility=false;
    private boolean GPS=false;
    private  boolean costError=false;
    /**
     * Kept apart from bitMap; neither setter updates the other, so callers must keep the two in
     * step.
     */
    private  String capturedImage = "";
    private boolean leftPickUp=false;

    public Bitmap getBitMap() {
        return bitMap;
    }

    public void setBitMap(Bitmap bitMap) {
        this.bitMap = bitMap;
    }

    /**
     * Declared after its accessors. It starts as null, so getBitMap returns null until setBitMap
     * is called.
     */
    private Bitmap bitMap = null;

    public boolean isLeftPickUp() {
        return leftPickUp;
    }

    public void setLeftPickUp(boolean leftPickUp) {
        this.leftPickUp = leftPickUp;
    }

    public String getCapturedImage() {
        return capturedImage;
    }

    public void setCapturedImage(String capturedImage) {
        this.capturedImage = capturedImage;
    }

    /**
     * Static and public: one value for the whole process, shared by all PurchaseViewModel objects.
     * Any code can write it without going through the setter, and it keeps its value after an
     * instance is discarded.
     */
    public static boolean captureResetBtnVisibility=false;

    public boolean isProgressBarVisibility() {
        return progressBarVisibility;
    }

    public void setProgressBarVisibility(boolean progressBarVisibility) {
        this.progressBarVisibility = progressBarVisibility;
    }

    public boolean isGPS() {
        return GPS;
    }

    public void setGPS(boolean GPS) {
        this.GPS = GPS;
    }

    public boolean isAcceptOrderVisibility() {
        return acceptOrderVisibility;
    }

    public void setAcceptOrderVisibility(boolean acceptOrderVisibility) {
        this.acceptOrderVisibility = acceptOrderVisibility;
    }


    /**
     * This is a per-instance field, separate from the static captureResetBtnVisibility; changing
     * one does not affect the other.
     */
    public boolean isCaptureResetImageVisibility() {
        return captureResetImageVisibility;
    }

    public void setCaptureResetImageVisibility(boolean captureResetImageVisibility) {
        this.captureResetImageVisibility = captureResetImageVisibility;
    }

    public boolean isCostError() {
        return costError;
    }

    public void setCostError(boolean costError) {
        this.costError = costError;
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

    public boolean isAskCostVisibility() {
        return askCostVisibility;
    }

    public void setAskCostVisibility(boolean askCostVisibility) {
        this.askCostVisibility = askCostVisibility;
    }

    public boolean isGiveConfirmationVisibility() {
        return giveConfirmationVisibility;
    }

    public void setGiveConfirmationVisibility(boolean giveConfirmationVisibility) {
        this.giveConfirmationVisibility = giveConfirmationVisibility;
    }

    public boolean isCancelledOrderVisibility() {
        return cancelledOrderVisibility;
    }

    public void setCancelledOrderVisibility(boolean cancelledOrderVisibility) {
        this.cancelledOrderVisibility = cancelledOrderVisibility;
    }

    /**
     * Returns the shared static value, so the result reflects the last write from any instance or
     * from direct field access.
     */
    public boolean isCaptureResetBtnVisibility() {
        return captureResetBtnVisibility;
    }

    /**
     * this.captureResetBtnVisibility resolves to the static field, so calling this on one instance
     * changes what every other instance reports.
     */
    public void setCaptureResetBtnVisibility(boolean captureResetBtnVisibility) {
        this.captureResetBtnVisibility = captureResetBtnVisibility;
    }

    public boolean isLeftButtonVisibility() {
        return leftButtonVisibility;
    }

    public void setLeftButtonVisibility(boolean leftButtonVisibility) {
        this.leftButtonVisibility = leftButtonVisibility;
    }
}
