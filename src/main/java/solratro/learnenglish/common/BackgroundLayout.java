/*
 * LinearLayout whose background is a solid rounded rectangle built from a stored color and corner
 * radius. Each setter stores its value and rebuilds the whole drawable, so the other value is
 * kept.
 */
package solratro.learnenglish.common;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import solratro.learnenglish.R;

public class BackgroundLayout extends LinearLayout {
    private int baseColor;
    private float cornerRadius;

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaultBackground();
    }

    private void applyDefaultBackground() {
        // The corner radius still has its default of 0 here, so the first background has square
        // corners.
        baseColor = getContext().getResources().getColor(R.color.kprogresshud_default_color);
        applyBackground(baseColor, cornerRadius);
    }

    private void applyBackground(int baseColor, float cornerRadius) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(baseColor);
        background.setCornerRadius(cornerRadius);
        // setBackground exists only from API 16; older versions need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) setBackground(background);
        else //noinspection deprecation
            setBackgroundDrawable(background);
    }

    public void setBaseColor(int baseColor) {
        this.baseColor = baseColor;
        applyBackground(this.baseColor, cornerRadius);
    }

    //    Set the corner radius of the background
    public void setCornerRadius(float cornerRadius) {
        // Stores pixels, not dp: 10dp at density 2.5 becomes 25, truncated to whole pixels.
        this.cornerRadius = DensityUtil.dpToPx(cornerRadius, getContext());
        applyBackground(baseColor, this.cornerRadius);
    }
}
