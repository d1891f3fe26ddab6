/*
 * Plays Locating the Planet (mission 2) by spelling each clue's word with the letter tiles. start
 * seeds the database, launches the game and loads the ten cached clues. type reads the start of
 * the word already shown in txtWord and taps one still-opaque tile for each missing letter, and
 * answer then submits. Skips and wrong submissions cost lives, and each test ends on the shared
 * helpers' pass, fail or quit checks.
 */
package solratro.learnenglish.game.targetplanet;

import android.view.View;
import android.view.ViewGroup;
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

/** Locating the Planet (mission 2): ten clues a round, five lives; a skip or a wrong word costs one. */
@RunWith(RobolectricTestRunner.class)
public class TargetPlanetActivityTest {

    private LearnDatabase db;
    private TargetPlanetActivity game;
    private List<TargetPlanetData> questions;

    @Before
    public void setUp() throws Exception {
        db = TestData.seed();
    }

    private void start() {
        game = Robolectric.buildActivity(TargetPlanetActivity.class, TestData.playFromBriefing(db, 2)).setup().get();
        idle(100);
        // The game uses sub-mission 2 or 7, and the non-empty cached list is the one in play.
        questions = db.getTargetPlanetData(2).isEmpty() ? db.getTargetPlanetData(7) : db.getTargetPlanetData(2);
        assertEquals(10, questions.size());
    }

    /** Taps the tiles of the letters the word still lacks after its shown start, then submits. */
    private void answer(int index) {
        type(index);
        click(R.id.submit);
    }

    private void type(int index) {
        String word = questions.get(index).getDescription();
        TextView shown = game.findViewById(R.id.txtWord);
        // The shown text must be a prefix of the word so that only the missing tail gets tapped:
        // for a six-letter word with two letters shown, the last four are tapped.
        assertTrue(word.startsWith(shown.getText().toString()));
        for (char c : word.substring(shown.length()).toCharArray()) {
            tile(c).performClick();
        }
    }

    private View tile(char letter) {
        for (int row : new int[]{R.id.lnOptionsRow1, R.id.lnOptionsRow2}) {
            ViewGroup tiles = game.findViewById(row);
            for (int i = 0; i < tiles.getChildCount(); i++) {
                TextView tile = (TextView) tiles.getChildAt(i);
                // Only tiles at full alpha count, which lets a letter that appears twice in the
                // word match two different tiles.
                if (tile.getAlpha() == 1 && tile.getText().charAt(0) == letter) {
                    return tile;
                }
            }
        }
        // No usable tile for a letter means the board cannot spell the word, which fails the test.
        throw new AssertionError("no tile " + letter);
    }

    private void click(int id) {
        game.findViewById(id).performClick();
        // 1500 ms lets the verdict and the move to the next clue finish before the next tap.
        idle(1500);
    }

    @Test
    public void sixOfTenPassWithTheLivesLeftAsBonus() {
        start();
        for (int i = 0; i < 4; i++) {
            // Each skip costs a life, so four skips leave one of the five.
            click(R.id.skip);
        }
        assertEquals(1, TestData.lives(game));
        for (int i = 4; i < 10; i++) {
            answer(i);
        }

        // 6 x 10 for the words + 10 for the life left
        TestData.assertPassed(game, db, 2, 70);
    }

    @Test
    public void theLastWordSubmittedTwiceAtOnceCountsOnce() {
        start();
        for (int i = 0; i < 9; i++) {
            answer(i);
        }
        type(9);
        // The first submit gets no idle, so the second one lands before the game has reacted; a
        // score of 150 shows the word counted once.
        game.findViewById(R.id.submit).performClick();
        click(R.id.submit);

        // 10 x 10 for the words + 5 x 10 for the lives
        TestData.assertPassed(game, db, 2, 150);
    }

    @Test
    public void aWrongWordKeepsTheClueAndNoLivesLeftFailTheRound() {
        start();
        // Submitting with no letters typed counts as a wrong word and costs a life.
        click(R.id.submit);
        assertEquals(4, TestData.lives(game));
        TextView clue = (TextView) ((TextSwitcher) game.findViewById(R.id.txtQuestion)).getCurrentView();
        // After the wrong word, the clue still shows the first question.
        assertEquals(questions.get(0).getTitle(), clue.getText().toString());
        // Four more wrong submissions use up the remaining four lives.
        for (int i = 0; i < 4; i++) {
            click(R.id.submit);
        }

        TestData.assertFailed(game, db, 2);
    }

    @Test
    public void addLifeCostsTenGemsAndIsRefusedAtFullLivesOrTooFewGemsAndBackQuits() {
        // With 15 gems, one 10-gem life can be bought but a second cannot.
        db.updateGems(15, 1);
        start();
        // The helper is given the five-life maximum, a way to lose a life (a skip) and a way to
        // click by id.
        TestData.addLife(game, db, 5, i -> click(R.id.skip), this::click);

        TestData.quitToBriefing(game);
    }

    @Test
    public void aSubMissionThatTheBundledFileLacksClosesTheGame() {
        // When the bundled data lacks the requested sub-mission, the activity finishes itself
        // during setup.
        assertTrue(Robolectric.buildActivity(TargetPlanetActivity.class, TestData.playWithoutData(db, 2)).setup().get().isFinishing());
    }
}
