/*
 * Immutable value for one past order. It has twenty-two final fields, all set by a single
 * constructor, read through getters and compared by equals and hashCode. Several fields, namely
 * type, v_title, distancecost, durationcost, image and purchasedCost, have no getter but still
 * decide equality. Costs, distances, durations and dates are carried as the server's texts, and
 * nothing here parses or formats them.
 */
package com.selvevik.alexrunner.dataModel;

import java.util.Objects;

/**
 * A past order as the history list shows it: History without the local row id. Equal when every
 * field is equal, which is what HistoryViewModel.addHistory's contains() relies on.
 */
public class HistoryData
{
    /**
     * The server's order id. Equality does not rely on it alone, so two objects with the same id
     * but any other differing field are unequal.
     */
    private final int serverId;
    private final int state;
    private final int rate;
    /**
     * Texts as received; nothing here checks their format.
     */
    private final String type, mapSmall, mapLarge, startPointAddress, endPointAddress, startDate, endDate, created, v_title;
    private final String distancecost, durationcost, distance, duration, cost;
    private final String name, image;
    private final String runnerCommission, purchasedCost;
    /**
     * The result page the order was loaded from. It takes part in equals, so the same order seen
     * on page 1 and page 2 gives two unequal objects and contains() will not match them.
     */
    private final int page;

    /**
     * The parameter order differs from the field order: rate comes after duration, and image
     * before name. Since image and name are both Strings, a call that follows the field list would
     * swap them without a compile error.
     */
    public HistoryData(int serverId, int state, String type, String mapSmall, String mapLarge, String startPointAddress,
                       String endPointAddress, String startDate, String endDate, String created, String v_title,
                       String distancecost, String durationcost, String distance, String duration, int rate, String cost,
                       String image, String name, String runnerCommission, String purchasedCost, int page)
    {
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

    public int getServerId() {
        return serverId;
    }

    public int getState() {
        return state;
    }

    public int getRate() {
        return rate;
    }

    public int getPage() {
        return page;
    }

    public String getMapSmall() {
        return mapSmall;
    }

    public String getMapLarge() {
        return mapLarge;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getCreated() {
        return created;
    }

    public String getCost() {
        return cost;
    }

    public String getDuration() {
        return duration;
    }

    public String getDistance() {
        return distance;
    }

    public String getName() {
        return name;
    }

    public String getStartPointAddress() {
        return startPointAddress;
    }

    public String getEndPointAddress() {
        return endPointAddress;
    }

    public String getRunnerCommission() {
        return runnerCommission;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HistoryData)) return false;
        HistoryData that = (HistoryData) o;
        // Each field is compared, ints with == and strings with Objects.equals, which treats two
        // nulls as equal; the first mismatch returns false.
        return serverId == that.serverId &&
                state == that.state &&
                Objects.equals(type, that.type) &&
                Objects.equals(mapSmall, that.mapSmall) &&
                Objects.equals(mapLarge, that.mapLarge) &&
                Objects.equals(startPointAddress, that.startPointAddress) &&
                Objects.equals(endPointAddress, that.endPointAddress) &&
                Objects.equals(startDate, that.startDate) &&
                Objects.equals(endDate, that.endDate) &&
                Objects.equals(created, that.created) &&
                Objects.equals(v_title, that.v_title) &&
                Objects.equals(distancecost, that.distancecost) &&
                Objects.equals(durationcost, that.durationcost) &&
                Objects.equals(distance, that.distance) &&
                Objects.equals(duration, that.duration) &&
                rate == that.rate &&
                Objects.equals(cost, that.cost) &&
                Objects.equals(image, that.image) &&
                Objects.equals(name, that.name) &&
                Objects.equals(runnerCommission, that.runnerCommission) &&
                Objects.equals(purchasedCost, that.purchasedCost) &&
                page == that.page;
    }

    @Override
    public int hashCode() {
        // Lists the same twenty-two fields as equals, so equal objects hash alike; Objects.hash
        // boxes the ints into a new varargs array on every call.
        return Objects.hash(serverId, state, type, mapSmall, mapLarge, startPointAddress, endPointAddress, startDate, endDate, created, v_title, distancecost, durationcost, distance, duration, rate, cost, image, name, runnerCommission, purchasedCost, page);
    }
}
