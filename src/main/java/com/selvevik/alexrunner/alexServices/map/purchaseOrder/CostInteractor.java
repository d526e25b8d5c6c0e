/*
 * Sends the stored user's API key and the cost text under the tag ask_purchase through a new
 * DoRequest, then returns null. The server's reply reaches the caller through myCallback.
 */
package com.selvevik.alexrunner.alexServices.map.purchaseOrder;

import android.content.Context;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.DoRequest;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends the purchase cost the runner typed, so the customer can confirm it.
 */
public class CostInteractor extends Interactor {

    private ALexVolleyCallbackResponse myCallback;
    /**
     * Kept as the caller's text, and nothing here parses or checks it, so "12.50" and "12,5" both
     * go out exactly as typed.
     */
    private String cost;

    public CostInteractor(InteractorListener listener, Context context, String cost, ALexVolleyCallbackResponse volleyACB) {
        super(listener, context);
        this.cost = cost;
        myCallback = volleyACB;
    }

    @Override
    protected Result onTaskWork() {
        // The API key comes from the stored user; with no user an empty key is sent.
        DataBaseAdapter user_DataBase = DataBaseAdapter.GetFor(AlexApp.getAppContext());
        User user = GlobalVariables.GetUser(user_DataBase, context);
        String api;
        if (user != null)
            api = user.getUserInfo().getApiKey();
        else
            api = "";

        // LinkedHashMap keeps apiKey ahead of cost when the request is iterated.
        Map<String, String> request = new LinkedHashMap<>();
        request.put("apiKey", api);
        request.put("cost", cost);

        // Each send creates its own DoRequest, so no DoRequest instance state lingers between cost
        // requests.
        DoRequest req = new DoRequest();
        req.doRequest(request, "https://backend.example/api/ask_purchase",
                "ask_purchase", myCallback);
        return null;
    }
}
