/*
 * Drives the add-card screen. onButtonClicked parses the typed expiry and asks CardProcessor for a
 * token. A refused card stops there, with its message stored on the matching field. A valid token
 * goes to addPayment, which runs AddPaymentInteractor. onTaskStarted turns progress on and hides
 * the keyboard; the success and error callbacks then turn progress off and set a message or an
 * error. update() relays network changes and several kinds of push events. All view-facing state
 * sits in one view model, pushed whole through updateView.
 */
package com.selvevik.alexrunner.ui.payment.addPayment.presenter;

import android.os.Bundle;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.payment.addPayment.AddPaymentInteractor;
import com.selvevik.alexrunner.ui.payment.addPayment.AddPaymentActivity;
import com.selvevik.alexrunner.ui.payment.addPayment.AddPaymentViewModel;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import cardprocessor.CardProcessor;
import nucleus.presenter.Presenter;

/**
 * Presenter for the add-card screen: the card processor checks the typed card and turns it into a
 * token, which is sent to the server to save the card; network and push events are relayed to the
 * view.
 */
public class AddPaymentPresenter extends Presenter<AddPaymentActivity> implements InteractorListener, Observer {

    /**
     * Held by the presenter, so errors and messages set while no view is attached are replayed by
     * onTakeView's updateView.
     */
    private AddPaymentViewModel addPaymentViewModel;
    private AlexNotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (addPaymentViewModel == null)
            addPaymentViewModel = new AddPaymentViewModel();
        AlexNotificationManager.getInstance(getView()).register(this);
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
    }

    @Override
    protected void onTakeView(AddPaymentActivity view) {
        super.onTakeView(view);
        if (notificationManager != null)
            notificationManager.addObserver(this);
        // A request that ended while no view was attached must not leave the dialog up.
        addPaymentViewModel.setProgressBarVisibility(false);
        // Read straight from the system, since network events sent while detached were not
        // received after dropView.
        view.checkNetwork(GlobalVariables.isNetworkAvailable());
        view.updateView(addPaymentViewModel);
    }

    @Override
    public void dropView() {
        super.dropView();
        if (notificationManager != null)
            notificationManager.unregister(this);
    }

    /**
     * The fields come as typed: the number with spaces, the date as "MM/YY". A card the processor
     * refuses gets its message on the field concerned and nothing is sent.
     */
    public void onButtonClicked(String cardNumber, String expDate, String cvv) {
        int month = 0, year = 0;
        // Traces: "12/25" splits to ["12","25"], giving month 12 and year 25. "12/" splits to
        // ["12"], so month becomes 12, date[1] throws, and year stays 0.
        String[] date = expDate.split("/");
        try {
            month = Integer.parseInt(date[0].trim());
            year = Integer.parseInt(date[1].trim());
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // left at 0, which the processor refuses as an invalid expiry
        }
        String token;
        try {
            // Spaces are stripped from the number, so "4242 4242 4242 4242" becomes
            // "4242424242424242". The cvv is trimmed, and the year is passed as typed.
            token = CardProcessor.createToken(cardNumber.replace(" ", ""), month, year, cvv.trim());
        } catch (CardProcessor.CardException e) {
            Log.i("card refused", e.getMessage());
            // NUMBER and EXPIRY go to their own fields; any other field value, null included,
            // lands on the cvv error.
            if (e.getField() == CardProcessor.Field.NUMBER)
                addPaymentViewModel.setAddPayment_cardNumberError(e.getMessage());
            else if (e.getField() == CardProcessor.Field.EXPIRY)
                addPaymentViewModel.setAddPayment_expDateError(e.getMessage());
            else
                addPaymentViewModel.setAddPayment_cvvError(e.getMessage());
            // The error stays in the view model even without a view, so the next attach shows it.
            if (getView() != null)
                getView().updateView(addPaymentViewModel);
            return;
        }
        // Reached only when the processor returned a token.
        addPayment(token);
    }

    private void addPayment(String token) {
        // The presenter is passed as the InteractorListener, which is how onTaskStarted shows
        // progress; results come back through the callback, and execute() starts the request.
        new AddPaymentInteractor(this, getView(), token, new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                // Results for any other event are ignored.
                if (result.getEvent() == NotificationMessageEVENT.CREATE_CREDITCARD) {
                    // Returns before touching the view model, so a result that ends while detached
                    // leaves progress on and no message; onTakeView clears the progress flag.
                    if (getView() == null)
                        return;
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    addPaymentViewModel.setProgressBarVisibility(false);
                    // The server's text is read from the "data" key.
                    addPaymentViewModel.setMessage((String) data.get("data"));
                    getView().updateView(addPaymentViewModel);
                }
            }

            @Override
            public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.CREATE_CREDITCARD) {
                    if (getView() == null)
                        return;
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    addPaymentViewModel.setProgressBarVisibility(false);
                    Log.i("error", String.valueOf(data.get("error")));
                    // error code 7 means the request failed at network level
                    if ((Integer) data.get("error") == 7)
                        notificationManager.NotifyNetworkStatus(false);
                    else
                        addPaymentViewModel.setError((String) data.get("data"));
                    getView().updateView(addPaymentViewModel);
                }
            }
        }).execute();
    }

    @Override
    public void onTaskStarted(Interactor interactor) {
        if (getView() != null) {
            // Only while a view is attached, since hiding the keyboard needs the activity.
            addPaymentViewModel.setProgressBarVisibility(true);
            getView().hideKeyboard();
            getView().updateView(addPaymentViewModel);
        }
    }

    /**
     * The outcome is handled by the callbacks given in addPayment, so this hook and the two below
     * do nothing.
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
        // Every notification from the observable is taken to be a Result.
        Result result = (Result) data;
        switch (result.getEvent()) {
            case NotificationMessageEVENT.NETWORK:
                boolean connected = (boolean) result.getData();
                addPaymentViewModel.setHasNetwork(connected);
                if (getView() != null)
                    getView().checkNetwork(connected);
                break;
            // These six events share the popup path, so each payload must be a map with String
            // "title" and "data".
            case NotificationMessageEVENT.CONVERSATION:
            case NotificationMessageEVENT.CANCEL_ORDER:
            case NotificationMessageEVENT.OFF_LINE:
            case NotificationMessageEVENT.PURCHASE_AMOUNT_RESPONSE:
            case NotificationMessageEVENT.NOTIFICATION:
            case NotificationMessageEVENT.SURGE_HOUR:
                if (getView() != null) {
                    Map<String, String> map = (Map<String, String>) result.getData();
                    addPaymentViewModel.setNotificationTitle(map.get("title"));
                    addPaymentViewModel.setNotificationData(map.get("data"));
                    getView().NotifyNotification(addPaymentViewModel);
                }
                break;
            // Any other event is ignored.
            default:
                break;
        }
    }
}
