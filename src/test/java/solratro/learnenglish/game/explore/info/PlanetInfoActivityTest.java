/*
 * Opens Mars's amazing facts from the explore tab and walks the carousel: share the first fact,
 * swipe to the second and share it, check the card scaling, then go back to the tab. share() taps
 * the share button and unwraps the send Intent from the chooser the screen started, so it needs
 * facts to be built first.
 */
package solratro.learnenglish.game.explore.info;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import solratro.learnenglish.R;
import solratro.learnenglish.TestData;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.game.explore.ExploreTab;
import solratro.learnenglish.game.mission.MissionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solratro.learnenglish.TestData.idle;

/** A planet's amazing facts in the carousel: swipe to one and share it, then back to the tab. */
@RunWith(RobolectricTestRunner.class)
public class PlanetInfoActivityTest {

    private PlanetInfoActivity facts;

    /** Taps share and returns the text it sends. */
    private String share() {
        facts.findViewById(R.id.imgShare).performClick();
        Intent send = shadowOf(facts).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void swipeToAFactAndShareIt() throws Exception {
        LearnDatabase db = TestData.seed();
        Intent intent = ExploreTab.open(db.getPlanet(2, TestData.ENGLISH), ExploreTab.AMAZING_FACTS);
        // The screen title the tab put in the bundle begins every shared text.
        String title = intent.getBundleExtra("BUNDLE").getString("infoTitle");
        facts = Robolectric.buildActivity(PlanetInfoActivity.class, intent).setup().get();
        idle(500);
        DiscreteScrollView carousel = facts.findViewById(R.id.discreteScrollView);
        assertEquals(2, carousel.getAdapter().getItemCount());
        // The shared text runs: screen title, " - ", fact title, " : ", fact text.
        assertTrue(share().startsWith(title + " - Tallest volcano : Olympus Mons"));

        ExploreTab.swipeLeft(carousel);
        String text = share();
        // After a half-width swipe the second fact is centred, and its shared text ends with the
        // app link string.
        assertTrue(text, text.startsWith(title + " - Dust storms : Dust storms on Mars can cover the whole planet."));
        assertTrue(text.endsWith(facts.getString(R.string.explore_app_link)));
        // The centred card is full size, its neighbour scaled down.
        assertEquals(1f, carousel.findViewHolderForAdapterPosition(1).itemView.getScaleX(), 0.01f);
        // 0.8 is the scale of a card one step away from the centre.
        assertEquals(0.8f, carousel.findViewHolderForAdapterPosition(0).itemView.getScaleX(), 0.01f);

        facts.findViewById(R.id.imgGoBack).performClick();
        // Going back starts the explore tab for planet 2 again and finishes this screen.
        Intent back = shadowOf(facts).getNextStartedActivity();
        assertEquals(MissionActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("Y", back.getStringExtra("selectExplore"));
        assertEquals("2", back.getStringExtra("planetCode"));
        assertTrue(facts.isFinishing());
    }
}
