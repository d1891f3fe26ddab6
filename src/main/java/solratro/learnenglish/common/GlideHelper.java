/*
 * Returns Glide's manager for an activity as AppRequestManager; the cast needs Glide to create
 * that class.
 */
package solratro.learnenglish.common;

import android.support.v4.app.FragmentActivity;

final public class GlideHelper {
    public static AppRequestManager with(FragmentActivity activity) {
        return (AppRequestManager) com.bumptech.glide.Glide.with(activity);
    }
}
