/*
 * Shows one lesson card with a title, two text blocks and an image from the app's assets, tinted
 * by category, plus a play button and a pin toggle. onCreateView reads the category code and the
 * serialized QuestionCard that newInstance stored in the arguments. It starts loading an
 * interstitial ad, fills and colors the views, and wires both buttons. Tapping play logs an
 * analytics event and then either shows the ad or, if it has not loaded, looks up quiz stats,
 * mission and planet name in LearnDatabase, opens MissionPlayActivity and finishes the host
 * activity. The pin button flips the card's pinned flag in the view, the database and the
 * in-memory card together.
 */
package solratro.learnenglish.levelcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import solratro.learnenglish.R;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.game.stats.QuizStats;
import solratro.learnenglish.game.model.MissionVO;
import solratro.learnenglish.game.mission.MissionPlayActivity;
import solratro.learnenglish.model.QuestionCard;

/**
 * Every field is set in onCreateView and read later by the two click listeners, which can only
 * fire after the view exists.
 */
public class PlayCardFragment extends Fragment {

    /**
     * Shared LearnDatabase instance, read for the mission lookup and written when the pin toggles.
     */
    private LearnDatabase progressStore;
    private QuestionCard levelCard;
    private Context context;
    /**
     * Interstitial requested once per view creation; the play button checks isLoaded() to choose
     * between showing it and starting the mission at once.
     */
    private InterstitialAd adView;
    private ImageView pinView;


