/*
 * Runs a word-building round: each question shows a clue in the text switcher and the opening
 * letters of the answer word. The player completes the word by tapping letter tiles in a
 * two-by-five grid that holds the word's letters plus random filler. onCreate loads the questions
 * from the database, or, if none are stored, decrypts and parses a bundled raw resource and saves
 * it. It then wires the tile, skip, backspace, submit and add-life buttons and makes a final
 * clearSelection call that shows the first question. Submit and skip update the per-word report
 * and the lives count, and showNextQuestion then moves to the next word or repeats the current
 * one. Correct answers drive the progress tape, scrolling background and moving planet, and
 * showResult scores the round and swaps in a success or failure fragment.
 */
package solratro.learnenglish.game.targetplanet;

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
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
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
import solratro.learnenglish.common.FontLoader.FontType;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.game.lifeline.Lifeline;
import solratro.learnenglish.game.model.ExerciseItem;
import solratro.learnenglish.game.model.MissionScore;
import solratro.learnenglish.game.model.MissionVO;
import solratro.learnenglish.game.mission.MissionPlayActivity;
import solratro.learnenglish.game.result.MissionFailedFragment;
import solratro.learnenglish.game.result.MissionSuccessFragment;
import solratro.learnenglish.game.result.ResultItem;
import solratro.learnenglish.model.ItemInfo;

public class TargetPlanetActivity extends BaseActivity {

    /**
     * Starts one width to the left of its container (set by the global layout listener in
     * onCreate) and moves right by one section per counted correct answer.
     */
    private ImageView planetImage;
    /**
     * Number of correct answers the progress and planet animations step through. It is 60 percent
     * of the question count, with integer division done first.
     */
    private int requiredCorrect;
    private MissionVO missionVo;
    private String planetName;
    /**
     * Carries the intent's "fromLearn" extra. When it equals "Y", the sub-mission code comes from
     * the intent instead of being picked at random, and the value is passed on to the result
     * fragment.
     */
    private String fromLearn = "";
    private int subMissionCode;
    /**
     * Stays 0 unless the round was opened with fromLearn "Y". In that case it mirrors
     * subMissionCode and is handed to the result fragment.
     */
    private int learnSubMissionCode = 0;
    private LinearLayout animContainer;
    /**
     * Decorative layers animated by playCorrectAnimation. Each tape and background has two copies,
     * placed one image width apart so that together they cover the visible span while scrolling.
     */
    private ImageView outerHalfCircle,spearHeadCircle,innerHalfCircleView,dottedCircle,measureTape1,measureTape2,background1,background2;
    /**
     * Each animator is cancelled and nulled before it is replaced, and all four are cancelled in
     * onDestroy. Progress and planet movement are also paused and resumed with the activity.
     */
    private ValueAnimator progressAnimator,planetMoveAnimator,gemCountAnimator,pulseAnimator;

    /**
     * Read by showNextQuestion and reset there after each call. If either lastWasCorrect or
     * retryRequested is set, the next question is shown; otherwise the current word is shown
     * again.
     */
    private boolean musicOn = true, lastWasCorrect = true, retryRequested = false;

    private LearnDatabase dataManager;

    private TextSwitcher questionSwitcher;
    /**
     * Question list for the chosen sub-mission, in play order. questionIndex points into it and
     * starts at -1, so the first advance lands on 0.
     */
    private ArrayList<TargetPlanetData> questions;

    private int questionIndex,questionCount;
    /**
     * Progress fractions are computed as count over twice the divisor. The divisor is half the
     * question count using integer division: 10 questions give 5, so each correct answer adds
     * 1/10.
     */
    private float progressDivisor = 0, correctCount = 0;

    /**
     * Posts the delayed showResult calls. Its pending callbacks are dropped in onDestroy.
     */
    private Handler handler = new Handler();

    /**
     * Result rows keyed by answer word, so repeated submits or skips on the same word update one
     * entry instead of adding another. A repeated word in the list therefore also shares one
     * entry.
     */
    private Map<String, ResultItem> reportByWord = null;

    /**
     * Lifeline id to gem cost, filled from the database in onCreate and read by the add-life
     * button.
     */
    private Map<Integer, Integer> lifeLineCosts = null;
    private RelativeLayout lifePalette;
    /**
     * livesLeft starts at 5, matching the life icons in lifePalette: icons 0 to livesLeft-1 are
     * visible. resultShown goes from 0 to 1 the first time showResult runs, so later posted calls
     * do nothing.
     */
    private int livesLeft = 5,resultShown=0;
    private TextView gemsText;
    /**
     * User row id that gem updates are written against.
     */
    private int userRecordId;


    LinearLayout optionsRow1, optionsRow2,gameLayout;
    /**
     * Tiles tapped for the current attempt, in tap order, so backspace can undo the latest one.
     */
    ArrayList<TargetPoint> selectedLetters;

    /**
     * Mirrors the two rows of five letter tiles. Row 0 maps to optionsRow1 and row 1 to
     * optionsRow2.
     */
    private final String[][] letterGrid = new String[2][5];
    private TextView wordView;
    private Typeface font;

    private Animation leftRotateAnimation,rightRotateAnimation;

    private MediaPlayer mediaPlayer = null;
    /**
     * Descriptor of the sound being prepared. It is closed when the next sound replaces it or once
     * the player reports it is prepared.
     */
    private AssetFileDescriptor soundFd = null;
    private FirebaseAnalytics analytics;

