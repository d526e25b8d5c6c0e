/*
 * Holds a saved payment card, built either from server values or from the current row of a
 * CreditCard table cursor. The cursor constructor first delegates to the value constructor, then
 * sets the local row id, which no getter exposes. The caller must position the cursor on a row
 * before constructing. Expiry month and year and the brand code are kept as ints, while the valid
 * and expired flags stay as texts.
 */
package com.selvevik.alexrunner.dataModel;

import android.database.Cursor;

/**
 * A saved payment card. brand is 1 Visa, 2 Mastercard, anything else Amex.
 */
public class CreditCard
{
    /**
     * Local row id; only the cursor constructor sets it, so it is 0 for cards built from server
     * values.
     */
    private int id;
    /**
     * Owner's local user id, read from the "creditcard_user_id" column; no getter returns it.
     */
    private int userId;
    private int serverId;
    private String last4;
    private int expMonth, expYear, brand;
    /**
     * Kept as the texts given, not converted to booleans.
     */
    private String valid, expired;

    /**
     * userId is the owner's local id (User.getId()); the local row id stays 0.
     */
    public CreditCard(int userId, int serverId, String last4, int expMonth, int expYear, int brand,
                      String valid, String expired)
    {
        this.userId = userId;
        this.serverId = serverId;
        this.last4 = last4;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.brand = brand;
        this.valid = valid;
        this.expired = expired;
    }

    /**
     * Reads the current row of the CreditCard table.
     */
    public CreditCard(Cursor cursor)
    {
        this(cursor.getInt(cursor.getColumnIndex("creditcard_user_id")),
                cursor.getInt(cursor.getColumnIndex("server_id")),
                cursor.getString(cursor.getColumnIndex("last4")),
                cursor.getInt(cursor.getColumnIndex("expmonth")),
                cursor.getInt(cursor.getColumnIndex("expyear")),
                cursor.getInt(cursor.getColumnIndex("brand")),
                cursor.getString(cursor.getColumnIndex("valid")),
                cursor.getString(cursor.getColumnIndex("expired")));
        // Set after this(...) because the delegating call must come first and the value
        // constructor leaves id unset.
        id = cursor.getInt(cursor.getColumnIndex("id"));
    }

    public int getServerId() {
        return serverId;
    }

    public String getLast4() {
        return last4;
    }

    public int getExpMonth() {
        return expMonth;
    }

    public int getExpYear() {
        return expYear;
    }

    public int getBrand() {
        return brand;
    }

    public String getValid() {
        return valid;
    }

    public String getExpired() {
        return expired;
    }
}
