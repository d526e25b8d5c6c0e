package com.selvevik.alexrunner.dataModel;

import android.database.Cursor;

/**
 * The runner's current order. It is also converted to and from JSON with Gson (the push "object"
 * and the "order" extra), so the field names are part of that format: the push JSON's "id" is
 * the server's order id and lands in id, while orders built in Java keep the local row id (-1
 * when not stored) in id and the server's id in serverId.
 */
public class Order
{
    private int id;
    /**
     * Gson leaves this 0 when the parsed JSON has no serverId key.
     */
    private int serverId;
    private int state;
    private int type;
    private double surgeFactor;
    private String startPoint, endPoint;
    private int vId;
    private String vTitle;
    private String apiKey, name, email, phone, image;
    private String note;
    private String startPointAddress, endPointAddress;
    private String invoice;

    /**
     * Values are stored as given, nulls included; nothing is checked.
     */
    public Order(int id, int serverId, int state, int type, double surgeFactor, String startPoint, String endPoint,
                 int vId, String vTitle, String apiKey, String name, String email, String phone, String image,
                 String note, String startPointAddress, String endPointAddress, String invoice)
    {
        this.id = id;
        this.serverId = serverId;
        this.state = state;
        this.type = type;
        this.surgeFactor = surgeFactor;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.vId = vId;
        this.vTitle = vTitle;
        this.apiKey = apiKey;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.image = image;
        this.note = note;
        this.startPointAddress = startPointAddress;
        this.endPointAddress = endPointAddress;
        this.invoice = invoice;
    }

    /**
     * Reads the current row of the Ordr table; surge_hours holds the surge factor.
     */
    public Order(Cursor cursor)
    {
        // Most parameters are Strings, so the order of these reads must match the constructor
        // exactly; two swapped columns would still compile and load into the wrong fields.
        this(cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getInt(cursor.getColumnIndex("server_id")),
                cursor.getInt(cursor.getColumnIndex("state")),
                cursor.getInt(cursor.getColumnIndex("type")),
                cursor.getDouble(cursor.getColumnIndex("surge_hours")),
                cursor.getString(cursor.getColumnIndex("start_point")),
                cursor.getString(cursor.getColumnIndex("end_point")),
                cursor.getInt(cursor.getColumnIndex("v_id")),
                cursor.getString(cursor.getColumnIndex("v_title")),
                cursor.getString(cursor.getColumnIndex("apikey")),
                cursor.getString(cursor.getColumnIndex("name")),
                cursor.getString(cursor.getColumnIndex("email")),
                cursor.getString(cursor.getColumnIndex("phone")),
                cursor.getString(cursor.getColumnIndex("image")),
                cursor.getString(cursor.getColumnIndex("note")),
                cursor.getString(cursor.getColumnIndex("start_point_address")),
                cursor.getString(cursor.getColumnIndex("end_point_address")),
                cursor.getString(cursor.getColumnIndex("invoice")));
    }

    public int getId() {
        return id;
    }

    public int getServerId() {
        return serverId;
    }

    public int getState() {
        return state;
    }

    /**
     * Changes only this object; the stored Ordr row is not written here.
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * 1 delivery, 2 purchase.
     */
    public int getType() {
        return type;
    }

    /**
     * "lat,lng".
     */
    public String getStartPoint() {
        return startPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public int getvId() {
        return vId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getImage() {
        return image;
    }

    public String getNote() {
        return note;
    }

    public String getStartPointAddress() {
        return startPointAddress;
    }

    public String getEndPointAddress() {
        return endPointAddress;
    }

    public String getInvoice() {
        return invoice;
    }

    /**
     * Changes only this object, not the stored row.
     */
    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }
}
