/*
 * Runs a letter-guessing game in which each solved word moves a mover image, carrying rocketImage,
 * then fuelTankImage, then chamberImage, across a frame towards a tower image. onCreate loads the
 * words for one sub-mission from LearnDatabase, or decrypts them from a bundled raw resource and
 * stores them, then waits for the first layout before nextWord shows the first masked word. Each
 * tile tap goes through onTileSelected, which reveals matching letters and advances the mover, or
 * costs one of ten lives per word. Words lost with no lives left use up hintCount, and showResult
 * scores the run once and adds a success or failure fragment. Several animators and delayed
 * Handler posts share this state, so onPause, onResume, onBackPressed and onDestroy pause, resume
 * or cancel them.
 */
package solratro.learnenglish.game.assembleshuttle;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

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

import app.valleza.event.Pipeline;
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

public class AssembleShuttleActivity extends BaseActivity {
    private String planetName;
    private MissionVO missionVO;
    private ImageView rocketImage;
    private ImageView fuelTankImage;
    private ImageView moverImage;
    private ImageView chamberImage;
    private ImageView towerImage;
    private FrameLayout animationFrame;
    private RelativeLayout lifeLayout;
    private TextSwitcher wordSwitcher;
    private GridView gridView;
    /**
     * Words for the chosen sub-mission, read from LearnDatabase or from the decrypted raw
     * resource. onCreate finishes the activity when this stays null or empty, so the other methods
     * can index it freely.
     */
    private List<ShuttleQuestion> wordList;
    /**
     * Outcome of each word, keyed by the word text. Solved and lost words both write here, and a
     * word that appears twice in wordList shares one entry, so showResult can report fewer items
     * than there are words.
     */
    private Map<String, ResultItem> reportMap = null;
    private TextView gemsText;
    /**
     * Index of the word on screen. It starts at -1 so the first nextWord call moves it to 0, and
     * it reaches wordList.size() after the last word, which isAllWordsDone and onTileSelected
     * treat as the end of the game.
     */
    private int wordIndex = -1;
    private FrameLayout rootLayout;
    /**
     * Lives left for the current word, from 0 to 10. It matches the visible children of
     * lifeLayout, because loseLife hides child lifeCount - 1 and restoreLife shows child
     * lifeCount. nextWord resets it to 10.
     */
    private int lifeCount = 10;
    /**
     * Drops by one each time a word is lost with no lives left. At 0, nextWord and the tap handler
     * end the game, and showResult adds 10 points for each one still left. The hint button does
     * not change it.
     */
    private int hintCount = 2;
    /**
     * Set once the current word is solved or lost, and cleared by nextWord.
     */
    private boolean wordFinished = false;
    private FirebaseAnalytics analytics;
    private LearnDatabase dataManager;
    private int subMissionCode;
    /**
     * Words solved. It is raised 2000 ms after a word's last letter is revealed, and showResult
     * gives 30 points for each.
     */
    private int correctCount = 0;
    /**
     * 0 until showResult has built the result fragment, then 1. One game can queue several delayed
     * showResult posts, and this flag makes the fragment appear once.
     */
    private int resultShown = 0;
    private boolean musicEnabled = true;
    /**
     * One MediaPlayer reused for every sound. playSound resets it before each new source, and
     * onDestroy releases it.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Descriptor of the raw sound being prepared. onPrepared closes and clears it, and the next
     * playSound closes it if preparing never finished.
     */
    private AssetFileDescriptor soundFileDescriptor = null;
    /**
     * Sub-mission code passed in when fromLearn is "Y", else 0. It is only forwarded to the result
     * fragment.
     */
    private int learnSubMissionCode = 0;
    private int userCode;
    /**
     * Intent extra. "Y" means the sub-mission code comes from the intent instead of a random pick.
     * It is null when the extra is missing and is passed on unchanged.
     */
    private String fromLearn = "";
    /**
     * Image carried by the mover for the current word. It starts as rocketImage and becomes
     * fuelTankImage, then chamberImage, after each solved word. A lost word keeps the same image.
     */
    private ImageView currentImage;
    /**
     * Main-thread handler for every delayed step (next word, result, tile fade). onDestroy removes
     * all its pending posts.
     */
    private Handler handler = new Handler();
    /**
     * The mover animators are kept in fields so they can be cancelled before reuse, paused in
     * onPause and onBackPressed, and resumed later. moverAnimator steps towards the progress
     * position, wordMoveAnimator slides mover and image off after a lost word, and
     * moverExitAnimator slides only the mover off after a solved word.
     */
    private ValueAnimator moverAnimator;
    private ValueAnimator wordMoveAnimator;
    private ValueAnimator moverExitAnimator;
    /**
     * Animators for the gem counter and the button pulse. They are cancelled before reuse and in
     * onDestroy, but they are not paused with the mover animators.
     */
    private ValueAnimator scoreAnimator;
    private ValueAnimator scaleAnimator;


