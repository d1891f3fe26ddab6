package solratro.learnenglish.game.explore.info;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;

import solratro.learnenglish.R;

/**
 * Sets Glide up once per process, at application start, rather than on the first image load.
 * Glide builds itself from the app's generated module, so MyAppGlideModule's Firebase Storage
 * loader is registered and every Glide.with(...) returns an AppRequestManager.
 */
final class GlideProvider {

    private static boolean tagIdSet;

    static void init(Context context) {
        Glide.get(context);
        // Screens tag the views Glide loads into (GetToShipActivity's options carry their word), so
        // Glide keeps its request under an id of its own. Glide takes that id once per process.
        if (!tagIdSet) {
            ViewTarget.setTagId(R.id.glide_tag);
            tagIdSet = true;
        }
    }
}
