/*
 * Deletes one vehicle from the tasker profile. onTaskWork reads the stored user's apiKey and sends
 * it with the vehicle id given at construction through DoRequest under the tag delete_vehicle,
 * with the response left to the stored callback.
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

public class RemoveVehicleInteractor extends Interactor {
  ALexVolleyCallbackResponse myCallback;
  /**
   * Vehicle id to remove; unlike the choose-vehicle request, it goes out under the key id rather
   * than vehicleId.
   */
  int id;

  public RemoveVehicleInteractor(InteractorListener listener, Context context,int id, ALexVolleyCallbackResponse volleyACB) {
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

    Map<String, String> request = new LinkedHashMap<>();
    request.put("apiKey", userInfo.getApiKey());
    // Decimal text of the id, for example 12 becomes "12".
    request.put("id", String.valueOf(id));

    // A new DoRequest is made for each run; nothing is kept between runs.
    DoRequest req = new DoRequest();
    req.doRequest(request, "https://backend.example/api/tasker/profile/delete-vehicle",
            "delete_vehicle", myCallback);
    return null;
  }

}
