/*
 * Robolectric tests check which screen the splash opens. With no stored user it must open login.
 * With a stored user whose key the Backend accepts, it must open the map. With a stored key the
 * Backend no longer matches, it must show the session-expired text, clear the stored user and open
 * login. start() builds a fresh splash each time, so one test can run several starts after
 * changing what is stored.
 */
package com.selvevik.alexrunner.account;

import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.ui.login.LoginActivity;
import com.selvevik.alexrunner.ui.map.mapPage.MapActivity;
import com.selvevik.alexrunner.ui.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The start (splash) chooses the first screen from the stored user and the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static final String COURIER = "courier@backend.example";

    @Before
    public void setUp() {
        TestState.reset();
    }

    private static SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void storedUserWithKnownKeyOpensTheMap() {
        TestState.storeUser(COURIER);
        assertEquals(MapActivity.class.getName(), TestState.waitForStarted(start()).getComponent().getClassName());
    }

    @Test
    public void noUserOrRefusedKeyOpensLogin() {
        // Right after reset nothing is stored, so the splash goes to login without a check against
        // the server.
        assertEquals(LoginActivity.class.getName(), TestState.waitForStarted(start()).getComponent().getClassName());

        TestState.storeUser(COURIER);
        // Changing the key only on the Backend record makes the key on the device stale, while the
        // device copy stays as it was.
        Backend.courierByEmail(COURIER).addProperty("apiKey", "ak-revoked");
        SplashActivity splash = start();
        TestState.waitFor(() -> TestState.shows(splash, "Your session has expired"));
        assertNull(TestState.storedUser());
        assertEquals(LoginActivity.class.getName(), TestState.waitForStarted(splash).getComponent().getClassName());
    }
}
