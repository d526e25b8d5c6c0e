/*
 * Holds the change-password screen's state, which the presenter writes and the activity reads in
 * updateView. Empty strings and false flags mean there is nothing to show. The activity clears
 * each value after showing it, so each is shown only once.
 */
package com.selvevik.alexrunner.ui.change_password;

public class ChangePasswordViewModel {
    /**
     * isProgressBarVisibility and isProgressVisible both return this field; true makes updateView
     * show the loading dialog and nothing else.
     */
    private boolean progressBarVisibility = false;
    /**
     * Must not be null, because updateView calls equals on it; the empty string means no error.
     */
    private String error = "";
    private String message = "";
    /**
     * True means the network is available. The presenter stores the network
     * status here and only sends a request while it is true; it starts true.
     */
    private boolean hasNetwork = true;
    /**
     * Both field-error flags start false; the presenter sets one when validation fails, and
     * updateView clears it after showing the field error.
     */
    private boolean passwordEditTextError;
    private boolean repasswordEditTextError;

    public boolean isProgressBarVisibility() {
        return progressBarVisibility;
    }

    public boolean isPasswordEditTextError() {
        return passwordEditTextError;
    }

    public void setPasswordEditTextError(boolean passwordEditTextError) {
        this.passwordEditTextError = passwordEditTextError;
    }

    public boolean isRepasswordEditTextError() {
        return repasswordEditTextError;
    }

    public void setRepasswordEditTextError(boolean repasswordEditTextError) {
        this.repasswordEditTextError = repasswordEditTextError;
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
