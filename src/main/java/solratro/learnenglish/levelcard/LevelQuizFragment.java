/*
 * Shows a three-choice quiz card with a pin toggle. newInstance stores the category code and
 * serialized QuestionCard as arguments. onCreateView fills a text body and three answer buttons
 * from the card; btn2, btn3 and btn4 stand for answers "1", "2" and "3". A right tap marks the
 * button and, one second later, moves the activity's ViewPager to the next page through a shared
 * Handler. A wrong tap only marks the button. The pin icon and its tap handling match the image
 * card, and onDestroy clears the Handler so no page change fires after destruction.
 */
package solratro.learnenglish.levelcard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bluejamesbond.text.DocumentView;
import com.google.firebase.analytics.FirebaseAnalytics;

import solratro.learnenglish.R;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.model.QuestionCard;

public class LevelQuizFragment extends Fragment {
    public LevelQuizFragment() {
    }

    /**
     * Built with the fragment, so it posts to the looper of the thread that created it. All three
     * answer buttons share it, so one removeCallbacksAndMessages call cancels any pending page
     * change.
     */
    private Handler handler = new Handler();
    private ImageView pinImage;
    /**
     * Restored from the arguments. Its answer decides which button is right, and setPinned changes
     * only this object.
     */
    private QuestionCard levelCard;
    private Context context;

    public static LevelQuizFragment newInstance(int categoryCode, QuestionCard levelCard) {
        LevelQuizFragment levelQuizFragment = new LevelQuizFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CATEGORY_CODE", categoryCode);
        bundle.putSerializable("LEVEL_CARD_MPG", levelCard);
        levelQuizFragment.setArguments(bundle);
        return levelQuizFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.level_quiz_card, container, false);

        FrameLayout transparent = (FrameLayout) rootView.findViewById(R.id.lnRoot);
        transparent.setBackgroundColor(Color.TRANSPARENT);

        Bundle bundle = getArguments();
        final int categoryCode = bundle.getInt("CATEGORY_CODE");
        levelCard = (QuestionCard) getArguments().getSerializable("LEVEL_CARD_MPG");
        context = getActivity().getApplicationContext();

        // The dark content font is applied to all three answer buttons; the DocumentView body gets
        // no typeface here.
        Typeface fontTypeFace = FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_DARK_FONT);

        DocumentView documentView = (DocumentView) rootView.findViewById(R.id.text1);
        documentView.setText(levelCard.getText1());

        final Button btn2 = (Button) rootView.findViewById(R.id.text2);
        btn2.setText(levelCard.getText2());
        btn2.setTypeface(fontTypeFace);

        final Button btn3 = (Button) rootView.findViewById(R.id.title1);
        btn3.setText(levelCard.getTitle1());
        btn3.setTypeface(fontTypeFace);

        final Button btn4 = (Button) rootView.findViewById(R.id.title2);
        btn4.setText(levelCard.getTitle2());
        btn4.setTypeface(fontTypeFace);

        // The pager is looked up in the host activity, not in this fragment's view. The delayed
        // advance therefore depends on the host layout containing R.id.viewPager.
        final ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.viewPager);

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is compared as a string and must be exactly "1" for this button. For
                // example, answer "2" makes this tap wrong and btn3 the right one.
                if ("1".equals(levelCard.getAnswer())){
                    btn2.setBackgroundResource(R.drawable.level_quiz_right);
                    // Clearing before posting keeps repeated right taps from queuing several
                    // advances. Two quick taps still move the pager by one page, one second after
                    // the last tap.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The page is read when the delay ends, so the move is one page past
                            // wherever the pager is at that moment.
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        }
                    }, 1000);
                }else{
                    // A wrong mark is never cleared here. The button keeps it while this view
                    // exists, and the other buttons stay tappable.
                    btn2.setBackgroundResource(R.drawable.level_quiz_wrong);
                }
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("2".equals(levelCard.getAnswer())){
                    btn3.setBackgroundResource(R.drawable.level_quiz_right);
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        }
                    }, 1000);
                }else{
                    btn3.setBackgroundResource(R.drawable.level_quiz_wrong);
                }
            }
        });

        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("3".equals(levelCard.getAnswer())){
                    btn4.setBackgroundResource(R.drawable.level_quiz_right);
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        }
                    }, 1000);
                }else{
                    btn4.setBackgroundResource(R.drawable.level_quiz_wrong);
                }
            }
        });

        pinImage = (ImageView) rootView.findViewById(R.id.imgPinned);
        // Only the exact value "N" counts as unpinned. Any other value, null included, shows the
        // pressed icon for the matching category; a category matching none leaves the layout's
        // icon.
        if ("N".equals(levelCard.getPinned())){
            pinImage.setImageResource(R.drawable.pin_unpressed);
        }else{
            if (categoryCode == context.getResources().getInteger(R.integer.categoryCode1)){
                pinImage.setImageResource(R.drawable.pin_pressed1);
            }else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode2)){
                pinImage.setImageResource(R.drawable.pin_pressed2);
            }else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode3)){
                pinImage.setImageResource(R.drawable.pin_pressed3);
            }else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode4)){
                pinImage.setImageResource(R.drawable.pin_pressed4);
            }
        }

        pinImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The event is logged on every tap, before the toggle, with the same action value
                // for pinning and unpinning.
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
                Bundle eventBundle = new Bundle();
                eventBundle.putString(getResources().getString(R.string.eventsection),getResources().getString(R.string.learnevent));
                eventBundle.putString(getResources().getString(R.string.eventscreen),getResources().getString(R.string.levelcard));
                eventBundle.putString(getResources().getString(R.string.eventaction),getResources().getString(R.string.pincard));
                eventBundle.putString(getResources().getString(R.string.levelcardcode),String.valueOf(levelCard.getLevelCardCode()));

                firebaseAnalytics.logEvent(getResources().getString(R.string.userevent), eventBundle);

                LearnDatabase learnDatabase = LearnDatabase.getInstance(getActivity());

                // The decision comes from the icon currently shown. A ConstantState equal to that
                // of pin_unpressed means the tap pins the card; anything else unpins it.
                if (pinImage.getDrawable().getConstantState() == ContextCompat.getDrawable(getActivity() ,R.drawable.pin_unpressed).getConstantState()){
                    if (categoryCode == context.getResources().getInteger(R.integer.categoryCode1)){
                        pinImage.setImageResource(R.drawable.pin_pressed1);
                    }else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode2)){
                        pinImage.setImageResource(R.drawable.pin_pressed2);
                    }else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode3)){
                        pinImage.setImageResource(R.drawable.pin_pressed3);
                    }else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode4)){
                        pinImage.setImageResource(R.drawable.pin_pressed4);
                    }
                    // Writes the flag for this card code and level code, then mirrors it in
                    // levelCard so later getPinned calls on this object match the stored row.
                    learnDatabase.updatePinned(levelCard.getLevelCardCode(), levelCard.getLevelCode(), "Y");
                    levelCard.setPinned("Y");
                }else {
                    pinImage.setImageResource(R.drawable.pin_unpressed);
                    learnDatabase.updatePinned(levelCard.getLevelCardCode(), levelCard.getLevelCode(), "N");
                    levelCard.setPinned("N");
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, so an advance scheduled by a right answer
        // cannot run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
