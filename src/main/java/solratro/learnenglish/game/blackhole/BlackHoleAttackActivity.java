/*
 * Runs a timed word-pairing round: four words drift from the screen corners toward a spinning
 * black hole, and the player taps two words whose hidden tags match. onCreate loads the rounds for
 * the chosen sub-mission from the database, or decrypts and parses a bundled JSON file and stores
 * it, then waits for the first layout to measure the board before showNextWord starts the first
 * round. Each round runs through startWordMovement, whose end listener charges lives and grows the
 * black hole for unmatched pairs before calling showNextWord again, while onWordSelected scores
 * taps in between. Every path that ends the game reaches finishGame, which computes the score,
 * records gems and analytics and shows a success or failure fragment. Lives, penalty,
 * blackHoleScale and the selection flags are shared by these methods, and the number shown in
 * gemsView serves as the gem balance for lifeline purchases and the final award.
 */
package solratro.learnenglish.game.blackhole;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.design.widget.Snackbar.SnackbarLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pddstudio.starview.opengl.GLTextureView;
import com.pddstudio.starview.opengl.ParticleSystemRenderer;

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

/**
 * Keeps all game state in fields because the animation callbacks, click listeners and dialogs all
 * read and change the same counters.
 */
public class BlackHoleAttackActivity extends BaseActivity {

    /**
     * Rounds for the current sub-mission, each supplying four words and two tags; loaded in
     * onCreate from the database or the bundled encrypted file, and consumed in order by
     * showNextWord.
     */
    private List<HoleItem> blackHoleWords = null;
    /**
     * Board size in pixels, measured once in the first global layout pass; showNextWord and the
     * movement animator read these values, so they must not run before that pass.
     */
    private float boardHeight = 0.0f;
    private float boardWidth = 0.0f;
    /**
     * Height of a word view, used as the size of the off-screen margin and, together with the
     * board size, to derive the center point.
     */
    private float wordHeight = 0.0f;
    /**
     * Top-left position that centers a word view's box on the board; for a 1080-pixel-wide board
     * and 120-pixel words, centerX = 540 - 60 = 480.
     */
    private float centerX = 0.0f;
    private float centerY = 0.0f;
    /**
     * Index of the next round to show; it is incremented as soon as a round is laid out, so during
     * play it is one past the current round and equals the list size on the last round.
     */
    private int wordIndex = 0;
    /**
     * Currently selected words as index/tag pairs; holds at most two, because the second selection
     * is compared and the list is cleared right away.
     */
    private List<LevelKey> selectedWords = null;
    /**
     * Mirror which word views are highlighted; a tap toggles the flag and the matching background
     * together.
     */
    private boolean word1Selected = false;
    private boolean word2Selected = false;
    private boolean word3Selected = false;
    private boolean word4Selected = false;
    /**
     * Cleared when a word is matched, so the movement animator stops repositioning that view while
     * it shrinks away.
     */
    private boolean word1Visible = true;
    private boolean word2Visible = true;
    private boolean word3Visible = true;
    private boolean word4Visible = true;
    /**
     * Size multiplier of the black hole: multiplied by 1.5 for each lost step and divided by 1.5
     * for each bought life; reaching 7.59375, which is 1.5 to the fifth power, triggers the
     * collapse ending.
     */
    private float blackHoleScale = 1f;
    /**
     * Set to 4 at the start of each round and lowered by 2 for each matched pair; when the round's
     * movement ends, penalty / 2 lives are lost, so 0, 1 or 2 unmatched pairs cost 0, 1 or 2
     * lives.
     */
    private int penalty = 0;
    /**
     * Matched pairs over the whole game; finishGame awards 10 points for each.
     */
    private int correctCount = 0;
    /**
     * Remaining lives, starting at 5; the value also indexes the life icons in lifePalette, where
     * the icons below position lives are the visible ones.
     */
    private int lives = 5;
    /**
     * Set to 1 by the first finishGame call, so scoring, saving and the result fragment happen
     * once even when several end paths fire.
     */
    private int finished = 0;
    /**
     * Gem cost for each lifeline id, filled from the database in onCreate and looked up by the
     * add-life and hint buttons.
     */
    private Map<Integer, Integer> lifeLineCosts = null;
    /**
     * Result row for each word pair, keyed by the tag the pair's two words share; onWordSelected
     * marks the row right or wrong and finishGame reports every row.
     */
    private Map<String, ResultItem> resultsByWord = null;
    /**
     * Divides wordView1's movement progress; every assignment in this class sets it to 1.
     */
    private int speed = 1;
    /**
     * False when the stored music preference is "N"; playSound then mutes the player.
     */
    private boolean musicOn = true;
    private MediaPlayer player = null;
    /**
     * Descriptor of the raw sound being prepared; it is closed when the next sound replaces it or
     * once the player is prepared.
     */
    private AssetFileDescriptor soundFd = null;
    /**
     * Sub-mission whose words are played; it selects the database rows and the JSON key, and it is
     * sent with every analytics event.
     */
    private int submissionCode;
    private String planetName;
    private MissionVO mission;
    private int userId;
    /**
     * Set only when the activity is launched from the learn flow, and passed on to the result
     * fragment; it stays 0 otherwise.
     */
    private int learnSubMissionCode = 0;
    private ImageView blackHoleImage;
    private TextView wordView1, wordView2, wordView3, wordView4, gemsView;
    private Typeface contentFont;
    private FrameLayout gameLayout, rootLayout;
    /**
     * Runs the delayed game-end steps; all of its pending callbacks are removed in onDestroy.
     */
    private Handler handler = new Handler();
    /**
     * Launch flag from the intent; "Y" means the sub-mission code comes from the intent instead of
     * a random pick.
     */
    private String fromLearn = "";
    private FirebaseAnalytics analytics;
    private RelativeLayout lifePalette;
    private LearnDatabase gameDataStore;
    /**
     * moveAnimator drives one round of word movement, scoreAnimator counts the gem display, and
     * pulseAnimator bounces a tapped lifeline button.
     */
    private ValueAnimator moveAnimator, scoreAnimator, pulseAnimator;
    /**
     * Spin and breathing alpha of the black hole, grouped together in fadeSet.
     */
    private ObjectAnimator rotationAnimator, fadeOutAnimator, fadeInAnimator;
    private AnimatorSet fadeSet;
    private GLTextureView starView;
    /**
     * Reloaded for each wrong pair and started on both wrongly chosen words.
     */
    private Animation shakeAnimation;

    /**
     * Returns a uniform integer in [min, max]: Math.random() is in [0, 1), so scaling by the range
     * width and truncating gives 0 to max - min. For (1, 2), values below 0.5 give 1 and the rest
     * give 2.
     */
    private int randomIntInclusive(int min, int max) {

        return min + (int) (Math.random() * ((max - min) + 1));

    }

