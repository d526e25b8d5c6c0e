/*
 * Holds one GoogleApiClient with the fused location API and tracks whether it is connected. The
 * constructor builds the client, registers itself for connection callbacks and starts connecting;
 * onConnected and onConnectionSuspended then flip the connected flag, and a suspension at once
 * asks for a new connection.
 */
package com.selvevik.alexrunner.alexServices;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.util.Log;

/**
 * The app's one GoogleApiClient for the fused location API, built and connected when AlexApp
 * starts. Screens read it through AlexApp.getGoogleApi().
 */
public class GoogleApiClientConnection implements GoogleApiClient.ConnectionCallbacks {
    private static final String TAG = GoogleApiClientConnection.class.getSimpleName();

    private GoogleApiClient mGoogleApiClient;
    /**
     * False from construction until onConnected runs, because connect() returns before the
     * connection is made.
     */
    private boolean connected;

    public GoogleApiClientConnection(AlexApp app) {
        mGoogleApiClient = new GoogleApiClient.Builder(app)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    public boolean isConnected() {
        return connected;
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    @Override
    public void onConnected(Bundle bundle) {
        connected = true;
        Log.i(TAG, "connected");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        connected = false;
        Log.i(TAG, "suspended " + cause);
        // Reconnects at once, so a suspension lasts only until the next onConnected sets the flag
        // again.
        mGoogleApiClient.connect();
    }
}
