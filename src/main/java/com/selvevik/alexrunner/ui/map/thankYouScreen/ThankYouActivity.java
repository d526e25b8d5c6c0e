/*
 * Shows the message passed in the "msg" intent extra, then after three seconds opens MapActivity
 * and closes itself. A countdown held in a field does the switch, and onDestroy cancels it.
 * checkNetwork and NotifyNotification can be called from any thread, since both post their work to
 * the UI thread. A notification banner is shown for three seconds and then hidden.
 */
package com.selvevik.alexrunner.ui.map.thankYouScreen;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.ui.map.mapPage.MapActivity;
import com.selvevik.alexrunner.ui.map.thankYouScreen.presenter.ThanqPresenter;
import com.selvevik.alexrunner.util.Log;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

@RequiresPresenter(ThanqPresenter.class)
public class ThankYouActivity extends NucleusAppCompatActivity<ThanqPresenter> {

    @BindView(R.id.tt)
    TextView tt;

    @BindView(R.id.notification)
    LinearLayout notification;

    @BindView(R.id.notificationTitle)
    TextView notificationTitle;

    @BindView(R.id.notificationMessage)
    TextView notificationMessage;

    @BindView(R.id.no_network_text)
    TextView noNetwork;

    /**
     * Kept in a field so onDestroy can cancel the countdown; otherwise a closed screen would still
     * open the map.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thanq_u);
        ButterKnife.bind(this);
        // If the extra is missing, setText receives null and the text view stays empty.
        tt.setText(getIntent().getStringExtra("msg"));
        // go back to the map after three seconds, unless the screen is gone first (back, or
        // turned: the new screen waits anew)
        timer = new CountDownTimer(3000, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                Log.d("Counter_intentToMap", "9");
                Intent intent = new Intent(ThankYouActivity.this,MapActivity.class);
                startActivity(intent);
                // Finishing after startActivity means Back on the map does not return to this
                // screen.
                finish();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    public void checkNetwork(final boolean hasNetwork) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Visibility changes only when it differs from the wanted state, so repeated calls
                // with the same flag do nothing.
                if (hasNetwork) {
                    if (noNetwork.getVisibility() == View.VISIBLE) {
                        noNetwork.setVisibility(View.GONE);
                    }
                } else {
                    if (noNetwork.getVisibility() == View.GONE) {
                        noNetwork.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public void NotifyNotification(final ThanqViewModel viewModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notification.setVisibility(View.VISIBLE);
                notificationTitle.setText(viewModel.getNotificationTitle());
                notificationMessage.setText(viewModel.getNotificationData());
                // Each call schedules its own hide after 3000 ms. If a second notification arrives
                // 2 s after the first, the first hide still runs at 3 s and removes the banner 1 s
                // into the second.
                notification.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notification.setVisibility(View.GONE);
                    }
                },3000);
            }
        });
    }
}
