/*
 * Turns a directions JSON response into point lists. parse walks routes, legs and steps, hands
 * each step's encoded polyline string to decodePoly, and turns each decoded LatLng into a map of
 * decimal strings. decodePoly reads the encoded polyline format, in which each point is a delta
 * from the previous one, zig-zag signed, split into 5-bit chunks and scaled by 1e5.
 */
package com.selvevik.alexrunner.alexServices;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsJSONParser {


    /**
     * Flattens every step polyline of all legs into one list of "lat"/"lng" string maps per route; a
     * JSONException stops parsing and returns the routes gathered so far.
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject){

        List<List<HashMap<String, String >>> routes = new ArrayList<List<HashMap<String, String >>>() ;
        JSONArray jRoutes = null;
        JSONArray jLegs = null;
        JSONArray jSteps = null;


        try {

            jRoutes = jObject.getJSONArray("routes");

            /** Traversing all routes */
            for(int i=0;i<jRoutes.length();i++){
                jLegs = ( (JSONObject)jRoutes.get(i)).getJSONArray("legs");
                // Raw list shared by all legs of this route, added once after its last leg.
                List path = new ArrayList<HashMap<String, String >>();

                /** Traversing all legs */
                for(int j=0;j<jLegs.length();j++){

                    jSteps = ( (JSONObject)jLegs.get(j)).getJSONArray("steps");

                    /** Traversing all steps */
                    for(int k=0;k<jSteps.length();k++){
                        // Each step must hold polyline.points as a string; any other shape throws
                        // a JSONException or ClassCastException, and the catches below then end
                        // parsing.
                        String polyline = (String)((JSONObject)((JSONObject)jSteps.get(k)).get("polyline")).get("points");
                        List<LatLng> list = decodePoly(polyline);
                        int l = 0;
                        /** Traversing all points */
                        while (l < list.size()) {
                            HashMap<String, String> hm = new HashMap<String, String>();
                            hm.put("lat", Double.toString((list.get(l)).latitude));
                            hm.put("lng", Double.toString((list.get(l)).longitude));
                            path.add(hm);
                            l++;
                        }
                    }
                }
                // A route is appended only after all its legs parse, so an error mid-route drops
                // that route's partial points.
                routes.add(path);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
        }


        return routes;
    }

    /**
     * Method to decode polyline points
     * */
    private List<LatLng> decodePoly(String encoded) {

        List<LatLng> poly = new ArrayList<LatLng>();
        // lat and lng are running totals in units of 1e-5 degrees, because each pair that is read
        // adds a delta to them.
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Subtracting 63 leaves a 6-bit chunk. Its low 5 bits are data, placed 5 bits
                // higher each round, and a set 0x20 bit means another chunk follows.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Zig-zag sign: an odd result is negative, so 5 gives ~2 = -3, while 6 gives 3.
            int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // The totals are scaled back to degrees, so a lat of 5991273 becomes 59.91273.
            LatLng p = new LatLng( (((double) lat / 1E5)),
                    (((double) lng / 1E5) ) );
            poly.add(p);
        }

        return poly;
    }
}
