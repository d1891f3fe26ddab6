/*
 * Drives the app intro through a language pick and the Google sign-in that follows, with a
 * FirstRun helper that resets state and hands out the database. Each test picks a language and
 * checks what the pick seeded into LearnDatabase and preferences. It also checks that the pick
 * started Play services' sign-in screen. Later tests feed that screen a result and check the user
 * record, preferences, analytics log and whether onboarding opens.
 */
package solratro.learnenglish.appintro;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Status;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import solratro.learnenglish.FirstRun;
import solratro.learnenglish.R;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.game.model.ExerciseItem;
import solratro.learnenglish.game.model.MissionVO;
import solratro.learnenglish.game.model.ProgressItem;
import solratro.learnenglish.user.UserOnBoardingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectLanguageFragmentTest {

    /**
     * Taken after the reset in setUp, so each test reads only what its own pick wrote.
     */
    private LearnDatabase database;

    @Before
    public void setUp() throws Exception {
        FirstRun.reset();
        database = FirstRun.database();
    }

    /** The sign-in screen that the language pick started (Play services' own), as the intro asked for it. */
    private static ShadowActivity.IntentForResult signInStarted(AppIntroActivity intro) {
        // Takes the request the intro started for a result; every test that picks a language runs
        // these checks.
        ShadowActivity.IntentForResult signIn = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(SignInHubActivity.class.getName(), signIn.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, because a request started from a support fragment
        // carries the fragment's index in the upper bits.
        assertEquals(9001, signIn.requestCode & 0xffff);
        // The same intent heads the plain started-activity queue too, so nothing was launched
        // before sign-in.
        assertEquals(signIn.intent, shadowOf(intro).getNextStartedActivity());
        return signIn;
    }

    @Test
    public void pickingEnglishOnFirstRunSeedsBothLanguagesAndStartsSignIn() {
        AppIntroActivity intro = FirstRun.pickLanguage(false);
        assertEquals("1", FirstRun.prefs().getString("LANG_ID", null));
        // One pick seeds both languages, so codes 1 and 2 are both checked.
        for (int lang = 1; lang <= 2; lang++) {
            assertFalse(database.getCategories(lang).isEmpty());
            assertFalse(database.getBenefits(lang).isEmpty());
            assertFalse(database.getPlanets(lang).isEmpty());
            // Every mission of every planet must point at benefits and a sub-mission stored in the
            // same language.
            for (ExerciseItem planet : database.getPlanets(lang)) {
                for (MissionVO mission : database.getMissions(planet.getIndex(), lang)) {
                    assertFalse(database.getBenefits(mission.getBenefitCode(), lang).isEmpty());
                    // Sub-mission codes are a comma list and only the first is checked, e.g. "4,
                    // 7" gives 4.
                    String subMission = mission.getSubMissionCodes().split(",")[0].trim();
                    assertNotNull(database.getSubMission(Integer.parseInt(subMission), lang));
                }
            }
            // The loops pass when a planet has no missions, so the first planet is required to
            // have some.
            assertFalse(database.getMissions(database.getPlanets(lang).get(0).getIndex(), lang).isEmpty());
        }
        assertFalse(database.getLifelines().isEmpty());
        signInStarted(intro);
    }

    @Test
    public void aLanguageThatHasContentIsNotSeededAgain() {
        // One stored benefit row is enough content for the pick to skip seeding, which leaves
        // planets of 2 and categories of 1 empty.
        database.insertBenefits(Collections.singletonList(new ProgressItem(1, "benefit", "b.png", 2)));
        AppIntroActivity intro = FirstRun.pickLanguage(true);
        assertEquals("2", FirstRun.prefs().getString("LANG_ID", null));
        assertTrue(database.getPlanets(2).isEmpty());
        assertTrue(database.getCategories(1).isEmpty());
        signInStarted(intro);
    }

    @Test
    public void aSeedingThatFailsPartWayStoresNothingSoTheNextPickSeedsAgain() {
        // With the lifeline table gone, the seeding fails, and none of it is kept. Benefits and
        // categories stay empty, so a later pick seeds again.
        database.getWritableDatabase().execSQL("DROP TABLE lifeline");
        AppIntroActivity intro = FirstRun.pickLanguage(false);
        assertTrue(database.getBenefits(1).isEmpty());
        assertTrue(database.getCategories(2).isEmpty());
        signInStarted(intro);
    }

    @Test
    public void googleSignInCreatesTheUserAndOpensOnboarding() throws Exception {
        AppIntroActivity intro = FirstRun.pickLanguage(false);
        // Returns a successful sign-in result to the intro, as Play services would.
        shadowOf(intro).receiveResult(signInStarted(intro).intent, Activity.RESULT_OK,
                FirstRun.signInResult("Asha Rao", "asha@mail.example", "https://photos.example/asha.png"));
        FirstRun.idle();

        // Sign-in stores the account fields together with first-run defaults: music "Y", APP_RATE
        // and APP_BLACKHOLE_HELP "N", last level code 0.
        assertEquals("Y", FirstRun.prefs().getString("APP_USER_LOGGED_IN", null));
        assertEquals("Asha Rao", FirstRun.prefs().getString("APP_USER_NAME", null));
        assertEquals("asha@mail.example", FirstRun.prefs().getString("APP_USER_EMAIL_ID", null));
        assertEquals("https://photos.example/asha.png", FirstRun.prefs().getString("APP_USER_PHOTO_URL", null));
        assertEquals("Y", FirstRun.prefs().getString("APP_MUSIC_ON", null));
        assertEquals("N", FirstRun.prefs().getString("APP_RATE", null));
        assertEquals("N", FirstRun.prefs().getString("APP_BLACKHOLE_HELP", null));
        assertEquals(0, FirstRun.prefs().getInt("LAST_COMP_LEVEL_CODE", -1));
        assertEquals(1000, database.getItemInfo().getGems());
        assertEquals("Asha Rao", database.getItemInfo().getName());
        // Any FA log line that starts with the login event passes.
        boolean loginLogged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            loginLogged |= item.msg.startsWith("event login ");
        }
        assertTrue(loginLogged);

        // Onboarding gets the account name, and the intro finishes so back does not return to it.
        Intent onboarding = shadowOf(intro).getNextStartedActivity();
        assertEquals(UserOnBoardingActivity.class.getName(), onboarding.getComponent().getClassName());
        assertEquals("Asha Rao", onboarding.getStringExtra("userName"));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aSignInThatFirebaseRefusesOpensNoOnboarding() throws Exception {
        AppIntroActivity intro = FirstRun.pickLanguage(false);
        shadowOf(intro).receiveResult(signInStarted(intro).intent, Activity.RESULT_OK,
                FirstRun.signInResultWithIdToken("not-a-token", "Asha Rao", "asha@mail.example"));
        FirstRun.idle();

        assertNull(shadowOf(intro).getNextStartedActivity());
        assertFalse(intro.isFinishing());
    }

    @Test
    public void aCancelledOrFailedSignInLeavesTheUserOnTheLanguagePage() throws Exception {
        AppIntroActivity intro = FirstRun.pickLanguage(false);
        Intent request = signInStarted(intro).intent;
        // Both failure codes arrive in turn on the same request, each as a status extra with
        // RESULT_CANCELED.
        for (int code : new int[]{GoogleSignInStatusCodes.SIGN_IN_CANCELLED, GoogleSignInStatusCodes.SIGN_IN_FAILED}) {
            shadowOf(intro).receiveResult(request, Activity.RESULT_CANCELED,
                    new Intent().putExtra("googleSignInStatus", new Status(code)));
            FirstRun.idle();
        }
        // No user row was written, so getItemInfo gives its empty record with 0 gems.
        assertNull(FirstRun.prefs().getString("APP_USER_LOGGED_IN", null));
        assertEquals(0, database.getItemInfo().getGems());
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertFalse(intro.isFinishing());
        // The intro stays on page 4, where the language was picked.
        assertEquals(4, ((ViewPager) intro.findViewById(R.id.introViewPager)).getCurrentItem());
    }
}
