/*
 * Acts as the Nucleus presenter for the payment page, which lists the user's saved credit cards
 * and relays notification events to that screen. onCreate builds the view model and card list once
 * and registers with the notification manager. Each time a view attaches, onTakeView starts
 * observing the manager, pushes the network state and reloads the stored user's cards into the
 * view model. A tapped position is mapped back to the card list to open the details screen, and
 * update() turns NETWORK and message events into view-model changes.
 */
package com.selvevik.alexrunner.ui.payment.paymentPage.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.dataModel.CreditCard;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.ui.payment.paymentDetails.PaymentDetailsActivity;
import com.selvevik.alexrunner.ui.payment.paymentPage.PaymentActivity;
import com.selvevik.alexrunner.ui.payment.paymentPage.PaymentViewModel;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import nucleus.presenter.Presenter;

public class PaymentPagePresenter extends Presenter<PaymentActivity> implements InteractorListener, Observer
{
    /**
     * Holds the state pushed to the view. It is created in onCreate and kept across later view
     * attaches.
     */
    private PaymentViewModel paymentViewModel;

    private AlexNotificationManager notificationManager = null;

    /**
     * Filled from the stored user in the same order as the list given to the view model, so a
     * tapped row position indexes straight into it.
     */
    private ArrayList<CreditCard> creditCards;

    //--------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Both objects are created together only on the first onCreate, so onTakeView relies on
        // onCreate having run before it touches creditCards.
        if (paymentViewModel == null)
        {
            creditCards = new ArrayList<>();
            paymentViewModel = new PaymentViewModel();
        }

        AlexNotificationManager.getInstance(getView()).register(this);

        // Holds the instance obtained through the application context; later calls to addObserver
        // and unregister go through this field.
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
    }

    //--------------------------------------------------------------------------------------

    @Override
    protected void onTakeView(PaymentActivity view) {
        super.onTakeView(view);

        // Observation begins before data is pushed, so any later network or message event reaches
        // update().
        if(notificationManager != null)
            notificationManager.addObserver(this);

        view.checkNetwork(GlobalVariables.isNetworkAvailable());

        // The user is re-read from the database on every attach. If it is null, the view is not
        // updated and the list keeps its earlier contents.
        User user = GlobalVariables.GetUser(DataBaseAdapter.GetFor(AlexApp.getAppContext()), view);
        if(user != null)
        {
            // Clearing before adding stops cards from being duplicated when the view attaches
            // again.
            creditCards.clear();
            creditCards.addAll(user.getListOfCreditCard());

            // An empty card list still calls updateView, with hasCards set to false, so the view
            // can show its empty state.
            if(creditCards.size() > 0)
            {
                paymentViewModel.setHasCards(true);

                paymentViewModel.setCreditCardsListFromDataModel(creditCards);
                view.updateView(paymentViewModel);
            }
            else
            {
                paymentViewModel.setHasCards(false);
                view.updateView(paymentViewModel);
            }
        }

    }

    //--------------------------------------------------------------------------------------

    @Override
    public void dropView() {
        super.dropView();

        if(notificationManager != null)
            notificationManager.unregister(this);
    }

    //--------------------------------------------------------------------------------------

    public void OnCreditCardSelected(int pos)
    {
        // pos must be a valid index into creditCards, or get() throws.
        if(getView() != null)
        {
            Intent intent = new Intent(getView(), PaymentDetailsActivity.class);
            intent.putExtra("last4", creditCards.get(pos).getLast4());
            intent.putExtra("valid", creditCards.get(pos).getValid());
            intent.putExtra("id", creditCards.get(pos).getServerId());
            intent.putExtra("brand", creditCards.get(pos).getBrand());
            intent.putExtra("expMonth", creditCards.get(pos).getExpMonth());
            intent.putExtra("expYear", creditCards.get(pos).getExpYear());
            intent.putExtra("expired", creditCards.get(pos).getExpired());
            // If the details activity is already in the task, the activities above it are closed
            // and that instance is reused.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getView().startActivity(intent);
        }
    }

    //--------------------------------------------------------------------------------------

    @Override
    public void onTaskStarted(Interactor interactor) {

    }

    @Override
    public void onTaskFinished(Interactor interactor, Result result) {

    }

    @Override
    public void onTaskCanceled(Interactor interactor) {

    }

    @Override
    public void onTaskProgress(Interactor currentTask, int progress) {

    }

    @Override
    public void update(Observable o, Object arg) {
        // arg is cast to Result, so an observer payload of any other type throws
        // ClassCastException.
        Result result = (Result)arg;

        switch(result.getEvent())
        {
                // network state changed
            case NotificationMessageEVENT.NETWORK:
                boolean isNetworkAvailable = (boolean)result.getData();
                // The flag is stored even when no view is attached, so the view model keeps the
                // latest network state.
                paymentViewModel.setHasNetwork(isNetworkAvailable);
                if(getView() != null)
                    getView().checkNetwork(isNetworkAvailable);
                break;

                // incoming notifications shown to the user
            case NotificationMessageEVENT.CONVERSATION:
            case NotificationMessageEVENT.CANCEL_ORDER:
            case NotificationMessageEVENT.OFF_LINE:
            case NotificationMessageEVENT.PURCHASE_AMOUNT_RESPONSE:
            case NotificationMessageEVENT.NOTIFICATION:
            case NotificationMessageEVENT.SURGE_HOUR:
            {
                if(getView() != null) {

                    // Missing "title" or "data" keys come back as null and are passed to the view
                    // as null.
                    Map<String, String> data = (Map<String, String>)result.getData();

                    paymentViewModel.setNotificationTitle(data.get("title"));
                    paymentViewModel.setNotificationData(data.get("data"));

                    getView().NotifyNotification(paymentViewModel);
                }
            }
            // Events not listed above fall through the switch and are ignored.
            break;
        }
    }
}
