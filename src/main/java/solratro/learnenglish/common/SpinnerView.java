/*
 * Image view that turns a spinner drawable in 30-degree steps, about 12 frames a second by
 * default, while it is attached to a window. A posted runnable advances the angle, redraws, and
 * reposts itself while spinning. onDraw applies the angle around the view's center, and invoke
 * scales the frame delay by a speed factor.
 */
package solratro.learnenglish.common;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;

import solratro.learnenglish.R;

class SpinnerView extends AppCompatImageView implements FloatCallback {

	private int frameDelay;
	private boolean spinning;
	private Runnable spinRunnable;
	private float rotation;

	public SpinnerView(Context context) {
		super(context);
		initSpinner();
	}

	private void initSpinner() {
		setImageResource(R.drawable.kprogresshud_spinner);
		// Integer division gives 83 ms per frame.
		frameDelay = 1000 / 12;
		spinRunnable = new Runnable() {

			@Override
			public void run() {
				rotation += 360 / 12;
				// Keeps the angle in 0 to 330: for example, 330 + 30 = 360 wraps to 0.
				rotation = rotation < 360 ? rotation : rotation - 360;
				invalidate();
				if (spinning) {
					postDelayed(this, frameDelay);
				}
			}
		};
	}

	@Override
	public void invoke(float val) {
		// 1000 / 12 is 83 before the float division, so a speed of 2 gives 41.5, truncated to 41
		// ms.
		this.frameDelay = (int) (1000 / 12 / val);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		spinning = true;
		post(spinRunnable);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing the flag stops the runnable from reposting after its next run.
		spinning = false;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
		super.onDraw(canvas);
	}
}
