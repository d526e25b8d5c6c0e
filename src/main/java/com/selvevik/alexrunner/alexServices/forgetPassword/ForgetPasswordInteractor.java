/*
 * Puts the given email under "email" in a one-entry request and hands it to a new DoRequest tagged
 * "forget_password" with the caller's callback. No stored user or API key is read.
 */
package com.selvevik.alexrunner.alexServices.forgetPassword;

import android.content.Context;

import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.DoRequest;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks the server to send a password reset for the given email.
 */
public class ForgetPasswordInteractor extends Interactor {
    private final ALexVolleyCallbackResponse myCallBack;
    /**
     * Put into the request as given, with no check for an empty or null value.
     */
    private String email;

    public ForgetPasswordInteractor(InteractorListener listener, Context context, String email, ALexVolleyCallbackResponse volleyACB) {
        super(listener, context);
        this.email = email;
        myCallBack = volleyACB;
    }

    @Override
    protected Result onTaskWork() {
        Map<String, String> request = new LinkedHashMap<>();
        request.put("email", email);

        // Each run builds its own DoRequest, so no reply state carries over from another request.
        DoRequest req = new DoRequest();
        req.doRequest(request, "https://backend.example/api/forget_password", "forget_password", myCallBack);
        // The outcome is delivered only through myCallBack.
        return null;
    }
}
