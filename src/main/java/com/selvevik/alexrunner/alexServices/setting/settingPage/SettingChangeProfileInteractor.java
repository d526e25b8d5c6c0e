/*
 * Sends a new profile picture reference for the tasker. onTaskWork reads the stored user's apiKey
 * and sends it, with the path given at construction, through DoRequest under the tag
 * add_profile_image. The response is left to the stored callback.
 */
package com.selvevik.alexrunner.alexServices.setting.settingPage;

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

public class SettingChangeProfileInteractor extends Interactor {


    ALexVolleyCallbackResponse myCallback;

    /**
     * Picture path exactly as the caller passed it.
     */
    String path;
    public SettingChangeProfileInteractor(InteractorListener listener, Context context ,String path, ALexVolleyCallbackResponse volleyACB) {
        super(listener, context);
        this.path=path;
        myCallback = volleyACB;
    }

    @Override
    protected Result onTaskWork() {


        DataBaseAdapter user_DataBase = DataBaseAdapter.GetFor(AlexApp.getAppContext());
        User user = GlobalVariables.GetUser(user_DataBase, context);
        UserInfo userInfo = null;
        if (user != null)
            userInfo = user.getUserInfo();

        Map<String, String> request = new LinkedHashMap<>();
        request.put("apiKey", userInfo.getApiKey());
        // Only the path string itself goes into the form under photo; no file content is read in
        // this method.
        request.put("photo",path);

        DoRequest req = new DoRequest();
        req.doRequest(request, "https://backend.example/api/tasker/profile/upload-picture-profile",
                "add_profile_image", myCallback);
        // Returns no Result; the outcome is seen only through myCallback.
        return null;
    }


}
