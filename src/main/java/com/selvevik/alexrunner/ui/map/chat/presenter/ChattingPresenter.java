/*
 * Drives the chat screen as a Nucleus presenter. It keeps a ChatViewModel that outlives view
 * attachments and pushes it to the activity through updateView. When a view is taken, it registers
 * as an observer of the notification manager, reports network status, and loads stored chats on a
 * background thread into alexNotificationManager.setChat. update() then handles the Result events
 * the manager sends to observers. Sending text adds a "Sending" placeholder and starts
 * SendMessageInteractor, whose callbacks swap the placeholder for the user's last stored message
 * or a "Failed" copy. The user field is set on the executor thread and is read by the callbacks
 * and by update().
 */
package com.selvevik.alexrunner.ui.map.chat.presenter;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexDataBase.DbHelper;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.ALexVolleyCallbackResponse;
import com.selvevik.alexrunner.alexServices.map.chat.SendImageInteractor;
import com.selvevik.alexrunner.alexServices.map.chat.SendMessageInteractor;
import com.selvevik.alexrunner.dataModel.Chat;
import com.selvevik.alexrunner.dataModel.Message;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.ui.map.chat.ChatViewModel;
import com.selvevik.alexrunner.ui.map.chat.ChattingActivity;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nucleus.presenter.Presenter;

public class ChattingPresenter extends Presenter<ChattingActivity> implements InteractorListener, Observer {

