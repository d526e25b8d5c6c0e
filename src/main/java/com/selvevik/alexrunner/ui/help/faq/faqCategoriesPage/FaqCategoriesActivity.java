/*
 * Shows the FAQ category list of the help section, with its presenter attached through the Nucleus
 * annotation. The presenter drives it mainly through updateView, which maps a
 * FaqCategoriesViewModel onto the loading panel, the recycler list, the empty-list text and a
 * short-lived error banner. checkNetwork and NotifyNotification post their work to the UI thread,
 * so they can be called from other threads. Views are bound by ButterKnife in onCreate, and the
 * other methods rely on that binding having run.
 */
package com.selvevik.alexrunner.ui.help.faq.faqCategoriesPage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.ui.help.faq.faqCategoriesPage.presenter.FaqCategoriesPresenter;
import com.selvevik.alexrunner.util.Log;

import java.util.ArrayList;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

/**
 * Nucleus creates FaqCategoriesPresenter for this activity and exposes it through getPresenter,
 * which the list adapter uses to report clicks.
 */
@RequiresPresenter(FaqCategoriesPresenter.class)
public class FaqCategoriesActivity extends NucleusAppCompatActivity<FaqCategoriesPresenter> {

    @BindView(R.id.faqCategoriesToolbar)
    Toolbar toolBar;
    @BindView(R.id.faqCatLoadingPanel)
    RelativeLayout faqCatLoadingPanel;
    @BindView(R.id.faq_categories)
    RelativeLayout faq_categories;
    @BindView(R.id.faq_categories_list)
    RecyclerView faq_categories_list;
    @BindView(R.id.noFaq_txtview)
    TextView noFaq_txtview;

    @BindView(R.id.no_network_text)
    TextView noNetwork;
    @BindView(R.id.error_message)
    TextView errorMessage;

    @BindView(R.id.notification)
    LinearLayout notification;
    @BindView(R.id.notificationTitle)
    TextView notificationTitle;
    @BindView(R.id.notificationMessage)
    TextView notificationMessage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The activity is being created.
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, or the required views cannot be found.
        setContentView(R.layout.faq_categories_page);
        ButterKnife.bind(this);
        setUpToolbar();

    }

    private void setUpToolbar() {
        toolBar.setTitle("FAQ");
        toolBar.setBackgroundColor(Color.WHITE);
        toolBar.setTitleTextColor(ContextCompat.getColor(this, R.color.grey_900));
        toolBar.setNavigationIcon(R.mipmap.backbtn);
        // The toolbar's back arrow behaves like the system back button.
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows the message in the error banner and hides it after 3000 ms. A second call within that
     * time replaces the text, but the earlier hide still fires on its own schedule.
     */
    public void showErrorSnackBar(String msg) {
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(msg);
        errorMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorMessage.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * The loading state hides both the list and the empty text, so only the panel is visible.
     */
    public void showDialog() {
        faqCatLoadingPanel.setVisibility(View.VISIBLE);
        faq_categories_list.setVisibility(View.GONE);
        noFaq_txtview.setVisibility(View.GONE);

    }

    public void hideDialog() {
        faqCatLoadingPanel.setVisibility(View.GONE);
    }

    /**
     * Builds a new adapter and layout manager on every call, which replaces the previous list
     * contents entirely.
     */
    public void setFaqCategories(ArrayList<String> arr) {
        FaqCategoriesRecyclerAdapter adapter = new FaqCategoriesRecyclerAdapter(FaqCategoriesActivity.this, arr);
        faq_categories_list.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        faq_categories_list.setLayoutManager(layoutManager);
        faq_categories_list.setItemAnimator(new DefaultItemAnimator());
    }

    public void hideNoFAQsTextView() {
        noFaq_txtview.setVisibility(View.GONE);
        faq_categories_list.setVisibility(View.VISIBLE);
    }

    public void showNoFAQsTextView() {
        noFaq_txtview.setVisibility(View.VISIBLE);
        faq_categories_list.setVisibility(View.GONE);
    }

    /**
     * Checks run in this order: progress first; then the data-change flag, which shows a toast and
     * either the list or the empty text; then a non-empty error, which shows the empty text and
     * the banner; then data or the empty text. Example: progress false, notifyDataChanged false,
     * error "timeout" and hasData true give the empty text and the banner, not the list.
     */
    public void updateView(FaqCategoriesViewModel viewModel) {
        if (viewModel.isProgressVisible()) {
            showDialog();
        } else {
            hideDialog();
            if (viewModel.isNotifyDataChanged()) {
                Toast.makeText(this, "Updating data...", Toast.LENGTH_LONG).show();
                if (viewModel.isHasData()) {
                    hideNoFAQsTextView();
                    setFaqCategories(viewModel.getData());
                } else {
                    showNoFAQsTextView();
                }
            } else if (!viewModel.getError().equals("")) {
                showNoFAQsTextView();
                showErrorSnackBar(viewModel.getError());

            } else if (viewModel.isHasData()) {
                hideNoFAQsTextView();
                setFaqCategories(viewModel.getData());
                Log.i("faq categories activity", "size= " + viewModel.getData().size());
            } else {
                showNoFAQsTextView();
            }
        }
    }

    /**
     * Posted to the UI thread; the visibility is only changed when it differs from the wanted
     * state.
     */
    public void checkNetwork(final boolean connected) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    if (noNetwork.getVisibility() == View.VISIBLE) {
                        noNetwork.setVisibility(View.GONE);
                    }
                } else {
                    if (noNetwork.getVisibility() == View.GONE) {
                        noNetwork.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
    /**
     * Shows the view model's title and data for 3000 ms. Both values are read when the posted
     * runnable runs, not when it is posted.
     */
    public void NotifyNotification(final FaqCategoriesViewModel faqCategoriesViewModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notification.setVisibility(View.VISIBLE);
                notificationTitle.setText(faqCategoriesViewModel.getNotificationTitle());
                notificationMessage.setText(faqCategoriesViewModel.getNotificationData());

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
