/*
 * Robolectric tests cover the SMS-code screen, opened with the courier's email as login does for
 * an unverified mobile. The right code must mark the record verified and start login, and a pause
 * and resume afterwards must not start anything more. A short code must be refused locally. A
 * wrong code must show the server's text, and the resend button must send another SMS. One test
 * checks that after a pause and resume the screen still reacts to losing the network. open returns
 * the controller so tests can drive the lifecycle.
 */
package com.selvevik.alexrunner.account;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.ui.login.LoginActivity;
import com.selvevik.alexrunner.ui.verifyAccountPage.VerifyAccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Verifying the mobile number with the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class VerifyAccountTest {
    static final String EMAIL = "newphone@backend.example";

    @Before
    public void setUp() {
        TestState.reset();
    }

    private static ActivityController<VerifyAccountActivity> open() {
        // Passes the same email extra that login gives this screen.
        Intent intent = new Intent().putExtra("email", EMAIL);
        return Robolectric.buildActivity(VerifyAccountActivity.class, intent).setup();
    }

    private static void send(VerifyAccountActivity screen, String code) {
        TestState.type(screen, R.id.verifyAccount_number, code);
        screen.findViewById(R.id.verifyAccount_btn).performClick();
    }

    @Test
    public void rightCodeVerifiesTheNumberThenOpensLogin() {
        ActivityController<VerifyAccountActivity> controller = open();
        VerifyAccountActivity screen = controller.get();
        // "4821" is the code this courier's record accepts; "1111" below is not.
        send(screen, "4821");
        TestState.waitFor(() -> TestState.shows(screen, "Your mobile number is verified"));
        assertEquals(LoginActivity.class.getName(), TestState.waitForStarted(screen).getComponent().getClassName());
        assertTrue(Backend.bool(Backend.courierByEmail(EMAIL), "phoneVerified"));

        // Back from the login screen: the success is not acted on again.
        controller.pause().resume();
        // Runs two seconds of main-looper work, so that any delayed reaction to the resume would
        // have started an activity before the check.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void backFromTheSmsAppTheScreenStillHearsTheNetworkGo() {
        ActivityController<VerifyAccountActivity> controller = open();
        // The pause and resume come before the network drops, so the receiver must still be
        // listening after a resume.
        controller.pause().resume(); // the courier read the code in the SMS app
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Lets the broadcast be delivered before the text is checked.
        TestState.waitFor(() -> true);
        assertTrue(controller.get().findViewById(R.id.no_network_text).isShown());
    }

    @Test
    public void shortOrWrongCodesAreRefusedAndTheSmsCanBeSentAgain() {
        VerifyAccountActivity screen = open().get();
        // Three digits are refused with the invalid-number error, and no dialog means nothing was
        // sent.
        send(screen, "482");
        assertEquals(screen.getString(R.string.invalid_number), TestState.fieldError(screen, R.id.verifyAccount_number));
        assertNull(ShadowDialog.getLatestDialog()); // nothing sent

        send(screen, "1111");
        TestState.waitFor(() -> TestState.shows(screen, "The verification code is not correct"));
        assertFalse(Backend.bool(Backend.courierByEmail(EMAIL), "phoneVerified"));

        screen.findViewById(R.id.resendsms).performClick();
        // A resend must show its confirmation and count exactly one SMS on the record.
        TestState.waitFor(() -> TestState.shows(screen, "We sent a new code"));
        assertEquals(1, Backend.num(Backend.courierByEmail(EMAIL), "smsSent"));
    }
}
