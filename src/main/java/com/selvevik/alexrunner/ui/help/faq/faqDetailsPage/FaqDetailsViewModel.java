package com.selvevik.alexrunner.ui.help.faq.faqDetailsPage;

/**
 * State of the FAQ details screen: the question and answer from the intent, plus the banner text.
 */
public class FaqDetailsViewModel {

    /**
     * Fields start as "" so the view gets empty text, not null, until a setter runs.
     */
    private String question = "";
    private String answer = "";
    private String notificationTitle = "";
    private String notificationData = "";
    /**
     * Holds the received network status, where true means connected.
     */
    private boolean hasNetwork = false;

    public String getQuestion() {
        return question;
    }

    /**
     * Stores the value as given, null included.
     */
    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    /**
     * Each banner event replaces the title and data; only the latest pair is kept.
     */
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
}
