/*
 * Shows one text card and lets the user pin or unpin it. newInstance stores the category code and
 * the serialized QuestionCard in the arguments, and onCreateView reads them back, sets the card
 * text and shows a pinned or unpinned icon. The pinned icon is tinted per category through four
 * drawables. Each pin click logs an analytics event, then toggles the icon and writes "Y" or "N"
 * both to LearnDatabase and to the in-memory card.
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

import com.bluejamesbond.text.DocumentView;
import com.google.firebase.analytics.FirebaseAnalytics;

import solratro.learnenglish.R;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.model.QuestionCard;

public class LevelCardFragment extends Fragment {

    private ImageView pinView;
    private Context context;
    private QuestionCard levelCard;

    /**
     * The argument keys here must match the ones read in onCreateView.
     */
    public static LevelCardFragment newInstance(int categoryCode, QuestionCard levelCard) {
        LevelCardFragment fragment = new LevelCardFragment();
        Bundle args = new Bundle();
        args.putInt("CATEGORY_CODE", categoryCode);
        args.putSerializable("LEVEL_CARD_MPG", levelCard);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.content_card, container, false);
        FrameLayout rootLayout = (FrameLayout) view.findViewById(R.id.lnRoot);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);

        // Assumes the fragment was built through newInstance. Without those arguments, levelCard
        // is null and the next calls fail.
        final int categoryCode = getArguments().getInt("CATEGORY_CODE");
        levelCard = (QuestionCard) getArguments().getSerializable("LEVEL_CARD_MPG");
        context = getActivity().getApplicationContext();

        DocumentView textView = (DocumentView) view.findViewById(R.id.text1);
        textView.setText(levelCard.getText1());

        pinView = (ImageView) view.findViewById(R.id.imgPinned);
        // Any pinned value other than "N", including null, is shown as pinned. The pinned drawable
        // depends on which of the four category integer resources equals categoryCode, and with no
        // match the layout's default image is kept.
        if ("N".equals(levelCard.getPinned())) {
            pinView.setImageResource(R.drawable.pin_unpressed);
        } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode1)) {
            pinView.setImageResource(R.drawable.pin_pressed1);
        } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode2)) {
            pinView.setImageResource(R.drawable.pin_pressed2);
        } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode3)) {
            pinView.setImageResource(R.drawable.pin_pressed3);
        } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode4)) {
            pinView.setImageResource(R.drawable.pin_pressed4);
        }
        pinView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                //Third party events -- Start
                //Obtain the Firebase Analytics Instance
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics
                        .getInstance(getActivity().getApplicationContext());
                // The event bundle holds section, screen, action and the card code, all keyed by
                // string resources, and is logged under the userevent name before the toggle is
                // applied.
                Bundle params = new Bundle();
                params.putString(
                        getResources().getString(R.string.eventsection),
                        getResources().getString(R.string.learnevent));
                params.putString(
                        getResources().getString(R.string.eventscreen),
                        getResources().getString(R.string.levelcard));
                params.putString(
                        getResources().getString(R.string.eventaction),
                        getResources().getString(R.string.pincard));

                params.putString(
                        getResources().getString(R.string.levelcardcode),
                        String.valueOf(levelCard.getLevelCardCode()));
                //Log the pin event to Firebase
                firebaseAnalytics.logEvent(
                        getResources().getString(R.string.userevent), params);
                //Third party events -- End

                LearnDatabase learnDatabase = LearnDatabase.getInstance(getActivity());
                // The toggle decides from the drawable currently shown, by comparing its
                // ConstantState with pin_unpressed's, rather than from the card's stored flag.
                if (pinView.getDrawable().getConstantState() == (ContextCompat.getDrawable(getActivity(), R.drawable.pin_unpressed).getConstantState())) {
                    if (categoryCode == context.getResources().getInteger(R.integer.categoryCode1)) {
                        pinView.setImageResource(R.drawable.pin_pressed1);
                    } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode2)) {
                        pinView.setImageResource(R.drawable.pin_pressed2);
                    } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode3)) {
                        pinView.setImageResource(R.drawable.pin_pressed3);
                    } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode4)) {
                        pinView.setImageResource(R.drawable.pin_pressed4);
                    }
                    // The database row is chosen by both the level card code and the level code.
                    // The card object is also updated, so later reads of getPinned in this
                    // fragment agree with the database.
                    learnDatabase.updatePinned(levelCard.getLevelCardCode(), levelCard.getLevelCode(), "Y");
                    levelCard.setPinned("Y");
                } else {
                    // Unpinning always restores pin_unpressed, whatever the category.
                    pinView.setImageResource(R.drawable.pin_unpressed);
                    learnDatabase.updatePinned(levelCard.getLevelCardCode(), levelCard.getLevelCode(), "N");
                    levelCard.setPinned("N");
                }
            }
        });
        return view;
    }
}
