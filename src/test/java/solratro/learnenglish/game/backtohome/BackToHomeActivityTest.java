package solratro.learnenglish.game.backtohome;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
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
import solratro.learnenglish.game.result.MissionFailedFragment;
import solratro.learnenglish.game.result.MissionSuccessFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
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

    private int lives() {
        return TestData.lives((ViewGroup) game.findViewById(R.id.lnLifePallete));
    }

    private Fragment result() {
        idle(3500);
        return game.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void sevenOfTenRightLandsAndEarnsGems() {
        start();
        for (int i = 0; i < 10; i++) {
            answer(i % 3 != 1);
        }

        assertEquals(2, lives());
        assertTrue(result() instanceof MissionSuccessFragment);
        // 7 x 10 for the sentences + 2 x 10 for the lives left
        assertEquals(90, db.getHighScore(10));
        assertEquals(1090, db.getItemInfo().getGems());
    }

    @Test
    public void sixOfTenRightIsBelowTheSeventyPercentMarkAndFails() {
        start();
        for (int i = 0; i < 10; i++) {
            answer(i % 5 > 1);
        }

        assertTrue(result() instanceof MissionFailedFragment);
        assertEquals(0, db.getHighScore(10));
        assertEquals(1000, db.getItemInfo().getGems());
    }

    @Test
    public void lifelinesCostGemsAndAreRefusedWhenFullOrTooDear() {
        db.updateGems(35, 1);
        start();
        TextView gems = game.findViewById(R.id.txtUserGems);

        game.findViewById(R.id.imgAddLife).performClick();
        idle(1000);
        assertEquals("35", gems.getText().toString());

        answer(false);
        assertEquals(4, lives());
        game.findViewById(R.id.imgAddLife).performClick();
        idle(1000);
        assertEquals(5, lives());
        assertEquals("25", gems.getText().toString());

        Dialog wrongAnswerHint = ShadowDialog.getLatestDialog();
        game.findViewById(R.id.imgHint).performClick();
        idle(1000);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertNotSame(wrongAnswerHint, hint);
        assertTrue(hint.isShowing());
        assertEquals(5, db.getItemInfo().getGems());
        hint.findViewById(R.id.txtDismiss).performClick();
        idle(100);
        // Closing a bought hint keeps the question.
        assertEquals(questions.get(1).getTitle(), shown(R.id.txtSwitcherSentence1));

        answer(false);
        Dialog last = ShadowDialog.getLatestDialog();
        game.findViewById(R.id.imgAddLife).performClick();
        game.findViewById(R.id.imgHint).performClick();
        idle(1000);
        assertEquals(4, lives());
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals("5", gems.getText().toString());
        assertEquals(5, db.getItemInfo().getGems());
    }
}
