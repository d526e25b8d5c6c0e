/*
 * Runs the change-password screen: it binds the form views, sends both typed passwords to the
 * presenter when the reset button is clicked, and redraws itself from the view model the presenter
 * passes to updateView. updateView shows or hides a modal loading dialog and then shows at most
 * one pending outcome per call. That outcome is a red error bar, a green success bar that closes
 * the screen, or an error on one of the two fields. checkNetwork toggles a no-network banner, and
 * touching the screen outside the edit fields hides the keyboard.
 */
package com.selvevik.alexrunner.ui.change_password;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.ui.change_password.presenter.ChangePasswordPresenter;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

/**
 * Nucleus supplies the presenter named here and attaches this activity to it, so getPresenter()
 * below returns that instance.
 */
@RequiresPresenter(ChangePasswordPresenter.class)
public class ChangePasswordActivity extends NucleusAppCompatActivity<ChangePasswordPresenter> {
    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;
    @BindView(R.id.resetPassword_passwordEditText)
    EditText resetPassword_passwordEditText;
    @BindView(R.id.resetPassword_repasswordEditText)
    EditText resetPassword_repasswordEditText;
    @BindView(R.id.resetPassword_resetPasswordBtn)
    Button resetPassword_resetPasswordBtn;
    @BindView(R.id.toolbar)
    Toolbar toolBar;
    @BindView(R.id.noNetwork)
    TextView noNetwork;

    /**
     * Created once in onCreate and shown or hidden only through showDialog and hideDialog, which
     * updateView drives.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password);
        // Binding must come after setContentView because the fields are looked up in the inflated
        // layout, and every later use of them depends on this call.
        ButterKnife.bind(this);
        /***************Bind Toolbar Icons***************/
        setUpToolbar();
        /***************Set OnClick Listeners***************/
        resetPassword_resetPasswordBtn.setOnClickListener(new ResetPasswordClickListener());
        /***************Setup Keyboard***************/
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                // The first touch on the root walks the whole view tree and gives each view that
                // is not an EditText, the root included, a listener that hides the keyboard;
                // because the root's own listener is replaced, this walk happens only once.
                setupParent(view);
                // Returning true consumes that first touch, so it does not reach the layout's
                // normal handling.
                return true;
            }
        });
        /***************Init loading dialog***************/
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.loading_string));
        // Not cancelable, so the user cannot dismiss the dialog while the request runs; only
        // hideDialog and onDestroy close it.
        dialog.setCancelable(false);
    }

    private void setUpToolbar() {
        /***************Toolbar Icon***************/
        toolBar.setBackgroundResource(R.color.grey_900);
        toolBar.setTitle("Reset Password");
        toolBar.setNavigationIcon(R.mipmap.back);
        toolBar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white));
        /***************Toolbar Events***************/
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow behaves like the system back button.
                onBackPressed();
            }
        });
    }

    /***************Loading DIalog***************/
    public void showDialog() {
        dialog.show();
    }

    public void hideDialog() {
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed is closed along with it.
        dialog.dismiss();
        super.onDestroy();
    }

    public void showMessageSnackBar(String message){
        Snackbar snackbar;
        // The success bar is anchored to the reset button and coloured green to set it apart from
        // the red error bar.
        snackbar= Snackbar.make(resetPassword_resetPasswordBtn, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundResource(R.color.green);
        snackbar.show();
        // After 1500 ms the activity finishes, so the success text is visible only briefly before
        // the screen closes; the 100 ms ticks do nothing.
        new CountDownTimer(1500, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();
    }

    public void showErrorSnackBar(String error) {
        Snackbar snackbar;
        snackbar = Snackbar.make(resetPassword_resetPasswordBtn, error, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        // The snackbar view's layout parameters are cast to FrameLayout parameters so gravity can
        // be set; TOP places the error bar at the top of its container instead of the bottom.
        FrameLayout.LayoutParams params =(FrameLayout.LayoutParams)snackbarView.getLayoutParams();
        params.gravity = Gravity.TOP;
        snackbarView.setLayoutParams(params);
        snackbar.getView().setBackgroundColor(Color.RED);
        snackbar.show();
    }

    /***************Setup keyboard***************/
    public void setupParent(View view) {
        // Edit fields get no listener, so touching them still brings up the keyboard, while a
        // touch on any other view hides it.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    // Returning false leaves the touch to the view's usual handling, so buttons
                    // and other controls still react normally.
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                // Recursing into each child reaches nested groups at any depth.
                setupParent(innerView);
            }
        }
    }
    public void hideKeyboard() {
        // The focused view supplies the window token; with nothing focused, the hide call is
        // skipped.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /***************Show Edit Text Error***************/
    public void showEditTextError(EditText editText, String error) {
        // Focus is requested first so the error shows on the field being flagged.
        editText.requestFocus();
        editText.setError(error);
    }

    public void updateView(ChangePasswordViewModel changePasswordViewModel) {
        // While progress is on, only the dialog is shown; pending messages and field errors wait
        // for a later call with progress off.
        if (changePasswordViewModel.isProgressVisible()) {
            showDialog();
        } else {
            hideDialog();
            /***************Show Error Snack Bar***************/
            if (!changePasswordViewModel.getError().equals("")) {
                showErrorSnackBar(changePasswordViewModel.getError());
                changePasswordViewModel.setError("");
            }
            /***************Show Success Snack Bar***************/
            else if (!changePasswordViewModel.getMessage().equals("")) {
                showMessageSnackBar(changePasswordViewModel.getMessage());
                changePasswordViewModel.setMessage("");
            }

            else if (changePasswordViewModel.isPasswordEditTextError()) {
                showEditTextError(resetPassword_passwordEditText, getResources().getString(R.string.password_length));
                changePasswordViewModel.setPasswordEditTextError(false);
            } else if (changePasswordViewModel.isRepasswordEditTextError()) {
                showEditTextError(resetPassword_repasswordEditText, getResources().getString(R.string.password_match));
                changePasswordViewModel.setRepasswordEditTextError(false);
            }
        }

    }

    /***************Check Network***************/
    public void checkNetwork(final boolean networkAvailable) {
        // The banner change is posted to the UI thread, so callers do not need to be on it.
        runOnUiThread(new Runnable() {
            public void run() {
                if (networkAvailable) {
                    /***************Hide No Network Text View***************/
                    if (noNetwork.getVisibility() == View.VISIBLE) {
                        noNetwork.setVisibility(View.GONE);
                    }
                } else {
                    /***************Show No Network Text View***************/
                    if (noNetwork.getVisibility() == View.GONE) {
                        noNetwork.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
    /***************On Button Click***************/
    class ResetPasswordClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clicks from other views are ignored. Both texts are passed as typed, because the
            // presenter does all the validation.
            if (v == resetPassword_resetPasswordBtn) {
                /***************Reset BTN***************/
                getPresenter().onButtonClicked(resetPassword_passwordEditText.getText().toString(), resetPassword_repasswordEditText.getText().toString());
            }
        }
    }

}
