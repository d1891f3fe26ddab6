/*
 * Shows an onboarding quiz page with an image, a question and two options, and moves forward only
 * after the right option is tapped. The page data passed through newInstance supplies the texts,
 * the image name and the answer number. Each option's listener compares that number with its own,
 * 1 or 2. A correct tap recolors the option and schedules a move of the host activity's vertical
 * pager one second later through a Handler. A wrong tap shakes the option. onDestroy clears any
 * pending move.
 */
package solratro.learnenglish.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.bumptech.glide.Glide;

import solratro.learnenglish.R;
import solratro.learnenglish.appintro.MainActivity;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.VerticalViewPager;

/**
 * helps to user boarding answer is correct then navigate to next question 
 */

public class UserBoardingQue5Fragment extends Fragment {

    /**
     * Queue for the delayed page move after a correct answer; cleared in onDestroy.
     */
    private Handler handler = new Handler();

    /**
     * Creates the instance of the class, used to attach fragment with ViewPager.
     *
     * @param vo position - index, count - total fragment count
     * @return UserBoardingQue5Fragment
     */
    public static UserBoardingQue5Fragment newInstance(final UserBoardingVo vo, final int position,
                                                       final int count) {
        // The arguments bundle survives fragment recreation; these keys must match the ones read
        // in onCreateView.
        UserBoardingQue5Fragment fragment = new UserBoardingQue5Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER_BOARDING_VO", vo);
        bundle.putInt("POSITION", position);
        bundle.putInt("COUNT", count);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // No exception handling surrounds this setup: getArguments() must be non-null and hold the
        // page data, and every view must exist, or onCreateView throws.
        View rootView = inflater.inflate(R.layout.user_boarding_que5, container, false);
        final Bundle bundle = getArguments();
        final int position = bundle.getInt("POSITION");
        final int count = bundle.getInt("COUNT");
        final UserBoardingVo vo = (UserBoardingVo) getArguments()
                .getSerializable("USER_BOARDING_VO");
        final Context context = rootView.getContext();
        // The pager is in the host activity's layout, so it is found through getActivity().
        final VerticalViewPager viewPager = getActivity().findViewById(R.id.vertical_viewpager);
        final SharedPreferences preferences = context.getSharedPreferences("APP_PREF",
                Context.MODE_PRIVATE);
        // Falls back to an empty name, so "~" vanishes from the question when none was saved.
        String lStrUserName = "";
        if (preferences.getString("APP_USER_NAME", null) != null) {
            lStrUserName = preferences.getString("APP_USER_NAME", null);
        }
        final Typeface typeFace = FontLoader.getTypeface(context,
                FontLoader.FontType.CONTENT_DARK_FONT);
        // Question image.
        final ImageView boardImg = rootView.findViewById(R.id.imgBoard5);
        // The question image is read from the assets boarding folder, named by the page data.
        Glide.with(context).load("file:///android_asset/boarding/" +
                vo.getImageName()).into(boardImg);

        final DocumentView question = rootView.findViewById(R.id.txtQuestion5);
        String lStrUser = vo.getQuestion();
        // Every "~" becomes the saved name; the question goes into a DocumentView, which gets no
        // typeface here.
        if (lStrUser.contains("~")) {
            lStrUser = lStrUser.replace("~", lStrUserName);
        }
        question.setText(lStrUser);
        // Option A.
        final TextView optionOne = rootView.findViewById(R.id.txtOption51);
        optionOne.setText(vo.getOption1());
        optionOne.setTypeface(typeFace);
        // Option B.
        final TextView optionTwo = rootView.findViewById(R.id.txtOption52);
        optionTwo.setText(vo.getOption2());
        optionTwo.setTypeface(typeFace);

        // viewBack is sized after layout to the bottom three fifths of frmRoot5, because the root
        // height is 0 before measurement: an 800 px root gives 480 px, and 801 px gives 480 by
        // integer division.
        final FrameLayout frmRoot5 = rootView.findViewById(R.id.frmRoot5);
        final View viewBack = rootView.findViewById(R.id.viewBack5);
        final ViewTreeObserver viewTreeObserver = viewBack.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first call so the relayout from
                // setLayoutParams does not run it again. The older method name covers devices
                // below API 16.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    viewBack.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    viewBack.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                int rootHeight = frmRoot5.getHeight();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewBack
                        .getLayoutParams();
                layoutParams.height = rootHeight * 3 / 5;
                layoutParams.gravity = Gravity.BOTTOM;
                viewBack.setLayoutParams(layoutParams);
            }
        });

        final ImageView imgRoot5 = rootView.findViewById(R.id.imgRoot5);
        // The application context ties the background load to the app rather than to this
        // fragment.
        Glide.with(getActivity().getApplicationContext()).asBitmap()
                .load(Integer.valueOf(R.drawable.ix_bg_questionmarks)).into(imgRoot5);

        // Close button.
        final ImageView imgClose = rootView.findViewById(R.id.imgClose5);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves onboarding for MainActivity with a fade, finishing the host activity.
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundlePre = ActivityOptionsCompat.makeCustomAnimation(context, android
                        .R.anim.fade_in, android.R.anim.fade_out).toBundle();
                startActivity(intent, bundlePre);
                ((Activity) context).finish();
            }
        });

        // Final copy of the index, captured by both options' runnables.
        final int pageIndex = position;
        optionOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only answer 1 counts for option A; any other value shakes the option instead.
                // The colour change is never undone, and extra taps after a correct one queue more
                // runnables that all target pageIndex + 1.
                if (vo.getAnswer() == 1) {
                    optionOne.setTextColor(ContextCompat.getColor(context, R.color.color1));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the move on the last page: with count 5, index 3 goes to 4,
                            // while index 4 stays.
                            if (pageIndex < (count - 1)) {
                                int pos = pageIndex;
                                viewPager.setCurrentItem(pos + 1);
                            }
                        }
                    }, 1000);
                } else {
                    vibrateView(optionOne);
                }
            }

        });

        optionTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Option B is correct only for answer 2 and otherwise shakes; the rest mirrors
                // option A.
                if (vo.getAnswer() == 2) {
                    optionTwo.setTextColor(ContextCompat.getColor(context, R.color.color1));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pageIndex < (count - 1)) {
                                int pos = pageIndex;
                                viewPager.setCurrentItem(pos + 1);
                            }
                        }
                    }, 1000);
                } else {
                    vibrateView(optionTwo);
                }
            }
        });

        // Page indicator.
        TextView txtPage5 = rootView.findViewById(R.id.txtPage5);
        // Zero-based position shown one-based, e.g. index 0 of 5 reads "1 of 5".
        txtPage5.setText((position + 1) + " of " + count);
        txtPage5.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_FONT));
        return rootView;
    }

    private void vibrateView(View view) {
        // The animation is loaded through the attached activity's application context, so it runs
        // only while the fragment is attached, as it is during a click.
        Animation vibrator = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.vibrate_quiz);
        // Sets the duration to 100 ms, replacing the duration given in the vibrate_quiz resource.
        vibrator.setDuration(100);
        view.startAnimation(vibrator);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every queued runnable, so a correct tap just before leaving cannot
        // move the pager afterwards.
        handler.removeCallbacksAndMessages(null);
    }
}
