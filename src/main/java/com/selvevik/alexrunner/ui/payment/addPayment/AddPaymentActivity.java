/*
 * Card entry screen. It collects card number, expiry date and CVV, hands them to
 * AddPaymentPresenter when the button is tapped, and renders the AddPaymentViewModel it is given.
 * updateView shows a blocking progress dialog while work runs. Otherwise it shows one pending
 * message and one field error, clearing each in the model once shown. checkNetwork and
 * NotifyNotification post to the UI thread, so they can be called from other threads. Touching the
 * layout hides the soft keyboard, and a success message closes the screen after a short delay.
 */
package com.selvevik.alexrunner.ui.payment.addPayment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.ui.AutoAddTextWatcher;
import com.selvevik.alexrunner.ui.payment.addPayment.presenter.AddPaymentPresenter;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

@RequiresPresenter(AddPaymentPresenter.class)
public class AddPaymentActivity extends NucleusAppCompatActivity<AddPaymentPresenter> {

    RelativeLayout relativeLayout;
    EditText addPayment_cvv;
    EditText addPayment_cardNumber;
    Button addPayment_btn;
    Toolbar toolBar;
    TextView noNetwork;
    TextView errorMessage;
    LinearLayout notification;
    TextView notificationTitle;
    TextView notificationMessage;
    private ProgressDialog dialog;
    EditText addPayment_expDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_payment);
        ButterKnife.bind(this);

        // The first touch on the root calls setupParent. That replaces this listener on the root
        // with a keyboard-hiding one and installs the same listener on every non-EditText
        // descendant. Returning true consumes that first touch.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                setupParent(v);
                return true;
            }
        });
        // Each watcher gets a separator and its positions: a space at 4, 8 and 12 for the card
        // number, and a slash at 2 for the expiry date.
        addPayment_cardNumber.addTextChangedListener(new AutoAddTextWatcher(addPayment_cardNumber, " ", new int[]{4, 8, 12}));
        addPayment_expDate.addTextChangedListener(new AutoAddTextWatcher(addPayment_expDate, "/", new int[]{2}));

        addPayment_btn.setOnClickListener(new AddPaymentClickListener());
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.loading));
        // The dialog cannot be cancelled, so it stays up until updateView reports that progress is
        // no longer visible or the screen is destroyed.
        dialog.setCancelable(false);

        setUpToolbar();
    }

    /**
     * Walks the view tree depth first. The installed listeners return false, so touches still
     * reach the views after the keyboard is hidden.
     */
    public void setupParent(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    return false;
                }

            });
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupParent(innerView);

            }

        }
    }

    public void hideKeyboard() {
        // Uses the focused view's window token; with nothing focused, the keyboard is left as it
        // is.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void setUpToolbar() {
        toolBar.setBackgroundColor(Color.WHITE);
        toolBar.setTitle("Please enter your card details");
        toolBar.setTitleTextColor(ContextCompat.getColor(this, R.color.grey_900));
        toolBar.setNavigationIcon(R.mipmap.backbtn);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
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
        // Dismissed before super, so a dialog still showing does not outlive the activity's
        // window.
        dialog.dismiss();
        super.onDestroy();
    }


    class AddPaymentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Sends the three field texts to the presenter exactly as they stand.
            if (v == addPayment_btn) {
                getPresenter().onButtonClicked(
                        addPayment_cardNumber.getText().toString(),
                        addPayment_expDate.getText().toString(),
                        addPayment_cvv.getText().toString());
            }

        }
    }

    public void showAddPaymentMessage(String message) {
        Snackbar snackbar = Snackbar.make(addPayment_btn, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundResource(R.color.green);
        snackbar.show();
        // Closes the screen 1500 ms after the snackbar appears; the ticks every 100 ms do nothing.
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

    public void showErrorMessage(String error) {
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(error);
        // Hides the error again 3000 ms after it is shown.
        errorMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorMessage.setVisibility(View.GONE);
            }
        }, 3000);
    }

    public void showEditTextError(EditText editText, String error) {
        // Focus moves to the field first, so its error indicator appears there.
        editText.requestFocus();
        editText.setError(error);

    }

    public void updateView(AddPaymentViewModel viewModel) {
        // While progress is visible, only the dialog is shown. Pending messages and field errors
        // stay in the model until a later call with progress hidden.
        if (viewModel.isProgressVisible()) {
            showDialog();
        } else {
            hideDialog();
            // A general error takes priority over a success message. Each is reset to empty once
            // shown, so a later updateView does not repeat it.
            if (!viewModel.getError().equals("")) {
                showErrorMessage(viewModel.getError());
                viewModel.setError("");


            } else if (!viewModel.getMessage().equals("")) {
                showAddPaymentMessage(viewModel.getMessage());
                viewModel.setMessage("");

            }
            // Only one field error is shown per call, in the order card number, expiry date, CVV.
            // Example: with card number and CVV errors both set, this call shows the card number
            // error, and the CVV error waits for the next updateView.
            if (!viewModel.getAddPayment_cardNumberError().equals("")) {
                showEditTextError(addPayment_cardNumber, viewModel.getAddPayment_cardNumberError());
                viewModel.setAddPayment_cardNumberError("");


            } else if (!viewModel.getAddPayment_expDateError().equals("")) {
                showEditTextError(addPayment_expDate, viewModel.getAddPayment_expDateError());
                viewModel.setAddPayment_expDateError("");

            } else if (!viewModel.getAddPayment_cvvError().equals("")) {
                showEditTextError(addPayment_cvv, viewModel.getAddPayment_cvvError());
                viewModel.setAddPayment_cvvError("");

            }

        }

    }

    public void checkNetwork(final boolean connected) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only switches between GONE and VISIBLE; a label set to INVISIBLE is left as it
                // is.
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

    public void NotifyNotification(final AddPaymentViewModel viewModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                notification.setVisibility(View.VISIBLE);
                notificationTitle.setText(viewModel.getNotificationTitle());
                notificationMessage.setText(viewModel.getNotificationData());


                // Hides the banner 3000 ms after it is shown.
                notification.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notification.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });
    }
}
