/*
 * Tests of purchase order 204, where the courier buys the goods. Either the map's arrive slide or
 * a sign-in with the order already moved on the server hands over to PurchaseActivity.
 * purchaseScreen() checks that the map started that screen and finished, destroys the map and
 * builds the purchase screen from the started intent. The screen moves through the order's states:
 * 3 asks the cost, 4 waits for the customer, 5 takes the invoice photo, 11 after leaving. OrderApi
 * changes the backend order, Phone fakes the foreground app, pushes and the camera, and
 * runStartedServices runs the location poll that carries backend changes.
 */
package com.selvevik.alexrunner.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.ui.map.mapPage.MapActivity;
import com.selvevik.alexrunner.ui.map.purchaseOrder.PurchaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.OrderApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A purchase order from the shop (ask the cost, the customer accepts, the invoice photo) to leaving it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseTest {
    /**
     * The courier account that holds purchase order 204 on the backend.
     */
    private static final String EMAIL = "buyer@backend.example";
    private JsonObject order;

    @Before
    public void setUp() {
        TestState.reset();
        // The fix is at the shop, so the map offers the arrive slide.
        TestState.locate(51.5136, -0.0984);
        // The backend's record for order 204, read again after each step.
        order = Backend.orderById(204);
    }

    /** At the shop: the map's arrive slide opens the purchase screen (the map closes) at the cost step. */
    private ActivityController<PurchaseActivity> arrive() {
        TestState.signIn(EMAIL);
        MapScreen map = MapScreen.open();
        // The arrive slide is used only once it is visible.
        TestState.waitFor(() -> map.view(R.id.arrivedButton).getVisibility() == View.VISIBLE);
        // slide() first waits for the app's pending replies, so a late poll cannot undo the step.
        map.slide(R.id.arrivedButton);
        return purchaseScreen(map);
    }

    /** The purchase screen that the map opens (and closes itself for) in these states. */
    private static ActivityController<PurchaseActivity> purchaseScreen(MapScreen map) {
        // The map starts the purchase screen and finishes itself; the test checks both before it
        // destroys the map.
        Intent purchase = TestState.waitForStarted(map.activity);
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertTrue(map.activity.isFinishing());
        map.controller.pause().stop().destroy();
        // The purchase screen is built from the map's own intent, so it gets the same extras.
        return Robolectric.buildActivity(PurchaseActivity.class, purchase).setup();
    }

    /** The courier signs in with the order in this state on the server; the map hands over to the purchase screen. */
    private ActivityController<PurchaseActivity> signInAt(int state, int shownStep) {
        // The order is moved on the backend before sign-in, so the stored user is loaded with that
        // state.
        OrderApi.move(204, state);
        TestState.signIn(EMAIL);
        ActivityController<PurchaseActivity> screen = purchaseScreen(MapScreen.open());
        // Each state shows its own step view; this waits for the one the caller expects.
        TestState.waitFor(() -> shown(screen, shownStep));
        return screen;
    }

    private static boolean shown(ActivityController<PurchaseActivity> screen, int id) {
        // isShown needs the view and every ancestor visible, so a hidden step section counts as
        // not shown.
        return screen.get().findViewById(id).isShown();
    }

    @Test
    public void theCostIsAcceptedTheInvoiceUploadedAndLeavingShowsFinishOnTheMap() {
        ActivityController<PurchaseActivity> screen = arrive();
        PurchaseActivity purchase = screen.get();
        // Arriving puts the order in state 3 and shows the cost step.
        TestState.waitFor(() -> shown(screen, R.id.askcost));
        assertEquals(3, Backend.num(order, "state"));
        // The expected text holds the two fields joined by "|".
        assertEquals("James Patel|Orange juice, a box of tea and some bananas",
                TestState.text(purchase.getWindow().getDecorView(), R.id.client_name, R.id.order_description));

        TestState.type(purchase, R.id.cost, "18.45");
        purchase.findViewById(R.id.btncostapproval).performClick();
        // Once the cost is sent the screen waits for the customer, and the backend, the stored
        // order and the message all move to state 4.
        TestState.waitFor(() -> shown(screen, R.id.confirmation));
        assertEquals(4, Backend.num(order, "state"));
        assertEquals("18.45", Backend.str(order, "askedCost"));
        assertEquals(4, TestState.storedUser().getOrder().getState());
        assertTrue(TestState.shows(purchase, "The cost of 18.45 was sent to James Patel"));

        // The customer accepts; the location service's next poll tells the screen in front.
        Phone.shows(purchase, false);
        // The customer accepts on the backend.
        OrderApi.acceptCost(204);
        // The location poll brings the acceptance, and the stored order moves to state 5.
        TestState.runStartedServices();
        TestState.waitFor(() -> shown(screen, R.id.acceptedorder_layout) && shown(screen, R.id.captureResetbtn));
        assertTrue(TestState.shows(purchase, "The customer accepted the cost"));
        assertEquals(5, TestState.storedUser().getOrder().getState());

        // back is always true: the upload's reply is handled as soon as the screen resumes.
        Phone.takePhoto(screen, Phone.openCamera(screen, R.id.captureResetbtn), () -> true);
        // The invoice field starts empty, so a non-empty one marks the upload reaching the
        // backend.
        TestState.waitFor(() -> shown(screen, R.id.leftButton) && !Backend.str(order, "invoice").isEmpty());
        String invoice = Backend.str(order, "invoice");
        // The stored URL starts with Backend.MEDIA; the rest names the file the backend served.
        byte[] served = Backend.file(invoice.substring(Backend.MEDIA.length()));
        Bitmap uploaded = BitmapFactory.decodeByteArray(served, 0, served.length);
        // The uploaded file is 40 pixels wide from the 160-pixel photo that Phone.takePhoto
        // writes.
        assertEquals(40, uploaded.getWidth()); // the photo at a quarter of its size
        assertEquals(invoice, TestState.storedUser().getOrder().getInvoice());
        assertTrue(((ImageView) purchase.findViewById(R.id.resetimg)).getDrawable() instanceof BitmapDrawable);
        // With the invoice uploaded the camera button goes away.
        assertEquals(View.GONE, purchase.findViewById(R.id.captureResetbtn).getVisibility());

        // Leaving goes through the same slide as arriving.
        MapScreen.slide(purchase.findViewById(R.id.leftButton));
        Intent map = TestState.waitForStarted(purchase);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(purchase.isFinishing());
        // Leaving moves the order to state 11 on the backend and in the stored user.
        assertEquals(11, Backend.num(order, "state"));
        assertEquals(11, TestState.storedUser().getOrder().getState());
        // A fresh map for state 11 shows the finish button.
        MapScreen back = MapScreen.open();
        TestState.waitFor(() -> back.view(R.id.finishButton).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anEmptyCostOrOneOutside0To999999IsNotSentAndARefusedOneSaysWhy() {
        ActivityController<PurchaseActivity> screen = arrive();
        PurchaseActivity purchase = screen.get();
        TestState.waitFor(() -> shown(screen, R.id.askcost));
        EditText cost = purchase.findViewById(R.id.cost);
        // Empty, above 999999, below 0 and not a number: each must be refused on the phone.
        for (String typed : new String[]{"", "1000000", "-1", "."}) {
            // The error is cleared first, so each assert sees the error of its own click.
            cost.setError(null);
            cost.setText(typed);
            purchase.findViewById(R.id.btncostapproval).performClick();
            assertEquals(typed, "Enter a cost between 0 and 999999", TestState.fieldError(purchase, R.id.cost));
        }
        // A single pass of waitFor, so whatever it runs happens before the backend is read.
        TestState.waitFor(() -> true);
        assertTrue(shown(screen, R.id.askcost));
        assertEquals(3, Backend.num(order, "state"));
        // No request reached the backend: the state is still 3 and no cost was stored.
        assertFalse(order.has("askedCost"));

        OrderApi.cancel(204); // a cost the server refuses: the screen says why
        cost.setText("12");
        purchase.findViewById(R.id.btncostapproval).performClick();
        // The server's refusal shows an error while the cost step stays.
        TestState.waitFor(() -> shown(screen, R.id.error_message));
        assertEquals("The customer cancelled the order", TestState.text(purchase.getWindow().getDecorView(), R.id.error_message));
        assertTrue(shown(screen, R.id.askcost));
    }

    @Test
    public void theCustomersAnswerByPushShowsTheInvoiceStep() {
        // State 4 on sign-in shows the screen waiting for the customer's answer.
        ActivityController<PurchaseActivity> screen = signInAt(4, R.id.confirmation);
        // The purchase screen is the app in front when the push comes.
        Phone.shows(screen.get(), false);
        // acceptCost returns the push data, which Phone.push hands to the app's messaging service.
        Phone.push(OrderApi.acceptCost(204));
        TestState.waitFor(() -> shown(screen, R.id.captureResetbtn));
        assertFalse(shown(screen, R.id.confirmation));
        // The stored order reaches state 5 only once the location poll has run.
        TestState.runStartedServices();
        TestState.waitFor(() -> TestState.storedUser().getOrder().getState() == 5);
    }

    @Test
    public void anUploadRefusedByTheServerShowsWhyAndTheCameraAgain() {
        ActivityController<PurchaseActivity> screen = signInAt(5, R.id.captureResetbtn);
        // The camera opens before the cancel, so the upload that follows is refused.
        Intent camera = Phone.openCamera(screen, R.id.captureResetbtn);
        OrderApi.cancel(204);
        // Back from the camera with the photo, the screen shows it as if uploaded (the stored order has no invoice).
        Phone.takePhoto(screen, camera, () -> shown(screen, R.id.resetimg));
        TestState.waitFor(() -> shown(screen, R.id.error_message));
        assertEquals("The customer cancelled the order", TestState.text(screen.get().getWindow().getDecorView(), R.id.error_message));
        // After the refusal the camera button is back and the photo is gone.
        assertTrue(shown(screen, R.id.captureResetbtn));
        assertFalse(shown(screen, R.id.resetimg));
    }

    @Test
    public void anInvoiceTheServerAlreadyHasLetsTheCourierLeave() {
        ActivityController<PurchaseActivity> screen = signInAt(5, R.id.captureResetbtn);
        Intent camera = Phone.openCamera(screen, R.id.captureResetbtn);
        // An earlier upload reached the server but its answer did not reach the phone.
        order.addProperty("invoice", Backend.MEDIA + "invoice-204.jpg");
        // Back from the camera, the upload is refused because the backend already has an invoice.
        Phone.takePhoto(screen, camera, () -> shown(screen, R.id.resetimg));
        TestState.waitFor(() -> shown(screen, R.id.error_message));
        assertEquals("The invoice has already been uploaded", TestState.text(screen.get().getWindow().getDecorView(), R.id.error_message));
        // The refusal still lets the courier leave, with the photo shown and no camera button.
        assertTrue(shown(screen, R.id.leftButton) && shown(screen, R.id.resetimg));
        assertFalse(shown(screen, R.id.captureResetbtn));
    }

    @Test
    public void aLeaveTheServerRefusesShowsWhyAndNoLongerLoads() {
        ActivityController<PurchaseActivity> screen = signInAt(5, R.id.captureResetbtn);
        // The upload is answered as soon as the screen is back.
        Phone.takePhoto(screen, Phone.openCamera(screen, R.id.captureResetbtn), () -> true);
        TestState.waitFor(() -> TestState.shows(screen.get(), "Your invoice has been uploaded"));
        // Cancelled after the upload, so only the leave is refused.
        OrderApi.cancel(204);
        MapScreen.slide(screen.get().findViewById(R.id.leftButton));
        TestState.waitFor(() -> TestState.shows(screen.get(), "You are not at a pick-up"));
        // After the refused leave the loading dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anOrderCancelledWhileAtTheShopShowsTheCancelledSection() {
        ActivityController<PurchaseActivity> screen = signInAt(4, R.id.confirmation);
        // The order is cancelled on the backend while the screen waits for the customer.
        OrderApi.cancel(204);
        TestState.runStartedServices(); // the location service's poll answers "order": null
        TestState.waitFor(() -> shown(screen, R.id.canceledorder_layout));
        assertFalse(shown(screen, R.id.confirmation));
        assertTrue(TestState.shows(screen.get(), "Order cancelled"));
        // The cancel clears the order from the stored user as well.
        assertNull(TestState.storedUser().getOrder());
        // OK leads back to the map.
        screen.get().findViewById(R.id.okButton).performClick();
        assertEquals(MapActivity.class.getName(), TestState.waitForStarted(screen.get()).getComponent().getClassName());
    }
}
