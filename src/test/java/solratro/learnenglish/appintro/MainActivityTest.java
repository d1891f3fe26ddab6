/*
 * Checks the dashboard that a newly signed-up English user sees: name, gem and progress totals,
 * the recommended-level card, and two quick games. It also checks which screen each button or list
 * item starts, with the extras that screen receives. setUp runs before each test and keeps the
 * database, while open() builds the dashboard. So a test that needs extra data inserts it and
 * edits the preferences before calling open(), and text() and click() only work after open().
 */
package solratro.learnenglish.appintro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solratro.learnenglish.FirstRun;
import solratro.learnenglish.R;
import solratro.learnenglish.category.CategoryActivity;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.game.mission.MissionPlayActivity;
import solratro.learnenglish.game.model.MissionVO;
import solratro.learnenglish.game.planet.PlanetActivity;
import solratro.learnenglish.game.stats.QuizStats;
import solratro.learnenglish.levelcard.LevelCardsActivity;
import solratro.learnenglish.model.PageConfig;
import solratro.learnenglish.model.ProgressRecord;
import solratro.learnenglish.user.UserProfileActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private LearnDatabase database;
    /**
     * Null until open() runs; text() and click() both read it.
     */
    private MainActivity dashboard;

    /** A new English user who has just signed in. */
    @Before
    public void setUp() throws Exception {
        FirstRun.reset();
        FirstRun.signUp(false, "Asha");
        database = FirstRun.database();
    }

    /** Opens the dashboard as onboarding does. */
    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dashboard = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Assertions read the views only after this FirstRun.idle() call.
        FirstRun.idle();
    }

    private String text(int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    /** Clicks the view and returns the screen it opened. */
    private Intent click(int id, Class<?> screen) {
        dashboard.findViewById(id).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        // A click that started nothing leaves next null, and the test fails here with an
        // exception.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void aNewUserSeesNameTotalsTheNewUserTextAndQuickGames() {
        open();
        assertEquals("Asha", text(R.id.txtUserName));
        assertEquals("1000", text(R.id.txtUserGems));
        assertEquals("0", text(R.id.txtLevelCompleted));
        assertEquals("0", text(R.id.txtMissionCompleted));
        // With no completed level the level card is hidden. The last child of the recommend row
        // holds the recommendLevel text for new users.
        assertEquals(View.GONE, dashboard.findViewById(R.id.cardLevel).getVisibility());
        LinearLayout recommend = dashboard.findViewById(R.id.lnRecommendLevel);
        TextView newUser = (TextView) recommend.getChildAt(recommend.getChildCount() - 1);
        assertEquals(dashboard.getString(R.string.recommendLevel), newUser.getText().toString());

        RecyclerView games = dashboard.findViewById(R.id.recycler_view);
        assertEquals(2, games.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.frmQuickGame).getVisibility());
    }

    @Test
    public void aQuickGameOpensItsMissionBriefing() {
        open();
        RecyclerView games = dashboard.findViewById(R.id.recycler_view);
        // The view holder is found only because setup laid the list out; position 0 is the first
        // of the two quick games.
        games.findViewHolderForAdapterPosition(0).itemView.performClick();
        Bundle bundle = shadowOf(dashboard).getNextStartedActivity().getBundleExtra("BUNDLE");
        MissionVO mission = (MissionVO) bundle.getSerializable("missionVO");
        assertEquals(database.getPlanetName(mission.getPlanetCode(), 1), bundle.getString("planetName"));
        // Opening a quick game also finishes the dashboard.
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void theRecommendedLevelContinuesItsLessonAndPlaysItsMission() {
        // One sub-category and one level are inserted, and LAST_COMP_LEVEL_CODE 1 is saved, all
        // before open(). The dashboard therefore shows this level's card, and the completed-level
        // count reads "1" instead of "0".
        database.insertSubCategories(Collections.singletonList(
                new PageConfig(0, 0, "Words", "Everyday words", "words.png", "N", "1,2", 0, 1)));
        database.insertLevels(Collections.singletonList(new ProgressRecord(1, 0, "First words", "5", 2, 0, 1)));
        FirstRun.prefs().edit().putInt("LAST_COMP_LEVEL_CODE", 1).commit();
        open();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.cardLevel).getVisibility());
        assertEquals("First words", text(R.id.txtLevelName));
        assertEquals(database.getCategory(0, 1).getCategoryName(), text(R.id.txtCategoryName));
        assertEquals("1", text(R.id.txtLevelCompleted));

        Intent lesson = click(R.id.btnLearn, LevelCardsActivity.class);
        // LevelCardsActivity receives every code as a String extra, not as an int.
        assertEquals("0", lesson.getStringExtra("categoryCode"));
        assertEquals("0", lesson.getStringExtra("subCategoryCode"));
        assertEquals("1", lesson.getStringExtra("levelCode"));
        assertEquals("2", lesson.getStringExtra("nextLevelCode"));
        assertEquals("2", lesson.getStringExtra("levelStatus"));
        assertEquals("0", lesson.getStringExtra("levelType"));

        Bundle play = click(R.id.btnPlay, MissionPlayActivity.class).getBundleExtra("BUNDLE");
        // getQuizStats(1, 1) supplies the expected values: getCorrect() must match the sub-mission
        // code, and getWrong() the mission's code.
        QuizStats subMission = database.getQuizStats(1, 1);
        MissionVO mission = (MissionVO) play.getSerializable("missionVO");
        // "fromLearn" = "Y" marks this as the learn-path start, unlike the quick game, which sends
        // no such extra.
        assertEquals("Y", play.getString("fromLearn"));
        assertEquals(subMission.getCorrect(), play.getInt("subMissionCode"));
        assertEquals(subMission.getWrong(), mission.getMissionCode());
        assertEquals(database.getPlanetName(mission.getPlanetCode(), 1), play.getString("planetName"));
    }

    @Test
    public void theButtonsOpenLeaderboardPlaySettingsAndLearn() {
        open();
        click(R.id.imgLeaderboard, LeaderboardRateShareActivity.class);
        click(R.id.lnPlay, PlanetActivity.class);
        // The settings screen is told it came from here with fromPlanet "M".
        assertEquals("M", click(R.id.imgSetting, UserProfileActivity.class).getStringExtra("fromPlanet"));
        click(R.id.lnLearn, CategoryActivity.class);
        // After Learn, each of categories 0 to 3 must hold sub-categories in both language codes 1
        // and 2.
        for (int category = 0; category < 4; category++) {
            assertFalse(database.getSubCategories(category, 1).isEmpty());
            assertFalse(database.getSubCategories(category, 2).isEmpty());
        }
    }
}
