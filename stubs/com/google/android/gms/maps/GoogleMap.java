// Stand-in for Google Play services maps (not served): only what the app calls; nothing is rendered.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map of a SupportMapFragment. It records what is drawn instead of rendering: the markers and
 * lines now on the map (removed ones drop out) and every camera move, for tests to read.
 */
public final class GoogleMap {

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<CameraPosition> cameraMoves = new ArrayList<>();

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    /** The move is done at once; it is recorded in getCameraMoves(). */
    public void animateCamera(CameraUpdate update) {
        cameraMoves.add(update.position);
    }

    /** The last camera position moved to, or null before the first move. */
    public CameraPosition getCameraPosition() {
        return cameraMoves.isEmpty() ? null : cameraMoves.get(cameraMoves.size() - 1);
    }

    /** Markers on the map now, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Lines on the map now, oldest first. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    /** Every camera move so far, oldest first. */
    public List<CameraPosition> getCameraMoves() {
        return Collections.unmodifiableList(cameraMoves);
    }
}
