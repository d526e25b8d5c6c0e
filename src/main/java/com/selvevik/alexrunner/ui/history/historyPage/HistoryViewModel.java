/*
 * Holds the state that HistoryActivity renders: the HistoryData list, the hasData and
 * notifyDataChanged flags, an error string, the network flag and the latest notification's title
 * and text. HistoryActivity.updateView reads these flags to choose between adding data, showing
 * the empty view and showing the error. setHistoryListFromDataModel replaces the list with one
 * HistoryData per History. addHistory and isNotEqual convert a single History the same way and
 * compare it with the current list without changing it.
 */
package com.selvevik.alexrunner.ui.history.historyPage;

import com.selvevik.alexrunner.dataModel.History;
import com.selvevik.alexrunner.dataModel.HistoryData;
import com.selvevik.alexrunner.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class HistoryViewModel {
    /**
     * The empty string means no error. updateView calls equals on this value, so it must not be
     * set to null.
     */
    private String error="";
    private ArrayList<HistoryData> data=new ArrayList<>();
    private boolean hasData=false;
    private boolean notifyDataChanged=false;
    private boolean hasNetwork=false;
    private String notificationTitle="";
    private String notificationData="";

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

    /**
     * Returns the list itself, so a later clear in setHistoryListFromDataModel also empties what a
     * caller holds.
     */
    public ArrayList<HistoryData> getData() {
        return data;
    }

    public void setHistoryListFromDataModel(ArrayList<History> array) {

        Log.i("historyArrayList view model", "size= "+array.size());
        //remove all previous values
        this.data.clear();

        // Each History becomes one HistoryData in input order, with no duplicate check; an empty
        // array leaves the list empty.
        for (History history : array) {
            HistoryData historyData = new HistoryData(history.getServerId(), history.getState(),
                    history.getType(),
                    history.getMapSmall(),
                    history.getMapLarge(),
                    history.getStartPointAddress(),
                    history.getEndPointAddress(),
                    history.getStartDate(),
                    history.getEndDate(),
                    history.getCreated(),
                    history.getV_title(),
                    history.getDistancecost(),
                    history.getDurationcost(),
                    history.getDistance(),
                    history.getDuration(),
                    history.getRate(),
                    history.getCost(),
                    history.getImage(),
                    history.getName(),
                    history.getRunnerCommission(),
                    history.getPurchasedCost(),
                    history.getPage());

            //add history to list
            data.add(historyData);
        }

    }

    /**
     * Builds a HistoryData from pHistory and returns true when List.contains does not find it;
     * nothing is added to the list. The result depends on how HistoryData defines equals.
     */
    public boolean addHistory(History pHistory) {
        HistoryData historyData = new HistoryData(pHistory.getServerId(), pHistory.getState(),
                pHistory.getType(),
                pHistory.getMapSmall(),
                pHistory.getMapLarge(),
                pHistory.getStartPointAddress(),
                pHistory.getEndPointAddress(),
                pHistory.getStartDate(),
                pHistory.getEndDate(),
                pHistory.getCreated(),
                pHistory.getV_title(),
                pHistory.getDistancecost(),
                pHistory.getDurationcost(),
                pHistory.getDistance(),
                pHistory.getDuration(),
                pHistory.getRate(),
                pHistory.getCost(),
                pHistory.getImage(),
                pHistory.getName(),
                pHistory.getRunnerCommission(),
                pHistory.getPurchasedCost(),
                pHistory.getPage());
       return !data.contains(historyData);
    }

    /**
     * Returns true only when both lists are non-empty and the first History of array has a server
     * id not present in data. For example, with data ids 7 and 8, an array starting with 9 gives
     * true and one starting with 8 gives false.
     */
    public boolean isNotEqual(ArrayList<History> array) {
        Log.i("History viewmodel", "size= "+array.size());
        // An empty list on either side counts as no change.
        if(data.size()==0||array.size()==0)
            return false;
        Iterator<History> iterator = array.iterator();
        // Only the first element of array is taken and compared.
        if (iterator.hasNext()) {
            History history = iterator.next();
            HistoryData historyData = new HistoryData(history.getServerId(), history.getState(),
                    history.getType(),
                    history.getMapSmall(),
                    history.getMapLarge(),
                    history.getStartPointAddress(),
                    history.getEndPointAddress(),
                    history.getStartDate(),
                    history.getEndDate(),
                    history.getCreated(),
                    history.getV_title(),
                    history.getDistancecost(),
                    history.getDurationcost(),
                    history.getDistance(),
                    history.getDuration(),
                    history.getRate(),
                    history.getCost(),
                    history.getImage(),
                    history.getName(),
                    history.getRunnerCommission(),
                    history.getPurchasedCost(),
                    history.getPage());

       return !containsIt(historyData);
        }
        return false;
    }


    /**
     * Matches by server id alone, compared with ==; the other fields are only logged.
     */
    private boolean containsIt(HistoryData pHistoryData) {
        for (HistoryData historyData:data) {
            // Logs each field pair side by side for every item checked before the id test.
            Log.i("equal",historyData.getServerId()+"   "+pHistoryData.getServerId()+"\n"+
                    historyData.getState()+"   "+pHistoryData.getState()+"\n"+
                    historyData.getMapSmall()+"   "+pHistoryData.getMapSmall()+"\n"+
                    historyData.getStartDate()+"   "+pHistoryData.getStartDate()+"\n"+
                    historyData.getEndDate()+"   "+pHistoryData.getEndDate()+"\n"+
                    historyData.getCost()+"   "+pHistoryData.getCost()+"\n"+
                    historyData.getMapLarge()+"   "+pHistoryData.getMapLarge()+"\n"+
                    historyData.getDuration()+"   "+pHistoryData.getDuration()+"\n"+
                    historyData.getRate()+"   "+pHistoryData.getRate()+"\n"+
                    historyData.getName()+"   "+pHistoryData.getName()+"\n"+
                    historyData.getCreated()+"   "+pHistoryData.getCreated()+"\n"+
                    historyData.getPage()+"   "+pHistoryData.getPage()+"\n");

            // Returns at the first match; for example, ids 7 and 8 with a candidate of 8 return
            // true on the second item.
            if (historyData.getServerId()==pHistoryData.getServerId())
                return true;
        }
        return false;

    }
}
