/*
 * Loads one week's financial figures for FinancialActivity and keeps them in a FinancialViewModel,
 * which each step updates and then hands back to the view. When a view attaches, onTakeView sets
 * the week and year from today's calendar. If the network is up, it starts a FinancialInteractor
 * request, whose success or error callback clears the progress flag and stores either the data or
 * an error text. The presenter also observes the shared notification manager. A NETWORK event
 * re-requests the current week once connectivity returns, and several message events are passed on
 * to the view as a notification. getPrevious and getNext step the shared week/year pair and
 * request again.
 */
package com.selvevik.alexrunner.ui.financial.presenter;

import android.os.Bundle;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.financial.FinancialInteractor;
import com.selvevik.alexrunner.dataModel.Financial;
import com.selvevik.alexrunner.ui.financial.FinancialActivity;
import com.selvevik.alexrunner.ui.financial.FinancialViewModel;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.Calendar;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import nucleus.presenter.Presenter;

public class FinancialPresenter extends Presenter<FinancialActivity> implements InteractorListener, Observer{

    /**
     * Held by the presenter, not the activity, so a view attached later is redrawn from the same
     * state.
     */
    private FinancialViewModel financialViewModel;
    private Financial financials;
    private AlexNotificationManager notificationManager;

    /**
     * The week and year currently shown, shared by the fetch, the network-recovery path and week
     * stepping. A starting week 53 from Calendar steps forward to week 1 of the next year, or back
     * to week 52.
     */
    public int numberOfWeek, year;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Only the first creation builds the model; financials starts as an empty Financial until
        // a FINANCIAL result replaces it.
        if (financialViewModel==null ) {
            financials = new Financial();
            financialViewModel = new FinancialViewModel();
        }

        AlexNotificationManager.getInstance(AlexApp.getAppContext()).register(this);

