package com.selvevik.alexrunner.ui.map.counter;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexServices.RingtoneService;
import com.selvevik.alexrunner.dataModel.Order;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.flags;
import com.selvevik.alexrunner.ui.map.counter.presenter.CounterPresenter;
import com.selvevik.alexrunner.ui.map.mapPage.presenter.MapFragmentPresenter;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

/**
 * Screen that counts down from count seconds for one offered order; the runner either taps the
 * counter to accept, rejects through a dialog, or lets the time run out, and every path hands
 * taskid to the presenter.
 */
@RequiresPresenter(CounterPresenter.class)
public class CounterActivity extends NucleusAppCompatActivity<CounterPresenter> {

    TextView addressstart;

    TextView addressend;

    RelativeLayout relativeLayoutCounter;

    ImageView timeProgress;

    TextView count_tv;

    TextView order_description;

    TextView estDistance;

    TextView noNetwork;

    TextView errorMessage;

    LinearLayout notification;

    TextView notificationTitle;

    TextView notificationMessage;

    Button cancelRequest;

    PieProgressDrawable pie;
    Timer timer;
    TimerTask timerTask;
    boolean setFlag = false;
    PieProgressDrawable pieProgressDrawable;

    double latA, lngA;
    double latB, lngB;
    float distance;
    /**
     * Static, so it outlives this activity; set to 1 when the countdown ends or the order is
     * rejected, and never reset here.
     */
    public static int flag = 0;
    AlertDialog.Builder cancelBuilder;
    AlertDialog alertDialog;
    /**
     * Static and shared across instances, so it carries over between screens; it is reset to 30
     * on accept, reject and timeout, ready for the next offer.
     */
    public static int count = 30;
    int taskid;
    private AlertDialog dialog;

    /** Handles playback of all the sound files */
    private MediaPlayer mMediaPlayer;

    /** Handles audio focus when playing a sound file */
    private AudioManager mAudioManager;


