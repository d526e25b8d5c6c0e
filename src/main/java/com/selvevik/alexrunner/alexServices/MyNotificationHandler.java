/*
 * Background service that performs order, chat and status updates requested through intents. Each
 * static start helper builds an intent for this class with one action string, sometimes with an
 * extra, and starts the service; onHandleIntent then dispatches on the action to a private handler
 * on the IntentService worker thread. The purchase-response, set-offline, cancel-order and
 * conversation handlers load the database adapter and the user into the shared fields and, when a
 * user exists, update order state, online status, stored order data or chats. The task-request and
 * next-runner handlers instead start an interactor that reports back through an
 * ALexVolleyCallbackResponse.
 */
package com.selvevik.alexrunner.alexServices;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexDataBase.DbHelper;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.alexServices.map.counter.NextRunnerInteractor;
import com.selvevik.alexrunner.alexServices.map.mapPage.AcceptTaskInteractor;
import com.selvevik.alexrunner.dataModel.Chat;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;
import com.selvevik.alexrunner.util.interactor.Interactor;
import com.selvevik.alexrunner.util.interactor.InteractorListener;
import com.selvevik.alexrunner.util.interactor.Result;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class MyNotificationHandler extends IntentService implements InteractorListener
{
	/**
	 * The action strings only need to differ from one another, because onHandleIntent compares
	 * them with equals to pick the handler.
	 */
	private static final String ACTION_NOTIFICATION = "com.android.perfectneeds.alex.services.action.NOTIFICATION";
	private static final String ACTION_SET_OFFLINE = "com.android.alexrunner.alex_Services.action.SET_OFFLINE";
	private static final String ACTION_PURCHASE_AMOUNT_RESPONSE= "com.android.alexrunner.alex_Services.action.PURCHASE_AMOUNT_RESPONSE";
	private static final String ACTION_CONVERSATION = "com.android.alexrunner.alex_Services.action.CONVERSATION";
	private static final String ACTION_TASK_REQUEST= "Action 1";
	private static final String ACTION_CANCEL_ORDER = "com.android.alexrunner.alex_Services.action.CANCEL_ORDER";
	private static final String ACTION_NEXT_RUNNER = "com.android.alexrunner.alex_Services.action.NEXT_RUNNER";
	/**
	 * EXTRA_PARAM1 holds a String for conversation and purchase-response intents and an int for
	 * next-runner intents.
	 */
	private static final String EXTRA_PARAM1 = "com.android.alexrunner.alex_Services.extra.PARAM1";
	/**
	 * Each handler that uses user and db reloads them first. IntentService handles one intent at a
	 * time on its worker thread, so these handlers never run at the same time.
	 */
	User user;
	DataBaseAdapter db;
	
    public MyNotificationHandler() {
        super("MyNotificationHandler");
    }
    
    /**
     * Starts this service to perform action Notification. If
     * the service is already performing a task this action will be queued.
     *
     */
    public static void startActionNotification(Context context) {
        Intent intent = new Intent(context, MyNotificationHandler.class);
        intent.setAction(ACTION_NOTIFICATION);
        // startService queues the intent, and onHandleIntent receives it later on the worker
        // thread.
        context.startService(intent);
    }
    
    /**
     * Starts this service to perform action Set Offline. If
     * the service is already performing a task this action will be queued.
     *
     */
    public static void startActionSetOffline(Context context) {
        Intent intent = new Intent(context, MyNotificationHandler.class);
        intent.setAction(ACTION_SET_OFFLINE);
        context.startService(intent);
    }

	/**
	 * Starts this service to perform action Purchase Amount Response. If
	 * the service is already performing a task this action will be queued.
	 *
	 */
	public static void startActionPurchaseAmountResponse(Context context,String message ) {
		Intent intent = new Intent(context, MyNotificationHandler.class);
		intent.setAction(ACTION_PURCHASE_AMOUNT_RESPONSE);
		intent.putExtra(EXTRA_PARAM1,message);
		context.startService(intent);
	}
	

    
    /**
     * Starts this service to perform action Conversation. If
     * the service is already performing a task this action will be queued.
     *
     */
    public static void startActionConversation(Context context,String data ) {
        Intent intent = new Intent(context, MyNotificationHandler.class);
        intent.setAction(ACTION_CONVERSATION);
        intent.putExtra(EXTRA_PARAM1,data);
        context.startService(intent);
    }
    
    public static void startActionTaskRequest(Context context,String data ) {
    	Log.d("call","startActionTaskRequest");
        Intent intent = new Intent(context, MyNotificationHandler.class);
        intent.setAction(ACTION_TASK_REQUEST);
        intent.putExtra(EXTRA_PARAM1, data);
        intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
        context.startService(intent);
    }
    
    /**
     * Starts this service to perform action Cancel Order. If
     * the service is already performing a task this action will be queued.
     *
     */
    public static void startActionCancelOrder(Context context) {
        Intent intent = new Intent(context, MyNotificationHandler.class);
        intent.setAction(ACTION_CANCEL_ORDER);
        context.startService(intent);
    }
    /**
	 * Starts this service to perform action Next Runner. If
	 * the service is already performing a task this action will be queued.
	 *
	 */
	public static void startNextRunner(Context context,int id) {
		Intent intent = new Intent(context, MyNotificationHandler.class);
		intent.setAction(ACTION_NEXT_RUNNER);
		intent.putExtra(EXTRA_PARAM1, id);
		context.startService(intent);
	}
    
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CONVERSATION.equals(action)) {
                final String data = intent.getStringExtra(EXTRA_PARAM1);
                handleActionConversation(data);
            }else if (ACTION_CANCEL_ORDER.equals(action)) {
                handleActionCancelOrder();
            }else if(action.equals(ACTION_TASK_REQUEST)){
				Log.d("call","ACTION1");
            	// The request id comes from the int extra "id"; when that extra is absent, the
            	// default -1 skips handleRequestTask.
            	int id = intent.getIntExtra("id", -1);
				if (id != -1) {
					handleRequestTask(id);
				}
            }else if(ACTION_SET_OFFLINE.equals(action)) {
				handleActionSetOffline();
			}else if(ACTION_PURCHASE_AMOUNT_RESPONSE.equals(action)) {
				String data =intent.getStringExtra(EXTRA_PARAM1);
				handleActionPurchaseAmountResponse(data);
			}else if(ACTION_NOTIFICATION.equals(action)) {
				handleActionNotification();
			}else if(action.equals(ACTION_NEXT_RUNNER)){
				// The next-runner id is read from EXTRA_PARAM1, where startNextRunner stores it; a
				// missing extra yields -1, which is passed on unchecked.
				int id = intent.getIntExtra(EXTRA_PARAM1, -1);
				handleNextRunner(id);
			}
        }
    }


	private void handleActionPurchaseAmountResponse(String data) {
		db = DataBaseAdapter.GetFor(AlexApp.getAppContext());
		user = GlobalVariables.GetUser(this.db, AlexApp.getAppContext());
		if (this.user != null) {
			// Order state 5 is written both to the in-memory user and to the database, so the two
			// agree.
			user.updateOrderState(5);
			// The adapter is opened only around the write and closed right after it.
			db.open();
			DbHelper.updateOrderState(db,5);
			db.close();
		}
	}
    
    private void handleActionSetOffline() {
		db = DataBaseAdapter.GetFor(AlexApp.getAppContext());
		user = GlobalVariables.GetUser(this.db, AlexApp.getAppContext());
		if (this.user != null) {
			this.user.getUserInfo().setOnline(false);
			db.open();
			// The online flag is changed on the loaded user first, then persisted through
			// UpdateUser while the adapter is open.
			GlobalVariables.UpdateUser(user);
			db.close();
		}
	}
    
    /**
     * Interactor results are delivered to the callback; only event ACCEPT_TASK counts as this
     * task's reply.
     */
    private void handleRequestTask(int id) {

		// The service itself is passed as the InteractorListener, so lifecycle calls land in the
		// empty listener methods. Results arrive through the anonymous callback, and nothing runs
		// until execute is called.
		AcceptTaskInteractor interactor = new AcceptTaskInteractor(this,AlexApp.getAppContext(), id, new ALexVolleyCallbackResponse() {
			@Override
			public void onSuccess(Result res) {
				// Results for any other event are ignored.
				if (res.getEvent() == NotificationMessageEVENT.ACCEPT_TASK) {
					Map<String, Object> returnedMsg = (Map<String, Object>) res.getData();
					Map<String, Object> data = (Map<String, Object>) returnedMsg.get("data");
				}
			}

			@Override
			public void onError(Result res) {
				// Shows the server message for an ACCEPT_TASK error; returnedMsg or its "data" entry
				// being null would throw.
				if(res.getEvent()== NotificationMessageEVENT.ACCEPT_TASK){
				Map<String, Object> returnedMsg = (Map<String, Object>) res.getData();
				Toast.makeText(AlexApp.getAppContext(), returnedMsg.get("data").toString(), Toast.LENGTH_SHORT).show();}
			}
		});
		interactor.execute();
	}
    
    private void handleNextRunner(int id) {

		// Same pattern as handleRequestTask: NextRunnerInteractor reports through this callback,
		// and only results tagged NEXT_RUNNER are looked at.
		NextRunnerInteractor interactor = new NextRunnerInteractor(this,AlexApp.getAppContext(), id, new ALexVolleyCallbackResponse() {
			@Override
			public void onSuccess(Result res) {
				if (res.getEvent() == NotificationMessageEVENT.NEXT_RUNNER) {
					Map<String, Object> returnedMsg = (Map<String, Object>) res.getData();
					Map<String, Object> data = (Map<String, Object>) returnedMsg.get("data");
				}
			}

			@Override
			public void onError(Result res) {
				if(res.getEvent()== NotificationMessageEVENT.NEXT_RUNNER){
                    Map<String, Object> returnedMsg = (Map<String, Object>) res.getData();
                }
			}
		});
		interactor.execute();
	}

	
	private void handleActionCancelOrder() {
		db = DataBaseAdapter.GetFor(AlexApp.getAppContext());
		user = GlobalVariables.GetUser(this.db, AlexApp.getAppContext());
		// Without a loaded user nothing is cleared, and only the log line below runs.
		if (user != null) {
			db.open();
			// Stored points and chats are removed within one open/close span, before the location
			// service is told to close.
			DbHelper.deletePoints(db);
			DbHelper.deleteChats(db);
			db.close();
			SetLocationService.StartCloseService(AlexApp.getAppContext());
			SetLocationService setLocationService = new SetLocationService();
			setLocationService.onDestroy();
			GlobalVariables.DeleteOrder(db);
			// The fresh-request flag is cleared last, after the order itself is deleted.
			user.setFreshRequest(false);
		}
		Log.e("handler", "handleActionCancelOrder");
	}

    /**
     * The new-message count is raised only once the message is stored; a payload that fails is
     * dropped without raising it.
     */
    private void handleActionConversation(String data) {
		db = DataBaseAdapter.GetFor(AlexApp.getAppContext());
		user = GlobalVariables.GetUser(this.db, AlexApp.getAppContext());
		if (this.user != null) {
			try {
				// ConvertToMap turns the payload into a map. Fields are read with String.valueOf,
				// so a missing field becomes the text "null".
				Map<String, Object> entry = ConvertToMap
						.toMap(new JSONObject(data));
				db.open();
				// Integer.parseInt needs an integral id: 42 gives "42" and parses, while a missing
				// id ("null") or 42.0 throws NumberFormatException, which is caught below.
				int localId = DbHelper.insertOrUpdateChat(db,Integer.parseInt(String.valueOf(entry.get("id"))), String.valueOf(entry.get("senderApiKey")),
						String.valueOf(entry.get("message")), String.valueOf(entry.get("to")), setUpTime(String.valueOf(entry.get("created"))),
						String.valueOf(entry.get("image")), user.getId());

				// The int returned by insertOrUpdateChat becomes the Chat's first argument; the
				// other fields repeat the values just stored.
				Chat newChat = new Chat(localId,Integer.parseInt(String.valueOf(entry.get("id"))), String.valueOf(entry.get("senderApiKey")),
						String.valueOf(entry.get("message")), String.valueOf(entry.get("to")), setUpTime(String.valueOf(entry.get("created"))),
						String.valueOf(entry.get("image")));

				user.addMessage(newChat);
				user.setNewMessages(user.getNewMessages() + 1);
				db.close();
			} catch (Throwable t) {
			}
		}
	}

	private void handleActionNotification() {

	}

	/**
	 * Reformats a timestamp that carries a numeric zone offset into local 12-hour time. The offset
	 * in the text fixes the instant, and formatLocal prints it in the device's default zone; for
	 * example, 14:05 at +0000 is shown on a UTC+1 device as 03:05 PM.
	 */
	private String setUpTime(String created) {
		String format = "yyyy-MM-dd'T'HH:mm:ssZ";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date convertedDate = null;
		try {
			convertedDate = sdf.parse(created);
			TimeZone timeZone = TimeZone.getDefault();
			SimpleDateFormat formatLocal = new SimpleDateFormat("hh:mm a");
			formatLocal.setTimeZone(timeZone);
			created = formatLocal.format(convertedDate);
		} catch (ParseException e) {
			// On a parse failure the original string is returned unchanged, so a chat still gets
			// some time text.
			e.printStackTrace();
		}
		return created;
	}

	/**
	 * These InteractorListener callbacks do nothing; interactor outcomes are handled only by the
	 * ALexVolleyCallbackResponse callbacks above.
	 */
	@Override
	public void onTaskStarted(Interactor ia) {

	}

	@Override
	public void onTaskProgress(Interactor ia, int progress) {

	}

	@Override
	public void onTaskFinished(Interactor ia, Result result) {

	}

	@Override
	public void onTaskCanceled(Interactor ia) {

	}


}
