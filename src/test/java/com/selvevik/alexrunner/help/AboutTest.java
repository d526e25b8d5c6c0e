/*
 * Robolectric tests cover the About screen's text. The text shown is the one stored on the device
 * or the one the Backend returns. A changed text arrives on pull to refresh with a toast and is
 * then stored. An unchanged text on a second pull shows no toast. With no network the stored text
 * shows, and it is replaced when a connectivity broadcast announces the network is back. A refused
 * key shows the server's error and leaves the text empty. setUp stores a courier and keeps a
 * database adapter, which the tests open and close around each read or write.
 */
package com.selvevik.alexrunner.help;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexDataBase.DbHelper;
import com.selvevik.alexrunner.ui.about.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static com.selvevik.alexrunner.TestState.launch;
import static com.selvevik.alexrunner.TestState.texts;
import static com.selvevik.alexrunner.TestState.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** About: the stored text first, then the server's; a changed text comes with pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private static final String SEEDED = "Alex Runner connects couriers";
    private DataBaseAdapter db;

    @Before
    public void setUp() {
        TestState.reset();
        TestState.storeUser("courier@backend.example");
        db = DataBaseAdapter.GetFor(RuntimeEnvironment.getApplication());
    }

    @Test
    public void changedTextShowsOnPullOnceAndIsStored() {
        AboutActivity about = open();
        // With nothing stored, the first text comes from the Backend.
        waitFor(() -> text(about).startsWith(SEEDED));

        Backend.state().addProperty("about", "Alex Runner now delivers in Manchester too.");
        TestState.pull(about.findViewById(R.id.activity_swipe));
        waitFor(() -> text(about).equals("Alex Runner now delivers in Manchester too."));
        assertEquals("Updating data....", ShadowToast.getTextOfLatestToast());
        // A hidden loading panel shows that the refresh has finished.
        assertEquals(View.GONE, about.findViewById(R.id.aboutLoadingPanel).getVisibility());

        // The same text again: no second toast, the text stays.
        int toasts = ShadowToast.shownToastCount();
        TestState.pull(about.findViewById(R.id.activity_swipe));
        // The panel is hidden again once the second pull has finished.
        waitFor(() -> about.findViewById(R.id.aboutLoadingPanel).getVisibility() == View.GONE);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("Alex Runner now delivers in Manchester too.", text(about));
        db.open();
        assertEquals("Alex Runner now delivers in Manchester too.", DbHelper.getAbout(db).getAboutText());
        db.close();
    }

    @Test
    public void storedTextShowsFirstAndIsReplacedByTheServersOnceTheNetworkIsBack() {
        db.open();
        // Stored before the screen opens and while offline, so the first text shown can only come
        // from the database.
        DbHelper.insertOrUpdateAbout(db, "Text from an older version.");
        db.close();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AboutActivity about = open();
        waitFor(() -> text(about).equals("Text from an older version."));

        // The network returns and the broadcast is sent while the screen is open, so the screen
        // itself must reload.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> text(about).startsWith(SEEDED));
        db.open();
        // The reloaded Backend text replaces the old one in the database as well.
        assertEquals(Backend.str(Backend.state(), "about"), DbHelper.getAbout(db).getAboutText());
        db.close();
    }

    @Test
    public void serverErrorShowsWhenThereIsNoText() {
        // A refused key together with nothing stored leaves no text to show, only the error.
        Backend.courierByEmail("courier@backend.example").addProperty("apiKey", "ak-revoked");
        AboutActivity about = open();
        waitFor(() -> texts(about).contains("Your session has expired, please log in again"));
        assertEquals("", text(about));
    }

    private static AboutActivity open() {
        // Started by an explicit intent, so the launch goes through TestState.launch.
        return launch(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
    }

    private static String text(AboutActivity about) {
        return ((TextView) about.findViewById(R.id.about_txt)).getText().toString();
    }
}
