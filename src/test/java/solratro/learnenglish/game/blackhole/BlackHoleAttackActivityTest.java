package solratro.learnenglish.game.blackhole;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import solratro.learnenglish.R;
import solratro.learnenglish.TestData;
import solratro.learnenglish.common.LearnDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Black Hole Escape (mission 9): five rounds of four words, two pairs a round, five lives; every
 * pair missed grows the hole, and 60 % of the pairs pass.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackHoleAttackActivityTest {

    private static final int[] WORDS = {R.id.txtWord1, R.id.txtWord2, R.id.txtWord3, R.id.txtWord4};

    private LearnDatabase db;
    private BlackHoleAttackActivity game;

    @Before
    public void setUp() throws Exception {
        db = TestData.seed();
    }

    private void start() {
        game = screen(TestData.playFromBriefing(db, 9)).setup().get();
        idle(100);
        // The words of the sub-mission it picked were read from the raw file and cached.
        List<HoleItem> items = db.getBlackHoleWords(5).isEmpty() ? db.getBlackHoleWords(10) : db.getBlackHoleWords(5);
        assertEquals(5, items.size());
        Object hint = word(0).getTag();
        assertTrue(hint.equals(items.get(0).getImageUrl()) || hint.equals(items.get(0).getAudioUrl()));
    }

    /** Lets the given time pass frame by frame: each frame comes as the clock reaches it. */
    private static void idle(long millis) {
        for (long t = 0; t < millis; t += 16) {
            TestData.idle(16);
        }
    }

    private TextView word(int index) {
        return game.findViewById(WORDS[index]);
    }

    /** The indexes of the two words of the round whose tag (hint) is the one word `first` has. */
    private int[] pair(int first) {
        for (int i = 0; i < 4; i++) {
            if (i != first && word(i).getTag().equals(word(first).getTag())) {
                return new int[]{first, i};
            }
        }
        throw new AssertionError();
    }

    private void tap(int a, int b) {
        word(a).performClick();
        word(b).performClick();
        idle(500);
    }

    /** Taps both pairs of the round; the next round starts. */
    private void matchBoth() {
        int[] first = pair(0);
        int other = first[1] == 1 ? 2 : 1;
        tap(first[0], first[1]);
        int[] second = pair(other);
        tap(second[0], second[1]);
        idle(2000);
    }

    private static ActivityController<BlackHoleAttackActivity> screen(Intent play) {
        ActivityController<BlackHoleAttackActivity> screen = Robolectric.buildActivity(BlackHoleAttackActivity.class, play);
        // The starfield needs OpenGL ES 2, as a device has.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) screen.get().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        // The starfield asks for frames without end: frames come only as the clock moves on.
        ShadowChoreographer.setPaused(true);
        return screen;
    }

    /** Taps two words that are not a pair. */
    private void miss() {
        int[] first = pair(0);
        tap(0, first[1] == 1 ? 2 : 1);
    }

    @Test
    public void eightOfTenPairsPassAndEarnGems() {
        start();
        View hole = game.findViewById(R.id.imgBlackHole);
        matchBoth();
        matchBoth();
        matchBoth();
        miss();
        assertEquals(4, TestData.lives(game));
        assertEquals(1.5f, hole.getScaleX(), 0.01f);
        matchBoth();
        // The last round's two pairs are left until the words reach the hole: two lives more.
        idle(26000);
        assertEquals(2, TestData.lives(game));

        idle(5000);
        // 8 x 10 for the pairs + 2 x 10 for the lives left
        TestData.assertPassed(game, db, 9, 100);
    }

    @Test
    public void theFifthMissCollapsesTheHoleAndFails() {
        start();
        TestData.fifthWrongAnswerFails(game, db, 9, this::miss, () -> idle(5000));
    }

    @Test
    public void lifelinesCostGemsAndAreRefusedWhenFullOrTooDear() {
        db.updateGems(35, 1);
        start();
        TestData.buyLife(game, db, 5, 35, this::miss, id -> {
            game.findViewById(id).performClick();
            idle(1000);
        });
        assertEquals(1f, game.findViewById(R.id.imgBlackHole).getScaleX(), 0.01f);
        Dialog hint = TestData.buyHint(game, db, BlackHoleAttackActivityTest::idle);

        miss();
        TestData.refuseLifelines(game, db, 4, hint, BlackHoleAttackActivityTest::idle);
    }

    @Test
    public void aSubMissionThatTheBundledFileLacksClosesTheGame() {
        assertTrue(screen(TestData.playWithoutData(db, 9)).setup().get().isFinishing());
    }
}
