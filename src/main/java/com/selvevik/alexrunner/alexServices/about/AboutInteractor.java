/*
 * Reads the stored user's API key and sends it, as the only parameter, to a new DoRequest tagged
 * "about" together with the caller's callback; onTaskWork itself produces no Result.
 */
package com.selvevik.alexrunner.alexServices.about;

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
 * Fetches the about text.
 */
public class AboutInteractor extends Interactor {
    /**
     * Supplied by the caller and passed to DoRequest unchanged on each run.
     */
    private final ALexVolleyCallbackResponse myCallBack;

    public AboutInteractor(InteractorListener listener, Context context, ALexVolleyCallbackResponse volleyACB) {
        super(listener, context);
        myCallBack = volleyACB;
    }

    @Override
    protected Result onTaskWork() {
        // The API key comes from the stored user; with no user stored it is sent empty.
        DataBaseAdapter user_DataBase = DataBaseAdapter.GetFor(AlexApp.getAppContext());
        // GetUser gets the interactor's own context, while the adapter is built on the application
        // context.
        User user = GlobalVariables.GetUser(user_DataBase, context);
        String api;
        if (user != null)
            api = user.getUserInfo().getApiKey();
        else
            api = "";

        // A LinkedHashMap keeps the parameters in insertion order.
        Map<String, String> request = new LinkedHashMap<>();
        request.put("apiKey", api);

        // A fresh DoRequest for each run, so no save or flag state carries over from any earlier
        // request.
        DoRequest req = new DoRequest();
        req.doRequest(request, "https://backend.example/api/about", "about", myCallBack);
        // The outcome is delivered only through myCallBack.
        return null;
    }
}
