/*
 * Drives the FAQ categories screen. When the view attaches, a one-thread executor reads the stored
 * categories and hands them to AlexNotificationManager, which returns them through update() as
 * FAQ_CATEGORY_DB. Meanwhile FaqCategoriesInteractor fetches the list from the server when the
 * network is up. Both paths fill the shared faqCategories list and the view model, and the view is
 * redrawn from that model with updateView. The manager also delivers network changes, which may
 * start the request, and pushed notifications for the banner; a tap maps the row position through
 * faqCategories to the category and opens its FAQ list.
 */
package com.selvevik.alexrunner.ui.help.faq.faqCategoriesPage.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexDataBase.DbHelper;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.help.faq.FaqCategoriesInteractor;
import com.selvevik.alexrunner.dataModel.FAQCategory;
import com.selvevik.alexrunner.ui.help.faq.faqCategoriesPage.FaqCategoriesActivity;
import com.selvevik.alexrunner.ui.help.faq.faqCategoriesPage.FaqCategoriesViewModel;
import com.selvevik.alexrunner.ui.help.faq.faqPage.FaqActivity;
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
 * Presenter for the FAQ categories screen. The stored categories are shown first (event FAQ_CATEGORY_DB),
 * then replaced by the server list.
 */
public class FaqCategoriesPresenter extends Presenter<FaqCategoriesActivity> implements InteractorListener, Observer {

