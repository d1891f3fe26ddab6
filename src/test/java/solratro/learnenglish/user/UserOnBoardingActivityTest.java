/*
 * Runs first-time onboarding for a user the sign-in stored as "Asha" with language id 1. The
 * onboarding pager has three pages: name, gender, and a begin page. setUp writes the preferences
 * and then builds the activity. enterName types into the name field, taps its button and runs the
 * main looper, so callers can check the stored name and the pager. The first test goes through all
 * three pages, checking that the trimmed name and "F" are saved and that MainActivity opens as
 * onboarding finishes. The second test checks that a blank name leaves the stored one.
 */
package solratro.learnenglish.user;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solratro.learnenglish.FirstRun;
import solratro.learnenglish.R;
import solratro.learnenglish.appintro.MainActivity;
import solratro.learnenglish.common.VerticalViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserOnBoardingActivityTest {

    private UserOnBoardingActivity onboarding;
    private VerticalViewPager pager;

    /** Opens onboarding as the sign-in does, for the user the sign-in stored. */
    @Before
    public void setUp() throws Exception {
        FirstRun.reset();
        // commit writes synchronously, so both values are stored before the activity is built.
        FirstRun.prefs().edit().putString("LANG_ID", "1").putString("APP_USER_NAME", "Asha").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserOnBoardingActivity.class)
                .putExtra("userName", "Asha").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        onboarding = Robolectric.buildActivity(UserOnBoardingActivity.class, intent).setup().get();
        pager = onboarding.findViewById(R.id.vertical_viewpager);
    }

    private void enterName(String name) {
        ((EditText) onboarding.findViewById(R.id.txtUserName2)).setText(name);
        onboarding.findViewById(R.id.btnBegin2).performClick();
        // Runs main-looper work queued within one second, so a page change the tap posted has
        // happened before callers check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theUserGivesNameAndGenderThenGoesToTheDashboard() {
        assertEquals(onboarding.getString(R.string.question2), ((TextView) onboarding.findViewById(R.id.txtQuestion2)).getText().toString());
        // Surrounding spaces are dropped: " Asha Rao " is stored as "Asha Rao".
        enterName(" Asha Rao ");
        assertEquals("Asha Rao", FirstRun.prefs().getString("APP_USER_NAME", null));
        assertEquals(1, pager.getCurrentItem());

        onboarding.findViewById(R.id.imgFemale3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Tapping the female image stores "F" and moves to page 2.
        assertEquals("F", FirstRun.prefs().getString("APP_USER_GENDER", null));
        assertEquals(2, pager.getCurrentItem());

        onboarding.findViewById(R.id.btnBegin4).performClick();
        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(onboarding.isFinishing());
    }

    @Test
    public void aBlankNameIsNotStored() {
        enterName("   ");
        // Only the stored name is checked; the pager's position is not.
        assertEquals("Asha", FirstRun.prefs().getString("APP_USER_NAME", null));
    }
}
