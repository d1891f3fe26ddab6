// Stand-in for StarView's GLTextureView (com.pddstudio.starview.opengl), which no registry here serves: a View that its renderer draws, without OpenGL.
package com.pddstudio.starview.opengl;

import android.content.Context;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;

/**
 * The renderer draws each frame on a Canvas. In RENDERMODE_CONTINUOUSLY a new frame follows
 * each one until onPause; onResume starts them again.
 */
public class GLTextureView extends View {

    /** Draws one frame. */
    public interface Renderer {
        void onDrawFrame(Canvas canvas);
    }

    private Renderer renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean paused;

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Frames are drawn on a Canvas, so no OpenGL ES context of any version is made. */
    public void setEGLContextClientVersion(int version) {
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
        invalidate();
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        invalidate();
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer == null) {
            return;
        }
        renderer.onDrawFrame(canvas);
        if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY && !paused) {
            postInvalidateOnAnimation();
        }
    }
}
