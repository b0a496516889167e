/*
 * Stand-in for Firebase's messaging service base class (FCM's server can't be reached here): a
 * Service whose onMessageReceived is called with each message delivered.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
