package com.selvevik.alexrunner.alexServices.login;

import android.content.Context;

import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.DoRequest;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks the server to send the verification e-mail again. The login screen has no stored
 * user at that point, so the value it passes is the typed email.
 */
public class VerifyEmailInteractor extends Interactor {
    private final ALexVolleyCallbackResponse myCallBack;
    private String email;

    public VerifyEmailInteractor(InteractorListener listener, Context context, String email, ALexVolleyCallbackResponse volleyACB) {
        super(listener, context);
        this.email = email;
        myCallBack = volleyACB;
    }

    @Override
    protected Result onTaskWork() {
        // No API key is sent, since no user is stored yet on the login screen.
        Map<String, String> request = new LinkedHashMap<>();
        // Sent as typed; no format check is made here.
        request.put("email", email);

        // A new DoRequest per call; "verify_email" names the request for DoRequest.
        DoRequest req = new DoRequest();
        req.doRequest(request, "https://backend.example/api/verify_email", "verify_email", myCallBack);
        // The outcome is delivered only through myCallBack.
        return null;
    }
}
