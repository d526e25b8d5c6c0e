package com.selvevik.alexrunner.alexServices.map.counter;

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
 * Accepts the offered order with the given server id. The reply carries the order, which DoRequest
 * stores as the current one.
 */
public class AcceptTaskInteractor extends Interactor {

    private ALexVolleyCallbackResponse myCallback;
    private int id;

    /**
     * The id is the server's order id. It is not checked here, so 0 or a negative value is sent as
     * is.
     */
    public AcceptTaskInteractor(InteractorListener listener, Context context, int id, ALexVolleyCallbackResponse volleyACB) {
        super(listener, context);
        this.id = id;
        myCallback = volleyACB;
    }

    @Override
    protected Result onTaskWork() {
        // The API key comes from the stored user; with no user an empty key is sent.
        DataBaseAdapter user_DataBase = DataBaseAdapter.GetFor(AlexApp.getAppContext());
        User user = GlobalVariables.GetUser(user_DataBase, context);
        String api;
        // Only a missing user is handled. A stored user is assumed to carry user info.
        if (user != null)
            api = user.getUserInfo().getApiKey();
        else
            api = "";

        Map<String, String> request = new LinkedHashMap<>();
        request.put("apiKey", api);
        // The int goes out as decimal text, for example 42 becomes "42".
        request.put("orderId", String.valueOf(id));

        DoRequest req = new DoRequest();
        // This uses the same endpoint and tag as mapPage.AcceptTaskInteractor.
        req.doRequest(request, "https://backend.example/api/accept_task",
                "accept_task", myCallback);
        // Returns null because the result is delivered only through myCallback.
        return null;
    }
}
