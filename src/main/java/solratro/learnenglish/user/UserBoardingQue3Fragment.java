/*
 * Builds the onboarding page that asks for the user's gender, showing one image for male and one
 * for female. Tapping either image logs a gender-select event to Firebase Analytics and stores "M"
 * or "F" under APP_USER_GENDER in APP_PREF. A second later it moves the host activity's vertical
 * pager to the next page. Skip logs its own event and advances without storing anything. The
 * question comes from the page data passed through newInstance, with "~" replaced by the name
 * saved on an earlier page. A shared Handler carries every delayed move and is cleared in
 * onDestroy.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import solratro.learnenglish.R;
import solratro.learnenglish.appintro.MainActivity;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.VerticalViewPager;

/**
 * Deals with the on boarding screen that asks for the user gender.
 */

public class UserBoardingQue3Fragment extends Fragment {

    /**
     * Queue for the one-second delayed page moves from the image and Skip taps; onDestroy removes
     * whatever is still pending.
     */
    private Handler handler = new Handler();
    /**
     * Set in onCreateView and used by all three click listeners to log their events.
     */
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Creates the instance of the class, used to attach fragment with ViewPager.
     *
     * @param vo position - index, count - total fragment count
     * @return UserBoardingQue3Fragment
     */
    public static UserBoardingQue3Fragment newInstance(final UserBoardingVo vo, final int position,
                                                       final int count) {
        // Arguments go through setArguments, so they survive fragment recreation; the keys must
        // match those read in onCreateView.
        UserBoardingQue3Fragment fragment = new UserBoardingQue3Fragment();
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
        final View rootView = inflater.inflate(R.layout.user_boarding_que3, container, false);

        // Exceptions during setup are printed and swallowed, and the layout is returned anyway,
        // possibly only partly filled.
        try {
            final Bundle bundle = getArguments();
            final int position = bundle.getInt("POSITION");
            final int count = bundle.getInt("COUNT");
            final UserBoardingVo vo = (UserBoardingVo) getArguments()
                    .getSerializable("USER_BOARDING_VO");
            // The pager belongs to the host activity's layout, so it is looked up through
            // getActivity() rather than in rootView.
            final VerticalViewPager viewPager = getActivity().findViewById(R.id.vertical_viewpager);
            final Context context = rootView.getContext();
            final Typeface typeFace = FontLoader.getTypeface(context,
                    FontLoader.FontType.CONTENT_DARK_FONT);
            final SharedPreferences preferences = context.getSharedPreferences("APP_PREF",
                    Context.MODE_PRIVATE);
            // With no stored name the "~" placeholder is replaced by an empty string.
            String lStrUserName = "";
            if (preferences.getString("APP_USER_NAME", null) != null) {
                lStrUserName = preferences.getString("APP_USER_NAME", null);
            }

            // Background.
            final ImageView imgRoot3 = rootView.findViewById(R.id.imgRoot3);
            // The application context ties the background load to the app rather than to this
            // fragment.
            Glide.with(getActivity().getApplicationContext()).asBitmap()
                    .load(Integer.valueOf(R.drawable.ix_bg_questionmarks)).into(imgRoot3);
            // Question.
            TextView txtQuestion3Data = rootView.findViewById(R.id.txtQuestion3);
            String lStrUser = vo.getQuestion();
            // Every "~" in the question becomes the stored name.
            if (lStrUser.contains("~")) {
                lStrUser = lStrUser.replace("~", lStrUserName);
            }
            txtQuestion3Data.setText(lStrUser);
            txtQuestion3Data.setTypeface(typeFace);

            // Male image.
            final ImageView male = rootView.findViewById(R.id.imgMale3);
            // The page data's first image is shown as the male choice and its second image as the
            // female choice. Both are read from the assets boarding folder.
            Glide.with(context).load("file:///android_asset/boarding/" + vo.getImageName()).into(male);

            // Female image.
            final ImageView female = rootView.findViewById(R.id.imgFemale3);
            Glide.with(context).load("file:///android_asset/boarding/" + vo.getSecondImageName())
                    .into(female);

            // Fetched once here so the click listeners can share it.
            firebaseAnalytics =
                    FirebaseAnalytics.getInstance(getActivity().getApplicationContext());

            // Final copy of the index, captured by the delayed runnables in all three listeners.
            final int lIntPosition = position;
            male.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Each event bundle carries section, screen, action and label, and takes both
                    // keys and values from string resources. Only the label differs between the
                    // male and female taps.
                    Bundle evtBundle = new Bundle();
                    evtBundle.putString(getString(R.string.eventsection), getString(R
                            .string.general));
                    evtBundle.putString(getString(R.string.eventscreen), getString(R
                            .string.onboarding));
                    evtBundle.putString(getString(R.string.eventaction), getString(R
                            .string.genderselect));
                    evtBundle.putString(getString(R.string.eventlabel), getString(R
                            .string.gendermale));
                    firebaseAnalytics.logEvent(getString(R.string.userevent), evtBundle);

                    // apply writes in the background. A later tap on the other image overwrites
                    // the value, so the last choice wins.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("APP_USER_GENDER", "M");
                    editor.apply();
                    // Advances only when this is not the last page: with count 4, index 2 moves to
                    // 3, while index 3 stays. Repeated taps queue more runnables, but each targets
                    // index + 1, so the page moves one step.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (lIntPosition < (count - 1)) {
                                int pos = lIntPosition;
                                viewPager.setCurrentItem(pos + 1);
                            }
                        }
                    }, 1000);
                }
            });

            female.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Mirrors the male handler, except for the female label and the stored value
                    // "F".
                    Bundle evtBundle = new Bundle();
                    evtBundle.putString(getString(R.string.eventsection), getString(R
                            .string.general));
                    evtBundle.putString(getString(R.string.eventscreen), getString(R
                            .string.onboarding));
                    evtBundle.putString(getString(R.string.eventaction), getString(R
                            .string.genderselect));
                    evtBundle.putString(getString(R.string.eventlabel), getString(R
                            .string.genderfemale));
                    firebaseAnalytics.logEvent(getString(R.string.userevent), evtBundle);

                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("APP_USER_GENDER", "F");
                    editor.apply();
                    // Same delayed, last-page-guarded move as the male tap.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (lIntPosition < (count - 1)) {
                                int pos = lIntPosition;
                                viewPager.setCurrentItem(pos + 1);
                            }
                        }
                    }, 1000);
                }
            });

            // Close button.
            ImageView imgClose = (ImageView) rootView.findViewById(R.id.imgClose3);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens MainActivity with a fade in and out, then finishes the host activity
                    // so onboarding is left behind.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundlePre = ActivityOptionsCompat.makeCustomAnimation(context, android
                            .R.anim.fade_in, android.R.anim.fade_out).toBundle();
                    startActivity(intent, bundlePre);
                    ((Activity) context).finish();
                }
            });

            Button skip = rootView.findViewById(R.id.btnSkip3);
            skip.setTypeface(typeFace);
            skip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The skip event has the skip-gender action and no label. No gender is
                    // written, so a choice stored earlier stays in the preferences.
                    Bundle evtBundle = new Bundle();
                    evtBundle.putString(getString(R.string.eventsection), getString(R
                            .string.general));
                    evtBundle.putString(getString(R.string.eventscreen), getString(R
                            .string.onboarding));
                    evtBundle.putString(getString(R.string.eventaction), getString(R
                            .string.skipgender));
                    firebaseAnalytics.logEvent(getString(R.string.userevent), evtBundle);
                    // Same one-second move to index + 1 as the image taps, skipped on the last
                    // page.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (lIntPosition < (count - 1)) {
                                int pos = lIntPosition;
                                viewPager.setCurrentItem(pos + 1);
                            }
                        }
                    }, 1000);
                }
            });

            // Page indicator.
            final TextView txtPage3 = rootView.findViewById(R.id.txtPage3);
            // Zero-based position shown one-based, e.g. index 2 of 4 reads "3 of 4".
            txtPage3.setText((position + 1) + " of " + count);
            txtPage3.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_FONT));

        }catch (Exception e){
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token clears all pending runnables, so a tap made just before leaving cannot
        // change the page afterwards.
        handler.removeCallbacksAndMessages(null);
    }
}// End of fragment class.
