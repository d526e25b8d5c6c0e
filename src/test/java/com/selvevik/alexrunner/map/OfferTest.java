/*
 * Tests of order offers on the map. OrderApi.offer marks an order on the backend as offered to the
 * courier some seconds ago. The map learns of it from the location service's set_location reply
 * when the courier is on duty, or from a single check when it comes back to the front. It then
 * starts CounterActivity with the offer's age as the "seconds" extra; countdown() checks that age
 * and opens the screen through MapScreen.launch, so tearDown stops every countdown timer. The
 * tests accept, decline, turn or let the countdown run out, then read the backend order, the
 * stored user and the map.
 */
package com.selvevik.alexrunner.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.dataModel.Order;
import com.selvevik.alexrunner.ui.map.counter.CounterActivity;
import com.selvevik.alexrunner.util.GlobalVariables;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;
import backend.OrderApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An offer opens the countdown; accepting takes the order, declining or running out passes it on. */
@RunWith(RobolectricTestRunner.class)
public class OfferTest {
    private static final String EMAIL = "courier@backend.example";
    /**
     * The backend's record for order 201, fetched once and read again after each step, so it must
     * be the object the backend changes.
     */
    private JsonObject order;
    private MapScreen map;
    /** When the test made the offer, and when the countdown opened (wall clock, as the server's and the timer's). */
    private long offered, opened;

    @Before
    public void setUp() {
        // Reset comes first; the fix is then set before any map opens, so an on-duty map has a
        // position to send.
        TestState.reset();
        TestState.locate(51.5072, -0.1276);
        order = Backend.orderById(201);
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so a leftover timer thread does not tick into the next
        // test.
        MapScreen.stopCountdowns();
    }

    /** The courier is on duty, so the map runs the location service; its next set_location reply carries the offer. */
    private CounterActivity offerOnDuty(int secondsAgo) {
        // The courier is set online on the backend before sign-in, so the signed-in map goes on
        // duty.
        Backend.courierByEmail(EMAIL).addProperty("online", true);
        TestState.signIn(EMAIL);
        map = MapScreen.open();
        TestState.waitFor(() -> map.googleMap().getCameraPosition() != null);
        // Taken before the offer is made, so since(offered) can only overestimate the offer's age.
        offered = System.currentTimeMillis();
        OrderApi.offer(201, EMAIL, secondsAgo);
        // Runs the location service that the on-duty map started; its reply brings the offer.
        TestState.runStartedServices();
        return countdown(secondsAgo);
    }

    /** An offline courier's map asks once, when it comes back to the front (no polling). */
    private CounterActivity offerOnRestart(int orderId, int secondsAgo) {
        // As in offerOnDuty, the time is taken before the offer so the bound in countdown() holds.
        offered = System.currentTimeMillis();
        OrderApi.offer(orderId, EMAIL, secondsAgo);
        // back() restarts the map, which makes its check for an offer then.
        map.back();
        return countdown(secondsAgo);
    }

    /**
     * Opens the countdown that the map starts, checking it gets the seconds the offer has been
     * open: at least secondsAgo, at most one more for every whole second since the test made it.
     */
    private CounterActivity countdown(int secondsAgo) {
        // Waits for the map to start the countdown and takes the intent it started it with.
        Intent intent = TestState.waitForStarted(map.activity);
        // -1 marks a missing extra and always fails the check below.
        int seconds = intent.getIntExtra("seconds", -1);
        // For example, secondsAgo 10 and 1.6 s since the offer give since = 1, so only 10 or 11
        // passes.
        assertTrue(seconds + " s", seconds >= secondsAgo && seconds <= secondsAgo + since(offered));
        // Taken just before the screen opens, for the bound in assertCountsOn.
        opened = System.currentTimeMillis();
        return MapScreen.launch(intent);
    }

