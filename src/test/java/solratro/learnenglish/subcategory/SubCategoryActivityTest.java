/*
 * Checks a category's sub-category list. setUp taps the first category, captures the started
 * intent and builds SubCategoryActivity from it, keeping that intent so a test can reopen the
 * screen after changing the database. The first test checks that tapping a row stores its levels,
 * opens LevelActivity with the row's code, category name and benefit codes, and finishes the list.
 * The second test reads each row's progress bar width from its layout params after completed
 * levels are marked. That width must track the share of the row's levels that are completed.
 */
package solratro.learnenglish.subcategory;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import solratro.learnenglish.FirstRun;
import solratro.learnenglish.LearnPath;
import solratro.learnenglish.R;
import solratro.learnenglish.category.CategoryActivity;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.level.LevelActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A category's sub-categories, with the share of their levels completed. */
@RunWith(RobolectricTestRunner.class)
public class SubCategoryActivityTest {

    private SubCategoryActivity screen;
    /**
     * Each rebuild from this intent reads the database afresh, which is how the progress test sees
     * its updates.
     */
    private Intent opened;

    @Before
    public void setUp() throws Exception {
        CategoryActivity categories = LearnPath.start();
        categories.findViewById(R.id.linear1).performClick();
        opened = shadowOf(categories).getNextStartedActivity();
        screen = Robolectric.buildActivity(SubCategoryActivity.class, opened).setup().get();
    }

    @Test
    public void theFirstTapStoresTheLevelsAndOpensThem() {
        ViewGroup list = screen.findViewById(R.id.subCatList);
        assertEquals(3, list.getChildCount());
        assertEquals("Synonyms and Opposites", LearnPath.text(list.getChildAt(1), R.id.txtSubCatName));
        LearnDatabase db = FirstRun.database();
        // Nothing is stored for code 1 before the tap.
        assertTrue(db.getLevels(1, 1).isEmpty());

        LearnPath.tapRow(list, 1);

        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(LevelActivity.class.getName(), intent.getComponent().getClassName());
        // The row at index 1 has code "1", the same code getLevels(1, …) uses.
        assertEquals("1", intent.getStringExtra("subCategoryCode"));
        assertEquals("Vocabulary", intent.getStringExtra("categoryName"));
        // Benefit codes travel as one comma-separated string.
        assertEquals("1,8,4", intent.getStringExtra("benefitCodes"));
        assertEquals(2, db.getLevels(1, 1).size());
        assertEquals(2, db.getLevels(1, 2).size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void progressIsTheShareOfCompletedLevels() {
        // Tapping row 0 first stores Everyday Words' three levels, so its progress has something
        // to count.
        LearnPath.tapRow(screen.findViewById(R.id.subCatList), 0);

        // Everyday Words: none of its 3 levels comes completed; the other rows have no levels stored yet
        SubCategoryActivity again = Robolectric.buildActivity(SubCategoryActivity.class, opened).setup().get();
        assertEquals(0, progress(again, 0));
        assertEquals(0, progress(again, 1));

        // Status 2 counts as completed here: 1 of 3 levels gives a third of the screen width, for
        // example 360 px on a 1080 px wide screen.
        FirstRun.database().updateLevelStatus(1, 2);
        again = Robolectric.buildActivity(SubCategoryActivity.class, opened).setup().get();
        assertEquals(again.getResources().getDisplayMetrics().widthPixels / 3, progress(again, 0));
        // The string form marks levels 2 and 3 together; with all 3 completed the width is
        // MATCH_PARENT rather than the full pixel count.
        FirstRun.database().updateLevelStatus("2,3", 2);
        again = Robolectric.buildActivity(SubCategoryActivity.class, opened).setup().get();
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, progress(again, 0));
    }

    private static int progress(SubCategoryActivity screen, int row) {
        View item = ((ViewGroup) screen.findViewById(R.id.subCatList)).getChildAt(row);
        // Reads the width the screen set in the layout params, not a measured width.
        return item.findViewById(R.id.frmSubCatProgress).getLayoutParams().width;
    }
}
