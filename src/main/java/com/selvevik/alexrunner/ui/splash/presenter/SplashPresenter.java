/*
 * Presenter for the splash screen that checks the stored API key and tells the activity where to
 * go. onCreate creates one view model and registers the presenter. onTakeView observes the
 * notification manager and, when the network is up, starts the check through SplashInteractor. The
 * callback maps success and each error code onto view-model flags and pushes the model to the
 * view. NETWORK notifications restart the check when connectivity returns and no request is
 * outstanding. requestDone is the flag shared between these two paths.
 */
package com.selvevik.alexrunner.ui.splash.presenter;

import android.os.Bundle;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.splash.SplashInteractor;
import com.selvevik.alexrunner.ui.splash.SplashActivity;
import com.selvevik.alexrunner.ui.splash.SplashViewModel;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import nucleus.presenter.Presenter;

public class SplashPresenter extends Presenter<SplashActivity> implements InteractorListener, Observer {

    private SplashViewModel splashViewModel;
    private AlexNotificationManager notificationManager;
    /**
     * Set when a check starts and cleared only by error 7, so a later NETWORK true event retries
     * the check.
     */
    private boolean requestDone;

    public SplashPresenter() {
        requestDone = false;
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (splashViewModel == null) {
            splashViewModel = new SplashViewModel();
        }

        //register this presenter for notification updates
        AlexNotificationManager.getInstance(getView()).register(this);
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
    }

    @Override
    protected void onTakeView(SplashActivity view) {
        super.onTakeView(view);

        if (notificationManager != null) {
            notificationManager.addObserver(this);
        }

        // When offline, no request is made; the presenter waits for a NETWORK event to start it.
        if (GlobalVariables.isNetworkAvailable()) {
            Log.i("network", "true");
            checkApiKey();
            if (getView() != null) {
                getView().checkNetwork(true);
            }
        } else {
            Log.i("network", "false");
            if (getView() != null) {
                getView().checkNetwork(false);
            }
        }
        // On first attach all flags are false, so nothing happens. Because the model is kept, a
        // re-attach after a result replays the same navigation.
        view.updateView(splashViewModel);
    }

    @Override
    public void dropView() {
        super.dropView();
        if (notificationManager != null)
            notificationManager.unregister(this);
    }

    private void checkApiKey() {
        // Set before execute so that a NETWORK event arriving during the request does not start a
        // second one.
        requestDone = true;
        (new SplashInteractor(this, getView(), new ALexVolleyCallbackResponse() {

            @Override
            public void onSuccess(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.CHECK_APIKEY) {
                    // Results that arrive while no view is attached are dropped, and the model is
                    // left unchanged.
                    if (getView() != null) {
                        splashViewModel.setHasUser(true);
                        splashViewModel.setSplashChange(true);
                        getView().updateView(splashViewModel);
                    }
                }
            }

            @Override
            public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.CHECK_APIKEY) {
                    Map<String, Object> error_Data = (Map<String, Object>) result.getData();
                    // The "error" value must be an Integer, or the cast and unboxing throw.
                    int error_type = (int) error_Data.get("error");
                    // Code 11 sets splashChange with hasUser false. With the default empty
                    // message, updateView goes straight to login.
                    if (error_type == 11) {
                        if (getView() != null) {
                            splashViewModel.setSplashChange(true);
                            splashViewModel.setHasUser(false);
                            getView().updateView(splashViewModel);
                        }
                    } else if (error_type == 10){
                        if (getView() != null) {
                            splashViewModel.setNeedUpdate(true);
                            getView().updateView(splashViewModel);
                        }
                    } else {
                        // Code 7 clears requestDone and reports the network as down through the
                        // manager, leaving a later NETWORK true event to retry.
                        if (error_type == 7) {
                            if (getView() != null) {
                                requestDone = false;
                                notificationManager.NotifyNetworkStatus(false);
                            }
                        } else {
                            if (getView() != null) {
                                splashViewModel.setHasUser(false);
                                // For example, {"error":3,"data":"Invalid key"} shows that text
                                // and then opens login. Without a "data" key, splashChange keeps
                                // its previous value, so normally nothing navigates.
                                if (error_Data.containsKey("data")) {
                                    splashViewModel.setSplashChange(true);
                                    splashViewModel.setErrorMsg(error_Data.get("data").toString());
                                }
                                getView().updateView(splashViewModel);
                            }
                        }
                    }
                }
            }
        })).execute();
    }

    /**
     * The InteractorListener callbacks have empty bodies; results arrive through the volley
     * callback instead.
     */
    @Override
    public void onTaskStarted(Interactor interactor) {

    }

    @Override
    public void onTaskProgress(Interactor interactor, int progress) {

    }

    @Override
    public void onTaskCanceled(Interactor interactor) {

    }

    @Override
    public void onTaskFinished(Interactor interactor, Result result) {

    }

    /**
     * Only NETWORK events are handled; the argument must be a Result.
     */
    @Override
    public void update(Observable o, Object arg) {
        Result result = (Result) arg;
        switch (result.getEvent()) {
            case NotificationMessageEVENT.NETWORK:
                Boolean has_network = (Boolean) result.getData();
                Log.i("reciever", String.valueOf(has_network));
                splashViewModel.setHasNetwork(has_network);
                Log.i("reciever", String.valueOf(has_network));
                // Example: the app starts offline, so requestDone stays false. A NETWORK true
                // event then calls checkApiKey once, and the next event skips it because
                // requestDone is now true.
                if (has_network && !requestDone) {
                    checkApiKey();
                    Log.i("reciever", String.valueOf(has_network));
                }
                if (getView() != null) {
                    getView().checkNetwork(has_network);
                }
                Log.i("reciever", String.valueOf(has_network));
                break;
        }

    }


}
