// Stands in for the phone: boots the app as Android would (AlexApp, then the launcher activity of
// the manifest) under Robolectric, with the server stand-in up, follows the activities it starts
// until the screen settles, prints the activity shown and its visible texts, and saves
// target/screen.png. Run it with: mvn test -Dtest=Device [-Ddevice.location=LAT,LNG]
// [-Ddevice.login=EMAIL:PASSWORD] (the run's location fix, and a courier who logs in on the
// login screen).
package device;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.selvevik.alexrunner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {

    @Test
    public void start() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        String location = System.getProperty("device.location", "");
        if (!location.isEmpty()) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(location.split(",")[0]));
            fix.setLongitude(Double.parseDouble(location.split(",")[1]));
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }
        String login = System.getProperty("device.login", "");
        Activity shown = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        if (!login.isEmpty() && shown.findViewById(R.id.edittext_login_email) != null) {
            ((EditText) shown.findViewById(R.id.edittext_login_email)).setText(login.split(":")[0]);
            ((EditText) shown.findViewById(R.id.edittext_login_password)).setText(login.split(":", 2)[1]);
            shown.findViewById(R.id.login_btn).performClick();
            shown = settle(shown);
        }
        System.out.println("Screen: " + shown.getClass().getName());
        print(shown.getWindow().getDecorView());
        if (shown instanceof FragmentActivity)
            printMaps(((FragmentActivity) shown).getSupportFragmentManager());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing())
            System.out.println("Dialog: " + shadowOf(dialog).getMessage());
        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    /** Starts the activity and follows what it starts, as the system would, until it settles. */
    private static Activity follow(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return settle(Robolectric.buildActivity(type, intent).setup().get());
    }

    /**
     * Runs the main looper for up to 30 s, until nothing new is started for 3 s; its clock moves
     * on with the wall clock, so the screens' timers fire. Services the app starts are run as the
     * system would run them (Robolectric only records the intents).
     */
    private static Activity settle(Activity activity) throws Exception {
        long end = System.currentTimeMillis() + 30_000, quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 3_000) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                System.out.println("Service: " + service.getComponent().getClassName());
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("Started: " + next.getComponent().getClassName());
                return follow(next);
            }
            Thread.sleep(50);
        }
        return activity;
    }

    /** What the map shows (its stand-in records it): the camera, the markers and the routes. */
    private static void printMaps(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof SupportMapFragment) {
                ((SupportMapFragment) fragment).getMapAsync(map -> {
                    System.out.println("  [map] camera at " + (map.getCameraPosition() == null ? "-" : map.getCameraPosition().target));
                    for (Marker marker : map.getMarkers())
                        System.out.println("  [map] marker " + fragment.getResources().getResourceEntryName(marker.getIcon().getResourceId()) + " at " + marker.getPosition());
                    for (Polyline line : map.getPolylines())
                        System.out.println("  [map] route of " + line.getPoints().size() + " points to " + line.getPoints().get(line.getPoints().size() - 1));
                });
            }
            printMaps(fragment.getChildFragmentManager());
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
