package com.selvevik.alexrunner;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexDataBase.DbHelper;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.DoRequest;
import com.selvevik.alexrunner.alexServices.SetLocationService;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.ui.map.counter.CounterActivity;
import com.selvevik.alexrunner.ui.map.purchaseOrder.PurchaseViewModel;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.interactor.Result;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app keeps its database adapter, cached user and event hub in static fields, which outlive a
 * Robolectric test; each test starts from a fresh process state and a freshly seeded server
 * through this, and waits for the server's replies with it.
 */
public final class TestState {
    private TestState() {
    }

    public static void reset() {
        // All three database statics are cleared, so no helper or handle opened for an earlier
        // test's application is reused.
        try {
            set(DataBaseAdapter.class, "instance", null);
            set(DataBaseAdapter.class, "dbOpenHelper", null);
            set(DataBaseAdapter.class, "AlexaDb", null);
            set(AlexNotificationManager.class, "instance", null);
            // ButterKnife's click debouncing is re-enabled by a posted runnable that a test may end before
            set(DebouncingOnClickListener.class, "enabled", true);
            // This drops the cached user, so GetUser reads the database again.
            GlobalVariables.UpdateUser(null);
            // Each shared flag goes back to its starting value, so no test sees another's order,
            // position, count or dialog.
            flags.orderId = 0;
            flags.isCounting = flags.wasCounting = flags.restart = flags.comFrmCounter = flags.appOn = false;
            flags.bLat = flags.bLng = 0;
            flags.distance = flags.object = "";
            flags.dialog = null;
            // The countdown starts from 30 again, because CounterActivity ticks this shared count
            // down.
            CounterActivity.count = 30;
            PurchaseViewModel.captureResetBtnVisibility = false;
            // The file provider keeps the app's folders of the first test that shared a file
            set(FileProvider.class, "sCache", new HashMap<>());
            // A new instance is used, so only the teardown's effect on shared state can matter.
            new SetLocationService().onDestroy();
            // The phone plays every sound; each lasts a second.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            GlobalVariables.dbcount = 0;
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test at once, instead of leaving stale state
            // behind.
            throw new AssertionError(e);
        }
        // The server is started first, then brought back to its seeded data, after the app's own
        // state is cleared.
        Backend.start();
        Backend.reset();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds; the looper's clock
     * moves on with the wall clock (by the time each round took, so also on a loaded machine), so
     * timers (e.g. a screen's 1.5 s delay) fire. A round moves it on by a second at most: after a
     * stall of the test thread (a long GC pause, say) a message shown for three seconds must not
     * come and go between two looks.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Both limits come from one reading, so the ten seconds count from the call.
        long last = System.currentTimeMillis(), end = last + 10_000;
        // A condition already true skips the loop; only the final idle runs.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            long now = System.currentTimeMillis();
            // The clock advances by the real time since the last round, capped at 1000 ms; e.g. a
            // 40 ms round moves it 40 ms, but a 3 s stall moves it only 1 s.
            ShadowLooper.idleMainLooper(Math.min(now - last, 1000), TimeUnit.MILLISECONDS);
            last = now;
        }
        // Anything now due is run once more, so messages posted by the last handled callback are
        // done before returning.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits until every request that the app has queued is answered and its reply handled (Volley
     * drops a request from its current set once the reply has been delivered on the main thread).
     */
    public static void waitForReplies() {
        try {
            // This is Volley's own set of in-flight requests, read by reflection and locked while
            // read, since Volley's threads share it.
            Set<?> current = (Set<?>) field(RequestQueue.class, "mCurrentRequests").get(AlexApp.getInstance().getRequestQueue());
            waitFor(() -> {
                ShadowLooper.idleMainLooper(); // sends what the app has posted to send
                synchronized (current) {
                    return current.isEmpty();
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity starts another one, and returns that intent. */
    public static Intent waitForStarted(Activity activity) {
        // A one-slot array lets the lambda keep the intent it found.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the result is kept rather than
        // asked for twice.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Starts (created, started, resumed) the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            // The intent must name its component; an intent without one throws a
            // NullPointerException here.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Stores the seeded courier as the phone's signed-in user, as an earlier login left it. */
    public static User storeUser(String email) {
        // The courier comes from the seeded data, so the phone and the server agree on the key,
        // unit and vehicle.
        JsonObject c = Backend.courierByEmail(email);
        DataBaseAdapter db = db();
        db.open();
        DbHelper.insertOrUpdateUser(db, Backend.str(c, "apiKey"), email, Backend.str(c, "name"), Backend.str(c, "phone"),
                Backend.str(c, "image"), "false", Backend.num(c, "unit"), Backend.num(c, "vehicle"), "false");
        db.close();
        return GlobalVariables.GetUser(db, null);
    }

    /**
     * Signs a seeded courier in with the app's own login request, so the app stores the courier
     * with their vehicles, cards and any current order, as after the login screen.
     */
    public static User signIn(String email) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("email", email);
        // The password also comes from the seeded data, so only a server rejection fails the
        // login.
        params.put("password", Backend.str(Backend.courierByEmail(email), "password"));
        // An array lets the callback set it; the callback runs when waitFor drives the main
        // looper.
        boolean[] done = new boolean[1];
        new DoRequest().doRequest(params, "https://backend.example/api/login", "login", new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                done[0] = true;
            }

            @Override
            public void onError(Result result) {
                // Throwing fails the test from inside the looper instead of waiting out the ten
                // seconds.
                throw new AssertionError("login failed: " + result.getData());
            }
        });
        waitFor(() -> done[0]);
        // The user is read from the database, not the cache, to check what the login stored.
        return storedUser();
    }

    /** The user stored in the database (not the cached one), or null. */
    public static User storedUser() {
        // Dropping the cache forces GetUser to read the database.
        GlobalVariables.UpdateUser(null);
        return GlobalVariables.GetUser(db(), null);
    }

    public static DataBaseAdapter db() {
        return DataBaseAdapter.GetFor(RuntimeEnvironment.getApplication());
    }

    /** Types into the activity's EditText. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Whether a visible view of the activity (snackbars included) shows text containing this. */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    public static boolean shows(View view, String text) {
        // Invisible and gone both stop the search, so nothing inside a hidden view counts.
        if (view.getVisibility() != View.VISIBLE) return false;
        // A partial match is enough.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The error shown on the activity's EditText, or null. */
    public static String fieldError(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** The texts of the activity's shown TextViews (list rows and snackbars too), in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // The same visibility rule as shows() applies, and empty TextViews add nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Pulls the list down: runs the refresh listener as the swipe gesture does. */
    public static void pull(SwipeRefreshLayout layout) {
        try {
            // Reflection reaches the private listener. Only the listener runs and no spinner is
            // set; a layout with no listener throws a NullPointerException.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether another thread can open and close the app's database (no reply left it held). */
    public static boolean databaseFree() throws InterruptedException {
        // The open is tried from another thread, so a hold left on the database is met as another
        // caller would meet it.
        Thread other = new Thread(() -> {
            DataBaseAdapter db = DataBaseAdapter.GetFor(AlexApp.getAppContext());
            db.open();
            db.close();
        });
        // The thread is a daemon, so one stuck on the database cannot keep the JVM alive after the
        // tests.
        other.setDaemon(true);
        other.start();
        // A thread still alive after five seconds means the database stayed held.
        other.join(5000);
        return !other.isAlive();
    }

    /** Every row of the list, bound off screen, so rows scrolled away count too. */
    public static List<View> rowViews(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // A null adapter gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A fresh holder per row, never attached, leaves the list's own shown rows untouched.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /** What each row that has the first view shows: the texts of the given views, joined by "|". */
    public static List<String> rows(RecyclerView list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (View row : rowViews(list)) {
            // ids must hold at least one id, and only rows that contain the first one are listed.
            if (row.findViewById(ids[0]) != null) rows.add(text(row, ids));
        }
        return rows;
    }

    /** Types the text into the field key by key, as the field's text watchers see typing. */
    public static void type(EditText field, String text) {
        // There is one append per character, so each key reaches the watchers as its own change.
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
    }

    /** A date of the server's replies as the app shows it (DoRequest.FormatDate). */
    public static String shownDate(String serverDate) {
        // This uses the default locale and time zone; hh with a is the 12-hour clock, e.g. 14:05
        // shows as 02:05 PM.
        return new SimpleDateFormat("dd/MM/yyyy 'at' hh:mm a").format(Date.from(Backend.parseDate(serverDate).toInstant()));
    }

    /** The texts of the TextViews with those ids under root (e.g. activity.getWindow().getDecorView()), joined by "|". */
    public static String text(View root, int... ids) {
        StringJoiner texts = new StringJoiner("|");
        // Each id must name a TextView under root, or this throws; an empty text still leaves its
        // place between bars.
        for (int id : ids) texts.add(((TextView) root.findViewById(id)).getText());
        return texts.toString();
    }

    /** Grants the location permission and gives the phone a GPS fix here (the newest last known location). */
    public static void locate(double latitude, double longitude) {
        // The permission is granted first, so the app's location calls are allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix is stamped now, so it is the newest one known.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix is set as last known for code that reads it at once, and sent to listeners
        // already registered.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(manager).simulateLocation(fix);
    }

    /**
     * Runs the services the app has started since the last call, as the system would (Robolectric
     * only records the intents), and returns the last intent, or null.
     */
    public static Intent runStartedServices() {
        Intent intent, last = null;
        // Each call takes one intent off the queue, so each started service runs once.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                // Only create and one start command run, with start id 1 as for a first start; the
                // service is not destroyed.
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            last = intent;
        }
        return last;
    }

    /**
     * Ends a countdown screen's timer: a thread of its own that outlives the screen and ticks the
     * shared CounterActivity.count (and stops the ringtone's player), so later tests must not see
     * it. Waits out a tick that is running (a timer runs its tasks in turn).
     */
    public static void stopCountdown(CounterActivity counter) {
        try {
            ((TimerTask) field(CounterActivity.class, "timerTask").get(counter)).cancel();
            Timer timer = (Timer) field(CounterActivity.class, "timer").get(counter);
            CountDownLatch idle = new CountDownLatch(1);
            // This empty task can only run after such a tick ends, so its countdown marks the tick
            // as over.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    idle.countDown();
                }
            }, 0);
            // The wait is ten seconds at most; the timer is cancelled afterwards either way.
            idle.await(10, TimeUnit.SECONDS);
            // This ends the timer's own thread, which would otherwise outlive the screen.
            timer.cancel();
        } catch (IllegalStateException ended) {
            // the countdown ran out or was answered: it cancelled its timer itself
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * getDeclaredField finds only fields declared on this class, not on its superclasses.
     */
    private static Field field(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        // The null receiver means only static fields can be set this way.
        field(type, name).set(null, value);
    }
}
