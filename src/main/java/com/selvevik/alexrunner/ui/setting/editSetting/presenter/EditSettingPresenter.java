/*
 * Checks the name and email typed on the edit-setting screen, then sends name, email, phone and
 * unit through EditsettingInteractor and shows progress, the success message or the error on the
 * activity. A single EditSettingViewModel holds that state and is pushed whole to the view on each
 * updateView call, so it survives the view being dropped and taken again. The interactor calls
 * onTaskStarted on this presenter when work begins and reports the outcome through the anonymous
 * callback, which acts only on UPDATE_PROFILE_DATA results. As an Observer of
 * AlexNotificationManager it also passes network changes and several push-notification events to
 * the view.
 */
package com.selvevik.alexrunner.ui.setting.editSetting.presenter;

import android.os.Bundle;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.setting.editSetting.EditsettingInteractor;
import com.selvevik.alexrunner.ui.setting.editSetting.EditSettingActivity;
import com.selvevik.alexrunner.ui.setting.editSetting.EditSettingViewModel;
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

public class EditSettingPresenter extends Presenter<EditSettingActivity> implements InteractorListener ,Observer {


    /**
     * Kept across view attachments; every view update sends this whole object, so fields set
     * earlier (errors, message, notification text) stay in it until overwritten.
     */
    private EditSettingViewModel editProfileViewModel;
    private AlexNotificationManager notificationManager;


    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The null check keeps an existing model instead of replacing it, so state already held is
        // not lost.
        if (editProfileViewModel == null) {
            editProfileViewModel = new EditSettingViewModel();
        }
        // Registration uses the instance obtained with the view, while the stored field comes from
        // the application context; the field is the one observed in onTakeView and unregistered in
        // dropView.
        AlexNotificationManager.getInstance(getView()).register(this);
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());

    }

    @Override
    protected void onTakeView(EditSettingActivity view) {
        super.onTakeView(view);
        // The observer is added on every onTakeView; addObserver skips a presenter it already
        // holds, so it is notified once.
        if (notificationManager != null) {
            notificationManager.addObserver(this);
        }
        // Progress is switched off before the first render, so a newly attached view starts
        // without the spinner even if the model last had it on.
        editProfileViewModel.setProgressBarVisibility(false);
        // The current network state is read directly from GlobalVariables when the view attaches,
        // rather than waiting for a NETWORK event.
        view.checkNetwork(GlobalVariables.isNetworkAvailable());
        view.updateView(editProfileViewModel);
    }



    @Override
    public void dropView() {
        super.dropView();
        if (notificationManager != null) {
            notificationManager.unregister(this);
        }
    }


    /**
     * Passes this presenter as the interactor's listener, which makes onTaskStarted fire, and
     * passes the callback for the result; execute() starts the request.
     */
    private void editProfileData(String name,String email,String phone,int unit) {
        new EditsettingInteractor(this, getView(),name,email,phone,unit, new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {

                if (result.getEvent() == NotificationMessageEVENT.UPDATE_PROFILE_DATA) {
                    if (getView() != null) {
                        // The result data must be a Map whose "data" entry is a String; another
                        // type fails with ClassCastException at the cast.
                        Map<String, Object> resultMap = (Map<String, Object>) result.getData();
                        editProfileViewModel.setProgressBarVisibility(false);
                        editProfileViewModel.setMessage((String) resultMap.get("data"));
                        getView().updateView(editProfileViewModel);

                    }
                }
            }

            @Override
            public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.UPDATE_PROFILE_DATA) {
                    Map<String, Object> resultMap = (Map<String, Object>) result.getData();
                    if (getView() != null) {
                        editProfileViewModel.setProgressBarVisibility(false);
                        // The "error" entry is unboxed to int, so it must be an Integer.
                        Log.i("error", String.valueOf((int) resultMap.get("error")));
                        // Code 7 is sent to NotifyNetworkStatus(false) and sets no error text; any
                        // other code shows the "data" string as the error, e.g. 3 sets
                        // setError(data).
                        if ((int) resultMap.get("error") == 7) {
                            notificationManager.NotifyNetworkStatus(false);
                        } else {

                            editProfileViewModel.setError((String) resultMap.get("data"));
                        }
                        getView().updateView(editProfileViewModel);
                    }
                }
            }

        }).execute();
    }

    /**
     * Runs when the interactor begins; it shows the spinner and hides the keyboard in one view
     * update.
     */
    @Override
    public void onTaskStarted(Interactor interactor) {
        if(getView()!=null) {
            editProfileViewModel.setProgressBarVisibility(true);
            getView().hideKeyboard();
            getView().updateView(editProfileViewModel);
        }

    }

    /**
     * Left empty; progress, finish and cancel have no effect here, because the outcome is handled
     * in the callback passed to EditsettingInteractor.
     */
    @Override
    public void onTaskProgress(Interactor interactor, int progress) {

    }

    @Override
    public void onTaskFinished(Interactor interactor, Result result) {

    }

    @Override
    public void onTaskCanceled(Interactor interactor) {

    }



    /**
     * Checks run in order and the method returns at the first failure, so only one field error is
     * set per click; with an empty name and a bad email, only the name error is shown. A name of
     * spaces is not equal to "" and passes.
     */
    public void onButtonClicked(String name,String email,String phone,int unit) {
        ValidatorUtil validatorUtil=new ValidatorUtil();
        if (name.equals("")){
            editProfileViewModel.setNameEditTextError(AlexApp.getAppContext().getString(R.string.invalid_name));
            if(getView()!=null) {
                getView().updateView(editProfileViewModel);
            }
            return;
        }
        // An empty email fails whatever validateEmail returns for it, because of the second test.
        if (!validatorUtil.validateEmail(email)||email.equals("")) {
            editProfileViewModel.setEmailEditTextError(AlexApp.getAppContext().getString(R.string.invalid_email));
            if(getView()!=null) {
                getView().updateView(editProfileViewModel);
            }
            return;
        }
        // Reached only when both checks pass; phone and unit are sent without checks.
        editProfileData(name,email,phone,unit);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Every notification is expected to be a Result.
        Result result = (Result) data;
        switch (result.getEvent()) {
            case NotificationMessageEVENT.NETWORK:
                // A NETWORK result carries a Boolean; it is stored in the model even when no view
                // is attached.
                boolean connected = (boolean) result.getData();
                editProfileViewModel.setHasNetwork(connected);
                if(getView()!=null) {
                    getView().checkNetwork(connected);
                }
                break;
            case NotificationMessageEVENT.CONVERSATION:
            case NotificationMessageEVENT.CANCEL_ORDER:
            case NotificationMessageEVENT.OFF_LINE:
            case NotificationMessageEVENT.PURCHASE_AMOUNT_RESPONSE:
            case NotificationMessageEVENT.NOTIFICATION:
            case NotificationMessageEVENT.SURGE_HOUR:
                // These six events share one path: the data must be a Map with String "title" and
                // "data" entries; they are dropped while no view is attached, and events not
                // listed are ignored.
                if(getView()!=null) {
                    Map<String, Object> resultMap = (Map<String, Object>) result.getData();
                    editProfileViewModel.setNotificationTitle((String) resultMap.get("title"));
                    editProfileViewModel.setNotificationData((String) resultMap.get("data"));
                    getView().NotifyNotification(editProfileViewModel);
                }
                break;
        }
    }

}
