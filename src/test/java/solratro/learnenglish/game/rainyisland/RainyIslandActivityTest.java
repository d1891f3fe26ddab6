/*
 * Drives Rainy Island (mission 5) through Robolectric on a seeded database. Each test launches the
 * game from the mission's briefing, then reads the ten questions the game cached so the helpers
 * can tap the right or the wrong option for each gap. Questions must be answered strictly in list
 * order, because answer checks the gap on screen against questions.get(index). A wrong pick opens
 * a hint dialog that has to be dismissed before the next tap. The tests then check lives, gems and
 * the pass, fail or quit outcome recorded for mission 5.
 */
package solratro.learnenglish.game.rainyisland;

import android.app.Dialog;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import solratro.learnenglish.R;
import solratro.learnenglish.TestData;
import solratro.learnenglish.common.LearnDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static solratro.learnenglish.TestData.idle;

/** Rainy Island (mission 5): ten gaps a round, five lives; a wrong option costs one and shows the hint. */
@RunWith(RobolectricTestRunner.class)
public class RainyIslandActivityTest {

    private LearnDatabase db;
    private RainyIslandActivity game;
    private List<RainyIslandQuestion> questions;

    @Before
    public void setUp() throws Exception {
        db = TestData.seed();
    }

    private void start() {
        game = Robolectric.buildActivity(RainyIslandActivity.class, TestData.playFromBriefing(db, 5)).setup().get();
        idle(100);
        // The game picks sub-mission 9 or 19, and whichever cached list is non-empty is the one in
        // play; it must hold exactly ten gaps.
        questions = db.getRainyIslandQuestions(9).isEmpty() ? db.getRainyIslandQuestions(19) : db.getRainyIslandQuestions(9);
        assertEquals(10, questions.size());
    }

    /** Picks the right or the wrong option for the gap shown; after a wrong one, reads and closes the hint. */
    private void answer(int index, boolean right) {
        RainyIslandQuestion question = questions.get(index);
        TextView gap = (TextView) ((TextSwitcher) game.findViewById(R.id.txtWordWithGap)).getCurrentView();
        assertEquals(question.getWordWithGap(), gap.getText().toString());
        // A right answer taps option 1 only when the stored answer is 1, and a wrong answer flips
        // that choice: a stored answer of 2 with right=false gives first=true, so option 1 is
        // tapped.
        boolean first = (question.getCorrectAnswer() == 1) == right;
        game.findViewById(first ? R.id.txtOption1Switcher : R.id.txtOption2Switcher).performClick();
        // 1300 ms lets the answer settle and, after a wrong pick, lets the hint dialog appear
        // before closeHint looks for it.
        idle(1300);
        if (!right) {
            closeHint();
        }
    }

    private void closeHint() {
        // The hint is whatever dialog was shown last, so this check must run straight after the
        // wrong answer.
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        hint.findViewById(R.id.txtDismiss).performClick();
        idle(600);
    }

    @Test
    public void sixOfTenPassWithTheLivesLeftAsBonus() {
        start();
        // Four wrong options take four of the five lives, leaving one.
        for (int i = 0; i < 4; i++) {
            answer(i, false);
        }
        assertEquals(1, TestData.lives(game));
        for (int i = 4; i < 10; i++) {
            answer(i, true);
        }
        idle(2000);

        // 6 x 10 for the gaps + 10 for the life left
        TestData.assertPassed(game, db, 5, 70);
    }

    @Test
    public void fiveWrongOptionsFailTheRound() {
        start();
        for (int i = 0; i < 5; i++) {
            answer(i, false);
        }
        idle(2000);

        TestData.assertFailed(game, db, 5);
    }

    @Test
    public void lifelinesCostGemsAndAreRefusedWhenFullOrTooDearAndBackQuits() {
        // With 35 gems, buying a life and then a hint brings the balance down to 5, which is too
        // little for either on the later taps.
        db.updateGems(35, 1);
        start();
        TestData.buyLife(game, db, 5, 35, () -> answer(0, false), id -> TestData.click(game, id));

        TestData.click(game, R.id.imgHint);
        closeHint();
        assertEquals(5, db.getItemInfo().getGems());

        answer(1, false);
        TestData.click(game, R.id.imgAddLife);
        TestData.click(game, R.id.imgHint);
        // With 5 gems left neither request is granted: no hint dialog shows, lives stay at 4 and
        // the balance is unchanged.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, TestData.lives(game));
        assertEquals(5, db.getItemInfo().getGems());

        TestData.quitToBriefing(game);
    }

    @Test
    public void aSubMissionThatTheBundledFileLacksClosesTheGame() {
        // When the bundled data lacks the requested sub-mission, the activity finishes itself
        // during setup.
        assertTrue(Robolectric.buildActivity(RainyIslandActivity.class, TestData.playWithoutData(db, 5)).setup().get().isFinishing());
    }
}
