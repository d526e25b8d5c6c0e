/*
 * Tests of the core layer run under Robolectric, and each starts from TestState.reset() so that
 * statics set by earlier tests do not leak in. They check how JSON becomes nested maps, how
 * GlobalVariables caches the stored user against the database, and that rows are updated and
 * removed by a numeric id under a Persian default locale. They also check observer registration,
 * which thread each stage of an Interactor run is on, the e-mail and mobile validators, and a text
 * watcher that adds separators.
 */
package com.selvevik.alexrunner;

import android.content.ContentValues;
import android.widget.EditText;

import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexDataBase.DbHelper;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ConvertToMap;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.ui.AutoAddTextWatcher;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.ValidatorUtil;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules of the core layer that every screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class CoreLayerTest {

    @Before
    public void setUp() {
        // Without this, a user cached in GlobalVariables or a manager instance from another test
        // would be seen here.
        TestState.reset();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void toMapKeepsNestingArraysAndNulls() throws Exception {
        // The input mixes a nested object, an array holding both a number and an object, and an
        // explicit JSON null.
        Map<String, Object> map = ConvertToMap.toMap(new JSONObject(
                "{\"error\":0,\"user\":{\"id\":7},\"list\":[1,{\"a\":\"b\"}],\"order\":null}"));
        assertEquals(0, map.get("error"));
        assertEquals(7, ((Map<String, Object>) map.get("user")).get("id"));
        ArrayList<Object> list = (ArrayList<Object>) map.get("list");
        assertEquals("b", ((Map<String, Object>) list.get(1)).get("a"));
        // Checked together with the next line, this proves the key is kept with a Java null value,
        // rather than dropped or left as JSONObject.NULL, which is not null.
        assertTrue(map.containsKey("order"));
        assertNull(map.get("order"));
    }

    @Test
    public void getUserCachesTheStoredUserUntilDeleted() {
        DataBaseAdapter db = DataBaseAdapter.GetFor(RuntimeEnvironment.getApplication());
        // No user has been stored yet, so no user is returned.
        assertNull(GlobalVariables.GetUser(db, null));

        db.open();
        // The returned row id owns the card, vehicle and order rows inserted next.
        int id = DbHelper.insertOrUpdateUser(db, "key-1", "a@b.co", "Ann", "+447123456789", "", "false", 11, 4, "true");
        DbHelper.insertOrUpdateCreditCard(db, 21, "4242", 12, 2030, 1, "true", "false", id);
        DbHelper.insertOrUpdateVehicle(db, 4, "Car", "DL1", "IN1", "Golf", "AB12", "red", true, id);
        DbHelper.insertOrUpdateOrder(db, 99, 2, 1, 1.0, "51.5,-0.1", "51.6,-0.2", 4, "Car", "ck", "Cus",
                "c@d.co", "+440000000000", "", "note", "From", "To", "", id);
        db.close();

        User user = GlobalVariables.GetUser(db, null);
        assertEquals("key-1", user.getUserInfo().getApiKey());
        assertEquals(1, user.getListOfCreditCard().size());
        assertEquals(1, user.getListOfVehicles().size());
        // The order's state of 2 is the second argument given to insertOrUpdateOrder.
        assertEquals(2, user.getOrder().getState());
        // The same object on a second call shows the user comes from the cache rather than being
        // rebuilt from the rows.
        assertSame(user, GlobalVariables.GetUser(db, null));

        // Deleting the order must clear both the cached user's order and the stored row, as the
        // next three checks show.
        GlobalVariables.DeleteOrder(db);
        assertNull(GlobalVariables.GetUser(db, null).getOrder());
        db.open();
        assertNull(DbHelper.getOrder(db));
        db.close();

        GlobalVariables.DeleteUser(db);
        assertNull(GlobalVariables.GetUser(db, null));
    }

    @Test
    public void aRowIsUpdatedAndRemovedByIdWhateverDigitsTheLocaleWrites() {
        Locale locale = Locale.getDefault();
        // Persian is the default locale for this test only, and the finally block restores the old
        // one so later tests keep their digits.
        Locale.setDefault(new Locale("fa"));
        DataBaseAdapter db = TestState.db();
        db.open();
        try {
            DbHelper.insertOrUpdateNotifications(db, 7, "Surge pricing", "Fares are up");
            ContentValues cv = new ContentValues();
            cv.put("title", "Fares are down");
            // The id 7 must still match the row even though the locale formats numbers with its
            // own digits.
            assertTrue(db.updateRecord("Notification", cv, "server_id", 7));
            assertEquals("Fares are down", DbHelper.getAllNotifications(db).get(0).getTitle());
            assertTrue(db.removeRecordByID("Notification", "server_id", 7));
            // No rows left gives null, not an empty list.
            assertNull(DbHelper.getAllNotifications(db));
        } finally {
            db.close();
            Locale.setDefault(locale);
        }
    }

    @Test
    public void registeredObserversGetEventsUntilUnregistered() {
        // reset() cleared the instance, so this builds a fresh manager.
        AlexNotificationManager manager = AlexNotificationManager.getInstance(null);
        List<Result> got = new ArrayList<>();
        Observer observer = (o, arg) -> got.add((Result) arg);
        manager.register(observer);
        manager.NotifyNetworkStatus(true);
        assertEquals(1, got.size());
        assertEquals(NotificationMessageEVENT.NETWORK, got.get(0).getEvent());
        // For a network event the payload is the boolean that was passed in.
        assertEquals(true, got.get(0).getData());

        manager.unregister(observer);
        manager.NotifyNetworkStatus(false);
        // Still one event: the observer got nothing after unregister.
        assertEquals(1, got.size());
    }

    @Test
    public void interactorStartsOnCallerThenWorksInBackgroundThenFinishes() throws Exception {
        Thread caller = Thread.currentThread();
        // A list that is safe across threads, because onTaskWork adds its step from the background
        // thread.
        List<String> steps = new CopyOnWriteArrayList<>();
        Result done = new Result(1, "done");
        Interactor interactor = new Interactor(new InteractorListener() {
            @Override
            public void onTaskStarted(Interactor i) {
                steps.add("started:" + (Thread.currentThread() == caller));
            }

            @Override
            public void onTaskProgress(Interactor i, int progress) {
            }

            @Override
            public void onTaskFinished(Interactor i, Result result) {
                steps.add("finished:" + (result == done));
            }

            @Override
            public void onTaskCanceled(Interactor i) {
            }
        }, RuntimeEnvironment.getApplication()) {
            @Override
            protected Result onTaskWork() {
                steps.add("work:" + (Thread.currentThread() == caller));
                return done;
            }
        };
        interactor.execute();
        // The start stage is recorded inside execute(), before any waiting.
        assertEquals("started:true", steps.get(0));
        long end = System.currentTimeMillis() + 5000;
        // This polls for up to five seconds, and each round idles the main looper so the posted
        // onPostExecute can run.
        while (steps.size() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The work ran off the caller's thread, and the listener got back the very Result that
        // onTaskWork returned.
        assertEquals(List.of("started:true", "work:false", "finished:true"), steps);
    }

    @Test
    public void validatorChecksEmailAndMobile() {
        ValidatorUtil validator = new ValidatorUtil();
        assertTrue(validator.validateEmail("courier@example.com"));
        // An empty string fails.
        assertFalse(validator.validateEmail(""));
        assertFalse(validator.validateEmail("courier@"));
        assertTrue(validator.validateMobile("+447123456789"));
        // Only 9 digits follow "+44", and 10 are needed.
        assertFalse(validator.validateMobile("+44712345678"));
        // A non-UK prefix fails even with the right number of digits.
        assertFalse(validator.validateMobile("+337123456789"));
    }

    @Test
    public void textWatcherInsertsAndDeletesSeparators() {
        EditText card = new EditText(RuntimeEnvironment.getApplication());
        // Separators are a space at the points 4, 8 and 12.
        card.addTextChangedListener(new AutoAddTextWatcher(card, " ", new int[]{4, 8, 12}));
        // The digits are appended one at a time so the watcher sees each keystroke.
        for (char c : "4242424242424242".toCharArray())
            card.append(String.valueOf(c));
        assertEquals("4242 4242 4242 4242", card.getText().toString());
        card.getText().delete(card.length() - 1, card.length());
        // Deleting the last digit leaves the last group with three digits and adds no extra
        // separator.
        assertEquals("4242 4242 4242 424", card.getText().toString());
        card.append("1");
        assertEquals("4242 4242 4242 4241", card.getText().toString());
    }
}
