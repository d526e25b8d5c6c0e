/*
 * Drives the login screen as a Nucleus presenter. It keeps one LoginViewModel, fills it from input
 * checks, interactor callbacks and network events, and hands the whole model to the attached
 * LoginActivity through updateView. onButtonClicked validates the input and calls login, which
 * starts a LoginInteractor; verifyEmail does the same with a VerifyEmailInteractor. Each callback
 * turns the response's "error" code into model fields. Network status comes back through update(),
 * because the presenter registers with the notification manager singleton in onCreate and observes
 * it from onTakeView. The model outlives view attach and detach, and every push to the view is
 * guarded by a getView() null check.
 */
package com.selvevik.alexrunner.ui.login.presenter;

import android.os.Bundle;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.login.LoginInteractor;
import com.selvevik.alexrunner.alexServices.login.VerifyEmailInteractor;
import com.selvevik.alexrunner.ui.login.LoginActivity;
import com.selvevik.alexrunner.ui.login.LoginViewModel;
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

public class LoginPresenter extends Presenter<LoginActivity> implements InteractorListener , Observer {
    /**
     * Created in onCreate and never replaced, so fields set while no view is attached are shown on
     * the next onTakeView.
     */
    private LoginViewModel loginViewModel;

    private AlexNotificationManager notificationManager;


    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Only builds a model when none exists yet, so an existing one keeps its state.
        if (loginViewModel == null) {
            loginViewModel = new LoginViewModel();

        }

