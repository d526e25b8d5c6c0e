package com.selvevik.alexrunner.dataModel;

import android.database.Cursor;

/**
 * One of the user's vehicles. serverId is also the vehicle type (3 scooter, 4 car, 5 van).
 */
public class Vehicle
{
    private int id;
    /**
     * userId, title and active are kept but have no getters here.
     */
    private int userId;
    private int serverId;
    private String title, drivingLicense, insuranceNumber, model, number, color;
    private boolean active;

    /**
     * userId is the owner's local id (User.getId()); the local row id stays 0.
     */
    public Vehicle(int userId, int serverId, String title, String drivingLicense, String insuranceNumber,
                   String model, String number, String color, boolean active)
    {
        this.userId = userId;
        this.serverId = serverId;
        this.title = title;
        this.drivingLicense = drivingLicense;
        this.insuranceNumber = insuranceNumber;
        this.model = model;
        this.number = number;
        this.color = color;
        this.active = active;
    }

    /**
     * Reads the current row of the Vehicles table. active is TEXT holding 1/0 (written from a
     * boolean), so "true" is accepted as well.
     */
    public Vehicle(Cursor cursor)
    {
        // The owner's id is read from vehicle_user_id.
        this(cursor.getInt(cursor.getColumnIndex("vehicle_user_id")),
                cursor.getInt(cursor.getColumnIndex("server_id")),
                cursor.getString(cursor.getColumnIndex("title")),
                cursor.getString(cursor.getColumnIndex("driving_license")),
                cursor.getString(cursor.getColumnIndex("insurance_number")),
                cursor.getString(cursor.getColumnIndex("model")),
                cursor.getString(cursor.getColumnIndex("number")),
                cursor.getString(cursor.getColumnIndex("color")),
                "1".equals(cursor.getString(cursor.getColumnIndex("active")))
                        || "true".equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("active"))));
        // Set after this(), which must come first and has no id parameter.
        id = cursor.getInt(cursor.getColumnIndex("id"));
    }

    public int getServerId() {
        return serverId;
    }

    public String getDrivingLicense() {
        return drivingLicense;
    }

    public String getInsuranceNumber() {
        return insuranceNumber;
    }

    public String getModel() {
        return model;
    }

    public String getNumber() {
        return number;
    }

    public String getColor() {
        return color;
    }
}
