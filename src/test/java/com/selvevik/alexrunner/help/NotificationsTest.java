/*
 * Checks the notifications screen against the Backend's "notifications" list: the order of the
 * first load, a refresh through the swipe layout's pull, and the arrival of a Firebase push. The
 * add helper stores a notification on the server. The push helper then delivers matching data to
 * the app's messaging service on a separate thread, after making the task list show the
 * notifications screen on top. The titles helper reads the laid-out rows from top to bottom. One
 * test pauses and resumes the activity around a push to check that an update posted while paused
 * still shows after resume.
 */
package com.selvevik.alexrunner.help;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.pushnotifications.MyAndroidFirebaseMsgService;
import com.selvevik.alexrunner.ui.notificationsPage.NotificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static com.selvevik.alexrunner.TestState.launch;
import static com.selvevik.alexrunner.TestState.texts;
import static com.selvevik.alexrunner.TestState.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Notifications: newest first, new ones by pull to refresh and by push. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void setUp() {
        TestState.reset();
        TestState.storeUser("courier@backend.example");
    }

    @Test
    public void newestFirstThenPulledAndPushedOnesOnTop() throws Exception {
        NotificationActivity screen = open();
        waitFor(() -> texts(screen).contains("Welcome to Alex Runner"));
        // The four seeded notifications come newest first.
        assertEquals(Arrays.asList("New help articles", "Weekly payout sent", "Busy weekend ahead", "Welcome to Alex Runner"), titles(screen));

        // This one is added only on the server, so it can appear only after the pull below asks
        // for the list again.
        add(5, "Rain warning", "Heavy rain expected this evening, ride carefully.");
        TestState.pull(screen.findViewById(R.id.activity_swipe));
        waitFor(() -> texts(screen).contains("Rain warning"));
        assertEquals("Rain warning", titles(screen).get(0));

        // The pushed notification is also stored on the server, so the id in the push refers to an
        // existing record.
        JsonObject pushed = add(6, "Bonus weekend", "Earn 20% more on every order this weekend.");
        push(screen, pushed);
        waitFor(() -> texts(screen).contains("Bonus weekend"));
        assertEquals(Arrays.asList("Bonus weekend", "Rain warning"), titles(screen).subList(0, 2));
        // The screen's texts are read in order, so the body is expected right after its title.
        assertEquals("Earn 20% more on every order this weekend.", texts(screen).get(texts(screen).indexOf("Bonus weekend") + 1));
    }

    @Test
    public void aPushThatArrivesAsTheScreenIsLeftShowsWhenItIsBack() throws Exception {
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class).setup();
        NotificationActivity screen = controller.get();
        waitFor(() -> texts(screen).contains("Welcome to Alex Runner"));
        push(screen, add(5, "Bonus weekend", "Earn 20% more on every order this weekend."));
        controller.pause(); // before the main thread takes up what the push posted
        // Idling the main looper runs what the push posted while the activity is paused; the
        // resume must then still bring the notification into the list.
        ShadowLooper.idleMainLooper();
        controller.resume();
        waitFor(() -> texts(screen).contains("Bonus weekend"));
    }

    @Test
    public void listReplacesAnEarlierErrorAfterALaterSuccess() {
        JsonObject courier = Backend.courierByEmail("courier@backend.example");
        // With the server's key changed, the first load fails with the session-expired text and
        // shows no rows.
        courier.addProperty("apiKey", "ak-revoked");
        NotificationActivity screen = open();
        String expired = "Your session has expired, please log in again";
        waitFor(() -> texts(screen).contains(expired));
        assertEquals(Collections.emptyList(), titles(screen));

        // Putting the original key back lets the pull succeed, and the list must replace the
        // earlier error and empty state.
        courier.addProperty("apiKey", "ak-7f3a9c21-courier1");
        TestState.pull(screen.findViewById(R.id.activity_swipe));
        waitFor(() -> texts(screen).contains("Welcome to Alex Runner"));
        assertFalse(texts(screen).contains(screen.getString(R.string.no_notifications)));
    }

    private static NotificationActivity open() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class));
    }

    /** The server keeps a new notification for the courier. */
    private static JsonObject add(int id, String title, String message) {
        JsonObject n = new JsonObject();
        n.addProperty("id", id);
        // courierId 1 is the courier these tests store as the user, because the added rows are
        // expected to show for them.
        n.addProperty("courierId", 1);
        n.addProperty("title", title);
        n.addProperty("message", message);
        Backend.list("notifications").add(n);
        return n;
    }

    /** Delivers the server's "notification" push while the screen is in front, on a thread of Firebase's own. */
    private static void push(NotificationActivity screen, JsonObject n) throws InterruptedException {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(screen, NotificationActivity.class);
        // Robolectric's ActivityManager is set to report one running task with the notifications
        // screen as its top activity, which is the in-front condition the push helper sets up.
        shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Map<String, String> data = new HashMap<>();
        data.put("service", "notification");
        // "message" carries the notification's title while "notification-title" and
        // "notification-message" carry its title and body; "title" is a fixed label.
        data.put("id", Backend.str(n, "id"));
        data.put("title", "New notification");
        data.put("message", Backend.str(n, "title"));
        data.put("notification-title", Backend.str(n, "title"));
        data.put("notification-message", Backend.str(n, "message"));
        MyAndroidFirebaseMsgService service = Robolectric.setupService(MyAndroidFirebaseMsgService.class);
        // Calling onMessageReceived on its own thread and joining it runs the service off the main
        // thread, so any UI work it posts to the main looper is still pending when push returns.
        Thread firebase = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        firebase.start();
        firebase.join();
    }

    /** The rows' titles, top first. */
    private static List<String> titles(NotificationActivity screen) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = screen.findViewById(R.id.notifications_list);
        // getChildCount counts only attached child views, so rows scrolled off screen are left
        // out.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.notifications_title)).getText().toString());
        }
        return titles;
    }
}
