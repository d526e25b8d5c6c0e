/*
 * Lets the user change their phone number. It fills the field with the stored number, formats
 * input as it is typed, validates it and hands it to ChangeNumberPresenter, then renders the view
 * models the presenter sends back. The presenter drives the screen through updateView,
 * checkNetwork and NotifyNotification; the last two switch to the UI thread themselves, so they
 * can be called from any thread. ButterKnife binds the view fields in onCreate, so each of them is
 * null before that call. Touching the background installs listeners that hide the keyboard
 * whenever a non-text view is touched.
 */
package com.selvevik.alexrunner.ui.setting.changeNumber;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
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

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.dataModel.UserInfo;
import com.selvevik.alexrunner.ui.AutoAddTextWatcher;
import com.selvevik.alexrunner.ui.setting.changeNumber.presenter.ChangeNumberPresenter;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;
import com.selvevik.alexrunner.util.ValidatorUtil;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

@RequiresPresenter(ChangeNumberPresenter.class)
public class ChangeNumberActivity extends NucleusAppCompatActivity<ChangeNumberPresenter> {



    /**
     * Modal loading dialog. Because setCancelable(false) stops the user from dismissing it, it
     * stays up until hideDialog is called.
     */
    private ProgressDialog dialog;

    DataBaseAdapter db;


    EditText ChangeNumber_phoneEditText;
    Button ChangeNumber_ChangeNumberBtn;
    Toolbar toolBar;
    RelativeLayout relativeLayout;
    TextView errorMessage;
    UserInfo userInfo = null;

