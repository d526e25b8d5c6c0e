/*
 * Updates the tasker's profile data. The constructor stores name, email, phone and unit, and
 * onTaskWork puts the stored user's apiKey before them and sends the form through DoRequest under
 * the tag update_profile_data. All four values are sent on every call, whichever of them changed.
 * The reply is left to the stored callback, as onTaskWork returns null.
 */
package com.selvevik.alexrunner.alexServices.setting.editSetting;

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

public class EditsettingInteractor extends Interactor {


    private String name;
    private String email;
    private String phone;
    /**
     * An int code for the unit; this class gives it no meaning and sends it unchecked.
     */
    private int unit;
    ALexVolleyCallbackResponse myCallback;

    public EditsettingInteractor(InteractorListener listener, Context context ,String name,String email,String phone,int unit, ALexVolleyCallbackResponse volleyACB) {
        super(listener, context);
        this.name=name;
        this.email=email;
        this.phone=phone;
        this.unit=unit;
        myCallback = volleyACB;
    }

    @Override
    protected Result onTaskWork() {
        DataBaseAdapter user_DataBase = DataBaseAdapter.GetFor(AlexApp.getAppContext());
        User user = GlobalVariables.GetUser(user_DataBase, context);
        // Empty when no user is stored, so the request still goes out.
        String api;
        if (user != null)
            api = user.getUserInfo().getApiKey();
        else
            api = "";

        Map<String, String> request = new LinkedHashMap<>();
        request.put("apiKey", api);
        request.put("name", name);
        request.put("email", email);
        request.put("phone", phone);
        // Converted to text because the form holds only strings, for example 1 becomes "1".
        request.put("unit", String.valueOf(unit));

        DoRequest req = new DoRequest();
        req.doRequest(request, "https://backend.example/api/tasker/profile/update",
                "update_profile_data", myCallback);
        return null;
    }


}
