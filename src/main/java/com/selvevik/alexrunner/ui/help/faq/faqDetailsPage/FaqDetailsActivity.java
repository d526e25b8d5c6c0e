/*
 * Nucleus creates the FaqDetailsPresenter named in the annotation, and onCreate inflates the
 * layout and binds the views. The presenter then pushes state in through updateView for the
 * question and answer, checkNetwork for the no-network label and NotifyNotification for the
 * banner. The last two post their work to the UI thread themselves, while updateView sets the text
 * directly and so has to be called on that thread.
 */
package com.selvevik.alexrunner.ui.help.faq.faqDetailsPage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.ui.help.faq.faqDetailsPage.presenter.FaqDetailsPresenter;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

/**
 * Shows one FAQ: the question and its answer, passed by the FAQ list as the extras "question"
 * and "answer" (read by the presenter).
 */
@RequiresPresenter(FaqDetailsPresenter.class)
public class FaqDetailsActivity extends NucleusAppCompatActivity<FaqDetailsPresenter> {

    Toolbar toolBar;
    TextView question;
    TextView answer;
    TextView noNetwork;
    LinearLayout notification;
    TextView notificationTitle;
    TextView notificationMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_details_page);
        // The lookups have to follow setContentView, since these views exist only in the inflated
        // layout.
        toolBar = findViewById(R.id.faqDetailsToolbar);
        question = findViewById(R.id.faqDetails_question);
        answer = findViewById(R.id.faqDetails_answer);
        noNetwork = findViewById(R.id.no_network_text);
        notification = findViewById(R.id.notification);
        notificationTitle = findViewById(R.id.notificationTitle);
        notificationMessage = findViewById(R.id.notificationMessage);
        setUpToolbar();
    }

    private void setUpToolbar() {
        // The title stays "FAQ" for every entry; the question itself is shown in the body.
        toolBar.setTitle("FAQ");
        toolBar.setBackgroundColor(Color.WHITE);
        toolBar.setTitleTextColor(ContextCompat.getColor(this, R.color.grey_900));
        // The back arrow behaves like the system back button.
        toolBar.setNavigationIcon(R.mipmap.backbtn);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void updateView(FaqDetailsViewModel faqDetailsViewModel) {
        question.setText(faqDetailsViewModel.getQuestion());
        answer.setText(faqDetailsViewModel.getAnswer());
    }

    public void checkNetwork(final boolean networkAvailable) {
        // Observer callbacks may arrive off the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // GONE rather than INVISIBLE, so the label takes no room while connected.
                noNetwork.setVisibility(networkAvailable ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Shows the banner for 3000 ms.
     */
    public void NotifyNotification(final FaqDetailsViewModel faqDetailsViewModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notification.setVisibility(View.VISIBLE);
                notificationTitle.setText(faqDetailsViewModel.getNotificationTitle());
                notificationMessage.setText(faqDetailsViewModel.getNotificationData());
                // Each call schedules its own hide and cancels none; a banner shown at 0 ms and
                // another at 2000 ms are both hidden at 3000 ms, so the second stays up for only
                // 1000 ms.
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
