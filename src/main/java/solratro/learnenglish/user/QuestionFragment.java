/*
 * Builds one two-choice question page of the vertical onboarding pager from the arguments packed
 * by newInstance: a UserBoardingVo, the page's zero-based position and the total page count.
 * onCreateView reads those arguments back, fills the image, the question text (with the stored
 * user name put in) and the two option texts, and wires each option to compare itself with the
 * answer number. A right choice recolours that option and, one second later, moves the host
 * activity's pager to the next page unless this is the last page; a wrong choice shakes the
 * option. The delayed moves wait on the shared Handler, which onDestroy empties so none runs after
 * the fragment is gone.
 */
package solratro.learnenglish.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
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

import com.bumptech.glide.Glide;

import solratro.learnenglish.R;
import solratro.learnenglish.appintro.MainActivity;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.VerticalViewPager;

public class QuestionFragment extends Fragment {

    /**
     * Created with the fragment, so it posts to the main thread; it holds only the delayed page
     * turns queued by the option listeners.
     */
    private Handler handler = new Handler();

    /**
     * The value object, position and count go into the argument bundle rather than fields, so they
     * survive when the system re-creates the fragment; onCreateView reads them back under the same
     * three keys. The fragment must be built through this method, or getArguments() in
     * onCreateView returns null.
     */
    public static QuestionFragment newInstance(UserBoardingVo userBoardingVo, int position, int count) {

        QuestionFragment myFragment = new QuestionFragment();

        Bundle args = new Bundle();
        args.putSerializable("USER_BOARDING_VO", userBoardingVo);
        args.putInt("POSITION", position);
        args.putInt("COUNT", count);
        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * setDuration overrides whatever duration the vibrate_quiz resource declares, so each shake
     * lasts 100 ms. It uses getActivity(), so it must only run while the fragment is attached, as
     * it does from the click listeners.
     */
    private void animateShake(View view) {
        Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.vibrate_quiz);
        animation.setDuration(100);
        view.startAnimation(animation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.user_boarding_que1, container, false);

        Bundle bundle = getArguments();
        final int position = bundle.getInt("POSITION");
        final int count = bundle.getInt("COUNT");
        final UserBoardingVo uBo = (UserBoardingVo) getArguments().getSerializable("USER_BOARDING_VO");
        final Context context = layout.getContext();


        // The pager belongs to the host activity's layout, not to this page's layout, so it is
        // looked up through getActivity(); the option listeners turn its pages.
        final VerticalViewPager viewPager = (VerticalViewPager) getActivity().findViewById(R.id.vertical_viewpager);
        SharedPreferences preferences = context.getSharedPreferences("APP_PREF", 0);
        // A missing name becomes an empty string, so a "~" is then simply removed: "Hi ~!" becomes
        // "Hi !".
        String userName = preferences.getString("APP_USER_NAME", null) != null ? preferences.getString("APP_USER_NAME", null) : "";

        Typeface face = FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_DARK_FONT);

        final ImageView imgQue1 = (ImageView) layout.findViewById(R.id.imgBoard1);

        // The image name from the value object is resolved inside the app's boarding asset folder.
        Glide.with(context).load("file:///android_asset/boarding/" + uBo.getImageName()).into(imgQue1);


        final TextView txtQuestion1 = (TextView) layout.findViewById(R.id.txtQuestion1);
        // "~" in the question text stands for the user's name
        txtQuestion1.setText(uBo.getQuestion().contains("~") ? uBo.getQuestion().replace("~", userName) : uBo.getQuestion());
        txtQuestion1.setTypeface(face);


        final TextView txtOption11 = (TextView) layout.findViewById(R.id.txtOption11);
        txtOption11.setText(uBo.getOption1());
        txtOption11.setTypeface(face);

        final TextView txtOption12 = (TextView) layout.findViewById(R.id.txtOption12);
        txtOption12.setText(uBo.getOption2());
        txtOption12.setTypeface(face);

        final FrameLayout frmRoot = (FrameLayout) layout.findViewById(R.id.frmRoot1);

        final View viewBack = layout.findViewById(R.id.viewBack1);

        // Once laid out, the background covers the lower three fifths of the root
        ViewTreeObserver vto = viewBack.getViewTreeObserver();
        // Views have no height before layout, so sizing waits for the first global layout pass.
        // The listener removes itself first so it runs once and the relayout from setLayoutParams
        // does not call it again; removeOnGlobalLayoutListener exists only from API 16, older
        // devices use the earlier name.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewBack.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    viewBack.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                int height = frmRoot.getHeight();

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewBack.getLayoutParams();
                // Integer arithmetic: a root of 1000 px gives 600 px, and 999 px gives 2997 / 5 =
                // 599 px.
                layoutParams.height = (height * 3) / 5;
                layoutParams.gravity = Gravity.BOTTOM;
                viewBack.setLayoutParams(layoutParams);
            }
        });


        final ImageView imgRoot = (ImageView) layout.findViewById(R.id.imgRoot1);
        // Loading with the application context ties this request to the application's lifecycle
        // rather than the fragment's.
        Glide.with(getActivity().getApplicationContext()).asBitmap().load(R.drawable.ix_bg_questionmarks).into(imgRoot);


        final ImageView imgClose1 = (ImageView) layout.findViewById(R.id.imgClose1);
        imgClose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing leaves onboarding for MainActivity with a fade, then finishes the host;
                // the cast relies on the layout's context being that activity.
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                startActivity(intent, bundle);
                ((Activity) context).finish();

            }
        });

        txtOption11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The answer number picks the right option: 1 for the first, 2 for the second.
                if (uBo.getAnswer() == 1) {
                    txtOption11.setTextColor(ContextCompat.getColor(context, R.color.color1));

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The last page has position count - 1, so a right answer there only
                            // recolours the option. With count 3, positions 0 and 1 advance and
                            // position 2 stays.
                            if (position < (count - 1)) {
                                viewPager.setCurrentItem(position + 1);
                            }
                        }
                    }, 1000);
                } else {
                    animateShake(txtOption11);
                }


            }
        });
        // Same flow as the first option, but right only when the answer number is 2.
        txtOption12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uBo.getAnswer() == 2) {
                    txtOption12.setTextColor(ContextCompat.getColor(context, R.color.color1));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (position < (count - 1)) {
                                viewPager.setCurrentItem(position + 1);
                            }
                        }
                    }, 1000);


                } else {
                    animateShake(txtOption12);
                }
            }
        });


        final TextView txtPage = (TextView) layout.findViewById(R.id.txtPage1);
        // Position is zero-based, so position 0 of 3 pages reads "1 of 3".
        txtPage.setText((position + 1) + " " + "of" + " " + count);
        txtPage.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_FONT));

        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping every pending callback keeps a queued page turn from reaching the pager after
        // the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
