/*
 * Shows one saved card from the intent extras "brand", "last4", "expMonth", "expYear", "valid",
 * "expired" and "id". The delete button passes that id to the presenter. The presenter calls back
 * through updateView for the loading dialog, an error or the deletion message. It also calls
 * checkNetwork for the offline banner and NotifyNotification for the 3-second popup. After a
 * deletion message the screen closes itself.
 */
package com.selvevik.alexrunner.ui.payment.paymentDetails;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.ui.payment.paymentDetails.presenter.PaymentDetailsPresenter;

import java.util.Locale;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

/**
 * Details of one saved card, filled from the intent extras; the delete button asks the presenter
 * to remove the card, and the screen closes once the server confirms.
 */
@RequiresPresenter(PaymentDetailsPresenter.class)
public class PaymentDetailsActivity extends NucleusAppCompatActivity<PaymentDetailsPresenter> {

    Toolbar toolBar;
    ImageView cardImage;
    TextView lastDigits;
    TextView expiry;
    TextView valid;
    TextView expired;
    Button deleteButton;
    TextView errorMessage;
    TextView noNetwork;
    LinearLayout notification;
    TextView notificationTitle;
    TextView notificationMessage;
    private ProgressDialog dialog;
    /**
     * The card id from the "id" extra, or -1 when it is missing; it is passed to the presenter as
     * is.
     */
    private int cardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_details);
        toolBar = findViewById(R.id.toolbar);
        cardImage = findViewById(R.id.payment_image);
        lastDigits = findViewById(R.id.lastdigits);
        expiry = findViewById(R.id.card_expiry);
        valid = findViewById(R.id.card_valid);
        expired = findViewById(R.id.card_expired);
        deleteButton = findViewById(R.id.delete_card);
        errorMessage = findViewById(R.id.error_message);
        noNetwork = findViewById(R.id.no_network_text);
        notification = findViewById(R.id.notification);
        notificationTitle = findViewById(R.id.notificationTitle);
        notificationMessage = findViewById(R.id.notificationMessage);
        setUpToolbar();

        // Same brand codes as the card list: 1 Visa, 2 Mastercard, anything else American Express.
        int brand = getIntent().getIntExtra("brand", 0);
        // A missing "brand" extra reads as 0 and so shows the American Express image.
        if (brand == 1)
            cardImage.setImageResource(R.drawable.visa);
        else if (brand == 2)
            cardImage.setImageResource(R.drawable.mastercard);
        else
            cardImage.setImageResource(R.drawable.american_express);
        // A missing "last4" extra makes the concatenation end in "null".
        lastDigits.setText("**** **** **** " + getIntent().getStringExtra("last4"));
        // Example: expMonth 3 and expYear 2026 give "03/2026"; missing extras give "00/0".
        // Locale.US keeps the digits ASCII.
        expiry.setText(String.format(Locale.US, "%02d/%d",
                getIntent().getIntExtra("expMonth", 0), getIntent().getIntExtra("expYear", 0)));
        valid.setText(getIntent().getStringExtra("valid"));
        expired.setText(getIntent().getStringExtra("expired"));

        cardId = getIntent().getIntExtra("id", -1);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onButtonClicked(cardId);
            }
        });

        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.loading_string));
        // Not cancelable, so only hideDialog, called from updateView, removes it.
        dialog.setCancelable(false);
    }

    private void setUpToolbar() {
        toolBar.setBackgroundColor(Color.WHITE);
        toolBar.setTitle("Card details");
        toolBar.setTitleTextColor(ContextCompat.getColor(this, R.color.grey_900));
        toolBar.setNavigationIcon(R.mipmap.backbtn);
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

    public void showErrorMessage(String error) {
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(error);
        // Each call posts its own hide, 3000 ms after that call.
        errorMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorMessage.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /** The card is gone, so the screen closes 1.5 seconds after the message. */
    public void showDeletedMessage(String message) {
        Snackbar snackbar = Snackbar.make(deleteButton, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundResource(R.color.green);
        snackbar.show();
        // Ticks every 100 ms do nothing; only onFinish matters, closing the activity after 1500
        // ms.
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

    /**
     * Error and message are cleared once shown, since the presenter pushes the same view model
     * again on every attach.
     */
    public void updateView(PaymentDetailsViewModel viewModel) {
        // While progress is on, only the dialog shows, and the error and message wait for a later
        // call.
        if (viewModel.isProgressVisible()) {
            showDialog();
        } else {
            hideDialog();
            // The error wins when both are set. Example: error "x" and message "y" show "x" and
            // clear the error, and "y" stays until the next updateView with progress off. Both
            // strings must be non-null, since equals is called on them.
            if (!viewModel.getError().equals("")) {
                showErrorMessage(viewModel.getError());
                viewModel.setError("");
            } else if (!viewModel.getMessage().equals("")) {
                showDeletedMessage(viewModel.getMessage());
                viewModel.setMessage("");
            }
        }
    }

    public void checkNetwork(final boolean connected) {
        // Wrapped in runOnUiThread so callers on any thread can use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    // Visibility changes only on a real switch between VISIBLE and GONE.
                    if (noNetwork.getVisibility() == View.VISIBLE)
                        noNetwork.setVisibility(View.GONE);
                } else {
                    if (noNetwork.getVisibility() == View.GONE)
                        noNetwork.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void NotifyNotification(final PaymentDetailsViewModel viewModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call replaces the title and text and shows the bar, then hides it 3000 ms
                // later.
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
}
