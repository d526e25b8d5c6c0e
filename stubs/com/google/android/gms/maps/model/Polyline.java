// Stand-in for Google Play services maps (not served): only what the app calls; nothing is rendered.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line on a GoogleMap; remove() takes it off the map's list. */
public final class Polyline {

    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final List<Polyline> onMap;

    /** Made by GoogleMap.addPolyline, which passes its own list of lines. */
    public Polyline(PolylineOptions options, List<Polyline> onMap) {
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
        this.onMap = onMap;
    }

    public void remove() {
        onMap.remove(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
