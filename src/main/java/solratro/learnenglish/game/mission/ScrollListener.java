/*
 * Callback receiving a CustomScrollView's new and previous scroll offsets.
 */
package solratro.learnenglish.game.mission;

interface ScrollListener {

    public abstract void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldX, int oldY);
}
