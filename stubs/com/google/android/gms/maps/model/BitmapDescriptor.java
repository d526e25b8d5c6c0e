// Stand-in for Google Play services maps (not served): only what the app calls; nothing is rendered.
package com.google.android.gms.maps.model;

/** An icon for a marker: here just the drawable resource it was made from. */
public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Not in the Google class; this stub adds it.
     */
    public int getResourceId() {
        return resourceId;
    }
}
