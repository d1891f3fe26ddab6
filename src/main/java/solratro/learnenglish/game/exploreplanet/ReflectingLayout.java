package solratro.learnenglish.game.exploreplanet;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame layout that draws its children a second time, upside down and faded, below their bottom
 * edge, as a reflection within its own bounds. The reflection is only redrawn when this layout
 * is invalidated, so changes to a child must be followed by invalidate().
 */
public class ReflectingLayout extends FrameLayout {

    /**
     * Opacity of the reflection, out of 255.
     */
    private static final int REFLECTION_ALPHA = 70;

    public ReflectingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int bottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            bottom = Math.max(bottom, getChildAt(i).getBottom());
        }
        // Mirrored about the children's bottom edge, in a faded layer covering the space below.
        int saveCount = canvas.saveLayerAlpha(0, bottom, getWidth(), getHeight(), REFLECTION_ALPHA,
                Canvas.ALL_SAVE_FLAG);
        canvas.translate(0, 2 * bottom);
        canvas.scale(1, -1);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
