/*
 * Drives the settings screen: it keeps a SettingViewModel, loads the stored user and vehicles on a
 * background thread each time the activity attaches, and pushes state to the activity through
 * updateView, setVehicles and setData. Profile-image upload, vehicle removal and vehicle choice
 * each run an interactor with this presenter as listener. onTaskStarted shows the progress bar,
 * and the matching callback hides it and records a message or an error. It also observes the
 * notification manager and forwards network and notification events to an attached view. Callbacks
 * check getView because the activity may have detached before a result arrives.
 */
package com.selvevik.alexrunner.ui.setting.SettingPage.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.setting.settingPage.ChooseVehicleInteractor;
import com.selvevik.alexrunner.alexServices.setting.settingPage.RemoveVehicleInteractor;
import com.selvevik.alexrunner.alexServices.setting.settingPage.SettingChangeProfileInteractor;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.dataModel.UserInfo;
import com.selvevik.alexrunner.dataModel.Vehicle;
import com.selvevik.alexrunner.ui.setting.SettingPage.SettingActivity;
import com.selvevik.alexrunner.ui.setting.SettingPage.SettingViewModel;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nucleus.presenter.Presenter;

public class SettingPresenter extends Presenter<SettingActivity> implements InteractorListener, Observer {

    /**
     * Set by the background loader in onTakeView; user, vehicleArrayList and userInfo stay null
     * until that loader has run, and user stays null if no user is found.
     */
    public DataBaseAdapter db;
    private SettingViewModel settingViewModel;
    public User user ;
    public ArrayList<Vehicle> vehicleArrayList;
    public UserInfo userInfo;
    private AlexNotificationManager notificationManager;

     /* Will be called in onCreate */
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Created only if absent, so an existing model and its state are kept.
        if (settingViewModel == null)
            settingViewModel = new SettingViewModel();

