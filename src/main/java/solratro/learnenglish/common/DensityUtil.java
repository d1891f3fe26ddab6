/*
 * Converts dp to pixels using the display density, which is read once and cached statically.
 */
package solratro.learnenglish.common;

import android.content.Context;

class DensityUtil {
    private static float density;

    public static int dpToPx(float dp, Context context) {
        // Zero means not read yet.
        if (density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return (int) (dp * density);
    }

}
