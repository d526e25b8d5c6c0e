package com.selvevik.alexrunner.dataModel;

/**
 * A notification as the notifications list shows it.
 */
public class NotificationStrings
{
    /**
     * Final, so an instance never changes once built; the ids are not kept.
     */
    private final String title, message;

    public NotificationStrings(String title, String message)
    {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
