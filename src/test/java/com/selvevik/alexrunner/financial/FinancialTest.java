/*
 * Robolectric tests cover the weekly statement screen. One test records a closed trip this week
 * and a trip and a payout a week earlier for courier 5. It then checks this week's dates, credit,
 * currency and rows, that prev and next move by a week, and that next is hidden on the current
 * week. Another test revokes the courier's key: it expects the error text and a closed dialog,
 * then checks that after the key is restored a later week still loads. A third opens the screen
 * with no network. The helpers open the screen and read its texts and rows through TestState.
 */
package com.selvevik.alexrunner.financial;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.gson.JsonObject;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.ui.financial.FinancialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinancialTest {

    private FinancialActivity activity;

    @Before
    public void setUp() {
        TestState.reset();
    }

    @Test
    public void theWeekShowsItsDatesCreditAndRowsAndPreviousAndNextMoveAWeek() throws Exception {
        TestState.signIn("busy@backend.example"); // courier 5: no trips or payouts in the seed
        // Both instants come from the Backend's own date format, so TestState.shownDate can turn
        // them into the text the rows display.
        String now = Backend.now(), weekAgo = Backend.date(ZonedDateTime.now(ZoneOffset.UTC).minusDays(7));
        record("orders", "endDate", now, "cost", "7.50");
        record("orders", "endDate", weekAgo, "cost", "12.25");
        record("payouts", "date", weekAgo, "amount", "20.00");
        // Expected week bounds use the device's default week start at 00:00. The end adds 10079
        // minutes, giving 23:59 on the sixth day after. For example, Monday 00:00 gives Sunday
        // 11:59 PM. Seconds are left as they are because the format does not show them.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        SimpleDateFormat shown = new SimpleDateFormat("dd/MM/yyyy 'at' hh:mm a");
        String first = shown.format(start.getTime());
        start.add(Calendar.MINUTE, 7 * 24 * 60 - 1);

        open("7.50");
        // Fields joined with "|": start, end, this week's credit of 7.50 (the single trip) and the
        // currency.
        assertEquals(first + "|" + shown.format(start.getTime()) + "|7.50|GBP", text(R.id.startday, R.id.endday, R.id.currpay, R.id.currcost));
        // A trip row has an empty transaction column and its cost in the fare column.
        assertEquals(Collections.singletonList(TestState.shownDate(now) + "||7.50"), rows());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.next).getVisibility());

        activity.findViewById(R.id.prev).performClick();
        // The previous week's credit is its trip costs less its payouts: 12.25 - 20.00 = -7.75.
        TestState.waitFor(() -> text(R.id.currpay).equals("-7.75"));
        String day = TestState.shownDate(weekAgo);
        // The payout shows in the transaction column and the trip in the fare column, both dated a
        // week ago.
        assertEquals(Arrays.asList(day + "||12.25", day + "|20.00|"), rows());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.next).getVisibility());

        activity.findViewById(R.id.next).performClick();
        TestState.waitFor(() -> text(R.id.currpay).equals("7.50"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.next).getVisibility());
        // All three loads must have let go of the database.
        assertTrue("the replies left the database held", TestState.databaseFree());
    }

    @Test
    public void aRefusedStatementClosesTheLoadingDialogAndShowsTheErrorUntilAWeekLoads() {
        TestState.signIn("courier@backend.example");
        // Revoking the key makes the first statement request be refused.
        Backend.courierByEmail("courier@backend.example").addProperty("apiKey", "ak-revoked");
        activity = Robolectric.buildActivity(FinancialActivity.class).setup().get();
        TestState.waitFor(() -> activity.findViewById(R.id.error_message).getVisibility() == View.VISIBLE);
        assertEquals("Your session has expired, please log in again", text(R.id.error_message));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Once the Backend accepts the key again, the next week requested must load.
        Backend.courierByEmail("courier@backend.example").addProperty("apiKey", "ak-7f3a9c21-courier1");
        activity.findViewById(R.id.prev).performClick(); // a later week that loads shows its figures
        // The currency stays empty after the refusal, so any text there means a week loaded.
        TestState.waitFor(() -> !text(R.id.currcost).isEmpty());
        assertEquals("GBP", text(R.id.currcost));
    }

    @Test
    public void openedOfflineItShowsTheNoNetworkTextAndNoDialog() {
        TestState.signIn("courier@backend.example");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(FinancialActivity.class).setup().get();
        // Lets the opening work run before the checks.
        TestState.waitFor(() -> true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_network_text).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Passes whether no dialog was ever made or one was made and closed.
        assertFalse(dialog != null && dialog.isShowing());
    }

    /** Adds a closed trip or a payout of courier 5 to the stand-in's state. */
    private static void record(String list, String dateKey, String date, String amountKey, String amount) {
        // Each new record takes the next free id in its own list, so trips and payouts do not
        // clash with seeded ones.
        JsonObject o = new JsonObject();
        o.addProperty("id", Backend.nextId(Backend.list(list)));
        // courierId 5 and closed true are what put the record into the signed-in courier's
        // statement.
        o.addProperty("courierId", 5);
        o.addProperty("closed", true);
        o.addProperty(dateKey, date);
        o.addProperty(amountKey, amount);
        Backend.list(list).add(o);
    }

    /**
     * Waiting for the expected credit also waits for the first load to finish, so later reads see
     * loaded data.
     */
    private void open(String credit) {
        activity = Robolectric.buildActivity(FinancialActivity.class).setup().get();
        TestState.waitFor(() -> text(R.id.currpay).equals(credit));
    }

    private List<String> rows() {
        return TestState.rows(activity.findViewById(R.id.fin_list), R.id.date, R.id.transaction, R.id.farecost);
    }

    private String text(int... ids) {
        return TestState.text(activity.getWindow().getDecorView(), ids);
    }
}
