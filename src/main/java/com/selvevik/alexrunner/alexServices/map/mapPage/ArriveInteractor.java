/*
 * Fetches the stored user's API key and sends it as the only field to the arrive endpoint through
 * a new DoRequest. No order id is included, so the request names the runner only by key. Nothing
 * is returned from onTaskWork, and the reply arrives later through myCallback.
 */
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
 * Tells the server that the runner has arrived at the pickup point of the current order. The response is delivered through the Volley callback.
 */
public class ArriveInteractor extends Interactor {

  ALexVolleyCallbackResponse myCallback;

  public ArriveInteractor(InteractorListener listener, Context context, ALexVolleyCallbackResponse volleyACB) {
    super(listener, context);
    myCallback = volleyACB;
  }

  @Override
  protected Result onTaskWork() {
    // The adapter comes from the application context, while GetUser also takes the context field
    // set by the super constructor.
    DataBaseAdapter user_DataBase = DataBaseAdapter.GetFor(AlexApp.getAppContext());
    User user = GlobalVariables.GetUser(user_DataBase, context);
    String api;
    // Without a stored user the key falls back to an empty string, and the request is still sent
    // rather than skipped.
    if (user != null)
      api = user.getUserInfo().getApiKey();
    else
      api = "";

    Map<String, String> request = new LinkedHashMap<>();
    request.put("apiKey", api);

    DoRequest req = new DoRequest();
    req.doRequest(request, "https://backend.example/api/arrive", "arrive", myCallback);
    return null;
  }
}
