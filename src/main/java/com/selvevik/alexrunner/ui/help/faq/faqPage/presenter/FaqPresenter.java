/*
 * Drives the list of FAQs for one category, whose server id it takes from the attached
 * FaqActivity. On attach, a one-thread executor reads that category's stored FAQs and hands them
 * to AlexNotificationManager, which returns them through update() as FAQ_DB. Meanwhile
 * FaqInteractor fetches the same category from the server when the network is up. Both paths fill
 * the shared faqs list and the view model, and the view redraws from that model. The manager also
 * delivers network changes, which may start the request, and pushed notifications for the banner;
 * a tap opens the chosen FAQ in FaqDetailsActivity.
 */
package com.selvevik.alexrunner.ui.help.faq.faqPage.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexDataBase.DbHelper;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.help.faq.FaqInteractor;
import com.selvevik.alexrunner.dataModel.Faq;
import com.selvevik.alexrunner.dataModel.FaqStrings;
import com.selvevik.alexrunner.ui.help.faq.faqDetailsPage.FaqDetailsActivity;
import com.selvevik.alexrunner.ui.help.faq.faqPage.FaqActivity;
import com.selvevik.alexrunner.ui.help.faq.faqPage.FaqViewModel;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nucleus.presenter.Presenter;

/**
 * Presenter for the FAQs of one category (FaqActivity.id). The stored FAQs are shown first (event
 * FAQ_DB), then replaced by the server list.
 */
public class FaqPresenter extends Presenter<FaqActivity> implements InteractorListener, Observer {

