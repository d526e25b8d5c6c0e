/*
 * Robolectric tests of the map's on/off duty switch against the in-process backend. Each test
 * resets the shared test state, signs a courier in, sets the phone's location and opens the map
 * through MapScreen. It then clicks the switch and waits until the backend's courier record, the
 * dialog or error text and the ONLINE/OFFLINE label agree. The first test also follows
 * SetLocationService: started on duty, carrying a later fix to the backend, and stopped off duty.
 */
package com.selvevik.alexrunner.map;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.alexServices.SetLocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Going on and off duty; the location service sends each new fix. */
@RunWith(RobolectricTestRunner.class)
public class DutyTest {
    /**
     * The backend's own record for the courier, fetched once; the waits below poll it, relying on
     * the backend changing this object in place.
     */
    private JsonObject courier;

    @Before
    public void setUp() {
        // Reset comes before sign-in so nothing from an earlier test is seen.
        TestState.reset();
        TestState.signIn("courier@backend.example");
        courier = Backend.courierByEmail("courier@backend.example");
    }

    @Test
    public void onDutySendsThePositionAndEachNewFixOffDutyStopsIt() {
        // The fix is set before the map opens, so the map has a position to centre on and send.
        TestState.locate(51.5072, -0.1276);
        MapScreen map = MapScreen.open();
        // The switch is clicked only once the map has a camera position.
        TestState.waitFor(() -> map.googleMap().getCameraPosition() != null);

        map.view(R.id.onOffSwitchButton).performClick();
        // The backend flag and the dialog come at different moments, so the wait needs both.
        TestState.waitFor(() -> Backend.bool(courier, "online") && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("You are on duty", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(51.5072, courier.get("latitude").getAsDouble(), 1e-9);
        assertEquals("ONLINE", ((TextView) map.view(R.id.onOffText)).getText().toString());
        // The started service is run here, so the later fix has a running service to pass it on.
        Intent service = TestState.runStartedServices();
        assertEquals(SetLocationService.class.getName(), service.getComponent().getClassName());

        // moveTo runs the started services and advances the main looper five seconds before it
        // simulates the new fix.
        MapScreen.moveTo(51.5101, -0.1340);
        // Exact double comparison works because the same literals reach the backend unchanged.
        TestState.waitFor(() -> courier.get("latitude").getAsDouble() == 51.5101
                && courier.get("longitude").getAsDouble() == -0.1340);

        map.view(R.id.onOffSwitchButton).performClick();
        TestState.waitFor(() -> !Backend.bool(courier, "online"));
        TestState.waitFor(() -> "You are off duty".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // stopped() drains the stopped-service queue, so it answers only once per stop.
        assertTrue(MapScreen.stopped(SetLocationService.class));
        assertEquals("OFFLINE", ((TextView) map.view(R.id.onOffText)).getText().toString());
    }

    @Test
    public void onDutyWithoutAPositionAsksForTheLocationButton() {
        // With the phone at 0, 0 the switch must refuse and show the location prompt.
        TestState.locate(0, 0);
        MapScreen map = MapScreen.open();
        map.view(R.id.onOffSwitchButton).performClick();
        TestState.waitFor(() -> map.view(R.id.error_message).getVisibility() == View.VISIBLE);
        assertEquals("Click Location button please!", ((TextView) map.view(R.id.error_message)).getText().toString());
        // The backend flag was never set, not just the label.
        assertFalse(Backend.bool(courier, "online"));
        assertEquals("OFFLINE", ((TextView) map.view(R.id.onOffText)).getText().toString());
    }
}
