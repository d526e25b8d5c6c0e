package com.selvevik.alexrunner.alexServices.help.contactSupport;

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
 * Sends a message to support, optionally about one order. DoRequest reports a reply whose message
 * contains "sent" as a success.
 */
public class ContactSupportInteractor extends Interactor {
    private final ALexVolleyCallbackResponse myCallBack;
    private String message;
    /**
     * The order id as a string (ContactSupportActivity passes String.valueOf(orderId)); null when
     * the message is not about an order.
     */
    private String orderId;

    /**
     * For a message not about an order: orderId is null, so no orderId param is sent.
     */
    public ContactSupportInteractor(InteractorListener listener, Context context, String message, ALexVolleyCallbackResponse volleyACB) {
        this(listener, context, message, null, volleyACB);
    }

    public ContactSupportInteractor(InteractorListener listener, Context context, String message, String orderId, ALexVolleyCallbackResponse volleyACB) {
        super(listener, context);
        this.message = message;
        this.orderId = orderId;
        myCallBack = volleyACB;
    }

    @Override
    protected Result onTaskWork() {
        // The API key comes from the stored user; with no user stored it is sent empty.
        DataBaseAdapter user_DataBase = DataBaseAdapter.GetFor(AlexApp.getAppContext());
        User user = GlobalVariables.GetUser(user_DataBase, context);
        String api;
        if (user != null)
            api = user.getUserInfo().getApiKey();
        else
            api = "";

        Map<String, String> request = new LinkedHashMap<>();
        request.put("apiKey", api);
        // The message is sent as given; no length or empty check is made here.
        request.put("message", message);
        // A null orderId leaves the key out entirely rather than sending it empty.
        if (orderId != null)
            request.put("orderId", orderId);

        // A new DoRequest per call; "contact_support" names the request for DoRequest, which reads
        // the "sent" reply.
        DoRequest req = new DoRequest();
        req.doRequest(request, "https://backend.example/api/contact_support", "contact_support", myCallBack);
        // The outcome is delivered only through myCallBack.
        return null;
    }
}
