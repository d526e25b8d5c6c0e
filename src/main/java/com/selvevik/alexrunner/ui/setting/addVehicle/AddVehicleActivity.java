/*
 * Screen for entering a new vehicle: three radio buttons pick a vehicle type, five text fields
 * collect its details, and the save button hands the raw text to the Nucleus presenter. The
 * presenter sends state back by passing an AddVehicleViewModel to updateView, which shows the
 * progress dialog, type visibility, banners and field errors, then asks the presenter to clear
 * each one-shot item it has shown. Views must be bound in onCreate before any listener or
 * presenter callback uses them. checkNetwork and NotifyNotification post their work to the UI
 * thread, so they can be called from other threads.
 */
package com.selvevik.alexrunner.ui.setting.addVehicle;

import android.app.ProgressDialog;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.ui.setting.addVehicle.presenter.AddVehiclePresenter;
import com.selvevik.alexrunner.util.Log;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

/**
 * The annotation tells Nucleus which presenter class to create; getPresenter() returns that
 * instance.
 */
@RequiresPresenter(AddVehiclePresenter.class)
public class AddVehicleActivity extends NucleusAppCompatActivity<AddVehiclePresenter> {
    @BindView(R.id.radioButton1)
    RadioButton radioButton1;
    @BindView(R.id.radioButton2)
    RadioButton radioButton2;
    @BindView(R.id.radioButton3)
    RadioButton radioButton3;
    @BindView(R.id.model)
    EditText model;
    @BindView(R.id.color)
    EditText color;
    @BindView(R.id.vehicleno)
    EditText vehicleno;
    @BindView(R.id.businessno)
    EditText businessno;
    @BindView(R.id.drivinglicense)
    EditText drivinglicense;
    @BindView(R.id.btnsavechanges)
    LinearLayout btnsavechanges;
    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.error_message)
    TextView errorMessage;
    @BindView(R.id.notification)
    LinearLayout notification;
    @BindView(R.id.notificationTitle)
    TextView notificationTitle;
    @BindView(R.id.notificationMessage)
    TextView notificationMessage;
    @BindView(R.id.no_network_text)
    TextView noNetwork;
    /**
     * Built in onCreate, so showDialog, hideDialog and onDestroy all assume onCreate has already
     * run.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addvehicle_activity);
        // Binding must come before setUpToolbar and the listeners below, because they all use the
        // bound fields.
        ButterKnife.bind(this);
        setUpToolbar();
        // The first touch makes setupParent walk the whole tree; relativeLayout is not an
        // EditText, so this listener is itself replaced and later touches on it only hide the
        // keyboard.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                setupParent(v);
                // Returning true consumes that first touch.
                return true;
            }
        });
        // ChooseVehicle tells the buttons apart by comparing the clicked view, so sharing one
        // class for all three is enough.
        radioButton1.setOnClickListener(new ChooseVehicle());
        radioButton2.setOnClickListener(new ChooseVehicle());
        radioButton3.setOnClickListener(new ChooseVehicle());
        btnsavechanges.setOnClickListener(new AddVehicle());
        // The dialog is built once and reused. It cannot be cancelled, so it stays up until the
        // view model reports progress as finished or the screen is destroyed.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.loading_string));
        dialog.setCancelable(false);
    }

    private void setUpToolbar() {
        toolbar.setBackgroundColor(Color.WHITE);
        toolbar.setTitle("Add a new method");
        toolbar.setNavigationIcon(R.mipmap.backbtn);
        toolbar.setTitleTextColor(
                ContextCompat.getColor(this, R.color.grey_900));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow behaves the same as the system back button.
                onBackPressed();
            }
        });

    }

    /**
     * Focusing first puts the error popup on the field the user must correct.
     */
    public void showEditTextError(EditText editText, String message) {
        editText.requestFocus();
        editText.setError(message);
    }

    public void updateView(AddVehicleViewModel addVehicleViewModel) {
        // While progress is on, only the dialog is shown; visibility, banners and field errors
        // wait for an update with progress off.
        if (addVehicleViewModel.isProgressBarVisibility()) {
            showDialog();
        } else {
            hideDialog();
            if (addVehicleViewModel.isScooterVisibility()) {
                radioButton1.setVisibility(View.VISIBLE);
            } else {
                radioButton1.setVisibility(View.GONE);
            }

            if (addVehicleViewModel.isCarVisibility()) {
                radioButton2.setVisibility(View.VISIBLE);
            } else {
                radioButton2.setVisibility(View.GONE);
            }

            if (addVehicleViewModel.isVanVisibility()) {
                radioButton3.setVisibility(View.VISIBLE);
            } else {
                radioButton3.setVisibility(View.GONE);
            }

            // An empty string means nothing to show; clearing it through the presenter stops a
            // later update showing the same text again. getError and getMessage must not return
            // null.
            if (!addVehicleViewModel.getError().equals("")) {
                showErrorSnackBar(addVehicleViewModel.getError());
                getPresenter().setError("");
            }

            if (!addVehicleViewModel.getMessage().equals("")) {
                showMessageSnackBar(addVehicleViewModel.getMessage());
                getPresenter().setMessage("");
            }

            // Only one field error is shown per update, checked in the order model, colour,
            // vehicle number, driving licence, insurance, and only that flag is cleared. With
            // model and colour both flagged, this call marks the model field and the colour error
            // waits for the next updateView.
            if (addVehicleViewModel.isModelError()) {
                showEditTextError(model, AlexApp.getAppContext().getString(R.string.invalid_model));
                getPresenter().setModelError(false);
            } else if (addVehicleViewModel.isColorError()) {
                showEditTextError(color, AlexApp.getAppContext().getString(R.string.invalid_color));
                getPresenter().setColorError(false);
            } else if (addVehicleViewModel.isVehicleNumberError()) {
                showEditTextError(vehicleno, AlexApp.getAppContext().getString(R.string.invalid_number));
                getPresenter().setVehicleNumberError(false);
            } else if (addVehicleViewModel.isDrivingLicenseError()) {
                showEditTextError(drivinglicense, AlexApp.getAppContext().getString(R.string.invalid_licesnse));
                getPresenter().setDrivingLicenseError(false);
            } else if (addVehicleViewModel.isInsuranceNumberError()) {
                // The insurance error is shown on the businessno field.
                showEditTextError(businessno, AlexApp.getAppContext().getString(R.string.invalid_insurrance));
                getPresenter().setInsuranceNumberError(false);
            }

        }
    }

    private class ChooseVehicle implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // radioButton1 sends 3, radioButton2 sends 4, and any other view sends 5, so
            // radioButton3 maps to 5.
            getPresenter().AddVehicleId(view == radioButton1 ? 3 : view == radioButton2 ? 4 : 5);

        }
    }


    private class AddVehicle implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // The texts are passed unchecked, as model, colour, vehicle number, driving licence,
            // then businessno; the presenter validates them and reports failures through the error
            // flags.
            getPresenter().AddVehicle(model.getText().toString(), color.getText().toString(), vehicleno.getText().toString(), drivinglicense.getText().toString(), businessno.getText().toString());

        }
    }

    /**
     * Visits this view and every descendant recursively. Each non-EditText gets a listener that
     * hides the keyboard and returns false, so the touch still reaches the view's normal handling;
     * EditTexts are skipped so tapping a field keeps the keyboard up.
     */
    public void setupParent(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    return false;
                }
            });
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupParent(innerView);
            }
        }
    }

    public void hideKeyboard() {
        // With nothing focused there is no window token, so the call is skipped.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showDialog() {
        dialog.show();
    }

    public void hideDialog() {
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super keeps the dialog from staying attached to the window as the
        // activity is destroyed.
        dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Uses the inline error_message text view rather than a Snackbar; it hides itself 3000 ms
     * after being shown.
     */
    public void showErrorSnackBar(final String message) {
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(message);
        errorMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorMessage.setVisibility(View.GONE);
            }
        }, 3000L);

    }

    public void showMessageSnackBar(final String message) {
        // Shown in green, anchored to the save button.
        final Snackbar snackbar = Snackbar.make(btnsavechanges, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundResource(R.color.green);
        snackbar.show();
        // 1500 ms later finish() runs, so any non-empty message closes the screen before the
        // LENGTH_LONG snackbar's own time ends; the ticks do nothing.
        new CountDownTimer(1500, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                ;
            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();
        com.selvevik.alexrunner.util.Log.i("Message", message);

    }

    /**
     * The visibility checks leave the banner alone when it already matches the connection state.
     */
    public void checkNetwork(final boolean connected) {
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
     * Shows the view model's title and data and hides the banner 3000 ms later; a second call
     * within that time replaces the text while the first call's hide still runs on its own
     * schedule.
     */
    public void NotifyNotification(final AddVehicleViewModel addVehicleViewModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notification.setVisibility(View.VISIBLE);
                notificationTitle.setText(addVehicleViewModel.getNotificationTitle());
                notificationMessage.setText(addVehicleViewModel.getNotificationData());
                notification.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notification.setVisibility(View.GONE);
                    }
                }, 3000L);
            }
        });

    }
}