    /**
     * Made together with faqs on the first onCreate only; when the model already exists, both are
     * kept.
     */
    private FaqViewModel faqViewModel;
    private ArrayList<Faq> faqs;
    /**
     * Category server id, taken from the view when it is attached.
     */
    private int categoryId;
    /**
     * Once true, a NETWORK event reporting a connection starts no request, even if the earlier one
     * failed.
     */
    private boolean requestDone = false;
    private AlexNotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (faqViewModel == null) {
            faqs = new ArrayList<>();
            faqViewModel = new FaqViewModel();
        }
        AlexNotificationManager.getInstance(getView()).register(this);
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
    }

    @Override
    protected void onTakeView(FaqActivity faqActivity) {
        super.onTakeView(faqActivity);
        if (notificationManager != null) {
            notificationManager.addObserver(this);
        }
        // Read before the database task and the request are started, since both use it; left unset
        // it would hold the int default 0.
        categoryId = faqActivity.id;

        // The stored FAQs are read off the UI thread on a one-thread pool; shutdown lets the
        // queued read finish and then ends the thread.
        ExecutorService executor = Executors.newFixedThreadPool(1);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DataBaseAdapter dataBaseAdapter = DataBaseAdapter.GetFor(AlexApp.getAppContext());
                dataBaseAdapter.open();
                ArrayList<Faq> stored = DbHelper.getFaqByCategoryId(dataBaseAdapter, categoryId);
                dataBaseAdapter.close();
                // Raises event FAQ_DB, handled in update().
                if (stored != null) {
                    // A null read raises no event; only the server list can then fill the screen.
                    notificationManager.OnDbFaq(stored);
                }
            }
        });
        executor.shutdown();

        // Online, the request starts now and the no-network label is hidden; offline, the progress
        // bar is turned off and the request waits for a NETWORK event reporting a connection.
        if (GlobalVariables.isNetworkAvailable()) {
            Log.i("network", "true");
            getFaqs();
            faqActivity.checkNetwork(true);
        } else {
            Log.i("network", "false");
            faqViewModel.setProgressBarVisibility(false);
            faqActivity.checkNetwork(false);
        }
        faqActivity.updateView(faqViewModel);
    }

    @Override
    public void dropView() {
        super.dropView();
        if (notificationManager != null) {
            notificationManager.unregister(this);
        }
    }

    private void getFaqs() {
        // Set before sending, so a reconnect event while the request is in flight starts no second
        // one; onTakeView still requests on each attach when online.
        requestDone = true;
        new FaqInteractor(this, getView(), categoryId, new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                // faq
                if (result.getEvent() == NotificationMessageEVENT.FAQ && getView() != null) {
                    // The "data" entry of the result map holds the parsed FAQs; other events, and
                    // results arriving after the view is gone, are dropped by the check above.
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    faqViewModel.setProgressBarVisibility(false);
                    // Server rows replace everything, including stored rows shown earlier.
                    faqs.clear();
                    faqs.addAll((ArrayList<Faq>) data.get("data"));
                    // The toast is shown only when the server brings FAQs that were not shown.
                    faqViewModel.setNotifyDataChanged(faqViewModel.isNotEqual(faqs));
                    // The comparison above has to run before setFaqListFromDataModel replaces the
                    // model's list, as it is made against the FAQs shown so far. An empty server
                    // list leaves hasData false, so the loading panel shows again when the next
                    // request starts.
                    faqViewModel.setHasData(faqs.size() != 0);
                    faqViewModel.setFaqListFromDataModel(faqs);
                    getView().updateView(faqViewModel);
                }
            }

            @Override
            public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.FAQ && getView() != null) {
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    faqViewModel.setProgressBarVisibility(false);
                    Log.i("error", String.valueOf((int) data.get("error")));
                    // 7: no connection
                    if ((int) data.get("error") == 7) {
                        // A lost connection is reported to the manager as a network status of
                        // false rather than shown as an error text; other codes show the "data"
                        // message.
                        notificationManager.NotifyNetworkStatus(false);
                    } else {
                        faqViewModel.setError((String) data.get("data"));
                    }
                    getView().updateView(faqViewModel);
                    // The activity never clears the error, so it is cleared once shown.
                    faqViewModel.setError("");
                }
            }
        }).execute();
    }

    /**
     * Opens the tapped FAQ with its question and answer.
     */
    public void OnFaqSelected(int position) {
        // Unlike the categories screen, the row is taken from the model's FaqStrings list, which
        // holds the question and answer the details screen needs; a position past its end is
        // ignored.
        if (getView() != null && position < faqViewModel.getData().size()) {
            FaqStrings faq = faqViewModel.getData().get(position);
            Intent intent = new Intent(getView(), FaqDetailsActivity.class);
            // The keys must match the "question" and "answer" extras that the details screen
            // reads.
            intent.putExtra("question", faq.getQuestion());
            intent.putExtra("answer", faq.getAnswer());
            getView().startActivity(intent);
        }
    }

    @Override
    public void onTaskStarted(Interactor interactor) {
        // The loading panel is shown only while there is nothing to show yet.
        if (getView() != null && !faqViewModel.isHasData()) {
            faqViewModel.setProgressBarVisibility(true);
            getView().updateView(faqViewModel);
        }
    }

    /**
     * Progress, finish and cancel need no handling here; the result arrives through the callback
     * given to FaqInteractor.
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
                // The model keeps the status even with no view attached; a returning connection
                // requests only when no request has been started yet.
                boolean networkStatus = (boolean) result.getData();
                faqViewModel.setHasNetwork(networkStatus);
                if (networkStatus && !requestDone) {
                    getFaqs();
                }
                if (getView() != null) {
                    getView().checkNetwork(networkStatus);
                }
                break;
            // FAQs read from the database
            case NotificationMessageEVENT.FAQ_DB:
                // This list was read on the executor's thread, so the list and the view are
                // touched inside a runnable posted to the UI thread.
                final ArrayList<Faq> stored = (ArrayList<Faq>) result.getData();
                if (getView() != null) {
                    getView().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The server list, once it has arrived, wins over the stored one.
                            if (faqs.size() == 0 && getView() != null) {
                                // Example: if the server returned no FAQs, faqs is still empty and
                                // the stored rows are shown; if it returned three, the stored rows
                                // are dropped.
                                faqs.addAll(stored);
                                faqViewModel.setProgressBarVisibility(false);
                                faqViewModel.setHasData(true);
                                faqViewModel.setFaqListFromDataModel(faqs);
                                getView().updateView(faqViewModel);
                            }
                        }
                    });
                }
                break;
            // notifications shown as a banner
            case NotificationMessageEVENT.CONVERSATION:
            case NotificationMessageEVENT.CANCEL_ORDER:
            case NotificationMessageEVENT.OFF_LINE:
            case NotificationMessageEVENT.PURCHASE_AMOUNT_RESPONSE:
            case NotificationMessageEVENT.NOTIFICATION:
            case NotificationMessageEVENT.SURGE_HOUR:
                if (getView() != null) {
                    // These events carry a map with "title" and "data"; the text goes through the
                    // model to NotifyNotification, which shows the banner.
                    Map<String, String> notification = (Map<String, String>) result.getData();
                    faqViewModel.setNotificationTitle(notification.get("title"));
                    faqViewModel.setNotificationData(notification.get("data"));
                    getView().NotifyNotification(faqViewModel);
                }
                break;
        }
    }
}
