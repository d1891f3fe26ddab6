/*
 * Draws one dot per page and redraws when the pager reports a newly selected page. setViewPager
 * registers the indicator as a listener and copies the pager's current item, and onPageSelected
 * keeps currentPage in step; the page count is read from the adapter on each draw.
 */
package solratro.learnenglish.game.help;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles, one per page of the bound ViewPager, centred in the view. The current page's
 * circle is filled and the others are outlined.
 */
public class CirclePageIndicator extends View implements PageChangeListener {

    private final Paint pageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 4 dp in pixels; at density 2 the radius is 8 px and outlines are 2 px wide.
     */
    private final float radius;

    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        pageFill.setStyle(Paint.Style.STROKE);
        pageFill.setStrokeWidth(density);
        pageFill.setColor(Color.WHITE);
        currentFill.setStyle(Paint.Style.FILL);
        currentFill.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pager with an adapter is set.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Circles sit 3 radii apart, centre to centre.
        float spacing = radius * 3;
        // The left circle's centre, chosen so the row is centred: width 300, radius 8 and 5 pages
        // give spacing 24 and x = (300 - 96) / 2 = 102, so centres run from 102 to 198 around 150.
        float x = (getWidth() - spacing * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * spacing, y, radius, i == currentPage ? currentFill : pageFill);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
