/*
 * Holds the FAQ categories screen state that FaqCategoriesActivity.updateView reads: a progress
 * flag, error text, a list of category titles, and flags for data presence, data change and
 * network. Titles come from FAQCategory objects, either by replacing the whole list or by adding
 * one title at a time without duplicates. hasData and notifyDataChanged are plain flags that
 * callers set; filling the list does not change them.
 */
package com.selvevik.alexrunner.ui.help.faq.faqCategoriesPage;

import com.selvevik.alexrunner.dataModel.FAQCategory;
import com.selvevik.alexrunner.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class FaqCategoriesViewModel {
    private  boolean progressBarVisibility ;
    private String error = "";

    private ArrayList<String> data ;
    private boolean hasData ;
    private boolean notifyDataChanged ;
    private boolean hasNetwork;

    private String notificationTitle = "";
    private String notificationData = "";

    public FaqCategoriesViewModel() {
        // A new model starts in the loading state with an empty list and empty error text, so
        // updateView shows the loading panel first.
        progressBarVisibility = true;
        data = new ArrayList<>();
        hasData = false;
        error="";
        notifyDataChanged = false;
        hasNetwork = false;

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

    public void setProgressBarVisibility(boolean isVisible) {
        progressBarVisibility = isVisible;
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

    public ArrayList<String> getData() {
        return data;
    }

    /**
     * Replaces the list with the titles in the given order; unlike addFAQ_Categories, this keeps
     * duplicate titles.
     */
    public void setCategoriesListFromDataModel(ArrayList<FAQCategory> faq_categories) {
        Log.i("faq categories view model", "size= " + faq_categories.size());
        data.clear();
        Iterator<FAQCategory> iterator = faq_categories.iterator();
        while (iterator.hasNext()) {
            data.add(iterator.next().getTitle());
        }
    }

    /**
     * Returns true only when the title is new and has been added; a title already present leaves
     * the list unchanged and returns false.
     */
    public boolean addFAQ_Categories(FAQCategory faqCategory) {
        if (!data.contains(faqCategory.getTitle())) {
            return data.add(faqCategory.getTitle());
        }
        return false;
    }

    /**
     * Returns true when any incoming title is missing from the stored list; an empty stored list
     * or empty input returns false. Titles present only in the stored list are not detected:
     * stored [A, B] with input [A] returns false, while input [A, C] returns true.
     */
    public boolean isNotEqual(ArrayList<FAQCategory> faq_categories) {
        if (data.size() == 0 || faq_categories.size() == 0) {
            return false;
        } else {
            for (FAQCategory faqCategory : faq_categories) {
                if (!data.contains(faqCategory.getTitle())) {
                    //notify of data change
                    return true;
                }
            }
            return false;
        }
    }

}
