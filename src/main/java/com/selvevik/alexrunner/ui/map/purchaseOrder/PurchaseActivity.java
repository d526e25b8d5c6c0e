/*
 * Renders a PurchaseViewModel and passes clicks to PurchasePresenter. A single
 * OnButtonClickListener tells the buttons apart by identity, and the slide button calls
 * onLeftPickUp. updateView shows each panel from its own flag, clears the one-shot values after
 * showing them, and returns to the map once the pick-up is left. The invoice photo goes the same
 * way as in the chat: check the permission, start the camera with realPath recorded, decode the
 * photo at a reduced size, and hand the presenter both the bitmap for the preview and Base64 text
 * for the upload.
 */
package com.selvevik.alexrunner.ui.map.purchaseOrder;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.dataModel.Order;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.ui.map.SlideButton;
import com.selvevik.alexrunner.ui.map.SlideButtonListener;
import com.selvevik.alexrunner.ui.map.chat.ChattingActivity;
import com.selvevik.alexrunner.ui.map.mapPage.MapActivity;
import com.selvevik.alexrunner.ui.map.purchaseOrder.presenter.PurchasePresenter;
import com.selvevik.alexrunner.util.ImageUtils;
import com.selvevik.alexrunner.util.Log;

import java.io.ByteArrayOutputStream;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

/**
 * Purchase order screen, opened from the map when the runner arrives at a purchase order. It walks
 * through asking the cost, waiting for the customer's confirmation, photographing the invoice and
 * leaving the pick-up point; the presenter decides the step and this class only renders the view
 * model and forwards clicks.
 */
@RequiresPresenter(PurchasePresenter.class)
public class PurchaseActivity extends NucleusAppCompatActivity<PurchasePresenter> {

    /**
     * Used both as the permission request code and as the camera activity request code.
     */
    private static final int REQUEST_CAMERA = 30;

    RelativeLayout relative_layout;
    ImageView client_image;
    TextView client_name;
    TextView order_description;
    ImageView call_client;
    ImageView message_client;
    LinearLayout askcost;
    EditText cost;
    TextView currency;
    LinearLayout btncostapproval;
    LinearLayout confirmation;
    TextView confirm_text;
    LinearLayout canceledorder_layout;
    LinearLayout orderedcanceld;
    Button okButton;
    RelativeLayout acceptedorder_layout;
    TextView client_accept_text;
    LinearLayout captureResetbtn;
    ImageView resetimg;
    SlideButton leftButton;
    TextView noNetwork;
    TextView errorMessage;
    LinearLayout notification;
    TextView notificationTitle;
    TextView notificationMessage;

