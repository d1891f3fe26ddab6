// Stand-in for Amplify's IFeedbackCollector (com.github.stkent.amplify), which no registry here serves: a way to hand feedback on.
package com.github.stkent.amplify.feedback;

import android.content.Context;

public interface IFeedbackCollector {

    /**
     * @return whether the feedback screen could be opened
     */
    boolean collectFeedback(Context context);
}
