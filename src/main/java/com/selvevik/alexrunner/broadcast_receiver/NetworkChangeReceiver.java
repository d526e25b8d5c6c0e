package com.selvevik.alexrunner.broadcast_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;

/**
 * Registered by AlexApp for the connectivity and Wi-Fi actions; tells the observers whether the
 * device is now connected.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = NetworkChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read afresh, not from the intent, so every registered action yields the same kind of
        // answer.
        boolean connected = GlobalVariables.isNetworkAvailable();
        Log.i(TAG, intent.getAction() + " connected " + connected);
        // The application context is used, not the receiver's short-lived one.
        AlexNotificationManager.getInstance(AlexApp.getAppContext()).NotifyNetworkStatus(connected);
    }
}
