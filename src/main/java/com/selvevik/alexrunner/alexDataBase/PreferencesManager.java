/*
 * Keeps the current order id as an int in the private preferences file "Alex", and getOrderId
 * returns -1 when none was stored.
 */
package com.selvevik.alexrunner.alexDataBase;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * singleton Holder, manages Preferences
 *
 * */

public class PreferencesManager {
    private static PreferencesManager sSelf;

    private SharedPreferences myPrefs;
    private SharedPreferences.Editor prefsEditor;
    private Context mContext;
    private static final String KEY_ORDER_ID = "key_order_id";


    private static final int STATE_NONE = -1;


    /**
     * The first caller's context builds the shared instance, and contexts passed by later callers
     * are ignored.
     */
    public static PreferencesManager getInstance(Context context) {
        if (sSelf == null) {
            sSelf = new PreferencesManager(context);
        }
        return sSelf;
    }

    public PreferencesManager(Context context) {
        mContext = context;
        myPrefs = context.getSharedPreferences("Alex", context.MODE_PRIVATE);
        prefsEditor = myPrefs.edit();
    }

    public void setOrderId(int orderId) {
        prefsEditor.putInt(KEY_ORDER_ID, orderId);
        // apply writes to disk in the background, but getOrderId sees the new value at once.
        prefsEditor.apply();
    }

    public int getOrderId() {
        return myPrefs.getInt(KEY_ORDER_ID, STATE_NONE);
    }
}
