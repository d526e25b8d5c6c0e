package com.selvevik.alexrunner.alexServices.verifyAccount;

import android.content.Context;

import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.DoRequest;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * With a code it verifies the mobile number of the account ("verify_account"); without one it
 * asks the server to send the SMS code again ("resend_sms").
 */
public class VerifyAccountInteractor extends Interactor {
    private final ALexVolleyCallbackResponse myCallBack;
    private String email;
    /**
     * Null for the resend request.
     */
    private String code;

    /**
     * A null code selects the resend_sms request; any non-null code, even an empty one, goes to
     * verify_account.
     */
    public VerifyAccountInteractor(InteractorListener listener, Context context, String email, String code, ALexVolleyCallbackResponse volleyACB) {
        super(listener, context);
        this.email = email;
        this.code = code;
        myCallBack = volleyACB;
    }

    /**
     * For resending the SMS: only the email is sent.
     */
    public VerifyAccountInteractor(InteractorListener listener, Context context, String email, ALexVolleyCallbackResponse volleyACB) {
        this(listener, context, email, null, volleyACB);
    }

    @Override
    protected Result onTaskWork() {
        // No API key is sent; the account is named by the email alone.
        Map<String, String> request = new LinkedHashMap<>();
        request.put("email", email);

        DoRequest req = new DoRequest();
        // The code alone decides the endpoint and whether a "code" key is added.
        if (code != null) {
            request.put("code", code);
            req.doRequest(request, "https://backend.example/api/verify_account", "verify_account", myCallBack);
        } else {
            req.doRequest(request, "https://backend.example/api/resend_sms", "resend_sms", myCallBack);
        }
        // The outcome is delivered only through myCallBack.
        return null;
    }
}
