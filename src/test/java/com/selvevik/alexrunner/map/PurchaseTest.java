package com.selvevik.alexrunner.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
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

import backend.Backend;
import backend.OrderApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: a purchase order from the shop (ask the cost, the customer accepts, the invoice photo) to leaving it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PurchaseTest {
    private static final String EMAIL = "buyer@backend.example";
    private JsonObject order;

    @Before
    public void setUp() {
        TestState.reset();
        TestState.locate(51.5136, -0.0984);
        order = Backend.orderById(204);
        TestState.signIn(EMAIL);
    }

    /** At the shop: the map's arrive slide opens the purchase screen (the map closes) at the cost step. */
    private ActivityController<PurchaseActivity> arrive() {
        MapScreen map = MapScreen.open();
        TestState.waitFor(() -> map.view(R.id.arrivedButton).getVisibility() == View.VISIBLE);
        map.slide(R.id.arrivedButton);
        Intent purchase = TestState.waitForStarted(map.activity);
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertTrue(map.activity.isFinishing());
        ActivityController<PurchaseActivity> screen = Robolectric.buildActivity(PurchaseActivity.class, purchase).setup();
        TestState.waitFor(() -> shown(screen, R.id.askcost));
        return screen;
    }

    private static boolean shown(ActivityController<PurchaseActivity> screen, int id) {
        return screen.get().findViewById(id).isShown();
    }

    @Test
    public void theCostIsAcceptedTheInvoiceUploadedAndLeavingShowsFinishOnTheMap() {
        ActivityController<PurchaseActivity> screen = arrive();
        PurchaseActivity purchase = screen.get();
        assertEquals(3, Backend.num(order, "state"));
        assertEquals("James Patel|Orange juice, a box of tea and some bananas",
                TestState.text(purchase.getWindow().getDecorView(), R.id.client_name, R.id.order_description));

        TestState.type(purchase, R.id.cost, "18.45");
        purchase.findViewById(R.id.btncostapproval).performClick();
        TestState.waitFor(() -> shown(screen, R.id.confirmation));
        assertEquals(4, Backend.num(order, "state"));
        assertEquals("18.45", Backend.str(order, "askedCost"));
        assertEquals(4, TestState.storedUser().getOrder().getState());
        assertTrue(TestState.shows(purchase, "The cost of 18.45 was sent to James Patel"));

        // The customer accepts; the location service's next poll tells the screen in front.
        Phone.shows(purchase, false);
        OrderApi.acceptCost(204);
        TestState.runStartedServices();
        TestState.waitFor(() -> shown(screen, R.id.acceptedorder_layout) && shown(screen, R.id.captureResetbtn));
        assertTrue(TestState.shows(purchase, "The customer accepted the cost"));
        assertEquals(5, TestState.storedUser().getOrder().getState());

        Phone.takePhoto(screen, Phone.openCamera(screen, R.id.captureResetbtn));
        TestState.waitFor(() -> shown(screen, R.id.leftButton) && !Backend.str(order, "invoice").isEmpty());
        String invoice = Backend.str(order, "invoice");
        byte[] served = Backend.file(invoice.substring(Backend.MEDIA.length()));
        Bitmap uploaded = BitmapFactory.decodeByteArray(served, 0, served.length);
        assertEquals(40, uploaded.getWidth()); // the photo at a quarter of its size
        assertEquals(invoice, TestState.storedUser().getOrder().getInvoice());
        assertTrue(((ImageView) purchase.findViewById(R.id.resetimg)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, purchase.findViewById(R.id.captureResetbtn).getVisibility());

        MapScreen.slide(purchase.findViewById(R.id.leftButton));
        Intent map = TestState.waitForStarted(purchase);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(purchase.isFinishing());
        assertEquals(11, Backend.num(order, "state"));
        assertEquals(11, TestState.storedUser().getOrder().getState());
        MapScreen back = MapScreen.open();
        TestState.waitFor(() -> back.view(R.id.finishButton).getVisibility() == View.VISIBLE);
    }
}
