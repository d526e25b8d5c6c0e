package com.selvevik.alexrunner.dataModel;

import android.database.Cursor;

/**
 * A notification from the server. id is the local row id, serverId the server's.
 */
public class Notification
{
    /**
     * Kept from the row but has no getter; only title and message are read back.
     */
    private int id;
    private int serverId;
    private String title, message;

    public Notification(int id, int serverId, String title, String message)
    {
        this.id = id;
        this.serverId = serverId;
        this.title = title;
        this.message = message;
    }

    /**
     * Reads the current row of the Notification table.
     */
    public Notification(Cursor cursor)
    {
        // The cursor must already be on a row; this constructor does not move it.
        this(cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getInt(cursor.getColumnIndex("server_id")),
                cursor.getString(cursor.getColumnIndex("title")),
                cursor.getString(cursor.getColumnIndex("message")));
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
