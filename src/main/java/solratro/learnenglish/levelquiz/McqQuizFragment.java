/*
 * Shows one three-choice text question as a page of the level quiz pager. newInstance stores the
 * question record, category code, page index and total in the argument Bundle. onCreateView reads
 * back the record, index and total, fills the card and wires one listener per option. Tapping the
 * option whose number equals the record's correct option recolors it and, one second later, moves
 * the activity's pager to the next page, while any other option shakes. The close icon logs an
 * analytics event and goes back through the activity, and onDestroy drops any page move still
 * pending on the shared handler.
 */
package solratro.learnenglish.levelquiz;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.google.firebase.analytics.FirebaseAnalytics;

import solratro.learnenglish.R;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.VerticalViewPager;
import solratro.learnenglish.model.SessionRecord;

public class McqQuizFragment extends Fragment {

    /**
     * Zero-based page index, used for the page label and as the base of the next-page move.
     */
    private int position;
    private Context context;
    /**
     * The hosting activity's pager, looked up by id in the activity's layout so this card can
     * advance the whole quiz.
     */
    private VerticalViewPager viewPager;
    /**
     * Runs the delayed page moves; cleared in onDestroy so a queued move does not run after the
     * fragment is destroyed.
     */
    private Handler handler = new Handler();
    private SessionRecord quizItem;

    /**
     * Arguments survive the pager adapter destroying and recreating the fragment, so every value
     * is passed through the Bundle.
     */
    public static McqQuizFragment newInstance(int categoryCode, SessionRecord sessionRecord, int position, int count) {
        McqQuizFragment quizFragment = new McqQuizFragment();
        Bundle args = new Bundle();
        args.putInt("CATEGORY_CODE", categoryCode);
        args.putSerializable("LEVEL_QUIZ_MPG", sessionRecord);
        args.putInt("POSITION", position);
        args.putInt("COUNT", count);
        quizFragment.setArguments(args);
        return quizFragment;
    }

    /**
     * Replaces the animation resource's duration with 100 ms, then starts it on the tapped option.
     */
    private void shakeView(View option) {
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.vibrate_quiz);
        shake.setDuration(100);
        option.startAnimation(shake);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mcq_quiz_card, container, false);
        Bundle args = getArguments();
        position = args.getInt("POSITION");
        int count = args.getInt("COUNT");
        quizItem = (SessionRecord) getArguments().getSerializable("LEVEL_QUIZ_MPG");
        context = getActivity().getApplicationContext();
        Typeface textTypeFace = FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_FONT);
        viewPager = (VerticalViewPager) getActivity().findViewById(R.id.vertical_viewpager);

        TextView tvQuizCardName = (TextView) view.findViewById(R.id.txtQuizCardName);
        tvQuizCardName.setText(R.string.quizCard2);
        tvQuizCardName.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.TITLE_FONT));

        DocumentView question = (DocumentView) view.findViewById(R.id.question);
        question.setText(quizItem.getQuestion());

        ImageView imgClose = (ImageView) view.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the same close event as the image card, carrying section, screen, action
                // and the level card code, before the activity's onBackPressed sets RESULT_OK and
                // finishes.
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
                Bundle eventBundle = new Bundle();
                eventBundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.learnevent));
                eventBundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.levelcard));
                eventBundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.levelquizclose));
                eventBundle.putString(getResources().getString(R.string.levelcardcode), String.valueOf(quizItem.getLevelCardCode()));
                mFirebaseAnalytics.logEvent(getResources().getString(R.string.userevent), eventBundle);
                getActivity().onBackPressed();

            }
        });


        final Button option1 = (Button) view.findViewById(R.id.option1);
        option1.setText(quizItem.getOption1());
        option1.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_DARK_FONT));

        final Button option2 = (Button) view.findViewById(R.id.option2);
        option2.setText(quizItem.getOption2());
        option2.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_DARK_FONT));

        final Button option3 = (Button) view.findViewById(R.id.option3);
        option3.setText(quizItem.getOption3());
        option3.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_DARK_FONT));


        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The correct option is 1-based, so the first button matches only the value 1.
                int correctAnsPosition = quizItem.getCorrectOption();
                if (correctAnsPosition == 1) {
                    option1.setTextColor(ContextCompat.getColor(context, R.color.color1));
                    // The one-second wait shows the recolored answer before moving on; from the
                    // last question, position + 1 lands on the completion page.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(position + 1);
                        }
                    }, 1000);
                } else {
                    // A wrong choice only shakes the button and leaves the card in place for
                    // another try.
                    shakeView(option1);
                }
            }
        });

        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the first option, matched against correct option 2.
                int correctAnsPosition = quizItem.getCorrectOption();
                if (correctAnsPosition == 2) {
                    option2.setTextColor(ContextCompat.getColor(context, R.color.color1));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(position + 1);
                        }
                    }, 1000);
                } else {
                    shakeView(option2);
                }
            }
        });

        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matched against correct option 3; a record value outside 1 to 3 makes every
                // option shake, and the page never advances.
                int correctAnsPosition = quizItem.getCorrectOption();
                if (correctAnsPosition == 3) {
                    option3.setTextColor(ContextCompat.getColor(context, R.color.color1));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(position + 1);
                        }
                    }, 1000);
                } else {
                    shakeView(option3);
                }
            }
        });

        TextView page = (TextView) view.findViewById(R.id.txtPage);
        // Integer addition runs before concatenation, so position 2 with count 10 shows 3 of 10.
        page.setText(position + 1 + " of " + count);
        page.setTypeface(textTypeFace);


        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null removes every pending callback and message on this handler, so no delayed
        // setCurrentItem survives the fragment.
        handler.removeCallbacksAndMessages(null);
    }

}
