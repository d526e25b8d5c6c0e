/*
 * Requests one page of the user's order history. The stored user's API key and the given page
 * string go, in that order, to a new DoRequest tagged "history" with the caller's callback, which
 * receives the reply while onTaskWork returns null.
 */
package com.selvevik.alexrunner.alexServices.history;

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
 * Asks for one page of the user's past orders. The reply is delivered through the Volley callback.
 */
public class HistoryInteractor extends Interactor {
    private final ALexVolleyCallbackResponse myCallBack;
    /**
     * Kept as a string and put into the request without parsing, so the caller decides its format.
     */
    private String page;

    public HistoryInteractor(InteractorListener listener, Context context, String page, ALexVolleyCallbackResponse volleyACB) {
        super(listener, context);
        myCallBack = volleyACB;
        this.page = page;
    }

    @Override
    protected Result onTaskWork() {
        DataBaseAdapter user_DataBase = DataBaseAdapter.GetFor(AlexApp.getAppContext());
        User user = GlobalVariables.GetUser(user_DataBase, context);
        UserInfo userInfo = null;
        if (user != null)
            userInfo = user.getUserInfo();

        Map<String, String> request = new LinkedHashMap<>();
        request.put("apiKey", userInfo.getApiKey());
        // The page must be an integer string such as "2": the reply parser reads it back.
        request.put("page", page);

        // A new DoRequest for each page, so two page requests in flight do not share one.
        DoRequest req = new DoRequest();
        req.doRequest(request, "https://backend.example/api/history", "history", myCallBack);
        // No Result is returned; the page arrives only through myCallBack.
        return null;
    }
}
