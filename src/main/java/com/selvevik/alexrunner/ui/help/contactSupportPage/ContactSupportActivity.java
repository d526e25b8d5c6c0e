/*
 * Shows the contact-support screen: a text field and a send button. The button sends the text,
 * plus the launching intent's "orderId" when non-zero, to ContactSupportPresenter, which Nucleus
 * creates from the annotation. The presenter pushes a ContactSupportViewModel through updateView,
 * which maps the progress flag to a modal dialog and otherwise shows at most one pending error,
 * message or field error. It then clears the value it showed so it is not shown twice.
 * checkNetwork and NotifyNotification post their work to the UI thread. Touching any non-text view
 * hides the keyboard.
 */
package com.selvevik.alexrunner.ui.help.contactSupportPage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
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
import com.selvevik.alexrunner.ui.help.contactSupportPage.presenter.ContactSupportPresenter;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

/**
 * Nucleus builds ContactSupportPresenter from this annotation, and getPresenter returns it.
 */
@RequiresPresenter(ContactSupportPresenter.class)
public class ContactSupportActivity extends NucleusAppCompatActivity<ContactSupportPresenter> {

    // Views below are bound by ContactSupportActivity_ViewBinding
    RelativeLayout relativeLayout;

    EditText contactsupport_editText;

    Button contactSupport_button;

    TextView errorMessage;

    LinearLayout notification;

    TextView notificationTitle;

    TextView notificationMessage;

    TextView noNetwork;

    Toolbar contactSupprtToolbar;

    /**
     * Built in onCreate and not cancelable, so the back key cannot dismiss it while a request is
     * loading.
     */
    private ProgressDialog dialog;
    // The pending hide of the banner, taken back when a newer notification shows.
    private Runnable hideNotification;
    /**
     * 0 means no order: it stays 0 when the extra is absent or is itself 0, and the click listener
     * then uses the one-argument overload.
     */
    int orderId = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactsupport_page);
        // Must run before the toolbar and listeners are set up, since those use the bound fields.
        ButterKnife.bind(this);
        if(getIntent().hasExtra("orderId")){
             orderId = getIntent().getIntExtra("orderId", 0);
        }
        setUpToolbar();
        contactSupport_button.setOnClickListener(new ContactSupportClickListener());
        // On the first touch, this walks the whole tree from the root layout. Because the root is
        // not an EditText, it replaces this very listener with the keyboard-hiding one, so the
        // walk runs once.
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
        contactSupprtToolbar.setTitle("Contact Support");
        contactSupprtToolbar.setBackgroundColor(Color.WHITE);
        contactSupprtToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.grey_900));
        // The navigation icon acts like the back key.
        contactSupprtToolbar.setNavigationIcon(R.mipmap.backbtn);
        contactSupprtToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }



    public void showDialog(){
        dialog.show();
    }
    public void hideDialog(){
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down so a showing dialog does not
        // outlive its window.
        dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Uses an inline TextView, not a Snackbar; it hides itself 3000 ms after each call.
     */
    public void showErrorSnackBar(String message) {

        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(message);
        errorMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorMessage.setVisibility(View.GONE);
            }
        }, 3000);
    }

    public void showMessageSnackBar(String message) {
        // Anchored on the text field and shown green for LENGTH_LONG.
        Snackbar snackbar = Snackbar.make(contactsupport_editText, message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundResource(R.color.green);
        snackbar.show();
    }

    public void showEditTextError(String message) {
        contactsupport_editText.requestFocus();
        contactsupport_editText.setError(message);
    }

    /**
     * Precedence is error, then message, then field error, and only one is shown per call. If
     * error and message are both set, the error shows and is cleared, and the message waits for
     * the next call with progress off. A shown message also empties the text field. Every getter
     * must return non-null, since equals is called on each.
     */
    public void updateView(ContactSupportViewModel contactSupportViewModel) {

            if (contactSupportViewModel.isProgressVisible()) {
                showDialog();
            } else {
                hideDialog();
                if (!contactSupportViewModel.getError().equals("")) {
                    showErrorSnackBar(contactSupportViewModel.getError());
                    contactSupportViewModel.setError("");
                } else if (!contactSupportViewModel.getMessage().equals("")) {
                    showMessageSnackBar(contactSupportViewModel.getMessage());
                    contactsupport_editText.setText("");
                    contactSupportViewModel.setMessage("");
                } else if (!contactSupportViewModel.getContactsupport_editTextErrorError().equals("")){
                    showEditTextError(contactSupportViewModel.getContactsupport_editTextErrorError());
                    contactSupportViewModel.setContactsupport_editTextErrorError("");
                }
            }

    }
    /**
     * Recurses into every ViewGroup. EditTexts keep their own listeners, so touching a text field
     * leaves the keyboard open. Returning false lets each view still handle the touch.
     */
    public void setupParent(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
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
        // With no focused view there is no window token, so nothing is hidden.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * Only switches between GONE and VISIBLE; a banner left INVISIBLE is not changed.
     */
    public void checkNetwork(final boolean online) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (online) {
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
     * The model is read inside the posted runnable, so the title and text are those held when it
     * runs.
     */
    public void NotifyNotification(final ContactSupportViewModel contactSupportViewModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notification.setVisibility(View.VISIBLE);
                notificationTitle.setText(contactSupportViewModel.getNotificationTitle());
                notificationMessage.setText(contactSupportViewModel.getNotificationData());
                // The banner hides itself 3000 ms after the newest notification; an older hide is
                // taken back.
                notification.removeCallbacks(hideNotification);
                notification.postDelayed(hideNotification = new Runnable() {
                    @Override
                    public void run() {
                        notification.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        });
    }
    /**
     * Handles only the send button, matched by identity.
     */
    class ContactSupportClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            if (v == contactSupport_button) {
                // An order id of 0 sends just the text; any other value is also passed as a
                // string.
                if(orderId == 0){
                    getPresenter().onButtonClicked(contactsupport_editText.getText().toString());
                }
                else {
                    getPresenter().onButtonClicked(contactsupport_editText.getText().toString(), String.valueOf(orderId));
                }
            }
        }
    }
}
