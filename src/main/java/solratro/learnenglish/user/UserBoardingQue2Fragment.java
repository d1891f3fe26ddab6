/*
 * Builds the onboarding page that asks for the user's name, prefilling the edit box with any name
 * stored under APP_USER_NAME in the APP_PREF preferences and saving a new non-blank name when
 * Begin is tapped. newInstance packs the page data, position and page count into the arguments
 * bundle, and onCreateView reads them back to fill the views, replacing "~" in the question with
 * the stored name. Begin posts a delayed move of the host activity's vertical pager to the next
 * page through a Handler, which onDestroy clears. The close icon leaves onboarding for
 * MainActivity.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import solratro.learnenglish.R;
import solratro.learnenglish.appintro.MainActivity;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.VerticalViewPager;

/**
 * Deals with the on boarding screen that asks for the user name.
 */

public class UserBoardingQue2Fragment extends Fragment {

    /**
     * Carries the one-second delayed page changes posted by the Begin button; onDestroy drops
     * anything still queued.
     */
    private Handler handler = new Handler();

    /**
     * Creates the instance of the class, used to attach fragment with ViewPager.
     *
     * @param vo position - index, count - total fragment count
     * @return UserBoardingQue2Fragment
     */
    public static UserBoardingQue2Fragment newInstance(final UserBoardingVo vo, final int position,
                                                       final int count) {
        // The values travel through setArguments, so the system can restore them when it recreates
        // the fragment; the three keys must match the ones read in onCreateView.
        UserBoardingQue2Fragment fragment = new UserBoardingQue2Fragment();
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
        final View rootView = inflater.inflate(R.layout.user_boarding_que2, container, false);
        // Any exception while wiring the views is printed and swallowed, so the inflated layout is
        // still returned, possibly only partly filled.
        try {
            final Bundle bundle = getArguments();
            final int position = bundle.getInt("POSITION");
            final int count = bundle.getInt("COUNT");
            // getArguments() must hold a UserBoardingVo under this key, as newInstance puts it;
            // without arguments the NullPointerException ends up in the catch below.
            final UserBoardingVo vo = (UserBoardingVo) getArguments()
                    .getSerializable("USER_BOARDING_VO");
            // The pager is part of the host activity's layout, not this fragment's, so it is found
            // through getActivity(); only the Begin button uses it.
            final VerticalViewPager viewPager = getActivity()
                    .findViewById(R.id.vertical_viewpager);
            final Context context = rootView.getContext();
            final Typeface typeface = FontLoader.getTypeface(context,
                    FontLoader.FontType.CONTENT_DARK_FONT);
            final SharedPreferences preferences = context.getSharedPreferences("APP_PREF",
                    Context.MODE_PRIVATE);
            // With no stored name this stays empty, so the placeholder simply disappears: "Hi ~!"
            // becomes "Hi !".
            String lStrUserName = "";
            if (preferences.getString("APP_USER_NAME", null) != null) {
                lStrUserName = preferences.getString("APP_USER_NAME", null);
            }
            // Question.
            TextView txtQuestion2Data = rootView.findViewById(R.id.txtQuestion2);
            String lStrUser = vo.getQuestion();
            // replace swaps every "~", so "~, ~" with the stored name Ana shows "Ana, Ana".
            if (lStrUser.contains("~")) {
                lStrUser = lStrUser.replace("~", lStrUserName);
            }
            txtQuestion2Data.setText(lStrUser);
            Log.d("lStrUserName...", lStrUserName + "");
            txtQuestion2Data.setTypeface(typeface);
            // Image with answer.
            ImageView imgName = rootView.findViewById(R.id.imgName2);
            Glide.with(context).load("file:///android_asset/boarding/" + vo.getImageName())
                    .into(imgName);

            // Name.
            final EditText txtUserName = rootView.findViewById(R.id.txtUserName2);
            // Prefilling lets a user who returns to this page see and edit the name saved earlier.
            txtUserName.setText(lStrUserName);
            txtUserName.setTypeface(typeface);

            final FrameLayout frmRoot2 = rootView.findViewById(R.id.frmRoot2);
            final View viewBack = rootView.findViewById(R.id.viewBack2);
            final ViewTreeObserver viewTreeObserver = viewBack.getViewTreeObserver();
            // Waits for a layout pass, because frmRoot2.getHeight() is still 0 before the views
            // are measured.
            viewTreeObserver.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself on its first call, so the height is set
                            // once and the relayout caused by setLayoutParams does not call it
                            // again. removeOnGlobalLayoutListener exists only from API 16, so
                            // older devices use the older method name.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build
                                    .VERSION_CODES.JELLY_BEAN) {
                                viewBack.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                viewBack.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            // viewBack gets 3/5 of the root frame's height and sits at the bottom. For a 1000 px root it gets 600 px, and
                            // for 999 px integer division gives 599.
                            int rootHeight = frmRoot2.getHeight();
                            FrameLayout.LayoutParams layoutParams = (FrameLayout
                                    .LayoutParams) viewBack.getLayoutParams();
                            layoutParams.height = rootHeight * 3 / 5;
                            layoutParams.gravity = Gravity.BOTTOM;
                            viewBack.setLayoutParams(layoutParams);
                        }
                    });

            // Background.
            final ImageView imgRoot2 = rootView.findViewById(R.id.imgRoot2);
            // The application context ties this Glide load to the app instead of to this
            // fragment's lifecycle.
            Glide.with(getActivity().getApplicationContext()).asBitmap()
                    .load(Integer.valueOf(R.drawable.ix_bg_questionmarks)).into(imgRoot2);

            // Begin button.
            Button btnBegin = rootView.findViewById(R.id.btnBegin2);
            btnBegin.setTypeface(typeface);

            // Close button.
            ImageView imgClose = rootView.findViewById(R.id.imgClose2);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens MainActivity with a fade in and out, then finishes the host activity
                    // so onboarding does not stay behind it on the back stack.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundlePre = ActivityOptionsCompat.makeCustomAnimation(context, android
                            .R.anim.fade_in, android.R.anim.fade_out).toBundle();
                    startActivity(intent, bundlePre);
                    ((Activity) context).finish();
                }
            });

            // A final copy of the index for the anonymous listener and the runnable below.
            final int lIntPosition = position;
            btnBegin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank or whitespace-only input is not saved, so any earlier name stays; a
                    // saved name is trimmed, so "  Ana " is stored as "Ana". apply writes in the
                    // background.
                    if (!"".equals(txtUserName.getText().toString().trim())) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("APP_USER_NAME", txtUserName.getText()
                                .toString().trim());
                        editor.apply();
                    }
                    // The page changes one second after the tap, and only when this is not the
                    // last page: with count 4, index 1 moves to 2, while index 3 stays. Repeated
                    // taps queue more runnables, but each targets the same index + 1.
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
            TextView txtPage2 = rootView.findViewById(R.id.txtPage2);
            // The position is zero-based, so the second of four pages reads "2 of 4".
            txtPage2.setText((position + 1) + " of " + count);
            txtPage2.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_FONT));

        }catch (Exception e){
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this Handler, so a queued
        // page change never runs after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

}// End of fragment class.
