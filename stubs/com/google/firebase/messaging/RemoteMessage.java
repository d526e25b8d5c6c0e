// Stand-in for Firebase Cloud Messaging (not served): only what the app calls. A push is delivered by calling onMessageReceived with a RemoteMessage built from its data map.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/** A received push: its data map and, if it had one, its notification part. */
public final class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    /** A data-only message; getNotification() returns null. */
    public RemoteMessage(Map<String, String> data) {
        this(data, null);
    }

    /** A message with data and a notification part with the given body. */
    public RemoteMessage(Map<String, String> data, String notificationBody) {
        this.data = new HashMap<>(data);
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public Map<String, String> getData() {
        return data;
    }

    /** The notification part, or null for a data-only message. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
