/*
 * Wraps one SQLite database file for the app. A nested SQLiteOpenHelper defines the tables and
 * creates them, and the outer adapter offers insert, update, delete, query and CSV-export helpers
 * over one static connection. Callers get the adapter from GetFor and call open(), which waits for
 * the shared lock in GlobalVariables and loads a writable database into the static AlexaDb. They
 * then run any number of helper calls and finish with close(), which closes the connection and
 * releases the lock. Every data helper, the static getTableAvail included, reads AlexaDb directly,
 * so each needs a successful open() first. Cursors returned by the query helpers stay open and
 * belong to the caller.
 */
package com.selvevik.alexrunner.alexDataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import com.selvevik.alexrunner.util.GlobalVariables;
import com.selvevik.alexrunner.util.Log;

/**
 * Keeps no per-instance state: every field it reads is static, so any adapter object from GetFor
 * works on the same helper and connection. Most helpers are synchronized on the adapter object,
 * which serializes calls made through one instance.
 */
public class DataBaseAdapter {
    /**
     * File name handed to SQLiteOpenHelper, which creates the database under the app's database
     * directory.
     */
    private static final String DATABASE_NAME = "AlexDb.db";
    /**
     * Schema version handed to SQLiteOpenHelper. A device whose stored database has a lower number
     * gets onUpgrade, which here rebuilds only the Chat table. A device with no database file gets
     * onCreate instead.
     */
    public static final int DATABASE_VERSION = 6;

    /**
     * Table names used both by the CREATE statements below and by callers passing tableName to the
     * helpers. onUpgrade recreates only Chat, so if any other name changes, an existing install
     * gains no table under the new name.
     */
    public static final String DATABASE_FAQCATEGORY_TABLENAME = "FaqCategory";
    public static final String DATABASE_FAQ_TABLENAME = "Faq";
    public static final String DATABASE_ORDER_TABLENAME = "Ordr";
    public static final String DATABASE_HISTORY_TABLENAME = "History";
    public static final String DATABASE_NOTIFICATION_TABLENAME = "Notification";
    public static final String DATABASE_USER_TABLENAME = "User";
    public static final String DATABASE_ABOUT_TABLENAME = "About";
    public static final String DATABASE_CHAT_TABLENAME = "Chat";
    public static final String DATABASE_CREDITCARD_TABLENAME = "CreditCard";
    public static final String DATABASE_FINANCIAL_TABLENAME = "Financial";
    public static final String DATABASE_FINANCIAL_LIST_TABLENAME = "Financial_list";
    public static final String DATABASE_ARRAY_POINTS = "arrayPoints";
    public static final String DATABASE_VEHICLES_TABLENAME = "Vehicles";


    /**
     * Created by the first constructor and reused by every later adapter. It owns the database
     * file and the onCreate and onUpgrade callbacks.
     */
    public static DbOpenHelper dbOpenHelper;
    /**
     * Connection loaded by open() and read by every helper. Each open() replaces it, and after
     * close() it still points at the closed connection.
     */
    private static SQLiteDatabase AlexaDb;

    /**
     * Shared adapter kept by GetFor. It is public and non-final, so setting it to null makes the
     * next GetFor build a new adapter, which still reuses the existing dbOpenHelper.
     */
    public static DataBaseAdapter instance;

    /**
     * Lazily creates the single shared adapter. This check is not synchronized, so two threads
     * calling it at the same moment can each build an adapter. Both then share the one static
     * dbOpenHelper and AlexaDb, so every method still works on the same database.
     */
    public static DataBaseAdapter GetFor(Context ctx){
        if(instance==null){
            instance = new DataBaseAdapter(ctx);
        }

        return instance;
    }

    /**
     * The Context matters only on the first construction. Later constructions find dbOpenHelper
     * already set and ignore their context.
     */
    private DataBaseAdapter(Context context) {
        // The lock is taken on the interned constant string, so every constructor call uses the
        // same monitor. This keeps dbOpenHelper from being created twice.
        synchronized (DATABASE_NAME) {
            if (dbOpenHelper == null) {
                dbOpenHelper = new DbOpenHelper(context, DATABASE_NAME, null,
                        DATABASE_VERSION);
            }
        }
    }

    /**
     * Closes the connection without touching dbLock or dbcount, unlike close(). Calling it between
     * open() and close() leaves the lock held until close() runs.
     */
    public void closeDatabase() {
        if (AlexaDb != null && AlexaDb.isOpen()) {
            AlexaDb.close();
        }
    }

