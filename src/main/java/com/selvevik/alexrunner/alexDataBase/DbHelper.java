/*
 * Wraps a DataBaseAdapter with static helpers that turn app data into ContentValues rows for the
 * local tables and read cursors back into data model objects. Most writes go through the adapter's
 * insertOrUpdate with a selection on a server id column, so a repeated call with the same id is
 * aimed at the same row. Partial updates to User and Ordr call updateRecord with no selection.
 * Reads walk a cursor, build one model per row and close the cursor in a finally block. Every
 * method catches any Exception, prints it to standard error and returns a fallback value (-1,
 * false, null or an empty object), so callers must check results rather than expect a throw.
 */
package com.selvevik.alexrunner.alexDataBase;

import android.content.ContentValues;
import android.database.Cursor;

import com.selvevik.alexrunner.dataModel.About;
import com.selvevik.alexrunner.dataModel.Chat;
import com.selvevik.alexrunner.dataModel.CreditCard;
import com.selvevik.alexrunner.dataModel.FAQCategory;
import com.selvevik.alexrunner.dataModel.Faq;
import com.selvevik.alexrunner.dataModel.History;
import com.selvevik.alexrunner.dataModel.Notification;
import com.selvevik.alexrunner.dataModel.Order;
import com.selvevik.alexrunner.dataModel.Points;
import com.selvevik.alexrunner.dataModel.User;
import com.selvevik.alexrunner.dataModel.UserInfo;
import com.selvevik.alexrunner.dataModel.Vehicle;
import com.selvevik.alexrunner.util.Log;

import java.util.ArrayList;

/**
 * Holds only static methods and no state; the DataBaseAdapter passed into each call carries the
 * connection, and only getAllChats opens or closes it itself.
 */
public class DbHelper {

