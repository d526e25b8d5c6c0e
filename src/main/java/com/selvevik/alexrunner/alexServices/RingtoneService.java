/*
 * Service that plays the app's alert tone and, below Android O, vibrates repeatedly until stopped.
 * onCreate puts the service in the foreground on Android O and later. Each onStartCommand logs the
 * top activity, starts a new MediaPlayer and the vibration, and registers a completion listener
 * that stops the service. onDestroy then cancels the vibration and stops the player, and both are
 * held in static fields.
 */
package com.selvevik.alexrunner.alexServices;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.ui.map.mapPage.MapActivity;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;

import java.util.List;

public class RingtoneService extends Service {
	public static Vibrator vibrator;
	private static MediaPlayer player;
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Intent startMain = new Intent(AlexApp.getAppContext(), RingtoneService.class);

		}
	};
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		// The notification id is the last four digits of the current time in milliseconds, from 0
		// to 9999; for example, 1712345 gives 2345.
		int id = (int) (System.currentTimeMillis() % 10000L);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			// From Android O a started service must call startForeground promptly, or the system
			// stops it; its notification needs a channel (the app's "14493", as the push service's).
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("14493", "Alex", NotificationManager.IMPORTANCE_HIGH));
			Notification notification = new Notification.Builder(this, "14493").build();
			startForeground(id, notification);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks may return an empty list; the name is then empty.
		ComponentName topActivity = GlobalVariables.topActivity(this);
		String topActivityName = topActivity.getClassName();
		Log.d("Counter_view", topActivityName);
		Intent ringtoneIntent = new Intent(this, MapActivity.class);
		ringtoneIntent.putExtra("id", 5);
		ringtoneIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Log.d("Counter_noti","Notification_create");
		PendingIntent ringtonePendingIntent = PendingIntent.getActivity(this, 0, ringtoneIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

		// player is static, so each start replaces the reference, and onDestroy stops only the
		// most recently created player.
		player = MediaPlayer.create(this, R.raw.alextone);
		player.start();
		Log.d("RingTone",String.valueOf(player.isPlaying()));
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern is no delay, vibrate 500 ms, then pause 1000 ms; repeat index 0 loops it
		// until cancel is called.
		long[] pattern = {0, 500, 1000};
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			vibrator.vibrate(pattern, 0);
		}

		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Stopping the service once the tone ends leads on to onDestroy.
				stopService(new Intent(AlexApp.getAppContext(), RingtoneService.class));
				vibrator.cancel();
			}
		});
		// START_STICKY asks the system to recreate the service after it is killed and to call
		// onStartCommand again, possibly with a null intent. The intent is not read, so the tone
		// plays again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both calls act on the static fields set by the latest onStartCommand.
		vibrator.cancel();
		player.stop();
	}
}
