/*
 * A Robolectric test opens the Sun planet screen for a freshly signed-up user who has passed
 * mission 1. It checks the missions list and its statuses, switches to the explore tab and back,
 * and taps the second mission. It then inspects the intent that was started and checks that the
 * planet screen finishes.
 */
package solratro.learnenglish.game.mission;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solratro.learnenglish.FirstRun;
import solratro.learnenglish.R;
import solratro.learnenglish.game.explore.PlanetExploreFragment;
import solratro.learnenglish.game.model.MissionVO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solratro.learnenglish.TestData.idle;

/** A planet's screen: its missions tab opens a mission's briefing, its explore tab the explore page. */
@RunWith(RobolectricTestRunner.class)
public class MissionActivityTest {

    @Test
    public void theMissionsTabListsThePlanetsMissionsAndOpensOne() throws Exception {
        // Reset and sign-up give a fresh user, so the only progress is the completion marked
        // below.
        FirstRun.reset();
        FirstRun.signUp(false, "Asha");
        // Clearing earlier starts means getNextStartedActivity later returns the intent from the
        // tapped mission.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Mission 1 marked completed is what makes the first row read "Completed" while mission 2
        // reads "Play".
        FirstRun.database().markCompleted(1); // The Launch passed
        // planetCode is passed as the string "0", not as an int.
        MissionActivity planet = Robolectric.buildActivity(MissionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MissionActivity.class)
                        .putExtra("planetCode", "0").putExtra("planetName", "Sun")
                        .putExtra("planetImage", "pln_sun.png").putExtra("planetBackground", "bg_sun.png"))
                .setup().get();
        idle(500);
        assertEquals("Sun", ((TextView) planet.findViewById(R.id.txtPlanetName)).getText().toString());
        // The planet name goes in txtPlanetName, and the action bar title is left empty.
        assertEquals("", planet.getSupportActionBar().getTitle().toString());

        RecyclerView missions = planet.findViewById(R.id.recycler_view);
        // The Sun lists exactly two missions, and adapter position equals list order.
        assertEquals(2, missions.getAdapter().getItemCount());
        View launch = missions.findViewHolderForAdapterPosition(0).itemView;
        View locating = missions.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("The Launch", ((TextView) launch.findViewById(R.id.txtMissionName)).getText().toString());
        assertEquals("Completed", ((TextView) launch.findViewById(R.id.txtMissionStatus)).getText().toString());
        assertEquals("Play", ((TextView) locating.findViewById(R.id.txtMissionStatus)).getText().toString());

        ((TabLayout) planet.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle(500);
        ViewPager pager = planet.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // The explore page is the second fragment held by the manager, and it must be the one
        // marked visible.
        Fragment explore = planet.getSupportFragmentManager().getFragments().get(1);
        assertTrue(explore instanceof PlanetExploreFragment && explore.getUserVisibleHint());

        ((TabLayout) planet.findViewById(R.id.tab_layout)).getTabAt(0).select();
        idle(500);

        // The tap starts MissionPlayActivity with the planet name and MissionVO packed in a bundle
        // under "BUNDLE", not as top-level extras. The planet screen finishes itself after the
        // tap.
        locating.performClick();
        Intent briefing = shadowOf(planet).getNextStartedActivity();
        assertEquals(MissionPlayActivity.class.getName(), briefing.getComponent().getClassName());
        assertEquals("Sun", briefing.getBundleExtra("BUNDLE").getString("planetName"));
        assertEquals(2, ((MissionVO) briefing.getBundleExtra("BUNDLE").getSerializable("missionVO")).getMissionCode());
        assertTrue(planet.isFinishing());
    }
}
