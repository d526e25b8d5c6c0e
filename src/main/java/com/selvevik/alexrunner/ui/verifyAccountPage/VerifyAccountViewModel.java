/*
 * Mutable screen state the presenter keeps and hands to VerifyAccountActivity.updateView. The
 * three strings use "" for nothing to show: the presenter fills them, and the activity shows one
 * and resets it. verifyAccount marks a pending move to login and is reset the same way, and
 * progressBarVisibility decides whether the dialog is up.
 */
package com.selvevik.alexrunner.ui.verifyAccountPage;

public class VerifyAccountViewModel {

    private boolean progressBarVisibility = false;
    /**
     * Starting at "" matters because updateView calls equals on these strings, so a null would
     * throw there.
     */
    private String error = "";
    private String message = "";
    private String verifyAccount_numberError = "";
    private boolean verifyAccount = false;
    private boolean hasNetwork = false;

    public boolean isHasNetwork() {
        return hasNetwork;
    }

    public void setHasNetwork(boolean hasNetwork) {
        this.hasNetwork = hasNetwork;
    }

    public String getVerifyAccount_numberError() {
        return verifyAccount_numberError;
    }

    public void setVerifyAccount_numberError(String verifyAccount_numberError) {
        this.verifyAccount_numberError = verifyAccount_numberError;
    }

    public boolean isProgressVisible() {
        return progressBarVisibility;
    }

    public void setProgressBarVisibility(boolean progressBarVisibility) {
        this.progressBarVisibility = progressBarVisibility;
    }

    public boolean isVerifyAccount() {
        return verifyAccount;
    }

    public void setVerifyAccount(boolean verifyAccount) {
        this.verifyAccount = verifyAccount;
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
