/*
 * Checks how many pages the launcher screen's pager offers, depending on the saved preferences. It
 * offers five pages on a first run, with the language page reached after four swipes. It offers
 * two pages once LANG_ID is set, and one page plus a jump to MainActivity once the user is also
 * marked as signed in. Each test edits FirstRun.prefs() before launch() builds the activity, and
 * swipe() moves the pager the way a finger would.
 */
package solratro.learnenglish.appintro;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solratro.learnenglish.FirstRun;
import solratro.learnenglish.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppIntroActivityTest {

    @Before
    public void setUp() throws Exception {
        FirstRun.reset();
    }

    /** Starts the screen that the launcher icon starts. */
    private static AppIntroActivity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The cast to AppIntroActivity also checks that the launcher entry is this screen; any
        // other activity class throws here.
        return (AppIntroActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(AppIntroActivity.class), launch)
                .setup().get();
    }

    /** A finger swipe to the next page: the pager moves its pages (and the transformer them) as the finger goes. */
    private static void swipe(ViewPager pager) {
        // Eight drags of one eighth of the width add up to one full page to the left (a negative
        // dx). After endFakeDrag, the two seconds of idling let the pager settle on the next page.
        pager.beginFakeDrag();
        for (int i = 0; i < 8; i++) {
            pager.fakeDragBy(-pager.getWidth() / 8f);
        }
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void firstRunSwipesThroughFourSlidesToTheLanguagePage() throws Exception {
        AppIntroActivity intro = launch();
        ViewPager pager = intro.findViewById(R.id.introViewPager);
        // Five pages means indices 0 to 4. The language page's row is not in the view tree yet on
        // page 0, hence the null.
        assertEquals(5, pager.getAdapter().getCount());
        assertNull(intro.findViewById(R.id.lnEnglish));

        for (int page = 1; page <= 4; page++) {
            swipe(pager);
            // Each swipe must move exactly one page, so page 4 (the language page) is reached
            // after four swipes.
            assertEquals(page, pager.getCurrentItem());
        }
        assertTrue(intro.findViewById(R.id.lnEnglish).isShown());

        // The slower scroller: the pager asks 200 ms for one page with no fling, the scroller takes three times that.
        Field field = ViewPager.class.getDeclaredField("mScroller");
        field.setAccessible(true);
        // A smooth setCurrentItem starts the pager's scroller, which makes its duration readable
        // right away. The check uses at least 600 ms (3 × 200) rather than an exact value.
        pager.setCurrentItem(3, true);
        assertTrue(((Scroller) field.get(pager)).getDuration() >= 600);
    }

    @Test
    public void aLanguageChosenWithoutSignInShowsTheSplashThenTheLanguagePage() throws Exception {
        // commit() writes synchronously, so the value is in place before launch() creates the
        // activity.
        FirstRun.prefs().edit().putString("LANG_ID", "1").commit();
        AppIntroActivity intro = launch();
        ViewPager pager = intro.findViewById(R.id.introViewPager);
        // With a language already chosen, only the splash and the language page remain, and one
        // swipe reaches the language page.
        assertEquals(2, pager.getAdapter().getCount());
        swipe(pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(intro.findViewById(R.id.lnEnglish).isShown());
        assertFalse(intro.isFinishing());
    }

    @Test
    public void aSignedInUserGoesStraightToTheDashboard() throws Exception {
        FirstRun.prefs().edit().putString("LANG_ID", "1").putString("APP_USER_LOGGED_IN", "Y").commit();
        AppIntroActivity intro = launch();
        // A signed-in user gets a single page, and the screen moves on by itself.
        assertEquals(1, ((ViewPager) intro.findViewById(R.id.introViewPager)).getAdapter().getCount());
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // Exactly one activity is started: the dashboard, and nothing after it.
        assertNull(shadowOf(intro).getNextStartedActivity());
    }
}
