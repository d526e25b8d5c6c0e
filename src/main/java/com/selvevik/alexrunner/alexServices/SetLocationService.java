package com.selvevik.alexrunner.alexServices;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexDataBase.DbHelper;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexServices.map.mapPage.SetTaskerLocationInteractor;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.flags;
import com.selvevik.alexrunner.ui.map.mapPage.MapActivity;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

/**
 * Keeps the server up to date with the runner's position while on duty or on an order. Every
 * INTERVAL it sends set_location through one DoRequest, whose reply drives the order-state
 * machine (countdown offers, state changes, cancellation). Each new fix from LocationManager is
 * kept in flags.bLat/bLng, announced with onLocationChanged and, once the runner has reached the
 * pickup of an order, stored as a track point for the finish distance (CalculateArrayPoints).
 *
 * The polling state is static: callers stop it with StartCloseService followed by onDestroy() on a
 * bare instance, so onDestroy must work without an attached Context.
 */
public class SetLocationService extends Service {

    private static final String TAG = "SetLocationService";
    /**
     * Well under the 30 s accept window, since a countdown offer is only seen on a poll.
     */
    private static final long INTERVAL = 5000;
    /**
     * Id of the ongoing notification; startForeground needs a non-zero id.
     */
    private static final int NOTIFICATION_ID = 14239;
    private static final String LOCATION_CHANNEL = "location";

    /**
     * Null means polling is stopped. It is read and written only under the class lock, as are
     * doRequest and locationManager.
     */
    private static Handler handler;
    /**
     * Reused for every poll of one run, so that its save and enteredFlag state carries over from
     * one set_location reply to the next.
     */
    private static DoRequest doRequest;
    private static LocationManager locationManager;

