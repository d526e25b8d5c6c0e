/*
 * Plain mutable holder for the login screen's state, with one getter and one setter per field and
 * no logic between them. The defaults describe an idle screen: progress hidden, no login yet, no
 * update required, network assumed present, and every text empty.
 */
package com.selvevik.alexrunner.ui.login;

/**
 * State shown by LoginActivity.updateView. Strings start as "" (nothing to show), and the activity
 * clears each message once it has shown it.
 */
public class LoginViewModel {

    /**
     * Read through isProgressVisible, the only getter whose name does not follow its field's name.
     */
    private boolean progressBarVisibility = false;
    /**
     * Starts false, so a fresh model never reports a finished login until setLoginSuccess(true) is
     * called.
     */
    private boolean loginSuccess = false;
    /**
     * Starts false and changes only through setNeedUpdate.
     */
    private boolean needUpdate = false;
    /**
     * true means connected, as received with the network event.
     */
    private boolean hasNetwork = true;
    /**
     * Server text for "email not verified" (error 2).
     */
    private String verifyEmail = "";
    /**
     * Server text for "mobile not verified" (error 3).
     */
    private String verifyMobile = "";
    /**
     * No setter checks its argument, so null can replace any of these "" defaults, and code that
     * compares them with "" has to allow for that.
     */
    private String loginError = "";
    private String loginMessage = "";
    /**
     * edittext_login_email and edittext_login_password start empty and change only through their
     * setters.
     */
    private String edittext_login_email = "";
    private String edittext_login_password = "";

    public boolean isProgressVisible() {
        return progressBarVisibility;
    }

    public void setProgressBarVisibility(boolean progressBarVisibility) {
        this.progressBarVisibility = progressBarVisibility;
    }

    public boolean isLoginSuccess() {
        return loginSuccess;
    }

    public void setLoginSuccess(boolean loginSuccess) {
        this.loginSuccess = loginSuccess;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public boolean isHasNetwork() {
        return hasNetwork;
    }

    public void setHasNetwork(boolean hasNetwork) {
        this.hasNetwork = hasNetwork;
    }

    public String getVerifyEmail() {
        return verifyEmail;
    }

    public void setVerifyEmail(String verifyEmail) {
        this.verifyEmail = verifyEmail;
    }

    public String getVerifyMobile() {
        return verifyMobile;
    }

    public void setVerifyMobile(String verifyMobile) {
        this.verifyMobile = verifyMobile;
    }

    public String getLoginError() {
        return loginError;
    }

    public void setLoginError(String loginError) {
        this.loginError = loginError;
    }

    public String getLoginMessage() {
        return loginMessage;
    }

    public void setLoginMessage(String loginMessage) {
        this.loginMessage = loginMessage;
    }

    public String getEdittext_login_email() {
        return edittext_login_email;
    }

    public void setEdittext_login_email(String edittext_login_email) {
        this.edittext_login_email = edittext_login_email;
    }

    public String getEdittext_login_password() {
        return edittext_login_password;
    }

    public void setEdittext_login_password(String edittext_login_password) {
        this.edittext_login_password = edittext_login_password;
    }
}
