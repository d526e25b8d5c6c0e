/*
 * Sends a new payment card to the backend: when run, onTaskWork reads the stored user, builds a
 * form from that user's apiKey and the stripeToken given at construction, and hands it to
 * DoRequest under the tag create_creditcard. The constructor only stores its arguments, so the
 * token must exist before the task runs. Any reply is handled by the ALexVolleyCallbackResponse
 * passed in, since onTaskWork itself returns null.
 */
package com.selvevik.alexrunner.alexServices.payment.addPayment;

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

public class AddPaymentInteractor extends Interactor {
    /**
     * Receives the server reply and is passed as is to doRequest.
     */
    private final ALexVolleyCallbackResponse myCallBack;
    String stripeToken;

    public AddPaymentInteractor(InteractorListener listener, Context context, String stripeToken, ALexVolleyCallbackResponse volleyACB) {
        super(listener, context);
        myCallBack = volleyACB;
        this.stripeToken= stripeToken;
    }

    @Override
    protected Result onTaskWork() {

        DataBaseAdapter user_DataBase = DataBaseAdapter.GetFor(AlexApp.getAppContext());
        User user = GlobalVariables.GetUser(user_DataBase, context);
        UserInfo userInfo = null;
        if (user != null)
            userInfo = user.getUserInfo();

        // LinkedHashMap keeps insertion order, so apiKey is placed before stripeToken in the
        // request.
        Map<String, String> request = new LinkedHashMap<>();
        // With no user stored an empty apiKey is sent, which the server refuses.
        request.put("apiKey", userInfo != null ? userInfo.getApiKey() : "");
        request.put("stripeToken", stripeToken);

        DoRequest req = new DoRequest();
        req.doRequest(request, "https://backend.example/api/credit-card/create", "create_creditcard", myCallBack);
        return null;
    }
}
