/*
 * Checks that a language chosen in preferences reaches screens created afterwards. With LANG_ID
 * "2", onboarding and the dashboard show their strings as the "hi" resources give them.
 */
package solratro.learnenglish.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solratro.learnenglish.FirstRun;
import solratro.learnenglish.R;
import solratro.learnenglish.appintro.MainActivity;
import solratro.learnenglish.user.UserOnBoardingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Before
    public void setUp() throws Exception {
        FirstRun.reset();
    }

    private static String hindi(int id) {
        // Works on a copy of the app's configuration, so the app's own resources stay in English
        // for the comparisons.
        Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        config.setLocale(new Locale("hi"));
        return RuntimeEnvironment.getApplication().createConfigurationContext(config).getString(id);
    }

    @Test
    public void screensShowTheChosenLanguage() {
        // With nothing chosen, the saved language is en.
        assertEquals("en", LocaleContextWrapper.getSavedLanguage(RuntimeEnvironment.getApplication()));
        FirstRun.prefs().edit().putString("LANG_ID", "2").commit();
        // Guards the test: if both strings matched, the checks below could not tell the languages
        // apart.
        assertNotEquals(RuntimeEnvironment.getApplication().getString(R.string.question2), hindi(R.string.question2));

        UserOnBoardingActivity onboarding = Robolectric.buildActivity(UserOnBoardingActivity.class,
                new Intent().putExtra("userName", "Asha")).setup().get();
        assertEquals(hindi(R.string.question2), ((TextView) onboarding.findViewById(R.id.txtQuestion2)).getText().toString());

        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout recommend = dashboard.findViewById(R.id.lnRecommendLevel);
        // The new-user label is the last child of the recommend-level row.
        TextView newUser = (TextView) recommend.getChildAt(recommend.getChildCount() - 1);
        assertEquals(hindi(R.string.recommendLevel), newUser.getText().toString());
    }
}