    /**
     * One loading dialog per activity, shown and dismissed by updateView and dismissed again in
     * onDestroy.
     */
    private ProgressDialog dialog;
    /** Path of the file the camera writes the invoice photo to. */
    String realPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_activity);
        ButterKnife.bind(this);

        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.loading));
        // The dialog cannot be cancelled, so only an update with the progress flag off closes it.
        dialog.setCancelable(false);

        // A single listener serves all five views. onClick tells them apart by comparing
        // references.
        OnButtonClickListener clickListener = new OnButtonClickListener();
        btncostapproval.setOnClickListener(clickListener);
        captureResetbtn.setOnClickListener(clickListener);
        call_client.setOnClickListener(clickListener);
        message_client.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        // SlideButton calls this only when it is released at 90% or more of its maximum. For a
        // maximum of 100, that means a progress of at least 90.
        leftButton.setSlideButtonListener(new SlideButtonListener() {
            @Override
            public void handleSlide() {
                getPresenter().onLeftPickUp();
            }
        });
    }

    /**
     * Renders the view model. One-shot values (cost error, error, message) are cleared after they
     * are shown, so a later update does not show them again.
     */
    public void updateView(PurchaseViewModel model) {
        // This runs on every update. show and dismiss only change something when the dialog's
        // state differs.
        if (model.isProgressBarVisibility()) {
            dialog.show();
        } else {
            dialog.dismiss();
        }

        // Each panel follows its own flag, so several can be visible at once if the presenter sets
        // more than one flag.
        askcost.setVisibility(model.isAskCostVisibility() ? View.VISIBLE : View.GONE);
        confirmation.setVisibility(model.isGiveConfirmationVisibility() ? View.VISIBLE : View.GONE);
        canceledorder_layout.setVisibility(model.isCancelledOrderVisibility() ? View.VISIBLE : View.GONE);
        acceptedorder_layout.setVisibility(model.isAcceptOrderVisibility() ? View.VISIBLE : View.GONE);
        captureResetbtn.setVisibility(model.isCaptureResetBtnVisibility() ? View.VISIBLE : View.GONE);
        leftButton.setVisibility(model.isLeftButtonVisibility() ? View.VISIBLE : View.GONE);

        // The preview shows the photo just taken, or else the invoice stored on the server.
        if (model.isCaptureResetImageVisibility()) {
            resetimg.setVisibility(View.VISIBLE);
            if (model.getBitMap() != null) {
                resetimg.setImageBitmap(model.getBitMap());
            } else if (model.getCapturedImage() != null && !model.getCapturedImage().equals("")) {
                Glide.with(this).load(model.getCapturedImage()).into(resetimg);
            }
        } else {
            resetimg.setVisibility(View.GONE);
        }

        // Reset through the presenter so the cost error is shown once.
        if (model.isCostError()) {
            cost.requestFocus();
            cost.setError(getString(R.string.invalid_cost));
            getPresenter().setCostError(false);
        }
        if (model.getError() != null && !model.getError().equals("")) {
            showErrorMessage(model.getError());
            getPresenter().setError("");
        }
        if (model.getMessage() != null && !model.getMessage().equals("")) {
            // The message is shown as a Snackbar attached to the root layout, then cleared so it
            // is not shown again.
            Snackbar.make(relative_layout, model.getMessage(), Snackbar.LENGTH_LONG).show();
            getPresenter().setMessage("");
        }

        // The map was closed when this screen opened, so leaving the pick-up goes back to a new
        // map, which shows the finish button for state 11.
        if (model.isLeftPickUp()) {
            goToMap();
        }
    }

    /**
     * Fills the customer part of the screen from the current order; with no order it stays empty.
     */
    public void setData(User user) {
        Order order = user.getOrder();
        // With no order, the texts and image that are already there stay as they are.
        if (order == null)
            return;
        client_name.setText(order.getName());
        order_description.setText(order.getNote());
        // An empty or null image URL leaves client_image unchanged.
        if (order.getImage() != null && !order.getImage().equals("")) {
            Glide.with(this).load(order.getImage()).into(client_image);
        }
    }

    public void checkNetwork(final PurchaseViewModel purchaseViewModel) {
        runOnUiThread(new Runnable() {
            public void run() {
                // isHasNetwork() being true means a connection is present.
                if (!purchaseViewModel.isHasNetwork() || !purchaseViewModel.isGPS()) {
                    if (noNetwork.getVisibility() == View.GONE)
                        noNetwork.setVisibility(View.VISIBLE);

                    if (!purchaseViewModel.isHasNetwork() && !purchaseViewModel.isGPS())
                        noNetwork.setText("You are offline, Check your internet connection and GPS!");
                    else if (!purchaseViewModel.isHasNetwork() && purchaseViewModel.isGPS())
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

    public void NotifyNotification(final PurchaseViewModel purchaseViewModel) {
        // Each call posts its own hide after 3000 ms, so an earlier timer can hide a later
        // notification early.
        runOnUiThread(new Runnable() {
            public void run() {
                notification.setVisibility(View.VISIBLE);
                notificationTitle.setText(purchaseViewModel.getNotificationTitle());
                notificationMessage.setText(purchaseViewModel.getNotificationData());

                notification.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notification.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });
    }

    public void showErrorMessage(String msg) {
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(msg);
        errorMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorMessage.setVisibility(View.GONE);
            }
        }, 3000);
    }

    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        // With no focused view, there is no window token to use, and the keyboard is left as it
        // is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void goToMap() {
        // A plain intent with no flags starts a new MapActivity. finish then removes this screen,
        // so the back button does not return to it.
        startActivity(new Intent(PurchaseActivity.this, MapActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is destroyed, so its window does not outlive
        // the activity.
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty grantResults array is treated the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dispatchTakePictureIntent();
            } else {
                Toast.makeText(PurchaseActivity.this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void askForCamera() {
        // Without the permission, the photo is taken from onRequestPermissionsResult once the
        // permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        } else {
            dispatchTakePictureIntent();
        }
    }

    private void dispatchTakePictureIntent() {
        // The path is kept so that setPic can read the file after the camera returns.
        realPath = ImageUtils.takePicture(this, "INVOICE_", REQUEST_CAMERA);
    }

    /** Decodes the photo at a quarter of its size in each direction, or null if it cannot. */
    private Bitmap setPic() {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // For example, a 4000×3000 photo decodes to 1000×750.
        bmOptions.inSampleSize = 4;
        return BitmapFactory.decodeFile(realPath, bmOptions);
    }

    /**
     * The invoice photo is kept for the preview and uploaded as Base64 JPEG text.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
            Bitmap bitmap = setPic();
            if (bitmap != null) {
                ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayStream);
                String encodedImage = Base64.encodeToString(byteArrayStream.toByteArray(), Base64.DEFAULT);
                // The bitmap is given to the presenter before the upload starts, and updateView
                // shows it ahead of the stored invoice URL.
                getPresenter().setBitMap(bitmap);
                getPresenter().OnSendImage(encodedImage);
            } else {
                getPresenter().setError("Error while uploading image, Try again later!");
            }
        }
    }

    private class OnButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == btncostapproval) {
                try {
                    // trim removes surrounding spaces, so " 12 " is sent as "12".
                    getPresenter().sendCost(cost.getText().toString().trim());
                } catch (NumberFormatException e) {
                    // sendCost parses the text; a lone "." or "-" is not a number.
                    cost.setError(getString(R.string.invalid_cost));
                }
            } else if (v == captureResetbtn) {
                askForCamera();
            } else if (v == call_client) {
                // The order is read from the presenter. If there is no order, the tap does
                // nothing.
                Order order = getPresenter().order;
                if (order != null) {
                    // ACTION_DIAL only fills in the dialer and needs no call permission.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + order.getPhone()));
                    // When no app handles ACTION_DIAL, the tap does nothing instead of throwing.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            } else if (v == message_client) {
                // The chat opens on top of this screen, so going back returns here.
                startActivity(new Intent(PurchaseActivity.this, ChattingActivity.class));
            } else if (v == okButton) {
                // The Ok button leaves the purchase screen the same way as leaving the pick-up
                // does.
                goToMap();
            }
        }
    }
}
