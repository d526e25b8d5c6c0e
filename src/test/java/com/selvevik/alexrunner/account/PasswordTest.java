/*
 * Robolectric tests cover the forgot-password and change-password screens. Valid input must reach
 * the Backend and change the courier's record, and invalid input must be refused on its field
 * before any loading dialog opens. requestReset and changePassword each build a fresh screen, fill
 * it and click its button. awayWhileTheNetworkComesBack pauses the screen across a loss and return
 * of connectivity. Two tests use it to check that a screen paused while the network came back
 * still sends its request.
 */
package com.selvevik.alexrunner.account;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.ui.change_password.ChangePasswordActivity;
import com.selvevik.alexrunner.ui.forgetPasswordPage.ForgetPasswordActivity;
import com.selvevik.alexrunner.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Forgot password and change password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    static final String COURIER = "courier@backend.example";

    @Before
    public void setUp() {
        TestState.reset();
    }

    /**
     * Returns right after the click; callers wait for the outcome themselves.
     */
    private static ForgetPasswordActivity requestReset(String email) {
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        TestState.type(screen, R.id.forgetPassword_emailEditText, email);
        screen.findViewById(R.id.forgetPassword_resetPasswordBtn).performClick();
        return screen;
    }

    @Test
    public void forgotPasswordSendsTheResetMailThenOpensLogin() {
        // Success shows the confirmation, then starts login, and the courier's record counts one
        // reset mail.
        ForgetPasswordActivity screen = requestReset(COURIER);
        TestState.waitFor(() -> TestState.shows(screen, "We sent a link to reset your password"));
        assertEquals(LoginActivity.class.getName(), TestState.waitForStarted(screen).getComponent().getClassName());
        assertEquals(1, Backend.num(Backend.courierByEmail(COURIER), "passwordResets"));
    }

    @Test
    public void forgotPasswordSendsWhenTheNetworkCameBackWhileTheCourierWasAway() {
        // setup() leaves the activity resumed, which the helper needs before it can pause it.
        ActivityController<ForgetPasswordActivity> controller = Robolectric.buildActivity(ForgetPasswordActivity.class).setup();
        awayWhileTheNetworkComesBack(controller);
        ForgetPasswordActivity screen = controller.get();
        TestState.type(screen, R.id.forgetPassword_emailEditText, COURIER);
        screen.findViewById(R.id.forgetPassword_resetPasswordBtn).performClick();
        TestState.waitFor(() -> TestState.shows(screen, "We sent a link to reset your password"));
    }

    /** The network goes, the courier leaves the screen (e.g. for the phone's settings), it comes back, then so do they. */
    private static void awayWhileTheNetworkComesBack(ActivityController<?> controller) {
        // Before the network drops, the screen receives a connectivity broadcast while it is
        // resumed.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved before it is cleared, so the same one can be restored later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The condition already holds, so the call only lets pending work such as the broadcast
        // run before the pause.
        TestState.waitFor(() -> true);
        controller.pause();
        // The network returns while the screen is paused, so that broadcast reaches a screen in
        // the background.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestState.waitFor(() -> true);
        // After resume, the later click must still send the request. This means the screen has to
        // pick up the network state it missed while paused.
        controller.resume();
    }

    @Test
    public void forgotPasswordRefusesAMalformedEmail() {
        // "courier@backend" has no dot after the @, and it is refused with the invalid-email
        // error. A null latest dialog means no request was started.
        ForgetPasswordActivity screen = requestReset("courier@backend");
        assertEquals(screen.getString(R.string.invalid_email), TestState.fieldError(screen, R.id.forgetPassword_emailEditText));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Settings → edit profile → change password: that screen starts it with a plain explicit intent. */
    private static ChangePasswordActivity changePassword(String password, String again) {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        TestState.type(screen, R.id.resetPassword_passwordEditText, password);
        TestState.type(screen, R.id.resetPassword_repasswordEditText, again);
        screen.findViewById(R.id.resetPassword_resetPasswordBtn).performClick();
        return screen;
    }

    @Test
    public void changedPasswordIsTheOnlyOneTheServerAccepts() {
        // The change is made for the stored courier, so one must be stored first.
        TestState.storeUser(COURIER);
        ChangePasswordActivity screen = changePassword("Secret456", "Secret456");
        TestState.waitFor(() -> TestState.shows(screen, "Your password has been changed"));
        // After success the screen finishes by itself, and the record holds the new password.
        TestState.waitFor(screen::isFinishing);
        assertEquals("Secret456", Backend.str(Backend.courierByEmail(COURIER), "password"));
    }

    @Test
    public void changePasswordSendsWhenTheNetworkCameBackWhileTheCourierWasAway() {
        TestState.storeUser(COURIER);
        // Same pause-and-reconnect sequence as the forgot-password test, here with a stored
        // courier.
        ActivityController<ChangePasswordActivity> controller = Robolectric.buildActivity(ChangePasswordActivity.class).setup();
        awayWhileTheNetworkComesBack(controller);
        ChangePasswordActivity screen = controller.get();
        TestState.type(screen, R.id.resetPassword_passwordEditText, "Secret456");
        TestState.type(screen, R.id.resetPassword_repasswordEditText, "Secret456");
        screen.findViewById(R.id.resetPassword_resetPasswordBtn).performClick();
        TestState.waitFor(() -> TestState.shows(screen, "Your password has been changed"));
    }

    @Test
    public void changePasswordChecksLengthAndMatchBeforeSending() {
        TestState.storeUser(COURIER);
        // "Abc12" is five characters, and it is refused with the length error on the first field.
        // Two different entries are refused with the match error on the second field.
        ChangePasswordActivity tooShort = changePassword("Abc12", "Abc12");
        assertEquals(tooShort.getString(R.string.password_length), TestState.fieldError(tooShort, R.id.resetPassword_passwordEditText));
        ChangePasswordActivity different = changePassword("Secret456", "Secret457");
        assertEquals(different.getString(R.string.password_match), TestState.fieldError(different, R.id.resetPassword_repasswordEditText));
        assertNull(ShadowDialog.getLatestDialog());
        // Neither refused attempt reached the server, so the record keeps the password the login
        // tests use.
        assertEquals("Courier123", Backend.str(Backend.courierByEmail(COURIER), "password"));
    }
}
