/*
 * Creates its MapActivityViewModel once, fetches the shared notification manager, and takes part
 * in the observer pattern from java.util. When a view is attached, it subscribes to the manager
 * and reads the current network state directly. When the view is dropped, it unsubscribes, so
 * events are only handled between onTakeView and dropView. In update, only NETWORK results change
 * the model, and everything else is ignored.
 */
package com.selvevik.alexrunner.ui.map.mapPage.presenter;

import android.os.Bundle;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.ui.map.mapPage.MapActivity;
import com.selvevik.alexrunner.ui.map.mapPage.MapActivityViewModel;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.Observable;
import java.util.Observer;

import nucleus.presenter.Presenter;

/**
 * Presenter of the map activity. The map itself is run by MapFragmentPresenter; this one only
 * keeps the network flag of MapActivityViewModel up to date while a view is attached.
 */
public class MapActivityPresenter extends Presenter<MapActivity> implements Observer {

    private MapActivityViewModel mapActivityViewModel;
    private AlexNotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The existing model is kept if onCreate runs again on this presenter.
        if (mapActivityViewModel == null) {
            mapActivityViewModel = new MapActivityViewModel();
        }
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
    }

    @Override
    protected void onTakeView(MapActivity mapActivity) {
        super.onTakeView(mapActivity);
        // Guarded because registration is skipped when no manager was obtained.
        if (notificationManager != null) {
            notificationManager.addObserver(this);
        }
        // Read again on every attach, because network events that arrived while no view was
        // attached were not received.
        mapActivityViewModel.setHasNetwork(GlobalVariables.isNetworkAvailable());
    }

    @Override
    public void dropView() {
        super.dropView();
        if (notificationManager != null) {
            // Pairs with addObserver in onTakeView, so a detached presenter no longer gets events.
            notificationManager.unregister(this);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof Result) {
            Result result = (Result) arg;
            // NETWORK carries the network status as a Boolean.
            if (result.getEvent() == NotificationMessageEVENT.NETWORK) {
                // The cast unboxes a Boolean. Data of any other type throws a ClassCastException,
                // and null data throws a NullPointerException.
                mapActivityViewModel.setHasNetwork((boolean) result.getData());
            }
        }
    }
}
