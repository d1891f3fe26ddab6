/*
 * Checks that the test runtime's application is App, that start-up set Glide up to hand out
 * AppRequestManager, and that Amplify's shared instance exists for the rating prompt.
 */
package solratro.learnenglish.game.explore.info;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.github.stkent.amplify.tracking.Amplify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solratro.learnenglish.common.AppRequestManager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startUpPreparesGlideAndTheRatingPrompt() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        assertTrue(Glide.with(app) instanceof AppRequestManager);
        assertNotNull(Amplify.getSharedInstance());
    }
}
