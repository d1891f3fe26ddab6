/*
 * Vertical panel with a planet image and a description, painted over a top-to-bottom gradient
 * background. setPlanetInfo loads the entry's text, its asset image and the gradient colors, then
 * animates the image back to full size, while setImageScale shrinks the image during scrolls. The
 * gradient shader is rebuilt when the size or the content changes, but only after colors have been
 * loaded.
 */
package solratro.learnenglish.game.explore.info;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.ArrayRes;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bluejamesbond.text.DocumentView;
import com.bumptech.glide.Glide;

import solratro.learnenglish.R;
import solratro.learnenglish.game.model.ProgressEntry;

public class PlanetInfoView extends LinearLayout {

    private final Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final ImageView planetImage;
    private final DocumentView description;
    private int[] gradientColors;

    public PlanetInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layouts skip onDraw by default, so this flag is needed for the gradient to be painted.
        setWillNotDraw(false);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(getContext(), R.layout.planet_info_item, this);
        planetImage = (ImageView) findViewById(R.id.imgPlanetInfo);
        description = (DocumentView) findViewById(R.id.txtPlanetInfo);
    }

    private void updateGradient() {
        // The gradient runs down a vertical line at the horizontal center, from the top edge to
        // the bottom edge. The colors are spaced evenly because the positions are null.
        float startX = getWidth() * 0.5f;
        float endX = startX;
        float startY = 0f;
        float endY = getHeight();
        Shader shader = new LinearGradient(startX, startY, endX, endY, gradientColors, null, Shader.TileMode.MIRROR);
        gradientPaint.setShader(shader);
    }

    private int[] loadGradientColors(@ArrayRes int arrayResId) {
        int[] result = getContext().getResources().getIntArray(arrayResId);
        return result;

    }

    /**
     * Scales the planet image while scrolling and redraws the gradient background.
     */
    public void setImageScale(float alpha) {
        // The value is applied as both scale factors, so 0.75 draws the image at three quarters of
        // its size.
        planetImage.setScaleX(alpha);
        planetImage.setScaleY(alpha);
        updateGradient();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn before super, so the children render on top of it.
        canvas.drawRect(0, 0, getWidth(), getHeight(), gradientPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader is sized to the old height, so it is rebuilt on resize once colors exist.
        if (gradientColors != null) updateGradient();
    }

    public void setPlanetInfo(ProgressEntry info) {
        gradientColors = loadGradientColors(R.array.gradientPartlyCloudy);
        // Before the first layout, width and height are 0, so the shader is built later in
        // onSizeChanged.
        if (getWidth() != 0 && getHeight() != 0) updateGradient();

        Log.d("planet info...",""+info.getSubtitle());

        description.setText(info.getSubtitle());

        // Image URLs are file names under the planetinfo assets folder.
        Glide.with(getContext()).load("file:///android_asset/planetinfo/"+info.getImageUrl()).into(planetImage);

        invalidate();
        // Returns the image to full size over 300 ms after setImageScale shrank it during a
        // scroll.
        this.planetImage.animate().scaleX(1f).scaleY(1f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300L).start();

    }


}
