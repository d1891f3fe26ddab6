/*
 * Turns an incoming Firebase Cloud Messaging message into a system notification. onMessageReceived
 * logs the message, then takes the text, an image URL and a target-screen string from the data
 * payload. downloadBitmap fetches the image over HTTP, and showNotification posts a notification
 * whose tap opens MainActivity with that string as an extra. The notification payload is only
 * logged, never shown.
 */
package solratro.learnenglish.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import solratro.learnenglish.R;
import solratro.learnenglish.appintro.MainActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

  /**
   * Bitmap of the latest message, overwritten on every message and null when the download failed.
   */
  Bitmap notificationImage;

  // Builds and shows a notification that opens MainActivity when tapped
  private void showNotification(String title, Bitmap bitmap, String activityString) {

    Intent intent = new Intent(this, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // The data payload's AnotherActivity value is forwarded unchanged under the same key.
    intent.putExtra("AnotherActivity", activityString);

    // Request code 0 is shared by every notification: FLAG_UPDATE_CURRENT replaces the extras of
    // an existing matching PendingIntent, and FLAG_ONE_SHOT lets it fire only once.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
        .setLargeIcon(bitmap)
        .setSmallIcon(R.drawable.ic_stat_rocket_transparant)
        .setContentTitle(title)
        .setAutoCancel(true)
        .setSound(soundUri)
        .setContentIntent(pendingIntent);
    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    // With a fixed ID of 0, each new message replaces the notification already shown instead of
    // adding another.
    notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
  }

  /**
   * Called when message is received.
   *
   * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
   */
  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {

    Log.d("FCM Service", "From: " + remoteMessage.getFrom());
    if (remoteMessage.getNotification() != null) {
      Log.d("FCM Service", "Notification Message Body: " + remoteMessage.getNotification().getBody());
    }
    for (Map.Entry entry : remoteMessage.getData().entrySet()) {
      Log.d("FCM Service", "key, " + entry.getKey() + " value " + entry.getValue());
    }

    Log.d("FCM Service", "From: " + remoteMessage.getFrom());

    // Check if message contains a data payload.
    if (remoteMessage.getData().size() > 0) {
      Log.d("FCM Service", "Message data payload: " + remoteMessage.getData());
    }

    // Check if message contains a notification payload.
    if (remoteMessage.getNotification() != null) {
      Log.d("FCM Service", "Message Notification Body: " + remoteMessage.getNotification().getBody());
    }

    // Only data keys build the notification; a missing key yields null.
    String messageBody = remoteMessage.getData().get("message");
    String image = remoteMessage.getData().get("image");
    String anotherActivityString = remoteMessage.getData().get("AnotherActivity");
    // The download runs inline, so the notification appears only after the image arrives or fails;
    // a missing or malformed URL ends in downloadBitmap's catch, and the resulting null leaves the
    // notification without a large icon.
    notificationImage = downloadBitmap(image);
    showNotification(messageBody, notificationImage, anotherActivityString);
  }

  // Downloads a bitmap from the given URL; returns null on failure

  public Bitmap downloadBitmap(String fileInfo) {
    try {
      URL url = new URL(fileInfo);
      HttpURLConnection connection = (HttpURLConnection) url
          .openConnection();
      connection.setDoInput(true);
      connection.connect();
      InputStream input = connection.getInputStream();
      // The finally block closes the stream and disconnects whether decoding returns or throws;
      // decodeStream itself returns null when the bytes are not a decodable image.
      try {
        Bitmap myBitmap = BitmapFactory.decodeStream(input);
        return myBitmap;
      } finally {
        input.close();
        connection.disconnect();
      }
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

}
