/*
 * Builds a two-entry request, email then password, from the constructor's values and passes it to
 * a new DoRequest tagged "login" with the caller's callback. No stored user or API key is read,
 * and onTaskWork returns null.
 */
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
 * Sends the typed email and password; the reply stores the user (DoRequest "login").
 */
public class LoginInteractor extends Interactor {
    private final ALexVolleyCallbackResponse myCallBack;
    private String email;
    /**
     * Held as a plain String until the task runs, then sent as given.
     */
    private String password;

    public LoginInteractor(InteractorListener listener, Context context, String email, String password, ALexVolleyCallbackResponse volleyACB) {
        super(listener, context);
        this.email = email;
        this.password = password;
        myCallBack = volleyACB;
    }

    @Override
    protected Result onTaskWork() {
        // LinkedHashMap keeps email before password in the request.
        Map<String, String> request = new LinkedHashMap<>();
        request.put("email", email);
        request.put("password", password);

        DoRequest req = new DoRequest();
        req.doRequest(request, "https://backend.example/api/login", "login", myCallBack);
        // The outcome is delivered only through myCallBack.
        return null;
    }
}
