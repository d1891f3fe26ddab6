package solratro.learnenglish.game.explore.info;

import android.view.View;

/**
 * Transforms an item view according to its scroll position.
 */

interface ItemTransformer {

    /**
     * @param item     View to transform
     * @param position Scroll position of the view
     */
    void transformItem(View item, float position);
}
