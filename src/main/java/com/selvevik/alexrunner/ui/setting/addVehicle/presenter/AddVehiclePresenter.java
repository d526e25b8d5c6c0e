/*
 * Drives the add-vehicle screen. It loads the stored user on a worker thread, hides the vehicle
 * type options the user already owns, validates the form and sends an add-vehicle request through
 * AddVehicleInteractor. Each result, notification and validation outcome is written into one
 * AddVehicleViewModel, which is then passed to the activity's updateView or NotifyNotification.
 * The calls follow the presenter lifecycle: onCreate builds the model and registers with
 * AlexNotificationManager, onTakeView adds the observer and starts the load, and dropView
 * unregisters. AddVehicleId must receive a nonzero type before AddVehicle will send anything.
 */
package com.selvevik.alexrunner.ui.setting.addVehicle.presenter;

import android.os.Bundle;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.setting.addVehicle.AddVehicleInteractor;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.dataModel.UserInfo;
import com.selvevik.alexrunner.dataModel.Vehicle;
import com.selvevik.alexrunner.ui.setting.addVehicle.AddVehicleActivity;
import com.selvevik.alexrunner.ui.setting.addVehicle.AddVehicleViewModel;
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

public class AddVehiclePresenter extends Presenter<AddVehicleActivity> implements InteractorListener, Observer {

    /**
     * Created in onCreate and reused for every update, so a flag set by one call stays set until a
     * setter changes it. The activity receives this same instance from each updateView and
     * NotifyNotification call.
     */
    private AddVehicleViewModel addVehicleViewModel;

    public User user;
    public ArrayList<Vehicle> vehicleArrayList;
    public UserInfo userInfo;
    private AlexNotificationManager notificationManager;



