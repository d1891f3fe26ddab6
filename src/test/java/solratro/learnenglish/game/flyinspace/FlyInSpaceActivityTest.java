package solratro.learnenglish.game.flyinspace;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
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
import static org.robolectric.Shadows.shadowOf;
import static solratro.learnenglish.TestData.idle;

/** Fly in Space (mission 3): ten words a round, five lives; the ship crossing unanswered counts wrong. */
@RunWith(RobolectricTestRunner.class)
public class FlyInSpaceActivityTest {

    private LearnDatabase db;
    private FlyInSpaceActivity game;
    private List<FlyInSpaceMission> items;

    @Before
    public void setUp() throws Exception {
        db = TestData.seed();
    }

    private static void play(long millis) {
        for (long t = 0; t < millis; t += 50) {
            idle(50);
        }
    }

    private void start() {
        ActivityController<FlyInSpaceActivity> screen =
                Robolectric.buildActivity(FlyInSpaceActivity.class, TestData.playFromBriefing(db, 3));
        // The ship's moves run frame by frame with the clock, as on a device.
        ShadowChoreographer.setPaused(true);
        // A device with OpenGL ES 2.0, which the game needs.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) screen.get().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        game = screen.setup().get();
        play(100);
        items = db.getFlyInSpaceItems(3).isEmpty() ? db.getFlyInSpaceItems(17) : db.getFlyInSpaceItems(3);
        assertEquals(10, items.size());
    }

    /** Picks the right or the wrong option of the word shown. */
    private void answer(int index, boolean right) {
        FlyInSpaceMission item = items.get(index);
        assertEquals(item.getWord(), ((TextView) game.findViewById(R.id.txtWord)).getText().toString());
        boolean first = (item.getCorrectAnswer() == 1) == right;
        click(first ? R.id.txtOption1 : R.id.txtOption2);
    }

    private void click(int id) {
        game.findViewById(id).performClick();
        play(1600);
    }

    @Test
    public void aTimeOutCountsWrongAndNineOfTenPass() {
        start();
        // The ship takes 2 s to line up and 10 s to cross; then the word has timed out.
        play(12000);
        assertEquals(5, TestData.lives(game));
        play(2000);
        assertEquals(4, TestData.lives(game));
        for (int i = 1; i < 10; i++) {
            answer(i, true);
        }

        // 9 x 10 for the words + 10 for each of the 4 lives left
        TestData.assertPassed(game, db, 3, 130);
    }

    @Test
    public void fiveWrongOptionsFailTheRound() {
        start();
        for (int i = 0; i < 5; i++) {
            answer(i, false);
        }
        play(1000);

        TestData.assertFailed(game, db, 3);
    }

    @Test
    public void addLifeCostsTenGemsAndIsRefusedAtFullLivesOrTooFewGemsAndBackQuits() {
        db.updateGems(15, 1);
        start();
        TestData.addLife(game, db, 5, i -> answer(i, false), this::click);

        TestData.quitToBriefing(game);
    }
}
