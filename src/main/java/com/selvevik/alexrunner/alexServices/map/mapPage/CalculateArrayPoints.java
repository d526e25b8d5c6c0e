package com.selvevik.alexrunner.alexServices.map.mapPage;

import android.content.Context;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexDataBase.DbHelper;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.DoRequest;
import com.selvevik.alexrunner.dataModel.Points;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.ArrayList;

/**
 * Asks the Directions service for the route along the track stored by SetLocationService (table
 * arrayPoints): first point to last point, through the points in between. The distance in metres
 * and the encoded overview polyline (result code 1811) are delivered through the Volley callback.
 */
public class CalculateArrayPoints extends Interactor {

  // The Directions service takes at most 25 waypoints; longer tracks are thinned evenly.
  private static final int MAX_WAYPOINTS = 23;

  ALexVolleyCallbackResponse myCallback;

  public CalculateArrayPoints(InteractorListener listener, Context context, ALexVolleyCallbackResponse volleyACB) {
    super(listener, context);
    myCallback = volleyACB;
  }

  @Override
  protected Result onTaskWork() {
    // The same adapter serves both the user lookup and the track query.
    DataBaseAdapter db = DataBaseAdapter.GetFor(AlexApp.getAppContext());
    User user = GlobalVariables.GetUser(db, context);

    ArrayList<String> track = new ArrayList<>();
    // The adapter must be open while getAllPoints reads. It is closed once every point's text has
    // been copied into track.
    db.open();
    for (Points point : DbHelper.getAllPoints(db))
      track.add(point.getText());
    db.close();

    // With no usable track (no fix was stored), the order's own start and end points are used.
    if (track.size() < 2 && user != null && user.getOrder() != null) {
      // A single stored point is dropped rather than kept, so the route then runs exactly from the
      // order's start point to its end point.
      track.clear();
      track.add(user.getOrder().getStartPoint());
      track.add(user.getOrder().getEndPoint());
    }

    // With no user, vType 0 falls to the default mode, driving.
    int vType = user != null ? user.getUserInfo().getV_id() : 0;
    StringBuilder url = new StringBuilder("https://maps.googleapis.com/maps/api/directions/json?origin=")
            .append(track.get(0))
            .append("&destination=").append(track.get(track.size() - 1));
    if (track.size() > 2) {
      // The step is the ceiling of interior points over MAX_WAYPOINTS. For example, 25 points give
      // 23 interior and step 1, so all are sent. 50 points give 48 interior and step 3, so indexes
      // 1, 4, ..., 46 are sent, which is 16 waypoints.
      int step = (track.size() - 2 + MAX_WAYPOINTS - 1) / MAX_WAYPOINTS;
      url.append("&waypoints=");
      for (int i = 1; i < track.size() - 1; i += step) {
        // %7C is the URL-encoded "|" that separates waypoints. None is written before the first
        // waypoint at index 1.
        if (i > 1)
          url.append("%7C");
        url.append(track.get(i));
      }
    }
    // This shares the vehicle-type mapping with DrawLineInteractor.
    url.append("&mode=").append(DrawLineInteractor.travelMode(vType))
            .append("&key=").append(AlexApp.getAppContext().getString(R.string.google_maps_key));
    Log.i("CalculateArrayPoints", url.toString());

    new DoRequest().FinishArray_Request(url.toString(), myCallback);
    // Returns null because the result travels via myCallback.
    return null;
  }
}
