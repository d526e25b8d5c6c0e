/*
 * Shows the notifications list screen, which NotificationsPresenter drives through updateView,
 * checkNetwork and NotifyNotification. The generated ButterKnife binding fills the view fields
 * during onCreate, so each of them is null before ButterKnife.bind runs. updateView reads a
 * NotificationViewModel and chooses between the loading panel, the list, the empty-state text and
 * a timed error message. When there is data, it reads the stored user's new-notification count on
 * a background thread and builds a fresh adapter back on the UI thread. Swipe-to-refresh asks the
 * presenter for data again, and a pushed notification appears as a banner that hides itself after
 * three seconds.
 */
package com.selvevik.alexrunner.ui.notificationsPage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.dataModel.NotificationStrings;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.ui.notificationsPage.presenter.NotificationsPresenter;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

/**
 * Nucleus creates or restores the NotificationsPresenter named here and attaches this activity to
 * it as the view.
 */
@RequiresPresenter(NotificationsPresenter.class)
public class NotificationActivity extends NucleusAppCompatActivity<NotificationsPresenter> {



    /**
     * The view fields are package-private so that NotificationActivity_ViewBinding can assign
     * them. They are null before ButterKnife.bind and after unbind.
     */
    Toolbar toolBar;
    RelativeLayout notificationsLoadingPanel;
    RelativeLayout notifications;
    RecyclerView notifications_list;
    TextView noNotification_txtview;

    SwipeRefreshLayout activity_swipe;
    TextView errorMessage;
    LinearLayout notification;
    TextView notificationTitle;
    TextView notificationMessage;
    TextView noNetwork;



