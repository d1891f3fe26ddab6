/*
 * Checks the explore tab that the mission report opens for Mars. Each of its six tiles starts its
 * own screen, which gets two entries of the planet's data inside a bundle. Because a tap finishes
 * the tab, every tile is tapped on a freshly opened tab. Offline, the online sections show a
 * no-connection dialog instead, while statistics still opens. The database seeded in setUp
 * supplies the planet and is checked afterwards for what the tab cached by section.
 */
package solratro.learnenglish.game.explore;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solratro.learnenglish.R;
import solratro.learnenglish.TestData;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.game.explore.image.PlanetImageActivity;
import solratro.learnenglish.game.explore.info.PlanetInfoActivity;
import solratro.learnenglish.game.explore.music.PlanetMusicVideoActivity;
import solratro.learnenglish.game.mission.MissionActivity;
import solratro.learnenglish.game.model.ChapterEntry;
import solratro.learnenglish.game.model.ExerciseItem;
import solratro.learnenglish.game.model.ProgressEntry;
import solratro.learnenglish.game.model.ScoreEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solratro.learnenglish.TestData.idle;
import static solratro.learnenglish.game.explore.ExploreTab.*;

/** A planet's explore tab: six tiles, each opening its section of planet_info_&lt;code&gt;. */
@RunWith(RobolectricTestRunner.class)
public class PlanetExploreFragmentTest {

    private LearnDatabase db;
    /**
     * Planet 2 in English. Its index, title, subtitle and image URL become the tab's Intent
     * extras.
     */
    private ExerciseItem mars;

    @Before
    public void setUp() throws Exception {
        db = TestData.seed();
        mars = db.getPlanet(2, TestData.ENGLISH);
    }

    /**
     * Each section's entries have their own class, and all of them carry a title. Any object that
     * is neither of the first two is cast to ScoreEntry.
     */
    private static String title(Object entry) {
        return entry instanceof ProgressEntry ? ((ProgressEntry) entry).getTitle()
                : entry instanceof ChapterEntry ? ((ChapterEntry) entry).getTitle() : ((ScoreEntry) entry).getTitle();
    }

    @Test
    public void eachTileOpensItsSectionOfThePlanetData() {
        // Each row gives the tile's position, the screen it must start, the bundle key of its
        // entry list, and the title of its first entry.
        Object[][] tiles = {
                {VIDEOS, PlanetMusicVideoActivity.class, "planetMusicVideoList", "A trip to the Mars"},
                {MUSIC, PlanetMusicVideoActivity.class, "planetMusicVideoList", "Song of the Mars"},
                {IMAGES, PlanetImageActivity.class, "planetImageList", "https://images.example/planets/mars_1.png"},
                {AMAZING_FACTS, PlanetInfoActivity.class, "planetInfoList", "Tallest volcano"},
                {STATISTICS, PlanetInfoActivity.class, "planetInfoList", "Distance from the Sun"},
                {DETAILS, PlanetInfoActivity.class, "planetInfoList", "The Red Planet"}};
        // A tab is opened here only to count the tiles, which must equal the six rows.
        assertEquals(tiles.length, tiles(open(mars)).getAdapter().getItemCount());
        for (Object[] tile : tiles) {
            // A fresh tab is needed for each tile, because the tap below finishes the one it used.
            MissionActivity tab = open(mars);
            // The tile's own title is read before the tap, so the next screen's title can be
            // checked against it.
            String tileTitle = ((TextView) tile(tab, (int) tile[0]).findViewById(R.id.txtTopicName)).getText().toString();
            Intent next = tap(tab, (int) tile[0]);
            assertEquals(((Class<?>) tile[1]).getName(), next.getComponent().getClassName());
            // The list arrives as a Serializable under the section's key, inside the BUNDLE extra.
            List<?> entries = (List<?>) next.getBundleExtra("BUNDLE").getSerializable((String) tile[2]);
            assertEquals(2, entries.size());
            assertEquals(tile[3], title(entries.get(0)));
            // In English the screen is titled with the planet and the tile's own title.
            String screenTitle = next.getBundleExtra("BUNDLE").getString(tile[1] == PlanetInfoActivity.class ? "infoTitle" : "imageTitle");
            // For example, a tile titled Statistics must give the screen title "Mars Statistics".
            assertEquals("Mars " + tileTitle, screenTitle);
            assertTrue(tab.isFinishing());
        }
        // What was read from the raw file is cached by section.
        assertEquals("Distance from the Sun", db.getPlanetInfo(2, 1).get(0).getTitle());
        // Music is section 1 and videos section 2 of the music-video cache, matching the first
        // subtitles that the two tiles delivered.
        assertEquals("sampleMarM1", db.getPlanetMusicVideos(2, 1).get(0).getSubtitle());
        assertEquals("sampleMarV1", db.getPlanetMusicVideos(2, 2).get(0).getSubtitle());
        assertEquals(2, db.getPlanetImages(2).size());
    }

    @Test
    public void offlineOnlyTheBundledSectionsOpen() {
        MissionActivity tab = open(mars);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network the connectivity manager reports is marked disconnected.
        for (NetworkInfo info : network.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        // None of the three online sections starts a screen. Each shows the dialog, which is
        // dismissed before the next tap so that the lookup by tag finds the new one.
        for (int tile : new int[]{VIDEOS, MUSIC, IMAGES}) {
            assertNull(tap(tab, tile));
            DialogFragment dialog = (DialogFragment) tab.getSupportFragmentManager().findFragmentByTag("NoInternetConnectionDialog");
            assertTrue(dialog.getDialog().isShowing());
            dialog.dismiss();
            idle(0);
        }
        // No videos section was cached, since nothing was fetched while offline.
        assertTrue(db.getPlanetMusicVideos(2, 2).isEmpty());
        // Statistics still opens, because it needs no network.
        assertEquals(PlanetInfoActivity.class.getName(), tap(tab, STATISTICS).getComponent().getClassName());
    }
}
