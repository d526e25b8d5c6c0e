package com.selvevik.alexrunner.dataModel;

import android.database.Cursor;

/**
 * One stored chat message. id is the local row id (from insertOrUpdateChat, -1 after an update),
 * serverId the server's message id.
 */
public class Chat
{
    private int id;
    private int serverId;
    /**
     * Each text field stays null when the column or argument is null; the getters return it
     * unchanged.
     */
    private String senderApiKey, message, to, created, image;

    /**
     * Values are stored as given, nulls included; nothing is checked.
     */
    public Chat(int id, int serverId, String senderApiKey, String message, String to, String created, String image)
    {
        this.id = id;
        this.serverId = serverId;
        this.senderApiKey = senderApiKey;
        this.message = message;
        this.to = to;
        this.created = created;
        this.image = image;
    }

    /**
     * Reads the current row of the Chat table, whose columns carry a "msg_" prefix.
     */
    public Chat(Cursor cursor)
    {
        // Every column except "created" has the "msg_" prefix. The cursor must already stand on a
        // row.
        this(cursor.getInt(cursor.getColumnIndex("msg_id")),
                cursor.getInt(cursor.getColumnIndex("msg_server_id")),
                cursor.getString(cursor.getColumnIndex("msg_apikey")),
                cursor.getString(cursor.getColumnIndex("msg_message")),
                cursor.getString(cursor.getColumnIndex("msg_to")),
                cursor.getString(cursor.getColumnIndex("created")),
                cursor.getString(cursor.getColumnIndex("msg_image")));
    }

    public int getServerId() {
        return serverId;
    }

    public String getSenderApiKey() {
        return senderApiKey;
    }

    public String getMessage() {
        return message;
    }

    public String getTo() {
        return to;
    }

    public String getCreated() {
        return created;
    }

    public String getImage() {
        return image;
    }
}
