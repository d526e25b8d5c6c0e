/*
 * Shows a screen where the user rates a runner with one to five stars, may type a reason, and
 * sends the rating. Taps are forwarded to RatePresenter, and the screen is redrawn from a
 * RateViewModel. Star taps call RateStars with the star's number. The send button calls SendRate
 * with the current rate string and the reason text. updateView applies a whole model at once, and
 * a non-empty msg opens ThankYouActivity and finishes this activity. checkNetwork and
 * NotifyNotification post their work to the UI thread first.
 */
package com.selvevik.alexrunner.ui.map.rateRunner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.ui.map.rateRunner.presenter.RatePresenter;
import com.selvevik.alexrunner.ui.map.thankYouScreen.ThankYouActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

@RequiresPresenter(RatePresenter.class)
public class RateActivity extends NucleusAppCompatActivity<RatePresenter> {
    /**
     * Star value that the send button sends, "1" to "5". It changes only in updateView, so until a
     * model with a star flag arrives it stays "" and SendRate receives an empty rate.
     */
    private String rate = "";
    /**
     * Built once in onCreate and not cancelable, so it closes only through hideDialog. updateView
     * calls hideDialog whenever the model's dialog flag is false.
     */
    private ProgressDialog dialog;
    /**
     * These view fields are filled by RateActivity_ViewBinding when ButterKnife.bind runs in
     * onCreate, and are null before that and after unbind.
     */
    RelativeLayout relativeLayout;
    TextView rate_runerName;
    ImageView starone;
    ImageView startwo;
    ImageView starthree;
    ImageView starfour;
    ImageView starfive;
    LinearLayout rate_sendrate;
    LinearLayout editTextLayout;
    EditText rate_whatswrong;
    CircleImageView rate_runnerImage;
    TextView errorMessage;
    LinearLayout notification;
    TextView notificationTitle;
    TextView notificationMessage;
    TextView noNetwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_page);
        // Must run after setContentView and before the listeners below, because it fills the view
        // fields from the inflated layout.
        ButterKnife.bind(this);
        starone.setOnClickListener(new OnStarClickListener());
        startwo.setOnClickListener(new OnStarClickListener());
        starthree.setOnClickListener(new OnStarClickListener());
        starfour.setOnClickListener(new OnStarClickListener());
        starfive.setOnClickListener(new OnStarClickListener());
        rate_sendrate.setOnClickListener(new SendRateClickListener());
        // The first touch on the root walks the whole view tree through setupParent. The root is
        // not an EditText, so that walk replaces this listener with the keyboard-hiding one, and
        // the walk happens only once. Returning true consumes that first touch.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setupParent(v);
                return true;
            }
        });

        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.loading_string));
        dialog.setCancelable(false);
    }

    // Hides the keyboard when any view other than an EditText is touched.
    public void setupParent(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    // Returning false leaves the touch to the view's normal handling, so stars and
                    // the send button still get their clicks after the keyboard is hidden.
                    return false;
                }

            });
        }
        // Containers get the listener too, and then each child is visited depth first, so every
        // descendant of the root is covered except EditTexts.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupParent(innerView);
            }
        }
    }

    public void hideKeyboard() {
        // The keyboard is closed through the focused view's window token; with no focused view the
        // call is skipped.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showDialog() {
        dialog.show();
    }

    public void hideDialog() {
        dialog.dismiss();
    }

    public void showErrorMessage(String msg) {
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(msg);
        // The message hides itself 3000 ms after it is shown, with no user action.
        errorMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorMessage.setVisibility(View.GONE);
            }
        }, 3000);
    }

    public void updateView(RateViewModel model) {
        rate_runerName.setText(model.getRunnerName());
        // The model's strings default to "", so empty means unset here. For this reason
        // runnerImage, error and msg must not be null when updateView runs.
        if (!model.getRunnerImage().equals("")) {
            Glide.with(this)
                    .load(model.getRunnerImage())
                    .into(rate_runnerImage);
        }
        if (!model.getError().equals("")) {
            showErrorMessage(model.getError());
            // Clearing the error after showing it makes it one-shot, so redrawing from the same
            // model does not show it again.
            model.setError("");
        }
        if (!model.getMsg().equals("")) {
            // A non-empty msg ends the rating flow: it is passed as the "msg" extra and this
            // activity finishes. finish does not return, so the rest of this method still updates
            // the views.
            Intent intent = new Intent(RateActivity.this, ThankYouActivity.class);
            intent.putExtra("msg", model.getMsg());
            startActivity(intent);
            finish();
        }
        if (model.isEditTextLayoutVisibility()) {
            editTextLayout.setVisibility(View.VISIBLE);
        } else {
            editTextLayout.setVisibility(View.GONE);
        }
        if (model.isButtonVisibility()) {
            rate_sendrate.setVisibility(View.VISIBLE);
        } else {
            rate_sendrate.setVisibility(View.GONE);
        }
        if (model.isReasonError()) {
            rate_whatswrong.requestFocus();
            rate_whatswrong.setError(getResources().getString(R.string.invalid_issue));
            // Reset so the field error is raised only once for a flagged model.
            model.setReasonError(false);
        }
        // Only the first true flag counts, checked from one to five; if none is set, the stars and
        // rate keep their previous values. For example, starThree fills stars one to three and
        // sets rate to "3".
        if (model.isStarOne()) {
            rate = "1";
            starone.setImageResource(R.mipmap.raterunnergreen);
            startwo.setImageResource(R.mipmap.raterunner);
            starthree.setImageResource(R.mipmap.raterunner);
            starfour.setImageResource(R.mipmap.raterunner);
            starfive.setImageResource(R.mipmap.raterunner);
        } else if (model.isStarTwo()) {
            rate = "2";
            starone.setImageResource(R.mipmap.raterunnergreen);
            startwo.setImageResource(R.mipmap.raterunnergreen);
            starthree.setImageResource(R.mipmap.raterunner);
            starfour.setImageResource(R.mipmap.raterunner);
            starfive.setImageResource(R.mipmap.raterunner);
        } else if (model.isStarThree()) {
            rate = "3";
            starone.setImageResource(R.mipmap.raterunnergreen);
            startwo.setImageResource(R.mipmap.raterunnergreen);
            starthree.setImageResource(R.mipmap.raterunnergreen);
            starfour.setImageResource(R.mipmap.raterunner);
            starfive.setImageResource(R.mipmap.raterunner);
        } else if (model.isStarFour()) {
            rate = "4";
            starone.setImageResource(R.mipmap.raterunnergreen);
            startwo.setImageResource(R.mipmap.raterunnergreen);
            starthree.setImageResource(R.mipmap.raterunnergreen);
            starfour.setImageResource(R.mipmap.raterunnergreen);
            starfive.setImageResource(R.mipmap.raterunner);
        } else if (model.isStarFive()) {
            rate = "5";
            starone.setImageResource(R.mipmap.raterunnergreen);
            startwo.setImageResource(R.mipmap.raterunnergreen);
            starthree.setImageResource(R.mipmap.raterunnergreen);
            starfour.setImageResource(R.mipmap.raterunnergreen);
            starfive.setImageResource(R.mipmap.raterunnergreen);
        }
        // The dialog follows the flag on every update, so a model that leaves the flag false
        // dismisses any dialog shown earlier.
        if (model.isDialogVisibility()) {
            showDialog();
        } else {
            hideDialog();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void checkNetwork(final boolean connected) {

        // runOnUiThread lets a caller on another thread use this method. The banner is changed
        // only when its visibility actually differs from the target state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connected) {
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

    /**
     * Shows the model's notification title and data in the banner, then hides the banner 3000 ms
     * later.
     */
    public void NotifyNotification(final RateViewModel viewModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notification.setVisibility(View.VISIBLE);
                notificationTitle.setText(viewModel.getNotificationTitle());
                notificationMessage.setText(viewModel.getNotificationData());
                notification.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notification.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });


    }

    private class SendRateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Sends whatever rate the last updateView stored, together with the reason box's text,
            // even when that box is hidden.
            getPresenter().SendRate(rate, rate_whatswrong.getText().toString());
        }
    }

    private class OnStarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Compares the clicked view by identity against the bound stars; any view other than
            // the first four counts as five. For example, tapping starthree sends 3. A tap does
            // not redraw the stars here; they change only when a model comes back through
            // updateView.
            int starNumber;
            if (v == starone) {
                starNumber = 1;
            } else if (v == startwo) {
                starNumber = 2;
            } else if (v == starthree) {
                starNumber = 3;
            } else if (v == starfour) {
                starNumber = 4;
            } else {
                starNumber = 5;
            }
            getPresenter().RateStars(starNumber);
        }
    }


}
