/*
 * Tests the planet image screen against a MockWebServer that returns the same image bytes for
 * every path, so each cached Mars image URL loads locally. setUp caches two images on that server
 * and builds the screen from the Intent of the explore tab's images tile. The tests then swipe,
 * tap share and feed permission answers straight into the activity. Once storage is granted, share
 * downloads the image and wraps a send Intent in a chooser. After a denial for good, the next tap
 * routes to GrantPermission and then to the app's settings page.
 */
package solratro.learnenglish.game.explore.image;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solratro.learnenglish.R;
import solratro.learnenglish.TestData;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.game.explore.ExploreTab;
import solratro.learnenglish.game.explore.music.GrantPermission;
import solratro.learnenglish.game.model.ScoreEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solratro.learnenglish.TestData.idle;

/** A planet's images: browse, download and share one; the storage permission's branches. */
@RunWith(RobolectricTestRunner.class)
public class PlanetImageActivityTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The bytes that every response from the image host carries.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", Base64.DEFAULT);

    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer imageHost;
    private PlanetImageActivity images;

    @Before
    public void setUp() throws Exception {
        LearnDatabase db = TestData.seed();
        imageHost = new MockWebServer();
        // One dispatcher answers every request alike, so both image paths, and any repeat fetch,
        // get the same body.
        imageHost.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(new Buffer().write(PNG));
            }
        });
        imageHost.start();
        // Mars's images as the explore tab caches them from planet_info_2, on an image host played here.
        db.insertPlanetImages(Arrays.asList(
                new ScoreEntry(21, 2, imageHost.url("/mars_1.png").toString(), "Mars, seen from far away", "Sample image"),
                new ScoreEntry(22, 2, imageHost.url("/mars_2.png").toString(), "Mars, seen up close", "Sample image")));
        // The Intent comes from tapping the images tile, so the screen gets the bundle the tab
        // builds from the cached images.
        images = Robolectric.buildActivity(PlanetImageActivity.class,
                ExploreTab.open(db.getPlanet(2, TestData.ENGLISH), ExploreTab.IMAGES)).setup().get();
        // Gives the screen 500 ms to show the first image and its description.
        idle(500);
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server so its port is not held past this test.
        imageHost.shutdown();
    }

    private void share() {
        images.findViewById(R.id.imgShare).performClick();
        idle(0);
    }

    /** The next screen started, past the system's permission requests; awaited when a download leads to it. */
    private Intent next(boolean await) throws Exception {
        // With await, the main looper runs until a started screen appears, since the download
        // finishes in the background. Without it, whatever is queued is taken now, possibly null.
        Intent next = await ? ExploreTab.await(() -> shadowOf(images).getNextStartedActivity()) : shadowOf(images).getNextStartedActivity();
        // Permission-request screens are skipped by recursing until a real screen or null is left.
        return next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()) ? next(await) : next;
    }

    private void answer(int result) {
        // Request code 0 is used here. The result is handed to the activity as if the system
        // dialog had answered.
        images.onRequestPermissionsResult(0, new String[]{STORAGE}, new int[]{result});
    }

    private String neverAsk() {
        // Null until the screen stores a value. The tests expect Y once storage has been granted.
        return app.getSharedPreferences("APP_PREF", 0).getString("STORAGE_NEVER_ASK", null);
    }

    @Test
    public void browseDownloadAndShareAnImage() throws Exception {
        // The permission is granted beforehand, so share downloads at once instead of asking.
        shadowOf(app).grantPermissions(STORAGE);
        TextView description = images.findViewById(R.id.txtPlanetImageDesc);
        assertEquals("Mars, seen from far away", description.getText().toString());
        // Half a width's swipe centres the second image, and its description replaces the first.
        ExploreTab.swipeLeft(images.findViewById(R.id.item_picker));
        assertEquals("Mars, seen up close", description.getText().toString());

        share();
        // The started screen is a chooser whose EXTRA_INTENT is the send Intent carrying the text
        // and the saved file.
        Intent send = next(true).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Mars, seen up close"));
        File saved = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The image is saved into the public Downloads directory and must not be empty.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), saved.getParentFile());
        assertTrue(saved.length() > 0);
        assertEquals("Y", neverAsk());
    }

    @Test
    public void aPermanentDenialLeadsToTheAppSettings() throws Exception {
        // Without the permission, share only requests it and starts nothing else.
        share();
        assertEquals(STORAGE, shadowOf(images).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(next(false));
        // Denied, and the system may ask again: the next tap asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        // A denial while the rationale flag is true is a plain denial, so the next tap asks once
        // more.
        answer(PackageManager.PERMISSION_DENIED);
        share();
        assertNull(next(false));
        // Denied for good: the next tap explains and offers the app's settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        // A denial with the rationale flag false is taken as final.
        answer(PackageManager.PERMISSION_DENIED);
        share();
        Intent grant = next(false);
        assertEquals(GrantPermission.class.getName(), grant.getComponent().getClassName());
        // The explanation screen is built from the very Intent the share tap started.
        GrantPermission explanation = Robolectric.buildActivity(GrantPermission.class, grant).setup().get();
        explanation.findViewById(R.id.btnSetting).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings Intent opens this app's details page through a package: URI.
        assertEquals("package:solratro.learnenglish", settings.getDataString());
        // Granted there: the next tap shares, and no longer explains.
        shadowOf(app).grantPermissions(STORAGE);
        // Once granted in the settings, share downloads the image and the flag reads Y.
        share();
        assertEquals("Y", neverAsk());
        assertEquals(Intent.ACTION_CHOOSER, next(true).getAction());
    }
}
