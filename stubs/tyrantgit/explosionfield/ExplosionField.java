// Stand-in for ExplosionField (tyrantgit.explosionfield), which no registry here serves: "exploding" a view fades it out of sight.
package tyrantgit.explosionfield;

import android.app.Activity;
import android.view.View;

/**
 * Draws no explosion: an exploded view fades out and is left invisible.
 */
public class ExplosionField {

    private ExplosionField() {
    }

    public static ExplosionField attach2Window(Activity activity) {
        return new ExplosionField();
    }

    public void explode(final View view) {
        view.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
            }
        });
    }
}
