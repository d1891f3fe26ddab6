package solratro.learnenglish.game.explore.info;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Sets Glide up once per process, at application start, rather than on the first image load.
 * Glide builds itself from the app's generated module, so MyAppGlideModule's Firebase Storage
 * loader is registered and every Glide.with(...) returns an AppRequestManager.
 */
final class GlideProvider {

    static void init(Context context) {
        Glide.get(context);
    }
}
