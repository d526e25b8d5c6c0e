/*
 * Sends POST requests through the app's Volley queue and turns each JSON reply into a Result, a
 * result code plus a map, handed to an ALexVolleyCallbackResponse. doRequest converts the reply to
 * a map, then branches on the "update" key, then on the "error" value, then on the request tag.
 * Successful branches mirror the data into the local database through DbHelper, between open and
 * close, and into the in-memory user held by GlobalVariables. The set_location branch also drives
 * countdown and order-state screens through AlexNotificationManager and the static fields of
 * flags. Two further requests fetch a route and return either a polyline or an encoded point
 * string with a summed distance.
 */
package com.selvevik.alexrunner.alexServices;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.selvevik.alexrunner.AlexApp;
import com.selvevik.alexrunner.alexDataBase.DataBaseAdapter;
import com.selvevik.alexrunner.alexDataBase.DbHelper;
import com.selvevik.alexrunner.alexNotifications.AlexNotificationManager;
import com.selvevik.alexrunner.alexNotifications.NotificationMessageEVENT;
import com.selvevik.alexrunner.dataModel.Chat;
import com.selvevik.alexrunner.dataModel.CreditCard;
import com.selvevik.alexrunner.dataModel.FAQCategory;
import com.selvevik.alexrunner.dataModel.Faq;
import com.selvevik.alexrunner.dataModel.Financial;
import com.selvevik.alexrunner.dataModel.FinancialList;
import com.selvevik.alexrunner.dataModel.History;
import com.selvevik.alexrunner.dataModel.Notification;
import com.selvevik.alexrunner.dataModel.Order;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.dataModel.UserInfo;
import com.selvevik.alexrunner.dataModel.Vehicle;
import com.selvevik.alexrunner.flags;
import com.selvevik.alexrunner.ui.map.purchaseOrder.PurchaseActivity;
import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances keep two booleans that persist from one reply to the next, so replies handled by the
 * same DoRequest object share them. Otherwise each method builds its own request, result map and
 * listeners. Every reply that reaches the caller arrives through onSuccess or onError with a
 * Result whose code says which request it answers. The map's "error" entry carries the outcome: 0
 * success, 1 a server message, 2 to 4 login problems, 6 a generic failure, 7 no connection and 10
 * an update required.
 */
public class DoRequest {

    AlertDialog alertDialog;

    /**
     * Becomes true only inside the runnable that shows the invoice-uploaded screen, and nothing in
     * this class resets it. After it is set, later set_location replies on this instance that
     * still report state 5 with an invoice do not show that screen again. Because the flag is set
     * when the main looper runs the runnable, not when the runnable is posted, a reply handled
     * before that runnable runs still sees false and posts again.
     */
    boolean enteredFlag = false;

    /**
     * Marks that the current set_location reply should write its order to the database and to the
     * in-memory user. The state branches set it, and it is cleared only after the order has been
     * stored. It is a field rather than a local, so a value that was set but not consumed, because
     * no user was available, carries over into the next set_location reply handled by this
     * instance.
     */
    boolean save = false;

