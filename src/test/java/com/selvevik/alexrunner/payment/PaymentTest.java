/*
 * Tests for the payment-card screens, run against the cards the backend stores for each courier.
 * PaymentActivity lists the cards; its add button opens AddPaymentActivity, which checks and
 * tokenizes a card and saves it, and a row opens PaymentDetailsActivity, which deletes the card
 * after a confirmation dialog. The helpers click through the list, take the Intent it started,
 * pause the list and launch the next screen, so the list can later be paused and resumed to
 * reload. Results are checked on screen through shown() and on the server through serverCards().
 * Refused requests show the server's message in an error view, and the server's card list is then
 * unchanged.
 */
package com.selvevik.alexrunner.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.ui.payment.addPayment.AddPaymentActivity;
import com.selvevik.alexrunner.ui.payment.paymentDetails.PaymentDetailsActivity;
import com.selvevik.alexrunner.ui.payment.paymentPage.PaymentActivity;
import com.selvevik.alexrunner.util.GlobalVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Controller of the card list, set by open(); shown() and the tests' pause/resume calls need
     * open() to have run first.
     */
    private ActivityController<PaymentActivity> cards;

    @Before
    public void setUp() {
        TestState.reset();
    }

    @Test
    public void theStoredCardsShowWithTheirBrandAndLastDigits() {
        TestState.signIn("courier@backend.example");
        open();
        // Each row reads as last digits and brand drawable id, in the order the server stores
        // them.
        assertEquals(Arrays.asList("4242|" + R.drawable.visa, "4444|" + R.drawable.mastercard), shown());
        assertEquals(View.GONE, cards.get().findViewById(R.id.nocard_txtview).getVisibility());
    }

    @Test
    public void aCourierWithoutCardsSeesTheNoCardText() {
        // Replaces the courier's cards on the server with an empty array before sign-in, so the
        // list starts with none.
        Backend.courierByEmail("busy@backend.example").add("cards", new JsonArray());
        TestState.signIn("busy@backend.example");
        open();
        assertEquals(View.VISIBLE, cards.get().findViewById(R.id.nocard_txtview).getVisibility());
        assertEquals(View.GONE, cards.get().findViewById(R.id.payments_recyclerView).getVisibility());
    }

    @Test
    public void aValidCardIsTokenizedSavedAndListed() {
        TestState.signIn("courier@backend.example");
        AddPaymentActivity add = openAddCard();
        fill(add, "4000056655665556", "0931", "123");
        // The fields format what was typed: "4000056655665556" shows in groups of four and "0931"
        // shows as "09/31"; TestState.text joins the two fields with "|".
        assertEquals("4000 0566 5566 5556|09/31", TestState.text(add.getWindow().getDecorView(), R.id.addPayment_cardNumber, R.id.addPayment_expDate));
        add.findViewById(R.id.addPayment_btn).performClick();
        // The snackbar appears only after the server answers, so the test polls for it.
        TestState.waitFor(() -> add.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Your card ending in 5556 has been added", TestState.text(add.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));
        // Advances the main looper's clock by two seconds, letting the delayed finish of the
        // screen run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(add.isFinishing());
        assertEquals(Arrays.asList("4242", "4444", "5556"), serverCards());
        // Pausing and resuming the list makes it show the newly added card as the third row.
        cards.pause().resume();
        assertEquals("5556|" + R.drawable.visa, shown().get(2));
    }

    @Test
    public void eachRefusedFieldShowsItsErrorAndNothingIsSent() {
        TestState.signIn("courier@backend.example");
        AddPaymentActivity add = openAddCard();
        // Three refused inputs in turn: an empty number, month 13 in "1330", and a two-digit code;
        // fill() clears the previous error first, so each assertion belongs to its own attempt.
        fill(add, "", "1230", "123");
        assertEquals("Your card number is incorrect.", error(add, R.id.addPayment_cardNumber));
        fill(add, "4000056655665556", "1330", "123");
        assertEquals("Your card's expiration month is invalid.", error(add, R.id.addPayment_expDate));
        fill(add, "4000056655665556", "1230", "12");
        assertEquals("Your card's security code is invalid.", error(add, R.id.addPayment_cvv));
        // No dialog appeared during the refused attempts, and the server still has only its two
        // cards.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("4242", "4444"), serverCards());
    }

    @Test
    public void aCardAlreadySavedIsRefusedWithTheServersMessage() {
        TestState.signIn("courier@backend.example");
        AddPaymentActivity add = openAddCard();
        // The number ends in 4242, which the courier already has saved, so the server refuses it.
        fill(add, "4242424242424242", "1230", "123");
        TestState.waitFor(() -> add.findViewById(R.id.error_message).getVisibility() == View.VISIBLE);
        assertEquals("This card is already saved", TestState.text(add.getWindow().getDecorView(), R.id.error_message));
        assertEquals(Arrays.asList("4242", "4444"), serverCards());
    }

    @Test
    public void aCardOpensItsDetailsAndIsDeletedAfterConfirmation() {
        TestState.signIn("courier@backend.example");
        PaymentDetailsActivity details = openDetails();
        assertEquals(R.drawable.visa, shadowOf(((ImageView) details.findViewById(R.id.payment_image)).getDrawable()).getCreatedFromResId());
        // The details screen masks all but the last four digits and shows the expiry with a
        // four-digit year.
        assertEquals("**** **** **** 4242|12/2030", TestState.text(details.getWindow().getDecorView(), R.id.lastdigits, R.id.card_expiry));
        // Cancelling first leaves the card in place; confirming afterwards deletes it, and only
        // the other card remains on the server.
        confirmDelete(details, DialogInterface.BUTTON_NEGATIVE);
        confirmDelete(details, DialogInterface.BUTTON_POSITIVE);
        TestState.waitFor(() -> details.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals(Collections.singletonList("4444"), serverCards());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(details.isFinishing());
        cards.pause().resume();
        assertEquals(Collections.singletonList("4444|" + R.drawable.mastercard), shown());
    }

    @Test
    public void deletingACardTheServerNoLongerHasShowsItsRefusal() {
        TestState.signIn("courier@backend.example");
        PaymentDetailsActivity details = openDetails();
        // Removes the card on the server after the details screen has loaded it, so the confirmed
        // delete is for a card the server no longer has.
        Backend.courierByEmail("courier@backend.example").getAsJsonArray("cards").remove(0);
        confirmDelete(details, DialogInterface.BUTTON_POSITIVE);
        TestState.waitFor(() -> details.findViewById(R.id.error_message).getVisibility() == View.VISIBLE);
        assertEquals("This card is not saved on your account", TestState.text(details.getWindow().getDecorView(), R.id.error_message));
    }

    @Test
    public void withNoUserStoredAddingOrDeletingACardShowsTheServersRefusal() {
        TestState.signIn("courier@backend.example");
        AddPaymentActivity add = openAddCard();
        PaymentDetailsActivity details = openDetails();
        // Deletes the stored user from the local database after both screens are open, so both
        // requests go out without a signed-in user; the server's cards stay as they were.
        GlobalVariables.DeleteUser(TestState.db());
        fill(add, "4000056655665556", "0931", "123");
        TestState.waitFor(() -> add.findViewById(R.id.error_message).getVisibility() == View.VISIBLE);
        assertEquals("Your session has expired, please log in again", TestState.text(add.getWindow().getDecorView(), R.id.error_message));
        confirmDelete(details, DialogInterface.BUTTON_POSITIVE);
        TestState.waitFor(() -> details.findViewById(R.id.error_message).getVisibility() == View.VISIBLE);
        assertEquals("Your session has expired, please log in again", TestState.text(details.getWindow().getDecorView(), R.id.error_message));
        assertEquals(Arrays.asList("4242", "4444"), serverCards());
    }

    private void open() {
        cards = Robolectric.buildActivity(PaymentActivity.class).setup();
    }

    /**
     * Clicks add, takes the Intent the list started and pauses the list before launching, so a
     * later resume reloads it.
     */
    private AddPaymentActivity openAddCard() {
        open();
        cards.get().findViewById(R.id.addpayment).performClick();
        Intent intent = TestState.waitForStarted(cards.get());
        cards.pause();
        return TestState.launch(intent);
    }

    private PaymentDetailsActivity openDetails() {
        open();
        RecyclerView list = cards.get().findViewById(R.id.payments_recyclerView);
        // Rows are bound after layout, so the test waits for the first view holder before tapping
        // it.
        TestState.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = TestState.waitForStarted(cards.get());
        cards.pause();
        return TestState.launch(intent);
    }

    /** Clears the fields, types the card and taps the button. */
    private static void fill(Activity add, String number, String expiry, String cvv) {
        // Fields in the same order as the values array; the loop covers all three.
        int[] ids = {R.id.addPayment_cardNumber, R.id.addPayment_expDate, R.id.addPayment_cvv};
        String[] values = {number, expiry, cvv};
        for (int i = 0; i < 3; i++) {
            EditText field = add.findViewById(ids[i]);
            // Clearing the text and the error first keeps an earlier fill from leaking into this
            // one.
            field.setText("");
            field.setError(null);
            TestState.type(field, values[i]);
        }
        add.findViewById(R.id.addPayment_btn).performClick();
        // A condition that is true at once makes this a single settling step after the click.
        TestState.waitFor(() -> true);
    }

    private static String error(Activity activity, int field) {
        CharSequence error = ((EditText) activity.findViewById(field)).getError();
        // Null when the field shows no error.
        return error == null ? null : error.toString();
    }

    private static void confirmDelete(Activity details, int button) {
        details.findViewById(R.id.delete_card).performClick();
        // The latest dialog must be a support AlertDialog, or the cast throws.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // A single settling step after the button, before the test checks the outcome.
        TestState.waitFor(() -> true);
    }

    /** Each row as "last digits|brand image". */
    private List<String> shown() {
        List<String> rows = new ArrayList<>();
        for (View row : TestState.rowViews(cards.get().findViewById(R.id.payments_recyclerView))) {
            ImageView image = row.findViewById(R.id.payment_image);
            // Brand image as the resource id the drawable was created from, so it can be compared
            // with R.drawable values.
            rows.add(TestState.text(row, R.id.lastdigits) + "|" + shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        return rows;
    }

    /**
     * Last four digits of each card the server stores for the first courier account, in server
     * order; only the tests signed in as that courier use it.
     */
    private static List<String> serverCards() {
        List<String> last4 = new ArrayList<>();
        for (JsonElement card : Backend.courierByEmail("courier@backend.example").getAsJsonArray("cards"))
            last4.add(Backend.str(card.getAsJsonObject(), "last4"));
        return last4;
    }
}
