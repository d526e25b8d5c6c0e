/*
 * Tests for rating the customer at the end of a delivery and for the thank-you screen that
 * follows. setUp puts order 203 in state 6, signs in the courier who has it, stores one tracked
 * point in the local database and opens RateActivity. After the rating is sent, the tests read the
 * server's order object for the rate, the reason and the closed flag. They also check that the
 * stored order and the tracked points are gone, and that the thank-you screen starts the map
 * exactly once, even after being recreated.
 */
package com.selvevik.alexrunner.map;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexDataBase.DbHelper;
import com.selvevik.alexrunner.ui.map.mapPage.MapActivity;
import com.selvevik.alexrunner.ui.map.rateRunner.RateActivity;
import com.selvevik.alexrunner.ui.map.thankYouScreen.ThankYouActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;
import backend.OrderApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rating the customer of the finished order; the thank-you screen shows the server's message. */
@RunWith(RobolectricTestRunner.class)
public class RateTest {
    /**
     * The backend's JSON object for order 203; the tests read it again after the send without
     * fetching it anew, so their assertions see what the backend stored in this same object.
     */
    private JsonObject order;
    private RateActivity rate;

    @Before
    public void setUp() {
        TestState.reset();
        // Puts order 203 in state 6 on the server before sign-in.
        OrderApi.move(203, 6);
        TestState.signIn("busy@backend.example");
        // Opens the local database, stores one tracked point and closes it again; the five-star
        // test later expects the point list to be empty, so a sent rating clears it.
        DataBaseAdapter db = DataBaseAdapter.GetFor(RuntimeEnvironment.getApplication());
        db.open();
        DbHelper.insertOrUpdatePoint(db, "51.5062,-0.0950");
        db.close();
        order = Backend.orderById(203);
        // setup() creates, starts and resumes the activity, so its views are laid out before any
        // click.
        rate = Robolectric.buildActivity(RateActivity.class).setup().get();
    }

    @Test
    public void fiveStarsSendTheRateThenThankYouThenTheMapWithTheOrderGone() {
        assertEquals("Amelia Hughes", ((TextView) rate.findViewById(R.id.rate_runerName)).getText().toString());
        // With five stars the reason field stays hidden, so no text is needed before sending.
        rate.findViewById(R.id.starfive).performClick();
        assertEquals(View.GONE, rate.findViewById(R.id.editTextLayout).getVisibility());
        rate.findViewById(R.id.rate_sendrate).performClick();
        Intent thanks = TestState.waitForStarted(rate);

        assertEquals(ThankYouActivity.class.getName(), thanks.getComponent().getClassName());
        // The backend stored a rate of 5 and marked the order closed; the app's stored order is
        // cleared at the same time.
        assertEquals(5, Backend.num(order, "rate"));
        assertTrue(Backend.bool(order, "closed"));
        assertNull(TestState.storedUser().getOrder());
        DataBaseAdapter db = DataBaseAdapter.GetFor(RuntimeEnvironment.getApplication());
        db.open();
        assertTrue(DbHelper.getAllPoints(db).isEmpty());
        db.close();

        // The thank-you screen shows the server's message and then starts the map on its own, with
        // no tap.
        ThankYouActivity thankYou = TestState.launch(thanks);
        assertEquals("Thank you! Your rating of Amelia Hughes was sent", ((TextView) thankYou.findViewById(R.id.tt)).getText().toString());
        assertEquals(MapActivity.class.getName(), TestState.waitForStarted(thankYou).getComponent().getClassName());
    }

    @Test
    public void aTurnedThankYouOpensTheMapOnce() {
        Intent thanks = new Intent(rate, ThankYouActivity.class).putExtra("msg", "Thank you!");
        // recreate() rebuilds the activity as a configuration change does; the test checks that
        // the map is still started only once.
        ActivityController<ThankYouActivity> thankYou = Robolectric.buildActivity(ThankYouActivity.class, thanks).setup().recreate();
        // Waits until 4000 ms of wall-clock time have passed, so any delayed start of the map
        // happens before the assertions.
        long end = System.currentTimeMillis() + 4000;
        TestState.waitFor(() -> System.currentTimeMillis() > end);
        // The first getNextStartedActivity call takes the map start off the queue; the null from
        // the second proves there was no second start.
        assertEquals(MapActivity.class.getName(), shadowOf(thankYou.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(thankYou.get()).getNextStartedActivity());
    }

    @Test
    public void oneOrTwoStarsNeedAReason() {
        // Two stars make the reason field appear, and sending with it empty is refused.
        rate.findViewById(R.id.startwo).performClick();
        assertEquals(View.VISIBLE, rate.findViewById(R.id.editTextLayout).getVisibility());
        rate.findViewById(R.id.rate_sendrate).performClick();
        // A condition that is true at once makes this a single settling step after the click.
        TestState.waitFor(() -> true);
        assertEquals(rate.getString(R.string.invalid_issue), String.valueOf(((EditText) rate.findViewById(R.id.rate_whatswrong)).getError()));
        // The refused send left no rateMessage on the server order.
        assertFalse(order.has("rateMessage"));

        ((EditText) rate.findViewById(R.id.rate_whatswrong)).setText("Nobody at the door");
        rate.findViewById(R.id.rate_sendrate).performClick();
        // With a reason typed, the send goes through and starts the next screen, and the server
        // stores both the rate of 2 and the text.
        TestState.waitForStarted(rate);
        assertEquals(2, Backend.num(order, "rate"));
        assertEquals("Nobody at the door", Backend.str(order, "rateMessage"));
    }
}