    /**
     * Created together with faqCategories on the first onCreate only; when the model already
     * exists, both are kept, and every later updateView call draws from this one model.
     */
    private FaqCategoriesViewModel faqCategoriesViewModel;
    /**
     * The categories in the same order as the titles in the view model, so a row position gives
     * the category.
     */
    private ArrayList<FAQCategory> faqCategories;
    /**
     * Set as soon as a server request is started, whatever its outcome; once true, a NETWORK event
     * reporting a connection no longer starts a request, while onTakeView still requests on each
     * attach when online.
     */
    private boolean requestDone = false;
    /**
     * Set in onCreate, before any view is attached, so onTakeView can add this presenter as an
     * observer and the database runnable can raise its event through it.
     */
    private AlexNotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // On a first creation the model is null; the list and the model are made together, so
        // faqCategories exists whenever the model does.
        if (faqCategoriesViewModel == null) {
            faqCategories = new ArrayList<>();
            faqCategoriesViewModel = new FaqCategoriesViewModel();
        }
        AlexNotificationManager.getInstance(getView()).register(this);
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
    }

    @Override
    protected void onTakeView(FaqCategoriesActivity faqCategoriesActivity) {
        super.onTakeView(faqCategoriesActivity);
        // From here on update() receives the manager's events; the database result below comes
        // back through it, so the observer is added before that read starts.
        if (notificationManager != null) {
            notificationManager.addObserver(this);
        }

        // The stored list is read off the UI thread on a one-thread pool; shutdown right after
        // lets the queued read finish and then ends the thread.
        ExecutorService executor = Executors.newFixedThreadPool(1);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DataBaseAdapter dataBaseAdapter = DataBaseAdapter.GetFor(AlexApp.getAppContext());
                dataBaseAdapter.open();
                ArrayList<FAQCategory> stored = DbHelper.getAllFaqCategories(dataBaseAdapter);
                dataBaseAdapter.close();
                // Raises event FAQ_CATEGORY_DB, handled in update().
                if (stored != null) {
                    // When the read gives null, no event is raised and only the server list can
                    // fill the screen.
                    notificationManager.OnDbFaqCategory(stored);
                }
            }
        });
        executor.shutdown();

        // Online, the request starts now and the no-network label is hidden; offline, the progress
        // bar is turned off and the request waits for a NETWORK event reporting a connection in
        // update().
        if (GlobalVariables.isNetworkAvailable()) {
            Log.i("network", "true");
            getFaqCategories();
            faqCategoriesActivity.checkNetwork(true);
        } else {
            Log.i("network", "false");
            faqCategoriesViewModel.setProgressBarVisibility(false);
            faqCategoriesActivity.checkNetwork(false);
        }
        // Draws the model as it stands now; the database read and the request finish later and
        // redraw through their own callbacks.
        faqCategoriesActivity.updateView(faqCategoriesViewModel);
    }

    @Override
    public void dropView() {
        // Undoes the register call made in onCreate.
        super.dropView();
        if (notificationManager != null) {
            notificationManager.unregister(this);
        }
    }

    private void getFaqCategories() {
        // Set before the request is sent, so a NETWORK event that arrives while it is in flight
        // does not start a second one.
        requestDone = true;
        new FaqCategoriesInteractor(this, getView(), new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                // faq categories
                if (result.getEvent() == NotificationMessageEVENT.FAQ_CATEGORIES && getView() != null) {
                    // The result's map carries the parsed category list under "data"; results for
                    // other events, or those arriving after the view is gone, are ignored by the
                    // check above.
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    faqCategoriesViewModel.setProgressBarVisibility(false);
                    // The server list replaces whatever was there, stored rows included, so row
                    // positions follow the server order.
                    faqCategories.clear();
                    faqCategories.addAll((ArrayList<FAQCategory>) data.get("data"));
                    // The toast is shown only when the server brings titles that were not shown.
                    faqCategoriesViewModel.setNotifyDataChanged(faqCategoriesViewModel.isNotEqual(faqCategories));
                    // The comparison above has to run before the model's list is replaced below,
                    // since it is made against the titles shown so far. An empty server list
                    // leaves hasData false, so the next onTaskStarted shows the loading panel
                    // again.
                    faqCategoriesViewModel.setHasData(faqCategories.size() != 0);
                    faqCategoriesViewModel.setCategoriesListFromDataModel(faqCategories);
                    getView().updateView(faqCategoriesViewModel);
                }
            }

            @Override
            public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.FAQ_CATEGORIES && getView() != null) {
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    faqCategoriesViewModel.setProgressBarVisibility(false);
                    Log.i("error", String.valueOf((int) data.get("error")));
                    // 7: no connection
                    if ((int) data.get("error") == 7) {
                        // A lost connection is reported to the manager as a network status of
                        // false rather than shown as an error text; any other code shows the
                        // message from the "data" entry.
                        notificationManager.NotifyNetworkStatus(false);
                    } else {
                        faqCategoriesViewModel.setError((String) data.get("data"));
                    }
                    getView().updateView(faqCategoriesViewModel);
                    // The activity never clears the error, so it is cleared once shown.
                    faqCategoriesViewModel.setError("");
                }
            }
        }).execute();
    }

    /**
     * Opens the FAQs of the tapped category. The server id is passed, because the "faq" request
     * stores and reads the rows by it.
     */
    public void OnFaqCategorySelected(int position) {
        // The position is checked against faqCategories rather than the model, since this list
        // holds the server id; a position past its end is ignored.
        if (getView() != null && position < faqCategories.size()) {
            Intent intent = new Intent(getView(), FaqActivity.class);
            intent.putExtra("id", faqCategories.get(position).getServerId());
            intent.putExtra("title", faqCategories.get(position).getTitle());
            getView().startActivity(intent);
        }
    }

    @Override
    public void onTaskStarted(Interactor interactor) {
        // The loading panel is shown only while there is nothing to show yet.
        if (getView() != null && !faqCategoriesViewModel.isHasData()) {
            faqCategoriesViewModel.setProgressBarVisibility(true);
            getView().updateView(faqCategoriesViewModel);
        }
    }

    /**
     * Progress, finish and cancel need no handling here; the result arrives through the
     * ALexVolleyCallbackResponse given to the interactor.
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
                // starts the request only when none has been started yet.
                boolean networkStatus = (boolean) result.getData();
                faqCategoriesViewModel.setHasNetwork(networkStatus);
                if (networkStatus && !requestDone) {
                    getFaqCategories();
                }
                if (getView() != null) {
                    getView().checkNetwork(networkStatus);
                }
                break;
            // categories read from the database
            case NotificationMessageEVENT.FAQ_CATEGORY_DB:
                // This list was read on the executor's thread, so the list and the view are
                // touched inside a runnable posted to the UI thread.
                final ArrayList<FAQCategory> stored = (ArrayList<FAQCategory>) result.getData();
                if (getView() != null) {
                    getView().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The server list, once it has arrived, wins over the stored one.
                            if (faqCategories.size() == 0 && getView() != null) {
                                // Example: if the server returned an empty list, faqCategories is
                                // still empty and the stored rows are shown; if it returned five
                                // categories, the stored rows are dropped.
                                faqCategories.addAll(stored);
                                faqCategoriesViewModel.setProgressBarVisibility(false);
                                faqCategoriesViewModel.setHasData(true);
                                faqCategoriesViewModel.setCategoriesListFromDataModel(faqCategories);
                                getView().updateView(faqCategoriesViewModel);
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
                    faqCategoriesViewModel.setNotificationTitle(notification.get("title"));
                    faqCategoriesViewModel.setNotificationData(notification.get("data"));
                    getView().NotifyNotification(faqCategoriesViewModel);
                }
                break;
        }
    }
}
