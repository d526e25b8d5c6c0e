/*
 * Drives a purchase-order screen by keeping one PurchaseViewModel, changing its flags and pushing
 * it to the attached PurchaseActivity with updateView. When a view is attached, it copies the GPS
 * and network flags into the model, then loads the user and current order on a worker thread. For
 * order states 3, 11, 4 and 5 it calls a matching method on the notification manager from the UI
 * thread. Broadcast events reach update(), which switches between the ask-cost, confirmation,
 * send-invoice, uploaded and cancelled steps. User actions start one of three interactors (cost,
 * invoice upload, leaving pickup), and their callbacks act only on results tagged with their own
 * event.
 */
package com.selvevik.alexrunner.ui.map.purchaseOrder.presenter;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.map.purchaseOrder.CostInteractor;
import com.selvevik.alexrunner.alexServices.map.purchaseOrder.LeftPickUpInteractor;
import com.selvevik.alexrunner.alexServices.map.purchaseOrder.UploadInvoiceInteractor;
import com.selvevik.alexrunner.dataModel.Order;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.ui.map.purchaseOrder.PurchaseActivity;
import com.selvevik.alexrunner.ui.map.purchaseOrder.PurchaseViewModel;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nucleus.presenter.Presenter;

/**
 * The InteractorListener methods are left empty; each request's outcome is handled by the
 * ALexVolleyCallbackResponse passed to its interactor. As an Observer, the presenter receives
 * notification-manager broadcasts in update() between onTakeView and dropView.
 */
