package com.selvevik.alexrunner.broadcast_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;

/**
 * Registered by AlexApp for the app's own "gps" broadcast; tells the observers whether the GPS
 * provider is now enabled.
 */
public class GPSChangeReceiver extends BroadcastReceiver {
    private static final String TAG = GPSChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's extras are not read; the provider state is queried afresh on every
        // broadcast.
        boolean enabled = GlobalVariables.isGpsAvailable();
        Log.i(TAG, "gps enabled " + enabled);
        // The application context is used, not the receiver's short-lived one.
        AlexNotificationManager.getInstance(AlexApp.getAppContext()).NotifyGpsStatus(enabled);
    }
}
