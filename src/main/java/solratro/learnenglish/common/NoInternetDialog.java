/*
 * Full-screen dialog fragment that shows the no-internet layout and starts its Lottie animation.
 * onCreateDialog builds an untitled Dialog whose window matches the parent in both width and
 * height. onCreateView then inflates the layout and plays the animation.
 */
package solratro.learnenglish.common;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;

import solratro.learnenglish.R;

public class NoInternetDialog extends android.support.v4.app.DialogFragment {

    public static NoInternetDialog newInstance() {
        return new NoInternetDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Installs the window decor now so the size set below is not replaced when content is set.
        dialog.getWindow().getDecorView();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps every window setting except the two sizes
        // overwritten below.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The two-argument inflate attaches the layout and returns the container when container is
        // non-null, or returns the inflated root otherwise; findViewById works from either.
        View v = inflater.inflate(R.layout.no_internet_connection,
                container);
        LottieAnimationView noInternetAnim = (LottieAnimationView) v.findViewById(R.id.lottieAnimationView);
        noInternetAnim.playAnimation();
        return v;

    }
}
