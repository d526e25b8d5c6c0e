// Stand-in for Google Play services (not served): only what the app calls; locations come from Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The fused location provider, answered from Android's LocationManager: the last location is the
 * newest last known fix of any provider. LocationManager throws SecurityException without the
 * location permission.
 */
public final class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    /** The newest last known location of all providers (the more accurate one on a tie), or null. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            Location l = manager.getLastKnownLocation(provider);
            if (l == null)
                continue;
            if (best == null || l.getTime() > best.getTime()
                    || (l.getTime() == best.getTime() && l.getAccuracy() < best.getAccuracy()))
                best = l;
        }
        return best;
    }
}
