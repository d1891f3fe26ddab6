/*
 * Runs a two-choice sentence game in which correct picks advance an animated shuttle toward a base
 * station, with five lives, paid lifelines and a scored result screen. onCreate loads the round's
 * lessons from the local database, or decrypts a bundled JSON resource and stores it when the
 * database has none, then shows the first lesson. Each tap on a sentence goes through checkAnswer,
 * which updates a ResultItem in reports and plays a sound, then either moves on through
 * showNextQuestion or schedules finishGame, directly or after the hint dialog closes. Correct
 * answers drive playProgressAnimation, which stages shuttle, runway, pulse and base-station
 * animators that share one Handler and are paused, resumed and torn down by the lifecycle methods.
 * The gem balance is stored in LearnDatabase and mirrored in gemsText; lifelines deduct from it
 * and a successful finish adds the earned points.
 */
package solratro.learnenglish.game.backtohome;

import android.animation.Animator;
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
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.util.Base64;
import android.util.Log;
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
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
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
import java.util.Map;
import java.util.Random;
import java.util.TimerTask;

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

public class BackToHomeActivity extends BaseActivity {
    /**
     * Zero unless the game was opened from the learning flow with fromLearn "Y"; then it holds the
     * same value as submissionCode and is passed to the result fragment.
     */
    private int learnSubMissionCode = 0;
    private boolean musicOn = true;
	/**
	 * Index into questions of the lesson on screen; it starts at -1 so the first showNextQuestion
	 * call in onCreate moves it to 0.
	 */
	private int currentIndex = -1;
	/**
	 * Number of correct answers so far; it picks the stage in playProgressAnimation and, times 10,
	 * gives the mission score in finishGame.
	 */
	private int correctCount = 0;
    private ImageView cloud1, cloud2, cloud3, cloud4, shuttleImage, runway1Image, runway2Image, baseStation;
    private FrameLayout shuttleFrame, cloudsLayout, runwayLayout, animContainer;
    private RelativeLayout lifeLayout;
    private TextView gemsText;
    private float cloudStartX = 0;
    private TextSwitcher sentence1Switcher, sentence2Switcher;
    private List<HomeLesson> questions = null;
    private Map<Integer,Integer> itemCosts = null;
    private LearnDatabase gameRepository;
    private FirebaseAnalytics analytics;
    private int userId;
    private int submissionCode;
    /**
     * Remaining lives, 5 down to 0. The life images in lifeLayout are addressed by this count:
     * loseLife fades child lives-1 and animateLifeCost restores child lives, so the layout needs
     * at least five life children in order.
     */
    private int lives = 5;
    private String fromLearn = "";
    private String planetName;
    private MissionVO missionInfo;
    /**
     * Main-thread handler for every delayed step (cloud starts, pulse slowdowns, hints,
     * finishGame); onDestroy removes all of its pending callbacks.
     */
    private Handler handler = new Handler();
    private ValueAnimator pulseAnimator, rotateAnimator, scoreAnimator, scaleAnimator, runwayAnimator, baseAnimator, shuttleYAnimator, shuttleXAnimator;
    private ValueAnimator cloud1Animator, cloud2Animator, cloud3Animator, cloud4Animator;
    /**
     * Created in onCreate and handed to the endless runway pulse animator built in animateRunway.
     */
    private SlowdownInterpolator easingInterpolator;
    private MediaPlayer mediaPlayer = null;
    /**
     * Descriptor of the sound resource being prepared; playSound closes the previous one before
     * opening the next, and the prepared listener closes it and clears the field once playback can
     * start.
     */
    private AssetFileDescriptor soundFile = null;
    /**
     * Per-lesson result rows keyed by lesson title, filled in checkAnswer and turned into the
     * contentReport list in finishGame; lessons that share a title share one row.
     */
    private Map<String, ResultItem> reports = null;
    private Typeface typeface;
    private int wrongCount = 0;
    /**
     * Set to 1 by the first finishGame call so the result is built only once, since several
     * delayed paths can schedule finishGame.
     */
    private int finished = 0;
    
