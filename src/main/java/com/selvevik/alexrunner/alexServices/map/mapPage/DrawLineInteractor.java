package com.selvevik.alexrunner.alexServices.map.mapPage;

import android.content.Context;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.DoRequest;
import com.selvevik.alexrunner.util.Log;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

/**
 * Asks the Directions service for the route from the given position to endPoint ("lat,lng"). The
 * travel mode follows the vehicle type: 1 walking, 2 bicycling, anything else driving. The
 * PolylineOptions (result code 678) is delivered through the Volley callback.
 */
public class DrawLineInteractor extends Interactor {

  ALexVolleyCallbackResponse myCallback;
  private double latitude, longitude;
  private String endPoint;
  private int vType;

  /**
   * endPoint is appended to the URL as given. It must already be "lat,lng" text that needs no URL
   * encoding.
   */
  public DrawLineInteractor(InteractorListener listener, Context context, double latitude, double longitude, String endPoint, int vType, ALexVolleyCallbackResponse volleyACB) {
    super(listener, context);
    this.latitude = latitude;
    this.longitude = longitude;
    this.endPoint = endPoint;
    this.vType = vType;
    myCallback = volleyACB;
  }

  @Override
  protected Result onTaskWork() {
    // The origin is built by concatenating doubles, for example 59.91 and 10.75 give
    // origin=59.91,10.75.
    String url = "https://maps.googleapis.com/maps/api/directions/json?origin=" + latitude + "," + longitude
            + "&destination=" + endPoint
            + "&mode=" + travelMode(vType)
            + "&key=" + AlexApp.getAppContext().getString(R.string.google_maps_key);
    Log.i("DrawLineInteractor", url);

    new DoRequest().DrawRouteRequest(url, myCallback);
    // Returns null because the result travels via myCallback.
    return null;
  }

  /**
   * Directions travel mode for a vehicle type, the same choice as the map's navigate button.
   */
  static String travelMode(int vType) {
    // CalculateArrayPoints also uses this mapping, so changing a case changes both route requests.
    switch (vType) {
      case 1:
        return "walking";
      case 2:
        return "bicycling";
      default:
        return "driving";
    }
  }
}
