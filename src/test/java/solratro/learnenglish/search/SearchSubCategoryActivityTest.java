/*
 * Searches sub-categories from the category screen's search button. setUp keeps the search screen
 * and its suggestions list. The type helper sets the search bar's text and polls until the adapter
 * holds the expected number of matches, failing otherwise, so each call states its count. One test
 * checks that picking "Tenses" stores its levels before LevelActivity opens. The other checks
 * matching on name or description regardless of case, and that clearing the text shows all nine
 * entries again.
 */
package solratro.learnenglish.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

/** Searching the sub-categories from the category screen's search button. */
@RunWith(RobolectricTestRunner.class)
public class SearchSubCategoryActivityTest {

    private SearchSubCategoryActivity screen;
    /**
     * Found by position as the search bar's second child, while the EditText is its first;
     * reordering that layout breaks every test here.
     */
    private RecyclerView suggestions;

    @Before
    public void setUp() throws Exception {
        CategoryActivity categories = LearnPath.start();
        categories.findViewById(R.id.imgSearch).performClick();
        screen = LearnPath.next(categories);
        suggestions = (RecyclerView) ((ViewGroup) screen.findViewById(R.id.searchBar)).getChildAt(1);
    }

    @Test
    public void aFoundSubCategoryOpensItsLevelsStoringThemFirst() {
        LearnDatabase db = FirstRun.database();
        // Levels for (4, 1) start empty, so the counts checked later come from the tap.
        assertTrue(db.getLevels(4, 1).isEmpty());

        type("tenses", 1);
        assertEquals("Tenses", LearnPath.text(suggestions.getChildAt(0), R.id.txtSubCategoryName));
        suggestions.getChildAt(0).findViewById(R.id.lnSubItem).performClick();

        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(LevelActivity.class.getName(), intent.getComponent().getClassName());
        // Extras are strings; the code "4" is the same sub-category as getLevels(4, …).
        assertEquals("4", intent.getStringExtra("subCategoryCode"));
        assertEquals("Grammar", intent.getStringExtra("categoryName"));
        assertEquals("Talk about the past and the present", intent.getStringExtra("subCategoryDesc"));
        // After the tap, two levels are stored under each of (4, 1) and (4, 2).
        assertEquals(2, db.getLevels(4, 1).size());
        assertEquals(2, db.getLevels(4, 2).size());
    }

    @Test
    public void theFilterMatchesNameOrDescriptionInAnyCase() {
        // "Everyday Words" does not contain "school", so this match comes from the description,
        // found despite the upper case.
        type("SCHOOL", 1);
        assertEquals("Everyday Words", LearnPath.text(suggestions.getChildAt(0), R.id.txtSubCategoryName));
        // Lower-case "opposite" matches the name "Synonyms and Opposites".
        type("opposite", 1);
        assertEquals("Synonyms and Opposites", LearnPath.text(suggestions.getChildAt(0), R.id.txtSubCategoryName));
        type("planet", 0);
        assertEquals(0, suggestions.getChildCount());
        // Empty text brings back the full list of 9.
        type("", 9);
    }

    /** Types into the search bar and waits for the filter (it runs on its own thread) to show the matches. */
    private void type(String text, int matches) {
        ((EditText) ((ViewGroup) screen.findViewById(R.id.searchBar)).getChildAt(0)).setText(text);
        // At most 200 rounds of idling and a 10 ms sleep, leaving once the count matches.
        for (int wait = 0; wait < 200 && suggestions.getAdapter().getItemCount() != matches; wait++) {
            FirstRun.idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown as an AssertionError so the helper needs no checked exception.
                throw new AssertionError(e);
            }
        }
        assertEquals(matches, suggestions.getAdapter().getItemCount());
        // A last idle runs pending work before callers read rows with getChildAt.
        FirstRun.idle();
    }
}
