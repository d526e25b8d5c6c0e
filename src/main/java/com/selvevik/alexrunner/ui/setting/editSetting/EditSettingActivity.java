/*
 * Shows the edit-profile screen. It loads the stored user from the local database and prefills
 * name, email, photo and the distance-unit radio buttons, and the save button sends edits to
 * EditSettingPresenter. The presenter reports back by calling updateView with an
 * EditSettingViewModel; the activity shows one pending item from it and resets that item, so each
 * message appears once. checkNetwork and NotifyNotification post their UI work to the UI thread.
 * On back press the user's name, email and phone go back to the caller.
 */
package com.selvevik.alexrunner.ui.setting.editSetting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.dataModel.UserInfo;
import com.selvevik.alexrunner.ui.change_password.ChangePasswordActivity;
import com.selvevik.alexrunner.ui.setting.changeNumber.ChangeNumberActivity;
import com.selvevik.alexrunner.ui.setting.editSetting.presenter.EditSettingPresenter;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;

import de.hdodenhof.circleimageview.CircleImageView;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

@RequiresPresenter(EditSettingPresenter.class)
public class EditSettingActivity extends NucleusAppCompatActivity<EditSettingPresenter> {

    /**
     * Database handle, used in onCreate to load the current user.
     */
    DataBaseAdapter db;
    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;
    @BindView(R.id.editsettingprofile_image)
    CircleImageView userImage;
    @BindView(R.id.username_edit)
    EditText editProfile_nameEditText;
    @BindView(R.id.email_edit)
    EditText editProfile_emailEditText;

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

    @BindView(R.id.miles)
    RadioButton miles;

    @BindView(R.id.kilometers)
    RadioButton kilometers;

    @BindView(R.id.editProfile_saveChangesBtn)
    Button editProfile_saveChangesBtn;

    @BindView(R.id.editProfile_changeNumber)
    Button editProfile_changeNumber;

    @BindView(R.id.editProfile_changePasswordBtn)
    Button editProfile_changePasswordBtn;

    @BindView(R.id.toolbar)
    Toolbar toolBar;

    private ProgressDialog dialog;
    /**
     * Null when no user is stored; then nothing is prefilled and the save button gets no listener.
     */
    private User user;
    /**
     * Unit sent on save, 1 for miles and 2 for kilometers; the stored unit_id and the radio
     * buttons overwrite it.
     */
    private int unit = 1;

