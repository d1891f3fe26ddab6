package solratro.learnenglish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.LongConsumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.game.lifeline.LifelineSource;
import solratro.learnenglish.game.mission.MissionPlayActivity;
import solratro.learnenglish.game.model.ExerciseItem;
import solratro.learnenglish.game.model.MissionVO;
import solratro.learnenglish.game.result.MissionFailedFragment;
import solratro.learnenglish.game.result.MissionSuccessFragment;
import solratro.learnenglish.model.ItemInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Seeds LearnDatabase as the app does on its first start, with the shipped English data (the user
 * that sign-in creates with 1000 gems; the planets, missions and lifelines that
 * SelectLanguageFragment's DataLoadTask stores), opens a mission's game from its briefing, and
 * checks what every game shares: its lives, lifelines, result and Back.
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
            {1, "1,6", 0, "The Launch", "ms_the_launch.png", "1,2,5", 0, 2, 1},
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

    /** Opens a mission's briefing as the mission list does, with the learn path's extras when subMissionCode > 0. */
    public static MissionPlayActivity briefing(LearnDatabase db, int missionCode, int subMissionCode) {
        MissionVO mission = db.getMission(missionCode, ENGLISH);
        Bundle bundle = new Bundle();
        bundle.putString("planetName", db.getPlanet(mission.getPlanetCode(), ENGLISH).getTitle());
        bundle.putSerializable("missionVO", mission);
        if (subMissionCode > 0) {
            bundle.putString("fromLearn", "Y");
            bundle.putInt("subMissionCode", subMissionCode);
        }
        MissionPlayActivity briefing = Robolectric.buildActivity(MissionPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MissionPlayActivity.class).putExtra("BUNDLE", bundle))
                .setup().get();
        idle(0);
        return briefing;
    }

    /**
     * Taps Play twice, as a first-time player does: the first tap shows the how-to-play help
     * (closed here), the second starts the game. Returns the Intent of the game it started.
     */
    public static Intent playPastHelp(MissionPlayActivity briefing) {
        briefing.findViewById(R.id.txtPlayGame).performClick();
        idle(0);
        ((DialogFragment) briefing.getSupportFragmentManager().findFragmentByTag("MissionHelpDialog")).dismiss();
        idle(0);
        briefing.findViewById(R.id.txtPlayGame).performClick();
        return shadowOf(briefing).getNextStartedActivity();
    }

    public static Intent playFromBriefing(LearnDatabase db, int missionCode) {
        return playPastHelp(briefing(db, missionCode, 0));
    }

    /** Plays a mission from the learn path with a sub-mission code that no bundled data file holds. */
    public static Intent playWithoutData(LearnDatabase db, int missionCode) {
        return playPastHelp(briefing(db, missionCode, 9999));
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

    /** Taps a view of a game and lets the game run on for a second. */
    public static void click(Activity game, int id) {
        game.findViewById(id).performClick();
        idle(1000);
    }

    /**
     * Presses Back in a running game and confirms the question it asks: the game closes and returns
     * to the mission's briefing.
     */
    public static void quitToBriefing(Activity game) {
        game.onBackPressed();
        idle(100);
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(MissionPlayActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    /** The icons of a game's lives palette shown in full (a game hides one by its alpha or its image alpha). */
    public static int lives(Activity game) {
        android.view.ViewGroup palette = game.findViewById(R.id.lnLifePallete);
        int lives = 0;
        for (int i = 0; i < palette.getChildCount(); i++) {
            android.view.View life = palette.getChildAt(i);
            lives += life.getAlpha() > 0 && (!(life instanceof android.widget.ImageView)
                    || ((android.widget.ImageView) life).getImageAlpha() == 255) ? 1 : 0;
        }
        return lives;
    }

    /** What a game shows once its round has ended (success or failure); null while it goes on. */
    public static Fragment result(FragmentActivity game) {
        return game.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The round has passed: its score is saved as the mission's high score and paid in gems. */
    public static void assertPassed(FragmentActivity game, LearnDatabase db, int mission, int score) {
        assertTrue(result(game) instanceof MissionSuccessFragment);
        assertEquals(score, db.getHighScore(mission));
        assertEquals(1000 + score, db.getItemInfo().getGems());
    }

    /** The round has failed: no score is saved and the gems stay. */
    public static void assertFailed(FragmentActivity game, LearnDatabase db, int mission) {
        assertTrue(result(game) instanceof MissionFailedFragment);
        assertEquals(0, db.getHighScore(mission));
        assertEquals(1000, db.getItemInfo().getGems());
    }

    /**
     * Four wrong answers leave the round on; the fifth takes the last life and fails it.
     * {@code roundEnds} gives the game the time it takes to end a round.
     */
    public static void fifthWrongAnswerFails(FragmentActivity game, LearnDatabase db, int mission,
            Runnable answerWrong, Runnable roundEnds) {
        for (int i = 0; i < 4; i++) {
            answerWrong.run();
        }
        roundEnds.run();
        assertNull(result(game));
        answerWrong.run();
        roundEnds.run();
        assertFailed(game, db, mission);
    }

    /**
     * Add Life and Hint in a game started with 35 gems and {@code full} lives: Add Life is refused at
     * full lives and buys back a life for 10 gems, a Hint costs 20; with 5 gems left both are refused.
     * {@code answerWrong} gives the game's i-th wrong answer (from 0).
     */
    public static void lifelines(Activity game, LearnDatabase db, int full, IntConsumer answerWrong) {
        buyLife(game, db, full, 35, () -> answerWrong.accept(0), id -> click(game, id));
        Dialog hint = buyHint(game, db, TestData::idle);
        answerWrong.accept(1);
        refuseLifelines(game, db, full - 1, hint, TestData::idle);
    }

    /**
     * Add Life in a game started with 15 gems and {@code full} lives: refused at full lives, it buys
     * back for 10 gems the life a wrong answer took; with 5 gems left it is refused. {@code answerWrong}
     * gives the game's i-th wrong answer (from 0); {@code tap} taps a view and lets the game run on.
     */
    public static void addLife(Activity game, LearnDatabase db, int full, IntConsumer answerWrong, IntConsumer tap) {
        buyLife(game, db, full, 15, () -> answerWrong.accept(0), tap);
        answerWrong.accept(1);
        tap.accept(R.id.imgAddLife);
        assertEquals(full - 1, lives(game));
        assertGems(game, db, 5);
    }

    /**
     * With the given gems and {@code full} lives, Add Life is refused; after a wrong answer it buys
     * the life back for 10 gems. {@code tap} taps a view and lets the game run on.
     */
    public static void buyLife(Activity game, LearnDatabase db, int full, int gems, Runnable answerWrong, IntConsumer tap) {
        tap.accept(R.id.imgAddLife);
        assertGems(game, db, gems);
        answerWrong.run();
        assertEquals(full - 1, lives(game));
        tap.accept(R.id.imgAddLife);
        assertEquals(full, lives(game));
        assertGems(game, db, gems - 10);
    }

    /** With 25 gems, a Hint costs 20 and shows its dialog, closed here; returns the dialog. */
    public static Dialog buyHint(Activity game, LearnDatabase db, LongConsumer wait) {
        game.findViewById(R.id.imgHint).performClick();
        wait.accept(1000);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertEquals(5, db.getItemInfo().getGems());
        hint.findViewById(R.id.txtDismiss).performClick();
        wait.accept(100);
        return hint;
    }

    /**
     * With 5 gems, Add Life and Hint are both refused: the lives and the gems stay, and no dialog
     * comes after the {@code latest} one.
     */
    public static void refuseLifelines(Activity game, LearnDatabase db, int lives, Dialog latest, LongConsumer wait) {
        game.findViewById(R.id.imgAddLife).performClick();
        game.findViewById(R.id.imgHint).performClick();
        wait.accept(1000);
        assertEquals(lives, lives(game));
        assertSame(latest, ShadowDialog.getLatestDialog());
        assertGems(game, db, 5);
    }

    /** The gems the game's top bar shows and the user holds. */
    private static void assertGems(Activity game, LearnDatabase db, int gems) {
        assertEquals(String.valueOf(gems), ((TextView) game.findViewById(R.id.txtUserGems)).getText().toString());
        assertEquals(gems, db.getItemInfo().getGems());
    }

    /**
     * Robolectric's own ViewAnimator shadow keeps the shown child apart from the framework's, so a
     * TextSwitcher's setText would always fill the same child; this shadow lets the framework's
     * ViewAnimator run, as on a device. src/test/resources/robolectric.properties applies it to every test.
     */
    @org.robolectric.annotation.Implements(android.widget.ViewAnimator.class)
    public static class RealViewAnimator extends org.robolectric.shadows.ShadowViewGroup {
    }
}
