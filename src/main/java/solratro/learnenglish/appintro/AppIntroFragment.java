/*
 * Builds one slide of the app's intro pager. newInstance packs the colour, slide number,
 * first-launch flag and login flag into the fragment arguments, and onCreate reads them back,
 * failing fast when the colour or page key is absent. onCreateView picks a layout from the slide
 * number and first-launch flag, then tags the root view with the slide number, which
 * AppIntroPageTransformer reads to decide what to animate. onStart then sets fonts and loads the
 * slide's asset images into that layout with Glide. It depends on rootView, which onCreateView
 * sets and onDestroyView clears.
 */
package solratro.learnenglish.appintro;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import solratro.learnenglish.R;
import solratro.learnenglish.common.FontLoader;

public class AppIntroFragment extends Fragment {

    /**
     * Values travel in the argument Bundle, so they survive the system recreating the fragment.
     * userLoggedIn may be null, and only a case-insensitive Y later triggers the login callback in
     * onStart.
     */
    public static AppIntroFragment newInstance(int backgroundColor, int pageNumber,
                                               boolean firstTimeAppLaunch, String userLoggedIn) {
        AppIntroFragment appIntroFragment = new AppIntroFragment();
        Bundle args = new Bundle();
        args.putInt("backgroundColor", backgroundColor);
        args.putString("userLoggedIn", userLoggedIn);
        args.putInt("page", pageNumber);
        args.putBoolean("firstTime", firstTimeAppLaunch);
        appIntroFragment.setArguments(args);
        return appIntroFragment;
    }

    /**
     * Root of the inflated slide. It is valid from onCreateView until onDestroyView, which nulls
     * it so the torn-down view hierarchy is not kept alive through the fragment.
     */
    private View rootView;

    /**
     * Zero-based slide index. 0 is the opening slide whether or not this is the first launch.
     */
    private int page;

    /**
     * True selects the four-slide first-launch layouts. False uses only the opening layout and
     * enables the login callback in onStart.
     */
    private boolean firstTime;

    private String userLoggedIn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both backgroundColor and page are mandatory, and a missing key throws here before any
        // view exists. A fragment given no arguments at all fails earlier, because getArguments()
        // then returns null. firstTime and userLoggedIn are optional: a missing flag reads as
        // false and a missing string as null.
        if (!getArguments().containsKey("backgroundColor")) {
            throw new RuntimeException("Fragment must contain a \"backgroundColor\" argument!");
        }
        firstTime = getArguments().getBoolean("firstTime");
        userLoggedIn = getArguments().getString("userLoggedIn");
        if(!getArguments().containsKey("page")) {
            throw new RuntimeException("Fragment must contain a \"page\" argument!");
        }
        page = getArguments().getInt("page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout choice, traced: on first launch, page 2 gives app_intro_fragment3, while page 0
        // or any value outside 1 to 3 gives app_intro_fragment1. Outside the first launch, page 0
        // maps to app_intro_fragment1.
        int fragmentId = 0;
        if(firstTime) {
            switch (page) {
                case 1:
                    fragmentId = R.layout.app_intro_fragment2;
                    break;
                case 2:
                    fragmentId = R.layout.app_intro_fragment3;
                    break;
                case 3:
                    fragmentId = R.layout.app_intro_fragment4;
                    break;
                default:
                    fragmentId = R.layout.app_intro_fragment1;
                    break;
            }
        } else {
            if (page == 0) {
                fragmentId = R.layout.app_intro_fragment1;
            }
        }

        // attachToRoot is false because the pager adds the returned view to its container itself.
        rootView = inflater.inflate(fragmentId, container, false);
        // The tag is an autoboxed Integer. AppIntroPageTransformer unboxes it on every scroll
        // frame, so every slide view must carry it.
        rootView.setTag(page);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible again, so the font and image loads
        // below repeat on every start. Glide.with(activity) ties these requests to that activity's
        // lifecycle.
        FragmentActivity context = getActivity();
        // Every layout must contain txtTitleSlide, because its lookup on the next line is not
        // null-checked.
        Typeface typeface = FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_DARK_FONT);
        ((TextView) rootView.findViewById(R.id.txtTitleSlide)).setTypeface(typeface);

