/*
 * Shows one two-choice question with a picture as a page of the level quiz pager. newInstance
 * packs the question record, level type, page index and total into the argument Bundle, and
 * onCreateView reads them back and fills the card. It loads the picture from bundled assets or
 * Firebase Storage depending on the level type, then wires the close icon and both answer buttons.
 * A correct tap recolors the button and, one second later, moves the activity's pager one page on,
 * while a wrong tap shakes the button. Pending page moves wait on the shared handler and are
 * dropped in onDestroy.
 */
package solratro.learnenglish.levelquiz;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import solratro.learnenglish.R;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.VerticalViewPager;
import solratro.learnenglish.model.SessionRecord;

public class ImageQuizFragment extends Fragment {
    /**
     * Zero-based page index of this card, read in onCreateView and used both for the page label
     * and as the base of the next-page move.
     */
    private int position;
    /**
     * Application context, used for fonts, colors and the shake animation.
     */
    private Context context;
    /**
     * The activity's pager, found by id in the activity's layout rather than this card's, so
     * setCurrentItem moves the whole quiz.
     */
    private VerticalViewPager viewPager;
    /**
     * Bound to the thread that constructs the fragment; it runs the delayed page moves and is
     * cleared in onDestroy so a queued move does not fire after the fragment is destroyed.
     */
    private Handler handler = new Handler();
    private SessionRecord quizItem;

    /**
     * Values travel in the argument Bundle rather than constructor fields so the pager adapter can
     * recreate the fragment from saved state; the record goes in as a Serializable under
     * LEVEL_QUIZ_MPG.
     */
    public static ImageQuizFragment newInstance(int categoryCode, int levelType, SessionRecord sessionRecord, int position, int count) {
        ImageQuizFragment quizFragment = new ImageQuizFragment();
        Bundle args = new Bundle();
        args.putInt("CATEGORY_CODE", categoryCode);
        args.putInt("LEVEL_TYPE", levelType);
        args.putSerializable("LEVEL_QUIZ_MPG", sessionRecord);
        args.putInt("POSITION", position);
        args.putInt("COUNT", count);
        quizFragment.setArguments(args);
        return quizFragment;
    }


    /**
     * Overrides the animation resource's own duration with 100 ms before starting it on the tapped
     * button.
     */
    private void shakeView(View option) {
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.vibrate_quiz);
        shake.setDuration(100);
        option.startAnimation(shake);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_quiz_card, container, false);
        Bundle args = getArguments();
        args.getInt("CATEGORY_CODE");
        position = args.getInt("POSITION");
        int count = args.getInt("COUNT");
        int levelType = args.getInt("LEVEL_TYPE");
        quizItem = (SessionRecord) getArguments().getSerializable("LEVEL_QUIZ_MPG");
        context = getActivity().getApplicationContext();

        Typeface textTypeFace = FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_FONT);
        viewPager = (VerticalViewPager) getActivity().findViewById(R.id.vertical_viewpager);

        TextView tvQuizCardName = (TextView) view.findViewById(R.id.txtQuizCardName);
        tvQuizCardName.setText(R.string.quizCard3);
        tvQuizCardName.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.TITLE_FONT));

        DocumentView question = (DocumentView) view.findViewById(R.id.question);
        question.setText(quizItem.getQuestion());

        ImageView imgQue = (ImageView) view.findViewById(R.id.queImage);

        // level type 0 uses bundled assets, otherwise the image is loaded from Firebase Storage
        if(levelType == 0){
            RequestBuilder<Drawable> builder = Glide.with(this).load("file:///android_asset/levelcard/" + quizItem.getImageName());
            builder.into(imgQue);
        }else{
            // The path is built from the default storage root as images/levelquiz/online/ followed
            // by the record's image name.
            StorageReference imgRef = FirebaseStorage.getInstance().getReference().child("images/levelquiz/online/" + quizItem.getImageName());
            RequestBuilder<Drawable> builder = Glide.with(this).load(imgRef);
            builder.into(imgQue);
        }


        ImageView imgClose = (ImageView) view.findViewById(R.id.imgClose);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a close event carrying section, screen, action and the level card code, all
                // keyed by string resources, then leaves through the activity's onBackPressed,
                // which sets RESULT_OK and finishes the quiz.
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

        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record's correct option is 1-based, so this button counts as right only when
                // it is 1.
                int correctAnsPosition = quizItem.getCorrectOption();
                if (correctAnsPosition == 1) {
                    option1.setTextColor(ContextCompat.getColor(context, R.color.color1));
                    // The one-second delay keeps the recolored answer on screen before the pager
                    // moves; from the last question, position + 1 is the completion page that the
                    // adapter appends.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(position + 1);
                        }
                    }, 1000);
                } else {
                    // A wrong answer only shakes the button; the card stays, and the user can tap
                    // again.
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

        TextView page = (TextView) view.findViewById(R.id.txtPage);
        // The integer addition runs before string concatenation, so position 0 with count 5 reads
        // 1 of 5.
        page.setText(position + 1 + " of " + count);
        page.setTypeface(textTypeFace);
        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler, including any
        // delayed page move.
        handler.removeCallbacksAndMessages(null);
    }


}
