/*
 * Plays Exploring the Planet end to end on a freshly signed-up profile, then checks everything
 * that follows the last answer. The checks cover the success or failure fragment, the gems, high
 * score and mission status written to the database, the values stored for Play Games, and the
 * WinningActivity report reached through Continue. play launches the game from its briefing, calls
 * each cached sentence right or wrong, waits for the round to end and returns the result fragment.
 * report builds on play by tapping Continue and replaying the intent that gets started into a
 * WinningActivity. setUp clears started activities, so getNextStartedActivity only returns intents
 * the test itself caused.
 */
package solratro.learnenglish.game.result;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.LineData;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import nl.dionsegijn.konfetti.KonfettiView;

import solratro.learnenglish.FirstRun;
import solratro.learnenglish.LearnPath;
import solratro.learnenglish.R;
import solratro.learnenglish.TestData;
import solratro.learnenglish.appintro.MainActivity;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.game.exploreplanet.ExplorePlanetActivity;
import solratro.learnenglish.game.exploreplanet.ExploreQuestion;
import solratro.learnenglish.game.mission.MissionActivity;
import solratro.learnenglish.game.mission.MissionPlayActivity;
import solratro.learnenglish.game.model.MissionScore;
import solratro.learnenglish.game.model.MissionVO;
import solratro.learnenglish.levelcard.LevelCardsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solratro.learnenglish.TestData.ENGLISH;
import static solratro.learnenglish.TestData.idle;

/** The end of a mission (Exploring the Planet, Moon): success or failure, then the mission report. */
@RunWith(RobolectricTestRunner.class)
public class MissionResultTest {

    /**
     * Mission code of Exploring the Planet, used both for the briefing and for the score,
     * high-score and status lookups.
     */
    private static final int EXPLORING = 4;

    private LearnDatabase db;
    private ExplorePlanetActivity game;

