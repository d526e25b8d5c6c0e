/*
 * Robolectric tests that deliver server pushes through Phone.push and check what the app does with
 * each one. Phone.shows is called first, with the activity in front or with null for the
 * background. With an activity in front, the push leads to a started screen, an alert dialog or an
 * in-app banner. In the background it becomes a system notification, which notification() reads
 * back by id and shown() reduces to "title -> class the tap starts". The ids asserted are 5 for an
 * offer or notice, 3 for a chat message, 4 for a cancellation and 6 for a plain push sent after an
 * offer.
 */
package com.selvevik.alexrunner.map;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.alexServices.SetLocationService;
import com.selvevik.alexrunner.flags;
import com.selvevik.alexrunner.pushnotifications.MyAndroidFirebaseMsgService;
import com.selvevik.alexrunner.ui.map.chat.ChattingActivity;
import com.selvevik.alexrunner.ui.map.counter.CounterActivity;
import com.selvevik.alexrunner.ui.map.mapPage.MapActivity;
import com.selvevik.alexrunner.ui.notificationsPage.NotificationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import backend.Backend;
import backend.OrderApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each push the server sends, with the app in front or in the background. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Courier account that most tests sign in, and the recipient named in the offers they push.
     */
    private static final String EMAIL = "courier@backend.example";

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the state reset() sets up rather than
        // from whatever the previous test left.
        TestState.reset();
    }

    @After
    public void tearDown() {
        // Runs after every test, including a failed one, so countdowns opened through MapScreen
        // are stopped before the next test.
        MapScreen.stopCountdowns();
    }

    /**
     * Reads back a posted notification by its id from Robolectric's shadow of the system
     * NotificationManager, without any UI being shown.
     */
    private static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    /** The notification's title, and the screen a tap on it opens. */
    private static String shown(Notification notification) {
        // Every notification passed to shown() must use this channel id, or the test fails here
        // before the title is even read.
        assertEquals("14493", notification.getChannelId());
        // ShadowPendingIntent.getSavedIntent recovers the Intent wrapped in the notification's
        // content PendingIntent, which is what a tap would start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // An offer notification, for example, reduces to "New order -> " followed by
        // CounterActivity's full class name.
        return notification.extras.getString(Notification.EXTRA_TITLE) + " -> " + tap.getComponent().getClassName();
    }

    /**
     * Text of one TextView in the countdown screen, looked up by resource id.
     */
    private static String text(CounterActivity counter, int id) {
        return ((TextView) counter.findViewById(id)).getText().toString();
    }

    @Test
    public void anOfferWhileTheMapIsInFrontOpensTheCountdown() {
        TestState.locate(51.5072, -0.1276);
        TestState.signIn(EMAIL);
        MapScreen map = MapScreen.open();
        // Marks the map as the activity in front before the push arrives, which is what sends the
        // offer to the countdown rather than to a notification.
        Phone.shows(map.activity, false);
        Phone.push(OrderApi.offer(201, EMAIL, 0));
        // The map starts the countdown itself; waitForStarted returns the Intent it started and
        // MapScreen.launch builds CounterActivity from it, so the extras checked below are the
        // ones the map passed on.
        CounterActivity counter = MapScreen.launch(TestState.waitForStarted(map.activity));
        assertEquals("Leadenhall Market, Gracechurch St, London EC3V 1LT", text(counter, R.id.addressstart));
        assertEquals("45 Curtain Rd, London EC2A 3PT", text(counter, R.id.addressend));
        assertEquals("Two parcels, please keep them upright", text(counter, R.id.order_description));
        // The estimated distance is shown as plain text with one decimal.
        assertEquals("1.3", text(counter, R.id.estimatedDistance));
    }

    @Test
    public void anOfferInTheBackgroundIsANotificationThatOpensTheCountdown() {
        TestState.signIn(EMAIL);
        flags.appOn = true; // the app was opened earlier in this process
        // Null means no screen is in front, so the offer has to arrive as a notification.
        Phone.shows(null, false);
        Phone.push(OrderApi.offer(201, EMAIL, 0));
        Notification offer = notification(5);
        assertEquals("New order -> " + CounterActivity.class.getName(), shown(offer));
        // The offer starts the media player ringing along with the notification.
        assertTrue(flags.player.isPlaying());

        // Launching from the notification's saved Intent does what a tap would do; the assertion
        // after the checks shows that opening the countdown stops the ringing.
        CounterActivity counter = MapScreen.launch(shadowOf(offer.contentIntent).getSavedIntent());
        assertEquals("Leadenhall Market, Gracechurch St, London EC3V 1LT", text(counter, R.id.addressstart));
        assertEquals("Two parcels, please keep them upright", text(counter, R.id.order_description));
        assertFalse(flags.player.isPlaying());
    }

    @Test
    public void setOfflineTurnsTheSwitchOffAndStopsTheLocationService() {
        // Marks the courier online on the backend first, so the duty switch starts checked and
        // turning it off can be observed.
        Backend.courierByEmail(EMAIL).addProperty("online", true);
        TestState.locate(51.5072, -0.1276);
        TestState.signIn(EMAIL);
        MapScreen map = MapScreen.open();
        SwitchCompat duty = (SwitchCompat) map.view(R.id.onOffSwitchButton);
        // Waits for the switch to show the online state before the push; without this the later
        // assertFalse could pass without the push having changed anything.
        TestState.waitFor(duty::isChecked);
        // Runs the services started so far, before the push arrives.
        TestState.runStartedServices();

        Phone.shows(map.activity, false);
        Phone.push(OrderApi.setOffline(EMAIL, "Dispatch took you off duty"));
        // The dialog is created asynchronously after the push, so the test polls for it.
        TestState.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Dispatch took you off duty", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(duty.isChecked());
        // The push stops the location service as well as unchecking the switch.
        assertTrue(MapScreen.stopped(SetLocationService.class));
        // Running started services again lets the offline state reach the presenter's user info,
        // which the test then polls until it reports offline.
        TestState.runStartedServices();
        TestState.waitFor(() -> !map.fragment().getPresenter().user.getUserInfo().isOnline());
    }

    @Test
    public void aCancelledOrderIsClearedAndTheChatSaysSo() {
        // ChatTest's helpers open a map whose stored user has an order and then the chat for it,
        // so the cancellation below has an order to clear.
        MapScreen map = ChatTest.openMap();
        ActivityController<ChattingActivity> chat = ChatTest.openChat(map);
        Phone.shows(chat.get(), false);
        Phone.push(OrderApi.cancel(203));
        TestState.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Order cancelled", shadowOf(dialog).getTitle().toString());
        assertEquals("Amelia Hughes cancelled the order", shadowOf(dialog).getMessage().toString());
        // The stored order is already gone while the dialog is still open, before any button is
        // tapped.
        assertNull(TestState.storedUser().getOrder());
        // Confirming the dialog starts the map and finishes the chat.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MapActivity.class.getName(), TestState.waitForStarted(chat.get()).getComponent().getClassName());
        assertTrue(chat.get().isFinishing());
    }

    @Test
    public void aMessageIsAddedToTheOpenChatAndElsewhereShowsABanner() {
        MapScreen map = ChatTest.openMap();
        Phone.shows(map.activity, false);
        Phone.push(OrderApi.customerSays(203, "Take the lift to level 2"));
        // With the map in front, a chat message appears as a banner that carries the text, the
        // sender's name and an unread count of "1".
        TestState.waitFor(() -> TestState.shows(map.activity, "Take the lift to level 2"));
        assertTrue(TestState.shows(map.activity, "Amelia Hughes"));
        assertEquals("1", TestState.text(map.activity.getWindow().getDecorView(), R.id.countNewMessage));

        // Once the chat is open and in front, the same kind of push is added to the conversation
        // instead; ChatTest.last returns the latest entry as "sender|text".
        ActivityController<ChattingActivity> chat = ChatTest.openChat(map);
        Phone.shows(chat.get(), false);
        Phone.push(OrderApi.customerSays(203, "I can see you"));
        TestState.waitFor(() -> ChatTest.last(chat).equals("Amelia Hughes|I can see you"));
    }

    @Test
    public void aNoticeIsABannerInFront() {
        TestState.locate(51.5072, -0.1276);
        TestState.signIn(EMAIL);
        MapScreen map = MapScreen.open();
        Phone.shows(map.activity, false);
        Phone.push(OrderApi.notify(EMAIL, "Surge pricing", "Fares are up 20% in central London"));
        TestState.waitFor(() -> TestState.shows(map.activity, "Fares are up 20% in central London"));
        assertTrue(TestState.shows(map.activity, "Surge pricing"));
    }

    @Test
    public void aPushOfAnotherServiceIsABannerInFront() {
        TestState.locate(51.5072, -0.1276);
        TestState.signIn(EMAIL);
        MapScreen map = MapScreen.open();
        Phone.shows(map.activity, false);
        // A raw payload whose service key is not one of the order pushes still shows as a banner
        // with its message.
        Phone.push(Map.of("service", "surge-hour", "title", "Surge pricing", "message", "Fares are up 20% in central London"));
        TestState.waitFor(() -> TestState.shows(map.activity, "Fares are up 20% in central London"));
    }

    @Test
    public void aPushWithoutAServiceAfterAnOfferIsAPlainNotification() {
        TestState.signIn(EMAIL);
        Phone.shows(null, false);
        // One service instance gets both pushes, so any state it keeps between messages carries
        // over from the offer to the plain push.
        MyAndroidFirebaseMsgService firebase = Robolectric.buildService(MyAndroidFirebaseMsgService.class).create().get();
        Phone.push(firebase, OrderApi.offer(201, EMAIL, 0));
        Phone.push(firebase, Map.of("title", "Welcome back", "message", "Drive safely"));
        // The push has no service key, so it opens the map; it is posted under id 6, apart from
        // the offer's id 5.
        assertEquals("Welcome back -> " + MapActivity.class.getName(), shown(notification(6)));
    }

    @Test
    public void inTheBackgroundPushesAreNotificationsThatOpenTheirScreen() {
        TestState.signIn("busy@backend.example");
        // Null again means background; this test passes true as the second argument, unlike the
        // others.
        Phone.shows(null, true);
        Phone.push(OrderApi.notify("busy@backend.example", "Surge pricing", "Fares are up 20% in central London"));
        // Each kind of push gets its own notification id: 5 for a notice, 3 for a chat message and
        // 4 for a cancellation, each opening its own screen.
        assertEquals("Surge pricing -> " + NotificationActivity.class.getName(), shown(notification(5)));
        Phone.push(OrderApi.customerSays(203, "Take the lift to level 2"));
        assertEquals("Amelia Hughes -> " + ChattingActivity.class.getName(), shown(notification(3)));
        Phone.push(OrderApi.cancel(203));
        assertEquals("Order cancelled -> " + MapActivity.class.getName(), shown(notification(4)));
        // The notification alone leaves the stored order in place; it is cleared only once the
        // started services have run.
        TestState.runStartedServices();
        TestState.waitFor(() -> TestState.storedUser().getOrder() == null);
    }
}
