/*
 * Shows a centered dialog HUD that holds a spinning indicator and optional labels, configured
 * through chained setters. Setters either store values in the outer fields or forward them to the
 * inner HudDialog. HudDialog reads the outer color, corner radius, dim amount, indicator color and
 * speed only in onCreate, which runs on the first show, so those must be set before show. show
 * displays the dialog at once, or after showDelay milliseconds through a Handler, and dismiss
 * cancels such a pending show.
 */
package solratro.learnenglish.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import solratro.learnenglish.R;

public class ProgressHud {

	private final Context context;
	/**
	 * Window dim factor from 0 to 1; the default 0 gives no visible dimming even though dimming is
	 * enabled.
	 */
	private float dimAmount;
	private int indicatorColor;
	private int speedPreset;
	private int color;
	private float cornerRadius;
	private int showDelay;
	private boolean cancelled;
	private boolean cancelable;

	private final HudDialog dialog;
	private Handler showHandler;

	public enum HudStyle {
		SPIN_INDETERMINATE,
		PIE_DETERMINATE,
		ANNULAR_DETERMINATE,
		BAR_DETERMINATE
	}

	private ProgressHud(Context context) {
		this.context = context;
		dialog = new HudDialog(context);
		dimAmount = 0.0f;
		color = context.getResources().getColor(
				R.color.kprogresshud_default_color);
		speedPreset = 1;
		cornerRadius = 10.0f;
		cancelable = true;
		showDelay = 0;
		cancelled = false;

		setStyle(HudStyle.SPIN_INDETERMINATE);
	}

	public static ProgressHud create(Context context) {
		return new ProgressHud(context);
	}

	private boolean isDialogShowing() {
		return (dialog != null && dialog.isShowing());
	}

