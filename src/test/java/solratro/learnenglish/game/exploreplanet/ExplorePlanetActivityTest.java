/*
 * Robolectric tests for the mission 4 sentence game: each test seeds a database, starts the game
 * activity from a briefing intent and reloads the ten sentences it chose. The answer helper checks
 * that the sentence on screen is the next one in that list, then taps the valid or error button.
 * Pass, fail, extra-life and back-button outcomes are then checked through the shared TestData
 * helpers.
 */
package solratro.learnenglish.game.exploreplanet;

import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import solratro.learnenglish.R;
import solratro.learnenglish.TestData;
import solratro.learnenglish.common.LearnDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static solratro.learnenglish.TestData.idle;

/** Exploring the Planet (mission 4): ten sentences a round, five lives; a wrong call costs one. */
@RunWith(RobolectricTestRunner.class)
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
        // The game caches the sentences of only one sub-mission, 8 or 11, so the one that is not
        // empty is read. Exactly ten rows must come back, one per sentence in a round.
        questions = db.loadExploreQuestions(8).isEmpty() ? db.loadExploreQuestions(11) : db.loadExploreQuestions(8);
        assertEquals(10, questions.size());
    }

    /** Calls the highlighted word of the sentence shown valid or an error, rightly or not. */
    private void answer(int index, boolean right) {
        ExploreQuestion question = questions.get(index);
        TextView sentence = (TextView) ((TextSwitcher) game.findViewById(R.id.txtSentence)).getCurrentView();
        // Double spaces in the shown text are collapsed before the compare. This also proves the
        // game asks the sentences in the list's order.
        assertEquals(question.getSentence(), sentence.getText().toString().replace("  ", " "));
        // If the sentence is valid (getValidError() == 1) and right is true, valid is true and
        // lnCorrect is tapped. The same sentence with right false taps lnError. A sentence with an
        // error reverses both cases.
        boolean valid = (question.getValidError() == 1) == right;
        game.findViewById(valid ? R.id.lnCorrect : R.id.lnError).performClick();
        // The clock runs 3.1 s before the next answer reads the switcher.
        idle(3100);
    }

    @Test
    public void sixOfTenPassWithTheLivesLeftAsBonus() {
        start();
        for (int i = 0; i < 4; i++) {
            answer(i, false);
        }
        // Five lives minus four wrong calls leaves one.
        assertEquals(1, TestData.lives(game));
        for (int i = 4; i < 10; i++) {
            answer(i, true);
        }

        // 6 x 10 for the sentences + 10 for the life left
        TestData.assertPassed(game, db, 4, 70);
    }

    @Test
    public void fiveWrongCallsFailTheRound() {
        start();
        for (int i = 0; i < 5; i++) {
            answer(i, false);
        }
        // The clock runs on after the fifth wrong call before the failed round is checked.
        idle(3100);

        TestData.assertFailed(game, db, 4);
    }

    @Test
    public void addLifeCostsTenGemsAndIsRefusedAtFullLivesOrTooFewGemsAndBackQuits() {
        db.updateGems(15, 1);
        start();
        // addLife gets one callback that answers sentence i wrongly and one that clicks a view by
        // id.
        TestData.addLife(game, db, 5, i -> answer(i, false), id -> TestData.click(game, id));

        TestData.quitToBriefing(game);
    }

    @Test
    public void aSubMissionThatTheBundledFileLacksClosesTheGame() {
        // With no bundled sentences for the chosen sub-mission, the activity is already finishing
        // once setup returns.
        assertTrue(Robolectric.buildActivity(ExplorePlanetActivity.class, TestData.playWithoutData(db, 4)).setup().get().isFinishing());
    }
}
