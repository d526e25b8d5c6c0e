/*
 * Runs the payment-details screen's card deletion and relays app-wide notifications to it.
 * onButtonClicked asks for confirmation, and YES calls onDeleteCard, which starts a
 * PaymentDetailsInteractor with this presenter as its task listener and an inline result callback.
 * onTaskStarted shows the progress bar. The callback then either removes the card from the cached
 * user and the local database, or reports the error. Every path edits the single
 * PaymentDetailsViewModel and then pushes it to the attached view through updateView. As an
 * Observer, update receives network and notification broadcasts from AlexNotificationManager once
 * onTakeView has added the presenter.
 */
package com.selvevik.alexrunner.ui.payment.paymentDetails.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexDataBase.DbHelper;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.payment.paymentDetails.PaymentDetailsInteractor;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.ui.payment.paymentDetails.PaymentDetailsActivity;
import com.selvevik.alexrunner.ui.payment.paymentDetails.PaymentDetailsViewModel;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import nucleus.presenter.Presenter;

public class PaymentDetailsPresenter extends Presenter<PaymentDetailsActivity> implements InteractorListener, Observer{

    /**
     * Created once in onCreate and kept for the presenter's lifetime, so its state survives the
     * view being dropped and taken again.
     */
    private PaymentDetailsViewModel paymentDetailsViewModel;
    private AlexNotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedState){
        super.onCreate(savedState);

        // The null check keeps an existing model if onCreate runs again on the same presenter
        // instance.
        if ( paymentDetailsViewModel == null){
            paymentDetailsViewModel = new PaymentDetailsViewModel();
        }

        AlexNotificationManager.getInstance(getView()).register(this);
        // This instance, fetched with the application context, is the one kept in the field that
        // onTakeView, dropView and onError rely on.
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());

    }

    @Override
    protected void onTakeView(PaymentDetailsActivity view) {
        super.onTakeView(view);

        // The field stays null if onCreate did not run, so observer registration is skipped rather
        // than throwing.
        if ( notificationManager != null){
            notificationManager.addObserver(this);
        }

        // Each attach clears the spinner, so a view that was dropped while a request ran does not
        // come back with it still showing.
        paymentDetailsViewModel.setProgressBarVisibility(false);

        // The network banner is set from the live GlobalVariables status, not from the stored
        // hasNetwork flag.
        view.checkNetwork(GlobalVariables.isNetworkAvailable());
        view.updateView(paymentDetailsViewModel);
    }

    @Override
    public void dropView() {
        super.dropView();


        if ( notificationManager != null){
            notificationManager.unregister(this);
        }
    }


    /**
     * cardId is the card's server id; it is used both for the remote delete and for the local
     * deletion by server id in the success path.
     */
    public void onDeleteCard(final int cardId){

        new PaymentDetailsInteractor(this, getView(), cardId, new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                // Results for any other event are ignored, so the progress bar stays visible until
                // a later attach resets it.
                if (result.getEvent() == NotificationMessageEVENT.REMOVE_CREDITCARD)
                {
                    Map<String, Object> data = (Map) result.getData();
                    // The user and database work runs on its own thread, and the UI update below
                    // does not wait for it. The success message can therefore appear before the
                    // local card is actually gone.
                    Thread removeCardThread = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            DataBaseAdapter  dbAdapter = DataBaseAdapter.GetFor(AlexApp.getAppContext());
                            User user = GlobalVariables.GetUser(dbAdapter, getView());

                            if (user != null) {
                                user.removeCreditCard(cardId);

                                // The adapter is opened just for this delete and closed right
                                // after.
                                dbAdapter.open();
                                DbHelper.deleteCreditCardByCardServerId(dbAdapter, cardId);
                                dbAdapter.close();

                            }
                        }
                    });

                    removeCardThread.start();

                    // If the view is detached, the model is not touched at all, and the progress
                    // flag stays true until onTakeView clears it.
                    if (getView() != null) {
                        paymentDetailsViewModel.setProgressBarVisibility(false);

                        // The message shown to the user is the string under the data key of the
                        // result map.
                        paymentDetailsViewModel.setMessage((String) data.get("data"));

                        getView().updateView(paymentDetailsViewModel);
                    }
                }
            }

            @Override
            public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.REMOVE_CREDITCARD)
                {
                    Map<String, Object> data = (Map) result.getData();
                    if ( getView() != null) {
                        paymentDetailsViewModel.setProgressBarVisibility(false);
                        Log.i("error", String.valueOf(((Integer) data.get("error")).intValue()));
                        // Error code 7 is passed to the notification manager as a lost network
                        // status instead of being shown. Any other code shows the server text from
                        // the data key as an error.
                        if ((Integer) data.get("error") == 7)
                        {
                            notificationManager.NotifyNetworkStatus(false);
                        }
                        else {
                            paymentDetailsViewModel.setError((String) data.get("data"));
                        }
                        getView().updateView(paymentDetailsViewModel);
                    }

                }
            }
        }).execute();
    }

    /**
     * Only the start of the task changes the UI through the listener interface. The outcome
     * arrives through the Volley callback in onDeleteCard, so the other three listener methods are
     * left empty.
     */
    @Override
    public void onTaskStarted(Interactor interactor) {
        if (getView() != null) {
            paymentDetailsViewModel.setProgressBarVisibility(true);
            getView().updateView(paymentDetailsViewModel);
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


    /**
     * id is passed to onDeleteCard only when YES is pressed. With no attached view, no dialog
     * appears and nothing is deleted.
     */
    public void onButtonClicked(final int id) {

        if (getView() != null)
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getView());
            dialog.setTitle("Confirm");
            dialog.setMessage("Are you sure you want to delete this item ?!!");
            dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    onDeleteCard(id);

                }
            });

            dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = dialog.create();
            alertDialog.show();

        }
    }

    @Override
    public void update(Observable observable, Object data) {

        // Every broadcast is assumed to carry a Result; any other payload throws
        // ClassCastException here.
        Result result = (Result) data;

        switch (result.getEvent()) {
            case NotificationMessageEVENT.NETWORK:
                boolean networkStatus = (Boolean) result.getData();

                // The status is stored even when no view is attached; the banner is updated only
                // if a view is present.
                paymentDetailsViewModel.setHasNetwork(networkStatus);


                if ( getView() != null) {
                    getView().checkNetwork(networkStatus);
                }
                break;

            // These six events share one payload shape: a map with title and data strings, which
            // is shown as a transient notification.
            case NotificationMessageEVENT.CONVERSATION:
            case NotificationMessageEVENT.CANCEL_ORDER:
            case NotificationMessageEVENT.OFF_LINE:
            case NotificationMessageEVENT.PURCHASE_AMOUNT_RESPONSE:
            case NotificationMessageEVENT.NOTIFICATION:
            case NotificationMessageEVENT.SURGE_HOUR:
                if ( getView() != null) {

                    Map<String, Object> notificationData = (Map<String, Object>) result.getData();

                    paymentDetailsViewModel.setNotificationTitle((String) notificationData.get("title"));
                    paymentDetailsViewModel.setNotificationData((String) notificationData.get("data"));


                    getView().NotifyNotification(paymentDetailsViewModel);

                }
                break;
            // Events not listed here are ignored by this screen.
            default:
                break;
        }
    }
}
