/*
 * Checks the profile and settings screen. setUp resets, signs up "Asha", and clears the record of
 * started activities, so each test's getNextStartedActivity sees only its own launches. open
 * builds the screen with a given fromPlanet extra. backGoesTo taps Back and returns the class name
 * that was launched. The tests cover the shown user data and the immediate saving of each control,
 * Back's target for each fromPlanet value, and offline behaviour: the notification switch springs
 * back, a dialog appears, and the report-error link does nothing.
 */
package solratro.learnenglish.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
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
import solratro.learnenglish.appintro.LeaderboardRateShareActivity;
import solratro.learnenglish.appintro.MainActivity;
import solratro.learnenglish.category.CategoryActivity;
import solratro.learnenglish.game.planet.PlanetActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile and settings screen: what it shows, what each control saves, where Back goes. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    @Before
    public void setUp() throws Exception {
        FirstRun.reset();
        FirstRun.signUp(false, "Asha");
        // Clears launches that the sign-up may have recorded, so they are not mistaken for the
        // screen's own.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static UserProfileActivity open(String fromPlanet) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class);
        // A null fromPlanet is passed through as a null extra; the Back test depends on that case.
        return Robolectric.buildActivity(UserProfileActivity.class, intent.putExtra("fromPlanet", fromPlanet)).setup().get();
    }

    private static String backGoesTo(Activity screen) {
        screen.findViewById(R.id.imgGoBack).performClick();
        // If the tap starts nothing, getNextStartedActivity returns null and this fails with a
        // NullPointerException.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theDashboardsSettingsShowTheUserAndSaveEachChange() {
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        dashboard.findViewById(R.id.imgSetting).performClick();
        // Built from the intent the dashboard's settings tap launched, so the profile sees the
        // same extras.
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();

        assertEquals("Asha", ((TextView) profile.findViewById(R.id.txtUserName)).getText().toString());
        assertEquals("asha@mail.example", ((TextView) profile.findViewById(R.id.txtUserEmail)).getText().toString());
        assertEquals("1000", ((TextView) profile.findViewById(R.id.txtUserGems)).getText().toString());
        SwitchCompat music = profile.findViewById(R.id.switchMusic);
        SwitchCompat notifications = profile.findViewById(R.id.switchNotification);
        // Both switches start on after sign-up.
        assertTrue(music.isChecked());
        assertTrue(notifications.isChecked());

        profile.findViewById(R.id.rdnFemale).performClick();
        music.performClick();
        notifications.performClick();
        profile.findViewById(R.id.rdnHindi).performClick();
        // Each control saves at once: female gives "F", the switches give "N", and Hindi gives
        // language id "2".
        assertEquals("F", FirstRun.prefs().getString("APP_USER_GENDER", null));
        assertEquals("N", FirstRun.prefs().getString("APP_MUSIC_ON", null));
        assertEquals("N", FirstRun.prefs().getString("APP_NOTIFICATION_ON", null));
        assertEquals("2", FirstRun.prefs().getString("LANG_ID", null));

        assertEquals(MainActivity.class.getName(), backGoesTo(profile));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void backReturnsToThePlayScreenTheHubOrTheCategories() {
        // "Y" leads to PlanetActivity, "L" to LeaderboardRateShareActivity, and no value to
        // CategoryActivity.
        assertEquals(PlanetActivity.class.getName(), backGoesTo(open("Y")));
        assertEquals(LeaderboardRateShareActivity.class.getName(), backGoesTo(open("L")));
        assertEquals(CategoryActivity.class.getName(), backGoesTo(open(null)));
    }

    @Test
    public void offlineTheNotificationSwitchSpringsBackAndTheHelpFormsStayShut() {
        TestData.offline();
        UserProfileActivity profile = open("M");
        SwitchCompat notifications = profile.findViewById(R.id.switchNotification);
        notifications.performClick();
        // Runs the work the tap queued, so the check sees the switch after it has sprung back.
        FirstRun.idle();
        assertTrue(notifications.isChecked());
        // The stored setting stays "Y", matching the switch.
        assertEquals("Y", FirstRun.prefs().getString("APP_NOTIFICATION_ON", null));
        assertNotNull(profile.getSupportFragmentManager().findFragmentByTag("NoInternetConnectionDialog"));

        profile.findViewById(R.id.txtReportError).performClick();
        // Offline, the report-error link starts nothing and the profile stays open.
        assertNull(shadowOf(profile).getNextStartedActivity());
        assertFalse(profile.isFinishing());
    }
}
