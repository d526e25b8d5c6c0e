package com.selvevik.alexrunner.util.interactor;

/**
 * An event code (see NotificationMessageEVENT) with its payload, which may be null.
 */
public class Result {
    private final int event;
    private final Object data;

    /**
     * Both fields are final and set only here. data has no fixed type, so callers cast it by
     * event.
     */
    public Result(int event, Object data) {
        this.event = event;
        this.data = data;
    }

    public int getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