        // Registration here is undone by unregister in dropView; the next line caches the same
        // singleton for later calls.
        AlexNotificationManager.getInstance(AlexApp.getAppContext()).register(this);
        notificationManager =AlexNotificationManager.getInstance(AlexApp.getAppContext());
    }

    @Override
    protected void onTakeView(LoginActivity loginActivity) {
        super.onTakeView(loginActivity);

        // Observation starts once a view exists, so update() has a view to forward network status
        // to.
        if(notificationManager!=null)
            notificationManager.addObserver(this);

        // Clears the spinner flag before this view's first render, since the model may still hold
        // it from an earlier request.
        loginViewModel.setProgressBarVisibility(false);

        // Initial network state is read from GlobalVariables, not from the model's hasNetwork
        // flag.
        loginActivity.checkNetwork(GlobalVariables.isNetworkAvailable());

        loginActivity.updateView(loginViewModel);
    }

    @Override
    public void dropView() {
        super.dropView();

        if(notificationManager!=null)
            notificationManager.unregister(this);

    }



    /**
     * Builds a callback that maps the server reply onto the model, then starts a LoginInteractor
     * with this presenter as its listener, so onTaskStarted shows the progress bar.
     */
    public void login(String email, String password) {

        ALexVolleyCallbackResponse callbackResponse = new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {

                if (result.getEvent() == NotificationMessageEVENT.LOGIN) {
                    Map map = (Map)result.getData();
                    // The reply map must hold an Integer under "error"; a missing key makes the
                    // unboxing cast throw.
                    int error = (int) map.get("error");
                    // Only code 0 counts as success; any other code arriving in onSuccess leaves
                    // the model and view unchanged.
                    if (error == 0) {
                        if (getView() != null) {
                            loginViewModel.setProgressBarVisibility(false);
                            loginViewModel.setLoginSuccess(true);
                            getView().updateView(loginViewModel);
                        }

                    }
                }
            }

            @Override
            public void onError(Result errorResult) {
                // Each branch clears the progress bar first, then stores the map's "data" entry as
                // text in the field for that code. For example, code 2 stores it in verifyEmail
                // and code 3 in verifyMobile.
                if (errorResult.getEvent() == NotificationMessageEVENT.LOGIN) {
                    Map map = (Map)errorResult.getData();
                    int error = (int) map.get("error");

                    // 2: email not verified, 3: mobile not verified, 10: app update required, 7: no network
                    if (error == 2) {

                        if (getView() != null) {
                            loginViewModel.setProgressBarVisibility(false);
                            loginViewModel.setVerifyEmail(map.get("data").toString());
                            getView().updateView(loginViewModel);
                        }
                    } else if(error==3) {
                        if (getView() != null) {
                            loginViewModel.setProgressBarVisibility(false);
                            loginViewModel.setVerifyMobile(map.get("data").toString());
                            getView().updateView(loginViewModel);
                        }

                    }else if(error==4){

                        // Code 4 behaves exactly like the final else branch: "data" becomes the
                        // login error text.
                        if (getView() != null) {
                            loginViewModel.setProgressBarVisibility(false);
                            loginViewModel.setLoginError(map.get("data").toString());
                            getView().updateView(loginViewModel);
                        }
                    }else if(error==10){

                        // Code 10 only raises the needUpdate flag and reads no "data" entry.
                        if (getView() != null) {
                            loginViewModel.setProgressBarVisibility(false);
                            loginViewModel.setNeedUpdate(true);
                            getView().updateView(loginViewModel);
                        }

                    }else if(error==7){

                        if (getView() != null) {
                            loginViewModel.setProgressBarVisibility(false);
                            // For no network, the status goes through the notification manager
                            // instead of the model. The manager is then expected to call update()
                            // with event NETWORK.
                            notificationManager.NotifyNetworkStatus(false);
                            // The model is still pushed so the view drops its progress bar.
                            getView().updateView(loginViewModel);
                        }

                    }


                    else {

                        // Any code not matched above, such as 5, falls back to showing "data" as
                        // the login error.
                        if (getView() != null) {
                            loginViewModel.setProgressBarVisibility(false);
                            loginViewModel.setLoginError(map.get("data").toString());
                            getView().updateView(loginViewModel);
                        }

                    }
                }

            }
        };

        // getView() may be null here and is passed on as it is.
        new LoginInteractor(this, getView(), email, password, callbackResponse).execute();
    }



    /**
     * The token argument is never passed on. Only email reaches the interactor.
     */
    public void verifyEmail(String email, String token) {

        // Success shows the "data" string as a login message; on error, code 7 goes to the network
        // notification and any other code shows "data" as the login error.
        ALexVolleyCallbackResponse callbackResponse = new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.VERIFY_EMAIL) {
                    Map map = (Map)result.getData();
                    if (getView() != null) {
                        String message = (String) map.get("data");
                        loginViewModel.setProgressBarVisibility(false);
                        loginViewModel.setLoginMessage(message);
                        getView().updateView(loginViewModel);
                    }
                }
            }

            @Override
            public void onError(Result errorResult) {
                if (errorResult.getEvent() == NotificationMessageEVENT.VERIFY_EMAIL) {
                    Map map = (Map)errorResult.getData();
                    if (getView() != null) {
                        loginViewModel.setProgressBarVisibility(false);
                        // Logs the code before branching; like login, this needs an Integer under
                        // "error".
                        Log.i("error",String.valueOf((int)map.get("error")));
                        if((int)map.get("error")==7)
                        {
                            notificationManager.NotifyNetworkStatus(false);

                        }
                        else {
                            loginViewModel.setLoginError((String) map.get("data"));
                        }

                        getView().updateView(loginViewModel);
                    }
                }


            }
        };
        new VerifyEmailInteractor(this, getView(), email, callbackResponse).execute();
    }



    /**
     * Both interactors receive this presenter as their listener; this hook shows the spinner and
     * hides the keyboard before the request runs.
     */
    @Override
    public void onTaskStarted(Interactor task) {
        if (getView() != null) {
            loginViewModel.setProgressBarVisibility(true);
            getView().hideKeyboard();
            getView().updateView(loginViewModel);
        }
    }

    /**
     * Progress, finish and cancel are ignored; results reach the model only through the callbacks
     * built in login and verifyEmail.
     */
    @Override
    public void onTaskProgress(Interactor task, int progressCode) {

    }

    @Override
    public void onTaskFinished(Interactor task, Result taskResult) {

    }

    @Override
    public void onTaskCanceled(Interactor task) {

    }


    /**
     * Checks the email first and the password only after it. For example, a valid email with
     * password "" shows the password_length message, while an invalid email shows invalid_email
     * without checking the password. validateEmail runs before the empty test, so email must not
     * be null.
     */
    public void onButtonClicked(String email, String password){

        ValidatorUtil validatorUtil = new ValidatorUtil();
        if(validatorUtil.validateEmail(email) && !email.equals("")) {
            if (!password.equals("") && password.length() >= 1) {
                login(email, password);

            } else {
                loginViewModel.setEdittext_login_password(AlexApp.getAppContext().getString(R.string.password_length));
                if(getView()!=null)
                getView().updateView(loginViewModel);


            }

        }
        else {
            loginViewModel.setEdittext_login_email(AlexApp.getAppContext().getString(R.string.invalid_email));
            if(getView()!=null)
            getView().updateView(loginViewModel);

        }

    }


    @Override
    public void update(Observable o, Object arg) {
        // Every notification is cast to Result, so a non-Result argument throws
        // ClassCastException.
        Result result = (Result) arg;

        // Only NETWORK events are acted on; all other events are ignored.
        if(result.getEvent()==NotificationMessageEVENT.NETWORK)
        {

            // For event NETWORK the data must be a Boolean. The flag is stored in the model even
            // when no view is attached, so the next attach can use it.
            boolean isNetwork= (boolean) result.getData();
            loginViewModel.setHasNetwork(isNetwork);

            if(getView()!=null)
                getView().checkNetwork(isNetwork);
        }




    }
    /**
     * These setters change the model only and push nothing; the values appear at the next
     * updateView call.
     */
    public void setNeedUpdate(boolean value)
    {
        loginViewModel.setNeedUpdate(value);

    }

    public void setLoginError(String msg)
    {
        loginViewModel.setLoginError(msg);

    }
    public void setLoginMessage(String msg)
    {
        loginViewModel.setLoginMessage(msg);

    }
}
