/*
 * Asks the backend to delete one saved credit card. onTaskWork looks up the stored user and sends
 * that user's apiKey together with the card id given to the constructor. It passes the request to
 * DoRequest under the tag remove_creditcard. Any reply goes to the callback stored at
 * construction, as onTaskWork returns null.
 */
package com.selvevik.alexrunner.alexServices.payment.paymentDetails;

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

public class PaymentDetailsInteractor extends Interactor {
    private final ALexVolleyCallbackResponse myCallBack;
    /**
     * Card id chosen by the caller; it is not checked here, so any int, including 0 or a negative,
     * is sent as is.
     */
    private int id;

    public PaymentDetailsInteractor(InteractorListener listener, Context context, int id, ALexVolleyCallbackResponse volleyACB) {
        super(listener, context);
        myCallBack = volleyACB;
        this.id=id;
    }

    @Override
    protected Result onTaskWork() {
        DataBaseAdapter user_DataBase = DataBaseAdapter.GetFor(AlexApp.getAppContext());
        User user = GlobalVariables.GetUser(user_DataBase, context);
        UserInfo userInfo = null;
        if (user != null)
            userInfo = user.getUserInfo();

        Map<String, String> request = new LinkedHashMap<>();
        // With no user stored an empty apiKey is sent, which the server refuses.
        request.put("apiKey", userInfo != null ? userInfo.getApiKey() : "");
        // The int becomes its decimal text, for example 42 becomes "42", since the request map
        // holds only strings.
        request.put("id", String.valueOf(id));

        DoRequest req = new DoRequest();
        req.doRequest(request, "https://backend.example/api/credit-card/delete", "remove_creditcard", myCallBack);
        return null;
    }
}
