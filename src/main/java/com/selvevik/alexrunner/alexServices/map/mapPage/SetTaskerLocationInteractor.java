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
 * Sends the runner's position. The reply drives the order-state machine in DoRequest (countdown
 * offers, order state changes, cancellation, user refresh). The response is delivered through the
 * Volley callback.
 */
public class SetTaskerLocationInteractor extends Interactor {

  ALexVolleyCallbackResponse myCallback;
  private double latitude, longitude;
  /**
   * This is held for the interactor's lifetime. When callers share one instance, every reply is
   * handled by the same DoRequest.
   */
  private DoRequest req;

  public SetTaskerLocationInteractor(InteractorListener listener, Context context, double latitude, double longitude, ALexVolleyCallbackResponse volleyACB) {
    // This form makes a new DoRequest, so save and enteredFlag start fresh on every call. A poller
    // that needs them to carry over must use the other constructor.
    this(listener, context, latitude, longitude, new DoRequest(), volleyACB);
  }

  /**
   * The poller passes the same DoRequest on every call, so that its save and enteredFlag state
   * carries over from one reply to the next.
   */
  public SetTaskerLocationInteractor(InteractorListener listener, Context context, double latitude, double longitude, DoRequest req, ALexVolleyCallbackResponse volleyACB) {
    super(listener, context);
    this.latitude = latitude;
    this.longitude = longitude;
    this.req = req;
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

    Map<String, String> request = new LinkedHashMap<>();
    request.put("apiKey", api);
    request.put("latitude", String.valueOf(latitude));
    request.put("longitude", String.valueOf(longitude));

    // The held req is used, not a new one. This is what lets state from the previous reply shape
    // how the next one is handled.
    req.doRequest(request, "https://backend.example/api/set_location", "set_location", myCallback);
    // Returns null because the result travels via myCallback.
    return null;
  }
}
