/*
 * Shows the final onboarding page: a question with "~" replaced by the saved user name, an image,
 * and a Begin button that logs a tutorial_complete event and asks the host UserOnBoardingActivity
 * to open the main screen. onCreateView only inflates the layout and keeps it in a field. onStart
 * reads the arguments from newInstance and wires the views, so this setup runs again each time the
 * fragment starts. The close icon leaves for MainActivity instead.
 */
package solratro.learnenglish.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import solratro.learnenglish.R;
import solratro.learnenglish.appintro.MainActivity;
import solratro.learnenglish.common.FontLoader;

/**
 * Last on boarding screen, completes the tutorial and opens the main screen.
 */

public class UserBoardingQue4Fragment extends Fragment {

    /**
     * Kept from onCreateView so that onStart can find the views.
     */
    private View rootView;
    private ImageView imgName4;

    /**
     * Creates the instance of the class, used to attach fragment with ViewPager.
     *
     * @param vo position - index, count - total fragment count
     * @return UserBoardingQue4Fragment
     */

    public static UserBoardingQue4Fragment newInstance(final UserBoardingVo vo,
                                                       final int position, final int count) {
        // The keys put here are the ones onStart reads back; setArguments keeps them across
        // fragment recreation.
        UserBoardingQue4Fragment fragment = new UserBoardingQue4Fragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER_BOARDING_VO", vo);
        bundle.putInt("POSITION", position);
        bundle.putInt("COUNT", count);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Activity) {
            Activity activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflation happens here; filling the views waits for onStart, when the fragment is
        // attached and started.
        rootView = inflater.inflate(R.layout.user_boarding_que4, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Failures while wiring the views are printed and swallowed, so the page may show only
        // partly filled.
        try {

            final Bundle bundle = getArguments();
            final int position = bundle.getInt("POSITION");
            final int count = bundle.getInt("COUNT");
            final UserBoardingVo vo = (UserBoardingVo) getArguments().getSerializable("USER_BOARDING_VO");

            // While started, the fragment is attached, so this host activity serves for fonts,
            // preferences, Glide and the listeners below.
            final Activity activity = getActivity();
            final Typeface typeFace = FontLoader.getTypeface(activity,
                    FontLoader.FontType.CONTENT_DARK_FONT);
            final SharedPreferences preferences = activity.getSharedPreferences("APP_PREF", Context
                    .MODE_PRIVATE);
            // Stays empty when no name was saved, so "~" disappears from the question.
            String lStrUserName = "";
            if (preferences.getString("APP_USER_NAME", null) != null) {
                lStrUserName = preferences.getString("APP_USER_NAME", null);
            }

            // The question goes into a DocumentView from the bluejamesbond text library; unlike
            // the button and page label, it gets no typeface here.
            DocumentView txtQuestion4Data = rootView.findViewById(R.id.txtQuestion4);
            String lStrUser = vo.getQuestion();
            if (lStrUser.contains("~")) {
                lStrUser = lStrUser.replace("~", lStrUserName);
            }
            txtQuestion4Data.setText(lStrUser);

            final FrameLayout frmRoot4 = rootView.findViewById(R.id.frmRoot4);
            final View viewBack = rootView.findViewById(R.id.viewBack4);
            final ViewTreeObserver viewTreeObserver = viewBack.getViewTreeObserver();
            // Waits for layout so frmRoot4 has a real height, then removes itself so it runs once
            // per registration. viewBack becomes the bottom three fifths: a 1500 px root gives 900
            // px.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists only from API 16; older versions use the
                    // earlier method name.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        viewBack.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        viewBack.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    int rootHeight = frmRoot4.getHeight();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewBack.getLayoutParams();
                    layoutParams.height = rootHeight * 3 / 5;
                    layoutParams.gravity = Gravity.BOTTOM;
                    viewBack.setLayoutParams(layoutParams);
                }
            });

            final ImageView imgRoot4 = rootView.findViewById(R.id.imgRoot4);
            // Loading with the activity ties these Glide requests to the activity's lifecycle.
            Glide.with(activity).asBitmap().load(Integer.valueOf(R.drawable.ix_bg_questionmarks)).into(imgRoot4);

            // The answer image comes from the assets boarding folder, named by the page data.
            imgName4 = rootView.findViewById(R.id.imgName4);
            Glide.with(activity).load("file:///android_asset/boarding/" +
                    vo.getImageName()).into(imgName4);

            // Close button.
            ImageView imgClose = rootView.findViewById(R.id.imgClose4);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens MainActivity with a fade in and out, then finishes the host so
                    // onboarding is not kept behind it.
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundlePre = ActivityOptionsCompat.makeCustomAnimation(activity, android
                            .R.anim.fade_in, android.R.anim.fade_out).toBundle();
                    startActivity(intent, bundlePre);
                    getActivity().finish();
                }
            });

            // Begin button.
            Button btnBegin4 = rootView.findViewById(R.id.btnBegin4);
            btnBegin4.setTypeface(typeFace);
            btnBegin4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the gender page, the event keys and values here are literal strings,
                    // not string resources. The host must be a UserOnBoardingActivity; the cast
                    // runs at click time, outside the try in onStart, so any other host throws
                    // from the click.
                    final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                    final Bundle bundle = new Bundle();
                    bundle.putString("eventsection", "general");
                    bundle.putString("eventscreen", "onboarding");
                    mFirebaseAnalytics.logEvent("tutorial_complete",
                            bundle);
                    ((UserOnBoardingActivity) getActivity()).openMainActivity();
                }
            });

            // Page indicator.
            TextView txtPage4 = rootView.findViewById(R.id.txtPage4);
            // Zero-based position shown one-based, so index 3 of 4 reads "4 of 4".
            txtPage4.setText((position + 1) + " of " + count);
            txtPage4.setTypeface(FontLoader.getTypeface(activity, FontLoader.FontType.CONTENT_FONT));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}// End of fragment class.
