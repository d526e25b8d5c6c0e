/*
 * Application subclass that, in onCreate, publishes itself and its application context through
 * static fields, registers one receiver for Wi-Fi and connectivity changes and another for the
 * app's own "gps" broadcast, replaces the system fonts, forces the English locale and builds the
 * GoogleApiClientConnection. Other code reaches these through getInstance, getAppContext and
 * getGoogleApi, which return null until onCreate has run. Network requests share one lazily built
 * Volley queue, and the image loader reuses that queue. Requests are tagged so
 * cancelPendingRequests can drop them by tag.
 */
package com.selvevik.alexrunner;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.selvevik.alexrunner.alexServices.GoogleApiClientConnection;
import com.selvevik.alexrunner.broadcast_receiver.GPSChangeReceiver;
import com.selvevik.alexrunner.broadcast_receiver.NetworkChangeReceiver;
import com.selvevik.alexrunner.util.FontsOverride;
import com.selvevik.alexrunner.util.Log;
import com.selvevik.alexrunner.util.LruBitmapCache;

import java.util.Locale;

public class AlexApp extends MultiDexApplication {
    private static final String TAG = AlexApp.class.getSimpleName();
    /**
     * Null until getRequestQueue first runs; cancelPendingRequests relies on that to skip
     * cancelling when nothing was ever queued.
     */
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private static AlexApp mInstance;
    private NetworkChangeReceiver mNWR;
    private GPSChangeReceiver mGPSR;
    private static Context context;
    private Configuration config;
    private GoogleApiClientConnection googleApiClientConnection;

    @Override
    public void onCreate() {
        super.onCreate();
        AlexApp.mInstance = this;
        AlexApp.context = getApplicationContext();
        mNWR = new NetworkChangeReceiver();
        mGPSR = new GPSChangeReceiver();
        overrideFonts();
        // One filter with three actions, so mNWR hears Wi-Fi network state, Wi-Fi on/off and
        // general connectivity changes.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mNWR, intentFilter);
        // A fresh filter, so mGPSR does not also receive the three network actions.
        intentFilter = new IntentFilter();
        // Custom action string, so only broadcasts sent by this app with exactly "gps" reach
        // mGPSR: the receiver is not exported (Android 13 and later), or takes only senders that
        // hold the app's signature permission.
        intentFilter.addAction("gps");
        // From Android 14 a receiver of the app's own broadcasts must be registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(mGPSR, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(mGPSR, intentFilter, getPackageName() + ".permission.GPS", null);
        config = new Configuration();
        config.locale = Locale.ENGLISH;
        // Null display metrics leave the current metrics as they are and only the locale changes,
        // so resources resolve to English whatever the device language.
        getResources().updateConfiguration(config, null);
        googleApiClientConnection = new GoogleApiClientConnection(mInstance);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        context.unregisterReceiver(mNWR);
        context.unregisterReceiver(mGPSR);
    }


    public static synchronized AlexApp getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Built from the application context, so the queue lives as long as the process rather
        // than any one activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        // Called for its side effect: it guarantees mRequestQueue is set, because the next lines
        // read the field directly.
        getRequestQueue();
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(this.mRequestQueue, new LruBitmapCache());
        }
        return this.mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, the same tag the one-argument overload uses, so
        // cancelPendingRequests(TAG) drops requests from both overloads.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
            Log.i(TAG, "cancel" + " " + tag);
        }
    }

    public static Context getAppContext() {
        return AlexApp.context;
    }


    /**
     * Replaces the default Android system typefaces with the app's custom font.
     */
    public void overrideFonts() {
        Log.i(TAG, "overrideFonts");
        FontsOverride.
                overrideFont(this, "DEFAULT");
        FontsOverride.
                overrideFont(this, "DEFAULT_BOLD");
        FontsOverride.
                overrideFont(this, "MONOSPACE");
        FontsOverride.
                overrideFont(this, "SANS_SERIF");
        FontsOverride.
                overrideFont(this, "SERIF");
    }
    public GoogleApiClientConnection getGoogleApiInstance() {
        return googleApiClientConnection;
    }

    public static GoogleApiClientConnection getGoogleApi() {
        // Throws NullPointerException if called before onCreate has set mInstance.
        return AlexApp.getInstance().getGoogleApiInstance();
    }
}
