/*
 * Follows the FAQ from the categories list to one category's questions and on to an answer, using
 * the Backend's FAQ data. Screens are chained by tapping a RecyclerView row, reading the intent
 * that the activity started through waitForStarted, and launching that intent. The offline test
 * depends on order: the categories and one category's questions must first be fetched online, so
 * they are in the local database when the active network is removed. The drawer test checks that
 * four menu items on the map screen each start the expected help activity.
 */
package com.selvevik.alexrunner.help;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.ui.about.AboutActivity;
import com.selvevik.alexrunner.ui.help.contactSupportPage.ContactSupportActivity;
import com.selvevik.alexrunner.ui.help.faq.faqCategoriesPage.FaqCategoriesActivity;
import com.selvevik.alexrunner.ui.help.faq.faqDetailsPage.FaqDetailsActivity;
import com.selvevik.alexrunner.ui.help.faq.faqPage.FaqActivity;
import com.selvevik.alexrunner.ui.map.mapPage.MapActivity;
import com.selvevik.alexrunner.ui.notificationsPage.NotificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.selvevik.alexrunner.TestState.launch;
import static com.selvevik.alexrunner.TestState.texts;
import static com.selvevik.alexrunner.TestState.waitFor;
import static com.selvevik.alexrunner.TestState.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FAQ: categories, the questions of one, an answer; what was fetched shows again offline. */
@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    @Before
    public void setUp() {
        TestState.reset();
        TestState.storeUser("courier@backend.example");
    }

    @Test
    public void categoryOpensItsQuestionsAndAQuestionItsAnswer() {
        FaqCategoriesActivity categories = Robolectric.buildActivity(FaqCategoriesActivity.class).setup().get();
        waitFor(() -> texts(categories).contains("Payments"));
        assertTrue(texts(categories).containsAll(Arrays.asList("Getting started", "Orders and deliveries", "Payments")));

        // Position 1 is the second category, "Orders and deliveries", as the toolbar title check
        // below confirms.
        tap(categories, R.id.faq_categories_list, 1);
        FaqActivity faq = launch(waitForStarted(categories));
        assertEquals("FAQ - Orders and deliveries", ((Toolbar) faq.findViewById(R.id.faqPageToolbar)).getTitle());
        waitFor(() -> texts(faq).contains("How do purchase orders work?"));

        // Position 2 in this category's list is the purchase-order question, whose text the
        // details screen must show.
        tap(faq, R.id.faq_list, 2);
        FaqDetailsActivity details = launch(waitForStarted(faq));
        assertEquals("How do purchase orders work?", ((TextView) details.findViewById(R.id.faqDetails_question)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.faqDetails_answer)).getText().toString().startsWith("Buy the items"));
    }

    @Test
    public void fetchedCategoriesAndQuestionsShowFromTheDatabaseOffline() {
        FaqCategoriesActivity online = Robolectric.buildActivity(FaqCategoriesActivity.class).setup().get();
        waitFor(() -> texts(online).contains("Payments"));
        tap(online, R.id.faq_categories_list, 2);
        // The Payments intent is kept so the same category can be reopened offline later with
        // identical extras.
        Intent payments = waitForStarted(online);
        FaqActivity onlineFaq = launch(payments);
        waitFor(() -> texts(onlineFaq).contains("When do I get paid?"));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the app sees no connection, so the screens opened next must
        // fall back to stored data and show the no-network notice.
        shadowOf(cm).setActiveNetworkInfo(null);
        FaqCategoriesActivity offline = Robolectric.buildActivity(FaqCategoriesActivity.class).setup().get();
        waitFor(() -> texts(offline).contains("Payments"));
        assertTrue(texts(offline).contains(offline.getString(R.string.no_network)));
        FaqActivity offlineFaq = launch(payments);
        // Offline, the question waited for differs from the one waited for online, but both belong
        // to the Payments list that was fetched earlier.
        waitFor(() -> texts(offlineFaq).contains("How are fares calculated?"));
    }

    @Test
    public void unknownCategoryShowsNoQuestions() {
        // Id 42 is not a category the backend holds, so the empty-list text is expected; the title
        // extra only labels the screen.
        FaqActivity faq = launch(new Intent(RuntimeEnvironment.getApplication(), FaqActivity.class).putExtra("id", 42).putExtra("title", "Gone"));
        waitFor(() -> texts(faq).contains(faq.getString(R.string.no_faq)));
    }

    @Test
    public void drawerOpensTheHelpScreens() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        int[] items = {R.id.nav_faq, R.id.nav_contact_support, R.id.nav_about, R.id.nav_notifications};
        Class<?>[] screens = {FaqCategoriesActivity.class, ContactSupportActivity.class, AboutActivity.class, NotificationActivity.class};
        // Items and screens are matched by index, so the two arrays must keep the same length and
        // order.
        for (int i = 0; i < items.length; i++) {
            map.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), waitForStarted(map).getComponent().getClassName());
        }
    }

    /** Taps the row at the position of the activity's list. */
    static void tap(android.app.Activity activity, int list, int position) {
        ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
