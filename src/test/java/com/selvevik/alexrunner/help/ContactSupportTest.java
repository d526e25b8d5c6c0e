/*
 * Drives the contact-support screen under Robolectric against the in-process Backend, whose
 * "supportMessages" list records what the app posted. Each test starts from a cleared TestState
 * with a stored signed-in courier. It launches the screen, types, taps send, then waits for the
 * confirmation or error text before it checks the field and the server's list. The cases cover the
 * empty-field check, an optional orderId extra carried into the stored message, and a refused
 * request that keeps the typed text.
 */
package com.selvevik.alexrunner.help;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.ui.help.contactSupportPage.ContactSupportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static com.selvevik.alexrunner.TestState.launch;
import static com.selvevik.alexrunner.TestState.texts;
import static com.selvevik.alexrunner.TestState.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Contact support: the message reaches the server, with the order it is about when given. */
@RunWith(RobolectricTestRunner.class)
public class ContactSupportTest {
    /**
     * The exact confirmation text the tests wait for; sending is asynchronous, so reading the
     * server list before this appears would be too early.
     */
    private static final String SENT = "Your message has been sent, our support team will contact you soon";

    @Before
    public void setUp() {
        // Reset comes first so that the user stored next is not wiped along with the previous
        // test's state.
        TestState.reset();
        TestState.storeUser("courier@backend.example");
    }

    @Test
    public void emptyMessageIsRefusedAndAMessageIsSent() {
        ContactSupportActivity screen = launch(new Intent(RuntimeEnvironment.getApplication(), ContactSupportActivity.class));
        EditText field = screen.findViewById(R.id.contactsupport_editText);
        screen.findViewById(R.id.contactSupport_button).performClick();
        // The first tap is made with the field still empty, so only the local field error is
        // expected here.
        assertEquals(screen.getString(R.string.contact_error), field.getError().toString());

        field.setText("My last payout is missing");
        screen.findViewById(R.id.contactSupport_button).performClick();
        waitFor(() -> texts(screen).contains(SENT));
        // A successful send empties the field, unlike the refused case below, which keeps the
        // typed text.
        assertEquals("", field.getText().toString());
        JsonObject stored = Backend.list("supportMessages").get(0).getAsJsonObject();
        assertEquals(1, Backend.list("supportMessages").size());
        assertEquals("My last payout is missing", Backend.str(stored, "message"));
        // Without an orderId extra the stored message has no orderId key at all, rather than a
        // zero.
        assertFalse(stored.has("orderId"));
    }

    @Test
    public void messageAboutAnOrderCarriesItsId() {
        ContactSupportActivity screen = launch(new Intent(RuntimeEnvironment.getApplication(), ContactSupportActivity.class).putExtra("orderId", 7));
        ((EditText) screen.findViewById(R.id.contactsupport_editText)).setText("The customer is not answering");
        screen.findViewById(R.id.contactSupport_button).performClick();
        waitFor(() -> texts(screen).contains(SENT));
        assertEquals(7, Backend.num(Backend.list("supportMessages").get(0).getAsJsonObject(), "orderId"));
    }

    @Test
    public void refusedMessageShowsTheServersError() {
        // The server's record now holds a different key from the one the app already stores, and
        // the screen is expected to show the server's session-expired text for it.
        Backend.courierByEmail("courier@backend.example").addProperty("apiKey", "ak-revoked");
        ContactSupportActivity screen = launch(new Intent(RuntimeEnvironment.getApplication(), ContactSupportActivity.class));
        ((EditText) screen.findViewById(R.id.contactsupport_editText)).setText("Hello");
        screen.findViewById(R.id.contactSupport_button).performClick();
        waitFor(() -> texts(screen).contains("Your session has expired, please log in again"));
        assertEquals("Hello", ((EditText) screen.findViewById(R.id.contactsupport_editText)).getText().toString());
        // The refused request leaves the server's list empty.
        assertEquals(0, Backend.list("supportMessages").size());
    }
}
