/*
 * Handles code checks and SMS resend requests for VerifyAccountActivity, and keeps the screen's
 * state in one VerifyAccountViewModel that stays across attached views. A click goes through
 * onButtonClicked or onResendSmsClicked to a VerifyAccountInteractor. onTaskStarted turns progress
 * on, and the interactor's success or error callback turns it off, fills a message, error or login
 * flag and calls updateView. Network status arrives through Observer.update and is pushed to
 * checkNetwork. Callbacks check getView() for null before touching the view, as results can arrive
 * with no view attached.
 */
package com.selvevik.alexrunner.ui.verifyAccountPage.presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.verifyAccount.VerifyAccountInteractor;
import com.selvevik.alexrunner.ui.verifyAccountPage.VerifyAccountActivity;
import com.selvevik.alexrunner.ui.verifyAccountPage.VerifyAccountViewModel;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import nucleus.presenter.Presenter;

public class VerifyAccountPresenter extends Presenter<VerifyAccountActivity> implements InteractorListener, Observer {

    /**
     * Created once in onCreate and reused for every view this presenter takes, so pending texts
     * and flags carry over to a new view.
     */
    private VerifyAccountViewModel verifyAccountViewModel;
    private AlexNotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if(verifyAccountViewModel == null) {
            verifyAccountViewModel = new VerifyAccountViewModel();
        }
        // Registers with the manager instance returned for getView(); the field below holds the
        // instance fetched with the application context, which onTakeView observes and dropView
        // unregisters from.
        AlexNotificationManager.getInstance(getView()).register(this);
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
    }

    @Override
    protected void onTakeView(VerifyAccountActivity activity) {
        super.onTakeView(activity);
        if(notificationManager != null)
            notificationManager.addObserver(this);
        // Progress is forced off so the new view's first render hides the dialog and can show any
        // text still pending in the model.
        verifyAccountViewModel.setProgressBarVisibility(false);
        activity.checkNetwork(GlobalVariables.isNetworkAvailable());
        activity.updateView(verifyAccountViewModel);
    }

    @Override
    public void dropView() {
        super.dropView();
        // Unregistering happens on every dropView; onTakeView registers again for the next view.
        if(notificationManager != null)
            notificationManager.unregister(this);
    }

    /**
     * The interactor gets this presenter as its listener, so its onTaskStarted call shows the
     * dialog for this request.
     */
    private void verifyAccount(String email,String validationCode){
        VerifyAccountInteractor verifyAccountInteractor = new VerifyAccountInteractor(this, getView(), email, validationCode, new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                // verify account event
                if (result.getEvent() == NotificationMessageEVENT.VERIFY_ACCOUNT) {

                    // Result data is a map: "data" holds the text to show and, on error, "error"
                    // holds an Integer code.
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    if(getView()!=null) {
                        verifyAccountViewModel.setProgressBarVisibility(false);
                        verifyAccountViewModel.setMessage((String) data.get("data"));
                        // The message and the login flag are set together, so one updateView shows
                        // the success snackbar and starts the delayed move to LoginActivity.
                        verifyAccountViewModel.setVerifyAccount(true);
                        getView().updateView(verifyAccountViewModel);
                    }
                }
            }

            @Override
            public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.VERIFY_ACCOUNT) {
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    if(getView()!=null) {
                        verifyAccountViewModel.setProgressBarVisibility(false);
                        Log.i("error", String.valueOf(((Integer) data.get("error")).intValue()));
                        // 7: no internet connection
                        if (((Integer) data.get("error")) == 7)
                            notificationManager.NotifyNetworkStatus(false);
                        else
                            verifyAccountViewModel.setError((String) data.get("data"));
                        // Runs after either branch, so the view always gets progress off.
                        getView().updateView(verifyAccountViewModel);
                    }
                }
            }
        });
        verifyAccountInteractor.execute();
    }

    private void resendSms(String email){
        // The constructor without a code is used here; callbacks filter on RESEND_SMS, and success
        // sets only a message, never the login flag.
        VerifyAccountInteractor verifyAccountInteractor = new VerifyAccountInteractor(this, getView(), email, new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                // resend sms event
                if (result.getEvent() == NotificationMessageEVENT.RESEND_SMS) {

                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    if(getView()!=null) {
                        verifyAccountViewModel.setProgressBarVisibility(false);
                        verifyAccountViewModel.setMessage((String) data.get("data"));
                        getView().updateView(verifyAccountViewModel);
                    }
                }
            }

            @Override
            public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.RESEND_SMS) {
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    if(getView()!=null) {
                        verifyAccountViewModel.setProgressBarVisibility(false);
                        Log.i("error", String.valueOf(((Integer) data.get("error")).intValue()));
                        // As for verify, code 7 reports no network and sets no error text; the
                        // update below still closes the dialog.
                        if (((Integer) data.get("error")) == 7)
                            notificationManager.NotifyNetworkStatus(false);
                        else {
                            verifyAccountViewModel.setError((String) data.get("data"));
                        }
                        getView().updateView(verifyAccountViewModel);
                    }
                }
            }
        });
        verifyAccountInteractor.execute();
    }


    @Override
    public void onTaskStarted(Interactor interactor) {
        // Rendering with progress on hides the keyboard and shows the dialog.
        if(getView()!=null) {
            verifyAccountViewModel.setProgressBarVisibility(true);
            getView().updateView(verifyAccountViewModel);
        }
    }

    /**
     * Outcomes are handled in each request's callbacks, not here.
     */
    @Override
    public void onTaskFinished(Interactor interactor, Result result) {

    }

    @Override
    public void onTaskCanceled(Interactor interactor) {
    }

    @Override
    public void onTaskProgress(Interactor interactor, int progress) {

    }

    /**
     * Removes every space, then rejects anything under 4 characters: "1 2 3" becomes "123" (length
     * 3) and only sets the field error, while "1 2 3 4" becomes "1234" and is sent. validationCode
     * must be non-null.
     */
    public void onButtonClicked(@NonNull String email, String validationCode) {

        String validationCodeP = validationCode.replace(" ","");
        if(validationCodeP.equals("") || validationCodeP.length() < 4){
            verifyAccountViewModel.setVerifyAccount_numberError(AlexApp.getAppContext().getString(R.string.invalid_number));
            // The field error stays stored even with no view attached.
            if(getView()!=null)
                getView().updateView(verifyAccountViewModel);
        }else {
            verifyAccount(email,validationCodeP);
        }
    }

    /**
     * The email is passed on without a check.
     */
    public void onResendSmsClicked(String email) {
        resendSms(email);
    }

    /**
     * Called by the notification manager; o must be a Result, and any event other than NETWORK is
     * ignored.
     */
    @Override
    public void update(Observable observable, Object o) {
        Result result = (Result) o;
        // network status event
        if (result.getEvent() == NotificationMessageEVENT.NETWORK) {
            // For event NETWORK the data must be a Boolean; it is stored and also sent to the view
            // if one is attached.
            boolean status = (boolean) result.getData();
            verifyAccountViewModel.setHasNetwork(status);
            if (getView() != null)
                getView().checkNetwork(status);
        }
    }

}
