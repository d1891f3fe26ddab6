/*
 * Builds a level card with a main image, a short heading text, a longer description in a
 * DocumentView, one titled header image and a pin toggle, all filled from a serialized
 * QuestionCard. newInstance stores the category code, level type and card in the arguments;
 * onCreateView reads them back, chooses the main-image source from the level type, colors the
 * title by category and sets the pin image from the card's flag. Clicking the pin logs an
 * analytics event, flips the drawable, and writes the new flag both to LearnDatabase and to the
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

import com.bluejamesbond.text.DocumentView;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import solratro.learnenglish.R;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.FontLoader.FontType;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.model.QuestionCard;

/**
 * Level card with a main image, a title text, a description and a pin toggle.
 */
public class TitleCardFragment extends Fragment {
    /**
     * Card taken from the arguments; the pin handler rewrites its pinned flag after every database
     * write so the two stay in step.
     */
    private QuestionCard levelCard;
    /**
     * Held as a field so the pin handler can compare the drawable it currently shows and replace
     * it.
     */
    private ImageView pinImage;
    /**
     * Application context set in onCreateView; the header image load, fonts, title colors and the
     * pin handler's category comparisons all read through it.
     */
    private Context context;

    /**
     * Required by Android to re-create the fragment; its inputs come only from the arguments
     * written in newInstance.
     */
    public TitleCardFragment() {
    }

    /**
     * levelType is stored under "LEVEL_TYPE" and chooses where the main image comes from. The other
     * two keys must match the reads in onCreateView.
     */
    public static TitleCardFragment newInstance(int categoryCode, int levelType, QuestionCard levelCard) {
        TitleCardFragment fragment = new TitleCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CATEGORY_CODE", categoryCode);
        bundle.putSerializable("LEVEL_CARD_MPG", levelCard);
        bundle.putInt("LEVEL_TYPE", levelType);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.title_card, container, false);

        FrameLayout lnRoot = (FrameLayout) rootView.findViewById(R.id.lnRoot);
        lnRoot.setBackgroundColor(Color.TRANSPARENT);
        // Filled below from either APK assets or Firebase Storage, depending on the level type.
        ImageView cardImage = rootView.findViewById(R.id.cardImage);

        Bundle bundle = getArguments();
        // getInt returns 0 for a missing key, so a bundle without "LEVEL_TYPE" falls into the
        // asset branch below.
        int categoryCode = bundle.getInt("CATEGORY_CODE");
        int levelType = bundle.getInt("LEVEL_TYPE");
        levelCard = (QuestionCard) getArguments().getSerializable("LEVEL_CARD_MPG");

        context = getActivity().getApplicationContext();

        // Level type 0 uses bundled asset images, other types load them from Firebase Storage
        if (levelType == 0) {
            // Glide.with(this) ties this load to the fragment's lifecycle, so it is paused or
            // cancelled with the fragment, unlike the header image below, which is loaded through
            // the application context.
            Glide.with(this).load("file:///android_asset/levelcard/" + levelCard.getCardImage()).into(cardImage);
        } else {
            FirebaseStorage storage = FirebaseStorage.getInstance();
            // For example, a card image named "b.jpg" resolves to images/levelcard/online/b.jpg
            // under the root of the default storage bucket.
            StorageReference gsReference = storage.getReference().child("images/levelcard/online/" + levelCard.getCardImage());
            // FirebaseImageLoader.Factory, registered in MyAppGlideModule, is what lets Glide accept
            // a StorageReference as its load source.
            Glide.with(this).load(gsReference).into(cardImage);
        }
        TextView text1 = rootView.findViewById(R.id.text1);
        text1.setText(levelCard.getText1());
        // text1 uses the sub-title font, whereas the synonyms card gives its two texts the content
        // font.
        Typeface typeFace = FontLoader.getTypeface(context, FontType.SUB_TITLE_FONT);
        text1.setTypeface(typeFace);

        DocumentView text2 = rootView.findViewById(R.id.text2);
        // text2 is a DocumentView rather than a TextView; it receives the text but no typeface
        // from FontLoader.
        text2.setText(levelCard.getText2());

        ImageView titleImage1 = rootView.findViewById(R.id.titleImage1);
        // The header image always comes from assets; only the main card image switches source with
        // the level type.
        Glide.with(context).load("file:///android_asset/levelcard/" + levelCard.getImage1Path()).into(titleImage1);
        TextView title1 = rootView.findViewById(R.id.title1);
        title1.setText(levelCard.getTitle1());
        Typeface typeFaceTitle = FontLoader.getTypeface(context, FontType.SUB_TITLE_FONT);
        title1.setTypeface(typeFaceTitle);

        // Title color follows the category; a code matching none of the four integer resources
        // keeps the layout's color.
        if (categoryCode == context.getResources().getInteger(R.integer.categoryCode1)) {
            title1.setTextColor(ContextCompat.getColor(context, R.color.color1));
        } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode2)) {
            title1.setTextColor(ContextCompat.getColor(context, R.color.color2));
        } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode3)) {
            title1.setTextColor(ContextCompat.getColor(context, R.color.color3));
        } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode4)) {
            title1.setTextColor(ContextCompat.getColor(context, R.color.color4));
        }

        pinImage = rootView.findViewById(R.id.imgPinned);

        // Only "N" means unpinned; null or any other value shows the category's pressed pin, or
        // the layout's pin image if the category is unmatched.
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
                // Every click is logged with the card code as a string, whether it pins or unpins.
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
                    // Reached only while pin_unpressed is showing, detected by the shared
                    // ConstantState of drawables from the same resource; the pressed drawable is
                    // chosen by category.
                    if (categoryCode == context.getResources().getInteger(R.integer.categoryCode1)) {
                        pinImage.setImageResource(R.drawable.pin_pressed1);
                    } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode2)) {
                        pinImage.setImageResource(R.drawable.pin_pressed2);
                    } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode3)) {
                        pinImage.setImageResource(R.drawable.pin_pressed3);
                    } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode4)) {
                        pinImage.setImageResource(R.drawable.pin_pressed4);
                    }
                    // The stored flag is keyed by card code and level code; the card field is
                    // updated next so it matches the database.
                    database.updatePinned(levelCard.getLevelCardCode(), levelCard.getLevelCode(), "Y");
                    levelCard.setPinned("Y");
                } else {
                    // Any drawable other than pin_unpressed counts as pinned, so this branch
                    // resets both the image and the stored flag to "N".
                    pinImage.setImageResource(R.drawable.pin_unpressed);
                    database.updatePinned(levelCard.getLevelCardCode(), levelCard.getLevelCode(), "N");
                    levelCard.setPinned("N");
                }
            }
        });

        return rootView;
    }
}
