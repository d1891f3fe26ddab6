/*
 * Shows one example card: newInstance packs a category code and a QuestionCard into the fragment
 * arguments, and onCreateView reads them back to fill the card text, an asset image and a title
 * whose colour depends on the category. A pin icon shows the card's pinned flag, where "N" means
 * unpinned. Tapping the pin logs an analytics event, flips the icon, writes the new flag through
 * LearnDatabase and then updates the in-memory card. The category code picks both the title colour
 * and which of four pressed-pin drawables is used.
 */
package solratro.learnenglish.levelcard;

import android.content.Context;
import android.graphics.Color;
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

import solratro.learnenglish.R;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.model.QuestionCard;

public class ExampleCardFragment extends Fragment {
    private ImageView pinView;
    /**
     * Card read from the arguments in onCreateView; the pin listener changes its pinned flag so
     * that it matches the icon and the database.
     */
    private QuestionCard levelCard;
    /**
     * Application context captured in onCreateView and used later for resources, the font and
     * Glide.
     */
    private Context context;

    /**
     * Use this factory rather than the bare constructor: onCreateView calls getArguments() without
     * a null check and reads both values back under these exact keys.
     */
    public static ExampleCardFragment newInstance(int categoryCode, QuestionCard levelCard){
        ExampleCardFragment exampleCardFragment = new ExampleCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CATEGORY_CODE", categoryCode);
        // The card is stored as a Serializable under the key that onCreateView casts back to
        // QuestionCard.
        bundle.putSerializable("LEVEL_CARD_MPG", levelCard);
        exampleCardFragment.setArguments(bundle);
        return exampleCardFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.example_card, container, false);
        FrameLayout lnRoot = (FrameLayout)rootView.findViewById(R.id.lnRoot);
        lnRoot.setBackgroundColor(Color.TRANSPARENT );

        // Declared final so the anonymous click listener below can capture it.
        final int categoryCode = this.getArguments().getInt("CATEGORY_CODE");
        levelCard = (QuestionCard) this.getArguments().getSerializable("LEVEL_CARD_MPG");
        context = getActivity().getApplicationContext();

        ((DocumentView) rootView.findViewById(R.id.text1)).setText(levelCard.getText1());

        ImageView imgView = (ImageView) rootView.findViewById(R.id.titleImage1);
        // Loads from the APK's assets folder, with getImage1Path relative to assets/levelcard; the
        // application context ties the request to the app's lifecycle rather than to this
        // fragment's.
        Glide.with(context)
                .load("file:///android_asset/levelcard/"+levelCard.getImage1Path())
                .into(imgView);

        TextView tv3 = (TextView) rootView.findViewById(R.id.title1);
        tv3.setText(levelCard.getTitle1());
        tv3.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.SUB_TITLE_FONT));

        // The four category integer resources are compared in turn and the first match picks
        // color1 to color4; any other code keeps the colour set in the layout.
        if(categoryCode == context.getResources().getInteger(R.integer.categoryCode1)){
            tv3.setTextColor(ContextCompat.getColor(context, R.color.color1));
        }
        else if(categoryCode == context.getResources().getInteger(R.integer.categoryCode2)){
            tv3.setTextColor(ContextCompat.getColor(context, R.color.color2));
        }
        else if(categoryCode == context.getResources().getInteger(R.integer.categoryCode3)){
            tv3.setTextColor(ContextCompat.getColor(context, R.color.color3));
        }
        else if(categoryCode == context.getResources().getInteger(R.integer.categoryCode4)){
            tv3.setTextColor(ContextCompat.getColor(context, R.color.color4));
        }

        pinView = (ImageView) rootView.findViewById(R.id.imgPinned);

        // Only the exact string "N" counts as unpinned; any other value, including null, falls
        // through to the pressed pin for the category.
        if("N".equals(levelCard.getPinned())){
            pinView.setImageResource(R.drawable.pin_unpressed);
        }
        else{
            if(categoryCode == context.getResources().getInteger(R.integer.categoryCode1)){
                pinView.setImageResource(R.drawable.pin_pressed1);
            }
            else if(categoryCode == context.getResources().getInteger(R.integer.categoryCode2)){
                pinView.setImageResource(R.drawable.pin_pressed2);
            }
            else if(categoryCode == context.getResources().getInteger(R.integer.categoryCode3)){
                pinView.setImageResource(R.drawable.pin_pressed3);
            }
            else if(categoryCode == context.getResources().getInteger(R.integer.categoryCode4)){
                pinView.setImageResource(R.drawable.pin_pressed4);
            }
        }

        pinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same pincard action is logged on every tap, whether the card is being pinned
                // or unpinned, with the level card code attached as text.
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.learnevent));
                bundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.levelcard));
                bundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.pincard));
                bundle.putString(getResources().getString(R.string.levelcardcode), String.valueOf(levelCard.getLevelCardCode()));
                mFirebaseAnalytics.logEvent(getResources().getString(R.string.userevent), bundle);

                LearnDatabase dbHelper = LearnDatabase.getInstance(getActivity());
                // The current state is read from the icon, not from levelCard: drawables made from
                // one resource share a ConstantState, so this identity test holds while the
                // unpressed pin is showing.
                if(pinView.getDrawable().getConstantState() == ContextCompat.getDrawable(getActivity(), R.drawable.pin_unpressed).getConstantState()) {
                    if(categoryCode == context.getResources().getInteger(R.integer.categoryCode1)){
                        pinView.setImageResource(R.drawable.pin_pressed1);
                    }
                    else if(categoryCode == context.getResources().getInteger(R.integer.categoryCode2)){
                        pinView.setImageResource(R.drawable.pin_pressed2);
                    }
                    else if(categoryCode == context.getResources().getInteger(R.integer.categoryCode3)){
                        pinView.setImageResource(R.drawable.pin_pressed3);
                    }
                    else if(categoryCode == context.getResources().getInteger(R.integer.categoryCode4)){
                        pinView.setImageResource(R.drawable.pin_pressed4);
                    }

                    // The stored row is addressed by both the card code and the level code; the
                    // in-memory flag is set only after the database call returns.
                    dbHelper.updatePinned(levelCard.getLevelCardCode(), levelCard.getLevelCode(), "Y");
                    levelCard.setPinned("Y");
                }
                else {
                    // Unpinning reverses each step: unpressed icon, stored flag "N", then the
                    // card's own flag.
                    pinView.setImageResource(R.drawable.pin_unpressed);
                    dbHelper.updatePinned(levelCard.getLevelCardCode(), levelCard.getLevelCode(), "N");
                    levelCard.setPinned("N");
                }
            }
        });


        return rootView;
    }
}
