/*
 * Tests for the ringtone service and the intent service behind the offer notification's actions.
 * The ringtone runs as a foreground service on the app's notification channel, and the test waits
 * until it stops by itself. The next-runner action starts MyNotificationHandler with an Intent;
 * the test captures that Intent and runs it by hand. It then waits until order 201's passedOn list
 * has exactly one entry, with value 1. An accept action for an order that does not exist ends in a
 * toast carrying the server's message.
 */
package com.selvevik.alexrunner.map;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.alexServices.MyNotificationHandler;
import com.selvevik.alexrunner.alexServices.RingtoneService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.OrderApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ringtone that announces an offer, and the notification handler's offer actions. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Application context used to start services and to read the system NotificationManager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestState.reset();
        TestState.signIn("courier@backend.example");
    }

    @Test
    public void theRingtonePlaysInTheForegroundUntilItEnds() {
        // startCommand(0, 1) delivers a start with no flags and start id 1.
        RingtoneService ringtone = Robolectric.buildService(RingtoneService.class).create().startCommand(0, 1).get();
        assertEquals("14493", shadowOf(ringtone).getLastForegroundNotification().getChannelId());
        // The service creates its notification channel as well as posting its foreground
        // notification on it.
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("14493"));
        TestState.waitFor(() -> MapScreen.stopped(RingtoneService.class));
    }

    @Test
    public void theNextRunnerActionPassesOnTheOfferItNames() {
        // Creates offer 201 for the signed-in courier, so the next-runner action has an order to
        // pass on.
        OrderApi.offer(201, "courier@backend.example", 0);
        MyNotificationHandler.startNextRunner(app, 201);
        // startNextRunner only asks for a service to start; the test takes the queued Intent and
        // runs handleIntent itself, which is what makes the handler run.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(MyNotificationHandler.class, intent).handleIntent();
        JsonObject order = Backend.orderById(201);
        // Waits for exactly one passedOn entry, so a duplicated pass would fail the size check.
        TestState.waitFor(() -> order.has("passedOn") && order.getAsJsonArray("passedOn").size() == 1);
        assertEquals(1, order.getAsJsonArray("passedOn").get(0).getAsInt());
    }

    @Test
    public void anAcceptFromTheNotificationThatFailsShowsTheServersMessage() {
        // "Action 1" with the order id is the accept action; no offer 201 exists in this test, so
        // the server refuses it and the toast shows its message.
        Intent accept = new Intent(app, MyNotificationHandler.class).setAction("Action 1").putExtra("id", 201);
        Robolectric.buildIntentService(MyNotificationHandler.class, accept).handleIntent();
        TestState.waitFor(() -> "This order is no longer available".equals(ShadowToast.getTextOfLatestToast()));
    }
}
