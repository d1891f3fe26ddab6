/*
 * Ends the level quiz. This last pager page logs a completion event when its view is built. Once
 * it is visible, it plays a Lottie animation, and when that ends it returns RESULT_OK to the
 * activity's caller and finishes the activity. Because the visibility hint and view creation can
 * arrive in either order, onCreateView replays the hint when the page is already visible, so the
 * finish path runs either way.
 */
package solratro.learnenglish.levelquiz;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import solratro.learnenglish.R;

public class LevelCompleteFragment extends Fragment {
    /**
     * Set in onCreateView and null before that; setUserVisibleHint checks it to decide whether the
     * animation can be played.
     */
    LottieAnimationView animationView;

    /**
     * The level card code is kept in the arguments so a recreated fragment can still log it.
     */
    public static LevelCompleteFragment newInstance(String levelCode) {
        LevelCompleteFragment levelCompleteFragment = new LevelCompleteFragment();
        Bundle args = new Bundle();
        args.putString("levelcardcode", levelCode);
        levelCompleteFragment.setArguments(args);
        return levelCompleteFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.level_quiz_complete, container, false);
        ImageView imgRoot = (ImageView) view.findViewById(R.id.imgCompleteRoot);
        Bundle args = getArguments();
        String levelCardCode = args.getString("levelcardcode");
        // Logged each time the view is created, with the same section and screen keys as the
        // question cards' close event but the levelquizcomplete action.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
        Bundle eventBundle = new Bundle();
        eventBundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.learnevent));
        eventBundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.levelcard));
        eventBundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.levelquizcomplete));
        eventBundle.putString(getResources().getString(R.string.levelcardcode), levelCardCode);
        mFirebaseAnalytics.logEvent(getResources().getString(R.string.userevent), eventBundle);

        Glide.with(getActivity().getApplicationContext())
                .asBitmap()
                .load(R.drawable.ix_bg_questionmarks)
                .into(imgRoot);
        animationView = (LottieAnimationView) view.findViewById(R.id.lottieAnimationView);
        FrameLayout frmCompleteRoot = (FrameLayout) view.findViewById(R.id.frmCompleteRoot);
        frmCompleteRoot.setBackgroundResource(R.color.white);
        // If the page was already made visible before the view existed, calling the hint again now
        // plays the animation that could not be played then.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView. In that case there is no animation view and
        // the activity finishes at once, or, if the fragment is not attached yet, once the view exists.
        if (isVisibleToUser) {

            // finish the quiz once the completion animation has played
            if(animationView != null) {
                // The listener is attached right after playback starts; only onAnimationEnd does
                // any work.
                animationView.playAnimation();
                animationView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Hands RESULT_OK with an empty intent to the caller, then closes the quiz
                        // activity.
                        Intent intent = new Intent();
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }else if (getActivity() != null) {
                Intent intent = new Intent();
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }
}
