/*
 * Tests the category screen. A tile opens that category's sub-categories with its code, name and
 * image. The search, settings and home buttons each open their screen, and the first two also log
 * an analytics event.
 */
package solratro.learnenglish.category;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import solratro.learnenglish.LearnPath;
import solratro.learnenglish.R;
import solratro.learnenglish.appintro.MainActivity;
import solratro.learnenglish.search.SearchSubCategoryActivity;
import solratro.learnenglish.subcategory.SubCategoryActivity;
import solratro.learnenglish.user.UserProfileActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category screen that the dashboard's Learn button opens. */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    private CategoryActivity screen;

    @Before
    public void setUp() throws Exception {
        screen = LearnPath.start();
    }

    @Test
    public void aTileOpensItsCategorysSubCategories() {
        // linear2 is the Grammar tile; all its extras are strings, the code included.
        screen.findViewById(R.id.linear2).performClick();

        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubCategoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("categoryCode"));
        assertEquals("Grammar", intent.getStringExtra("categoryName"));
        assertEquals("cat_grammar.png", intent.getStringExtra("categoryImage"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void searchSettingsAndHomeOpenTheirScreens() {
        // Each button gets a fresh screen from tap, since every tap finishes the screen it was
        // made on.
        assertEquals(SearchSubCategoryActivity.class.getName(), tap(R.id.imgSearch));
        // lastEvent is read straight after its tap, because the next tap may log again.
        assertTrue(lastEvent().contains("event_action=search_select"));
        assertEquals(UserProfileActivity.class.getName(), tap(R.id.imgSetting));
        assertTrue(lastEvent().contains("event_action=setting_select"));
        // Home is checked for its screen only; no event is asserted.
        assertEquals(MainActivity.class.getName(), tap(R.id.imgHome));
    }

    /** Taps a button on a new category screen; returns the screen it opened. */
    private static String tap(int button) {
        // Built from an explicit intent and run through setup, so the buttons exist before the
        // click.
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)).setup().get();
        categories.findViewById(button).performClick();
        assertTrue(categories.isFinishing());
        return shadowOf(categories).getNextStartedActivity().getComponent().getClassName();
    }

    private static String lastEvent() {
        // Analytics events appear in Robolectric's log under the FA tag, and the last one is the
        // newest. With none logged, get(-1) throws and the test fails.
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FA");
        return events.get(events.size() - 1).msg;
    }
}
