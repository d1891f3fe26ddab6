/*
 * ViewPager that pages vertically by swapping touch coordinates between the axes and by using a
 * page transformer that cancels the horizontal slide and substitutes a vertical one. Touch paging
 * stays off until setPagingEnabled(true) is called.
 */
package solratro.learnenglish.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical ViewPager
 */
public class VerticalViewPager extends ViewPager {


    private boolean pagingEnabled = false;

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Changes the event in place, scaling y onto the x range and x onto the y range: on a
     * 1080x1920 view, (540, 480) becomes (270, 960), and a second call restores (540, 480).
     */
    private MotionEvent swapAxes(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();

        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;

        event.setLocation(newX, newY);

        return event;
    }

    private void init() {
        // The majority of the magic happens here
        setPageTransformer(false, new SlideTransformer());
        // The easiest way to get rid of the overscroll drawing that happens on the left and right
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapAxes(event));
        swapAxes(event); // return touch coordinates to original reference frame for any child views
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With paging disabled, the event is neither swapped nor handled.
        return pagingEnabled && super.onTouchEvent(swapAxes(event));
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    private class SlideTransformer implements PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            if (position < -1 || !(position <= 1)) {
                view.setAlpha(0);
            } else {
                view.setAlpha(1);
                // At position 0.5 on a 1080x1920 page, the translation is -540 in x and 960 in y,
                // so the page moves down rather than sideways.
                view.setTranslationX(view.getWidth() * -position);
                float yPosition = position * view.getHeight();
                view.setTranslationY(yPosition);
            }
        }
    }
}
