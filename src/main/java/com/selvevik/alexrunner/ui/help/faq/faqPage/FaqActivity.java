/*
 * Shows a list of FAQ questions. The presenter describes the state to show in a FaqViewModel and
 * passes it to updateView, which chooses between the loading panel, the list, the "no FAQs" text
 * and an error banner. The error banner and the notification banner each hide themselves 3000 ms
 * after being shown. The toolbar title comes from the "title" extra, and the "id" extra is read
 * into a public field. Tapping a row reaches the presenter through the adapter.
 */
package com.selvevik.alexrunner.ui.help.faq.faqPage;

import android.graphics.Color;
import android.os.Bundle;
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
import com.selvevik.alexrunner.dataModel.FaqStrings;
import com.selvevik.alexrunner.ui.help.faq.faqPage.presenter.FaqPresenter;
import com.selvevik.alexrunner.util.Log;

import java.util.ArrayList;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

@RequiresPresenter(FaqPresenter.class)
public class FaqActivity extends NucleusAppCompatActivity<FaqPresenter> {
	@BindView(R.id.faqPageToolbar) Toolbar toolBar;
	@BindView(R.id.faqLoadingPanel) RelativeLayout faqLoadingPanel;
	@BindView(R.id.faq) RelativeLayout faq;
	@BindView(R.id.faq_list) RecyclerView faq_list;
	@BindView(R.id.noFaq_txtview) TextView noFaq_txtview;
	@BindView(R.id.no_network_text) TextView noNetwork;
	@BindView(R.id.error_message) TextView errorMessage;
	@BindView(R.id.notification) LinearLayout notification;
	@BindView(R.id.notificationTitle) TextView notificationTitle;
	@BindView(R.id.notificationMessage) TextView notificationMessage;
	/**
	 * Read once in onCreate from the "id" extra; it is 0 when the extra is absent.
	 */
	public int id;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_page);
		// Binding has to follow setContentView because the views are looked up in the inflated
		// content. setUpToolbar uses toolBar, so it has to come after the bind.
		ButterKnife.bind(this);
		id = getIntent().getIntExtra("id", 0);
		setUpToolbar();
	}


	private void setUpToolbar() {
		// String concatenation turns a missing "title" extra into the title "FAQ - null".
		toolBar.setTitle("FAQ - " + getIntent().getStringExtra("title"));
		toolBar.setBackgroundColor(Color.WHITE);
		toolBar.setTitleTextColor(ContextCompat.getColor(this, R.color.grey_900));
		toolBar.setNavigationIcon(R.mipmap.backbtn);

		// The toolbar's back arrow behaves the same as the system back button.
		toolBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	/**
	 * Each call schedules its own hide. If a second message is shown within 3000 ms of the first,
	 * the first call's hide can remove it early.
	 */
	public void showErrorSnackBar(String message) {
		errorMessage.setVisibility(View.VISIBLE);
		errorMessage.setText(message);
		errorMessage.postDelayed(new Runnable() {
			@Override public void run() {
				errorMessage.setVisibility(View.GONE);
			}
		}, 3000);
	}

	/**
	 * Loading state: the list and the empty text are hidden so that only the panel shows.
	 */
	public void showDialog() {
		faq_list.setVisibility(View.GONE);
		faq_list.setVisibility(View.GONE);
		noFaq_txtview.setVisibility(View.GONE);
		faqLoadingPanel.setVisibility(View.VISIBLE);

	}

	/**
	 * Hides only the panel. The callers in updateView decide afterwards whether the list or the
	 * empty text appears.
	 */
	public void hideDialog() {
		faqLoadingPanel.setVisibility(View.GONE);
	}

	public void hideNoFAQsTextView() {
		noFaq_txtview.setVisibility(View.GONE);
		faq_list.setVisibility(View.VISIBLE);
	}

	public void showNoFAQsTextView() {
		noFaq_txtview.setVisibility(View.VISIBLE);
		faq_list.setVisibility(View.GONE);
	}

	/**
	 * Each call builds a new adapter and layout manager, so the whole list is replaced rather than
	 * updated in place.
	 */
	public void setFaq(ArrayList<FaqStrings> faqData) {

		FaqRecyclerAdapter adapter = new FaqRecyclerAdapter(this, faqData);
		faq_list.setAdapter(adapter);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		faq_list.setLayoutManager(linearLayoutManager);
		faq_list.setItemAnimator(new DefaultItemAnimator());

	}

	/**
	 * Checks run in this order: progress, then the data-changed flag, then the error, then the
	 * data. For example, with progress false, notifyDataChanged false, error "Timeout" and hasData
	 * true, the result is the empty text plus a "Timeout" banner, and the list stays hidden
	 * despite the data.
	 */
	public void updateView(FaqViewModel faqViewModel) {
		if (faqViewModel.isProgressVisible()) {
			showDialog();
		} else {
			hideDialog();

			// When notifyDataChanged is set, the error is not checked at all. The toast appears
			// whether or not data is present.
			if (faqViewModel.isNotifyDataChanged()) {
				Toast.makeText(this, "Updating data...", Toast.LENGTH_LONG).show();
				if (faqViewModel.isHasData()) {
					hideNoFAQsTextView();
					setFaq(faqViewModel.getData());
					Log.i("faq activity", "size= " + faqViewModel.getData().size());
				} else {
					showNoFAQsTextView();
				}
			} else {
				// getError must not be null, since equals is called on it. An empty string means
				// no error.
				if (!faqViewModel.getError().equals("")) {
					showNoFAQsTextView();
					showErrorSnackBar(faqViewModel.getError());
				} else {
					if (faqViewModel.isHasData()) {
						hideNoFAQsTextView();
						setFaq(faqViewModel.getData());
						Log.i("faq activity", "size= " + faqViewModel.getData().size());
					} else {
						showNoFAQsTextView();
					}
				}
			}
		}
	}

	/**
	 * The work is posted to the UI thread, so this can be called from a non-UI thread such as an
	 * observer callback. Visibility is changed only when it differs from the target state.
	 */
	public void checkNetwork(boolean networkAvailable) {
		runOnUiThread(new Runnable() {
			@Override public void run() {
				// The flag is treated as availability here, as the presenter passes it.
				if (networkAvailable) {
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
	 * The model is read when the posted runnable runs, not at the time of the call. Each call
	 * schedules its own hide after 3000 ms.
	 */
	public void NotifyNotification(FaqViewModel faqViewModel) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				notification.setVisibility(View.VISIBLE);
				notificationTitle.setText(faqViewModel.getNotificationTitle());
				notificationMessage.setText(faqViewModel.getNotificationData());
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
