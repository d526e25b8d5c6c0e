/*
 * Screen where the user types an email to reset a password. The reset button passes the text to
 * ForgetPasswordPresenter.onButtonClicked, and the presenter drives the screen back through
 * updateView, checkNetwork and the dialog and snackbar methods. While progress is on, updateView
 * shows a dialog the user cannot dismiss. Otherwise it shows one pending message and clears it, so
 * a later redraw does not repeat it. A success message is followed, after a short delay, by the
 * login screen replacing this one. Touching anywhere but a text field hides the keyboard.
 */
package com.selvevik.alexrunner.ui.forgetPasswordPage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.ui.forgetPasswordPage.presenter.ForgetPasswordPresenter;
import com.selvevik.alexrunner.ui.login.LoginActivity;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

@RequiresPresenter(ForgetPasswordPresenter.class)
public class ForgetPasswordActivity extends NucleusAppCompatActivity<ForgetPasswordPresenter> {

    /**
     * These fields are not private because ForgetPasswordActivity_ViewBinding assigns them
     * directly; they are null until ButterKnife.bind runs.
     */
    RelativeLayout relativeLayout;
    EditText forgetPassword_emailEditText;
    Button forgetPassword_resetPasswordBtn;
    Toolbar toolBar;
    TextView noNetwork;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        // Must follow setContentView so the views exist, and precede setUpToolbar, which uses
        // toolBar.
        ButterKnife.bind(this);

        setUpToolbar();

        forgetPassword_resetPasswordBtn.setOnClickListener(new ForgetPasswordClickListener());

        // The first touch on the root layout walks the whole view tree. setupParent also replaces
        // this listener with the keyboard-hiding one, so the walk happens only once; returning
        // true consumes that first touch.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                setupParent(v);
                return true;
            }
        });

        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.loading_string));
        // The dialog cannot be dismissed by the user, so it only closes when updateView sees
        // progress switched off, or with the screen.
        dialog.setCancelable(false);
    }

    private void setUpToolbar() {

        toolBar.setBackgroundResource(R.color.grey_900);
        toolBar.setTitle("Reset Password");
        toolBar.setNavigationIcon(R.mipmap.back);
        toolBar.setTitleTextColor(Color.WHITE);

        // The toolbar's back arrow behaves like the system back button.
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
    }

    public void showDialog() {
        dialog.show();
    }

    public void hideDialog() {
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // destroyed activity.
        dialog.dismiss();
        super.onDestroy();
    }

    public void showMessageSnackBar(String message) {

        Snackbar mySnackbar = Snackbar.make(forgetPassword_resetPasswordBtn, message, Snackbar.LENGTH_LONG);
        mySnackbar.getView().setBackgroundResource(R.color.green);
        mySnackbar.show();

        // Waits 1.5 seconds so the success message is visible before the login screen opens in
        // place of this one; nothing opens if the screen was closed first.
        new CountDownTimer(1500, 100) {

            public void onTick(long millisUntilFinished) {
                // not used
            }
            public void onFinish() {
                if (!isFinishing()) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    finish();
                }
            }
        }.start();
    }

    public void showErrorSnackBar(String message) {

        Snackbar mySnackbar = Snackbar.make(forgetPassword_resetPasswordBtn, message, Snackbar.LENGTH_LONG);
        View snackView = mySnackbar.getView();
        // Gravity TOP moves the error bar to the top of its container instead of the default
        // bottom edge.
        FrameLayout.LayoutParams params =(FrameLayout.LayoutParams)snackView.getLayoutParams();
        params.gravity = Gravity.TOP;
        snackView.setLayoutParams(params);
        snackView.setBackgroundColor(Color.RED);

        mySnackbar.show();

    }

    /**
     * Sets a keyboard-hiding touch listener on every view except EditText, replacing any touch
     * listener the view already had. Returning false lets the touch still reach the view's normal
     * handling. Fields are skipped so tapping one keeps the keyboard. Containers are walked
     * recursively.
     */
    public void setupParent(View view){

        if(!(view instanceof EditText)){

            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    return false;
                }
            });
        }

        //If a layout container, iterate over children
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupParent(innerView);
            }
        }
    }

    public void hideKeyboard() {

        // With nothing focused there is no window token to hide the keyboard from, so nothing is
        // done.
        View currentFocusedView = getCurrentFocus();

        if (currentFocusedView != null) {

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        }
    }

    public void showEditTextError(String message) {

        // Focus moves to the field first so the error popup appears on it.
        forgetPassword_emailEditText.requestFocus();
        forgetPassword_emailEditText.setError(message);

    }

    /**
     * Only one message is shown per call, in the order error, message, then field error. For
     * example, with both error and message set, the error shows now and the message on the next
     * call with progress off.
     */
    public void updateView(ForgetPasswordViewModel forgetPasswordViewModel) {

        if(forgetPasswordViewModel.isProgressVisible()) {

            showDialog();

        } else {

            hideDialog();

            if(!forgetPasswordViewModel.getError().equals("")) {

                showErrorSnackBar(forgetPasswordViewModel.getError());
                forgetPasswordViewModel.setError("");

            } else if (!forgetPasswordViewModel.getMessage().equals("")) {

                showMessageSnackBar(forgetPasswordViewModel.getMessage());
                forgetPasswordViewModel.setMessage("");

            } else if (!forgetPasswordViewModel.getForgetPassword_emailEditTextError().equals("")) {

                showEditTextError(forgetPasswordViewModel.getForgetPassword_emailEditTextError());
                forgetPasswordViewModel.setForgetPassword_emailEditTextError("");
            }
        }
    }

    public void checkNetwork(final boolean connected) {

        // Posted to the UI thread so the presenter can call this from any thread.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (connected) {


                    if(noNetwork.getVisibility() == View.VISIBLE){
                        noNetwork.setVisibility(View.GONE);
                    }

                }else{

                    // Only GONE switches to VISIBLE; a banner left INVISIBLE stays hidden.
                    if(noNetwork.getVisibility() == View.GONE){
                        noNetwork.setVisibility(View.VISIBLE);
                    }

                }

            }
        });
    }



    class ForgetPasswordClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Matched by identity, since this listener is attached only to the reset button.
            if (view == forgetPassword_resetPasswordBtn) {

                getPresenter().onButtonClicked(forgetPassword_emailEditText.getText().toString());

            }
        }
    }
}
