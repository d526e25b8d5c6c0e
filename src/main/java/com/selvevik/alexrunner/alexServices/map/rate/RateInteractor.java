package com.selvevik.alexrunner.alexServices.map.rate;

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
 * Rates the customer of the finished order. A high rate (3-5) is sent alone; a low rate (1-2)
 * carries the reason as "message". The type ("high_rate" or "low_rate") is sent as "type".
 */
public class RateInteractor extends Interactor {

    private ALexVolleyCallbackResponse myCallback;
    /**
     * Kept as text and sent as given; nothing here checks that it lies in 1-5 or matches type.
     */
    private String rate;
    private String message;
    private String type;

    /**
     * For a high rate: message is null, so no "message" key is sent.
     */
    public RateInteractor(InteractorListener listener, Context context, String rate, String type, ALexVolleyCallbackResponse volleyACB) {
        this(listener, context, rate, null, type, volleyACB);
    }

    /**
     * message is the reason for a low rate; null leaves the "message" key out of the request
     * entirely.
     */
    public RateInteractor(InteractorListener listener, Context context, String rate, String message, String type, ALexVolleyCallbackResponse volleyACB) {
        super(listener, context);
        this.rate = rate;
        this.message = message;
        this.type = type;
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

        // Insertion order gives apiKey, rate, message when present, then type.
        Map<String, String> request = new LinkedHashMap<>();
        request.put("apiKey", api);
        request.put("rate", rate);
        // Only the low rate has a reason.
        if (message != null)
            request.put("message", message);
        request.put("type", type);

        DoRequest req = new DoRequest();
        req.doRequest(request, "https://backend.example/api/rate",
                "rate", myCallback);
        // Returns null because the result is delivered only through myCallback.
        return null;
    }
}
