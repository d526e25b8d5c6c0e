package com.selvevik.alexrunner.ui.forgetPasswordPage;

/**
 * Holds the state shown by ForgetPasswordActivity.updateView; empty strings mean there is nothing
 * to show.
 */
public class ForgetPasswordViewModel {

    private boolean progressBarVisibility = false;
    /**
     * The text fields start as "" rather than null because the activity compares them with
     * equals("").
     */
    private String error = "";
    private String message = "";
    private String forgetPassword_emailEditTextError = "";
    /**
     * Set but never read by ForgetPasswordActivity.updateView; the network banner is driven by
     * checkNetwork instead. True means the network is available (the presenter sends only while
     * it is true), so it starts true.
     */
    private boolean hasNetwork = true;

    public String getForgetPassword_emailEditTextError() {
        return forgetPassword_emailEditTextError;
    }

    public void setForgetPassword_emailEditTextError(String forgetPassword_emailEditTextError) {
        this.forgetPassword_emailEditTextError = forgetPassword_emailEditTextError;
    }

    public boolean isProgressVisible() {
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

    public boolean isHasNetwork() {
        return hasNetwork;
    }

    public void setHasNetwork(boolean hasNetwork) {
        this.hasNetwork = hasNetwork;
    }


}
