package com.selvevik.alexrunner.dataModel;

import android.database.Cursor;

/**
 * The About text, stored as the single row of the About table.
 */
public class About
{
    private int id;
    private String aboutText;

    /**
     * Reads the current row; the cursor must already stand on it.
     */
    public About(Cursor cursor)
    {
        id = cursor.getInt(cursor.getColumnIndex("id"));
        aboutText = cursor.getString(cursor.getColumnIndex("text"));
    }

    public String getAboutText() {
        return aboutText;
    }
}