    /**
     * Counts the gem label from oldScore to newScore over 500 ms, writing each intermediate
     * integer, e.g. 120 down to 100 passes through 119, 118 and so on as frames allow.
     */
    private void animateScore(int oldScore, int newScore) {
        // A running count is stopped before a new one starts: listeners are removed first so no
        // end or cancel callback reacts to the cancel, then the field is replaced. The same
        // four-step teardown precedes the rebuild of every animator here and is repeated in
        // onDestroy.
        if (scoreAnimator != null) {
            scoreAnimator.setRepeatCount(1);
            scoreAnimator.removeAllListeners();
            scoreAnimator.cancel();
            scoreAnimator = null;
        }
        scoreAnimator = ValueAnimator.ofInt(oldScore, newScore);
        scoreAnimator.setDuration(500);
        scoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                gemsText.setText(String.valueOf((int) animation.getAnimatedValue()));
            }
        });
        scoreAnimator.start();
    }

    /**
     * Checks the answer
     * @param selection the sentence that was clicked, 1 or 2
     */
    private void checkAnswer(final int selection,final View view,final Context fcontext) {
        // Grades one tap. The lesson's row is fetched from reports or created, and stored before
        // it is complete; the later setImageUrl calls change the same object, so the stored row
        // still receives the mark. Its title is the lesson title when the level is 1 and the
        // subtitle when it is 2, and its message is the getImageUrl text, the same text the hint
        // dialog shows.
        HomeLesson current = questions.get(currentIndex);
        ResultItem subItem;
        if (reports.get(current.getTitle()) == null) {
            subItem = new ResultItem();
        } else {
            subItem = reports.get(current.getTitle());
        }
        if (current.getLevel()==1){
            subItem.setTitle(current.getTitle());
        }else if(current.getLevel()==2){
            subItem.setTitle(current.getSubtitle());
        }
        subItem.setMessage(current.getImageUrl());
        reports.put(current.getTitle(), subItem);
        
        // The tap counts as correct when the lesson's level equals the tapped sentence number, 1
        // for the top switcher and 2 for the bottom one.
        if (questions.get(currentIndex).getLevel() == selection) {
            // The row is marked with the correct1of1 string resource; the wrong branch uses
            // correct0of1 instead.
            subItem.setImageUrl(getResources().getString(R.string.correct1of1));
            playSound(getResources().getString(R.string.correctSound));
            // The tapped view gets the correct background and fades in over 600 ms; when the fade
            // ends it returns to the shadow background, so the next lesson appears with the
            // neutral look.
            ViewCompat.setBackground(view, ResourcesCompat.getDrawable(getResources(), R.drawable.land_correct_background, null));
            Animation aniFade = AnimationUtils.loadAnimation(this,android.R.anim.fade_in);
            aniFade.setDuration(600);
            view.startAnimation(aniFade);
            aniFade.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                              ViewCompat.setBackground(view, ResourcesCompat.getDrawable(getResources(), R.drawable.shadow, null));
                         }
            });

            // The count is raised before playProgressAnimation, so the first correct answer plays
            // stage 1.
            correctCount++;
            playProgressAnimation(correctCount);

            // On the last lesson the result comes after 3 seconds, leaving time for the progress
            // animation; the TimerTask here only serves as the Runnable the handler runs once.
            if (currentIndex == questions.size() - 1) {
                handler.postDelayed(new TimerTask() {
                    @Override
                    public void run() {
                        finishGame();
                    }
                }, 3000);
            }
            else if (lives != 0) {
                // With lives left the next lesson appears at once and the method returns; the
                // switchers stay clickable from showNextQuestion.
                showNextQuestion();
                return;
            }
            else {
                // A correct answer while lives is 0 also ends the game after 3 seconds.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishGame();
                    }
                }, 3000);
            }
        }
        else {
    		// Wrong answer: the view gets the wrong background, fades in over 600 ms and then
    		// returns to the shadow background, as in the correct branch.
    		ViewCompat.setBackground(view, ResourcesCompat.getDrawable(getResources(), R.drawable.land_wrong_background, null));

            playSound(getResources().getString(R.string.incorrectSound));

           Animation aniFade = AnimationUtils.loadAnimation(this,android.R.anim.fade_in);
            aniFade.setDuration(600);
            view.startAnimation(aniFade);
            aniFade.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                         ViewCompat.setBackground(view, ResourcesCompat.getDrawable(getResources(), R.drawable.shadow, null));
                         }
            });
            // After marking the row, a life is taken and the hint opens 1.2 seconds later with
            // justDisplay false, so closing the hint is what advances or ends the game; both
            // switchers stay unclickable until then.
            subItem.setImageUrl(getResources().getString(R.string.correct0of1));
            wrongCount++;
            loseLife();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showHintDialog(fcontext, false);
                }
            }, 1200);
        }
    }

    // shows the hint of the current question
    private void showHintDialog(final Context c, final boolean justDisplay) {
        // Shows the current lesson's hint text in a dialog anchored to the bottom, half the screen
        // high, with the window behind dimmed to 0.8. With justDisplay true (a bought hint)
        // closing it only dismisses it; with false (after a wrong answer) the dismiss listener
        // continues the game. Being cancelable, the back key also dismisses it and runs the same
        // listener.
        final Dialog dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.hint_custom_dialog);
        dialog.getWindow().getAttributes().dimAmount = 0.8f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(true);
        ((TextView)dialog.findViewById(R.id.txtTipTitle)).setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.SUB_TITLE_FONT));
        DocumentView txtTipContent = (DocumentView) dialog.findViewById(R.id.txtTipContent);
        txtTipContent.setText(questions.get(currentIndex).getImageUrl());
        TextView txtDismiss = (TextView) dialog.findViewById(R.id.txtDismiss);
        txtDismiss.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_FONT));
        txtDismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Add dismiss listener for go next level.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // After a wrong answer: the last lesson or zero lives schedules finishGame after 3
                // seconds, otherwise the next lesson is shown at once.
                if (justDisplay) return;
                if (currentIndex == questions.size()-1) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishGame();
                        }
                    }, 3000);
                }
                else if (lives == 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishGame();
                        }
                    }, 3000);
                }
                else {
                    Log.d("on dismiss..", "called...");
                    showNextQuestion();
                }
            }
        });
        
        // Example: on a 1080 x 1920 screen the dialog window is 1080 wide and 960 high.
        int width = this.getResources().getDisplayMetrics().widthPixels;
        int height = this.getResources().getDisplayMetrics().heightPixels;
        double ratio = 0.5;

        dialog.getWindow().setLayout(width, (int) (height * ratio));
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.tip_background);
    }

    // Setup Scale animation on ADD LIFE and GET HINT
    private void pulseView(final View view) {
        // Pops a lifeline icon over one second: while the animated fraction is at most 0.5 the
        // scale is 1 plus the fraction, peaking at 1.5, and after that it is 2 minus the fraction,
        // ending at 1; fractions 0.25 and 0.75 both give 1.25. One animator serves both lifeline
        // icons, so a new pop cancels the one before it.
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
                    view.setScaleX(1 + animation.getAnimatedFraction());
                    view.setScaleY(1 + animation.getAnimatedFraction());
                }
                else {
                    view.setScaleX(2 - animation.getAnimatedFraction());
                    view.setScaleY(2 - animation.getAnimatedFraction());
                }
            }
        });
        scaleAnimator.start();
    }

    /**
     * Plays the raw resource named by key. The single player is reset, which stops any sound still
     * playing; when music is off its volume is set to zero rather than skipping playback.
     * prepareAsync hands over to the prepared listener set in onCreate, which closes the
     * descriptor and starts the sound.
     */
    private void playSound(String key) {
        // stop the previous playing sound and play the given sound...
        Log.d("media player...", "start...");
        if(mediaPlayer == null)
            mediaPlayer = new MediaPlayer();

        mediaPlayer.reset();
        if (!musicOn) {
            mediaPlayer.setVolume(0, 0);
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        if (soundFile != null) {
            try {
                soundFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The resource id is looked up by the name "raw/" plus key under the package named in
        // R.string.packageName; getIdentifier returns 0 for a name that does not exist.
        soundFile =
                this.getResources().openRawResourceFd(getResources()
                        .getIdentifier("raw/" + key, null, getString(R.string.packageName)));
        try {
            mediaPlayer.setDataSource(soundFile.getFileDescriptor(), soundFile.getStartOffset(),
                                                soundFile.getDeclaredLength());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("media player...", "end...");
    }
    
    /**
     * Buys back one life. The image at index lives, the first faded slot, fades in over 200 ms,
     * and only when the fade ends are gems deducted and lives raised. Example: 4 lives, 50 stored
     * gems, cost 20: slot 4 appears, 30 is saved, the label counts 50 to 30, and lives becomes 5.
     */
    private void animateLifeCost(final int cost) {
        final ImageView life = (ImageView) lifeLayout.getChildAt(lives);
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(200);
        life.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // set life to fully opaque
                life.setAlpha(1.0f);
                // subtract from the stored user gems, since the shown count may still be animating
                int currentGems = gameRepository.getItemInfo().getGems();
                int newGems = currentGems - cost;
                gameRepository.updateGems(newGems, userId);
                animateScore(currentGems, newGems);
                // update lives
                lives++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Maps the correct-answer count to a scene stage. Counts 1 to 4 each step the shuttle right
     * and down, 3 also slides in the runway, 4 slows the runway pulse after 1.2 seconds, 5 tilts
     * the shuttle and slows the pulse again, 6 slows it once more, and 7 slows and stops it and
     * slides in the base station. Counts above 7 change nothing on screen.
     */
    private void playProgressAnimation(int correctCount) {
        switch (correctCount) {
            case 1:
            case 2:
                moveShuttleHorizontally(300);
                moveShuttleVertically();
                break;
            case 3:
                moveShuttleHorizontally(300);
                moveShuttleVertically();
                animateRunway();
                break;
            case 4:
                moveShuttleVertically();
                moveShuttleHorizontally(300);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slowPulse();
                    }
                }, 600*2);
                break;
            case 5:
                rotateShuttle();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //light pulse will continue
                        slowPulse();
                    }
                }, 600);
                break;
            case 6:
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slowPulse();
                    }
                }, 600);
                break;
            case 7:
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // light pulse stop
                        slowPulseAndStop();
                        moveBaseStation();
                    }
                }, 600);
                break;
        }
    }

    /**
     * Steps the shuttle right over 600 ms at constant speed by one seventh of the container width,
     * starting from its current x. Example: a 1400 px container gives 200 px per step; integer
     * division drops any remainder, and the four steps of stages 1 to 4 cover 4/7 of the width.
     */
    private void moveShuttleHorizontally(int distance) {
        if (shuttleXAnimator != null) {
            shuttleXAnimator.setRepeatCount(1);
            shuttleXAnimator.removeAllListeners();
            shuttleXAnimator.cancel();
            shuttleXAnimator = null;
        }
        shuttleXAnimator = ValueAnimator.ofFloat(shuttleFrame.getX(), shuttleFrame.getX() + animContainer.getWidth()/7);
        shuttleXAnimator.setDuration(600);
        shuttleXAnimator.setInterpolator(new LinearInterpolator());  // linear;
        shuttleXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shuttleFrame.setX((float) animation.getAnimatedValue());
            }
        });
        shuttleXAnimator.start();
    }

    /**
     * True only once the last lesson has been tapped: the click handlers make both switchers
     * unclickable before grading and showNextQuestion makes them clickable again, so an
     * unclickable switcher on the last index means that answer is in. Both lifeline handlers then
     * do nothing.
     */
    private boolean isAllQuestionsAnswered() {
        return currentIndex == questions.size() - 1 && !sentence1Switcher.isClickable();
    }

    /**
     * Fades out the rightmost visible life over 400 ms. The index is taken before the decrement,
     * e.g. with 5 lives child 4 fades and lives becomes 4; at 0 lives nothing happens.
     */
    private void loseLife() {
        if (lives > 0) {
            final ImageView removing = (ImageView) lifeLayout.getChildAt(lives - 1);
            --lives;
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(400);
            removing.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // set invisible
                    removing.setAlpha(0.0f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Starts four clouds that each drift from cloudStartX, the cloud layer's measured width, to x
     * 0 over 16 seconds and repeat forever. Starts are staggered at 0, 4, 8 and 12 seconds, a
     * quarter cycle apart, so the clouds cross the sky spaced out. It is called from the layout
     * listener in onCreate because cloudStartX is only known after layout.
     */
    private void startCloudAnimations() {
        if (cloud1Animator != null) {
            cloud1Animator.setRepeatCount(1);
            cloud1Animator.removeAllListeners();
            cloud1Animator.cancel();
            cloud1Animator = null;
        }
        cloud1Animator = ValueAnimator.ofFloat(cloudStartX, 0);
        cloud1Animator.setDuration(16000);
        cloud1Animator.setRepeatCount(ValueAnimator.INFINITE);
        cloud1Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        public void onAnimationUpdate(ValueAnimator animation) {
                                            cloud1.setX((float) animation.getAnimatedValue());
                                        }
        });
        cloud1Animator.setInterpolator(new LinearInterpolator());  // linear;
        // Each cloud becomes visible only when its own drift starts, so delayed clouds do not sit
        // at their layout position meanwhile.
        cloud1.setVisibility(View.VISIBLE);
        cloud1Animator.start();

        if (cloud2Animator != null) {
            cloud2Animator.setRepeatCount(1);
            cloud2Animator.removeAllListeners();
            cloud2Animator.cancel();
            cloud2Animator = null;
        }
        cloud2Animator = ValueAnimator.ofFloat(cloudStartX, 0);
        cloud2Animator.setDuration(16000);
        cloud2Animator.setRepeatCount(ValueAnimator.INFINITE);
        cloud2Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                cloud2.setX((float) animation.getAnimatedValue());
            }
        });
        cloud2Animator.setInterpolator(new LinearInterpolator());  // linear;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cloud2.setVisibility(View.VISIBLE);
                cloud2Animator.start();
            }
        }, 4000);

        if (cloud3Animator != null) {
            cloud3Animator.setRepeatCount(1);
            cloud3Animator.removeAllListeners();
            cloud3Animator.cancel();
            cloud3Animator = null;
        }
        cloud3Animator = ValueAnimator.ofFloat(cloudStartX, 0);
        cloud3Animator.setDuration(16000);
        cloud3Animator.setRepeatCount(ValueAnimator.INFINITE);
        cloud3Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                cloud3.setX((float) animation.getAnimatedValue());
            }
        });
        cloud3Animator.setInterpolator(new LinearInterpolator());  // linear;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cloud3.setVisibility(View.VISIBLE);
                cloud3Animator.start();
            }
        }, 8000);

        // cloud4
        if (cloud4Animator != null) {
            cloud4Animator.setRepeatCount(1);
            cloud4Animator.removeAllListeners();
            cloud4Animator.cancel();
            cloud4Animator = null;
        }
        cloud4Animator = ValueAnimator.ofFloat(cloudStartX, 0);
        cloud4Animator.setDuration(16000);
        cloud4Animator.setRepeatCount(ValueAnimator.INFINITE);
        cloud4Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                cloud4.setX((float) animation.getAnimatedValue());
            }
        });
        cloud4Animator.setInterpolator(new LinearInterpolator());  // linear;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cloud4.setVisibility(View.VISIBLE);
                cloud4Animator.start();
            }
        }, 12000);
    }

    /**
     * Moves to the next lesson, re-enables both switchers and sets their text, which plays the
     * slide-out and slide-in animations set in onCreate. Callers must make sure another lesson
     * exists; the grading paths check for the last index before calling it.
     */
    private void showNextQuestion() {
        currentIndex++;
        sentence1Switcher.setClickable(true);
        sentence2Switcher.setClickable(true);
        sentence1Switcher.setText(questions.get(currentIndex).getTitle());
        sentence2Switcher.setText(questions.get(currentIndex).getSubtitle());
    }

    /**
     * Switches views for switching between questions
     */
    private ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            // Builds each text view a TextSwitcher requests (it holds two and swaps between them):
            // left-aligned and vertically centered, black, with 1.3 line spacing, side padding and
            // the content typeface. The smaller size dimension is used when the device string
            // resource reads "tablet".
            TextView tv = new TextView(BackToHomeActivity.this);
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            if ("tablet".equals(getString(R.string.device))) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._16ssp));
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._20ssp));
            }
            tv.setPadding(getResources().getDimensionPixelSize(R.dimen._10sdp), 0, getResources().getDimensionPixelSize(R.dimen._10sdp), 0);
            tv.setTextColor(Color.BLACK);
            tv.setLineSpacing(0, 1.3f);
            tv.setLayoutParams(new TextSwitcher.LayoutParams(TextSwitcher.LayoutParams.MATCH_PARENT, TextSwitcher.LayoutParams.MATCH_PARENT));
            tv.setTypeface(typeface);
            return tv;
        }
    };

    /**
     * Halves the runway scroll speed by doubling pulseAnimator's duration; stages 4, 5 and 6 each
     * call it, taking the 1000 ms loop to 2000, 4000 and then 8000 ms. It relies on animateRunway
     * having already created pulseAnimator.
     */
    private void slowPulse() {
       pulseAnimator.setDuration(pulseAnimator.getDuration()*2);
    }

    /**
     * Stage 7: doubles the loop once more (8000 to 16000 ms after stages 4 to 6), schedules the
     * scroll's cancel at 1 second and another doubling at 1.5 seconds.
     */
    private void slowPulseAndStop() {
        pulseAnimator.setDuration(pulseAnimator.getDuration()*2);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pulseAnimator.setDuration(pulseAnimator.getDuration() * 2);
            }
        }, 1500);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pulseAnimator.cancel();
            }
        }, 1000);
    }

    /**
     * Slides the first runway image in from the right edge to x 0 over one second. When it ends,
     * the second image appears and an endless pulse scrolls both: the first image's translation
     * runs from its width to 0 each loop, and the second stays one width to its left, so the pair
     * forms a continuous strip. Example: width 300 at fraction 0.25 puts the first at 225 and the
     * second at -75.
     */
    private void animateRunway() {
        runway1Image.setVisibility(View.VISIBLE);
        // The end listener is removed before cancel because cancel also calls onAnimationEnd,
        // which would otherwise start the runway scroll.
        if (runwayAnimator != null) {
            runwayAnimator.setRepeatCount(1);
            runwayAnimator.removeAllListeners();
            runwayAnimator.cancel();
            runwayAnimator = null;
        }
        runwayAnimator = ValueAnimator.ofFloat(animContainer.getWidth(), 0);
        runwayAnimator.setInterpolator(new LinearInterpolator());  // linear;
        runwayAnimator.setDuration(1000);
        runwayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                runway1Image.setX((float) animation.getAnimatedValue());
            }
        });
        runwayAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                runway2Image.setVisibility(View.VISIBLE);
                if (pulseAnimator != null) {
                    pulseAnimator.setRepeatCount(1);
                    pulseAnimator.removeAllListeners();
                    pulseAnimator.cancel();
                    pulseAnimator = null;
                }
                pulseAnimator = ValueAnimator.ofFloat(1, 0);
                pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
                pulseAnimator.setInterpolator(easingInterpolator);
                pulseAnimator.setDuration(1000);
                pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = (1 - animation.getAnimatedFraction()); //inverted
                        float newX = runway1Image.getWidth() * fraction;
                                                        runway1Image.setTranslationX(newX);
                                                        runway2Image.setTranslationX(newX - runway1Image.getWidth());
                                                    }
                                                }
                );
                pulseAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        runwayAnimator.start();
    }
    
    private void rotateShuttle() {
        if (rotateAnimator != null) {
            rotateAnimator.setRepeatCount(1);
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        // Stage 5: tilts the shuttle a further 6 degrees over one second, starting from whatever
        // rotation it has.
        rotateAnimator = ValueAnimator.ofFloat(shuttleImage.getRotation(), shuttleImage.getRotation() + 6);
        rotateAnimator.setDuration(1000);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shuttleImage.setRotation((float) animation.getAnimatedValue());
            }
        });
        rotateAnimator.start();
    }
    
    /**
     * Stage 7: slides the base station left by its own width over 1.5 seconds. The layout listener
     * in onCreate parks it at x equal to the container width, so it ends one station width inside
     * the right edge, e.g. container 1400 and station 300 end at x 1100.
     */
    private void moveBaseStation() {
        if (baseAnimator != null) {
            baseAnimator.setRepeatCount(1);
            baseAnimator.removeAllListeners();
            baseAnimator.cancel();
            baseAnimator = null;
        }
        baseAnimator = ValueAnimator.ofFloat(baseStation.getX(), baseStation.getX() - baseStation.getWidth());
        baseAnimator.setDuration(1500);
        baseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                baseStation.setX((float) animation.getAnimatedValue());
            }
        });
        baseAnimator.start();
    }
    
    /**
     * Lowers the shuttle over 600 ms by (container height - half the runway layout height - three
     * quarters of the shuttle height) / 4. Example: 800, 200 and 120 give (800 - 100 - 90) / 4 =
     * 152.5 px per step, so the four steps of stages 1 to 4 add up to 610 px. The end listener
     * only logs the final y.
     */
    private void moveShuttleVertically() {
        if (shuttleYAnimator != null) {
            shuttleYAnimator.setRepeatCount(1);
            shuttleYAnimator.removeAllListeners();
            shuttleYAnimator.cancel();
            shuttleYAnimator = null;
        }
        shuttleYAnimator = ValueAnimator.ofFloat(shuttleFrame.getY(), shuttleFrame.getY() + (animContainer.getHeight() - runwayLayout.getHeight()/2 - shuttleImage.getHeight()*.75f)/4f);
        shuttleYAnimator.setDuration(600);
        shuttleYAnimator.setInterpolator(new LinearInterpolator());  // linear;
        shuttleYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shuttleFrame.setY((float) animation.getAnimatedValue());
            }
        });
        shuttleYAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d("BackToHome", "frmShuttle End Y = " + shuttleFrame.getY());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        shuttleYAnimator.start();
    }

	/**
	 * Shows the result screen. The completion sound plays on every call, but the result is built
	 * only on the first. Points are 10 per correct answer plus 10 per remaining life, while the
	 * success rate uses only the correct-answer points. Example: 10 lessons, 7 correct, 3 lives:
	 * mission 70 of 100, rate 70, earned 100 points, a success.
	 */
	private void finishGame() {

        playSound(getResources().getString(R.string.completeSound));

        if (finished == 0) {
            finished++;
            int totalScore = questions.size() * 10;
            int lifelineScore = lives * 10;
            int missionScore = correctCount * 10;
            int score = lifelineScore + missionScore;
            // The division runs in integer arithmetic before the float conversion, e.g. 2 of 3
            // correct gives 20 * 100 / 30 = 66, not 66.7. onCreate finishes on an empty lesson
            // list, so totalScore here is never 0.
            float successRate = missionScore * 100 / totalScore;

            Bundle b = new Bundle();
            b.putString("planetName", planetName);
            b.putSerializable("missionVO", missionInfo);
            List<ResultItem> contentReport = new ArrayList<>();

            // The report follows HashMap iteration order, not the order the lessons were played.
            for (String key : reports.keySet()) {
                ResultItem item = reports.get(key);
                contentReport.add(item);
            }
            b.putSerializable("contentReport", (Serializable) contentReport);
            b.putInt("correctAnswerCnt", correctCount);
            b.putInt("score", missionScore);
            b.putString("fromLearn", fromLearn);
            b.putInt("learnSubMissionCode", learnSubMissionCode);
            b.putInt("lifeLineScore", lifelineScore);
            b.putInt("earnedPoint", score);
            Fragment fm;
            // At 70 percent or more the mission score is saved and the earned points are added to
            // the gem balance, using the number currently shown in gemsText as the base; below
            // that nothing is saved. Both branches send a game-complete analytics event that
            // differs only in its label.
            if (successRate >= 70) {
                // mission score save....
                MissionScore missionScore1 = new MissionScore(missionInfo.getPlanetCode(), missionInfo.getMissionCode(), score);
                gameRepository.saveMissionScore(missionScore1);
                // update gems
                int oldScore = Integer.valueOf(gemsText.getText().toString());
                int newScore = oldScore + score;
                gameRepository.updateGems(newScore, userId);

                Bundle bundle = new Bundle();
                bundle.putString(getResources().getString(R.string.eventsection),getResources().getString(R.string.playevent));
                bundle.putString(getResources().getString(R.string.eventscreen),getResources().getString(R.string.gamescreen));
                bundle.putString(getResources().getString(R.string.eventaction),getResources().getString(R.string.gamecomplete));
                bundle.putString(getResources().getString(R.string.eventlabel),getResources().getString(R.string.success));
                bundle.putString(getString(R.string.keyplanet), planetName);
                bundle.putString(getString(R.string.missionname), missionInfo.getMissionName());
                bundle.putString(getString(R.string.submissioncode), String.valueOf(submissionCode));
                analytics.logEvent(getResources().getString(R.string.userevent), bundle);

                fm = MissionSuccessFragment.newInstance(b);
            }else {
                Bundle bundle = new Bundle();
                bundle.putString(getResources().getString(R.string.eventsection),getResources().getString(R.string.playevent));
                bundle.putString(getResources().getString(R.string.eventscreen),getResources().getString(R.string.gamescreen));
                bundle.putString(getResources().getString(R.string.eventaction),getResources().getString(R.string.gamecomplete));
                bundle.putString(getResources().getString(R.string.eventlabel),getResources().getString(R.string.failed));
                bundle.putString(getString(R.string.keyplanet), planetName);
                bundle.putString(getString(R.string.missionname), missionInfo.getMissionName());
                bundle.putString(getString(R.string.submissioncode), String.valueOf(submissionCode));
                analytics.logEvent(getResources().getString(R.string.userevent), bundle);


                fm = MissionFailedFragment.newInstance(b);
            }

            // The result fragment replaces whatever the container holds and is added to the back
            // stack; onBackPressed checks whether such a fragment is visible to decide whether to
            // ask for confirmation.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fm);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
    
    /**
     * True unless a visible MissionFailedFragment occupies the fragment container; a hidden or
     * absent one counts as not displayed.
     */
    private boolean failedMissionResultIsNotDisplayed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (f != null && f instanceof MissionFailedFragment && f.isVisible()) {
            return false;
        }
        return true;
    }

    /**
     * Same check as the one above, for MissionSuccessFragment.
     */
    private boolean successMissionResultIsNotDisplayed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (f != null && f instanceof MissionSuccessFragment && f.isVisible()) {
            return false;
        }
        return true;
    }

    /**
     * Leaving goes back to MissionPlayActivity with the planet name and mission in a "BUNDLE"
     * extra and a fade transition, then finishes this activity. While the game is still running
     * the player must confirm first; once a result fragment is visible the return happens at once,
     * and super.onBackPressed is never called.
     */
    @Override
    public void onBackPressed() {
        // show warning message if selected yes, then return...
        if (failedMissionResultIsNotDisplayed() && successMissionResultIsNotDisplayed()) {
            new AlertDialog.Builder(BackToHomeActivity.this)
                    .setTitle("Confirmation").setMessage(getString(R.string.areyousure))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // jump to mission activity
                            Intent i = new Intent(getApplicationContext(), MissionPlayActivity.class);
                            Bundle b = new Bundle();
                            b.putString("planetName", planetName);
                            b.putSerializable("missionVO", missionInfo);
                            i.putExtra("BUNDLE", b);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle options= ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();

                            startActivity(i, options);
                            finish();
                        }})
                    .setNegativeButton(android.R.string.no, null).show();
        }
        else {
            Intent i = new Intent(getApplicationContext(), MissionPlayActivity.class);
            Bundle b = new Bundle();
            b.putString("planetName", planetName);
            b.putSerializable("missionVO", missionInfo);
            i.putExtra("BUNDLE", b);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle options2= ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();

            startActivity(i, options2);

            finish();
        }
    }

    /**
     * Sets up the game: binds the views, reads the planet and mission from the intent, loads the
     * music preference and wires the media player, picks the submission code, loads the lessons,
     * and attaches answer, lifeline and layout listeners. If no lessons can be loaded, the
     * activity finishes before any listener is attached.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_to_home);


		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());

        runwayLayout = (FrameLayout) findViewById(R.id.frmRunway);
        typeface = FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_DARK_FONT);

        final FrameLayout mainLayout = (FrameLayout) findViewById(R.id.frmRootLayout);
        baseStation = (ImageView) findViewById(R.id.imgBaseStation);
        // layout holding the life images
        lifeLayout = (RelativeLayout) findViewById(R.id.lnLifePallete);
        // setup switcher animation for text
        sentence1Switcher = (TextSwitcher) findViewById(R.id.txtSwitcherSentence1);
        sentence1Switcher.setFactory(viewFactory);

        sentence2Switcher = (TextSwitcher) findViewById(R.id.txtSwitcherSentence2);
        sentence2Switcher.setFactory(viewFactory);
        //frmShuttle
        shuttleFrame = (FrameLayout) findViewById(R.id.frmShuttle);
        animContainer = (FrameLayout) findViewById(R.id.frmAnimContainer);
        //imgShuttle
        shuttleImage = (ImageView) findViewById(R.id.imgShuttle);
        //imgRunway
        runway1Image = (ImageView) findViewById(R.id.imgRunway1);
        runway2Image = (ImageView) findViewById(R.id.imgRunway2);
        cloudsLayout = (FrameLayout) findViewById(R.id.frmClouds);
        // cloud animation
        cloud1 = (ImageView) findViewById(R.id.imgCloud1);
        cloud2 = (ImageView) findViewById(R.id.imgCloud2);
        cloud3 = (ImageView) findViewById(R.id.imgCloud3);
        cloud4 = (ImageView) findViewById(R.id.imgCloud4);

        Intent callingIntent = getIntent();
        planetName = callingIntent.getStringExtra("planetName");
        missionInfo = (MissionVO) callingIntent.getSerializableExtra("missionVO");
        // missionInfo must be in the intent; its comma-separated submission codes are used only
        // when the game is not started from the learning flow.
        String submissionCodes = missionInfo.getSubMissionCodes();

        // check if music is on or off
        SharedPreferences preference = getApplicationContext().getSharedPreferences("APP_PREF", MODE_PRIVATE);
        String musicYN = preference.getString("APP_MUSIC_ON", null);
        // Only an explicit "N" turns music off; a missing preference leaves it on.
        if ("N".equals(musicYN)) {
            musicOn = false;
        }

        mediaPlayer = new MediaPlayer();
        // On an error the player is reset and the error is reported as handled, so the completion
        // listener is not called for it.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mediaPlayer.reset();
                return true;
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The descriptor is closed once the data is prepared and the field is cleared so
                // playSound does not close it a second time.
                if (soundFile != null) {
                    try {
                        soundFile.close();
                        soundFile = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the player after each sound; the next playSound resets it anyway.
                mp.stop();
            }
        });

        reports = new HashMap<>();
        
        fromLearn = callingIntent.getStringExtra("fromLearn");
        // From the learning flow the given subMissionCode extra is used and must parse as an
        // integer. Otherwise one code is picked at random from the mission's list, e.g. "3, 7,12"
        // gives [3, 7, 12] and nextInt(3) picks each with equal chance.
        if (fromLearn != null && "Y".equals(fromLearn)) {
            submissionCode = Integer.valueOf(callingIntent.getStringExtra("subMissionCode"));
            learnSubMissionCode = submissionCode;
        } else {
            // choose a random submission code
            String[] subCodes = submissionCodes.split(",");
            int submissionCodeList[] = new int[subCodes.length];
            for (int position = 0; position < subCodes.length; position++) submissionCodeList[position] = Integer.parseInt(subCodes[position].trim());
            // get a random submission
            Random rand = new Random();
            int n = rand.nextInt(submissionCodeList.length);
            // choose a random one
            submissionCode = submissionCodeList[n];
        }

        // Game-start analytics event; the lifeline and finish handlers send events with the same
        // section, screen, planet, mission and submission-code fields.
        Bundle bundle = new Bundle();
        bundle.putString(getResources().getString(R.string.eventsection),getResources().getString(R.string.playevent));
        bundle.putString(getResources().getString(R.string.eventscreen),getResources().getString(R.string.gamescreen));
        bundle.putString(getResources().getString(R.string.eventaction),getResources().getString(R.string.gamestart));
        bundle.putString(getString(R.string.keyplanet), planetName);
        bundle.putString(getString(R.string.missionname), missionInfo.getMissionName());
        bundle.putString(getString(R.string.submissioncode), String.valueOf(submissionCode));
        analytics.logEvent(getResources().getString(R.string.userevent), bundle);

        gameRepository = LearnDatabase.getInstance(this);
        // Lessons come from the database first; the bundled resource is decoded only when the
        // database holds none for this code.
        questions = gameRepository.getBackToHomeList(submissionCode);
        // get user score
        ItemInfo itemInfo = gameRepository.getItemInfo();
        // The stored gem balance seeds the label; later lifeline affordability checks read the
        // label, not the database.
        int gems = itemInfo.getGems();

        userId = itemInfo.getUserId();
        gemsText = (TextView) findViewById(R.id.txtUserGems);
        gemsText.setText(gems + "");
        gemsText.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.SUB_TITLE_FONT));

        List<Lifeline> lifelines = gameRepository.getLifelines();
        // Lifeline costs keyed by lifeline id, read by the add-life and hint handlers.
        itemCosts = new HashMap<>();
        for (Lifeline lifeline : lifelines) {
            itemCosts.put(lifeline.getLifelineId(), lifeline.getCost());
        }
        
        // populate question list
        if (questions == null || questions.isEmpty()) {
            // Reads the whole raw resource into memory one byte at a time.
            InputStream inputStream = getResources().openRawResource(R.raw.back_to_home);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int ctr;
            try
            {
                ctr = inputStream.read();
                while (ctr != -1)
                {
                    byteArrayOutputStream.write(ctr);
                    ctr = inputStream.read();
                }
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // decrypt the question data
            try {
                // The decryption password is built by XOR-ing two Base64-decoded string resources
                // byte by byte; the result array takes p1's length and the loop runs over p2's
                // length.
                byte[] p1 = Base64.decode(getResources().getString(R.string.w1), 0);
                byte[] p2 = Base64.decode(getResources().getString(R.string.w2), 0);
                byte[] passwordBytes = new byte[p1.length];

                for (int i = 0; i < p2.length; i++) {
                    passwordBytes[i] = (byte) (p1[i] ^ p2[i]);
                }
                String decryptedContent = AesDecryptor.decrypt(byteArrayOutputStream.toByteArray(), new String(passwordBytes));
                JSONObject fullJson = new JSONObject(decryptedContent);
                JSONObject jsonObject = fullJson.getJSONObject("backtohomedata");
                // Lesson arrays are keyed by the submission code padded to four digits, e.g. 12
                // becomes "0012".
                String subMissionItem = String.format("%04d", Integer.valueOf(submissionCode));
                JSONArray jsonArrayitem = jsonObject.getJSONArray(subMissionItem);
                questions = new ArrayList<>();
                for (int idx = 0; idx < jsonArrayitem.length(); idx++) {
                    // Slots holding JSON null are skipped, so the lesson list can be shorter than
                    // the array.
                    if (!jsonArrayitem.getString(idx).equals("null")) {
                        int backToHomeCode = jsonArrayitem.getJSONObject(idx).getInt("backToHomeCode");
                        String sentence1 = jsonArrayitem.getJSONObject(idx).getString("sentence1");
                        String sentence2 = jsonArrayitem.getJSONObject(idx).getString("sentence2");
                        String hint = jsonArrayitem.getJSONObject(idx).getString("hint");
                        int correctAnswer = jsonArrayitem.getJSONObject(idx).getInt("correctAnswer");
                        questions.add(new HomeLesson(backToHomeCode, submissionCode, sentence1, sentence2, hint, correctAnswer));
                    }
                }
                // Saving the parsed lessons lets later games load them straight from the database.
                // A failure while decrypting or parsing is only printed, leaving questions null or
                // partly filled, and the insert is skipped.
                gameRepository.insertBackToHomeList(questions);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Both an empty database result and a failed decode end here, since without lessons there
        // is nothing to show.
        if (questions == null || questions.isEmpty()) {
            finish();
            return;
        }
        showNextQuestion();

        // Start cloud animations
        // Wait for GlobalLayout event before starting animation
        cloud1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so it runs only once, using the removal method the
                // running API level provides; by then the cloud layer has its width, which becomes
                // the clouds' start x.
                if(Build.VERSION.SDK_INT >= 16)
                    cloud1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else // android.os.Build.VERSION.SDK_INT < 16
                    cloud1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                cloudStartX = cloudsLayout.getWidth();
                startCloudAnimations();
            }
        });
        // New sentences slide in from the left with an overshoot after a 500 ms start delay, and
        // old ones slide out to the right with an anticipation, so the old text leaves before the
        // new one arrives.
        final Animation slideRight = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        final Animation slideLeft = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        slideRight.setInterpolator(new OvershootInterpolator(2.5f));
        slideRight.setDuration(500);
        slideRight.setStartOffset(500);
        slideLeft.setDuration(500);
        slideLeft.setInterpolator(new AnticipateInterpolator(2.5f));

        easingInterpolator = new SlowdownInterpolator();
        sentence1Switcher.setInAnimation(slideRight);
        sentence1Switcher.setOutAnimation(slideLeft);
        sentence2Switcher.setInAnimation(slideRight);
        sentence2Switcher.setOutAnimation(slideLeft);

        // Each switcher disables both before grading so a second tap cannot grade the same lesson
        // again; showNextQuestion re-enables them.
        sentence1Switcher.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sentence1Switcher.setClickable(false);
                sentence2Switcher.setClickable(false);
                checkAnswer(1, view, view.getContext());
            }
        });

        sentence2Switcher.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sentence1Switcher.setClickable(false);
                sentence2Switcher.setClickable(false);
                checkAnswer(2, view, view.getContext());
            }
        });

        ImageView imgAddLife = (ImageView)findViewById(R.id.imgAddLife);
        imgAddLife.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Add-life: the cost is looked up under the id in R.integer.LifeLineAddLife and
                // compared with the number shown in gemsText. With 5 lives a full-lives snackbar
                // appears; with enough gems (e.g. 30 shown, cost 20, leaving 10) a life is bought
                // unless the last lesson has been answered; otherwise a not-enough-gems snackbar
                // appears.
                int key = getApplicationContext().getResources().getInteger(R.integer.LifeLineAddLife);
                final int cost = itemCosts.get(key);
                int currentScore = Integer.valueOf(gemsText.getText().toString());
                int userGems = currentScore;
                int resultVal = userGems - cost;

                final LinearLayout lnGameLayout = (LinearLayout)findViewById(R.id.lnGameLayout);

                if (lives == 5) {
                    final Snackbar snackbar = Snackbar.make(lnGameLayout, "", Snackbar.LENGTH_SHORT);
                    View snackbarLayout = snackbar.getView();
                    snackbarLayout.setBackgroundResource(R.drawable.snackbar_gradient);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)snackbarLayout.getLayoutParams();
                    // The snackbar is set to 120 px high and the custom snackbar_layout content is
                    // inserted at index 0 of its view, with an icon and message chosen per case.
                    params.height  = 120;
                    snackbarLayout.setLayoutParams(params);
                    Snackbar.SnackbarLayout snackbarView = (Snackbar.SnackbarLayout) snackbar.getView();
                    final LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                    View snackContent = inflater.inflate(R.layout.snackbar_layout, null);
                    ImageView imageView = (ImageView) snackContent.findViewById(R.id.imgSnackBar);
                    imageView.setImageResource(R.drawable.spaceshuttle);

                    TextView txtSnackBar = (TextView) snackContent.findViewById(R.id.txtSnackBar);
                    txtSnackBar.setText(getResources().getString(R.string.fullLive));
                    txtSnackBar.setTextColor(Color.BLACK);
                    txtSnackBar.setTypeface(typeface);

                    snackbarView.addView(snackContent, 0);

                    snackbar.show();

                } else if(resultVal >=0 ){
                    // After the last answer nothing is bought or logged.
                    if (isAllQuestionsAnswered()) return;
                    Bundle bundle = new Bundle();
                    bundle.putString(getResources().getString(R.string.eventsection),getResources().getString(R.string.playevent));
                    bundle.putString(getResources().getString(R.string.eventscreen),getResources().getString(R.string.gamescreen));
                    bundle.putString(getResources().getString(R.string.eventaction),getResources().getString(R.string.addlife));
                    bundle.putString(getString(R.string.keyplanet), planetName);
                    bundle.putString(getString(R.string.missionname), missionInfo.getMissionName());
                    bundle.putString(getString(R.string.submissioncode), String.valueOf(submissionCode));
                    analytics.logEvent(getResources().getString(R.string.userevent), bundle);
                    // The icon pops, then animateLifeCost restores the life and deducts the gems
                    // once its fade ends.
                    pulseView(view);
                    // set life image appropriately
                    // subtract allowed score
                    animateLifeCost(cost);
                    return;
                } else {

                    final Snackbar snackbar = Snackbar.make(lnGameLayout, "", Snackbar.LENGTH_SHORT);
                    View snackbarLayout = snackbar.getView();
                    snackbarLayout.setBackgroundResource(R.drawable.snackbar_gradient);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)snackbarLayout.getLayoutParams();
                    params.height  = 120;
                    snackbarLayout.setLayoutParams(params);

                    Snackbar.SnackbarLayout snackbarView = (Snackbar.SnackbarLayout) snackbar.getView();

                    final LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                    View snackContent = inflater.inflate(R.layout.snackbar_layout, null);
                    ImageView imageView = (ImageView) snackContent.findViewById(R.id.imgSnackBar);
                    imageView.setImageResource(R.drawable.gems);

                    TextView txtSnackBar = (TextView) snackContent.findViewById(R.id.txtSnackBar);
                    txtSnackBar.setText(getResources().getString(R.string.enoughGems));
                    txtSnackBar.setTextColor(Color.BLACK);

                    txtSnackBar.setTypeface(typeface);
                    snackbarView.addView(snackContent, 0);

                    snackbar.show();
                }
            }
        });
        // Get Hint
        ImageView imgHint = (ImageView)findViewById(R.id.imgHint);
        imgHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Hint: the cost is looked up under the id in R.integer.LifeLineHint;
                // affordability is checked against the displayed count, while the deduction reads
                // the stored balance, as animateLifeCost does.
                int key = getApplicationContext().getResources().getInteger(R.integer.LifeLineHint);
                int cost = itemCosts.get(key);
                int currentScore = Integer.valueOf(gemsText.getText().toString());
                // check cost vs current user gems
                int userGems = currentScore;
                int resultVal = userGems - cost;
                if(resultVal < 0) {
                    LinearLayout lnGameLayout = (LinearLayout)findViewById(R.id.lnGameLayout);

                    final Snackbar snackbar = Snackbar.make(lnGameLayout, "", Snackbar.LENGTH_SHORT);
                    View snackbarLayout = snackbar.getView();
                    snackbarLayout.setBackgroundResource(R.drawable.snackbar_gradient);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)snackbarLayout.getLayoutParams();
                    params.height  = 120;
                    snackbarLayout.setLayoutParams(params);

                    Snackbar.SnackbarLayout snackbarView = (Snackbar.SnackbarLayout) snackbar.getView();

                    final LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                    View snackContent = inflater.inflate(R.layout.snackbar_layout, null);
                    ImageView imageView = (ImageView) snackContent.findViewById(R.id.imgSnackBar);
                    imageView.setImageResource(R.drawable.gems);
                    TextView txtSnackBar = (TextView) snackContent.findViewById(R.id.txtSnackBar);
                    txtSnackBar.setText(getResources().getString(R.string.enoughGems));
                    txtSnackBar.setTextColor(Color.BLACK);

                    txtSnackBar.setTypeface(typeface);

                    snackbarView.addView(snackContent, 0);

                    snackbar.show();
                } else {
                    // After the last answer the hint is not shown and nothing is charged.
                    if (isAllQuestionsAnswered()) return;
                    pulseView(view);
                    Bundle bundle = new Bundle();
                    bundle.putString(getResources().getString(R.string.eventsection),getResources().getString(R.string.playevent));
                    bundle.putString(getResources().getString(R.string.eventscreen),getResources().getString(R.string.gamescreen));
                    bundle.putString(getResources().getString(R.string.eventaction),getResources().getString(R.string.hint));
                    bundle.putString(getString(R.string.keyplanet), planetName);
                    bundle.putString(getString(R.string.missionname), missionInfo.getMissionName());
                    bundle.putString(getString(R.string.submissioncode), String.valueOf(submissionCode));
                    analytics.logEvent(getResources().getString(R.string.userevent), bundle);
                    // justDisplay is true here, so closing this dialog does not advance the game.
                    showHintDialog(view.getContext(), true);
                    // subtract the cost from user record
                    currentScore = gameRepository.getItemInfo().getGems();
                    int newScore = currentScore - cost;
                    gameRepository.updateGems(newScore, userId);
                    animateScore(currentScore, newScore);
                }
            }
        });

        // Set runway and base station positions
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once after the first layout pass, when animContainer has a size. Both
                // runway images are sized to 2/7 of its height and the base station to 4/7, and
                // the first runway image and the base station are placed just past the right edge,
                // ready to slide in. Example: a 700 px high container gives 200 px runways and a
                // 400 px station.
                if(Build.VERSION.SDK_INT >= 16)
                    mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else // android.os.Build.VERSION.SDK_INT < 16
                    mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // after removing, move runway into position to start
                runway1Image.setX(animContainer.getWidth());
                runway1Image.getLayoutParams().height = animContainer.getHeight() * 2/7 ;
                runway2Image.getLayoutParams().height = animContainer.getHeight() * 2/7 ;
                baseStation.getLayoutParams().height = animContainer.getHeight() * 4/7;
                baseStation.setX(animContainer.getWidth());
                baseStation.setVisibility(View.VISIBLE);
            }
        });
	}

    /**
     * Releases the media player, tears down every animator with the same sequence used when one is
     * replaced, and removes all pending handler callbacks so no delayed finishGame, hint, pulse
     * change or cloud start runs after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer = null;

        if (pulseAnimator != null) {
            pulseAnimator.setRepeatCount(1);
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        if (rotateAnimator != null) {
            rotateAnimator.setRepeatCount(1);
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        if (scoreAnimator != null) {
            scoreAnimator.setRepeatCount(1);
            scoreAnimator.removeAllListeners();
            scoreAnimator.cancel();
            scoreAnimator = null;
        }
        if (scaleAnimator != null) {
            scaleAnimator.setRepeatCount(1);
            scaleAnimator.removeAllListeners();
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
        if (runwayAnimator != null) {
            runwayAnimator.setRepeatCount(1);
            runwayAnimator.removeAllListeners();
            runwayAnimator.cancel();
            runwayAnimator = null;
        }
        if (baseAnimator != null) {
            baseAnimator.setRepeatCount(1);
            baseAnimator.removeAllListeners();
            baseAnimator.cancel();
            baseAnimator = null;
        }
        if (shuttleYAnimator != null) {
            shuttleYAnimator.setRepeatCount(1);
            shuttleYAnimator.removeAllListeners();
            shuttleYAnimator.cancel();
            shuttleYAnimator = null;
        }
        if (shuttleXAnimator != null) {
            shuttleXAnimator.setRepeatCount(1);
            shuttleXAnimator.removeAllListeners();
            shuttleXAnimator.cancel();
            shuttleXAnimator = null;
        }

        if (cloud1Animator != null) {
            cloud1Animator.setRepeatCount(1);
            cloud1Animator.removeAllListeners();
            cloud1Animator.cancel();
            cloud1Animator = null;
        }
        if (cloud2Animator != null) {
            cloud2Animator.setRepeatCount(1);
            cloud2Animator.removeAllListeners();
            cloud2Animator.cancel();
            cloud2Animator = null;
        }
        if (cloud3Animator != null) {
            cloud3Animator.setRepeatCount(1);
            cloud3Animator.removeAllListeners();
            cloud3Animator.cancel();
            cloud3Animator = null;
        }
        if (cloud4Animator != null) {
            cloud4Animator.setRepeatCount(1);
            cloud4Animator.removeAllListeners();
            cloud4Animator.cancel();
            cloud4Animator = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Pauses each running scene animator so nothing moves while the activity is hidden; onResume
     * resumes them. The score and scale animators are not in this list.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (pulseAnimator != null && pulseAnimator.isStarted()) {
            pulseAnimator.pause();
        }
        if (rotateAnimator != null && rotateAnimator.isStarted()) {
            rotateAnimator.pause();
        }
        if (runwayAnimator != null && runwayAnimator.isStarted()) {
            runwayAnimator.pause();
        }
        if (baseAnimator != null && baseAnimator.isStarted()) {
            baseAnimator.pause();
        }
        if (shuttleYAnimator != null && shuttleYAnimator.isStarted()) {
            shuttleYAnimator.pause();
        }
        if (shuttleXAnimator != null && shuttleXAnimator.isStarted()) {
            shuttleXAnimator.pause();
        }
        if (cloud1Animator != null && cloud1Animator.isStarted()) {
            cloud1Animator.pause();
        }
        if (cloud2Animator != null && cloud2Animator.isStarted()) {
            cloud2Animator.pause();
        }
        if (cloud3Animator != null && cloud3Animator.isStarted()) {
            cloud3Animator.pause();
        }
        if (cloud4Animator != null && cloud4Animator.isStarted()) {
            cloud4Animator.pause();
        }
    }

    /**
     * Resumes each animator that onPause paused; isPaused is false for animators never started or
     * already cancelled, so those are skipped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pulseAnimator != null && pulseAnimator.isPaused()) {
            pulseAnimator.resume();
        }
        if (rotateAnimator != null && rotateAnimator.isPaused()) {
            rotateAnimator.resume();
        }
        if (runwayAnimator != null && runwayAnimator.isPaused()) {
            runwayAnimator.resume();
        }
        if (baseAnimator != null && baseAnimator.isPaused()) {
            baseAnimator.resume();
        }
        if (shuttleYAnimator != null && shuttleYAnimator.isPaused()) {
            shuttleYAnimator.resume();
        }
        if (shuttleXAnimator != null && shuttleXAnimator.isPaused()) {
            shuttleXAnimator.resume();
        }
        if (cloud1Animator != null && cloud1Animator.isPaused()) {
            cloud1Animator.resume();
        }
        if (cloud2Animator != null && cloud2Animator.isPaused()) {
            cloud2Animator.resume();
        }
        if (cloud3Animator != null && cloud3Animator.isPaused()) {
            cloud3Animator.resume();
        }
        if (cloud4Animator != null && cloud4Animator.isPaused()) {
            cloud4Animator.resume();
        }
    }

    /**
     * Interpolator used by the runway pulse. While enabled is false, its default, it returns the
     * input unchanged and records it in lastInput. When enabled it returns offset plus half the
     * distance from offset, e.g. offset 0.2 and input 0.6 give 0.2 + 0.4 * 0.5 = 0.4, so progress
     * past offset runs at half speed.
     */
    public class SlowdownInterpolator implements Interpolator {
        public boolean enabled;
        float lastInput, offset;
        @Override
        public float getInterpolation(float input) {
            if (!enabled) return lastInput = input;
            return offset + (input - offset) * 0.5f;
        }
    }
}
