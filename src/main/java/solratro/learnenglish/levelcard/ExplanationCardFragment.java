/*
 * Shows one explanation card, which has text and a coloured title but no image. newInstance stores
 * a category code and a QuestionCard in the fragment arguments, and onCreateView reads them back
 * under the same keys to fill the views. The pin icon starts from the card's pinned flag. Each tap
 * logs an analytics event, swaps the icon between unpressed and the category's pressed drawable,
 * and saves the matching "Y" or "N" through LearnDatabase before setting it on the card object.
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
import com.google.firebase.analytics.FirebaseAnalytics;

import solratro.learnenglish.R;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.model.QuestionCard;

public class ExplanationCardFragment extends Fragment {
    private ImageView pinView;
    /**
     * Holds the card taken from the arguments; the pin listener keeps its pinned flag in step with
     * what it writes to the database.
     */
    private QuestionCard levelCard;
    /**
     * Application context, assigned in onCreateView and reused by the click listener for integer
     * resources.
     */
    private Context context;

    /**
     * onCreateView depends on the arguments set here, so a fragment created any other way has none
     * to read.
     */
    public static ExplanationCardFragment newInstance(int categoryCode, QuestionCard levelCard){
        ExplanationCardFragment explanationCardFragment = new ExplanationCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CATEGORY_CODE", categoryCode);
        // Must use the same key that onCreateView reads, or the cast there receives null.
        bundle.putSerializable("LEVEL_CARD_MPG", levelCard);
        explanationCardFragment.setArguments(bundle);
        return explanationCardFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.explanation_card, container, false);
        FrameLayout lnRoot = (FrameLayout)rootView.findViewById(R.id.lnRoot);
        lnRoot.setBackgroundColor(Color.TRANSPARENT );

        // Final so the pin listener can capture it; it selects both the colour and the pressed
        // drawable.
        final int categoryCode = this.getArguments().getInt("CATEGORY_CODE");
        levelCard = (QuestionCard) this.getArguments().getSerializable("LEVEL_CARD_MPG");
        context = getActivity().getApplicationContext();

        ((DocumentView) rootView.findViewById(R.id.text1)).setText(levelCard.getText1());

        TextView tv3 = (TextView) rootView.findViewById(R.id.title1);
        tv3.setText(levelCard.getTitle1());
        // FontLoader supplies the sub-title typeface for the title.
        tv3.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.SUB_TITLE_FONT));

        // The code is checked against four integer resources in order; an unmatched code leaves
        // the title in the layout's colour.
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

        // Anything other than "N", null included, is treated as pinned and shows a pressed pin.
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

        // Each tap first logs the event and then toggles, so unpinning is logged under the same
        // pincard action as pinning.
        pinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.learnevent));
                bundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.levelcard));
                bundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.pincard));
                bundle.putString(getResources().getString(R.string.levelcardcode), String.valueOf(levelCard.getLevelCardCode()));
                mFirebaseAnalytics.logEvent(getResources().getString(R.string.userevent), bundle);

                LearnDatabase dbHelper = LearnDatabase.getInstance(getActivity());
                // Pinned state comes from the displayed drawable: images loaded from the same
                // resource share one ConstantState, so reference equality shows whether the
                // unpressed pin is up.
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

                    // The database is written first, keyed by level card code and level code, and
                    // then the card object is marked "Y".
                    dbHelper.updatePinned(levelCard.getLevelCardCode(), levelCard.getLevelCode(), "Y");
                    levelCard.setPinned("Y");
                }
                else {
                    // Reverse path: show the unpressed pin, store "N" and clear the card's flag.
                    pinView.setImageResource(R.drawable.pin_unpressed);
                    dbHelper.updatePinned(levelCard.getLevelCardCode(), levelCard.getLevelCode(), "N");
                    levelCard.setPinned("N");
                }
            }
        });


        return rootView;
    }
}
