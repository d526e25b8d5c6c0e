/*
 * Takes the busy courier's accepted order 203 through the map's slide buttons. After each step it
 * checks the order's state both on the Backend and in the stored user. The state goes to 3 after
 * arriving, 11 after leaving the pick-up and 6 after finishing, when the map starts the rating
 * screen, finishes itself and stops the location service. The other tests check the dial and
 * navigation intents, including the navigation target switching from the pick-up to the drop-off
 * once the order is in state 11.
 */
package com.selvevik.alexrunner.map;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonObject;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.alexServices.SetLocationService;
import com.selvevik.alexrunner.ui.map.rateRunner.RateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.OrderApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Arrive, leave and finish an accepted delivery; call the customer and navigate. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {
    private static final String EMAIL = "busy@backend.example";
    private JsonObject order;

    @Before
    public void setUp() {
        TestState.reset();
        // The device is placed at this point before each test; the navigation intent later uses it
        // as its start.
        TestState.locate(51.5055, -0.0910);
        order = Backend.orderById(203);
    }

    @Test
    public void arriveLeaveAndFinishWithTheTrackDistanceThenRate() {
        TestState.signIn(EMAIL);
        MapScreen map = MapScreen.open();
        TestState.waitFor(() -> map.view(R.id.arrivedButton).getVisibility() == View.VISIBLE);
        // Runs the services started so far, so the location service the map started is running
        // when the position changes below.
        TestState.runStartedServices();

        map.slide(R.id.arrivedButton);
        TestState.waitFor(() -> map.view(R.id.leftButton).getVisibility() == View.VISIBLE);
        assertEquals(3, Backend.num(order, "state"));
        assertEquals(3, TestState.storedUser().getOrder().getState());
        assertEquals(View.GONE, map.view(R.id.arrivedButton).getVisibility());

        // The track from the pick-up: 89 m north, then 277 m west along the parallel (the stand-in's route).
        MapScreen.moveTo(51.5062, -0.0950);
        MapScreen.moveTo(51.5070, -0.0990);
        map.slide(R.id.leftButton);
        TestState.waitFor(() -> map.view(R.id.finishButton).getVisibility() == View.VISIBLE);
        assertEquals(11, Backend.num(order, "state"));
        assertEquals(11, TestState.storedUser().getOrder().getState());

        map.slide(R.id.finishButton);
        Intent rate = TestState.waitForStarted(map.activity);
        assertEquals(RateActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals(6, Backend.num(order, "state"));
        assertEquals("0.23", Backend.str(order, "distance"));
        // Finishing also stores a non-empty track on the order.
        assertTrue(Backend.str(order, "track").length() > 0);
        assertEquals(6, TestState.storedUser().getOrder().getState());
        assertTrue(map.activity.isFinishing());
        assertTrue(MapScreen.stopped(SetLocationService.class));
    }

    @Test
    public void callDialsTheCustomerAndNavigateLeadsToThePickUp() {
        TestState.signIn(EMAIL);
        MapScreen map = MapScreen.open();
        TestState.waitFor(() -> map.view(R.id.arrivedButton).getVisibility() == View.VISIBLE);
        // The phone's dialer answers ACTION_DIAL.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+447700900603"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(dial, dialer);

        map.view(R.id.callRunner).performClick();
        // getNextStartedActivity returns started intents in order, so the dial intent is read
        // before the navigation one.
        Intent called = shadowOf(map.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, called.getAction());
        assertEquals("tel:+447700900603", called.getData().toString());

        map.view(R.id.navigate).performClick();
        Intent maps = shadowOf(map.activity).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
        assertEquals("@Borough Market, 8 Southwark St, London SE1 1TL", maps.getData().getQueryParameter("daddr"));
        // The start is the location set in setUp, written as the double prints it, so -0.0910
        // appears as -0.091.
        assertEquals("@51.5055,-0.091", maps.getData().getQueryParameter("saddr"));
        assertEquals("driving", maps.getData().getQueryParameter("mode"));
    }

    @Test
    public void afterLeavingThePickUpTheMapShowsFinishAndNavigateLeadsToTheDropOff() {
        // Moving the order to state 11 before sign-in makes the map open as if the pick-up had
        // already been left.
        OrderApi.move(203, 11);
        TestState.signIn(EMAIL);
        MapScreen map = MapScreen.open();
        TestState.waitFor(() -> map.view(R.id.finishButton).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, map.view(R.id.arrivedButton).getVisibility());
        map.view(R.id.navigate).performClick();
        Intent maps = shadowOf(map.activity).getNextStartedActivity();
        assertEquals("@Tate Modern, Bankside, London SE1 9TG", maps.getData().getQueryParameter("daddr"));
    }
}
