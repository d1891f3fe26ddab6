package solratro.learnenglish.game.backtohome;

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
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static solratro.learnenglish.TestData.idle;

/** The Landing (mission 10): ten pairs of sentences, pick the correct one; 70 % passes, five lives. */
@RunWith(RobolectricTestRunner.class)
public class BackToHomeActivityTest {

    private LearnDatabase db;
    private BackToHomeActivity game;
    private List<HomeLesson> questions;
    private int asked;

    @Before
    public void setUp() throws Exception {
        db = TestData.seed();
    }

    private void start() {
        game = Robolectric.buildActivity(BackToHomeActivity.class, TestData.playFromBriefing(db, 10)).setup().get();
        idle(100);
        // The sentences of the sub-mission it picked were read from the raw file and cached.
        questions = db.getBackToHomeList(12).isEmpty() ? db.getBackToHomeList(18) : db.getBackToHomeList(12);
        assertEquals(10, questions.size());
    }

    /** The sentence a switcher shows. */
    private String shown(int switcher) {
        return ((TextView) ((TextSwitcher) game.findViewById(switcher)).getCurrentView()).getText().toString();
    }

    /** Taps the correct sentence (right) or the other one; a wrong one brings its hint, closed here. */
    private void answer(boolean right) {
        HomeLesson question = questions.get(asked++);
        assertEquals(question.getTitle(), shown(R.id.txtSwitcherSentence1));
        assertEquals(question.getSubtitle(), shown(R.id.txtSwitcherSentence2));
        boolean first = (question.getLevel() == 1) == right;
        game.findViewById(first ? R.id.txtSwitcherSentence1 : R.id.txtSwitcherSentence2).performClick();
        idle(1500);
        if (!right) {
            Dialog hint = ShadowDialog.getLatestDialog();
            assertTrue(hint.isShowing());
            hint.findViewById(R.id.txtDismiss).performClick();
            idle(100);
        }
    }

    @Test
    public void sevenOfTenRightLandsAndEarnsGems() {
        start();
        for (int i = 0; i < 10; i++) {
            answer(i % 3 != 1);
        }

        assertEquals(2, TestData.lives(game));
        idle(3500);
        // 7 x 10 for the sentences + 2 x 10 for the lives left
        TestData.assertPassed(game, db, 10, 90);
    }

    @Test
    public void sixOfTenRightIsBelowTheSeventyPercentMarkAndFails() {
        start();
        for (int i = 0; i < 10; i++) {
            answer(i % 5 > 1);
        }

        idle(3500);
        TestData.assertFailed(game, db, 10);
    }

    @Test
    public void aBoughtLifeKeepsTheRoundOnAfterAFifthWrongAnswer() {
        start();
        answer(false);
        TestData.click(game, R.id.imgAddLife);
        for (int i = 0; i < 4; i++) {
            answer(false);
        }
        idle(3500);

        assertEquals(1, TestData.lives(game));
        answer(true);
        assertNull(TestData.result(game));
    }

    @Test
    public void lifelinesCostGemsAndAreRefusedWhenFullOrTooDear() {
        db.updateGems(35, 1);
        start();
        TestData.buyLife(game, db, 5, 35, () -> answer(false), id -> TestData.click(game, id));

        Dialog wrongAnswerHint = ShadowDialog.getLatestDialog();
        Dialog hint = TestData.buyHint(game, db, TestData::idle);
        assertNotSame(wrongAnswerHint, hint);
        // Closing a bought hint keeps the question.
        assertEquals(questions.get(1).getTitle(), shown(R.id.txtSwitcherSentence1));

        // A wrong answer brings its own hint, closed here; the refused Hint brings none after it.
        answer(false);
        TestData.refuseLifelines(game, db, 4, ShadowDialog.getLatestDialog(), TestData::idle);
    }

    @Test
    public void aSubMissionThatTheBundledFileLacksClosesTheGame() {
        assertTrue(Robolectric.buildActivity(BackToHomeActivity.class, TestData.playWithoutData(db, 10)).setup().get().isFinishing());
    }
}
