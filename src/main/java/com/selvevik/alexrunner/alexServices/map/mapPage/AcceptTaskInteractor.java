package com.selvevik.alexrunner.alexServices.map.mapPage;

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

/**
 * Accepts the offered order with the given server id. On success DoRequest stores the order. The
 * response is delivered through the Volley callback.
 */
public class AcceptTaskInteractor extends Interactor {

  ALexVolleyCallbackResponse myCallback;
  private int id;

  /**
   * The id is the server's order id and is sent unchecked. 0 or a negative value still goes out.
   */
  public AcceptTaskInteractor(InteractorListener listener, Context context, int id, ALexVolleyCallbackResponse volleyACB) {
    super(listener, context);
    this.id = id;
    myCallback = volleyACB;
  }

  @Override
  protected Result onTaskWork() {
    // The user is looked up to obtain the API key.
    DataBaseAdapter user_DataBase = DataBaseAdapter.GetFor(AlexApp.getAppContext());
    // GetUser can return null, which the branch below handles. A stored user is assumed to carry
    // user info.
    User user = GlobalVariables.GetUser(user_DataBase, context);
    String api;
    // If no user is stored, an empty apiKey is sent instead of skipping the request.
    if (user != null)
      api = user.getUserInfo().getApiKey();
    else
      api = "";

    // LinkedHashMap keeps apiKey ahead of orderId in the parameters.
    Map<String, String> request = new LinkedHashMap<>();
    request.put("apiKey", api);
    // The id is sent as a decimal string under orderId.
    request.put("orderId", String.valueOf(id));

    DoRequest req = new DoRequest();
    // This uses the same endpoint and tag as counter.AcceptTaskInteractor.
    req.doRequest(request, "https://backend.example/api/accept_task", "accept_task", myCallback);
    // Returns null because the result travels via myCallback.
    return null;
  }
}
