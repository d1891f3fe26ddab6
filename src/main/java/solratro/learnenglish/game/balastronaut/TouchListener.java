/*
 * Turns raw touch events on a view into three hooks: down, scroll and up. onTouch catches the
 * finger-up action and sends it straight to handleUp. Every other action goes to a
 * GestureDetector, whose listener forwards onDown and onScroll to handleDown and handleScroll. The
 * hooks are empty here, so any behaviour comes from a subclass that overrides them.
 */
package solratro.learnenglish.game.balastronaut;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public TouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking strips the pointer-index bits, so the action can be compared with the plain
        // constants.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        // UP is handled here and never passed to the detector, so detector callbacks that complete
        // on release do not reach GestureListener.
        if (action == MotionEvent.ACTION_UP) {
            handleUp(event);
            return true;
        }
        return gestureDetector.onTouchEvent(event);
    }

    public void handleDown(MotionEvent e) {

    }

    public void handleScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    }

    public void handleUp(MotionEvent e) {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true for the down event makes onTouch report it as handled, so the view keeps
         * receiving the rest of the gesture.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            handleDown(e);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            handleScroll(e1, e2, distanceX, distanceY);
            return true;
        }
    }
}
