/*
 * Shows one past order as read-only text and an optional map image, all taken from string extras
 * on the launching Intent. onCreate must run first: it inflates the layout, binds the fields, sets
 * up the toolbar, fills each TextView from its extra and loads the map. checkNetwork and
 * NotifyNotification can then be called from any thread, because each posts its view changes to
 * the UI thread.
 */
package com.selvevik.alexrunner.ui.history.historyDetails;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.ui.history.historyDetails.presenter.HistoryDetailsPresenter;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

/**
 * Read-only details of one past order, filled entirely from the extras HistoryAdapter puts in.
 */
@RequiresPresenter(HistoryDetailsPresenter.class)
public class HistoryDetailsActivity extends NucleusAppCompatActivity<HistoryDetailsPresenter> {

    Toolbar toolBar;
    LinearLayout notification;
    TextView notificationTitle;
    TextView notificationMessage;
    /**
     * Banner that only checkNetwork shows or hides; its visibility at start comes from the layout.
     */
    TextView noNetwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls, which return null until the layout is inflated.
        setContentView(R.layout.history_details);
        toolBar = findViewById(R.id.toolbar);
        notification = findViewById(R.id.notification);
        notificationTitle = findViewById(R.id.notificationTitle);
        notificationMessage = findViewById(R.id.notificationMessage);
        noNetwork = findViewById(R.id.no_network_text);
        // Runs after toolBar is bound, because setUpToolbar uses it directly.
        setUpToolbar();

        // Each view id is paired with an extra key; a missing extra gives null, which TextView
        // shows as empty text.
        setUpText(R.id.startaddress, "startaddress");
        setUpText(R.id.endaddress, "endaddress");
        setUpText(R.id.startdate, "startdate");
        setUpText(R.id.enddate, "enddate");
        setUpText(R.id.cost, "cost");
        setUpText(R.id.duration, "duration");
        setUpText(R.id.distance, "distance");
        setUpText(R.id.basefare, "basefare");
        // The image is loaded only when the map extra is present and not empty; otherwise the
        // ImageView keeps whatever the layout gives it.
        String map = getIntent().getStringExtra("map");
        if (map != null && !map.equals(""))
            Glide.with(this).load(map).into((ImageView) findViewById(R.id.map_image));
    }

    /**
     * Casts without checking, so each id passed in must belong to a TextView in history_details.
     */
    private void setUpText(int viewId, String extra) {
        ((TextView) findViewById(viewId)).setText(getIntent().getStringExtra(extra));
    }

    private void setUpToolbar() {
        toolBar.setBackgroundColor(Color.WHITE);
        toolBar.setTitle("Order details");
        toolBar.setTitleTextColor(ContextCompat.getColor(this, R.color.grey_900));
        toolBar.setNavigationIcon(R.mipmap.backbtn);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow acts like the system Back button, so it finishes this screen.
                onBackPressed();
            }
        });
    }

    /**
     * true (network available) hides the banner, false shows it; posted to the UI thread because
     * the presenter may call it from another thread.
     */
    public void checkNetwork(final boolean connected) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    // Only switches between VISIBLE and GONE; a banner that is INVISIBLE stays
                    // unchanged in both branches.
                    if (noNetwork.getVisibility() == View.VISIBLE)
                        noNetwork.setVisibility(View.GONE);
                } else {
                    if (noNetwork.getVisibility() == View.GONE)
                        noNetwork.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void NotifyNotification(final HistoryDetailsViewModel viewModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the banner with the view model's title and text, then hides it after 3000
                // ms.
                notification.setVisibility(View.VISIBLE);
                notificationTitle.setText(viewModel.getNotificationTitle());
                notificationMessage.setText(viewModel.getNotificationData());
                // postDelayed on the view runs the hide on the UI thread, so no second
                // runOnUiThread is needed.
                notification.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notification.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });
    }
}
