/*
 * Opens an online lesson's title card and its image quiz, and checks that each picture reached its
 * view through Glide from Firebase Storage. Each shown picture's centre pixel is compared with the
 * same file under the app's storage/ assets. NATIVE graphics mode gives the bitmaps real pixels to
 * compare.
 */
package solratro.learnenglish.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.google.firebase.provider.FirebaseInitProvider;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import solratro.learnenglish.FirstRun;
import solratro.learnenglish.LearnPath;
import solratro.learnenglish.R;
import solratro.learnenglish.levelcard.LevelCardsActivity;
import solratro.learnenglish.levelcard.TitleCardFragment;
import solratro.learnenglish.levelquiz.ImageQuizFragment;
import solratro.learnenglish.levelquiz.LevelQuizActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pictures of an online lesson (level 13, The Lost Cat) come from Firebase Storage through Glide. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyAppGlideModuleTest {

    /** Waits for Glide to put its picture into the view; returns the picture's centre colour. */
    private static int shownCentre(Fragment page, int view) throws Exception {
        ImageView image = page.getView().findViewById(view);
        // Polls up to 250 times, 20 ms apart (about five seconds), idling the main looper each
        // time so Glide's result is delivered. If no picture arrives, the cast below fails.
        for (int i = 0; i < 250 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            FirstRun.idle();
        }
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Reads the centre pixel of the bitmap Glide set, whatever size it was loaded at.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    private static int storedCentre(String path) throws Exception {
        // The reference picture is read from the same path under storage/ in the app's assets.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("storage/" + path)) {
            Bitmap stored = BitmapFactory.decodeStream(in);
            return stored.getPixel(stored.getWidth() / 2, stored.getHeight() / 2);
        }
    }

    @Test
    public void anOnlineLessonsCardAndQuizPicturesComeFromStorage() throws Exception {
        // Firebase is set up through its init provider before the lesson asks Storage for a file.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        LearnPath.start();
        LevelCardsActivity lesson = LearnPath.lesson(R.id.linear3, 0, 0);
        // The lesson opened must be the online one, whose levelType is "1".
        assertEquals("1", lesson.getIntent().getStringExtra("levelType"));

        Fragment title = LearnPath.page(lesson, R.id.viewPager, 1);
        assertTrue(title instanceof TitleCardFragment);
        assertEquals(storedCentre("images/levelcard/online/story_cat_title.png"), shownCentre(title, R.id.cardImage));

        // Page 6 holds the Start test button, which starts the quiz for a result. The quiz is then
        // built from that intent, because Robolectric only records it.
        LearnPath.page(lesson, R.id.viewPager, 6).getView().findViewById(R.id.btnStartTest).performClick();
        Activity quiz = Robolectric.buildActivity(LevelQuizActivity.class,
                shadowOf(lesson).getNextStartedActivityForResult().intent).setup().get();
        Fragment imageQuiz = LearnPath.page(quiz, R.id.vertical_viewpager, 2);
        assertTrue(imageQuiz instanceof ImageQuizFragment);
        assertEquals(storedCentre("images/levelquiz/online/story_cat_milk.png"), shownCentre(imageQuiz, R.id.queImage));
    }
}
