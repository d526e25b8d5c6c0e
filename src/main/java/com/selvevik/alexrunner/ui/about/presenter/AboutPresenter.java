/*
 * Loads the about text from the local database and from the network, merges both into one
 * AboutViewModel, and pushes the model to AboutActivity. When a view is taken, a worker thread
 * reads the stored text and signals through the notification manager. At the same time, a network
 * request starts if a connection is available; otherwise the request waits for a NETWORK event in
 * update(). As an Observer, update() also receives database-loaded and banner events. getView() is
 * null-checked at most view calls because it is null whenever no view is attached.
 */
package com.selvevik.alexrunner.ui.about.presenter;

import android.os.Bundle;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexDataBase.DbHelper;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.about.AboutInteractor;
import com.selvevik.alexrunner.dataModel.About;
import com.selvevik.alexrunner.ui.about.AboutActivity;
import com.selvevik.alexrunner.ui.about.AboutViewModel;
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

/**
 * This is where our UI logic live here. Basic UI logic is keep inside the view
 * It is common to have a UI model that keep track of the attribute necessary
 * for our view.. The AboutViewModel is Passed to the view whenever those will be
 * change that is why the view is dump.
 */
public class AboutPresenter extends Presenter<AboutActivity> implements InteractorListener,Observer {

    /**
     * Created once in onCreate and reused across every view attached later. Its text and flags
     * decide what updateView renders.
     */
    private AboutViewModel aboutViewModel;
    private AlexNotificationManager notificationManager;
    /**
     * Set to true when a request starts and never reset in this class. It stops NETWORK events
     * from starting a second fetch, but swipeToGetData does not consult it.
     */
    private boolean requestDone = false;
    /**
     * Stays null when the database read returns nothing. In that case the database event is not
     * raised.
     */
    private About about;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (aboutViewModel == null) {
            aboutViewModel = new AboutViewModel();;
        }
        AlexNotificationManager.getInstance(getView()).register(this);
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
    }

    @Override
    protected void onTakeView(AboutActivity aboutActivity) {
        super.onTakeView(aboutActivity);
        // Adding the presenter as observer each time a view is taken lets network, database and
        // banner events reach update() while a view is attached. dropView unregisters through this
        // same manager.
        if(notificationManager != null) {
            notificationManager.addObserver(this);
        }

        ExecutorService executor = Executors.newFixedThreadPool(5);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DataBaseAdapter dataBaseAdapter = DataBaseAdapter.GetFor(AlexApp.getAppContext());
                dataBaseAdapter.open();
                // The field is written on the worker thread and later read on the UI thread in the
                // ABOUT_DB handler.
                about = DbHelper.getAbout(dataBaseAdapter);
                dataBaseAdapter.close();
                if(about != null){
                    // Raises the ABOUT_DB event, which is handled in update() and moves the stored
                    // text into the view.
                    notificationManager.OnDbAbout();
                }
            }
        });
        // Shutting down right after execute lets the queued read finish but accepts no new tasks,
        // so the pool's threads end once the read completes.
        executor.shutdown();

        // With a connection, the progress flag makes updateView show the loading panel until a
        // response arrives. Without one, the flag is false, so the view shows whatever text the
        // model already holds, or nothing.
        if(GlobalVariables.isNetworkAvailable()){
            Log.i("network", "true");
            getAbout();
            if(getView() != null) {
                aboutViewModel.setProgressBarVisibility(true);
                getView().checkNetwork(true);
                getView().updateView(aboutViewModel);
            }
        }else{
            Log.i("network", "false");
            if(getView() != null){
                aboutViewModel.setProgressBarVisibility(false);
                getView().checkNetwork(false);
                getView().updateView(aboutViewModel);
            }
        }
    }

    @Override
    public void dropView() {
        super.dropView();

        if(notificationManager != null) {
            notificationManager.unregister(this);
        }
    }

    private void getAbout(){
        requestDone = true;
        // The presenter passes itself as the InteractorListener and supplies this callback to
        // handle the response.
        new AboutInteractor(this, getView(), new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                if(result.getEvent() == NotificationMessageEVENT.ABOUT && getView() != null){
                    Map<String,Object> data = (Map<String, Object>) result.getData();
                    aboutViewModel.setProgressBarVisibility(false);
                    // Worked cases: with an empty model, text "A" is stored silently. With "A"
                    // stored and "B" returned, notifyDataChanged is set so updateView toasts and
                    // shows "B". With "A" returned again, nothing changes but the panel is hidden.
                    if(aboutViewModel.getAboutTextView().equals("")){
                        aboutViewModel.setAboutTextView((String) data.get("data"));
                    }else{
                        if(!aboutViewModel.getAboutTextView().equals((String) data.get("data"))){
                            aboutViewModel.setNotifyDataChanged(true);
                            aboutViewModel.setAboutTextView((String) data.get("data"));
                        }
                    }
                    getView().updateView(aboutViewModel);
                }
            }

            @Override
            public void onError(Result result) {
                if(result.getEvent() == NotificationMessageEVENT.ABOUT){
                    Map<String,Object> data = (Map<String, Object>) result.getData();
                    if(getView() != null){
                        aboutViewModel.setProgressBarVisibility(false);
                        Log.i("error",String.valueOf((int)data.get("error")));
                        // 7: no connection
                        if((int)data.get("error") == 7){
                            // No error text is stored in this case, so updateView shows the
                            // existing text or nothing instead of an error message.
                            notificationManager.NotifyNetworkStatus(false);
                        }else {
                            aboutViewModel.setAboutError((String) data.get("data"));
                        }
                        getView().updateView(aboutViewModel);
                    }
                }
            }
        }).execute();
    }

    @Override
    public void onTaskStarted(Interactor interactor) {
        // hasNetwork is only set by NETWORK events in update(). Until such an event arrives, this
        // never turns on the progress flag.
        if(getView() != null && aboutViewModel.getAboutTextView().equals("") && aboutViewModel.isHasNetwork()){
            aboutViewModel.setProgressBarVisibility(true);
            getView().updateView(aboutViewModel);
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
    public void update(Observable observable, Object data) {
        // The data is cast to Result without checking. Events not listed in the switch are
        // ignored.
        Result result = (Result) data;
        switch (result.getEvent()){
            case NotificationMessageEVENT.NETWORK: {
                // network status changed
                boolean hasNetwork = (boolean) result.getData();
                Log.i("network", String.valueOf(hasNetwork));
                aboutViewModel.setHasNetwork(hasNetwork);
                // Example: if the device is offline at onTakeView, no request starts. A later
                // NETWORK true event fetches once, and further true events are skipped because
                // requestDone is set.
                if (hasNetwork && !requestDone) {
                    getAbout();
                }
                if(getView() != null) {
                    getView().checkNetwork(hasNetwork);
                }
                break;
            }
            case NotificationMessageEVENT.ABOUT_DB:
                // about text loaded from the database
                if(getView() != null) {
                    // update() may run off the main thread, so the model write and view update are
                    // posted to the UI thread, where the view may have been dropped meanwhile.
                    getView().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            aboutViewModel.setProgressBarVisibility(false);
                            // The about field was written by the database worker before the event
                            // was raised, so it is set by the time this runs.
                            aboutViewModel.setAboutTextView(about.getAboutText());
                            Log.i("about presenter",about.getAboutText());
                            if(getView() != null)
                                getView().updateView(aboutViewModel);
                        }
                    });
                }
                break;
            case NotificationMessageEVENT.CONVERSATION:
            case NotificationMessageEVENT.CANCEL_ORDER:
            case NotificationMessageEVENT.OFF_LINE:
            case NotificationMessageEVENT.PURCHASE_AMOUNT_RESPONSE:
            case NotificationMessageEVENT.NOTIFICATION:
            case NotificationMessageEVENT.SURGE_HOUR:
            case NotificationMessageEVENT.FIRECHECK:
                // notifications shown as a banner
                if(getView() != null) {
                    // The banner payload is expected to be a map with "title" and "data" keys.
                    Map<String, Object> notification = (Map<String, Object>) result.getData();
                    aboutViewModel.setNotificationTitle((String) notification.get("title"));
                    aboutViewModel.setNotificationData((String) notification.get("data"));
                    getView().NotifyNotification(aboutViewModel);
                }
                break;
        }
    }

    /**
     * Turns on the loading panel first, then always starts a request, whatever the network state
     * or requestDone.
     */
    public void swipeToGetData(){
        aboutViewModel.setProgressBarVisibility(true);
        if(getView() != null) {
            getView().updateView(aboutViewModel);
        }
        getAbout();
    }
}