    //notification messages
    LinearLayout notification;
    TextView notificationTitle;
    TextView notificationMessage;
    TextView noNetwork;






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_number);
        ButterKnife.bind(this);

        // insert spaces into the phone number as it is typed
        AutoAddTextWatcher addTextWatcher=new AutoAddTextWatcher(ChangeNumber_phoneEditText," ",new int[]{3,6});
        // The watcher is given the separator and the positions 3 and 6. onChangeNumber strips the
        // spaces it adds before validating.
        ChangeNumber_phoneEditText.addTextChangedListener(addTextWatcher);

        //defining the Database Object and getting the phone number
        db =DataBaseAdapter.GetFor(AlexApp.getAppContext());
        User user = GlobalVariables.GetUser(db, ChangeNumberActivity.this);
        //userInfo
        if (user != null) {
            userInfo = user.getUserInfo();
            // The stored number carries the +44 prefix, which is removed for editing and added
            // back in onChangeNumber. Example: +447123456789 is placed in the field as 7123456789.
            String phone=userInfo.getPhone().replace("+44","");
            ChangeNumber_phoneEditText.setText(phone);
        }




        setUpToolbar();


        //Set up touch listener for non-text box views to hide keyboard.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            // The first touch on the background calls setupParent on it, which replaces this
            // listener with the keyboard-hiding one and installs that one on every non-text child.
            // Returning true consumes that first touch.
            public boolean onTouch(View v, MotionEvent event) {
                setupParent(v);
                return true;
            }

        });

        //setup the progress Bar
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.loading_string));
        dialog.setCancelable(false);



        ChangeNumber_ChangeNumberBtn.setOnClickListener(new ChangeNumberClickListener());
    }
    public void setupParent(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {

            // Non-text views get a listener that hides the keyboard and returns false, so the
            // touch still reaches the view's normal handling. EditText views are skipped, so
            // tapping them keeps the keyboard open.
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    return false;
                }

            });
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            // Recursion covers the whole subtree, so nested views at any depth are included. Views
            // added after the first touch get no listener.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupParent(innerView);
            }
        }

    }

    public void hideKeyboard() {

        // The keyboard is tied to the focused view's window. With nothing focused there is nothing
        // to hide, and the call does nothing.
        View view = getCurrentFocus();
        if (view != null) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    private void setUpToolbar() {

        toolBar.setBackgroundResource(R.color.grey_900);
        toolBar.setTitle("Change Number");
        toolBar.setTitleTextColor(Color.WHITE);
        toolBar.setNavigationIcon(R.mipmap.back);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
 void onChangeNumber(){
     // Spaces added by the text watcher are removed and +44 is prepended. Example: "712 345 6789"
     // becomes +447123456789.
     String mobileNumber = "+44"+ChangeNumber_phoneEditText.getText().toString().replace(" ","");

     ValidatorUtil validatorUtil = new ValidatorUtil();

     // The error is shown when validateMobile returns false (true means valid).
     if (ChangeNumber_phoneEditText.getText().toString().isEmpty()||!validatorUtil.validateMobile(mobileNumber)) {
         ChangeNumber_phoneEditText.setError(getString(R.string.verify_length));
         ChangeNumber_phoneEditText.requestFocus();
     } else {

         // Only a non-empty number that passes validateMobile reaches the presenter, already in
         // +44 form; an empty field fails before validateMobile is called.
         getPresenter().changeNumber(mobileNumber);

     }
 }

    public void showErrorSnackBar(String msg) {
        // Shows the inline error TextView rather than a Snackbar, then hides it again after 3000
        // ms.
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(msg);
        errorMessage.postDelayed(new Runnable() {
            public void run() {
                errorMessage.setVisibility(View.GONE);
            }
        }, 3000);

    }
    public void showDialog() {
        dialog.show();
    }

    public void hideDialog() {
        dialog.dismiss();
    }

    public void showMessageSnackBar(String msg) {
        // The Snackbar is anchored to the phone field so it can find a parent layout to attach to.
        // The green background marks it as a success message.
        Snackbar snackbar = Snackbar.make(ChangeNumber_phoneEditText, msg, Snackbar.LENGTH_LONG);

        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundResource(R.color.green);
        snackbar.show();


        Log.i("Message", msg);
    }

    public void showEditTextError(String msg) {
        ChangeNumber_phoneEditText.requestFocus();
        ChangeNumber_phoneEditText.setError(msg);
    }


    public void updateView(ChangeNumberViewModel changeNumberViewModel) {
        // While progress is visible, only the dialog is shown. Otherwise the dialog is closed and
        // at most one pending text is shown, in the order error, message, field error. The shown
        // text is reset to empty so a later call does not repeat it, and any lower-priority text
        // waits for the next call.
        if (changeNumberViewModel.isProgressVisible()) {

            showDialog();
        } else {
            hideDialog();
            if (!changeNumberViewModel.getError().equals("")) {
                showErrorSnackBar(changeNumberViewModel.getError());
                changeNumberViewModel.setError("");
            } else if (!changeNumberViewModel.getMessage().equals("")) {
                showMessageSnackBar(changeNumberViewModel.getMessage());
                changeNumberViewModel.setMessage("");

            } else if (!changeNumberViewModel.getEditTextError().equals("")) {
                showEditTextError(changeNumberViewModel.getEditTextError());
                changeNumberViewModel.setEditTextError("");

            }
        }
    }

    public void checkNetwork(final boolean isConnected) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (isConnected) {
                    // Only GONE and VISIBLE are switched, so a banner left INVISIBLE is not
                    // changed by either branch.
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
    public void NotifyNotification(final ChangeNumberViewModel changeNumberViewModel){
        runOnUiThread(new Runnable() {
            public void run() {
                // Shows the banner for 3000 ms. The view model is read when the Runnable runs on
                // the UI thread, not at call time.
                notification.setVisibility(View.VISIBLE);
                notificationTitle.setText(changeNumberViewModel.getNotificationTitle());
                notificationMessage.setText(changeNumberViewModel.getNotificationData());
                notification.postDelayed(new Runnable() {
                    public void run() {
                        notification.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });
    }
    private class ChangeNumberClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Only the change-number button is handled. The field text is passed as typed, without
            // the +44 prefix or the space removal that onChangeNumber applies.
            if (v == ChangeNumber_ChangeNumberBtn) {


                getPresenter().onButtonClicked(ChangeNumber_phoneEditText.getText().toString());


            }
        }
    }
}
