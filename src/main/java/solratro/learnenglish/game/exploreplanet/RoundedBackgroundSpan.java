/*
 * Draws a run of text over a rounded rectangle, filling the box with one color resource and then
 * drawing the text in another. getSize reports only the measured text width, so the layout
 * reserves no room for the padding; draw then widens the box past that width using
 * dimension-resource insets, so neighbouring text can sit under the padding.
 */
package solratro.learnenglish.game.exploreplanet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.style.ReplacementSpan;

import solratro.learnenglish.R;

class RoundedBackgroundSpan extends ReplacementSpan {

	private int backgroundColor = 0;
	private int textColor = 0;
	private final Context context;

	public RoundedBackgroundSpan(Context context, int background, int color) {
		super();
		backgroundColor = background;
		textColor = color;
		this.context = context;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		// The font metrics in fm are left untouched, so line height comes from the font alone; the
		// float width is rounded to whole pixels.
		return Math.round(paint.measureText(text, start, end));
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		// The box reaches _4sdp left of x and above top, _5sdp past the text's right edge, and
		// _9sdp below the baseline y rather than down to bottom.
		RectF rect = new RectF(x - context.getResources().getDimensionPixelSize(R.dimen._4sdp), top -
				context.getResources().getDimensionPixelSize(R.dimen._4sdp), x + measureWidth(paint, text, start, end)
				+ context.getResources().getDimensionPixelSize(R.dimen._5sdp), y + context.getResources().getDimensionPixelSize(R.dimen._9sdp));
		// Both colors are resource ids resolved here; the shared paint is recolored before the
		// text is drawn, so the box is drawn first.
		paint.setColor(ContextCompat.getColor(context, backgroundColor));
		canvas.drawRoundRect(rect, 8, 8, paint);

		paint.setColor(ContextCompat.getColor(context, textColor));
		canvas.drawText(text, start, end, x, y, paint);
	}//draw

	private float measureWidth(Paint paint, CharSequence text, int start, int end) {
		return paint.measureText(text, start, end);
	}
}
