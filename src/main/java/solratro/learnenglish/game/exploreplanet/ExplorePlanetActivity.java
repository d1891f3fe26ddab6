/*
 * Runs a quiz where each sentence shows one highlighted word, and the player taps the error panel
 * or the valid panel to judge it. Questions for one sub-mission come from LearnDatabase. When none
 * are stored, they are decrypted from a raw resource and saved. Each tap goes through onAnswer,
 * which records a ResultItem, moves the progress bar, takes a life on a wrong answer and, after 3
 * seconds, posts showNextSentence or finishMission through the shared handler. The fields
 * currentIndex, lifeCount, correctCount, progress and resultMap carry the round's state. Gems can
 * buy back lives, and finishMission turns the counts into a score and a success or failure
 * fragment.
 */
package solratro.learnenglish.game.exploreplanet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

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

public class ExplorePlanetActivity extends BaseActivity {

    /**
     * Tag for the debug lines written while showTooltip and emitParticles search for the line that
     * holds the word.
     */
    private final String logTag = "RocketGame";
    /**
     * Index in exploreList of the sentence on screen. onCreate sets it to -1 so that the first
     * showNextSentence call moves it to 0.
     */
    private int currentIndex;
    private ArrayList<ExploreQuestion> exploreList;
    private int subMissionCode;
    /**
     * Running progress percentage, raised by 100 / exploreList.size() with integer division on
     * each correct answer. With 7 questions each step is 14, so seven correct answers reach 98.
     */
    private int progress = 0;
    /**
     * Results keyed by sentence text, so two questions with the same sentence share one entry. It
     * is created in onCreate and read out in finishMission.
     */
    private Map<String, ResultItem> resultMap = null;
    private TextView gemsText;
    private int correctCount = 0;
    /**
     * Number of visible life icons, starting at 5. It is also the child index into lifeLayout:
     * loseLife hides child lifeCount - 1, and spendGems revives child lifeCount.
     */
    private int lifeCount = 5;
    /**
     * Set to 1 by the first finishMission call, so later delayed calls only replay the sound and
     * build no second result.
     */
    private int completed = 0;
    private int userId;
    private LearnDatabase dataManager;
    private Typeface contentFont;
    private RelativeLayout lifeLayout;
    /**
     * Gem cost of each lifeline, keyed by lifeline id and filled from dataManager.getLifelines()
     * in onCreate.
     */
    private Map<Integer, Integer> gemCostMap = null;
    private LinearLayout errorLayout = null;
    private LinearLayout correctLayout = null;
    private LinearLayout imageLayout;
    /**
     * False when the "APP_MUSIC_ON" preference is "N". In that case playSound sets the player
     * volume to zero.
     */
    private boolean musicOn = true;
    /**
     * One player is reused for every sound. playSound resets it, and the prepared listener set in
     * onCreate starts it.
     */
    private MediaPlayer mp = null;
    /**
     * Descriptor of the raw sound being prepared. It is closed once preparation finishes, or
     * before the next sound opens a new one.
     */
    private AssetFileDescriptor afd = null;
    private SeekBar progressBar;
    /**
     * Kept so that animateGems can cancel a running count before starting another, and so
     * onDestroy can cancel it.
     */
    private ValueAnimator valueAnimator = null;
    /**
     * Kept so that a new correct answer cancels the previous progress animation, and so it can be
     * paused and resumed with the activity.
     */
    private ValueAnimator progressAnimator = null;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Sub-mission code taken from the intent when fromLearn is "Y". It stays 0 otherwise and is
     * passed on to the result fragments.
     */
    private int learnSubMissionCode = 0;
    private String fromLearn = "";
    private MissionVO missionVO;
    private String planetName;
    /**
     * Endless back-and-forth rotationX wobble of the progress bar, started in onCreate.
     */
    private ObjectAnimator anim = null;
    private ReflectingLayout reflectingLayout;
    /**
     * The tag on this switcher holds the string that onAnswer and showNextSentence replace with
     * itself plus a space. onCreate sets it to " ".
     */
    private TextSwitcher sentenceSwitcher;
    /**
     * Runs the 3-second delayed steps. onDestroy removes every pending post so none of them reach
     * a destroyed activity.
     */
    private Handler handler = new Handler();

