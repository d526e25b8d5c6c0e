/*
 * Covers order history: the map drawer's entries, page-by-page loading of past orders as the list
 * scrolls, pull to refresh, opening an order's details, the no-orders case and a refused request.
 * The shown helper turns each order row into a "date|cost|from|to" string, and row builds the same
 * string from the Backend's order so the two can be compared. Paging is driven by scrollUntil,
 * which scrolls and advances the main looper past the screen's delay until the expected row count
 * appears. Each test signs in after reset as the courier whose data the case needs.
 */
package com.selvevik.alexrunner.history;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.ui.financial.FinancialActivity;
import com.selvevik.alexrunner.ui.history.historyDetails.HistoryDetailsActivity;
import com.selvevik.alexrunner.ui.history.historyPage.HistoryActivity;
import com.selvevik.alexrunner.ui.map.mapPage.MapActivity;
import com.selvevik.alexrunner.ui.payment.paymentPage.PaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    public void setUp() {
        TestState.reset();
    }

    @Test
    public void theMapsDrawerOpensPastOrdersEarningsAndCards() {
        TestState.signIn("courier@backend.example");
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        int[] items = {R.id.nav_history, R.id.nav_financial, R.id.nav_payment};
        Class<?>[] screens = {HistoryActivity.class, FinancialActivity.class, PaymentActivity.class};
        for (int i = 0; i < items.length; i++) {
            map.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), TestState.waitForStarted(map).getComponent().getClassName());
        }
    }

    @Test
    public void pastOrdersLoadPageByPageAsTheListScrolls() throws Exception {
        TestState.signIn("courier@backend.example");
        RecyclerView list = open().findViewById(R.id.history_list);
        // The first page shows five rows, starting with order 101.
        TestState.waitFor(() -> shown(list).size() == 5);
        assertEquals(row(101), shown(list).get(0));
        // Pages arrive in steps of 5, 10 and then 12 rows, so orders 101 to 112 end up in sequence
        // and the twelfth row is order 112.
        scrollUntil(list, 10);
        scrollUntil(list, 12);
        assertEquals(row(112), shown(list).get(11));
        // Five more seconds of looper time give any further page request the chance to run; a
        // count that stays at 12 shows none was made.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(12, list.getAdapter().getItemCount()); // the last page: no loading row, no page 4
        assertTrue("the replies left the database held", TestState.databaseFree());
    }

    @Test
    public void pullToRefreshAddsOnlyTheNewOrder() throws Exception {
        TestState.signIn("courier@backend.example");
        HistoryActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.history_list);
        TestState.waitFor(() -> shown(list).size() == 5);
        // A deep copy of order 101 with a new id and the current time makes a new order whose
        // other fields match an existing one.
        JsonObject order = Backend.orderById(101).deepCopy();
        order.addProperty("id", 113);
        order.addProperty("created", Backend.now());
        Backend.list("orders").add(order);
        // SwipeRefreshLayout keeps its listener in the private mListener field; reading it by
        // reflection lets the test call onRefresh just as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.activity_swipe))).onRefresh();
        TestState.waitFor(() -> shown(list).size() == 6);
        // The new order lands at index 5 while order 101 stays first, so the refresh appended only
        // the missing order instead of reordering the list.
        assertEquals(row(113), shown(list).get(5));
        assertEquals(row(101), shown(list).get(0));
    }

    @Test
    public void tappingAnOrderOpensItsDetails() {
        TestState.signIn("courier@backend.example");
        HistoryActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.history_list);
        // Waiting for the holder at position 1 ensures the rows are bound; that position is order
        // 102, the order looked up below.
        TestState.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = TestState.waitForStarted(activity);
        assertEquals(HistoryDetailsActivity.class.getName(), intent.getComponent().getClassName());
        HistoryDetailsActivity details = TestState.launch(intent);
        JsonObject order = Backend.orderById(102);
        // The map extra is the Backend's MEDIA prefix followed by the order's map file name.
        assertEquals(Backend.MEDIA + "map-102.png", intent.getStringExtra("map"));
        // Eight views are joined in order: the two addresses, the start and end dates in the
        // screen's format, then the cost, duration, distance and base fare shown for order 102.
        assertEquals(str(order, "startPointAddress") + "|" + str(order, "endPointAddress") + "|" + date(order, "startDate")
                        + "|" + date(order, "endDate") + "|6.88|22|0.9|2.50",
                text(details, R.id.startaddress, R.id.endaddress, R.id.startdate, R.id.enddate, R.id.cost, R.id.duration,
                        R.id.distance, R.id.basefare));
        ImageView map = details.findViewById(R.id.map_image);
        TestState.waitFor(() -> map.getDrawable() != null);
    }

    @Test
    public void aCourierWithoutOrdersSeesTheNoOrdersText() {
        // This courier has no past orders, so the list is hidden and the no-orders text is shown.
        TestState.signIn("busy@backend.example");
        HistoryActivity activity = open();
        TestState.waitFor(() -> activity.findViewById(R.id.noHistory_txtview).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.history_list).getVisibility());
    }

    @Test
    public void aRefusedRequestShowsTheServersError() {
        TestState.signIn("courier@backend.example");
        Backend.courierByEmail("courier@backend.example").addProperty("apiKey", "ak-revoked");
        HistoryActivity activity = open();
        TestState.waitFor(() -> activity.findViewById(R.id.error_message).getVisibility() == View.VISIBLE);
        assertEquals("Your session has expired, please log in again", text(activity, R.id.error_message));
        // The error is shown together with the no-orders text, since no rows were loaded.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noHistory_txtview).getVisibility());
    }

    private static HistoryActivity open() {
        return Robolectric.buildActivity(HistoryActivity.class).setup().get();
    }

    /** Scrolls to the end, letting the two seconds the screen waits pass, until the rows are shown. */
    private static void scrollUntil(RecyclerView list, int rows) {
        TestState.waitFor(() -> {
            // Each try scrolls far enough to reach the list's end and advances 500 ms, so four
            // tries cover the screen's two-second wait.
            list.scrollBy(0, 10_000);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return shown(list).size() == rows;
        });
    }

    /** Each order row the list holds, as "date|cost|from|to" (the loading row left out). */
    private static List<String> shown(RecyclerView list) {
        return TestState.rows(list, R.id.date, R.id.cost, R.id.addressstart, R.id.addressend);
    }

    private static String row(int id) {
        JsonObject o = Backend.orderById(id);
        return date(o, "created") + "|" + str(o, "cost") + "|" + str(o, "startPointAddress") + "|" + str(o, "endPointAddress");
    }

    private static String date(JsonObject o, String key) {
        // Dates go through TestState.shownDate so they match the format the screen displays.
        return TestState.shownDate(str(o, key));
    }

    private static String str(JsonObject o, String key) {
        return Backend.str(o, key);
    }

    private static String text(Activity activity, int... ids) {
        return TestState.text(activity.getWindow().getDecorView(), ids);
    }
}
