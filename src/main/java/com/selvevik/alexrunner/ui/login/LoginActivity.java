/*
 * Collects an email and password, passes them to LoginPresenter when the login button is tapped,
 * and renders every LoginViewModel the presenter sends through updateView. While progress is set,
 * only the loading dialog changes. Otherwise a single outcome is handled: opening the map and
 * clearing the task, opening account verification with the typed email, showing an update or
 * resend-verification dialog, or showing a snackbar or a field error. Tapping outside an EditText
 * hides the soft keyboard once setupParent has walked the view tree. checkNetwork may be called
 * off the UI thread and posts its change to it.
 */
package com.selvevik.alexrunner.ui.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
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

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.ui.forgetPasswordPage.ForgetPasswordActivity;
import com.selvevik.alexrunner.ui.login.presenter.LoginPresenter;
import com.selvevik.alexrunner.ui.map.mapPage.MapActivity;
import com.selvevik.alexrunner.ui.verifyAccountPage.VerifyAccountActivity;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

/**
 * Login form. The presenter validates the fields and sends the request; this view only renders
 * the LoginViewModel it is given and clears each message after showing it.
 */
@RequiresPresenter(LoginPresenter.class)
public class LoginActivity extends NucleusAppCompatActivity<LoginPresenter> {

    /**
     * Root layout; the touch listener set on it in onCreate is what starts the keyboard-hiding
     * setup.
     */
    RelativeLayout relativeLayout;
    EditText edittext_login_email;
    EditText edittext_login_password;
    Button loginButton;
    TextView forgetPassword;
    TextView noNetwork;
    /**
     * Created in onCreate, so showDialog and hideDialog depend on onCreate having run.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        relativeLayout = findViewById(R.id.relative_layout);
        edittext_login_email = findViewById(R.id.edittext_login_email);
        edittext_login_password = findViewById(R.id.edittext_login_password);
        loginButton = findViewById(R.id.login_btn);
        forgetPassword = findViewById(R.id.login_forgetPassword);
        noNetwork = findViewById(R.id.no_network_text);

        // Both clicks go to the same listener class, which tells the two views apart by reference.
        loginButton.setOnClickListener(new LoginClickListener());
        forgetPassword.setOnClickListener(new LoginClickListener());

        // The first touch on the root layout installs keyboard-hiding listeners on the view tree.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // setupParent also replaces this listener on the root itself, so it runs on the
                // first touch only. Returning true consumes that touch, so the first tap does not
                // hide the keyboard; later taps do.
                setupParent(v);
                return true;
            }
        });

        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.loading_string));
        // Not cancelable, so Back cannot close the dialog; only hideDialog does.
        dialog.setCancelable(false);
    }

    public void showDialog() {
        dialog.show();
    }

    public void hideDialog() {
        // updateView calls this on every update without progress, including when the dialog is not
        // showing.
        dialog.dismiss();
    }

    public void goToMap() {
        startActivity(new Intent(LoginActivity.this, MapActivity.class));
        // Back from the map must not return to the login screen.
        finishAffinity();
    }

    public void goToVerifyAccount() {
        Intent intent = new Intent(LoginActivity.this, VerifyAccountActivity.class);
        // Sends the email field's current text under the "email" key.
        intent.putExtra("email", edittext_login_email.getText().toString());
        startActivity(intent);
    }

    public void updateVersion() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setMessage("You must update your ALEX app")
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The store page opens in the market app if one can show it, otherwise in
                        // the browser.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                        // resolveActivity returns null when no installed app can open the market:
                        // URI; the intent then falls back to the web store page.
                        if (intent.resolveActivity(getPackageManager()) == null) {
                            intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                        }
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // finish closes this screen, then System.exit(0) ends the whole process,
                        // so the app stays closed until relaunched.
                        finish();
                        System.exit(0);
                    }
                });
        builder.show();
    }

    /**
     * Error 2: the email is not verified yet. The user can ask for the verification e-mail again;
     * no user is stored at this point, so the typed email identifies the account.
     */
    public void showVerifyEmailDialog(String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setMessage(message)
                .setPositiveButton(R.string.resend_verification_email, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Reads the email field at click time, so any edit made after the failed
                        // login is what gets sent.
                        getPresenter().verifyEmail(edittext_login_email.getText().toString(), "");
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    public void showMessageSnackBar(String message) {
        Snackbar mySnackbar = Snackbar.make(loginButton, message, Snackbar.LENGTH_LONG);
        mySnackbar.getView().setBackgroundResource(R.color.green);
        mySnackbar.show();
    }

    public void showErrorSnackBar(String message) {
        Snackbar mySnackbar = Snackbar.make(loginButton, message, Snackbar.LENGTH_LONG);
        View snackView = mySnackbar.getView();
        // The layout has no CoordinatorLayout, so the snackbar sits in the content FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackView.getLayoutParams();
        // Moves the snackbar to the top of the content frame, so error snackbars appear there
        // while message snackbars stay at the bottom.
        params.gravity = Gravity.TOP;
        snackView.setLayoutParams(params);
        snackView.setBackgroundColor(Color.RED);
        mySnackbar.show();
    }

    public void showEditTextError(EditText editText, String message) {
        // Focus comes first so the error popup appears on the field the user now sees as active.
        editText.requestFocus();
        editText.setError(message);
    }

    /**
     * Gives every non-EditText view a listener that hides the keyboard.
     */
    public void setupParent(View view) {
        // EditTexts are skipped, so tapping a field keeps the keyboard. The listener returns
        // false, so the touch still reaches the view's normal handling and clicks keep working.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    return false;
                }
            });
        }
        // Recurses through the whole tree, but only views that exist at this moment get the
        // listener.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setupParent(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public void hideKeyboard() {
        View currentFocusedView = getCurrentFocus();
        // With nothing focused there is no window token to use, so nothing happens.
        if (currentFocusedView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        }
    }

    /**
     * Shows one thing per update, in this order: success, update prompt, verify screens, error,
     * message, field errors. Each shown state is cleared so it is not shown again.
     */
    public void updateView(LoginViewModel loginViewModel) {
        // While progress is visible, no other state is read or cleared; it waits for the next
        // update without progress.
        if (loginViewModel.isProgressVisible()) {
            showDialog();
        } else {
            hideDialog();

            // The success flag is not cleared here, because goToMap ends this screen.
            if (loginViewModel.isLoginSuccess()) {
                goToMap();
            } else if (loginViewModel.isNeedUpdate()) {
                updateVersion();
                // needUpdate, loginError and loginMessage are cleared through the presenter; the
                // other states are cleared on the model passed in.
                getPresenter().setNeedUpdate(false);
            } else if (!loginViewModel.getVerifyMobile().equals("")) {
                // Cleared before navigating, so a later update does not open the verify screen a
                // second time.
                loginViewModel.setVerifyMobile("");
                goToVerifyAccount();
            } else if (!loginViewModel.getVerifyEmail().equals("")) {
                // The verify-email text is also the dialog's message.
                showVerifyEmailDialog(loginViewModel.getVerifyEmail());
                loginViewModel.setVerifyEmail("");
            } else if (!loginViewModel.getLoginError().equals("")) {
                showErrorSnackBar(loginViewModel.getLoginError());
                getPresenter().setLoginError("");
            } else if (!loginViewModel.getLoginMessage().equals("")) {
                showMessageSnackBar(loginViewModel.getLoginMessage());
                getPresenter().setLoginMessage("");
            } else if (!loginViewModel.getEdittext_login_email().equals("")) {
                // The email error is checked before the password error, so only one field error
                // shows per update. For example, if both are set, this update marks the email
                // field and clears its error, and the password error stays in the model for the
                // next updateView.
                showEditTextError(edittext_login_email, loginViewModel.getEdittext_login_email());
                loginViewModel.setEdittext_login_email("");
            } else if (!loginViewModel.getEdittext_login_password().equals("")) {
                showEditTextError(edittext_login_password, loginViewModel.getEdittext_login_password());
                loginViewModel.setEdittext_login_password("");
            }
        }
    }

    /**
     * May be called from the notification thread, so the change is posted to the UI thread.
     */
    public void checkNetwork(final boolean connected) {
        // runOnUiThread runs the Runnable immediately when already on the UI thread, otherwise it
        // posts it.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    noNetwork.setVisibility(View.GONE);
                } else {
                    noNetwork.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    class LoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (view == loginButton) {
                // Sends the raw field text, with no trimming or checks here.
                getPresenter().onButtonClicked(edittext_login_email.getText().toString(),
                        edittext_login_password.getText().toString());
            } else if (view == forgetPassword) {
                // The login screen is not finished, so Back from the forget-password screen
                // returns here.
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
            }
        }
    }
}
