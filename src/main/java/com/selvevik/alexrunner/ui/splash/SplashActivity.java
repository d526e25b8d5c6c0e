/*
 * Splash screen that waits for the presenter's API-key check and then opens the next screen.
 * onCreate inflates the layout, binds the views, replaces the shared database lock and marks the
 * app as on. The presenter pushes a SplashViewModel into updateView. updateView may first show a
 * forced-update dialog, then opens the map when a user exists or the login screen otherwise,
 * showing any error message for 1.5 seconds first. checkNetwork shows or hides the no-network text
 * on the UI thread.
 */
package com.selvevik.alexrunner.ui.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.flags;
import com.selvevik.alexrunner.ui.login.LoginActivity;
import com.selvevik.alexrunner.ui.map.mapPage.MapActivity;
import com.selvevik.alexrunner.ui.splash.presenter.SplashPresenter;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;

import java.util.concurrent.locks.ReentrantLock;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

@RequiresPresenter(SplashPresenter.class)
public class SplashActivity extends NucleusAppCompatActivity<SplashPresenter> {

    /**
     * Package name of the store app whose launch intent is looked up when the user taps Update.
     */
    public final String STORE_PACKAGE = "com.android.vending";
    @BindView(R.id.no_network_text)
    TextView no_network_text;
    @BindView(R.id.splashLayout)
    LinearLayout splashLayout;
    AlertDialog builder;
    AlertDialog.Builder alertDialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        ButterKnife.bind(this);
        // Each creation of this activity installs a fresh lock in the shared global, replacing any
        // earlier one.
        com.selvevik.alexrunner.util.GlobalVariables.dbLock = new ReentrantLock();
        flags.appOn = true;
    }

    public void showErrorSnackBar(String message) {
        Snackbar snackbar = Snackbar
                .make(splashLayout, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(Color.RED);
        snackbar.show();
    }

    /**
     * 0 opens MapActivity and closes every activity in this task with finishAffinity. 1 opens
     * LoginActivity and finishes only the splash. Any other value does nothing.
     */
    public void goToNextActivity(int activity) {
        if (activity == 0) {
            Log.d("Counter_intentToMap", "8");
            startActivity(new Intent(SplashActivity.this, MapActivity.class));
            finishAffinity();
        } else {
            if (activity == 1) {
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finish();
            }
        }
    }

    public void updateVersion() {
        // This local builder shadows the field of the same name and uses the framework
        // AlertDialog, not the support one.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setMessage("You must update your ALEX app")
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent launchIntent = getPackageManager()
                                .getLaunchIntentForPackage(STORE_PACKAGE);
                        // setFlags replaces all existing flags on the launch intent with NEW_TASK
                        // alone.
                        if (launchIntent != null) {
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        // Try Google Play
                        final Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName()));
                        // The market link is used only if the store app has a launch intent and
                        // something resolves it. Otherwise the web URL is opened.
                        if (launchIntent != null && intent.resolveActivity(getPackageManager()) != null) {
                            // startActivities places the last intent on top, so the market details
                            // page opens over the store app's main screen.
                            startActivities(new Intent[]{launchIntent, intent});
                        } else {
                            // Market (Google Play) app seems not installed, let's try to open a webbrowser
                            intent.setData(Uri.parse(
                                    "http://play.google.com/store/apps/details?id=" + getPackageName()));
                            // The same ACTION_VIEW intent is reused with only its data changed to
                            // the web URL.
                            startActivity(intent);
                        }
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Finishing the activity and then calling System.exit(0) ends the whole
                        // process, not just this screen.
                        finish();
                        System.exit(0);
                    }
                });
        builder.show();
    }

    public void updateView(SplashViewModel splashViewModel) {
        // needUpdate is cleared after the dialog is shown, so a later updateView with the same
        // model does not show it again. Navigation is still checked afterwards.
        if (splashViewModel.isNeedUpdate()) {
            updateVersion();
            splashViewModel.setNeedUpdate(false);
        }
        if (splashViewModel.isSplashChange()) {
            //the response from the server
            if (splashViewModel.isHasUser()) {
                goToNextActivity(0);
            } else {
                // An empty message goes straight to login. A message such as "Invalid key" is
                // shown in a red snackbar, and login follows when the 1500 ms timer finishes; the
                // 10 ms ticks do nothing.
                if (splashViewModel.getErrorMsg().equals("")) {
                    goToNextActivity(1);
                } else {
                    showErrorSnackBar(splashViewModel.getErrorMsg());
                    CountDownTimer countDownTimer = new CountDownTimer(1500, 10) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            goToNextActivity(1);
                        }
                    };
                    countDownTimer.start();
                }
            }
        }
    }

    public void checkNetwork(final boolean connected) {
        // runOnUiThread lets callers on any thread use this method; on the UI thread the runnable
        // runs immediately.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    no_network_text.setVisibility(View.GONE);
                } else {
                    no_network_text.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
