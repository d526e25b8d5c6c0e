/*
 * Changes the signed-in user's password on the backend. onTaskWork reads the stored user for its
 * apiKey and sends it, with the new password and its repeat, to DoRequest under the tag
 * change_password. The two passwords are sent exactly as given and are not compared in this class.
 * The reply reaches the caller only through the stored callback.
 */
package com.selvevik.alexrunner.alexServices.resetPassword;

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

public class ResetPasswordInteractor extends Interactor {
    private final ALexVolleyCallbackResponse myCallBack;
    private String password;
    private String repassword;

    public ResetPasswordInteractor(InteractorListener listener, Context context, String password, String repassword, ALexVolleyCallbackResponse volleyACB) {
        super(listener, context);
        this.password = password;
        this.repassword = repassword;
        myCallBack = volleyACB;
    }

    @Override
    protected Result onTaskWork() {
        DataBaseAdapter user_DataBase = DataBaseAdapter.GetFor(AlexApp.getAppContext());
        User user = GlobalVariables.GetUser(user_DataBase, context);
        // Falls back to an empty key when no user is stored, so the request is still built and
        // sent.
        String api;
        if (user != null)
            api = user.getUserInfo().getApiKey();
        else
            api = "";

        Map<String, String> request = new LinkedHashMap<>();
        request.put("apiKey", api);
        request.put("password", password);
        // The repeat goes out under the key rePassword, with a capital P, while the field is named
        // repassword.
        request.put("rePassword", repassword);

        DoRequest req = new DoRequest();
        req.doRequest(request, "https://backend.example/api/change-password",
                "change_password", myCallBack);
        return null;
    }
}