        // The same singleton is registered and kept, so onTakeView can add this presenter as an
        // observer and dropView can unregister it.
        AlexNotificationManager.getInstance(AlexApp.getAppContext()).register(this);
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
    }

    /* Will be called every time the view has been attached to the Presenter */
    @Override
    protected void onTakeView(final SettingActivity settingActivity) {
        super.onTakeView(settingActivity);
        if (notificationManager != null) {
            notificationManager.addObserver(this);
        }

        // A pending upload flag, set through setUploadImage, shows the progress bar once and is
        // then cleared, so later attaches start with it hidden.
        if(settingViewModel.isUploadImage()){
            this.settingViewModel.setProgressBarVisibility(true);
            this.settingViewModel.setUploadImage(false);
        }else {
            this.settingViewModel.setProgressBarVisibility(false);
        }
        // The view is filled from the model at once, before the user data has been loaded.
        settingActivity.checkNetwork(GlobalVariables.isNetworkAvailable());
        settingActivity.updateView(this.settingViewModel);

        // A new pool is made on each attach. Only one task is submitted, and the shutdown right
        // after still lets that task finish before the threads end.
        ExecutorService exec = Executors.newFixedThreadPool(5);
        exec.execute(new Runnable() {
            public void run() {
                // The database read and user lookup run off the main thread; every view call is
                // posted back with runOnUiThread.
                db = DataBaseAdapter.GetFor(AlexApp.getAppContext());
                user = GlobalVariables.GetUser(db,settingActivity);
                if(user!=null) {
                    Log.i("user setting"," "+user.getListOfVehicles().size());
                    vehicleArrayList = user.getListOfVehicles();
                    userInfo = user.getUserInfo();
                    // userInfo must be non-null whenever user is, because its vehicle id is read
                    // without a check.
                    settingViewModel.setChosenVehicleId(userInfo.getV_id());
                    // When the vehicle list is null, only the profile data is shown and the
                    // vehicle rows keep their prior state.
                    if(vehicleArrayList!=null){
                        settingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The model copies the list and recomputes existence before the
                                // activity redraws the rows.
                                settingViewModel.setVehicleListFromDataModel(vehicleArrayList);
                                settingActivity.setVehicles(settingViewModel);
                            }
                        });
                    }

                    settingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            settingActivity.setData(userInfo);
                        }
                    });
                }
        }});
        exec.shutdown();
    }

    // Will be called every time the view has been detached from the Presenter
    @Override
    public void dropView() {
        super.dropView();
        if (notificationManager != null)
            notificationManager.unregister(this);
    }


    @Override
    public void onTaskStarted(Interactor interactor) {
        // Each interactor calls this as it starts; the progress bar is shown only when a view is
        // attached to redraw it.
        if(getView() != null){
            settingViewModel.setProgressBarVisibility(true);
            getView().updateView(settingViewModel);
        }
    }

    @Override
    public void onTaskProgress(Interactor interactor, int progress) {

    }

    @Override
    public void onTaskFinished(Interactor interactor, Result result) {

    }

    @Override
    public void onTaskCanceled(Interactor interactor) {

    }

    @Override
    public void update(Observable o, Object arg) {
        // Each notification carries a Result whose data type depends on the event: a Boolean for
        // NETWORK, where a null would fail on unboxing, and a map with title and data for the
        // notification events.
        Result result = (Result) arg;

        // Any other event is ignored.
        switch (result.getEvent()) {
            // network status change
            case NotificationMessageEVENT.NETWORK:
                boolean isNetworkAvailable = (boolean) result.getData();
                Log.i("network", String.valueOf(isNetworkAvailable));
                // The stored flag takes the raw availability value; an attached view is told either
                // way.
                this.settingViewModel.setHasNetwork(isNetworkAvailable);

                if (getView() != null)
                    getView().checkNetwork(isNetworkAvailable);
                break;

            // notification events
            case NotificationMessageEVENT.CONVERSATION:
            case NotificationMessageEVENT.CANCEL_ORDER:
            case NotificationMessageEVENT.OFF_LINE:
            case NotificationMessageEVENT.PURCHASE_AMOUNT_RESPONSE:
            case NotificationMessageEVENT.NOTIFICATION:
            case NotificationMessageEVENT.SURGE_HOUR:

                // Without a view the notification is dropped rather than stored in the model, so a
                // later attach will not show it.
                if (getView() != null) {
                    Map<String,String> map = (Map<String, String>) result.getData();

                    settingViewModel.setNotificationTitle(map.get("title"));
                    settingViewModel.setNotificationData(map.get("data"));

                    getView().NotifyNotification(settingViewModel);
                }
                break;
        }
}

    /**
     * Starts the upload of the image file at path. The interactor reports its start through
     * onTaskStarted and its outcome through this callback.
     */
    public void changeProfile(String path){
        new SettingChangeProfileInteractor(this ,getView(),path,new ALexVolleyCallbackResponse() {
            @SuppressWarnings("unchecked")
            @Override public void onSuccess(Result result) {
                // Results for other events are ignored. On success, the map's data text becomes
                // the message and its path becomes the new image location.
                if (result.getEvent() == NotificationMessageEVENT.ADD_PROFILE_IMAGE && getView() != null) {
                    Map<String,String> map = (Map<String, String>) result.getData();

                    settingViewModel.setProgressBarVisibility(false);
                    settingViewModel.setMessage(map.get("data"));
                    settingViewModel.setPath(map.get("path"));
                    Log.i("msg", map.get("data"));
                    getView().updateView(settingViewModel);
                }
            }

            @Override public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.ADD_PROFILE_IMAGE) {
                    // The error map holds an Integer code under error and text under data; the
                    // code must be present, because it is unboxed for the comparison.
                    Map<String,Object> map = (Map<String, Object>) result.getData();

                    if (getView() != null) {
                        settingViewModel.setProgressBarVisibility(false);
                        Log.i("error", String.valueOf((Integer) map.get("error")));

                        // error code 7: no internet connection
                        if ((Integer) map.get("error") == 7)
                            notificationManager.NotifyNetworkStatus(false);
                        else
                            settingViewModel.setError((String) map.get("data"));

                        getView().updateView(settingViewModel);
                    }
                }
            }
        }).execute();
    }

    /**
     * Asks for confirmation first: nothing is deleted unless YES is pressed, and with no view
     * attached the request is dropped.
     */
    public void removeVehicle(final int id){
        if (getView()!=null){
            AlertDialog.Builder builder = new AlertDialog
                    .Builder(getView());
            builder.setTitle("Confirm");
            builder.setMessage("Are you sure you want to delete this item ?!!");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    onDeleteVehicle(id);
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void onDeleteVehicle(final int id){
        // On success the list is re-read from user, so user must have been loaded in onTakeView.
        // The model then recomputes existence, and both the message and the rows are redrawn.
        new RemoveVehicleInteractor(this, getView(), id, new ALexVolleyCallbackResponse() {
            @Override public void onSuccess(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.DELETE_VEHICLE) {
                    Map<String, String> map = (Map<String, String>) result.getData();
                    if(getView()!= null){
                        vehicleArrayList = user.getListOfVehicles();
                        settingViewModel.setProgressBarVisibility(false);
                        settingViewModel.setMessage(map.get("data"));
                        settingViewModel.setVehicleListFromDataModel(vehicleArrayList);
                        getView().updateView(settingViewModel);
                        getView().setVehicles(settingViewModel);
                    }
                }
            }
            @Override public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.DELETE_VEHICLE) {
                    // Handled the same way as an upload error: code 7 raises a network-lost
                    // notification instead of setting an error text.
                    Map<String,Object> map = (Map<String, Object>) result.getData();
                    if (getView() != null) {
                        settingViewModel.setProgressBarVisibility(false);
                        Log.i("error", String.valueOf((Integer) map.get("error")));
                        if ((Integer) map.get("error") == 7)
                            notificationManager.NotifyNetworkStatus(false);
                        else
                            settingViewModel.setError((String) map.get("data"));
                        getView().updateView(settingViewModel);
                    }
                }
            }
        }).execute();

    }
    /**
     * These setters change only the model; the activity shows the new values on its next
     * updateView.
     */
    public void setMessage(String message){settingViewModel.setMessage(message);}
    public void setError(String error){settingViewModel.setError(error);}
    public void setPath( String path){settingViewModel.setPath(path);}

    public void ChooseVehicle(final int id){

        // The model's chosen id changes only on success, so after a failure the stored choice is
        // still the prior one.
        new ChooseVehicleInteractor(this ,getView(),id,new ALexVolleyCallbackResponse() {
            @Override public void onSuccess(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.CHOOSE_VEHICLE) {
                    Map<String, String> map = (Map<String, String>) result.getData();

                    // The vehicle list is refreshed even when no view is attached, but the model
                    // is not.
                    vehicleArrayList = user.getListOfVehicles();
                    if(getView()!= null){
                        settingViewModel.setProgressBarVisibility(false);
                        settingViewModel.setMessage(map.get("data"));
                        settingViewModel.setChosenVehicleId(id);
                        settingViewModel.setVehicleListFromDataModel(vehicleArrayList);
                        getView().setVehicles(settingViewModel);
                        getView().updateView(settingViewModel);
                    }
                }
            }
            @Override public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.CHOOSE_VEHICLE) {
                    Map<String,Object> map = (Map<String, Object>) result.getData();
                    if (getView() != null) {
                        settingViewModel.setProgressBarVisibility(false);
                        Log.i("error", String.valueOf((Integer) map.get("error")));
                        if ((Integer) map.get("error") == 7)
                            notificationManager.NotifyNetworkStatus(false);
                        else{
                            settingViewModel.setError((String) map.get("data"));
                        }
                        // On any failure the vehicles are redrawn from the unchanged model, so the
                        // radio buttons go back to the prior choice.
                        getView().setVehicles(settingViewModel);
                        getView().updateView(settingViewModel);
                    }
                }
            }
        }).execute();
    }

    /**
     * The next onTakeView consumes this flag: it shows the progress bar once and clears the flag.
     */
    public void setUploadImage(boolean uploadImage) {
        settingViewModel.setUploadImage(uploadImage);
    }


}