    /**
     * Polls for the lock every 100 ms until it holds it, then asks the helper for a writable
     * database. On a device without the file, onCreate runs inside that getWritableDatabase call;
     * after a version rise, onUpgrade runs there instead. Returns false only when that call
     * throws.
     */
    public boolean open() {
        // Every open() must be paired with exactly one close(), because close() is what releases
        // GlobalVariables.dbLock and lowers dbcount. The lock stays held from open() until close(), so
        // only one caller at a time works between the two.
        while (!GlobalVariables.dbLock.tryLock()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Raised before opening, as close() always lowers it, so a failed open leaves it even.
        GlobalVariables.dbcount++;
        try {
            // Cleared first so that, if getWritableDatabase throws, the field does not keep the
            // connection from an earlier open().
            AlexaDb = null;
            AlexaDb = dbOpenHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            // Opening failed: AlexaDb is null and the later methods fail on it.
            return false;
        }
        return true;
    }

    /**
     * Closes the connection loaded by open() and gives the lock back, so the next waiting open()
     * can proceed.
     */
    public void close() {
        try {
            if (AlexaDb != null) {
                AlexaDb.close();
            }
            // The decrement and unlock run even when AlexaDb was null. If this thread does not
            // hold dbLock, unlock() throws, and the catch below swallows it, which also means the
            // decrement above has already happened.
            GlobalVariables.dbcount--;
            GlobalVariables.dbLock.unlock();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the new rowid, or -1 when SQLiteDatabase.insert fails. That call logs constraint
     * errors instead of throwing them, so a duplicate server_id just yields -1.
     */
    public synchronized long insert(String tableName, ContentValues contentValues) {
        Log.i(tableName, "insert");
        return AlexaDb.insert(tableName, null, contentValues);
    }

    /**
     * Insert a row, rethrowing constraint violations
     *
     * @return the new row id, or -1 on any other error
     */

    public synchronized long insertOrThrow(String tableName, ContentValues contentValues) throws SQLiteConstraintException {
        // Example: inserting a second User with an apikey already stored breaks its UNIQUE rule
        // and reaches the caller as SQLiteConstraintException. A missing table, by contrast, gives
        // -1.
        try {
            return AlexaDb.insertOrThrow(tableName, null, contentValues);
        } catch (SQLiteConstraintException e) {
            throw e;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Delete a row from the database, by The table name and rowId
     *
     * @param rowIndex the row to Delete
     * @return true if deleted, false otherwise
     */

    public synchronized boolean removeRecordByID(String tableName, String columnID, long rowIndex) {
        // The id is bound as an argument. columnID is inserted as written and must be a real
        // column name. For example, ("Chat", "msg_id", 7) deletes where msg_id=7.
        return AlexaDb.delete(tableName, columnID + "=?", new String[]{String.valueOf(rowIndex)}) > 0;
    }

    /**
     * Delete rows from the database, by The table name and a where clause
     *
     * @return true if deleted, false otherwise
     */

    public synchronized boolean removeRecord(String tableName, String whereClause,
                                             String[] whereArgs) {
        // True only when the delete reports at least one removed row, so a clause that matches
        // nothing returns false rather than throwing.
        return AlexaDb.delete(tableName, whereClause, whereArgs) > 0;
    }

    /**
     * Run a raw query and count its rows
     *
     * @param sqlQuery query to run
     * @return number of rows in the result
     */

    public synchronized int countRecords(String sqlQuery, String rowId) {
        // rowId is ignored: only sqlQuery runs, and its row count is returned.
        try (Cursor cursor = AlexaDb.rawQuery(sqlQuery, null)) {
            // getCount walks the whole result, so the count is the number of result rows, not a
            // stored value. For example, SELECT count(*) FROM Chat returns 1, its single result
            // row, whatever the number of messages. Try-with-resources closes the cursor even if
            // getCount throws.
            return cursor.getCount();
        }
    }

    /**
     * Deletes every row of the table but keeps the table itself, with the same at-least-one-row
     * test for the boolean.
     */
    public synchronized boolean removedData(String tableName) {
        return AlexaDb.delete(tableName, null, null) > 0;
    }

    /**
     * Run a SQL query that will execute with no arguments
     *
     * @param sqlQuery query to execute
     */

    public synchronized void execSQL(String sqlQuery) {
        // Any error, such as a syntax error or a missing table, is only printed, so the caller
        // cannot tell whether the statement ran. Android's execSQL runs a single statement and is
        // not meant for SELECT.
        try {
            AlexaDb.execSQL(sqlQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the statement runs. On SQLiteException it looks up a recovery rule and
     * returns true only if the matching rule has no replacement SQL. Other exception types
     * propagate to the caller.
     */
    public boolean execSQLWithException(String sqlQuery, Context context,
                                        int errorStringId, Handler handler, int errorStringArrayId) {
        try {
            AlexaDb.execSQL(sqlQuery);
            return true;
        } catch (SQLiteException e) {
            // errorStringArrayId names a string-array resource and errorStringId picks one entry
            // of it. An index at or past the array length skips the rules and returns false.
            final String[] errorStringArray = context.getResources()
                    .getStringArray(errorStringArrayId);
            boolean printedAlert = false;
            if (errorStringId < errorStringArray.length) {
                // entries are "errorKey::replacementQuery" separated by ';'
                String[] strArray = errorStringArray[errorStringId].split(";");
                for (String line : strArray) {
                    if (line.length() > 0) {
                        // For an entry such as no such table::CREATE TABLE T(a);locked, the first
                        // line splits into the key no such table and its replacement statement.
                        // Java's split drops trailing empty strings, so a line written key::
                        // yields one element and acts as an alert rule.
                        String[] keyAndReplacement = line.split("::");
                        String key = keyAndReplacement[0];
                        String errorString = e.toString();
                        errorString = errorString.toLowerCase();
                        key = key.toLowerCase();
                        // Matching is a case-insensitive substring test against the exception's
                        // toString, which holds its class name and message. The break makes the
                        // first matching line win, so earlier lines take priority.
                        if (errorString.contains(key)) {
                            if (keyAndReplacement.length > 1) {
                                // The replacement runs outside any catch here, so if it fails, its
                                // exception reaches the caller. After it runs the method returns
                                // false, and the original statement is not retried.
                                AlexaDb.execSQL(keyAndReplacement[1]);
                            } else {
                                printedAlert = true;
                            }
                            break;
                        }
                    }

                }
            }
            // false covers three cases: no rule matched, the index was out of range, or a
            // replacement statement ran.
            return printedAlert;
        }
    }

    /**
     * Run a SQL query that will execute with arguments
     *
     * @return cursor with the results of the query
     */

    public synchronized Cursor execQuerySQL(String sqlQuery,
                                            String[] sqlQueryArgs) {
        // Each ? in sqlQuery is bound from sqlQueryArgs in order, and null args suit a query
        // without placeholders. The returned cursor is the caller's to close.
        return AlexaDb.rawQuery(sqlQuery, sqlQueryArgs);
    }

    /**
     * Update a record in the database checks if value associated with
     * primarykey and rowIndex is > 0
     *
     * @param tableName    table name to update it in
     * @param contentValue values to update
     * @param rowIndex     index of the row to update
     * @return true if update succeeded else false
     */

    public synchronized boolean updateRecord(String tableName, ContentValues contentValue, String primarykey, long rowIndex) {
        // Builds primarykey=? and binds rowIndex as text. For example, ("Vehicles", values,
        // "server_id", 12) updates the rows where server_id=12. Any exception, including a UNIQUE
        // clash from the new values, becomes false, the same answer as when no row matches.
        try {
            return AlexaDb.update(tableName, contentValue, primarykey + "=?", new String[]{String.valueOf(rowIndex)}) > 0;
        } catch (Exception e) {
            e.toString();
            return false;
        }
    }

    public synchronized boolean updateRecord(String tableName,
                                             ContentValues contentValue, String whereClause, String[] whereArgs) {
        // A null whereClause updates every row, exactly as the two-argument overload does.
        return AlexaDb
                .update(tableName, contentValue, whereClause,
                        whereArgs) > 0;
    }

    public synchronized boolean updateRecord(String tableName,
                                             ContentValues contentValue) {
        // With no where clause every row gets the given values. On a table holding one row it
        // updates that row; with two or more rows, setting a UNIQUE column fails because the rows
        // would collide.
        return AlexaDb
                .update(tableName, contentValue, null,
                        null) > 0;
    }

    /**
     * Tries an update first and inserts only when no row matched. The result is the new rowid
     * after an insert, and -1 both after a successful update and after a failed insert. The nested
     * calls to synchronized helpers re-enter the monitor this thread already holds. With a null
     * whereClause, any existing row is updated and only an empty table gets an insert.
     */
    public synchronized long insertOrUpdate(String tableName,
                                            ContentValues contentValue, String whereClause, String[] whereArgs) {
        if (!updateRecord(tableName, contentValue, whereClause, whereArgs)) {
            return insert(tableName, contentValue);
        }

        return -1;
    }

    /**
     * Selects every column of every row, with no ORDER BY; the caller closes the returned cursor.
     */
    public synchronized Cursor getAllRecord(String tableName) {
        return AlexaDb.query(tableName, null, null, null, null, null, null);
    }

    /**
     * orderBy is the ORDER BY text without the keyword, for example "created DESC". Null leaves
     * the order to SQLite.
     */
    public synchronized Cursor getAllRecordWithOrder(String tableName, String orderBy) {
        return AlexaDb
                .query(tableName, null, null, null, null, null, orderBy);
    }

    /**
     * Builds CSV text for one table: a line with the table name, a line of quoted column names,
     * one line per row, then a blank gap. Example: an About table with the row (1, Hi) gives
     * About, then "id","text", with a trailing comma, then "1","Hi". It takes no adapter lock and
     * reads AlexaDb like the other helpers.
     */
    public String exportTableData(String tableName) {
        StringBuilder csv = new StringBuilder();
        csv.append(tableName + "\n");
        Cursor c = AlexaDb.query(tableName, null, null, null, null, null,
                null);
        for (String colname : c.getColumnNames()) {
            csv.append("\"");
            csv.append(colname);
            csv.append("\",");
        }
        csv.append("\n");

        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                // Commas go only between row fields, so data lines have no trailing comma while
                // the header line keeps one after each name.
                if (i != 0)
                    csv.append(",");

                csv.append("\"");
                // getString returns null for a SQL NULL, and StringBuilder writes that as the word
                // null, so a NULL field exports as "null" in quotes.
                csv.append(c.getString(i));
                csv.append("\"");
            }
            csv.append("\n");
        }
        // Two newlines end the block, leaving a blank line between tables when several exports are
        // joined.
        csv.append("\n\n");
        c.close();

        return csv.toString();
    }

    /**
     * Get all rows of table that match the selection
     *
     * @param tableName the table name to run the query on
     * @return Cursor over the matching rows
     */

    public synchronized Cursor getRecordBySelection(String tableName,
                                                    String selection) {
        // selection is used as raw SQL with no bound arguments, so it must not contain ?
        // placeholders. A null selection returns all rows.
        return AlexaDb.query(tableName, null, selection, null, null, null,
                null);
    }

    public synchronized Cursor getRecordBySelection(String tableName,
                                                    String selection, String selectionArgs) {
        // Exactly one argument is bound, so selection must hold exactly one ?, for example
        // ("Chat", "msg_chat_user_id=?", "5").
        return AlexaDb.query(tableName, null, selection,
                new String[]{selectionArgs}, null, null, null);
    }

    /**
     * Holds the schema as column-name constants and CREATE statements, and builds or rebuilds
     * tables when the file is created or its version rises. Most tables pair a local AUTOINCREMENT
     * id with a UNIQUE NOT NULL server_id; the exceptions are noted below. SQLite checks FOREIGN
     * KEY clauses only when foreign-key enforcement is switched on for the connection.
     */
    public static class DbOpenHelper extends SQLiteOpenHelper {

        /**
         * User Table
         */
        public static final String COLUMN_USER_KEY_ID = "id";
        public static final String COLUMN_USER_APIKEY = "apikey";
        public static final String COLUMN_USER_EMAIL = "email";
        public static final String COLUMN_USER_NAME = "name";
        public static final String COLUMN_USER_PHONE = "phone";
        public static final String COLUMN_USER_IMAGE = "image";
        public static final String COLUMN_USER_SUSPEND = "suspend";
        public static final String COLUMN_USER_ONLINE = "online";
        public static final String COLUMN_USER_V_ID = "v_id";
        public static final String COLUMN_USER_UNIT_ID = "unit_id";
        /**
         * apikey is UNIQUE, and email, name, phone, suspend and unit_id are NOT NULL, so an insert
         * that lacks any of them fails. Its id is the parent key for the Chat, Vehicles, History,
         * order, CreditCard and Financial tables.
         */
        private static final String DATABASE_USER_CREATE = " CREATE TABLE "
                + DATABASE_USER_TABLENAME
                + "("
                + COLUMN_USER_KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , "
                + COLUMN_USER_APIKEY + " TEXT NOT NULL UNIQUE , "
                + COLUMN_USER_EMAIL + " TEXT NOT NULL , "
                + COLUMN_USER_NAME + " TEXT NOT NULL , "
                + COLUMN_USER_PHONE + " TEXT NOT NULL , "
                + COLUMN_USER_IMAGE + " TEXT, "
                + COLUMN_USER_SUSPEND + " TEXT NOT NULL , "
                + COLUMN_USER_ONLINE + " TEXT , "
                + COLUMN_USER_V_ID + " INTEGER , "
                + COLUMN_USER_UNIT_ID + " INTEGER NOT NULL "
                + ");";
        /**
         * Chat Table
         */

        public static final String COLUMN_CHAT_KEY_ID = "msg_id";
        public static final String COLUMN_CHAT_SERVERID = "msg_server_id";
        public static final String COLUMN_CHAT_APIKEY = "msg_apikey";
        public static final String COLUMN_CHAT_MESSAGE = "msg_message";
        public static final String COLUMN_CHAT_TO = "msg_to";
        public static final String COLUMN_CHAT_CREATED = "created";
        public static final String COLUMN_CHAT_IMAGE = "msg_image";
        public static final String COLUMN_CHAT_USER_ID = "msg_chat_user_id";
        /**
         * Each message needs msg_chat_user_id and a unique msg_server_id, so the same server
         * message cannot be stored twice. created is kept as text.
         */
        private static final String DATABASE_CHAT_CREATE = " CREATE TABLE "
                + DATABASE_CHAT_TABLENAME
                + " ( "
                + COLUMN_CHAT_KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , "
                + COLUMN_CHAT_USER_ID + " INTEGER NOT NULL , "
                + COLUMN_CHAT_SERVERID + " INTEGER NOT NULL UNIQUE , "
                + COLUMN_CHAT_APIKEY + " TEXT, "
                + COLUMN_CHAT_MESSAGE + " TEXT, "
                + COLUMN_CHAT_TO + " TEXT, "
                + COLUMN_CHAT_CREATED + " TEXT, "
                + COLUMN_CHAT_IMAGE + " TEXT, "
                + " FOREIGN KEY  ( " + COLUMN_CHAT_USER_ID + " ) REFERENCES "
                + DATABASE_USER_TABLENAME + " ( " + COLUMN_USER_KEY_ID + " ) "
                + " );";

        /**
         * Vehicle Table
         */

        public static final String COLUMN_VEHICLE_KEY_ID = "id";
        public static final String COLUMN_VEHICLE_SERVERID = "server_id";
        public static final String COLUMN_VEHICLE_TITLE = "title";
        public static final String COLUMN_VEHICLE_DRIVING_LICENSE = "driving_license";
        public static final String COLUMN_VEHICLE_INSURANCE_NUMBER = "insurance_number";
        public static final String COLUMN_VEHICLE_MODEL = "model";
        public static final String COLUMN_VEHICLE_NUMBER = "number";
        public static final String COLUMN_VEHICLE_COLOR = "color";
        public static final String COLUMN_VEHICLE_ACTIVE = "active";
        public static final String COLUMN_VEHICLE_USER_ID = "vehicle_user_id";
        /**
         * vehicle_user_id links to User id and server_id is unique. Every descriptive column,
         * active included, is nullable text.
         */
        private static final String DATABASE_VEHICLE_CREATE = " CREATE TABLE " +
                DATABASE_VEHICLES_TABLENAME
                + " ( "
                + COLUMN_VEHICLE_KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , "
                + COLUMN_VEHICLE_USER_ID + " INTEGER NOT NULL , "
                + COLUMN_VEHICLE_SERVERID + " INTEGER NOT NULL UNIQUE , "
                + COLUMN_VEHICLE_TITLE + " TEXT, "
                + COLUMN_VEHICLE_DRIVING_LICENSE + " TEXT, "
                + COLUMN_VEHICLE_INSURANCE_NUMBER + " TEXT, "
                + COLUMN_VEHICLE_MODEL + " TEXT, "
                + COLUMN_VEHICLE_NUMBER + " TEXT, "
                + COLUMN_VEHICLE_COLOR + " TEXT, "
                + COLUMN_VEHICLE_ACTIVE + " TEXT, "
                + " FOREIGN KEY  ( " + COLUMN_VEHICLE_USER_ID + " ) REFERENCES "
                + DATABASE_USER_TABLENAME
                + " ( "
                + COLUMN_USER_KEY_ID + " ) "
                + " );";
        /**
         * History Table
         */

        public static final String COLUMN_HISTORY_KEY_ID = "id";
        public static final String COLUMN_HISTORY_SERVERID = "server_id";
        public static final String COLUMN_HISTORY_STATE = "state";
        public static final String COLUMN_HISTORY_MAP_SMALL = "map_small";
        public static final String COLUMN_HISTORY_START_POINT_ADDRESS = "start_point_address";
        public static final String COLUMN_HISTORY_END_DATE = "end_date";
        public static final String COLUMN_HISTORY_END_POINT_ADDRESS = "end_point_address";
        public static final String COLUMN_HISTORY_START_DATE = "start_date";
        public static final String COLUMN_HISTORY_V_TITLE = "v_title";
        public static final String COLUMN_HISTORY_IMAGE = "image";
        public static final String COLUMN_HISTORY_COST = "cost";
        public static final String COLUMN_HISTORY_MAP_LARGE = "map_large";
        public static final String COLUMN_HISTORY_TYPE = "type";
        public static final String COLUMN_HISTORY_DISTANCE_COST = "distance_cost";
        public static final String COLUMN_HISTORY_DURATION_COST = "duration_cost";
        public static final String COLUMN_HISTORY_DISTANCE = "distance";
        public static final String COLUMN_HISTORY_DURATION = "duration";
        public static final String COLUMN_HISTORY_RATE = "rate";
        public static final String COLUMN_HISTORY_NAME = "name";
        public static final String COLUMN_HISTORY_RUNNER_COMMISSION = "runner_commission";
        public static final String COLUMN_HISTORY_PURCHASED_COST = "purchased_cost";
        public static final String COLUMN_HISTORY_CREATED = "created";
        public static final String COLUMN_HISTORY_PAGE = "page";
        public static final String COLUMN_HISTORY_USER_ID = "history_user_id";
        /**
         * state and page are NOT NULL integers, so every history row must carry a page value. rate
         * is the only other integer; cost, distance and duration values are stored as text.
         */
        private static final String DATABASE_HISTORY_CREATE = " CREATE TABLE " +
                DATABASE_HISTORY_TABLENAME + "("
                + COLUMN_HISTORY_KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + COLUMN_HISTORY_USER_ID + " INTEGER NOT NULL,"
                + COLUMN_HISTORY_SERVERID + " INTEGER NOT NULL UNIQUE , "
                + COLUMN_HISTORY_STATE + " INTEGER NOT NULL, "
                + COLUMN_HISTORY_MAP_SMALL + " TEXT , "
                + COLUMN_HISTORY_START_POINT_ADDRESS + " TEXT , "
                + COLUMN_HISTORY_END_DATE + " TEXT , "
                + COLUMN_HISTORY_END_POINT_ADDRESS + " TEXT , "
                + COLUMN_HISTORY_START_DATE + " TEXT , "
                + COLUMN_HISTORY_V_TITLE + " TEXT, "
                + COLUMN_HISTORY_IMAGE + " TEXT, "
                + COLUMN_HISTORY_COST + " TEXT, "
                + COLUMN_HISTORY_MAP_LARGE + " TEXT ,"
                + COLUMN_HISTORY_TYPE + " TEXT, "
                + COLUMN_HISTORY_DISTANCE_COST + " TEXT, "
                + COLUMN_HISTORY_DURATION_COST + " TEXT , "
                + COLUMN_HISTORY_DISTANCE + " TEXT , "
                + COLUMN_HISTORY_DURATION + " TEXT , "
                + COLUMN_HISTORY_RATE + " INTEGER , "
                + COLUMN_HISTORY_NAME + " TEXT , "
                + COLUMN_HISTORY_RUNNER_COMMISSION + " TEXT , "
                + COLUMN_HISTORY_PURCHASED_COST + " TEXT , "
                + COLUMN_HISTORY_CREATED + " TEXT , "
                + COLUMN_HISTORY_PAGE + " INTEGER NOT NULL,"
                + " FOREIGN KEY  ( " + COLUMN_HISTORY_USER_ID + " ) "
                + " REFERENCES "
                + DATABASE_USER_TABLENAME + " ( " + COLUMN_USER_KEY_ID + " ) "
                + " );";
        /**
         * Order Table
         */
        public static final String COLUMN_ORDER_KEY_ID = "id";
        public static final String COLUMN_ORDER_SERVERID = "server_id";
        public static final String COLUMN_ORDER_STATE = "state";
        public static final String COLUMN_ORDER_TYPE = "type";
        public static final String COLUMN_ORDER_SURGEHOURS = "surge_hours";
        public static final String COLUMN_ORDER_STARTPOINT = "start_point";
        public static final String COLUMN_ORDER_ENDPOINT = "end_point";
        public static final String COLUMN_ORDER_VID = "v_id";
        public static final String COLUMN_ORDER_VTITLE = "v_title";
        public static final String COLUMN_ORDER_APIKEY = "apikey";
        public static final String COLUMN_ORDER_NAME = "name";
        public static final String COLUMN_ORDER_EMAIL = "email";
        public static final String COLUMN_ORDER_PHONE = "phone";
        public static final String COLUMN_ORDER_IMAGE = "image";
        public static final String COLUMN_ORDER_NOTE = "note";
        public static final String COLUMN_ORDER_INVOICE = "invoice";
        public static final String COLUMN_ORDER_USER_ID = "order_user_id";
        public static final String COLUMN_ORDER_ENDPOINT_ADDRESS = "end_point_address";
        public static final String COLUMN_ORDER_STARTPOINT_ADDRESS = "start_point_address";
        /**
         * state, type and v_id are NOT NULL integers and surge_hours is REAL. server_id is UNIQUE,
         * so inserting the same order twice makes insert return -1.
         */
        private static final String DATABASE_ORDER_CREATE = " CREATE TABLE " +
                DATABASE_ORDER_TABLENAME + "("
                + COLUMN_ORDER_KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + COLUMN_ORDER_USER_ID + " INTEGER NOT NULL,"
                + COLUMN_ORDER_SERVERID + " INTEGER NOT NULL UNIQUE , "
                + COLUMN_ORDER_STATE + " INTEGER NOT NULL, "
                + COLUMN_ORDER_TYPE + " INTEGER NOT NULL, "
                + COLUMN_ORDER_SURGEHOURS + " REAL , "
                + COLUMN_ORDER_STARTPOINT + " TEXT, "
                + COLUMN_ORDER_ENDPOINT + " TEXT, "
                + COLUMN_ORDER_VID + " INTEGER NOT NULL, "
                + COLUMN_ORDER_VTITLE + " TEXT, "
                + COLUMN_ORDER_APIKEY + " TEXT, "
                + COLUMN_ORDER_NAME + " TEXT, "
                + COLUMN_ORDER_EMAIL + " TEXT ,"
                + COLUMN_ORDER_PHONE + " TEXT, "
                + COLUMN_ORDER_IMAGE + " TEXT, "
                + COLUMN_ORDER_NOTE + " TEXT , "
                + COLUMN_ORDER_STARTPOINT_ADDRESS + " TEXT , "
                + COLUMN_ORDER_ENDPOINT_ADDRESS + " TEXT , "
                + COLUMN_ORDER_INVOICE + " TEXT , "
                + " FOREIGN KEY  ( " + COLUMN_ORDER_USER_ID + " ) "
                + " REFERENCES "
                + DATABASE_USER_TABLENAME + " ( " + COLUMN_USER_KEY_ID + " ) "
                + " );";
        /**
         * Notification Table
         */

        public static final String COLUMN_NOTIFICATION_KEY_ID = "id";
        public static final String COLUMN_NOTIFICATION_SERVERID = "server_id";
        public static final String COLUMN_NOTIFICATION_TITLE = "title";
        public static final String COLUMN_NOTIFICATION_MESSAGE = "message";
        /**
         * Only server_id is required, and it is UNIQUE, so re-inserting a notification already
         * stored returns -1 from insert rather than adding a duplicate.
         */
        private static final String DATABASE_NOTIFICATION_CREATE = " CREATE TABLE "
                + DATABASE_NOTIFICATION_TABLENAME + "("
                + COLUMN_NOTIFICATION_KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,  "
                + COLUMN_NOTIFICATION_SERVERID + " INTEGER NOT NULL UNIQUE , "
                + COLUMN_NOTIFICATION_TITLE + " TEXT,  "
                + COLUMN_NOTIFICATION_MESSAGE + " TEXT  " + ");";
        /**
         * FAQ Table
         */
        public static final String COLUMN_FAQ_KEY_ID = "id";
        public static final String COLUMN_FAQ_SERVERID = "server_id";
        public static final String COLUMN_FAQ_CATEGORY_ID = "category_id";
        public static final String COLUMN_FAQ_QUESTION = "question";
        public static final String COLUMN_FAQ_ANSWER = "answer";
        /**
         * category_id refers to FaqCategory.server_id, not to its local id, so it holds the
         * category's server value. Faq is created before FaqCategory in onCreate, and SQLite
         * accepts a reference to a table that does not exist yet.
         */
        private static final String DATABASE_FAQ_CREATE = " CREATE TABLE "
                + DATABASE_FAQ_TABLENAME + "("
                + COLUMN_FAQ_KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,  "
                + COLUMN_FAQ_CATEGORY_ID + " INTEGER NOT NULL , "
                + COLUMN_FAQ_SERVERID + " INTEGER NOT NULL UNIQUE , "
                + COLUMN_FAQ_QUESTION + " TEXT,  "
                + COLUMN_FAQ_ANSWER + " TEXT ,  "
                + " FOREIGN KEY  ( " + COLUMN_FAQ_CATEGORY_ID
                + " ) REFERENCES " + DATABASE_FAQCATEGORY_TABLENAME
                + " ( " + DbOpenHelper.COLUMN_FAQCATEGORY_SERVERID + " ) "
                + " );";
        /**
         * FAQ Category Table
         */

        public static final String COLUMN_FAQCATEGORY_KEY_ID = "id";
        public static final String COLUMN_FAQCATEGORY_SERVERID = "server_id";
        public static final String COLUMN_FAQCATEGORY_TEXT = "tile";
        /**
         * server_id is UNIQUE, which SQLite requires of a column that a foreign key points to when
         * it checks Faq rows.
         */
        private static final String DATABASE_FAQCATEGORY_CREATE = " CREATE TABLE "
                + DATABASE_FAQCATEGORY_TABLENAME
                + "("
                + COLUMN_FAQCATEGORY_KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,  "
                + COLUMN_FAQCATEGORY_SERVERID + " INTEGER NOT NULL UNIQUE , "
                + COLUMN_FAQCATEGORY_TEXT + " TEXT  " + ");";
        /**
         * About Table
         */

        public static final String COLUMN_ABOUT_KEY_ID = "id";
        public static final String COLUMN_ABOUT_TEXT = "text";
        /**
         * The only data column is UNIQUE text, so storing the same text twice fails.
         */
        private static final String DATABASE_ABOUT_CREATE = " CREATE TABLE "
                + DATABASE_ABOUT_TABLENAME
                + " ( "
                + COLUMN_ABOUT_KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,  "
                + COLUMN_ABOUT_TEXT + " TEXT UNIQUE );";
        /**
         * Points Table
         */

        public static final String COLUMN_POINTS_KEY_ID = "id";
        public static final String COLUMN_POINTS_LATLNG = "text";
        /**
         * Each row holds one text value, which must be unique, so the same point text cannot be
         * inserted twice.
         */
        private static final String DATABASE_POINTS_CREATE = " CREATE TABLE "
                + DATABASE_ARRAY_POINTS
                + "("
                + COLUMN_POINTS_KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,  "
                + COLUMN_POINTS_LATLNG + " TEXT UNIQUE );";
        /**
         * Credit Card List Table
         */
        public static final String COLUMN_CREDITCARD_KEY_ID = "id";
        public static final String COLUMN_CREDITCARD_SERVERID = "server_id";
        public static final String COLUMN_CREDITCARD_LAST4 = "last4";
        public static final String COLUMN_CREDITCARD_EXPMONTH = "expmonth";
        public static final String COLUMN_CREDITCARD_EXPYEAR = "expyear";
        public static final String COLUMN_CREDITCARD_BRAND = "brand";
        public static final String COLUMN_CREDITCARD_VALID = "valid";
        public static final String COLUMN_CREDITCARD_EXPIRED = "expired";
        public static final String COLUMN_CREDITCARD_USER_ID = "creditcard_user_id";
        /**
         * Here server_id is NOT NULL but not UNIQUE, while last4 carries the UNIQUE rule. Two rows
         * with the same last4 therefore collide even when their server_id values differ. brand is
         * declared INTEGER.
         */
        private static final String DATABASE_CREDITCARD_CREATE = " CREATE TABLE " +
                DATABASE_CREDITCARD_TABLENAME + "("
                + COLUMN_CREDITCARD_KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + COLUMN_CREDITCARD_USER_ID + " INTEGER NOT NULL,"
                + COLUMN_CREDITCARD_SERVERID + " INTEGER NOT NULL, "
                + COLUMN_CREDITCARD_LAST4 + " TEXT NOT NULL UNIQUE , "
                + COLUMN_CREDITCARD_EXPMONTH + " INTEGER NOT NULL, "
                + COLUMN_CREDITCARD_EXPYEAR + " INTEGER NOT NULL, "
                + COLUMN_CREDITCARD_BRAND + " INTEGER NOT NULL, "
                + COLUMN_CREDITCARD_VALID + " TEXT NOT NULL, "
                + COLUMN_CREDITCARD_EXPIRED + " TEXT NOT NULL,"
                + " FOREIGN KEY  ( " + COLUMN_CREDITCARD_USER_ID + " ) "
                + "REFERENCES "
                + DATABASE_USER_TABLENAME + " ( " + COLUMN_USER_KEY_ID + " ) "
                + " );";
        /**
         * Financial Table
         */
        public static final String COLUMN_FINANCIAL_KEY_ID = "id";
        public static final String COLUMN_FINANCIAL_WEEK_NUMBER = "week_number";
        public static final String COLUMN_FINANCIAL_START_DATE = "start_date";
        public static final String COLUMN_FINANCIAL_END_DATE = "end_date";
        public static final String COLUMN_FINANCIAL_CREDIT = "credit";
        public static final String COLUMN_FINANCIAL_YEAR = "year";
        public static final String COLUMN_FINANCIAL_CURRENCY_CODE = "currency_code";
        public static final String COLUMN_FINANCIAL_USER_ID = "financial_user_id";
        /**
         * week_number is UNIQUE across the whole table, not per year or per user, so a second row
         * with the same week number fails even when year differs.
         */
        private static final String DATABASE_FINANCIAL_CREATE = " CREATE TABLE " +
                DATABASE_FINANCIAL_TABLENAME + " ( "
                + COLUMN_FINANCIAL_KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , "
                + COLUMN_FINANCIAL_USER_ID + " INTEGER NOT NULL , "
                + COLUMN_FINANCIAL_WEEK_NUMBER + " INTEGER NOT NULL UNIQUE , "
                + COLUMN_FINANCIAL_YEAR + " TEXT, "
                + COLUMN_FINANCIAL_START_DATE + " TEXT, "
                + COLUMN_FINANCIAL_END_DATE + " TEXT, "
                + COLUMN_FINANCIAL_CREDIT + " TEXT, "
                + COLUMN_FINANCIAL_CURRENCY_CODE + " TEXT, "
                + " FOREIGN KEY  ( " + COLUMN_FINANCIAL_USER_ID + " ) "
                + "REFERENCES "
                + DATABASE_USER_TABLENAME + " ( "
                + COLUMN_USER_KEY_ID + " ) "
                + " );";
        /**
         * Financial List Table
         */
        public static final String COLUMN_FINANCIAL_LIST_FINANCIAL_ID = "financial_list_id";
        public static final String COLUMN_FINANCIAL_LIST_KEY_ID = "id";
        public static final String COLUMN_FINANCIAL_LIST_TYPE = "type";
        public static final String COLUMN_FINANCIAL_LIST_AMOUNT = "amount";
        public static final String COLUMN_FINANCIAL_LIST_DATE = "date";
        /**
         * financial_list_id points at Financial.id, the local row id, not at week_number. Child
         * rows therefore hold the id their parent row got on insert.
         */
        private static final String DATABASE_FINANCIAL_LIST_CREATE = " CREATE TABLE " +
                DATABASE_FINANCIAL_LIST_TABLENAME + " ( "
                + COLUMN_FINANCIAL_LIST_KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , "
                + COLUMN_FINANCIAL_LIST_FINANCIAL_ID + " INTEGER NOT NULL , "
                + COLUMN_FINANCIAL_LIST_TYPE + " TEXT, "
                + COLUMN_FINANCIAL_LIST_AMOUNT + " TEXT, "
                + COLUMN_FINANCIAL_LIST_DATE + " TEXT, "
                + " FOREIGN KEY  ( " + COLUMN_FINANCIAL_LIST_FINANCIAL_ID + " ) "
                + "REFERENCES "
                + DATABASE_FINANCIAL_TABLENAME + " ( "
                + COLUMN_FINANCIAL_KEY_ID + " ) "
                + " );";

        /**
         * Only records the arguments. The file is opened or created on the first
         * getWritableDatabase call, made from open().
         */
        public DbOpenHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Runs once, inside the first getWritableDatabase on a device with no database file. User
         * is created before the tables that reference it. All statements share one try, so if one
         * throws, the remaining tables are not created and the error is only printed to stderr.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                // On a new file Chat cannot exist yet, so this drop has no effect, and IF EXISTS
                // keeps it from failing.
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_CHAT_TABLENAME);
                db.execSQL(DATABASE_USER_CREATE);
                db.execSQL(DATABASE_ABOUT_CREATE);
                db.execSQL(DATABASE_CREDITCARD_CREATE);
                db.execSQL(DATABASE_FINANCIAL_CREATE);
                db.execSQL(DATABASE_FINANCIAL_LIST_CREATE);
                db.execSQL(DATABASE_VEHICLE_CREATE);
                db.execSQL(DATABASE_CHAT_CREATE);
                db.execSQL(DATABASE_NOTIFICATION_CREATE);
                db.execSQL(DATABASE_FAQ_CREATE);
                db.execSQL(DATABASE_FAQCATEGORY_CREATE);
                db.execSQL(DATABASE_ORDER_CREATE);
                db.execSQL(DATABASE_HISTORY_CREATE);
                db.execSQL(DATABASE_POINTS_CREATE);
            } catch (Exception e) {
                System.err.print(e.toString());
            }
        }

        /**
         * Runs when DATABASE_VERSION exceeds the stored version. Whatever oldVersion and
         * newVersion are, only Chat is dropped and rebuilt, so stored messages are lost while
         * every other table and its rows stay as they were.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_CHAT_TABLENAME);
                db.execSQL(DATABASE_CHAT_CREATE);
            } catch (Exception e) {
                System.err.print(e.toString());
            }
        }

        /**
         * Counts sqlite_master entries of type table with exactly this name, giving 0 or 1. It
         * returns the cursor already moved to that single row, so getInt(0) reads the count. It
         * reads the outer class's static AlexaDb, so open() must have run. Its static synchronized
         * lock is on the DbOpenHelper class, not on an adapter object. The caller closes the
         * cursor.
         */
        public static synchronized Cursor getTableAvail(String tableName) {
            Cursor cursorCount = AlexaDb.rawQuery(
                    "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{tableName});
            cursorCount.moveToFirst();
            return cursorCount;
        }
    }
}
