/*
 * Robolectric tests for a mission's briefing screen, each run against a freshly signed-up user.
 * The play helper taps Play and returns the started intent, or null when none started. That null
 * is how a first play is detected: the help dialog opens instead and a per-game help flag is
 * stored. A second tap, or Play inside the help dialog, starts the game, whose activity is chosen
 * by the mission's type. Offline, no game starts from either button.
 */
package solratro.learnenglish.game.mission;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solratro.learnenglish.FirstRun;
import solratro.learnenglish.R;
import solratro.learnenglish.TestData;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.game.assembleshuttle.AssembleShuttleActivity;
import solratro.learnenglish.game.backtohome.BackToHomeActivity;
import solratro.learnenglish.game.balastronaut.BalancingAstronautActivity;
import solratro.learnenglish.game.blackhole.BlackHoleAttackActivity;
import solratro.learnenglish.game.exploreplanet.ExplorePlanetActivity;
import solratro.learnenglish.game.flyinspace.FlyInSpaceActivity;
import solratro.learnenglish.game.gettoship.GetToShipActivity;
import solratro.learnenglish.game.model.LessonRecord;
import solratro.learnenglish.game.model.MissionScore;
import solratro.learnenglish.game.model.MissionVO;
import solratro.learnenglish.game.planetconquest.PlanetConquestActivity;
import solratro.learnenglish.game.rainyisland.RainyIslandActivity;
import solratro.learnenglish.game.targetplanet.TargetPlanetActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solratro.learnenglish.TestData.ENGLISH;
import static solratro.learnenglish.TestData.idle;

/** A mission's briefing: what it shows, the help on first play, and the game each mission type starts. */
@RunWith(RobolectricTestRunner.class)
public class MissionPlayActivityTest {

    /**
     * This is the database of the user signed up in setUp, shared with the briefing screens the
     * tests build.
     */
    private LearnDatabase db;

