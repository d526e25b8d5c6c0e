package com.selvevik.alexrunner.map;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.ui.map.counter.CounterActivity;
import com.selvevik.alexrunner.ui.map.mapPage.MapActivity;
import com.selvevik.alexrunner.ui.map.mapPage.MapFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Drives the map screen in the map tests. */
final class MapScreen {
    final ActivityController<MapActivity> controller;
    final MapActivity activity;

    private MapScreen(ActivityController<MapActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Opens the map and waits until it has loaded the stored user (the switch or an order panel shows). */
    static MapScreen open() {
        MapScreen map = new MapScreen(Robolectric.buildActivity(MapActivity.class).setup());
        TestState.waitFor(() -> map.fragment().getPresenter().user != null);
        return map;
    }

    MapFragment fragment() {
        return (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_page_fragment);
    }

    GoogleMap googleMap() {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) fragment().getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    void slide(int id) {
        slide(view(id));
    }

    /**
     * Slides the slide button to its end and lets go, as a finger does, once the app has handled the
     * replies it waits for: a location poll answered after the slide's own reply would show the
     * step before it again until the next poll.
     */
    static void slide(View button) {
        TestState.waitForReplies();
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, button.getHeight() / 2f, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, button.getWidth() * 2f, button.getHeight() / 2f, 0));
    }

    /** A new fix five seconds after the last one (the map restarts the location service on each step). */
    static void moveTo(double latitude, double longitude) {
        TestState.runStartedServices();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private static final List<CounterActivity> COUNTDOWNS = new ArrayList<>();

    /** Opens the countdown screen; stopCountdowns() ends its timer thread after the test. */
    static CounterActivity launch(Intent intent) {
        CounterActivity counter = TestState.launch(intent);
        COUNTDOWNS.add(counter);
        return counter;
    }

    /** Opens the countdown screen with its controller, as launch() does. */
    static ActivityController<CounterActivity> countdown(Intent intent) {
        ActivityController<CounterActivity> countdown = Robolectric.buildActivity(CounterActivity.class, intent).setup();
        COUNTDOWNS.add(countdown.get());
        return countdown;
    }

    /** Turns the phone: the countdown screen is made anew, and stopCountdowns() ends the new one's timer too. */
    static CounterActivity turn(ActivityController<CounterActivity> countdown) {
        COUNTDOWNS.add(countdown.recreate().get());
        return countdown.get();
    }

    /** The countdown's timer is a thread of its own that outlives the screen: the next test must not see its ticks. */
    static void stopCountdowns() {
        for (CounterActivity counter : COUNTDOWNS) TestState.stopCountdown(counter);
        COUNTDOWNS.clear();
    }

    /** Whether the app has stopped the service since the last look. */
    static boolean stopped(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) return true;
        }
        return false;
    }

    /** The map comes back to the front (after a screen it opened closes). */
    void back() {
        controller.pause().stop().restart().start().resume();
        TestState.waitFor(() -> fragment().getPresenter().user != null);
    }
}
