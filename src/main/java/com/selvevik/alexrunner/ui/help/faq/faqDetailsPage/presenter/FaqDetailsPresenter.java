/*
 * Backs the FAQ details screen. It fills a view model from the "question" and "answer" intent
 * extras and pushes it to the activity whenever a view is attached. It also listens to the
 * notification manager: six notification event types become a banner with a title and a message,
 * and NETWORK events toggle the offline indicator. The interactor callbacks are present but empty.
 */
package com.selvevik.alexrunner.ui.help.faq.faqDetailsPage.presenter;

import android.os.Bundle;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.ui.help.faq.faqDetailsPage.FaqDetailsActivity;
import com.selvevik.alexrunner.ui.help.faq.faqDetailsPage.FaqDetailsViewModel;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import nucleus.presenter.Presenter;

public class FaqDetailsPresenter extends Presenter<FaqDetailsActivity> implements InteractorListener ,Observer {

	/**
	 * Kept by the presenter, not the activity. The null check in onCreate keeps an existing
	 * instance, and onTakeView reuses whatever is there.
	 */
	private FaqDetailsViewModel faqDetailsViewModel;
	private AlexNotificationManager notificationManager;

	@Override protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		if (faqDetailsViewModel == null) {
			faqDetailsViewModel = new FaqDetailsViewModel();
		}

		// Registration uses the manager obtained from the current view. The field below stores the
		// instance obtained from the application context, and only that stored instance is used
		// later by onTakeView and dropView.
		AlexNotificationManager.getInstance(getView()).register(this);
		notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
	}

	@Override protected void onTakeView(FaqDetailsActivity view) {
		super.onTakeView(view);

		// If no manager was stored, the presenter attaches the view without observing anything, so
		// it gets no events.
		if (notificationManager != null) {
			notificationManager.addObserver(this);
		}

		//check connection
		view.checkNetwork(GlobalVariables.isNetworkAvailable());

		//setup view
		faqDetailsViewModel.setQuestion(view.getIntent().getStringExtra("question"));
		faqDetailsViewModel.setAnswer(view.getIntent().getStringExtra("answer"));


		view.updateView(faqDetailsViewModel);
	}

	/**
	 * Unregisters from the stored manager so that no further events reach this presenter once the
	 * view is gone.
	 */
	@Override public void dropView() {
		super.dropView();
		if (notificationManager != null) {
			notificationManager.unregister(this);
		}
	}

	/**
	 * The presenter starts no interactor tasks, so these four listener callbacks do nothing.
	 */
	@Override public void onTaskStarted(Interactor interactor) {

	}

	@Override public void onTaskProgress(Interactor interactor, int progress) {

	}

	@Override public void onTaskFinished(Interactor interactor, Result result) {

	}

	@Override public void onTaskCanceled(Interactor interactor) {

	}

	@Override public void update(Observable o, Object arg) {

		// arg is cast to Result without a check, so any other type of argument throws
		// ClassCastException. Events not listed in the switch are ignored.
		Result result = (Result) arg;
		switch (result.getEvent()) {

			// notification events
			case NotificationMessageEVENT.CONVERSATION:
			// All six event types share one path. Their data must be a Map whose "title" and
			// "data" entries are Strings; otherwise the casts fail.
			case NotificationMessageEVENT.CANCEL_ORDER:
			case NotificationMessageEVENT.OFF_LINE:
			case NotificationMessageEVENT.PURCHASE_AMOUNT_RESPONSE:
			case NotificationMessageEVENT.NOTIFICATION:
			case NotificationMessageEVENT.SURGE_HOUR:
				// With no view attached, the notification is dropped and the model is left
				// untouched.
				if (getView() != null) {
					Map map = (Map) result.getData();
					faqDetailsViewModel.setNotificationTitle((String) map.get("title"));
					faqDetailsViewModel.setNotificationData((String) map.get("data"));
					getView().NotifyNotification(faqDetailsViewModel);
				}
				break;
			// network state change
			case NotificationMessageEVENT.NETWORK:

				// NETWORK data must be a Boolean, because unboxing a null throws. The model is
				// updated even when no view is attached.
				boolean networkAvailable = (Boolean) result.getData();
				faqDetailsViewModel.setHasNetwork(networkAvailable);
				if (getView() != null) {
					getView().checkNetwork(networkAvailable);
				}
				break;
		}
	}
}
