/*
 * Runs the forgot-password screen. It checks the typed email and, when the network flag is set,
 * sends the reset request through ForgetPasswordInteractor. Progress, message and error go into
 * one ForgetPasswordViewModel, which is pushed to the attached view with updateView. As an
 * Observer of the notification manager, it copies each network event into the view model's flag,
 * and that flag gates sending. The view model is made once per presenter, so its state carries
 * across view detach and reattach; onTakeView resets the spinner and re-reads network state each
 * time.
 */
package com.selvevik.alexrunner.ui.forgetPasswordPage.presenter;

import android.os.Bundle;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.forgetPassword.ForgetPasswordInteractor;
import com.selvevik.alexrunner.ui.forgetPasswordPage.ForgetPasswordActivity;
import com.selvevik.alexrunner.ui.forgetPasswordPage.ForgetPasswordViewModel;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;
import com.selvevik.alexrunner.util.ValidatorUtil;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import nucleus.presenter.Presenter;

public class ForgetPasswordPresenter extends Presenter<ForgetPasswordActivity> implements InteractorListener, Observer {

    /**
     * Created only when null in onCreate and reused for every attached view, so the values set
     * here outlive a detached view.
     */
    private ForgetPasswordViewModel forgetPasswordViewModel;
    /**
     * Taken with the application context; the same instance gets this observer in onTakeView, is
     * unregistered from in dropView, and reports network failures from onError.
     */
    private AlexNotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (forgetPasswordViewModel == null) {
            forgetPasswordViewModel = new ForgetPasswordViewModel();
        }
        AlexNotificationManager.getInstance(getView()).register(this);
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());

    }

    @Override
    protected void onTakeView(ForgetPasswordActivity view) {
        super.onTakeView(view);
        if (notificationManager != null)
            notificationManager.addObserver(this);
        // If a response arrives while no view is attached, the callbacks skip turning progress
        // off, so a reattached view would otherwise show a spinner that never ends.
        forgetPasswordViewModel.setProgressBarVisibility(false);
        // Network events are not heard while no view is attached, so the flag is read afresh.
        forgetPasswordViewModel.setHasNetwork(GlobalVariables.isNetworkAvailable());
        view.checkNetwork(GlobalVariables.isNetworkAvailable());
        view.updateView(forgetPasswordViewModel);
    }

    @Override
    public void dropView() {
        super.dropView();
        if (notificationManager != null)
            notificationManager.unregister(this);
    }

    private void forgetPassword(String email) {
        // The presenter passes itself as InteractorListener; the answer arrives through the
        // callback below.
        new ForgetPasswordInteractor(this, getView(), email, new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result r) {
                // Only event FORGET_PASSWORD is handled here; results carrying any other event are ignored.
                if (r.getEvent() == NotificationMessageEVENT.FORGET_PASSWORD) {
                    // For this event the data is a string map whose "data" entry holds the text
                    // shown to the user.
                    Map<String, String> answerMap = (Map<String, String>) r.getData();
                    if (getView() != null) {
                        forgetPasswordViewModel.setProgressBarVisibility(false);
                        forgetPasswordViewModel.setMessage(answerMap.get("data"));
                        getView().updateView(forgetPasswordViewModel);
                    }
                }
            }

            @Override
            public void onError(Result r) {
                if (r.getEvent() == NotificationMessageEVENT.FORGET_PASSWORD) {
                    // The error map carries an int code under "error" and, for non-network errors,
                    // a text under "data"; both casts rely on that shape.
                    Map<String, Object> answerMap = (Map<String, Object>) r.getData();
                    if (getView() != null) {
                        forgetPasswordViewModel.setProgressBarVisibility(false);
                        Log.i("error", String.valueOf((int) answerMap.get("error")));
                        // error code 7 signals a network failure
                        if ((int) answerMap.get("error") == 7) {
                            // A network failure is reported as an offline status rather than shown
                            // as error text.
                            notificationManager.NotifyNetworkStatus(false);
                        } else {
                            forgetPasswordViewModel.setError((String) answerMap.get("data"));
                        }
                        getView().updateView(forgetPasswordViewModel);
                    }
                }
            }
        }).execute();
    }

    /**
     * Shows progress and hides the soft keyboard so the spinner is not covered.
     */
    @Override
    public void onTaskStarted(Interactor i) {
        if (getView() != null) {
            forgetPasswordViewModel.setProgressBarVisibility(true);
            getView().hideKeyboard();
            getView().updateView(forgetPasswordViewModel);
        }
    }

    /**
     * Left empty: progress, the finished result and cancellation are not shown on this screen.
     */
    @Override
    public void onTaskProgress(Interactor i, int progressValue) {
    }

    @Override
    public void onTaskFinished(Interactor i, Result result) {
    }

    @Override
    public void onTaskCanceled(Interactor i) {
    }


    /**
     * A valid, non-empty email with the flag false sends nothing and leaves the view unchanged. An
     * invalid one only sets the field error, whatever the network state. The email must be
     * non-null, because equals is called on it.
     */
    public void onButtonClicked(String email) {
        if (new ValidatorUtil().validateEmail(email) && !email.equals("")) {
            // The request is sent only when isHasNetwork() is true, and update() stores the
            // received status in that same flag.
            if (forgetPasswordViewModel.isHasNetwork()) {
                forgetPassword(email);
                if (getView() != null) {
                    forgetPasswordViewModel.setProgressBarVisibility(true);
                    getView().updateView(forgetPasswordViewModel);
                }
            }
        } else {
            forgetPasswordViewModel.setForgetPassword_emailEditTextError(AlexApp.getAppContext().getString(R.string.invalid_email));
            if (getView() != null) {
                getView().updateView(forgetPasswordViewModel);
            }
        }

    }

    /**
     * Every arg is cast to Result, and only NETWORK events change state; other events are ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        Result r = (Result) arg;
        // network status change
        if (r.getEvent() == NotificationMessageEVENT.NETWORK) {
            boolean status = (boolean) r.getData();
            forgetPasswordViewModel.setHasNetwork(status);
            if (getView() != null) {
                // The flag is stored even with no view attached, and onTakeView refreshes it
                // anyway.
                getView().checkNetwork(status);
            }
        }
    }
}