    /**
     * Unread count read from the stored user. It is written on a worker thread in updateView and
     * then read on the UI thread to tell the adapter how many leading rows to highlight. When no
     * user is found, it keeps its previous value, which starts at 0.
     */
    int newNotification = 0;
    // The pending hide of the banner, taken back when a newer notification shows.
    private Runnable hideNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications_page);
        // Must run right after setContentView and before setUpToolbar and the swipe listener,
        // because both use the bound fields.
        ButterKnife.bind(this);
        setUpToolbar();

        activity_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doYourUpdate();
                com.selvevik.alexrunner.util.Log.i("here", "swipe to refresh");
            }
        });


    }

    private void doYourUpdate() {

        // Hides the no-network notice before refetching. checkNetwork can show it again.
        noNetwork.setVisibility(View.GONE);
        getPresenter().swipeToGetData();
        // The spinner is stopped right away; progress is shown by the loading panel through
        // updateView instead.
        activity_swipe.setRefreshing(false);
    }

    private void setUpToolbar() {
        toolBar.setBackgroundColor(Color.WHITE);
        toolBar.setTitle("Notifications");
        toolBar.setTitleTextColor(ContextCompat.getColor(this, R.color.grey_900));
        toolBar.setNavigationIcon(R.mipmap.backbtn);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows the text and posts a task to the view's queue that hides it again after 3000 ms.
     */
    public void showErrorMessage(String error) {
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(error);
        errorMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorMessage.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Loading state: hides both the list and the empty-state text so that only the panel shows.
     * hideDialog restores neither, so the caller must pick one afterwards.
     */
    public void showDialog() {
        notificationsLoadingPanel.setVisibility(View.VISIBLE);
        notifications_list.setVisibility(View.GONE);
        noNotification_txtview.setVisibility(View.GONE);

    }

    public void hideDialog() {
        notificationsLoadingPanel.setVisibility(View.GONE);
    }

    /**
     * Each call installs a new adapter and layout manager instead of updating the existing
     * adapter, so the adapter's unread-highlight countdown starts again from newNotifications.
     */
    public void setNotifications(ArrayList<NotificationStrings> data, int newNotifications) {
        NotificationsRecyclerAdapter adapter = new NotificationsRecyclerAdapter(this, data, newNotifications);

        notifications_list.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        notifications_list.setLayoutManager(layoutManager);
        notifications_list.setItemAnimator(new DefaultItemAnimator());


    }

    public void hideNoNotificationsTextView() {
        noNotification_txtview.setVisibility(View.GONE);
        notifications_list.setVisibility(View.VISIBLE);
    }
    public void showNoNotificationsTextView() {
        noNotification_txtview.setVisibility(View.VISIBLE);
        notifications_list.setVisibility(View.GONE);
    }

    /**
     * If progress is visible, only the loading panel shows. If notifyDataChanged is set, hasData
     * alone chooses between the list and the empty text. Otherwise a non-empty error wins over
     * data: the empty text and the error message both show. For example, error "timeout" with
     * hasData true still shows the empty text. Only after that does hasData choose.
     */
    public void updateView(final NotificationViewModel notificationViewModel) {
        if (notificationViewModel.isProgressVisible()) {
            showDialog();
        } else {
            hideDialog();
            if (notificationViewModel.isNotifyDataChanged()) {

                if (notificationViewModel.isHasData()){


                    // The user lookup goes through the database, so it runs off the UI thread.
                    // Shutting the executor down right after submitting lets the single queued
                    // task finish and then ends the pool.
                    ExecutorService ex = Executors.newFixedThreadPool(5);
                    ex.execute(new Runnable() {
                        @Override
                        public void run() {

                            User user = GlobalVariables.GetUser(DataBaseAdapter.GetFor(AlexApp.getAppContext()) , NotificationActivity.this);
                            if (user != null) {
                                newNotification = user.getNewNotification();
                            }

                            // View changes must happen on the UI thread, and the list is shown
                            // only after the count is known. The log line below can print before
                            // this runnable runs.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideNoNotificationsTextView();

                                    setNotifications(notificationViewModel.getData() , newNotification);


                                }
                            });
                        }
                    });

                    ex.shutdown();

                    com.selvevik.alexrunner.util.Log.i("notification activity", "size= " + notificationViewModel.getData().size());

                }else {
                    showNoNotificationsTextView();
                }
            } else {
                // equals is called on the error without a null check, so the model's error must
                // stay non-null; "" means no error.
                if (!notificationViewModel.getError().equals("")) {
                    showNoNotificationsTextView();
                    showErrorMessage(notificationViewModel.getError());
                } else if (notificationViewModel.isHasData()) {

                    // Same background read and UI-thread update as the notifyDataChanged branch
                    // above.
                    ExecutorService ex = Executors.newFixedThreadPool(5);
                    ex.execute(new Runnable() {
                        @Override
                        public void run() {
                            User user = GlobalVariables.GetUser(DataBaseAdapter.GetFor(AlexApp.getAppContext()), NotificationActivity.this);

                            if (user != null)
                                newNotification = user.getNewNotification();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideNoNotificationsTextView();
                                    setNotifications(notificationViewModel.getData(),newNotification);
                                }
                            });
                        }
                    });
                    ex.shutdown();
                    com.selvevik.alexrunner.util.Log.i("notification activity", "size= " + notificationViewModel.getData().size());

                } else {
                    showNoNotificationsTextView();
                }
            }

        }
    }


    /**
     * Can be called from any thread, because the work is posted to the UI thread. The visibility
     * checks make a repeated call with the same state change nothing.
     */
    public void checkNetwork(final boolean isConnected){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isConnected){
                    if (noNetwork.getVisibility()==View.VISIBLE){
                        noNetwork.setVisibility(View.GONE);
                    }
                }else {
                    if (noNetwork.getVisibility()==View.GONE){
                        noNetwork.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

    }

    /**
     * Shows an in-app banner for a pushed notification and hides it 3000 ms after the newest.
     */
    public void NotifyNotification(final NotificationViewModel viewModel){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notification.setVisibility(View.VISIBLE);
                notificationTitle.setText(viewModel.getNotificationTitle());
                notificationMessage.setText(viewModel.getNotificationData());
                // Assigning the new runnable inside the postDelayed call records it, so the next
                // notification can cancel this hide and restart the 3000 ms.
                notification.removeCallbacks(hideNotification);
                notification.postDelayed(hideNotification = new Runnable() {
                    @Override
                    public void run() {
                        notification.setVisibility(View.GONE);
                    }
                },3000);
            }
        });
    }
}
