/*
 * Checks that a push, sent as the messaging intent, becomes a notification with the pushed title
 * and image. A local MockWebServer serves one 40×20 PNG, and the push carries its URL together
 * with the message and an "AnotherActivity" extra. After starting the service, the test polls the
 * NotificationManager shadow for notification id 0. It then checks the title, the large icon's
 * width, the path the image was fetched from, and where a tap leads.
 */
package solratro.learnenglish.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solratro.learnenglish.appintro.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A push message, delivered as FCM delivers it: the start intent of the app's messaging service. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void aPushShowsItsTitleAndImageAndOpensTheDashboard() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40×20 size lets a width of 40 on the icon prove the served image was used.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        MockWebServer imageHost = new MockWebServer();
        // Exactly one response is queued, for the one image request expected.
        imageHost.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        // Started before url() is called, since the URL needs the server's port.
        imageHost.start();

        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("from", "1234567890").putExtra("message", "New lesson: The Lost Cat")
                .putExtra("image", imageHost.url("/push/cat.png").toString()).putExtra("AnotherActivity", "level");
        // Resolving through the package manager proves the manifest routes this action to the
        // service; get(0) throws if nothing matches.
        ResolveInfo service = app.getPackageManager().queryIntentServices(push, 0).get(0);
        assertEquals(MyFirebaseMessagingService.class.getName(), service.serviceInfo.name);
        // startCommand(0, 1) hands the push intent to the service with flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits at most 250 × 20 ms, about 5 s, and leaves as soon as notification id 0 exists.
        for (int i = 0; i < 250 && shadowOf(notifications).getNotification(0) == null; i++) {
            Thread.sleep(20);
        }
        imageHost.shutdown();
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("New lesson: The Lost Cat", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(40, ((BitmapDrawable) shown.getLargeIcon().loadDrawable(app)).getBitmap().getWidth());
        // takeRequest returns the first recorded request, which must be the image fetch.
        assertEquals("/push/cat.png", imageHost.takeRequest().getPath());

        // getSavedIntent reads the intent wrapped by the notification's PendingIntent.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The push's extra must travel unchanged into the tap intent.
        assertEquals("level", tap.getStringExtra("AnotherActivity"));
    }
}
