package solratro.learnenglish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import solratro.learnenglish.appintro.MainActivity;
import solratro.learnenglish.category.CategoryActivity;
import solratro.learnenglish.level.LevelActivity;
import solratro.learnenglish.levelcard.LevelCardsActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Learn path as a user walks it: a first run in English ({@link FirstRun}), the dashboard's Learn
 * button, then the category, sub-category and level screens, each opened with the Intent the screen
 * before it started.
 */
public final class LearnPath {

    private LearnPath() {
    }

    /** A first run in English, then Learn on the dashboard: the category screen. */
    public static CategoryActivity start() throws Exception {
        FirstRun.reset();
        FirstRun.pickLanguage(false);
        MainActivity dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(dashboard).getNextStartedActivity() != null) {
            // the Google sign-in screen that the language page starts; the Learn path does not need it
        }
        dashboard.findViewById(R.id.lnLearn).performClick();
        return next(dashboard);
    }

    /** From a new category screen: the category tile (R.id.linear1..4), then the sub-category's row. */
    public static LevelActivity levels(int tile, int row) {
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)).setup().get();
        categories.findViewById(tile).performClick();
        Activity subCategories = next(categories);
        tapRow(subCategories.findViewById(R.id.subCatList), row);
        return next(subCategories);
    }

    /** The level list of the tile and sub-category row, then the level's row: its lesson. */
    public static LevelCardsActivity lesson(int tile, int row, int levelRow) {
        LevelActivity levels = levels(tile, row);
        row(levels, levelRow).performClick();
        return next(levels);
    }

    /** A row of the level list. */
    public static View row(LevelActivity levels, int position) {
        return ((android.support.v7.widget.RecyclerView) levels.findViewById(R.id.recycler_view)).getChildAt(position);
    }

    /** Draws the sub-category list as the screen shows it, then taps a row (its items are 120sdp high). */
    public static void tapRow(View list, int row) {
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        float y = (row + 0.5f) * list.getResources().getDimension(R.dimen._120sdp);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** Opens the screen that the given one started last, with its Intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            T screen = (T) Robolectric.buildActivity(type, intent).setup().get();
            FirstRun.idle();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Turns the pager to a page and returns the page's fragment. */
    public static Fragment page(Activity screen, int pagerId, int position) {
        ViewPager pager = screen.findViewById(pagerId);
        pager.setCurrentItem(position, false);
        FirstRun.idle();
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
