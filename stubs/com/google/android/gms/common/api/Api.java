// Stand-in for Google Play services (not served): only what the app calls; locations come from Android's LocationManager.
package com.google.android.gms.common.api;

/** A Play services API that a GoogleApiClient can be built with, e.g. LocationServices.API. */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
