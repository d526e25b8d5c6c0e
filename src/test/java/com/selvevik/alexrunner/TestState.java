package com.selvevik.alexrunner;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.DoRequest;
import com.selvevik.alexrunner.alexServices.SetLocationService;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.ui.map.counter.CounterActivity;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.interactor.Result;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app keeps its database adapter, cached user and event hub in static fields, which outlive a
 * Robolectric test; each test starts from a fresh process state and a freshly seeded server
 * through this, and waits for the server's replies with it.
 */
public final class TestState {
    private TestState() {
    }

    public static void reset() {
        try {
            set(DataBaseAdapter.class, "instance", null);
            set(DataBaseAdapter.class, "DbHelper", null);
            set(DataBaseAdapter.class, "AlexaDb", null);
            set(AlexNotificationManager.class, "instance", null);
            GlobalVariables.UpdateUser(null);
            GlobalVariables.dbcount = 0;
            flags.orderId = 0;
            flags.isCounting = flags.wasCounting = flags.restart = flags.comFrmCounter = false;
            flags.bLat = flags.bLng = 0;
            flags.distance = flags.object = "";
            flags.dialog = null;
            CounterActivity.count = 30;
            new SetLocationService().onDestroy();
            // The phone plays every sound; each lasts a second.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Backend.start();
        Backend.reset();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds; the looper's clock
     * moves on with the wall clock, so timers (e.g. a screen's 1.5 s delay) fire.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the activity starts another one, and returns that intent. */
    public static Intent waitForStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Starts (created, started, resumed) the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user stored in the database (not the cached one), or null. */
    public static User storedUser() {
        GlobalVariables.UpdateUser(null);
        return GlobalVariables.GetUser(DataBaseAdapter.GetFor(RuntimeEnvironment.getApplication()), null);
    }

    /** Logs the seeded courier in through the app's login request: the user, vehicles and any order are stored. */
    public static User login(String email) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", Backend.str(Backend.courierByEmail(email), "password"));
        boolean[] done = {false};
        new DoRequest().doRequest(params, "https://backend.example/api/login", "login", new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                done[0] = true;
            }

            @Override
            public void onError(Result result) {
                throw new AssertionError(result.getData());
            }
        });
        waitFor(() -> done[0]);
        return GlobalVariables.GetUser(DataBaseAdapter.GetFor(RuntimeEnvironment.getApplication()), null);
    }

    /** Grants the location permission and gives the phone a GPS fix here (the newest last known location). */
    public static void locate(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(manager).simulateLocation(fix);
    }

    /**
     * Runs the services the app has started since the last call, as the system would (Robolectric
     * only records the intents), and returns the last intent, or null.
     */
    public static Intent runStartedServices() {
        Intent intent, last = null;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            last = intent;
        }
        return last;
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