    /**
     * Waits for the first tick and checks the countdown counts on from the offer's seconds: 29 less
     * those, less at most a tick for every whole second since it opened (it ticks each second after 0.5 s).
     */
    private void assertCountsOn(CounterActivity counter) {
        // 30 is the text before the first tick.
        TestState.waitFor(() -> !text(counter, R.id.count_tv).equals("30"));
        // For example, seconds 10 gives first 19; opened 2.4 s ago gives since = 2, so 17 to 19
        // passes.
        int shown = Integer.parseInt(text(counter, R.id.count_tv)), first = 29 - counter.getIntent().getIntExtra("seconds", 0);
        assertTrue(shown + " after " + first, shown <= first && shown >= first - since(opened));
    }

    private static int since(long time) {
        // Integer division truncates: 2999 ms counts as 2 seconds.
        return (int) ((System.currentTimeMillis() - time) / 1000);
    }

    private static String text(CounterActivity counter, int id) {
        return ((TextView) counter.findViewById(id)).getText().toString();
    }

    @Test
    public void anOfferOpensTheCountdownWithTheOrder() {
        // An offer 10 seconds old leaves the countdown well short of its end while these fields
        // are read.
        CounterActivity counter = offerOnDuty(10);
        assertEquals("Leadenhall Market, Gracechurch St, London EC3V 1LT", text(counter, R.id.addressstart));
        assertEquals("45 Curtain Rd, London EC2A 3PT", text(counter, R.id.addressend));
        assertEquals("Two parcels, please keep them upright", text(counter, R.id.order_description));
        assertEquals("1.3", text(counter, R.id.estimatedDistance));
        assertCountsOn(counter);
    }

    @Test
    public void acceptingStoresTheOrderAndTheMapLeadsToThePickUp() {
        CounterActivity counter = offerOnDuty(0);
        // The accept tap comes only after the first tick, so the countdown is running.
        TestState.waitFor(() -> !text(counter, R.id.count_tv).equals("30"));
        counter.findViewById(R.id.relativeLayoutCounter).performClick();
        // The countdown finishing marks the end of the accept.
        TestState.waitFor(counter::isFinishing);

        // The backend now has the order with courier 1 and in state 2; the stored user holds the
        // same order.
        assertEquals(1, Backend.num(order, "courierId"));
        assertEquals(2, Backend.num(order, "state"));
        Order stored = TestState.storedUser().getOrder();
        assertEquals(201, stored.getServerId());
        assertEquals(2, stored.getState());

        // The map comes back to the front and must show the way to the pick-up: the route runs
        // from the courier's fix to the pick-up.
        map.back();
        TestState.waitFor(() -> map.view(R.id.arrivedButton).getVisibility() == View.VISIBLE && !map.googleMap().getPolylines().isEmpty());
        List<LatLng> route = map.googleMap().getPolylines().get(0).getPoints();
        assertEquals(51.5072, route.get(0).latitude, 1e-5);
        assertEquals(51.5145, route.get(route.size() - 1).latitude, 1e-5);
        assertEquals(-0.0931, route.get(route.size() - 1).longitude, 1e-5);
        assertEquals(View.VISIBLE, map.view(R.id.hasOrder).getVisibility());
        assertEquals("Leadenhall Market, Gracechurch St, London EC3V 1LT", ((TextView) map.view(R.id.addressstart)).getText().toString());
    }

    @Test
    public void acceptingAtOnceTakesTheOrderWhileTheStoredUserIsStillLoading() {
        TestState.signIn(EMAIL);
        map = MapScreen.open();
        // The courier is offline here, so no location service runs; the offer arrives only through
        // back().
        OrderApi.offer(201, EMAIL, 0);
        map.back();
        Intent offer = TestState.waitForStarted(map.activity);
        CounterActivity counter;
        // The launch and the tap both happen while the test holds the lock on GlobalVariables, so
        // the tap comes before the countdown's presenter gets the stored user.
        synchronized (GlobalVariables.class) { // the countdown's presenter waits for the stored user
            counter = MapScreen.launch(offer);
            counter.findViewById(R.id.relativeLayoutCounter).performClick();
        }
        TestState.waitFor(counter::isFinishing);
        assertEquals(2, Backend.num(order, "state"));
        assertEquals(201, TestState.storedUser().getOrder().getServerId());
    }

