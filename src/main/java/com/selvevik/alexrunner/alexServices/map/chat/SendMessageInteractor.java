package com.selvevik.alexrunner.alexServices.map.chat;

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
 * Sends a chat text message for the current order. The reply is the stored message, delivered
 * through the Volley callback.
 */
public class SendMessageInteractor extends Interactor {

    /**
     * The callback is kept until onTaskWork runs and is then handed to DoRequest. It is the only
     * way the caller ever sees the reply.
     */
    private ALexVolleyCallbackResponse myCallback;
    private String message;

    /**
     * The message is sent exactly as given. Nothing here trims it or rejects an empty one.
     */
    public SendMessageInteractor(InteractorListener listener, Context context, String message, ALexVolleyCallbackResponse volleyACB) {
        super(listener, context);
        this.message = message;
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

        // LinkedHashMap keeps insertion order, so apiKey goes out before message.
        Map<String, String> request = new LinkedHashMap<>();
        request.put("apiKey", api);
        request.put("message", message);

        DoRequest req = new DoRequest();
        req.doRequest(request, "https://backend.example/api/send_msg",
                "send_msg", myCallback);
        // Returns null because the result is delivered only through myCallback.
        return null;
    }
}
