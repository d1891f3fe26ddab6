/*
 * Builds a level card that shows two text blocks and two titled header images taken from a
 * serialized QuestionCard, colors both titles by category, and lets the user pin or unpin the
 * card. newInstance packs the category code and the card into the fragment arguments, and
 * onCreateView unpacks them, binds every view and installs the pin click handler. The handler
 * reads which pin drawable is on screen to decide the direction, logs an analytics event, writes
 * the new flag through LearnDatabase, and then sets the same flag on the card held in the
 * levelCard field.
 */
package solratro.learnenglish.levelcard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import solratro.learnenglish.R;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.FontLoader.FontType;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.model.QuestionCard;

/**
 * Level card showing two texts, each with a titled image, and a pin toggle.
 */
public class SynonymsCardFragment extends Fragment {
    /**
     * Card read from the arguments in onCreateView; the pin handler writes its pinned flag back
     * here after each database update, so later reads of this field agree with the stored row.
     */
    private QuestionCard levelCard;
    /**
     * Kept as a field so the click handler can check which drawable is currently shown and swap
     * it.
     */
    private ImageView pinImage;
    /**
     * Application context, set in onCreateView before any use; fonts, colors, resources and Glide
     * loads go through it rather than through the hosting activity.
     */
    private Context context;

    /**
     * Android recreates fragments through this no-argument constructor, so all inputs travel in
     * the arguments bundle set by newInstance rather than in constructor parameters.
     */
    public SynonymsCardFragment() {
    }

    public static SynonymsCardFragment newInstance(int categoryCode, QuestionCard levelCard) {
        SynonymsCardFragment fragment = new SynonymsCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CATEGORY_CODE", categoryCode);
        // The card has to be Serializable to go into the bundle, and both keys must match the
        // reads in onCreateView.
        bundle.putSerializable("LEVEL_CARD_MPG", levelCard);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.synonyms_opposites_card, container, false);

        FrameLayout lnRoot = (FrameLayout) rootView.findViewById(R.id.lnRoot);
        lnRoot.setBackgroundColor(Color.TRANSPARENT);

        // categoryCode is a local that is never reassigned, which is what lets the anonymous click
        // handler below read it.
        int categoryCode = getArguments().getInt("CATEGORY_CODE");
        levelCard = (QuestionCard) getArguments().getSerializable("LEVEL_CARD_MPG");

        context = getActivity().getApplicationContext();

        Typeface typeFace = FontLoader.getTypeface(context, FontType.CONTENT_FONT);

        TextView text1 = rootView.findViewById(R.id.text1);
        text1.setText(levelCard.getText1());
        text1.setTypeface(typeFace);

        TextView text2 = rootView.findViewById(R.id.text2);
        text2.setText(levelCard.getText2());
        text2.setTypeface(typeFace);

        ImageView titleImage1 = rootView.findViewById(R.id.titleImage1);
        Glide.with(context).load("file:///android_asset/levelcard/" + levelCard.getImage1Path()).into(titleImage1);
        TextView title1 = rootView.findViewById(R.id.title1);
        title1.setText(levelCard.getTitle1());
        Typeface typeFaceTitle = FontLoader.getTypeface(context, FontType.SUB_TITLE_FONT);
        title1.setTypeface(typeFaceTitle);

        ImageView titleImage2 = rootView.findViewById(R.id.titleImage2);
        Glide.with(context).load("file:///android_asset/levelcard/" + levelCard.getImage2Path()).into(titleImage2);
        TextView title2 = rootView.findViewById(R.id.title2);
        title2.setText(levelCard.getTitle2());
        title2.setTypeface(FontLoader.getTypeface(context, FontType.SUB_TITLE_FONT));

        // Category codes are compared against integer resources; a code that matches none of the
        // four leaves both titles in the color set by the layout.
        if (categoryCode == context.getResources().getInteger(R.integer.categoryCode1)) {
            title1.setTextColor(ContextCompat.getColor(context, R.color.color1));
            title2.setTextColor(ContextCompat.getColor(context, R.color.color1));
        } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode2)) {
            title1.setTextColor(ContextCompat.getColor(context, R.color.color2));
            title2.setTextColor(ContextCompat.getColor(context, R.color.color2));
        } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode3)) {
            title1.setTextColor(ContextCompat.getColor(context, R.color.color3));
            title2.setTextColor(ContextCompat.getColor(context, R.color.color3));
        } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode4)) {
            title1.setTextColor(ContextCompat.getColor(context, R.color.color4));
            title2.setTextColor(ContextCompat.getColor(context, R.color.color4));
        }

        pinImage = rootView.findViewById(R.id.imgPinned);

        // Only the exact value "N" counts as unpinned; any other value, null included, takes the
        // pinned branch, whose drawable depends on the category. With an unmatched category the
        // pin keeps the image from the layout.
        if ("N".equals(levelCard.getPinned())) {
            pinImage.setImageResource(R.drawable.pin_unpressed);
        } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode1)) {
            pinImage.setImageResource(R.drawable.pin_pressed1);
        } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode2)) {
            pinImage.setImageResource(R.drawable.pin_pressed2);
        } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode3)) {
            pinImage.setImageResource(R.drawable.pin_pressed3);
        } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode4)) {
            pinImage.setImageResource(R.drawable.pin_pressed4);
        }

        pinImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FirebaseAnalytics mFirebaseAnalytics;
                // The event is logged on every click, before the toggle, with the card code turned
                // into a string because every value in this bundle is put as a string.
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());

                Bundle eventBundle = new Bundle();
                eventBundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.learnevent));
                eventBundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.levelcard));
                eventBundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.pincard));
                eventBundle.putString(getResources().getString(R.string.levelcardcode), String.valueOf(levelCard.getLevelCardCode()));

                mFirebaseAnalytics.logEvent(getResources().getString(R.string.userevent), eventBundle);

                LearnDatabase database = LearnDatabase.getInstance(getActivity());

                // Toggle the pin: an unpinned card gets pinned, a pinned one gets unpinned
                if (pinImage.getDrawable().getConstantState() == ContextCompat.getDrawable(getActivity(), R.drawable.pin_unpressed).getConstantState()) {
                    // Drawables inflated from the same resource share one ConstantState, so the
                    // identity check above is true only while pin_unpressed is on screen; the
                    // pressed variant is then picked by category.
                    if (categoryCode == context.getResources().getInteger(R.integer.categoryCode1)) {
                        pinImage.setImageResource(R.drawable.pin_pressed1);
                    } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode2)) {
                        pinImage.setImageResource(R.drawable.pin_pressed2);
                    } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode3)) {
                        pinImage.setImageResource(R.drawable.pin_pressed3);
                    } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode4)) {
                        pinImage.setImageResource(R.drawable.pin_pressed4);
                    }
                    // The row is addressed by both the card code and the level code; setPinned
                    // right after keeps the in-memory card consistent with what was written.
                    database.updatePinned(levelCard.getLevelCardCode(), levelCard.getLevelCode(), "Y");
                    levelCard.setPinned("Y");
                } else {
                    // Any drawable other than pin_unpressed, including one left by the layout, is
                    // treated as pinned, so the card is cleared to "N".
                    pinImage.setImageResource(R.drawable.pin_unpressed);
                    database.updatePinned(levelCard.getLevelCardCode(), levelCard.getLevelCode(), "N");
                    levelCard.setPinned("N");
                }
            }
        });

        return rootView;
    }
}
