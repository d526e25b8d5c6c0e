package com.selvevik.alexrunner.alexServices.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.DoRequest;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Checks the stored user's API key with the server ("check_api_key"). With no stored user nothing
 * is sent: error 11 is reported at once, which the splash screen turns into the login screen.
 */
public class SplashInteractor extends Interactor {
    private final ALexVolleyCallbackResponse myCallBack;

    public SplashInteractor(InteractorListener listener, Context context, ALexVolleyCallbackResponse volleyACB) {
        super(listener, context);
        myCallBack = volleyACB;
    }

    @Override
    protected Result onTaskWork() {
        DataBaseAdapter user_DataBase = DataBaseAdapter.GetFor(AlexApp.getAppContext());
        User user = GlobalVariables.GetUser(user_DataBase, context);

        // Unlike the other interactors, no request with an empty key goes out; a missing user ends
        // here.
        if (user == null) {
            // Shaped like a server error reply, with the Integer 11 under "error".
            final Map<String, Object> response = new HashMap<>();
            response.put("error", 11);
            // Delivered on the main thread, like the Volley replies.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Tagged CHECK_APIKEY so the receiver handles it as the outcome of the key
                    // check.
                    myCallBack.onError(new Result(NotificationMessageEVENT.CHECK_APIKEY, response));
                }
            });
            // onTaskWork returns before onError runs; the posted call comes later on the main
            // thread.
            return null;
        }

        Map<String, String> request = new LinkedHashMap<>();
        // user is non-null here, so its own key is sent.
        request.put("apiKey", user.getUserInfo().getApiKey());

        DoRequest req = new DoRequest();
        req.doRequest(request, "https://backend.example/api/check_api_key", "check_api_key", myCallBack);
        // The outcome is delivered only through myCallBack.
        return null;
    }
}
