/*
 * Robolectric tests for the courier settings screens, with real graphics so pictures are encoded
 * and decoded as on a device. Each test signs a courier in through TestState against the in-memory
 * Backend, drives the real activities by clicking views, and then checks three things: what the
 * screen shows, the courier record in Backend, and the user TestState has stored. The settings
 * page is kept in the shared settings controller so a test can pause and stop it while another
 * screen is in front, then resume it to see the refreshed values.
 */
package com.selvevik.alexrunner.setting;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.dataModel.Vehicle;
import com.selvevik.alexrunner.ui.map.mapPage.MapActivity;
import com.selvevik.alexrunner.ui.setting.SettingPage.SettingActivity;
import com.selvevik.alexrunner.ui.setting.addVehicle.AddVehicleActivity;
import com.selvevik.alexrunner.ui.setting.changeNumber.ChangeNumberActivity;
import com.selvevik.alexrunner.ui.setting.editSetting.EditSettingActivity;
import com.selvevik.alexrunner.ui.setting.showVehicle.ShowVehicleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings: the profile, its picture, the phone number and the courier's vehicles. Real graphics,
 * so pictures are encoded and decoded as on a phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /**
     * Two accounts in Backend. The tests expect LEAH to be in an order, so her vehicle and number
     * changes are refused, and they expect SAM to be free to change both.
     */
    private static final String SAM = "courier@backend.example", LEAH = "busy@backend.example";
    /**
     * Request codes for the picture flow. GALLERY is passed straight to the page's permission and
     * result callbacks in pictureErrors.
     */
    private static final int CAMERA = 30, GALLERY = 40;

    /**
     * Set by each call to open(), replacing the previous one. Tests use it to pause and stop the
     * settings page while another screen is in front, then start and resume it so the page reloads
     * and shows the new values.
     */
    private ActivityController<SettingActivity> settings;

    @Before
    public void setUp() {
        // Runs before every test. Tests here change courier records in Backend and set
        // Backend.offline, so no test may depend on the order tests run in.
        TestState.reset();
    }

    /**
     * Follows the drawer item to the settings page and checks that the stored courier's profile,
     * vehicles and picture are shown.
     */
    @Test
    public void drawerOpensSettingsWithProfileAndVehicles() {
        TestState.signIn(SAM);
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        map.findViewById(R.id.nav_settings).performClick();
        Intent intent = TestState.waitForStarted(map);
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity page = open();

        assertTrue(TestState.shows(page, "Sam Carter"));
        assertTrue(TestState.shows(page, "+447700900111"));
        assertTrue(TestState.shows(page, "courier@backend.example"));
        // Flags are in assertRows' order: runner, bike, scooter, car and van. SAM owns the runner,
        // bike and car.
        assertRows(page, true, true, false, true, false);
        // The fourth radio button goes with the car row, which is SAM's active vehicle.
        assertChecked(page, R.id.radioButton4);
        assertEquals(View.VISIBLE, page.findViewById(R.id.add_vehicle).getVisibility());
        ImageView picture = page.findViewById(R.id.settingprofile_image);
        // The picture loads asynchronously, so the test polls until the image view has a drawable.
        TestState.waitFor(() -> picture.getDrawable() != null);
    }

    /**
     * Clicking the first radio button makes vehicle 1 active on the server and in the stored user.
     * The check stays on the clicked button.
     */
    @Test
    public void choosingAVehicleMovesTheCheck() {
        TestState.signIn(SAM);
        SettingActivity page = open();
        page.findViewById(R.id.radioButton1).performClick();
        TestState.waitFor(() -> TestState.shows(page, "You are now using your runner"));

        assertChecked(page, R.id.radioButton1);
        // The server's vehicle field and the stored user's V_id must both become 1, so the page
        // updates its local copy as well as the server.
        assertEquals(1, Backend.num(Backend.courierByEmail(SAM), "vehicle"));
        assertEquals(1, TestState.storedUser().getUserInfo().getV_id());
    }

    /**
     * Opens the car's details, then removes the car after confirming the dialog.
     */
    @Test
    public void vehicleDetailsShowAndRemovingDeletesIt() {
        // Makes vehicle 1 active before sign-in so the car, vehicle 4, is no longer in use.
        // Compare vehicleInUseIsNotRemoved, where the same removal is refused.
        Backend.courierByEmail(SAM).addProperty("vehicle", 1);
        TestState.signIn(SAM);
        SettingActivity page = open();

        page.findViewById(R.id.viewCar).performClick();
        ShowVehicleActivity details = TestState.launch(TestState.waitForStarted(page));
        for (String text : new String[]{"Car", "Toyota Prius", "Silver", "LB19 XKD", "INS-4471-2290", "CARTE801155S99AB"})
            assertTrue(text, TestState.shows(details, text));

        page.findViewById(R.id.removeCar).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        TestState.waitFor(() -> TestState.shows(page, "Your car has been removed"));

        // Only the car row disappears. Runner and bike stay visible.
        assertRows(page, true, true, false, false, false);
        assertNull(Backend.byId(Backend.courierByEmail(SAM).getAsJsonArray("vehicles"), 4));
        User stored = TestState.storedUser();
        // SAM had three vehicles before the removal, so two are left, and none of them has server
        // id 4.
        assertEquals(2, stored.getListOfVehicles().size());
        for (Vehicle v : stored.getListOfVehicles())
            assertTrue(v.getServerId() != 4);
    }

    /**
     * Adds a van through the form, then returns to settings and checks that the van row and the
     * fourth stored vehicle appear.
     */
    @Test
    public void addingAVehicleShowsItsRowInSettings() {
        TestState.signIn(SAM);
        SettingActivity page = open();
        page.findViewById(R.id.add_vehicle).performClick();
        ActivityController<AddVehicleActivity> adding = Robolectric.buildActivity(AddVehicleActivity.class,
                TestState.waitForStarted(page));
        // Settings goes to the background as it would on a device. The resume further down is what
        // makes it reload.
        settings.pause().stop();
        AddVehicleActivity form = adding.setup().get();
        // The form loads the owned types asynchronously, so the test waits until it hides the car
        // option before clicking.
        TestState.waitFor(() -> form.findViewById(R.id.radioButton2).getVisibility() == View.GONE); // the car is owned
        assertEquals(View.VISIBLE, form.findViewById(R.id.radioButton1).getVisibility());

        form.findViewById(R.id.radioButton3).performClick();
        fillVehicle(form, "Ford Transit", "White", "LV70 VAN", "DL-55", "INS-77");
        form.findViewById(R.id.btnsavechanges).performClick();
        TestState.waitFor(() -> TestState.shows(form, "Your van has been added"));
        // Runs the main looper for two seconds of delayed work. The form is finishing only after
        // that.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(form.isFinishing());

        // The new van gets server id 5.
        JsonObject van = Backend.byId(Backend.courierByEmail(SAM).getAsJsonArray("vehicles"), 5);
        assertEquals("Ford Transit", Backend.str(van, "model"));
        assertEquals("INS-77", Backend.str(van, "insuranceNumber"));
        // The form is destroyed before settings resumes, so settings is again the foreground
        // activity when it refreshes.
        adding.pause().stop().destroy();
        settings.start().resume();
        TestState.waitFor(() -> page.findViewById(R.id.van).getVisibility() == View.VISIBLE);
        // The three vehicles SAM had plus the new van give 4.
        assertEquals(4, TestState.storedUser().getListOfVehicles().size());
    }

    /**
     * Picks a PNG from the gallery and checks that it is uploaded as a JPEG at its own size and
     * then shown on a newly opened page.
     */
    @Test
    public void pictureFromTheGalleryIsUploaded() throws IOException {
        TestState.signIn(SAM);
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingActivity page = open();
        // Item 1 of the chooser dialog is the gallery.
        Intent pick = choosePicture(page, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File file = new File(page.getCacheDir(), "picked.png");
        write(file, 300, 200, Bitmap.CompressFormat.PNG);
        // Delivers the picker's result to the page as if the picker had finished, with a file URI
        // as its data.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TestState.waitFor(() -> TestState.shows(page, "Your picture has been updated"));

        // This 300 by 200 picture keeps its size. The 800 by 600 camera photo below comes back as
        // 200 by 150.
        assertUploaded(300, 200);
        settings.pause().stop().destroy();
        ImageView picture = open().findViewById(R.id.settingprofile_image); // Glide loads the new URL
        // The written colour has blue 200. The uploaded file is a JPEG, so a tolerance of 10
        // allows for lossy re-encoding.
        TestState.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && Math.abs(Color.blue(((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(5, 5)) - 200) < 10);
    }

    /**
     * Edits name, email and unit, then checks the server, the resumed settings page, the stored
     * user and a later login.
     */
    @Test
    public void editingTheProfileShowsTheNewValuesInSettings() {
        TestState.signIn(SAM);
        SettingActivity page = open();
        EditSettingActivity edit = editProfile(page);
        ((EditText) edit.findViewById(R.id.username_edit)).setText("Samuel Carter");
        ((EditText) edit.findViewById(R.id.email_edit)).setText("sam.carter@backend.example");
        // Choosing kilometers stores unit 2 on the server and in the stored user.
        edit.findViewById(R.id.kilometers).performClick();
        edit.findViewById(R.id.editProfile_saveChangesBtn).performClick();
        TestState.waitFor(() -> TestState.shows(edit, "Your profile has been updated"));

        // The record is now found under the new email, which shows the email change reached the
        // server.
        JsonObject sam = Backend.courierByEmail("sam.carter@backend.example");
        assertEquals("Samuel Carter", Backend.str(sam, "name"));
        assertEquals(2, Backend.num(sam, "unit"));
        settings.start().resume();
        TestState.waitFor(() -> TestState.shows(page, "Samuel Carter"));
        assertTrue(TestState.shows(page, "sam.carter@backend.example"));
        assertEquals(2, TestState.storedUser().getUserInfo().getUnit_id());
        assertEquals("Samuel Carter", TestState.signIn("sam.carter@backend.example").getUserInfo().getName()); // a later login
    }

    /**
     * Changes SAM's number and checks the server, the resumed settings page, the stored user and a
     * later login.
     */
    @Test
    public void changingTheNumberShowsItInSettings() {
        TestState.signIn(SAM);
        SettingActivity page = open();
        ChangeNumberActivity change = changeNumber(editProfile(page));
        EditText phone = change.findViewById(R.id.ChangeNumber_phoneEditText);
        // The field shows the stored number without the +44 prefix, grouped 3, 3 and 4.
        assertEquals("770 090 0111", phone.getText().toString());

        phone.setText("");
        // Appends one character at a time, like typing, so the field formats the digits as they
        // arrive. Typing 7911123456 gives 791 112 3456.
        for (char c : "7911123456".toCharArray()) phone.append(String.valueOf(c));
        assertEquals("791 112 3456", phone.getText().toString());
        change.findViewById(R.id.ChangeNumber_ChangeNumberBtn).performClick();
        TestState.waitFor(() -> TestState.shows(change, "Your phone number has been changed"));

        // The server stores the digits with the +44 prefix and no spaces.
        assertEquals("+447911123456", Backend.str(Backend.courierByEmail(SAM), "phone"));
        settings.start().resume();
        TestState.waitFor(() -> TestState.shows(page, "+447911123456"));
        assertEquals("+447911123456", TestState.storedUser().getUserInfo().getPhone());
        assertEquals("+447911123456", TestState.signIn(SAM).getUserInfo().getPhone()); // a later login
    }

    @Test
    public void addVehicleIsHiddenOnceAllFiveTypesAreOwned() {
        // Adds types 3 and 5 to SAM's three vehicles, so all five types are owned. The new entries
        // carry only an id and the active flag.
        JsonArray vehicles = Backend.courierByEmail(SAM).getAsJsonArray("vehicles");
        for (int type : new int[]{3, 5}) {
            JsonObject v = new JsonObject();
            v.addProperty("id", type);
            v.addProperty("active", true);
            vehicles.add(v);
        }
        TestState.signIn(SAM);
        SettingActivity page = open();

        assertRows(page, true, true, true, true, true);
        assertEquals(View.GONE, page.findViewById(R.id.add_vehicle).getVisibility());
    }

    /**
     * LEAH is in an order, so choosing another vehicle only shows a toast.
     */
    @Test
    public void vehicleCantBeChangedDuringAnOrder() {
        TestState.signIn(LEAH);
        SettingActivity page = open();
        page.findViewById(R.id.radioButton2).performClick();
        // Runs the queued main-thread work so the toast is posted before the test reads it.
        ShadowLooper.idleMainLooper();

        assertEquals("Sorry you can't change your vehicle during order", ShadowToast.getTextOfLatestToast());
        assertFalse(((RadioButton) page.findViewById(R.id.radioButton2)).isChecked());
        // LEAH's active vehicle on the server is still 3.
        assertEquals(3, Backend.num(Backend.courierByEmail(LEAH), "vehicle"));
    }

    /**
     * The server refuses the choice, and the page returns the check to the car.
     */
    @Test
    public void refusedChoiceShowsTheErrorAndRestoresTheCheck() {
        TestState.signIn(SAM);
        SettingActivity page = open();
        // Runs after the page has loaded, so the page still offers the runner while the server no
        // longer has it.
        Backend.courierByEmail(SAM).getAsJsonArray("vehicles").remove(0); // the runner goes on the server
        page.findViewById(R.id.radioButton1).performClick();
        TestState.waitFor(() -> TestState.shows(page, "Please add this vehicle before you choose it"));

        assertChecked(page, R.id.radioButton4);
        assertEquals(4, TestState.storedUser().getUserInfo().getV_id());
    }

    /**
     * With Backend.offline set, choosing a vehicle shows the no-network banner and leaves both the
     * check and the server unchanged.
     */
    @Test
    public void choiceWithoutAConnectionShowsTheBannerAndRestoresTheCheck() {
        TestState.signIn(SAM);
        SettingActivity page = open();
        Backend.offline = true;
        page.findViewById(R.id.radioButton1).performClick();
        TestState.waitFor(() -> page.findViewById(R.id.no_network_text).getVisibility() == View.VISIBLE);

        assertChecked(page, R.id.radioButton4);
        assertEquals(4, Backend.num(Backend.courierByEmail(SAM), "vehicle"));
    }

    /**
     * The first confirmation is answered with the negative button and must do nothing. The second
     * is accepted, and the server refuses to remove the car because it is in use.
     */
    @Test
    public void vehicleInUseIsNotRemoved() {
        TestState.signIn(SAM);
        SettingActivity page = open();
        page.findViewById(R.id.removeCar).performClick();
        confirm(DialogInterface.BUTTON_NEGATIVE);
        ShadowLooper.idleMainLooper();
        page.findViewById(R.id.removeCar).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        TestState.waitFor(() -> TestState.shows(page, "You are using this vehicle, choose another one before you remove it"));

        assertRows(page, true, true, false, true, false);
        // All three vehicles remain, both on the server and in the stored user.
        assertEquals(3, Backend.courierByEmail(SAM).getAsJsonArray("vehicles").size());
        assertEquals(3, TestState.storedUser().getListOfVehicles().size());
    }

    /**
     * Each save reports only the first empty field. Filling that field with "x" moves the error to
     * the next one, and once all five are filled the missing vehicle type is reported.
     */
    @Test
    public void addVehicleAsksForEachFieldInTurnThenTheType() {
        TestState.signIn(SAM);
        AddVehicleActivity form = Robolectric.buildActivity(AddVehicleActivity.class).setup().get();
        // fields and errors are parallel arrays. The order is model, colour, number, licence and
        // insurance.
        int[] fields = {R.id.model, R.id.color, R.id.vehicleno, R.id.drivinglicense, R.id.businessno};
        int[] errors = {R.string.invalid_model, R.string.invalid_color, R.string.invalid_number,
                R.string.invalid_licesnse, R.string.invalid_insurrance};
        for (int i = 0; i < fields.length; i++) {
            form.findViewById(R.id.btnsavechanges).performClick();
            EditText field = form.findViewById(fields[i]);
            assertEquals(form.getString(errors[i]), String.valueOf(field.getError()));
            field.setText("x");
        }
        form.findViewById(R.id.btnsavechanges).performClick();

        assertTrue(TestState.shows(form, "You forget to choose vehicle type"));
        // No save reached the server, so SAM still has three vehicles.
        assertEquals(3, Backend.courierByEmail(SAM).getAsJsonArray("vehicles").size());
    }

    /**
     * Registers a camera app, takes a photo into the file the page provides, and checks that it is
     * scaled and uploaded.
     */
    @Test
    public void photoFromTheCameraIsScaledAndUploaded() throws IOException {
        TestState.signIn(SAM);
        grant(Manifest.permission.CAMERA);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without this registration nothing would resolve ACTION_IMAGE_CAPTURE in the test's
        // package manager.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(capture, camera);
        SettingActivity page = open();
        Intent shot = choosePicture(page, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The page passes an output URI, so the camera writes to a file rather than returning
        // data.
        assertNotNull(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // The page has created exactly one file in its Pictures folder, and that file is the
        // output target.
        File[] files = page.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, files.length);
        write(files[0], 800, 600, Bitmap.CompressFormat.JPEG); // what the camera app does
        // The result carries no data, because the photo is already in the output file.
        shadowOf(page).receiveResult(shot, Activity.RESULT_OK, null);
        TestState.waitFor(() -> TestState.shows(page, "Your picture has been updated"));

        assertUploaded(200, 150);
    }

    /**
     * Calls the page's callbacks directly, first with a refused gallery permission and then with a
     * text file as the picked image.
     */
    @Test
    public void pictureErrors() throws IOException {
        TestState.signIn(SAM);
        SettingActivity page = open();
        page.onRequestPermissionsResult(GALLERY, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());

        File file = new File(page.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a picture".getBytes());
        }
        // The text file cannot be used as a picture, so an error dialog is shown and the server's
        // pictures counter stays 0.
        page.onActivityResult(GALLERY, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error while uploading image, Try again later!", shadowOf(dialog).getMessage().toString());
        assertEquals(0, Backend.num(Backend.courierByEmail(SAM), "pictures"));
    }

    /**
     * The name is checked before the email. With both invalid, only the name error appears, and
     * after the name is fixed the email error appears.
     */
    @Test
    public void editProfileChecksNameThenEmailAndShowsServerErrors() {
        TestState.signIn(SAM);
        EditSettingActivity edit = Robolectric.buildActivity(EditSettingActivity.class).setup().get();
        EditText name = edit.findViewById(R.id.username_edit), email = edit.findViewById(R.id.email_edit);
        name.setText("");
        email.setText("not-an-email");
        edit.findViewById(R.id.editProfile_saveChangesBtn).performClick();
        assertEquals(edit.getString(R.string.invalid_name), String.valueOf(name.getError()));

        name.setText("Sam");
        edit.findViewById(R.id.editProfile_saveChangesBtn).performClick();
        assertEquals(edit.getString(R.string.invalid_email), String.valueOf(email.getError()));

        // This is the email of the LEAH account, so the server refuses it and SAM's name stays
        // unchanged.
        email.setText("busy@backend.example");
        edit.findViewById(R.id.editProfile_saveChangesBtn).performClick();
        TestState.waitFor(() -> TestState.shows(edit, "This email is used by another account"));
        assertEquals("Sam Carter", Backend.str(Backend.courierByEmail(SAM), "name"));
    }

    /**
     * Nine digits fail the local length check. The ten-digit number passes it, reaches the server,
     * and is refused there because another account uses it.
     */
    @Test
    public void changeNumberChecksTheLengthAndShowsServerErrors() {
        TestState.signIn(SAM);
        ChangeNumberActivity change = Robolectric.buildActivity(ChangeNumberActivity.class).setup().get();
        EditText phone = change.findViewById(R.id.ChangeNumber_phoneEditText);
        phone.setText("791112345");
        change.findViewById(R.id.ChangeNumber_ChangeNumberBtn).performClick();
        assertEquals(change.getString(R.string.verify_length), String.valueOf(phone.getError()));

        phone.setText("7700900555"); // Leah's number
        change.findViewById(R.id.ChangeNumber_ChangeNumberBtn).performClick();
        TestState.waitFor(() -> TestState.shows(change, "This number is used by another account"));
        assertEquals("+447700900111", Backend.str(Backend.courierByEmail(SAM), "phone"));
    }

    /**
     * For LEAH, the change-number button shows a toast and starts no activity.
     */
    @Test
    public void numberCantBeChangedDuringAnOrder() {
        TestState.signIn(LEAH);
        EditSettingActivity edit = Robolectric.buildActivity(EditSettingActivity.class).setup().get();
        edit.findViewById(R.id.editProfile_changeNumber).performClick();

        assertEquals("Sorry you can't change your number during order", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    /**
     * No courier is signed in, so there is no stored user, and going back finishes the edit
     * screen.
     */
    @Test
    public void editProfileWithoutAStoredUserGoesBack() {
        EditSettingActivity edit = Robolectric.buildActivity(EditSettingActivity.class).setup().get();
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the settings page and waits until it shows the stored courier. */
    private SettingActivity open() {
        // Builds the page through create, start and resume, and keeps the controller in the
        // settings field for later lifecycle calls.
        settings = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity page = settings.get();
        // The name is filled in asynchronously, so an empty name view means the page has not
        // loaded the courier yet.
        TestState.waitFor(() -> ((TextView) page.findViewById(R.id.user_name_setting)).length() > 0);
        return page;
    }

    /** Settings' edit button, then the edit screen (settings goes to the background). */
    private EditSettingActivity editProfile(SettingActivity page) {
        page.findViewById(R.id.edit_setting).performClick();
        Intent intent = TestState.waitForStarted(page);
        // The edit screen replaces settings in front. A later settings.start().resume() makes
        // settings reload.
        settings.pause().stop();
        return TestState.launch(intent);
    }

    /**
     * Clicks the edit screen's change-number button and launches the intent it started.
     */
    private static ChangeNumberActivity changeNumber(EditSettingActivity edit) {
        edit.findViewById(R.id.editProfile_changeNumber).performClick();
        return TestState.launch(TestState.waitForStarted(edit));
    }

    /**
     * Expects five flags in the order runner, bike, scooter, car and van. Fewer flags throw an
     * index error.
     */
    private static void assertRows(Activity page, boolean... shown) {
        int[] rows = {R.id.runner, R.id.bike, R.id.scooter, R.id.car, R.id.van};
        for (int i = 0; i < rows.length; i++)
            assertEquals("row " + (i + 1), shown[i] ? View.VISIBLE : View.GONE, page.findViewById(rows[i]).getVisibility());
    }

    /**
     * Passes only if the given button is checked and the other four are not.
     */
    private static void assertChecked(Activity page, int radio) {
        for (int id : new int[]{R.id.radioButton1, R.id.radioButton2, R.id.radioButton3, R.id.radioButton4, R.id.radioButton5})
            assertEquals(id == radio, ((RadioButton) page.findViewById(id)).isChecked());
    }

    /**
     * The removal confirmation is an AlertDialog from the support library, so it is read through
     * ShadowDialog and not ShadowAlertDialog.
     */
    private static void confirm(int button) {
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
    }

    /**
     * Values go in the order model, colour, number, licence and insurance, and at least five are
     * required.
     */
    private static void fillVehicle(Activity form, String... values) {
        int[] fields = {R.id.model, R.id.color, R.id.vehicleno, R.id.drivinglicense, R.id.businessno};
        for (int i = 0; i < fields.length; i++)
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
    }

    private static void grant(String permission) {
        // Granted on the application, so the page's permission check passes without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    /** Taps the picture, picks the dialog's item (0 camera, 1 gallery), returns what was started. */
    private static Intent choosePicture(SettingActivity page, int item) {
        page.findViewById(R.id.settingprofile_image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Takes the most recent intent the page started for a result, so the test can later hand
        // the result back with receiveResult.
        return shadowOf(page).getNextStartedActivityForResult().intent;
    }

    private static void write(File file, int width, int height, Bitmap.CompressFormat format) throws IOException {
        // A solid colour at quality 100 lets the later pixel check match whatever size the picture
        // is scaled to.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 140, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
    }

    /** The stand-in serves the new picture at the courier's image URL, which the app stored. */
    private static void assertUploaded(int width, int height) {
        // The URL must start with Backend.MEDIA and end in .jpg. The part after MEDIA is the key
        // used to look up the served file.
        String url = Backend.str(Backend.courierByEmail(SAM), "image");
        assertTrue(url, url.startsWith(Backend.MEDIA) && url.endsWith(".jpg"));
        byte[] served = Backend.file(url.substring(Backend.MEDIA.length()));
        // The served bytes are decoded here so the test can check the width and height that were
        // actually uploaded.
        Bitmap picture = BitmapFactory.decodeByteArray(served, 0, served.length);
        assertEquals(width, picture.getWidth());
        assertEquals(height, picture.getHeight());
        // The stored user must hold the same URL, so the page kept the server's reply.
        assertEquals(url, TestState.storedUser().getUserInfo().getImage());
    }
}
