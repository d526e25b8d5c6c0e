package com.selvevik.alexrunner.dataModel;

import android.database.Cursor;

/**
 * The signed-in user's profile as stored in the User table. id is the local row id, used as the
 * foreign key of the user's cards, vehicles, orders and chats.
 */
public class UserInfo
{
    private int id;
    private String apiKey;
    private String email, name, phone;
    /**
     * Starts as "" so the placeholder built by the empty constructor also returns "" from
     * getImage.
     */
    private String image = "";
    /**
     * Read from the row but has no getter in this class.
     */
    private String suspend;
    private boolean online;
    private int v_id;
    private int unit_id;

    /**
     * The "no user" placeholder: id 0 and a null apiKey.
     */
    public UserInfo()
    {
    }

    /**
     * Reads the row the cursor currently points at. The online column is TEXT and holds either the
     * server's "true"/"false" or the 1/0 that DbHelper.updateOnline writes.
     */
    public UserInfo(Cursor cursor)
    {
        id = cursor.getInt(cursor.getColumnIndex("id"));
        apiKey = cursor.getString(cursor.getColumnIndex("apikey"));
        email = cursor.getString(cursor.getColumnIndex("email"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        phone = cursor.getString(cursor.getColumnIndex("phone"));
        String img = cursor.getString(cursor.getColumnIndex("image"));
        // A NULL column is turned into "" to keep getImage non-null.
        image = img == null ? "" : img;
        suspend = cursor.getString(cursor.getColumnIndex("suspend"));
        String on = cursor.getString(cursor.getColumnIndex("online"));
        // Any other text, including NULL, reads as offline.
        online = "true".equalsIgnoreCase(on) || "1".equals(on);
        // A NULL column gives 0 here, as SQLite cursors return 0 for NULL in getInt.
        v_id = cursor.getInt(cursor.getColumnIndex("v_id"));
        unit_id = cursor.getInt(cursor.getColumnIndex("unit_id"));
    }

    public int getId() {
        return id;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Never null; "" means the user has no picture.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image == null ? "" : image;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * Changes only this object, not the User row.
     */
    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getV_id() {
        return v_id;
    }

    public void setV_id(int v_id) {
        this.v_id = v_id;
    }

    public int getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(int unit_id) {
        this.unit_id = unit_id;
    }
}
