package solratro.learnenglish.game.exploreplanet;

import android.support.v4.app.Fragment;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import solratro.learnenglish.R;
import solratro.learnenglish.TestData;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.game.mission.MissionPlayActivity;
import solratro.learnenglish.game.result.MissionFailedFragment;
import solratro.learnenglish.game.result.MissionSuccessFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static solratro.learnenglish.TestData.idle;

/** Exploring the Planet (mission 4): ten sentences a round, five lives; a wrong call costs one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestData.RealViewAnimator.class)
public class ExplorePlanetActivityTest {

    private LearnDatabase db;
    private ExplorePlanetActivity game;
    private List<ExploreQuestion> questions;

    @Before
    public void setUp() throws Exception {
        db = TestData.seed();
    }

    private void start() {
        game = Robolectric.buildActivity(ExplorePlanetActivity.class, TestData.playFromBriefing(db, 4)).setup().get();
        idle(100);
        questions = db.loadExploreQuestions(8).isEmpty() ? db.loadExploreQuestions(11) : db.loadExploreQuestions(8);
        assertEquals(10, questions.size());
    }

    /** Calls the highlighted word of the sentence shown valid or an error, rightly or not. */
    private void answer(int index, boolean right) {
        ExploreQuestion question = questions.get(index);
        TextView sentence = (TextView) ((TextSwitcher) game.findViewById(R.id.txtSentence)).getCurrentView();
        assertEquals(question.getSentence(), sentence.getText().toString().replace("  ", " "));
        boolean valid = (question.getValidError() == 1) == right;
        game.findViewById(valid ? R.id.lnCorrect : R.id.lnError).performClick();
        idle(3100);
    }

    private int lives() {
        return TestData.lives(game.findViewById(R.id.lnLifePallete));
    }

    private Fragment result() {
        return game.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void sixOfTenPassWithTheLivesLeftAsBonus() {
        start();
        for (int i = 0; i < 4; i++) {
            answer(i, false);
        }
        assertEquals(1, lives());
        for (int i = 4; i < 10; i++) {
            answer(i, true);
        }

        assertTrue(result() instanceof MissionSuccessFragment);
        // 6 x 10 for the sentences + 10 for the life left
        assertEquals(70, db.getHighScore(4));
        assertEquals(1070, db.getItemInfo().getGems());
    }

    @Test
    public void fiveWrongCallsFailTheRound() {
        start();
        for (int i = 0; i < 5; i++) {
            answer(i, false);
        }
        idle(3100);

        assertTrue(result() instanceof MissionFailedFragment);
        assertEquals(0, db.getHighScore(4));
        assertEquals(1000, db.getItemInfo().getGems());
    }

    @Test
    public void addLifeCostsTenGemsAndIsRefusedAtFullLivesOrTooFewGemsAndBackQuits() {
        db.updateGems(15, 1);
        start();
        addLife();
        assertEquals(15, db.getItemInfo().getGems());

        answer(0, false);
        addLife();
        assertEquals(5, lives());
        assertEquals(5, db.getItemInfo().getGems());

        answer(1, false);
        addLife();
        assertEquals(4, lives());
        assertEquals(5, db.getItemInfo().getGems());

        // Back asks first, then returns to the mission's briefing.
        assertEquals(MissionPlayActivity.class.getName(), TestData.quitGame(game).getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    private void addLife() {
        game.findViewById(R.id.imgAddLife).performClick();
        idle(1000);
    }
}