public class PurchasePresenter extends Presenter<PurchaseActivity> implements InteractorListener, Observer {
    /**
     * user, db and order are assigned on the pool thread started in onTakeView, so they stay null
     * until that task has run.
     */
    public User user;
    public DataBaseAdapter db;
    public Order order;
    /**
     * Both fields are filled from AlexNotificationManager.getInstance in onCreate.
     * notificationManager handles observer registration and network-status reports, and
     * alexNotificationManager handles the map* step calls.
     */
    private AlexNotificationManager notificationManager,alexNotificationManager;
    /**
     * Holds the latest title/data payload from a notification-style event in update(); it is
     * overwritten by every such event.
     */
    private Map<String, String> notification;
    /**
     * Created lazily in onCreate. Every step method and callback mutates this single instance, so
     * the view always receives the same object.
     */
    private PurchaseViewModel purchaseViewModel;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The null check keeps an existing model if onCreate runs again on the same presenter, so
        // flags already set are not reset.
        if (purchaseViewModel == null) {
            purchaseViewModel = new PurchaseViewModel();
        }
        alexNotificationManager=AlexNotificationManager.getInstance(AlexApp.getAppContext());
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
        Log.d("Reciet", "onCreateP");

    }

    @Override
    protected void onTakeView(final PurchaseActivity purchaseActivity) {
        super.onTakeView(purchaseActivity);
        // Registers the presenter so update() receives broadcasts. dropView undoes this through
        // unregister, so events stop once the view is gone.
        if (notificationManager != null) {
            notificationManager.addObserver(this);
        }
        // The GPS flag is copied the same way as the network flag below, so checkNetwork sees both
        // current values on its first call.
        if (GlobalVariables.isGpsAvailable()) {
            purchaseViewModel.setGPS(true);
        } else {
            purchaseViewModel.setGPS(false);
        }
        // The flag is set to true when the network is available. The same value comes from event
        // NETWORK in update, so checkNetwork reads it the same way.
        if (GlobalVariables.isNetworkAvailable()) {
            purchaseViewModel.setHasNetwork(true);
        } else {
            purchaseViewModel.setHasNetwork(false);
        }
        // checkNetwork gets the model only after both flags are set, and later GPS or NETWORK
        // events call it again with updated values.
        purchaseActivity.checkNetwork(purchaseViewModel);

        // No request is running when the view is attached, so the progress bar starts hidden.
        purchaseViewModel.setProgressBarVisibility(false);
        purchaseActivity.updateView(purchaseViewModel);


        // The pool receives only one task. The database and user lookup run there instead of on
        // the UI thread, and every view change inside it is posted back with runOnUiThread.
        ExecutorService pool = Executors.newFixedThreadPool(5);

        pool.execute(new Runnable() {
            public void run() {
                db = DataBaseAdapter.GetFor(AlexApp.getAppContext());

                // get the order and display the data
                user = GlobalVariables.GetUser(db, purchaseActivity);

                if (user != null) {
                    // getListOfVehicles() must return a list here, since size() is called on it
                    // for the log line.
                    Log.i("user setting", " " + user.getListOfVehicles().size());

                    purchaseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            purchaseActivity.setData(user);

                        }
                    });
                    // When the user has no order, the else branch posts onCanceled, so the screen
                    // shows the cancelled step.
                    if (user.getOrder() != null) {
                        order = user.getOrder();


                        // The check for state 3 is a separate if, and the checks for 11, 4 and 5
                        // form one chain, so at most one branch runs. For example, state 4 fails
                        // the checks for 3 and 11 and then calls mapOnConfirmation. Any other
                        // state leaves the screen as set above.
                        int orderStatus = order.getState();
                        if (orderStatus == 3)
                            purchaseActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    alexNotificationManager.mapOnAskPurchase();
                                }
                            });
                        if (orderStatus == 11)
                            purchaseActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    alexNotificationManager.mapOnLeft();
                                }
                            });
                        else if (orderStatus == 4) {
                            purchaseActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    alexNotificationManager.mapOnConfirmation();
                                }
                            });
                        } else if (orderStatus == 5) {
                            // getInvoice() must not be null here. An empty string means no invoice
                            // is stored, and the choice then depends on whether a bitmap was
                            // captured through setBitMap.
                            if (order.getInvoice().equals("")) {
                                purchaseActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The bitmap is read when the posted runnable runs on the
                                        // UI thread, not when the order was loaded.
                                        if (purchaseViewModel.getBitMap() != null) {
                                            alexNotificationManager.mapOnInvoiceUploaded();

                                        } else {
                                            alexNotificationManager.mapOnSendReset();
                                        }
                                    }
                                });

                            } else {
                                purchaseActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // A stored invoice value is handed to the model as the
                                        // captured image, so the screen can show the existing
                                        // invoice.
                                        purchaseViewModel.setCapturedImage(user.getOrder().getInvoice());
                                    }
                                });

                            }

                        }
                    } else {
                        purchaseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onCanceled();
                            }
                        });

                    }

                }
            }
        });
        // shutdown stops the pool from taking new tasks but lets the one submitted task finish,
        // after which the threads end.
        pool.shutdown();
    }


    /**
     * Shows the progress bar, then sends the cost through CostInteractor. Progress is hidden again
     * in either callback, but only for results tagged ASK_PURCHASE.
     */
    private void sendCostRequest(String cost) {
        purchaseViewModel.setProgressBarVisibility(true);
        // With no view attached, only the model changes; the next updateView shows it.
        if (getView() != null)
            getView().updateView(purchaseViewModel);

        new CostInteractor(this, AlexApp.getAppContext(), cost, new ALexVolleyCallbackResponse() {

            @Override
            public void onSuccess(Result result) {
                Map<String, Object> data;
                // Only responses tagged with event ASK_PURCHASE belong to this request. Any other event
                // is ignored.
                if (result.getEvent() == NotificationMessageEVENT.ASK_PURCHASE) {
                    // The response map carries the server message under "data", and it becomes the
                    // model's message.
                    data = (Map<String, Object>) result.getData();
                    purchaseViewModel.setMessage((String) data.get("data"));
                    purchaseViewModel.setProgressBarVisibility(false);
                    // onConfirmation pushes the model to the view itself, so this callback does
                    // not call updateView.
                    onConfirmation();

                }

            }

            @Override
            public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.ASK_PURCHASE) {
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    // The whole error branch runs only while a view is attached. If the view is
                    // gone, the progress flag stays true in the model.
                    if (getView() != null) {
                        purchaseViewModel.setProgressBarVisibility(false);
                        Log.i("error", String.valueOf(data.get("error")));
                        // error 7: no internet connection
                        if ((int) data.get("error") == 7) {
                            // For code 7, only the network status is reported and the model's
                            // error text is left unchanged. The "error" entry must be an Integer,
                            // because the cast unboxes it.
                            notificationManager.NotifyNetworkStatus(false);

                        } else {
                            purchaseViewModel.setError((String) data.get("data"));
                        }

                        getView().updateView(purchaseViewModel);
                    }
                }


            }
        }).execute();

    }


    /**
     * Uploads the invoice image as a Base64 string. Callbacks are filtered by event UPLOAD_INVOICE. On
     * success the view model keeps the server's invoice value and moves to the uploaded state.
     */
    private void onSendReset(String imgBase64) {
        purchaseViewModel.setProgressBarVisibility(true);
        if (getView() != null)
            getView().updateView(purchaseViewModel);
        // getView() is passed as the interactor's context and may be null if the view was dropped.
        new UploadInvoiceInteractor(this, getView(), imgBase64, new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                Map<String, Object> data;
                if (result.getEvent() == NotificationMessageEVENT.UPLOAD_INVOICE) {
                    data = (Map<String, Object>) result.getData();
                    purchaseViewModel.setMessage((String) data.get("data"));
                    // The model's captured image becomes the value the server returned under
                    // "invoice", replacing any earlier one.
                    purchaseViewModel.setCapturedImage((String) data.get("invoice"));
                    onInvoiceUploaded();
                }


            }

            @Override
            public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.UPLOAD_INVOICE) {
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    // Every upload error shows the capture-reset button and hides the image, so
                    // the user can capture and send again.
                    purchaseViewModel.setProgressBarVisibility(false);
                    purchaseViewModel.setCaptureResetBtnVisibility(true);
                    purchaseViewModel.setCaptureResetImageVisibility(false);

                    // The code and message are read before branching. For codes other than 7,
                    // "data" must be a non-null String, because contains is called on it.
                    int errorCode = (int) data.get("error");
                    String error = (String) data.get("data");
                    if (errorCode == 7) {
                        notificationManager.NotifyNetworkStatus(false);
                        if (getView() != null) {
                            getView().updateView(purchaseViewModel);
                        }

                    } else if (error.contains("uploaded")) {
                        purchaseViewModel.setError(error);
                        onInvoiceUploaded();
                    } else {
                        purchaseViewModel.setError(error);
                        if (getView() != null) {
                            getView().updateView(purchaseViewModel);
                        }
                    }

                }
            }
        }).execute();
    }

    /**
     * Reports that the runner has left the pickup point. Only event LEFT is handled. This event
     * is also reached through event MAP_LEFT in update().
     */
    public void onLeftPickUp() {
        // Shows progress and sends the left-pickup request. Success sets leftPickUp and hides
        // progress, and failure follows the same error-code handling as the cost request.
        purchaseViewModel.setProgressBarVisibility(true);
        if (getView() != null)
            getView().updateView(purchaseViewModel);
        new LeftPickUpInteractor(this, getView(), new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.LEFT) {
                    purchaseViewModel.setProgressBarVisibility(false);
                    // This gives the same model state as the MAP_LEFT branch in update(), so both
                    // paths lead to the same screen.
                    purchaseViewModel.setLeftPickUp(true);

                    if (getView() != null) {
                        getView().updateView(purchaseViewModel);
                    }
                }
            }

            @Override
            public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.LEFT) {
                    Map<String, Object> data = (Map<String, Object>) result.getData();
                    if (getView() != null) {
                        purchaseViewModel.setProgressBarVisibility(false);
                        Log.i("error", String.valueOf(data.get("error")));
                        // As with the cost request, code 7 only reports the network as down, and
                        // any other code shows the server text from "data".
                        if ((int) data.get("error") == 7) {
                            notificationManager.NotifyNetworkStatus(false);
                        } else {
                            purchaseViewModel.setError((String) data.get("data"));
                        }

                        getView().updateView(purchaseViewModel);
                    }
                }
            }
        }).execute();
    }
    @Override
    public void dropView() {
        // Detaches the view first, then removes the observer, so no broadcast is delivered to a
        // presenter without a view.
        super.dropView();
        if (notificationManager != null) {
            notificationManager.unregister(this);
        }

    }

    @Override
    public void update(Observable o, Object arg) {
        boolean value;
        if (arg instanceof Result) {
            Result result = (Result) arg;
            switch (result.getEvent()) {
                // order cancelled
                case NotificationMessageEVENT.RATE:
                // RATE and CANCEL_ORDER both mean the order was cancelled.
                case NotificationMessageEVENT.CANCEL_ORDER:
                    // This sets the same visibilities as onCanceled, but the title and text come
                    // from the event payload instead of fixed strings.
                    purchaseViewModel.setAskCostVisibility(false);
                    purchaseViewModel.setGiveConfirmationVisibility(false);
                    purchaseViewModel.setCancelledOrderVisibility(true);
                    purchaseViewModel.setAcceptOrderVisibility(false);
                    // The payload must be a Map with "title" and "data" entries; a missing key
                    // gives a null title or text.
                    notification = (Map<String, String>) result.getData();
                    purchaseViewModel.setNotificationTitle(notification.get("title"));
                    purchaseViewModel.setNotificationData(notification.get("data"));
                    if (getView() != null) {
                        getView().NotifyNotification(purchaseViewModel);
                        // updateView is posted to the UI thread, and the inner null check covers a
                        // view dropped before the runnable runs.
                        getView().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null)
                                    getView().updateView(purchaseViewModel);
                            }
                        });
                    }
                    break;

                // GPS state changed
                case NotificationMessageEVENT.GPS:
                    // The payload must be a Boolean, because the cast unboxes it; null would
                    // throw.
                    value = (boolean) result.getData();
                    purchaseViewModel.setGPS(value);
                    if (getView() != null) {
                        getView().checkNetwork(purchaseViewModel);
                    }
                    break;
                // network state changed
                case NotificationMessageEVENT.NETWORK:
                    value = (boolean) result.getData();
                    purchaseViewModel.setHasNetwork(value);
                    if (getView() != null) {
                        getView().checkNetwork(purchaseViewModel);
                    }

                    break;
                // These three events only show a notification; the current step and visibilities
                // are left unchanged.
                case NotificationMessageEVENT.CONVERSATION:
                case NotificationMessageEVENT.NOTIFICATION:
                case NotificationMessageEVENT.SURGE_HOUR:

                    notification = (Map<String, String>) result.getData();
                    purchaseViewModel.setNotificationTitle(notification.get("title"));
                    purchaseViewModel.setNotificationData(notification.get("data"));
                    if (getView() != null) {
                        getView().NotifyNotification(purchaseViewModel);
                    }
                    break;


                case NotificationMessageEVENT.MAP_LEFT:
                    // Gives the model the same state as a successful LEFT response, without
                    // sending a request.
                    purchaseViewModel.setProgressBarVisibility(false);
                    purchaseViewModel.setLeftPickUp(true);
                    if (getView() != null) {
                        getView().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null)
                                    getView().updateView(purchaseViewModel);
                            }
                        });
                    }
                    break;
                // The PURCHASE_ASK_COST through PURCHASE_INVOICE_UPLOADED codes move the screen to the
                // ask-cost, confirmation, send-invoice and invoice-uploaded steps, in that order.
                case NotificationMessageEVENT.PURCHASE_ASK_COST:
                    // The step method runs inside the posted runnable. If no view is attached, the
                    // event is dropped and the model stays as it was.
                    if (getView() != null) {

                        getView().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onAskCost();
                            }
                        });

                    }
                    break;
                case NotificationMessageEVENT.PURCHASE_CONFIRMATION:
                    if (getView() != null) {
                        getView().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onConfirmation();
                            }
                        });

                    }
                    break;
                case NotificationMessageEVENT.PURCHASE_SEND_RESET:
                    if (getView() != null) {
                        getView().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onSendInvoice();
                            }
                        });

                    }
                    break;
                case NotificationMessageEVENT.PURCHASE_INVOICE_UPLOADED:
                    if (getView() != null) {
                        getView().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onInvoiceUploaded();
                            }
                        });

                    }
                    break;


                // This event does not change the model directly. It asks the notification manager
                // for the send-reset step, the same call the state-5 branch in onTakeView makes
                // when no bitmap is present.
                case NotificationMessageEVENT.PURCHASE_AMOUNT_RESPONSE:
                    if (getView() != null) {
                        getView().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                alexNotificationManager.mapOnSendReset();
                            }
                        });

                    }
                    break;


            }
        }
    }

    /**
     * Used when the loaded user has no order. It shows the cancelled panel with fixed title and
     * text and hides the other three panels.
     */
    private void onCanceled() {
        purchaseViewModel.setAskCostVisibility(false);
        purchaseViewModel.setGiveConfirmationVisibility(false);
        purchaseViewModel.setCancelledOrderVisibility(true);
        purchaseViewModel.setAcceptOrderVisibility(false);
        purchaseViewModel.setNotificationTitle("Cancelled Order");
        purchaseViewModel.setNotificationData("Cancelled Order");
        if (getView() != null) {
            getView().NotifyNotification(purchaseViewModel);
            getView().updateView(purchaseViewModel);
        }
    }


    /**
     * Shows only the ask-cost panel. The progress flag is left as it is.
     */
    private void onAskCost() {
        purchaseViewModel.setAskCostVisibility(true);
        purchaseViewModel.setGiveConfirmationVisibility(false);
        purchaseViewModel.setCancelledOrderVisibility(false);
        purchaseViewModel.setAcceptOrderVisibility(false);
        if (getView() != null) {
            getView().updateView(purchaseViewModel);
        }
    }

    /**
     * Progress is hidden here as well because this is the success step of the cost request.
     */
    private void onConfirmation() {
        purchaseViewModel.setProgressBarVisibility(false);
        purchaseViewModel.setAskCostVisibility(false);
        purchaseViewModel.setGiveConfirmationVisibility(true);
        purchaseViewModel.setCancelledOrderVisibility(false);
        purchaseViewModel.setAcceptOrderVisibility(false);
        if (getView() != null) {
            getView().updateView(purchaseViewModel);
        }
    }

    /**
     * Shows the accept-order panel with the capture-reset button visible and the image hidden,
     * ready for a new capture.
     */
    private void onSendInvoice() {
        purchaseViewModel.setAskCostVisibility(false);
        purchaseViewModel.setGiveConfirmationVisibility(false);
        purchaseViewModel.setCancelledOrderVisibility(false);
        purchaseViewModel.setAcceptOrderVisibility(true);
        purchaseViewModel.setCaptureResetImageVisibility(false);
        purchaseViewModel.setCaptureResetBtnVisibility(true);
        if (getView() != null) {
            getView().updateView(purchaseViewModel);
        }
    }

    /**
     * Reached from a successful upload, from an upload error whose message contains "uploaded",
     * and from the PURCHASE_INVOICE_UPLOADED event. It shows the image, hides the reset button and
     * shows the left button.
     */
    private void onInvoiceUploaded() {
        purchaseViewModel.setProgressBarVisibility(false);
        purchaseViewModel.setAskCostVisibility(false);
        purchaseViewModel.setGiveConfirmationVisibility(false);
        purchaseViewModel.setCancelledOrderVisibility(false);
        purchaseViewModel.setAcceptOrderVisibility(true);
        purchaseViewModel.setCaptureResetImageVisibility(true);
        purchaseViewModel.setCaptureResetBtnVisibility(false);
        purchaseViewModel.setLeftButtonVisibility(true);
        if (getView() != null) {
            getView().updateView(purchaseViewModel);
        }
    }

    /**
     * cost must not be null. A non-empty value outside 0 to 999999 inclusive sets costError, so
     * "1000000" or "-1" is rejected while "250" hides the keyboard and is sent. A non-numeric
     * string makes parseDouble throw NumberFormatException, which is not caught here.
     */
    public void sendCost(String cost) {
        if (cost.equals("") || Double.parseDouble(cost) > 999999 || Double.parseDouble(cost) < 0) {
            purchaseViewModel.setCostError(true);
            if (getView() != null) {
                getView().updateView(purchaseViewModel);
            }
        } else {
            if (getView() != null) {
                getView().hideKeyboard();
            }



            sendCostRequest(cost);
        }

    }

    /**
     * Public entry for a captured image already encoded as Base64; the upload and its state
     * changes happen in onSendReset.
     */
    public void OnSendImage(String imgBase64) {
        onSendReset(imgBase64);
    }


    /**
     * These setters write only to the model and do not call updateView, so the caller must trigger
     * a refresh.
     */
    public void setCostError(boolean data) {
        purchaseViewModel.setCostError(data);
    }

    public void setError(String data) {
        purchaseViewModel.setError(data);
    }

    public void setMessage(String data) {
        purchaseViewModel.setMessage(data);
    }


    /**
     * The stored bitmap is what the state-5 branch of onTakeView checks when the order has no
     * invoice.
     */
    public void setBitMap(Bitmap bitMap) {
        purchaseViewModel.setBitMap(bitMap);
    }

    /**
     * Left empty, because each interactor here reports through its own callback object instead of
     * these listener methods.
     */
    @Override
    public void onTaskCanceled(Interactor interactor) {

    }

    @Override
    public void onTaskFinished(Interactor interactor, Result result) {

    }

    @Override
    public void onTaskProgress(Interactor interactor, int progress) {

    }

    @Override
    public void onTaskStarted(Interactor interactor) {

    }
}
