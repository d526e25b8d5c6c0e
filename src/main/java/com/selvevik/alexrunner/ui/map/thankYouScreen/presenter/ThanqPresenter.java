/*
 * Keeps the thank-you screen's network banner and notification popup in step with events from the
 * app-wide notification manager. The presenter subscribes as an Observer when a view attaches and
 * unsubscribes when it drops. update() sorts each Result by its event. Popup events fill the view
 * model and are shown only while a view exists. Network events always update the view model and
 * reach the view if one is attached. The view model lives in the presenter, so it outlasts each
 * attach and drop.
 */
package com.selvevik.alexrunner.ui.map.thankYouScreen.presenter;

import android.os.Bundle;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.ui.map.thankYouScreen.ThankYouActivity;
import com.selvevik.alexrunner.ui.map.thankYouScreen.ThanqViewModel;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import nucleus.presenter.Presenter;

/**
 * Presenter for the thank-you screen. It only listens to AlexNotificationManager for network
 * changes and notification banners while a view is attached.
 */
public class ThanqPresenter extends Presenter<ThankYouActivity> implements Observer {

    /**
     * Shared state between update() and the view: each handler writes into it first, then passes
     * it, or one of its values, to the activity.
     */
    private ThanqViewModel thanqViewModel;
    private AlexNotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (thanqViewModel == null) {
            thanqViewModel = new ThanqViewModel();
        }
        // Taken with the application context, not with the activity that owns this presenter.
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
    }

    @Override
    protected void onTakeView(ThankYouActivity thankYouActivity) {
        super.onTakeView(thankYouActivity);
        // Paired with unregister in dropView, so events only arrive while a view is attached.
        if (notificationManager != null) {
            notificationManager.addObserver(this);
        }
        // Read fresh on every attach, because NETWORK events sent while no view was attached were
        // not received after dropView removed this observer.
        thanqViewModel.setHasNetwork(GlobalVariables.isNetworkAvailable());
        thankYouActivity.checkNetwork(thanqViewModel.isHasNetwork());
    }

    @Override
    public void dropView() {
        super.dropView();
        if (notificationManager != null) {
            notificationManager.unregister(this);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Payloads that are not a Result are ignored.
        if (arg instanceof Result) {
            Result result = (Result) arg;
            switch (result.getEvent()) {
                // notification received: a map with "title" and "data"
                case NotificationMessageEVENT.NOTIFICATION:
                // SURGE_HOUR shares the popup path, so its payload must be the same map of String
                // values under "title" and "data".
                case NotificationMessageEVENT.SURGE_HOUR:
                    // With no view attached, the notification is dropped rather than kept for the
                    // next attach.
                    if (getView() != null) {
                        Map<String, Object> data = (Map<String, Object>) result.getData();
                        thanqViewModel.setNotificationTitle((String) data.get("title"));
                        thanqViewModel.setNotificationData((String) data.get("data"));
                        getView().NotifyNotification(thanqViewModel);
                    }
                    break;
                // network state changed
                case NotificationMessageEVENT.NETWORK:
                    // The payload must be a non-null Boolean, since the cast unboxes it.
                    boolean hasNetwork = (boolean) result.getData();
                    // Stored before the view check, so the model keeps the latest state even when
                    // the view is gone.
                    thanqViewModel.setHasNetwork(hasNetwork);
                    if (getView() != null) {
                        getView().checkNetwork(hasNetwork);
                    }
                    break;
            }
        }
    }
}
