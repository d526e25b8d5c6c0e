package com.selvevik.alexrunner.dataModel;

import android.database.Cursor;

/**
 * An FAQ category. serverId is the id the faq request asks for.
 */
public class FAQCategory
{
    private int id;
    private int serverId;
    private String title;

    /**
     * id is the local row id; only serverId and title have getters.
     */
    public FAQCategory(int id, int serverId, String title)
    {
        this.id = id;
        this.serverId = serverId;
        this.title = title;
    }

    /**
     * Reads the current row of the FaqCategory table; the title column is spelled "tile".
     */
    public FAQCategory(Cursor cursor)
    {
        this(cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getInt(cursor.getColumnIndex("server_id")),
                cursor.getString(cursor.getColumnIndex("tile")));
    }

    /**
     * Pass this, not the local id, when asking for the questions of the category.
     */
    public int getServerId() {
        return serverId;
    }

    public String getTitle() {
        return title;
    }
}