    /**
     * Assigned on the background thread in onTakeView. It must be set before sends, callbacks or
     * CANCEL_ORDER and SET_CHAT events use it, since they read it without a null check.
     */
    public User user;
    /**
     * Public and only created in onCreate when still null, so a view model set beforehand is kept.
     */
    public ChatViewModel chatViewModel;
    /**
     * Used for observer registration, unregistration and network status reports.
     */
    private AlexNotificationManager notificationManager;
    private ArrayList<Chat> arrayList;
    /**
     * Obtained from the same getInstance call as notificationManager, and used for handing over
     * the loaded chats.
     */
    private AlexNotificationManager alexNotificationManager;


    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (chatViewModel == null) {
            chatViewModel = new ChatViewModel();
        }
        // Starts empty and is replaced in onTakeView when stored chats exist.
        arrayList = new ArrayList<>();
        alexNotificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
        notificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());
    }

    @Override
    protected void onTakeView(ChattingActivity activity) {
        super.onTakeView(activity);
        // Registers on each view take, and dropView unregisters it again, so events are received
        // only while a view is attached.
        if (notificationManager != null) {
            notificationManager.addObserver(this);
        }
        // Reports network state to the view right away instead of waiting for a NETWORK event.
        if (GlobalVariables.isNetworkAvailable()) {
            Log.i("network", "true");
            activity.checkNetwork(true);
        } else {
            Log.i("network", "false");
            activity.checkNetwork(false);

        }
        // The pool runs the single database task off the main thread.
        ExecutorService executor = Executors.newFixedThreadPool(5);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DataBaseAdapter dataBaseAdapter = DataBaseAdapter.GetFor(AlexApp.getAppContext());
                user = GlobalVariables.GetUser(dataBaseAdapter, AlexApp.getAppContext());
                // The chat table is queried up to three times here, and the list stored comes
                // from a separate call than the checks.
                if (user != null && DbHelper.getAllChats(dataBaseAdapter) != null && DbHelper.getAllChats(dataBaseAdapter).size() > 0) {
                    arrayList = DbHelper.getAllChats(dataBaseAdapter);
                    Log.i("chats", "size = " + arrayList.size());
                    // Passing an empty list when there are no chats still triggers a load. The
                    // manager presumably answers with event NETWORK or SET_CHAT, which update()
                    // handles.
                    alexNotificationManager.setChat(arrayList);
                } else {
                    alexNotificationManager.setChat(new ArrayList<>());
                }
            }
        });
        // shutdown lets the queued task finish and then frees the threads; it does not wait, so
        // onTakeView returns before the chats are loaded.
        executor.shutdown();
    }

    /**
     * Only callbacks with event SEND_MSG are handled, and results for any other event are ignored.
     */
    private void sendMessage(final String message) {
        // The interactor gets this presenter as listener but reports results through the anonymous
        // callback. execute starts the request.
        new SendMessageInteractor(this,
                AlexApp.getAppContext(), message, new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.SEND_MSG) {
                    // Replaces the optimistic "Sending" placeholder with the last stored
                    // message of the user, also with no view attached (the next view shows it).
                    // This assumes the send appended to user.getListOfMessages and that the
                    // list is not empty.
                    chatViewModel.removeFromChat();
                    Chat chat = user.getListOfMessages().get(user.getListOfMessages().size() - 1);
                    Message message = new Message(chat.getSenderApiKey(), chat.getMessage(), chat.getTo(), chat.getCreated(), chat.getImage());
                    chatViewModel.addChat(message);
                    chatViewModel.setNotifyDataChanged(true);
                    chatViewModel.setDelivered(true);
                    chatViewModel.setDisableSendTxt(false);
                    chatViewModel.setDisableSendImage(false);
                    if (getView() != null) {
                        getView().updateView(chatViewModel);
                    }
                }
            }

            @Override
            public void onError(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.SEND_MSG) {
                    // The error map carries a numeric code under "error" and a message under
                    // "data".
                    Map map = (Map) result.getData();
                    Log.i("error", String.valueOf(map.get("error")));
                    // Error code 7 is reported as a network loss instead of a text error. In
                    // both cases the placeholder is replaced by a "Failed" copy of the typed
                    // text, also with no view attached.
                    if (((int) map.get("error")) == 7) {
                        // Reports lost network to observers, which includes this presenter's own
                        // NETWORK handling.
                        notificationManager.NotifyNetworkStatus(false);
                    } else {
                        chatViewModel.setError((String) map.get("data"));
                        // Clears the text field so the failed text is not left for a resend by
                        // accident.
                        chatViewModel.setEditText("");
                        if (getView() != null) {
                            getView().updateView(chatViewModel);
                        }
                    }
                    chatViewModel.removeFromChat();
                    // Rebuilds the failed entry from the typed text, with an empty recipient and
                    // "Failed" in the created field, which the adapter shows as the date.
                    Message failedMessage = new Message(user.getUserInfo().getApiKey(), message, "", "Failed", "");
                    chatViewModel.addChat(failedMessage);
                    chatViewModel.setDelivered(false);
                    chatViewModel.setNotifyDataChanged(true);
                    chatViewModel.setDisableSendTxt(false);
                    chatViewModel.setDisableSendImage(false);
                    if (getView() != null) {
                        getView().updateView(chatViewModel);
                    }
                }
            }
        }).execute();
    }

    /**
     * Image sends share the text success path but not its failure path, described below.
     */
    private void SendImage(final String encodedImage) {
        new SendImageInteractor(this,
                AlexApp.getAppContext(), encodedImage, new ALexVolleyCallbackResponse() {
            @Override
            public void onSuccess(Result result) {
                if (result.getEvent() == NotificationMessageEVENT.SEND_MSG) {
                    chatViewModel.removeFromChat();
                    Chat chat = user.getListOfMessages().get(user.getListOfMessages().size() - 1);
                    Message message = new Message(chat.getSenderApiKey(), chat.getMessage(), chat.getTo(), chat.getCreated(), chat.getImage());
                    chatViewModel.addChat(message);
                    chatViewModel.setNotifyDataChanged(true);
                    chatViewModel.setDelivered(true);
                    chatViewModel.setDisableSendTxt(false);
                    chatViewModel.setDisableSendImage(false);
                    if (getView() != null) {
                        getView().updateView(chatViewModel);
                    }
                }
            }

            @Override
            public void onError(Result result) {
                // Unlike a text failure, no placeholder is removed and no "Failed" copy is added;
                // the view is instead asked to refresh its chat message through updateChatMessage.
                if (result.getEvent() == NotificationMessageEVENT.SEND_MSG) {
                    Map map = (Map) result.getData();
                    Log.i("error", String.valueOf(map.get("error")));
                    if (((int) map.get("error")) == 7) {
                        notificationManager.NotifyNetworkStatus(false);
                    } else {
                        chatViewModel.setError((String) map.get("data"));
                        if (getView() != null) {
                            getView().updateView(chatViewModel);
                        }
                    }
                    // Sending is re-enabled on both error paths so the user can try again.
                    chatViewModel.setDisableSendTxt(false);
                    chatViewModel.setDisableSendImage(false);
                    if (getView() != null) {
                        getView().updateView(chatViewModel);
                        getView().updateChatMessage();
                    }
                }
            }
        }).execute();
    }


    @Override
    public void dropView() {
        super.dropView();
        if (notificationManager != null) {
            notificationManager.unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The bitmap is only logged here. The preview shown as "Sending" comes from setBitMap, which
     * is consumed in event SET_CHAT.
     */
    public void OnSendImage(String encodedImage, Bitmap bitmap) {
        Log.i("image", String.valueOf(bitmap));
        // Only the encoded string is sent.
        SendImage(encodedImage);
    }

    /**
     * These setters change the view model without pushing it to the view; the next updateView call
     * shows the change.
     */
    public void setError(String error) {
        chatViewModel.setError(error);
    }

    public void setEditTextClicked(boolean pressed) {
        chatViewModel.setEditTextClicked(pressed);
    }

    public void setEditText(String text) {
        chatViewModel.setEditText(text);
    }

    public void setBitMap(Bitmap bitmap) {
        chatViewModel.setBitMap(bitmap);
    }

    public void setNotifyDataChanged(boolean isChange) {
        chatViewModel.setNotifyDataChanged(isChange);
    }


    @Override
    public void update(final Observable observable, final Object dataObj) {
        // Objects that are not Results are ignored.
        if (dataObj instanceof Result) {
            switch (((Result) dataObj).getEvent()) {
                case NotificationMessageEVENT.NETWORK:
                    // The NETWORK payload must be a Boolean; unboxing a null throws.
                    boolean hasNetwork = (boolean) ((Result) dataObj).getData();
                    Log.i("network", String.valueOf(hasNetwork));
                    // Stored in the view model even with no view attached.
                    chatViewModel.setHasNetwork(hasNetwork);
                    if (getView() != null) {
                        getView().checkNetwork(hasNetwork);
                    }
                    break;
                // Shows the same title and text as a cancelled order but leaves the user's order
                // in place.
                case NotificationMessageEVENT.FINISH:
                    Map cancelMap = (Map) ((Result) dataObj).getData();
                    chatViewModel.setNotificationTitle((String) cancelMap.get("title"));
                    chatViewModel.setNotificationData((String) cancelMap.get("data"));
                    if (getView() != null) {
                        getView().NotifyCancelOrder(chatViewModel);
                    }
                    break;
                case NotificationMessageEVENT.CANCEL_ORDER:
                    // Clears the user's current order before showing the notice.
                    user.setOrder(null);
                    Map map = (Map) ((Result) dataObj).getData();
                    chatViewModel.setNotificationTitle((String) map.get("title"));
                    chatViewModel.setNotificationData((String) map.get("data"));
                    if (getView() != null) {
                        getView().NotifyCancelOrder(chatViewModel);
                    }
                    break;
                // These four events share one path. They are shown only while a view is attached;
                // otherwise they are dropped and not stored in the view model.
                case NotificationMessageEVENT.OFF_LINE:
                case NotificationMessageEVENT.PURCHASE_AMOUNT_RESPONSE:
                case NotificationMessageEVENT.NOTIFICATION:
                case NotificationMessageEVENT.SURGE_HOUR:

                    if (getView() != null) {
                        Map notificationMap = (Map) ((Result) dataObj).getData();
                        chatViewModel.setNotificationTitle((String) notificationMap.get("title"));
                        chatViewModel.setNotificationData((String) notificationMap.get("data"));
                        getView().NotifyNotification(chatViewModel);
                    }
                    break;
                // Handled on the UI thread, and only with a view attached; without one, the loaded
                // chats and any pending image preview stay unused.
                case NotificationMessageEVENT.SET_CHAT:
                    if (getView() != null) {
                        getView().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<Chat> chatArrayList = (ArrayList<Chat>) ((Result) dataObj).getData();
                                // An empty result keeps the current chat list instead of clearing
                                // it.
                                if (chatArrayList.size() > 0) {
                                    Log.i("data presenr", String.valueOf(chatArrayList.size()));
                                    chatViewModel.setChatListFromDataModel(chatArrayList);
                                    chatViewModel.setNotifyDataChanged(true);
                                }
                                // A pending preview is added once as a "Sending" entry, and the
                                // bitmap is then cleared. For example, after setBitMap(b) and a
                                // SET_CHAT with 3 chats, the list is set from those 3, and one
                                // "Sending" entry with b is added.
                                if (chatViewModel.getBitMap() != null) {
                                    Message placeholder = new Message(user.getUserInfo().getApiKey(), "", "", "Sending", chatViewModel.getBitMap());
                                    chatViewModel.addChat(placeholder);
                                    chatViewModel.setDelivered(false);
                                    chatViewModel.setBitMap(null);
                                }

                                if (getView() != null) {
                                    getView().updateView(chatViewModel);
                                }
                            }
                        });
                    }
                    break;
                // Adds one incoming message on the UI thread and marks the chat as delivered.
                case NotificationMessageEVENT.CHAT:
                    if (getView() != null) {
                        getView().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                com.selvevik.alexrunner.dataModel.Message message = (com.selvevik.alexrunner.dataModel.Message) ((Result) dataObj).getData();
                                Log.i("data presenr", String.valueOf(message));
                                chatViewModel.addChat(message);
                                chatViewModel.setNotifyDataChanged(true);
                                chatViewModel.setDelivered(true);
                                getView().updateView(chatViewModel);
                            }
                        });
                    }
                    break;

            }
        }
    }

    public void OnSendMessage() {
        // Empty text is not sent: the error flag and the clicked state are set so the view can
        // show it.
        if (chatViewModel.getEditText().equals("")) {
            chatViewModel.setEditTextError(true);
            chatViewModel.setEditTextClicked(true);
            if (getView() != null) {
                getView().updateView(chatViewModel);
            }
        } else {
            // The text is read before setEditText("") clears it below.
            sendMessage(chatViewModel.getEditText());
            // The placeholder carries "Sending" in its created field, which the adapter shows as
            // the date, until a callback removes it.
            Message placeholder = new Message(user.getUserInfo().getApiKey(), chatViewModel.getEditText(), "", "Sending", "");
            chatViewModel.addChat(placeholder);
            chatViewModel.setDelivered(false);
            chatViewModel.setNotifyDataChanged(true);
            chatViewModel.setEditText("");
            // Only text sending is disabled here; both send callbacks turn it back on.
            chatViewModel.setDisableSendTxt(true);
            if (getView() != null) {
                getView().updateView(chatViewModel);
            }
        }
    }

    /**
     * The listener callbacks are empty; results of the send interactors are handled in their
     * callback objects instead.
     */
    @Override
    public void onTaskStarted(final Interactor interactor) {

    }

    @Override
    public void onTaskProgress(final Interactor interactor, final int code) {

    }

    @Override
    public void onTaskFinished(final Interactor interactor, final Result result) {

    }

    @Override
    public void onTaskCanceled(final Interactor interactor) {

    }

}
