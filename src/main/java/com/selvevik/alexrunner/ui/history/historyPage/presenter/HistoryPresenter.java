package com.selvevik.alexrunner.ui.history.historyPage.presenter;

import android.os.Bundle;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.history.HistoryInteractor;
import com.selvevik.alexrunner.dataModel.History;
import com.selvevik.alexrunner.ui.history.historyPage.HistoryActivity;
import com.selvevik.alexrunner.ui.history.historyPage.HistoryViewModel;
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

/**
 * Presenter for the order history. Page 1 is loaded when a new activity attaches, the activity asks
 * for the next pages itself, and a pull to refresh loads page 1 again and passes on only the orders
 * not shown yet (the activity only appends).
 */
public class HistoryPresenter extends Presenter<HistoryActivity> implements InteractorListener, Observer {

    private HistoryViewModel historyViewModel;
    private AlexNotificationManager notificationManager;
    // Every order pushed to the current activity, to tell new ones apart on refresh.
    private ArrayList<History> histories;
    // The activity page 1 was requested for; a recreated activity starts with an empty list.
    private HistoryActivity requestedFor;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Fields are only set up when still empty, so the collected orders and model outlive a
        // presenter onCreate that finds them set.
        if (historyViewModel == null) {
            histories = new ArrayList<>();
            historyViewModel = new HistoryViewModel();
        }
        AlexNotificationManager.getInstance(getView()).register(this);
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
    }

    @Override
    protected void onTakeView(HistoryActivity view) {
        super.onTakeView(view);
        // Observable ignores a repeated addObserver, so attaching a view again does not double
        // notifications.
        if (notificationManager != null)
            notificationManager.addObserver(this);
        boolean connected = GlobalVariables.isNetworkAvailable();
        view.checkNetwork(connected);
        // Only once per activity: the list only appends, so a second page 1 would double it.
        if (connected && view != requestedFor)
            loadFirstPage();
    }

    @Override
    public void dropView() {
        super.dropView();
        if (notificationManager != null)
            notificationManager.unregister(this);
    }

    private void loadFirstPage() {
        requestedFor = getView();
        // Cleared first so later refreshes compare only with orders sent to this activity.
        histories.clear();
        requestHistory("1", false);
    }

    /** Next page, asked for by the activity's pagination ("2", "3", ...). */
    public void getHistory(String page) {
        requestHistory(page, false);
    }

    /** Pull to refresh: page 1 again, of which only orders not shown yet are passed on. */
    public void swipeToGetData() {
        // A new or recreated activity has shown nothing yet, so it gets a full first page instead
        // of only the new orders.
        if (getView() != requestedFor)
            loadFirstPage();
        else
            requestHistory("1", true);
    }

    private void requestHistory(String page, final boolean refresh) {
        // Results can arrive after the activity is gone; both callbacks check getView() first and
        // drop the result then.
        new HistoryInteractor(this, getView(), page, new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.HISTORY) {
                    if (getView() == null)
                        return;
                    // Expected shape: "data" holds a list of History and "pages" an Integer with
                    // the page total.
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    ArrayList<History> list = (ArrayList<History>) data.get("data");
                    // Set before the view gets the data: paging stops when page reaches it.
                    HistoryActivity.pageCount = (Integer) data.get("pages");
                    if (refresh) {
                        // addHistory compares with the view model's data, so it holds all shown
                        // orders for the check.
                        historyViewModel.setHistoryListFromDataModel(histories);
                        ArrayList<History> fresh = new ArrayList<>();
                        for (History history : list) {
                            if (historyViewModel.addHistory(history))
                                fresh.add(history);
                        }
                        list = fresh;
                    }
                    Log.i("history", "page items " + list.size());
                    // histories keeps every order sent so far, while the view model carries only
                    // this batch for the activity to append.
                    histories.addAll(list);
                    historyViewModel.setNotifyDataChanged(refresh);
                    historyViewModel.setHistoryListFromDataModel(list);
                    // True once any order has been shown, so an empty refresh or an empty later
                    // page does not mark the screen as having no data.
                    historyViewModel.setHasData(!histories.isEmpty());
                    // The activity never clears an error, so a success clears it here.
                    historyViewModel.setError("");
                    getView().updateView(historyViewModel);
                }
            }

            @Override
            public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.HISTORY) {
                    if (getView() == null)
                        return;
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    Log.i("error", String.valueOf(data.get("error")));
                    // error code 7 means the request failed at network level
                    if ((Integer) data.get("error") == 7) {
                        // Network failures are reported as a status change, not as an error
                        // message on this screen.
                        notificationManager.NotifyNetworkStatus(false);
                    } else {
                        // Any other code shows the message under "data"; the list already shown is
                        // left as it is.
                        historyViewModel.setNotifyDataChanged(false);
                        historyViewModel.setError((String) data.get("data"));
                        getView().updateView(historyViewModel);
                    }
                }
            }
        }).execute();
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
        // Only Result objects are expected from the notification manager; anything else fails the
        // cast.
        Result result = (Result) data;
        switch (result.getEvent()) {
            case NotificationMessageEVENT.NETWORK:
                boolean connected = (boolean) result.getData();
                historyViewModel.setHasNetwork(connected);
                if (getView() != null) {
                    getView().checkNetwork(connected);
                    // A screen opened offline gets its first page once the network is back.
                    if (connected && getView() != requestedFor)
                        loadFirstPage();
                }
                break;
            case NotificationMessageEVENT.CONVERSATION:
            case NotificationMessageEVENT.CANCEL_ORDER:
            case NotificationMessageEVENT.OFF_LINE:
            case NotificationMessageEVENT.PURCHASE_AMOUNT_RESPONSE:
            case NotificationMessageEVENT.NOTIFICATION:
            case NotificationMessageEVENT.SURGE_HOUR:
                if (getView() != null) {
                    // These events carry a map with "title" and "data". With no view attached they
                    // are dropped, not queued.
                    Map<String, String> map = (Map<String, String>) result.getData();
                    historyViewModel.setNotificationTitle(map.get("title"));
                    historyViewModel.setNotificationData(map.get("data"));
                    getView().NotifyNotification(historyViewModel);
                }
                break;
            default:
                break;
        }
    }
}
