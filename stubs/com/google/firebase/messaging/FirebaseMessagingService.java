// Stand-in for Firebase Messaging's FirebaseMessagingService (com.google.firebase.messaging), which no registry here serves: a Service the host starts with a message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Each start intent carries one message in its extras (see RemoteMessage). It is handed to
 * onMessageReceived on a worker thread, as FCM does, and the service stops once it is handled.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        final Bundle extras = intent != null && intent.getExtras() != null ? intent.getExtras() : new Bundle();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onMessageReceived(new RemoteMessage(extras));
                } finally {
                    stopSelf(startId);
                }
            }
        }, "FirebaseMessagingService").start();
        return START_NOT_STICKY;
    }

    /** Called on a worker thread for each message. */
    public void onMessageReceived(RemoteMessage message) {
    }
}
