/*
 * Keeps the state of a history detail screen in a HistoryDetailsViewModel and passes network and
 * trip notifications from AlexNotificationManager to the attached HistoryDetailsActivity. onCreate
 * creates the view model and registers the presenter with the manager. onTakeView adds the
 * presenter as an Observer and pushes the current network state to the new view, and dropView
 * unregisters it. update routes each Result by its event. A network change is stored in the view
 * model and shown on any attached view; the trip events copy a title and a data string into the
 * view model and ask the view to display them.
 */
package com.selvevik.alexrunner.ui.history.historyDetails.presenter;

import android.os.Bundle;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.ui.history.historyDetails.HistoryDetailsActivity;
import com.selvevik.alexrunner.ui.history.historyDetails.HistoryDetailsViewModel;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import nucleus.presenter.Presenter;

public class HistoryDetailsPresenter extends Presenter<HistoryDetailsActivity> implements InteractorListener,Observer{

    private HistoryDetailsViewModel viewModel;
    private AlexNotificationManager notificationManager;
    @Override
    protected void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);
        // The view model is created only when none exists yet, so state already held by this
        // presenter is kept.
        if (viewModel==null)
        {
            viewModel=new HistoryDetailsViewModel();
        }
        // Registration happens before notificationManager is assigned, so the null check in
        // dropView refers to the instance fetched just below.
        AlexNotificationManager.getInstance(getView()).register(this);
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
    }

    @Override
    protected void onTakeView(HistoryDetailsActivity view)
    {
        super.onTakeView(view);
        // The observer is added only when onCreate obtained a manager instance.
        if(notificationManager!=null)
            notificationManager.addObserver(this);
        // The new view gets the current network state at attach time, so it is correct before any
        // NETWORK event arrives.
        view.checkNetwork(GlobalVariables.isNetworkAvailable());
        
    }

    public void dropView()
    {
        super.dropView();
        if(notificationManager!=null)
            notificationManager.unregister(this);
    }

    @Override
    public void onTaskStarted(Interactor interactor) {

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
        // data must be a Result; any other object throws ClassCastException here.
        Result result= (Result) data;
        switch (result.getEvent()){
            // network state change
            case NotificationMessageEVENT.NETWORK:
                // For NETWORK the payload must be a Boolean; it is unboxed, so a null payload
                // would throw.
                boolean connected=(boolean)result.getData();
                Log.i("network",String.valueOf(connected));
                //there only have connect or disconnection event
                viewModel.setHasNetwork(connected);
                // The view model is updated even with no view attached, but the screen is told
                // only when one is present.
                if(getView()!=null)
                    getView().checkNetwork(connected);
                break;
            // trip notifications
            case NotificationMessageEVENT.CONVERSATION:
            case NotificationMessageEVENT.CANCEL_ORDER:
            case NotificationMessageEVENT.OFF_LINE:
            case NotificationMessageEVENT.PURCHASE_AMOUNT_RESPONSE:
            case NotificationMessageEVENT.NOTIFICATION:
            case NotificationMessageEVENT.SURGE_HOUR:
                // These events are dropped, not stored, while no view is attached.
                if (getView()!=null)
                {
                    // The payload must be a Map with "title" and "data" keys; a missing key stores
                    // null in the view model.
                    Map<String,String> map=(Map<String,String>)result.getData();
                    viewModel.setNotificationTitle(map.get("title"));
                    viewModel.setNotificationData(map.get("data"));
                    getView().NotifyNotification(viewModel);
                }
                break;
        }
    }
}
