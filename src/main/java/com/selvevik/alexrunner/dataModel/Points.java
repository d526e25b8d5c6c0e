package com.selvevik.alexrunner.dataModel;

import android.database.Cursor;

/**
 * One stored track point of the arrayPoints table; text holds "lat,lng".
 */
public class Points
{
    /**
     * Read from the row but has no getter; only text leaves the object.
     */
    private int id;
    private String text;

    /**
     * Reads the row the cursor points at and does not move the cursor.
     */
    public Points(Cursor cursor)
    {
        id = cursor.getInt(cursor.getColumnIndex("id"));
        text = cursor.getString(cursor.getColumnIndex("text"));
    }

    /**
     * "lat,lng".
     */
    public String getText() {
        return text;
    }
}