    /**
     * User details shown here; updateView writes the saved name and email into it and
     * onBackPressed returns them.
     */
    UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.editsetting_activity);
        ButterKnife.bind(this);
        setUpToolbar();

        // The first touch walks the whole tree; because the root is not an EditText, setupParent
        // also replaces this listener, so later root touches just hide the keyboard.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                setupParent(v);
                return true;
            }
        });
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.loading_string));
        // Not cancellable, so it stays up until hideDialog or onDestroy dismisses it.
        dialog.setCancelable(false);

        db = DataBaseAdapter.GetFor(AlexApp.getAppContext());
        user = GlobalVariables.GetUser(db, this);
        if (user != null) {
            userInfo = user.getUserInfo();
            Log.i("apikey", "apiKey " + userInfo.getApiKey());

            // Any unit_id other than 1 counts as kilometers; for example, 2 and 0 both check
            // kilometers and set unit to 2.
            if(userInfo.getUnit_id() == 1) {
                miles.setChecked(true);
                kilometers.setChecked(false);
                unit = 1;
            }else{
                kilometers.setChecked(true);
                miles.setChecked(false);
                unit = 2;
            }
            // Glide loads the photo when a URL is stored; an empty string leaves the image view as
            // laid out.
            if (!userInfo.getImage().equals(""))
                Glide.with(this).load(userInfo.getImage()).into(userImage);
            editProfile_nameEditText.setText(userInfo.getName());
            editProfile_emailEditText.setText(userInfo.getEmail());



            // Attached inside the null check because the click handler reads userInfo.getPhone().
            editProfile_saveChangesBtn.setOnClickListener(new EditProfileClickListener());
        }
    }

    /**
     * Wired to the miles button by the generated binding; sets unit 1 when the click leaves the
     * button checked.
     */
    public void onRadioButtonClicked1(View view) {
        boolean checked = ((RadioButton) view).isChecked();
       if(checked)
           unit=1;

    }
    /**
     * Same for kilometers, setting unit 2.
     */
    public void onRadioButtonClicked2(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        if(checked)
            unit=2;
    }

    private void setUpToolbar(){
        toolBar.setBackgroundResource(R.color.grey_900);
        toolBar.setTitle("Edit Profile");
        toolBar.setNavigationIcon(R.mipmap.back);
        toolBar.setTitleTextColor(Color.WHITE);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() { //Set Toolbar OnClickListener for icon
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
        // Dismissed before destruction so the dialog window is not left attached to a finished
        // activity.
        dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Recursive: each non-EditText view gets a listener that hides the keyboard and returns false,
     * so its normal touch handling still runs; each ViewGroup's children are visited in turn.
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
        // Uses the focused view's window token; with nothing focused, the keyboard is left as it
        // is.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @OnClick(R.id.editProfile_changeNumber)
    public void goToChangeNumber(){
        // The number change is refused while the stored user has an order attached.
        if(user !=null && user.getOrder() != null)
            Toast.makeText(this,"Sorry you can't change your number during order",Toast.LENGTH_SHORT).show();
        else
            startActivity(new Intent(this, ChangeNumberActivity.class));
    }

    @OnClick(R.id.editProfile_changePasswordBtn)
    public void goToChangePassword(){
        startActivity(new Intent(this , ChangePasswordActivity.class));
    }

    public void showErrorSnackBar(String error){
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(error);
        // Hides the inline error after 3000 ms; each call schedules its own hide.
        errorMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorMessage.setVisibility(View.GONE);
            }
        },3000);
    }

    public void showMessageSnackBar(String message) {
        // Snackbar.make searches upward from the email field for a parent layout; the green
        // background marks success.
        Snackbar snackbar = Snackbar.make(editProfile_emailEditText,  message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundResource(R.color.green);
        snackbar.show();
    }

    @Override
    public void onBackPressed() {
        // The caller receives the current name, email and phone; with no stored user, no extras.
        Intent resultIntent= new Intent();
        if (userInfo != null) {
            resultIntent.putExtra("userName",userInfo.getName());
            resultIntent.putExtra("userEmail",userInfo.getEmail());
            resultIntent.putExtra("userPhone",userInfo.getPhone());
        }

        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(Activity.RESULT_OK,resultIntent);
        super.onBackPressed();
        finish();
    }

    public void showEditTextError(EditText editText, String message) {
        // Focus comes first so the error popup appears on the field that failed.
        editText.requestFocus();
        editText.setError(message);
    }

    public void updateView(EditSettingViewModel editSettingViewModel) {
        // Each call shows one outcome, checked in this order: error, success message, email error,
        // name error. The shown value is reset to "" so later updateView calls skip it.
        if (editSettingViewModel.isProgressVisible()) {
            showDialog();

        } else {
            hideDialog();

            if (!editSettingViewModel.getError().equals("")) {
                showErrorSnackBar(editSettingViewModel.getError());
                editSettingViewModel.setError("");
            } else if (!editSettingViewModel.getMessage().equals("")) {
                // On success the edited texts are copied into userInfo, so onBackPressed returns
                // the saved values.
                userInfo.setEmail(editProfile_emailEditText.getText().toString());
                userInfo.setName(editProfile_nameEditText.getText().toString());
                Log.i("user name",userInfo.getName());
                showMessageSnackBar(editSettingViewModel.getMessage());
                editSettingViewModel.setMessage("");
            } else if (!editSettingViewModel.getEmailEditTextError().equals("")) {
                showEditTextError(editProfile_emailEditText, editSettingViewModel.getEmailEditTextError());
                editSettingViewModel.setEmailEditTextError("");
            } else if(!editSettingViewModel.getNameEditTextError().equals("")) {
                showEditTextError(editProfile_nameEditText, editSettingViewModel.getNameEditTextError());
                editSettingViewModel.setNameEditTextError("");
            }
        }
    }

    public void checkNetwork(final boolean connected) {
        // Posted with runOnUiThread so callers on other threads can use it; visibility changes
        // only when it differs from the requested state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    if (noNetwork.getVisibility() == View.VISIBLE)
                        noNetwork.setVisibility(View.GONE);
                } else {
                    if (noNetwork.getVisibility() == View.GONE)
                        noNetwork.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Shows the banner and hides it 3000 ms after this call; each call schedules its own hide.
     */
    public void NotifyNotification(final EditSettingViewModel viewModel) {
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

    /**
     * Acts only on the save button; it passes the two field texts, the stored phone unchanged and
     * the current unit to the presenter.
     */
    class EditProfileClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            if (v == editProfile_saveChangesBtn )
                getPresenter().onButtonClicked(editProfile_nameEditText.getText().toString(), String.valueOf(editProfile_emailEditText.getText()), userInfo.getPhone(), unit);
            }
    }
}
