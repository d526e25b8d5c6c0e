/*
 * Robolectric tests drive the login screen by typing an email and password and clicking the login
 * button, then check which screen opens next and what is stored on the device. The shared logIn
 * helper builds a fresh LoginActivity for each attempt, so one test can make several attempts in a
 * row, and LogoutTest reuses it to reach the map. TestState.reset runs before each test so stored
 * users and dialogs from one test do not leak into the next. Results are read through TestState
 * helpers that wait, because they are not in place straight after the click.
 */
package com.selvevik.alexrunner.account;

import android.content.DialogInterface;
import android.content.Intent;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.ui.login.LoginActivity;
import com.selvevik.alexrunner.ui.map.mapPage.MapActivity;
import com.selvevik.alexrunner.ui.verifyAccountPage.VerifyAccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The login screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        TestState.reset();
    }

    /**
     * Package-private so other test classes can log in through the real screen. The activity is
     * returned right after the click, so callers wait for the outcome through TestState instead of
     * asserting at once.
     */
    static LoginActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestState.type(login, R.id.edittext_login_email, email);
        TestState.type(login, R.id.edittext_login_password, password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    @Test
    public void validLoginStoresTheCourierAndOpensTheMap() {
        LoginActivity login = logIn("busy@backend.example", "Courier123");
        assertEquals(MapActivity.class.getName(), TestState.waitForStarted(login).getComponent().getClassName());
        // The stored user must carry what the login reply held: the expected key, both vehicles,
        // the one card and the current order with server id 203.
        User user = TestState.storedUser();
        assertEquals("ak-5e1d9b77-courier5", user.getUserInfo().getApiKey());
        assertEquals(2, user.getListOfVehicles().size());
        assertEquals(1, user.getListOfCreditCard().size());
        assertEquals(203, user.getOrder().getServerId());
    }

    @Test
    public void badInputIsNotSentAndRefusedLoginsShowTheServersMessage() {
        // The first three attempts fail the screen's own checks, and each puts an error on the
        // offending field. Any activity can resolve the string resources, so reusing empty for
        // them is harmless.
        LoginActivity empty = logIn("", "Courier123");
        assertEquals(empty.getString(R.string.invalid_email), TestState.fieldError(empty, R.id.edittext_login_email));
        LoginActivity malformed = logIn("courier@", "Courier123");
        assertEquals(empty.getString(R.string.invalid_email), TestState.fieldError(malformed, R.id.edittext_login_email));
        LoginActivity noPassword = logIn("courier@backend.example", "");
        assertEquals(empty.getString(R.string.password_length), TestState.fieldError(noPassword, R.id.edittext_login_password));
        assertNull(ShadowDialog.getLatestDialog()); // no request started

        // Well-formed input does go out: a wrong password and an inactive account each come back
        // with the server's own text shown, and neither leaves a user stored.
        LoginActivity wrong = logIn("courier@backend.example", "Courier12");
        TestState.waitFor(() -> TestState.shows(wrong, "The email or password is incorrect"));
        LoginActivity inactive = logIn("inactive@backend.example", "Courier123");
        TestState.waitFor(() -> TestState.shows(inactive, "This account is not active!"));
        assertNull(TestState.storedUser());
    }

    @Test
    public void unverifiedEmailOffersToSendTheVerificationMailAgain() {
        LoginActivity login = logIn("newmail@backend.example", "Courier123");
        // The offer arrives as an alert dialog, so its own window is searched for the text, not
        // the activity.
        TestState.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && TestState.shows(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "verify your email"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestState.waitFor(() -> TestState.shows(login, "We sent a new verification link"));
        // Clicking the positive button must have made exactly one resend request for this courier.
        assertEquals(1, Backend.num(Backend.courierByEmail("newmail@backend.example"), "emailsSent"));
    }

    @Test
    public void unverifiedMobileOpensVerifyAccountWithTheTypedEmail() {
        // An unverified mobile number does not raise a dialog. The next screen is started with the
        // typed address as its email extra.
        Intent next = TestState.waitForStarted(logIn("newphone@backend.example", "Courier123"));
        assertEquals(VerifyAccountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("newphone@backend.example", next.getStringExtra("email"));
    }
}
