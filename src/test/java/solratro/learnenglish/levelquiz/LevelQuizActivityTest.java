/*
 * Drives one quiz from a lesson's start-test card to its end and back under Robolectric. The test
 * captures the for-result intent the lesson fires, builds the quiz activity from it, and answers
 * each of the three question pages first wrong, then right. It then checks the completion page and
 * the RESULT_OK result, and that handing this result back moves the lesson's pager on. The page
 * helper checks that the quiz is already at a position before that position's fragment is used.
 * The answer helper checks where the pager stands after a tap, so steps must follow the pager's
 * order.
 */
package solratro.learnenglish.levelquiz;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import solratro.learnenglish.LearnPath;
import solratro.learnenglish.R;
import solratro.learnenglish.levelcard.LevelCardsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quiz that a lesson's quiz start card opens, and the way back to the lesson. */
@RunWith(RobolectricTestRunner.class)
public class LevelQuizActivityTest {

    @Test
    public void rightAnswersLeadThroughTheQuizBackToTheLesson() throws Exception {
        LearnPath.start();
        LevelCardsActivity fruits = LearnPath.lesson(R.id.linear1, 0, 1);
        // The fragment at position 5 of the lesson's pager holds the start-test button, and the
        // click must launch for a result because the next step reads the for-result record.
        LearnPath.page(fruits, R.id.viewPager, 5).getView().findViewById(R.id.btnStartTest).performClick();
        ShadowActivity.IntentForResult started = shadowOf(fruits).getNextStartedActivityForResult();
        // Request code 1 is the code the lesson receives again when the result is handed back at
        // the end.
        assertEquals(1, started.requestCode);
        // Built from the captured intent, so the quiz gets exactly the extras the lesson sent.
        LevelQuizActivity quiz = Robolectric.buildActivity(LevelQuizActivity.class, started.intent).setup().get();
        ViewPager pager = quiz.findViewById(R.id.vertical_viewpager);
        // Four pages: three questions and the completion page checked later at index 3.
        assertEquals(4, pager.getAdapter().getCount());

        // "Is a mango a fruit?" (yes/no): No is wrong and turns red
        View yesNo = page(quiz, 0, LevelQuizFragment.class);
        // A wrong answer leaves the pager at 0.
        answer(yesNo, R.id.btnNo, 0);
        assertEquals(quiz.getResources().getColor(R.color.quizWrong), ((android.widget.Button) yesNo.findViewById(R.id.btnNo)).getCurrentTextColor());
        answer(yesNo, R.id.btnYes, 1);
        // "Which one is a fruit?": Chair, Banana (right), Book
        View choice = page(quiz, 1, McqQuizFragment.class);
        answer(choice, R.id.option1, 1);
        answer(choice, R.id.option2, 2);
        // the picture of an apple: Orange, Apple (right)
        View picture = page(quiz, 2, ImageQuizFragment.class);
        answer(picture, R.id.option1, 2);
        answer(picture, R.id.option2, 3);
        // The last right answer moves the pager to index 3, which must hold the completion
        // fragment.
        assertEquals(LevelCompleteFragment.class, LearnPath.page(quiz, R.id.vertical_viewpager, 3).getClass());

        // the closing animation loads on Lottie's own thread
        for (int wait = 0; wait < 500 && !quiz.isFinishing(); wait++) {
            // The real sleep gives that other thread time; idling the main looper then runs
            // whatever it has posted there. At most 500 rounds of 10 ms sleep gives about 5 s of
            // wall time.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Fails if 500 rounds pass and the quiz still has not finished.
        assertTrue(quiz.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(quiz).getResultCode());
        // receiveResult matches the request by the intent that started the quiz, so the lesson
        // gets request code 1 along with the quiz's result intent.
        shadowOf(fruits).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(quiz).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The lesson's pager moves from the start-test card at 5 to 6.
        assertEquals(6, ((ViewPager) fruits.findViewById(R.id.viewPager)).getCurrentItem());
    }

    /**
     * Checks the current item first, so a page is used only once the quiz has reached it, then
     * checks the fragment's class and returns its view.
     */
    private static View page(LevelQuizActivity quiz, int position, Class<?> type) {
        assertEquals(position, ((ViewPager) quiz.findViewById(R.id.vertical_viewpager)).getCurrentItem());
        android.support.v4.app.Fragment page = LearnPath.page(quiz, R.id.vertical_viewpager, position);
        assertEquals(type, page.getClass());
        return page.getView();
    }

    /** Taps an answer; a second later the quiz is on the given page. */
    private static void answer(View page, int button, int pageAfter) {
        page.findViewById(button).performClick();
        // Runs main-looper work queued within one second, so a page change the tap posted has
        // happened before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Assumes the page view's context is the quiz activity itself.
        ViewPager pager = ((Activity) page.getContext()).findViewById(R.id.vertical_viewpager);
        assertEquals(pageAfter, pager.getCurrentItem());
    }
}
