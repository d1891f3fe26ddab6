package solratro.learnenglish;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.game.lifeline.LifelineSource;
import solratro.learnenglish.game.mission.MissionPlayActivity;
import solratro.learnenglish.game.model.ExerciseItem;
import solratro.learnenglish.game.model.MissionVO;
import solratro.learnenglish.model.ItemInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * Seeds LearnDatabase as the app does on its first start, with the shipped English data (the user
 * that sign-in creates with 1000 gems; the planets, missions and lifelines that
 * SelectLanguageFragment's DataLoadTask stores), and opens a mission's game from its briefing.
 */
public final class TestData {

    public static final int ENGLISH = 1;

    /** planet_eng: code, name, image, background, status, gems. */
    private static final Object[][] PLANETS = {
            {0, "Sun", "pln_sun.png", "bg_sun.png", 1, 0}, {1, "Moon", "pln_moon.png", "bg_moon.png", 1, 0},
            {2, "Mars", "pln_mars.png", "bg_mars.png", 1, 0},
            {3, "Asteroids", "pln_asteroids.png", "bg_asteroids.png", 0, 300},
            {4, "Jupiter", "pln_jupiter.png", "bg_jupiter.png", 0, 5000}};

    /** mission_eng: code, sub-mission codes, planet, name, image, benefits, status, difficulty, type. */
    private static final Object[][] MISSIONS = {
            {1, "1,6", 0, "The Launch", "ms_the_launch.png", "1,2,5", 1, 2, 1},
            {2, "2,7", 0, "Locating the Planet", "ms_locating_planet.png", "2,5,6", 0, 3, 2},
            {3, "3,17", 1, "Fly to the Planet", "ms_fly_in_space.png", "2,5,3", 0, 4, 3},
            {4, "8,11", 1, "Exploring the Planet", "ms_explore_planet.png", "4,3,5", 0, 5, 4},
            {5, "9,19", 2, "Rainy Island", "ms_rainy_island.png", "1,2,6", 0, 3, 5},
            {6, "13,14", 2, "Alien Assault", "ms_alien_assault.png", "3,4,5", 0, 7, 6},
            {7, "4,20", 3, "Balancing Astronaut", "ms_balancing_astronaut.png", "2,6,5", 0, 5, 7},
            {8, "15,16", 3, "The Space Walk", "ms_space_walk.png", "2,6,3", 0, 6, 8},
            {9, "5,10", 4, "Black Hole Escape", "ms_black_hole.png", "2,5,6", 0, 8, 9},
            {10, "12,18", 4, "The Landing", "ms_the_landing.png", "4,3,6", 0, 9, 10}};

    private TestData() {
    }

    /** A fresh database (the app keeps one per process) holding the seeded data; sounds last 300 ms. */
    public static LearnDatabase seed() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Field instance = LearnDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        LearnDatabase db = LearnDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.insertUser(new ItemInfo("Asha", "asha@mail.example", 1000));
        List<ExerciseItem> planets = new ArrayList<>();
        for (Object[] p : PLANETS) {
            planets.add(new ExerciseItem((int) p[0], (String) p[1], (String) p[2], (String) p[3], (int) p[4], (int) p[5], ENGLISH));
        }
        db.insertPlanets(planets);
        List<MissionVO> missions = new ArrayList<>();
        for (Object[] m : MISSIONS) {
            missions.add(new MissionVO((int) m[0], (String) m[1], (int) m[2], (String) m[3], (String) m[4], (String) m[5],
                    (int) m[6], (int) m[7], (int) m[8], ENGLISH));
        }
        db.insertMissions(missions);
        db.insertLifelines(new LifelineSource().defaultLifelines());
        return db;
    }

    /**
     * Opens the mission's briefing as the mission list does and taps Play twice, as a first-time
     * player does: the first tap shows the how-to-play help (closed here), the second starts the
     * game. Returns the Intent of the game it started.
     */
    public static Intent playFromBriefing(LearnDatabase db, int missionCode) {
        MissionVO mission = db.getMission(missionCode, ENGLISH);
        Bundle bundle = new Bundle();
        bundle.putString("planetName", db.getPlanet(mission.getPlanetCode(), ENGLISH).getTitle());
        bundle.putSerializable("missionVO", mission);
        MissionPlayActivity briefing = Robolectric.buildActivity(MissionPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MissionPlayActivity.class).putExtra("BUNDLE", bundle))
                .setup().get();
        briefing.findViewById(R.id.txtPlayGame).performClick();
        idle(0);
        ((DialogFragment) briefing.getSupportFragmentManager().findFragmentByTag("MissionHelpDialog")).dismiss();
        idle(0);
        briefing.findViewById(R.id.txtPlayGame).performClick();
        return shadowOf(briefing).getNextStartedActivity();
    }

    /** Takes the device offline: every network that ConnectivityManager lists is disconnected. */
    public static void offline() {
        for (android.net.NetworkInfo info : ((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(android.net.NetworkInfo.State.DISCONNECTED);
        }
    }

    /** Lets the main looper (posted work, animations) run on for the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Presses Back in a running game and confirms the question it asks; returns the Intent of the
     * screen it went to.
     */
    public static Intent quitGame(android.app.Activity game) {
        game.onBackPressed();
        idle(100);
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        return shadowOf(game).getNextStartedActivity();
    }

    /** The icons of a lives palette shown in full (a game hides one by its alpha or its image alpha). */
    public static int lives(android.view.ViewGroup palette) {
        int lives = 0;
        for (int i = 0; i < palette.getChildCount(); i++) {
            android.view.View life = palette.getChildAt(i);
            lives += life.getAlpha() > 0 && (!(life instanceof android.widget.ImageView)
                    || ((android.widget.ImageView) life).getImageAlpha() == 255) ? 1 : 0;
        }
        return lives;
    }

    /**
     * Robolectric's own ViewAnimator shadow keeps the shown child apart from the framework's, so a
     * TextSwitcher's setText would always fill the same child; this shadow lets the framework's
     * ViewAnimator run, as on a device. Use with {@code @Config(shadows = TestData.RealViewAnimator.class)}.
     */
    @org.robolectric.annotation.Implements(android.widget.ViewAnimator.class)
    public static class RealViewAnimator extends org.robolectric.shadows.ShadowViewGroup {
    }
}
