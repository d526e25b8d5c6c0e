/*
 * Shows a form where a code is typed and checked together with an email, plus a link that asks for
 * a new SMS, and renders whatever state its presenter pushes back. Nucleus creates the
 * VerifyAccountPresenter named in the annotation, and clicks reach it through getPresenter(). The
 * presenter answers by calling updateView with its VerifyAccountViewModel and checkNetwork with a
 * connection flag. updateView turns that model into a progress dialog, snackbars, a field error
 * and a delayed move to LoginActivity, and the email from the launching intent goes along with
 * every request.
 */
package com.selvevik.alexrunner.ui.verifyAccountPage;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.ui.AutoAddTextWatcher;
import com.selvevik.alexrunner.ui.login.LoginActivity;
import com.selvevik.alexrunner.ui.verifyAccountPage.presenter.VerifyAccountPresenter;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

@RequiresPresenter(VerifyAccountPresenter.class)
public class VerifyAccountActivity extends NucleusAppCompatActivity<VerifyAccountPresenter> {

    // Bound by VerifyAccountActivity_ViewBinding
    RelativeLayout relativeLayout;

    EditText verifyAccount_number;

    Button verifyAccount_btn;

    LinearLayout resendsms;

    /**
     * Banner that checkNetwork shows when there is no connection and hides when there is.
     */
    TextView noNetwork;

    Toolbar toolBar;

    /**
     * Read from the "email" intent extra in onCreate, null if that extra is absent, and passed
     * unchanged to the presenter.
     */
    public String email;

    /**
     * Built once in onCreate and not cancelable, so it stays up until hideDialog runs from
     * updateView.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.verify_account);
        // Must come after setContentView and before any use of the view fields, which are null
        // until the binding fills them.
        ButterKnife.bind(this);

        email = getIntent().getStringExtra("email");

        // Spaces in the field, however they get there, are removed by the presenter before the
        // length check and the request.
        verifyAccount_number.addTextChangedListener(new AutoAddTextWatcher(verifyAccount_number, "    ", new int[]{1, 2, 3}));
        verifyAccount_btn.setOnClickListener(new VerifyAccountClickListener());
        resendsms.setOnClickListener(new ResendSmsClickListener());
        setUpToolbar();
        // Returns true, so the first touch on the root is consumed; setupParent also sets a
        // listener on the root itself, replacing this one, so later touches only hide the
        // keyboard.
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

    private void setUpToolbar() {
        toolBar.setBackgroundResource(R.color.grey_900);
        toolBar.setTitle("Verify Your Mobile");
        toolBar.setTitleTextColor(Color.WHITE);
        toolBar.setNavigationIcon(R.mipmap.back);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Anchored to the code field, moved to the top of its parent and painted red; the cast
     * requires the snackbar's layout params to be FrameLayout.LayoutParams.
     */
    public void showErrorSnackBar(String errorMsg) {
        Snackbar snackbar = Snackbar
                .make(verifyAccount_number, errorMsg, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        FrameLayout.LayoutParams params =(FrameLayout.LayoutParams)sbView.getLayoutParams();
        params.gravity = Gravity.TOP;
        sbView.setLayoutParams(params);

        sbView.setBackgroundColor(Color.RED);
        snackbar.show();
    }

    /**
     * Walks the tree depth first and gives each view except EditText fields a listener that hides
     * the keyboard and returns false, so the touch still reaches the view's own handling; skipping
     * EditTexts keeps the keyboard open when one is tapped.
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
        if ( view instanceof ViewGroup) {
            for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++){
                setupParent(((ViewGroup)view).getChildAt(i));
            }
        }
    }

    /**
     * Needs a focused view for its window token; with nothing focused the keyboard is left as it
     * is.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showDialog(){
        dialog.show();
    }

    public void hideDialog(){
        dialog.dismiss();
    }

    public void showMessageSnackBar(String messageStr) {
        Snackbar snackbar = Snackbar
                .make(verifyAccount_btn, messageStr, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundResource(R.color.green);
        snackbar.show();
    }

    public void goToActivity(){
        // Waits 1500 ms, ignoring the 100 ms ticks, then opens LoginActivity; this activity is not
        // finished, so it stays on the back stack.
        new CountDownTimer(1500, 100) { // adjust the milli seconds here

            public void onTick(long millisUntilFinished) {}

            public void onFinish() {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            }
        }.start();
    }

    public void showEditTextError(String errorText){
        verifyAccount_number.requestFocus();
        verifyAccount_number.setError(errorText);
    }

    /**
     * Only one pending text is shown per call, in this order: error, then message, then field
     * error. Each is reset to "" after it is shown so a later call does not show it again.
     * Navigation is checked apart from these texts, so a success message and the move to login can
     * happen on the same call; its flag is reset too, so a later call does not open login again.
     */
    public void updateView(VerifyAccountViewModel verifyAccountViewModel) {

        // While progress is on, only the dialog is shown, and pending texts and the login flag
        // wait for a later call with progress off. Example: an error set while progress is true
        // stays stored until a callback turns progress off.
        if(verifyAccountViewModel.isProgressVisible()){
            hideKeyboard();
            showDialog();
        }else{
            hideDialog();
            if(!verifyAccountViewModel.getError().equals("")){
                showErrorSnackBar(verifyAccountViewModel.getError());
                verifyAccountViewModel.setError("");
            }else if(!verifyAccountViewModel.getMessage().equals("")){
                showMessageSnackBar(verifyAccountViewModel.getMessage());
                verifyAccountViewModel.setMessage("");
            }else if(!verifyAccountViewModel.getVerifyAccount_numberError().equals("")){
                showEditTextError(verifyAccountViewModel.getVerifyAccount_numberError());
                verifyAccountViewModel.setVerifyAccount_numberError("");
            }
            if(verifyAccountViewModel.isVerifyAccount()){
                goToActivity();
                verifyAccountViewModel.setVerifyAccount(false);
            }
        }
    }



    /**
     * Posts the change with runOnUiThread, so observer callbacks may call this from any thread;
     * visibility is only set when it has to change.
     */
    public void checkNetwork(final boolean connected) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(connected){
                   if(noNetwork.getVisibility() == View.VISIBLE){
                       noNetwork.setVisibility(View.GONE);
                   }
                }else{
                    if(noNetwork.getVisibility() == View.GONE){
                        noNetwork.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    class VerifyAccountClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(v == verifyAccount_btn) {
                // Sends the raw text, spaces included; validation happens in the presenter.
                getPresenter().onButtonClicked(email, verifyAccount_number.getText().toString());
            }
        }
    }

    class ResendSmsClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(v == resendsms) {
                getPresenter().onResendSmsClicked(email);
            }
        }
    }


}
