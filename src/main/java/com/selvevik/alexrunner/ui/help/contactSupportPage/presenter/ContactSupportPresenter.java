/*
 * Drives the contact-support screen. It keeps one ContactSupportViewModel, checks the typed
 * message, sends it through a ContactSupportInteractor and pushes the updated model to the
 * attached ContactSupportActivity through updateView. The interactor reports the start of a
 * request through onTaskStarted, which shows the progress bar and hides the keyboard. The reply
 * comes back through an anonymous callback that clears the progress bar and sets either a message
 * or an error. The presenter also observes the AlexNotificationManager, so network changes and app
 * notifications arriving through update are copied into the model and shown in the view.
 */
package com.selvevik.alexrunner.ui.help.contactSupportPage.presenter;

import android.os.Bundle;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.R;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.help.contactSupport.ContactSupportInteractor;
import com.selvevik.alexrunner.ui.help.contactSupportPage.ContactSupportActivity;
import com.selvevik.alexrunner.ui.help.contactSupportPage.ContactSupportViewModel;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import nucleus.presenter.Presenter;

public class ContactSupportPresenter extends Presenter<ContactSupportActivity> implements InteractorListener, Observer {
    /**
     * Screen state kept across view attach and detach; it is created in onCreate and changed by
     * every callback before being pushed to the view.
     */
    private ContactSupportViewModel contactSupportViewModel;
    /**
     * Manager instance taken from the application context; it is used to add the observer in
     * onTakeView, to unregister in dropView and to report network status on error code 7.
     */
    private AlexNotificationManager notificationManager;
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);


        // Keeps an existing model instead of replacing it when the field is already set.
        if (contactSupportViewModel == null) {
            contactSupportViewModel = new ContactSupportViewModel();
        }
        // Registers this presenter with the manager instance looked up for the current view; the
        // field assigned on the next line comes from the application context instead.
        AlexNotificationManager.getInstance(getView()).register(this);
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
    }

    @Override
    protected void onTakeView(ContactSupportActivity contactSupportActivity) {
        super.onTakeView(contactSupportActivity);

        // Adds this presenter as a java.util.Observer, so update receives manager events while a
        // view is attached.
        if (notificationManager != null) {
            notificationManager.addObserver(this);
        }
        // Progress is reset on every attach. checkNetwork runs before updateView, so the offline
        // text matches the current connectivity when the model is drawn.
        contactSupportViewModel.setProgressBarVisibility(false);
        contactSupportActivity.checkNetwork(GlobalVariables.isNetworkAvailable());
        contactSupportActivity.updateView(contactSupportViewModel);
    }

    @Override
    public void dropView() {
        // Detaching unregisters from the manager; a null manager is skipped.
        super.dropView();
        if (notificationManager != null) {
            notificationManager.unregister(this);
        }
    }


    /**
     * Sends a support message without an order id; results are ignored unless the event is
     * CONTACT_SUPPORT.
     */
    private void contactSupport(String message) {

        // The interactor gets this presenter as its InteractorListener, which is how onTaskStarted
        // is reached, plus the reply callback; execute starts the request.
        new ContactSupportInteractor(this, getView(), message, new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {

                // Replies for any other event type are ignored and leave the model untouched.
                if (result.getEvent() == NotificationMessageEVENT.CONTACT_SUPPORT) {
                    Map<String, String> success = (Map<String, String>) result.getData();
                    // The model is only updated while a view is attached, so a reply that arrives
                    // after dropView leaves the progress flag as it was.
                    if (getView() != null) {
                        contactSupportViewModel.setProgressBarVisibility(false);
                        // The "data" entry of the reply map becomes the message shown to the user.
                        contactSupportViewModel.setMessage(success.get("data"));
                        getView().updateView(contactSupportViewModel);
                    }
                }

            }

            @Override
            public void onError(Result result) {

                if (result.getEvent() == NotificationMessageEVENT.CONTACT_SUPPORT) {
                    Map<String, Object> error = (Map<String, Object>) result.getData();
                    if (getView() != null) {
                        contactSupportViewModel.setProgressBarVisibility(false);
                        Log.i("error", String.valueOf((Integer) error.get("error")));
                        // Error code 7, marked as no internet, is passed to the notification
                        // manager as a network-down status rather than shown as error text; any
                        // other code shows the map's "data" string.
                        if ((Integer) (error.get("error")) == 7) {
                            //no internet
                            notificationManager.NotifyNetworkStatus(false);
                        } else {
                            contactSupportViewModel.setError((String) error.get("data"));
                        }
                        // The view is refreshed after both branches, so the progress bar is hidden
                        // either way.
                        getView().updateView(contactSupportViewModel);
                    }

                }
            }
        }).execute();

    }

    /**
     * Same as the single-argument request but also passes an order id.
     */
    public void contactSupport(String message, String orderId) {
        // Same flow as the single-argument request, with identical success and error handling;
        // only the orderId handed to the interactor differs.
        new ContactSupportInteractor(this, getView(), message, orderId, new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {

                if (result.getEvent() == NotificationMessageEVENT.CONTACT_SUPPORT) {
                    Map<String, String> success = (Map<String, String>) result.getData();
                    if (getView() != null) {
                        contactSupportViewModel.setProgressBarVisibility(false);
                        contactSupportViewModel.setMessage(success.get("data"));
                        getView().updateView(contactSupportViewModel);
                    }
                }

            }

            @Override
            public void onError(Result result) {

                if (result.getEvent() == NotificationMessageEVENT.CONTACT_SUPPORT) {
                    Map<String, Object> error = (Map<String, Object>) result.getData();
                    if (getView() != null) {
                        contactSupportViewModel.setProgressBarVisibility(false);
                        Log.i("error", String.valueOf((Integer) error.get("error")));
                        if ((Integer) (error.get("error")) == 7) {
                            //no internet
                            notificationManager.NotifyNetworkStatus(false);
                        } else {
                            contactSupportViewModel.setError((String) error.get("data"));
                        }
                        getView().updateView(contactSupportViewModel);

                    }

                }
            }
        }).execute();
    }

    /**
     * Called by the interactor when the request starts: it shows the progress bar and hides the
     * keyboard before any reply arrives.
     */
    @Override
    public void onTaskStarted(Interactor interactor) {
        if (getView() != null) {

            contactSupportViewModel.setProgressBarVisibility(true);
            getView().hideKeyboard();
            getView().updateView(contactSupportViewModel);
        }
    }

    /**
     * Progress, cancel and finish events are not used; the outcome is handled by the callback
     * passed to the interactor.
     */
    @Override
    public void onTaskProgress(Interactor interactor, int currentProgress) {

    }

    @Override
    public void onTaskCanceled(Interactor interactor) {

    }

    @Override
    public void onTaskFinished(Interactor interactor, Result result) {

    }

    /**
     * An empty message never reaches the interactor; the edit-text error is set from
     * R.string.contact_error instead. The message must not be null, because equals is called on
     * it.
     */
    public void onButtonClicked(String message) {
        if (message.equals("")) {
            contactSupportViewModel.setContactsupport_editTextErrorError(AlexApp.getAppContext().getString(R.string.contact_error));
            if (getView() != null) {
                getView().updateView(contactSupportViewModel);
            }
        } else {
            contactSupport(message);
        }
    }

    /**
     * Same empty-message check as the single-argument version; a non-empty message goes to the
     * public request that carries orderId.
     */
    public void onButtonClicked(String message, String orderId) {
        // The second argument is forwarded as the order id parameter of contactSupport.
        if (message.equals("")) {
            contactSupportViewModel.setContactsupport_editTextErrorError(AlexApp.getAppContext().getString(R.string.contact_error));
            if (getView() != null) {
                getView().updateView(contactSupportViewModel);
            }
        } else {
            contactSupport(message, orderId);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Every observed notification is cast to Result, so anything posted to this observer must
        // be one.
        Result result = (Result) arg;

        switch (result.getEvent()) {
            case NotificationMessageEVENT.NETWORK:
                // Event NETWORK carries a Boolean network flag; the same value is stored as
                // hasNetwork and passed to checkNetwork as "connected".
                boolean networkAvailable = (Boolean) result.getData();
                contactSupportViewModel.setHasNetwork(networkAvailable);

                if (getView() != null) {
                    getView().checkNetwork(networkAvailable);
                }
                break;
            // The six notification-type events share one path. The data map's "title" and "data"
            // entries go into the model and are shown through NotifyNotification. Nothing happens
            // when no view is attached.
            case NotificationMessageEVENT.CONVERSATION:
            case NotificationMessageEVENT.CANCEL_ORDER:
            case NotificationMessageEVENT.OFF_LINE:
            case NotificationMessageEVENT.PURCHASE_AMOUNT_RESPONSE:
            case NotificationMessageEVENT.NOTIFICATION:
            case NotificationMessageEVENT.SURGE_HOUR:
                if (getView() != null) {
                    Map<String, String> map = (Map<String, String>) result.getData();
                    contactSupportViewModel.setNotificationTitle(map.get("title"));
                    contactSupportViewModel.setNotificationData(map.get("data"));
                    getView().NotifyNotification(contactSupportViewModel);
                }
                break;
            // Any other event is ignored.
            default:
                break;
        }

    }

}