    /**
     * Returns the sentence with a RoundedBackgroundSpan over the first match of word. The colours
     * are passed on as resource ids. Example: sentence "She go home" with word "go" finds index 4
     * and spans characters 4 to 6. When the word is missing, the text comes back with no span.
     */
    private SpannableStringBuilder highlightWord(String sentence, String word, int bgColor, int wordColor) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Start building the content
        ssb.append(sentence);
        // indexOf finds the first match, even inside a longer word. For "We gone go" and word
        // "go", the span covers the start of "gone".
        int index = sentence.indexOf(word);
        // Add a background span to the word if we found it
        if (index != -1) {
            ssb.setSpan(new RoundedBackgroundSpan(getApplicationContext(), bgColor, wordColor),
                    index,
                    index + word.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * Returns the last span of the given type over the whole text, or null when there is none.
     * showTooltip and emitParticles use it to find the span that highlightWord placed.
     */
    private static Object findSpan(Spanned what, Class<?> type) {
        Object spans[] = what.getSpans(0, what.length(), type);
        switch (spans.length) {
            case 0:
                return null;
            default:
                return spans[spans.length - 1];
        }
    }

    /**
     * Counts the gem label from prev to curr over 500 ms, writing each whole number in turn. While
     * it runs, gemsText holds an in-between value.
     */
    private void animateGems(int prev, int curr) {
        // Stops an earlier count and drops its listener, so two counts never write the label at
        // the same time.
        if (valueAnimator != null) {
            valueAnimator.setRepeatCount(1);
            valueAnimator.removeAllListeners();
            valueAnimator.cancel();
            valueAnimator = null;
        }
        valueAnimator = ValueAnimator.ofInt(prev, curr);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                gemsText.setText(String.valueOf((int) animation
                        .getAnimatedValue()));
            }
        });
        valueAnimator.start();
    }

    /**
     * Scores the current sentence. code 1 means the valid panel was tapped and code 2 the error
     * panel. The answer is right when it equals the question's validError: 1 marks a valid
     * sentence and 2 a sentence with an error.
     */
    private void onAnswer(int code, String type) {
        ExploreQuestion currentQuestion = exploreList.get(currentIndex);
        // Reuses the entry stored under the same sentence text, if there is one, and replaces it
        // in the map after updating it.
        ResultItem item = resultMap.get(currentQuestion.getSentence());
        if (item == null)
            item = new ResultItem();
        item.setTitle(currentQuestion.getSentence());
        // A valid sentence reports the highlighted word as valid. An erroneous one reports the
        // correct answer word.
        if (currentQuestion.getValidError() == 1) {
            item.setMessage(currentQuestion.getHighlightedWord() + " " + getResources().getString(R.string.isvalid));
        } else if (currentQuestion.getValidError() == 2) {
            item.setMessage(getResources().getString(R.string.correctword) + " " + currentQuestion.getAnswerWord());
        }
        resultMap.put(currentQuestion.getSentence(), item);

        final String sentenceText = (String) sentenceSwitcher.getTag();
        String textWithTag = exploreList.get(currentIndex).getSentence().replace(sentenceText, sentenceText + " ");
        // Correct branch: validError 1 with a tap on the valid panel, or validError 2 with a tap
        // on the error panel.
        if ((exploreList.get(currentIndex).getValidError() == 1 && code == 1) || (exploreList.get(currentIndex).getValidError() == 2 && code == 2)) {
            // Only the tapped panel gets the correct background. type tells which panel it was.
            if ("error".equals(type))
                errorLayout.setBackgroundResource(R.drawable.explore_correct_left_bg);
            else
                correctLayout.setBackgroundResource(R.drawable.explore_correct_right_bg);
            playSound(getResources().getString(R.string.correctSound));

            item.setImageUrl(getResources().getString(R.string.correct1of1));
            correctCount = correctCount + 1;
            // Example with 5 questions: the step is 20, so progress goes 0, 20, 40 and so on. The
            // bar is set at once and then animated from the old value to the new one.
            int value = (100 / exploreList.size()) + progress;
            progress = value;
            progressBar.setProgress(value);
            if (progressAnimator != null) {
                progressAnimator.setRepeatCount(1);
                progressAnimator.removeAllListeners();
                progressAnimator.cancel();
                progressAnimator = null;
            }
            // Starts at value minus one step, which is the bar's previous position, and moves to
            // the new value over 400 ms.
            progressAnimator = ValueAnimator.ofFloat(value - (100 / exploreList.size()), value);
            progressAnimator.setDuration(400);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // reflectingLayout is invalidated on each frame so it redraws as the bar
                    // moves.
                    progressBar.setProgress((Math.round(((float) animation
                            .getAnimatedValue()))));
                    reflectingLayout.invalidate();
                }
            });
            progressAnimator.start();
            progressBar.invalidate();
            reflectingLayout.invalidate();
            // A correct "valid" answer marks the word in the success colour and bursts particles
            // over it. A correct "error" answer marks it in white and shows a tooltip with the
            // answer word.
            if (code == 1) {
                sentenceSwitcher.setCurrentText(highlightWord(textWithTag, exploreList.get(currentIndex).getHighlightedWord(), R.color.successColor, R.color.magenta));
                emitParticles(exploreList.get(currentIndex).getHighlightedWord());
            } else {
                sentenceSwitcher.setCurrentText(highlightWord(textWithTag, exploreList.get(currentIndex).getHighlightedWord(), R.color.white, R.color.magenta));
                showTooltip(exploreList.get(currentIndex).getHighlightedWord());
            }
            // The two checks below are exclusive, so one step is posted 3 seconds later: the next
            // sentence, or the end of the mission after the last one.
            if (!isLastQuestion()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNextSentence();
                    }
                }, 3000);
            }

            if (isLastQuestion()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishMission();
                    }
                }, 3000);
            }
        } else {
            // Wrong branch: the tapped panel turns red, the wrong sound plays and one life is
            // taken.
            if ("error".equals(type))
                errorLayout.setBackgroundResource(R.drawable.explore_wrong_left_bg);
            else
                correctLayout.setBackgroundResource(R.drawable.explore_wrong_right_bg);

            item.setImageUrl(getResources().getString(R.string.correct0of1));
            playSound(getResources().getString(R.string.incorrectSound));

            loseLife();

            // Calling a valid sentence an error shakes the sentence and marks the word in orange.
            // Calling an erroneous sentence valid shows the tooltip with the right word.
            if (exploreList.get(currentIndex).getValidError() == 1 && code == 2) {
                shakeView((TextView) sentenceSwitcher.getCurrentView());
                sentenceSwitcher.setCurrentText(highlightWord(textWithTag, exploreList.get(currentIndex).getHighlightedWord(), R.color.exploreOrange, R.color.white));
            } else {
                sentenceSwitcher.setCurrentText(highlightWord(textWithTag, exploreList.get(currentIndex).getHighlightedWord(), R.color.white, R.color.magenta));
                showTooltip(exploreList.get(currentIndex).getHighlightedWord());
            }

            // The next sentence is posted even when this answer used up the last life.
            // showNextSentence then sees lifeCount at 0 and posts finishMission 3 seconds later.
            if (!isLastQuestion()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNextSentence();
                    }
                }, 3000);
            }
            if (isLastQuestion()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishMission();
                    }
                }, 3000);
            }
        }
    }

    /**
     * Pulses the view once over 1 second. The scale rises from 1 to 1.5 over the first half, then
     * returns to 1. Example: fraction 0.25 gives 1.25, and fraction 0.75 gives 2 - 0.75 = 1.25.
     */
    private void pulseView(final View myView) {
        // Cancels an earlier pulse so two animators never set the scale at the same time.
        if (scaleAnimator != null) {
            scaleAnimator.setRepeatCount(1);
            scaleAnimator.removeAllListeners();
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
        scaleAnimator = ValueAnimator.ofFloat(0, 1);
        scaleAnimator.setDuration(1000);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedFraction() <= 0.5) {
                    myView.setScaleX(1 + animation.getAnimatedFraction());
                    myView.setScaleY(1 + animation.getAnimatedFraction());
                } else {
                    myView.setScaleX(2 - animation.getAnimatedFraction());
                    myView.setScaleY(2 - animation.getAnimatedFraction());
                }
            }
        });
        scaleAnimator.start();
    }

    /**
     * Plays the raw resource named by sound on the shared player. The data is prepared
     * asynchronously, and the prepared listener set in onCreate closes the descriptor and starts
     * playback.
     */
    private void playSound(String sound) {
        if (mp == null)
            mp = new MediaPlayer();
        // reset puts the reused player back in its idle state so a new data source can be set,
        // even if a sound is still playing.
        mp.reset();
        if (!musicOn)
            mp.setVolume(0, 0);

        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Closes the descriptor of a sound that never finished preparing before a new one is
        // opened.
        if (afd != null) {
            try {
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Looks the resource up by name in the "raw" type of the package named in
        // R.string.packageName. For example, the name held in R.string.correctSound maps to raw/
        // plus that name.
        afd = getResources().openRawResourceFd(getResources()
                .getIdentifier("raw/" + sound, null,
                        this.getString(R.string.packageName)));

        try {
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getDeclaredLength());
            mp.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Animator used by pulseView on the add-life icon. It is cancelled before each new pulse and
     * in onDestroy.
     */
    private ValueAnimator scaleAnimator = null;

    /**
     * Anchors a tooltip with the answer word above the highlighted word. Horizontally it uses the
     * middle of the span's start and end x positions, shifted by _19sdp. Vertically it uses the
     * middle of the line holding the word, plus the height of imageLayout. The return value is
     * always 0.
     */
    private int showTooltip(final String word) {
        TextView textView = (TextView) sentenceSwitcher.getCurrentView();
        SpannableString spannableString = new SpannableString(textView.getText());
        final double start = spannableString.getSpanStart(findSpan(spannableString, RoundedBackgroundSpan.class));
        final double end = spannableString.getSpanEnd(findSpan(spannableString, RoundedBackgroundSpan.class));
        final double xStartPos = textView.getLayout().getPrimaryHorizontal((int) start);
        final double xEndPos = textView.getLayout().getPrimaryHorizontal((int) end);
        int yLine = -1;
        int yCharStart = 0;
        // Walks the laid-out lines by their end offsets and stops at the first line whose text
        // contains the word. Its bounds give the vertical position.
        for (int i = 0; i < textView.getLineCount(); i++) {
            final int yCharEnd = textView.getLayout().getLineEnd(i);
            String textTOHtml = textView.getText().toString().substring(yCharStart, yCharEnd);
            if (textTOHtml.indexOf(word) != -1) {
                yLine = i;
                Log.d(logTag, "Inside If");
                break;
            }
            yCharStart = yCharEnd;
        }
        Rect rect = new Rect();
        textView.getLineBounds(yLine, rect);
        Point point = new Point();
        point.set((int) ((xStartPos + xEndPos) / 2) + getResources().getDimensionPixelSize(R.dimen._19sdp), rect.top + imageLayout.getHeight() + (rect.bottom - rect.top) / 2);

        // Tooltip id 101. It closes on a touch inside or outside, or after 3000 ms. It shows after
        // 300 ms and accepts touches from 800 ms on.
        it.sephiroth.android.library.tooltip.Tooltip.make(this, new it.sephiroth.android.library.tooltip.Tooltip.Builder(101)
                .anchor(point, it.sephiroth.android.library.tooltip.Tooltip.Gravity.TOP)
                .closePolicy(new it.sephiroth.android.library.tooltip.Tooltip.ClosePolicy().insidePolicy(true, false).outsidePolicy(true, false), 3000L)
                .activateDelay(800L)
                .showDelay(300L)
                .text(exploreList.get(currentIndex).getAnswerWord())
                .maxWidth(500)
                .withStyleId(R.style.ToolTipLayoutCustomStyle)
                .withArrow(true)
                .withOverlay(true)
                .floatingAnimation(it.sephiroth.android.library.tooltip.Tooltip.AnimationBuilder.DEFAULT)
                .build()
        ).show();
        return 0;
    }

    /**
     * Plays the shake animation on the view at a fixed 400 ms, whatever duration the animation
     * resource declares.
     */
    private void shakeView(View v) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
        anim.setDuration(400);
        v.startAnimation(anim);
    }


    /**
     * Works out the highlighted word's centre the same way showTooltip does. Here the imageLayout
     * height is added and then taken away again, so the y value is relative to the TextView. Two
     * emitters with different particle drawables then fire from that point. The return value is
     * always 0.
     */
    private int emitParticles(String word) {
        TextView textView = (TextView) sentenceSwitcher.getCurrentView();
        SpannableString spannableString = new SpannableString(textView.getText());
        final double start = spannableString.getSpanStart(findSpan(spannableString, RoundedBackgroundSpan.class));
        final double end = spannableString.getSpanEnd(findSpan(spannableString, RoundedBackgroundSpan.class));
        final double xStartPos = textView.getLayout().getPrimaryHorizontal((int) start);
        final double xEndPos = textView.getLayout().getPrimaryHorizontal((int) end);
        int yLine = -1;
        int yCharStart = 0;
        for (int i = 0; i < textView.getLineCount(); i++) {
            final int yCharEnd = textView.getLayout().getLineEnd(i);
            String textTOHtml = textView.getText().toString().substring(yCharStart, yCharEnd);
            if (textTOHtml.indexOf(word) != -1) {
                yLine = i;
                Log.d(logTag, "Inside If");
                break;
            }
            yCharStart = yCharEnd;
        }
        Rect rect = new Rect();
        textView.getLineBounds(yLine, rect);
        int[] center =
                new int[]{(int) ((xStartPos + xEndPos) / 2), rect.top + imageLayout.getHeight() + (rect.bottom - rect.top) / 2 - imageLayout.getHeight()};
        new ParticleEmitter(this, 50, R.drawable.particle_10_tr, 500L, center)
                .setSpeedRange(.15f, .25f)
                .emit(textView, 25);

        new ParticleEmitter(this, 50, R.drawable.particle_15_tr, 500L, center)
                .setSpeedRange(.15f, .25f)
                .emit(textView, 25);
        return 0;
    }

    /**
     * Buys back one life. The first hidden icon, at index lifeCount, fades in over 200 ms. When
     * the fade ends, the cost is taken from the stored gem balance, the label counts down, and
     * lifeCount goes up. Example: with lifeCount at 3, child 3 reappears and lifeCount becomes 4.
     */
    private void spendGems(final int cost) {
        final ImageView view = (ImageView) lifeLayout.getChildAt(lifeCount);
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(200);
        view.startAnimation(fadeIn);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setAlpha(255);
                // The balance is read from the database, since the on-screen count may still be
                // animating.
                int currentGems = dataManager.getItemInfo().getGems();
                int updatedGems = currentGems - cost;
                dataManager.updateGems(updatedGems, userId);
                animateGems(currentGems, updatedGems);
                lifeCount = lifeCount + 1;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * True while the last sentence is on screen. With 4 questions, that is index 3.
     */
    private boolean isLastQuestion() {
        return currentIndex == exploreList.size() - 1;
    }

    /**
     * Moves to the next sentence, or ends the mission 3 seconds later when no lives remain.
     * lifeCount is read when this runs, 3 seconds after the answer, so a life bought during that
     * wait still counts. Callers post it only while the current sentence is not the last.
     */
    private void showNextSentence() {
        if (lifeCount <= 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishMission();
                }
            }, 3000);
        } else {
            // Turns the two panels back on, since each panel's click listener turned both off, and
            // restores their neutral backgrounds.
            correctLayout.setClickable(true);
            errorLayout.setClickable(true);

            //Reset layout's back ground
            correctLayout.setBackgroundResource(R.drawable.rounded_corner_right);
            errorLayout.setBackgroundResource(R.drawable.rounded_corner_left);

            if (lifeCount > 0) {
                currentIndex = currentIndex + 1;

                final String sentenceText = (String) sentenceSwitcher.getTag();
                String textWithTag = exploreList.get(currentIndex).getSentence().replace(sentenceText, sentenceText + " ");
                // setText moves the switcher to its other view using the slide animations.
                // onAnswer uses setCurrentText, which changes the text without animating.
                sentenceSwitcher.setText(highlightWord(textWithTag, exploreList.get(currentIndex).getHighlightedWord(), R.color.grey, R.color.magenta));
            } else {
                if (!isLastQuestion()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNextSentence();
                        }
                    }, 3000);
                }
                if (isLastQuestion()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishMission();
                        }
                    }, 3000);
                }
            }
        }
    }

    /**
     * Hides the rightmost life by index. With lifeCount at 5, child 4 fades out over 400 ms and
     * lifeCount becomes 4. At 0 it does nothing.
     */
    private void loseLife() {
        if (lifeCount > 0) {
            final ImageView view = (ImageView) lifeLayout.getChildAt(lifeCount - 1);
            lifeCount = lifeCount - 1;
            Animation fadeout = new AlphaAnimation(1, 0);
            fadeout.setDuration(400);
            view.startAnimation(fadeout);
            fadeout.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Sets alpha to 0 once the fade ends, so the icon stays hidden after the fade.
                    view.setAlpha(0);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Builds the result once and shows it. The completion sound plays on every call, even after
     * the first.
     */
    private void finishMission() {
        playSound(getResources().getString(R.string.completeSound));
        if (completed == 0) {
            completed = 1;
            // Example: 10 questions, 7 correct, 2 lives left. gameScore is 70, lifeLineScore is
            // 20, earnedPoint is 90, and percentage is 7000 / 100 = 70, which is a success.
            int totalAttempts = (exploreList.size()) * 10;
            int lifeLineScore = lifeCount * 10;
            int gameScore = correctCount * 10;
            int earnedPoint = lifeLineScore + gameScore;

            // The division is done in ints before the float conversion. With 6 questions and 4
            // correct, 4000 / 60 gives 66, not 66.67.
            float percentage = (((gameScore) * 100) / (totalAttempts));
            Bundle bundle = new Bundle();
            bundle.putString("planetName", planetName);
            bundle.putSerializable("missionVO", missionVO);

            List<ResultItem> items = new ArrayList<ResultItem>();
            // Values come out in HashMap order, which need not match question order.
            for (String key : resultMap.keySet()) {
                items.add(resultMap.get(key));
            }

            bundle.putSerializable("contentReport", (Serializable) items);
            bundle.putInt("correctAnswerCnt", correctCount);
            bundle.putInt("score", gameScore);
            bundle.putString("fromLearn", fromLearn);
            bundle.putInt("learnSubMissionCode", learnSubMissionCode);
            bundle.putInt("lifeLineScore", lifeLineScore);
            bundle.putInt("earnedPoint", earnedPoint);
            // Turns both panels off so no answer can be given under the result screen.
            errorLayout.setClickable(false);
            correctLayout.setClickable(false);
            Fragment fragment = null;
            // At 60 percent or more, the score is saved and earnedPoint is added to the gem count
            // in the label and in the database. Both paths log a game-complete analytics event
            // labelled success or failed.
            if (percentage >= 60) {
                dataManager.saveMissionScore(new MissionScore(missionVO.getPlanetCode(), missionVO.getMissionCode(), earnedPoint));
                int updatedGems = Integer.valueOf(gemsText.getText().toString()) + earnedPoint;
                dataManager.updateGems(updatedGems, userId);
                fragment = MissionSuccessFragment.newInstance(bundle);
                Bundle bundle1 = new Bundle();
                bundle1.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
                bundle1.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.gamescreen));
                bundle1.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.gamecomplete));
                bundle1.putString(getResources().getString(R.string.eventlabel), getResources().getString(R.string.success));
                bundle1.putString(getString(R.string.keyplanet), planetName);
                bundle1.putString(getString(R.string.missionname), missionVO.getMissionName());
                bundle1.putString(getString(R.string.submissioncode), String.valueOf(subMissionCode));
                firebaseAnalytics.logEvent(getResources().getString(R.string.userevent), bundle1);
            } else {
                Bundle bundle1 = new Bundle();
                bundle1.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
                bundle1.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.gamescreen));
                bundle1.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.gamecomplete));
                bundle1.putString(getResources().getString(R.string.eventlabel), getResources().getString(R.string.failed));
                bundle1.putString(getString(R.string.keyplanet), planetName);
                bundle1.putString(getString(R.string.missionname), missionVO.getMissionName());
                bundle1.putString(getString(R.string.submissioncode), String.valueOf(subMissionCode));
                firebaseAnalytics.logEvent(getResources().getString(R.string.userevent), bundle1);
                fragment = MissionFailedFragment.newInstance(bundle);
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The result fragment goes into fragment_container and onto the back stack.
            fragmentTransaction.replace(R.id.fragment_container, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    /**
     * When a success or failure fragment is visible in the container, back returns straight to
     * MissionPlayActivity. During play it first asks for confirmation. Either way, planetName and
     * missionVO go back inside a "BUNDLE" extra with a fade transition, and this activity
     * finishes.
     */
    @Override
    public void onBackPressed() {
        Fragment missionFailedFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        boolean shouldExit = true;
        if (missionFailedFragment != null && missionFailedFragment instanceof MissionFailedFragment && missionFailedFragment.isVisible())
            shouldExit = false;
        if (shouldExit && missionFailedFragment != null && missionFailedFragment instanceof MissionSuccessFragment && missionFailedFragment.isVisible())
            shouldExit = false;

        // Choosing "no" in the dialog only dismisses it. The game carries on with whatever delayed
        // steps are already posted.
        if (shouldExit) {
            new AlertDialog.Builder(this)
                    .setTitle("Confirmation")
                    .setMessage(getString(R.string.areyousure))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getApplicationContext(),
                                    MissionPlayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("planetName", planetName);
                            bundle.putSerializable("missionVO", missionVO);
                            intent.putExtra("BUNDLE", bundle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            Bundle bndlanimation =
                                    ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in,
                                            android.R.anim.fade_out).toBundle();
                            startActivity(intent, bndlanimation);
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
            Bundle bndlanimation =
                    ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in,
                            android.R.anim.fade_out).toBundle();
            startActivity(intent, bndlanimation);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.explore_planet);
        contentFont = FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_DARK_FONT);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        resultMap = new HashMap<>();

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("APP_PREF", MODE_PRIVATE);
        String musicOnOff = prefs.getString("APP_MUSIC_ON", null);
        if ("N".equals(musicOnOff))
            musicOn = false;

        mp = new MediaPlayer();
        // Returning true marks the error as handled, so the completion listener is not called for
        // it. The player is reset so the next playSound can reuse it.
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ExplorePlanetActivity.this.mp.reset();
                return true;
            }
        });

        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The player has read the data, so the descriptor can be closed
                if (afd != null) {
                    try {
                        afd.close();
                        afd = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                mp.start();
            }
        });

        // Stops the player after each sound. playSound resets it before loading the next one.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
            }
        });

        sentenceSwitcher = (TextSwitcher) findViewById(R.id.txtSentence);

        errorLayout = (LinearLayout) findViewById(R.id.lnError);
        correctLayout = (LinearLayout) findViewById(R.id.lnCorrect);
        TextView errorText = (TextView) findViewById(R.id.txtError);
        errorText.setTypeface(contentFont);
        TextView validText = (TextView) findViewById(R.id.txtValid);
        validText.setTypeface(contentFont);
        imageLayout = (LinearLayout) findViewById(R.id.lnImageLayout);
        final FrameLayout rootLayout = (FrameLayout) findViewById(R.id.frmRoot);
        // Progress Bar...........................................
        progressBar = (SeekBar) findViewById(R.id.sbLevelProgress);
        // The bar is disabled so the player cannot drag it. Only onAnswer moves it.
        progressBar.setEnabled(false);
        SnapSeekListener listener = new SnapSeekListener();
        progressBar.setOnSeekBarChangeListener(listener);

        if (anim != null) {
            anim.setRepeatCount(1);
            anim.removeAllListeners();
            anim.cancel();
            anim = null;
        }
        // Rocks the bar between -4 and 4 degrees around its x axis every 800 ms, reversing without
        // end, until onPause or onDestroy stops it.
        anim = ObjectAnimator.ofFloat(progressBar, "rotationX", -4, 4);
        anim.setDuration(800);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        anim.start();

        lifeLayout = (RelativeLayout) findViewById(R.id.lnLifePallete);
        reflectingLayout = (ReflectingLayout) findViewById(R.id.reflectingLayout);
        // The factory must be set before any text reaches the switcher. The tag " " set here is
        // what onAnswer and showNextSentence expand with an extra space.
        sentenceSwitcher.setFactory(this.viewFactory);
        sentenceSwitcher.setTag(" ");
        Intent intent = getIntent();
        planetName = intent.getStringExtra("planetName");
        missionVO = (MissionVO) intent.getSerializableExtra("missionVO");
        String submissionStr = missionVO.getSubMissionCodes();
        fromLearn = intent.getStringExtra("fromLearn");
        // From the learn screen, the sub-mission code comes from the intent as a string. Otherwise
        // one code is picked at random from the mission's comma list. Example: "12, 15, 20" gives
        // [12, 15, 20], and nextInt(3) picks one of them.
        if (fromLearn != null && "Y".equals(fromLearn)) {
            subMissionCode = Integer.valueOf(intent.getStringExtra("subMissionCode"));
            learnSubMissionCode = subMissionCode;
        } else {
            String[] subMissions = submissionStr.split(",");
            int[] subMissionIds = new int[subMissions.length];
            for (int i = 0; i < subMissions.length; i++) {
                subMissionIds[i] = Integer.parseInt(subMissions[i].trim());
            }
            int randomIndex = new Random().nextInt(subMissionIds.length);
            subMissionCode = subMissionIds[randomIndex];
        }
        Bundle bundle = new Bundle();
        bundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
        bundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.gamescreen));
        bundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.gamestart));
        bundle.putString(getString(R.string.keyplanet), planetName);
        bundle.putString(getString(R.string.missionname), missionVO.getMissionName());
        bundle.putString(getString(R.string.submissioncode), String.valueOf(subMissionCode));
        firebaseAnalytics.logEvent(getResources().getString(R.string.userevent), bundle);

        // Read words from raw file once
        dataManager = LearnDatabase.getInstance(this);
        exploreList = dataManager.loadExploreQuestions(subMissionCode);
        ItemInfo itemInfo = dataManager.getItemInfo();
        int tempGems = itemInfo.getGems();
        userId = itemInfo.getUserId();
        gemsText = (TextView) findViewById(R.id.txtUserGems);
        gemsText.setText(String.valueOf(tempGems));
        gemsText.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.SUB_TITLE_FONT));
        List<Lifeline> lifelines = dataManager.getLifelines();
        gemCostMap = new HashMap<>();
        for (Lifeline lifeline : lifelines)
            gemCostMap.put(lifeline.getLifelineId(), lifeline.getCost());

        // When no questions are stored, the raw resource is read byte by byte into memory,
        // decrypted with AesDecryptor, and parsed as JSON.
        if (exploreList == null || exploreList.isEmpty()) {
            InputStream inputStream = getResources().openRawResource(R.raw.explore_planet);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int i;
            try {
                i = inputStream.read();
                while (i != -1) {
                    byteArrayOutputStream.write(i);
                    i = inputStream.read();
                }
                inputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }


            try {
                // The key is the byte-wise XOR of two Base64-decoded string resources.
                byte[] _U = android.util.Base64.decode(getResources().getString(R.string.w1), android.util.Base64.DEFAULT);
                byte[] _G = android.util.Base64.decode(getResources().getString(R.string.w2), android.util.Base64.DEFAULT);
                byte[] result = new byte[_U.length];
                for (int j = 0; j < _G.length; j++) {
                    result[j] = (byte) (_U[j] ^ _G[j]);
                }
                String key = new String(result);
                String jsonString = AesDecryptor.decrypt(byteArrayOutputStream.toByteArray(), key);

                JSONObject missionData = new JSONObject(jsonString);
                // Questions sit under "exploreplanetdata" in an array named by the sub-mission
                // code padded to four digits. For example, 7 becomes "0007".
                JSONArray questionsArray = missionData.getJSONObject("exploreplanetdata").getJSONArray(String.format(Locale.getDefault(), "%04d", subMissionCode));
                exploreList = new ArrayList<>();
                for (i = 0; i < questionsArray.length(); i++) {

                    // Entries that read as the string "null" are skipped. The other fields are
                    // trimmed before each ExploreQuestion is built.
                    if (!questionsArray.getString(i).equals("null")) {
                        int code = questionsArray.getJSONObject(i).getInt("explorePlanetCode");
                        String sentence = questionsArray.getJSONObject(i).getString("sentence");
                        String word = questionsArray.getJSONObject(i).getString("highlightedWord");
                        String answerWord = questionsArray.getJSONObject(i).getString("answerWord");
                        int validError = questionsArray.getJSONObject(i).getInt("validError");
                        exploreList.add(new ExploreQuestion(code, subMissionCode, sentence.trim(), word.trim(), answerWord.trim(), validError));
                    }
                }
                // Saves the parsed list so that later rounds of this sub-mission load it from the
                // database. Any exception in this block is only printed.
                dataManager.saveExploreQuestions(exploreList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Leaves the screen when neither source produced any questions, before any listener is
        // set.
        if (exploreList == null || exploreList.isEmpty()) {
            finish();
            return;
        }
        ImageView imgAdd = (ImageView) findViewById(R.id.imgAddLife);
        // Add-life button. With 5 lives it shows a "lives full" snackbar. With enough gems it
        // pulses the icon and calls spendGems. Otherwise it shows a "not enough gems" snackbar.
        // Example: 30 gems and a cost of 20 leave 10, which is 0 or more, so the life is bought.
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int addLifeId = getApplicationContext().getResources().getInteger(R.integer.LifeLineAddLife);
                int gemsToDeduct = gemCostMap.get(addLifeId);
                // The balance is read from the label here, while spendGems later reads it from the
                // database.
                int currentGems = Integer.valueOf(gemsText.getText().toString());
                LinearLayout gameLayout = (LinearLayout) findViewById(R.id.lnGameLayout);
                Snackbar snackbar;
                if (lifeCount == 5) {
                    snackbar = Snackbar.make(gameLayout, "", Snackbar.LENGTH_SHORT);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundResource(R.drawable.snackbar_gradient);
                    // The snackbar is fixed at 120 px high, and a custom icon-and-text view is
                    // inserted as its first child.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sbView.getLayoutParams();
                    params.height = 120;
                    sbView.setLayoutParams(params);
                    Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
                    View snackView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.snackbar_layout, null);
                    ImageView icon = (ImageView) snackView.findViewById(R.id.imgSnackBar);
                    icon.setImageResource(R.drawable.boat);
                    TextView textView = (TextView) snackView.findViewById(R.id.txtSnackBar);
                    textView.setText(getResources().getString(R.string.fullLive));
                    textView.setTextColor(Color.BLACK);
                    textView.setTypeface(contentFont);
                    snackbarLayout.addView(snackView, 0);
                    snackbar.show();
                } else if (currentGems - gemsToDeduct >= 0) {
                    // No purchase is made once the last sentence has been answered, because both
                    // panels are then no longer clickable.
                    if (!isLastQuestion() || correctLayout.isClickable()) {
                        Bundle bundle = new Bundle();
                        bundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
                        bundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.gamescreen));
                        bundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.addlife));
                        bundle.putString(getString(R.string.keyplanet), planetName);
                        bundle.putString(getString(R.string.missionname), missionVO.getMissionName());
                        bundle.putString(getString(R.string.submissioncode), String.valueOf(subMissionCode));
                        firebaseAnalytics.logEvent(getResources().getString(R.string.userevent), bundle);

                        pulseView(view);
                        spendGems(gemsToDeduct);
                    }
                } else {
                    snackbar = Snackbar.make(gameLayout, "", Snackbar.LENGTH_SHORT);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundResource(R.drawable.snackbar_gradient);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sbView.getLayoutParams();
                    params.height = 120;
                    sbView.setLayoutParams(params);
                    Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
                    View snackView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.snackbar_layout, null);
                    ImageView icon = (ImageView) snackView.findViewById(R.id.imgSnackBar);
                    icon.setImageResource(R.drawable.gems);
                    TextView textView = (TextView) snackView.findViewById(R.id.txtSnackBar);
                    textView.setText(getResources().getString(R.string.enoughGems));
                    textView.setTextColor(Color.BLACK);
                    textView.setTypeface(contentFont);
                    snackbarLayout.addView(snackView, 0);
                    snackbar.show();
                }

            }
        });

        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);

        in.setInterpolator(new OvershootInterpolator(2.5f));
        in.setDuration(500);
        // The new text waits 500 ms, the length of the outgoing slide, so the old sentence leaves
        // before the new one overshoots in.
        in.setStartOffset(500);

        out.setDuration(500);
        out.setInterpolator(new AnticipateInterpolator(2.5f));

        sentenceSwitcher.setInAnimation(in);
        sentenceSwitcher.setOutAnimation(out);
        // The shader factory builds a vertical magenta-to-gradient3 gradient at the view's current
        // size, so the background follows size changes.
        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                LinearGradient lg = new LinearGradient(0, 0, 0, height,
                        new int[]{ContextCompat
                                .getColor(getApplicationContext(), R.color.magenta),
                                ContextCompat
                                        .getColor(getApplicationContext(), R.color.gradient3)},
                        new float[]{0, 1}, Shader.TileMode.REPEAT);
                return lg;
            }
        };
        PaintDrawable d = new PaintDrawable();
        d.setShape(new RectShape());
        d.setShaderFactory(sf);
        rootLayout.setBackground(d);

        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both panels are turned off before scoring, so a second tap cannot score the same
                // sentence twice. showNextSentence turns them back on.
                errorLayout.setClickable(false);
                correctLayout.setClickable(false);
                onAnswer(2, "error");
            }
        });

        correctLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorLayout.setClickable(false);
                correctLayout.setClickable(false);
                onAnswer(1, "correct");
            }
        });

        // After the first layout pass the listener removes itself, using the removal method that
        // matches the API level, and shows the progress bar.
        reflectingLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    reflectingLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    reflectingLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        // Posted so that the first sentence appears after the views are laid out. The -1 makes
        // showNextSentence open index 0.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                currentIndex = -1;
                showNextSentence();
            }
        });
    }

    /**
     * Makes the centred, padded, white TextViews that the switcher alternates between. contentFont
     * is read when makeView runs, after onCreate has loaded it.
     */
    private final ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {

        @Override
        public View makeView() {
            TextView tv = new TextView(ExplorePlanetActivity.this);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._21ssp));
            tv.setTextColor(Color.WHITE);
            tv.setTypeface(contentFont);
            tv.setLineSpacing(0, 1.5f);
            int padding = getResources().getDimensionPixelSize(R.dimen._8sdp);
            tv.setPadding(padding, padding, padding, padding);
            tv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            return tv;
        }
    };

    /**
     * Snaps the seek bar to multiples of snapStep when touch tracking stops.
     */
    private class SnapSeekListener implements SeekBar.OnSeekBarChangeListener {
        private final int snapStep = 10;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int correctVal = Math.round(progress / snapStep);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            Log.d("progress...", "" + seekBar.getProgress());
            ObjectAnimator progressAnimator = ObjectAnimator.ofInt(seekBar, "progress",
                    progress).setDuration(100);
            progressAnimator.start();
            // Int division truncates before Math.round sees the value. Example: 47 becomes 52 / 10
            // = 5, so the bar is set to 50. 44 becomes 49 / 10 = 4, so it is set to 40.
            int correctVal = Math.round((progress + 5) / snapStep);  // add half a step so the value snaps to the nearest step
            seekBar.setProgress(correctVal * snapStep);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player and drops the reference.
        mp.release();
        mp.setOnPreparedListener(null);
        mp = null;
        // Each animator is cancelled with its listeners removed, so no update callback touches
        // views after destruction.
        if (valueAnimator != null) {
            valueAnimator.setRepeatCount(1);
            valueAnimator.removeAllListeners();
            valueAnimator.cancel();
            valueAnimator = null;
        }

        if (scaleAnimator != null) {
            scaleAnimator.setRepeatCount(1);
            scaleAnimator.removeAllListeners();
            scaleAnimator.cancel();
            scaleAnimator = null;
        }

        if (progressAnimator != null) {
            progressAnimator.setRepeatCount(1);
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }

        if (anim != null) {
            anim.setRepeatCount(1);
            anim.removeAllListeners();
            anim.cancel();
            anim = null;
        }
        // Drops every pending showNextSentence and finishMission post.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the progress and wobble animations while the screen is hidden. onResume continues
        // them from the same point.
        if (progressAnimator != null && progressAnimator.isStarted())
            progressAnimator.pause();

        if (anim != null && anim.isStarted())
            anim.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (progressAnimator != null && progressAnimator.isPaused())
            progressAnimator.resume();

        if (anim != null && anim.isPaused())
            anim.resume();
    }
}
