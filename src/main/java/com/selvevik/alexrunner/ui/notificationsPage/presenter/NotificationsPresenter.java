/*
 * Drives the notifications screen. It fetches the notification list through
 * NotificationsInteractor, keeps the result in one NotificationViewModel, and pushes that model to
 * the attached NotificationActivity through updateView, checkNetwork and NotifyNotification. It
 * also observes AlexNotificationManager, so network changes and pushed notifications reach the
 * screen while a view is attached. The model and list are created in onCreate and reused each time
 * a view is taken. A fetch starts on each onTakeView while the network is available, and again on
 * swipeToGetData. Callbacks check getView for null, because results can arrive after the view is
 * dropped.
 */
package com.selvevik.alexrunner.ui.notificationsPage.presenter;

import android.os.Bundle;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.notifications.NotificationsInteractor;
import com.selvevik.alexrunner.dataModel.Notification;
import com.selvevik.alexrunner.dataModel.NotificationStrings;
import com.selvevik.alexrunner.ui.notificationsPage.NotificationActivity;
import com.selvevik.alexrunner.ui.notificationsPage.NotificationViewModel;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import nucleus.presenter.Presenter;

public class NotificationsPresenter extends Presenter<NotificationActivity> implements InteractorListener, Observer {
    /**
     * Kept for the presenter's whole life, so the screen state survives the view being dropped and
     * taken again; every update to the view passes this same instance.
     */
    private NotificationViewModel notificationViewModel;
    /**
     * Holds the last fetched list; onSuccess uses its emptiness to tell a first load from a
     * refresh.
     */
    private ArrayList<Notification> notifications;
    private boolean requestDone = false;
    private AlexNotificationManager notificationManager;


    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The null guard keeps an existing model and list instead of replacing them with empty
        // ones.
        if (notificationViewModel == null) {
            notifications = new ArrayList<>();
            notificationViewModel = new NotificationViewModel();
        }
        AlexNotificationManager.getInstance(getView()).register(this);
        // Kept in a field so onTakeView can add this as an observer, dropView can unregister it
        // and onError can report a lost connection.
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());

    }

    @Override
    protected void onTakeView(NotificationActivity notificationActivity) {
        super.onTakeView(notificationActivity);
        if (notificationManager != null) {
            notificationManager.addObserver(this);
        }
        // With the network up, a fetch starts and the progress bar stays shown until onSuccess or
        // onError hides it. Offline, no request is made and only the no-network state is shown.
        if (GlobalVariables.isNetworkAvailable()) {
            Log.i("network", "true");
            getNotifications();
            notificationViewModel.setProgressBarVisibility(true);
            notificationActivity.checkNetwork(true);
            notificationActivity.updateView(notificationViewModel);

        } else {
            Log.i("network", "false");
            notificationViewModel.setProgressBarVisibility(false);
            notificationActivity.checkNetwork(false);
            notificationActivity.updateView(notificationViewModel);

        }
    }

    @Override
    public void dropView() {
        super.dropView();
        if (notificationManager != null) {
            // Runs on every drop, while onTakeView adds the observer again on the next attach.
            notificationManager.unregister(this);
        }
    }

    private void getNotifications() {
        requestDone = true;
        NotificationsInteractor notificationsInteractor = new NotificationsInteractor(this, getView(), new ALexVolleyCallbackResponse() {

            @Override
            public void onSuccess(Result result) {
                // Results for any other event are ignored.
                if (result.getEvent() == NotificationMessageEVENT.NOTIFICATIONS) {
                    // With no view attached the result is dropped, and neither the list nor the
                    // model changes.
                    if (getView() != null) {
                        notificationViewModel.setProgressBarVisibility(false);
                        // A success clears an error left from an earlier failed load.
                        notificationViewModel.setError("");
                        // First load: the list is filled and handed over with the change flag
                        // false. Example: an empty list that receives three items sets hasData
                        // true and passes all three to the model.
                        if (notifications.size() == 0) {
                            Map<String, Object> data = (Map<String, Object>) result.getData();
                            notifications.addAll((ArrayList<Notification>) data.get("data"));
                            if (notifications.size() == 0) {
                                notificationViewModel.setHasData(false);
                            } else {
                                notificationViewModel.setNotifyDataChanged(false);
                                notificationViewModel.setHasData(true);
                                notificationViewModel.setNotificationsListFromDataModel(notifications);
                            }
                        } else {


                            // Refresh: the list is replaced by the fetched one. If it matches the
                            // model's data in content and size, the model keeps its list, but
                            // updateView still runs with the progress bar hidden.
                            Map<String, Object> data = (Map<String, Object>) result.getData();
                            notifications.clear();
                            notifications.addAll((ArrayList<Notification>) data.get("data"));


                            if (notifications.size() == 0) {
                                notificationViewModel.setHasData(false);

                            } else if (notificationViewModel.isNotEqual(notifications)
                                    || notifications.size() != notificationViewModel.getData().size()) {
                                // New entries, or some removed on the server.
                                notificationViewModel.setNotifyDataChanged(true);
                                notificationViewModel.setHasData(true);
                                notificationViewModel.setNotificationsListFromDataModel(notifications);
                            }
                        }
                        // Reached by every branch above, so the hidden progress bar and cleared
                        // error always reach the view.
                        getView().updateView(notificationViewModel);
                    }

                }
            }

            @Override
            public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.NOTIFICATIONS) {
                    // The error map carries a numeric code under "error" and the message text
                    // under "data".
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    if (getView() != null) {
                        notificationViewModel.setProgressBarVisibility(false);
                        Log.i("error", String.valueOf((int) data.get("error")));
                        // error code 7 is reported as a lost network connection
                        if ((int) data.get("error") == 7) {
                            // For this code no error text is set on the model; only the network
                            // status goes to the notification manager.
                            notificationManager.NotifyNetworkStatus(false);
                        } else {
                            notificationViewModel.setError((String) data.get("data"));
                        }
                        getView().updateView(notificationViewModel);
                    }

                }
            }
        });
        notificationsInteractor.execute();
    }

    @Override
    public void onTaskStarted(Interactor interactor) {
        if (getView() != null) {
            notificationViewModel.setProgressBarVisibility(true);
            getView().updateView(notificationViewModel);
        }
    }

    /**
     * The progress, finish and cancel callbacks do nothing; results arrive through the callback
     * passed in getNotifications.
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

    @Override
    public void update(Observable observable, Object o) {

        Result result = (Result) o;
        switch (result.getEvent()) {

            // network status changed
            case NotificationMessageEVENT.NETWORK:
                boolean networkStatus = (boolean) result.getData();
                // The flag stored here is the received status value, where true means connected,
                // as it is passed straight to checkNetwork.
                notificationViewModel.setHasNetwork(networkStatus);
                if (getView() != null) {
                    getView().checkNetwork(networkStatus);

                }
                break;

            // incoming notifications shown as a banner
            case NotificationMessageEVENT.CONVERSATION:
            case NotificationMessageEVENT.CANCEL_ORDER:
            case NotificationMessageEVENT.OFF_LINE:
            case NotificationMessageEVENT.PURCHASE_AMOUNT_RESPONSE:
            case NotificationMessageEVENT.SURGE_HOUR:
                // Banner events need a view; without one they are dropped and the model is not
                // touched.
                if (getView() != null) {
                    Map<String, String> notificationData = (Map<String, String>) result.getData();
                    notificationViewModel.setNotificationTitle(notificationData.get("title"));
                    notificationViewModel.setNotificationData(notificationData.get("data"));
                    getView().NotifyNotification(notificationViewModel);
                }


                break;
            // incoming notification that is also added to the list
            case NotificationMessageEVENT.NOTIFICATION:
                // Unlike the banner events, this updates the model even with no view attached, so
                // the added entry appears on a later updateView. The entry goes into the model
                // only, not into the notifications list that onSuccess compares against.
                Map<String, String> mapNotificationData = (Map<String, String>) result.getData();
                notificationViewModel.setNotificationTitle(mapNotificationData.get("title"));
                notificationViewModel.setNotificationData(mapNotificationData.get("data"));
                notificationViewModel.setNotifyDataChanged(true);
                notificationViewModel.setHasData(true);
                notificationViewModel.addNotification(new NotificationStrings(mapNotificationData.get("notification-title"), mapNotificationData.get("notification-message")));
                if (getView() != null) {

                    // Observer callbacks may arrive off the main thread, so the list refresh is
                    // posted to the UI thread. getView is read again inside, as it may be null by
                    // then.
                    getView().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null)
                                getView().updateView(notificationViewModel);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Pull-to-refresh shows progress first, then fetches. The fetch runs even without a view, and
     * its result is then dropped in the callback.
     */
    public void swipeToGetData() {
        notificationViewModel.setProgressBarVisibility(true);
        if (getView() != null) {
            getView().updateView(notificationViewModel);
        }
        getNotifications();

    }
}
