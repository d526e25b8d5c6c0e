/*
 * With Backend.offline set, each test clicks a screen's send button and checks how the request
 * fails. The loading dialog must open, then close, and the no-network text must then show. setUp
 * sets the flag after TestState.reset, so every test in this class runs offline. Each test
 * supplies only the extras, stored user and typed text its screen needs for the click to get past
 * local checks.
 */
package com.selvevik.alexrunner.account;

import android.app.Activity;
import android.content.Intent;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.ui.help.contactSupportPage.ContactSupportActivity;
import com.selvevik.alexrunner.ui.verifyAccountPage.VerifyAccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static org.junit.Assert.assertTrue;

/** Requests that find no connection close their loading dialog and show the no-network text. */
@RunWith(RobolectricTestRunner.class)
public class NoConnectionTest {

    @Before
    public void setUp() {
        TestState.reset();
        Backend.offline = true;
    }

    private static void clickAndExpectTheDialogClosed(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // Checked right after the click: an open dialog shows that the request was started and not
        // refused by the screen's own checks.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog must not stay open once the request has failed.
        TestState.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screen.findViewById(R.id.no_network_text).isShown());
    }

    @Test
    public void resendSms() {
        Intent intent = new Intent().putExtra("email", "newphone@backend.example");
        clickAndExpectTheDialogClosed(Robolectric.buildActivity(VerifyAccountActivity.class, intent).setup().get(), R.id.resendsms);
    }

    @Test
    public void contactSupportAboutAnOrder() {
        // The support screen needs a stored courier, an orderId extra and some message text before
        // its button sends anything.
        TestState.storeUser("courier@backend.example");
        ContactSupportActivity screen = Robolectric.buildActivity(ContactSupportActivity.class,
                new Intent().putExtra("orderId", 101)).setup().get();
        TestState.type(screen, R.id.contactsupport_editText, "The customer was not at the address");
        clickAndExpectTheDialogClosed(screen, R.id.contactSupport_button);
    }
}
