package solratro.learnenglish.game.assembleshuttle;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import solratro.learnenglish.R;
import solratro.learnenglish.TestData;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.game.mission.MissionPlayActivity;
import solratro.learnenglish.game.result.MissionFailedFragment;
import solratro.learnenglish.game.result.MissionSuccessFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static solratro.learnenglish.TestData.idle;

/** The Launch (mission 1): three words a round, ten lives a word, two words may be lost. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestData.RealViewAnimator.class)
public class AssembleShuttleActivityTest {

    private LearnDatabase db;
    private AssembleShuttleActivity game;
    private List<ShuttleQuestion> words;
    private ShadowMediaPlayer sound;

    @Before
    public void setUp() throws Exception {
        db = TestData.seed();
        // A new player plays at full volume, as on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            player.setVolume(1, 1);
            sound = shadow;
        });
    }

    private void start() {
        game = Robolectric.buildActivity(AssembleShuttleActivity.class, TestData.playFromBriefing(db, 1)).setup().get();
        idle(100);
        // The words of the sub-mission it picked were read from the raw file and cached.
        words = db.getAssembleShuttleWords(1).isEmpty() ? db.getAssembleShuttleWords(6) : db.getAssembleShuttleWords(1);
        assertEquals(3, words.size());
    }

    private void tap(char letter) {
        GridView grid = game.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(letter - 'A'), letter - 'A', letter - 'A');
        idle(600);
    }

    private void solve(int index) {
        for (char c : words.get(index).getWord().toCharArray()) {
            tap(c);
        }
        idle(2500);
    }

    /** The letters not in the word, A to Z. */
    private String wrong(int index) {
        return "ABCDEFGHIJKLMNOPQRSTUVWXYZ".replaceAll("[" + words.get(index).getWord() + "]", "");
    }

    /** Ten wrong letters: the word's lives are gone. */
    private void lose(int index) {
        for (char c : wrong(index).substring(0, 10).toCharArray()) {
            tap(c);
        }
        idle(2500);
    }

    private int lives() {
        return TestData.lives(game.findViewById(R.id.lnLifePallete));
    }

    private Fragment result() {
        return game.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void twoOfThreeWordsPassAndEarnTheSpareWord() {
        start();
        assertEquals(words.get(0).getWord().replaceAll(".", "_ "),
                ((TextView) ((TextSwitcher) game.findViewById(R.id.txtWordSwitcher)).getCurrentView()).getText().toString());
        solve(0);
        solve(1);
        lose(2);

        assertTrue(result() instanceof MissionSuccessFragment);
        assertEquals(1f, sound.getLeftVolume(), 0);
        // 2 x 30 for the words + 10 for the one word that could still have been lost
        assertEquals(70, db.getHighScore(1));
        assertEquals(1070, db.getItemInfo().getGems());
    }

    @Test
    public void losingTwoWordsEndsTheRoundFailedAndMusicOffMutesTheSounds() {
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_PREF", 0).edit().putString("APP_MUSIC_ON", "N").commit();
        start();
        solve(0);
        lose(1);
        assertNull(result());
        lose(2);

        assertTrue(result() instanceof MissionFailedFragment);
        // The sounds still play, silently.
        assertNotNull(sound.getDataSource());
        assertEquals(0f, sound.getLeftVolume(), 0);
        assertEquals(0, db.getHighScore(1));
        assertEquals(1000, db.getItemInfo().getGems());
    }

    @Test
    public void lifelinesCostGemsAndAreRefusedWhenFullOrTooDearAndBackQuits() {
        db.updateGems(35, 1);
        start();
        TextView gems = game.findViewById(R.id.txtUserGems);

        game.findViewById(R.id.imgAddLife).performClick();
        idle(1000);
        assertEquals("35", gems.getText().toString());

        tap(wrong(0).charAt(0));
        assertEquals(9, lives());
        game.findViewById(R.id.imgAddLife).performClick();
        idle(1000);
        assertEquals(10, lives());
        assertEquals("25", gems.getText().toString());

        game.findViewById(R.id.imgHint).performClick();
        idle(1000);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertEquals(5, db.getItemInfo().getGems());
        hint.findViewById(R.id.txtDismiss).performClick();
        idle(100);

        tap(wrong(0).charAt(1));
        game.findViewById(R.id.imgAddLife).performClick();
        game.findViewById(R.id.imgHint).performClick();
        idle(1000);
        assertEquals(9, lives());
        assertSame(hint, ShadowDialog.getLatestDialog());
        assertEquals("5", gems.getText().toString());
        assertEquals(5, db.getItemInfo().getGems());

        // Back asks first, then returns to the mission's briefing.
        assertEquals(MissionPlayActivity.class.getName(), TestData.quitGame(game).getComponent().getClassName());
        assertTrue(game.isFinishing());
    }
}