    /**
     * Moves the mover from its current X to a spot set by percentage, the share of letters
     * revealed, and drags targetImage so its centre stays under the mover's centre. targetX =
     * width − percentage × 0.7 × width / 100. With a 1000 px frame, 0 % gives 1000 (the right
     * edge), 50 % gives 650 and 100 % gives 300, so a fully solved word parks the image at 30 % of
     * the frame.
     */
    private void animateMoverAndImage(float percentage, final ImageView targetImage) {
        // A running step is stopped first so two animators never set the mover's X in the same
        // frame. The new step starts from wherever the old one left the mover.
        if (moverAnimator != null) {
            moverAnimator.setRepeatCount(1);
            moverAnimator.removeAllListeners();
            moverAnimator.cancel();
            moverAnimator = null;
        }

        float imageSpacingFactor = 0.7f;
        float targetX = animationFrame.getWidth() - (percentage * imageSpacingFactor * animationFrame.getWidth() / 100);

        moverAnimator = ValueAnimator.ofFloat(moverImage.getX(), targetX);
        moverAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moverImage.setX((Float) animation.getAnimatedValue());
                // The widths are ints, so the centring offset is rounded down: a 101 px mover and
                // a 40 px image give 50 − 20 = 30.
                targetImage.setX((Float) animation.getAnimatedValue() + ((moverImage.getWidth() / 2) - (targetImage.getWidth() / 2)));
            }
        });

        moverAnimator.setDuration(500);
        moverAnimator.start();
    }


    /**
     * Counts the gem text from startValue to endValue over 500 ms. The text is display only;
     * callers save the real balance with updateGems.
     */
    private void animateGemCount(final int startValue, final int endValue) {
        // The previous count is cancelled first so two animators never write gemsText at once. The
        // endValue of the last call is what stays on screen.
        if (scoreAnimator != null) {
            scoreAnimator.setRepeatCount(1);
            scoreAnimator.removeAllListeners();
            scoreAnimator.cancel();
            scoreAnimator = null;
        }

        scoreAnimator = ValueAnimator.ofInt(startValue, endValue);
        scoreAnimator.setDuration(500);
        scoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                gemsText.setText(String.valueOf((Integer) animation.getAnimatedValue()));
            }
        });
        scoreAnimator.start();
    }


    /**
     * Shows the current word's meaning in a dialog with no title, half the screen tall, at the
     * bottom. When isButtonClick is false, closing the dialog moves to the next word, or schedules
     * showResult after 1200 ms on the last word or with no lives left. When it is true, closing
     * the dialog leaves the game where it was.
     */
    private void showHintDialog(Context context, final boolean isButtonClick) {
        try {
            final Dialog dg = new Dialog(context);
            dg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dg.setContentView(R.layout.hint_custom_dialog);
            dg.getWindow().getAttributes().dimAmount = 0.8f;
            dg.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dg.setCancelable(true);
            TextView txtTitle = (TextView) dg.findViewById(R.id.txtTipTitle);
            txtTitle.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.SUB_TITLE_FONT));
            DocumentView txtTipContent = (DocumentView) dg.findViewById(R.id.txtTipContent);
            // Reads wordList at wordIndex, so this must run only while a word is on screen. The
            // hint button checks isAllWordsDone before calling.
            txtTipContent.setText(wordList.get(wordIndex).getMeaning());
            TextView dismissButton = (TextView) dg.findViewById(R.id.txtDismiss);
            dismissButton.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_FONT));
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dg.dismiss();
                }
            });

            dg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!isButtonClick) {
                        if ((wordIndex != wordList.size() - 1) && (lifeCount > 0)) {
                            nextWord();
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showResult();
                                }
                            }, 1200);
                        }
                    }
                }
            });
            // The window takes the full screen width and 50 % of the height: on a 1080 × 1920
            // screen it is 1080 × 960.
            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            int width = displaymetrics.widthPixels;
            int height = displaymetrics.heightPixels;
            double percentage = 0.50;
            int dialogHeight = (int) (height * percentage);
            dg.getWindow().setLayout(width, dialogHeight);
            dg.getWindow().getAttributes().gravity = Gravity.BOTTOM;
            dg.show();

            // The background is set after show(). Any exception while building or showing the
            // dialog is printed, and no dialog appears.
            dg.getWindow().setBackgroundDrawableResource(R.drawable.tip_background);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pulses a view from scale 1 up to 1.5 and back over 1000 ms by splitting the fraction at 0.5.
     * A fraction of 0.25 gives 1.25 on the way up, 0.75 gives 2 − 0.75 = 1.25 on the way down, and
     * 1 ends at scale 1.
     */
    private void pulseView(final View targetView) {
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
                    targetView.setScaleX(1 + animation.getAnimatedFraction());
                    targetView.setScaleY(1 + animation.getAnimatedFraction());
                } else {
                    targetView.setScaleX(2 - animation.getAnimatedFraction());
                    targetView.setScaleY(2 - animation.getAnimatedFraction());
                }
            }
        });

        scaleAnimator.start();
    }


    /**
     * Plays the raw resource named gameSound. The shared player is reset, pointed at a fresh
     * descriptor and prepared asynchronously. The onPrepared listener set in onCreate closes the
     * descriptor and starts playback, so each new call cuts off a sound that is still playing.
     */
    private void playSound(String gameSound) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
        // Muting sets the volume to 0, so when APP_MUSIC_ON is "N" the sound is still prepared and
        // played, silently.
        if (!musicEnabled) {
            mediaPlayer.setVolume(0, 0);
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The previous descriptor is closed here in case its prepare never finished and onPrepared
        // did not close it.
        if (soundFileDescriptor != null) {
            try {
                soundFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The resource is looked up by name under raw/ in the package named by
        // R.string.packageName, so gameSound must be a raw resource name.
        soundFileDescriptor = getResources().openRawResourceFd(getResources().getIdentifier("raw/" + gameSound, null, getString(R.string.packageName)));
        try {
            mediaPlayer.setDataSource(soundFileDescriptor.getFileDescriptor(), soundFileDescriptor.getStartOffset(), soundFileDescriptor.getDeclaredLength());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills in every position of the clicked letter in the masked text. The word is upper-cased
     * and a space is put after each letter A–Z. For words made only of A–Z this matches the layout
     * of maskWord, so index i is the same slot in both strings. For "cat", mask "_ _ _ " and
     * letter "A", the result is "C A T "; i = 2 matches and the text becomes "_ A _ ". In "BOOK",
     * a tap on O fills both O slots.
     */
    private void revealMatchingLetters(String currentWord, String clickedLetter) {
        String text = wordList.get(wordIndex).getWord();
        String result = text.toUpperCase().replaceAll("([A-Z])", "$1 ");
        String resultString = currentWord;

        for (int i = 0; i < result.length(); i++) {
            char ch = result.charAt(i);
            if (ch == clickedLetter.charAt(0)) {
                StringBuilder sb = new StringBuilder(resultString);
                sb.setCharAt(i, clickedLetter.charAt(0));
                resultString = sb.toString();
            }
        }
        // setCurrentText changes the shown TextView with no switch animation, so callers can read
        // the new text back straight away.
        wordSwitcher.setCurrentText(resultString);
    }


    /**
     * Handles one tap on a letter tile. A letter in the word is revealed and advances the mover;
     * any other letter turns the tile red and costs a life if the tile was untouched. Then it
     * checks whether the word is fully revealed (scored as solved after 2000 ms) or the lives ran
     * out (scored as lost, followed by the next word or the result). Several paths post showResult
     * with a 1200 ms delay, and resultShown keeps that to one result.
     */
    private void onTileSelected(final View view) {
        final TextView clickedButton = (TextView) view;
        boolean checkWord;

        // wordIndex reaches wordList.size() only after nextWord has stepped past the last word. A
        // tap after that only schedules the result.
        if (wordIndex < wordList.size()) {
            if (wordList.get(wordIndex).getWord().toUpperCase().contains(clickedButton.getText())) {
                clickedButton.setTextColor(Color.parseColor("#00A86B"));
                // A correct tile grows to 1.5× in 400 ms and then fades to alpha 0. The alpha is
                // no longer 0.84f, so the tile counts as used.
                clickedButton.animate().scaleX(1.5f).
                        scaleY(1.5f).
                        setDuration(400).
                        withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                clickedButton.animate().
                                        alpha(0).
                                        setDuration(300).
                                        start();
                            }
                        });
                // The text is read again after revealMatchingLetters so animateProgress sees the
                // newly revealed letters.
                revealMatchingLetters(((TextView) wordSwitcher.getCurrentView()).getText().toString(), clickedButton.getText().toString());
                animateProgress(((TextView) wordSwitcher.getCurrentView()).getText().toString());
                checkWord = true;
            } else {
                // checkWord stays true except when a lost word moves on to the next one. In that
                // case the red-tile effects and the checks below are skipped.
                checkWord = true;

                // A tile that has not been used yet costs one life
                if (clickedButton.getAlpha() == 0.84f) {
                    loseLife();
                }

                // Lives just ran out on this word. It is recorded as lost (correct0of1), hintCount
                // drops, and the mover and image slide off. If hintCount is still above 0, the
                // next word follows after 300 ms; otherwise the result follows after 1200 ms.
                // wordFinished stops a later tap from scoring the same word again.
                if ((lifeCount == 0) && hintCount != 0 && !wordFinished) {
                    wordFinished = true;
                    hintCount--;
                    ShuttleQuestion currentScratchcardwordMeaning = wordList.get(wordIndex);
                    ResultItem resultItem = reportMap.get(currentScratchcardwordMeaning.getWord());
                    if (resultItem == null) {
                        resultItem = new ResultItem();
                    }

                    resultItem.setTitle(currentScratchcardwordMeaning.getWord());
                    resultItem.setMessage(currentScratchcardwordMeaning.getMeaning());
                    resultItem.setImageUrl(getResources().getString(R.string.correct0of1));
                    reportMap.put(currentScratchcardwordMeaning.getWord(), resultItem);
                    animateWordMoveOff();
                    if (hintCount != 0) {
                        playSound(getResources().getString(R.string.incorrectSound));
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nextWord();
                            }
                        }, 300);
                        checkWord = false;
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showResult();
                            }
                        }, 1200);
                    }
                }

                if (checkWord) {
                    // A second showResult post may be queued here. resultShown makes only the
                    // first one build the result.
                    if ((lifeCount == 0) && (hintCount == 0)) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showResult();
                            }
                        }, 1200);
                    }
                    // A wrong tile turns red, plays the vibrate animation and fades to alpha 0
                    // after 350 ms, so later taps on it no longer cost a life.
                    clickedButton.setTextColor(Color.parseColor("#EA3C53"));
                    Animation animation = AnimationUtils.loadAnimation(this, R.anim.vibrate);
                    clickedButton.startAnimation(animation);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickedButton.animate().
                                    alpha(0).
                                    setDuration(200).
                                    start();
                        }
                    }, 350);
                }
            }

            if (!checkWord) {
                return;
            }

            // The word is complete when the switcher text with its spaces removed equals the word,
            // ignoring case. For example, "C A T " becomes "CAT" and matches "cat".
            if (wordList.get(wordIndex).getWord().equalsIgnoreCase(((TextView) wordSwitcher.getCurrentView()).getText().toString().replaceAll(" ", ""))) {
                if (wordFinished) {
                    return;
                }
                // The word is marked before the 2000 ms delay so further taps cannot schedule a
                // second solve or a loss for it.
                wordFinished = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        correctCount++;
                        ShuttleQuestion currentScratchcardwordMeaning = wordList.get(wordIndex);
                        ResultItem resultItem = reportMap.get(currentScratchcardwordMeaning.getWord());
                        if (resultItem == null) {
                            resultItem = new ResultItem();
                        }
                        resultItem.setTitle(currentScratchcardwordMeaning.getWord());
                        resultItem.setMessage(currentScratchcardwordMeaning.getMeaning());
                        resultItem.setImageUrl(getResources().getString(R.string.correct1of1));
                        reportMap.put(currentScratchcardwordMeaning.getWord(), resultItem);
                        // A solved word hands the mover the next image. There is no image after
                        // chamberImage, so every later word keeps moving chamberImage.
                        if (currentImage == rocketImage) {
                            currentImage = fuelTankImage;
                        } else if (currentImage == fuelTankImage) {
                            currentImage = chamberImage;
                        }
                        // The game continues only while words remain and hintCount is above 0;
                        // otherwise the result appears 1200 ms later. animateMoverExit moves only
                        // the mover off, so the image just carried stays where the solved word
                        // left it.
                        if ((wordList.size() - 1 != wordIndex) && (hintCount != 0)) {
                            animateMoverExit();
                            playSound(getResources().getString(R.string.correctSound));
                            nextWord();
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showResult();
                                }
                            }, 1200);
                        }
                    }
                }, 2000);
                return;
            }

            // Same loss bookkeeping as the wrong-tile branch above, for a tap that reaches this
            // point with no lives left while the word is still open. wordFinished keeps the word
            // from being recorded twice.
            if ((lifeCount == 0) && hintCount != 0 && !wordFinished) {
                wordFinished = true;
                hintCount--;
                ShuttleQuestion currentScratchcardwordMeaning = wordList.get(wordIndex);
                ResultItem resultItem = reportMap.get(currentScratchcardwordMeaning.getWord());
                if (resultItem == null) {
                    resultItem = new ResultItem();
                }

                resultItem.setTitle(currentScratchcardwordMeaning.getWord());
                resultItem.setMessage(currentScratchcardwordMeaning.getMeaning());
                resultItem.setImageUrl(getResources().getString(R.string.correct0of1));
                reportMap.put(currentScratchcardwordMeaning.getWord(), resultItem);
                animateWordMoveOff();
                playSound(getResources().getString(R.string.incorrectSound));
                if (hintCount == 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showResult(); }
                    }, 1200);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nextWord();
                        }
                          }, 300);
                }
            }

            // With no lives and no hintCount left the game is over, whichever branch ran above.
            if ((lifeCount == 0) && (hintCount == 0)) {
                 handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showResult();
                    }
                }, 1200);
            }
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showResult();
                }
            }, 1200);
        }
    }


    /**
     * Turns the masked text into the share of letters revealed and moves the mover there. Spaces
     * are removed, and split("_", -1) keeps trailing empty parts, so the number of parts minus one
     * is the number of underscores. For "_ A _ ": "_A_" has 3 parts, so 2 letters are hidden out
     * of 3, and percentage = (3 − 2) × 100 / 3 ≈ 33.3.
     */
    private void animateProgress(String targetText) {
        String tagText = targetText;
        String tagSplitText = tagText.replaceAll(" ", "");

        // Count of letters still hidden behind "_"
        String[] arrStringSplit = tagSplitText.split("_", -1);
        float intLength = arrStringSplit.length - 1;

        // intLength is a float, so the division keeps the fraction instead of truncating to a
        // whole percent.
        float percentage = ((tagText.replaceAll(" ", "").length() - intLength) * 100) / tagText.replaceAll(" ", "").length();
        animateMoverAndImage(percentage, currentImage);
    }


    /**
     * Replaces each character with "_ ", so "cat" becomes "_ _ _ ". revealMatchingLetters relies
     * on this doubled length.
     */
    private String maskWord(String text) {
        return text.replaceAll(".", "_ ");
    }


    /**
     * Shows again the first hidden life icon, child lifeCount, because loseLife hides icons from
     * the end. With lifeCount 7, children 7 to 9 are hidden; child 7 comes back and lifeCount
     * becomes 8. The add-life handler calls this only while lifeCount is below 10, which keeps the
     * index between 0 and 9.
     */
    private void restoreLife(final int cost) {
        final ImageView lifeView = (ImageView) lifeLayout.getChildAt(lifeCount);
        Animation anims = new AlphaAnimation(0.0f, 1.0f);
        anims.setDuration(200);
        lifeView.startAnimation(anims);
        anims.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lifeView.setAlpha(255);
                // The gem balance is read from the database, not the displayed text. The cost is
                // charged and lifeCount is raised only when the 200 ms fade-in ends.
                int previousGems = dataManager.getItemInfo().getGems();
                // The new balance is the stored balance minus cost: 50 − 20 = 30 is saved, and the
                // counter animates from 50 to 30.
                int gems = previousGems - cost;
                dataManager.updateGems(gems, userCode);
                animateGemCount(previousGems, gems);
                lifeCount++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    /**
     * Hides the last visible life icon, child lifeCount − 1. lifeCount drops at once, before the
     * 400 ms fade, so the caller's lifeCount == 0 check sees the new value as soon as this
     * returns. Nothing happens when no lives are left.
     */
    private void loseLife() {
        if (lifeCount > 0) {
            final ImageView lifeView = (ImageView) lifeLayout.getChildAt(lifeCount - 1);
            Animation anims = new AlphaAnimation(1.0f, 0.0f);
            anims.setDuration(400);
            lifeCount--;
            lifeView.startAnimation(anims);
            anims.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // An AlphaAnimation does not keep its end state, so the view's own alpha is
                    // set to 0 to keep the icon hidden after the fade.
                    if (lifeCount < 10) {
                        lifeView.setAlpha(0);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }


    /**
     * True once nextWord has moved wordIndex past the last word. The lifeline buttons use it to
     * ignore taps after the game has ended.
     */
    private boolean isAllWordsDone() {
        return wordIndex >= wordList.size();
    }


    /**
     * Slides the mover and the current image together from the mover's X to the frame's right edge
     * over 1000 ms, after a lost word. The image keeps that off-screen X and comes back with the
     * mover on the next word.
     */
    private void animateWordMoveOff() {
        if (wordMoveAnimator != null) {
            wordMoveAnimator.setRepeatCount(1);
            wordMoveAnimator.removeAllListeners();
            wordMoveAnimator.cancel();
            wordMoveAnimator = null;
        }

        wordMoveAnimator = ValueAnimator.ofFloat(moverImage.getX(), animationFrame.getWidth());
        wordMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moverImage.setX((Float) animation.getAnimatedValue());
                currentImage.setX((Float) animation.getAnimatedValue() + ((moverImage.getWidth() / 2) - (currentImage.getWidth() / 2)));
            }
        });
        wordMoveAnimator.setDuration(1000);
        wordMoveAnimator.start();
    }


    /**
     * Slides only the mover to the right edge over 1000 ms after a solved word. The image it
     * carried is not moved, so it stays where the last progress step put it. The next progress
     * step starts from wherever the mover is at that time.
     */
    private void animateMoverExit() {
        if (moverExitAnimator != null) {
            moverExitAnimator.setRepeatCount(1);
            moverExitAnimator.removeAllListeners();
            moverExitAnimator.cancel();
            moverExitAnimator = null;
        }

        moverExitAnimator = ValueAnimator.ofFloat(moverImage.getX(), animationFrame.getWidth());
        moverExitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moverImage.setX((Float) animation.getAnimatedValue());
            }
        });
        moverExitAnimator.setDuration(1000);
        moverExitAnimator.start();
    }


    /**
     * Moves to the next word or ends the game. With hintCount at 0 or all words done, it schedules
     * showResult after 1200 ms. Otherwise it advances wordIndex; if a word remains, it resets
     * every tile, shows the masked word, shows every life icon and restores 10 lives. Stepping
     * past the last word schedules the result instead.
     */
    private void nextWord() {

        if ((hintCount == 0) || (isAllWordsDone())) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showResult();
                }
            }, 1200);
        } else {
            wordIndex++;
            if (wordIndex < wordList.size()) {
                for (int ch = 0; ch < gridView.getChildCount(); ch++) {
                    TextView gridTileButton = (TextView) gridView.getChildAt(ch);
                    // Alpha 0.84f marks a tile as untouched. The tap handlers compare against
                    // exactly this value to decide whether to play the click sound and whether to
                    // charge a life.
                    gridTileButton.setAlpha(0.84f);
                    gridTileButton.setScaleX(1);
                    gridTileButton.setScaleY(1);
                    gridTileButton.setTypeface(FontLoader.getTypeface(getApplicationContext(),
                            FontLoader.FontType.CONTENT_FONT));
                    gridTileButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._19ssp));
                    gridTileButton.setBackgroundResource(R.drawable.switch_background);
                    gridTileButton.setTextColor(Color.parseColor("#4d5460"));
                }

                // setText runs the switcher's slide-out and slide-in animations, unlike the
                // setCurrentText used while revealing letters.
                wordSwitcher.setText(maskWord(wordList.get(wordIndex).getWord()));

                for (int index = 0; index < lifeLayout.getChildCount(); index++) {
                    ImageView lifeView = (ImageView) lifeLayout.getChildAt(index);
                    lifeView.setAlpha(255);

                }

                // lifeCount and wordFinished are reset after the new word is on screen, so each
                // word gets ten lives of its own.
                lifeCount = 10;
                wordFinished = false;
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showResult();
                    }
                }, 1200);
            }
        }
    }


    /**
     * Builds the result once. It plays the complete sound, scores the game, logs the outcome and
     * adds MissionSuccessFragment or MissionFailedFragment to R.id.fragment_container on the back
     * stack. Later calls still play the sound but add no second fragment.
     */
    private void showResult() {
        playSound(getResources().getString(R.string.completeSound));
        if (resultShown == 0) {
            resultShown = 1;
            // Each solved word is worth 30 points and each remaining hintCount 10. The ratio uses
            // int arithmetic: 6 of 10 words gives 180 × 100 / 300 = 60, which passes; 5 of 10
            // gives 50, which fails; 5 of 7 gives 15000 / 210 = 71. An empty wordList never
            // reaches this point because onCreate finishes first.
            int inGameScore = (30 * wordList.size());
            int earnedScore = (correctCount * 30);
            int remainingLifeScore = (10 * hintCount);
            int totalPlayedScore = earnedScore + remainingLifeScore;
            float currentScoreRatio = ((earnedScore * 100) / (inGameScore));
            Bundle scoreBundle = new Bundle();
            scoreBundle.putString("planetName", planetName);
            scoreBundle.putSerializable("missionVO", missionVO);

            // The report items come from a HashMap, so their order does not follow the word order.
            List<ResultItem> resultItems = new ArrayList<ResultItem>();
            for (String key : reportMap.keySet()) {
                resultItems.add(reportMap.get(key));
            }
            scoreBundle.putSerializable("contentReport", (Serializable) resultItems);
            scoreBundle.putInt("correctAnswerCnt", correctCount);
            scoreBundle.putInt("score", earnedScore);
            scoreBundle.putString("fromLearn", fromLearn);
            scoreBundle.putInt("learnSubMissionCode", learnSubMissionCode);
            scoreBundle.putInt("lifeLineScore", remainingLifeScore);
            scoreBundle.putInt("earnedPoint", totalPlayedScore);
            Fragment fragment = null;
            // Success needs a ratio of at least 60. Only then is the score saved and
            // totalPlayedScore (earned points plus 10 per hintCount left) added to the gems.
            if (currentScoreRatio >= 60) {
                dataManager.saveMissionScore(new MissionScore(missionVO.getPlanetCode(), missionVO.getMissionCode(), totalPlayedScore));
                // The new gem balance starts from the number on screen, not from the database.
                int gemCount = (Integer.valueOf(gemsText.getText().toString()) + totalPlayedScore);
                dataManager.updateGems(gemCount, userCode);
                Bundle eventBundle = new Bundle();
                eventBundle.putString(getString(R.string.eventsection), getString(R.string.playevent));
                eventBundle.putString(getString(R.string.eventscreen), getString(R.string.gamescreen));
                eventBundle.putString(getString(R.string.eventaction), getString(R.string.gamecomplete));
                eventBundle.putString(getString(R.string.eventlabel), getString(R.string.success));
                eventBundle.putString(getString(R.string.keyplanet), planetName);
                eventBundle.putString(getString(R.string.missionname), missionVO.getMissionName());
                eventBundle.putString(getString(R.string.submissioncode), String.valueOf(subMissionCode));
                analytics.logEvent(getResources().getString(R.string.userevent), eventBundle);
                Pipeline.with(getApplicationContext()).track("play_gamescreen_gamecomplete");
                fragment = MissionSuccessFragment.newInstance(scoreBundle);
            } else {
                Bundle eventBundle = new Bundle();
                eventBundle.putString(getString(R.string.eventsection), getString(R.string.playevent));
                eventBundle.putString(getString(R.string.eventscreen), getString(R.string.gamescreen));
                eventBundle.putString(getString(R.string.eventaction), getString(R.string.gamecomplete));
                eventBundle.putString(getString(R.string.eventlabel), getString(R.string.failed));
                eventBundle.putString(getString(R.string.keyplanet), planetName);
                eventBundle.putString(getString(R.string.missionname), missionVO.getMissionName());
                eventBundle.putString(getString(R.string.submissioncode), String.valueOf(subMissionCode));
                analytics.logEvent(getString(R.string.userevent), eventBundle);
                Pipeline.with(getApplicationContext()).track("play_gamescreen_gamecomplete");
                fragment = MissionFailedFragment.newInstance(scoreBundle);
            }
            // addToBackStack lets onBackPressed find the fragment in R.id.fragment_container; the
            // game views stay underneath it.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();

        }
    }


    /**
     * Pauses the three mover animators. When a result fragment is visible, it goes straight to
     * MissionPlayActivity; while the game is still on, it asks for confirmation first.
     */
    @Override
    public void onBackPressed() {
        if (moverAnimator != null) {
            if (moverAnimator.isStarted()) {
                moverAnimator.pause();
            }
        }

        if (wordMoveAnimator != null) {
            if (wordMoveAnimator.isStarted()) {
                wordMoveAnimator.pause();
            }
        }

        if (moverExitAnimator != null) {
            if (moverExitAnimator.isStarted()) {
                moverExitAnimator.pause();
            }
        }

        Fragment fragment = getSupportFragmentManager().findFragmentById(
                R.id.fragment_container);
        // true here means no result fragment is visible, so the game is still being played.
        boolean resultFragShown = true;
        if (fragment != null && fragment instanceof MissionFailedFragment && fragment.isVisible()) {
            resultFragShown = false;
        }

        if (fragment != null && fragment instanceof MissionSuccessFragment && fragment.isVisible()) {
            resultFragShown = false;
        }

        if (resultFragShown) {
            new AlertDialog.Builder(this)
                    .setTitle("Confirmation")
                    .setMessage(getString(R.string.areyousure))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // This listener also runs after Yes or No closes the dialog. The
                            // isPaused checks make that second resume do nothing.
                            if (moverAnimator != null) {
                                if (moverAnimator.isPaused()) {
                                    moverAnimator.resume();
                                }
                            }

                            if (wordMoveAnimator != null) {
                                if (wordMoveAnimator.isPaused()) {
                                    wordMoveAnimator.resume();
                                }
                            }

                            if (moverExitAnimator != null) {
                                if (moverExitAnimator.isPaused()) {
                                    moverExitAnimator.resume();
                                }
                            }
                        }
                    })
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Returns to MissionPlayActivity with the same planetName and
                            // missionVO inside a bundle stored under "BUNDLE", with a fade, and
                            // finishes this activity.
                            Intent intent = new Intent(getApplicationContext(), MissionPlayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("planetName", planetName);
                            bundle.putSerializable("missionVO", missionVO);
                            intent.putExtra("BUNDLE", bundle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bndlanimation =
                                    ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                            startActivity(intent, bndlanimation);
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (moverAnimator != null) {
                                if (moverAnimator.isPaused()) {
                                    moverAnimator.resume();
                                }
                            }

                            if (wordMoveAnimator != null) {
                                if (wordMoveAnimator.isPaused()) {
                                    wordMoveAnimator.resume();
                                }
                            }

                            if (moverExitAnimator != null) {
                                if (moverExitAnimator.isPaused()) {
                                    moverExitAnimator.resume();
                                }
                            }
                        }
                    })
                    .show();
        } else {
            // Same hand-off without asking, because the game has already ended.
            Intent intent = new Intent(getApplicationContext(), MissionPlayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("planetName", planetName);
            bundle.putSerializable("missionVO", missionVO);
            intent.putExtra("BUNDLE", bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bndlanimation =
                    ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
            startActivity(intent, bndlanimation);
            finish();
        }
    }


    /**
     * Sets up sound, views and the word list, picks the sub-mission, wires the two lifeline
     * buttons and the tile grid, and waits for the first layout before starting the first word.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assemble_space_shuttle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final Typeface contentFont = FontLoader.getTypeface(getApplicationContext(),
                FontLoader.FontType.CONTENT_FONT);
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("APP_PREF", Context.MODE_PRIVATE);
        String isMusicEnabled = preferences.getString("APP_MUSIC_ON", null);
        // Only the exact value "N" turns sound off; a missing preference leaves it on.
        if ("N".equals(isMusicEnabled)) {
            musicEnabled = false;
        }
        mediaPlayer = new MediaPlayer();
        // Returning true marks the error as handled after a reset, so the completion listener is
        // not called and the next playSound starts from a reset player.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer player, int what, int extra) {
                mediaPlayer.reset();
                return true;
            }
        });

        // The descriptor is closed and cleared as soon as preparing finishes, so playSound does
        // not close it a second time.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                if (soundFileDescriptor != null) {
                    try {
                        soundFileDescriptor.close();
                        soundFileDescriptor = null;
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                player.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.stop();
            }
        });

        rocketImage = (ImageView) findViewById(R.id.imgRocket);
        fuelTankImage = (ImageView) findViewById(R.id.imgFuelTank);
        moverImage = (ImageView) findViewById(R.id.imgMover);
        chamberImage = (ImageView) findViewById(R.id.chamber_tr);
        animationFrame = (FrameLayout) findViewById(R.id.frmAnimation);
        towerImage = (ImageView) findViewById(R.id.imgTower);
        lifeLayout = (RelativeLayout) findViewById(R.id.lnLifePallete);
        rootLayout = (FrameLayout) findViewById(R.id.rootLayout);
        wordSwitcher = (TextSwitcher) findViewById(R.id.txtWordSwitcher);
        // The factory must be set before the first setText in nextWord, because the switcher
        // builds its two TextViews from it.
        wordSwitcher.setFactory(viewFactory);


        Intent intent = getIntent();
        planetName = intent.getStringExtra("planetName");
        missionVO = (MissionVO) intent.getSerializableExtra("missionVO");
        // missionVO must be in the intent, because its sub-mission codes and name are read right
        // away.
        String subMissionCodes = missionVO.getSubMissionCodes();
        reportMap = new HashMap<String, ResultItem>();

        currentImage = rocketImage;

        fromLearn = intent.getStringExtra("fromLearn");
        // In learn mode the code comes as a string extra parsed with Integer.valueOf, so a missing
        // or non-numeric extra throws.
        if (fromLearn != null && "Y".equals(fromLearn)) {
            subMissionCode = Integer.valueOf(intent.getStringExtra("subMissionCode"));
            learnSubMissionCode = subMissionCode;
        } else {
            // Pick one of the mission's comma-separated sub-mission codes at random
            String[] accessArray = subMissionCodes.split(",");
            int[] intAccessArray = new int[accessArray.length];

            for (int i = 0; i < accessArray.length; i++) {
                intAccessArray[i] = Integer.parseInt(accessArray[i].trim());
            }
            Random rand = new Random();
            subMissionCode = intAccessArray[rand.nextInt(intAccessArray.length)];
        }

        // Logs a game-start event to Firebase Analytics and to Pipeline with the planet, mission
        // and sub-mission code.
        Bundle eventBundle = new Bundle();
        eventBundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
        eventBundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.gamescreen));
        eventBundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.gamestart));
        eventBundle.putString(getString(R.string.keyplanet), planetName);
        eventBundle.putString(getString(R.string.missionname), missionVO.getMissionName());
        eventBundle.putString(getString(R.string.submissioncode), String.valueOf(subMissionCode));
        analytics.logEvent(getResources().getString(R.string.userevent), eventBundle);
        Pipeline.with(getApplicationContext()).track("play_gamescreen_gamestart");

        dataManager = LearnDatabase.getInstance(this);
        // The database is tried first. The bundled raw resource is read only when the database has
        // no words for this code.
        wordList = dataManager.getAssembleShuttleWords(subMissionCode);
        ItemInfo itemInfo = dataManager.getItemInfo();
        int gemCount = itemInfo.getGems();
        userCode = itemInfo.getUserId();
        gemsText = (TextView) findViewById(R.id.txtUserGems);
        gemsText.setText(String.valueOf(gemCount));
        gemsText.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.SUB_TITLE_FONT));
        List<Lifeline> lifeLines = dataManager.getLifelines();

        // Maps each lifeline id to its gem cost. The two buttons below look up their cost here by
        // resource integer id, and a repeated id keeps the last cost.
        final Map<Integer, Integer> lifelineMap = new HashMap<Integer, Integer>();
        for (Lifeline lifeLine : lifeLines) {
            lifelineMap.put(lifeLine.getLifelineId(), lifeLine.getCost());
        }
        if (wordList == null || wordList.isEmpty()) {
            // Reads the whole encrypted resource into memory one byte at a time. A read error is
            // printed, and whatever was read is still passed on.
            InputStream is = getResources().openRawResource(R.raw.assemble_shuttle);
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            try {
                int data;
                while ((data = is.read()) != -1) {
                    out.write(data);
                }
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // The key for the bundled word data is the XOR of two resource strings
                byte[] key1 = Base64.decode(getResources().getString(R.string.w1), Base64.DEFAULT);
                byte[] key2 = Base64.decode(getResources().getString(R.string.w2), Base64.DEFAULT);
                byte[] key = new byte[key1.length];
                for (int c = 0; c < key2.length; c++) {
                    key[c] = (byte) (key1[c] ^ key2[c]);
                }
                String assembleshuttla = new String(key);
                // AesDecryptor turns the bytes into JSON text. Its inner object
                // "assembleshuttledata" holds one array per sub-mission.
                String decryptedData = AesDecryptor.decrypt(out.toByteArray(), assembleshuttla);
                JSONObject missionData = new JSONObject(decryptedData);
                missionData = missionData.getJSONObject("assembleshuttledata");
                // The arrays are keyed by the code padded to four digits: 7 becomes "0007" and 123
                // becomes "0123".
                JSONArray questionsArray = missionData.getJSONArray(String.format(Locale.getDefault(), "%04d", subMissionCode));
                wordList = new ArrayList<>();
                for (int j = 0; j < questionsArray.length(); j++) {
                    // JSON null entries read as the string "null" and are skipped. Every other
                    // entry needs assembleShuttleCode, word and hint.
                    if (!questionsArray.getString(j).equals("null")) {
                        int assembleShuttleCode = questionsArray.getJSONObject(j).getInt("assembleShuttleCode");
                        String word = questionsArray.getJSONObject(j).getString("word");
                        String hint = questionsArray.getJSONObject(j).getString("hint");
                        wordList.add(new ShuttleQuestion(assembleShuttleCode, subMissionCode, word, hint));
                    }
                }

                // Saving the parsed words lets later launches read them from the database. Any
                // failure in decoding, parsing or saving is printed, and wordList is left as it
                // stands.
                dataManager.insertAssembleShuttleWords(wordList);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The game cannot run without words, so the activity closes before any listener or layout
        // callback is set.
        if (wordList == null || wordList.isEmpty()) {
            finish();
            return;
        }
        ImageView addLifeButton = (ImageView) findViewById(R.id.imgAddLife);
        // Add-life button. It refuses while all ten lives are showing, spends the lifeline cost
        // when the on-screen gem count covers it, and otherwise tells the player there are not
        // enough gems.
        addLifeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int addLifeId = getApplicationContext().getResources().getInteger(R.integer.LifeLineAddLife);
                int cost = lifelineMap.get(addLifeId);
                // Affordability is checked against the displayed gem count, while restoreLife
                // charges the stored balance.
                int gems = Integer.valueOf(gemsText.getText().toString());
                LinearLayout lnGameNumberLayout = (LinearLayout) findViewById(R.id.lnGameLayout);
                if (lifeCount == 10) {
                    // The Snackbar has an empty message. Its layout is forced to 120 px high and
                    // gets a custom image-and-text view at index 0.
                    Snackbar snackbar = Snackbar.make(lnGameNumberLayout, "", Snackbar.LENGTH_SHORT);
                    View snackbarLayout = snackbar.getView();
                    snackbarLayout.setBackgroundResource(R.drawable.snackbar_gradient);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarLayout.getLayoutParams();
                    params.height = 120;
                    snackbarLayout.setLayoutParams(params);
                    Snackbar.SnackbarLayout snackbarLayoutInner = (Snackbar.SnackbarLayout) snackbar.getView();
                    LayoutInflater inflaterInner = LayoutInflater.from(getApplicationContext());
                    View snackView = inflaterInner.inflate(R.layout.snackbar_layout, null);
                    ImageView imgSnackBar = (ImageView) snackView.findViewById(R.id.imgSnackBar);
                    imgSnackBar.setImageResource(R.drawable.assemble_life);
                    TextView textView = (TextView) snackView.findViewById(R.id.txtSnackBar);
                    textView.setText(getResources().getString(R.string.fullLive));
                    textView.setTextColor(Color.BLACK);
                    textView.setTypeface(contentFont);
                    snackbarLayoutInner.addView(snackView, 0);
                    snackbar.show();
                } else if ((gems - cost) >= 0) {
                    // No life is added once the game has moved past the last word.
                    if (isAllWordsDone()) {
                        return;
                    }
                    Bundle eventBundle = new Bundle();
                    eventBundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
                    eventBundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.gamescreen));
                    eventBundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.addlife));
                    eventBundle.putString(getString(R.string.keyplanet), planetName);
                    eventBundle.putString(getString(R.string.missionname), missionVO.getMissionName());
                    eventBundle.putString(getString(R.string.submissioncode), String.valueOf(subMissionCode));
                    analytics.logEvent(getResources().getString(R.string.userevent), eventBundle);
                    Pipeline.with(getApplicationContext()).track("play_gamescreen_addlife");
                    pulseView(v);
                    restoreLife(cost);
                } else {
                    Snackbar snackbar = Snackbar.make(lnGameNumberLayout, "", Snackbar.LENGTH_SHORT);
                    View snackbarLayout = snackbar.getView();
                    snackbarLayout.setBackgroundResource(R.drawable.snackbar_gradient);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarLayout.getLayoutParams();
                    params.height = 120;
                    snackbarLayout.setLayoutParams(params);
                    Snackbar.SnackbarLayout snackbarLayoutInner = (Snackbar.SnackbarLayout) snackbar.getView();
                    LayoutInflater inflaterInner = LayoutInflater.from(getApplicationContext());
                    View snackView = inflaterInner.inflate(R.layout.snackbar_layout, null);
                    ImageView imgSnackBar = (ImageView) snackView.findViewById(R.id.imgSnackBar);
                    imgSnackBar.setImageResource(R.drawable.gems);
                    TextView textView = (TextView) snackView.findViewById(R.id.txtSnackBar);
                    textView.setText(getResources().getString(R.string.enoughGems));
                    textView.setTextColor(Color.BLACK);
                    textView.setTypeface(contentFont);
                    snackbarLayoutInner.addView(snackView, 0);
                    snackbar.show();
                }
            }
        });


        ImageView hintButton = (ImageView) findViewById(R.id.imgHint);
        // Hint button. It charges the hint lifeline cost from the stored balance and shows the
        // current word's meaning; hintCount is not changed.
        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int hintId = getApplicationContext().getResources().getInteger(R.integer.LifeLineHint);
                int cost = lifelineMap.get(hintId);
                int gems = dataManager.getItemInfo().getGems();
                int remainingGems = gems - cost;
                // The hint is refused only when the balance would drop below 0, so a balance equal
                // to the cost is allowed and leaves 0.
                if (remainingGems < 0) {
                    LinearLayout lnGameNumberLayout = (LinearLayout) findViewById(R.id.lnGameLayout);
                    Snackbar snackbar = Snackbar.make(lnGameNumberLayout, "", Snackbar.LENGTH_SHORT);
                    View snackbarLayout = snackbar.getView();
                    snackbarLayout.setBackgroundResource(R.drawable.snackbar_gradient);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarLayout.getLayoutParams();
                    params.height = 120;
                    snackbarLayout.setLayoutParams(params);
                    Snackbar.SnackbarLayout snackbarLayoutInner = (Snackbar.SnackbarLayout) snackbar.getView();
                    LayoutInflater inflaterInner = LayoutInflater.from(getApplicationContext());
                    View snackView = inflaterInner.inflate(R.layout.snackbar_layout, null);
                    ImageView imgSnackBar = (ImageView) snackView.findViewById(R.id.imgSnackBar);
                    imgSnackBar.setImageResource(R.drawable.gems);
                    TextView textView = (TextView) snackView.findViewById(R.id.txtSnackBar);
                    textView.setText(getResources().getString(R.string.enoughGems));
                    textView.setTextColor(Color.BLACK);
                    textView.setTypeface(contentFont);
                    snackbarLayoutInner.addView(snackView, 0);
                    snackbar.show();
                } else {
                    if (isAllWordsDone()) {
                        return;
                    }
                    pulseView(v);
                    Bundle eventBundle = new Bundle();
                    eventBundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
                    eventBundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.gamescreen));
                    eventBundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.hint));
                    eventBundle.putString(getString(R.string.keyplanet), planetName);
                    eventBundle.putString(getString(R.string.missionname), missionVO.getMissionName());
                    eventBundle.putString(getString(R.string.submissioncode), String.valueOf(subMissionCode));
                    analytics.logEvent(getResources().getString(R.string.userevent), eventBundle);
                    Pipeline.with(getApplicationContext()).track("play_gamescreen_hint");
                    // isButtonClick true keeps the current word when the dialog closes. Gems are
                    // charged after the dialog is requested, from the stored balance.
                    showHintDialog(v.getContext(), true);
                    dataManager.updateGems(remainingGems, userCode);
                    animateGemCount(gems, remainingGems);
                }
            }
        });

        Animation inAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        Animation outAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        // The in-animation waits 500 ms, the length of the out-animation, so the old word has left
        // before the new one overshoots in from the left.
        inAnimation.setInterpolator(new OvershootInterpolator(2.5f));
        inAnimation.setDuration(500);
        inAnimation.setStartOffset(500);
        outAnimation.setDuration(500);
        outAnimation.setInterpolator(new AnticipateInterpolator(2.5f));
        wordSwitcher.setInAnimation(inAnimation);
        wordSwitcher.setOutAnimation(outAnimation);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(new AssembleShuttleAdapter(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The click sound plays only for untouched tiles (alpha exactly 0.84f). Every tap, on
            // a used tile or not, still goes to onTileSelected.
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                float alphaValue = v.getAlpha();
                if (alphaValue == 0.84f) {
                    playSound(getResources().getString(R.string.buttonClickSound));
                }
                onTileSelected(v);
            }
        });

        // View widths are 0 until the first layout pass, so positioning and the first word wait
        // for this callback. The listener removes itself so it runs once. Below API 16 the older
        // removeGlobalOnLayoutListener name is used.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= 16) {
                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // The mover and the three images start with their left edge at the frame's right
                // edge, just outside the frame.
                moverImage.setX(animationFrame.getWidth());
                chamberImage.setX(animationFrame.getWidth());
                fuelTankImage.setX(animationFrame.getWidth());
                rocketImage.setX(animationFrame.getWidth());
                // The tower's right edge sits at 31 % of the frame: a width of 1000 and a tower of
                // 120 give X = 310 − 120 = 190. A fully solved word moves the mover to 30 %, X =
                // 300, next to that edge.
                float towerRatio = (float) 0.31;
                float towerX = (animationFrame.getWidth() * towerRatio) - towerImage.getWidth();
                towerImage.setX(towerX);

                // The first nextWord call moves wordIndex from -1 to 0 and shows the first masked
                // word.
                nextWord();

            }
        });
    }

    /**
     * Builds the two TextViews the word switcher swaps between: centred white text in the
     * content-dark font, sized from _23ssp.
     */
    private final ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            TextView scratchCardTextView = new TextView(AssembleShuttleActivity.this);
            scratchCardTextView.setGravity(Gravity.CENTER);
            scratchCardTextView.setTypeface(FontLoader.getTypeface(getApplicationContext(),
                    FontLoader.FontType.CONTENT_DARK_FONT));
            scratchCardTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._23ssp));
            scratchCardTextView.setTextColor(Color.parseColor("#FFFFFF"));
            return scratchCardTextView;
        }
    };

    /**
     * Releases the player and stops every animator and every pending handler post, so delayed
     * nextWord or showResult runnables do not run on a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer = null;

        if (scaleAnimator != null) {
            scaleAnimator.setRepeatCount(1);
            scaleAnimator.removeAllListeners();
            scaleAnimator.cancel();
            scaleAnimator = null;
        }

        if (scoreAnimator != null) {
            scoreAnimator.setRepeatCount(1);
            scoreAnimator.removeAllListeners();
            scoreAnimator.cancel();
            scoreAnimator = null;
        }

        if (moverAnimator != null) {
            moverAnimator.setRepeatCount(1);
            moverAnimator.removeAllListeners();
            moverAnimator.cancel();
            moverAnimator = null;
        }

        if (wordMoveAnimator != null) {
            wordMoveAnimator.setRepeatCount(1);
            wordMoveAnimator.removeAllListeners();
            wordMoveAnimator.cancel();
            wordMoveAnimator = null;
        }

        if (moverExitAnimator != null) {
            moverExitAnimator.setRepeatCount(1);
            moverExitAnimator.removeAllListeners();
            moverExitAnimator.cancel();
            moverExitAnimator = null;
        }

        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Pauses only the three mover animators, which onResume resumes. The gem-count and pulse
     * animators keep running.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (moverAnimator != null) {
            if (moverAnimator.isStarted()) {
                moverAnimator.pause();
            }
        }

        if (wordMoveAnimator != null) {
            if (wordMoveAnimator.isStarted()) {
                wordMoveAnimator.pause();
            }
        }

        if (moverExitAnimator != null) {
            if (moverExitAnimator.isStarted()) {
                moverExitAnimator.pause();
            }
        }
    }

    /**
     * Resumes whichever mover animators onPause or onBackPressed paused; animators that are not
     * paused are left alone.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (moverAnimator != null) {
            if (moverAnimator.isPaused()) {
                moverAnimator.resume();
            }
        }

        if (wordMoveAnimator != null) {
            if (wordMoveAnimator.isPaused()) {
                wordMoveAnimator.resume();
            }
        }

        if (moverExitAnimator != null) {
            if (moverExitAnimator.isPaused()) {
                moverExitAnimator.resume();
            }
        }
    }

}
