/*
 * Tests the hub that the dashboard's leaderboard icon opens. With a kept Games sign-in, Ranking
 * and Achievements start a screen for result 5001 with a "screen" extra; otherwise Ranking first
 * asks for sign-in with request 9001. Rating and sharing each pay 250 gems once and record
 * APP_RATE and APP_SHARE as "Y". Offline, the taps show the no-internet dialog and pay nothing.
 * fromDashboard() builds the hub from the Intent the dashboard really started, and tap() clicks a
 * view and reads what it started for a result.
 */
package solratro.learnenglish.appintro;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import solratro.learnenglish.FirstRun;
import solratro.learnenglish.R;
import solratro.learnenglish.TestData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The leaderboard hub that the dashboard's leaderboard icon opens: Play Games screens, rate and share rewards. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardRateShareActivityTest {

    @Before
    public void setUp() throws Exception {
        FirstRun.reset();
        // The signed-up user is the one whose gems the assertions count from 1000.
        FirstRun.signUp(false, "Asha");
    }

    /**
     * Taps the dashboard's leaderboard icon and opens the hub it starts. A kept sign-in answers its silent sign-in
     * at once; without one the request goes to Play services, which is not on this device, and gets no answer.
     */
    private static LeaderboardRateShareActivity fromDashboard() {
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        dashboard.findViewById(R.id.imgLeaderboard).performClick();
        // The hub is built from the dashboard's own started Intent, so it gets whatever extras the
        // dashboard puts on it.
        LeaderboardRateShareActivity hub = Robolectric.buildActivity(LeaderboardRateShareActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        FirstRun.idle();
        // Clears the queue of started activities, so later reads see only what the taps on the hub
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return hub;
    }

    /** Clicks the hub's view and returns what it started for a result, or null. */
    private static ShadowActivity.IntentForResult tap(Activity hub, int view) {
        hub.findViewById(view).performClick();
        FirstRun.idle();
        // This returns null when the tap started nothing for a result; the offline test relies on
        // that.
        return shadowOf(hub).getNextStartedActivityForResult();
    }

    @Test
    public void aSignedInPlayerOpensTheLeaderboardsAndAchievements() {
        FirstRun.gamesSignInKept();
        LeaderboardRateShareActivity hub = fromDashboard();
        ShadowActivity.IntentForResult ranking = tap(hub, R.id.lnRanking);
        assertEquals("leaderboards", ranking.intent.getStringExtra("screen"));
        // Leaderboards and achievements share request code 5001 and differ only in the "screen"
        // extra.
        assertEquals(5001, ranking.requestCode);
        ShadowActivity.IntentForResult achievements = tap(hub, R.id.lnAchievement);
        assertEquals("achievements", achievements.intent.getStringExtra("screen"));
        assertEquals(5001, achievements.requestCode);
    }

    @Test
    public void withoutAKeptSignInTheRankingSignsInFirst() throws Exception {
        LeaderboardRateShareActivity hub = fromDashboard();
        ShadowActivity.IntentForResult signIn = tap(hub, R.id.lnRanking);
        // The first Ranking tap starts sign-in instead. Handing an OK result back lets the second
        // tap go straight to the leaderboards.
        assertEquals(9001, signIn.requestCode);
        shadowOf(hub).receiveResult(signIn.intent, Activity.RESULT_OK,
                FirstRun.signInResult("Asha", "asha@mail.example", null));
        assertEquals("leaderboards", tap(hub, R.id.lnRanking).intent.getStringExtra("screen"));
    }

    @Test
    public void ratingAndSharingPay250GemsOnceEach() {
        LeaderboardRateShareActivity hub = fromDashboard();
        // The earn-gems text stays visible while at least one of the two rewards is unclaimed.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.txtEarnGems).getVisibility());
        hub.findViewById(R.id.lnRateUs).performClick();
        assertEquals("market://details?id=solratro.learnenglish",
                shadowOf(hub).getNextStartedActivity().getDataString());
        // Rating pays at once: 1000 + 250 = 1250.
        assertEquals(1250, FirstRun.database().getItemInfo().getGems());
        hub.findViewById(R.id.lnShareApp).performClick();
        Intent chooser = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing adds another 250 (1250 + 250 = 1500), and both earn texts are then hidden.
        assertEquals(1500, FirstRun.database().getItemInfo().getGems());
        assertEquals(View.GONE, hub.findViewById(R.id.txtEarnGems).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.txtEarn250Gems).getVisibility());

        // Repeat taps in the same hub, and in a newly opened one, leave the gems at 1500. The "Y"
        // flags in the preferences outlast the hub instance.
        hub.findViewById(R.id.lnRateUs).performClick();
        hub.findViewById(R.id.lnShareApp).performClick();
        LeaderboardRateShareActivity again = fromDashboard();
        assertEquals(View.GONE, again.findViewById(R.id.txtEarnGems).getVisibility());
        again.findViewById(R.id.lnRateUs).performClick();
        again.findViewById(R.id.lnShareApp).performClick();
        assertEquals(1500, FirstRun.database().getItemInfo().getGems());
        assertEquals("Y", FirstRun.prefs().getString("APP_RATE", null));
        assertEquals("Y", FirstRun.prefs().getString("APP_SHARE", null));
    }

    @Test
    public void offlineRatingAndRankingShowTheNoInternetDialogAndPayNothing() {
        FirstRun.gamesSignInKept();
        LeaderboardRateShareActivity hub = fromDashboard();
        // Going offline after the hub opens means its setup ran online, and only the taps meet the
        // disconnected networks.
        TestData.offline();
        // Offline, Ranking starts nothing for a result and shows the dialog instead.
        assertNull(tap(hub, R.id.lnRanking));
        assertNotNull(hub.getSupportFragmentManager().findFragmentByTag("NoInternetConnectionDialog"));
        hub.findViewById(R.id.lnRateUs).performClick();
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertEquals(1000, FirstRun.database().getItemInfo().getGems());
        // The rate flag still reads "N", so a later online tap would still pay.
        assertEquals("N", FirstRun.prefs().getString("APP_RATE", null));
    }
}