        // Kept for adding and removing the observer and for reporting network loss from the error
        // callback.
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
    }

    @Override
    protected void onTakeView(FinancialActivity financialActivity) {
        super.onTakeView(financialActivity);

        if (notificationManager != null) {
            notificationManager.addObserver(this);
        }

        // Reset to today on every attach, so a week picked with getPrevious/getNext is replaced
        // when a view is taken again.
        Calendar cal = Calendar.getInstance();
        numberOfWeek = cal.get(Calendar.WEEK_OF_YEAR);
        year = cal.get(Calendar.YEAR);

        if (GlobalVariables.isNetworkAvailable()){
            Log.i("network", "true");

            // The request starts before the view is drawn; the progress flag set next is what the
            // first updateView call shows.
            getFinancial(numberOfWeek, year);
            financialViewModel.setProgressBarVisibility(true);

            financialActivity.checkNetwork(true);
            financialActivity.updateView(financialViewModel);

        }else{

            // Offline: no request is made here; update fetches the week once a NETWORK event
            // reports true.
            Log.i("network", "false");

            financialViewModel.setProgressBarVisibility(false);
            financialActivity.checkNetwork(false);
            financialActivity.updateView(financialViewModel);
        }
    }

    @Override
    public void dropView() {
        super.dropView();

        if (notificationManager != null) {
            notificationManager.unregister(this);
        }
    }

    /**
     * Each call builds a new interactor with this presenter as its listener, so onTaskStarted sees
     * the request begin. The anonymous callback receives the outcome, reading result data as a
     * Map.
     */
    private void getFinancial(int numberOfWeek, int year) {

        new FinancialInteractor(this, getView(), numberOfWeek, year, new ALexVolleyCallbackResponse() {

            @Override
            public void onSuccess(Result result) {

                // Only event FINANCIAL carries the financial result; any other success event is
                // ignored and the progress state stays as it was.
                if (result.getEvent() == NotificationMessageEVENT.FINANCIAL) {

                    if (getView() != null) {

                        financialViewModel.setProgressBarVisibility(false);
                        Map data = (Map) result.getData();

                        // The Financial object sits under key "data" of the result map.
                        financials = (Financial) data.get("data");
                        financialViewModel.setData(financials);
                        // An earlier error would otherwise hide this week's figures for good.
                        financialViewModel.setError("");
                        getView().updateView(financialViewModel);
                    }
                }
            }

            @Override
            public void onError(Result result) {

                // Errors of other events than FINANCIAL are ignored, leaving the progress bar as it was.
                if (result.getEvent() == NotificationMessageEVENT.FINANCIAL) {

                    Map data = (Map) result.getData();


                    if (getView() != null) {

                        financialViewModel.setProgressBarVisibility(false);
                        // The error code is read as an Integer under key "error"; the cast and
                        // unboxing assume that key is present.
                        Log.i("error", String.valueOf(((Integer) data.get("error")).intValue()));

                        // error code 7 signals a lost network connection
                        if ((Integer) data.get("error") == 7) {

                            // Network loss shows no error text; it goes to the notification
                            // manager instead, while the progress flag has already been cleared
                            // above.
                            notificationManager.NotifyNetworkStatus(false);


                        } else {

                            // For other codes, the message text is under key "data".
                            financialViewModel.setError((String) data.get("data"));
                        }

                        getView().updateView(financialViewModel);
                    }
                }
            }
        }).execute();
    }

    @Override
    public void onTaskStarted(Interactor interactor) {

        // Redraws only while a view is attached; the flag is still set on the model only in that
        // case.
        if (getView() != null) {
            financialViewModel.setProgressBarVisibility(true);
            getView().updateView(financialViewModel);
        }
    }


    /**
     * The remaining listener hooks are empty; results arrive through the callback passed to
     * FinancialInteractor.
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
    public void update(Observable observable, Object data) {

        // Every notification is assumed to carry a Result; the cast fails for any other object.
        Result result = (Result) data;

        switch (result.getEvent()) {

            case NotificationMessageEVENT.NETWORK:

                // For NETWORK, the data is a Boolean; it is unboxed, so null would throw.
                boolean isNetwork = (boolean) result.getData();
                financialViewModel.setHasNetwork(isNetwork);

                if (getView() != null) {

                    // Reconnection re-fetches the same week and year already on screen; the banner
                    // is updated for both states.
                    if (isNetwork) {
                        getFinancial(numberOfWeek, year);
                    }


                    getView().checkNetwork(isNetwork);
                }

                break;


            // These events share one payload shape, a map with "title" and "data" strings.
            case NotificationMessageEVENT.CONVERSATION:
            case NotificationMessageEVENT.CANCEL_ORDER:
            case NotificationMessageEVENT.OFF_LINE:
            case NotificationMessageEVENT.PURCHASE_AMOUNT_RESPONSE:
            case NotificationMessageEVENT.NOTIFICATION:
            case NotificationMessageEVENT.SURGE_HOUR: {

                if (getView() != null) {


                    Map dataMap = (Map) result.getData();
                    financialViewModel.setNotificationTitle((String) dataMap.get("title"));
                    financialViewModel.setNotificationData((String) dataMap.get("data"));

                    getView().NotifyNotification(financialViewModel);
                }

                break;
            }

            default:
                break;
        }
    }


    /**
     * Steps back one week, wrapping from week 1 of year Y to week 52 of Y-1, e.g. week 10 becomes
     * 9.
     */
    public void getPrevious(){

        if(numberOfWeek>1){
            numberOfWeek = numberOfWeek-1;
        }else{
            numberOfWeek = 52;
            year = year -1;
        }

        getFinancial(numberOfWeek,year);
    }

    /**
     * Steps forward one week; week 52 (or higher) of year Y becomes week 1 of Y+1.
     */
    public void getNext(){

        if(numberOfWeek < 52){
            numberOfWeek = numberOfWeek + 1;
        }else{
            numberOfWeek = 1;
            year = year +1;
        }

        getFinancial(numberOfWeek,year);
    }

}
