package com.selvevik.alexrunner.dataModel;

import android.graphics.Bitmap;

/**
 * One row of the chat screen: a text or image message, or a local picture that is still being
 * sent (bitMap set, image "").
 */
public class Message
{
    private String senderApiKey, message, to, created, image;
    private Bitmap bitMap;

    /**
     * bitMap stays null on this path; only the Bitmap constructor sets it.
     */
    public Message(String senderApiKey, String message, String to, String created, String image)
    {
        this.senderApiKey = senderApiKey;
        this.message = message;
        this.to = to;
        this.created = created;
        this.image = image;
    }

    /**
     * A picture not uploaded yet; image is "" because the adapter tests it with equals("").
     */
    public Message(String senderApiKey, String message, String to, String created, Bitmap bitMap)
    {
        // The chained call runs first, so image is already "" when bitMap is set.
        this(senderApiKey, message, to, created, "");
        this.bitMap = bitMap;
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

    /**
     * "Sending" and "Failed" stand in for the date while a message is in flight.
     */
    public void setCreated(String created) {
        this.created = created;
    }

    public String getImage() {
        return image;
    }

    /**
     * Null unless the Bitmap constructor built this message.
     */
    public Bitmap getBitMap() {
        return bitMap;
    }
}