    /**
     * Both values go into the fragment's arguments, which the framework keeps when it re-creates
     * the fragment; the keys must match the ones read in onCreateView, and the card travels
     * through putSerializable.
     */
    public static PlayCardFragment newInstance(int categoryCode, QuestionCard levelCard) {
        Bundle args = new Bundle();
        PlayCardFragment fragment = new PlayCardFragment();
        args.putInt("CATEGORY_CODE", categoryCode);
        args.putSerializable("LEVEL_CARD_MPG", levelCard);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.play_card, container, false);
        FrameLayout frLayout = (FrameLayout)v.findViewById(R.id.lnRoot);
        // Color 0 is fully transparent, so whatever lies behind the card shows through the root
        // layout.
        frLayout.setBackgroundColor(0);
        // The load starts as soon as the view is built so the ad has time to arrive before the
        // user taps play; if it has not arrived, the tap skips the ad.
        adView = new InterstitialAd(getActivity());
        adView.setAdUnitId(getString(R.string.lessonCompleteAd));
        adView.loadAd(new AdRequest.Builder().build());
        int categoryCode = getArguments().getInt("CATEGORY_CODE");
        levelCard = (QuestionCard)getArguments().getSerializable("LEVEL_CARD_MPG");
        // The host activity serves as the context for fonts, colors, Glide and the mission Intent.
        context = this.getActivity();
        Typeface fontPlay = FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_FONT);
        progressStore = LearnDatabase.getInstance(this.getActivity());

        TextView titleView = (TextView)v.findViewById(R.id.title1);
        titleView.setText(levelCard.getTitle1());
        Typeface titleFont = FontLoader.getTypeface(context, FontLoader.FontType.SUB_TITLE_FONT);
        titleView.setTypeface(titleFont);

        TextView controlsView = (TextView)v.findViewById(R.id.text1);
        controlsView.setText(levelCard.getText1());
        Typeface controlsFont = FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_DARK_FONT);
        controlsView.setTypeface(controlsFont);

        ImageView imgView = (ImageView)v.findViewById(R.id.titleImage1);
        // The image path is resolved inside the app's assets under levelcard/, so getImage1Path()
        // must be relative to that folder.
        Glide.with(context)
                .load("file:///android_asset/levelcard/" + levelCard.getImage1Path())
                .into(imgView);

        TextView mainText = (TextView)v.findViewById(R.id.text2);
        mainText.setText(levelCard.getText2());
        mainText.setTypeface(fontPlay);

        Button btnPlay = (Button)v.findViewById(R.id.btnPlay);
        Typeface font = FontLoader.getTypeface(context, FontLoader.FontType.SUB_TITLE_FONT);
        btnPlay.setTypeface(font);
        // Each of the four category codes picks a matching button gradient and an accent color for
        // text1; a code matching none leaves both as the layout defines them.
        if(categoryCode==this.context.getResources().getInteger(R.integer.categoryCode1)){
            btnPlay.setBackgroundResource(R.drawable.learn_button_gradient1);
            controlsView.setTextColor(ContextCompat.getColor(context, R.color.color1));
        }else if(categoryCode==this.context.getResources().getInteger(R.integer.categoryCode2)){
            btnPlay.setBackgroundResource(R.drawable.learn_button_gradient2);
            controlsView.setTextColor(ContextCompat.getColor(context, R.color.color2));
        }else if(categoryCode==this.context.getResources().getInteger(R.integer.categoryCode3)){
            btnPlay.setBackgroundResource(R.drawable.learn_button_gradient3);
            controlsView.setTextColor(ContextCompat.getColor(context, R.color.color3));
        }else if(categoryCode==this.context.getResources().getInteger(R.integer.categoryCode4)){
            btnPlay.setBackgroundResource(R.drawable.learn_button_gradient4);
            controlsView.setTextColor(ContextCompat.getColor(context, R.color.color4));
        }

        pinView = (ImageView)v.findViewById(R.id.imgPinned);
        // Any value other than "N", null included, shows the card as pinned with the pressed pin
        // in the category's color; for an unknown category the image stays as the layout defines
        // it.
        if("N".equals(levelCard.getPinned())){
            pinView.setImageResource(R.drawable.pin_unpressed);
        }else{
            if(categoryCode==this.context.getResources().getInteger(R.integer.categoryCode1)){
                pinView.setImageResource(R.drawable.pin_pressed1);
            }else if(categoryCode==this.context.getResources().getInteger(R.integer.categoryCode2)){
                pinView.setImageResource(R.drawable.pin_pressed2);
            }else if(categoryCode==this.context.getResources().getInteger(R.integer.categoryCode3)){
                pinView.setImageResource(R.drawable.pin_pressed3);
            }else if(categoryCode==this.context.getResources().getInteger(R.integer.categoryCode4)){
                pinView.setImageResource(R.drawable.pin_pressed4);
            }
        }

        // Logs the play-start event with the card code, then reaches the mission either at once or
        // after the ad has closed.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.learnevent));
                bundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.levelcard));
                bundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.levelplaystart));
                bundle.putString(getResources().getString(R.string.levelcardcode), String.valueOf(levelCard.getLevelCardCode()));

                mFirebaseAnalytics.logEvent(getResources().getString(R.string.userevent), bundle);

                // When the ad is ready, starting the mission is left to onAdClosed; otherwise it
                // happens right here.
                if(adView.isLoaded()) {
                    adView.show();
                }else{
                    // The stats for this level and language drive the lookup chain: getWrong()
                    // selects the mission, the mission's planet code selects the planet name, and
                    // getCorrect() is passed on as subMissionCode.
                    QuizStats quizStats  = progressStore.getQuizStats(levelCard.getLevelCode(), levelCard.getLanguageCode());
                    MissionVO missionVO  = progressStore.getMission(quizStats.getWrong(), levelCard.getLanguageCode());
                    String planetName    = progressStore.getPlanetName(missionVO.getPlanetCode(), levelCard.getLanguageCode());

                    Intent intent = new Intent(context, MissionPlayActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("fromLearn", "Y");
                    bundle2.putString("planetName", planetName);
                    bundle2.putInt("subMissionCode", quizStats.getCorrect());
                    bundle2.putSerializable("missionVO", missionVO);
                    intent.putExtra("BUNDLE", bundle2);

                    // The activity starts in a new task with fade in and fade out, and the host
                    // activity is then finished so back does not return to this card.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bndlanimation =
                            ActivityOptionsCompat.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                    startActivity(intent, bndlanimation);

                    getActivity().finish();
                }

                // The listener is attached again on every tap, replacing the earlier one. onAdClosed()
                // repeats the same lookup and start steps as the direct path.
                adView.setAdListener(new AdListener() {

                    // Starts the mission from the ad callback
                    @Override
                    public void onAdClosed() {
                        QuizStats quizStats  = progressStore.getQuizStats(levelCard.getLevelCode(), levelCard.getLanguageCode());
                        MissionVO missionVO  = progressStore.getMission(quizStats.getWrong(), levelCard.getLanguageCode());
                        String planetName    = progressStore.getPlanetName(missionVO.getPlanetCode(), levelCard.getLanguageCode());

                        Intent intent = new Intent(context, MissionPlayActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("fromLearn", "Y");
                        bundle2.putString("planetName", planetName);
                        bundle2.putInt("subMissionCode", quizStats.getCorrect());
                        bundle2.putSerializable("missionVO", missionVO);
                        intent.putExtra("BUNDLE", bundle2);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bndlanimation =
                                ActivityOptionsCompat.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                        startActivity(intent, bndlanimation);

                        getActivity().finish();
                    }

                    // These callbacks do nothing; if the ad fails to load, isLoaded() stays false
                    // and every later tap takes the direct path.
                    @Override
                    public void onAdFailedToLoad(int i) {

                    }

                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                });
            }
        });

        // Logs a pin event, then toggles the pin; the listener reads the current state from the
        // image shown, not from levelCard.
        pinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.learnevent));
                bundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.levelcard));
                bundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.pincard));
                bundle.putString(getResources().getString(R.string.levelcardcode), String.valueOf(levelCard.getLevelCardCode()));

                mFirebaseAnalytics.logEvent(getResources().getString(R.string.userevent), bundle);

                // The pin is unpinned when it shows the unpressed drawable
                Drawable srcImg = pinView.getDrawable();
                // A fresh drawable from the same resource serves only as a reference for the
                // comparison below.
                Drawable targetImg = ContextCompat.getDrawable(getActivity(), R.drawable.pin_unpressed);

                // Drawables loaded from the same resource share one ConstantState, so this holds
                // only while pin_unpressed is showing. Example: a card loaded with "N" shows
                // pin_unpressed; the tap swaps in the category's pressed pin and writes "Y".
                if(srcImg.getConstantState() == targetImg.getConstantState()){
                    if(categoryCode==context.getResources().getInteger(R.integer.categoryCode1)){
                        pinView.setImageResource(R.drawable.pin_pressed1);
                    }else if(categoryCode==context.getResources().getInteger(R.integer.categoryCode2)){
                        pinView.setImageResource(R.drawable.pin_pressed2);
                    }else if(categoryCode==context.getResources().getInteger(R.integer.categoryCode3)){
                        pinView.setImageResource(R.drawable.pin_pressed3);
                    }else if(categoryCode==context.getResources().getInteger(R.integer.categoryCode4)){
                        pinView.setImageResource(R.drawable.pin_pressed4);
                    }
                    // The database row, keyed by card code and level code, and the in-memory card
                    // are both updated so they agree with the new image.
                    progressStore.updatePinned(levelCard.getLevelCardCode(), levelCard.getLevelCode(), "Y" );
                    levelCard.setPinned("Y");
                }else{
                    // The reverse case: any pressed image returns to pin_unpressed and "N" is
                    // stored in the row and on the card.
                    pinView.setImageResource(R.drawable.pin_unpressed);
                    progressStore.updatePinned(levelCard.getLevelCardCode(), levelCard.getLevelCode(), "N" );
                    levelCard.setPinned("N");
                }
            }

        });

        return v;
    }

}
