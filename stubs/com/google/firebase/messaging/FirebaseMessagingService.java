// Stand-in for Firebase Cloud Messaging (not served): only what the app calls. A push is delivered by calling onMessageReceived with a RemoteMessage built from its data map.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Base of the app's push service. Subclasses override onMessageReceived. */
public class FirebaseMessagingService extends Service {

    /** Called for each push. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
