package solratro.learnenglish.game.assembleshuttle;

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
import org.robolectric.shadows.ShadowMediaPlayer;

import solratro.learnenglish.R;
import solratro.learnenglish.TestData;
import solratro.learnenglish.common.LearnDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static solratro.learnenglish.TestData.idle;

/** The Launch (mission 1): three words a round, ten lives a word, two words may be lost. */
@RunWith(RobolectricTestRunner.class)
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

    @Test
    public void twoOfThreeWordsPassAndEarnTheSpareWord() {
        start();
        assertEquals(words.get(0).getWord().replaceAll(".", "_ "),
                ((TextView) ((TextSwitcher) game.findViewById(R.id.txtWordSwitcher)).getCurrentView()).getText().toString());
        solve(0);
        solve(1);
        lose(2);

        // 2 x 30 for the words + 10 for the one word that could still have been lost
        TestData.assertPassed(game, db, 1, 70);
        assertEquals(1f, sound.getLeftVolume(), 0);
    }

    @Test
    public void losingTwoWordsEndsTheRoundFailedAndMusicOffMutesTheSounds() {
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_PREF", 0).edit().putString("APP_MUSIC_ON", "N").commit();
        start();
        solve(0);
        lose(1);
        assertNull(TestData.result(game));
        lose(2);

        TestData.assertFailed(game, db, 1);
        // The sounds still play, silently.
        assertNotNull(sound.getDataSource());
        assertEquals(0f, sound.getLeftVolume(), 0);
    }

    @Test
    public void lifelinesCostGemsAndAreRefusedWhenFullOrTooDearAndBackQuits() {
        db.updateGems(35, 1);
        start();
        TestData.lifelines(game, db, 10, i -> tap(wrong(0).charAt(i)));
        TestData.quitToBriefing(game);
    }

    @Test
    public void aSubMissionThatTheBundledFileLacksClosesTheGame() {
        assertTrue(Robolectric.buildActivity(AssembleShuttleActivity.class, TestData.playWithoutData(db, 1)).setup().get().isFinishing());
    }
}
