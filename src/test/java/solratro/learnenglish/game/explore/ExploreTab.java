package solratro.learnenglish.game.explore;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import solratro.learnenglish.R;
import solratro.learnenglish.game.mission.MissionActivity;
import solratro.learnenglish.game.model.ExerciseItem;

import static org.robolectric.Shadows.shadowOf;
import static solratro.learnenglish.TestData.idle;

/**
 * A planet's explore tab as the mission report opens it (MissionActivity with selectExplore=Y), its
 * tiles, and a finger's swipe over a carousel.
 */
public final class ExploreTab {

    /** The tiles, in the tab's order. */
    public static final int VIDEOS = 0, MUSIC = 1, IMAGES = 2, AMAZING_FACTS = 3, STATISTICS = 4, DETAILS = 5;

    private ExploreTab() {
    }

    public static MissionActivity open(ExerciseItem planet) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MissionActivity.class)
                .putExtra("selectExplore", "Y")
                .putExtra("planetCode", String.valueOf(planet.getIndex()))
                .putExtra("planetName", planet.getTitle())
                .putExtra("planetImage", planet.getSubtitle())
                .putExtra("planetBackground", planet.getImageUrl());
        MissionActivity tab = Robolectric.buildActivity(MissionActivity.class, intent).setup().get();
        idle(500);
        return tab;
    }

    public static RecyclerView tiles(MissionActivity tab) {
        return tab.findViewById(R.id.rvExplore);
    }

    /** The tile's view, scrolled into sight. */
    public static View tile(MissionActivity tab, int tile) {
        tiles(tab).scrollToPosition(tile);
        idle(0);
        return tiles(tab).findViewHolderForAdapterPosition(tile).itemView;
    }

    /** Taps a tile; returns the Intent of the screen it started, or null. */
    public static Intent tap(MissionActivity tab, int tile) {
        tile(tab, tile).performClick();
        idle(0);
        return shadowOf(tab).getNextStartedActivity();
    }

    /** Opens the planet's tab, taps a tile and returns the Intent of the screen it started. */
    public static Intent open(ExerciseItem planet, int tile) {
        return tap(open(planet), tile);
    }

    /** Drags the carousel leftwards by half its width, slowly, and lets it settle. */
    public static void swipeLeft(View carousel) {
        long start = SystemClock.uptimeMillis();
        float x = carousel.getWidth() * 0.75f, y = carousel.getHeight() / 2f, step = carousel.getWidth() / 20f;
        carousel.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            carousel.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 50, MotionEvent.ACTION_MOVE, x - i * step, y, 0));
        }
        carousel.dispatchTouchEvent(MotionEvent.obtain(start, start + 550, MotionEvent.ACTION_UP, x - 10 * step, y, 0));
        idle(1500);
    }

    /** Runs the main looper until what a background task leads to is there (10 s at most). */
    public static <T> T await(Callable<T> what) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle(0);
            T result = what.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not there after 10 s");
    }
}
