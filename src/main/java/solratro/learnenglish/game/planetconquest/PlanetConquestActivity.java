/*
 * Runs one quiz round in which a paragraph is shown and three multiple-choice questions about it
 * open one after another as cards that grow out of three slot frames, with two lives and a gem
 * balance on screen. onCreate picks a sub-mission code and loads its questions from LearnDatabase,
 * or, when none are stored, decrypts and parses a bundled JSON resource and stores it; it then
 * measures the slots once layout is done. A tap on a slot calls selectQuestion1, and each answer
 * passes through the card's option listeners, placeAlienInFrame and showAnswerFeedback, which open
 * the next slot or call finishMission. activeSlot, lifeCount, correctCount and contentReport carry
 * the round's state across these delayed steps, all posted on uiHandler.
 */
package solratro.learnenglish.game.planetconquest;

import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import solratro.learnenglish.R;
import solratro.learnenglish.common.AesDecryptor;
import solratro.learnenglish.common.BaseActivity;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.game.lifeline.Lifeline;
import solratro.learnenglish.game.model.MissionScore;
import solratro.learnenglish.game.model.MissionVO;
import solratro.learnenglish.game.mission.MissionPlayActivity;
import solratro.learnenglish.game.result.MissionFailedFragment;
import solratro.learnenglish.game.result.MissionSuccessFragment;
import solratro.learnenglish.game.result.ResultItem;
import solratro.learnenglish.model.ItemInfo;

public class PlanetConquestActivity extends BaseActivity {

    /**
     * Root frame; its measured width becomes holderWidth, the width an opened question card
     * stretches to.
     */
    private FrameLayout rootLayout;
    /**
     * Holder of the three slots; a third of its measured width is the resting width of each slot
     * frame.
     */
    private FrameLayout questionHolder;
    /**
     * Slot frames: at rest each shows its alien image, and while its question is active it holds
     * the card built by buildQuestionCard on top of that image.
     */
    private FrameLayout question1Frame;
    private FrameLayout question2Frame;
    private FrameLayout question3Frame;

    /**
     * Its measured height minus the slot height gives questionHolderHeight, so an opened card can
     * cover the full height of this frame.
     */
    private FrameLayout questionHolderSub;
    /**
     * Height of the sub-holder above the slot row; stays 0 until the first global layout pass, so
     * a card opened before that would grow only to the slot height.
     */
    private Float questionHolderHeight = 0f;
    /**
     * Width of the root layout, used as the width of an opened card.
     */
    private Float holderWidth = 0f;
    /**
     * Measured slot height, taken from the first slot frame after the first layout pass.
     */
    private float questionHeight = 0;
    /**
     * One third of the holder width, for example 360 px for a 1080 px holder; used for every
     * slot-sized layout.
     */
    private float questionWidth = 0;
    /**
     * Resting images of the three slots; faded out while their card is shown and put back into the
     * frame by placeAlienInFrame after the answer.
     */
    private ImageView alienImage1;
    private ImageView alienImage2;
    private ImageView alienImage3;

    /**
     * Slot of the question now shown, 1 to 3, or -1 before the first one; it picks the horizontal
     * gravity (1 start, 3 end, otherwise centre) and, in showAnswerFeedback, which step follows.
     */
    private int activeSlot = -1;

    /**
     * First entry of the loaded question list; stays null when neither the database nor the
     * bundled resource gave any entry, and selectQuestion1 then does nothing.
     */
    private PlanetConquestInfo currentQuestion;

    /**
     * The shown gem count is also read back as the current balance by deductGems, finishMission
     * and the add-life listener, so its text must always be a plain integer.
     */
    private TextView gemsText;

    /**
     * One ResultItem per built card, in slot order; its image url is set when the card is
     * answered, and the list goes to the result fragment.
     */
    private List<ResultItem> contentReport = null;

    /**
     * Life icons; child i is the icon for the (i+1)-th life, so lifeCount indexes the first hidden
     * icon and lifeCount - 1 the last visible one.
     */
    private RelativeLayout lifeLayout;

    /**
     * Number of correct answers in this round, 0 to 3; each option listener adds one on a right
     * answer.
     */
    private int correctCount = 0;
    /**
     * Visible lives: starts at 2, a wrong answer removes one down to 0, buying a life adds one; at
     * 0 the next question step ends the round instead, and buying is refused at 2.
     */
    private int lifeCount = 2;
    /**
     * User id from ItemInfo; key for every gem balance update.
     */
    private int userId;
    /**
     * Set to 1 by the first finishMission call, so later calls do not build or show a second
     * result.
     */
    private int finished = 0;
    private Typeface font;


    /**
     * Maps lifeline id to its cost in gems; filled from the database in onCreate and read by the
     * add-life listener.
     */
    private Map<Integer, Integer> lifeLineCosts = null;

    /**
     * Set true by the first slot tap and not cleared anywhere in this class, so only that first
     * tap starts the question sequence.
     */
    private boolean answering = false;

    /**
     * False when the APP_MUSIC_ON preference is "N"; playSound then still plays each sound, but at
     * volume 0.
     */
    private boolean musicOn = true;

    /**
     * A single player reused for every sound; playSound resets it before each new source.
     */
    private MediaPlayer mediaPlayer = null;

    private String planetName;
    private MissionVO missionVO;
    /**
     * Descriptor of the raw sound being prepared; playSound closes the previous one before opening
     * the next, and onPrepared closes it and clears the field.
     */
    private AssetFileDescriptor afd = null;

    private FirebaseAnalytics analytics;

    /**
     * Chosen in onCreate; keys the database lookup, names the JSON array in the bundled data and
     * is sent with every analytics event.
     */
    private int subMissionCode;
    /**
     * Set only when the round was started with fromLearn "Y"; otherwise it stays 0 in the result
     * bundle.
     */
    private int learnSubMissionCode = 0;
    private String fromLearn = "";

    /**
     * Runs every delayed step of the round on the main thread; onDestroy removes its pending
     * callbacks so no step runs after the activity is gone.
     */
    private Handler uiHandler = new Handler();

    /**
     * Only one of each animator exists at a time: every method that starts one first cancels and
     * drops the previous instance, and onDestroy does the same for all three.
     */
    private ValueAnimator alienPulseAnimator;
    private ValueAnimator gemsAnimator;
    private ValueAnimator zoomAnimator;

    private LearnDatabase dataManager;

