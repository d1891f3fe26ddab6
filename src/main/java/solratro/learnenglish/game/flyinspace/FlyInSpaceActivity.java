/*
 * Runs a timed two-choice word quiz for one sub-mission, drawn over an animated star field.
 * onCreate loads the words for one sub-mission code from LearnDatabase. If the database has none,
 * it decrypts the bundled raw JSON resource, parses it and saves the words back. A layout callback
 * shows the first word, and animateShipReset then starts a 10-second ship animator whose end
 * counts as a time out, reported as answer(3). answer records a ResultItem per word, adjusts lives
 * and the correct count, and posts either showNextWord or finishGame on the shared handler.
 * finishGame scores the run and shows a success or failed fragment, while onPause, onResume,
 * onBackPressed and onDestroy pause, resume or cancel the same set of animators.
 */
package solratro.learnenglish.game.flyinspace;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pddstudio.starview.opengl.GLTextureView;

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
import solratro.learnenglish.game.model.MissionScore;
import solratro.learnenglish.game.model.MissionVO;
import solratro.learnenglish.game.lifeline.Lifeline;
import solratro.learnenglish.game.mission.MissionPlayActivity;
import solratro.learnenglish.game.result.MissionFailedFragment;
import solratro.learnenglish.game.result.MissionSuccessFragment;
import solratro.learnenglish.game.result.ResultItem;
import solratro.learnenglish.model.ItemInfo;

/**
 * Game screen activity; all of its state lives in the fields below and is touched only from
 * main-thread callbacks (listeners, animators and handler posts).
 */
public class FlyInSpaceActivity extends BaseActivity {

    //Mission properties
    private MissionVO missionVO;
    /**
     * Passed along unchanged to every analytics event, to the result bundle and to the intent
     * built when leaving.
     */
    private String planetName;

    //DB instance
    private LearnDatabase learnDatabase;
    /**
     * Shows the user's gem count. The add-life click and finishGame parse this text back as the
     * current gem balance, so it has to hold a plain integer.
     */
    private TextView gemsText;
    private int userId;
    private Typeface typeface;
    /**
     * Each animator is replaced through the same steps: set the repeat count, remove its
     * listeners, cancel it and null it. Listeners are removed before cancel so that cancelling
     * does not run their end callbacks.
     */
    private ValueAnimator gemsAnimator, pulseAnimator, barLeftAnimator, barRightAnimator, shipResetAnimator,
            shipRiseAnimator;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Chosen in onCreate, either from the learn extra or at random from the mission's code list.
     * It selects both the database rows and the JSON array key.
     */
    private int submissionCode;

    //GUI elements
    private TextView optionOne, optionTwo, wordView;
    private ImageView shipView;
    private FrameLayout movingSpace, movingBar;
    private RelativeLayout lifeContainer;
    private GLTextureView glView;

    //GUI & Mission properties
    private List<FlyInSpaceMission> missionItems;
    /**
     * Ship Y captured when a reset starts; the reset animator scales it down to zero.
     */
    private int shipStartY;
    /**
     * Zero until movingSpace's first layout callback stores its size. The bar and ship-rise
     * animations read these values.
     */
    private int spaceHeight = 0, spaceWidth = 0;
    /**
     * itemIndex is set to -1 before the first showNextWord, which advances it to 0. isLastItem
     * compares it with itemCount - 1.
     */
    private int itemCount = 0, itemIndex = 0;
    /**
     * Drives the flow between words. "start" is used before the first word. "win" means correct,
     * "skip" means timed out, "lost" means unanswered, and "wrong" means a wrong answer. Only "start", "win" and "skip"
     * reset the ship. A time out fires only while the state is "lost".
     */
    private String state = "start";
    /**
     * True while a ship-rise (timer) animator is in flight. It stops a reset from starting a
     * second timer, and it is cleared when a word is answered correctly or the timer ends.
     */
    private boolean timerStarted = false;
    /**
     * Ensures the bar's back-and-forth chain is started only once, after the first ship reset.
     */
    private boolean barStarted = false;
    private int correctCount = 0;
    /**
     * 0 until finishGame first runs, then 1. It keeps scoring and the result fragment to a single
     * time, and it stops onResume from resuming the paused animators.
     */
    private int finished = 0;
    /**
     * Maps lifeline id to gem cost, filled from the database in onCreate.
     */
    private Map<Integer, Integer> lifelineCosts = null;

    //Result Summary
    private Map<String, ResultItem> results = null;

