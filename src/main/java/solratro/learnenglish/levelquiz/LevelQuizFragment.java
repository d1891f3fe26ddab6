/*
 * Shows one yes/no question card as a page of the host activity's vertical pager. newInstance
 * packs the quiz record, its page position and the page count into the argument Bundle, and
 * onCreateView reads them back, fills the card and wires the close, Yes and No buttons. A right
 * answer colors the tapped button and, one second later, moves the activity's pager to the next
 * page; a wrong answer only colors the button. Any page move still pending when the fragment is
 * destroyed is dropped in onDestroy.
 */
package solratro.learnenglish.levelquiz;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.google.firebase.analytics.FirebaseAnalytics;

import solratro.learnenglish.R;
import solratro.learnenglish.model.SessionRecord;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.VerticalViewPager;

public class LevelQuizFragment extends Fragment {


  /**
   * Question record read from the arguments in onCreateView; the click listeners read its correct
   * option and its level card code from here.
   */
  private SessionRecord quiz;

  /**
   * Application context rather than the activity, used for loading fonts and colors.
   */
  private Context context;

  /**
   * Zero-based page index of this card; both the next-page target and the "x of y" label are
   * derived from it.
   */
  private int currentPosition;

  /**
   * This variable would be used to post delayed change of viewpager
   */
  private Handler handler = new Handler();

  /**
   * The pager belongs to the activity layout, not to this card, so one page of the quiz moves the
   * whole quiz forward.
   */
  private VerticalViewPager viewPager;

  /**
   * Arguments go into a Bundle so the system can restore them when it recreates the fragment; quiz
   * must be Serializable for putSerializable.
   */
  public static LevelQuizFragment newInstance(int categoryCode, SessionRecord quiz, int position, int count) {

    LevelQuizFragment fragmentFirst = new LevelQuizFragment();
    Bundle args = new Bundle();
    args.putInt("CATEGORY_CODE", categoryCode);
    args.putSerializable("LEVEL_QUIZ_MPG", quiz);
    args.putInt("POSITION", position);
    args.putInt("COUNT", count);
    fragmentFirst.setArguments(args);
    return fragmentFirst;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View rootView = inflater.inflate(
        R.layout.yes_no_quiz_card, container, false);

    // Get arguments back while recreating fragment
    Bundle bundle = getArguments();
    int categoryCode = bundle.getInt("CATEGORY_CODE");
    currentPosition = bundle.getInt("POSITION");
    int count = bundle.getInt("COUNT");

    // Get arguments back while recreating fragment
    quiz = (SessionRecord) getArguments().getSerializable("LEVEL_QUIZ_MPG");

    context = getActivity().getApplicationContext();

    // Loading content font
    Typeface contentFontTypeFace = FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_FONT);

    // Looked up through the activity because the pager lies outside this fragment's view, which
    // requires the activity layout to contain vertical_viewpager.
    viewPager = getActivity().findViewById(R.id.vertical_viewpager);

    TextView txtQuizCardName = rootView.findViewById(R.id.txtQuizCardName);
    txtQuizCardName.setText(R.string.quizCard1);
    txtQuizCardName.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.TITLE_FONT));

    // Setting heading of quiz
    DocumentView documentView = (DocumentView) rootView.findViewById(R.id.question);
    documentView.setText(quiz.getQuestion());

    // Setting title
    TextView txtTitle = rootView.findViewById(R.id.title);
    txtTitle.setText(quiz.getTitle().toUpperCase());
    txtTitle.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.SUB_TITLE_FONT));

    ImageView imgClose = rootView.findViewById(R.id.imgClose);

    // Close button click function
    imgClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // The event is logged before going back, while getActivity() and getResources() still
        // refer to a live activity.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());

        Bundle levelquizevent = new Bundle();
        levelquizevent.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.learnevent));
        levelquizevent.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.levelcard));
        levelquizevent.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.levelquizclose));
        levelquizevent.putString(getResources().getString(R.string.levelcardcode), String.valueOf(quiz.getLevelCardCode()));
        firebaseAnalytics.logEvent(getResources().getString(R.string.userevent), levelquizevent);

        getActivity().onBackPressed();
      }
    });

    //Yes

    final Button btnYes = rootView.findViewById(R.id.btnYes);
    btnYes.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_DARK_FONT));
    //No

    final Button btnNo = rootView.findViewById(R.id.btnNo);
    btnNo.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_DARK_FONT));


    // OnClick on Yes button change font color accordingly and move to next item
    btnYes.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The other button is reset to black first, so after a wrong answer and a retry only the
        // latest tap stays colored.
        btnNo.setTextColor(Color.parseColor("#000000"));

        // Correct option 1 means Yes is the right answer; the No handler checks for 2.
        if (quiz.getCorrectOption() == 1) {
          btnYes.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.color1));
          // The one-second delay lets the user see the correct-answer color before the page moves;
          // repeated correct taps each post a runnable, all aiming at the same page.
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              viewPager.setCurrentItem(currentPosition + 1);
            }
          }, 1000);
        } else {
          // If wrong answer choosen
          btnYes.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.quizWrong));
        }
      }
    });

    // OnClick on No button change font color accordingly and move to next item

    btnNo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Mirror of the Yes handler with the buttons swapped.
        btnYes.setTextColor(Color.parseColor("#000000"));

        if (quiz.getCorrectOption() == 2) {
          btnNo.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.color1));
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              viewPager.setCurrentItem(currentPosition + 1);
            }
          }, 1000);
        } else {
          // If wrong answer choosen
          btnNo.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.quizWrong));
        }
      }
    });

    // Setting page number
    TextView txtPage = rootView.findViewById(R.id.txtPage);
    // The position is zero-based, so position 0 with a count of 5 shows as "1 of 5".
    txtPage.setText((currentPosition + 1) + " of " + count);
    txtPage.setTypeface(contentFontTypeFace);

    return rootView;
  }

  @Override
  public void onDestroy() {
    // Without removing the callbacks, a runnable posted by a correct answer less than a second
    // before destruction would still move the pager.
    super.onDestroy();
    // Removing callback of delayed handler
    handler.removeCallbacksAndMessages(null);
  }
}
