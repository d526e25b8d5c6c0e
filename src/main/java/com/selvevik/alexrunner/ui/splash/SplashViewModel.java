/*
 * Mutable state that SplashPresenter fills from the API-key check and SplashActivity reads.
 * splashChange marks that navigation should happen. hasUser selects the map over login. needUpdate
 * requests the forced-update dialog. A non-empty errorMsg delays login behind a snackbar. All
 * flags start false and the message starts empty.
 */
package com.selvevik.alexrunner.ui.splash;

public class SplashViewModel {

    private boolean splashChange;
    private boolean needUpdate;
    private boolean hasUser;
    private boolean hasNetwork;
    /**
     * Must stay non-null whenever splashChange is set without hasUser, because updateView calls
     * equals on it.
     */
    private String errorMsg = "";


    public SplashViewModel() {
        splashChange = false;
        hasUser = false;
        errorMsg = "";
        needUpdate = false;
        hasNetwork = false;
    }

    public boolean isSplashChange() {
        return splashChange;
    }

    public void setSplashChange(boolean splashChange) {
        this.splashChange = splashChange;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean isHasUser() {
        return hasUser;
    }

    public void setHasUser(boolean hasUser) {
        this.hasUser = hasUser;
    }

    public boolean isHasNetwork() {
        return hasNetwork;
    }

    public void setHasNetwork(boolean hasNetwork) {
        this.hasNetwork = hasNetwork;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }
}
