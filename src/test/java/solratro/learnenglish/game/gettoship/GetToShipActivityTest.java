package solratro.learnenglish.game.gettoship;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;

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

/**
 * The Space Walk (mission 8): eight words, each matched to one of four pictures that come from the
 * storage (the stand-in reads the app's assets under storage/), five lives.
 */
@RunWith(RobolectricTestRunner.class)
public class GetToShipActivityTest {

    private static final int[] OPTIONS = {R.id.option0, R.id.option1, R.id.option2, R.id.option3};

    private LearnDatabase db;
    private GetToShipActivity game;
    private List<GetToShipMission> words;
    private int asked;

    @Before
    public void setUp() throws Exception {
        db = TestData.seed();
        // The app starts it from the manifest, before any screen.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
    }

    private void start() throws InterruptedException {
        game = Robolectric.buildActivity(GetToShipActivity.class, TestData.playFromBriefing(db, 8)).setup().get();
        // The words of the sub-mission it picked were read from the raw file and cached.
        words = db.loadQuestions(15).isEmpty() ? db.loadQuestions(16) : db.loadQuestions(15);
        assertEquals(8, words.size());
        // The first word shows once Glide (on its own threads) has fetched every picture.
        for (int i = 0; i < 500 && !(question().length() > 0 && picturesShown()); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertEquals(words.get(0).getTitle(), question());
        assertTrue(picturesShown());
    }

    private boolean picturesShown() {
        for (int option : OPTIONS) {
            if (((ImageView) game.findViewById(option)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    /** The word the question switcher shows. */
    private String question() {
        return ((TextView) ((TextSwitcher) game.findViewById(R.id.txtQuestion)).getCurrentView()).getText().toString();
    }

    /** Taps the picture of the word asked (right) or another one (wrong). */
    private void answer(boolean right) {
        String word = question();
        assertEquals(words.get(asked++).getTitle(), word);
        for (int option : OPTIONS) {
            View picture = game.findViewById(option);
            if (word.equals(picture.getTag()) == right) {
                picture.performClick();
                idle(1000);
                return;
            }
        }
    }

    @Test
    public void fiveOfEightRightPassesAndEarnsGems() throws Exception {
        start();
        for (int i = 0; i < 8; i++) {
            answer(i % 3 != 1);
        }

        assertEquals(2, TestData.lives(game));
        idle(1500);
        // 5 x 10 for the words + 2 x 10 for the lives left; 50 of 80 is 62 %, above the 60 % mark
        TestData.assertPassed(game, db, 8, 70);
    }

    @Test
    public void theFifthWrongPictureEndsTheRoundFailed() throws Exception {
        start();
        TestData.fifthWrongAnswerFails(game, db, 8, () -> answer(false), () -> idle(1500));
    }

    @Test
    public void lifelinesCostGemsAndAreRefusedWhenFullOrTooDear() throws Exception {
        db.updateGems(35, 1);
        start();
        TestData.lifelines(game, db, 5, i -> answer(false));
    }

    @Test
    public void aSubMissionThatTheBundledFileLacksClosesTheGame() {
        assertTrue(Robolectric.buildActivity(GetToShipActivity.class, TestData.playWithoutData(db, 8)).setup().get().isFinishing());
    }
}