	/**
	 * ---------------------------------------------------------------------
	 * CreditCard code
	 * 
	 */
	public static int insertOrUpdateCreditCard(DataBaseAdapter dbAdapter, int id,
			String last4, int expmonth, int expyear, int brand, String valid,
			String expired, int creditCardUserId) {
		// Starts at -1, so a caught exception returns -1; otherwise the result is the number
		// insertOrUpdate returns, narrowed to int. The selection server_id = ? with id as its
		// argument decides which existing row counts as the same card.
		int result = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("server_id", id);
			cv.put("last4", last4);
			cv.put("expmonth", expmonth);
			cv.put("expyear", expyear);
			cv.put("brand", brand);
			cv.put("valid", valid);
			cv.put("expired", expired);
			// Links the card to its owner; deleteCreditCards and getUser select cards by this
			// column.
			cv.put("creditcard_user_id", creditCardUserId);

			Log.i("Database", "insertOrUpdateCreditCard updateRecord");
			result = (int) dbAdapter.insertOrUpdate("CreditCard", cv, "server_id = ? ",
					new String[] { String.valueOf(id) });

		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("Database", "insertOrUpdateCreditCard Error");
		}
		return result;
	}
	
	/**
	 * Removes only the card whose server_id matches id, returning whatever removeRecord reports,
	 * or false if an exception is caught.
	 */
	public static boolean deleteCreditCardByCardServerId(DataBaseAdapter dbAdapter, int id) {
		boolean result = false;
		try {
			Log.i("database", "delete creditcard");
			result= dbAdapter.removeRecord("CreditCard", "server_id = ? ",
					new String[] { String.valueOf(id) });
		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("database", "delete creditcard");
		}
		return result;
	}
	
	/**
	 * Clears every card of one owner by matching creditcard_user_id, the same column getUser reads
	 * cards by.
	 */
	public static boolean deleteCreditCards(DataBaseAdapter dbAdapter, int creditCardUserId){
		boolean result=false;
		try {
			result = dbAdapter.removeRecord("CreditCard", "creditcard_user_id = ? ",
					new String[] { String.valueOf(creditCardUserId) });
		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("database", "delete all creditcards");
		}
		return result;
	}
	
	public static int insertOrUpdateVehicle(DataBaseAdapter dbAdapter, int id,
			String title, String drivingLicense, String insuranceNumber, String model, 
			String number, String color, boolean active, int vehicleUserId) {
		// Same upsert pattern as the card method, keyed on server_id in the Vehicles table; active
		// goes through the Boolean overload of ContentValues.put, and -1 comes back if an
		// exception is caught.
		int result = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("server_id", id);
			cv.put("title", title);
			cv.put("driving_license", drivingLicense);
			cv.put("insurance_number", insuranceNumber);
			cv.put("model", model);
			cv.put("number", number);
			cv.put("color", color);
			cv.put("active", active);
			// Owner link that getUser and deleteVehicles select on.
			cv.put("vehicle_user_id", vehicleUserId);

			Log.i("Database", "insertOrUpdateVehicle updateRecord");
			result = (int) dbAdapter.insertOrUpdate("Vehicles", cv, "server_id = ? ",
					new String[] { String.valueOf(id) });

		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("Database", "insertOrUpdateVehicle Error");
		}
		return result;
	}
	
	/**
	 * Deletes one vehicle by its server_id; false is returned if the removal throws.
	 */
	public static boolean deleteVehicleServerId(DataBaseAdapter dbAdapter, int id) {
		boolean result = false;
		try {
			Log.i("database", " deleteVehicleServerId");
			result= dbAdapter.removeRecord("Vehicles", "server_id = ? ",
					new String[] { String.valueOf(id) });
		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("database", " deleteVehicleServerId");
		}
		return result;
	}
	
	/**
	 * Removes all vehicles belonging to one owner by vehicle_user_id.
	 */
	public static boolean deleteVehicles(DataBaseAdapter dbAdapter, int vehicleUserId){
		boolean result=false;
		try {
			result = dbAdapter.removeRecord("Vehicles", "vehicle_user_id = ? ",
					new String[] { String.valueOf(vehicleUserId) });
		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("database", "delete all Vehicles");
		}
		return result;
	}

	/**
	 * ---------------------------------------------------------------------
	 * User code
	 * 
	 */
	public static int insertOrUpdateUser(DataBaseAdapter dbAdapter, String apiKey,
			String email, String name, String phone,String image, String suspend,
			int unitId, int v_id,String online) {
		// User rows are matched on apikey rather than a numeric id, so a second call with the same
		// key is aimed at the existing row; -1 signals a caught exception.
		int result = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("apikey", apiKey);
			cv.put("email", email);
			cv.put("name", name);
			cv.put("phone", phone);
			cv.put("image", image);
			cv.put("suspend", suspend);
			cv.put("unit_id", unitId);
			cv.put("v_id", v_id);
			cv.put("online", online);
			Log.i("Database", "insertOrUpdateUser updateRecord");
			result = (int) dbAdapter.insertOrUpdate("User", cv, "apikey = ? ",
					new String[] { String.valueOf(apiKey) });

		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("Database", "insertOrUpdateUser Error");
		}
		return result;
	}
	
	/**
	 * Deletes by the local id column, not by apikey; the catch only prints the message, so a
	 * failure just yields false.
	 */
	public static boolean deleteUser(DataBaseAdapter dbAdapter, int id) {
		boolean result = false;
		try {
			result= dbAdapter.removeRecord("User", "id = ? ",new String[]{String.valueOf(id) });
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		return result;
	}
	
	/**
	 * Builds a User from three queries on the same id: the User row, then CreditCard rows by
	 * creditcard_user_id, then Vehicles rows by vehicle_user_id. If several User rows match, the
	 * loop keeps the last; if none match, the default-constructed UserInfo is kept. Example: id 3
	 * with one user row, two cards and no vehicles gives User(info, [card, card], []).
	 */
	public static User getUser(DataBaseAdapter dbAdapter, int id){
		User user = null;
		UserInfo userInfo = new UserInfo();
		ArrayList<CreditCard> creditCards = new ArrayList<>();
		ArrayList<Vehicle> vehicles = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = dbAdapter.getRecordBySelection("User", "id == " + id);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					userInfo = new UserInfo(cursor);
				}
			}
			// Each cursor is closed before the next query takes its place; the finally block closes
			// the last one. The ids are concatenated into the selection text, so this method
			// depends on id being an int.
			if (cursor != null)
				cursor.close();
			cursor = dbAdapter.getRecordBySelection("CreditCard", "creditcard_user_id == " + id);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					creditCards.add(new CreditCard(cursor));
				}
			}
			if (cursor != null)
				cursor.close();
			cursor = dbAdapter.getRecordBySelection("Vehicles", "vehicle_user_id == " + id);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					vehicles.add(new Vehicle(cursor));
				}
			}
			// Reached only after all three reads succeed; an exception in any of them skips this
			// line and the method returns null.
			user = new User(userInfo, creditCards, vehicles);

		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("database", "get user");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return user;
	}
	
	/**
	 * Writes name, email and unit_id in one updateRecord call with no selection, so which User
	 * rows change is decided inside updateRecord; updateImage, updatePhone, updateOnline and
	 * updateVId below work the same way on one column each.
	 */
	public static boolean updateUserNameAndEmailAndUnit(DataBaseAdapter dbAdapter,
			String name, String email, int unitId){
		boolean result = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("email", email);
			cv.put("name", name);
			cv.put("unit_id", unitId);
			result = dbAdapter.updateRecord("User", cv);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		return result;
	}
	public static boolean updateImage(DataBaseAdapter dbAdapter,String image){
		boolean result = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("image", image);
			result = dbAdapter.updateRecord("User", cv);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		return result;
	}
	
	public static boolean updatePhone(DataBaseAdapter dbAdapter, String phone){
		boolean result = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("phone", phone);
			result = dbAdapter.updateRecord("User", cv);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		return result;
	}
	
	/**
	 * Logs before the write so the attempt is visible even if updateRecord throws.
	 */
	public static boolean updateOnline(DataBaseAdapter dbAdapter, boolean online){
		boolean result = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("online", online);
			Log.i("Database", "updateOnline updateRecord");
			result = dbAdapter.updateRecord("User", cv);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		return result;
	}
	/**
	 * Changes only v_id, the same column insertOrUpdateUser fills from its v_id argument.
	 */
	public static boolean updateVId(DataBaseAdapter dbAdapter, int vid){
		boolean result = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("v_id", vid);
			result = dbAdapter.updateRecord("User", cv);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		return result;
	}
	
	/**
	 * Reads the whole User table and keeps the last row. With no rows the default-constructed
	 * UserInfo is returned, so unlike getUser this never returns null.
	 */
	public static UserInfo getUserInfo(DataBaseAdapter dbAdapter){
		UserInfo userInfo = new UserInfo();
		Cursor cursor = null;
		try {
			cursor = dbAdapter.getAllRecord("User");
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					userInfo = new UserInfo(cursor);
				}
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("database", "get user info");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return userInfo;
	}
	
	/**
	 * ---------------------------------------------------------------------
	 * FAQ code
	 * 
	 */
	public static int insertOrUpdateFaq(DataBaseAdapter dbAdapter, int serverId,String question,
			String answer, int categoryId) {
		// Upsert into Faq keyed on server_id; category_id is the column getFaqByCategoryId filters
		// on, so the category given here decides which list the entry appears in.
		int result = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("category_id", categoryId);
			cv.put("server_id", serverId);
			cv.put("question", question);
			cv.put("answer", answer);

			Log.i("Database", "insertOrUpdateFaq updateRecord");
			result = (int) dbAdapter.insertOrUpdate("Faq", cv, "server_id = ? ",
					new String[] { String.valueOf(serverId) });

		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("Database", "insertOrUpdateFaq Error");
		}
		return result;
	}
	
	/**
	 * Returns null, not an empty list, when no Faq row has this category or when the query throws,
	 * so callers must null-check. Here the id is passed as a selection argument, not concatenated
	 * into the text as in getUser.
	 */
	public static ArrayList<Faq> getFaqByCategoryId(DataBaseAdapter dbAdapter,int id){
		Cursor cursor = null;
		ArrayList<Faq> faqArray= null;
		try {
			cursor = dbAdapter.getRecordBySelection("Faq", "category_id = ? ", String.valueOf(id));
			if (cursor != null && cursor.getCount() > 0) {
				faqArray = new ArrayList<>();
				while (cursor.moveToNext()) {
					faqArray.add(new Faq(cursor));
				}
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("database", "get all faq");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return faqArray;
	}
	
	/**
	 * Upsert into FaqCategory keyed on server_id; the title is written to the column named tile,
	 * so that name is the one any read of the title must use.
	 */
	public static int insertOrUpdateFaqCategory(DataBaseAdapter dbAdapter, int serverId,
			String title) {
		int result = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("server_id", serverId);
			cv.put("tile", title);

			Log.i("Database", "insertOrUpdateFaqCategory updateRecord");
			result = (int) dbAdapter.insertOrUpdate("FaqCategory", cv,
					"server_id = ? ", new String[] { String.valueOf(serverId) });

		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("Database", "insertOrUpdateFaqCategory Error");
		}
		return result;
	}
	/**
	 * Null when the table is empty or the read fails; otherwise one FAQCategory per row in cursor
	 * order.
	 */
	public static ArrayList<FAQCategory> getAllFaqCategories(DataBaseAdapter dbAdapter){
		Cursor cursor = null;
		ArrayList<FAQCategory> FAQCategories = null;
		try {
			cursor = dbAdapter.getAllRecord("FaqCategory");
			if (cursor != null && cursor.getCount() > 0) {
				FAQCategories = new ArrayList<>();
				while (cursor.moveToNext()) {
					FAQCategories.add(new FAQCategory(cursor));
				}
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("database", "get all faqCategories");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return FAQCategories;
	}
	
	/**
	 * ---------------------------------------------------------------------
	 * Notification code
	 * 
	 */
	public static int insertOrUpdateNotifications(DataBaseAdapter dbAdapter, int id,
			String title, String message) {
		// Notification upsert keyed on server_id, storing only title and message beside the id.
		int result = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("server_id", id);
			cv.put("title", title);
			cv.put("message", message);

			Log.i("Database", "insertOrUpdateNotifications updateRecord");
			result = (int) dbAdapter.insertOrUpdate("Notification", cv, "server_id = ? ",
					new String[] { String.valueOf(id) });

		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("Database", "insertOrUpdateNotifications Error");
		}
		return result;
	}
	/**
	 * Same null-on-empty convention as the FAQ reads, with one Notification per row.
	 */
	public static ArrayList<Notification> getAllNotifications(DataBaseAdapter dbAdapter){
		Cursor cursor = null;
		ArrayList<Notification> notifications = null;
		try {
			cursor = dbAdapter.getAllRecord("Notification");
			if (cursor != null && cursor.getCount() > 0) {
				notifications = new ArrayList<>();
				while (cursor.moveToNext()) {
					notifications.add(new Notification(cursor));
				}
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("database", "get all faqNotification");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return notifications;
	}
	
	/**
	 * ---------------------------------------------------------------------
	 * About code
	 * 
	 */
	public static int insertOrUpdateAbout(DataBaseAdapter dbAdapter, String text) {
		// Handles three cases: an empty table gets an insert and that insert's result is returned;
		// a table with no row holding this text gets updateRecord with the new text; a table
		// already holding it is left alone. The last two return 1, and -1 means an exception.
		// Example: empty table and text A inserts A, then B updates, then B again writes nothing
		// and returns 1. A null cursor from getAllRecord skips the insert and falls through to the
		// text check.
		int result = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("text", text);

			Cursor allRecords = dbAdapter.getAllRecord("About");
			if (allRecords != null && allRecords.getCount() == 0) {
				// Closed here because the early return bypasses the close below.
				allRecords.close();
				Log.i("Database", "insertOrUpdateAbout insert");
				return (int) dbAdapter.insert("About", cv);
			}
			if (allRecords != null)
				allRecords.close();

			Cursor cursor = dbAdapter.getRecordBySelection("About",
					"text = ? ", text);
			// The update runs when no row holds this text (getRecordBySelection reports no match
			// with an empty cursor).
			if (cursor == null || cursor.getCount() == 0) {
				Log.i("Database", "insertOrUpdateAbout updateRecord");
				dbAdapter.updateRecord("About", cv);
			} else {
				Log.i("Database", "insertOrUpdateAbout Existed record");
			}
			if (cursor != null)
				cursor.close();
			result = 1;
		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("Database", "insertOrUpdateAbout Error");
		}
		return result;
	}
	/**
	 * Keeps the last row if several exist and returns null when the table is empty or the read
	 * fails.
	 */
	public static About getAbout(DataBaseAdapter dbAdapter){
		Cursor cursor = null;
		About about = null;
		try {
			cursor = dbAdapter.getAllRecord("About");
			Log.i("Database", "getAbout cursor " + cursor.getCount());
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					about = new About(cursor);
				}
			}else{
				Log.i("Database", "getAbout No records");
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("Database", "getAbout Error");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return about;
	}
	
	/**
	 * ---------------------------------------------------------------------
	 * Order code
	 * 
	 */
	public static int insertOrUpdateOrder(DataBaseAdapter dbAdapter,int id, int state,
					int type, double surgeFactor, String startPoint, String endPoint,
					int v_id, String v_title, String apikey,String name,
					String email, String phone, String image, String note,
					String startPointAddress,String endPointAddress,String invoice,
					int orderUserId) {
		// Upserts the order on server_id in the Ordr table; apikey, name, email, phone and image
		// are written into the order row itself. -1 is returned if an exception is caught.
		int result = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("order_user_id", orderUserId);
			cv.put("server_id", id);
			cv.put("state", state);
			cv.put("type", type);
			// The surge factor is stored in the surge_hours column. Column names here must match
			// the Ordr schema exactly, and the table name is spelled "Ordr".
			cv.put("surge_hours", surgeFactor);
			cv.put("start_point", startPoint);
			cv.put("end_point", endPoint);
			cv.put("v_id", v_id);
			cv.put("v_title", v_title);
			cv.put("apikey", apikey);
			cv.put("name", name);
			cv.put("email", email);
			cv.put("phone", phone);
			cv.put("image", image);
			cv.put("note", note);
			cv.put("start_point_address", startPointAddress);
			cv.put("end_point_address", endPointAddress);
			cv.put("invoice", invoice);

			Log.i("Database", "insertOrUpdateOrder updateRecord");
			result = (int) dbAdapter.insertOrUpdate("Ordr", cv, "server_id = ? ",
					new String[] { String.valueOf(id) });

		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("Database", "insertOrUpdateUser Error");
		}
		return result;
	}
	
	/**
	 * Clears the whole Ordr table through removedData rather than deleting one order by id.
	 */
	public static boolean deleteOrder(DataBaseAdapter dbAdapter){
		boolean result = false;
		try {
			result= dbAdapter.removedData("Ordr");
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		return result;
	}
	
	
	/**
	 * Returns the last Ordr row read, or null for an empty table or a caught exception; the loop
	 * logs each row's apikey as it goes.
	 */
	public static Order getOrder(DataBaseAdapter dbAdapter){
		Cursor cursor = null;
		Order order = null;
		
		try {
			cursor = dbAdapter.getAllRecord("Ordr");
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					order = new Order(cursor);
					Log.i("data base order",order.getApiKey());
				}
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("database", "get order info");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return order;
	}
	
	/**
	 * Sets state with no selection, like the User updates, so which Ordr rows change is up to
	 * updateRecord.
	 */
	public static boolean updateOrderState(DataBaseAdapter dbAdapter,int state){
		boolean result = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("state", state);
			result = dbAdapter.updateRecord("Ordr", cv);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		return result;
	}
	
	
	/**
	 * Same shape as updateOrderState, writing only the invoice column.
	 */
	public static boolean updateOrderInvoice(DataBaseAdapter dbAdapter,String invoice){
		boolean result = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("invoice", invoice);
			result = dbAdapter.updateRecord("Ordr", cv);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		return result;
	}
	
	/**
	 * ---------------------------------------------------------------------
	 * Chat code
	 * 
	 */
	public static int insertOrUpdateChat(DataBaseAdapter dbAdapter, int msgId,	String apikey, 
			String message,String to, String created, String image,int msgChatUserId) {
		// Chat uses msg_-prefixed columns and matches existing rows on msg_server_id, so a message
		// stored twice with the same id is aimed at one row.
		int result = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("msg_chat_user_id", msgChatUserId);
			cv.put("msg_server_id", msgId);
			cv.put("msg_apikey", apikey);
			cv.put("msg_message", message);
			cv.put("msg_to", to);
			cv.put("created", created);
			cv.put("msg_image", image);
			Log.i("Database", "insertOrUpdateChat updateRecord");
			result = (int) dbAdapter.insertOrUpdate("Chat", cv, "msg_server_id = ? ",
					new String[] { String.valueOf(msgId) });

		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("Database", "insertOrUpdateChat Error");
		}
		return result;
	}
	
	/**
	 * Unlike the other methods, this one calls open before reading and close after, both inside
	 * the try; the cursor itself is still closed in finally. Returns null when Chat is empty or
	 * the read fails.
	 */
	public static ArrayList<Chat> getAllChats(DataBaseAdapter dbAdapter){
		Cursor cursor = null;
		ArrayList<Chat> chats=null;
		try {
			dbAdapter.open();
			cursor = dbAdapter.getAllRecord("Chat");
			if (cursor != null && cursor.getCount() > 0) {
				chats=new ArrayList<>();
				while (cursor.moveToNext()) {
					chats.add(new Chat(cursor));
				}
			}
			dbAdapter.close();
		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("database", "get all getAllChats");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return chats;
	}
	
	/**
	 * Empties the whole Chat table through removedData.
	 */
	public static boolean deleteChats(DataBaseAdapter dbAdapter){
		boolean result=false;
		try {
			result = dbAdapter.removedData("Chat");
		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("database", "delete all chats");
		}
		return result;
	}
	
	/**
	 * ---------------------------------------------------------------------
	 * History code
	 * 
	 */
	public static int insertOrUpdateHistory(DataBaseAdapter dbAdapter, int id,int state,
			String type,String mapSmall,String mapLarge, 
			String startPointAddress, String endPointAddress,
			String startDate, String endDate, String created, String vTitle, 
			String distanceCost,String durationCost,String distance,String duration,
			int rate,String cost,String image,String name, String runnerCommission,
			String purchasedCost,int page,int historyUserId) {
		// Upserts one history entry keyed on server_id; cost, distance and duration values are
		// stored as the strings given, and history_user_id ties the row to the owner that
		// deleteHistory selects on.
		int result = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("server_id", id);
			cv.put("state", state);
			cv.put("type", type);
			cv.put("map_small", mapSmall);
			cv.put("map_large", mapLarge);
			cv.put("start_point_address", startPointAddress);
			cv.put("end_point_address", endPointAddress);
			cv.put("start_date", startDate);
			cv.put("end_date", endDate);
			cv.put("created", created);
			cv.put("v_title", vTitle);
			cv.put("distance_cost", distanceCost);
			cv.put("duration_cost", durationCost);
			cv.put("distance", distance);
			cv.put("duration", duration);
			cv.put("rate", rate);
			cv.put("image", image);
			cv.put("name", name);
			cv.put("runner_commission", runnerCommission);
			cv.put("purchased_cost", purchasedCost);
			cv.put("cost", cost);
			cv.put("page", page);
			cv.put("history_user_id", historyUserId);
			Log.i("Database", "insertOrUpdateHistory updateRecord");
			result = (int) dbAdapter.insertOrUpdate("History", cv, "server_id = ? ",
					new String[] { String.valueOf(id) });

		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("Database", "insertOrUpdateHistory Error");
		}
		return result;
	}
	
	/**
	 * Deletes every History row of one owner, while getAllHistory reads rows of all owners.
	 */
	public static boolean deleteHistory(DataBaseAdapter dbAdapter, int historyUserId){
		boolean result=false;
		try {
			result = dbAdapter.removeRecord("History", "history_user_id = ? ",
					new String[] { String.valueOf(historyUserId) });
		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("database", "delete all history");
		}
		return result;
	}
	
	/**
	 * Null for an empty table or a failed read, else one History per row in cursor order.
	 */
	public static ArrayList<History> getAllHistory(DataBaseAdapter dbAdapter){
		Cursor cursor = null;
		ArrayList<History> histories=null;
		try {
			cursor = dbAdapter.getAllRecord("History");
			if (cursor != null && cursor.getCount() > 0) {
				histories=new ArrayList<>();
				while (cursor.moveToNext()) {
					histories.add(new History(cursor));
				}
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("database", "get all getAllHistory");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return histories;
	}
	
	/**
	 * ---------------------------------------------------------------------
	 * Points code
	 * 
	 */
	public static int insertOrUpdatePoint(DataBaseAdapter dbAdapter, String text) {
		// The text itself is the match key, so upserting the same text twice is aimed at one row
		// rather than adding a second.
		int result = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("text", text);

			Log.i("Database", "insertOrUpdatePoint updateRecord");
			result = (int) dbAdapter.insertOrUpdate("arrayPoints", cv, "text = ? ",
					new String[] { String.valueOf(text) });

		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("Database", "insertOrUpdatePoint Error");
		}
		return result;
	}
	
	/**
	 * Unlike the other list reads this never returns null: the list starts empty and is replaced
	 * only when rows exist, so no rows or an early exception give an empty list, and an exception
	 * mid-loop keeps the rows read so far.
	 */
	public static ArrayList<Points> getAllPoints(DataBaseAdapter dbAdapter){
		Cursor cursor = null;
		ArrayList<Points> points= new ArrayList<>();
		try {
			cursor = dbAdapter.getAllRecord("arrayPoints");
			if (cursor != null && cursor.getCount() > 0) {
				points = new ArrayList<>();
				while (cursor.moveToNext()) {
					points.add(new Points(cursor));
				}
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("database", "getAllPoints");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return points;
	}
	
	/**
	 * Empties arrayPoints entirely through removedData; the log before the call marks the attempt.
	 */
	public static boolean deletePoints(DataBaseAdapter dbAdapter){
		boolean result=false;
		try {
			Log.i("database", "deletePoints");
			result = dbAdapter.removedData("arrayPoints");
		} catch (Exception e) {
			System.err.println(e.getMessage());
			Log.i("database", "deletePoints error");
		}
		return result;
	}
}