    /**
     * Counts the shown gem number from one value to another in 500 ms, writing each animated
     * integer as text, for example 150 down to 130 after a cost of 20.
     */
    private void animateGemsCount(int fromGems, int toGems) {
        // Cancels a count still running, so two animations never write the text in turn.
        if (gemsAnimator != null) {
            gemsAnimator.setRepeatCount(1);
            gemsAnimator.removeAllListeners();
            gemsAnimator.cancel();
            gemsAnimator = null;
        }
        gemsAnimator = ValueAnimator.ofInt(fromGems, toGems);
        gemsAnimator.setDuration(500);
        gemsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int i = (Integer) animation.getAnimatedValue();
                gemsText.setText(String.valueOf(i));
            }
        });
        gemsAnimator.start();
    }

    /**
     * Scales the view up and back down once over one second: the scale is 1 + f while the fraction
     * f is at most 0.5 and 2 - f after, so it peaks at 1.5 at half time and returns to 1.0 at the
     * end; f = 0.25 and f = 0.75 both give 1.25.
     */
    private void pulseView(final View v) {
        if (zoomAnimator != null) {
            zoomAnimator.setRepeatCount(1);
            zoomAnimator.removeAllListeners();
            zoomAnimator.cancel();
            zoomAnimator = null;
        }
        zoomAnimator = ValueAnimator.ofFloat(0f, 1f);
        zoomAnimator.setDuration(1000);
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedFraction() <= 0.5f) {
                    v.setScaleX(1f + animation.getAnimatedFraction());
                    v.setScaleY(1f + animation.getAnimatedFraction());
                } else {
                    v.setScaleX(2f - animation.getAnimatedFraction());
                    v.setScaleY(2f - animation.getAnimatedFraction());
                }
            }
        });
        zoomAnimator.start();
    }

    /**
     * Builds the card of question index (1 to 3; any other value is treated as 3) inside its slot
     * frame: a header row with a pulsing alien and a title, the question text and three option
     * buttons, stacked in a vertical layout coloured for the slot. It also adds the question's
     * ResultItem to contentReport and wires the three option listeners that score the answer and
     * drive the rest of the round.
     */
    private void buildQuestionCard(final View target, final int index) {
        final FrameLayout container = (FrameLayout) target;
        LinearLayout innerLayout = new LinearLayout(container.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
        layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen._8sdp), 0, getResources().getDimensionPixelSize(R.dimen._8sdp));
        // The header row splits its width by weight: 2 of 10 for the alien image and 3 of 10 for
        // the title.
        innerLayout.setWeightSum(10);
        innerLayout.setGravity(Gravity.CENTER_VERTICAL);
        innerLayout.setOrientation(LinearLayout.HORIZONTAL);
        innerLayout.setLayoutParams(layoutParams);

        final ImageView alien = new ImageView(container.getContext());
        // The slot's resting image fades out because the card brings its own copy of that alien in
        // the header.
        if (index == 1) {
            alienImage1.animate().alpha(0).setDuration(200).start();
            alien.setImageResource(R.drawable.alien1);

        } else if (index == 2) {
            alienImage2.animate().alpha(0).setDuration(200).start();
            alien.setImageResource(R.drawable.alien2);

        } else {
            alienImage3.animate().alpha(0).setDuration(200).start();
            alien.setImageResource(R.drawable.alien3);
        }

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(getResources()
                .getDimensionPixelSize(R.dimen._25sdp),
                getResources().getDimensionPixelSize(R.dimen._25sdp),
                2f);
        layoutParams1.setMargins(0,
                getResources().getDimensionPixelSize(R.dimen._13sdp),
                0,
                getResources().getDimensionPixelSize(R.dimen._13sdp));
        alien.setLayoutParams(layoutParams1);
        innerLayout.addView(alien);

        // Only the card now shown pulses, so the animator of the previous card is stopped first.
        if (alienPulseAnimator != null) {
            alienPulseAnimator.setRepeatCount(1);
            alienPulseAnimator.removeAllListeners();
            alienPulseAnimator.cancel();
            alienPulseAnimator = null;
        }
        // Scale is computed from the fraction, not the animated value: 0.7 + f * 0.5 runs from 0.7
        // at f = 0 to 1.2 at f = 1, the same range as ofFloat, repeating without end and reversing
        // each cycle.
        alienPulseAnimator = ValueAnimator.ofFloat(0.7f, 1.2f);
        alienPulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alienPulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        alienPulseAnimator.setDuration(1300);
        alienPulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alien.setScaleX(0.7f + animation.getAnimatedFraction() * 0.5f);
                alien.setScaleY(0.7f + animation.getAnimatedFraction() * 0.5f);
            }
        });

        alienPulseAnimator.start();

        final TextView questionValue = new TextView(container.getContext());
        // Card title, one string resource per slot.
        questionValue.setText(index == 1 ? getResources().getString(R.string.studious) :
                index == 2 ? getResources().getString(R.string.intellectual) :
                        getResources().getString(R.string.cognitive));
        LinearLayout.LayoutParams layoutParams2 = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 3f);
        layoutParams2.gravity = Gravity.CENTER;
        questionValue.setTextColor(Color.WHITE);
        questionValue.setTypeface(font);
        questionValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._21ssp));
        questionValue.setLayoutParams(layoutParams2);
        innerLayout.addView(questionValue);

        TextView instruction = new TextView(container.getContext());
        instruction.setText(index == 1 ? currentQuestion.getQuestion1() :
                index == 2 ? currentQuestion.getQuestion2() : currentQuestion.getQuestion3());
        LinearLayout.LayoutParams layoutParams3 = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);
        layoutParams3.setMargins(getResources().getDimensionPixelSize(R.dimen._5sdp),
                0, getResources().getDimensionPixelSize(R.dimen._5sdp), 0);
        instruction.setTextColor(Color.WHITE);
        instruction.setLineSpacing(getResources().getDimensionPixelSize(R.dimen._8sdp), 1.2f);
        instruction.setLayoutParams(layoutParams3);
        instruction.setPadding(getResources().getDimensionPixelSize(R.dimen._10sdp),
                0,
                getResources().getDimensionPixelSize(R.dimen._10sdp),
                0);
        instruction.setTypeface(font);
        instruction.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._18ssp));
        instruction.setGravity(Gravity.CENTER_VERTICAL);

        // Option buttons are plain TextViews with a button background; option 3 has a larger
        // bottom margin than the other two.
        final TextView option1 = new TextView(this);
        option1.setText(index == 1 ? currentQuestion.getQue1Option1() :
                index == 2 ? currentQuestion.getQue2Option1() : currentQuestion.getQue3Option1());
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.6f);
        layoutParams4.setMargins(getResources().getDimensionPixelSize(R.dimen._7sdp),
                getResources().getDimensionPixelSize(R.dimen._4sdp),
                getResources().getDimensionPixelSize(R.dimen._7sdp),
                getResources().getDimensionPixelSize(R.dimen._4sdp));
        option1.setPadding(getResources().getDimensionPixelSize(R.dimen._4sdp),
                getResources().getDimensionPixelSize(R.dimen._4sdp),
                getResources().getDimensionPixelSize(R.dimen._4sdp),
                getResources().getDimensionPixelSize(R.dimen._4sdp));
        option1.setTextColor(Color.WHITE);
        option1.setLayoutParams(layoutParams4);
        option1.setGravity(Gravity.CENTER);
        option1.setTypeface(font);
        option1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._18ssp));
        option1.setBackgroundResource(R.drawable.comp_button_bg);

        final TextView option2 = new TextView(container.getContext());
        option2.setText(index == 1 ? currentQuestion.getQue1Option2() :
                index == 2 ? currentQuestion.getQue2Option2() :
                        currentQuestion.getQue3Option2());
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.6f);
        layoutParams5.setMargins(getResources().getDimensionPixelSize(R.dimen._7sdp),
                getResources().getDimensionPixelSize(R.dimen._4sdp),
                getResources().getDimensionPixelSize(R.dimen._7sdp),
                getResources().getDimensionPixelSize(R.dimen._4sdp));
        option2.setPadding(getResources().getDimensionPixelSize(R.dimen._4sdp),
                getResources().getDimensionPixelSize(R.dimen._4sdp),
                getResources().getDimensionPixelSize(R.dimen._4sdp),
                getResources().getDimensionPixelSize(R.dimen._4sdp));
        option2.setLayoutParams(layoutParams5);
        option2.setTextColor(Color.WHITE);
        option2.setGravity(Gravity.CENTER);
        option2.setTypeface(font);
        option2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._18ssp));
        option2.setBackgroundResource(R.drawable.comp_button_bg);

        final TextView option3 = new TextView(container.getContext());
        option3.setText(index == 1 ? currentQuestion.getQue1Option3() :
                index == 2 ? currentQuestion.getQue2Option3() :
                        currentQuestion.getQue3Option3());
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.6f);
        layoutParams6.setMargins(getResources().getDimensionPixelSize(R.dimen._7sdp),
                getResources().getDimensionPixelSize(R.dimen._4sdp),
                getResources().getDimensionPixelSize(R.dimen._7sdp),
                getResources().getDimensionPixelSize(R.dimen._6sdp));
        option3.setPadding(getResources().getDimensionPixelSize(R.dimen._4sdp),
                getResources().getDimensionPixelSize(R.dimen._4sdp),
                getResources().getDimensionPixelSize(R.dimen._4sdp),
                getResources().getDimensionPixelSize(R.dimen._4sdp));
        option3.setLayoutParams(layoutParams6);
        option3.setTextColor(Color.WHITE);
        option3.setGravity(Gravity.CENTER);
        option3.setTypeface(font);
        option3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._18ssp));
        option3.setBackgroundResource(R.drawable.comp_button_bg);

        // Records the question as title and the text of its correct option as message before any
        // answer; a correct answer number other than 1 or 2 is read as option 3. The image url is
        // filled in later by the option listener.
        final ResultItem result = new ResultItem();

        switch (index) {
            case 1:
                result.setTitle(currentQuestion.getQuestion1());
                result.setMessage((currentQuestion.getQue1CorrectAns() == 1) ?
                        currentQuestion.getQue1Option1() :
                        (currentQuestion.getQue1CorrectAns() == 2) ?
                                currentQuestion.getQue1Option2() :
                                currentQuestion.getQue1Option3());
                break;
            case 2:
                result.setTitle(currentQuestion.getQuestion2());
                result.setMessage((currentQuestion.getQue2CorrectAns() == 1) ?
                        currentQuestion.getQue2Option1() :
                        (currentQuestion.getQue2CorrectAns() == 2) ?
                                currentQuestion.getQue2Option2() :
                                currentQuestion.getQue2Option3());
                break;
            default:
                result.setTitle(currentQuestion.getQuestion3());
                result.setMessage((currentQuestion.getQue3CorrectAns() == 1) ?
                        currentQuestion.getQue3Option1() :
                        (currentQuestion.getQue3CorrectAns() == 2) ?
                                currentQuestion.getQue3Option2() :
                                currentQuestion.getQue3Option3());
                break;
        }
        contentReport.add(result);

        // Turning all three options unclickable first makes a card count exactly one answer, even
        // on a double tap.
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option1.setClickable(false);
                option2.setClickable(false);
                option3.setClickable(false);
                int correct = 0;

                if (index == 1) {
                    correct = currentQuestion.getQue1CorrectAns();
                } else if (index == 2) {
                    correct = currentQuestion.getQue2CorrectAns();
                } else {
                    correct = currentQuestion.getQue3CorrectAns();
                }

                // Right answer: count it, play the correct sound, mark the result and highlight
                // this option with the slot's colour. Otherwise a life is lost, the tapped option
                // shakes and the correct one is highlighted instead; for example with correct
                // answer 3 a tap on option 1 highlights option 3.
                if (1 == correct) {

                    correctCount++;
                    playSound(getResources().getString(R.string.correctSound));
                    result.setImageUrl(getResources().getString(R.string.correct1of1));
                    if (index == 1) {
                        option1.setBackgroundResource(R.drawable.chart_background);
                        option1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor1));
                    } else if (index == 2) {
                        option1.setBackgroundResource(R.drawable.chart_background);
                        option1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor2));
                    } else {
                        option1.setBackgroundResource(R.drawable.chart_background);
                        option1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor3));
                    }
                } else {
                    removeLife();
                    shakeView(option1);
                    playSound(getResources().getString(R.string.incorrectSound));
                    result.setImageUrl(getResources().getString(R.string.correct0of1));
                    // The correct option is 2 or, for any other value, 3.
                    if (2 == correct) {
                        if (index == 1) {
                            option2.setBackgroundResource(R.drawable.chart_background);
                            option2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor1));
                        } else if (index == 2) {
                            option2.setBackgroundResource(R.drawable.chart_background);
                            option2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor2));
                        } else {
                            option2.setBackgroundResource(R.drawable.chart_background);
                            option2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor3));
                        }
                    } else {
                        if (index == 1) {
                            option3.setBackgroundResource(R.drawable.chart_background);
                            option3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor1));
                        } else if (index == 2) {
                            option3.setBackgroundResource(R.drawable.chart_background);
                            option3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor2));
                        } else {
                            option3.setBackgroundResource(R.drawable.chart_background);
                            option3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor3));
                        }
                    }
                }

                // 700 ms after the tap the card is replaced by the resting alien image, and 700 ms
                // after that the slot shows its right or wrong background, so feedback appears 1.4
                // s after the tap.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (index == 1) {
                            alienImage1.animate().alpha(1).setDuration(200).start();
                        } else if (index == 2) {
                            alienImage2.animate().alpha(1).setDuration(200).start();
                        } else {
                            alienImage3.animate().alpha(1).setDuration(200).start();
                        }
                        placeAlienInFrame(container, index);

                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The result's image url is the only record of the outcome here: 1
                                // when it matches the correct1of1 string, 2 otherwise.
                                int gemsTrend = (getResources().getString(R.string.correct1of1)).equals(result.getImageUrl()) ? 1 : 2;
                                showAnswerFeedback(container, gemsTrend);
                            }
                        }, 700);
                    }
                }, 700);
            }
        });

        // Same flow as option 1, with 2 as the right answer; on a wrong tap the highlight goes to
        // option 1 when that is correct, otherwise to option 3.
        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option1.setClickable(false);
                option2.setClickable(false);
                option3.setClickable(false);
                int correct = 0;

                if (index == 1) {
                    correct = currentQuestion.getQue1CorrectAns();
                } else if (index == 2) {
                    correct = currentQuestion.getQue2CorrectAns();
                } else {
                    correct = currentQuestion.getQue3CorrectAns();
                }

                if (2 == correct) {

                    correctCount++;
                    playSound(getResources().getString(R.string.correctSound));
                    result.setImageUrl(getResources().getString(R.string.correct1of1));
                    if (index == 1) {
                        option2.setBackgroundResource(R.drawable.chart_background);
                        option2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor1));
                    } else if (index == 2) {
                        option2.setBackgroundResource(R.drawable.chart_background);
                        option2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor2));
                    } else {
                        option2.setBackgroundResource(R.drawable.chart_background);
                        option2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor3));
                    }
                } else {
                    removeLife();
                    shakeView(option2);
                    playSound(getResources().getString(R.string.incorrectSound));
                    result.setImageUrl(getResources().getString(R.string.correct0of1));
                    if (1 == correct) {
                        if (index == 1) {
                            option1.setBackgroundResource(R.drawable.chart_background);
                            option1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor1));
                        } else if (index == 2) {
                            option1.setBackgroundResource(R.drawable.chart_background);
                            option1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor2));
                        } else {
                            option1.setBackgroundResource(R.drawable.chart_background);
                            option1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor3));
                        }
                    } else {
                        if (index == 1) {
                            option3.setBackgroundResource(R.drawable.chart_background);
                            option3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor1));
                        } else if (index == 2) {
                            option3.setBackgroundResource(R.drawable.chart_background);
                            option3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor2));
                        } else {
                            option3.setBackgroundResource(R.drawable.chart_background);
                            option3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor3));
                        }
                    }
                }

                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (index == 1) {
                            alienImage1.animate().alpha(1).setDuration(200).start();
                        } else if (index == 2) {
                            alienImage2.animate().alpha(1).setDuration(200).start();
                        } else {
                            alienImage3.animate().alpha(1).setDuration(200).start();
                        }
                        placeAlienInFrame(container, index);

                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int gemsTrend = (getResources().getString(R.string.correct1of1)).equals(result.getImageUrl()) ? 1 : 2;
                                showAnswerFeedback(container, gemsTrend);
                            }
                        }, 700);
                    }
                }, 700);
            }
        });

        // Same flow as option 1, with 3 as the right answer; on a wrong tap the highlight goes to
        // option 2 when that is correct, otherwise to option 1.
        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option1.setClickable(false);
                option2.setClickable(false);
                option3.setClickable(false);
                int correct = 0;

                if (index == 1) {
                    correct = currentQuestion.getQue1CorrectAns();
                } else if (index == 2) {
                    correct = currentQuestion.getQue2CorrectAns();
                } else {
                    correct = currentQuestion.getQue3CorrectAns();
                }

                if (3 == correct) {

                    correctCount++;
                    result.setImageUrl(getResources().getString(R.string.correct1of1));
                    playSound(getResources().getString(R.string.correctSound));
                    if (index == 1) {
                        option3.setBackgroundResource(R.drawable.chart_background);
                        option3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor1));
                    } else if (index == 2) {
                        option3.setBackgroundResource(R.drawable.chart_background);
                        option3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor2));
                    } else {
                        option3.setBackgroundResource(R.drawable.chart_background);
                        option3.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor3));
                    }
                } else {
                    removeLife();
                    shakeView(option3);
                    playSound(getResources().getString(R.string.incorrectSound));
                    result.setImageUrl(getResources().getString(R.string.correct0of1));
                    if (2 == correct) {
                        if (index == 1) {
                            option2.setBackgroundResource(R.drawable.chart_background);
                            option2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor1));
                        } else if (index == 2) {
                            option2.setBackgroundResource(R.drawable.chart_background);
                            option2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor2));
                        } else {
                            option2.setBackgroundResource(R.drawable.chart_background);
                            option2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor3));
                        }
                    } else {
                        if (index == 1) {
                            option1.setBackgroundResource(R.drawable.chart_background);
                            option1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor1));
                        } else if (index == 2) {
                            option1.setBackgroundResource(R.drawable.chart_background);
                            option1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor2));
                        } else {
                            option1.setBackgroundResource(R.drawable.chart_background);
                            option1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.compColor3));
                        }
                    }
                }

                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (index == 1) {
                            alienImage1.animate().alpha(1).setDuration(200).start();
                        } else if (index == 2) {
                            alienImage2.animate().alpha(1).setDuration(200).start();
                        } else {
                            alienImage3.animate().alpha(1).setDuration(200).start();
                        }
                        placeAlienInFrame(container, index);
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int gemsTrend = (getResources().getString(R.string.correct1of1)).equals(result.getImageUrl()) ? 1 : 2;
                                showAnswerFeedback(container, gemsTrend);
                            }
                        }, 700);
                    }
                }, 700);
            }
        });

        // The outer layout fills the slot frame and uses the slot's colour, the same colour used
        // for the text of a highlighted option.
        LinearLayout lnOuter = new LinearLayout(container.getContext());
        lnOuter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        lnOuter.setBackgroundResource(index == 1 ? R.color.compColor1 : index == 2 ? R.color.compColor2 : R.color.compColor3);
        // Vertical weights: header 0.5, question text 1.5 and 1.6 for each option.
        lnOuter.setWeightSum(7);
        lnOuter.setOrientation(LinearLayout.VERTICAL);
        lnOuter.addView(innerLayout);
        lnOuter.addView(instruction);
        lnOuter.addView(option1);
        lnOuter.addView(option2);
        lnOuter.addView(option3);
        container.addView(lnOuter);
    }

    /**
     * Plays one raw sound by resource name through the shared player. reset returns the player to
     * the idle state so a new data source may be set; the resource id is looked up by "raw/" plus
     * the name in the package given by a string resource, and playback starts in onPrepared once
     * prepareAsync completes. An IOException is printed and that sound is skipped.
     */
    private void playSound(String resValue) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();

        // With music off the sound still plays, only at volume 0, so the prepare and start path is
        // the same in both cases.
        if (!musicOn) {
            mediaPlayer.setVolume(0, 0);
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            String rawResourceName = "raw/" + resValue;
            int resourceId = getResources().getIdentifier(rawResourceName, null, getString(R.string.packageName));
            // Closes the descriptor of a sound still being prepared before it is replaced.
            if (afd != null) {
                afd.close();
            }
            afd = getResources().openRawResourceFd(resourceId);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getDeclaredLength());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the shake animation resource but forces its duration to 180 ms.
     */
    private void shakeView(View view) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        shake.setDuration(180);
        view.startAnimation(shake);
    }

    /**
     * Shows the outcome on the slot frame: type 1 gives the right background, any other value the
     * wrong one. The frame keeps slot size but is anchored to the bottom, on the side given by
     * activeSlot. After 1.5 s it opens the next slot, or for slot 3 ends the round 1.2 s later, so
     * activeSlot must still hold the answered slot when that delayed step runs.
     */
    private void showAnswerFeedback(final FrameLayout target, int type) {
        // The card's pulse is stopped here because the card itself was removed by
        // placeAlienInFrame.
        if (alienPulseAnimator != null) {
            alienPulseAnimator.setRepeatCount(1);
            alienPulseAnimator.removeAllListeners();
            alienPulseAnimator.cancel();
            alienPulseAnimator = null;
        }
        int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        switch (activeSlot) {
            case 1:
                gravity = Gravity.BOTTOM | Gravity.START;
                break;
            case 3:
                gravity = Gravity.BOTTOM | Gravity.END;
                break;
            default:
                break;
        }

        target.setLayoutParams(new FrameLayout.LayoutParams(
                Math.round(questionWidth),
                Math.round(questionHeight),
                gravity));

        if (type == 1) {
            target.setBackgroundResource(R.drawable.comp_right_bg);
        } else {
            target.setBackgroundResource(R.drawable.comp_wrong_bg);
        }

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (activeSlot) {
                    case 1:
                        selectQuestion2();
                        break;
                    case 2:
                        selectQuestion3();
                        break;
                    case 3:
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishMission();
                            }
                        }, 1200);
                        break;
                    default:
                        break;
                }
            }
        }, 1500);
    }

    /**
     * Buys back a life: the first hidden life icon, at index lifeCount, fades in over 200 ms, and
     * when the fade ends the cost is taken from the shown balance, saved and counted down on
     * screen. The caller must keep lifeCount below the number of icons. Example: 1 life, 200 gems,
     * cost 50 gives icon 1 shown, 150 gems saved and 2 lives.
     */
    private void deductGems(final int cost) {

        final ImageView img = (ImageView) lifeLayout.getChildAt(lifeCount);

        // Adding a life with a fade-in animation
        Animation fadeInAnimation;
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(200);
        img.startAnimation(fadeInAnimation);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                img.setAlpha(1.0f);
                // The new total is computed from the final displayed count when the fade-in ends,
                // then persisted and animated. lifeCount rises only after this 200 ms fade.
                if (gemsAnimator != null) {
                    // end jumps a running count to its final value, so the text read next is the
                    // real balance and not a midway number.
                    gemsAnimator.end();
                }
                int oldGems = Integer.valueOf(gemsText.getText().toString());
                int newGems = oldGems - cost;
                dataManager.updateGems(newGems, userId);
                animateGemsCount(oldGems, newGems);
                lifeCount++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    /**
     * Puts the slot frame back to slot size, anchored to the top at the slot's side (start, centre
     * or end), so that the growth from resizeQuestionFrame starts from the slot's own place.
     */
    private void layoutQuestionFrame(final FrameLayout target) {

        int gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        switch (activeSlot) {
            case 1:
                gravity = Gravity.TOP | Gravity.START;
                break;
            case 3:
                gravity = Gravity.TOP | Gravity.END;
                break;
            default:
                break;
        }

        target.setLayoutParams(new FrameLayout.LayoutParams(
                Math.round(questionWidth),
                Math.round(questionHeight),
                gravity));
    }

    /**
     * Clears the card out of the slot frame and puts the slot's alien image back, at slot size and
     * anchored to the top on the slot's side. A view can have only one parent, so the image is
     * added only after removeAllViews has emptied the frame.
     */
    private void placeAlienInFrame(final View target, final int index) {
        final FrameLayout container = (FrameLayout) target;
        int gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        switch (activeSlot) {
            case 1:
                gravity = Gravity.TOP | Gravity.START;
                break;
            case 3:
                gravity = Gravity.TOP | Gravity.END;
                break;
            default:
                break;
        }

        container.removeAllViews();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                Math.round(questionWidth),
                Math.round(questionHeight),
                gravity);
        container.addView(index == 1 ? alienImage1 : index == 2 ? alienImage2 : alienImage3);
        target.setLayoutParams(layoutParams);
    }

    /**
     * Opens the slot into a card over the whole question area: it is brought in front of the other
     * slots, its height becomes questionHolderHeight + questionHeight, which is the sub-holder
     * height, and its width the root width. Example: a 900 px sub-holder and 300 px slots give
     * questionHolderHeight 600 and a 900 px card.
     */
    private void resizeQuestionFrame(final View v) {
        final FrameLayout f = (FrameLayout) v;
        f.bringToFront();
        f.getLayoutParams().height = Math.round(questionHolderHeight + questionHeight);
        f.getLayoutParams().width = Math.round(holderWidth);
        f.requestLayout();
    }

    /**
     * Starts the question sequence on slot 1. With no question loaded it does nothing; with no
     * life left it ends the round after 1.2 s instead. Otherwise the slot is anchored, and 400 ms
     * later it is grown and filled with its card.
     */
    private void selectQuestion1() {
        if (currentQuestion == null) {
            return;
        }
        if (lifeCount == 0) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishMission();
                }
            }, 1200);
            return;
        }
        activeSlot = 1;
        alienImage1.animate().alpha(0).setDuration(200).start();
        layoutQuestionFrame(question1Frame);
        // Both steps use the same 400 ms delay and run in posting order, so the frame is resized
        // before the card is added.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resizeQuestionFrame(question1Frame);
            }
        }, 400);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                buildQuestionCard(question1Frame, 1);
            }
        }, 400);
    }

    /**
     * Opens slot 2 after slot 1 was answered, or ends the round after 1.2 s when the last life was
     * lost; it is reached only from showAnswerFeedback, after currentQuestion has been checked by
     * selectQuestion1.
     */
    private void selectQuestion2() {
        if (lifeCount == 0) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishMission();
                }
            }, 1200);
            return;
        }
        activeSlot = 2;
        alienImage2.animate().alpha(0).setDuration(200).start();
        layoutQuestionFrame(question2Frame);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resizeQuestionFrame(question2Frame);
            }
        }, 400);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                buildQuestionCard(question2Frame, 2);
            }
        }, 400);
    }

    /**
     * Opens slot 3 the same way; for example wrong answers on slots 1 and 2 leave 0 lives, so the
     * round ends here without showing question 3.
     */
    private void selectQuestion3() {
        if (lifeCount == 0) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishMission();
                }
            }, 1200);
            return;
        }
        activeSlot = 3;
        alienImage3.animate().alpha(0).setDuration(200).start();
        layoutQuestionFrame(question3Frame);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resizeQuestionFrame(question3Frame);
            }
        }, 400);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                buildQuestionCard(question3Frame, 3);
            }
        }, 400);
    }

    /**
     * Decrements first, so the icon faded is the last visible one: with 2 lives, icon 1 fades and
     * 1 life is left. At 0 lives nothing happens.
     */
    private void removeLife() {
        if (lifeCount > 0) {
            final ImageView img = (ImageView) lifeLayout.getChildAt(lifeCount - 1);
            lifeCount--;
            // Removing a life with a fade-out animation
            Animation myFadeOutAnimation;
            myFadeOutAnimation = new AlphaAnimation(1, 0);
            myFadeOutAnimation.setDuration(400);
            img.startAnimation(myFadeOutAnimation);
            myFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // A view animation does not change the view's own alpha, so it is set to 0 at
                    // the end to keep the icon hidden.
                    img.setAlpha(0.0f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Ends the round and shows the success or failure fragment. The completion sound plays on
     * every call, but the result is built only on the first call, guarded by finished.
     */
    private void finishMission() {
        playSound(getResources().getString(R.string.completeSound));

        Bundle bundle = null;
        Fragment fidFragment = null;
        if (finished == 0) {
            finished = 1;
            int score = 0;
            // Each remaining life is worth 10 points on top of the content score.
            int lifeLineScore = lifeCount * 10;
            // 30 points for each correct answer, out of three questions
            int contentScore = correctCount * 30;
            score = lifeLineScore + contentScore;
            // Integer division before the float store: 2 correct gives 6000 / 90 = 66 (success), 1
            // correct gives 33 (failure), so at least 2 correct answers are needed to pass the 60
            // threshold. Example total: 2 correct and 1 life give 60 + 10 = 70.
            float percentage = (contentScore * 100) / (3 * 30);

            bundle = new Bundle();
            bundle.putString("planetName", planetName);
            bundle.putSerializable("missionVO", missionVO);
            bundle.putSerializable("contentReport", (Serializable) contentReport);
            bundle.putInt("correctAnswerCnt", correctCount);
            // The bundle carries the content score under "score" and the total with lives under
            // "earnedPoint".
            bundle.putInt("score", contentScore);
            bundle.putString("fromLearn", fromLearn);
            bundle.putInt("learnSubMissionCode", learnSubMissionCode);
            bundle.putInt("lifeLineScore", lifeLineScore);
            bundle.putInt("earnedPoint", score);

            // Only a passing round saves its score and adds the total to the shown gem balance; a
            // failed round changes no gems.
            if (percentage >= 60.0f) {
                dataManager.saveMissionScore(new MissionScore(missionVO.getPlanetCode(), missionVO.getMissionCode(), score));
                int oldGems = Integer.valueOf(gemsText.getText().toString());
                int newGems = oldGems + score;

                dataManager.updateGems(newGems, userId);

                Bundle foreGroundBundle = new Bundle();
                foreGroundBundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
                foreGroundBundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.gamescreen));
                foreGroundBundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.gamecomplete));
                foreGroundBundle.putString(getResources().getString(R.string.eventlabel), getResources().getString(R.string.success));
                foreGroundBundle.putString(getString(R.string.keyplanet), planetName);
                foreGroundBundle.putString(getString(R.string.missionname), missionVO.getMissionName());
                foreGroundBundle.putString(getString(R.string.submissioncode), String.valueOf(subMissionCode));
                analytics.logEvent(getResources().getString(R.string.userevent), foreGroundBundle);

                fidFragment = MissionSuccessFragment.newInstance(bundle);
            } else {

                Bundle foreGroundBundle = new Bundle();
                foreGroundBundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
                foreGroundBundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.gamescreen));
                foreGroundBundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.gamecomplete));
                foreGroundBundle.putString(getResources().getString(R.string.eventlabel), getResources().getString(R.string.failed));
                foreGroundBundle.putString(getString(R.string.keyplanet), planetName);
                foreGroundBundle.putString(getString(R.string.missionname), missionVO.getMissionName());
                foreGroundBundle.putString(getString(R.string.submissioncode), String.valueOf(subMissionCode));
                analytics.logEvent(getResources().getString(R.string.userevent), foreGroundBundle);

                fidFragment = MissionFailedFragment.newInstance(bundle);
            }

            // The result fragment replaces whatever is in fragment_container and is put on the
            // back stack.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fidFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
    /**
     * Leaves the round for MissionPlayActivity, passing planetName and missionVO in a "BUNDLE"
     * extra with a fade. While a result fragment is visible it leaves at once; otherwise it first
     * asks for confirmation, and "no" keeps the round running.
     */
    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        boolean doConfirm = true;
        // Either result fragment being visible means the round is over, so no confirmation is
        // needed.
        if (f != null && f instanceof MissionFailedFragment && f.isVisible())
            doConfirm = false;

        if (f != null && f instanceof MissionSuccessFragment && f.isVisible())
            doConfirm = false;

        if (doConfirm) {
            new AlertDialog.Builder(this)
                    .setTitle("Confirmation")
                    .setMessage(getString(R.string.areyousure))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Intent intent = new Intent(getApplicationContext(),
                                    MissionPlayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("planetName", planetName);
                            bundle.putSerializable("missionVO", missionVO);
                            intent.putExtra("BUNDLE", bundle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle opts = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(),
                                    android.R.anim.fade_in,
                                    android.R.anim.fade_out).toBundle();
                            startActivity(intent, opts);
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null).show();
        } else {
            Intent intent = new Intent(getApplicationContext(), MissionPlayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("planetName", planetName);
            bundle.putSerializable("missionVO", missionVO);
            intent.putExtra("BUNDLE", bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(),
                    android.R.anim.fade_in,
                    android.R.anim.fade_out).toBundle());
            finish();
        }
    }

    /**
     * Sets up the round: screen, sound player, mission data, question loading with its bundled
     * fallback, the add-life and slot listeners, and the one-time slot measuring. The intent must
     * carry missionVO, whose getters are called without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.planet_conquest);
        // Hides the status bar for full-screen play.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        font = FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_DARK_FONT);

        analytics = FirebaseAnalytics.getInstance(this.getApplicationContext());

        DocumentView localTextView = (DocumentView) (findViewById(R.id.txtParagraph));

        rootLayout = (FrameLayout) findViewById(R.id.frmRoot);

        question1Frame = (FrameLayout) findViewById(R.id.frmQuestion1);
        question2Frame = (FrameLayout) findViewById(R.id.frmQuestion2);
        question3Frame = (FrameLayout) findViewById(R.id.frmQuestion3);
        questionHolder = (FrameLayout) findViewById(R.id.frmQuestionHolder);
        questionHolderSub = (FrameLayout) findViewById(R.id.frmQuestionHolderSub);



        alienImage1 = (ImageView) findViewById(R.id.imgQue1);
        alienImage2 = (ImageView) findViewById(R.id.imgQue2);
        alienImage3 = (ImageView) findViewById(R.id.imgQue3);

        lifeLayout = (RelativeLayout) findViewById(R.id.lnLifePallete);

        // Sound effects stay muted when the user turned music off
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                "APP_PREF", MODE_PRIVATE);
        String isMusicOn = prefs.getString("APP_MUSIC_ON", null);
        if ("N".equals(isMusicOn)) {
            musicOn = false;
        }

        mediaPlayer = new MediaPlayer();
        // Returning true marks the error as handled, so the completion listener is not called for
        // it; the reset leaves the player ready for the next playSound.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                mediaPlayer.reset();
                return true;
            }
        });

        // The descriptor is no longer needed once the source is prepared, so it is closed before
        // playback starts.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (afd != null) {
                    try {
                        afd.close();
                        afd = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                mediaPlayer.start();
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
            }
        });

        Intent i = getIntent();
        planetName = i.getStringExtra("planetName");
        missionVO = (MissionVO) i.getSerializableExtra("missionVO");
        // Comma-separated list of sub-mission codes; one is picked at random unless the round
        // comes from the learn screen.
        String missionCodes = missionVO.getSubMissionCodes();

        contentReport = new ArrayList<ResultItem>();

        fromLearn = i.getStringExtra("fromLearn");

        // From the learn screen the code comes as a string extra and is also kept as
        // learnSubMissionCode.
        if (fromLearn != null && "Y".equals(fromLearn)) {
            String tpm = i.getStringExtra("subMissionCode");
            subMissionCode = Integer.valueOf(tpm);
            learnSubMissionCode = subMissionCode;
        } else {
            // Entries are trimmed and parsed, for example "12, 15,20" gives 12, 15 and 20, each
            // picked with equal chance; an entry that is not an integer, including an empty list,
            // makes parseInt throw.
            String[] tmpStr = missionCodes.split(",");
            int[] missions = new int[tmpStr.length];
            for (int x = 0; x < tmpStr.length; x++) {
                int missionCode = Integer.parseInt(tmpStr[x].trim());
                missions[x] = missionCode;
            }
            Random rn = new Random();
            int n = missions.length;

            subMissionCode = missions[rn.nextInt(n)];
        }

        // Logs the start of the round with planet, mission name and chosen code.
        Bundle foreGroundBundle = new Bundle();
        foreGroundBundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
        foreGroundBundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.gamescreen));
        foreGroundBundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.gamestart));
        foreGroundBundle.putString(getString(R.string.keyplanet), planetName);
        foreGroundBundle.putString(getString(R.string.missionname), missionVO.getMissionName());
        foreGroundBundle.putString(getString(R.string.submissioncode), String.valueOf(subMissionCode));
        analytics.logEvent(getResources().getString(R.string.userevent), foreGroundBundle);

        dataManager = LearnDatabase.getInstance(this);

        // Questions stored for this code; when empty, the bundled resource below fills and stores
        // them.
        ArrayList<PlanetConquestInfo> questionList = dataManager.getPlanetConquestQuestions(subMissionCode);

        ItemInfo item = dataManager.getItemInfo();
        int gems = item.getGems();
        userId = item.getUserId();

        gemsText = (TextView) findViewById(R.id.txtUserGems);
        gemsText.setText(String.valueOf(gems));
        gemsText.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.SUB_TITLE_FONT));

        List<Lifeline> lifeLines = dataManager.getLifelines();
        // Lifeline cost per id, looked up by the add-life listener.
        lifeLineCosts = new HashMap<Integer, Integer>();
        for (Lifeline line : lifeLines)
            lifeLineCosts.put(line.getLifelineId(), line.getCost());

        if (questionList == null || questionList.isEmpty()) {

            // Reads the bundled resource one byte at a time; on a read error the bytes read so far
            // are kept and decryption is tried anyway.
            InputStream inputStream = getResources().openRawResource(R.raw.planet_conquest);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            int i1;
            try {
                i1 = inputStream.read();
                while (i1 != -1) {
                    byteArrayOutputStream.write(i1);
                    i1 = inputStream.read();
                }
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Any failure in key building, decryption or JSON parsing is printed and leaves the
            // list as it stands; if parsing stops midway, the entries added so far are used but
            // not stored.
            try {

                // Rebuild the decryption key by XOR-ing the two encoded resource values.
                byte[] w1 = Base64.decode(getResources().getString(R.string.w1), Base64.DEFAULT);
                byte[] w2 = Base64.decode(getResources().getString(R.string.w2), Base64.DEFAULT);
                byte[] xorKey = new byte[w1.length];
                for (int aw2 = 0; aw2 < w2.length; ++aw2) {
                    xorKey[aw2] = (byte) (w1[aw2] ^ w2[aw2]);
                }
                String passkey = new String(xorKey);

                String decStr = AesDecryptor.decrypt(byteArrayOutputStream.toByteArray(), passkey);

                JSONObject jsonObj = new JSONObject(decStr);
                // The array is named by the code zero-padded to four digits, for example 7 gives
                // "0007"; a missing array makes getJSONArray throw.
                JSONArray conquestData = jsonObj.getJSONObject("planetconquestdata")
                        .getJSONArray(String.format(Locale.getDefault(), "%04d", subMissionCode));

                questionList = new ArrayList<PlanetConquestInfo>();

                // Parse the conquest data into the list; "null" entries are skipped
                for (int arrayIndex = 0; arrayIndex < conquestData.length(); ++arrayIndex) {
                    if (conquestData.getString(arrayIndex).equals("null"))
                        continue;

                    int conquestCode = conquestData.getJSONObject(arrayIndex).getInt("planetConquestCode");
                    String paragraph = conquestData.getJSONObject(arrayIndex).getString("paragraph");
                    String question1 = conquestData.getJSONObject(arrayIndex).getString("question1");
                    String que1Option1 = conquestData.getJSONObject(arrayIndex).getString("que1Option1");
                    String que1Option2 = conquestData.getJSONObject(arrayIndex).getString("que1Option2");
                    String que1Option3 = conquestData.getJSONObject(arrayIndex).getString("que1Option3");
                    int que1CorrectAns = conquestData.getJSONObject(arrayIndex).getInt("que1CorrectAns");
                    String question2 = conquestData.getJSONObject(arrayIndex).getString("question2");
                    String que2Option1 = conquestData.getJSONObject(arrayIndex).getString("que2Option1");
                    String que2Option2 = conquestData.getJSONObject(arrayIndex).getString("que2Option2");
                    String que2Option3 = conquestData.getJSONObject(arrayIndex).getString("que2Option3");
                    int que2CorrectAns = conquestData.getJSONObject(arrayIndex).getInt("que2CorrectAns");
                    String question3 = conquestData.getJSONObject(arrayIndex).getString("question3");
                    String que3Option1 = conquestData.getJSONObject(arrayIndex).getString("que3Option1");
                    String que3Option2 = conquestData.getJSONObject(arrayIndex).getString("que3Option2");
                    String que3Option3 = conquestData.getJSONObject(arrayIndex).getString("que3Option3");
                    int que3CorrectAns = conquestData.getJSONObject(arrayIndex).getInt("que3CorrectAns");


                    // All texts are trimmed before building the question entry.
                    questionList.add(
                            new PlanetConquestInfo(
                                    conquestCode,
                                    subMissionCode,
                                    paragraph.trim(),
                                    question1.trim(),
                                    que1Option1.trim(),
                                    que1Option2.trim(),
                                    que1Option3.trim(),
                                    que1CorrectAns,
                                    question2.trim(),
                                    que2Option1.trim(),
                                    que2Option2.trim(),
                                    que2Option3.trim(),
                                    que2CorrectAns,
                                    question3.trim(),
                                    que3Option1.trim(),
                                    que3Option2.trim(),
                                    que3Option3.trim(),
                                    que3CorrectAns
                            ));
                }
                // Storing the parsed list means the next round with this code reads it from the
                // database.
                dataManager.savePlanetConquestQuestions(questionList);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }

        // Only the first entry is used; its paragraph is shown as the reading text.
        if (questionList != null && !questionList.isEmpty()) {
            currentQuestion = questionList.get(0);
            localTextView.setText(currentQuestion.getParagraph());
        }

        ImageView addLifeImage = (ImageView) findViewById(R.id.imgAddLife);
        addLifeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                int lifeLineId = getApplicationContext().getResources().getInteger(R.integer.LifeLineAddLife);
                // The add-life id comes from an integer resource; an id missing from the map
                // leaves a null that fails on unboxing.
                int addLifeCost = lifeLineCosts.get(lifeLineId);
                int userGems = Integer.valueOf(gemsText.getText().toString());
                FrameLayout frmLayout = (FrameLayout) findViewById(R.id.frmGameLayout);
                // Lives are full at 2, so buying is refused with a message; otherwise the balance
                // after the cost must not go below 0, for example 40 gems with a cost of 50 is
                // refused.
                if (lifeCount == 2) {
                    Snackbar snackbar = Snackbar.make(frmLayout, "", Snackbar.LENGTH_SHORT);
                    View sbView = snackbar.getView();
                    //To change background Snackbar
                    sbView.setBackgroundResource(R.drawable.snackbar_gradient);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sbView.getLayoutParams();
                    // Snackbar height is fixed in pixels, and the custom view goes in front of the
                    // Snackbar's own content.
                    params.height = 120;
                    sbView.setLayoutParams(params);
                    Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
                    LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
                    View snackView = mInflater.inflate(R.layout.snackbar_layout, null);
                    //To change Snackbar Image
                    ImageView image = (ImageView) snackView.findViewById(R.id.imgSnackBar);
                    image.setImageResource(R.drawable.black_alien1);
                    TextView textViewTop = (TextView) snackView.findViewById(R.id.txtSnackBar);
                    textViewTop.setText(getResources().getString(R.string.fullLive));
                    textViewTop.setTextColor(Color.BLACK);
                    textViewTop.setTypeface(font);
                    snackbarLayout.addView(snackView, 0);
                    snackbar.show();
                } else if (userGems - addLifeCost < 0) {
                    Snackbar snackbar = Snackbar.make(frmLayout, "", Snackbar.LENGTH_SHORT);
                    View sbView = snackbar.getView();
                    //To change background Snackbar
                    sbView.setBackgroundResource(R.drawable.snackbar_gradient);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sbView.getLayoutParams();
                    params.height = 120;
                    sbView.setLayoutParams(params);
                    Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
                    LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
                    View snackView = mInflater.inflate(R.layout.snackbar_layout, null);
                    //To change Snackbar Image
                    ImageView image = (ImageView) snackView.findViewById(R.id.imgSnackBar);
                    image.setImageResource(R.drawable.gems);
                    TextView textViewTop = (TextView) snackView.findViewById(R.id.txtSnackBar);
                    textViewTop.setText(getResources().getString(R.string.enoughGems));
                    textViewTop.setTextColor(Color.BLACK);
                    textViewTop.setTypeface(font);
                    snackbarLayout.addView(snackView, 0);
                    snackbar.show();
                } else {

                    Bundle foreGroundBundle = new Bundle();
                    foreGroundBundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
                    foreGroundBundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.gamescreen));
                    foreGroundBundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.addlife));
                    foreGroundBundle.putString(getString(R.string.keyplanet), planetName);
                    foreGroundBundle.putString(getString(R.string.missionname), missionVO.getMissionName());
                    foreGroundBundle.putString(getString(R.string.submissioncode), String.valueOf(subMissionCode));
                    analytics.logEvent(getResources().getString(R.string.userevent), foreGroundBundle);
                    // Pulses the add-life button, then fades in the new life, which takes the gems
                    // when the fade ends.
                    pulseView(view);
                    deductGems(addLifeCost);
                }
            }
        });
        // Tapping any of the three frames starts the sequence with the first question
        question1Frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("RCGame", "Inside FrameLayout Click 1");
                // The answering flag lets only the first tap on a slot start the sequence.
                if (!answering) {
                    answering = true;
                    selectQuestion1();
                }
            }
        });

        question2Frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("RCGame", "Inside FrameLayout Click 2");
                if (!answering) {
                    answering = true;
                    selectQuestion1();
                }
            }
        });

        question3Frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("RCGame", "Inside FrameLayout Click 1");
                if (!answering) {
                    answering = true;
                    selectQuestion1();
                }
            }
        });



        // Runs once, after the first layout of the holder, because sizes are 0 before that; the
        // listener removes itself first so later layout passes do not measure again.
        ViewTreeObserver vto = questionHolder.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    questionHolder.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                } else {
                    questionHolder.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // Freezing each slot at its measured height and a third of the holder width gives
                // exact sizes that later layout changes can return to.
                question1Frame.getLayoutParams().height = question1Frame.getHeight();
                question2Frame.getLayoutParams().height = question2Frame.getHeight();
                question3Frame.getLayoutParams().height = question3Frame.getHeight();

                question1Frame.getLayoutParams().width = questionHolder.getWidth() / 3;
                question2Frame.getLayoutParams().width = questionHolder.getWidth() / 3;
                question3Frame.getLayoutParams().width = questionHolder.getWidth() / 3;

                questionWidth = questionHolder.getWidth() / 3.0f;
                questionHeight = question1Frame.getHeight();
                // Height of the sub-holder above the slot row, for example 900 - 300 = 600.
                questionHolderHeight = (questionHolderSub.getHeight()) - (questionHeight);
                holderWidth = (float) rootLayout.getWidth();

                // Lets size changes of the sub-holder's children animate over 300 ms, so cards
                // visibly grow and shrink.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ViewGroup mContainer = (ViewGroup) findViewById(R.id.frmQuestionHolderSub);
                    LayoutTransition layoutTransition = mContainer.getLayoutTransition();
                    layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
                    layoutTransition.setDuration(300);
                }
            }
        });
    }

    /**
     * Releases the sound player, drops every pending delayed step and stops all three animators,
     * so nothing touches views or the player after destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer = null;
        uiHandler.removeCallbacksAndMessages(null);

        if (alienPulseAnimator != null) {
            alienPulseAnimator.setRepeatCount(1);
            alienPulseAnimator.removeAllListeners();
            alienPulseAnimator.cancel();
            alienPulseAnimator = null;
        }

        if (gemsAnimator != null) {
            gemsAnimator.setRepeatCount(1);
            gemsAnimator.removeAllListeners();
            gemsAnimator.cancel();
            gemsAnimator = null;
        }

        if (zoomAnimator != null) {
            zoomAnimator.setRepeatCount(1);
            zoomAnimator.removeAllListeners();
            zoomAnimator.cancel();
            zoomAnimator = null;
        }

    }

    /**
     * Pauses the card's endless pulse while the activity is not in front; onResume resumes it only
     * if it was paused here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (alienPulseAnimator != null)
            if (alienPulseAnimator.isStarted())
                alienPulseAnimator.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (alienPulseAnimator != null)
            if (alienPulseAnimator.isPaused())
                alienPulseAnimator.resume();
    }


}
