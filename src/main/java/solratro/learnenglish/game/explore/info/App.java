/*
 * Sets up process-wide services when the application starts: the Glide provider, a Pipeline
 * instance whose string form is logged, and the shared Amplify feedback prompt.
 */
package solratro.learnenglish.game.explore.info;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import app.valleza.event.Pipeline;

public class App extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        GlideProvider.init(this);
        Log.e("TAG","Instance with pipeline :" + Pipeline.Companion.with(this).toString());

        // Amplify sends positive feedback to the Google Play Store and critical feedback to an
        // email collector, and keeps its default rules. It waits 3 days after install, 1 day after
        // an update and 30 days after a crash before prompting.
        com.github.stkent.amplify.tracking.Amplify.initSharedInstance(this)
                .setPositiveFeedbackCollectors(new com.github.stkent.amplify.feedback.IFeedbackCollector[]{new com.github.stkent.amplify.feedback.GooglePlayStoreFeedbackCollector()})
                .setCriticalFeedbackCollectors(new com.github.stkent.amplify.feedback.IFeedbackCollector[]{new com.github.stkent.amplify.feedback.DefaultEmailFeedbackCollector("feedback@mail.example")})
                .applyAllDefaultRules()
                .setInstallTimeCooldownDays(3)
                .setLastUpdateTimeCooldownDays(1)
                .setLastCrashTimeCooldownDays(30);

    }

}
