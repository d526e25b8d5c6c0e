/*
 * Selects which vehicle the tasker uses. onTaskWork reads the stored user's apiKey and sends it
 * with the vehicle id given at construction through DoRequest under the tag choose_vehicle. The
 * reply goes only to the stored callback, since onTaskWork returns null.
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

public class ChooseVehicleInteractor extends Interactor {
  ALexVolleyCallbackResponse myCallback;
  /**
   * Vehicle id chosen by the caller, sent under vehicleId.
   */
  int id;

  public ChooseVehicleInteractor(InteractorListener listener, Context context,int id, ALexVolleyCallbackResponse volleyACB) {
    super(listener, context);
myCallback=volleyACB;
    this.id=id;
  }

  @Override
  protected Result onTaskWork() {

    DataBaseAdapter user_DataBase = DataBaseAdapter.GetFor(AlexApp.getAppContext());
    User user = GlobalVariables.GetUser(user_DataBase, context);
    UserInfo userInfo = null;
    if (user != null)
      userInfo = user.getUserInfo();

    // Ordered map, so apiKey precedes vehicleId in the form.
    Map<String, String> request = new LinkedHashMap<>();
    request.put("apiKey", userInfo.getApiKey());
    // The id is sent as decimal text, for example 3 becomes "3".
    request.put("vehicleId", String.valueOf(id));

    DoRequest req = new DoRequest();
    req.doRequest(request, "https://backend.example/api/tasker/set-vehicle",
            "choose_vehicle", myCallback);
    return null;
  }


}
