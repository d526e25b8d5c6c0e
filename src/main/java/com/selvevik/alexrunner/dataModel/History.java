/*
 * Holds one history record: ids, state, type, map images, start and end addresses, dates,
 * distance, duration and cost figures, a rate, name, image, commission and a page number. An
 * instance can be built from explicit values, from the current row of a database Cursor (looked up
 * by column name), or from a Parcel. writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same order, so Android can pass an instance between components and rebuild
 * it through CREATOR. All setters change the object in place.
 */
package com.selvevik.alexrunner.dataModel;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class History implements Parcelable
{
    private int id;
    private int state;
    private int rate;
    /**
     * Distance, duration and cost values are kept as Strings, so this class does no parsing or
     * arithmetic on them.
     */
    private String type, mapSmall, mapLarge, startPointAddress, endPointAddress, startDate,endDate, created, v_title;
    private String distancecost, durationcost, distance, duration, cost;
    private String name,image;
    private String runnerCommission, purchasedCost;
    /**
     * serverId is kept apart from id; the Cursor constructor fills them from the "server_id" and
     * "id" columns.
     */
    private int serverId;
    private int page;

    /**
     * The parameter order differs from the field declarations: rate comes after duration, and
     * image before name. Most neighbouring parameters are Strings, so swapping two arguments still
     * compiles and stores the values in the wrong fields.
     */
    public History(int id, int serverId, int state, String type, String mapSmall, String mapLarge, String startPointAddress,
                   String endPointAddress, String startDate,String endDate, String created, String v_title, String distancecost, String durationcost,
                   String distance, String duration,int rate, String cost, String image, String name, String runnerCommission,
                   String purchasedCost, int page)
    {
        this.id = id;
        this.serverId = serverId;
        this.state = state;
        this.type = type;
        this.mapSmall = mapSmall;
        this.mapLarge = mapLarge;
        this.startPointAddress = startPointAddress;
        this.endPointAddress = endPointAddress;
        this.startDate = startDate;
        this.endDate = endDate;
        this.created = created;
        this.v_title = v_title;
        this.distancecost = distancecost;
        this.durationcost = durationcost;
        this.distance = distance;
        this.duration = duration;
        this.rate = rate;
        this.cost = cost;
        this.image = image;
        this.name = name;
        this.runnerCommission = runnerCommission;
        this.purchasedCost = purchasedCost;
        this.page = page;
    }

    /**
     * Reads the row the cursor is currently positioned on, so the caller must move the cursor to a
     * row first. getColumnIndex returns -1 for a column the query did not select, so every name
     * below must be in the query's result.
     */
    public History(Cursor cursor)
    {
        // Each column name is the snake_case form of its field, for example distance_cost for
        // distancecost. The values are passed in the same order the main constructor expects.
        this( cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getInt(cursor.getColumnIndex("server_id")),
                cursor.getInt(cursor.getColumnIndex("state")),
                cursor.getString(cursor.getColumnIndex("type")),
                cursor.getString(cursor.getColumnIndex("map_small")),
                cursor.getString(cursor.getColumnIndex("map_large")),
                cursor.getString(cursor.getColumnIndex("start_point_address")),
                cursor.getString(cursor.getColumnIndex("end_point_address")),
                cursor.getString(cursor.getColumnIndex("start_date")),
                cursor.getString(cursor.getColumnIndex("end_date")),
                cursor.getString(cursor.getColumnIndex("created")),
                cursor.getString(cursor.getColumnIndex("v_title")),
                cursor.getString(cursor.getColumnIndex("distance_cost")),
                cursor.getString(cursor.getColumnIndex("duration_cost")),
                cursor.getString(cursor.getColumnIndex("distance")),
                cursor.getString(cursor.getColumnIndex("duration")),
                cursor.getInt(cursor.getColumnIndex("rate")),
                cursor.getString(cursor.getColumnIndex("cost")),
                cursor.getString(cursor.getColumnIndex("image")),
                cursor.getString(cursor.getColumnIndex("name")),
                cursor.getString(cursor.getColumnIndex("runner_commission")),
                cursor.getString(cursor.getColumnIndex("purchased_cost")),
                cursor.getInt(cursor.getColumnIndex("page")));
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, because a Parcel stores no
     * field names. A new field must go into both methods at the same position.
     */
    protected History(Parcel in)
    {
        id = in.readInt();
        serverId = in.readInt();
        state = in.readInt();
        type = in.readString();
        mapSmall = in.readString();
        mapLarge = in.readString();
        startPointAddress = in.readString();
        endPointAddress = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        created = in.readString();
        v_title = in.readString();
        distancecost = in.readString();
        durationcost = in.readString();
        distance = in.readString();
        duration = in.readString();
        // rate is the only int between the String fields. Moving its read without moving its write
        // shifts every value after it and mixes int and String reads.
        rate= in.readInt();
        cost = in.readString();
        image = in.readString();
        name = in.readString();
        runnerCommission = in.readString();
        purchasedCost = in.readString();
        page = in.readInt();
    }

    public int getId() {
        return id;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getMapSmall() {
        return mapSmall;
    }

    public void setMapSmall(String mapSmall) {
        this.mapSmall = mapSmall;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getMapLarge() {
        return mapLarge;
    }

    public void setMapLarge(String mapLarge) {
        this.mapLarge = mapLarge;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDistancecost() {
        return distancecost;
    }

    public void setDistancecost(String distancecost) {
        this.distancecost = distancecost;
    }

    public String getDurationcost() {
        return durationcost;
    }

    public void setDurationcost(String durationcost) {
        this.durationcost = durationcost;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartPointAddress() {
        return startPointAddress;
    }

    public void setStartPointAddress(String startPointAddress) {
        this.startPointAddress = startPointAddress;
    }

    public String getEndPointAddress() {
        return endPointAddress;
    }

    public void setEndPointAddress(String endPointAddress) {
        this.endPointAddress = endPointAddress;
    }

    public String getV_title() {
        return v_title;
    }

    public void setV_title(String v_title) {
        this.v_title = v_title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRunnerCommission() {
        return runnerCommission;
    }

    public void setRunnerCommission(String runnerCommission) {
        this.runnerCommission = runnerCommission;
    }

    public String getPurchasedCost() {
        return purchasedCost;
    }

    public void setPurchasedCost(String purchasedCost) {
        this.purchasedCost = purchasedCost;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored; every field is written in a fixed order that the Parcel constructor
     * mirrors.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(serverId);
        dest.writeInt(state);
        dest.writeString(type);
        dest.writeString(mapSmall);
        dest.writeString(mapLarge);
        dest.writeString(startPointAddress);
        dest.writeString(endPointAddress);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(created);
        dest.writeString(v_title);
        dest.writeString(distancecost);
        dest.writeString(durationcost);
        dest.writeString(distance);
        dest.writeString(duration);
        dest.writeInt(rate);
        dest.writeString(cost);
        dest.writeString(image);
        dest.writeString(name);
        dest.writeString(runnerCommission);
        dest.writeString(purchasedCost);
        dest.writeInt(page);
    }

    /**
     * Android finds this static field by reflection to rebuild History objects. newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<History> CREATOR = new Creator<History>() {
        @Override
        public History createFromParcel(Parcel in) {
            return new History(in);
        }

        @Override
        public History[] newArray(int size) {
            return new History[size];
        }
    };
}
