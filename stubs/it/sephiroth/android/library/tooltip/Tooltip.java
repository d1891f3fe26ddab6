// Stand-in for android-target-tooltip's Tooltip (it.sephiroth.android.library.tooltip), which no registry here serves: text shown near a point in a PopupWindow.
package it.sephiroth.android.library.tooltip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipView(context, builder);
    }

    /** Where the tooltip sits against its anchor point. */
    public enum Gravity {
        /** Centred above the point. */
        TOP
    }

    /** Which touches close the tooltip. Touches are never held back from the screen below. */
    public static final class ClosePolicy {
        private boolean inside;
        private boolean outside;

        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            inside = close;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            outside = close;
            return this;
        }
    }

    /** An up and down float of the tooltip. */
    public static final class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder(8, 400);
        private final int radiusDp;
        private final long duration;

        private AnimationBuilder(int radiusDp, long duration) {
            this.radiusDp = radiusDp;
            this.duration = duration;
        }
    }

    public static final class Builder {
        private Point point;
        private ClosePolicy closePolicy = new ClosePolicy();
        private long showDuration;
        private long activateDelay;
        private long showDelay;
        private CharSequence text;
        private int maxWidth;
        private int styleId;
        private AnimationBuilder floating;

        /** The id names the tooltip; this stand-in keeps no register of shown tooltips. */
        public Builder(int id) {
        }

        public Builder anchor(Point point, Gravity gravity) {
            // The gravity is not read: the frame always goes centred above the point with its
            // bottom edge on it, while the library places the tooltip by the gravity it is given.
            this.point = point;
            return this;
        }

        /** The tooltip closes by itself after milliseconds, if more than 0. */
        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            closePolicy = policy;
            showDuration = milliseconds;
            return this;
        }

        /** Touches close the tooltip only once it has been shown this long. */
        public Builder activateDelay(long milliseconds) {
            activateDelay = milliseconds;
            return this;
        }

        public Builder showDelay(long milliseconds) {
            showDelay = milliseconds;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        /** In pixels. */
        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        /** A style with the text appearance (android:textColor, android:textSize...) and an android:background. */
        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        /** This plain tooltip draws no arrow. */
        public Builder withArrow(boolean arrow) {
            return this;
        }

        /** This plain tooltip draws no overlay on the anchor. */
        public Builder withOverlay(boolean overlay) {
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            floating = animation;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    public static final class TooltipView {
        private final Activity activity;
        private final Builder builder;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private PopupWindow popup;
        private ValueAnimator floatAnimator;
        private long shownAt;

        private final Runnable hide = new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(showNow);
                if (floatAnimator != null) {
                    floatAnimator.cancel();
                }
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        };

        private final Runnable showNow = new Runnable() {
            @Override
            public void run() {
                View decor = activity.getWindow().getDecorView();
                if (activity.isFinishing() || decor.getWindowToken() == null) {
                    return;
                }
                TextView text = new TextView(activity);
                int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
                text.setPadding(padding, padding, padding, padding);
                text.setTextColor(Color.WHITE);
                text.setBackgroundColor(Color.DKGRAY);
                if (builder.styleId != 0) {
                    text.setTextAppearance(activity, builder.styleId);
                    TypedArray a = activity.obtainStyledAttributes(builder.styleId, new int[]{android.R.attr.background});
                    Drawable background = a.getDrawable(0);
                    a.recycle();
                    if (background != null) {
                        text.setBackground(background);
                    }
                }
                if (builder.maxWidth > 0) {
                    text.setMaxWidth(builder.maxWidth);
                }
                text.setText(builder.text);
                // The frame leaves room above and below the text for it to float in.
                float radius = builder.floating == null ? 0
                        : builder.floating.radiusDp * activity.getResources().getDisplayMetrics().density;
                FrameLayout frame = new FrameLayout(activity);
                frame.setPadding(0, (int) radius, 0, (int) radius);
                frame.addView(text);
                frame.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                popup = new PopupWindow(frame, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A background lets older releases pass outside touches to the interceptor.
                popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popup.setOutsideTouchable(builder.closePolicy.outside);
                popup.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean outside = event.getAction() == MotionEvent.ACTION_OUTSIDE;
                        boolean inside = event.getAction() == MotionEvent.ACTION_DOWN;
                        if (SystemClock.uptimeMillis() - shownAt >= builder.activateDelay
                                && ((outside && builder.closePolicy.outside) || (inside && builder.closePolicy.inside))) {
                            hide.run();
                        }
                        return false;
                    }
                });
                Point point = builder.point != null ? builder.point : new Point();
                popup.showAtLocation(decor, android.view.Gravity.NO_GRAVITY,
                        point.x - frame.getMeasuredWidth() / 2, point.y - frame.getMeasuredHeight());
                shownAt = SystemClock.uptimeMillis();
                if (builder.floating != null) {
                    floatAnimator = ObjectAnimator.ofFloat(text, "translationY", -radius, radius);
                    floatAnimator.setDuration(builder.floating.duration);
                    floatAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    floatAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    floatAnimator.start();
                }
                if (builder.showDuration > 0) {
                    handler.postDelayed(hide, builder.showDuration);
                }
            }
        };

        private TooltipView(Context context, Builder builder) {
            this.activity = (Activity) context;
            this.builder = builder;
        }

        /**
         * Here show is the only call, so the tooltip closes only through its close policy or its
         * show duration, unlike the library, whose tooltip view can also be hidden or removed by a
         * call.
         */
        public void show() {
            handler.postDelayed(showNow, builder.showDelay);
        }
    }
}
