// Stand-in for textjustify-android's DocumentView (com.bluejamesbond.text), which no registry here serves: a View that shows its text.
package com.bluejamesbond.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Lays its text out in lines as wide as the view and grows to the height they need. The text
 * size and colour come from android:textSize and android:textColor (16sp and black by default).
 */
public class DocumentView extends View {

    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private StaticLayout layout;

    public DocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // android:textSize and android:textColor from the layout, in this order (the ids' order).
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
        paint.setTextSize(a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics())));
        paint.setColor(a.getColor(1, Color.BLACK));
        a.recycle();
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        layout = null;
        requestLayout();
        invalidate();
    }

    private StaticLayout layoutFor(int width) {
        if (layout == null || layout.getWidth() != width) {
            layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        }
        return layout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) Math.ceil(Layout.getDesiredWidth(text, paint)) + getPaddingLeft() + getPaddingRight();
        }
        int textWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int height = layoutFor(textWidth).getHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        layoutFor(Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight())).draw(canvas);
        canvas.restore();
    }
}