    /**
     * Sends a POST request and reports the parsed response to the callback.
     *
     * @param params   fields sent in the request body
     * @param Url      url of the request
     * @param TAG      request tag, decides how the response is handled
     * @param callback receives the result
     */
    public void doRequest(final Map<String, String> params, String Url, final String TAG, final ALexVolleyCallbackResponse callback) {
        // Result code reported for this tag
       final int WHICH_REQUEST = CheckByTag(TAG);
        // The manager is fetched before the request is sent and captured by the listener below.
        // Only the set_location branch uses it: for the countdown, the purchase-amount and cancel
        // notices, and the map screen calls for each order state.
        AlexNotificationManager alexNotificationManager = AlexNotificationManager.getInstance(AlexApp.getAppContext());

        // One map per call, filled by whichever branch handles the reply and passed by reference
        // inside the Result. Besides "error" and "data", some tags add their own keys: "seconds"
        // and "order" for the countdown, "path" for the profile image, "invoice" for an uploaded
        // invoice and "pages" for history. A branch that changes its mind overwrites "error" and
        // "data" but leaves any extra key it has already put in the map.
        final Map<String, Object> response = new HashMap<>();
        // The request body is the params map turned into a JSON object, so every field is sent as
        // a JSON string. Some branches below read these same params back (id, vehicleId, name,
        // email, unit, phone, page) to know what to change locally. Such tags must send those
        // keys, and the numeric ones must hold text that Integer.parseInt accepts.
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, Url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject jsonObject) {
                // The test runs on the raw JSON text before any parsing, so it fires for a reply
                // of any tag in which that phrase appears anywhere, whether in a message or a
                // nested field. Every reply either sets or clears flags.wasCounting, so the flag
                // always reflects the most recent reply only.
                if(jsonObject.toString().contains("You missed an order")){
                    flags.wasCounting=true;
                }
                else{
                    flags.wasCounting=false;
                }
                Log.d("SET_Counter", "0");

                try {
                    // The reply becomes nested Java maps and lists, which the branches below read
                    // through casts. flags.map is static and is overwritten by each reply of every
                    // tag, so code that reads it later sees only the last reply that reached this
                    // point.
                    final Map<String, Object> map = ConvertToMap.toMap(jsonObject);
                    flags.map = map;
                    // A missing "update" key counts the same as "0". Any other value skips all
                    // normal handling and goes to the final else, where only login and
                    // check_api_key report anything. For example, "update": 1 on a get_chat reply
                    // produces no callback at all.
                    if (!map.containsKey("update") || map.get("update").toString().equals("0")) {
                        // The error value is compared as text, so an integer 0 and a string "0" in
                        // the reply both match. Values 1 to 4, handled further down, are tested
                        // the same way.
                        if (map.containsKey("error") && map.get("error").toString().equals("0")) {
                            // This adapter is shared by the branches that use it. Every DbHelper
                            // call must sit between its open() and close(). Several branches
                            // instead fetch their own adapter with GetFor; it is used the same
                            // way.
                            final DataBaseAdapter dataBaseAdapter = DataBaseAdapter.GetFor(AlexApp.getAppContext());
                            switch (TAG) {
                                case "get_chat":


                                    // The chat list is stored whole. When no user is available,
                                    // the list is ignored and the caller gets error 6, the same as
                                    // when the list is missing.
                                    if (map.containsKey("list")) {
                                        User u = GlobalVariables.GetUser(dataBaseAdapter, AlexApp.getAppContext());
                                        if (u != null) {
                                            ArrayList<Object> list = (ArrayList<Object>) map.get("list");
                                            dataBaseAdapter.open();
                                            // Counts the messages flagged new in this reply only,
                                            // not messages that are already unread in memory. The
                                            // total replaces the user's count below; it is not
                                            // added to it.
                                            int count=0;
                                            for (Object obj : list) {
                                                final Map<String, Object> chat = (Map<String, Object>) obj;
                                                // String.valueOf turns both a Boolean true and the
                                                // string "true" into "true", so either form counts.
                                                // For example, a list of five messages with two
                                                // marked new leaves count at 2.
                                                if(String.valueOf(chat.get("new")).equals("true"))
                                                count=count+1;
                                                // insertOrUpdateChat returns the local row id, which
                                                // becomes the Chat's first argument; the server id
                                                // is parsed from the text of "id". The created time
                                                // is reduced by setUpTime to a local "hh:mm a" clock
                                                // time, so the Chat keeps no date.
                                                Chat newChat = new Chat(DbHelper.insertOrUpdateChat(dataBaseAdapter, Integer.parseInt((String.valueOf(chat.get("id")))), String.valueOf(chat.get("senderApiKey")), String.valueOf(chat.get("message")), String.valueOf(chat.get("to")), setUpTime(String.valueOf(chat.get("created"))), String.valueOf(chat.get("image")), u.getId())
                                                        , Integer.parseInt((String.valueOf(chat.get("id")))), String.valueOf(chat.get("senderApiKey")), String.valueOf(chat.get("message")), String.valueOf(chat.get("to")), setUpTime(String.valueOf(chat.get("created"))),String.valueOf(chat.get("image")));
                                                // Every message is upserted in the database, but
                                                // only messages the user does not already hold are
                                                // added in memory. This keeps repeated polls of the
                                                // same chat from duplicating entries in the
                                                // in-memory list.
                                                if(!u.containMessage(newChat)){
                                                    u.addMessage(newChat);
                                                }
                                            }
                                            dataBaseAdapter.close();
                                            // The count overwrites the user's new-message count.
                                            // For example, a poll in which none of the messages
                                            // are marked new sets it to 0.
                                            u.setNewMessages(count);
                                            response.put("error", 0);
                                            callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                        }else {
                                            response.put("error", 6);
                                            response.put("data", "An error occurred ,Try again later!!");
                                            callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                        }
                                    }//end if have data
                                    else {
                                        response.put("error", 6);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;
                                case "send_msg":
                                    // The sent message comes back as top-level keys of the reply,
                                    // not inside a list. All six keys must be present, otherwise
                                    // the caller gets error 6 and nothing is stored.
                                    if (map.containsKey("id") && map.containsKey("senderApiKey")
                                            && map.containsKey("message") && map.containsKey("to")
                                            && map.containsKey("created")&& map.containsKey("image")) {

                                        User u = GlobalVariables.GetUser(dataBaseAdapter, AlexApp.getAppContext());
                                        if (u != null) {
                                            dataBaseAdapter.open();
                                            Chat newChat = new Chat(DbHelper.insertOrUpdateChat(dataBaseAdapter, Integer.parseInt(String.valueOf(map.get("id"))), String.valueOf(map.get("senderApiKey")), String.valueOf(map.get("message")), String.valueOf(map.get("to")), setUpTime(String.valueOf(map.get("created"))), String.valueOf(map.get("image")), u.getId())
                                                    , Integer.parseInt(String.valueOf(map.get("id"))), String.valueOf(map.get("senderApiKey")), String.valueOf(map.get("message")), String.valueOf(map.get("to")), setUpTime(String.valueOf(map.get("created"))),String.valueOf(map.get("image")));

                                            // Unlike get_chat, the message is added in memory
                                            // without a containMessage check, so the reply is
                                            // always appended to the list.
                                            u.addMessage(newChat);
                                            dataBaseAdapter.close();

                                            response.put("error", 0);
                                            callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                        }else {
                                            response.put("error", 6);
                                            response.put("data", "An error occurred ,Try again later!!");
                                            callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));}
                                    }//end if have data
                                    else {
                                        response.put("error", 6);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;
                                case "check_api_key":
                                case "login":
                                    // check that the response carries the user data
                                    if (map.containsKey("user") && map.containsKey("vehicles") && map.containsKey("creditCards")) {
                                        final Map<String, Object> user = (Map<String, Object>) map.get("user");
                                        // The nested unit and vehicle maps supply only their ids.
                                        // apiKey, name, phone, image, suspend and online are read
                                        // with toString, which needs non-null values. email goes
                                        // through String.valueOf, so a null email is stored as the
                                        // text "null".
                                        Map<String, Object> unit = (Map<String, Object>) user.get("unit");
                                        Map<String, Object> vehicle = (Map<String, Object>) user.get("vehicle");

                                        // The upserts of the user, cards, vehicles and order all
                                        // use this single open adapter. Close comes only after the
                                        // order step.
                                        dataBaseAdapter.open();
                                        /**
                                         * insertOrUpdate the main user data
                                         */
                                        DbHelper.insertOrUpdateUser(dataBaseAdapter, user.get("apiKey").toString(), String.valueOf(user.get("email")), user.get("name").toString()
                                                , user.get("phone").toString(), user.get("image").toString(), user.get("suspend").toString()
                                                , Integer.parseInt(unit.get("id").toString()), Integer.parseInt(vehicle.get("id").toString()), user.get("online").toString());

                                        ArrayList<CreditCard> cards = new ArrayList<>();
                                        ArrayList<Vehicle> vehicles = new ArrayList<>();
                                        // The user row just written is read back, so the new User
                                        // is built from database values rather than from the
                                        // reply. Its card and vehicle lists start empty and are
                                        // filled by the loops below.
                                        UserInfo userInfo = DbHelper.getUserInfo(dataBaseAdapter);
                                        User newUser = new User(userInfo, cards, vehicles);

                                        /**
                                         * check if this user have a credit cards saved and add it to the database
                                         */

                                        ArrayList<Object> creditCards = (ArrayList<Object>) map.get("creditCards");
                                        // Each card is written to the database and added to the
                                        // new User with the same values. The last four digits,
                                        // valid and expired are kept as text; id, expMonth,
                                        // expYear and brand must be integers in text form.
                                        for (Object obj : creditCards) {
                                            final Map<String, Object> creditCard = (Map<String, Object>) obj;
                                            DbHelper.insertOrUpdateCreditCard(dataBaseAdapter, Integer.parseInt(creditCard.get("id").toString()), String.valueOf(creditCard.get("last4")), Integer.parseInt(creditCard.get("expMonth").toString())
                                                    , Integer.parseInt(creditCard.get("expYear").toString()), Integer.parseInt(creditCard.get("brand").toString()), String.valueOf(creditCard.get("valid")), String.valueOf(creditCard.get("expired")), newUser.getId());
                                            newUser.addCreditCard(new CreditCard(newUser.getId(), Integer.parseInt(creditCard.get("id").toString()), String.valueOf(creditCard.get("last4")), Integer.parseInt(creditCard.get("expMonth").toString())
                                                    , Integer.parseInt(creditCard.get("expYear").toString()), Integer.parseInt(creditCard.get("brand").toString()), String.valueOf(creditCard.get("valid")), String.valueOf(creditCard.get("expired"))));
                                        }
                                        /**
                                         * check if this user have a Vehicles saved and add it to the database
                                         */
                                        ArrayList<Object> vehicles_list = (ArrayList<Object>) map.get("vehicles");
                                        // Each vehicle is stored and added in memory. "active"
                                        // goes through Boolean.parseBoolean, so only the text
                                        // "true", in any letter case, gives true; a missing value
                                        // or any other text gives false.
                                        for (Object obj : vehicles_list) {
                                            final Map<String, Object> item = (Map<String, Object>) obj;
                                            DbHelper.insertOrUpdateVehicle(dataBaseAdapter, Integer.parseInt(item.get("id").toString()), String.valueOf(item.get("title")), String.valueOf(item.get("drivingLicense"))
                                                    , String.valueOf(item.get("insuranceNumber")), String.valueOf(item.get("model")), String.valueOf(item.get("number")), String.valueOf(item.get("color")), Boolean.parseBoolean(String.valueOf(item.get("active"))), newUser.getId());

                                            newUser.addVehicle(new Vehicle(newUser.getId(), Integer.parseInt(item.get("id").toString()),
                                                    String.valueOf(item.get("title")), String.valueOf(item.get("drivingLicense")),
                                                    String.valueOf(item.get("insuranceNumber")), String.valueOf(item.get("model")),
                                                    String.valueOf(item.get("number")), String.valueOf(item.get("color")),
                                                    Boolean.parseBoolean(String.valueOf(item.get("active")))));
                                        }
                                        /**
                                         * check if this user have an active order
                                         */
                                        if (map.containsKey("order")) {
                                            final Map<String, Object> order = (Map<String, Object>) map.get("order");
                                            // id, state and type are cast straight to Integer, and
                                            // the text fields to String, so the parsed map must
                                            // hold exactly those types. surgeFactor instead goes
                                            // through its text, so any numeric form parses. The
                                            // same order layout is read in check_count_down,
                                            // accept_task and set_location.
                                            int id = (Integer) order.get("id");
                                            int orderState = (Integer) order.get("state");
                                            int type = (Integer) order.get("type");

                                            String startPoint = (String) order.get("startPoint");
                                            String endPoint = (String) order.get("endPoint");
                                            String note = (String) order.get("note");
                                            String endPointAddress = (String) order.get("endPointAddress");
                                            String startPointAddress = (String) order.get("startPointAddress");
                                            double surgeFactor = Double.parseDouble(String.valueOf(order.get("surgeFactor")));
                                            String invoice;
                                            // A missing invoice becomes an empty string here. The
                                            // set_location branch uses "None" instead, and its
                                            // invoice check depends on that.
                                            if (order.containsKey("invoice"))
                                                invoice = order.get("invoice").toString();
                                            else
                                                invoice = "";
                                            Map<String, Object> vehicle_order = (Map<String, Object>) order.get("vehicle");
                                            String vehicle_title = (String) vehicle_order.get("title");
                                            int vehicle_id = (Integer) vehicle_order.get("id");
                                            Map<String, Object> orderTasker = (Map<String, Object>) order.get("user");
                                            String apiKey = (String) orderTasker.get("apiKey");
                                            String name = (String) orderTasker.get("name");
                                            String email = (String) orderTasker.get("email");
                                            String phone = (String) orderTasker.get("phone");
                                            String image = (String) orderTasker.get("image");

                                            // The returned local row id becomes the in-memory
                                            // Order's first field, and the server id follows it.
                                            // The row is tied to the new user's id.
                                            int orderId = DbHelper.insertOrUpdateOrder(dataBaseAdapter, id, orderState, type, surgeFactor, startPoint, endPoint, vehicle_id, vehicle_title, apiKey, name, email, phone, image, note, startPointAddress, endPointAddress, invoice, newUser.getId());
                                            newUser.setOrder(new Order(orderId, id, orderState, type, surgeFactor, startPoint, endPoint, vehicle_id, vehicle_title, apiKey, name, email, phone, image, note, startPointAddress, endPointAddress, invoice));

                                        }//end if have order
                                        else {
                                            // With no active order in the reply, the stored order
                                            // and all chats are removed from both the database and
                                            // the new User. A login therefore never carries over
                                            // an order or a conversation from an earlier session.
                                            DbHelper.deleteOrder(dataBaseAdapter);
                                            DbHelper.deleteChats(dataBaseAdapter);
                                            newUser.setOrder(null);
                                            newUser.deleteChat();
                                        }

                                        // The database is closed before the in-memory user is
                                        // replaced, so the new User is published only after every
                                        // row has been written.
                                        dataBaseAdapter.close();
                                        /**
                                         * update user in memory
                                         *
                                         */
                                        GlobalVariables.UpdateUser(newUser);
                                        response.put("error", 0);
                                        callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }//end if have data
                                    else {
                                        response.put("error", 6);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;

                                case "forget_password":
                                case "change_password":
                                    // Both password tags share one rule: the server's message is
                                    // the only payload and is passed on as data.
                                    if (map.containsKey("message")) {
                                        response.put("error", 0);
                                        response.put("data", map.get("message").toString());
                                        callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }//end if have data
                                    else {
                                        response.put("error", 6);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;

                                case "check_count_down":
                                    // The order in a countdown reply is only shown, never stored.
                                    // It is read with the same layout as in login and given -1 as
                                    // its local id because no database row exists for it.
                                    if (map.containsKey("seconds") && map.containsKey("order")) {
                                        final Map<String, Object> order = (Map<String, Object>) map.get("order");
                                        int id = (Integer) order.get("id");
                                        int orderState = (Integer) order.get("state");
                                        int type = (Integer) order.get("type");

                                        String startPoint = (String) order.get("startPoint");
                                        String endPoint = (String) order.get("endPoint");
                                        String note = (String) order.get("note");
                                        String endPointAddress = (String) order.get("endPointAddress");
                                        String startPointAddress = (String) order.get("startPointAddress");
                                        double surgeFactor = Double.parseDouble(String.valueOf(order.get("surgeFactor")));
                                        String invoice;
                                        if (order.containsKey("invoice"))
                                            invoice = order.get("invoice").toString();
                                        else
                                            invoice = "";
                                        Map<String, Object> vehicle_order = (Map<String, Object>) order.get("vehicle");
                                        String vehicle_title = (String) vehicle_order.get("title");
                                        int vehicle_id = (Integer) vehicle_order.get("id");
                                        Map<String, Object> orderTasker = (Map<String, Object>) order.get("user");
                                        String apiKey = (String) orderTasker.get("apiKey");
                                        String name = (String) orderTasker.get("name");
                                        String email = (String) orderTasker.get("email");
                                        String phone = (String) orderTasker.get("phone");
                                        String image = (String) orderTasker.get("image");
                                        Order o = new Order(-1, id, orderState, type, surgeFactor, startPoint, endPoint, vehicle_id, vehicle_title, apiKey, name, email, phone, image, note, startPointAddress, endPointAddress, invoice);

                                        response.put("error", 0);
                                        response.put("seconds", map.get("seconds"));
                                        // The order goes to the caller as a Gson JSON string, not
                                        // as an Order object. The set_location countdown, by
                                        // contrast, passes the Order object itself.
                                        response.put("order", new Gson().toJson(o));
                                        callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));

                                    } else {
                                        response.put("error", 6);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;
                                case "notifications":

                                    // Each notification is upserted, and its local row id is
                                    // paired with the server id in the returned list, which keeps
                                    // the server's order.
                                    if (map.containsKey("list")) {

                                        ArrayList<Object> notifications = (ArrayList<Object>) map.get("list");
                                        final ArrayList<Notification> finalNotificationsList = new ArrayList<>();
                                        dataBaseAdapter.open();
                                        for (int i = 0; i < notifications.size(); i++) {

                                            final Map<String, Object> n = (Map<String, Object>) notifications.get(i);

                                            // The server id is parsed from the text of "id". The
                                            // same parsed value is also used for the model on the
                                            // next line, so both always agree.
                                            int localId = DbHelper.insertOrUpdateNotifications(dataBaseAdapter, Integer.parseInt(String.valueOf(n.get("id"))), String.valueOf(n.get("title")), String.valueOf(n.get("message")));
                                            finalNotificationsList.add(new Notification(localId, Integer.parseInt(String.valueOf(n.get("id"))), String.valueOf(n.get("title")), String.valueOf(n.get("message"))));
                                        }
                                        dataBaseAdapter.close();
                                        response.put("error", 0);
                                        response.put("data", finalNotificationsList);
                                        callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));

                                    }//end if have data
                                    else {
                                        response.put("error", 6);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;
                                case "faq_categories":
                                    if (map.containsKey("list")) {

                                        // Same pattern as notifications: each category is upserted
                                        // and returned with its local id first and its server id
                                        // second.
                                        ArrayList<Object> categories = (ArrayList<Object>) map.get("list");
                                        final ArrayList<FAQCategory> finalCategories = new ArrayList<>();
                                        dataBaseAdapter.open();
                                        for (int i = 0; i < categories.size(); i++) {

                                            final Map<String, Object> c = (Map<String, Object>) categories.get(i);
                                            FAQCategory category = new FAQCategory(DbHelper.insertOrUpdateFaqCategory(dataBaseAdapter, Integer.parseInt(String.valueOf(c.get("id"))), String.valueOf(c.get("title"))), Integer.parseInt(String.valueOf(c.get("id"))), String.valueOf(c.get("title")));
                                            finalCategories.add(category);
                                        }
                                        dataBaseAdapter.close();
                                        response.put("error", 0);
                                        response.put("data", finalCategories);
                                        callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));

                                    }//end if have data
                                    else {
                                        response.put("error", 6);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;
                                case "faq":
                                    if (map.containsKey("list")) {

                                        ArrayList<Object> faqs = (ArrayList<Object>) map.get("list");
                                        final ArrayList<Faq> finalFaqs = new ArrayList<>();
                                        dataBaseAdapter.open();
                                        for (int i = 0; i < faqs.size(); i++) {

                                            final Map<String, Object> f = (Map<String, Object>) faqs.get(i);
                                            // Every FAQ row is tied to the category id taken from
                                            // the request's own "id" parameter, parsed once per
                                            // item. An faq request must therefore send a numeric
                                            // "id", even though the server's reply does not repeat
                                            // it.
                                            Faq faq = new Faq(DbHelper.insertOrUpdateFaq(dataBaseAdapter, Integer.parseInt(String.valueOf(f.get("id"))), String.valueOf(f.get("question")), String.valueOf(f.get("answer")), Integer.parseInt(params.get("id"))), Integer.parseInt(String.valueOf(f.get("id"))), String.valueOf(f.get("question")), String.valueOf(f.get("answer")));
                                            finalFaqs.add(faq);
                                        }
                                        dataBaseAdapter.close();
                                        response.put("error", 0);
                                        response.put("data", finalFaqs);
                                        callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));

                                    }//end if have data
                                    else {
                                        response.put("error", 6);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;
                                case "add_profile_image":
                                    // The message and path are copied into the response before the
                                    // user lookup. If no user is available, "error" and "data" are
                                    // overwritten, but "path" stays in the map that the error
                                    // callback receives.
                                    if (map.containsKey("message") && map.containsKey("path")) {

                                        response.put("data", map.get("message").toString());
                                        response.put("path", map.get("path").toString());
                                        response.put("error", 0);
                                        User user = GlobalVariables.GetUser(dataBaseAdapter, AlexApp.getAppContext());
                                        if (user != null) {
                                            // The new image path goes into the in-memory user
                                            // first and then into the stored user row, so both
                                            // show the same image.
                                            user.updateUserImage(map.get("path").toString());
                                            dataBaseAdapter.open();
                                            DbHelper.updateImage(dataBaseAdapter, map.get("path").toString());
                                            dataBaseAdapter.close();
                                            callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                        } else {
                                            response.put("error", 6);
                                            response.put("data", "An error occurred ,Try again later!!");
                                            callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                        }
                                    }//end if have data
                                    else {
                                        response.put("error", 6);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;
                                case "logout":
                                    // The adapter here is fetched again rather than reused, and
                                    // the repeated "error" check matches the outer test. The real
                                    // condition is that a user is available.
                                    User user9 = GlobalVariables.GetUser(dataBaseAdapter, AlexApp.getAppContext());
                                    final DataBaseAdapter db9 = DataBaseAdapter.GetFor(AlexApp.getAppContext());
                                    if (map.containsKey("error") && map.get("error").toString().equals("0") && user9 != null) {
                                        // The order and then the user are removed through
                                        // GlobalVariables before the stored points are deleted.
                                        // After that the location service is closed, so no further
                                        // locations are sent for a user who is logged out.
                                        GlobalVariables.DeleteOrder(db9);
                                        GlobalVariables.DeleteUser(db9);
                                        db9.open();
                                        DbHelper.deletePoints(db9);
                                        db9.close();
                                        SetLocationService.StartCloseService(AlexApp.getAppContext());
                                        SetLocationService setLocationService = new SetLocationService();
                                        setLocationService.onDestroy();
                                        Log.i("alex service", "close");
                                        response.put("error", 0);
                                        callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    } else {
                                        response.put("error", 6);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;
                                case "create_creditcard":
                                    // The new card arrives under "object". The reply must also
                                    // carry "message", because its text is read with toString
                                    // before the callback.
                                    if (map.containsKey("object")) {
                                        User user = GlobalVariables.GetUser(dataBaseAdapter, AlexApp.getAppContext());
                                        if (user != null) {

                                            Map<String, Object> creditCard = (Map<String, Object>) map.get("object");

                                            // The card is added in memory first and then written
                                            // to the database. It carries the same fields and user
                                            // id as the login loop, so both paths build identical
                                            // cards.
                                            user.addCreditCard(new CreditCard(user.getId(), Integer.parseInt(creditCard.get("id").toString()), String.valueOf(creditCard.get("last4")), Integer.parseInt(creditCard.get("expMonth").toString())
                                                    , Integer.parseInt(creditCard.get("expYear").toString()), Integer.parseInt(creditCard.get("brand").toString()), String.valueOf(creditCard.get("valid")), String.valueOf(creditCard.get("expired"))));
                                            dataBaseAdapter.open();
                                            DbHelper.insertOrUpdateCreditCard(dataBaseAdapter, Integer.parseInt(creditCard.get("id").toString()), String.valueOf(creditCard.get("last4")), Integer.parseInt(creditCard.get("expMonth").toString())
                                                    , Integer.parseInt(creditCard.get("expYear").toString()), Integer.parseInt(creditCard.get("brand").toString()), String.valueOf(creditCard.get("valid")), String.valueOf(creditCard.get("expired")), user.getId());
                                            dataBaseAdapter.close();
                                            response.put("data", map.get("message").toString());
                                            response.put("error", 0);
                                            callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                        } else {
                                            response.put("error", 6);
                                            response.put("data", "An error occurred ,Try again later!!");
                                            callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                        }
                                    }//end if have data
                                    else {
                                        response.put("error", 6);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;
                                // The vehicle to drop is named by the request's "id" parameter,
                                // not by the reply, so no reply key is required. "message" is
                                // optional and falls back to "Done successfully".
                                case "delete_vehicle":
                                    final DataBaseAdapter db = DataBaseAdapter.GetFor(AlexApp.getAppContext());
                                    User user1 = GlobalVariables.GetUser(db, AlexApp.getAppContext());
                                    if (user1 != null) {

                                        // Removal is by server id, both in memory and in the
                                        // database, so the local row ids play no part here.
                                        user1.removeVehicle(Integer.parseInt(params.get("id")));
                                        db.open();
                                        DbHelper.deleteVehicleServerId(db, Integer.parseInt(params.get("id")));
                                        db.close();
                                        if (map.containsKey("message"))
                                            response.put("data", map.get("message").toString());
                                        else
                                            response.put("data", "Done successfully");
                                        response.put("error", 0);
                                        callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    } else {
                                        response.put("error", 6);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }

                                    break;

                                case "choose_vehicle":
                                    final DataBaseAdapter db2 = DataBaseAdapter.GetFor(AlexApp.getAppContext());
                                    User _user = GlobalVariables.GetUser(db2, AlexApp.getAppContext());
                                    if (_user != null) {
                                        // The chosen vehicle id comes from the request's
                                        // "vehicleId" parameter. It is set on the in-memory user
                                        // info and stored in the user row, and the reply only
                                        // supplies the message.
                                        _user.getUserInfo().setV_id(Integer.parseInt(params.get("vehicleId")));
                                        db2.open();
                                        DbHelper.updateVId(db2, Integer.parseInt(params.get("vehicleId")));
                                        db2.close();
                                        if (map.containsKey("message"))
                                            response.put("data", map.get("message").toString());
                                        else
                                            response.put("data", "Done successfully");
                                        response.put("error", 0);
                                        callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    } else {
                                        response.put("error", 6);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;
                                case "remove_creditcard":
                                    final DataBaseAdapter db3 = DataBaseAdapter.GetFor(AlexApp.getAppContext());
                                    User user2 = GlobalVariables.GetUser(db3, AlexApp.getAppContext());
                                    if (user2 != null) {
                                        // As with vehicles, the card to remove is the request's
                                        // "id" parameter, used as the server id both in memory and
                                        // in the database.
                                        user2.removeCreditCard(Integer.parseInt(params.get("id")));

                                        db3.open();
                                        DbHelper.deleteCreditCardByCardServerId(db3, Integer.parseInt(params.get("id")));
                                        db3.close();
                                        if (map.containsKey("message"))
                                            response.put("data", map.get("message").toString());
                                        else
                                            response.put("data", "Done successfully");
                                        response.put("error", 0);
                                        callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    } else {
                                        response.put("error", 6);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;

                                case "financial":
                                    // Only weekNumber and year are checked, but the code below
                                    // also reads "list", startDate, endDate, credit and
                                    // currencyCode. Missing credit or currencyCode becomes the
                                    // text "null" through String.valueOf.
                                    if (map.containsKey("weekNumber") && map.containsKey("year")) {
                                        int week = Integer.parseInt(String.valueOf(map.get("weekNumber")));
                                        String year = String.valueOf(map.get("year"));
                                        // Dates go through FormatDate. If a date does not parse,
                                        // it is shown in the server's own form rather than failing
                                        // the request.
                                        String startDate = FormatDate(String.valueOf(map.get("startDate")));
                                        String endDate = FormatDate(String.valueOf(map.get("endDate")));
                                        String credit = String.valueOf(map.get("credit"));
                                        String currencyCode = String.valueOf(map.get("currencyCode"));
                                        ArrayList<FinancialList> list = new ArrayList<>();
                                        dataBaseAdapter.open();
                                        ArrayList<Object> financialList = (ArrayList<Object>) map.get("list");
                                        for (int i = 0; i < financialList.size(); i++) {

                                            final Map<String, Object> f = (Map<String, Object>) financialList.get(i);

                                            // Each entry gets 0 as its id because no row is
                                            // written for it. The entry's type and amount stay
                                            // text, and its date is formatted like the week
                                            // bounds.
                                            FinancialList item = new FinancialList(
                                                    0
                                                    , String.valueOf(f.get("type"))
                                                    , String.valueOf(f.get("amount"))
                                                    , FormatDate(String.valueOf(f.get("date")))
                                            );
                                            list.add(item);
                                        }
                                        dataBaseAdapter.close();
                                        // The Financial object is built only for the caller and is
                                        // never saved.
                                        Financial financial = new Financial(0, week, year, startDate, endDate, credit, currencyCode, list);
                                        response.put("error", 0);
                                        response.put("data", financial);
                                        callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }//end if have data
                                    else {
                                        response.put("error", 6);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;
                                case "update_profile_data":
                                    // The message or its fallback is set before the user lookup,
                                    // and a missing user then overwrites it with the generic
                                    // error.
                                    if (map.containsKey("message"))
                                        response.put("data", map.get("message").toString());
                                    else
                                        response.put("data", "Done successfully");

                                    final DataBaseAdapter db5 = DataBaseAdapter.GetFor(AlexApp.getAppContext());
                                    User user5 = GlobalVariables.GetUser(db5, AlexApp.getAppContext());
                                    if (user5 != null) {
                                        // The new name, email and unit come from the request
                                        // parameters, not from the reply. unit must parse as an
                                        // integer, and the same three values go to the in-memory
                                        // user and to the stored row.
                                        user5.updateUserName(params.get("name"));
                                        user5.updateUserEmail(params.get("email"));
                                        user5.updateUserUnitId(Integer.parseInt(params.get("unit")));
                                        db5.open();
                                        DbHelper.updateUserNameAndEmailAndUnit(db5, params.get("name"), params.get("email"), Integer.parseInt(params.get("unit")));
                                        db5.close();
                                        response.put("error", 0);
                                        callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    } else {
                                        response.put("error", 6);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }

                                    break;
                                case "change_number":

                                    if (map.containsKey("message"))
                                        response.put("data", map.get("message").toString());
                                    else
                                        response.put("data", "Done successfully");

                                    final DataBaseAdapter db6 = DataBaseAdapter.GetFor(AlexApp.getAppContext());
                                    User user6 = GlobalVariables.GetUser(db6, AlexApp.getAppContext());
                                    if (user6 != null) {
                                        // The new phone number is the request's "phone" parameter.
                                        // It is written to the in-memory user info and to the
                                        // database; the reply contributes only the message.
                                        final String phone = params.get("phone");
                                        final UserInfo userInfo = user6.getUserInfo();
                                        userInfo.setPhone(phone);
                                        db6.open();
                                        DbHelper.updatePhone(db6, phone);
                                        db6.close();
                                        response.put("error", 0);
                                        callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));

                                    } else {
                                        response.put("error", 6);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }

                                    break;
                                case "add_vehicle":
                                    // The added vehicle arrives under "object". It is written to
                                    // the database first and then added in memory, with the same
                                    // field parsing as the login loop.
                                    if (map.containsKey("object")) {

                                        Map<String, Object> vehicle = (Map<String, Object>) map.get("object");
                                        if (map.containsKey("message"))
                                            response.put("data", map.get("message").toString());
                                        else
                                            response.put("data", "Done successfully");

                                        final DataBaseAdapter db7 = DataBaseAdapter.GetFor(AlexApp.getAppContext());
                                        User user7 = GlobalVariables.GetUser(db7, AlexApp.getAppContext());
                                        if (user7 != null) {
                                            db7.open();
                                            DbHelper.insertOrUpdateVehicle(db7, Integer.parseInt(vehicle.get("id").toString()), String.valueOf(vehicle.get("title")), String.valueOf(vehicle.get("drivingLicense"))
                                                    , String.valueOf(vehicle.get("insuranceNumber")), String.valueOf(vehicle.get("model")), String.valueOf(vehicle.get("number")), String.valueOf(vehicle.get("color")), Boolean.parseBoolean(String.valueOf(vehicle.get("active"))), user7.getId());
                                            db7.close();
                                            user7.addVehicle(new Vehicle(user7.getId(), Integer.parseInt(vehicle.get("id").toString()),
                                                    String.valueOf(vehicle.get("title")), String.valueOf(vehicle.get("drivingLicense")),
                                                    String.valueOf(vehicle.get("insuranceNumber")), String.valueOf(vehicle.get("model")),
                                                    String.valueOf(vehicle.get("number")), String.valueOf(vehicle.get("color")),
                                                    Boolean.parseBoolean(String.valueOf(vehicle.get("active")))));
                                            response.put("error", 0);
                                            callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));


                                        } else {
                                            response.put("error", 6);
                                            response.put("data", "An error occurred ,Try again later!!");
                                            callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                        }
                                    } else {
                                        response.put("error", 6);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }

                                    break;
                                case "verify_email":
                                case "verify_account":
                                case "resend_sms":
                                    // These three tags behave alike: the server message is the
                                    // only payload, and a reply without "message" is reported as
                                    // error 6.
                                    if (map.containsKey("message")) {
                                        response.put("error", 0);
                                        response.put("data", map.get("message").toString());
                                        callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }//end if have data
                                    else {
                                        response.put("error", 6);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;
                                case "finish":
                                    // The three keys must be present, but their values are not
                                    // used here. The order moves to state 6 only when a user is
                                    // available, while the location service is closed and success
                                    // is reported either way.
                                    if (map.containsKey("distance") && map.containsKey("duration") && map.containsKey("cost")) {
                                        final DataBaseAdapter db13 = DataBaseAdapter.GetFor(AlexApp.getAppContext());
                                        User user13 = GlobalVariables.GetUser(db13, AlexApp.getAppContext());
                                        if (user13 != null) {
                                            user13.updateOrderState(6);
                                            db13.open();
                                            DbHelper.updateOrderState(db13, 6);
                                            db13.close();
                                        }
                                        Log.i("finish", "success");
                                        SetLocationService.StartCloseService(AlexApp.getAppContext());
                                        SetLocationService setLocationService = new SetLocationService();
                                        setLocationService.onDestroy();

                                        response.put("error", 0);
                                        callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));

                                    } else {
                                        Log.i("finish", "error");
                                        response.put("error", 6);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;
                                // No reply key is required. The order moves to state 4 in memory
                                // and in the database when a user exists, and success is reported
                                // even when no user exists.
                                case "ask_purchase":
                                    final DataBaseAdapter db20 = DataBaseAdapter.GetFor(AlexApp.getAppContext());
                                    User user20 = GlobalVariables.GetUser(db20, AlexApp.getAppContext());
                                    if (user20 != null) {
                                        user20.updateOrderState(4);

                                        db20.open();
                                        DbHelper.updateOrderState(db20, 4);
                                        db20.close();
                                    }
                                    if (map.containsKey("message"))
                                        response.put("data", map.get("message").toString());
                                    else
                                        response.put("data", "sent successfully");
                                    response.put("error", 0);
                                    callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    break;
                                case "upload_invoice":
                                    final DataBaseAdapter db15 = DataBaseAdapter.GetFor(AlexApp.getAppContext());
                                    User user15 = GlobalVariables.GetUser(db15, AlexApp.getAppContext());
                                    // The reply must carry "invoice", because its text is read
                                    // with toString for both updates. The message and invoice are
                                    // copied into the response only when both are present;
                                    // otherwise the callback gets error 0 with no data.
                                    if (user15 != null) {
                                        if (map.containsKey("message") && map.containsKey("invoice")) {
                                            response.put("data", map.get("message").toString());
                                            response.put("invoice", map.get("invoice").toString());
                                        }
                                        // State 5 and the invoice go first to the in-memory order
                                        // and then to the stored order row.
                                        user15.updateOrderState(5);
                                        user15.updateInvoice(map.get("invoice").toString());

                                        db15.open();
                                        DbHelper.updateOrderState(db15, 5);

                                        DbHelper.updateOrderInvoice(db15, map.get("invoice").toString());
                                        db15.close();
                                        if (map.containsKey("message") && map.containsKey("invoice")) {
                                            response.put("data", map.get("message").toString());
                                            response.put("invoice", map.get("invoice").toString());
                                        }
                                        response.put("error", 0);
                                        callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));

                                    } else {
                                        response.put("error", 6);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;
                                // Moves the order to state 3. This is the state the set_location
                                // branch later tests together with the order type to pick the
                                // arrival screen.
                                case "arrive":
                                    final DataBaseAdapter db4 = DataBaseAdapter.GetFor(AlexApp.getAppContext());
                                    User user4 = GlobalVariables.GetUser(db4, AlexApp.getAppContext());
                                    if (user4 != null) {
                                        Log.i("arrive", "success");
                                        user4.updateOrderState(3);
                                        db4.open();
                                        DbHelper.updateOrderState(db4, 3);
                                        db4.close();
                                        response.put("error", 0);
                                        callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }//end if have data
                                    else {
                                        Log.i("arrive", "fail");
                                        response.put("error", 6);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;
                                // Moves the order to state 11, the state for which the
                                // set_location branch calls mapOnLeft when it sees it in a reply.
                                case "left":
                                    final DataBaseAdapter db17 = DataBaseAdapter.GetFor(AlexApp.getAppContext());
                                    User user17 = GlobalVariables.GetUser(db17, AlexApp.getAppContext());
                                    if (user17 != null) {
                                        user17.updateOrderState(11);
                                        db17.open();
                                        DbHelper.updateOrderState(db17, 11);
                                        db17.close();
                                        response.put("error", 0);
                                        callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }//end if have data
                                    else {
                                        response.put("error", 6);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;
                                // Removes the finished order and its recorded points and clears
                                // the fresh-request flag, so the next order starts from nothing.
                                // "message" is optional and falls back to "Thank You".
                                case "rate":
                                    final DataBaseAdapter db12 = DataBaseAdapter.GetFor(AlexApp.getAppContext());
                                    User user12 = GlobalVariables.GetUser(db12, AlexApp.getAppContext());
                                    if (user12 != null) {
                                        GlobalVariables.DeleteOrder(db12);

                                        db12.open();
                                        DbHelper.deletePoints(db12);
                                        db12.close();

                                        user12.setFreshRequest(false);
                                        if (map.containsKey("message"))
                                            response.put("data", map.get("message").toString());
                                        else
                                            response.put("data", "Thank You");
                                        response.put("error", 0);
                                        callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    } else {
                                        response.put("error", 6);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;
                                case "accept_task":
                                    // Both a user and the "object" key are required; either one
                                    // missing gives error 6. The accepted order uses the same
                                    // layout as in login.
                                    User user14 = GlobalVariables.GetUser(dataBaseAdapter, AlexApp.getAppContext());
                                    if (user14 != null && map.containsKey("object")) {
                                        final Map<String, Object> order = (Map<String, Object>) map.get("object");
                                        int id = (Integer) order.get("id");
                                        int orderState = (Integer) order.get("state");
                                        int type = (Integer) order.get("type");

                                        String startPoint = (String) order.get("startPoint");
                                        String endPoint = (String) order.get("endPoint");
                                        String note = (String) order.get("note");
                                        String endPointAddress = (String) order.get("endPointAddress");
                                        String startPointAddress = (String) order.get("startPointAddress");
                                        double surgeFactor = Double.parseDouble(String.valueOf(order.get("surgeFactor")));
                                        String invoice;
                                        if (order.containsKey("invoice"))
                                            invoice = order.get("invoice").toString();
                                        else
                                            invoice = "";
                                        Map<String, Object> vehicle_order = (Map<String, Object>) order.get("vehicle");
                                        String vehicle_title = (String) vehicle_order.get("title");
                                        int vehicle_id = (Integer) vehicle_order.get("id");
                                        Map<String, Object> orderTasker = (Map<String, Object>) order.get("user");
                                        String apiKey = (String) orderTasker.get("apiKey");
                                        String name = (String) orderTasker.get("name");
                                        String email = (String) orderTasker.get("email");
                                        String phone = (String) orderTasker.get("phone");
                                        String image = (String) orderTasker.get("image");
                                        dataBaseAdapter.open();
                                        // The accepted order is stored under the current user, and
                                        // its local row id is set in memory. The caller receives
                                        // the raw "object" map, not the Order.
                                        int orderId = DbHelper.insertOrUpdateOrder(dataBaseAdapter, id, orderState, type, surgeFactor, startPoint, endPoint
                                                , vehicle_id, vehicle_title, apiKey, name, email, phone, image,
                                                note, startPointAddress, endPointAddress, invoice, user14.getId());
                                        user14.setOrder(new Order(orderId, id, orderState, type, surgeFactor, startPoint, endPoint, vehicle_id, vehicle_title, apiKey, name, email, phone, image, note, startPointAddress, endPointAddress, invoice));
                                        dataBaseAdapter.close();
                                        response.put("error", 0);
                                        response.put("data", map.get("object"));
                                        callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }//end if have data
                                    else {
                                        response.put("error", 6);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;
                                case "next_runner":
                                    // Nothing in the reply is read; an error-0 reply alone means
                                    // success.
                                    response.put("error", 0);
                                    callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    break;
                                case "online":
                                case "offline":

                                    // Both online and offline share one result code, so the caller
                                    // cannot tell them apart from the Result.
                                    response.put("error", 0);
                                    callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    break;
                                case "set_location":
                                    Log.i("type", "SET_LOCATION");



                                    // Three independent parts follow: the countdown under
                                    // "counter", the active order under "order", and the user row
                                    // under "user". Each runs only when its key is present, and
                                    // success is reported at the end whatever they did.
                                    final DataBaseAdapter db21 = DataBaseAdapter.GetFor(AlexApp.getAppContext());
                                    User user21 = GlobalVariables.GetUser(db21, AlexApp.getAppContext());

                                    // The countdown is driven only by the nested "counter" object;
                                    // its "seconds" must be an Integer.
                                    if(map.containsKey("counter"))
                                    {

                                        Log.d("SET_Counter","1");
                                        final Map<String,Object> counterStatus = (Map<String,Object>)map.get("counter");

                                        // The countdown order is read only when it is present and
                                        // not null. Without it, no countdown starts, even when
                                        // "seconds" is given.
                                        if(counterStatus.containsKey("order") && counterStatus.get("order")!=null)
                                        {

                                            final Map<String, Object> order = (Map<String, Object>)counterStatus.get("order");
                                            int id = (Integer) order.get("id");
                                            int orderState = (Integer) order.get("state");
                                            int type = (Integer) order.get("type");

                                            String startPoint = (String) order.get("startPoint");
                                            String endPoint = (String) order.get("endPoint");
                                            String note = (String) order.get("note");
                                            String endPointAddress = (String) order.get("endPointAddress");
                                            String startPointAddress = (String) order.get("startPointAddress");
                                            double surgeFactor = Double.parseDouble(String.valueOf(order.get("surgeFactor")));
                                            // Only the countdown order sets the static
                                            // flags.distance, and it is cast to String, so the
                                            // parsed value must already be text.
                                            flags.distance = (String) order.get("distance");
                                            String invoice;
                                            if (order.containsKey("invoice"))
                                                invoice = order.get("invoice").toString();
                                            else
                                                invoice = "";
                                            Map<String, Object> vehicle_order = (Map<String, Object>) order.get("vehicle");
                                            String vehicle_title = (String) vehicle_order.get("title");
                                            int vehicle_id = (Integer) vehicle_order.get("id");
                                            Map<String, Object> orderTasker = (Map<String, Object>) order.get("user");
                                            String apiKey = (String) orderTasker.get("apiKey");
                                            String name = (String) orderTasker.get("name");
                                            String email = (String) orderTasker.get("email");
                                            String phone = (String) orderTasker.get("phone");
                                            String image = (String) orderTasker.get("image");


                                            // The countdown order is not stored and gets -1 as its
                                            // local id. counterFirst hands the seconds and the
                                            // Order object itself, not JSON, to the notification
                                            // manager.
                                            Order o = new Order(-1, id, orderState, type, surgeFactor, startPoint, endPoint, vehicle_id, vehicle_title, apiKey, name, email, phone, image, note, startPointAddress, endPointAddress, invoice);
                                            final Map<String, Object> counterFirst= new HashMap<>();
                                            counterFirst.put("counter", (Integer)counterStatus.get("seconds"));
                                            counterFirst.put("order", o);

                                            Log.d("SET_Counter","2");
                                            // start the countdown for a new order, or when a restart was requested
                                            if(((Integer)counterStatus.get("seconds")) >= 0  && !flags.isCounting && id!=flags.orderId || (flags.restart)) {
                                                flags.orderId=id;
                                                Log.d("SET_Counter","3");
                                                Log.d("SET_Counter","seconds = "+(Integer)counterStatus.get("seconds") +" ,flags.isCounting = "+flags.isCounting+" restart ="+flags.restart);
                                                alexNotificationManager.onCounter(counterFirst);
                                                flags.restart = false;
                                            }
                                        }

                                    }



                                    // A non-null order is compared with the order already stored
                                    // on the user to decide which screen to show, and it is saved
                                    // only when a state branch asks for that.
                                    if (map.containsKey("order") && map.get("order")!=null) {

                                        final Map<String, Object> order = (Map<String, Object>) map.get("order");
                                        int id = (Integer) order.get("id");
                                        int orderState = (Integer) order.get("state");
                                        int type = (Integer) order.get("type");

                                        String startPoint = (String) order.get("startPoint");
                                        String endPoint = (String) order.get("endPoint");
                                        String note = (String) order.get("note");
                                        String endPointAddress = (String) order.get("endPointAddress");
                                        String startPointAddress = (String) order.get("startPointAddress");
                                        double surgeFactor = Double.parseDouble(String.valueOf(order.get("surgeFactor")));
                                        String invoice;
                                        // A missing invoice becomes "None" here, unlike ""
                                        // elsewhere. The unchanged-state branch below treats
                                        // "None" as no invoice, so an order without one never
                                        // triggers the invoice-uploaded screen.
                                        if (order.containsKey("invoice"))
                                            invoice = order.get("invoice").toString();
                                        else
                                            invoice = "None";
                                        Map<String, Object> vehicle_order = (Map<String, Object>) order.get("vehicle");
                                        String vehicle_title = (String) vehicle_order.get("title");
                                        int vehicle_id = (Integer) vehicle_order.get("id");
                                        Map<String, Object> orderTasker = (Map<String, Object>) order.get("user");
                                        String apiKey = (String) orderTasker.get("apiKey");
                                        String name = (String) orderTasker.get("name");
                                        String email = (String) orderTasker.get("email");
                                        String phone = (String) orderTasker.get("phone");
                                        String image = (String) orderTasker.get("image");

                                        new PurchaseActivity();

                                        Context context = AlexApp.getAppContext();
                                        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                                        // The top activity of the foreground task ("" when the app has no task).
                                        ComponentName topActivity = GlobalVariables.topActivity(context);
                                        String topActivityName = topActivity.getClassName();


                                        // The screens react only when the user already holds an
                                        // order whose state differs from the reply. For example, a
                                        // stored state 3 with a reply of 4 posts mapOnConfirmation
                                        // and marks save, so the stored state becomes 4; the next
                                        // reply of 4 falls into the else branch. If the user holds
                                        // no order, this block is skipped.
                                        if( user21!=null &&  user21.getOrder()!=null && user21.getOrder().getState()!=orderState) {
                                            Log.d("DDMatches","State= "+orderState+String.valueOf(topActivityName.matches("com.selvevik.alexrunner.ui.map.purchaseOrder.PurchaseActivity")));
                                            // State 5 needs PurchaseActivity to be the top
                                            // activity. If another screen is on top, no branch
                                            // matches and save stays unset, so the stored state
                                            // keeps its old value and a later reply reporting 5 is
                                            // compared again.
                                            if (orderState == 5 && topActivity.getClassName().matches("com.selvevik.alexrunner.ui.map.purchaseOrder.PurchaseActivity")) {
                                                Map<String, String> amountMap = new HashMap<>();
                                                amountMap.put("title", "Amount Accepted");
                                                amountMap.put("data", "Amount Accepted");
                                                alexNotificationManager.onPurchaseAmountResponse(amountMap);

                                                // The screen call is posted to the main looper and
                                                // runs after this reply has been handled, while the
                                                // purchase-amount notice above is sent at once.
                                                Looper looper = Looper.getMainLooper();
                                                Handler handler = new Handler(looper);
                                                // The UI calls are posted to the main looper; save
                                                // is set at once, so the persist step below stores
                                                // the new state in this reply.
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        alexNotificationManager.mapOnSendReset();
                                                    }
                                                });
                                                save = true;
                                            } else if (orderState == 4) {
                                                Looper looper = Looper.getMainLooper();
                                                Handler handler = new Handler(looper);
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        alexNotificationManager.mapOnConfirmation();
                                                    }
                                                });
                                                save = true;
                                            } else if (orderState == 6) {
                                                Looper looper = Looper.getMainLooper();
                                                Handler handler = new Handler(looper);
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        alexNotificationManager.mapOnFinished();
                                                    }
                                                });
                                                save = true;
                                            } else if (orderState == 3 && type == 2) {
                                                Looper looper = Looper.getMainLooper();
                                                Handler handler = new Handler(looper);
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        alexNotificationManager.mapOnArrivedPurchase();
                                                    }
                                                });
                                                save = true;
                                            } else if (orderState == 3 && type == 1) {
                                                Looper looper = Looper.getMainLooper();
                                                Handler handler = new Handler(looper);
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        alexNotificationManager.mapOnArrivedDeliveryTask();
                                                    }
                                                });
                                                save = true;
                                            } else if (orderState == 11) {
                                                Log.d("onPurchase"," else if state==11");
                                                Looper looper = Looper.getMainLooper();
                                                Handler handler = new Handler(looper);
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Log.d("onPurchase","mapOnFinished()");
                                                        alexNotificationManager.mapOnLeft();
                                                    }
                                                });
                                                save = true;
                                            }else if(orderState==2){
                                                alexNotificationManager.mapOnAcceptTask();
                                                save=true;
                                            }
                                        }
                                        else {// state unchanged: only react once to an uploaded invoice
                                                // enteredFlag is set only when the posted runnable
                                                // runs, so the first reply with state 5 and a real
                                                // invoice posts the screen call and marks save. The
                                                // invoice-uploaded screen is shown once per
                                                // DoRequest instance, because enteredFlag is never
                                                // reset.
                                                if (orderState == 5 && !"None".equals(invoice)) {
                                                    if(!enteredFlag) {
                                                        Looper looper = Looper.getMainLooper();
                                                        Handler handler = new Handler(looper);
                                                        handler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Log.d("onPurchase", "mapOninvoiceUploaded()");
                                                                alexNotificationManager.mapOnInvoiceUploaded();
                                                                enteredFlag = true;

                                                            }
                                                        });
                                                        save = true;
                                                    }
                                                }
                                            }


                                        // The order from this reply is upserted under the user,
                                        // and the in-memory order is replaced by one carrying the
                                        // new local id. save is then cleared so the next reply
                                        // starts without it.
                                        if (user21 != null  && save) {
                                            Log.d("DataState","purchase");

                                            db21.open();
                                            int orderId = DbHelper.insertOrUpdateOrder(db21, id, orderState, type, surgeFactor, startPoint, endPoint
                                                    , vehicle_id, vehicle_title, apiKey, name, email, phone, image,
                                                    note, startPointAddress, endPointAddress, invoice, user21.getId());
                                            user21.setOrder(new Order(orderId, id, orderState, type, surgeFactor, startPoint, endPoint, vehicle_id, vehicle_title, apiKey, name, email, phone, image, note, startPointAddress, endPointAddress, invoice));
                                            db21.close();
                                            save = false;
                                        }//end if have user

                                    }else if (map.containsKey("order") && map.get("order")==null){
                                        // A present but null "order" means the order is gone. The
                                        // cleanup runs only when the user still holds one, so
                                        // repeated null replies act only once.
                                        if(user21 != null && user21.getOrder()!=null) {

                                            final Map<String, String> cancelMap = new HashMap<>();
                                            cancelMap.put("title", "Order cancelled");
                                            cancelMap.put("data", "Order cancelled");
                                            // The user is notified before the cleanup. Points and
                                            // chats are then deleted and the location service is
                                            // closed before the order itself is removed and the
                                            // fresh-request flag is cleared.
                                            alexNotificationManager.onCancelOrder(cancelMap);
                                            db21.open();
                                            DbHelper.deletePoints(db21);
                                            DbHelper.deleteChats(db21);
                                            db21.close();
                                            SetLocationService.StartCloseService(AlexApp.getAppContext());
                                            SetLocationService setLocationService = new SetLocationService();
                                            setLocationService.onDestroy();
                                            GlobalVariables.DeleteOrder(db21);
                                            user21.setFreshRequest(false);
                                        }
                                    }
                                    // Only the stored user row is refreshed from this map, with
                                    // the same field rules as login. The in-memory user is not
                                    // rebuilt here, so its name, phone and other fields keep their
                                    // earlier values until they are next loaded.
                                    if(map.containsKey("user"))
                                    {
                                        final Map<String, Object> user = (Map<String, Object>) map.get("user");
                                        Map<String, Object> unit = (Map<String, Object>) user.get("unit");
                                        Map<String, Object> vehicle = (Map<String, Object>) user.get("vehicle");

                                        db21.open();
                                        /**
                                         * insertOrUpdate the main user data
                                         */
                                        DbHelper.insertOrUpdateUser(db21, user.get("apiKey").toString(), String.valueOf(user.get("email")), user.get("name").toString()
                                                , user.get("phone").toString(), user.get("image").toString(), user.get("suspend").toString()
                                                , Integer.parseInt(unit.get("id").toString()), Integer.parseInt(vehicle.get("id").toString()), user.get("online").toString());


                                        db21.close();
                                    }//end if have user
                                    // Success is reported for every error-0 set_location reply,
                                    // whether or not a countdown started, an order changed or the
                                    // user was updated.
                                    response.put("error", 0);
                                    callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));

                                    break;


                            }//end switch
                        }//end if error==0
                        else if (map.containsKey("error") && map.get("error").toString().equals("1")) {
                            // accept_task has its own case here, but it behaves like the shared
                            // group below: the server message, or the generic text when there is
                            // none, with error 1.
                            switch (TAG) {
                                case "accept_task":
                                    if (map.containsKey("message")) {
                                        response.put("error", 1);
                                        response.put("data", map.get("message").toString());
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }//end if have data
                                    else {
                                        response.put("error", 1);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;
                                case "check_api_key":
                                case "login":
                                case "about":
                                case "forget_password":
                                case "change_password":
                                case "verify_email":
                                case "verify_account":
                                case "resend_sms":
                                case "check_count_down":
                                case "notifications":
                                case "faq_categories":
                                case "faq":
                                case "add_profile_image":
                                case "delete_vehicle":
                                case "choose_vehicle":
                                case "remove_creditcard":
                                case "create_creditcard":
                                case "update_profile_data":
                                case "change_number":
                                case "add_vehicle":
                                case "history":
                                case "financial":
                                case "set_location":
                                case "offline":
                                case "online":
                                case "send_msg":
                                case "next_runner":
                                case "arrive":
                                case "left":
                                case "ask_purchase":
                                case "upload_invoice":
                                case "rate":
                                case "get_chat":
                                case "finish":
                                    // For these tags, an error-1 reply always goes to onError with
                                    // the server's message when one is given.
                                    if (map.containsKey("message")) {
                                        response.put("error", 1);
                                        response.put("data", map.get("message").toString());
                                        Log.i("Response", "onError =1");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }//end if have data
                                    else {
                                        response.put("error", 1);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;
                                // A failed logout never shows the server's message and always
                                // reports the generic text.
                                case "logout":
                                    response.put("error", 1);
                                    response.put("data", "An error occurred ,Try again later!!");
                                    callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    break;
                                case "contact_support":
                                    // contact_support is handled only under error 1, with no case
                                    // under error 0. A message containing "sent", matched
                                    // case-sensitively, is reported as success with error 0; any
                                    // other message is reported as an error.
                                    if (map.containsKey("message") && map.get("message").toString().contains("sent")) {
                                        response.put("error", 0);
                                        response.put("data", map.get("message").toString());
                                        callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }//end if have data
                                    else if (map.containsKey("message")) {
                                        response.put("error", 1);
                                        response.put("data", map.get("message").toString());
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }//end if have data
                                    else {
                                        response.put("error", 1);
                                        response.put("data", "An error occurred ,Try again later!!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;
                            }//end switch
                            // Runs after the callback above. For check_api_key, a rejected key
                            // also removes the stored user, while a failed login leaves any stored
                            // user in place.
                            switch (TAG) {
                                case "check_api_key":
                                case "login":
                                    if (TAG.equals("check_api_key")) {
                                        GlobalVariables.DeleteUser(DataBaseAdapter.GetFor(AlexApp.getAppContext()));
                                    }
                                    break;
                            }//end switch
                            // Returning here keeps an error-1 reply from reaching the later error
                            // checks and the switch for replies without an error key.
                            return;
                        }
                        // Error 2 is reported only for login and check_api_key, with a fallback
                        // message asking for email verification. Other tags end here with no
                        // callback.
                        if (map.containsKey("error") && map.get("error").toString().equals("2")) {
                            switch (TAG) {
                                case "check_api_key":
                                case "login":
                                    if (map.containsKey("message")) {
                                        response.put("error", 2);
                                        response.put("data", map.get("message").toString());
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }//end if have data
                                    else {
                                        response.put("error", 2);
                                        response.put("data", "You need to verify your Email");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;
                            }//end switch

                            // As with error 1, a check_api_key answered with this code drops the
                            // stored user, but only after the caller has been told.
                            if (TAG.equals("check_api_key")) {
                                GlobalVariables.DeleteUser(DataBaseAdapter.GetFor(AlexApp.getAppContext()));
                            }
                            return;
                        }
                        // Error 3 follows the same pattern, with a fallback message asking for
                        // mobile verification.
                        if (map.containsKey("error") && map.get("error").toString().equals("3")) {
                            switch (TAG) {
                                case "check_api_key":
                                case "login":
                                    if (map.containsKey("message")) {
                                        response.put("error", 3);
                                        response.put("data", map.get("message").toString());
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }//end if have data
                                    else {
                                        response.put("error", 3);
                                        response.put("data", "Please verify your mobile number");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;
                            }//end switch


                            if (TAG.equals("check_api_key")) {
                                GlobalVariables.DeleteUser(DataBaseAdapter.GetFor(AlexApp.getAppContext()));
                            }
                            return;
                        }
                        // Error 4 follows the same pattern, with a fallback message saying the
                        // account is not active.
                        if (map.containsKey("error") && map.get("error").toString().equals("4")) {
                            switch (TAG) {
                                case "check_api_key":
                                case "login":
                                    if (map.containsKey("message")) {
                                        response.put("error", 4);
                                        response.put("data", map.get("message").toString());
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }//end if have data
                                    else {
                                        response.put("error", 4);
                                        response.put("data", "This account is not active!");
                                        callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                    }
                                    break;
                            }//end switch
                            if (TAG.equals("check_api_key")) {
                                GlobalVariables.DeleteUser(DataBaseAdapter.GetFor(AlexApp.getAppContext()));
                            }
                            return;
                        }
                        // Any other error value, for example "5", ends the handling with no
                        // callback at all.
                        if (map.containsKey("error")) {
                            return;
                        }

                        // responses without an error key
                        final DataBaseAdapter dataBaseAdapter = DataBaseAdapter.GetFor(AlexApp.getAppContext());

                        // Only about and history are handled when the reply has no "error" key.
                        // Any other tag in that situation gets no callback.
                        switch (TAG) {
                            case "about":

                                // The about text is stored before it is returned, so it can be
                                // read from the database later.
                                if (map.containsKey("text")) {
                                    dataBaseAdapter.open();
                                    DbHelper.insertOrUpdateAbout(dataBaseAdapter, map.get("text").toString());
                                    dataBaseAdapter.close();
                                    response.put("error", 0);
                                    response.put("data", map.get("text").toString());
                                    callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                }//end if have data
                                else {
                                    response.put("error", 6);
                                    response.put("data", "An error occurred ,Try again later!!");
                                    callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                }
                                break;
                            case "history":
                                // This reply uses "List" with a capital L, unlike the "list" key
                                // of the other tags. numberOfPages goes back to the caller as
                                // "pages".
                                if (map.containsKey("numberOfPages") && map.containsKey("List")) {
                                    final int pages = Integer.parseInt(String.valueOf(map.get("numberOfPages")));
                                    final ArrayList<History> finalHistories = new ArrayList<>();
                                    dataBaseAdapter.open();
                                    ArrayList<Object> histories = (ArrayList<Object>) map.get("List");
                                    for (int i = 0; i < histories.size(); i++) {

                                        final Map<String, Object> h = (Map<String, Object>) histories.get(i);
                                        Map<String, Object> vehicle = (Map<String, Object>) h.get("vehicle");
                                        Map<String, Object> tasker = (Map<String, Object>) h.get("tasker");

                                        // Each entry gets 0 as its id because nothing is stored.
                                        // Start, end and created dates go through FormatDate, and
                                        // rate must be an integer in text form. The page number
                                        // comes from the request's "page" parameter, which a
                                        // history request must therefore send.
                                        History history = new History(
                                                0
                                                , Integer.parseInt(String.valueOf(h.get("id")))
                                                , Integer.parseInt(String.valueOf(h.get("state")))
                                                , String.valueOf(h.get("type"))
                                                , String.valueOf(h.get("mapSmall"))
                                                , String.valueOf(h.get("mapLarge"))
                                                , String.valueOf(h.get("startPointAddress"))
                                                , String.valueOf(h.get("endPointAddress"))
                                                , FormatDate(String.valueOf(h.get("startDate")))
                                                , FormatDate(String.valueOf(h.get("endDate")))
                                                , FormatDate(String.valueOf(h.get("created")))
                                                , String.valueOf(vehicle.get("title"))
                                                , String.valueOf(h.get("distanceCost"))
                                                , String.valueOf(h.get("durationCost"))
                                                , String.valueOf(h.get("distance"))
                                                , String.valueOf(h.get("duration"))
                                                , Integer.parseInt(String.valueOf(h.get("rate")))
                                                , String.valueOf(h.get("cost"))
                                                , String.valueOf(tasker.get("image"))
                                                , String.valueOf(tasker.get("name"))

                                                , String.valueOf(h.get("runnerCommission"))
                                                , String.valueOf(h.get("purchasedCost"))
                                                , Integer.parseInt(params.get("page"))
                                        );
                                        finalHistories.add(history);
                                    }
                                    dataBaseAdapter.close();
                                    response.put("error", 0);
                                    response.put("data", finalHistories);
                                    response.put("pages", pages);
                                    callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                }//end if have data
                                else {
                                    response.put("error", 6);
                                    response.put("data", "An error occurred ,Try again later!!");
                                    callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                }
                                break;
                        }
                    }//end if update
                    else {
                        // the server requires an app update
                        switch (TAG) {
                            case "check_api_key":
                            case "login":
                                // Only login and check_api_key report a required update, as error
                                // 10 with no "data" entry. Other tags get no callback when
                                // "update" is set.
                                response.put("error", 10);
                                callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                                break;
                        }//end switch
                    }//end else update required
                } catch (JSONException e) {
                    // Only a JSONException is turned into error 6 here. A failed cast or number
                    // parse in one of the branches is a different exception and is not caught by
                    // this block.
                    response.put("error", 6);
                    response.put("data", "An error occurred ,Try again later!!");
                    callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                }
            }//end onResponse
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {

                // Every tag that CheckByTag knows is listed here. A network failure on any of them
                // becomes error 7 for NoConnectionError, or error 6 for any other Volley error.
                switch (TAG) {
                    case "check_api_key":
                    case "login":
                    case "logout":
                    case "forget_password":
                    case "change_password":
                    case "check_count_down":
                    case "create_creditcard":
                    case "notifications":
                    case "remove_creditcard":
                    case "about":
                    case "faq_categories":
                    case "faq":
                    case "contact_support":
                    case "history":
                    case "financial":
                    case "add_profile_image":
                    case "delete_vehicle":
                    case "choose_vehicle":
                    case "change_number":
                    case "update_profile_data":
                    case "add_vehicle":
                    case "verify_email":
                    case "verify_account":
                    case "resend_sms":
                    case "set_location":
                    case "offline":
                    case "online":

                    case "send_msg":

                    case "accept_task":
                    case "next_runner":
                    case "arrive":
                    case "left":
                    case "ask_purchase":
                    case "upload_invoice":
                    case "rate":
                    case "finish":
                    case "get_chat":
                        if (volleyError instanceof NoConnectionError) {
                            response.put("error", 7);
                            response.put("data", "Check your internet connection");
                            callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                        }//end if no connection
                        else {

                            response.put("error", 6);
                            response.put("data", "An error occurred ,Try again later!!");
                            callback.onError(new com.selvevik.alexrunner.util.interactor.Result(WHICH_REQUEST, response));
                        }
                        break;
                }//end switch

            }
        });
        // The tag given to the queue is the same string that chose the result code and the
        // handling branch.
        AlexApp.getInstance().addToRequestQueue(postRequest, TAG);

        // Each attempt has a 30-second timeout and zero retries, so a timeout goes straight to the
        // error listener. The backoff multiplier has no effect when there are no retries.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Maps a request tag to the code returned in every Result for that request. A tag not listed
     * here leaves the code at 0, and online and offline share a single code. Besides its use in
     * doRequest, this mapping is the only place where the codes are chosen, so a new tag needs a
     * case here as well as its branches.
     */
    private int CheckByTag(String TAG) {
        int code = 0;
        switch (TAG) {
            case "check_api_key":
                code = NotificationMessageEVENT.CHECK_APIKEY;
                break;
            case "login":
                code = NotificationMessageEVENT.LOGIN;
                break;
            case "logout":
                code = NotificationMessageEVENT.LOGOUT;
                break;
            case "forget_password":
                code = NotificationMessageEVENT.FORGET_PASSWORD;
                break;
            case "change_password":
                code = NotificationMessageEVENT.CHANGE_PASSWORD;
                break;
            case "check_count_down":
                code = NotificationMessageEVENT.CHECK_COUNTER;
                break;
            case "create_creditcard":
                code = NotificationMessageEVENT.CREATE_CREDITCARD;
                break;
            case "notifications":
                code = NotificationMessageEVENT.NOTIFICATIONS;
                break;
            case "remove_creditcard":
                code = NotificationMessageEVENT.REMOVE_CREDITCARD;
                break;
            case "faq_categories":
                code = NotificationMessageEVENT.FAQ_CATEGORIES;
                break;
            case "faq":
                code = NotificationMessageEVENT.FAQ;
                break;
            case "contact_support":
                code = NotificationMessageEVENT.CONTACT_SUPPORT;
                break;
            case "about":
                code = NotificationMessageEVENT.ABOUT;
                break;
            case "history":
                code = NotificationMessageEVENT.HISTORY;
                break;
            case "financial":
                code = NotificationMessageEVENT.FINANCIAL;
                break;
            case "add_profile_image":
                code = NotificationMessageEVENT.ADD_PROFILE_IMAGE;
                break;
            case "delete_vehicle":
                code = NotificationMessageEVENT.DELETE_VEHICLE;
                break;
            case "choose_vehicle":
                code = NotificationMessageEVENT.CHOOSE_VEHICLE;
                break;
            case "change_number":
                code = NotificationMessageEVENT.CHANGE_NUMBER;
                break;
            case "update_profile_data":
                code = NotificationMessageEVENT.UPDATE_PROFILE_DATA;
                break;
            case "add_vehicle":
                code = NotificationMessageEVENT.ADD_VEHICLE;
                break;
            case "verify_email":
                code = NotificationMessageEVENT.VERIFY_EMAIL;
                break;
            case "verify_account":
                code = NotificationMessageEVENT.VERIFY_ACCOUNT;
                break;
            case "resend_sms":
                code = NotificationMessageEVENT.RESEND_SMS;
                break;
            case "set_location":
                code = NotificationMessageEVENT.SET_LOCATION;
                break;
            case "offline":
            case "online":
                code = NotificationMessageEVENT.SET_ONLINE;
                break;
            case "send_msg":
                code = NotificationMessageEVENT.SEND_MSG;
                break;
            case "accept_task":
                code = NotificationMessageEVENT.ACCEPT_TASK;
                break;
            case "next_runner":
                code = NotificationMessageEVENT.NEXT_RUNNER;
                break;
            case "arrive":
                code = NotificationMessageEVENT.ARRIVE;
                break;
            case "left":
                code = NotificationMessageEVENT.LEFT;
                break;
            case "rate":
                code = NotificationMessageEVENT.RATE;
                break;
            case "finish":
                code = NotificationMessageEVENT.FINISH;
                break;



            case "ask_purchase":
                code = NotificationMessageEVENT.ASK_PURCHASE;
                break;
            case "upload_invoice":
                code = NotificationMessageEVENT.UPLOAD_INVOICE;
                break;
            case "get_chat":
                code = NotificationMessageEVENT.GET_CHAT;
                break;
        }//end switch

        return code;
    }//end CheckByTag

    /**
     * Parses a server timestamp with a numeric zone offset and reformats it in the device's zone
     * and default locale as "dd/MM/yyyy 'at' hh:mm a". For example, a value ending in
     * "T14:30:00+0000" on a device two hours ahead gives "… at 04:30 PM". If parsing fails, the
     * stack trace is printed and the input is returned unchanged, so callers always get a
     * displayable string.
     */
    private String FormatDate(String date) {

        String dateInString = date;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date newDate;

        try {
            newDate = sdf.parse(dateInString);
            TimeZone tz = TimeZone.getDefault();
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy 'at' hh:mm a");
            sdf2.setTimeZone(tz);
            dateInString = sdf2.format(newDate);


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateInString;
    }
    /**
     * Same parsing as FormatDate, but it keeps only the 12-hour clock time in the device zone. For
     * example, "T14:30:00+0000" on a device two hours ahead gives "04:30 PM". Text that does not
     * parse is returned unchanged.
     */
    private String setUpTime(String date) {

        String dateInString = date;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date newDate;

        try {
            newDate = sdf.parse(dateInString);
            TimeZone tz = TimeZone.getDefault();
            SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");
            sdf2.setTimeZone(tz);
            dateInString = sdf2.format(newDate);


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateInString;
    }


    /**
     * Posts to the given URL with no body and hands the parsed route to the callback as
     * PolylineOptions. All three outcomes use result code 678. DirectionsJSONParser turns the
     * reply into routes, each a list of point maps with "lat" and "lng" text.
     */
    public void DrawRouteRequest(String Url, final ALexVolleyCallbackResponse callback) {
        final Map<String, Object> _map = new HashMap<>();

        JsonObjectRequest polyLineRequest = new JsonObjectRequest(Request.Method.POST, Url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jObject) {
                // Starts parsing data
                List<List<HashMap<String, String>>> routes = new DirectionsJSONParser().parse(jObject);
                // Traversing through all the routes

                HashMap<String, String> point = new HashMap<>();

                // A new PolylineOptions is made for each route, so after the loop lineOptions
                // holds only the last route's points.
                PolylineOptions lineOptions = null;
                for (int i = 0; i < routes.size(); i++) {
                    List<LatLng> points = new ArrayList<LatLng>();
                    lineOptions = new PolylineOptions();

                    // Fetching i-th route
                    List<HashMap<String, String>> path = routes.get(i);

                    // Fetching all the points in i-th route
                    for (int j = 0; j < path.size(); j++) {
                        point = path.get(j);

                        // The coordinates arrive as text in the point maps and are parsed to
                        // doubles before being wrapped in LatLng.
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);

                        points.add(position);
                    }

                    // Adding all the points in the route to LineOptions
                    lineOptions.addAll(points);
                    // Each polyline is drawn 6 wide in the given ARGB colour.
                    lineOptions.width(6);
                    lineOptions.color(0xff7da859);

                }
                // point ends up as the last point read from any route. It is still empty only when
                // no point was read at all, for example when the reply has no routes, and then the
                // route counts as failed with error 1.
                if (point.size() == 0) {
                    _map.put("error", 1);
                    _map.put("data", "Unable to drew this route or it's too far");
                    callback.onError(new com.selvevik.alexrunner.util.interactor.Result(678, _map));
                } else {
                    _map.put("error", 0);
                    _map.put("data", lineOptions);
                    callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(678, _map));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                Log.d("DrawLineREsponse", "Error!");
                // A missing connection gives error 7. Every other Volley failure reuses the same
                // route message as an empty result, with error 1.
                if (volleyError instanceof NoConnectionError) {
                    _map.put("error", 7);
                    _map.put("data", "Check your internet connection");
                    callback.onError(new com.selvevik.alexrunner.util.interactor.Result(678, _map));
                }//end if no connection
                else {
                    _map.put("error", 1);
                    _map.put("data", "Unable to drew this route or it's too far");
                    callback.onError(new com.selvevik.alexrunner.util.interactor.Result(678, _map));
                }

            }
        });
        AlexApp.getInstance().addToRequestQueue(polyLineRequest, "polyLineDrawer");

        polyLineRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Posts to the given URL with no body and reads the routes from the reply. All outcomes use
     * result code 1811. Each route yields its encoded overview polyline, passed on undecoded, and
     * the summed integer distance values of its legs.
     */
    public void FinishArray_Request(String Url, final ALexVolleyCallbackResponse callback){
        final Map<String, Object> _map = new HashMap<>();

        JsonObjectRequest arrayPointsRequest= new JsonObjectRequest(Request.Method.POST, Url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply without "routes", or with legs missing "distance" or its
                            // integer "value", raises a JSONException, which is reported as error
                            // 1.
                            JSONArray jRoutes = response.getJSONArray("routes");

                            // Traversing all routes, summing the distances of their legs
                            int sumOfDistances = 0;
                            // sumOfDistances is declared outside the route loop, so each route's
                            // total includes the legs of any earlier routes. For example, a single
                            // route with legs of 1200 and 800 reports a count of 2000.
                            for (int i = 0; i < jRoutes.length(); i++) {
                                JSONObject jRoute = (JSONObject) jRoutes.get(i);
                                JSONArray jLegs = jRoute.getJSONArray("legs");

                                // Traversing all legs
                                for (int j = 0; j < jLegs.length(); j++) {

                                    sumOfDistances +=
                                            ((JSONObject) jLegs.
                                                    get(j)).
                                                    getJSONObject("distance")
                                                    .getInt("value");
                                }
                                // The polyline is passed on as the encoded string; decoding it
                                // into points is left to the caller.
                                String encodedString = jRoute.getJSONObject("overview_polyline")
                                        .getString("points");
                                Map<String, Object> data = new HashMap<>();
                                data.put("points", encodedString);
                                data.put("count", sumOfDistances);
                                _map.put("error", 0);
                                _map.put("data", data);
                                // onSuccess is called inside the route loop, once per route, and
                                // every call reuses _map, replacing its "data". A reply with an
                                // empty routes array produces no callback.
                                callback.onSuccess(new com.selvevik.alexrunner.util.interactor.Result(1811, _map));

                            }
                        } catch (JSONException e) {
                            _map.put("error", 1);
                            _map.put("data", "An error occurred, try again later!");
                            callback.onError(new com.selvevik.alexrunner.util.interactor.Result(1811, _map));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {

                // As in DrawRouteRequest, a missing connection gives error 7 and every other
                // network failure gives error 1 with the generic message.
                if (volleyError instanceof NoConnectionError) {
                    _map.put("error", 7);
                    _map.put("data", "Check your internet connection");
                    callback.onError(new com.selvevik.alexrunner.util.interactor.Result(1811, _map));
                }//end if no connection
                else {
                    _map.put("error", 1);
                    _map.put("data", "An error occurred, try again later!");
                    callback.onError(new com.selvevik.alexrunner.util.interactor.Result(1811, _map));
                }

            }
        });
        // Queued under the tag "array_points" with the same 30-second, no-retry policy as the
        // other requests in this class.
        AlexApp.getInstance().addToRequestQueue(arrayPointsRequest, "array_points");

        arrayPointsRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }



}//end DoRequest