    /**
     * Starts the next round, or ends the game 1.2 seconds later once lives reach 0 or every round
     * has been shown. A round resets the selection, visibility and scale of all four word views,
     * parks them just outside the four board corners, fills them from the current round in a
     * randomly chosen order and starts the movement animator.
     */
    private void showNextWord() {
        if (lives == 0 || wordIndex == blackHoleWords.size()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishGame();
                }
            }, 1200);
        } else {
            // Both pairs are still unmatched, each worth 2 penalty points.
            penalty = 4;
            selectedWords.clear();
            // Every view goes back to the unselected background, full opacity and normal scale,
            // because a matched view was shrunk to 0 and the end of a round shrinks all four.
            wordView1.setBackground(ContextCompat.getDrawable(BlackHoleAttackActivity.this, R.drawable.ic_pln_jupiter_256));
            wordView2.setBackground(ContextCompat.getDrawable(BlackHoleAttackActivity.this, R.drawable.ic_pln_jupiter_256));
            wordView3.setBackground(ContextCompat.getDrawable(BlackHoleAttackActivity.this, R.drawable.ic_pln_jupiter_256));
            wordView4.setBackground(ContextCompat.getDrawable(BlackHoleAttackActivity.this, R.drawable.ic_pln_jupiter_256));
            word1Selected = false;
            word2Selected = false;
            word3Selected = false;
            word4Selected = false;
            word1Visible = true;
            word2Visible = true;
            word3Visible = true;
            word4Visible = true;
            wordView1.setAlpha(1.0f);
            wordView1.setScaleX(1.0f);
            wordView1.setScaleY(1.0f);
            wordView2.setAlpha(1.0f);
            wordView2.setScaleX(1.0f);
            wordView2.setScaleY(1.0f);
            wordView3.setAlpha(1.0f);
            wordView3.setScaleX(1.0f);
            wordView3.setScaleY(1.0f);
            wordView4.setAlpha(1.0f);
            wordView4.setScaleX(1.0f);
            wordView4.setScaleY(1.0f);
            // One word height outside each corner: view1 top-left, view4 top-right, view3
            // bottom-right and view2 bottom-left, which are the start points that
            // startWordMovement animates from.
            wordView1.setX(-wordHeight);
            wordView1.setY(-wordHeight);
            wordView4.setX(boardWidth);
            wordView4.setY(-wordHeight);
            wordView3.setX(boardWidth);
            wordView3.setY(boardHeight);
            wordView2.setX(-wordHeight);
            wordView2.setY(boardHeight);

            // Picks the entry of sequence that decides which field each view shows this round.
            int sequenceSelector = randomIntInclusive(0, 4);

            // Each string gives, for views 1 to 4 in turn, which field of the round to show: 1 and
            // 2 use getTitle and getSubtitle with getImageUrl as tag, and 3 and 4 use
            // getDescription and getIconUrl with getAudioUrl as tag. With "4123", views 2 and 3
            // share the image tag and views 1 and 4 share the audio tag, so those are the two
            // matching pairs.
            String[] sequence = {"4123", "4132", "4213", "4231", "4312", "4321", "1432", "1423", "1243", "1234", "1342", "1324",
                    "2413", "2431", "2143", "2134", "2341", "2314", "3412", "3421", "3142", "3124", "3214", "3241"};

            String word1 = "", word2 = "", word3 = "", word4 = "";
            String hint1 = "", hint2 = "", hint3 = "", hint4 = "";

            // The same mapping is repeated for each of the four positions; the hint string chosen
            // here becomes the view's tag, which onWordSelected compares and the hint dialog
            // shows.
            if (sequence[sequenceSelector].charAt(0) == '1') {
                word1 = blackHoleWords.get(wordIndex).getTitle();
                hint1 = blackHoleWords.get(wordIndex).getImageUrl();
            } else if (sequence[sequenceSelector].charAt(0) == '2') {
                word1 = blackHoleWords.get(wordIndex).getSubtitle();
                hint1 = blackHoleWords.get(wordIndex).getImageUrl();
            } else if (sequence[sequenceSelector].charAt(0) == '3') {
                word1 = blackHoleWords.get(wordIndex).getDescription();
                hint1 = blackHoleWords.get(wordIndex).getAudioUrl();
            } else if (sequence[sequenceSelector].charAt(0) == '4') {
                word1 = blackHoleWords.get(wordIndex).getIconUrl();
                hint1 = blackHoleWords.get(wordIndex).getAudioUrl();
            }

            if (sequence[sequenceSelector].charAt(1) == '1') {
                word2 = blackHoleWords.get(wordIndex).getTitle();
                hint2 = blackHoleWords.get(wordIndex).getImageUrl();
            } else if (sequence[sequenceSelector].charAt(1) == '2') {
                word2 = blackHoleWords.get(wordIndex).getSubtitle();
                hint2 = blackHoleWords.get(wordIndex).getImageUrl();
            } else if (sequence[sequenceSelector].charAt(1) == '3') {
                word2 = blackHoleWords.get(wordIndex).getDescription();
                hint2 = blackHoleWords.get(wordIndex).getAudioUrl();
            } else if (sequence[sequenceSelector].charAt(1) == '4') {
                word2 = blackHoleWords.get(wordIndex).getIconUrl();
                hint2 = blackHoleWords.get(wordIndex).getAudioUrl();
            }

            if (sequence[sequenceSelector].charAt(2) == '1') {
                word3 = blackHoleWords.get(wordIndex).getTitle();
                hint3 = blackHoleWords.get(wordIndex).getImageUrl();
            } else if (sequence[sequenceSelector].charAt(2) == '2') {
                word3 = blackHoleWords.get(wordIndex).getSubtitle();
                hint3 = blackHoleWords.get(wordIndex).getImageUrl();
            } else if (sequence[sequenceSelector].charAt(2) == '3') {
                word3 = blackHoleWords.get(wordIndex).getDescription();
                hint3 = blackHoleWords.get(wordIndex).getAudioUrl();
            } else if (sequence[sequenceSelector].charAt(2) == '4') {
                word3 = blackHoleWords.get(wordIndex).getIconUrl();
                hint3 = blackHoleWords.get(wordIndex).getAudioUrl();
            }

            if (sequence[sequenceSelector].charAt(3) == '1') {
                word4 = blackHoleWords.get(wordIndex).getTitle();
                hint4 = blackHoleWords.get(wordIndex).getImageUrl();
            } else if (sequence[sequenceSelector].charAt(3) == '2') {
                word4 = blackHoleWords.get(wordIndex).getSubtitle();
                hint4 = blackHoleWords.get(wordIndex).getImageUrl();
            } else if (sequence[sequenceSelector].charAt(3) == '3') {
                word4 = blackHoleWords.get(wordIndex).getDescription();
                hint4 = blackHoleWords.get(wordIndex).getAudioUrl();
            } else if (sequence[sequenceSelector].charAt(3) == '4') {
                word4 = blackHoleWords.get(wordIndex).getIconUrl();
                hint4 = blackHoleWords.get(wordIndex).getAudioUrl();
            }

            // The text is what the player reads; the tag stays hidden and identifies the pair.
            wordView1.setText(word1);
            wordView1.setTag(hint1);
            wordView2.setText(word2);
            wordView2.setTag(hint2);
            wordView3.setText(word3);
            wordView3.setTag(hint3);
            wordView4.setText(word4);
            wordView4.setTag(hint4);

            // Advanced before the movement starts, so anything reading wordIndex during the round
            // sees one past the current round.
            wordIndex++;
            startWordMovement();
        }
    }

    /**
     * Pauses word movement and shows a dialog half the screen tall, holding the tag of view 1 or
     * view 3 as hint text; closing the dialog in any way resumes the movement. Any exception while
     * the dialog is being built is only printed.
     */
    private void showHintDialog(Context mContext) {

        final Dialog dialog;
        try {

            speed = 1;

            // Paused so the words stop advancing while the player reads the hint.
            moveAnimator.pause();

            dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.hint_custom_dialog);
            dialog.getWindow().getAttributes().dimAmount = 0.8f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setCancelable(true);

            TextView title = (TextView) dialog.findViewById(R.id.txtTipTitle);
            title.setTypeface(FontLoader.getTypeface(getApplicationContext(),
                    FontLoader.FontType.SUB_TITLE_FONT));
            DocumentView content = (DocumentView) dialog.findViewById(R.id.txtTipContent);
            String hint;
            // A view scaled to 0 has been matched and hidden, so the other view's tag is shown;
            // when both views are present, one of them is picked at random.
            if (wordView1.getScaleX() == 0) {
                hint = wordView3.getTag().toString();
            } else if (wordView3.getScaleX() == 0) {
                hint = wordView1.getTag().toString();
            } else {
                int randomNo = randomIntInclusive(1, 2);
                Log.d("randomno...", "" + randomNo);
                if (randomNo == 1) {
                    hint = wordView1.getTag().toString();
                } else {
                    hint = wordView3.getTag().toString();
                }
            }

            content.setText(hint);
            TextView ok = (TextView) dialog.findViewById(R.id.txtDismiss);
            ok.setTypeface(FontLoader.getTypeface(getApplicationContext(),
                    FontLoader.FontType.CONTENT_FONT));

            ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Closing through the OK button or the back key both dismiss the dialog and reach this
            // listener.
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    moveAnimator.resume();
                    speed = 1;
                }
            });

            // Full screen width and half the screen height, anchored to the bottom; for example,
            // 1080 x 960 on a 1080 x 1920 screen.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            int dialogHeight = (int) (height * 0.5);
            dialog.getWindow().setLayout(width, dialogHeight);

            WindowManager.LayoutParams wmlp = dialog.getWindow()
                    .getAttributes();
            wmlp.gravity = Gravity.BOTTOM;
            dialog.show();

            dialog.getWindow().setBackgroundDrawableResource(R.drawable.tip_background);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Buys back one life: blinks in the life icon at position lives, then charges cost gems,
     * stores and animates the new total, increments lives and shrinks the black hole by one 1.5
     * step. All these changes happen in the blink's end callback, 200 ms after the tap.
     */
    private void deductScore(final int cost) {
        // removeLife hides the icon at lives - 1 before decrementing, so index lives is the most
        // recently lost icon; with 3 lives, the icon at index 3 comes back.
        final ImageView lifeView = (ImageView) lifePalette.getChildAt(lives);
        AlphaAnimation blinkanimation = new AlphaAnimation(0, 1);
        blinkanimation.setDuration(200);
        lifeView.startAnimation(blinkanimation);

        blinkanimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                lifeView.setAlpha(1.0f);

                // Ending any running count first makes gemsView show its final number, so the
                // parse below reads the real balance rather than an in-between value.
                if (scoreAnimator != null) {
                    scoreAnimator.end();
                }
                int score = Integer.valueOf(gemsView.getText().toString());
                int newScore = score - cost;

                // Persisted before the display catches up, so the stored balance equals newScore
                // even if the count animation is cut short.
                gameDataStore.updateGems(newScore, userId);

                animateScoreChange(score, newScore);

                lives++;

                // Inverse of the 1.5 growth applied for each lost step, for example 3.375 back to
                // 2.25.
                blackHoleScale = blackHoleScale / 1.5f;
                blackHoleImage.animate().scaleX(blackHoleScale).scaleY(blackHoleScale).setDuration(300).start();
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }

        });
    }

    /**
     * Hides the rightmost visible life icon and decrements lives; it does nothing at 0, so callers
     * may call it more times than there are lives left.
     */
    private void removeLife() {
        if (lives > 0) {
            final ImageView lifeView = (ImageView) lifePalette.getChildAt(lives - 1);
            lives--;

            // Fade the lost life out
            AlphaAnimation blinkanimation = new AlphaAnimation(1, 0);
            blinkanimation.setDuration(400);
            lifeView.startAnimation(blinkanimation);

            blinkanimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Keeps the icon hidden after the view animation ends, since an AlphaAnimation
                    // by itself does not change the view's alpha property.
                    lifeView.setAlpha(0.0f);

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationStart(Animation arg0) {
                }

            });
        }
    }

    /**
     * Bounces a view once: its scale rises linearly from 1 to 1.5 over the first half of the 1000
     * ms and falls back to 1 over the second half; at fraction 0.75 the scale is 2 - 0.75 = 1.25.
     * Any earlier pulse is stopped first, so two animators never drive the same scale.
     */
    private void pulseView(View view) {

        // Listeners are removed before cancel because cancel also fires end callbacks, which would
        // otherwise run for a discarded animator.
        if (pulseAnimator != null) {
            pulseAnimator.setRepeatCount(1);
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
            pulseAnimator = null;
        }

        final View currentView = view;

        pulseAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        pulseAnimator.setDuration(1000);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if (animation.getAnimatedFraction() <= 0.5) {
                    currentView.setScaleX(1f + animation.getAnimatedFraction());
                    currentView.setScaleY(1f + animation.getAnimatedFraction());
                } else {
                    currentView.setScaleX(2f - animation.getAnimatedFraction());
                    currentView.setScaleY(2f - animation.getAnimatedFraction());
                }

            }
        });

        pulseAnimator.start();

    }

    /**
     * Handles a tap after the caller has toggled the view's flag and background. On select, the
     * view's index and tag are added; when a second word arrives, equal tags count as a correct
     * pair and different tags as a wrong one, and in both cases the list is emptied. On deselect,
     * the view's entry is removed and its flag is cleared.
     */
    private void onWordSelected(int index, TextView view, boolean isSelected) {
        final int viewId = index;
        final TextView view1 = view;
        final boolean selected = isSelected;

        if (selected) {
            if (selectedWords.size() == 0) {
                selectedWords.add(new LevelKey(viewId, view1.getTag().toString()));
            } else if (selectedWords.size() == 1) {
                selectedWords.add(new LevelKey(viewId, view1.getTag().toString()));
                // The tags are shared by the two words of one pair, as assigned in showNextWord.
                if (selectedWords.get(0).getName().equals(selectedWords.get(1).getName())) {
                    Log.d("BUBBLE", "Check Successful");
                    // Marks the pair's result row with the correct-marker string that finishGame
                    // reports.
                    resultsByWord.get(selectedWords.get(0).getName()).setImageUrl(getResources().getString(R.string.correct1of1));
                    correctCount++;
                    // One pair fewer is left to pay for at the end of the round: 4 becomes 2, and
                    // 2 becomes 0.
                    penalty = penalty - 2;

                    // Both matched views spin out and shrink to 0; clearing their visible flags
                    // stops the movement animator from moving them in the meantime.
                    switch (selectedWords.get(0).getIndex()) {
                        case 0:
                            word1Visible = false;
                            wordView1.animate().rotation(360f).scaleX(0f).scaleY(0f).setDuration(400).start();
                            break;
                        case 1:
                            word2Visible = false;
                            wordView2.animate().rotation(360f).scaleX(0f).scaleY(0f).setDuration(400).start();
                            break;
                        case 2:
                            word3Visible = false;
                            wordView3.animate().rotation(360f).scaleX(0f).scaleY(0f).setDuration(400).start();
                            break;
                        case 3:
                            word4Visible = false;
                            wordView4.animate().rotation(360f).scaleX(0f).scaleY(0f).setDuration(400).start();
                            break;
                    }

                    switch (selectedWords.get(1).getIndex()) {
                        case 0:
                            word1Visible = false;
                            wordView1.animate().rotation(360f).scaleX(0f).scaleY(0f).setDuration(400).start();
                            break;
                        case 1:
                            word2Visible = false;
                            wordView2.animate().rotation(360f).scaleX(0f).scaleY(0f).setDuration(400).start();
                            break;
                        case 2:
                            word3Visible = false;
                            wordView3.animate().rotation(360f).scaleX(0f).scaleY(0f).setDuration(400).start();
                            break;
                        case 3:
                            word4Visible = false;
                            wordView4.animate().rotation(360f).scaleX(0f).scaleY(0f).setDuration(400).start();
                            break;
                    }

                    selectedWords.clear();

                    // Play Sound
                    playSound(getResources().getString(R.string.correctSound));

                    // Both pairs are found, so the round ends early: end() jumps to the final
                    // frame and runs the end listener, which with penalty 0 costs nothing and
                    // moves on to the next round.
                    if (penalty == 0) {
                        moveAnimator.end();
                    }
                } else {
                    // Records the miss on the row of the first selected word's pair.
                    resultsByWord.get(selectedWords.get(0).getName()).setImageUrl(getResources()
                            .getString(R.string.correct0of1));
                    resultsByWord.get(selectedWords.get(0).getName()).setImageUrl(getResources()
                            .getString(R.string.correct0of1));
                    // A wrong pair costs a life and one 1.5 growth step at once, apart from the
                    // penalty charged at the end of the round.
                    removeLife();

                    playSound(getResources().getString(R.string.incorrectSound));

                    // Any previous shake is stopped and a fresh animation is loaded, so both wrong
                    // words shake together.
                    if (shakeAnimation != null) {
                        shakeAnimation.setRepeatCount(1);
                        shakeAnimation.cancel();
                        shakeAnimation = null;
                    }
                    shakeAnimation = AnimationUtils.loadAnimation(BlackHoleAttackActivity.this, R.anim.vibrate);

                    // Each wrong pair multiplies the scale by 1.5, giving for example 1, 1.5,
                    // 2.25, 3.375, 5.0625 and 7.59375; all of these are exact in float, and the
                    // equality test below relies on that.
                    blackHoleScale *= 1.5f;
                    blackHoleImage.animate().scaleX(blackHoleScale).scaleY(blackHoleScale).setDuration(300).start();
                    // At 1.5 to the fifth power all words spin away, and after 1.2 s the black
                    // hole grows five-fold over 2.5 s before finishGame runs.
                    if (blackHoleScale == 7.59375f) {
                        wordView1.animate().rotation(360f).scaleX(0f).scaleY(0f).setDuration(300).start();
                        wordView2.animate().rotation(360f).scaleX(0f).scaleY(0f).setDuration(300).start();
                        wordView3.animate().rotation(360f).scaleX(0f).scaleY(0f).setDuration(300).start();
                        wordView4.animate().rotation(360f).scaleX(0f).scaleY(0f).setDuration(300).start();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                blackHoleImage.animate().scaleX(blackHoleScale * 5).scaleY(blackHoleScale * 5).setDuration(2500).
                                        withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                finishGame();
                                            }
                                        });
                            }
                        }, 1200);
                    }

                    // Both wrong words return to the unselected background, lose their selected
                    // flags and shake; they stay in play.
                    switch (selectedWords.get(0).getIndex()) {
                        case 0:
                            wordView1.setBackground(ContextCompat.getDrawable(BlackHoleAttackActivity.this,
                                    R.drawable.ic_pln_jupiter_256));
                            word1Selected = false;
                            wordView1.startAnimation(shakeAnimation);
                            break;
                        case 1:
                            wordView2.setBackground(ContextCompat.getDrawable(BlackHoleAttackActivity.this,
                                    R.drawable.ic_pln_jupiter_256));
                            word2Selected = false;
                            wordView2.startAnimation(shakeAnimation);
                            break;
                        case 2:
                            wordView3.setBackground(ContextCompat.getDrawable(BlackHoleAttackActivity.this,
                                    R.drawable.ic_pln_jupiter_256));
                            word3Selected = false;
                            wordView3.startAnimation(shakeAnimation);
                            break;
                        case 3:
                            wordView4.setBackground(ContextCompat.getDrawable(BlackHoleAttackActivity.this,
                                    R.drawable.ic_pln_jupiter_256));
                            word4Selected = false;
                            wordView4.startAnimation(shakeAnimation);
                            break;
                    }
                    switch (selectedWords.get(1).getIndex()) {
                        case 0:
                            wordView1.setBackground(ContextCompat.getDrawable(BlackHoleAttackActivity.this,
                                    R.drawable.ic_pln_jupiter_256));
                            word1Selected = false;
                            wordView1.startAnimation(shakeAnimation);
                            break;
                        case 1:
                            wordView2.setBackground(ContextCompat.getDrawable(BlackHoleAttackActivity.this,
                                    R.drawable.ic_pln_jupiter_256));
                            word2Selected = false;
                            wordView2.startAnimation(shakeAnimation);
                            break;
                        case 2:
                            wordView3.setBackground(ContextCompat.getDrawable(BlackHoleAttackActivity.this,
                                    R.drawable.ic_pln_jupiter_256));
                            word3Selected = false;
                            wordView3.startAnimation(shakeAnimation);
                            break;
                        case 3:
                            wordView4.setBackground(ContextCompat.getDrawable(BlackHoleAttackActivity.this,
                                    R.drawable.ic_pln_jupiter_256));
                            word4Selected = false;
                            wordView4.startAnimation(shakeAnimation);
                            break;
                    }
                    selectedWords.clear();
                }

            }

        }
        // Deselecting removes the view's own entry, found by index, and clears its flag again.
        if (!selected) {
            for (int i = 0; i < selectedWords.size(); i++) {
                if (selectedWords.get(i).getIndex() == viewId) {
                    switch (selectedWords.get(i).getIndex()) {
                        case 0:
                            view1.setBackground(ContextCompat.getDrawable(BlackHoleAttackActivity.this,
                                    R.drawable.ic_pln_jupiter_256));
                            word1Selected = false;
                            break;
                        case 1:
                            view1.setBackground(ContextCompat.getDrawable(BlackHoleAttackActivity.this,
                                    R.drawable.ic_pln_jupiter_256));
                            word2Selected = false;
                            break;
                        case 2:
                            view1.setBackground(ContextCompat.getDrawable(BlackHoleAttackActivity.this,
                                    R.drawable.ic_pln_jupiter_256));
                            word3Selected = false;
                            break;
                        case 3:
                            view1.setBackground(ContextCompat.getDrawable(BlackHoleAttackActivity.this,
                                    R.drawable.ic_pln_jupiter_256));
                            word4Selected = false;
                            break;
                    }
                    selectedWords.remove(i);
                }
            }
        }
    }

    /**
     * Counts the gem display from start to end over 500 ms, for example from 120 down to 100,
     * replacing any count still running.
     */
    private void animateScoreChange(int start, int end) {
        if (scoreAnimator != null) {
            scoreAnimator.setRepeatCount(1);
            scoreAnimator.removeAllListeners();
            scoreAnimator.cancel();
            scoreAnimator = null;
        }

        scoreAnimator = ValueAnimator.ofInt(start, end);
        scoreAnimator.setDuration(500);
        scoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                gemsView.setText(String.valueOf((int) animation.getAnimatedValue()));

            }
        });

        scoreAnimator.start();

    }

    /**
     * Plays one raw sound by resource name and cuts off whatever was playing, because the shared
     * player is reset first. The resource is looked up by name in the package given by the
     * packageName string and prepared asynchronously; the prepared listener set in onCreate starts
     * playback and closes the descriptor.
     */
    private void playSound(String filename) {

        if (player == null) {
            player = new MediaPlayer();
        }

        player.reset();

        // With music off, the sound still goes through the same path, only at zero volume.
        if (!musicOn) {
            player.setVolume(0, 0);
        }
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // A descriptor left from an earlier sound that never finished preparing is closed before
        // it is replaced.
        if (soundFd != null) {
            try {
                soundFd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            soundFd = null;
        }

        // getIdentifier resolves the name at run time; an unknown name yields 0, and the open call
        // then throws.
        soundFd = getResources().openRawResourceFd(getResources().getIdentifier("raw/" + filename, null,
                getString(R.string.packageName)));

        try {
            player.setDataSource(soundFd.getFileDescriptor(), soundFd.getStartOffset(), soundFd.getDeclaredLength());
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the black hole's idle animation: a 1 s fade to 75 % opacity, then a 1 s fade back
     * together with a linear 4 s full turn that repeats forever. Old animators are discarded
     * first, and the end listener starts the set again.
     */
    private void rotationAnimatorSetup() {

        if (fadeOutAnimator != null) {
            fadeOutAnimator.setRepeatCount(1);
            fadeOutAnimator.removeAllListeners();
            fadeOutAnimator.cancel();
            fadeOutAnimator = null;
        }

        if (fadeInAnimator != null) {
            fadeInAnimator.setRepeatCount(1);
            fadeInAnimator.removeAllListeners();
            fadeInAnimator.cancel();
            fadeInAnimator = null;
        }

        fadeOutAnimator = ObjectAnimator.ofFloat(blackHoleImage, "alpha", 1f, 0.75f);
        fadeOutAnimator.setDuration(1000);

        fadeInAnimator = ObjectAnimator.ofFloat(blackHoleImage, "alpha", 0.75f, 1f);
        fadeInAnimator.setDuration(1000);

        if (rotationAnimator != null) {
            rotationAnimator.setRepeatCount(1);
            rotationAnimator.removeAllListeners();
            rotationAnimator.cancel();
            rotationAnimator = null;
        }

        rotationAnimator = ObjectAnimator.ofFloat(blackHoleImage,
                "rotation", 0f, 360f);
        rotationAnimator.setDuration(4000);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setInterpolator(new LinearInterpolator());

        if (fadeSet != null) {
            fadeSet.cancel();
            fadeSet = null;
        }

        fadeSet = new AnimatorSet();
        // play(fadeIn).after(fadeOut) orders the two fades, and with(rotation) starts the spin
        // together with fadeIn.
        fadeSet.play(fadeInAnimator).after(fadeOutAnimator).with(rotationAnimator);
        fadeSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fadeSet.start();
            }
        });

        fadeSet.start();

    }

    /**
     * Runs one round: a fresh 25 s linear animator moves each still-visible word from its corner
     * toward the board center, and its end listener settles the round. The end listener fires both
     * on the natural end and when onWordSelected calls end() after both pairs are matched.
     */
    private void startWordMovement() {

        // Listeners are removed before cancel because cancel also delivers onAnimationEnd, which
        // would otherwise charge lives and start another round for the discarded animator.
        if (moveAnimator != null) {
            moveAnimator.setRepeatCount(1);
            moveAnimator.removeAllListeners();
            moveAnimator.cancel();
            moveAnimator = null;
        }

        moveAnimator = ValueAnimator.ofFloat(0, 1);
        moveAnimator.setInterpolator(new LinearInterpolator());
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Fraction 0 is the corner start point and 1 is the center; at 0.5, for example,
                // wordView3's x is halfway between boardWidth and centerX.
                float progress = animation.getAnimatedFraction();

                if (word1Visible) {
                    // Moves from (-wordHeight, -wordHeight) to (centerX, centerY).
                    wordView1.setX(-wordHeight + ((centerX + wordHeight) * progress) / speed);
                    wordView1.setY(-wordHeight + ((centerY + wordHeight) * progress) / speed);
                }

                if (word2Visible) {
                    // Also ends at centerY, since boardHeight - (boardHeight / 2 + wordHeight / 2)
                    // equals boardHeight / 2 - wordHeight / 2.
                    wordView2.setX(-wordHeight + ((centerX + wordHeight) * progress));
                    wordView2.setY(boardHeight - ((boardHeight / 2 + wordHeight / 2) * progress));
                }

                if (word3Visible) {
                    // Moves from (boardWidth, boardHeight) to the center.
                    wordView3.setX(boardWidth - ((boardWidth - centerX) * progress));
                    wordView3.setY(boardHeight - ((boardHeight - centerY) * progress));
                }

                if (word4Visible) {
                    // Moves from (boardWidth, -wordHeight) to the center.
                    wordView4.setX(boardWidth - ((boardWidth - centerX) * progress));
                    wordView4.setY(-wordHeight + ((centerY + wordHeight) * progress));
                }

            }
        });

        moveAnimator.setDuration(25000);
        moveAnimator.start();

        moveAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Unmatched pairs are charged all at once as penalty / 2 growth steps and lives,
                // where penalty / 2 is integer division. With one pair left, penalty 2 gives a
                // factor of 1.5 and one life; with no pair matched, 4 gives 2.25 and two lives.
                blackHoleScale = (float) Math.pow(1.5, penalty / 2) * blackHoleScale;
                for (int i = 0; i < penalty / 2; i++) {
                    removeLife();
                }
                // At or past 1.5 to the fifth power the black hole swallows the board: the words
                // spin away, and after 1.2 s it grows five-fold before finishGame runs.
                if (blackHoleScale >= 7.59375f) {
                    wordView1.animate().rotation(360f).scaleX(0f).scaleY(0f).setDuration(300).start();
                    wordView2.animate().rotation(360f).scaleX(0f).scaleY(0f).setDuration(300).start();
                    wordView3.animate().rotation(360f).scaleX(0f).scaleY(0f).setDuration(300).start();
                    wordView4.animate().rotation(360f).scaleX(0f).scaleY(0f).setDuration(300).start();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            blackHoleImage.animate().scaleX(blackHoleScale * 5).scaleY(blackHoleScale * 5).setDuration(2500).
                                    withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            finishGame();
                                        }
                                    });
                        }
                    }, 1200);
                } else {
                    // Otherwise the remaining words shrink one after another, 300 ms apart from
                    // view 4 to view 1; then the black hole eases to its new scale and the next
                    // round starts.
                    wordView4.animate().scaleX(0).scaleY(0).setDuration(300).start();
                    wordView3.animate().scaleX(0).scaleY(0).setDuration(300).setStartDelay(300).start();
                    wordView2.animate().scaleX(0).scaleY(0).setDuration(300).setStartDelay(600).start();
                    wordView1.animate().scaleX(0).scaleY(0).setDuration(300).setStartDelay(900).
                            withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    // Start delays stay set on each view's ViewPropertyAnimator,
                                    // so they are reset here to keep later animations on those
                                    // views immediate.
                                    wordView1.animate().setStartDelay(0);
                                    wordView2.animate().setStartDelay(0);
                                    wordView3.animate().setStartDelay(0);
                                    blackHoleImage.animate().scaleX(blackHoleScale).scaleY(blackHoleScale).setDuration(300)
                                            .withEndAction(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showNextWord();
                                                }
                                            });
                                }
                            });
                }

            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
    }

    /**
     * Stops all motion, plays the completion sound and, on the first call only, scores the game
     * and shows the result. Several paths call it (lives or rounds used up, black hole collapse),
     * so the finished flag keeps the scoring, gem award and fragment from repeating.
     */
    private void finishGame() {

        if (moveAnimator != null) {
            if (moveAnimator.isStarted()) {
                moveAnimator.pause();
            }
        }

        if (rotationAnimator != null) {
            if (rotationAnimator.isStarted()) {
                rotationAnimator.pause();
            }
        }

        if (fadeSet != null) {
            if (fadeSet.isStarted()) {
                fadeSet.pause();
            }
        }

        if (starView != null) {
            starView.onPause();
        }

        // Play Sound
        playSound(getResources().getString(R.string.completeSound));

        if (finished == 0) {
            finished = 1;

            // Maximum points: two pairs per round at 10 each. With 5 rounds, total is 100; 6
            // matches score 60 and average 60, which passes, and with 2 lives left earnedPoint is
            // 60 + 20 = 80.
            int total = 2 * 10 * (blackHoleWords.size());
            int lifeBonus = 10 * lives;
            int score = 10 * correctCount;
            int earnedPoint = score + lifeBonus;
            // score * 100 / total is integer division before the conversion to float, so fractions
            // are dropped; for example, 70 of 120 gives 58, not 58.33.
            float averagePercent = ((score) * 100) / total;

            Fragment fragment;

            Bundle bundle = new Bundle();

            List<ResultItem> contentReport = new ArrayList<>();

            // Rows never answered still have no marker and are reported as misses.
            for (String key : resultsByWord.keySet()) {

                ResultItem item = resultsByWord.get(key);
                if (item.getImageUrl() == null || "".equals(item.getImageUrl())) {
                    item.setImageUrl(getResources().getString(R.string.correct0of1));
                }

                contentReport.add(item);
            }

            bundle.putString("planetName", planetName);
            bundle.putSerializable("missionVO", mission);
            bundle.putSerializable("contentReport", (Serializable) contentReport);
            bundle.putInt("correctAnswerCnt", correctCount);
            bundle.putInt("score", score);
            bundle.putString("fromLearn", fromLearn);
            bundle.putInt("learnSubMissionCode", learnSubMissionCode);
            bundle.putInt("lifeLineScore", lifeBonus);
            bundle.putInt("earnedPoint", earnedPoint);

            // Only a passing game saves the mission score and adds earnedPoint to the balance
            // shown in gemsView.
            if (averagePercent >= 60) {
                gameDataStore.saveMissionScore(new MissionScore(mission.getPlanetCode(), mission.getMissionCode(), earnedPoint));
                int userScore = Integer.valueOf(gemsView.getText().toString());
                userScore += earnedPoint;
                gameDataStore.updateGems(userScore, userId);

                Bundle eventBundle = new Bundle();
                eventBundle.putString(getResources().getString(R.string.eventsection),
                        getResources().getString(R.string.playevent));
                eventBundle.putString(getResources().getString(R.string.eventscreen),
                        getResources().getString(R.string.gamescreen));
                eventBundle.putString(getResources().getString(R.string.eventaction),
                        getResources().getString(R.string.gamecomplete));
                eventBundle.putString(getResources().getString(R.string.eventlabel),
                        getResources().getString(R.string.success));
                eventBundle.putString(getString(R.string.keyplanet), planetName);
                eventBundle.putString(getString(R.string.missionname), mission.getMissionName());
                eventBundle.putString(getString(R.string.submissioncode), String.valueOf(submissionCode));
                analytics.logEvent(getResources().getString(R.string.userevent), eventBundle);

                fragment = MissionSuccessFragment.newInstance(bundle);
            } else {
                Bundle eventBundle = new Bundle();
                eventBundle.putString(getResources().getString(R.string.eventsection),
                        getResources().getString(R.string.playevent));
                eventBundle.putString(getResources().getString(R.string.eventscreen),
                        getResources().getString(R.string.gamescreen));
                eventBundle.putString(getResources().getString(R.string.eventaction),
                        getResources().getString(R.string.gamecomplete));
                eventBundle.putString(getResources().getString(R.string.eventlabel),
                        getResources().getString(R.string.failed));
                eventBundle.putString(getString(R.string.keyplanet), planetName);
                eventBundle.putString(getString(R.string.missionname), mission.getMissionName());
                eventBundle.putString(getString(R.string.submissioncode), String.valueOf(submissionCode));
                analytics.logEvent(getResources().getString(R.string.userevent), eventBundle);

                fragment = MissionFailedFragment.newInstance(bundle);
            }

            // commitAllowingStateLoss lets the result screen be committed even after the activity
            // state has been saved, which can happen when a delayed end step runs after onPause.
            FragmentTransaction fragmentManager = getSupportFragmentManager()
                    .beginTransaction();
            fragmentManager.replace(R.id.fragment_container, fragment);
            fragmentManager.addToBackStack(null);
            fragmentManager.commitAllowingStateLoss();
        }
    }

    /**
     * Pauses the round and, while no result fragment is visible, asks for confirmation; confirming
     * returns to MissionPlayActivity with the planet and mission, and closing the dialog without
     * confirming resumes the movement. With a result fragment on screen, it returns immediately.
     */
    @Override
    public void onBackPressed() {
        moveAnimator.pause();
        android.support.v4.app.Fragment lastfragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // True when neither a visible failure fragment nor a visible success fragment is in the
        // container.
        if ((lastfragment == null || !(lastfragment instanceof MissionFailedFragment) || !lastfragment.isVisible()) &&
                (lastfragment == null || !(lastfragment instanceof MissionSuccessFragment) || !lastfragment.isVisible())) {
            new AlertDialog.Builder(BlackHoleAttackActivity.this)
                    .setTitle("Confirmation")
                    .setMessage(getString(R.string.areyousure))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setOnDismissListener(new OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            moveAnimator.resume();
                        }
                    })
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            Intent mainIntent = new Intent(getApplicationContext(), MissionPlayActivity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bundle = new Bundle();
                            bundle.putString("planetName", planetName);
                            bundle.putSerializable("missionVO", mission);
                            mainIntent.putExtra("BUNDLE", bundle);
                            Bundle options_main = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(),
                                    android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                            startActivity(mainIntent, options_main);
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            moveAnimator.resume();
                        }
                    })
                    .show();
        } else {
            Intent mainIntent = new Intent(getApplicationContext(), MissionPlayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("planetName", planetName);
            bundle.putSerializable("missionVO", mission);
            mainIntent.putExtra("BUNDLE", bundle);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle options_main = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(),
                    android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
            startActivity(mainIntent, options_main);
            finish();
        }
    }

    /**
     * Builds the game: reads settings and the intent, picks the sub-mission, loads its rounds, and
     * sets up sound, the star background, the lifeline buttons and the word taps. The first round
     * is deferred until layout gives the board size, and the activity finishes at once if no
     * rounds can be loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.black_hole_attack);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        contentFont = FontLoader.getTypeface(getApplicationContext(),
                FontLoader.FontType.CONTENT_DARK_FONT);

        analytics = FirebaseAnalytics.getInstance(getApplicationContext());

        gameLayout = (FrameLayout) findViewById(R.id.frmGameLayout);
        rootLayout = (FrameLayout) findViewById(R.id.frmRoot);
        wordView1 = (TextView) findViewById(R.id.txtWord1);
        wordView2 = (TextView) findViewById(R.id.txtWord2);
        wordView3 = (TextView) findViewById(R.id.txtWord3);
        wordView4 = (TextView) findViewById(R.id.txtWord4);
        blackHoleImage = (ImageView) findViewById(R.id.imgBlackHole);
        lifePalette = (RelativeLayout) findViewById(R.id.lnLifePallete);

        wordView1.setTypeface(contentFont);
        wordView2.setTypeface(contentFont);
        wordView3.setTypeface(contentFont);
        wordView4.setTypeface(contentFont);

        selectedWords = new ArrayList<>();

        // Music is on unless the stored value is exactly "N"; a missing value counts as on.
        SharedPreferences settings = getApplicationContext().getSharedPreferences("APP_PREF", Context.MODE_PRIVATE);
        String musicStatus = settings.getString("APP_MUSIC_ON", null);
        if ("N".equals(musicStatus)) {
            musicOn = false;
        }

        // One player is shared by every sound; the listeners below run for each prepare cycle that
        // playSound starts.
        player = new MediaPlayer();
        // On a playback error the player is reset and the error is reported as handled, so the
        // completion listener is not called for it.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                player.reset();
                return true;
            }
        });

        player.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // The player no longer needs the descriptor once prepared, so it is closed before
                // playback starts.
                if (soundFd != null) {
                    try {
                        soundFd.close();
                        soundFd = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                player.start();
            }
        });

        player.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
            }
        });

        Intent intent = getIntent();
        planetName = intent.getStringExtra("planetName");
        // The mission must be present, because its sub-mission code list is read right away.
        mission = (MissionVO) intent.getSerializableExtra("missionVO");
        String submissionList = mission.getSubMissionCodes();

        // Set Planet Image
        Glide.with(getApplicationContext()).load("file:///android_asset/planet/ic_pln_blackhole_256.png").
                into(blackHoleImage);

        fromLearn = intent.getStringExtra("fromLearn");

        // From the learn flow the sub-mission code arrives as a numeric string in the intent;
        // otherwise one code is drawn at random from the mission's comma-separated list, so "12,
        // 15" yields 12 or 15.
        if (fromLearn != null && "Y".equals(fromLearn)) {
            submissionCode = Integer.valueOf(intent.getStringExtra("subMissionCode"));
            learnSubMissionCode = submissionCode;
        } else {
            String[] tokens = submissionList.split(",");
            int[]  ids = new int[tokens.length];

            for (int i = 0; i < tokens.length; i++) {
                ids[i] = Integer.parseInt(tokens[i].trim());
            }
            submissionCode = ids[new Random().nextInt(ids.length)];
        }
        Bundle bundle = new Bundle();
        bundle.putString(getResources().getString(R.string.eventsection),
                getResources().getString(R.string.playevent));
        bundle.putString(getResources().getString(R.string.eventscreen),
                getResources().getString(R.string.gamescreen));
        bundle.putString(getResources().getString(R.string.eventaction),
                getResources().getString(R.string.gamestart));
        bundle.putString(getString(R.string.keyplanet), planetName);
        bundle.putString(getString(R.string.missionname), mission.getMissionName());
        bundle.putString(getString(R.string.submissioncode), String.valueOf(submissionCode));
        analytics.logEvent(getResources().getString(R.string.userevent), bundle);

        gameDataStore = LearnDatabase.getInstance(this);

        // Rounds already stored for this sub-mission; the bundled file below is read only when
        // none are stored.
        blackHoleWords = gameDataStore.getBlackHoleWords(submissionCode);

        ItemInfo userInfo = gameDataStore.getItemInfo();

        int gems = userInfo.getGems();
        userId = userInfo.getUserId();

        gemsView = (TextView) findViewById(R.id.txtUserGems);
        gemsView.setText(String.valueOf(gems));
        gemsView.setTypeface(FontLoader.getTypeface(getApplicationContext(),
                FontLoader.FontType.SUB_TITLE_FONT));

        starView = (GLTextureView) findViewById(R.id.glTextureView);

        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means OpenGL ES
        // 2.0.
        final boolean supportsEs2 =
                configurationInfo.reqGlEsVersion >= 0x20000;

        if (supportsEs2) {
            starView.setEGLContextClientVersion(2);
            final ParticleSystemRenderer renderer = new ParticleSystemRenderer(starView);
            starView.setRenderer(renderer);
            starView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        } else {
            // Without ES 2.0 the star background cannot render, and onCreate fails with this
            // exception.
            throw new UnsupportedOperationException();
        }

        List<Lifeline> lifelines = gameDataStore.getLifelines();
        lifeLineCosts = new HashMap<>();
        for (Lifeline lifeline : lifelines) {
            lifeLineCosts.put(lifeline.getLifelineId(), lifeline.getCost());
        }

        // Fallback path: reads the whole raw file into memory, decrypts it to JSON and stores the
        // parsed rounds, so later launches use the database.
        if (blackHoleWords == null || blackHoleWords.isEmpty()) {
            InputStream inputStream = getResources().openRawResource(R.raw.black_hole);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int i;
            try {
                // Reads one byte at a time until the end of the stream.
                while ((i = inputStream.read()) != -1) {
                    byteArrayOutputStream.write(i);
                }
                inputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {

                // The decryption key is the XOR of two encoded resource strings
                byte[] natureArray = Base64.decode(getResources().getString(R.string.w1), Base64.DEFAULT);
                byte[] natureXOR = Base64.decode(getResources().getString(R.string.w2), Base64.DEFAULT);
                byte[] nature = new byte[natureArray.length];

                for (int j = 0; j < natureXOR.length; j++) {
                    nature[j] = (byte) (natureArray[j] ^ natureXOR[j]);
                }

                String strJSONFile = AesDecryptor.decrypt(byteArrayOutputStream.toByteArray(),
                        new String(nature));

                JSONObject wordSet = new JSONObject(strJSONFile);
                // Rounds sit under blackholedata, keyed by the sub-mission code padded to four
                // digits; for example, 7 becomes "0007".
                JSONArray wordArray = wordSet.getJSONObject("blackholedata").getJSONArray(String.format(Locale.getDefault(),"%04d", submissionCode));
                blackHoleWords = new ArrayList<HoleItem>();
                for (int i1 = 0; i1 < wordArray.length(); i1++) {
                    // Array slots that hold JSON null read back as the string "null" and are
                    // skipped.
                    if (!wordArray.getString(i1).equals("null")) {
                        int blackHoleCode = wordArray.getJSONObject(i1)
                                .getInt("blackHoleCode");
                        String word1 = wordArray.getJSONObject(i1).getString("word1");
                        String word2 = wordArray.getJSONObject(i1).getString("word2");
                        String hint12 = wordArray.getJSONObject(i1).getString("hint12");
                        String word3 = wordArray.getJSONObject(i1).getString("word3");
                        String word4 = wordArray.getJSONObject(i1).getString("word4");
                        String hint34 = wordArray.getJSONObject(i1).getString("hint34");

                        // Values are trimmed before storing, and every round gets the current
                        // submissionCode.
                        blackHoleWords.add(new HoleItem(blackHoleCode, submissionCode, word1.trim(), word2.trim(), hint12.trim(),
                                word3.trim(), word4.trim(), hint34.trim()));
                    }
                }

                gameDataStore.saveBlackHoleWords(blackHoleWords);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With no rounds there is nothing to play, so the activity closes.
        if (blackHoleWords == null || blackHoleWords.isEmpty()) {
            finish();
            return;
        }
        Log.d("size of list..", "" + blackHoleWords.size());

        // One result row per pair, keyed by that pair's tag so onWordSelected can find it from a
        // selected word's tag; the row title joins the pair's two words with a comma.
        resultsByWord = new HashMap<>();
        for (HoleItem item : blackHoleWords) {
            ResultItem imageItem = new ResultItem();
            imageItem.setTitle(item.getTitle() + ", " + item.getSubtitle());
            imageItem.setMessage(item.getImageUrl());
            ResultItem audioItem = new ResultItem();
            audioItem.setTitle(item.getDescription() + ", " + item.getIconUrl());
            audioItem.setMessage(item.getAudioUrl());

            resultsByWord.put(item.getImageUrl(), imageItem);
            resultsByWord.put(item.getAudioUrl(), audioItem);
        }

        ImageView addLife = (ImageView) findViewById(R.id.imgAddLife);

        // Add-life button: a full set of 5 lives shows a notice, too few gems shows another, and
        // otherwise the life is bought through deductScore.
        addLife.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Context context = getApplicationContext();
                int lifelineId = context.getResources().getInteger(R.integer.LifeLineAddLife);
                int addLifeCost = lifeLineCosts.get(lifelineId);
                int userScore = Integer.valueOf(gemsView.getText().toString());

                Snackbar mSnackBar;
                SnackbarLayout snackbarView;

                View snackCustomView;

                TextView snackText;

                if (lives == 5) {
                    mSnackBar = Snackbar.make(gameLayout, "", Snackbar.LENGTH_SHORT);
                    View mView = mSnackBar.getView();
                    mView.setBackgroundResource(R.drawable.snackbar_gradient);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mView.getLayoutParams();
                    params.height = 120;
                    mView.setLayoutParams(params);
                    snackbarView = (SnackbarLayout) mSnackBar.getView();
                    snackCustomView = LayoutInflater.from(getApplicationContext())
                            .inflate(R.layout.snackbar_layout, null);
                    ImageView snackIcon = (ImageView) snackCustomView.findViewById(R.id.imgSnackBar);
                    snackIcon.setImageResource(R.drawable.ic_pln_jupiter_256);
                    snackText = (TextView) snackCustomView.findViewById(R.id.txtSnackBar);
                    snackText.setText(getResources().getString(R.string.fullLive));
                    snackText.setTextColor(Color.BLACK);
                    snackText.setTypeface(contentFont);

                    // The custom layout is inserted at index 0 of the snackbar's own layout, ahead
                    // of its default children.
                    snackbarView.addView(snackCustomView, 0);
                    mSnackBar.show();
                } else {
                    if (userScore - addLifeCost >= 0) {
                        // Purchases are allowed while wordIndex is at most the number of rounds,
                        // which holds through the last round, since wordIndex is advanced when a
                        // round starts.
                        if (wordIndex <= blackHoleWords.size()) {
                            Bundle bundle = new Bundle();
                            bundle.putString(getResources().getString(R.string.eventsection),
                                    getResources().getString(R.string.playevent));
                            bundle.putString(getResources().getString(R.string.eventscreen),
                                    getResources().getString(R.string.gamescreen));
                            bundle.putString(getResources().getString(R.string.eventaction),
                                    getResources().getString(R.string.addlife));
                            bundle.putString(getString(R.string.keyplanet), planetName);
                            bundle.putString(getString(R.string.missionname), mission.getMissionName());
                            bundle.putString(getString(R.string.submissioncode), String.valueOf(submissionCode));
                            analytics.logEvent(getResources().getString(R.string.userevent), bundle);

                            pulseView(view);
                            deductScore(addLifeCost);
                        }
                    } else {
                        mSnackBar = Snackbar.make(gameLayout, "", Snackbar.LENGTH_SHORT);
                        View mView = mSnackBar.getView();
                        mView.setBackgroundResource(R.drawable.snackbar_gradient);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mView.getLayoutParams();
                        params.height = 120;
                        mView.setLayoutParams(params);
                        snackbarView = (SnackbarLayout) mSnackBar.getView();
                        snackCustomView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.snackbar_layout, null);
                        ImageView snackIcon = (ImageView) snackCustomView.findViewById(R.id.imgSnackBar);
                        snackIcon.setImageResource(R.drawable.gems);
                        snackText = (TextView) snackCustomView.findViewById(R.id.txtSnackBar);
                        snackText.setText(getResources().getString(R.string.enoughGems));
                        snackText.setTextColor(Color.BLACK);
                        snackText.setTypeface(contentFont);

                        snackbarView.addView(snackCustomView, 0);
                        mSnackBar.show();
                    }
                }

            }
        });

        ImageView hint = (ImageView) findViewById(R.id.imgHint);

        // Hint button: acts only while a round's movement animator is running; it charges the hint
        // cost and opens the hint dialog, or shows a not-enough-gems notice.
        hint.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                if (moveAnimator.isRunning()) {
                    Context context = getApplicationContext();
                    int lifelineId = context.getResources().getInteger(R.integer.LifeLineHint);
                    int hintCost = lifeLineCosts.get(lifelineId);

                    // Ending any running count first makes the balance parsed below the final
                    // number.
                    if (scoreAnimator != null) {
                        scoreAnimator.end();
                    }
                    int userScore = Integer.valueOf(gemsView.getText().toString());
                    int newScore = userScore - hintCost;
                    if (newScore < 0) {
                        Snackbar mSnackBar = Snackbar.make(gameLayout, "", Snackbar.LENGTH_SHORT);
                        View mView = mSnackBar.getView();
                        mView.setBackgroundResource(R.drawable.snackbar_gradient);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mView.getLayoutParams();
                        params.height = 120;
                        mView.setLayoutParams(params);
                        SnackbarLayout snackbarView = (SnackbarLayout) mSnackBar.getView();
                        View snackCustomView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.snackbar_layout, null);
                        ImageView snackIcon = (ImageView) snackCustomView.findViewById(R.id.imgSnackBar);
                        snackIcon.setImageResource(R.drawable.gems);
                        TextView snackText = (TextView) snackCustomView.findViewById(R.id.txtSnackBar);
                        snackText.setText(getResources().getString(R.string.enoughGems));
                        snackText.setTextColor(Color.BLACK);
                        snackText.setTypeface(contentFont);

                        snackbarView.addView(snackCustomView, 0);
                        mSnackBar.show();
                    } else {
                        if (wordIndex <= blackHoleWords.size()) {
                            pulseView(view);
                            Bundle bundle = new Bundle();
                            bundle.putString(getResources().getString(R.string.eventsection),
                                    getResources().getString(R.string.playevent));
                            bundle.putString(getResources().getString(R.string.eventscreen),
                                    getResources().getString(R.string.gamescreen));
                            bundle.putString(getResources().getString(R.string.eventaction),
                                    getResources().getString(R.string.hint));
                            bundle.putString(getString(R.string.keyplanet), planetName);
                            bundle.putString(getString(R.string.missionname), mission.getMissionName());
                            bundle.putString(getString(R.string.submissioncode), String.valueOf(submissionCode));
                            analytics.logEvent(getResources().getString(R.string.userevent), bundle);

                            // The dialog pauses the movement; the gems are then stored and counted
                            // down, for example from 50 to 40 for a hint cost of 10.
                            showHintDialog(view.getContext());
                            gameDataStore.updateGems(newScore, userId);

                            animateScoreChange(userScore, newScore);
                        }
                    }
                }

            }
        });

        // Board and word sizes are zero until the first layout, so the first round is started from
        // this one-time listener.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed right away so later layouts do not restart the game; the older method
                // name is used below API 16.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                boardHeight = rootLayout.getHeight();
                boardWidth = rootLayout.getWidth();
                wordHeight = wordView1.getHeight();
                centerX = boardWidth / 2 - (wordHeight / 2);
                centerY = boardHeight / 2 - (wordHeight / 2);

                // The idle black hole animation starts first, then the first round, which needs
                // the sizes measured above.
                rotationAnimatorSetup();
                showNextWord();
            }
        });

        // Each word tap plays the click sound, toggles the view's selected flag and highlight,
        // then hands the new state to onWordSelected along with the view's index from 0 to 3.
        wordView1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                playSound(getResources().getString(R.string.buttonClickSound));

                if (word1Selected) {
                    v.setBackground(ContextCompat.getDrawable(BlackHoleAttackActivity.this,
                            R.drawable.ic_pln_jupiter_256));
                    word1Selected = false;
                    onWordSelected(0, (TextView) v, false);
                } else {
                    v.setBackground(ContextCompat.getDrawable(BlackHoleAttackActivity.this,
                            R.drawable.black_hole_word));
                    word1Selected = true;
                    onWordSelected(0, (TextView) v, true);
                }

            }
        });

        wordView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                playSound(getResources().getString(R.string.buttonClickSound));

                if (word2Selected) {
                    v.setBackground(ContextCompat.getDrawable(BlackHoleAttackActivity.this,
                            R.drawable.ic_pln_jupiter_256));
                    word2Selected = false;
                    onWordSelected(1, (TextView) v, false);
                } else {
                    v.setBackground(ContextCompat.getDrawable(BlackHoleAttackActivity.this,
                            R.drawable.black_hole_word));
                    word2Selected = true;
                    onWordSelected(1, (TextView) v, true);
                }

            }
        });

        // Same toggle as for the first two views, written as a single call after the flag update.
        wordView3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                playSound(getResources().getString(R.string.buttonClickSound));

                if (word3Selected) {
                    v.setBackground(ContextCompat.getDrawable(BlackHoleAttackActivity.this,
                            R.drawable.ic_pln_jupiter_256));
                    word3Selected = false;
                } else {
                    v.setBackground(ContextCompat.getDrawable(BlackHoleAttackActivity.this,
                            R.drawable.black_hole_word));
                    word3Selected = true;
                }
                onWordSelected(2, (TextView) v, word3Selected);

            }
        });

        wordView4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                playSound(getResources().getString(R.string.buttonClickSound));

                if (word4Selected) {
                    v.setBackground(ContextCompat.getDrawable(BlackHoleAttackActivity.this,
                            R.drawable.ic_pln_jupiter_256));
                    word4Selected = false;
                } else {
                    v.setBackground(ContextCompat.getDrawable(BlackHoleAttackActivity.this,
                            R.drawable.black_hole_word));
                    word4Selected = true;
                }
                onWordSelected(3, (TextView) v, word4Selected);

            }
        });
    }

    /**
     * Releases the sound player, cancels every animator after removing its listeners, and drops
     * pending handler callbacks, so no delayed finishGame or collapse step runs on the destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("BlackHoleActivity", "inside onDestroy...");
        player.release();
        player.setOnPreparedListener(null);
        player = null;

        if (moveAnimator != null) {
            moveAnimator.setRepeatCount(1);
            moveAnimator.removeAllListeners();
            moveAnimator.cancel();
            moveAnimator = null;
        }

        if (rotationAnimator != null) {
            rotationAnimator.setRepeatCount(1);
            rotationAnimator.removeAllListeners();
            rotationAnimator.cancel();
            rotationAnimator = null;
        }

        if (scoreAnimator != null) {
            scoreAnimator.setRepeatCount(1);
            scoreAnimator.removeAllListeners();
            scoreAnimator.cancel();
            scoreAnimator = null;
        }

        if (pulseAnimator != null) {
            pulseAnimator.setRepeatCount(1);
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
            pulseAnimator = null;
        }

        if (fadeSet != null) {
            fadeSet.removeAllListeners();
            fadeSet.cancel();
            fadeSet = null;
        }

        handler.removeCallbacksAndMessages(null);
        starView = null;
    }

    /**
     * Freezes the round, the black hole animation and the GL star view while the activity is
     * hidden; onResume resumes only the ones that report being paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (moveAnimator != null) {
            if (moveAnimator.isStarted()) {
                moveAnimator.pause();
            }
        }

        if (rotationAnimator != null) {
            if (rotationAnimator.isStarted()) {
                rotationAnimator.pause();
            }
        }

        if (fadeSet != null) {
            if (fadeSet.isStarted()) {
                fadeSet.pause();
            }
        }

        if (starView != null) {
            starView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (moveAnimator != null) {
            if (moveAnimator.isPaused()) {
                moveAnimator.resume();
            }
        }

        if (rotationAnimator != null) {
            if (rotationAnimator.isPaused()) {
                rotationAnimator.resume();
            }
        }

        if (fadeSet != null) {
            if (fadeSet.isPaused()) {
                fadeSet.resume();
            }
        }

        if (starView != null) {
            starView.onResume();
        }
    }
}