    @Test
    public void aTurnedCountdownCountsOnFromWhereItWas() {
        TestState.signIn(EMAIL);
        map = MapScreen.open();
        // Same timing as offerOnRestart, but the countdown is kept as a controller so it can be
        // recreated.
        offered = System.currentTimeMillis();
        OrderApi.offer(201, EMAIL, 10);
        map.back();
        Intent offer = TestState.waitForStarted(map.activity);
        // Set before the first screen opens, so the turned screen must still count from the
        // original opening.
        opened = System.currentTimeMillis();
        ActivityController<CounterActivity> screen = MapScreen.countdown(offer);
        TestState.waitFor(() -> !text(screen.get(), R.id.count_tv).equals("30"));
        // The recreated screen gets the same intent; its count must follow on, not start again
        // from the offer's age.
        CounterActivity turned = MapScreen.turn(screen);
        // Three seconds of wall clock pass, so a count that restarted would fall outside the
        // bounds of assertCountsOn.
        long end = System.currentTimeMillis() + 3000;
        TestState.waitFor(() -> System.currentTimeMillis() > end);
        assertCountsOn(turned);
        assertFalse(turned.isFinishing());
    }

    @Test
    public void decliningPassesTheOfferOnAndTheMapTellsOfTheMissedOrder() {
        TestState.signIn(EMAIL);
        map = MapScreen.open();
        CounterActivity counter = offerOnRestart(201, 0);
        // Declining asks for confirmation; the dialog's positive button confirms.
        counter.findViewById(R.id.cancelRequest).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast shows the server's reply to the decline as text.
        TestState.waitFor(() -> order.has("passedOn") && "{error=0}".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(counter.isFinishing());
        // The courier's id, 1, heads the list of couriers the order was passed on to; the offer
        // itself is removed and the order is back in state 1.
        assertEquals(1, order.getAsJsonArray("passedOn").get(0).getAsInt());
        assertFalse(order.has("offeredTo"));
        assertEquals(1, Backend.num(order, "state"));
        // A fresh map tells the courier of the missed order in a dialog.
        MapScreen.open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You missed an order", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void anOfferThatRunsOutIsPassedOnOnceAndTheNextOfferCountsAgain() {
        TestState.signIn(EMAIL);
        map = MapScreen.open();
        // An offer 28 seconds old leaves 29 - 28 = 1 second, so the countdown runs out almost at
        // once.
        CounterActivity counter = offerOnRestart(201, 28);
        // The toast count before the run-out is the baseline for counting reports.
        int toasts = ShadowToast.shownToastCount();
        TestState.waitFor(() -> counter.isFinishing() && order.has("passedOn") && ShadowToast.shownToastCount() > toasts);
        // Two more seconds pass, then exactly one new toast must have been shown: a second report
        // of the run-out would show another.
        long end = System.currentTimeMillis() + 2000;
        TestState.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // Order 202 is offered fresh after the run-out and must count from its own age.
        CounterActivity next = offerOnRestart(202, 0);
        assertCountsOn(next);
        assertFalse(next.isFinishing());
    }

    @Test
    public void anOfferThatHasEndedCannotBeAccepted() {
        TestState.signIn(EMAIL);
        map = MapScreen.open();
        CounterActivity counter = offerOnRestart(201, 0);
        // The order is cancelled on the backend after the countdown has opened.
        OrderApi.cancel(201);
        TestState.waitFor(() -> !text(counter, R.id.count_tv).equals("30"));
        counter.findViewById(R.id.relativeLayoutCounter).performClick();
        TestState.waitFor(() -> counter.findViewById(R.id.error_message).getVisibility() == View.VISIBLE);
        assertEquals("This order is no longer available", text(counter, R.id.error_message));
        // The refused accept leaves the stored user without an order, and the countdown then
        // closes.
        assertEquals(null, TestState.storedUser().getOrder());
        TestState.waitFor(counter::isFinishing);
    }
}
