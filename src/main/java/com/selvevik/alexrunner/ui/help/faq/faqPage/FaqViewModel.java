/*
 * Holds the state the FAQ screen renders: the progress, data-changed, has-data and network flags,
 * an error string, the notification title and text, and the FaqStrings list.
 * setFaqListFromDataModel replaces the list contents. addFaq appends an entry only if it is not
 * already present. isNotEqual reports whether any incoming Faq is absent from the list. The
 * hasData flag is not derived from the list, so callers must set it themselves.
 */
package com.selvevik.alexrunner.ui.help.faq.faqPage;

import com.selvevik.alexrunner.dataModel.Faq;
import com.selvevik.alexrunner.dataModel.FaqStrings;
import com.selvevik.alexrunner.util.Log;

import java.util.ArrayList;

public class FaqViewModel {
	private boolean progressBarVisibility = false;

	private String notificationTitle = "";

	private String notificationData = "";

	/**
	 * An empty string means no error, and FaqActivity tests it with equals(""). A null error makes
	 * that test throw.
	 */
	private String error = "";

	/**
	 * Never reassigned. getData returns this same list, so an adapter built from it sees later
	 * clears and additions made here.
	 */
	private ArrayList<FaqStrings> data = new ArrayList<>();

	private boolean hasData = false;

	private boolean notifyDataChanged = false;

	private boolean hasNetwork = false;


	public FaqViewModel() {

	}

	public String getNotificationTitle() {
		return notificationTitle;
	}

	public void setNotificationTitle(String notificationTitle) {
		this.notificationTitle = notificationTitle;
	}

	public String getNotificationData() {
		return notificationData;
	}

	public void setNotificationData(String notificationData) {
		this.notificationData = notificationData;
	}

	public boolean isHasNetwork() {
		return hasNetwork;
	}

	public void setHasNetwork(boolean hasNetwork) {
		this.hasNetwork = hasNetwork;
	}

	public boolean isProgressVisible() {
		return progressBarVisibility;
	}

	public void setProgressBarVisibility(boolean progressBarVisibility) {
		this.progressBarVisibility = progressBarVisibility;
	}

	public boolean isNotifyDataChanged() {
		return notifyDataChanged;
	}

	public void setNotifyDataChanged(boolean notifyDataChanged) {
		this.notifyDataChanged = notifyDataChanged;
	}

	public boolean isHasData() {
		return hasData;
	}

	public void setHasData(boolean hasData) {
		this.hasData = hasData;

	}


	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;

	}

	public ArrayList<FaqStrings> getData() {
		return data;
	}

	public void setFaqListFromDataModel(ArrayList<Faq> model) {
		// model must not be null, since size() is called on it straight away.
		Log.i("faq  view model", "size= " + model.size());
		if (!model.isEmpty()) {
			Log.i("faq  view model", "quset " + model.get(0).getQuestion() + " ans " + model.get(0).getAnswer());
		}

		// Clears and refills the list in place, keeping the model's order and any duplicates it
		// contains.
		data.clear();
		for (Faq faq : model) {
			data.add(new FaqStrings(faq.getQuestion(), faq.getAnswer()));
		}
	}

	public boolean addFaq(Faq faq) {
		// Membership here is decided by FaqStrings.equals, whereas isNotEqual compares the
		// question and answer strings directly.
		if (!data.contains(new FaqStrings(faq.getQuestion(), faq.getAnswer()))) {
			data.add(new FaqStrings(faq.getQuestion(), faq.getAnswer()));
			return true;
		}
		return false;
	}

	public boolean isNotEqual(ArrayList<Faq> models) {
		// An empty list always gives false. For example, a list holding Q1/A1 checked against
		// [Q1/A1, Q2/A2] gives true because Q2/A2 is missing. Entries present only in the list are
		// never detected.
		if (data.size() != 0 && data.size() != 0) {

			for (Faq faq : models) {
				if (!containsIt(data, new FaqStrings(faq.getQuestion(), faq.getAnswer()))) {
					return true;
				}
			}

			Log.i("isnot equal", "there");
		}

		return false;
	}

	/**
	 * Scans the whole list without stopping at the first match. A null question or answer in a
	 * list entry throws NullPointerException.
	 */
	private boolean containsIt(ArrayList<FaqStrings> faqs, FaqStrings faqStrings) {
		boolean contain = false;
		for (FaqStrings faq : faqs) {

			if (faq.getQuestion().equals(faqStrings.getQuestion()) && faq.getAnswer().equals(faqStrings.getAnswer())) {
				contain = true;
			}

		}
		return contain;
	}


}
