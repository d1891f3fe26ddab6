/*
 * Lets children handle taps and sideways gestures, but takes over a gesture once it becomes a
 * vertical drag. A down event records the start point and clears the drag flag. A move intercepts
 * when vertical travel beats horizontal and exceeds the touch slop, and up or cancel clears the
 * flag.
 */
package solratro.learnenglish.category;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class CustomCategoryFrameLayout extends FrameLayout {

    private float downX = 0, downY = 0, lastY = 0;
    private boolean dragging;

    public CustomCategoryFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(
            MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();


        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_MOVE:

                // Once a drag has been claimed, every later move in the same gesture is
                // intercepted without measuring again.
                if (dragging) {
                    return true;
                }

                float moveX, moveY, deltaY;
                moveX = ev.getX();
                moveY = ev.getY();

                float xDiff = Math.abs(moveX - downX);
                float yDiff = Math.abs(moveY - downY);

                // Example with a slop of 16: a down at (100,100) followed by a move to (105,130)
                // gives xDiff 5, yDiff 30 and deltaY 30, so the gesture is taken.
                deltaY = moveY - lastY;

                // vertical movement
                if (yDiff > xDiff && Math.abs(deltaY) > touchSlop) {
                    dragging = true;
                    lastY = moveY;
                    return true;
                }

                break;

            case MotionEvent.ACTION_DOWN:

                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                dragging = false; // reset dragging
                break;
        }
        return false;
    }

}
