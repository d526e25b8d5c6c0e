/*
 * Requests a change of the tasker's phone number. onTaskWork fetches the stored user's apiKey,
 * pairs it with the phone string given at construction and sends both through DoRequest under the
 * tag change_number, leaving the response to the stored callback.
 */
package com.selvevik.alexrunner.alexServices.setting.changeNumber;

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

public class ChangeNumberInteractor extends Interactor {


  ALexVolleyCallbackResponse myCallback;
  private String phone;

  public ChangeNumberInteractor(InteractorListener listener, Context context ,String phone,ALexVolleyCallbackResponse volleyACB) {
    super(listener, context);

// The number is kept as the caller wrote it; no format or empty check is made before it is sent.
this.phone=phone;
    myCallback = volleyACB;
  }

  @Override
  protected Result onTaskWork() {
    DataBaseAdapter user_DataBase = DataBaseAdapter.GetFor(AlexApp.getAppContext());
    User user = GlobalVariables.GetUser(user_DataBase, context);
    // Empty when no user is stored, so the request is still sent.
    String api;
    if (user != null)
      api = user.getUserInfo().getApiKey();
    else
      api = "";

    Map<String, String> request = new LinkedHashMap<>();
    request.put("apiKey", api);
    request.put("phone", phone);

    DoRequest req = new DoRequest();
    req.doRequest(request, "https://backend.example/api/tasker/profile/change-phone-number",
            "change_number", myCallback);
    return null;
  }


}