    /**
     * This listener gets triggered when the {@link MediaPlayer} has completed
     * playing the audio file.
     */
    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Now that the sound file has finished playing, release the media player resources.
            releaseMediaPlayer();
        }
    };

    /**
     * This listener gets triggered whenever the audio focus changes
     * (i.e., we gain or lose audio focus because of another app or device).
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Both transient losses are handled alike: pause and rewind, keeping the player so a
            // later focus gain can restart it.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                    focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                // The AUDIOFOCUS_LOSS_TRANSIENT case means that we've lost audio focus for a
                // short amount of time. The AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK case means that
                // our app is allowed to continue playing sound but at a lower volume. We'll treat
                // both cases the same way because our app is playing short sound files.

                // Pause playback and reset player to the start of the file. That way, we can
                // play the sound from the beginning when we resume playback.
                if (mMediaPlayer != null) {
                    mMediaPlayer.pause();
                    mMediaPlayer.seekTo(0);
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // The AUDIOFOCUS_GAIN case means we have regained focus and can resume playback.
                if (mMediaPlayer != null)
                    mMediaPlayer.start();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // The AUDIOFOCUS_LOSS case means we've lost audio focus and
                // Stop playback and clean up resources
                releaseMediaPlayer();
            }
        }
    };

    /**
     * Clean up the media player by releasing its resources.
     */
    private void releaseMediaPlayer() {
        // If the media player is not null, then it may be currently playing a sound.
        if (mMediaPlayer != null) {
            // Regardless of the current state of the media player, release its resources
            // because we no longer need it.
            mMediaPlayer.release();
            // Set the media player back to null. For our code, we've decided that
            // setting the media player to null is an easy way to tell that the media player
            // is not configured to play an audio file at the moment.
            mMediaPlayer = null;
            // Regardless of whether or not we were granted audio focus, abandon it. This also
            // unregisters the AudioFocusChangeListener so we don't get anymore callbacks.
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }
    }

    /**
     * Called when the activity is starting
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.counter_activity);
        ButterKnife.bind(this);
        Log.d("stopService", " onCreate()");

        // These shared flags tell other screens a countdown is in progress and that this screen
        // was reached from the counter.
        flags.restart = false;
        flags.isCounting = true;

        Log.d("Counter_view", count + "");
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        final RingtoneService ringtoneService = new RingtoneService();

        cancelBuilder = new AlertDialog.Builder(CounterActivity.this);
        // Stop any ringtone that announced the order before the ticking alert starts.
        stopService(new Intent(CounterActivity.this, RingtoneService.class));
        if (flags.player != null) {
            flags.player.stop();
        }

        flags.comFrmCounter = true;

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels all previously posted notifications
        mNotificationManager.cancelAll();

        cancelBuilder.setMessage("Reject order?");
        cancelBuilder.setCancelable(true);
        cancelBuilder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        cancelRequest();
                        dialog.cancel();
                    }
                });

        cancelBuilder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.loading));
        dialog.setCancelable(false);


        // Create and setup the {@link AudioManager} to request audio focus
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The alert sound plays on STREAM_MUSIC, so a zero volume on that stream means the runner
        // would hear nothing.
        if(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0){
            Toast.makeText(this,"Please turn up the volume",Toast.LENGTH_LONG).show();
        }

        Gson gson = new Gson();
        // flags.object is parsed before any branch is chosen; if it is null Gson returns null and
        // order.getId() throws, even when the intent came from elsewhere.
        Order order = gson.fromJson(flags.object,Order.class);
        // Three ways in: from a notification with a valid order in flags.object, with a "seconds"
        // extra holding a JSON order, or with plain string extras.
        if ((getIntent().hasExtra("notification")) && (order.getId() != -1)) {

            flags.dialog = new ProgressDialog(this);
            flags.dialog.setMessage("Loading....");
            flags.dialog.setCancelable(false);

            flags.dialog.show();

            MapFragmentPresenter mapFragmentPresenter = new MapFragmentPresenter();

            // In the notification branch the order request is sent from here, and the loading
            // dialog kept in flags stays up until a later countdown step or another screen
            // dismisses it.
            mapFragmentPresenter.sendOrderRequest(order.getId());
            stopService(new Intent(CounterActivity.this, RingtoneService.class));
            addressstart.setText(order.getStartPointAddress());
            addressend.setText(order.getEndPointAddress());
            taskid = order.getId();

            Log.d("id_task_notification", taskid + "");
            Log.d("Distance", getIntent().getStringExtra("order") + order.getId());
            estDistance.setText(flags.distance);

            order_description.setText(order.getNote());
            Log.d("SecondoN", String.valueOf(flags.seconds));
            flags.seconds = 0;

        } else {

            if (getIntent().hasExtra("seconds")) {
                stopService(new Intent(CounterActivity.this, RingtoneService.class));
                Order extraOrder = gson.fromJson(getIntent().getStringExtra("order"),Order.class);
                addressstart.setText(extraOrder.getStartPointAddress());

                addressend.setText(extraOrder.getEndPointAddress());
                // In this branch the id comes from getServerId(), while the notification branch
                // uses getId().
                taskid = extraOrder.getServerId();
                Log.d("Distance", getIntent().getStringExtra("order"));
                estDistance.setText(flags.distance);

                order_description.setText(extraOrder.getNote());
                Log.d("Secondo", String.valueOf(flags.seconds));
                // Time already spent elsewhere is taken off the countdown; for example, 30 with
                // seconds=12 leaves 18. A value of 30 or more makes count 0 or less, so the first
                // tick ends at once. A recreated screen (e.g. turned) counts on from count as it is.
                if (savedInstanceState == null)
                    count = count - getIntent().getIntExtra("seconds", 0);
                if ((flags.dialog != null) && (flags.dialog.isShowing()))
                    flags.dialog.dismiss();
                flags.seconds = 0;
                Log.d("id_task_seconds", taskid + "");
            } else {
                stopService(new Intent(CounterActivity.this, RingtoneService.class));
                addressstart.setText(getIntent().getStringExtra("startPointAddress"));

                addressend.setText(getIntent().getStringExtra("endPointAddress"));
                estDistance.setText(flags.distance);
                // Throws NumberFormatException if the "id" extra is missing or not numeric.
                taskid = Integer.parseInt(getIntent().getStringExtra("id"));

                Log.d("id_task_else", taskid + "");
                order_description.setText(getIntent().getStringExtra("description"));
                flags.seconds = 0;
            }
        }

        relativeLayoutCounter.setOnClickListener(new AcceptTaskClickListener());

        cancelRequest.setOnClickListener(new CancelTaskClickListener());
        pieProgressDrawable = new PieProgressDrawable();
        timeProgress.setImageDrawable(pieProgressDrawable);
        pieProgressDrawable.setColor(ContextCompat.getColor(this, R.color.green));
        // Full pie at the start; every tick sets level = count * 10, so 30 gives 300 and 5 gives
        // 50.
        pieProgressDrawable.setLevel(100);
        timeProgress.postInvalidate();

        if (RingtoneService.vibrator != null) {
            ringtoneService.onDestroy();
        }
        timer = new Timer();

        timerTask = new TimerTask() {

            @Override
            public void run() {

                if (count > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (RingtoneService.vibrator != null) {
                                ringtoneService.onDestroy();
                            }
                        }
                    });


                    flags.isCounting = true;
                    --count;

                    try {
                        // Request transient audio focus before playing the alert sound
                        if (mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
                                AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) ==
                                AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

                            // A new player is created on every tick while focus is granted. One
                            // still playing from the previous tick is replaced without release,
                            // and releaseMediaPlayer() only frees the latest one.
                            mMediaPlayer = MediaPlayer.create(CounterActivity.this, R.raw.alert);
                            // Start the audio file
                            if (!mMediaPlayer.isPlaying()) {
                                mMediaPlayer.start();
                            }

                            // Setup a listener on the media player, so that we can stop and release the
                            // media player once the sound has finished playing.
                            mMediaPlayer.setOnCompletionListener(mCompletionListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // The decrement above happens before this is posted, so the UI sees the new
                    // value; count == 0 is checked again here and can overlap the timer-thread
                    // check below.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            count_tv.setText("" + count);
                            pieProgressDrawable.setLevel(count * 10);
                            timeProgress.invalidate();
                            Log.d("Counter_", count + "");

                            // getRunningTasks only reports limited tasks on newer Android, and
                            // none when the app has no task.
                            ComponentName componentName = GlobalVariables.topActivity(CounterActivity.this);
                            componentName.getClassName();
                            Log.d("Counter_view", componentName.getClassName());

                            if (count == 0) {
                                if ((flags.dialog != null) && (flags.dialog.isShowing()))
                                    flags.dialog.dismiss();
                                flags.wasCounting = true;
                                relativeLayoutCounter.setOnClickListener(null);
                                flag = 1;
                                flags.isCounting = false;

                                timer.cancel();
                                timer.purge();

                                Log.d("Counter_intentToMap", "2");

                                finish();
                            }
                        }
                    });
                }

                // Running on the timer thread, this also sees count reaching 0 after this tick's
                // decrement; only this block sends nextRunner(taskid), and both it and the UI
                // block above call finish().
                if (count <= 0) {
                    if ((flags.dialog != null) && (flags.dialog.isShowing()))
                        flags.dialog.dismiss();
                    flags.wasCounting = true;

                    flags.isCounting = false;
                    relativeLayoutCounter.setOnClickListener(null);

                    User user = GlobalVariables.GetUser(DataBaseAdapter.GetFor(AlexApp.getAppContext()), AlexApp.getAppContext());
                    if (user != null) {
                        user.setCounterFlag(true);

                        flags.isCounting = false;
                    }
                    getPresenter().nextRunner(taskid);

                    timer.cancel();
                    timer.purge();
                    count = 30;

                    Log.d("Counter_intentToMap", "1");

                    releaseMediaPlayer();

                    finish();
                }
            }

        };
        // Fixed rate: if a run falls behind, later runs fire in quick bursts to catch up, so count
        // still drops once per second on average.
        timer.scheduleAtFixedRate(timerTask, 500, 1000);
    }

    /**
     * Called once the accept request finishes: closes the loading dialog opened by
     * AcceptTaskClickListener and leaves the screen.
     */
    public void updateView() {
        dialog.dismiss();
        finish();
    }
    /*
Reject the order after the user confirms in the dialog
 */
    public void cancelRequest() {
        // Rejection follows the same steps as a timeout: the order is passed to nextRunner(taskid),
        // the screen closes and count goes back to 30 for the next offer.
        flags.wasCounting = true;
        relativeLayoutCounter.setOnClickListener(null);
        flag = 1;
        Log.d("mNotificationID", "" + taskid);
        getPresenter().nextRunner(taskid);
        timer.cancel();
        timer.purge();
        count = 30;
        Log.d("Counter_intentToMap", "2");
        finish();

    }

    public void showErrorSnackBar(String errorMessage) {
        dialog.dismiss();
        // Throws if errorMessage is null; an empty message skips the banner but still closes the
        // screen after 3 s.
        if (!errorMessage.equals("")) {
            this.errorMessage.setVisibility(View.VISIBLE);
            this.errorMessage.setText(errorMessage);


            this.errorMessage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CounterActivity.this.errorMessage.setVisibility(View.GONE);
                }
            }, 3000);
        }
        // Whether or not a message was shown, the screen finishes after 3 s; the 100 ms ticks do
        // nothing.
        new CountDownTimer(3000, 100) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                releaseMediaPlayer();
                finish();
            }
        }.start();

    }

    public void checkNetwork(final CounterViewModel counterViewModel) {
        runOnUiThread(new Runnable() {
            public void run() {
                // isHasNetwork() being true means a connection is present, as the banner messages
                // show: the banner appears when either network or GPS is off.
                if (!counterViewModel.isHasNetwork() || !counterViewModel.isGPS()) {
                    if (noNetwork.getVisibility() == View.GONE)
                        noNetwork.setVisibility(View.VISIBLE);

                    if (!counterViewModel.isHasNetwork() && !counterViewModel.isGPS())
                        noNetwork.setText("You are offline, Check your internet connection and GPS!");
                    else if (!counterViewModel.isHasNetwork() && counterViewModel.isGPS())
                        noNetwork.setText("You are offline, Check your internet connection!");
                    else
                        noNetwork.setText("GPS is OFF, please turn it ON!");
                } else {
                    if (noNetwork.getVisibility() == View.VISIBLE)
                        noNetwork.setVisibility(View.GONE);

                }
            }
        });
    }

    public void NotifyNotification(final CounterViewModel counterViewModel) {
        runOnUiThread(new Runnable() {
            public void run() {
                notification.setVisibility(View.VISIBLE);
                notificationTitle.setText(counterViewModel.getNotificationTitle());
                notificationMessage.setText(counterViewModel.getNotificationData());


                notification.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notification.setVisibility(View.GONE);
                    }

                }, 3000);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // A recreated screen starts a timer of its own on the shared count.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background, so the timer keeps running and still ends
        // the countdown.
        moveTaskToBack(true);


        // Don't call super() so the activity is not finished on back.
    }

    /**
     * True if any task's base activity belongs to this package. On newer Android getRunningTasks
     * may only return the caller's own tasks.
     */
    public boolean isRunning(Context ctx) {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            Log.d("Counter_", "" + tasks);
            if (ctx.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName()))
                return true;
        }

        return false;
    }

    private class AcceptTaskClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            User user = GlobalVariables.GetUser(DataBaseAdapter.GetFor(AlexApp.getAppContext()), AlexApp.getAppContext());
            if (user != null) {
                user.setCounterFlag(true);

                flags.isCounting = false;
            }

            // The timer is cancelled after the request is sent; a tick already running may still
            // decrement count before count is reset to 30.
            getPresenter().acceptTask(taskid);
            dialog.show();
            relativeLayoutCounter.setOnClickListener(null);

            timer.cancel();
            timer.purge();
            count = 30;
        }
    }

    private class CancelTaskClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            cancelBuilder.create().show();
        }
    }
}
