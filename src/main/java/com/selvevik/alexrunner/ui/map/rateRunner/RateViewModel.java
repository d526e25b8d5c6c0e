/*
 * Holds one snapshot of the rating screen's state, which RateActivity reads in updateView and
 * NotifyNotification. Every field starts at false or "", so a fresh model shows no stars, no
 * dialog, no reason box and no button. Strings must stay non-null, because updateView compares
 * them with equals(""). RateActivity writes back only to error and reasonError, clearing each once
 * it has been shown.
 */
package com.selvevik.alexrunner.ui.map.rateRunner;

public class RateViewModel {
    /**
     * Drives the non-cancelable loading dialog; an update with this flag false dismisses the
     * dialog.
     */
    private boolean dialogVisibility = false;
    private String runnerName = "";
    private String runnerImage = "";
    /**
     * Independent flags rather than one number, so several can be true at once. RateActivity then
     * applies only the lowest one set: starTwo and starFour both true give rate "2" and two filled
     * stars. With all five false, the shown stars and rate stay as they were.
     */
    private boolean starOne = false;
    private boolean starTwo = false;
    private boolean starThree = false;
    private boolean starFour = false;
    private boolean starFive = false;
    /**
     * Shows or hides the reason box; the send button has its own flag below.
     */
    private boolean editTextLayoutVisibility = false;
    private boolean buttonVisibility = false;
    private String reasonEditText = "";
    /**
     * One-shot: RateActivity focuses the reason field, sets its error text, then resets this flag
     * to false.
     */
    private boolean reasonError = false;
    /**
     * Non-empty means the rating is done: RateActivity opens ThankYouActivity with this text and
     * finishes.
     */
    private String msg = "";
    /**
     * One-shot error text that RateActivity shows for 3000 ms and then sets back to "".
     */
    private String error = "";
    private boolean hasNetwork = false;
    /**
     * Read only by NotifyNotification, which puts the title and the data into the banner.
     */
    private String notificationTitle = "";
    private String notificationData = "";

    public String getNotificationData() {
        return notificationData;
    }

    public void setNotificationData(String notificationData) {
        this.notificationData = notificationData;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public boolean isHasNetwork() {
        return hasNetwork;
    }

    public void setHasNetwork(boolean hasNetwork) {
        this.hasNetwork = hasNetwork;
    }

    public boolean isDialogVisibility() {
        return dialogVisibility;
    }

    public void setDialogVisibility(boolean dialogVisibility) {
        this.dialogVisibility = dialogVisibility;
    }

    public String getRunnerName() {
        return runnerName;
    }

    public void setRunnerName(String runnerName) {
        this.runnerName = runnerName;
    }

    public String getRunnerImage() {
        return runnerImage;
    }

    public void setRunnerImage(String runnerImage) {
        this.runnerImage = runnerImage;
    }

    public boolean isStarOne() {
        return starOne;
    }

    public void setStarOne(boolean starOne) {
        this.starOne = starOne;
    }

    public boolean isStarTwo() {
        return starTwo;
    }

    public void setStarTwo(boolean starTwo) {
        this.starTwo = starTwo;
    }

    public boolean isStarThree() {
        return starThree;
    }

    public void setStarThree(boolean starThree) {
        this.starThree = starThree;
    }

    public boolean isStarFour() {
        return starFour;
    }

    public void setStarFour(boolean starFour) {
        this.starFour = starFour;
    }

    public boolean isStarFive() {
        return starFive;
    }

    public void setStarFive(boolean starFive) {
        this.starFive = starFive;
    }

    public boolean isEditTextLayoutVisibility() {
        return editTextLayoutVisibility;
    }

    public void setEditTextLayoutVisibility(boolean editTextLayoutVisibility) {
        this.editTextLayoutVisibility = editTextLayoutVisibility;
    }

    public boolean isButtonVisibility() {
        return buttonVisibility;
    }

    public void setButtonVisibility(boolean buttonVisibility) {
        this.buttonVisibility = buttonVisibility;
    }

    public String getReasonEditText() {
        return reasonEditText;
    }

    public void setReasonEditText(String reasonEditText) {
        this.reasonEditText = reasonEditText;
    }

    public boolean isReasonError() {
        return reasonError;
    }

    public void setReasonError(boolean reasonError) {
        this.reasonError = reasonError;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
