/*
 * Handles the change-password screen's logic for the activity: it checks the two passwords, sends
 * a reset request through ResetPasswordInteractor, and turns the outcome into view model changes
 * that it pushes to the view. Network status arrives through the Observer update method and is
 * stored in the same view model. The model outlives view attachments, so onTakeView re-reads the
 * network state and redraws the new view. Every view call is guarded by getView() != null, because
 * results can arrive while no view is attached.
 */
package com.selvevik.alexrunner.ui.change_password.presenter;

import android.os.Bundle;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.resetPassword.ResetPasswordInteractor;
import com.selvevik.alexrunner.ui.change_password.ChangePasswordActivity;
import com.selvevik.alexrunner.ui.change_password.ChangePasswordViewModel;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import nucleus.presenter.Presenter;

public class ChangePasswordPresenter extends Presenter<ChangePasswordActivity> implements InteractorListener, Observer {

    /**
     * Created only when missing, in onCreate, and kept while views attach and detach, so values
     * set while detached are shown by the next onTakeView.
     */
    private ChangePasswordViewModel changePasswordViewModel;
    private AlexNotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (changePasswordViewModel == null) {
            changePasswordViewModel = new ChangePasswordViewModel();
        }
        /***************Register For Network Changes***************/
        AlexNotificationManager.getInstance(getView()).register(this);
        /***************Notification manager for network status***************/
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
    }

    @Override
    protected void onTakeView(ChangePasswordActivity view) {
        super.onTakeView(view);
        /***************Register For Network Changes***************/
        if (notificationManager != null) {
            notificationManager.addObserver(this);
        }
        // A newly attached view starts without the loading dialog, even if a request is still
        // running.
        changePasswordViewModel.setProgressBarVisibility(false);
        // Network events are not heard while no view is attached, so the flag is read afresh.
        changePasswordViewModel.setHasNetwork(GlobalVariables.isNetworkAvailable());
        view.checkNetwork(GlobalVariables.isNetworkAvailable());
        // The whole model is pushed, so any message or field error still waiting is shown on the
        // new view.
        view.updateView(changePasswordViewModel);
    }

    @Override
    public void dropView() {
        // unregister removes the observer whether register or addObserver added it.
        super.dropView();
        /***************UnRegister For Network Changes***************/
        if (notificationManager != null) {
            notificationManager.unregister(this);
        }
    }

    private void resetPassword(final String password,final String repassword) {
        // The interactor gets this presenter as its listener, so onTaskStarted runs when the
        // request starts; the anonymous callback below handles the outcome.
        new ResetPasswordInteractor(this, getView(), password, repassword, new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                // reset password event
                if (result.getEvent() == NotificationMessageEVENT.CHANGE_PASSWORD) {
                    Map mapData = (Map) result.getData();
                    // With no view attached the result is dropped, and progress stays true until
                    // onTakeView resets it.
                    if (getView() != null) {
                        changePasswordViewModel.setProgressBarVisibility(false);
                        // The server text under data becomes the success message, which makes the
                        // activity show the green bar and then close.
                        changePasswordViewModel.setMessage((String) mapData.get("data"));
                        getView().updateView(changePasswordViewModel);
                    }
                }
            }

            @Override
            public void onError(Result result) {
                // reset password event
                if (result.getEvent() == NotificationMessageEVENT.CHANGE_PASSWORD) {
                    Map mapData = (Map) result.getData();
                    if (getView() != null) {
                        changePasswordViewModel.setProgressBarVisibility(false);
                        Log.i("error",String.valueOf((int) mapData.get("error")));
                        // For error code 7, no error text is set and NotifyNetworkStatus(false) is
                        // called on the notification manager; for any other code, the server text
                        // under data becomes the red error bar.
                        if (((int) mapData.get("error")) == 7) {
                            notificationManager.NotifyNetworkStatus(false);
                        } else {
                            changePasswordViewModel.setError((String) mapData.get("data"));

                        }
                        // updateView runs in both cases, and because progress is now false it
                        // hides the dialog.
                        getView().updateView(changePasswordViewModel);

                    }
                }

            }
        }).execute();
    }


    @Override
    public void onTaskStarted(Interactor interactor) {
        if (getView() != null) {
            changePasswordViewModel.setProgressBarVisibility(true);
            // The keyboard is hidden before the modal dialog appears.
            getView().hideKeyboard();
            getView().updateView(changePasswordViewModel);
        }
    }

    @Override
    public void onTaskCanceled(Interactor interactor) {

    }

    @Override
    public void onTaskFinished(Interactor interactor, Result result) {

    }

    @Override
    public void onTaskProgress(Interactor interactor, int progress) {

    }

    public void onButtonClicked(String password, String repassword) {
        /***************Password Empty validation***************/
        if (password.equals("") || password.length()<6) {
            changePasswordViewModel.setPasswordEditTextError(true);
            if (getView() != null) {
                getView().updateView(changePasswordViewModel);
            }
        }
        /***************Confirm Password Empty validation***************/
        /***************Confirm Password match validation***************/
        else if (!(repassword.equals(password)) || repassword.equals("")) {
            changePasswordViewModel.setRepasswordEditTextError(true);
            if (getView() != null) {
                getView().updateView(changePasswordViewModel);
            }
        }
        /***************Password Match***************/
        else {
            // Without network, a valid click does nothing: no request is sent and the view is not
            // updated.
            if (changePasswordViewModel.isHasNetwork()) {
                changePasswordViewModel.setProgressBarVisibility(true);
                if (getView() != null) {
                    getView().updateView(changePasswordViewModel);
                }
                resetPassword(password,repassword);
            }
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only NETWORK events are acted on, and their data is read as a boolean status.
        Result result = ((Result) o);
        // network status changed event
        if (result.getEvent() == NotificationMessageEVENT.NETWORK) {
            boolean status = (boolean) result.getData();
            // The status is stored even with no view attached, so onButtonClicked always checks
            // the latest known status.
            changePasswordViewModel.setHasNetwork(status);
            if (getView() != null) {
                getView().checkNetwork(status);
            }

        }
    }
}