  public DataBaseAdapter db;
    /**
     * Holds the chosen vehicle type id. A value of 0 means none has been picked, and AddVehicle
     * withholds the request while it is 0.
     */
    private int vehicleId=0;


    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);


        if (addVehicleViewModel == null) {
            addVehicleViewModel = new AddVehicleViewModel();

        }

        //subscribe to the notification observer
        AlexNotificationManager.getInstance(AlexApp.getAppContext()).register(this);
        // This kept reference is what onTakeView, dropView and the error callback use to add the
        // observer, unregister and report lost network.
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
    }

    @Override
    protected void onTakeView(final AddVehicleActivity addVehicleActivity) {
        super.onTakeView(addVehicleActivity);

        //start observing(listening) for changes from the notification Obserable Object
        if (notificationManager != null) {
            // Observing from attach means NETWORK and notification events reach update while a
            // view exists. The current network state is pushed once just below, and later changes
            // arrive through update.
            notificationManager.addObserver(this);
        }

        //checkNetwork
        addVehicleActivity.checkNetwork(GlobalVariables.isNetworkAvailable());

        // A five-thread pool is created for this single task on each attach. The shutdown call
        // below lets the queued task finish and then releases the threads.
        ExecutorService executor = Executors.newFixedThreadPool(5);
        executor.execute(new Runnable() {
            @Override
            public void run() {

        //get an instance of Database
        db = DataBaseAdapter.GetFor(AlexApp.getAppContext());
        // This runs on the worker thread, so user, vehicleArrayList and userInfo are written here
        // and may still be null when read elsewhere right after onTakeView.
        user = GlobalVariables.GetUser(db, addVehicleActivity);

        if (user != null) {
            Log.i("user setting", " " + user.getListOfVehicles().size());
            vehicleArrayList = user.getListOfVehicles();
            userInfo = user.getUserInfo();

            //hide the vehicle types the user already has
            if (vehicleArrayList != null) {
                int length = vehicleArrayList.size();
                // Each owned vehicle with server id 3, 4 or 5 hides the scooter, car or van
                // option, and other ids change nothing. Example: owned ids [4, 5] hide car and
                // van, leaving only scooter visible.
                for (int i = 0; i < length; i++) {
                    if (vehicleArrayList.get(i).getServerId() == 3) {
                        addVehicleViewModel.setScooterVisibility(false);
                    } else if (vehicleArrayList.get(i).getServerId() == 4) {
                        addVehicleViewModel.setCarVisibility(false);
                    } else if (vehicleArrayList.get(i).getServerId() == 5) {
                        addVehicleViewModel.setVanVisibility(false);
                    }

                }

                // Views may only be touched on the UI thread, so the model is pushed through
                // runOnUiThread. This runs only when both the user and the vehicle list were
                // found; otherwise the progress bar is not cleared here.
                addVehicleActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        addVehicleViewModel.setProgressBarVisibility(false);
                        addVehicleActivity.updateView(addVehicleViewModel);
                    }
                });
            }
        }
        }});
    executor.shutdown();
    }

    private void addVehicleRequest(int vehicleType,String model,String color,String vehicleNumber,String drivingLicence,String insuranceNumber){
        // The presenter is passed as InteractorListener, so onTaskStarted shows the progress bar
        // when the request begins. The callback below handles the outcome, and nothing is sent
        // until execute is called.
        new AddVehicleInteractor(this, getView(),vehicleType,model,color,vehicleNumber,drivingLicence,insuranceNumber, new ALexVolleyCallbackResponse() {

            @Override
            public void onSuccess(Result result) {
                // Only ADD_VEHICLE results are applied, and only while a view is attached, because
                // the activity can be dropped while the request is in flight.
                if (result.getEvent() == NotificationMessageEVENT.ADD_VEHICLE && getView() != null) {

                    Map<String, String> map = (Map<String, String>) result.getData();
                    addVehicleViewModel.setProgressBarVisibility(false);
                    // On success the payload map's data entry becomes the message the activity
                    // shows.
                    addVehicleViewModel.setMessage(map.get("data"));
                    getView().updateView(addVehicleViewModel);
                }
            }

            @Override
            public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.ADD_VEHICLE) {
                    Map<String, Object> map = (Map<String, Object>) result.getData();
                    if (getView() != null) {
                        addVehicleViewModel.setProgressBarVisibility(false);
                        Log.i("error",String.valueOf((int) map.get("error")));
                        // The error value is unboxed from an Object, so it must be an Integer.
                        // Code 7 is reported to the notification manager as lost network instead
                        // of being shown as text; any other code shows the data entry as the
                        // error.
                        if ((int) map.get("error") == 7) {
                            notificationManager.NotifyNetworkStatus(false);

                        } else {
                            addVehicleViewModel.setError((String) map.get("data"));
                        }
                        getView().updateView(addVehicleViewModel);



                    }
                }

            }
        }).execute();
    }

    @Override
    public void dropView() {
        // unregister removes the observer whether register in onCreate or addObserver in
        // onTakeView added it.
        super.dropView();
        //Unsubscribe from the notification manager
        if (notificationManager != null) {
            notificationManager.unregister(this);
        }
    }

    @Override
    public void onTaskCanceled(Interactor interactor) {

    }

    @Override
    public void onTaskStarted(Interactor interactor) {
        // Shows the progress bar and hides the keyboard as the request starts, and is skipped when
        // no view is attached.
        if(getView()!=null) {
            addVehicleViewModel.setProgressBarVisibility(true);
            getView().hideKeyboard();
            getView().updateView(addVehicleViewModel);
        }
    }

    @Override
    public void onTaskProgress(Interactor interactor, int progress) {

    }

    @Override
    public void onTaskFinished(Interactor interactor, Result result) {

    }


    /**
     * These setters only change the model and do not call updateView, so a change appears on the
     * next update pushed to the activity.
     */
    public void setModelError(boolean isError){
        addVehicleViewModel.setModelError(isError);
    }
    public void setColorError(boolean isError){
        addVehicleViewModel.setColorError(isError);
    }
    public void setVehicleNumberError(boolean isError){
        addVehicleViewModel.setVehicleNumberError(isError);
    }
    public void setDrivingLicenseError(boolean isError){
        addVehicleViewModel.setDrivingLicenseError(isError);
    }
    public void setInsuranceNumberError(boolean isError){
        addVehicleViewModel.setInsuranceNumberError(isError);
    }

    public void setError(String msg) {
        addVehicleViewModel.setError(msg);

    }
    public void setMessage(String msg) {
        addVehicleViewModel.setMessage(msg);
    }
    @Override
    public void update(Observable observable, Object data) {
        Result result=(Result)data;
        // NETWORK updates the stored flag and the activity's banner. The six listed notification
        // events copy title and data into the model and show them through NotifyNotification, and
        // any other event is ignored.
        switch (result.getEvent()){
            case NotificationMessageEVENT.NETWORK:
                // For NETWORK the payload is a Boolean connection flag; a different payload
                // type would throw ClassCastException.
                boolean isConnected= (boolean) result.getData();
                Log.i("network",String.valueOf(isConnected));
                addVehicleViewModel.setHasNetwork(isConnected);
                if(getView()!=null) {
                    getView().checkNetwork(isConnected);
                }
                break;
            case NotificationMessageEVENT.CONVERSATION:
            case NotificationMessageEVENT.CANCEL_ORDER:
            case NotificationMessageEVENT.OFF_LINE:
            case NotificationMessageEVENT.PURCHASE_AMOUNT_RESPONSE:
            case NotificationMessageEVENT.NOTIFICATION:
            case NotificationMessageEVENT.SURGE_HOUR:
                if(getView()!=null) {
                    Map<String, String> map = (Map<String, String>) result.getData();
                    addVehicleViewModel.setNotificationTitle(map.get("title"));
                    addVehicleViewModel.setNotificationData(map.get("data"));
                    getView().NotifyNotification(addVehicleViewModel);
                }
                break;

        }

    }

    public void AddVehicle( String model, String color, String vehicleNumber, String drivingLicence, String insuranceNumber){
        if(getView()!=null) {
            // Fields are checked in order, and only the first empty one gets its error flag, so
            // one call reports at most one missing field. Example: model "A" with an empty color
            // and an empty number sets only the color error.
            if (model.equals("")) {
                addVehicleViewModel.setModelError(true);
                getView().updateView(addVehicleViewModel);
            } else if (color.equals("")) {
                addVehicleViewModel.setColorError(true);
                getView().updateView(addVehicleViewModel);
            } else if (vehicleNumber.equals("")) {
                addVehicleViewModel.setVehicleNumberError(true);
                getView().updateView(addVehicleViewModel);
            } else if (drivingLicence.equals("")) {
                addVehicleViewModel.setDrivingLicenseError(true);
                getView().updateView(addVehicleViewModel);
            } else if (insuranceNumber.equals("")) {
                addVehicleViewModel.setInsuranceNumberError(true);
                getView().updateView(addVehicleViewModel);
            } else {
                // All fields are filled but no type was chosen through AddVehicleId, so the
                // request is withheld and an error is shown instead.
                if (vehicleId==0){
                    addVehicleViewModel.setError("You forget to choose vehicle type");
                    getView().updateView(addVehicleViewModel);
                }else{
                    addVehicleRequest(vehicleId,model,color,vehicleNumber,drivingLicence,insuranceNumber);

                }
            }
        }
    }
    /**
     * Stores the type id that addVehicleRequest later sends as vehicleType. Any nonzero value lets
     * AddVehicle send.
     */
    public void AddVehicleId(int id){
      vehicleId=id;
    }
}