	public ProgressHud show() {
		// A second show while the dialog is visible does nothing and returns the same instance.
		if(!isDialogShowing()) {
			cancelled = false;
			if(showDelay == 0) {
				dialog.show();
			} else {
				showHandler = new Handler();
				showHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (dialog != null && !cancelled) {
							dialog.show();
						}
					}
				}, showDelay);
			}
		}
		return this;
	}

	public ProgressHud setDimAmount(float dimAmount) {
		// Values outside 0 to 1 are ignored, keeping the previous amount.
		if (dimAmount >= 0 && dimAmount <= 1) {
			this.dimAmount = dimAmount;
		}
		return this;
	}

	public ProgressHud setSpeedPreset(int speedPreset) {
		// Passed as a float to the indicator's speed callback when the dialog is created; for
		// SpinnerView, 2 halves the frame delay.
		this.speedPreset = speedPreset;
		return this;
	}

	public ProgressHud setLabel(String label) {
		dialog.setLabel(label);
		return this;
	}

	public ProgressHud setStyle(HudStyle style) {
		View newView = null;
		// Only SPIN_INDETERMINATE creates a view; a null view is ignored by setCustomView, so the
		// current content stays.
		switch (style) {
			case SPIN_INDETERMINATE:
				newView = new SpinnerView(context);
				break;
			case BAR_DETERMINATE:
				break;
			case PIE_DETERMINATE:
				break;
			case ANNULAR_DETERMINATE:
				break;
		}

		dialog.setCustomView(newView);
		return this;
	}

	public ProgressHud setCancelable(boolean isCancelable) {
		dialog.setCancelable(isCancelable);
		// Also clears any cancel listener already set on the dialog.
		dialog.setOnCancelListener(null);
		return this;
	}

	public void dismiss() {
		// Marks a pending delayed show as cancelled
		cancelled = true;
		// The context is cast to Activity, so the HUD must be created from an Activity; dismissing
		// is skipped while that activity is finishing.
		if (context != null && !((Activity) context).isFinishing()) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		// Ensure we clear the handler callbacks
		if (showHandler != null) {
			showHandler.removeCallbacksAndMessages(null);
			showHandler = null;
		}
	}

	private class HudDialog extends Dialog {

		private BackgroundLayout background;
		private FrameLayout container;

		private int width;
		private int height;
		private int labelColor;
		private int detailsColor;
		private String label;
		private String details;

		private View contentView;
		private TextView labelView;
		private TextView detailsView;

		private IntCallback colorTarget;
		private FloatCallback speedTarget;

		public HudDialog(Context context) {
			super(context);
			labelColor = Color.WHITE;
			detailsColor = Color.WHITE;
		}

		/**
		 * Must run after setContentView, because every view here is looked up in the inflated HUD
		 * layout.
		 */
		private void initViews() {
			background = (BackgroundLayout) findViewById(R.id.background);
			background.setBaseColor(color);
			background.setCornerRadius(cornerRadius);

			// A width of 0 keeps the size given by the layout; otherwise width and height are
			// treated as dp and converted with DensityUtil.dpToPx.
			if (width != 0) {
				applySize();
			}

			container = (FrameLayout) findViewById(R.id.container);
			addContentView(contentView);

			// The speed and color are pushed to the content view only if it implements the
			// matching callback interface.
			if (colorTarget != null)
				colorTarget.invoke(indicatorColor);
			if (speedTarget != null)
				speedTarget.invoke(speedPreset);

			labelView = (TextView) findViewById(R.id.label);
			setLabelAndColor(label, labelColor);

			detailsView = (TextView) findViewById(R.id.details_label);
			setDetailsAndColor(details, detailsColor);
		}

		// Sets width and height of the HUD
		private void applySize() {
			ViewGroup.LayoutParams params = background.getLayoutParams();
			params.width = DensityUtil.dpToPx(width, getContext());
			params.height = DensityUtil.dpToPx(height, getContext());
			background.setLayoutParams(params);
		}

		private void addContentView(View view) {
			if (view == null) {
				return;
			}
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			container.addView(view, layoutParams);
		}

		// Sets the view contained within the ProgressHud Dialog
		public void setCustomView(View view) {
			if (view != null) {
				// The view is kept as its callback targets; a view that implements neither leaves
				// the earlier targets in place.
				if (view instanceof IntCallback) {
					colorTarget = (IntCallback) view;
				}
				if (view instanceof FloatCallback) {
					speedTarget = (FloatCallback) view;
				}
				contentView = view;
				// Before the dialog is created the container does not exist yet, so the view is
				// only stored and initViews adds it later.
				if (isShowing()) {
					container.removeAllViews();
					addContentView(view);
				}
			}
		}

		// Sets the HUD's label
		public void setLabel(String label) {
			this.label = label;

			// Before onCreate, labelView is null and the text is only stored for initViews to
			// apply; a null label hides the view.
			if (labelView != null) {
				if (label != null) {
					labelView.setText(label);
					labelView.setVisibility(View.VISIBLE);
				}
				else {
					labelView.setVisibility(View.GONE);
				}
			}
		}

		// Sets the HUD's label and the color
		public void setLabelAndColor(String label, int color) {
			this.label = label;
			this.labelColor = color;

			if (labelView != null) {
				if (label != null) {
					labelView.setText(label);
					labelView.setTextColor(color);
					labelView.setVisibility(View.VISIBLE);
				}
				else {
					labelView.setVisibility(View.GONE);
				}
			}
		}

		// Sets the HUD's details label
		public void setDetailsAndColor(String details, int color) {
			this.details = details;
			this.detailsColor = color;

			if (detailsView != null) {
				if (details != null) {
					detailsView.setText(details);
					detailsView.setTextColor(color);
					detailsView.setVisibility(View.VISIBLE);
				}
				else {
					detailsView.setVisibility(View.GONE);
				}
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Must come before setContentView, since Android rejects window features requested
			// after content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.kprogresshud_hud);
			// A transparent window background stops the dialog's default frame from being drawn
			// around the HUD layout.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.dimAmount = dimAmount;
			params.gravity = Gravity.CENTER;
			getWindow().setAttributes(params);

			// Touches outside do not close the HUD; the back key still can while the dialog is
			// cancelable.
			setCanceledOnTouchOutside(false);

			initViews();
		}
	}
}
