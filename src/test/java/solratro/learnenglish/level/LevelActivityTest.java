/*
 * Exercises LevelActivity, the level list of one sub-category, opened through the LearnPath
 * helpers once the Learn path is started. Each row's status icon is identified by the drawable
 * resource it was created from. The tests tap rows and check the lesson intent's extras, and
 * unlock the locked level through the rewarded-video popup. They also pin a card inside a lesson
 * so the pinned-card frame opens it as a lesson of its own. screen is rebuilt after a status
 * change in the database, so the new icons are the ones read.
 */
package solratro.learnenglish.level;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import solratro.learnenglish.FirstRun;
import solratro.learnenglish.LearnPath;
import solratro.learnenglish.R;
import solratro.learnenglish.common.ControllableAppBarLayout;
import solratro.learnenglish.levelcard.LevelCardsActivity;
import solratro.learnenglish.levelcard.TitleCardFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The level list of Vocabulary / Everyday Words: Colours and Fruits (open), Animals (locked). */
@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {

    private LevelActivity screen;

    @Before
    public void setUp() throws Exception {
        LearnPath.start();
        screen = LearnPath.levels(R.id.linear1, 0);
    }

    @Test
    public void openAndCompletedLevelsOpenTheirLesson() {
        assertEquals("Fruits", LearnPath.text(LearnPath.row(screen, 1), R.id.txtLevelName));
        assertEquals(R.drawable.level_unlocked, statusIcon(0));
        assertEquals(R.drawable.level_unlocked, statusIcon(1));
        assertEquals(R.drawable.level_locked, statusIcon(2));
        ((ControllableAppBarLayout) screen.findViewById(R.id.appBarLayout)).setExpanded(false, false);
        // Collapsing the app bar and running the looper brings the sub-category name into the
        // toolbar.
        FirstRun.idle();
        assertEquals("Everyday Words", LearnPath.text(screen.getWindow().getDecorView(), R.id.txtToolSubCatName));

        Intent fruits = open(screen, 1);
        // Fruits is level 2 of a three-level sub-category, so its next level is 3.
        assertEquals("2", fruits.getStringExtra("levelCode"));
        assertEquals("3", fruits.getStringExtra("nextLevelCode"));
        // Status 1 marks an open level; 2 marks a completed one.
        assertEquals("1", fruits.getStringExtra("levelStatus"));
        assertEquals("3", fruits.getStringExtra("subCatLevelCnt"));

        // Marking level 1 complete and reopening the list turns its icon to the completed one and
        // passes status 2 to its lesson.
        FirstRun.database().updateLevelStatus(1, 2);
        screen = LearnPath.levels(R.id.linear1, 0);
        assertEquals(R.drawable.level_complete, statusIcon(0));
        assertEquals("2", open(screen, 0).getStringExtra("levelStatus"));
    }

    @Test
    public void theRewardedVideoUnlocksTheLockedLevels() {
        LearnPath.row(screen, 2).performClick();
        // A locked level starts no lesson and shows the unlock popup instead.
        assertNull(shadowOf(screen).getNextStartedActivity());
        Dialog popup = ShadowDialog.getLatestDialog();
        Button watch = popup.findViewById(R.id.btnWatchVideo);
        assertEquals(screen.getString(R.string.continues), watch.getText().toString());

        watch.performClick();
        // Running the looper lets the rewarded video finish, so its reward can close the popup and
        // open level 3.
        FirstRun.idle();

        assertFalse(popup.isShowing());
        // Level 3 is now open, status 1.
        assertEquals(1, FirstRun.database().getLevel(3, 1).getLevelStatus());
        assertEquals(R.drawable.level_unlocked, statusIcon(2));
        // Animals is the last of the three levels, so its next level code is NA.
        assertEquals("NA", open(screen, 2).getStringExtra("nextLevelCode"));
    }

    @Test
    public void pinnedCardsOpenAsALessonOfTheirOwn() {
        screen.findViewById(R.id.frmPinnedCard).performClick();
        // With nothing pinned, the frame only shows a toast.
        assertEquals("No pinned card", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // pin Fruits' title card, then come back to the level list
        LevelCardsActivity fruits = LearnPath.lesson(R.id.linear1, 0, 1);
        // Page 1 of Fruits is its title card, and tapping its pin icon pins it.
        LearnPath.page(fruits, R.id.viewPager, 1).getView().findViewById(R.id.imgPinned).performClick();
        fruits.onBackPressed();
        LevelActivity levels = LearnPath.next(fruits);
        levels.findViewById(R.id.frmPinnedCard).performClick();

        LevelCardsActivity pinned = LearnPath.next(levels);
        assertEquals("Y", pinned.getIntent().getStringExtra("FromPinned"));
        TitleCardFragment card = (TitleCardFragment) LearnPath.page(pinned, R.id.viewPager, 0);
        assertEquals("Fruits", LearnPath.text(card.getView(), R.id.title1));
        // The pinned lesson holds only the one pinned card.
        assertEquals(1, ((android.support.v4.view.ViewPager) pinned.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    private int statusIcon(int row) {
        ImageView icon = LearnPath.row(screen, row).findViewById(R.id.imgLevelStatus);
        // Icons are compared by the resource they were created from rather than by the drawable
        // object.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** Taps a level's row; returns the Intent of the lesson it opened. */
    private static Intent open(LevelActivity levels, int row) {
        LearnPath.row(levels, row).performClick();
        // Every level row opens LevelCardsActivity, so any other target fails here.
        Intent intent = shadowOf(levels).getNextStartedActivity();
        assertEquals(LevelCardsActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
