/*
 * A Scroller that runs each five-argument startScroll for scrollFactor times the requested
 * duration, so a 200 ms scroll at factor 3 lasts 600 ms.
 */
package solratro.learnenglish.appintro;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class AppIntroScroller extends Scroller {

    /**
     * A factor of 1 keeps the requested duration, and values below 1 shorten it.
     */
    private double scrollFactor = 1;

    public AppIntroScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollFactor(double scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    // Stretches the scroll duration by scrollFactor
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        double x = duration;
        super.startScroll(startX, startY, dx, dy, (int) (x * scrollFactor));
    }
}
