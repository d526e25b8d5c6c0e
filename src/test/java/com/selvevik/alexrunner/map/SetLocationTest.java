/*
 * Tests for how replies to set_location update the order stored on the device. setUp registers an
 * observer with AlexNotificationManager that records each event code, opens the map for a courier
 * with an order in progress and waits for the arrived button. It then clears the recorded events,
 * so only those from the test body count. The tests change the order on the server and either run
 * the started services or poll set_location directly through one DoRequest. They check the stored
 * state, the map's buttons and dialogs, and that each event fires exactly once.
 */
package com.selvevik.alexrunner.map;

import android.app.AlertDialog;
import android.view.View;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.DoRequest;
import com.selvevik.alexrunner.alexServices.SetLocationService;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.util.interactor.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;
import backend.OrderApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The set_location reply drives the stored order: changes made on the server's side, cancellation. */
@RunWith(RobolectricTestRunner.class)
public class SetLocationTest {
    /**
     * Event codes in the order they arrive; duplicates are kept, so the tests can count how often
     * an event fired.
     */
    private final List<Integer> events = new ArrayList<>();
    private MapScreen map;

    @Before
    public void setUp() {
        TestState.reset();
        TestState.locate(51.5055, -0.0910);
        TestState.signIn("busy@backend.example");
        // Every notification must carry a Result, or the cast in the observer throws.
        AlexNotificationManager.getInstance(RuntimeEnvironment.getApplication()).register((o, arg) -> events.add(((Result) arg).getEvent()));
        map = MapScreen.open();
        // Waits for the map to finish showing the in-progress order before clearing the events
        // recorded during setup.
        TestState.waitFor(() -> map.view(R.id.arrivedButton).getVisibility() == View.VISIBLE);
        events.clear();
    }

    @Test
    public void aStateChangedOnTheServerIsStoredAndShownOnce() {
        // Moves the order to state 3 on the server; the started services' next set_location reply
        // carries the change, which is stored and announced as MAP_ARRIVED_DELIVERY.
        OrderApi.move(203, 3);
        TestState.runStartedServices();
        TestState.waitFor(() -> events.contains(NotificationMessageEVENT.MAP_ARRIVED_DELIVERY));
        assertEquals(3, TestState.storedUser().getOrder().getState());
        TestState.waitFor(() -> map.view(R.id.leftButton).getVisibility() == View.VISIBLE);

        // A new position sends another set_location; once the backend holds the new latitude, that
        // reply has been handled, and the event must still have fired only once.
        MapScreen.moveTo(51.5062, -0.0950);
        TestState.waitFor(() -> Backend.courierByEmail("busy@backend.example").get("latitude").getAsDouble() == 51.5062);
        assertEquals(1, events.stream().filter(e -> e == NotificationMessageEVENT.MAP_ARRIVED_DELIVERY).count());
    }

    @Test
    public void anOrderCancelledByTheCustomerIsClearedAndTheMapSaysSo() {
        OrderApi.cancel(203);
        TestState.runStartedServices();
        TestState.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Order cancelled", shadowOf(dialog).getTitle().toString());
        assertNull(TestState.storedUser().getOrder());
        // Besides clearing the stored order and showing the dialog, cancellation stops the
        // location service.
        assertTrue(MapScreen.stopped(SetLocationService.class));
    }

    @Test
    public void anInvoiceOfNoneIsNotAnUploadedInvoiceAndAnUploadedOneIsToldOnce() {
        // The stored and server states are both set to 5, so the replies carry no state change and
        // only the invoice field differs between them.
        TestState.storedUser().updateOrderState(5);
        OrderApi.move(203, 5);
        // The invoice is the literal text "None", and two replies with it must not count as an
        // uploaded invoice.
        Backend.orderById(203).addProperty("invoice", "None");
        // One DoRequest serves every poll in this test, so whatever it keeps between replies
        // decides whether the invoice is announced once.
        DoRequest poller = new DoRequest();
        poll(poller);
        poll(poller);
        assertFalse(events.contains(NotificationMessageEVENT.PURCHASE_INVOICE_UPLOADED));

        // Once the invoice is a media path, two more replies raise PURCHASE_INVOICE_UPLOADED
        // exactly once.
        Backend.orderById(203).addProperty("invoice", Backend.MEDIA + "invoice-203.png");
        poll(poller);
        poll(poller);
        assertEquals(1, events.stream().filter(e -> e == NotificationMessageEVENT.PURCHASE_INVOICE_UPLOADED).count());
    }

    /** One set_location request through the poller's DoRequest, as SetLocationService sends it. */
    private static void poll(DoRequest poller) {
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", Backend.str(Backend.courierByEmail("busy@backend.example"), "apiKey"));
        params.put("latitude", "51.5055");
        params.put("longitude", "-0.091");
        // One-element array, so the anonymous callback can set a flag the enclosing lambda reads.
        boolean[] done = {false};
        poller.doRequest(params, "https://backend.example/api/set_location", "set_location", new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                done[0] = true;
            }

            @Override
            public void onError(Result result) {
                // Any error reply fails the test, with the reply's data as the message.
                throw new AssertionError(result.getData());
            }
        });
        // Blocks until the success callback has run, so each poll finishes before the next one or
        // the assertions.
        TestState.waitFor(() -> done[0]);
    }
}