    @Before
    public void setUp() throws Exception {
        FirstRun.reset();
        FirstRun.signUp(false, "Asha");
        db = FirstRun.database();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * When no activity was started by the tap, this returns null.
     */
    private static Intent play(MissionPlayActivity briefing) {
        briefing.findViewById(R.id.txtPlayGame).performClick();
        idle(0);
        return shadowOf(briefing).getNextStartedActivity();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void theBriefingShowsTheMissionThenHelpsOnFirstPlay() {
        // Three scores are saved for mission 2, out of order, to check sorting.
        for (int score : new int[]{50, 70, 30}) {
            db.saveMissionScore(new MissionScore(0, 2, score));
        }
        // The last argument is 0 here; passing 17 instead, as the learn-path case below does, adds
        // the learn extras.
        MissionPlayActivity briefing = TestData.briefing(db, 2, 0);
        assertEquals("Locating the Planet", text(briefing.findViewById(R.id.txtMissionName)));
        assertEquals("70", text(briefing.findViewById(R.id.txtHighScoreValue)));
        assertEquals(R.drawable.easyradar,
                shadowOf(((ImageView) briefing.findViewById(R.id.imgDifficulty)).getDrawable()).getCreatedFromResId());
        assertEquals("Bigger vocabulary", text(briefing.findViewById(R.id.txtBenefit1)));
        assertEquals("Stronger memory", text(briefing.findViewById(R.id.txtBenefit3)));
        TableLayout scores = briefing.findViewById(R.id.tblScore);
        // Scores fill the five-row, two-column table row by row, highest first: 70 and 50 in row
        // 0, 30 then "-" in row 1. Every later cell, down to row 4 column 1, shows "-".
        assertEquals(5, scores.getChildCount());
        assertEquals("70 50 30 - - -", cell(scores, 0, 0) + " " + cell(scores, 0, 1) + " " + cell(scores, 1, 0) + " "
                + cell(scores, 1, 1) + " " + cell(scores, 2, 0) + " " + cell(scores, 4, 1));

        // First play starts nothing; it opens MissionHelpDialog and sets APP_TARGET_HELP to "Y".
        assertNull(play(briefing));
        DialogFragment help = (DialogFragment) briefing.getSupportFragmentManager().findFragmentByTag("MissionHelpDialog");
        ViewPager pages = help.getView().findViewById(R.id.viewPager);
        assertEquals(2, pages.getAdapter().getCount());
        // The first help page receives its instruction record under the key "MISSION_INST_MPG",
        // and its title matches the first instruction stored for mission 2.
        LessonRecord page1 = (LessonRecord) help.getChildFragmentManager().getFragments().get(0).getArguments()
                .getSerializable("MISSION_INST_MPG");
        assertEquals(db.getInstructions(2, ENGLISH).get(0).getTitle(), page1.getTitle());
        assertNotNull(pages.getChildAt(0).findViewById(R.id.txtHelpDesc));
        assertEquals("Y", briefing.getSharedPreferences("APP_PREF", 0).getString("APP_TARGET_HELP", null));

        // Play inside the dialog starts the game with planetName and missionVO as top-level
        // extras, and the briefing then finishes.
        help.getView().findViewById(R.id.txtPlayGame).performClick();
        Intent game = shadowOf(briefing).getNextStartedActivity();
        assertEquals(TargetPlanetActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("Sun", game.getStringExtra("planetName"));
        assertEquals(2, ((MissionVO) game.getSerializableExtra("missionVO")).getMissionCode());
        assertTrue(briefing.isFinishing());
    }

    private static String cell(TableLayout table, int row, int column) {
        return text((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column));
    }

    @Test
    public void eachMissionTypeStartsItsGameOnceItsHelpWasSeen() {
        // Ordered by mission type: index 0 is type 1, so the game class is looked up at
        // getMissionType() - 1.
        Class<?>[] games = {AssembleShuttleActivity.class, TargetPlanetActivity.class, FlyInSpaceActivity.class,
                ExplorePlanetActivity.class, RainyIslandActivity.class, PlanetConquestActivity.class,
                BalancingAstronautActivity.class, GetToShipActivity.class, BlackHoleAttackActivity.class,
                BackToHomeActivity.class};
        // For each of missions 1 to 10 on a fresh briefing, the first tap only shows help and the
        // second tap starts that mission type's game.
        for (int missionCode = 1; missionCode <= 10; missionCode++) {
            MissionPlayActivity briefing = TestData.briefing(db, missionCode, 0);
            assertNull(play(briefing));
            Intent game = play(briefing);
            assertEquals(games[db.getMission(missionCode, ENGLISH).getMissionType() - 1].getName(),
                    game.getComponent().getClassName());
            // A briefing built with 0 passes no sub-mission code to the game.
            assertNull(game.getStringExtra("subMissionCode"));
        }
        // From the learn path the game gets the sub-mission of the level practised
        Intent game = play(TestData.briefing(db, 3, 17));
        // With 17 as the last argument the intent carries fromLearn "Y" and subMissionCode "17",
        // both as strings.
        assertEquals("Y", game.getStringExtra("fromLearn"));
        assertEquals("17", game.getStringExtra("subMissionCode"));
    }

    @Test
    public void offlineNoGameStarts() {
        // The network is made unavailable before the briefing is built.
        TestData.offline();
        MissionPlayActivity briefing = TestData.briefing(db, 8, 0);
        assertNull(play(briefing));
        assertNotNull(briefing.getSupportFragmentManager().findFragmentByTag("NoInternetConnectionDialog"));
        // Mission 8's help flag stays "N", because the missing connection stopped the first play
        // before help was shown.
        assertEquals("N", briefing.getSharedPreferences("APP_PREF", 0).getString("APP_GETTOSHIP_HELP", null));

        // Help is opened directly here, and its Play button also starts nothing while offline.
        briefing.findViewById(R.id.imgHelp).performClick();
        idle(0);
        DialogFragment help = (DialogFragment) briefing.getSupportFragmentManager().findFragmentByTag("MissionHelpDialog");
        help.getView().findViewById(R.id.txtPlayGame).performClick();
        assertNull(shadowOf(briefing).getNextStartedActivity());
    }
}