    @Before
    public void setUp() throws Exception {
        FirstRun.reset();
        FirstRun.signUp(false, "Asha");
        db = FirstRun.database();
        // Clearing here keeps intents from the sign-up flow out of the later
        // getNextStartedActivity checks.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Every media source reports a 300 ms length and no preparation delay, so sounds finish
        // inside the idle periods below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** Starts the mission from its briefing (past its first-play help) and answers every sentence. */
    private Fragment play(boolean right, int learnSubMission) {
        game = Robolectric.buildActivity(ExplorePlanetActivity.class,
                TestData.playPastHelp(TestData.briefing(db, EXPLORING, learnSubMission)))
                .setup().get();
        idle(1000);
        // The game draws sub-mission 8 or 11, and the non-empty cached list is the one it used.
        List<ExploreQuestion> questions = db.loadExploreQuestions(8).isEmpty()
                ? db.loadExploreQuestions(11) : db.loadExploreQuestions(8);
        // Five wrong calls lose every life and end the round
        for (ExploreQuestion question : questions.subList(0, right ? 10 : 5)) {
            // A sentence is called correct when its flag matches right: a sentence flagged 1 goes
            // to lnCorrect when right is true and to lnError when right is false, and a sentence
            // flagged otherwise goes the opposite way.
            game.findViewById(question.getValidError() == 1 == right ? R.id.lnCorrect : R.id.lnError).performClick();
            // 3500 ms covers the verdict on one sentence before the next one is tapped.
            idle(3500);
        }
        idle(4000);
        return TestData.result(game);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** Passes the mission with every sentence right and continues to the mission report (at once from a lesson). */
    private WinningActivity report(int learnSubMission) {
        // Continue on the success fragment is what leads on to the report.
        play(true, learnSubMission).getView().findViewById(R.id.btnContinue).performClick();
        // Outside a lesson, Continue first shows the interstitial, and running the looper once
        // lets it close so the report intent gets started.
        if (learnSubMission == 0) {
            idle(0);
        }
        // The started intent is replayed into a new WinningActivity, so the report reads the same
        // bundle the result screen built.
        return Robolectric.buildActivity(WinningActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aPassedMissionIsCompletedScoredAndSentToPlayGames() {
        FirstRun.gamesSignInKept();
        // Earlier best scores: 90 for this mission and 40 for mission 3; the new 150 replaces the
        // 90.
        db.saveMissionScore(new MissionScore(1, EXPLORING, 90));
        db.saveMissionScore(new MissionScore(1, 3, 40));
        Fragment success = play(true, 0);
        assertTrue(success instanceof MissionSuccessFragment);
        // 10 sentences and 5 lives left, 10 gems each
        assertEquals("100", text(success, R.id.txtQuestionGems));
        assertEquals("50", text(success, R.id.txtLifeGems));
        assertTrue(text(success, R.id.txtEarnedPoint).contains(" 150 "));
        assertEquals(150, db.getHighScore(EXPLORING));
        // The profile starts with 1000 gems, as the failure test shows, so a 150-point pass leaves
        // 1150.
        assertEquals(1150, db.getItemInfo().getGems());
        assertEquals(1, db.getMission(EXPLORING, ENGLISH).getStatus());
        assertTrue(((KonfettiView) success.getView().findViewById(R.id.viewKonfetti)).isActive());

        // Play Games results are read back from this shared-preferences file; the Moon board
        // should get 150 for this mission plus the 40 saved for mission 3, which makes 190.
        SharedPreferences playGames = RuntimeEnvironment.getApplication().getSharedPreferences("play_games_1001", 0);
        // The Moon's board gets the sum of the best score of each of its missions
        assertEquals(190, playGames.getLong("leaderboard_score_placeholder_leaderboard_moon", 0));
        // A perfect round unlocks the perfect-exploring achievement and adds one step toward the
        // Moon-complete achievement.
        assertTrue(playGames.getBoolean("achievement_unlocked_placeholder_achievement_perfect_exploring_planet", false));
        assertEquals(1, playGames.getInt("achievement_steps_placeholder_achievement_moon_complete", 0));
        // The leaderboard button starts an activity whose id extra names the Moon board.
        success.getView().findViewById(R.id.btnShowLeaderBoard).performClick();
        idle(0);
        assertEquals("placeholder_leaderboard_moon",
                shadowOf(game).getNextStartedActivity().getStringExtra("id"));

        // Continue shows the interstitial first; the report opens when it closes
        success.getView().findViewById(R.id.btnContinue).performClick();
        // Nothing starts before the looper runs, since the interstitial has to close first.
        assertNull(shadowOf(game).getNextStartedActivity());
        idle(0);
        Intent report = shadowOf(game).getNextStartedActivity();
        assertEquals(WinningActivity.class.getName(), report.getComponent().getClassName());
        // This play came from the briefing rather than a lesson, and the report bundle carries
        // levelComplete 0.
        assertEquals(0, report.getBundleExtra("BUNDLE").getInt("levelComplete"));
    }

    @Test
    public void aFailedMissionOffersToTryAgain() {
        Fragment failed = play(false, 0);
        assertTrue(failed instanceof MissionFailedFragment);
        assertNotNull(((ImageView) failed.getView().findViewById(R.id.imgFailedThumb)).getDrawable());
        // A failed round leaves the high score, the 1000 starting gems and the mission status all
        // untouched.
        assertEquals(0, db.getHighScore(EXPLORING));
        assertEquals(1000, db.getItemInfo().getGems());
        assertEquals(0, db.getMission(EXPLORING, ENGLISH).getStatus());

        failed.getView().findViewById(R.id.btnTryAgain).performClick();
        // Try Again starts the briefing again, with the same mission in its bundle.
        Intent briefing = shadowOf(game).getNextStartedActivity();
        assertEquals(MissionPlayActivity.class.getName(), briefing.getComponent().getClassName());
        assertEquals(EXPLORING, ((MissionVO) briefing.getBundleExtra("BUNDLE").getSerializable("missionVO")).getMissionCode());
    }

    @Test
    public void theReportChartsTheScoresAndLeadsToThePlanetsExploreTab() throws Exception {
        db.saveMissionScore(new MissionScore(1, EXPLORING, 90));
        WinningActivity winning = report(0);
        assertTrue(text(winning, R.id.txtUserHighScore).endsWith(" 150"));
        assertEquals("150", text(winning, R.id.txtCurrentScore));
        // The chart keeps its data in a private field, so reflection is needed to reach the raw
        // entries.
        Field data = Chart.class.getDeclaredField("data");
        data.setAccessible(true);
        DataSet<?> line = (DataSet<?>) ((LineData) data.get(winning.findViewById(R.id.lineChart))).getDataSets().get(0);
        // 8 filler points, then the two scores, the best at the right edge
        assertEquals(10, line.getEntryCount());
        // The filler points hold 5, so index 7 is the last filler, followed by the old 90 and the
        // new best 150.
        assertEquals(5f, line.getEntryForIndex(7).getY(), 0);
        assertEquals(90f, line.getEntryForIndex(8).getY(), 0);
        assertEquals(150f, line.getEntryForIndex(9).getY(), 0);
        // Three lines a sentence: the sentence, its verdict and right or wrong
        assertEquals(30, ((ViewGroup) winning.findViewById(R.id.lnContentReport)).getChildCount());
        // The title must be one of the two videos, and its position, 0 or 1, picks the URL suffix
        // checked below, 1 or 2.
        int video = Arrays.asList("A trip to the Moon", "Moon facts for kids").indexOf(text(winning, R.id.txtMusicVideoTitle));
        assertTrue(video >= 0);
        // Without the YouTube app the video plays in a web page
        winning.findViewById(R.id.youtube_thumbnail).performClick();
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
        assertEquals("https://www.youtube.com/watch?v=sampleMooV" + (video + 1), shadowOf(page).getLastLoadedUrl());
        // Without a lesson behind it, the Continue Learning button stays hidden.
        assertEquals(View.GONE, winning.findViewById(R.id.btnContinueLearn).getVisibility());

        winning.findViewById(R.id.btnPlayGame).performClick();
        Intent explore = shadowOf(winning).getNextStartedActivity();
        assertEquals(MissionActivity.class.getName(), explore.getComponent().getClassName());
        // Play Game reopens the planet screen for planet code 1 on its Explore tab.
        assertEquals("1", explore.getStringExtra("planetCode"));
        assertEquals("Y", explore.getStringExtra("selectExplore"));
    }

    @Test
    public void fromALessonTheReportContinuesWithTheNextLevel() {
        // The Learn path stored the levels of Grammar's first sub-category (8 Nouns, 9 Pronouns, 10 Plural Nouns)
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        dashboard.findViewById(R.id.lnLearn).performClick();
        // Opening this sub-category's level list comes before the mission, so the report can later
        // find the level after 8.
        LearnPath.levels(R.id.linear2, 0);
        // Level 8's play card opens the briefing of its sub-mission, 8, in Exploring the Planet
        WinningActivity winning = report(8);
        // Coming from a lesson, the report shows Continue Learning.
        assertEquals(View.VISIBLE, winning.findViewById(R.id.btnContinueLearn).getVisibility());

        winning.findViewById(R.id.btnContinueLearn).performClick();
        Intent lesson = shadowOf(winning).getNextStartedActivity();
        assertEquals(LevelCardsActivity.class.getName(), lesson.getComponent().getClassName());
        // After level 8 the report opens the next stored level, 9 Pronouns, together with
        // sub-category code 3.
        assertEquals("9", lesson.getStringExtra("levelCode"));
        assertEquals("Pronouns", lesson.getStringExtra("levelName"));
        assertEquals("3", lesson.getStringExtra("subCategoryCode"));
    }

    /**
     * The Activity version of text, used on the report screen, where views are looked up on the
     * activity itself.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
