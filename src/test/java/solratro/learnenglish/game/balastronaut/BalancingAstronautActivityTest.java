/*
 * Plays the Balancing Astronaut game of mission 7 under Robolectric by dragging each shown word
 * across the question frame. Each test seeds a database, and start() then opens the game from the
 * mission briefing and loads the eight cached words. start() must run before drag(), because
 * drag() checks the word on screen against words.get(asked) and then moves the asked counter on.
 * Lives, results and lifeline purchases are checked through TestData helpers.
 */
package solratro.learnenglish.game.balastronaut;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

/** Balancing Astronaut (mission 7): eight words dragged to the positive or negative side, five lives. */
@RunWith(RobolectricTestRunner.class)
public class BalancingAstronautActivityTest {

    private LearnDatabase db;
    private BalancingAstronautActivity game;
    /**
     * The words of the picked sub-mission, in the order the game asks them.
     */
    private List<StageInfo> words;
    /**
     * How many words have been dragged so far. It is also the index of the word now on screen.
     */
    private int asked;

    @Before
    public void setUp() throws Exception {
        db = TestData.seed();
    }

    private void start() {
        game = Robolectric.buildActivity(BalancingAstronautActivity.class, TestData.playFromBriefing(db, 7)).setup().get();
        // Gives the activity's posted start-up work 100 ms to run, so the first word is shown and
        // the stages are cached.
        idle(100);
        // The words of the sub-mission it picked were read from the raw file and cached.
        words = db.getStages(4).isEmpty() ? db.getStages(20) : db.getStages(4);
        // Stage sets 4 and 20 are read from the cache, and the one that has rows is taken.
        // Whichever it is must hold eight words.
        assertEquals(8, words.size());
    }

    /** Drags the word on screen to its own side (right) or to the other side (wrong). */
    private void drag(boolean right) {
        ViewGroup frame = game.findViewById(R.id.frmQuestion);
        // The word being asked is the frame's last child, so it is drawn above the others.
        View word = frame.getChildAt(frame.getChildCount() - 1);
        String title = words.get(asked).getTitle();
        // The screen shows the title with its first letter upper-cased, so the text is trimmed
        // before the compare. For example, a title "moon" must read "Moon".
        assertEquals(title.substring(0, 1).toUpperCase() + title.substring(1), ((TextView) word).getText().toString().trim());
        // Level 1 is a word of the positive side. Example: level 1 with right=true gives
        // true==true, so the word goes positive; level 2 with right=false gives false==false, also
        // positive.
        boolean positive = (words.get(asked).getLevel() == 1) == right;
        float x = word.getX() + word.getWidth() / 2f;
        // Positive lies to the right. The target is a quarter of the frame's width from the word's
        // centre, so on a 400 px frame the word moves 100 px.
        float to = positive ? x + frame.getWidth() / 4f : x - frame.getWidth() / 4f;
        long t = SystemClock.uptimeMillis();
        // Every event shares the down time t and steps 50 ms on. The drag is purely horizontal at
        // y 10.
        word.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        word.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x + to) / 2, 10, 0));
        word.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, 10, 0));
        idle(100);
        word.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to, 10, 0));
        // Gives the game 1200 ms to judge the drop and show the next word before the next drag
        // reads the frame.
        idle(1200);
        asked++;
    }

    @Test
    public void fiveOfEightRightPassesAndEarnsGems() {
        start();
        // Drags 0 to 4 go right and drags 5 to 7 go wrong: five right answers and three wrong
        // ones.
        for (int i = 0; i < 8; i++) {
            drag(i < 5);
        }

        // Three wrong drags out of five lives leave two.
        assertEquals(2, TestData.lives(game));
        idle(1500);
        // 5 x 10 for the words + 2 x 10 for the lives left; 50 of 80 is 62 %, above the 60 % mark
        TestData.assertPassed(game, db, 7, 70);
    }

    @Test
    public void theFifthWrongWordEndsTheRoundFailed() {
        start();
        // Wrong drags lose lives until the fifth ends the round, then 1.5 s passes for the failed
        // result.
        TestData.fifthWrongAnswerFails(game, db, 7, () -> drag(false), () -> idle(1500));
    }

    @Test
    public void lifelinesCostGemsAndAreRefusedWhenFullOrTooDear() {
        // Sets the gem balance before the game starts, so the helper has gems to spend on
        // lifelines.
        db.updateGems(35, 1);
        start();
        // Wrong drags are how the helper loses lives between purchases.
        TestData.lifelines(game, db, 5, i -> drag(false));
    }

    @Test
    public void aSubMissionThatTheBundledFileLacksClosesTheGame() {
        // The activity is started without data for the chosen sub-mission and finishes during
        // setup.
        assertTrue(Robolectric.buildActivity(BalancingAstronautActivity.class, TestData.playWithoutData(db, 7)).setup().get().isFinishing());
    }
}
