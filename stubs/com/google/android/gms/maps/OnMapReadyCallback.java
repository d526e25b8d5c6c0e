// Stand-in for Google Play services maps (not served): only what the app calls; nothing is rendered.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
