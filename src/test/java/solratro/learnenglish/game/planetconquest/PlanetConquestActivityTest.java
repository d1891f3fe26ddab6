package solratro.learnenglish.game.planetconquest;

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
import static solratro.learnenglish.TestData.idle;

/** Alien Assault (mission 6): a paragraph and its three questions, two lives; two right answers pass. */
@RunWith(RobolectricTestRunner.class)
public class PlanetConquestActivityTest {

    private static final int[] FRAMES = {R.id.frmQuestion1, R.id.frmQuestion2, R.id.frmQuestion3};

    private LearnDatabase db;
    private PlanetConquestActivity game;
    private PlanetConquestInfo story;

    @Before
    public void setUp() throws Exception {
        db = TestData.seed();
    }

    private void start() {
        game = Robolectric.buildActivity(PlanetConquestActivity.class, TestData.playFromBriefing(db, 6)).setup().get();
        idle(100);
        // The story of the sub-mission it picked was read from the raw file and cached.
        List<PlanetConquestInfo> cached = db.getPlanetConquestQuestions(13).isEmpty()
                ? db.getPlanetConquestQuestions(14) : db.getPlanetConquestQuestions(13);
        assertEquals(1, cached.size());
        story = cached.get(0);
        game.findViewById(R.id.frmQuestion1).performClick();
        idle(500);
    }

    /** Taps the right option of question q (0-2), or a wrong one, and waits for the next card. */
    private void answer(int q, boolean right) {
        int correct = q == 0 ? story.getQue1CorrectAns() : q == 1 ? story.getQue2CorrectAns() : story.getQue3CorrectAns();
        int option = right ? correct : correct % 3 + 1;
        ViewGroup card = (ViewGroup) ((ViewGroup) game.findViewById(FRAMES[q])).getChildAt(1);
        String question = q == 0 ? story.getQuestion1() : q == 1 ? story.getQuestion2() : story.getQuestion3();
        assertEquals(question, ((TextView) card.getChildAt(1)).getText().toString());
        card.getChildAt(1 + option).performClick();
        idle(3400);
    }

    @Test
    public void twoOfThreeRightPassesAndEarnsGems() {
        start();
        answer(0, true);
        answer(1, false);
        answer(2, true);

        idle(1500);
        // 2 x 30 for the answers + 10 for the one life left
        TestData.assertPassed(game, db, 6, 70);
    }

    @Test
    public void twoWrongAnswersTakeBothLivesAndFail() {
        start();
        answer(0, true);
        answer(1, false);
        answer(2, false);

        idle(1500);
        TestData.assertFailed(game, db, 6);
    }

    @Test
    public void addLifeCostsTenGemsAndIsRefusedWhenFullOrTooDear() {
        db.updateGems(15, 1);
        start();
        TestData.addLife(game, db, 2, q -> answer(q, false), id -> TestData.click(game, id));
    }
}
