/*
 * Receives Firebase Cloud Messaging data messages and routes each one by the payload's "service"
 * value, handling it differently depending on whether the app's process is in the foreground. In
 * the foreground it plays the default notification sound and passes the payload to
 * AlexNotificationManager callbacks and MyNotificationHandler actions. In the background it mostly
 * posts a system notification whose tap opens MapActivity, ChattingActivity, NotificationActivity,
 * or the activity held in taskIntent. State is shared through the static flags class (foreground,
 * background, distance, showCounter, object, player) and through instance fields that each
 * incoming message overwrites. For a new task, taskIntent and flags.object must be set before
 * createNotificationTask runs, because it reads both.
 */
package com.selvevik.alexrunner.pushnotifications;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexDataBase.DbHelper;
import com.selvevik.alexrunner.alexDataBase.PreferencesManager;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexServices.ConvertToMap;
import com.selvevik.alexrunner.alexServices.MyNotificationHandler;
import com.selvevik.alexrunner.alexServices.RingtoneService;
import com.selvevik.alexrunner.alexServices.SetLocationService;
import com.selvevik.alexrunner.dataModel.AcceptNotification;
import com.selvevik.alexrunner.dataModel.Message;
import com.selvevik.alexrunner.dataModel.Order;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.flags;
import com.selvevik.alexrunner.ui.map.chat.ChattingActivity;
import com.selvevik.alexrunner.ui.map.counter.CounterActivity;
import com.selvevik.alexrunner.ui.map.mapPage.MapActivity;
import com.selvevik.alexrunner.ui.notificationsPage.NotificationActivity;
import com.selvevik.alexrunner.ui.splash.SplashActivity;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAndroidFirebaseMsgService extends FirebaseMessagingService {

    private static final String TAG = "MyAndroidFCMService";
    /**
     * Used as the channel id by the four builders that take one and by each NotificationChannel
     * created here. Creating a channel again with an existing id on API 26+ does not change the
     * importance of the channel that already exists.
     */
    private static final String ALEX_NOTIFICATION = "14493";
    private static final String ACTION_TASK_REQUEST = "Action 1";
    /**
     * object holds the raw JSON string from the current message's "object" key, or null when that
     * key is absent. It is a field so that the background completion listener and the Gson parses
     * read the same payload.
     */
    String object, componentInfo;
    /**
     * This map is reused across messages. "title" and "data" are rewritten from every message,
     * while "notification-title" and "notification-message" are written only by some cases and
     * otherwise keep earlier values.
     */
    Map<String, String> notification = new HashMap<>();
    /**
     * The payload's "service" value, or "" when the message has no "service" key.
     */
    String service = "";
    /**
     * This is the notification id passed to notify(). A later notification with the same id
     * replaces an earlier one. Most background cases set it, but the foreground path and the
     * background default case use whatever value was last stored, which starts at 0.
     */
    int id;
    DataBaseAdapter db;
    User user;
    MediaPlayer mp;
    Intent taskIntent;

    @Override
    public void onMessageReceived(RemoteMessage message) {

        // The database adapter and the user are looked up again for every message, so the
        // canceled-order case sees the current user or null.
        db = DataBaseAdapter.GetFor(AlexApp.getAppContext());
        user = GlobalVariables.GetUser(db, this);

        // Resetting service stops a message without a "service" key from reusing the previous
        // message's value; such a message falls into the "" case.
        service = "";
        // If the data map is empty, nothing in this block runs and object keeps the value from the
        // previous message.
        if (message.getData().size() > 0) {
            if (message.getData().containsKey("service"))
                service = message.getData().get("service");
            object = message.getData().get("object");
            try {
                Map<String, Object> map;
                if (object != null) {
                    // The payload is parsed here only to copy "distance" into flags.distance.
                    // Malformed JSON is caught below and silently ignored, which leaves
                    // flags.distance unchanged.
                    map = ConvertToMap.toMap(new JSONObject(object));
                    if (map.containsKey("distance"))
                        flags.distance = map.get("distance").toString();
                }
            } catch (JSONException e) {

            }
        }
        // Map.get returns null for missing keys, so the title and text handed on below may be
        // null.
        notification.put("title", message.getData().get("title"));
        notification.put("data", message.getData().get("message"));
        final AlexNotificationManager alexNotificationManager = AlexNotificationManager.getInstance(this);
        // The foreground test uses process importance, not the top activity; topActivity only
        // drives the per-case checks.
        final ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // An empty name when the app has no running task.
        ComponentName topActivity = GlobalVariables.topActivity(this);
        // Foreground branch: callbacks are fed directly and system notifications are generally not
        // posted.
        if (isAppOnForeground(this)) {
            /**              Foreground                   */
            flags.background = false;
            flags.foreground = true;
            switch (service) {
                case "request-task":
                    // Same id as the background request-task case. This assignment only updates
                    // the field.
                    id = 5;
                    ComponentName currentTopActivity = GlobalVariables.topActivity(this);
                    String currentTopActivityName = currentTopActivity.getClassName();
                    // Gson maps the payload's JSON fields onto AcceptNotification. The order id,
                    // addresses and note taken from it go into param for onRequestTask.
                    AcceptNotification acceptNotification=new Gson().fromJson(object,AcceptNotification.class);
                    int orderId=acceptNotification.getId();
                    final String begin = acceptNotification.getStartPointAddress();
                    final String dest = acceptNotification.getEndPointAddress();
                    final String note = acceptNotification.getNote();
                    Log.e("map", "Called");
                    final Map<String, String> param = new HashMap<>();
                    param.put("id", String.valueOf(orderId));
                    param.put("startPointAddress", begin);
                    param.put("endPointAddress", dest);
                    param.put("note", note);
                    notificationSound();
                    // String.matches needs the whole class name to match the pattern, and the dots
                    // match any character. RingtoneService is therefore started unless MapActivity
                    // is the top activity.
                    if (!currentTopActivity.getClassName().matches("com.selvevik.alexrunner.ui.map.mapPage.MapActivity")) {
                        Intent i = new Intent(MyAndroidFirebaseMsgService.this, RingtoneService.class);
                        // From API 26, a service started while the app may be in the background
                        // must go through startForegroundService; older versions use startService.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                            startForegroundService(i);
                        }else {
                            startService(i);
                        }
                        Log.d("RingToneLaunch", "Should be started!");
                    }
                    flags.restart=false;
                    MyNotificationHandler.startActionTaskRequest(this, object);
                    Log.d("SET_Counter", "ForegroundNotifyCounter");
                    // onMessageReceived runs on a worker thread, so onRequestTask is posted to run
                    // on the main looper instead.
                    new Handler(Looper.getMainLooper()).post(new Runnable(){
                        @Override
                        public void run() {
                            alexNotificationManager.onRequestTask(param);
                        }
                    });
                    break;

                case "set-offline":
                    // StartCloseService receives the application context, so it does not depend on
                    // this service's lifetime.
                    SetLocationService.StartCloseService(AlexApp.getAppContext());
                    SetLocationService setLocationService = new SetLocationService();
                    setLocationService.onDestroy();
                    alexNotificationManager.onOffLine(notification);
                    MyNotificationHandler.startActionSetOffline(this);
                    notificationSound();
                    Log.d("Firebase", "4");
                    break;

                case "purchase-amount-response":
                    alexNotificationManager.onPurchaseAmountResponse(notification);
                    MyNotificationHandler.startActionPurchaseAmountResponse(this, object);
                    // After the response is dispatched, mapOnSendReset is posted to run on the
                    // main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            alexNotificationManager.mapOnSendReset();
                        }
                    });
                    notificationSound();
                    Log.d("Firebase", "3");
                    break;

                case "conversation":
                    // ComponentName.toString() returns "ComponentInfo{package/class}", so this
                    // check is true for any activity in the chat package. If no task is running,
                    // topActivity has an empty name and the else path runs.
                    if (topActivity.toString().contains("com.selvevik.alexrunner.ui.map.chat")) {
                        try {
                            Map<String, Object> map;
                            map = ConvertToMap.toMap(new JSONObject(object));
                            // Missing keys become the string "null" through String.valueOf. The
                            // "created" value is converted to a local "hh:mm a" time by setUpTime.
                            // Any failure in this block is swallowed and the chat view gets no
                            // message, but startActionConversation still runs.
                            final Message chatMessage = new Message(String.valueOf(map.get("senderApiKey")), String.valueOf(map.get("message")), String.valueOf(map.get("to")), setUpTime(String.valueOf(map.get("created"))), String.valueOf(map.get("image")));
                            alexNotificationManager.onNewMessageChat(chatMessage);
                        } catch (Throwable t) {
                        }
                        MyNotificationHandler.startActionConversation(this, object);
                    } else {
                        alexNotificationManager.onNewMessage(notification);
                        MyNotificationHandler.startActionConversation(this, object);
                    }
                    notificationSound();
                    Log.d("Firebase", "5");
                    break;

                case "canceled-order":
                    alexNotificationManager.onCancelOrder(notification);
                    MyNotificationHandler.startActionCancelOrder(this);
                    // Stored data is cleared only when a user is loaded. Points and chats are
                    // deleted between open() and close(), then the order is deleted and the user's
                    // fresh-request flag is cleared.
                    if (user != null) {
                        db.open();
                        DbHelper.deletePoints(db);
                        DbHelper.deleteChats(db);
                        db.close();
                        GlobalVariables.DeleteOrder(db);
                        user.setFreshRequest(false);
                    }
                    notificationSound();
                    Log.d("Firebase", "6");
                    break;
                case "notification":
                    MyNotificationHandler.startActionNotification(this);
                    // The display title and text come from their own payload keys, not from
                    // "title" and "message". They stay in the shared map afterwards.
                    notification.put("notification-title", message.getData().get("notification-title"));
                    notification.put("notification-message", message.getData().get("notification-message"));
                    alexNotificationManager.onNotification(notification);
                    notificationSound();
                    break;

                // A message without a service produces only a log line in the foreground: no sound
                // and no callback.
                case "":
                    Log.d("Firebase", "7");
                    break;
                default:
                    Log.e(TAG, "default");
                    // A data-only message has no notification part; its "message" is the text then.
                    notification.put("notification-message", message.getNotification() != null ? message.getNotification().getBody() : notification.get("data"));
                    alexNotificationManager.onNotification(notification);
                    notificationSound();
                    Log.d("Firebase", "8");
            }
        } else {
            /**              Background                   */
            flags.background=true;
            flags.foreground=false;
            switch (service) {
                case "request-task":
                    // Background branch: a system notification stands in for the UI. Id 5 ties the
                    // task notification and the later "missed order" notification together.
                    id = 5;
                    Log.d("Ground", "Background");
                    // The static CounterActivity.count is set to 30 on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            CounterActivity counterActivity=new CounterActivity();
                            CounterActivity.count=30;
                        }
                    });
                    // taskIntent must be set before createNotificationTask, which adds the order
                    // extras and wraps it in the PendingIntent. A tap on this notification opens
                    // CounterActivity.
                    taskIntent = new Intent(AlexApp.getAppContext(), CounterActivity.class);
                    Log.d("Travel to ", "CounterActivity");
                    final AcceptNotification acceptNotification=new Gson().fromJson(object,AcceptNotification.class);
                    flags.showCounter=true;

                    Log.d("RingToneLaunch", "Should be started!");
                    final String begin = acceptNotification.getStartPointAddress();
                    final String dest = acceptNotification.getEndPointAddress();
                    final String note = acceptNotification.getNote();
                    Log.e("map", "Called");
                    final Map<String, String> param = new HashMap<>();
                    // The background param always carries id "0", while the foreground path passes
                    // the order id from the payload.
                    param.put("id", String.valueOf(0));
                    param.put("startPointAddress", begin);
                    param.put("endPointAddress", dest);
                    param.put("note", note);
                    Log.d("MyReceiver", "MyReceiverin");
                    // createNotificationTask reads the order from flags.object rather than from
                    // the object field, so flags.object must be stored first.
                    flags.object=object;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            alexNotificationManager.onRequestTask(param);
                        }
                    });
                    // When flags.appOn is false, only a log line is written: no tone, no dispatch
                    // and no notification.
                    if(!flags.appOn) {
                        Log.d("Apply","appOff");
                    }else{
                        // The tone is kept in flags.player, so other code can reach the running
                        // player.
                        flags.player=MediaPlayer.create(this, R.raw.alextone);
                        flags.player.start();
                        flags.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            // When the tone finishes, the counter is hidden, nextRunner is called
                            // with the order id, and taskIntent is pointed at MapActivity. A "You
                            // missed an order!" notification is then posted with the same id 5,
                            // which replaces the task notification posted below.
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                flags.showCounter=false;
                                CounterActivity counterActivity=new CounterActivity();
                                counterActivity.getPresenter().nextRunner(acceptNotification.getId());
                                taskIntent = new Intent(AlexApp.getAppContext(), MapActivity.class);
                                Log.d("Travel to ", "MapActivity");
                                createNotificationTask(id, "You missed an order!", "");
                            }
                        });
                        flags.restart=false;
                        MyNotificationHandler.startActionTaskRequest(AlexApp.getAppContext(), object);
                        Log.d("SET_Counter", "BackgroundNotifyCounter");
                        // This is posted right away and opens CounterActivity until the completion
                        // listener replaces it.
                        createNotificationTask(id, notification.get("title"), notification.get("data"));
                        Log.d("Apply", "appOn");
                    }
                    // isCounting is cleared on both the appOn and appOff paths.
                    flags.isCounting=false;

                    Log.d("Firebase", "10");
                    break;

                case "set-offline":
                    SetLocationService.StartCloseService(AlexApp.getAppContext());
                    SetLocationService setLocationService = new SetLocationService();
                    setLocationService.onDestroy();
                    // Fixed ids 1 to 4 and 6 give each message kind its own notification slot. For
                    // example, two purchase responses share id 1, so the second replaces the
                    // first, while a set-offline notice with id 2 stays alongside it.
                    id = 2;
                    MyNotificationHandler.startActionSetOffline(this);
                    createNotification(id, notification.get("title"), notification.get("data"));
                    Log.d("Firebase", "12");
                    break;

                case "purchase-amount-response":
                    id = 1;
                    MyNotificationHandler.startActionPurchaseAmountResponse(this, object);
                    createNotification(id, notification.get("title"), notification.get("data"));
                    Log.d("Firebase", "11");
                    break;

                case "conversation":
                    id = 3;
                    MyNotificationHandler.startActionConversation(this, object);
                    createNotificationChat(id, notification.get("title"), notification.get("data"));
                    Log.d("Firebase", "13");
                    break;

                case "canceled-order":
                    id = 4;
                    MyNotificationHandler.startActionCancelOrder(this);
                    createNotification(id, notification.get("title"), notification.get("data"));
                    Log.d("Firebase", "14");
                    break;
                case "notification":
                    // Integer.parseInt throws NumberFormatException if "id" is missing or not a
                    // decimal integer. The exception leaves onMessageReceived and no notification
                    // is posted.
                    id = Integer.parseInt(message.getData().get("id"));
                    MyNotificationHandler.startActionNotification(this);
                    // The same id is the notify() id and the "id" extra that NotificationActivity
                    // receives.
                    createNotifications(id, notification.get("title"), notification.get("data"));
                    Log.e(TAG, "notification_background");
                    Log.d("Firebase", "9");
                    break;

                case "":
                    id = 6;
                    createNotification(id, notification.get("title"), notification.get("data"));
                    Log.d("Firebase", "15");
                    break;

                default:
                    // No id is assigned in this case, so the notification reuses the id left by an
                    // earlier message, or 0 if none has set it.
                    createNotification(id, notification.get("title"), notification.get("data"));
                    notificationSound();
                    Log.e(TAG, "default_background");
                    Log.d("Firebase", "16");
            }
        }
    }

    /**
     * Returns true only when a running process whose name exactly equals the package name has
     * IMPORTANCE_FOREGROUND. A null process list, or only secondary processes named
     * "package:suffix", gives false.
     */
    public boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Notification that opens NotificationActivity with the id extra, on the shared channel.
     */
    private void createNotifications(int id, String title, String msg) {
        Intent intent = new Intent(this, NotificationActivity.class);
        intent.putExtra("id", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the PendingIntent be sent only once. FLAG_IMMUTABLE stops the
        // receiver from changing the wrapped intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, ALEX_NOTIFICATION)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(msg)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setAutoCancel(true)
                .setSound(sound)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification without an existing channel is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel(ALEX_NOTIFICATION, "Alex", NotificationManager.IMPORTANCE_HIGH));
        // Notifications posted with the same id replace each other; different ids stack.
        notificationManager.notify(id, builder.build());
    }
    /**
     * Notification for an incoming order. It needs taskIntent and flags.object to be set before
     * the call.
     */
    private void createNotificationTask(int id, String title, String msg)
    {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager!=null) {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                NotificationChannel channel = new NotificationChannel(ALEX_NOTIFICATION, "Alex", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            // The order is parsed from flags.object, and its addresses, id and re-serialized JSON
            // are attached to whichever activity taskIntent targets. "notification" = 1 marks the
            // launch as coming from this notification.
            Order order=new Gson().fromJson(flags.object, Order.class);
            taskIntent.putExtra("notification", 1);
            taskIntent.putExtra("startPointAddress", order.getStartPointAddress());
            taskIntent.putExtra("endPointAddress", order.getEndPointAddress());
            taskIntent.putExtra("order", new Gson().toJson(order));
            taskIntent.putExtra("id", order.getId());
            // CLEAR_TOP means that if the target activity is already in the task, the activities
            // above it are finished.
            taskIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Log.d("Counter_noti", "Notification_createkkkkk");
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, taskIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,ALEX_NOTIFICATION)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setAutoCancel(true)
                    .setSound(sound)
                    .setContentIntent(pendingIntent);
            // From API 26, the channel controls vibration and the builder's pattern is not used,
            // so the device is also vibrated directly. Pattern {0, 500, 1000} means no delay, 500
            // ms of vibration, then 1000 ms off. A repeat index of -1 plays it once.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                long[] pattern = {0, 500, 1000};
                Vibrator vibrator=(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(VibrationEffect.createWaveform(pattern,-1));
                builder.setVibrate(pattern);
            }
            notificationManager.notify(id, builder.build());
        }
    }

    private void createNotification(int id, String title, String msg) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager!=null) {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                NotificationChannel channel = new NotificationChannel(ALEX_NOTIFICATION, "Alex", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            Log.d("Counter_intentToMap", "3-");
            // The "id" extra is the notification slot number (1, 2, 3, 4, 6, or the reused value),
            // not an order id.
            Intent intent = new Intent(this, MapActivity.class);
            intent.putExtra("id", id);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Log.d("Counter_noti", "Notification_create");
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,ALEX_NOTIFICATION)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setAutoCancel(true)
                    .setSound(sound)
                    .setContentIntent(pendingIntent);
            // Priority is set only when SDK_INT is greater than 26. API 26 itself skips this and
            // relies on the HIGH channel importance, and versions below 26 keep the default
            // priority.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O){
                    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                }
            }
            notificationManager.notify(id, builder.build());
        }
    }

    private void createNotificationChat(int id, String title, String msg) {
        // Same as createNotifications, except the tap opens ChattingActivity with the notification
        // id as its "id" extra.
        Intent intent = new Intent(this, ChattingActivity.class);
        intent.putExtra("id", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, ALEX_NOTIFICATION)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(msg)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setAutoCancel(true)
                .setSound(sound)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel(ALEX_NOTIFICATION, "Alex", NotificationManager.IMPORTANCE_HIGH));
        notificationManager.notify(id, builder.build());
    }

    /**
     * Stores the order id before building a notification that opens MapActivity.
     */
    private void createNotificationWithActionBackgroundAppOn(int id, String title, String msg, final int orderId) {
        PreferencesManager preferencesManager = new PreferencesManager(AlexApp.getAppContext());
        preferencesManager.setOrderId(orderId);
        Log.d("Counter_intentToMap", "AppOn");
        Intent intent = new Intent(this, MapActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The counting flag is cleared before the notification is built, whether or not it is ever
        // tapped.
        flags.isCounting=false;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(msg)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setAutoCancel(true)
                .setSound(sound)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, builder.build());
    }

    /**
     * Same as the appOn variant (stores the order id and clears isCounting), except the tap opens
     * SplashActivity instead of MapActivity.
     */
    private void createNotificationWithActionBackgroundAppOff(int id, String title, String msg, final int orderId) {
        PreferencesManager preferencesManager = new PreferencesManager(AlexApp.getAppContext());
        preferencesManager.setOrderId(orderId);
        Log.d("Counter_intentToMap", "AppOff");
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        flags.isCounting=false;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(msg)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setAutoCancel(true)
                .setSound(sound)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, builder.build());
    }

    /**
     * Plays the default notification sound once, independently of any posted notification. If
     * RingtoneManager.getRingtone returns null, the call to play() throws, and the catch logs the
     * error so that message handling continues silently.
     */
    private void notificationSound() {
        try {
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), sound);
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a server time into a local clock time. If the text does not parse, it is returned
     * unchanged.
     */
    private String setUpTime(String time) {

        // Z accepts RFC 822 offsets such as "+0000". Because the offset in the text decides the
        // instant, the GMT zone applies only if the format has to fall back to a default.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));

        try {
            Date date = format.parse(time);

            TimeZone timeZone = TimeZone.getDefault();

            // "hh:mm a" is a 12-hour clock with an AM/PM marker in the device's zone. For example,
            // an input ending "T14:05:00+0000" on a device at UTC+2 gives "04:05 PM".
            SimpleDateFormat formatLocal = new SimpleDateFormat("hh:mm a");

            formatLocal.setTimeZone(timeZone);

            time = formatLocal.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
}