    /**
     * Also indexes the life icons in lifeContainer: children 0 to livesLeft - 1 are shown. Five is
     * treated as full.
     */
    private int livesLeft = 5;
    private boolean musicOn = true;
    private MediaPlayer mediaPlayer = null;
    /**
     * Descriptor of the raw sound being prepared. It is open from playSound until onPrepared or
     * the next closeAssetFd.
     */
    private AssetFileDescriptor assetFd = null;
    /**
     * Stays 0 unless the activity was opened with fromLearn set to "Y".
     */
    private int learnSubMissionCode = 0;
    private String fromLearn = "";
    /**
     * Main-thread handler for the delayed next-word and finish posts; onDestroy removes all of
     * them.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fly_in_space_game);

        // Hides the status bar for the whole game window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        results = new HashMap<String, ResultItem>();

        optionOne = (TextView) findViewById(R.id.txtOption1);
        optionTwo = (TextView) findViewById(R.id.txtOption2);
        shipView = (ImageView) findViewById(R.id.imgSpaceship);
        wordView = (TextView) findViewById(R.id.txtWord);
        movingSpace = (FrameLayout) findViewById(R.id.frmMovingSpace);
        movingBar = (FrameLayout) findViewById(R.id.frmMovingBar);
        typeface = FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.SUB_TITLE_FONT);
        wordView.setTypeface(typeface);
        optionOne.setTypeface(typeface);
        optionTwo.setTypeface(typeface);
        lifeContainer = (RelativeLayout) findViewById(R.id.lnLifePallete);
        glView = (GLTextureView) findViewById(R.id.glTextureView);


        // Check if the system supports OpenGL ES 2.0.
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion packs the major version in the upper 16 bits, so 0x20000 means OpenGL ES
        // 2.0 or newer.
        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

        if (supportsEs2) {
            // Request an OpenGL ES 2.0 compatible context.
            glView.setEGLContextClientVersion(2);

            // Attach the star renderer and draw continuously.
            com.pddstudio.starview.opengl.ParticleSystemRenderer renderer = new com.pddstudio.starview.opengl.ParticleSystemRenderer(glView);
            glView.setRenderer(renderer);
            glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        } else {
            // Without ES 2.0 the exception propagates out of onCreate, so the activity cannot
            // start.
            throw new UnsupportedOperationException();
        }

        //Get music preference
        SharedPreferences settings = getApplicationContext().getSharedPreferences("APP_PREF", Context.MODE_PRIVATE);
        // Only an explicit "N" turns sound off; a missing preference leaves musicOn true.
        String musicOption = settings.getString("APP_MUSIC_ON", null);
        if (musicOption != null && "N".equals(musicOption)) {
            musicOn = false;
        }
        mediaPlayer = new MediaPlayer();
        // Returning true marks the error as handled, so the player does not go on to call its
        // completion listener. reset returns it to the idle state for the next playSound.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mediaPlayer.reset();
                return true;
            }
        });
        // Playback starts only after asynchronous preparation. The descriptor is closed here
        // because the player no longer needs it once prepared.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (assetFd != null) {
                    try {
                        assetFd.close();
                        assetFd = null;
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
                mp.stop();
            }
        });
        Intent intent = getIntent();
        this.planetName = intent.getStringExtra("planetName");
        // The intent has to carry a MissionVO, because its sub-mission code list is read on the
        // next line before either branch runs.
        this.missionVO = (MissionVO) intent.getSerializableExtra("missionVO");
        String submissionCodes = missionVO.getSubMissionCodes();

        fromLearn = intent.getStringExtra("fromLearn");
        // In the learn path the code comes from a string extra that has to parse as an integer.
        // Otherwise the mission's comma-separated list is split and trimmed, and one entry is
        // picked uniformly: for " 12, 15,20" each of 12, 15 and 20 has a one in three chance.
        if (fromLearn != null && "Y".equals(fromLearn)) {
            String subMisCode = intent.getStringExtra("subMissionCode");
            submissionCode = Integer.valueOf(subMisCode);
            learnSubMissionCode = submissionCode;
        } else {
            String[] codes = submissionCodes.split(",");
            int[] codesInt = new int[codes.length];
            for (int i = 0; i < codes.length; i++) {
                codesInt[i] = Integer.parseInt(codes[i].trim());
            }
            submissionCode = codesInt[new Random().nextInt(codesInt.length)];
        }

        // Logs a game-start analytics event tagged with planet, mission name and the chosen code.
        Bundle params = new Bundle();
        params.putString(getResources().getString(R.string.eventsection),
                getResources().getString(R.string.playevent));
        params.putString(getResources().getString(R.string.eventscreen),
                getResources().getString(R.string.gamescreen));
        params.putString(getResources().getString(R.string.eventaction),
                getResources().getString(R.string.gamestart));
        params.putString(getString(R.string.keyplanet), planetName);
        params.putString(getString(R.string.missionname), missionVO.getMissionName());
        params.putString(getString(R.string.submissioncode), String.valueOf(submissionCode));
        firebaseAnalytics.logEvent(getResources().getString(R.string.userevent), params);

        learnDatabase = LearnDatabase.getInstance(this);
        // Can return null or an empty list when the words for this code have not been stored yet;
        // the block below covers that case.
        missionItems = learnDatabase.getFlyInSpaceItems(submissionCode);
        ItemInfo userInfo = learnDatabase.getItemInfo();
        // This starting gem value is only displayed. Later spending reads the database again.
        int gems = userInfo.getGems();
        userId = userInfo.getUserId();

        gemsText = (TextView) findViewById(R.id.txtUserGems);
        gemsText.setText(String.valueOf(gems));
        gemsText.setTypeface(typeface);

        // Builds the id-to-cost map once, so the add-life click needs no database lookup.
        List<Lifeline> lifelines = learnDatabase.getLifelines();
        lifelineCosts = new HashMap<Integer, Integer>();
        for (Lifeline lifeline : lifelines) {
            lifelineCosts.put(lifeline.getLifelineId(), lifeline.getCost());
        }

        // On this first-run path, the bundled resource is decrypted and its words are written to
        // the database for later launches.
        if (missionItems == null || missionItems.isEmpty()) {
            //The items dont exist in database. So fetch from raw resource and initialize database.
            InputStream inputStream = getResources().openRawResource(R.raw.fly_in_space);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            // Copies the raw resource into memory one byte at a time until read returns -1. A read
            // failure leaves a partial buffer, which the decrypt step then sees.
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

            String jsonData = null;
            try {
                String one = getResources().getString(R.string.w1);
                String two = getResources().getString(R.string.w2);

                byte[] oneBytes = Base64.decode(one, Base64.DEFAULT);
                byte[] twoBytes = Base64.decode(two, Base64.DEFAULT);

                // The two Base64 strings from resources are combined byte by byte with XOR, and
                // the resulting bytes, turned into a String, are handed to AesDecryptor as the
                // key.
                byte[] keyBytes = new byte[oneBytes.length];

                for (int x = 0; x < twoBytes.length; x++) {
                    keyBytes[x] = (byte) (oneBytes[x] ^ twoBytes[x]);
                }

                jsonData = AesDecryptor.decrypt(byteArrayOutputStream.toByteArray(), new String(keyBytes));
                JSONObject jsonObject = new JSONObject(jsonData);
                jsonObject = jsonObject.getJSONObject("flyinspacedata");

                // Arrays are keyed by the code padded to four digits, so code 12 looks up "0012".
                JSONArray jsonArray = jsonObject.getJSONArray(String.format(Locale.getDefault(), "%04d", submissionCode));
                missionItems = new ArrayList<FlyInSpaceMission>();
                for (int x = 0; x < jsonArray.length(); x++) {
                    // Entries that are JSON null come back from getString as the text "null" and
                    // are skipped.
                    if (!jsonArray.getString(x).equals("null")) {
                        int flyInSpaceCode = jsonArray.getJSONObject(x).getInt("flyInSpaceCode");
                        String word = jsonArray.getJSONObject(x).getString("word");
                        String option1 = jsonArray.getJSONObject(x).getString("option1");
                        String option2 = jsonArray.getJSONObject(x).getString("option2");
                        int correctAnswer = jsonArray.getJSONObject(x).getInt("correctAnswer");
                        missionItems.add(new FlyInSpaceMission(flyInSpaceCode, submissionCode, word,
                                option1, option2, correctAnswer));
                    }
                }

                learnDatabase.saveFlyInSpaceItems(missionItems);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // If no words came from either the database or the resource, the activity closes before
        // any listener is set up.
        if (missionItems == null || missionItems.isEmpty()) {
            finish();
            return;
        }
        itemCount = missionItems.size();

        // The first word is shown only after the ship has been laid out, because the reset
        // animation reads its Y position. The listener removes itself so it runs once.
        shipView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Starting at -1 makes the first showNextWord advance to item 0. State is still
                // "start", so the ship reset and timer begin.
                itemIndex = -1;
                showNextWord();
                // Before Jelly Bean only the older, differently spelled removal method exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    shipView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    shipView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // This listener only unregisters itself; the bar's width is read later, on each animation
        // frame.
        movingBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    movingBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    movingBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // Stores the play area size once. The bar and ship-rise animations begin only after the
        // 2-second ship reset, by which point this has normally run.
        movingSpace.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                spaceHeight = movingSpace.getHeight();
                spaceWidth = movingSpace.getWidth();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    movingSpace.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    movingSpace.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // Both options are disabled at once so a second tap cannot answer the same word twice;
        // showNextWord turns them back on.
        optionOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionOne.setClickable(false);
                optionTwo.setClickable(false);
                answer(1);
            }
        });

        optionTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionOne.setClickable(false);
                optionTwo.setClickable(false);
                answer(2);
            }
        });

        // Buys back one lost life with gems. It is refused when lives are full or the gem balance
        // cannot cover the cost.
        ImageView addLifeBtn = (ImageView) findViewById(R.id.imgAddLife);
        addLifeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int lifeLineCode = getApplicationContext().getResources().getInteger(R.integer.LifeLineAddLife);
                // Unboxing throws if the lifeline id from resources has no entry in the cost map.
                int costOfLifeLine = lifelineCosts.get(lifeLineCode);
                int usersGems = Integer.valueOf(gemsText.getText().toString());

                // At five lives there is no hidden icon left to restore, so only a message is
                // shown and no gems are spent.
                if (livesLeft == 5) {
                    Snackbar snackbar = Snackbar.make(movingSpace, "", Snackbar.LENGTH_SHORT);
                    View snackView = snackbar.getView();
                    snackView.setBackgroundResource(R.drawable.snackbar_gradient);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackView.getLayoutParams();
                    // Fixed height in pixels for the custom snackbar content.
                    params.height = 120;
                    snackView.setLayoutParams(params);
                    Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
                    View customSnackView = LayoutInflater.from(getApplicationContext())
                            .inflate(R.layout.snackbar_layout, null);
                    ImageView icon = (ImageView) customSnackView.findViewById(R.id.imgSnackBar);
                    icon.setImageResource(R.drawable.spaceship);
                    TextView snackMessage = (TextView) customSnackView.findViewById(R.id.txtSnackBar);
                    snackMessage.setText(getResources().getString(R.string.fullLive));
                    snackMessage.setTextColor(Color.BLACK);
                    snackMessage.setTypeface(typeface);
                    // Index 0 puts the inflated icon-and-text view before the snackbar's built-in
                    // views.
                    layout.addView(customSnackView, 0);
                    snackbar.show();
                    return;
                }

                // Affordable when the balance minus the cost is not negative: with 30 gems and a
                // cost of 20, 10 remain, so the purchase proceeds, while with 15 gems it is
                // refused.
                if ((usersGems - costOfLifeLine) >= 0) {
                    Bundle params = new Bundle();
                    params.putString(getResources().getString(R.string.eventsection),
                            getResources().getString(R.string.playevent));
                    params.putString(getResources().getString(R.string.eventscreen),
                            getResources().getString(R.string.gamescreen));
                    params.putString(getResources().getString(R.string.eventaction),
                            getResources().getString(R.string.addlife));
                    params.putString(getString(R.string.keyplanet), planetName);
                    params.putString(getString(R.string.missionname), missionVO.getMissionName());
                    params.putString(getString(R.string.submissioncode), String.valueOf(submissionCode));
                    firebaseAnalytics.logEvent(getResources().getString(R.string.userevent), params);
                    pulseView(view);
                    // The life is added and the gems are deducted only when spendGems' fade-in
                    // ends, about 200 ms later.
                    spendGems(costOfLifeLine);
                } else {
                    Snackbar snackbar = Snackbar.make(movingSpace, "", Snackbar.LENGTH_SHORT);
                    View snackView = snackbar.getView();
                    snackView.setBackgroundResource(R.drawable.snackbar_gradient);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackView.getLayoutParams();
                    params.height = 120;
                    snackView.setLayoutParams(params);
                    Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
                    View customSnackView = LayoutInflater.from(getApplicationContext())
                            .inflate(R.layout.snackbar_layout, null);
                    ImageView icon = (ImageView) customSnackView.findViewById(R.id.imgSnackBar);
                    icon.setImageResource(R.drawable.gems);
                    TextView snackMessage = (TextView) customSnackView.findViewById(R.id.txtSnackBar);
                    snackMessage.setText(getResources().getString(R.string.enoughGems));
                    snackMessage.setTextColor(Color.BLACK);
                    snackMessage.setTypeface(typeface);
                    layout.addView(customSnackView, 0);
                    snackbar.show();
                }
            }
        });
    }

    /**
     * Counts the displayed gem text from start to stop over 500 ms. Any earlier count is cancelled
     * first, so a new count never fights an old one.
     */
    private void animateGems(int start, int stop) {
        if (gemsAnimator != null) {
            gemsAnimator.setRepeatCount(1);
            gemsAnimator.removeAllListeners();
            gemsAnimator.cancel();
            gemsAnimator = null;
        }
        gemsAnimator = ValueAnimator.ofInt(start, stop);
        gemsAnimator.setDuration(500L);
        gemsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int x = (int) valueAnimator.getAnimatedValue();
                gemsText.setText(String.valueOf(x));
            }
        });
        gemsAnimator.start();
    }

    /**
     * Scales the view up and back over one second: at fraction 0.25 the scale is 1.25, it peaks at
     * 1.5 at 0.5, and it returns to 1 at the end.
     */
    private void pulseView(final View view) {


        if (pulseAnimator != null) {
            pulseAnimator.setRepeatCount(1);
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        pulseAnimator = ValueAnimator.ofFloat(0, 1);
        pulseAnimator.setDuration(1000L);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (valueAnimator.getAnimatedFraction() <= 0.5) {
                    view.setScaleX(1 + valueAnimator.getAnimatedFraction());
                    view.setScaleY(1 + valueAnimator.getAnimatedFraction());
                } else {
                    view.setScaleX(2 - valueAnimator.getAnimatedFraction());
                    view.setScaleY(2 - valueAnimator.getAnimatedFraction());
                }
            }
        });
        pulseAnimator.start();
    }

    /**
     * Plays a raw resource by name. Each call resets the shared player, so a new sound replaces
     * one still preparing or playing.
     */
    private void playSound(String soundName) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
        closeAssetFd();
        if (!musicOn) {
            // With sound off the clip still plays, but at zero volume.
            mediaPlayer.setVolume(0, 0);
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The name is resolved against raw resources in the package named by R.string.packageName.
        // An unknown name resolves to 0, and openRawResourceFd then throws.
        assetFd = getResources().openRawResourceFd(getResources().getIdentifier("raw/" + soundName, null,
                getString(R.string.packageName)));
        try {
            mediaPlayer.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(),
                    assetFd.getDeclaredLength());
            // Asynchronous preparation; onPrepared set in onCreate starts playback and closes the
            // descriptor.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes and clears the current sound descriptor, if any, so playSound never leaves one open
     * when it replaces it.
     */
    private void closeAssetFd() {
        if (assetFd != null) {
            try {
                assetFd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            assetFd = null;
        }
    }

    /**
     * Restores the first hidden life icon and charges its cost. With livesLeft at 3, children 0 to
     * 2 are shown, so child 3 fades in and livesLeft becomes 4.
     */
    private void spendGems(final int cost) {
        final ImageView life = (ImageView) lifeContainer.getChildAt(livesLeft);

        final Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(200L);
        life.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                life.setAlpha(1f);
                // The deduction starts from the stored balance, not the displayed text, and the
                // new balance is written back before the count-down animation.
                int startGems = learnDatabase.getItemInfo().getGems();
                int endGems = startGems - cost;
                learnDatabase.updateGems(endGems, userId);
                animateGems(startGems, endGems);
                ++livesLeft;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Handles one word's outcome. opt 1 or 2 is the tapped option, and 3 is a time out from the
     * ship timer. Each path records the ResultItem, sets state, and posts either the next word
     * after 1 s or finishGame after 1.5 s on the last item.
     */
    private void answer(int opt) {
        FlyInSpaceMission item = missionItems.get(itemIndex);
        // Reuses an existing entry for the same word text, so title and message are simply
        // overwritten.
        ResultItem resultItem = results.get(item.getWord()) == null ? new ResultItem() : results.get(
                item.getWord());
        resultItem.setTitle(item.getWord());
        String correctAnswerText = "";
        // A correct answer other than 1 or 2 leaves the message unset and the correct text empty,
        // and such an item can never be answered correctly.
        if (item.getCorrectAnswer() == 1) {
            correctAnswerText = item.getOption1();
            resultItem.setMessage(correctAnswerText);
        } else if (item.getCorrectAnswer() == 2) {
            correctAnswerText = item.getOption2();
            resultItem.setMessage(correctAnswerText);
        }
        results.put(item.getWord(), resultItem);
        if (item.getCorrectAnswer() == opt) {
            //Correct option selected
            playSound(getResources().getString(R.string.correctSound));
            resultItem.setImageUrl(getResources().getString(R.string.correct1of1));
            correctCount++;
            // State is set to "win" before the timer is cancelled. Its listeners are still
            // attached, so cancel runs its end callback, and "win" makes that callback do nothing
            // instead of reporting a time out.
            state = "win";
            if (shipRiseAnimator != null) {
                shipRiseAnimator.cancel();
            }
            if (opt == 1) {
                optionOne.setBackgroundResource(R.drawable.fly_space_correct_button);
            } else {
                optionTwo.setBackgroundResource(R.drawable.fly_space_correct_button);
            }
            playSound(getResources().getString(R.string.correctSound));

            if (isLastItem()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("sound..", "From Place 2");
                        finishGame();
                    }
                }, 1500L);
                return;
            } else {
                // Clearing the flag lets the next reset start a fresh timer for the next word.
                timerStarted = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNextWord();
                    }
                }, 1000L);
            }
        } else {
            if (opt == 3) {
                //Time out
                playSound(getResources().getString(R.string.incorrectSound));
                resultItem.setImageUrl(getResources().getString(R.string.correct0of1));
                // "skip" makes the next showNextWord reset the ship and start a new timer.
                state = "skip";
                // loseLife does nothing on the last item, so a miss there costs no life.
                loseLife();
                if (isLastItem()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("sound..", "From Place 3");
                            finishGame();
                        }
                    }, 1500L);
                    return;
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNextWord();
                        }
                    }, 1000L);
                }
            } else {
                //Wrong option selected
                playSound(getResources().getString(R.string.incorrectSound));
                resultItem.setImageUrl(getResources().getString(R.string.correct0of1));
                if (opt == 1) {
                    optionOne.setBackgroundResource(R.drawable.fly_space_wrong_button);
                } else {
                    optionTwo.setBackgroundResource(R.drawable.fly_space_wrong_button);
                }
                playSound("false_sound");
                // With the state at "wrong", the ship is not reset. Because timerStarted is still
                // true, no new move starts either. The running move continues into the next word,
                // and its end counts as that word's time out. If it ends before the next word is
                // shown, the next word gets a reset instead.
                state = "wrong";
                loseLife();
                if (isLastItem()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("sound..", "From Place 4");
                            finishGame();
                        }
                    }, 1500L);
                    return;
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNextWord();
                        }
                    }, 1000L);
                }

            }
        }
    }

    /**
     * Moves to the next word, or schedules the end of the game when no lives are left.
     */
    private void showNextWord() {
        optionOne.setClickable(true);
        optionTwo.setClickable(true);
        // With no lives left the index is not advanced and finishGame runs after 1.5 s. The
        // options were already made clickable above and stay so until then.
        if (livesLeft == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("sound..", "From Place 1");
                    finishGame();
                }
            }, 1500L);
        } else {
            wordView.setText("");
            optionOne.setText("");
            optionTwo.setText("");
            optionOne.setBackgroundResource(R.drawable.fly_in_space_button);
            optionTwo.setBackgroundResource(R.drawable.fly_in_space_button);
            // Must run before state is set to "lost" below, because the reset only happens when
            // the previous state is "start", "win" or "skip".
            animateShipReset();
            // On the last item the index is not advanced, so the texts stay cleared. The answer
            // paths post finishGame instead of calling this method after the last item.
            if (!isLastItem()) {
                itemIndex++;
                wordView.setText(missionItems.get(itemIndex).getWord());
                optionOne.setText(missionItems.get(itemIndex).getOption1());
                optionTwo.setText(missionItems.get(itemIndex).getOption2());
            }
            // "lost" marks the word as waiting for an answer; if the timer ends in this state, it
            // reports a time out.
            state = "lost";
        }
    }

    /**
     * Fades out the rightmost shown icon and decrements livesLeft: with 5 lives, child 4 fades and
     * livesLeft becomes 4. When livesLeft reaches 0, the next showNextWord ends the game.
     */
    private void loseLife() {
        // Skipped on the last item, so the final word never costs a life.
        if (livesLeft > 0 && !isLastItem()) {
            final ImageView life = (ImageView) lifeContainer.getChildAt(livesLeft - 1);
            --livesLeft;

            final Animation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(400L);
            life.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    life.setAlpha(0f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * One leg of the bar's endless back-and-forth. It moves from the right limit to 0 over 2.5 s,
     * and its end starts animateBarRight.
     */
    private void animateBarLeft() {
        if (barLeftAnimator != null) {
            barLeftAnimator.setRepeatCount(1);
            barLeftAnimator.removeAllListeners();
            barLeftAnimator.cancel();
            barLeftAnimator = null;
        }
        barLeftAnimator = ValueAnimator.ofFloat(1, 0).setDuration(2500L);
        barLeftAnimator.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
        barLeftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The right limit is the space width minus the bar width. With a space 1000 wide
                // and a bar 200 wide, x goes from 800 to 0.
                movingBar.setX((1f - valueAnimator.getAnimatedFraction()) *
                        (spaceWidth - movingBar.getWidth()));
            }
        });
        barLeftAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animateBarRight();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        barLeftAnimator.start();
    }

    /**
     * Mirror of animateBarLeft: moves from 0 to the right limit, and its end starts the left leg
     * again, so the two legs alternate until they are paused or cancelled.
     */
    private void animateBarRight() {
        if (barRightAnimator != null) {
            barRightAnimator.setRepeatCount(1);
            barRightAnimator.removeAllListeners();
            barRightAnimator.cancel();
            barRightAnimator = null;
        }
        barRightAnimator = ValueAnimator.ofFloat(0, 1).setDuration(2500L);
        barRightAnimator.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
        barRightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                movingBar.setX(valueAnimator.getAnimatedFraction() * (spaceWidth - movingBar.getWidth()));
            }
        });
        barRightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animateBarLeft();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        barRightAnimator.start();
    }

    /**
     * Runs only after a start, a win or a time out. After a wrong answer the ship keeps moving, as
     * the comment in answer describes.
     */
    private void animateShipReset() {
        if (state.equals("skip") || state.equals("win") || state.equals("start")) {
            if (shipResetAnimator != null) {
                shipResetAnimator.setRepeatCount(1);
                shipResetAnimator.removeAllListeners();
                shipResetAnimator.cancel();
                shipResetAnimator = null;
            }
            shipResetAnimator = ValueAnimator.ofFloat(1, 0).setDuration(2000L);
            // The start Y is captured at launch so the scaling factor on each frame brings the
            // ship from wherever it was to 0 over 2 s.
            shipStartY = (int) shipView.getY();
            shipResetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    shipView.setY((1f - valueAnimator.getAnimatedFraction()) * shipStartY);
                }
            });
            shipResetAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The bar chain starts after the first reset ends, when the layout sizes are
                    // known.
                    if (!barStarted) {
                        FlyInSpaceActivity.this.animateBarRight();
                        barStarted = true;
                    }

                    // Starts the 10-second timer only if none is already running; a timer left
                    // over from a wrong answer is kept.
                    if (!timerStarted) {
                        timerStarted = true;
                        if (shipRiseAnimator != null) {
                            shipRiseAnimator.setRepeatCount(1);
                            shipRiseAnimator.removeAllListeners();
                            shipRiseAnimator.cancel();
                            shipRiseAnimator = null;
                        }
                        shipRiseAnimator = ValueAnimator.ofFloat(0, 1).setDuration(10000L);
                        shipRiseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                // Moves Y linearly from 0 to spaceHeight; reaching the end is the
                                // time limit for the current word.
                                shipView.setY(spaceHeight * valueAnimator.getAnimatedFraction());
                            }
                        });
                        shipRiseAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // "lost" means no answer came in time, so it counts as a time out.
                                // "wrong" means the answer was already recorded for the previous
                                // word, so the timer is only cleared and the state set to "skip",
                                // letting the next showNextWord reset the ship.
                                if (state.equals("lost")) {
                                    timerStarted = false;
                                    answer(3);
                                } else if (state.equals("wrong")) {
                                    timerStarted = false;
                                    state = "skip";
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                        shipRiseAnimator.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            shipResetAnimator.start();
        }
    }

    /**
     * Compares with the index of the final item: for 5 items, true only when itemIndex is 4.
     */
    private boolean isLastItem() {
        return itemIndex == (itemCount - 1);
    }

    /**
     * Freezes the game and shows the result. It can be posted more than once, for example from a
     * zero-lives check and a last-item path, so the completion sound plays on every call but
     * scoring runs only the first time.
     */
    private void finishGame() {
        // The animators are paused rather than cancelled, so no end callbacks fire, and onResume
        // leaves them paused because finished is set.
        if (barLeftAnimator != null && barLeftAnimator.isStarted()) {
            barLeftAnimator.pause();
        }

        if (barRightAnimator != null && barRightAnimator.isStarted()) {
            barRightAnimator.pause();
        }

        if (shipResetAnimator != null && shipResetAnimator.isStarted()) {
            shipResetAnimator.pause();
        }

        if (shipRiseAnimator != null && shipRiseAnimator.isStarted()) {
            shipRiseAnimator.pause();
        }

        if (glView != null) {
            glView.onPause();
        }

        playSound(getResources().getString(R.string.completeSound));
        if (finished == 0) {
            finished = 1;
            int pointsPerItem = 10;
            // Integer maths with 10 points per item: for 10 items, 7 correct and 2 lives left,
            // maxPoints is 100, score 70, lifeLinePoints 20 and earnedPoints 90.
            int maxPoints = missionItems.size() * pointsPerItem;
            int lifeLinePoints = livesLeft * pointsPerItem;
            int score = correctCount * pointsPerItem;
            int earnedPoints = score + lifeLinePoints;
            // The division is done in integers before widening to float, so it truncates: 2
            // correct out of 3 gives 2000 / 30 = 66. Lives left do not count toward this
            // percentage.
            float result = (score * 100) / maxPoints;

            Bundle bundle = new Bundle();
            bundle.putString("planetName", planetName);
            bundle.putSerializable("missionVO", missionVO);
            List<ResultItem> resultItems = new ArrayList<ResultItem>();
            // Result order follows the HashMap's key set, so it is not the order the words were
            // played.
            for (String key : results.keySet()) {
                resultItems.add(results.get(key));
            }
            bundle.putSerializable("contentReport", (Serializable) resultItems);
            bundle.putInt("correctAnswerCnt", correctCount);
            bundle.putInt("score", score);
            bundle.putString("fromLearn", fromLearn);
            bundle.putInt("learnSubMissionCode", learnSubMissionCode);
            bundle.putInt("lifeLineScore", lifeLinePoints);
            bundle.putInt("earnedPoint", earnedPoints);
            Fragment fragment = null;
            // 60 percent correct or more counts as success: the score is saved, the earned points
            // are added to the displayed gem balance and stored, and the success fragment is
            // shown.
            if (result >= 60f) {
                MissionScore missionScore = new MissionScore(missionVO.getPlanetCode(), missionVO.getMissionCode(),
                        earnedPoints);
                learnDatabase.saveMissionScore(missionScore);
                int userGems = Integer.valueOf(gemsText.getText().toString());
                userGems += earnedPoints;
                learnDatabase.updateGems(userGems, userId);
                Bundle params = new Bundle();
                params.putString(getResources().getString(R.string.eventsection),
                        getResources().getString(R.string.playevent));
                params.putString(getResources().getString(R.string.eventscreen),
                        getResources().getString(R.string.gamescreen));
                params.putString(getResources().getString(R.string.eventaction),
                        getResources().getString(R.string.gamecomplete));
                params.putString(getResources().getString(R.string.eventlabel),
                        getResources().getString(R.string.success));
                params.putString(getString(R.string.keyplanet), planetName);
                params.putString(getString(R.string.missionname), missionVO.getMissionName());
                params.putString(getString(R.string.submissioncode), String.valueOf(submissionCode));
                firebaseAnalytics.logEvent(getResources().getString(R.string.userevent), params);
                fragment = MissionSuccessFragment.newInstance(bundle);
            } else {
                Bundle params = new Bundle();
                params.putString(getResources().getString(R.string.eventsection),
                        getResources().getString(R.string.playevent));
                params.putString(getResources().getString(R.string.eventscreen),
                        getResources().getString(R.string.gamescreen));
                params.putString(getResources().getString(R.string.eventaction),
                        getResources().getString(R.string.gamecomplete));
                params.putString(getResources().getString(R.string.eventlabel),
                        getResources().getString(R.string.failed));
                params.putString(getString(R.string.keyplanet), planetName);
                params.putString(getString(R.string.missionname), missionVO.getMissionName());
                params.putString(getString(R.string.submissioncode), String.valueOf(submissionCode));
                firebaseAnalytics.logEvent(getResources().getString(R.string.userevent), params);
                fragment = MissionFailedFragment.newInstance(bundle);
            }

            // The result fragment replaces the container's content and is put on the back stack.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Pauses the game first. If a result fragment is visible it leaves at once; otherwise it asks
     * for confirmation and resumes the game when the dialog closes without leaving.
     */
    @Override
    public void onBackPressed() {
        if (barLeftAnimator != null && barLeftAnimator.isStarted()) {
            barLeftAnimator.pause();
        }

        if (barRightAnimator != null && barRightAnimator.isStarted()) {
            barRightAnimator.pause();
        }

        if (shipResetAnimator != null && shipResetAnimator.isStarted()) {
            shipResetAnimator.pause();
        }

        if (shipRiseAnimator != null && shipRiseAnimator.isStarted()) {
            shipRiseAnimator.pause();
        }

        if (glView != null) {
            glView.onPause();
        }

        Fragment fragmentFailed = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        boolean backPressed = true;

        // A visible success or failed fragment means the game has ended, so no confirmation is
        // needed.
        if (fragmentFailed != null && fragmentFailed instanceof MissionFailedFragment && fragmentFailed.isVisible()) {
            backPressed = false;
        }

        Fragment fragmentSuccess = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (fragmentSuccess != null && fragmentSuccess instanceof MissionSuccessFragment && fragmentSuccess.isVisible()) {
            backPressed = false;
        }

        if (backPressed) {
            new AlertDialog.Builder(this)
                    .setTitle("Confirmation")
                    .setMessage(getString(R.string.areyousure))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (barRightAnimator != null && barRightAnimator.isPaused()) {
                                barRightAnimator.resume();
                            }
                            if (barLeftAnimator != null && barLeftAnimator.isPaused()) {
                                barLeftAnimator.resume();
                            }
                            if (shipResetAnimator != null && shipResetAnimator.isPaused()) {
                                shipResetAnimator.resume();
                            }
                            if (shipRiseAnimator != null && shipRiseAnimator.isPaused()) {
                                shipRiseAnimator.resume();
                            }

                            if (glView != null) {
                                glView.onResume();
                            }
                        }
                    })
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = null;
                            intent = new Intent(getApplicationContext(), MissionPlayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("planetName", planetName);
                            bundle.putSerializable("missionVO", missionVO);
                            intent.putExtra("BUNDLE", bundle);
                            // Required because the activity is started from the application
                            // context rather than an activity context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle anim = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(),
                                    android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                            startActivity(intent, anim);
                            // This activity is closed so the mission screen replaces it rather
                            // than stacking on top.
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (barRightAnimator != null && barRightAnimator.isPaused()) {
                                barRightAnimator.resume();
                            }
                            if (barLeftAnimator != null && barLeftAnimator.isPaused()) {
                                barLeftAnimator.resume();
                            }
                            if (shipResetAnimator != null && shipResetAnimator.isPaused()) {
                                shipResetAnimator.resume();
                            }
                            if (shipRiseAnimator != null && shipRiseAnimator.isPaused()) {
                                shipRiseAnimator.resume();
                            }

                            if (glView != null) {
                                glView.onResume();
                            }
                        }
                    })
                    .show();

        } else {
            Intent intent = null;
            intent = new Intent(getApplicationContext(), MissionPlayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("planetName", planetName);
            bundle.putSerializable("missionVO", missionVO);
            intent.putExtra("BUNDLE", bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle anim = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(),
                    android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
            startActivity(intent, anim);
            finish();
        }
    }

    /**
     * Releases the player and tears down every animator and pending post, so no listener or
     * delayed action can reach this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
        // The prepared listener is detached so a preparation still in progress cannot call start
        // on the released player.
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer = null;
        closeAssetFd();

        // Listeners are removed before cancel so the timer's end callback cannot report a time
        // out, and the bar legs cannot start each other again.
        if (shipRiseAnimator != null) {
            shipRiseAnimator.setRepeatCount(1);
            shipRiseAnimator.removeAllListeners();
            shipRiseAnimator.cancel();
            shipRiseAnimator = null;
        }

        if (gemsAnimator != null) {
            gemsAnimator.setRepeatCount(1);
            gemsAnimator.removeAllListeners();
            gemsAnimator.cancel();
            gemsAnimator = null;
        }

        if (pulseAnimator != null) {
            pulseAnimator.setRepeatCount(1);
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
            pulseAnimator = null;
        }

        if (barLeftAnimator != null) {
            barLeftAnimator.setRepeatCount(1);
            barLeftAnimator.removeAllListeners();
            barLeftAnimator.cancel();
            barLeftAnimator = null;
        }

        if (barRightAnimator != null) {
            barRightAnimator.setRepeatCount(1);
            barRightAnimator.removeAllListeners();
            barRightAnimator.cancel();
            barRightAnimator = null;
        }

        if (shipResetAnimator != null) {
            shipResetAnimator.setRepeatCount(1);
            shipResetAnimator.removeAllListeners();
            shipResetAnimator.cancel();
            shipResetAnimator = null;
        }

        // Drops pending showNextWord and finishGame posts, which would otherwise touch the views
        // after destruction.
        handler.removeCallbacksAndMessages(null);// Remove all the posts with null as tokens
        glView = null;
    }

    /**
     * Pauses rather than cancels, so each animator continues from the same point on resume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (barLeftAnimator != null && barLeftAnimator.isStarted()) {
            barLeftAnimator.pause();
        }

        if (barRightAnimator != null && barRightAnimator.isStarted()) {
            barRightAnimator.pause();
        }

        if (shipResetAnimator != null && shipResetAnimator.isStarted()) {
            shipResetAnimator.pause();
        }

        if (shipRiseAnimator != null && shipRiseAnimator.isStarted()) {
            shipRiseAnimator.pause();
        }

        if (glView != null) {
            glView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume is gated on finished being 0, so after the game ends the animators stay
        // frozen behind the result fragment. The star view below resumes either way.
        if (finished == 0 && barLeftAnimator != null && barLeftAnimator.isPaused()) {
            barLeftAnimator.resume();
        }

        if (finished == 0 && barRightAnimator != null && barRightAnimator.isPaused()) {
            barRightAnimator.resume();
        }

        if (finished == 0 && shipResetAnimator != null && shipResetAnimator.isPaused()) {
            shipResetAnimator.resume();
        }

        if (finished == 0 && shipRiseAnimator != null && shipRiseAnimator.isPaused()) {
            shipRiseAnimator.resume();
        }

        if (glView != null) {
            glView.onResume();
        }
    }

}
