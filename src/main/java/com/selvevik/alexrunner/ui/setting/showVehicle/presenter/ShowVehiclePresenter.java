/*
 * Presenter for a vehicle settings screen that relays push notifications and network changes to
 * its activity. onCreate creates one view model and registers the presenter with the notification
 * manager. onTakeView adds the presenter as an observer, and dropView unregisters it. Each
 * matching notification arrives through update(), which copies the title and data into the shared
 * view model and hands it to the view. NETWORK events store the connectivity flag and update the
 * no-network display.
 */
package com.selvevik.alexrunner.ui.setting.showVehicle.presenter;

import android.os.Bundle;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.ui.setting.showVehicle.ShowVehicleActivity;
import com.selvevik.alexrunner.ui.setting.showVehicle.ShowVehicleViewModel;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import nucleus.presenter.Presenter;

public class ShowVehiclePresenter extends Presenter<ShowVehicleActivity> implements InteractorListener, Observer {

    /**
     * Created once and reused for every notification, so each event overwrites the title and data
     * left by the previous one.
     */
    private ShowVehicleViewModel viewModel;
    private AlexNotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Keeps an existing model if onCreate runs again on the same presenter instance.
        if (viewModel == null) {
            viewModel = new ShowVehicleViewModel();
        }

        //register this presenter for notification updates
        AlexNotificationManager.getInstance(getView()).register(this);
        // This is the instance that onTakeView observes and dropView unregisters from; it is
        // obtained with the application context rather than the view.
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
    }

    @Override
    protected void onTakeView(ShowVehicleActivity view) {
        super.onTakeView(view);

        // The guard skips observing if no manager instance was obtained in onCreate.
        if (notificationManager != null) {
            notificationManager.addObserver(this);
        }

        //check network connection
        view.checkNetwork(GlobalVariables.isNetworkAvailable());
    }

    @Override
    public void dropView() {
        super.dropView();
        // Unregisters through the stored field, so nothing is done if onCreate never set it.
        if (notificationManager != null)
            notificationManager.unregister(this);
    }

    /**
     * The InteractorListener callbacks have empty bodies here; the presenter reacts only to
     * notification updates.
     */
    @Override
    public void onTaskStarted(Interactor interactor) {

    }

    @Override
    public void onTaskProgress(Interactor interactor, int progress) {

    }

    @Override
    public void onTaskCanceled(Interactor interactor) {

    }

    @Override
    public void onTaskFinished(Interactor interactor, Result result) {

    }

    /**
     * The argument must be a Result, or the cast throws ClassCastException. Events with no
     * matching case fall through and change nothing.
     */
    @Override
    public void update(Observable o, Object arg) {
        Result result = (Result) arg;
        switch (result.getEvent()) {
            case NotificationMessageEVENT.CONVERSATION:
                // With no view attached the notification is dropped, and the view model is not
                // updated either.
                if (getView() != null) {
                    // The data must be a Map of strings. A missing "title" or "data" key passes
                    // null to the setter; for example, {"title":"Trip"} sets the title to "Trip"
                    // and the data to null.
                    Map<String, String> jsonData = (Map<String, String>) result.getData();
                    viewModel.setNotificationTitle(jsonData.get("title"));
                    viewModel.setNotificationData(jsonData.get("data"));
                    getView().NotifyNotification(viewModel);
                }
                break;
            case NotificationMessageEVENT.CANCEL_ORDER:
                if (getView() != null) {
                    Map<String, String> jsonData = (Map<String, String>) result.getData();
                    viewModel.setNotificationTitle(jsonData.get("title"));
                    viewModel.setNotificationData(jsonData.get("data"));
                    getView().NotifyNotification(viewModel);
                }
                break;

            case NotificationMessageEVENT.OFF_LINE:
                if (getView() != null) {
                    Map<String, String> jsonData = (Map<String, String>) result.getData();
                    viewModel.setNotificationTitle(jsonData.get("title"));
                    viewModel.setNotificationData(jsonData.get("data"));
                    getView().NotifyNotification(viewModel);
                }
                break;

            case NotificationMessageEVENT.PURCHASE_AMOUNT_RESPONSE:
                if (getView() != null) {
                    Map<String, String> jsonData = (Map<String, String>) result.getData();
                    viewModel.setNotificationTitle(jsonData.get("title"));
                    viewModel.setNotificationData(jsonData.get("data"));
                    getView().NotifyNotification(viewModel);
                }
                break;

            // NOTIFICATION and SURGE_HOUR share one branch. All of the notification cases run the
            // same steps.
            case NotificationMessageEVENT.NOTIFICATION:
            case NotificationMessageEVENT.SURGE_HOUR:
                if (getView() != null) {
                    Map<String, String> jsonData = (Map<String, String>) result.getData();
                    viewModel.setNotificationTitle(jsonData.get("title"));
                    viewModel.setNotificationData(jsonData.get("data"));
                    getView().NotifyNotification(viewModel);
                }
                break;

            case NotificationMessageEVENT.NETWORK:
                // The flag is stored in the view model even when no view is attached, but
                // checkNetwork is only called on an attached view.
                Boolean has_network = (Boolean) result.getData();
                viewModel.setHasNetwork(has_network);
                if (getView() != null) {
                    getView().checkNetwork(has_network);
                }
                break;
        }
    }

}