    private static final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Same monitor as the static synchronized stopUpdates. A poll still queued when the
            // service stops sees handler null and does nothing.
            synchronized (SetLocationService.class) {
                if (handler == null)
                    return;
                sendLocation();
                // Re-posts itself, so one chain runs per start; onStartCommand stops the previous
                // chain first.
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    private static final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The flags are updated before the notification manager is told, so anything it
            // notifies that reads flags.bLat/bLng sees the new fix.
            setLocation(location);
            AlexNotificationManager.getInstance(AlexApp.getAppContext()).onLocationChanged(location);
            storePoint(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        // GPS switched on or off is announced with the app's "gps" broadcast, which
        // GPSChangeReceiver turns into NotifyGpsStatus. Only GPS counts: the map restarts this
        // service when GPS comes on, and a disabled network provider is reported again on every
        // start.
        @Override
        public void onProviderEnabled(String provider) {
            sendGpsBroadcast(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            sendGpsBroadcast(provider);
        }
    };

    private static final InteractorListener interactorListener = new InteractorListener() {
        @Override
        public void onTaskStarted(Interactor interactor) {
        }

        @Override
        public void onTaskProgress(Interactor interactor, int progress) {
        }

        @Override
        public void onTaskFinished(Interactor interactor, Result result) {
        }

        @Override
        public void onTaskCanceled(Interactor interactor) {
        }
    };

    public SetLocationService() {
    }

    /**
     * Starts the service. location may be null; when given, it is the first position sent.
     */
    public static void StartSetLocation(Context context, Location location) {
        // Set before startService so the first poll, posted at once by onStartCommand, sends this
        // position.
        if (location != null)
            setLocation(location);
        context.startService(new Intent(context, SetLocationService.class));
    }

    public static void StartCloseService(Context context) {
        context.stopService(new Intent(context, SetLocationService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A foreground service keeps the polling alive while the app is in the background. A
        // location foreground service may only start once the location permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                // If the system refuses the foreground start, the service keeps polling without
                // the notification.
                startForeground(NOTIFICATION_ID, buildNotification());
            } catch (RuntimeException e) {
                Log.e(TAG, "startForeground " + e.getMessage());
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int startFlags, int startId) {
        // Each start clears the previous run first. Without this, a repeated startService would
        // leave two poll chains and two listener registrations.
        stopUpdates();
        synchronized (SetLocationService.class) {
            doRequest = new DoRequest();
            handler = new Handler(Looper.getMainLooper());
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            try {
                // Both providers feed the same listener; a provider absent on the device is
                // skipped.
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    if (locationManager.getAllProviders().contains(provider)) {
                        // A minimum distance of 0 limits updates by time only, at about one every
                        // INTERVAL.
                        locationManager.requestLocationUpdates(provider, INTERVAL, 0, locationListener, Looper.getMainLooper());
                        Location known = locationManager.getLastKnownLocation(provider);
                        // Seeds the position only while none is known, with 0,0 counting as unset.
                        // GPS is tried first, so its last fix wins over the network one.
                        if (known != null && flags.bLat == 0 && flags.bLng == 0)
                            setLocation(known);
                    }
                }
            } catch (SecurityException e) {
                // Without permission no updates are registered, but polling still starts and sends
                // whatever position the flags hold.
                Log.i(TAG, "no location permission");
            }
            // The first set_location goes out immediately, later ones every INTERVAL.
            handler.post(poll);
        }
        Log.i(TAG, "started");
        // After a kill the system restarts the service with a null intent, which onStartCommand
        // never reads.
        return START_STICKY;
    }

    /**
     * Stops the static polling and location updates; works on any instance, attached or not.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopUpdates();
        Log.i(TAG, "stopped");
    }

    private static synchronized void stopUpdates() {
        if (handler != null)
            handler.removeCallbacks(poll);
        if (locationManager != null)
            locationManager.removeUpdates(locationListener);
        // Clearing the fields makes a queued poll a no-op and gives the next start a fresh
        // DoRequest, so reply state never carries from one run to the next.
        handler = null;
        locationManager = null;
        doRequest = null;
    }

    private static void sendGpsBroadcast(String provider) {
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            Context context = AlexApp.getAppContext();
            // setPackage restricts the broadcast to receivers in this app.
            context.sendBroadcast(new Intent("gps").setPackage(context.getPackageName()));
        }
    }

    private static void setLocation(Location location) {
        flags.bLat = location.getLatitude();
        flags.bLng = location.getLongitude();
    }

    private static void sendLocation() {
        // Called only from poll under the class lock, so doRequest is the current run's instance.
        new SetTaskerLocationInteractor(interactorListener, AlexApp.getAppContext(), flags.bLat, flags.bLng, doRequest,
                new ALexVolleyCallbackResponse() {
                    @Override
                    public void onSuccess(Result result) {
                        Log.i(TAG, "set_location sent " + flags.bLat + "," + flags.bLng);
                    }

                    @Override
                    public void onError(Result result) {
                        Log.i(TAG, "set_location error " + result.getData());
                    }
                }).execute();
    }

    /**
     * Stores the fix as a "lat,lng" track point while the user has an order and has reached the
     * pickup point (any state after 2, accepted), so the finish distance covers the trip from the
     * pickup to the drop-off rather than the way to the pickup.
     */
    private static void storePoint(Location location) {
        DataBaseAdapter db = DataBaseAdapter.GetFor(AlexApp.getAppContext());
        User user = GlobalVariables.GetUser(db, AlexApp.getAppContext());
        if (user != null && user.getOrder() != null && user.getOrder().getState() != 2) {
            // Opened only when a point is stored, and closed again after each insert.
            db.open();
            DbHelper.insertOrUpdatePoint(db, location.getLatitude() + "," + location.getLongitude());
            db.close();
        }
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist from Android 8 on. Creating an existing channel again leaves it as it
            // is, so this can run on every onCreate.
            notificationManager.createNotificationChannel(new NotificationChannel(LOCATION_CHANNEL,
                    getString(R.string.location_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(this, MapActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, LOCATION_CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.location_service_title))
                .setContentText(getString(R.string.location_service_text))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }
}