    /**
     * Counts the gem label from oldVal to newVal over 500 ms, writing each intermediate integer.
     * Any running count animation is cancelled first, so the label follows only the newest change.
     */
    private void animateGemCount(int oldVal, int newVal) {
        if (gemCountAnimator != null) {
            gemCountAnimator.setRepeatCount(1);
            gemCountAnimator.removeAllListeners();
            gemCountAnimator.cancel();
            gemCountAnimator = null;
        }

        gemCountAnimator = ValueAnimator.ofInt(oldVal, newVal);
        gemCountAnimator.setDuration(500);
        gemCountAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                gemsText.setText(String.valueOf((int) animation.getAnimatedValue()));
            }
        });
        gemCountAnimator.start();
    }

    /**
     * Scales the view up and back over one second. Scale is 1 plus the fraction until the halfway
     * point, then 2 minus the fraction, so it peaks at 1.5 at 500 ms and returns to 1.0 at the
     * end.
     */
    private void pulseView(final View view){
        if (pulseAnimator != null) {

            pulseAnimator.setRepeatCount(1);
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        pulseAnimator = ValueAnimator.ofFloat(0, 1);
        pulseAnimator.setDuration(1000);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedFraction() <= .5) {
                    view.setScaleX(1f+animation.getAnimatedFraction());
                    view.setScaleY(1f+animation.getAnimatedFraction());
                } else {
                    view.setScaleX(2f-animation.getAnimatedFraction());
                    view.setScaleY(2f - animation.getAnimatedFraction());
                }
            }
        });
        pulseAnimator.start();
    }
    /**
     * Appends a tapped tile's letter to the word view and records its position. x is the tile's
     * column and y its row number, 1 or 2. The point is built with the row first, which is why the
     * duplicate check pairs getY with x and getX with y.
     */
    private void selectLetter(View view, int x, int y) {

        // A tile already in selectedLetters is ignored. This adds to the alpha check in the tile
        // listeners, which only call here for tiles still at full opacity.
        if (selectedLetters.size() > 0) {

            for (int i = selectedLetters.size(); i > 0; i--) {
                TargetPoint tp = selectedLetters.get(i - 1);
                if (tp.getY() == x && tp.getX() == y) {
                    return;
                }
            }
        }

        String txt = ((TextView) view).getText().toString();

        String newWord = wordView.getText().toString().concat(txt);

        wordView.setText(newWord.toUpperCase());

        // The dimmed alpha marks the tile as used. Tile listeners only respond at alpha 1, and
        // backspace and clearSelection restore it.
        view.setAlpha(0.3f);

        TargetPoint point = new TargetPoint(y, x, txt);

        selectedLetters.add(point);

    }

    /**
     * Plays a raw resource by name through the single shared player. reset clears any earlier
     * source, and the source is prepared asynchronously; the prepared listener set in onCreate
     * starts playback and closes the descriptor.
     */
    private void playSound(String sound) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
        // reset does not keep a muted state, so the volume is zeroed again on every call while
        // music is off.
        if (!musicOn)
            mediaPlayer.setVolume(0, 0);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        if (soundFd != null) {
            try {
                soundFd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Looks the sound up by the name "raw/<sound>" in the package named by the packageName
        // string resource.
        soundFd = getResources().openRawResourceFd(getResources().getIdentifier("raw/" + sound, null, getString(R.string.packageName)));
        try {
            mediaPlayer.setDataSource(soundFd.getFileDescriptor(), soundFd.getStartOffset(), soundFd.getDeclaredLength());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears the grid, puts each letter of the word in a random empty cell, then fills the
     * remaining cells with random capital letters and writes all ten cells to the tiles in
     * uppercase.
     */
    private void fillLetterGrid(String word) {
        //clear grid
        for (int i = 0; i <= 1; i++) {
            for (int j = 0; j <= 4; j++) {
                letterGrid[i][j] = null;
            }
        }

        // On a collision, i-- makes the loop retry the same letter with new coordinates. Placement
        // continues until every letter has its own cell, so the word needs to fit in the ten
        // cells.
        for (int i = 0; i < word.length(); i++) {
            Random random = new Random();
            int row = random.nextInt(2);
            int col = random.nextInt(5);

            if (letterGrid[row][col] == null) {
                letterGrid[row][col] = String.valueOf(word.charAt(i));
            } else {
                i--;
            }
        }

        // Filler letters are picked independently, so they can repeat the word's own letters.
        Random random = new Random();

        for (int i = 0; i <= 1; i++) {
            for (int j = 0; j <= 4; j++) {
                if (letterGrid[i][j] == null || "".equalsIgnoreCase(letterGrid[i][j])) {
                    letterGrid[i][j] = String.valueOf("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(random.nextInt(26)));
                }

                // Row 0 of the grid feeds optionsRow1 and row 1 feeds optionsRow2, with column j
                // as the child index.
                if (i == 0) {
                    ((TextView) optionsRow1.getChildAt(j)).setText(letterGrid[i][j].toUpperCase());
                } else {
                    ((TextView) optionsRow2.getChildAt(j)).setText(letterGrid[i][j].toUpperCase());
                }
            }
        }
    }

    /**
     * Restores one life for cost gems. The icon at index livesLeft, the first hidden one, fades in
     * over 200 ms. When the fade ends, the stored gem count is reduced, the label counts down and
     * livesLeft goes up.
     */
    private void useLifeLine(final int cost) {
        final ImageView lifeView = (ImageView) lifePalette.getChildAt(livesLeft);
        AlphaAnimation anim=new AlphaAnimation(0, 1);
        anim.setDuration(200);
        lifeView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lifeView.setAlpha(255);
                // The new total is based on the gem count stored in the database, not on the label
                // text.
                int oldVal = dataManager.getItemInfo().getGems();
                int newVal = oldVal - cost;
                dataManager.updateGems(newVal, userRecordId);
                animateGemCount(oldVal, newVal);
                livesLeft++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Hides the last visible life icon with a 400 ms fade. livesLeft is decreased right away,
     * before the fade ends, so callers can test it at once. Nothing happens once it is 0.
     */
    private void loseLife() {
        if (livesLeft > 0) {
            final ImageView lifeView = (ImageView) lifePalette.getChildAt(livesLeft - 1);
            livesLeft--;
            AlphaAnimation anim=new AlphaAnimation(1, 0);
            anim.setDuration(400);
            lifeView.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Without this, the icon would snap back to full opacity when the alpha
                    // animation ends.
                    lifeView.setAlpha(0);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
    }

        /**
         * Plays the feedback for a correct answer, then counts it. The circles always animate. The
         * tape, background and planet only advance while correctCount is still below
         * requiredCorrect, so after the target is reached they stay put while the count keeps
         * rising.
         */
        private void playCorrectAnimation() {

            if (leftRotateAnimation != null) {
                leftRotateAnimation.setRepeatCount(1);
                leftRotateAnimation.cancel();
                leftRotateAnimation = null;
            }

            if (rightRotateAnimation != null) {
                rightRotateAnimation.setRepeatCount(1);
                rightRotateAnimation.cancel();
                rightRotateAnimation = null;
            }

            leftRotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rotatec);
            rightRotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rotateac);
            outerHalfCircle.startAnimation(leftRotateAnimation);
            innerHalfCircleView.startAnimation(rightRotateAnimation);
                // Shrinks the spear-head circle slightly and then restores it, and the dotted
                // circle turns 90 degrees and back over about one second.
                spearHeadCircle.animate().scaleX(0.95f).scaleY(0.95f).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        spearHeadCircle.animate().scaleX(1).scaleY(1).start();
                    }
                });

                dottedCircle.animate().setDuration(500).rotationBy(90).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        dottedCircle.animate().setDuration(500).rotationBy(-90).start();
                    }
                });

        if (correctCount < requiredCorrect) {


            if (progressAnimator != null) {
                progressAnimator.setRepeatCount(1);
                progressAnimator.removeAllListeners();
                progressAnimator.cancel();
                progressAnimator = null;
            }
            // Animates from the old fraction to the new one. With 10 questions the divisor is 5,
            // so the third correct answer goes from 2/10 to 3/10 of the tape width.
            progressAnimator = ValueAnimator.ofFloat(correctCount / (progressDivisor * 2), (correctCount + 1) / (progressDivisor * 2));
            progressAnimator.setRepeatCount(0);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.setDuration(1000);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = ((float) (animation.getAnimatedValue()));

                    float tapeWidth = measureTape1.getWidth();
                    float movePixels = tapeWidth*value;

                    // The second copy is always exactly one width behind the first, so as the
                    // first slides right the second fills the gap it leaves.
                    measureTape1.setTranslationX(movePixels);
                    measureTape2.setTranslationX(movePixels-tapeWidth);

                    float backgroundWidth = background1.getWidth();
                     movePixels = backgroundWidth * value;

                    background1.setTranslationX(movePixels);
                    background2.setTranslationX(movePixels - backgroundWidth);

                }
            });
            progressAnimator.start();

            // Moving logic...
            int containerWidth = animContainer.getWidth()+planetImage.getWidth();
            // The distance is split into twice requiredCorrect steps, using integer division. For
            // example, a 1080 px container plus a 120 px planet with requiredCorrect 6 gives
            // 1200/12, or 100 px per correct answer.
            float sectionWidth = containerWidth/(requiredCorrect*2);

            if (planetMoveAnimator != null) {
                planetMoveAnimator.setRepeatCount(1);
                planetMoveAnimator.removeAllListeners();
                planetMoveAnimator.cancel();
                planetMoveAnimator = null;
            }
           // Starts from the planet's current x, so each step continues from where the previous
           // one ended.
           planetMoveAnimator = ValueAnimator.ofFloat(planetImage.getX(),planetImage.getX()+sectionWidth);
           planetMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
               @Override
               public void onAnimationUpdate(ValueAnimator animation) {
                    planetImage.setX((Float)animation.getAnimatedValue());
               }
           });
           planetMoveAnimator.setDuration(1000);
           planetMoveAnimator.start();

        }
        // Counted after the animations are set up, so the fractions above use the count from
        // before this answer.
        correctCount += 1;
        Log.d("animate end..","for correct....");
    }

    /**
     * Compares the built word with the current answer, ignoring case. The word view is shown in
     * uppercase while stored answers may differ in case.
     */
    private boolean isAnswerCorrect() {

        TargetPlanetData data = currentQuestion();

        if (data.getDescription().equalsIgnoreCase(wordView.getText().toString())) {
            return true;
        }
        return false;
    }

    /**
     * Resets the attempt: clears the tapped-tile list, restores every tile to full opacity and
     * calls showNextQuestion. Exceptions from that path are caught and printed so a tap never ends
     * the activity.
     */
    private void clearSelection() {

        try {
            selectedLetters.clear();

            for (int i = 0; i < optionsRow1.getChildCount(); i++) {
                optionsRow1.getChildAt(i).setAlpha(1);
            }

            for (int i = 0; i < optionsRow2.getChildCount(); i++) {
                optionsRow2.getChildAt(i).setAlpha(1);
            }

            showNextQuestion();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses between three cases. After a correct answer or a skip it advances and refills the
     * grid. After a wrong answer it redraws the current word's prefix and keeps the same grid.
     * Once the index has run past the list it posts the result instead.
     */
    private void showNextQuestion() {
        if (lastWasCorrect || retryRequested) {
            TargetPlanetData data = advanceQuestion();
            questionSwitcher.setText(data.getTitle());
            Log.d("word...","" + data.getDescription());
            int wordLength = data.getDescription().length();
            // Number of answer letters shown up front, which falls as difficulty rises: difficulty
            // 1 with a 6-letter word gives round(1.0*50*6/100) = 3, and difficulty 10 gives
            // round(0.3) = 0, raised to 1 below.
            int index = Math.round((11-missionVo.getDifficulty())/10f*50*wordLength/100f);
            if (index == 0) {
                index = 1;
            }
            // The shown prefix is part of the word compared on submit, so the player only taps the
            // remaining letters.
            wordView.setText(data.getDescription().substring(0, index).toUpperCase());
            // The grid gets the whole word, prefix letters included.
            fillLetterGrid(data.getDescription());
        } else if (questionIndex < questions.size()) {
            TargetPlanetData data = currentQuestion();
            Log.d("word...","" + data.getDescription());
            int wordLength = data.getDescription().length();
            int index = Math.round((11-missionVo.getDifficulty())/10f*50*wordLength/100f);
            if (index == 0) {
                index = 1;
            }
            wordView.setText(data.getDescription().substring(0,index).toUpperCase());
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showResult();
                }
            }, 1200);
        }
        lastWasCorrect = false;
        retryRequested = false;
    }

    /**
     * Moves to the next question and returns it. Reaching the end of the list schedules showResult
     * 1200 ms later.
     */
    private TargetPlanetData advanceQuestion() {
        Log.d("next...","question....");
        questionIndex++;
        if (questionIndex >= questions.size()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showResult();
                }
            }, 1200);
        }
        return questions.get(questionIndex);
    }

    private TargetPlanetData currentQuestion() {
        return questions.get(questionIndex);
    }

    /**
     * Scores the round and shows the outcome fragment. The resultShown guard makes the scoring,
     * saving and fragment swap happen once, even though several paths post this method and the
     * completion sound plays on each call.
     */
    private void showResult() {
        playSound(getResources().getString(R.string.completeSound));
        if (resultShown == 0) {
            resultShown = 1;
            int gained = 0;
            MissionScore score = null;
            // Each question is worth 10 points and each remaining life adds 10 bonus points on
            // top.
            int totalMissionPoints = questions.size() * 10;
            int lifeLinePoint = livesLeft * 10;
            gained = lifeLinePoint;
            gained += Math.round(correctCount) * 10;
            // Only answer points count toward the pass mark. For example, 10 questions, 7 correct
            // and 3 lives give lifeLinePoint 30, gained 100 and percent 70*100/100 = 70, so the
            // round passes with score 70 and earnedPoint 100.
            float percent = ((gained - lifeLinePoint) * 100) / totalMissionPoints;

            Bundle arguments = new Bundle();


            arguments.putString("planetName", planetName);
            arguments.putSerializable("missionVO", missionVo);
            List<ResultItem> resultList = new ArrayList<>();
            // Report rows come out in map order, not question order.
            for (String key : reportByWord.keySet()) {
                resultList.add(reportByWord.get(key));
            }

            arguments.putSerializable("contentReport", (Serializable) resultList);
            arguments.putInt("correctAnswerCnt", Math.round(correctCount));
            arguments.putInt("score", gained - lifeLinePoint);
            Log.d("lStrFromLearn...", "target..." + fromLearn);
            arguments.putString("fromLearn", fromLearn);
            arguments.putInt("learnSubMissionCode", learnSubMissionCode);
            arguments.putInt("lifeLineScore", lifeLinePoint);
            arguments.putInt("earnedPoint", gained);
            Fragment anotherFragment;

            // A round passes at 60 percent or more. Only a passing round saves a mission score and
            // awards gems.
            if (percent >= 60) {
                score = new MissionScore(missionVo.getPlanetCode(), missionVo.getMissionCode(), gained);
                dataManager.saveMissionScore(score);
                // The award is added to the number currently in the gem label, and the sum is
                // written to the database.
                int oldVal = Integer.valueOf(gemsText.getText().toString());
                int newVal = oldVal + gained;
                dataManager.updateGems(newVal,userRecordId);
                Bundle params = new Bundle();
                params.putString(getResources().getString(R.string.eventsection),getResources().getString(R.string.playevent));
                params.putString(getResources().getString(R.string.eventscreen),getResources().getString(R.string.gamescreen));
                params.putString(getResources().getString(R.string.eventaction),getResources().getString(R.string.gamecomplete));
                params.putString(getResources().getString(R.string.eventlabel),getResources().getString(R.string.success));
                params.putString(getString(R.string.keyplanet), planetName);
                params.putString(getString(R.string.missionname), missionVo.getMissionName());
                params.putString(getString(R.string.submissioncode), String.valueOf(subMissionCode));

                analytics.logEvent(getResources().getString(R.string.userevent), params);
                anotherFragment = MissionSuccessFragment.newInstance(arguments);


            } else {
                Bundle params = new Bundle();
                params.putString(getResources().getString(R.string.eventsection),getResources().getString(R.string.playevent));
                params.putString(getResources().getString(R.string.eventscreen),getResources().getString(R.string.gamescreen));
                params.putString(getResources().getString(R.string.eventaction),getResources().getString(R.string.gamecomplete));
                params.putString(getResources().getString(R.string.eventlabel),getResources().getString(R.string.failed));
                params.putString(getString(R.string.keyplanet), planetName);
                params.putString(getString(R.string.missionname), missionVo.getMissionName());
                params.putString(getString(R.string.submissioncode), String.valueOf(subMissionCode));

                analytics.logEvent(getResources().getString(R.string.userevent), params);
                anotherFragment = MissionFailedFragment.newInstance(arguments);
            }

            // The result fragment replaces the game in fragment_container and is added to the back
            // stack. onBackPressed checks which fragment is on screen.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, anotherFragment);
            transaction.addToBackStack(null);
            transaction.commit();

        }
    }

    /**
     * Leaves for the mission screen. While a success or failure fragment is visible it leaves at
     * once; during play it first asks for confirmation. Both exits pass the planet name and
     * mission in a "BUNDLE" extra and finish this activity.
     */
    @Override
    public void onBackPressed() {

        Fragment lCurrentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        boolean dialogFlag = true;
        if (lCurrentFragment != null && (lCurrentFragment instanceof MissionFailedFragment && lCurrentFragment.isVisible())) {

            dialogFlag = false;
        }
        if (lCurrentFragment != null && (lCurrentFragment instanceof MissionSuccessFragment && lCurrentFragment.isVisible())) {

            dialogFlag = false;
        }

        if (dialogFlag) {


            new AlertDialog.Builder(this)
                    .setTitle("Confirmation")
                    .setMessage(getString(R.string.areyousure))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent anIntent = new Intent(getApplicationContext(), MissionPlayActivity.class);

                            Bundle b = new Bundle();
                            b.putString("planetName", planetName);
                            b.putSerializable("missionVO", missionVo);
                            anIntent.putExtra("BUNDLE", b);
                            anIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(),
                                    android.R.anim.fade_in, android.R.anim.fade_out);
                            startActivity(anIntent, options.toBundle());
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null).show();
        } else {

            Intent anIntent = new Intent(getApplicationContext(), MissionPlayActivity.class);

            Bundle b = new Bundle();
            b.putString("planetName", planetName);
            b.putSerializable("missionVO", missionVo);
            anIntent.putExtra("BUNDLE", b);
            anIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(),
                    android.R.anim.fade_in, android.R.anim.fade_out);
            startActivity(anIntent, options.toBundle());
            finish();
        }
    }

    /**
     * Sets up the round in a set order. It reads preferences, configures the player, picks the
     * sub-mission and loads its questions, then finds views and wires listeners. It ends with
     * clearSelection, which shows the first question.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.target_planet);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        font = FontLoader.getTypeface(getApplicationContext(), FontType.CONTENT_DARK_FONT);
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());

        // A "N" value in APP_MUSIC_ON turns sound off. A missing value leaves it on.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("APP_PREF", 0); // 0 - for private mode
		String music = pref.getString("APP_MUSIC_ON", null); // getting String

        if ("N".equals(music)) {

            musicOn = false;
        }

        // Language id used when loading planet data. It defaults to 1 when none is stored.
        String lStrLangId = pref.getString("LANG_ID", null);
        int lSelLangId = 1;
        if (lStrLangId != null) {
            lSelLangId = Integer.valueOf(lStrLangId);
        }
        mediaPlayer = new MediaPlayer();

        // Returning true marks the error as handled, so no completion callback follows it.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                mediaPlayer.reset();
                return true;
            }
        });

        // playSound prepares sources asynchronously, so playback starts here. The descriptor is
        // closed once the player has its data.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer p) {

                if (soundFd != null) {
                    try {
                        soundFd.close();
                        soundFd = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                p.start();
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
            }
        });

        dataManager = LearnDatabase.getInstance(this);

        Intent anIntent = getIntent();
        planetName = anIntent.getStringExtra("planetName");
        missionVo = (MissionVO) anIntent.getSerializableExtra("missionVO");

        String submissions = missionVo.getSubMissionCodes();

        reportByWord = new HashMap<String, ResultItem>();
        ExerciseItem lExerciseItem = null;

        lExerciseItem = dataManager.getPlanet(missionVo.getPlanetCode(), lSelLangId);

        fromLearn = anIntent.getStringExtra("fromLearn");
        // From the learn flow the sub-mission code arrives as a string extra. Otherwise one code
        // is picked at random from the mission's comma-separated list.
        if (fromLearn != null && "Y".equals(fromLearn)) {
            subMissionCode = Integer.valueOf(anIntent.getStringExtra("subMissionCode"));
            learnSubMissionCode = subMissionCode;
        } else {


            // Each entry is trimmed before parsing, so "3, 7,12" yields 3, 7 and 12.
            String[] arr = submissions.split(",");
            int[] codes = new int[arr.length];

            for (int i = 0; i < arr.length; i++) {
                codes[i] = Integer.parseInt(arr[i].trim());
            }

            Random rand = new Random();
            int pos = rand.nextInt(codes.length);
            subMissionCode = codes[pos];
        }


        Bundle params = new Bundle();
        params.putString(getResources().getString(R.string.eventsection),getResources().getString(R.string.playevent));
        params.putString(getResources().getString(R.string.eventscreen),getResources().getString(R.string.gamescreen));
        params.putString(getResources().getString(R.string.eventaction),getResources().getString(R.string.gamestart));
        params.putString(getString(R.string.keyplanet), planetName);
        params.putString(getString(R.string.missionname), missionVo.getMissionName());
        params.putString(getString(R.string.submissioncode), String.valueOf(subMissionCode));


        analytics.logEvent(getResources().getString(R.string.userevent), params);
        // Questions come from the database first. The bundled file is read only when nothing is
        // stored for this sub-mission.
        questions = dataManager.getTargetPlanetData(subMissionCode);
        ItemInfo lItemInfo = dataManager.getItemInfo();

        int lGems = lItemInfo.getGems();
        userRecordId = lItemInfo.getUserId();

        gemsText = (TextView) findViewById(R.id.txtUserGems);


        gemsText.setText(String.valueOf(lGems));

        Typeface scriptFont = FontLoader.getTypeface(getApplicationContext(), FontType.SUB_TITLE_FONT);
        gemsText.setTypeface(scriptFont);

        // Costs are keyed by lifeline id so the add-life button can look up its own price.
        List<Lifeline> lifelines = dataManager.getLifelines();
        lifeLineCosts = new HashMap<>();
        for (Lifeline l : lifelines) {
            lifeLineCosts.put(l.getLifelineId(), l.getCost());
        }

        // Fallback path: reads the whole raw resource into memory byte by byte, decrypts it to
        // JSON, picks the array for this sub-mission and caches the parsed questions in the
        // database. Any failure is printed and leaves the list empty.
        if (questions == null || questions.isEmpty()) {

            InputStream inputStream = getResources().openRawResource(R.raw.target_planet);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            int i;
            try {
                i = inputStream.read();
                while (i != -1) {
                    byteArrayOutputStream.write(i);
                    i = inputStream.read();
                }
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {

                // The decryption key is built by XORing the two decoded resource strings byte by
                // byte. The loop length follows the second string.
                final byte[] decodedValue = Base64.decode(getResources().getString(R.string.w1), Base64.DEFAULT);
                final byte[] decodedValue2 = Base64.decode(getResources().getString(R.string.w2), Base64.DEFAULT);
                final byte[] secretKey = new byte[decodedValue.length];
                for (int idx = 0; idx < decodedValue2.length; idx++) {
                    secretKey[idx] = (byte) (decodedValue[idx] ^ decodedValue2[idx]);
                }

                String json = AesDecryptor.decrypt(byteArrayOutputStream.toByteArray(), new String(secretKey));

                //parse the json string and store data into POJO
                JSONObject njson = new JSONObject(json);

                // Arrays are keyed by the sub-mission code padded to four digits, so code 7 reads
                // the array named "0007".
                JSONArray jsonArray = njson.getJSONObject("targetplanetdata").getJSONArray(String.format(Locale.getDefault(), "%04d", subMissionCode));

                questions = new ArrayList<TargetPlanetData>();

                // Entries equal to the text "null" are skipped. Question and word are trimmed
                // before they are stored.
                for (i = 0; i < jsonArray.length(); i++) {
                    if (!jsonArray.getString(i).equals("null")) {
                        int targetplcode = jsonArray.getJSONObject(i).getInt("targetPlanetCode");
                        String question = jsonArray.getJSONObject(i).getString("question");
                        String description = jsonArray.getJSONObject(i).getString("word");
                        questions.add(new TargetPlanetData(targetplcode, subMissionCode, question.trim(), description.trim()));
                    }
                }

                dataManager.saveTargetPlanetData(questions);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without questions the round cannot start, so the activity closes before any view is
        // wired.
        if (questions == null || questions.isEmpty()) {
            finish();
            return;
        }
        // -1 makes the first advanceQuestion call, from the clearSelection at the end of onCreate,
        // land on question 0.
        questionIndex = -1;
        questionCount = questions.size();
        // Integer division happens before rounding: 10 questions give 6 and 7 questions give 4.
        requiredCorrect = Math.round(((questions.size() * 60) / 100));
        progressDivisor = questions.size()/2;

        final ImageView addLife = (ImageView) findViewById(R.id.imgAddLife);
        addLife.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lifeline id comes from an integer resource and must be a key in
                // lifeLineCosts.
                int lifeLineId = getApplicationContext().getResources().getInteger(R.integer.LifeLineAddLife);
                int cost = lifeLineCosts.get(lifeLineId);
                int gemcnt = Integer.valueOf(gemsText.getText().toString());
                // With all five lives showing, a snackbar says lives are full and nothing is
                // charged.
                if (livesLeft == 5) {

                    String message = "";


                    // The snackbar keeps an empty text. Its content is a custom layout added at
                    // index 0, and its height is forced to 120 px.
                    Snackbar snackbar = Snackbar
                            .make(gameLayout, message, Snackbar.LENGTH_SHORT);

                    View view1 = snackbar.getView();
                    view1.setBackgroundResource(R.drawable.snackbar_gradient);
                    FrameLayout.LayoutParams params10 = (FrameLayout.LayoutParams)view1.getLayoutParams();
                    params10.height = 120;
                    view1.setLayoutParams(params10);



                    Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();

                    View snackView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.snackbar_layout, null);
                    ImageView imageView = (ImageView) snackView.findViewById(R.id.imgSnackBar);
                    imageView.setImageResource(R.drawable.target_life);

                    TextView textViewTop = (TextView) snackView.findViewById(R.id.txtSnackBar);
                    textViewTop.setText(getResources().getString(R.string.fullLive));
                    textViewTop.setTextColor(Color.BLACK);
                    textViewTop.setTypeface(font);

                    snackbarLayout.addView(snackView, 0);
                    snackbar.show();
                    return;
                }

                // A life is bought only if the gem label shows at least the cost. The deduction
                // itself uses the stored gem count in useLifeLine.
                if (gemcnt - cost >= 0) {
                    // No life is sold once the index has reached the end of the list, which is
                    // where the last correct submit leaves it.
                    if (questionIndex != questions.size()) {

                        Bundle params = new Bundle();
                        params.putString(getResources().getString(R.string.eventsection),getResources().getString(R.string.playevent));
                        params.putString(getResources().getString(R.string.eventscreen),getResources().getString(R.string.gamescreen));
                        params.putString(getResources().getString(R.string.eventaction),getResources().getString(R.string.addlife));
                        params.putString(getString(R.string.keyplanet), planetName);
                        params.putString(getString(R.string.missionname), missionVo.getMissionName());
                        params.putString(getString(R.string.submissioncode), String.valueOf(subMissionCode));
                        analytics.logEvent(getResources().getString(R.string.userevent), params);

                        pulseView(v);


                        useLifeLine(cost);
                    }
                } else {



                    // Not enough gems: the same custom snackbar style, with the gems image and
                    // message.
                    String message = "";


                    Snackbar snackbar = Snackbar
                            .make(gameLayout, message, Snackbar.LENGTH_SHORT);

                    View view = snackbar.getView();
                    view.setBackgroundResource(R.drawable.snackbar_gradient);
                    FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams)view.getLayoutParams();
                    params1.height = 120;
                    view.setLayoutParams(params1);



                    Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();

                    View snackView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.snackbar_layout, null);
                    ImageView imageView = (ImageView) snackView.findViewById(R.id.imgSnackBar);
                    imageView.setImageResource(R.drawable.gems);

                    TextView textViewTop = (TextView) snackView.findViewById(R.id.txtSnackBar);
                    textViewTop.setText(getResources().getString(R.string.enoughGems));
                    textViewTop.setTextColor(Color.BLACK);
                    textViewTop.setTypeface(font);

                    snackbarLayout.addView(snackView, 0);
                    snackbar.show();

                }
            }
        });
        questionSwitcher= (TextSwitcher)findViewById(R.id.txtQuestion);
        wordView = (TextView) findViewById(R.id.txtWord);
        optionsRow1 = (LinearLayout) findViewById(R.id.lnOptionsRow1);
        optionsRow2 = (LinearLayout) findViewById(R.id.lnOptionsRow2);
        TextView skip = (TextView) findViewById(R.id.skip);
        TextView submit = (TextView) findViewById(R.id.submit);
        ImageView backspace = (ImageView) findViewById(R.id.backspace);
        selectedLetters = new ArrayList<TargetPoint>(0);

         gameLayout =(LinearLayout)findViewById(R.id.lnGameLayout);
         animContainer = (LinearLayout)findViewById(R.id.lnAnimContainer);
         ImageView topLeftCorner = (ImageView)findViewById(R.id.imgTopLeft);
         ImageView topRightCorner = (ImageView)findViewById(R.id.imgTopRight);
         ImageView outerThickCircle = (ImageView)findViewById(R.id.imgOuterThickCircle);
         ImageView innerThinCircle = (ImageView)findViewById(R.id.imgInnerThinCircle);
         spearHeadCircle = (ImageView)findViewById(R.id.imgSpearHeadCircle);
         outerHalfCircle = (ImageView)findViewById(R.id.imgOuterHalfCircle);
         innerHalfCircleView = (ImageView)findViewById(R.id.imgInnerHalfCircle);
        measureTape1 = (ImageView)findViewById(R.id.imgMeasureTape1);
        measureTape2 = (ImageView)findViewById(R.id.imgMeasureTape2);
         dottedCircle = (ImageView)findViewById(R.id.imgDottedCircle);
         background1 = (ImageView)findViewById(R.id.imgBackground1);
         background2 = (ImageView)findViewById(R.id.imgBackground2);
         planetImage = (ImageView)findViewById(R.id.imgPlanet);
         lifePalette = (RelativeLayout)findViewById(R.id.lnLifePallete);
         ImageView bottomLeftCorner = (ImageView)findViewById(R.id.imgBottomLeft);
         ImageView bottomRightCorner = (ImageView)findViewById(R.id.imgBottomRight);

        Glide.with(getApplicationContext()).load("file:///android_asset/planet/" + lExerciseItem.getImageUrl())
                .into(background1);

        Glide.with(getApplicationContext()).load("file:///android_asset/planet/" + lExerciseItem.getImageUrl())
                .into(background2);

        Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.topleft)).into(topLeftCorner);

        Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.topright)).into(topRightCorner);

        Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.measuretape)).into(measureTape1);

        Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.measuretape)).into(measureTape2);

        Glide.with(getApplicationContext()).load("file:///android_asset/planet/" + lExerciseItem.getSubtitle())
                .into(planetImage);

        Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.thick_circle)).into(outerThickCircle);

        Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.dottedcircle_w)).into(dottedCircle);

        Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.circleswithspear)).into(spearHeadCircle);

        Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.halfcircle2)).into(innerHalfCircleView);

        Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.thincircle)).into(innerThinCircle);

        Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.halfcircle1)).into(outerHalfCircle);

        Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.bottomleft)).into(bottomLeftCorner);

        Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.bottomright)).into(bottomRightCorner);

        Typeface scriptFont1 = FontLoader.getTypeface(getApplicationContext(), FontType.SUB_TITLE_FONT);
        wordView.setTypeface(scriptFont1);
        skip.setTypeface(font);
        submit.setTypeface(font);




        // Runs once after the first layout, when the planet's width is known, and moves it one
        // width left of the origin, out of view. The listener then removes itself, using the older
        // method name before Jelly Bean.
        animContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    animContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    animContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                planetImage.setX(0-planetImage.getWidth());
            }
        });

        // Makes the TextViews the switcher alternates between when the question text changes,
        // sized and styled from dimension resources.
        questionSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override public View makeView() {
// create a TextView
                TextView t = new TextView(TargetPlanetActivity.this);
                t.setGravity(Gravity.CENTER);
                t.setPadding(getResources().getDimensionPixelSize(R.dimen._2sdp),getResources().getDimensionPixelSize(R.dimen._2sdp),getResources().getDimensionPixelSize(R.dimen._2sdp),getResources().getDimensionPixelSize(R.dimen._2sdp));
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._19ssp));
// to add some height between the lines. Set the font-size of the TextView first
                t.setLineSpacing(0, (float) 1.1);
    t. setTextColor(Color.BLACK);
                t.setTypeface(font);

                t.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                return t;
            }
        });

        // New questions slide in from the left while the old one slides out to the right.
        Animation in = AnimationUtils.loadAnimation
                (this, android.R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation
                (this, android.R.anim.slide_out_right);
        questionSwitcher.setInAnimation(in);
        questionSwitcher.setOutAnimation(out);

        // Tile listeners pass the column position and the row number, 1 for the first row and 2
        // for the second.
        for (int i = 0; i < optionsRow1.getChildCount(); i++) {
            final int position = i;
            ((TextView) optionsRow1.getChildAt(i)).setTypeface(font);
            optionsRow1.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("Alpha....",""+v.getAlpha());
                    // Full opacity marks a tile as unused. Tapped tiles sit at 0.3 until backspace
                    // or clearSelection resets them.
                    if (v.getAlpha() == 1) {
                        playSound(getResources().getString(R.string.buttonClickSound));
                        selectLetter(v, position, 1);
                    }
                }
            });
        }

        for (int i = 0; i < optionsRow2.getChildCount(); i++) {
            final int position = i;
            ((TextView) optionsRow2.getChildAt(i)).setTypeface(font);
            optionsRow2.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("Alpha....",""+v.getAlpha());
                    if (v.getAlpha() == 1) {
                        playSound(getResources().getString(R.string.buttonClickSound));
                        selectLetter(v, position, 2);
                    }
                }
            });

        }

        // Skipping costs a life and records the current word as missed. If lives remain,
        // retryRequested makes clearSelection move to the next word; at zero lives the result is
        // posted instead.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loseLife();
                // After the last correct submit the index equals the list size, so skip only
                // schedules the result.
                if (questionIndex >= questions.size()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showResult();
                        }
                    }, 1200);
                    return;
                }
                TargetPlanetData d = questions.get(questionIndex);
                ResultItem r = null;
                // Reuses the word's existing report row if there is one, so a skip after wrong
                // attempts overwrites the same entry.
                if (reportByWord.get(d.getDescription()) == null) {
                    r = new ResultItem();

                } else {
                    r = reportByWord.get(d.getDescription());
                }
                r.setTitle(d.getTitle());
                r.setMessage(d.getDescription());
                r.setImageUrl(getResources().getString(R.string.correct0of1));

                reportByWord.put(d.getDescription(), r);
                // loseLife has already decreased the count, so 0 here means this skip used the
                // last life.
                if (livesLeft== 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showResult();
                        }
                    }, 1200);
                    return;
                }
                playSound(getResources().getString(R.string.buttonClickSound));
                retryRequested = true;
                clearSelection();
            }
        });

        // Undoes the latest tapped letter: the tile's opacity comes back and one character is
        // trimmed from the word.
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(getResources().getString(R.string.buttonClickSound));
                if (selectedLetters.size() == 0) {
                    return;
                }

                // The word view always keeps at least one character, since the shown prefix is at
                // least one letter long.
                if (wordView.getText().toString().length() > 1) {
                    TargetPoint tp = selectedLetters.get(selectedLetters.size() - 1);

                    int x = tp.getX();
                    int y = tp.getY();

                    // getX of the stored point is the row number (1 or 2) and getY is the tile's
                    // column.
                    LinearLayout parentView = (x == 1) ? optionsRow1 : optionsRow2;
                    parentView.getChildAt(y).setAlpha(1);

                    wordView.setText(wordView.getText().subSequence(0, wordView.getText().toString().length() - 1));

                    selectedLetters.remove(selectedLetters.size() - 1);
                }
            }
        });

        // Checks the built word against the current answer and records the outcome in the report
        // map. A correct answer advances, or ends the round on the last question. A wrong answer
        // costs a life and repeats the word until lives run out.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionIndex < questions.size()) {
                    boolean isCorrect = isAnswerCorrect();
                    TargetPlanetData d = questions.get(questionIndex);
                    ResultItem r = null;
                    if (reportByWord.get(d.getDescription()) == null) {
                        r = new ResultItem();

                    } else {
                        r = reportByWord.get(d.getDescription());
                    }
                    r.setTitle(d.getTitle());
                    r.setMessage(d.getDescription());

                    reportByWord.put(d.getDescription(), r);
                    if (isCorrect) {

                        r.setImageUrl(getResources().getString(R.string.correct1of1));
                        lastWasCorrect = true;
                        // questionCount equals questionIndex+1 only on the last question, so all
                        // other correct answers move on through clearSelection.
                        if (questionCount != questionIndex+1) {
                            playSound(getResources().getString(R.string.correctSound));
                            playCorrectAnimation();
                            clearSelection();
                        }
                        else {
                            playCorrectAnimation();
                            // Moving the index to the list size makes later submit, skip and
                            // add-life taps treat the round as over while the result is pending.
                            questionIndex++;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showResult();
                                }
                            }, 1200);
                        }
                    } else {
                        r.setImageUrl(getResources().getString(R.string.correct0of1));
                        playSound(getResources().getString(R.string.incorrectSound));
                        lastWasCorrect = false;
                        // lastWasCorrect is false, so the following clearSelection redraws the
                        // same word's prefix instead of advancing.
                        loseLife();
                        if (livesLeft > 0) {
                            clearSelection();
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showResult();
                                }
                            }, 1200);
                        }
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
        });

        // Shows the first question. lastWasCorrect starts true, so this advances from -1 to 0 and
        // fills the grid.
        clearSelection();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Drops any pending showResult posts so none run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer = null;
        if (progressAnimator != null) {
            progressAnimator.setRepeatCount(1);
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }

        if (planetMoveAnimator != null) {
            planetMoveAnimator.setRepeatCount(1);
            planetMoveAnimator.removeAllListeners();
            planetMoveAnimator.cancel();
            planetMoveAnimator = null;
        }

        if (gemCountAnimator != null) {
            gemCountAnimator.setRepeatCount(1);
            gemCountAnimator.removeAllListeners();
            gemCountAnimator.cancel();
            gemCountAnimator = null;
        }

        if (pulseAnimator != null) {
            pulseAnimator.setRepeatCount(1);
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
            pulseAnimator = null;
        }

        if (leftRotateAnimation != null) {
            leftRotateAnimation.setRepeatCount(1);
            leftRotateAnimation.cancel();
            leftRotateAnimation = null;
        }

        if (rightRotateAnimation != null) {
            rightRotateAnimation.setRepeatCount(1);
            rightRotateAnimation.cancel();
            rightRotateAnimation = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // ValueAnimator pause keeps each animator's progress, so onResume can continue from the
        // same point.
        if (progressAnimator != null && progressAnimator.isStarted()) {
            progressAnimator.pause();
        }
        if (planetMoveAnimator != null && planetMoveAnimator.isStarted()) {
            planetMoveAnimator.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (progressAnimator != null && progressAnimator.isPaused()) {
            progressAnimator.resume();
        }
        if (planetMoveAnimator != null && planetMoveAnimator.isPaused()) {
            planetMoveAnimator.resume();
        }
    }
}
