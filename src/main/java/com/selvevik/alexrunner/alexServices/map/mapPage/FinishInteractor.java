/*
 * Collects the API key, the distance and the encoded track into one ordered map and sends it under
 * the tag finish through a new DoRequest. Both values are fixed at construction and sent
 * unchanged, apart from turning the distance into text. The reply comes back through myCallback,
 * not through the null return.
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
 * Finishes the current order with the distance driven (in miles) and the encoded polyline of the
 * track. The response is delivered through the Volley callback.
 */
public class FinishInteractor extends Interactor {

  ALexVolleyCallbackResponse myCallback;
  /**
   * Set once by the constructor. String.valueOf renders 3.25 as "3.25", 0 as "0.0", and values
   * under 0.001 in exponent form, such as 1.0E-4.
   */
  private double distance;
  /**
   * Passed through as given, with no decoding or check here.
   */
  private String points;

  public FinishInteractor(InteractorListener listener, Context context, double distance, String points, ALexVolleyCallbackResponse volleyACB) {
    super(listener, context);
    this.distance = distance;
    this.points = points;
    myCallback = volleyACB;
  }

  @Override
  protected Result onTaskWork() {
    DataBaseAdapter user_DataBase = DataBaseAdapter.GetFor(AlexApp.getAppContext());
    User user = GlobalVariables.GetUser(user_DataBase, context);
    String api;
    // An absent user leaves the key empty, yet the finish is still sent.
    if (user != null)
      api = user.getUserInfo().getApiKey();
    else
      api = "";

    Map<String, String> request = new LinkedHashMap<>();
    request.put("apiKey", api);
    request.put("distance", String.valueOf(distance));
    request.put("points", points);

    DoRequest req = new DoRequest();
    req.doRequest(request, "https://backend.example/api/finish", "finish", myCallback);
    return null;
  }
}
