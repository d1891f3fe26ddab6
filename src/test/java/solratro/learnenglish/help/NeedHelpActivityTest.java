/*
 * Checks the help form screen as reached from the profile. tapOnProfile opens UserProfileActivity
 * with fromPlanet set, taps a help link and returns the intent it started, which is then used to
 * build NeedHelpActivity. The online test follows the form into its web view and back to the
 * profile. The offline test checks that no page is loaded and that the no-connection dialog
 * fragment is added instead.
 */
package solratro.learnenglish.help;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solratro.learnenglish.FirstRun;
import solratro.learnenglish.R;
import solratro.learnenglish.TestData;
import solratro.learnenglish.user.UserProfileActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help forms that the profile screen's "Report an error" and "Send a suggestion" open. */
@RunWith(RobolectricTestRunner.class)
public class NeedHelpActivityTest {

    @Before
    public void setUp() throws Exception {
        FirstRun.reset();
        FirstRun.signUp(false, "Asha");
        // Clearing started activities keeps the sign-up flow's intents out of
        // getNextStartedActivity.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Opens the profile as the play screen does and taps one of its help links; returns the intent it starts. */
    private static Intent tapOnProfile(int link) {
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class).putExtra("fromPlanet", "Y"))
                .setup().get();
        profile.findViewById(link).performClick();
        return shadowOf(profile).getNextStartedActivity();
    }

    @Test
    public void reportAnErrorShowsTheFormAndBackReturnsToTheProfile() {
        Intent form = tapOnProfile(R.id.txtReportError);
        NeedHelpActivity help = Robolectric.buildActivity(NeedHelpActivity.class, form).setup().get();
        WebView page = help.findViewById(R.id.webView1);
        // The error form's address is loaded straight into the web view.
        assertEquals("https://forms.example/report-error/viewform", shadowOf(page).getLastLoadedUrl());
        // The form page is loaded with JavaScript enabled.
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertEquals("Help Center", ((TextView) help.findViewById(R.id.toolbar_title)).getText().toString());

        help.onBackPressed();
        // Back starts the profile again with fromPlanet carried over, and the help screen
        // finishes.
        Intent back = shadowOf(help).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("Y", back.getStringExtra("fromPlanet"));
        assertTrue(help.isFinishing());
    }

    @Test
    public void offlineTheFormIsNotLoadedAndTheNoInternetDialogShows() {
        Intent form = tapOnProfile(R.id.txtSuggestion);
        // The form address travels to the help screen in the sheetUrl extra.
        assertEquals("https://forms.example/suggestion/viewform", form.getStringExtra("sheetUrl"));
        // Connectivity is switched off before the activity is created, so its connection check
        // sees it offline.
        TestData.offline();
        NeedHelpActivity help = Robolectric.buildActivity(NeedHelpActivity.class, form).setup().get();
        // Idling lets the dialog fragment be committed before it is looked up by tag.
        FirstRun.idle();
        assertNull(shadowOf((WebView) help.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertNotNull(help.getSupportFragmentManager().findFragmentByTag("NoInternetConnectionDialog"));
    }
}
