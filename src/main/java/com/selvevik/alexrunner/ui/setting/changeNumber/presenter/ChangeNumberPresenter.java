/*
 * Runs the change-number screen. It adds a +44 prefix to the typed number, strips spaces,
 * validates it and sends it through a ChangeNumberInteractor. The interactor's start hook and
 * result callbacks write into one ChangeNumberViewModel and push it to the attached
 * ChangeNumberActivity. As an Observer of the app-wide notification manager, the presenter also
 * mirrors connectivity changes and shows in-app notifications through the same model. The model
 * outlives view detach and attach, so onTakeView redraws it with progress cleared.
 */
package com.selvevik.alexrunner.ui.setting.changeNumber.presenter;

import android.os.Bundle;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.setting.changeNumber.ChangeNumberInteractor;
import com.selvevik.alexrunner.ui.setting.changeNumber.ChangeNumberActivity;
import com.selvevik.alexrunner.ui.setting.changeNumber.ChangeNumberViewModel;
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

public class ChangeNumberPresenter extends Presenter<ChangeNumberActivity> implements InteractorListener, Observer {

    /**
     * Single model kept across view attach and detach; each callback changes it and then calls
     * updateView, so the view always draws the latest combined state.
     */
    private ChangeNumberViewModel changeNumberViewModel;
    /**
     * Manager taken from the application context; used to add and unregister this observer and to
     * broadcast network loss from onError.
     */
    private AlexNotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Keeps an existing model instead of replacing it when this presenter already holds one.
        if (changeNumberViewModel == null)
            changeNumberViewModel = new ChangeNumberViewModel();
        // Registers this presenter with the manager obtained through the view; dropView
        // unregisters it again.
        AlexNotificationManager.getInstance(getView()).register(this);
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
    }

    @Override
    protected void onTakeView(ChangeNumberActivity view) {
        super.onTakeView(view);
        // From here on, update receives network and notification events until dropView.
        if (notificationManager != null)
            notificationManager.addObserver(this);
        // Cleared on every attach, so a progress flag left set while no view was attached is not
        // redrawn.
        changeNumberViewModel.setProgressBarVisibility(false);

        // Seeds the no-network banner from the global status before the first render.
        view.checkNetwork(GlobalVariables.isNetworkAvailable());

        view.updateView(changeNumberViewModel);
    }

    @Override
    public void dropView() {
        super.dropView();
        // Stops manager callbacks once the view detaches; the next onTakeView adds the observer
        // again.
        if (notificationManager != null)
            notificationManager.unregister(this);
    }

    /**
     * Expects the normalised number from onButtonClicked; the interactor gets this presenter as
     * its listener, so onTaskStarted turns progress on and the callback below turns it off.
     */
    public void changeNumber(String mobileNumber) {

        new ChangeNumberInteractor(this, getView(), mobileNumber, new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                // Only responses tagged with CHANGE_NUMBER are handled; any other event leaves the
                // view model untouched.
                if (result.getEvent() == NotificationMessageEVENT.CHANGE_NUMBER) {
                    // A response can arrive after the view was dropped; returning here leaves the
                    // progress flag set, which onTakeView clears later.
                    if (getView() == null)
                        return;

                    // The server payload is a map whose "data" entry holds the confirmation text
                    // the view shows.
                    Map<String, Object> data = (Map<String, Object>) result.getData();

                    changeNumberViewModel.setProgressBarVisibility(false);
                    changeNumberViewModel.setMessage((String) data.get("data"));

                    getView().updateView(changeNumberViewModel);
                }
            }

            @Override
            public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.CHANGE_NUMBER) {
                    Map<String, Object> data = (Map<String, Object>) result.getData();

                    if (getView() == null)
                        return;
                    changeNumberViewModel.setProgressBarVisibility(false);

                    Log.i("error", String.valueOf(data.get("error")));

                    // error code 7 means the request failed at network level
                    if((Integer)data.get("error") == 7)
                        notificationManager.NotifyNetworkStatus(false);
                    else
                        changeNumberViewModel.setError((String) data.get("data"));

                    // Rendered in both branches, so the progress bar is hidden even when only the
                    // network status was broadcast.
                    getView().updateView(changeNumberViewModel);
                }
            }
        }).execute();
    }

    @Override
    public void onTaskStarted(Interactor targetInteractor) {
        // Without an attached view nothing changes, not even the progress flag.
        if (getView() != null) {
            changeNumberViewModel.setProgressBarVisibility(true);
            getView().hideKeyboard();
            getView().updateView(changeNumberViewModel);
        }
    }

    public void onButtonClicked(String mobile) {

        // Example: input "12 34" becomes "+4412 34" and then "+441234" once every space is
        // removed.
        String mobileNumber = "+44" + mobile;
        mobileNumber = mobileNumber.replace(" ","");
        Log.i("phone",mobileNumber);
        // On a failed check the length message goes on the model and no request is sent.
        if ((!new ValidatorUtil().validateMobile(mobileNumber)) || mobileNumber.equals("")) {
            changeNumberViewModel.setEditTextError(AlexApp.getAppContext().getString(R.string.verify_length));
            if (getView() != null)
                getView().updateView(changeNumberViewModel);
            return;
        }
        changeNumber(mobileNumber);
    }

    /**
     * These listener hooks stay empty; results come through the callback passed in changeNumber.
     */
    @Override
    public void onTaskCanceled(Interactor targetInteractor) {

    }

    @Override
    public void onTaskFinished(Interactor targetInteractor, Result result) {

    }

    @Override
    public void onTaskProgress(Interactor targetInteractor, int progress) {

    }

    @Override
    public void update(Observable observable, Object data) {
        // Events come from the shared notification manager, so data is cast per event type:
        // Boolean for NETWORK, a title/data map for the 9341xx group.
        Result result = (Result) data;
        switch (result.getEvent()) {
            case NotificationMessageEVENT.NETWORK:
                // Unboxing cast; a non-Boolean payload for NETWORK would throw ClassCastException.
                boolean connected = (boolean) (result.getData());
                // Stored on the model even when no view is attached.
                changeNumberViewModel.setHasNetwork(connected);
                if (getView() != null)
                    getView().checkNetwork(connected);
                break;
            case NotificationMessageEVENT.CONVERSATION:
            case NotificationMessageEVENT.CANCEL_ORDER:
            case NotificationMessageEVENT.OFF_LINE:
            case NotificationMessageEVENT.PURCHASE_AMOUNT_RESPONSE:
            case NotificationMessageEVENT.NOTIFICATION:
            case NotificationMessageEVENT.SURGE_HOUR:
                // Payloads that arrive with no view attached are dropped, not queued.
                if (getView() != null) {
                    Map<String, Object> map = (Map<String, Object>) result.getData();
                    changeNumberViewModel.setNotificationTitle((String) map.get("title"));
                    changeNumberViewModel.setNotificationData((String) map.get("data"));
                    getView().NotifyNotification(changeNumberViewModel);
                }
                break;
            // Every other event from the shared manager is ignored here.
            default:
                break;
        }
    }
}