        // This switch mirrors the layout choice in onCreateView: each case looks up only views
        // from the layout chosen for that slide. It has no default, so a slide number above 3
        // inflates the opening layout but gets no images and no font beyond the title.
        if(firstTime) {
            switch (page) {
                case 1:
                    ((TextView) rootView.findViewById(R.id.txtDescriptionSlide)).setTypeface(typeface);
                    // Images come from the APK's assets through Glide, which decodes off the main
                    // thread and fills the ImageView when ready.
                    ImageView imgYellowCard = (ImageView) rootView.findViewById(R.id.imgYellowCard);
                    Glide.with(context)
                            .load("file:///android_asset/appintro/yellow_card.png")
                            .into(imgYellowCard);

                    ImageView imgGreenCard = (ImageView) rootView.findViewById(R.id.imgGreenCard);
                    Glide.with(context)
                            .load("file:///android_asset/appintro/green_card.png")
                            .into(imgGreenCard);

                    ImageView imgBlueCard = (ImageView) rootView.findViewById(R.id.imgBlueCard);
                    Glide.with(context)
                            .load("file:///android_asset/appintro/blue_card.png")
                            .into(imgBlueCard);

                    ImageView imgLearnAstronaut = (ImageView) rootView.findViewById(R.id.imgLearnAstronaut);
                    Glide.with(context)
                            .load("file:///android_asset/appintro/learn_astronaut.png")
                            .into(imgLearnAstronaut);
                    break;

                case 2:
                    ((TextView) rootView.findViewById(R.id.txtDescriptionSlide)).setTypeface(typeface);
                    ImageView imgBlackHole = (ImageView) rootView.findViewById(R.id.imgBlackHole);
                    Glide.with(context)
                            .load("file:///android_asset/planet/ic_pln_blackhole_256.png")
                            .into(imgBlackHole);

                    ImageView imgAstronaut = (ImageView) rootView.findViewById(R.id.imgAstronaut);
                    Glide.with(context)
                            .load("file:///android_asset/appintro/astronaut.png")
                            .into(imgAstronaut);

                    ImageView imgMoonSlide3 = (ImageView) rootView.findViewById(R.id.imgMoonSlide3);
                    Glide.with(context)
                            .load("file:///android_asset/planet/ic_pln_moon_256.png")
                            .into(imgMoonSlide3);

                    ImageView imgJupiterSlide3 = (ImageView) rootView.findViewById(R.id.imgJupiterSlide3);
                    Glide.with(context)
                            .load("file:///android_asset/planet/ic_pln_jupiter_256.png")
                            .into(imgJupiterSlide3);

                    ImageView imgSaturnSlide3 = (ImageView) rootView.findViewById(R.id.imgSaturnSlide3);
                    Glide.with(context)
                            .load("file:///android_asset/planet/ic_pln_saturn_256.png")
                            .into(imgSaturnSlide3);
                    break;

                case 3:
                    ((TextView) rootView.findViewById(R.id.txtDescriptionSlide)).setTypeface(typeface);
                    ImageView imgMoonSlide4 = (ImageView) rootView.findViewById(R.id.imgMoonSlide4);
                    Glide.with(context)
                            .load("file:///android_asset/planet/ic_pln_moon_256.png")
                            .into(imgMoonSlide4);

                    ImageView imgAstronautSlide4 = (ImageView) rootView.findViewById(R.id.imgAstronautSlide4);
                    Glide.with(context)
                            .load("file:///android_asset/appintro/astronaut.png")
                            .into(imgAstronautSlide4);

                    ImageView imgEarthSlide4 = (ImageView) rootView.findViewById(R.id.imgEarthSlide4);
                    Glide.with(context)
                            .load("file:///android_asset/appintro/earth.png")
                            .into(imgEarthSlide4);
                    break;


                // The opening slide reveals the swipe hint and styles no description text. It
                // loads the same image set as the returning-launch branch below.
                case 0:
                    TextView txtSwipe = (TextView) rootView.findViewById(R.id.txtSwipe);
                    txtSwipe.setTypeface(typeface);
                    txtSwipe.setVisibility(View.VISIBLE);

                    ImageView imgLearnEnglish = (ImageView) rootView.findViewById(R.id.imgLearnEnglish);
                    Glide.with(context)
                            .load("file:///android_asset/appintro/learn_english.png")
                            .into(imgLearnEnglish);

                    ImageView imgJupiter = (ImageView) rootView.findViewById(R.id.imgJupiter);
                    Glide.with(context)
                            .load("file:///android_asset/planet/ic_pln_jupiter_256.png")
                            .into(imgJupiter);

                    ImageView imgMoon = (ImageView) rootView.findViewById(R.id.imgMoon);
                    Glide.with(context)
                            .load("file:///android_asset/planet/ic_pln_moon_256.png")
                            .into(imgMoon);

                    ImageView imgRocket = (ImageView) rootView.findViewById(R.id.imgRocket);
                    Glide.with(context)
                            .load("file:///android_asset/appintro/rocket.png")
                            .into(imgRocket);

                    ImageView imgPinkCloud = (ImageView) rootView.findViewById(R.id.imgPinkCloud);
                    Glide.with(context)
                            .load("file:///android_asset/appintro/pink_smoke.png")
                            .into(imgPinkCloud);

                    ImageView imgWhiteSmoke = (ImageView) rootView.findViewById(R.id.imgWhiteSmoke);
                    Glide.with(context)
                            .load("file:///android_asset/appintro/white_smoke.png")
                            .into(imgWhiteSmoke);

                    ImageView imgPinkSmokeReverse = (ImageView) rootView.findViewById(R.id.imgPinkSmokeReverse);
                    Glide.with(context)
                            .load("file:///android_asset/appintro/pink_smoke_reverse.png")
                            .into(imgPinkSmokeReverse);

                    ImageView imgWhiteSmokeReverse = (ImageView) rootView.findViewById(R.id.imgWhiteSmokeReverse);
                    Glide.with(context)
                            .load("file:///android_asset/appintro/white_smoke_reverse.png")
                            .into(imgWhiteSmokeReverse);
                    break;
            }
        } else {
            // Returning launch: only the opening slide exists, so the same images as slide 0 load,
            // but without the swipe hint.
            ImageView imgLearnEnglish = (ImageView) rootView.findViewById(R.id.imgLearnEnglish);
            Glide.with(context)
                    .load("file:///android_asset/appintro/learn_english.png")
                    .into(imgLearnEnglish);

            ImageView imgJupiter = (ImageView) rootView.findViewById(R.id.imgJupiter);
            Glide.with(context)
                    .load("file:///android_asset/planet/ic_pln_jupiter_256.png")
                    .into(imgJupiter);

            ImageView imgMoon = (ImageView) rootView.findViewById(R.id.imgMoon);
            Glide.with(context)
                    .load("file:///android_asset/planet/ic_pln_moon_256.png")
                    .into(imgMoon);

            ImageView imgRocket = (ImageView) rootView.findViewById(R.id.imgRocket);
            Glide.with(context)
                    .load("file:///android_asset/appintro/rocket.png")
                    .into(imgRocket);

            ImageView imgPinkCloud = (ImageView) rootView.findViewById(R.id.imgPinkCloud);
            Glide.with(context)
                    .load("file:///android_asset/appintro/pink_smoke.png")
                    .into(imgPinkCloud);

            ImageView imgWhiteSmoke = (ImageView) rootView.findViewById(R.id.imgWhiteSmoke);
            Glide.with(context)
                    .load("file:///android_asset/appintro/white_smoke.png")
                    .into(imgWhiteSmoke);

            ImageView imgPinkSmokeReverse = (ImageView) rootView.findViewById(R.id.imgPinkSmokeReverse);
            Glide.with(context)
                    .load("file:///android_asset/appintro/pink_smoke_reverse.png")
                    .into(imgPinkSmokeReverse);

            ImageView imgWhiteSmokeReverse = (ImageView) rootView.findViewById(R.id.imgWhiteSmokeReverse);
            Glide.with(context)
                    .load("file:///android_asset/appintro/white_smoke_reverse.png")
                    .into(imgWhiteSmokeReverse);

            // Only Y, in either letter case, triggers the callback; any other value, including
            // null, stays on the intro. The host must be an AppIntroActivity, or the cast throws
            // ClassCastException. The callback fires on every onStart, not just the first.
            if(userLoggedIn != null && "Y".equalsIgnoreCase(userLoggedIn)) {
                ((AppIntroActivity) getActivity()).onUserLoggedIn();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
