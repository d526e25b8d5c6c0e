/*
 * Robolectric tests of the map screen's first view and its location handling. Each test resets the
 * test state and signs the courier in, then opens the map through MapScreen. The first test gives
 * a fix and checks the camera, the single vehicle marker, the vehicle name, the OFFLINE label and
 * the history entry in the drawer. The other two check the map with the permission granted but no
 * fix, and with no permission until the test hands the map a grant.
 */
package com.selvevik.alexrunner.map;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.ui.history.historyPage.HistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The map centres on the courier and shows the vehicle; the drawer opens the other screens. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Before
    public void setUp() {
        // Reset before sign-in so no earlier test's user or fixes remain.
        TestState.reset();
        TestState.signIn("courier@backend.example");
    }

    @Test
    public void mapCentresOnTheCourierWithTheVehicleAndTheDrawerOpensScreens() {
        // The fix is set before the map opens so its first location request finds it.
        TestState.locate(51.5072, -0.1276);
        MapScreen map = MapScreen.open();
        GoogleMap googleMap = map.googleMap();
        // The camera moves asynchronously, so the checks below wait for a position first.
        TestState.waitFor(() -> googleMap.getCameraPosition() != null);

        assertEquals(51.5072, googleMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(-0.1276, googleMap.getCameraPosition().target.longitude, 1e-9);
        // Taken before the size check; an empty list would fail here with an exception rather than
        // an assertion.
        Marker vehicle = googleMap.getMarkers().get(0);
        assertEquals(1, googleMap.getMarkers().size());
        assertEquals(51.5072, vehicle.getPosition().latitude, 1e-9);
        // The marker's icon is checked by resource id, showing the car picture for a car.
        assertEquals(R.mipmap.mapcar, vehicle.getIcon().getResourceId());
        assertEquals("Car", ((TextView) map.view(R.id.vName)).getText().toString());
        assertEquals("OFFLINE", ((TextView) map.view(R.id.onOffText)).getText().toString());

        map.view(R.id.nav_history).performClick();
        // The click only starts HistoryActivity; the next started activity is read from the map's
        // shadow.
        assertEquals(HistoryActivity.class.getName(), shadowOf(map.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAFixTheMapSaysItCannotGetTheLocation() {
        // The permission is granted but no fix is set, so the map's location request finds
        // nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapScreen map = MapScreen.open();
        TestState.waitFor(() -> "We can't get your location".equals(ShadowToast.getTextOfLatestToast()));
        // Without a fix the camera is never placed.
        assertNull(map.googleMap().getCameraPosition());
    }

    @Test
    public void grantingTheLocationPermissionShowsTheLocation() {
        // No permission and no fix: the map asks for the permission and waits.
        MapScreen map = MapScreen.open();
        TestState.waitFor(() -> shadowOf(map.activity).getLastRequestedPermission() != null);
        assertNull(map.googleMap().getCameraPosition());

        // The fix is set before the grant is delivered, so the map's retry after the grant finds
        // it.
        TestState.locate(51.5072, -0.1276);
        // The grant reuses the request code of the map's own request.
        map.activity.onRequestPermissionsResult(shadowOf(map.activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        TestState.waitFor(() -> map.googleMap().getCameraPosition() != null);
        assertEquals(51.5072, map.googleMap().getCameraPosition().target.latitude, 1e-9);
    }
}
