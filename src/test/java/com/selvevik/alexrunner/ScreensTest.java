/*
 * Opens every activity the app's manifest declares, through Robolectric's full create, start and
 * resume lifecycle, with a courier already stored as signed in. Each screen must show a layout.
 */
package com.selvevik.alexrunner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexDataBase.DbHelper;
import com.selvevik.alexrunner.ui.map.counter.CounterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** Every screen that the manifest declares opens with its layout for a signed-in courier. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        TestState.reset();
        // The courier is stored after reset(), so that screens which read the signed-in user find
        // one.
        DataBaseAdapter db = DataBaseAdapter.GetFor(RuntimeEnvironment.getApplication());
        db.open();
        DbHelper.insertOrUpdateUser(db, "ak-7f3a9c21-courier1", "courier@backend.example", "Sam Carter",
                "+447700900111", "", "false", 1, 4, "false");
        db.close();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyScreenOpensWithItsLayout() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // More than 20 activities must be found, so that an empty or short list cannot let the
        // loop pass without opening the screens.
        assertTrue(activities.length > 20);
        // CounterActivity, opened from an offer's fields, reads the order id as a string extra.
        for (ActivityInfo info : activities) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            Activity activity = Robolectric.buildActivity(type, new Intent(app, type).putExtra("id", "201")).setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The activity's class name is the failure message, which names the screen that showed
            // nothing.
            assertTrue(info.name, content.getChildCount() > 0);
            // The countdown's timer thread would otherwise keep changing the shared count while
            // later screens and tests run.
            if (activity instanceof CounterActivity) TestState.stopCountdown((CounterActivity) activity);
        }
    }
}
