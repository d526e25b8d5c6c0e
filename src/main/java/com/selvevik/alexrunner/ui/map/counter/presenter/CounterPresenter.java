/*
 * Backs the counter screen by keeping a CounterViewModel of GPS, network and notification state,
 * listening to the AlexNotificationManager singleton and pushing changes to the attached
 * CounterActivity. onTakeView registers the presenter as observer, seeds the model from
 * GlobalVariables and loads the stored user on a background thread, and dropView calls unregister.
 * nextRunner and acceptTask each start an interactor whose callback acts only on results tagged
 * with its own event. Each callback checks that a view is still attached before touching it, since
 * none may be attached when the answer arrives.
 */
package com.selvevik.alexrunner.ui.map.counter.presenter;

import android.os.Bundle;
import android.widget.Toast;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.map.counter.AcceptTaskInteractor;
import com.selvevik.alexrunner.alexServices.map.counter.NextRunnerInteractor;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.ui.map.counter.CounterActivity;
import com.selvevik.alexrunner.ui.map.counter.CounterViewModel;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nucleus.presenter.Presenter;

public class CounterPresenter extends Presenter<CounterActivity> implements InteractorListener, Observer {
    /**
     * Created once in onCreate and not replaced elsewhere, so state written by update is kept when
     * a new view is attached.
     */
    private CounterViewModel counterViewModel;
    /**
     * Holds the last NOTIFICATION or SURGE_HOUR payload received by update, read for its title and
     * data keys.
     */
    Map<String, String> notification;
    private AlexNotificationManager alexNotificationManager;
    private AlexNotificationManager notificationManager;
    /**
     * volatile so a value written on the background thread in onTakeView is visible to the thread
     * that later calls acceptTask, without further locking.
     */
    volatile User user ;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (counterViewModel == null)
            counterViewModel = new CounterViewModel();
        alexNotificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
    }

    @Override
    protected void onTakeView(final CounterActivity counterActivity) {
        super.onTakeView(counterActivity);
        // Notifications reach update only after this registration, and dropView undoes it through
        // unregister.
        if (notificationManager != null)
            notificationManager.addObserver(this);
        // The GPS and network flags are read fresh each time a view attaches, so a change made
        // while no view was attached is still picked up.
        if (GlobalVariables.isGpsAvailable()) {
            counterViewModel.setGPS(true);
        } else {
            counterViewModel.setGPS(false);
        }
        if (GlobalVariables.isNetworkAvailable()) {
            // Here setHasNetwork receives true when the network is available, the same meaning as
            // the event NETWORK branch in update.
            counterViewModel.setHasNetwork(true);
        } else {
            counterViewModel.setHasNetwork(false);
        }
        // checkNetwork receives the whole model, so the view sees both the GPS flag and the
        // network flag set just above.
        counterActivity.checkNetwork(counterViewModel);

        // Load the user off the main thread and reset its counter flag
        ExecutorService executor = Executors.newFixedThreadPool(5);
        // The user field is written on the executor thread, not the UI thread. acceptTask reads it
        // and skips it while it is null (not loaded yet, or no stored user).
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DataBaseAdapter helper = DataBaseAdapter.GetFor(AlexApp.getAppContext());
                user = GlobalVariables.GetUser(helper, counterActivity);
                // When no user is stored, user stays null, which acceptTask tolerates. Otherwise a
                // counter flag left true, as acceptTask sets it, is cleared on the loaded user.
                if(user != null){
                    if(user.isCounterFlag()) {
                        Log.i("here", "here1");
                        user.setCounterFlag(false);
                    }
                }
            }
        });
        // shutdown lets the queued load run to the end but accepts no new work, so the pool's
        // threads end once the load is done.
        executor.shutdown();
    }

    @Override
    public void dropView() {
        super.dropView();
        if (notificationManager != null)
            notificationManager.unregister(this);
    }

    /**
     * Asks the interactor to hand the task to the next runner. Only results tagged event
     * NEXT_RUNNER are shown, and each one is shown as a toast.
     */
    public void nextRunner(int taskID){

        // This presenter is passed as the interactor's listener, but its onTask hooks are empty,
        // so results are handled only through the callback below.
        new NextRunnerInteractor(this, getView(), taskID, new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(final Result result) {
                if(result.getEvent() == NotificationMessageEVENT.NEXT_RUNNER){
                    if(getView() != null){
                        getView().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("Cancel", result.getData().toString());
                                Toast.makeText(AlexApp.getAppContext(), result.getData().toString(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(final Result result) {
                if(result.getEvent() == NotificationMessageEVENT.NEXT_RUNNER){
                    // The error payload must be a Map, or this cast throws a ClassCastException
                    // before anything is logged.
                    final Map data = (Map) result.getData();
                    Log.d("CancelError", result.getData().toString());
                    if (getView() != null) {
                        getView().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("CancelError", result.getData().toString());
                                Toast.makeText(AlexApp.getAppContext(), data.toString(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        }).execute();

    }

    public void acceptTask(int taskID){
        Log.d("Counter_task", "" + taskID);
        // The counter flag is set on the in-memory user before the request goes out and is not
        // changed back in onError.
        if (user != null)
            user.setCounterFlag(true);
        new AcceptTaskInteractor(this, getView(), taskID, new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                if(result.getEvent() == NotificationMessageEVENT.ACCEPT_TASK){
                    // On success the view reloads through updateView, and the result data is not
                    // used.
                    if(getView() != null)
                    getView().updateView();
                }
            }

            @Override
            public void onError(final Result result) {
                if(result.getEvent() == NotificationMessageEVENT.ACCEPT_TASK){
                    final Map data = (Map) result.getData();
                    if (getView() != null) {
                        // Expects data to hold an Integer under the error key and a String under
                        // the data key. A missing error key makes intValue throw a
                        // NullPointerException.
                        Log.i("error", String.valueOf(((Integer) data.get("error")).intValue()));
                        getView().showErrorSnackBar((String) data.get("data"));
                    }
                }
            }
        }).execute();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Objects that are not a Result are ignored, and events with no case leave the model
        // unchanged.
        if (o instanceof Result) {
            Result result = (Result) o;
            switch (result.getEvent()) {
                // network state changed
                case NotificationMessageEVENT.NETWORK:
                    // NETWORK and GPS payloads must be Boolean values, and the cast unboxes them.
                    boolean hasNetwork = (boolean) result.getData();
                    counterViewModel.setHasNetwork(hasNetwork);
                    if(getView() != null)
                        getView().checkNetwork(counterViewModel);
                    break;
                // notification opened or received
                case NotificationMessageEVENT.NOTIFICATION:
                // SURGE_HOUR shares the NOTIFICATION branch, so both put their title and data into
                // the model and show them through NotifyNotification in the same way.
                case NotificationMessageEVENT.SURGE_HOUR:
                    notification = (Map<String, String>) result.getData();
                    counterViewModel.setNotificationTitle(notification.get("title"));
                    counterViewModel.setNotificationData(notification.get("data"));
                    if(getView() != null)
                        getView().NotifyNotification(counterViewModel);
                    break;
                // GPS state changed
                case NotificationMessageEVENT.GPS:
                    boolean hasGPS = (boolean) result.getData();
                    counterViewModel.setGPS(hasGPS);
                    // GPS changes also go through checkNetwork, which receives the model carrying
                    // both the GPS and the network flag.
                    if(getView() != null)
                        getView().checkNetwork(counterViewModel);
                    break;
            }
        }
    }

    /**
     * The InteractorListener hooks are left empty, because the outcomes of both interactors are
     * handled in their response callbacks.
     */
    @Override
    public void onTaskStarted(Interactor task) {

    }

    @Override
    public void onTaskProgress(Interactor task, int percent) {

    }

    @Override
    public void onTaskFinished(Interactor task, Result result) {

    }

    @Override
    public void onTaskCanceled(Interactor task) {

    }
}
