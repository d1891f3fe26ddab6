/*
 * Drives Mars's video list against a MockWebServer that stands in for the YouTube Data API. setUp
 * writes the server's URL into the app's youtube_root_url metadata, stores the user as
 * unsubscribed, adds one Google account and grants GET_ACCOUNTS. open() must follow that setup,
 * because each call builds a new screen that reads these settings. The two shadows make Play
 * services report success and make each token "token-of-" plus the account name, so every
 * request's Authorization header can be checked. Ratings and the subscription are read back from
 * the server's recorded requests. Permission answers are fed straight into
 * onRequestPermissionsResult.
 */
package solratro.learnenglish.game.explore.music;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.GzipSource;
import okio.Okio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import solratro.learnenglish.R;
import solratro.learnenglish.TestData;
import solratro.learnenglish.game.explore.ExploreTab;
import solratro.learnenglish.game.model.ExerciseItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solratro.learnenglish.TestData.idle;

/**
 * A planet's videos: play one, rate it and subscribe to the channel through the YouTube Data API
 * client with the user's Google account. The API host is played here, where the application's
 * "youtube_root_url" setting points; the device's Google Play services answer through the shadows
 * below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlanetMusicVideoActivityTest.PlayServices.class, PlanetMusicVideoActivityTest.GoogleAccounts.class})
public class PlanetMusicVideoActivityTest {

    // The only account on the device. The picker is answered with it, and the shadow's token is
    // built from it.
    private static final String ACCOUNT = "asha@gmail.example";

    /** Google Play services is on the device and up to date. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        /**
         * Returns SUCCESS for any context, so the screen treats Play services as usable.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** Google's account service hands out an access token for the account. */
    @Implements(GoogleAuthUtil.class)
    public static class GoogleAccounts {
        @Implementation
        protected static String getToken(Context context, String accountName, String scope) {
            // Any scope gets the same token for an account, which the tests expect back as "Bearer
            // token-of-" plus the account.
            return "token-of-" + accountName;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer youTube;
    private ExerciseItem mars;
    private PlanetMusicVideoActivity videos;

    @Before
    public void setUp() throws Exception {
        mars = TestData.seed().getPlanet(2, TestData.ENGLISH);
        youTube = new MockWebServer();
        youTube.start();
        // The package's own info is edited so the app reads the server's URL from its metadata.
        // metaData may be null and is then created first.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        // The URL is the server's root, and requests land under paths such as
        // /youtube/v3/videos/rate.
        info.metaData.putString("youtube_root_url", youTube.url("/").toString());
        // Sign-in stored the user as not subscribed; the device holds the user's Google account.
        app.getSharedPreferences("APP_PREF", 0).edit().putString("APP_USER_SUBSCRIBED", "N").commit();
        // The account type is Google's, so the account picker and the token lookup can find it.
        shadowOf(AccountManager.get(app)).addAccount(new Account(ACCOUNT, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE));
        // Granted for every test, and revoked only in withoutTheAccountsPermission.
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
    }

    @After
    public void tearDown() throws Exception {
        youTube.shutdown();
    }

    private void open() {
        // Each call builds a new screen from the videos tile's Intent, so anything it keeps
        // between visits must live outside the activity.
        videos = Robolectric.buildActivity(PlanetMusicVideoActivity.class, ExploreTab.open(mars, ExploreTab.VIDEOS)).setup().get();
        idle(500);
    }

    private View row(int position) {
        RecyclerView list = videos.findViewById(R.id.recycler_view_music);
        // The row's holder exists only once the list has laid it out, which open() allows for by
        // idling.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Answers the account picker that the screen opened with the user's account. */
    private void pickAccount() {
        // The picker was started for a result. Its own Intent is answered with RESULT_OK and the
        // account name extra.
        ShadowActivity.IntentForResult picker = shadowOf(videos).getNextStartedActivityForResult();
        shadowOf(videos).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
    }

    /** Taps a row's like or dislike button; returns the rating the API got for the row's video. */
    private String rate(int button) throws Exception {
        // A 204 reply with no body is queued for the rate call, before the tap sends it.
        youTube.enqueue(new MockResponse().setResponseCode(204));
        row(0).findViewById(button).performClick();
        idle(0);
        // The picker appears only when the screen has no account chosen, so later ratings skip
        // this step.
        if (shadowOf(videos).peekNextStartedActivityForResult() != null) {
            pickAccount();
        }
        // Waits up to 10 s for the request the screen sends in the background.
        RecordedRequest request = youTube.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/youtube/v3/videos/rate", request.getPath());
        assertEquals("Bearer token-of-" + ACCOUNT, request.getHeader("Authorization"));
        // The body is form-encoded, so it is put behind a dummy URL to let HttpUrl parse its
        // fields.
        HttpUrl form = HttpUrl.parse("http://form/?" + request.getBody().readUtf8());
        assertEquals("sampleMarV1", form.queryParameter("id"));
        // The rating depends on the button and the video's current state: like, then dislike, then
        // dislike again gives "none".
        return form.queryParameter("rating");
    }

    @Test
    public void playAVideoAndSubscribeToTheChannel() throws Exception {
        open();
        assertEquals("A trip to the Mars", ((TextView) row(0).findViewById(R.id.txtMusicVideoTitle)).getText().toString());
        assertEquals("Mars facts for kids", ((TextView) row(1).findViewById(R.id.txtMusicVideoTitle)).getText().toString());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.youtube_thumbnail).getVisibility());

        // With the YouTube app on the device, the player plays the video.
        ComponentName player = new ComponentName("com.google.android.youtube", "com.google.android.youtube.Player");
        // Registering a launcher activity in the YouTube package makes the app see the YouTube app
        // as installed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(player);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(player, launcher);
        row(0).findViewById(R.id.youtube_thumbnail).performClick();
        // The thumbnail tap starts a view of the watch URL built from the first row's video id.
        assertEquals("https://www.youtube.com/watch?v=sampleMarV1", shadowOf(videos).getNextStartedActivity().getDataString());

        // The reply to the insert is a small JSON subscription with an id and a snippet title.
        youTube.enqueue(new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("{\"id\": \"s1\", \"snippet\": {\"title\": \"Space channel\"}}"));
        videos.findViewById(R.id.btnSubscribe).performClick();
        // No account has been picked yet, so subscribing opens the picker first.
        pickAccount();
        RecordedRequest insert = youTube.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST", insert.getMethod());
        assertEquals("/youtube/v3/subscriptions", insert.getRequestUrl().encodedPath());
        assertEquals("snippet,contentDetails", insert.getRequestUrl().queryParameter("part"));
        assertEquals("Bearer token-of-" + ACCOUNT, insert.getHeader("Authorization"));
        // The client gzips the request body, so it is unzipped before the channel id is looked
        // for.
        String subscription = Okio.buffer(new GzipSource(insert.getBody())).readUtf8();
        assertTrue(subscription, subscription.contains("UCiAmOBLsmDEv5YlbUK_cJjg"));
        // The stored flag turns Y only after the background insert's reply is handled, hence the
        // wait.
        ExploreTab.await(() -> "Y".equals(app.getSharedPreferences("APP_PREF", 0).getString("APP_USER_SUBSCRIBED", null)));
    }

    @Test
    public void likeDislikeAndTakingBackSendTheirRatings() throws Exception {
        open();
        assertEquals("like", rate(R.id.btnLikeVideo));
        assertEquals("dislike", rate(R.id.btnDisLikeVideo));
        // Dislike on a video already disliked takes the rating back, which is sent as "none".
        assertEquals("none", rate(R.id.btnDisLikeVideo));
        // The account picked earlier is found again on the next visit, without asking.
        open();
        // On the new screen the remembered account is used, so no picker is left to answer.
        assertEquals("like", rate(R.id.btnLikeVideo));
        assertNull(shadowOf(videos).getNextStartedActivityForResult());
    }

    @Test
    public void withoutTheAccountsPermission() {
        shadowOf(app).denyPermissions(Manifest.permission.GET_ACCOUNTS);
        String[] accounts = {Manifest.permission.GET_ACCOUNTS};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        open();
        videos.findViewById(R.id.btnSubscribe).performClick();
        // Subscribing without the permission requests GET_ACCOUNTS, and the answers below use
        // request code 1003.
        assertEquals(Manifest.permission.GET_ACCOUNTS, shadowOf(videos).getLastRequestedPermission().requestedPermissions[0]);
        // Denied, and the system may ask again: the screen stays.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS, true);
        videos.onRequestPermissionsResult(1003, accounts, denied);
        assertFalse(videos.isFinishing());
        // Granted: the account picker opens.
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        videos.onRequestPermissionsResult(1003, accounts, new int[]{PackageManager.PERMISSION_GRANTED});
        // Granted, so the next screen started for a result is the account chooser.
        assertTrue(shadowOf(videos).getNextStartedActivityForResult().intent.getAction().contains("CHOOSE_ACCOUNT"));

        // Denied for good: the explanation with the way to the app's settings, and the screen closes.
        shadowOf(app).denyPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS, false);
        // A new screen, now with the permission denied and the rationale flag false.
        open();
        videos.findViewById(R.id.btnSubscribe).performClick();
        videos.onRequestPermissionsResult(1003, accounts, denied);
        assertEquals(GrantPermission.class.getName(), shadowOf(videos).getNextStartedActivity().getComponent().getClassName());
        // Starting GrantPermission comes with finishing this screen.
        assertTrue(videos.isFinishing());
    }
}
