package com.selvevik.alexrunner.map;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;

import com.google.firebase.messaging.RemoteMessage;
import com.selvevik.alexrunner.TestState;
import com.selvevik.alexrunner.pushnotifications.MyAndroidFirebaseMsgService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** The phone's side of pushes and the camera in the map tests. */
final class Phone {
    private Phone() {
    }

    /**
     * The phone shows this screen of the app in front (its task's top activity, the process in the
     * foreground); null: the app is behind another app, its process in the background and, when
     * noTask, without a task (the process woken by the push).
     */
    static void shows(Activity top, boolean noTask) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), new String[]{app.getPackageName()});
        process.importance = top != null ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (top != null || !noTask) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = top != null ? top.getComponentName() : new android.content.ComponentName(app, "com.selvevik.alexrunner.ui.map.mapPage.MapActivity");
            tasks.add(task);
        }
        shadowOf(manager).setTasks(tasks);
    }

    /** A push arrives: Firebase hands its data to the app's service, on a worker thread of its own. */
    static void push(Map<String, String> data) {
        push(Robolectric.buildService(MyAndroidFirebaseMsgService.class).create().get(), data);
    }

    /** A push arrives at this service instance, which Firebase keeps while the process lives. */
    static void push(MyAndroidFirebaseMsgService service, Map<String, String> data) {
        Throwable[] failure = new Throwable[1];
        Thread firebase = new Thread(() -> {
            try {
                service.onMessageReceived(new RemoteMessage(data));
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        firebase.start();
        try {
            firebase.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failure[0] != null) throw new AssertionError("push " + data.get("service"), failure[0]);
    }

    /**
     * Taps the screen's camera button with a camera app on the phone and the permission granted;
     * the camera comes in front of the screen. Returns the camera's intent.
     */
    static Intent openCamera(ActivityController<? extends Activity> screen, int button) {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(capture, camera);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.get().findViewById(button).performClick();
        Intent started = shadowOf(screen.get()).getNextStartedActivity();
        screen.pause().stop();
        return started;
    }

    /**
     * The camera app writes a small JPEG photo where the intent says and finishes: the screen
     * comes back, gets the result, then resumes. As on a phone, where the network is slower than
     * the screen, the upload the result starts is answered once the screen is back (when back holds).
     */
    static void takePhoto(ActivityController<? extends Activity> screen, Intent capture, BooleanSupplier back) {
        Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(220, 120, 40));
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        synchronized (Backend.LOCK) {
            screen.restart().start();
            shadowOf(screen.get()).receiveResult(capture, Activity.RESULT_OK, null);
            screen.resume();
            TestState.waitFor(back);
        }
    }
}
