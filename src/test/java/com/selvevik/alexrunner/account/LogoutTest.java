/*
 * One Robolectric test logs a courier in through LoginTest.logIn, opens the map from the intent
 * that login started, and clicks logout in the navigation drawer. It then checks that the map
 * finishes and starts login, and that the stored user, the stored order and the saved points are
 * all gone. It also checks that the Backend record no longer has online set. A point is saved
 * before logging out, so the empty point list proves that logout removed it. Finally a fresh
 * splash must lead to login, since nothing is stored any more.
 */
package com.selvevik.alexrunner.account;

import android.Manifest;
import android.support.v4.app.Fragment;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexDataBase.DbHelper;
import com.selvevik.alexrunner.ui.login.LoginActivity;
import com.selvevik.alexrunner.ui.map.mapPage.MapActivity;
import com.selvevik.alexrunner.ui.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging out from the map's drawer. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    static final String COURIER = "busy@backend.example";

    @Before
    public void setUp() {
        TestState.reset();
    }

    @Test
    public void logoutClearsTheCourierAndOpensLogin() {
        // Granted before the map starts, so it opens with location access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapActivity map = TestState.launch(TestState.waitForStarted(LoginTest.logIn(COURIER, "Courier123")));
        DataBaseAdapter db = TestState.db();
        db.open();
        // Gives logout a saved point to delete; without it the empty-list check below would prove
        // nothing.
        DbHelper.insertOrUpdatePoint(db, "51.5072,-0.1276");
        db.close();

        // The drawer is found by its container id on the running map, so its view already exists
        // when the logout item is clicked.
        Fragment drawer = map.getSupportFragmentManager().findFragmentById(R.id.nav_drwr_fragment);
        drawer.getView().findViewById(R.id.nav_logout).performClick();
        assertEquals(LoginActivity.class.getName(), TestState.waitForStarted(map).getComponent().getClassName());
        assertTrue(map.isFinishing());
        assertNull(TestState.storedUser());
        db.open();
        assertNull(DbHelper.getOrder(db));
        assertTrue(DbHelper.getAllPoints(db).isEmpty());
        db.close();
        assertFalse(Backend.bool(Backend.courierByEmail(COURIER), "online"));

        // With no user stored, the splash must choose login and not the map.
        SplashActivity start = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), TestState.waitForStarted(start).getComponent().getClassName());
    }
}
