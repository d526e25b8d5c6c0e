/*
 * Sends the stored user's API key with a week number and a year to a new DoRequest tagged
 * "financial". The caller's callback is handed through, so the reply reaches the screen there
 * rather than through the task's Result, which is null.
 */
package com.selvevik.alexrunner.alexServices.financial;

import android.content.Context;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.DoRequest;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.dataModel.UserInfo;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks for the financial statement of one week (week of the year and year). The reply is delivered
 * through the Volley callback.
 */
public class FinancialInteractor extends Interactor {
    private final ALexVolleyCallbackResponse myCallBack;
    /**
     * Both are sent as decimal strings exactly as given; no range check is made, so a week of 0 or
     * 53 goes to the server unchanged.
     */
    private int numberOfWeek, year;

    public FinancialInteractor(InteractorListener listener, Context context, int numberOfWeek, int year, ALexVolleyCallbackResponse volleyACB) {
        super(listener, context);
        myCallBack = volleyACB;
        this.numberOfWeek = numberOfWeek;
        this.year = year;
    }

    @Override
    protected Result onTaskWork() {
        DataBaseAdapter user_DataBase = DataBaseAdapter.GetFor(AlexApp.getAppContext());
        User user = GlobalVariables.GetUser(user_DataBase, context);
        UserInfo userInfo = null;
        if (user != null)
            userInfo = user.getUserInfo();

        // Insertion order puts apiKey first, then weekNumber and year.
        Map<String, String> request = new LinkedHashMap<>();
        request.put("apiKey", userInfo.getApiKey());
        // Same names as the reply's weekNumber and year.
        request.put("weekNumber", String.valueOf(numberOfWeek));
        // String.valueOf adds no zero padding: week 7 is sent as "7".
        request.put("year", String.valueOf(year));

        DoRequest req = new DoRequest();
        req.doRequest(request, "https://backend.example/api/financial", "financial", myCallBack);
        // Returning null gives the interactor no result of its own; the reply goes only to
        // myCallBack.
        return null;
    }
}
