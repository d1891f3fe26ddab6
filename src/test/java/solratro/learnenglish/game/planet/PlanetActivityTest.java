/*
 * Robolectric tests that reach the planets screen by tapping Play on the dashboard. They tap a
 * planet's row and read the intent or popup that follows. An open planet starts its missions
 * screen straight away. A locked planet opens a popup that unlocks it either for gems, when the
 * user has enough, or through the rewarded video, which spends none. Offline, the video route
 * shows a no-connection dialog instead.
 */
package solratro.learnenglish.game.planet;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import solratro.learnenglish.FirstRun;
import solratro.learnenglish.R;
import solratro.learnenglish.TestData;
import solratro.learnenglish.appintro.MainActivity;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.game.mission.MissionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static solratro.learnenglish.TestData.ENGLISH;
import static solratro.learnenglish.TestData.idle;

/** The planets screen that the dashboard's Play button opens: open a planet, unlock a locked one. */
@RunWith(RobolectricTestRunner.class)
public class PlanetActivityTest {

    /**
     * This is the signed-up user's database, read to check the gems and unlock counts that the
     * taps change.
     */
    private LearnDatabase db;
    private PlanetActivity planets;

    @Before
    public void setUp() throws Exception {
        FirstRun.reset();
        FirstRun.signUp(false, "Asha");
        db = FirstRun.database();
    }

    /** Taps Play on the dashboard and opens the planets screen it starts. */
    private void open() {
        // Clearing after the dashboard is set up drops anything it started on its own, so the next
        // started intent is the one from Play.
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        dashboard.findViewById(R.id.lnPlay).performClick();
        // The planets screen is built from the exact intent the dashboard started.
        planets = Robolectric.buildActivity(PlanetActivity.class, shadowOf(dashboard).getNextStartedActivity())
                .setup().get();
        idle(0);
    }

    /** The row of a planet (row 0 is the header). */
    private View row(int planetCode) {
        RecyclerView list = planets.findViewById(R.id.recycler_view);
        // Measuring and then laying out at 1080 by 20000 px makes every row get a view holder, not
        // only those a real screen would show. The position is planetCode + 1 to skip the header
        // at 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(planetCode + 1).itemView;
    }

    private Intent tap(int planetCode) {
        row(planetCode).performClick();
        idle(0);
        // When the tap opened a popup or dialog instead of a screen, this is null.
        return shadowOf(planets).getNextStartedActivity();
    }

    @Test
    public void anOpenPlanetOpensItsMissionsAndStoresItsVideos() {
        open();
        assertEquals("Sun", ((TextView) row(0).findViewById(R.id.txtPlanetName)).getText().toString());
        // The status image is hidden on the open Sun row and shown on locked planet 3.
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.imgStatus).getVisibility());
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.imgStatus).getVisibility());

        Intent missions = tap(0);
        assertEquals(MissionActivity.class.getName(), missions.getComponent().getClassName());
        assertEquals("0", missions.getStringExtra("planetCode"));
        assertEquals("Sun", missions.getStringExtra("planetName"));
        // Opening the Sun stores two music videos for planet 0, the first titled "A trip to the
        // Sun".
        assertEquals(2, db.getPlanetMusicVideos(0, 2).size());
        assertEquals("A trip to the Sun", db.getPlanetMusicVideos(0, 2).get(0).getTitle());
    }

    @Test
    public void gemsUnlockAPlanetThatCostsNoMoreThanTheUserHas() {
        // The gems are set with updateGems(300, 1) before the screen opens.
        db.updateGems(300, 1);
        open();
        assertNull(tap(3));
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup shows 300 as the unlock price.
        assertEquals("300", ((TextView) popup.findViewById(R.id.txtUnlockGems)).getText().toString());

        popup.findViewById(R.id.btnUnlock).performClick();
        // After 2 s the 300 gems are gone (300 - 300 = 0), planet 3 is marked unlocked with a
        // count of 1, and its missions screen starts.
        idle(2000);
        assertEquals(0, db.getItemInfo().getGems());
        assertEquals(1, db.getPlanet(3, ENGLISH).getCount());
        Intent missions = shadowOf(planets).getNextStartedActivity();
        assertEquals("3", missions.getStringExtra("planetCode"));
    }

    @Test
    public void tooFewGemsOfferTheRewardedVideoInstead() {
        open();
        assertNull(tap(4));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup.findViewById(R.id.btnWatchVideo));
        // Without updateGems the user has 1000 gems, and planet 4 still offers only the video, so
        // it costs more than that.
        assertEquals(1000, db.getItemInfo().getGems());
        assertEquals(0, db.getPlanet(4, ENGLISH).getCount());

        // The video unlock leaves the gems at 1000, marks planet 4 unlocked and opens it.
        popup.findViewById(R.id.btnWatchVideo).performClick();
        idle(0);
        assertEquals(1000, db.getItemInfo().getGems());
        assertEquals(1, db.getPlanet(4, ENGLISH).getCount());
        assertEquals("4", shadowOf(planets).getNextStartedActivity().getStringExtra("planetCode"));
    }

    @Test
    public void offlineTheVideoUnlockIsNotOffered() {
        open();
        // Offline is set after the screen is open, so only the tap meets the missing network.
        TestData.offline();
        assertNull(tap(4));
        assertNotNull(planets.getSupportFragmentManager().findFragmentByTag("NoInternetConnectionDialog"));
        // Planet 4 stays locked.
        assertEquals(0, db.getPlanet(4, ENGLISH).getCount());
    }
}
