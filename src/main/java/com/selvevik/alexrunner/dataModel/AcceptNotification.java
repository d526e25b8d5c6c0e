package com.selvevik.alexrunner.dataModel;

/**
 * The "object" of a request-task push, filled only by Gson, so the field names must match the
 * JSON keys. id is the server's order id.
 */
public class AcceptNotification
{
    private int id;
    private String startPointAddress;
    private String endPointAddress;
    /**
     * The fields are never set in code; a JSON key missing from the push leaves 0 or null.
     */
    private String note;

    public int getId() {
        return id;
    }

    public String getStartPointAddress() {
        return startPointAddress;
    }

    public String getEndPointAddress() {
        return endPointAddress;
    }

    public String getNote() {
        return note;
    }
}
