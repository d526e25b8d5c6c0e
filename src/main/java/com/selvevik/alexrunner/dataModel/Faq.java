package com.selvevik.alexrunner.dataModel;

import android.database.Cursor;

/**
 * One question and answer of an FAQ category. id is the local row id, serverId the server's.
 */
public class Faq
{
    private int id;
    private int serverId;
    private String question, answer;

    /**
     * Null texts are kept; FaqStrings compares them with Objects.equals, so two nulls still match.
     */
    public Faq(int id, int serverId, String question, String answer)
    {
        this.id = id;
        this.serverId = serverId;
        this.question = question;
        this.answer = answer;
    }

    /**
     * Reads the current row of the Faq table.
     */
    public Faq(Cursor cursor)
    {
        // The cursor must already stand on a row of the Faq table.
        this(cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getInt(cursor.getColumnIndex("server_id")),
                cursor.getString(cursor.getColumnIndex("question")),
                cursor.getString(cursor.getColumnIndex("answer")));
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
