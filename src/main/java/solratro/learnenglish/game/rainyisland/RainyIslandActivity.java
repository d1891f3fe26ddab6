/*
 * Runs a two-choice quiz in which the player fills the gap in a word, set over an animated ocean
 * scene. onCreate picks a sub-mission code and loads its questions from the local database. When
 * none are stored, it decrypts a raw JSON resource and stores the result, then starts the looping
 * cloud and wave animators and posts the first question. Each option tap goes to checkAnswer,
 * which records a ResultItem per word and then either advances or costs a life and opens the hint
 * dialog, whose dismissal advances and raises the water. Gems buy an extra life, which lowers the
 * water, or a hint; finishGame, reached through delayed handler posts, scores the run and swaps in
 * a success or failure fragment. The lifecycle methods pause, resume and tear down the shared
 * animators, the media player and the handler.
 */
package solratro.learnenglish.game.rainyisland;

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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.util.Base64;
import android.util.DisplayMetrics;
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
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import tyrantgit.explosionfield.ExplosionField;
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
 * This activity shows the rainy island mission to the user
 */
public class RainyIslandActivity extends BaseActivity {

    /**
     * Log tag for the life-count debug messages written by checkAnswer, explodeLifeIcon and
     * showLifeIcon.
     */
    private static final String TAG = "rainyisland";


    /**
     * Each front wave slides right by one of its own widths every 16 s, and its bg twin trails
     * exactly one width behind, so together they cover the strip. raiseWater and lowerWater move
     * each front and bg pair vertically as one unit.
     */
    private ImageView wave1View;
    private ImageView bgWave1View;
    private ImageView wave2View;
    private ImageView bgWave2View;
    private ImageView wave3View;
    private ImageView bgWave3View;


    /**
     * The switchers show the gapped word and the two choices. Each takes its two TextViews from a
     * factory below and its slide animations from onCreate, so setText on them always animates.
     */
    private TextSwitcher wordSwitcher;
    private TextSwitcher option1Switcher;
    private TextSwitcher option2Switcher;
    /**
     * Solid water block under the waves. The water animators shift its Y and rebuild its
     * bottom-gravity layout height by one fifth of oceanLayout's height per step.
     */
    private TextView deepWaterView;
    private FrameLayout oceanLayout;
    private FirebaseAnalytics analytics;

    /**
     * planetName and mission come from the launching intent and are passed on to analytics, the
     * result fragment and back navigation.
     */
    private String planetName;
    private MissionVO mission;
    /**
     * Single source for questions, the gem balance and lifeline prices, and the place where gem
     * changes, cached questions and passing scores are written.
     */
    private LearnDatabase repository;
    /**
     * The balance shown here is parsed back with Integer.valueOf by the add-life button and
     * finishGame, so its text must always be a plain integer.
     */
    private TextView gemsView;
    private int userId;
    private Typeface contentTypeface;

    /**
     * Both stay 0 until the cloud layout listener in onCreate measures the views. Because each
     * cloud's X is the animated value times cloudWidth, every cloud sits at X 0 until then.
     */
    private int cloudWidth = 0;
    private float cloudStartFraction = 0f;



    /**
     * Holds the cloud images. checkAnswer, explodeLifeIcon and showLifeIcon also index its
     * children by the current life count.
     */
    private FrameLayout cloudLayer;
    /**
     * Row of life icons that spendGems and loseLife index by the current life count.
     */
    private RelativeLayout lifeLayout;


    /**
     * Every animator lives in a field so that a new run can tear down the previous one, and so
     * onPause, onResume and onDestroy can reach it.
     */
    private ValueAnimator cloud4Animator;
    private ValueAnimator cloud2Animator;
    private ValueAnimator cloud3Animator;
    private ValueAnimator cloud1Animator;
    private ValueAnimator cloud5Animator;
    private ValueAnimator wave1Animator;
    private ValueAnimator bgWave1Animator;
    private ValueAnimator wave2Animator;
    private ValueAnimator bgWave2Animator;
    private ValueAnimator wave3Animator;
    private ValueAnimator bgWave3Animator;
    private ValueAnimator waterRiseAnimator;
    private ValueAnimator waterFallAnimator;
    private ValueAnimator gemsAnimator;
    private ValueAnimator pulseAnimator;

    /**
     * Snapshots of the wave and deep-water positions and of the water height, taken when each
     * water animation starts. Every frame offsets from these, and the cancel listeners move them
     * by a full step.
     */
    private float wave1BaseY;
    private float wave2BaseY;
    private float wave3BaseY;
    private float waterBaseY;
    private float waterHeight;


    /**
     * This animation is used to change the gem count gradually
     *
     * @param intStartValue Gem count before it's reduced
     * @param intEndValue   Gem count after it's reduced
     */
    private void animateGems(int intStartValue, int intEndValue) {
        // Replaces any running count. Listeners are removed before cancel, so no callback from the
        // old animator writes to the label once the new one runs. Every animator in this class is
        // torn down with the same four steps.
        if (gemsAnimator != null) {
            gemsAnimator.setRepeatCount(1);
            gemsAnimator.removeAllListeners();
            gemsAnimator.cancel();
            gemsAnimator = null;
        }
        // Counts through whole numbers over 500 ms. For example, going from 30 to 20 the label
        // passes through 29, 28 and so on until it shows 20.
        gemsAnimator = ValueAnimator.ofInt(intStartValue, intEndValue);
        gemsAnimator.setDuration(500);
        gemsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                gemsView.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        gemsAnimator.start();
    }

    /**
     * This adapter class is used to generate text view and add them in Text Switcher
     * Defines a factory object to be used to generate for each option
     */
    private final ViewSwitcher.ViewFactory wordViewFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            // ViewSwitcher calls the factory twice when setFactory runs, so each switcher
            // alternates between two identically styled TextViews. Sizes come from scalable
            // dimension resources and are applied as raw pixels.
            TextView textView = new TextView(RainyIslandActivity.this);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._30ssp));
            textView.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_DARK_FONT));
            textView.setTextColor(Color.BLACK);
            return textView;
        }
    };
    /**
     * Same styling as the word factory at a smaller size. Match-parent params let the centered
     * text span the whole option switcher, whose background checkAnswer swaps.
     */
    private final ViewSwitcher.ViewFactory option1ViewFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            TextView textView1 = new TextView(RainyIslandActivity.this);
            textView1.setGravity(Gravity.CENTER);
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._28ssp));


            textView1.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_DARK_FONT));
            textView1.setTextColor(Color.BLACK);
            FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            textView1.setLayoutParams(lParams);
            return textView1;
        }
    };
    /**
     * Identical to option1ViewFactory, but feeds the second option switcher.
     */
    private final ViewSwitcher.ViewFactory option2ViewFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            TextView textView2 = new TextView(RainyIslandActivity.this);
            textView2.setGravity(Gravity.CENTER);
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._28ssp));

            textView2.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_DARK_FONT));
            FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            textView2.setLayoutParams(lParams);
            textView2.setTextColor(Color.BLACK);
            return textView2;
        }
    };

    /**
     * questionIndex starts at -1 because nextQuestion increments before showing, so the first call
     * shows index 0. questionCount is filled in by the runnable posted at the end of onCreate.
     */
    private List<RainyIslandQuestion> questions;
    private int questionIndex = -1;
    private int questionCount = 0;
    /**
     * Keyed by the full word, so each distinct word gets one entry. A word that appears twice
     * reuses its entry, and the later answer overwrites its image tag, so the report can hold
     * fewer items than there were questions.
     */
    private Map<String, ResultItem> answerResults = null;
    /**
     * correctCount feeds the score in finishGame. lives runs from 0 to 5, where 5 is the cap
     * checked by the add-life button and each remaining life adds 10 points at the end.
     */
    private int correctCount = 0;
    private int lives = 5;
    /**
     * Set to 1 by the first finishGame call, so the result is built only once even though both
     * nextQuestion and the hint dialog's dismissal can schedule it.
     */
    private int completed = 0;
    /**
     * Set once the result has been scheduled, after which lifelines can no longer be bought.
     */
    private boolean gameOver = false;
    /**
     * Sub-mission code for this run. It chooses the question set and the JSON key, and is sent
     * with every analytics event.
     */
    private int submissionCode;
    /**
     * Maps a lifeline id to its gem cost, filled from repository.getLifelines in onCreate.
     */
    private Map<Integer, Integer> lifeLinePrices = null;
    /**
     * False only when the stored preference is exactly "N". playSound then mutes the player
     * instead of skipping playback.
     */
    private boolean musicEnabled = true;

    /**
     * One player is reused for every sound. soundFd holds the raw-resource descriptor from
     * playSound until onPrepared, the error listener or closeSoundFd closes it.
     */
    private MediaPlayer mediaPlayer = null;
    private AssetFileDescriptor soundFd = null;

    /**
     * learnSubMissionCode stays 0 unless the intent has fromLearn "Y". fromLearn itself can be
     * null and is passed as-is into the result bundle.
     */
    private int learnSubMissionCode = 0;
    private String fromLearn = "";

    /**
     * Runs the delayed hint dialog and finishGame posts; onDestroy clears it.
     */
    private Handler handler = new Handler();

    private ExplosionField explosionEffect;

    /**
     * This method called on creating the activity context
     * It sets the layout for this activity.
     * Gets the graphics widgets initialized.
     * @param savedInstanceState Bundle value to be used
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set first, because every findViewById below depends on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rainy_island);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        contentTypeface = FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_FONT);
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        answerResults = new HashMap<>();

        // Only an explicit "N" turns sound off; a missing value keeps sound on.
        SharedPreferences settings = getApplicationContext().getSharedPreferences("APP_PREF", MODE_PRIVATE);
        String musicOn = settings.getString("APP_MUSIC_ON", null);
        if ("N".equals(musicOn)) {
            musicEnabled = false;
        }

        // The player is created before the early finish() below, because onDestroy calls release
        // on it without a null check.
        mediaPlayer = new MediaPlayer();
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener. Reset returns the player to idle for the next playSound.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mediaPlayer.reset();
                closeSoundFd();
                return true;
            }
        });

        // prepareAsync in playSound leads here. The descriptor is closed once the player has
        // prepared from it, and only then does playback start.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                if (soundFd != null) {
                    try {
                        soundFd.close();
                        soundFd = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                mp.start();
            }
        });

        // Stopping leaves the player in the stopped state; playSound resets it before loading the
        // next sound.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
            }
        });


        cloudLayer = findViewById(R.id.frmClouds);
        final ImageView cloud1View = findViewById(R.id.imgCloud1);
        final ImageView cloud2View = findViewById(R.id.imgCloud2);
        final ImageView cloud3View = findViewById(R.id.imgCloud3);
        final ImageView cloud4View = findViewById(R.id.imgCloud4);
        final ImageView cloud5View = findViewById(R.id.imgCloud5);
        oceanLayout = findViewById(R.id.frmOcean);
        deepWaterView = findViewById(R.id.frmDeepWater);
        wave1View = findViewById(R.id.imgWave1);
        bgWave1View = findViewById(R.id.imgBgWave1);
        wave2View = findViewById(R.id.imgWave2);
        bgWave2View = findViewById(R.id.imgBgWave2);
        wave3View = findViewById(R.id.imgWave3);
        bgWave3View = findViewById(R.id.imgBgWave3);

        lifeLayout = findViewById(R.id.lnLifePallete);
        FrameLayout rootLayout = findViewById(R.id.frmRoot);
        wordSwitcher = findViewById(R.id.txtWordWithGap);
        wordSwitcher.setFactory(wordViewFactory);
        option1Switcher = findViewById(R.id.txtOption1Switcher);
        option1Switcher.setFactory(option1ViewFactory);
        option2Switcher = findViewById(R.id.txtOption2Switcher);
        option2Switcher.setFactory(option2ViewFactory);
        Intent intent = getIntent();
        planetName = intent.getStringExtra("planetName");
        mission = (MissionVO) intent.getSerializableExtra("missionVO");
        // The comma-separated list of sub-mission codes is used only when the run was not started
        // from the learning screen.
        String lStrContentCodes = mission.getSubMissionCodes();

        fromLearn = intent.getStringExtra("fromLearn");

        // From the learning screen the code comes from the subMissionCode string extra.
        // Integer.valueOf throws NumberFormatException if that extra is missing or not numeric.
        if (fromLearn != null && "Y".equals(fromLearn)) {
            submissionCode = Integer.valueOf(intent.getStringExtra("subMissionCode"));
            learnSubMissionCode = submissionCode;

        } else {
            // Each piece is trimmed and parsed, and one is picked with equal chance. For example,
            // "12, 15,20" gives 12, 15 and 20; a leading comma yields an empty piece, on which
            // parseInt throws.
            String[] arrContentCodeDis = lStrContentCodes.split(",");

            int[] arrContentCode = new int[arrContentCodeDis.length];
            for (int i = 0; i < arrContentCodeDis.length; i++) {
                arrContentCode[i] = Integer.parseInt(arrContentCodeDis[i].trim());
            }

            submissionCode = arrContentCode[new Random().nextInt(arrContentCode.length)];
        }

        Log.d("lStrFromLearn...", "rainy..." + fromLearn);

        /*
         Firebase event for mission start
        */
        Bundle bundle = new Bundle();
        // Analytics start event. The same section, screen, planet, mission and sub-mission keys
        // are repeated by every event in this class, with only the action and label changing.
        bundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
        bundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.gamescreen));
        bundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.gamestart));
        bundle.putString(getString(R.string.keyplanet), planetName);
        bundle.putString(getString(R.string.missionname), mission.getMissionName());
        bundle.putString(getString(R.string.submissioncode), String.valueOf(submissionCode));
        analytics.logEvent(getResources().getString(R.string.userevent), bundle);

        // The local database is tried first; the encrypted resource below is read only when it has
        // no questions for this code.
        repository = LearnDatabase.getInstance(RainyIslandActivity.this);
        questions = repository.getRainyIslandQuestions(submissionCode);
        ItemInfo lItemInfo = repository.getItemInfo();
        int gems = lItemInfo.getGems();
        userId = lItemInfo.getUserId();
        gemsView = findViewById(R.id.txtUserGems);
        gemsView.setText(String.valueOf(gems));
        gemsView.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.SUB_TITLE_FONT));

        // Later lifelines with the same id overwrite earlier ones in the price map.
        List<Lifeline> lifeLines = repository.getLifelines();
        lifeLinePrices = new HashMap<>();

        for (Lifeline lifeLine : lifeLines) {
            lifeLinePrices.put(lifeLine.getLifelineId(), lifeLine.getCost());
        }


        // Fallback: load this code's questions from the raw resource, then store them so later
        // launches find them in the database.
        if (questions == null || questions.isEmpty()) {

            InputStream inputStream = getResources().openRawResource(R.raw.rainy_island);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            int bytesRead;

            try {
                // Copies the resource one byte at a time into memory. An IOException is only
                // printed and leaves whatever bytes were read.
                while ((bytesRead = inputStream.read()) != -1) {
                    outputStream.write(bytesRead);
                }
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // The decryption key is the byte-wise XOR of two Base64-decoded string resources,
                // turned into a String with the platform default charset.
                byte[] w1 = Base64.decode(getResources().getString(R.string.w1), android.util.Base64.DEFAULT);
                byte[] w2 = Base64.decode(getResources().getString(R.string.w2), android.util.Base64.DEFAULT);
                byte[] w3 = new byte[w1.length];
                for (int i = 0; i < w2.length; i++) {
                    w3[i] = (byte) (w1[i] ^ w2[i]);
                }
                String decryptedString = AesDecryptor.decrypt(outputStream.toByteArray(), new String(w3));
                JSONObject json = new JSONObject(decryptedString);
                // Questions sit under "rainyislanddata", keyed by the code padded to four digits:
                // code 7 looks up "0007", and 1234 looks up "1234".
                JSONArray jArray = json.getJSONObject("rainyislanddata").getJSONArray(String.format(Locale.getDefault(), "%04d", submissionCode));
                questions = new ArrayList<>();

                for (int i = 0; i < jArray.length(); i++) {
                    // getString returns "null" for a JSON null element, so null slots in the array
                    // are skipped.
                    if (!jArray.getString(i).equals("null")) {
                        int rainyIslandCode = jArray.getJSONObject(i).getInt("rainyIslandCode");
                        String word = jArray.getJSONObject(i).getString("word");
                        String wordWithGap = jArray.getJSONObject(i).getString("wordWithGap");
                        String option1 = jArray.getJSONObject(i).getString("option1");
                        String option2 = jArray.getJSONObject(i).getString("option2");
                        int correctAnswer = jArray.getJSONObject(i).getInt("correctAnswer");
                        String hint = jArray.getJSONObject(i).getString("hint");
                        // word and wordWithGap are trimmed before storage; the options and hint
                        // are kept exactly as in the JSON.
                        questions.add(new RainyIslandQuestion(rainyIslandCode, submissionCode, word.trim(), wordWithGap.trim(), option1, option2, correctAnswer, hint));
                    }

                }
                repository.insertRainyIslandQuestions(questions);

            } catch (Exception e1) {
                e1.printStackTrace();
            }


        }
        // Without questions the activity closes. Returning here skips every listener and animator
        // below, so the null checks in onDestroy find them all null.
        if (questions == null || questions.isEmpty()) {
            finish();
            return;
        }

        /**
         * Onclick listener for the Add Life Button
         * on click of the button gems will be reduced and a life will be added
         */
        ImageView lAddLifeBtn = findViewById(R.id.imgAddLife);
        // The add-life button has three outcomes: a "full lives" message at 5 lives, a purchase
        // when the balance covers the price, and otherwise a "not enough gems" message.
        lAddLifeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The price map must hold this id, because unboxing a missing entry throws
                // NullPointerException.
                int addLifeId = getApplicationContext().getResources().getInteger(R.integer.LifeLineAddLife);
                int addLifePrice;
                addLifePrice = lifeLinePrices.get(addLifeId);
                // The balance is read from the label rather than the repository, so during an
                // animateGems count it is whatever number is on screen at that moment.
                int gems = Integer.valueOf(gemsView.getText().toString());
                LinearLayout linearLayout = findViewById(R.id.lnGameLayout);
                // Custom snackbar: the default view gets a gradient background and a fixed height
                // of 120 px. The inflated icon-and-text layout goes in at index 0, ahead of the
                // empty default message.
                if (lives == 5) {
                    final Snackbar snackbar = Snackbar.make(linearLayout, "", Snackbar.LENGTH_SHORT);
                    View snackView = snackbar.getView();
                    snackView.setBackgroundResource(R.drawable.snackbar_gradient);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackView.getLayoutParams();
                    params.height = 120;
                    snackView.setLayoutParams(params);
                    Snackbar.SnackbarLayout snackLayout = (Snackbar.SnackbarLayout) snackbar.getView();
                    View snackView1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.snackbar_layout, null);
                    ImageView imageView = snackView1.findViewById(R.id.imgSnackBar);
                    imageView.setImageResource(R.drawable.rainy_cloud);
                    TextView textView = snackView1.findViewById(R.id.txtSnackBar);
                    textView.setText(getResources().getString(R.string.fullLive));
                    textView.setTextColor(Color.BLACK);
                    textView.setTypeface(contentTypeface);
                    snackLayout.addView(snackView1, 0);
                    snackbar.show();
                } else if (gems - addLifePrice >= 0) {
                    // After the result is scheduled, a tap with enough gems does nothing and shows
                    // no message.
                    if (!gameOver) {

                        Bundle bundle1 = new Bundle();
                        bundle1.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
                        bundle1.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.gamescreen));
                        bundle1.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.addlife));
                        bundle1.putString(getString(R.string.keyplanet), planetName);
                        bundle1.putString(getString(R.string.missionname), mission.getMissionName());
                        bundle1.putString(getString(R.string.submissioncode), String.valueOf(submissionCode));
                        analytics.logEvent(getResources().getString(R.string.userevent), bundle1);
                        // spendGems charges the gems and increments lives only when its 200 ms
                        // fade ends. showLifeIcon therefore runs while lives still holds the old
                        // count, and both fade in the slot at that index.
                        pulseView(view);
                        spendGems(addLifePrice);
                        showLifeIcon();
                    }

                } else {
                    final Snackbar snackbar = Snackbar.make(linearLayout, "", Snackbar.LENGTH_SHORT);
                    View snackView = snackbar.getView();
                    snackView.setBackgroundResource(R.drawable.snackbar_gradient);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackView.getLayoutParams();
                    params.height = 120;
                    snackView.setLayoutParams(params);
                    Snackbar.SnackbarLayout snackLayout = (Snackbar.SnackbarLayout) snackbar.getView();
                    View snackView1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.snackbar_layout, null);
                    ImageView imageView = snackView1.findViewById(R.id.imgSnackBar);
                    imageView.setImageResource(R.drawable.gems);
                    TextView textView = snackView1.findViewById(R.id.txtSnackBar);
                    textView.setText(getResources().getString(R.string.enoughGems));
                    textView.setTextColor(Color.BLACK);
                    textView.setTypeface(contentTypeface);
                    snackLayout.addView(snackView1, 0);
                    snackbar.show();

                }

            }
        });

        /**
         * Onclick listener for the hint button
         * on click of the button gems will be reduced and the hint dialog will be shown.
         */
        ImageView lHintBtn = findViewById(R.id.imgHint);

        // The hint button charges only when the balance covers the price and the run is still on.
        // The dialog is opened with hint true, so closing it does not advance the question.
        lHintBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The price comes from the same map as the add-life price, and unboxing a missing
                // id throws in the same way.
                int addHintId = getApplicationContext().getResources().getInteger(R.integer.LifeLineHint);

                int hintPrice;
                hintPrice = lifeLinePrices.get(addHintId);
                // Unlike the add-life button, the balance here comes from the repository, not from
                // the label.
                int gems = repository.getItemInfo().getGems();
                LinearLayout linearLayout = findViewById(R.id.lnGameLayout);

                if (gems - hintPrice < 0) {
                    final Snackbar snackbar = Snackbar.make(linearLayout, "", Snackbar.LENGTH_SHORT);

                    View snackView = snackbar.getView();

                    snackView.setBackgroundResource(R.drawable.snackbar_gradient);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackView.getLayoutParams();
                    params.height = 120;
                    snackView.setLayoutParams(params);
                    Snackbar.SnackbarLayout snackLayout = (Snackbar.SnackbarLayout) snackbar.getView();
                    View snackView1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.snackbar_layout, null);
                    ImageView imageView = snackView1.findViewById(R.id.imgSnackBar);
                    imageView.setImageResource(R.drawable.gems);
                    TextView textView = snackView1.findViewById(R.id.txtSnackBar);
                    textView.setText(getResources().getString(R.string.enoughGems));
                    textView.setTextColor(Color.BLACK);
                    textView.setTypeface(contentTypeface);
                    snackLayout.addView(snackView1, 0);
                    snackbar.show();

                } else if (!gameOver) {
                    pulseView(view);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
                    bundle1.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.gamescreen));
                    bundle1.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.hint));
                    bundle1.putString(getString(R.string.keyplanet), planetName);
                    bundle1.putString(getString(R.string.missionname), mission.getMissionName());
                    bundle1.putString(getString(R.string.submissioncode), String.valueOf(submissionCode));
                    analytics.logEvent(getResources().getString(R.string.userevent), bundle1);
                    showHintDialog(view.getContext(), true);
                    // The new balance is stored first, and then the label counts down. For
                    // example, 30 gems and a price of 10 store 20, and the label counts 30 to 20.
                    repository.updateGems(gems - hintPrice, userId);
                    animateGems(gems, gems - hintPrice);

                }
            }
        });

        // The word slides out with an anticipating pull-back, and the new word slides in with an
        // overshoot delayed by 500 ms, so it enters after the old word has left. The two option
        // switchers share one plain 500 ms in/out pair.
        Animation textInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        Animation textOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        Animation textInAnimation1 = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        Animation textOutAnimation1 = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        textInAnimation1.setDuration(500);
        textOutAnimation1.setDuration(500);
        textInAnimation.setInterpolator(new OvershootInterpolator(2.5f));
        textInAnimation.setDuration(500);
        textInAnimation.setStartOffset(500);
        textOutAnimation.setDuration(500);
        textOutAnimation.setInterpolator(new AnticipateInterpolator(2.5f));

        wordSwitcher.setInAnimation(textInAnimation);
        wordSwitcher.setOutAnimation(textOutAnimation);
        option1Switcher.setInAnimation(textInAnimation1);
        option1Switcher.setOutAnimation(textOutAnimation1);
        option2Switcher.setInAnimation(textInAnimation1);
        option2Switcher.setOutAnimation(textOutAnimation1);

        // Attaches a full-window overlay in which explodeLifeIcon draws its particle burst.
        explosionEffect = ExplosionField.attach2Window(this);

        // Both options are disabled before checking, so a second tap cannot score the same
        // question twice. Only nextQuestion turns them back on.
        option1Switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                option1Switcher.setClickable(false);
                option2Switcher.setClickable(false);
                checkAnswer(1, view.getContext());
            }
        });

        option2Switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                option1Switcher.setClickable(false);
                option2Switcher.setClickable(false);
                checkAnswer(2, view.getContext());
            }
        });


        // Runs once, after the first layout has given the views their sizes, and removes itself on
        // that first call; older platforms use the older removal method name. It changes cloud
        // animators that are assigned further down, which works because layout happens only after
        // onCreate has returned.
        cloud1View.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // gets called after layout has been done but before display
                        // so we can get the widths
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            cloud1View.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            cloud1View.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        cloudWidth = cloudLayer.getWidth();
                        // The start fraction is the cloud's width over the layer width plus a
                        // dimension. If the layer is 1000 px, the cloud 200 px and the dimension
                        // 120 px, the fraction is 200/1120 ≈ 0.179, so each cloud moves from X
                        // −179 to X 1000.
                        cloudStartFraction = (float) cloud1View.getWidth() / (cloudWidth + getResources().getDimensionPixelSize(R.dimen._60sdp));
                        // setFloatValues replaces the range of an animator that is already
                        // running, so the clouds switch to the measured start point.
                        cloud1Animator.setFloatValues(0 - cloudStartFraction, 1);
                        cloud2Animator.setFloatValues(0 - cloudStartFraction, 1);
                        cloud3Animator.setFloatValues(0 - cloudStartFraction, 1);
                        cloud4Animator.setFloatValues(0 - cloudStartFraction, 1);
                        cloud5Animator.setFloatValues(0 - cloudStartFraction, 1);
                    }
                }
        );

        // Always null on a fresh onCreate; the teardown keeps a repeated call from leaving an old
        // animator running.
        if (cloud4Animator != null) {
            cloud4Animator.setRepeatCount(1);
            cloud4Animator.removeAllListeners();
            cloud4Animator.cancel();
            cloud4Animator = null;
        }

        // Built with 0 − 0 as its start, because the fraction is not measured yet. It loops
        // linearly every 16 s, and the layout listener later widens its range.
        cloud4Animator = ValueAnimator.ofFloat(0 - cloudStartFraction, 1);
        cloud4Animator.setDuration(16000);
        cloud4Animator.setRepeatCount(ValueAnimator.INFINITE);

        cloud4Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cloud4View.setX((float) animation.getAnimatedValue() * cloudWidth);
            }
        });

        cloud4Animator.setInterpolator(new LinearInterpolator());

        cloud4View.setVisibility(View.VISIBLE);
        cloud4Animator.start();

        if (cloud2Animator != null) {
            cloud2Animator.setRepeatCount(1);
            cloud2Animator.removeAllListeners();
            cloud2Animator.cancel();
            cloud2Animator = null;
        }

        cloud2Animator = ValueAnimator.ofFloat(0 - cloudStartFraction, 1);
        cloud2Animator.setDuration(16000);
        cloud2Animator.setRepeatCount(ValueAnimator.INFINITE);
        // The start delays stagger the five clouds across each 16 s loop: 0, 3.5, 7, 9.8 and 12.5
        // s.
        cloud2Animator.setStartDelay(3500);
        cloud2Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cloud2View.setX((float) animation.getAnimatedValue() * cloudWidth);
            }
        });

        cloud2Animator.setInterpolator(new LinearInterpolator());

        cloud2View.setVisibility(View.VISIBLE);
        cloud2Animator.start();

        if (cloud3Animator != null) {
            cloud3Animator.setRepeatCount(1);
            cloud3Animator.removeAllListeners();
            cloud3Animator.cancel();
            cloud3Animator = null;
        }

        cloud3Animator = ValueAnimator.ofFloat(0 - cloudStartFraction, 1);
        cloud3Animator.setDuration(16000);
        cloud3Animator.setRepeatCount(ValueAnimator.INFINITE);
        cloud3Animator.setStartDelay(7000);
        cloud3Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cloud3View.setX((float) animation.getAnimatedValue() * cloudWidth);
            }
        });

        cloud3Animator.setInterpolator(new LinearInterpolator());

        cloud3View.setVisibility(View.VISIBLE);
        cloud3Animator.start();

        if (cloud1Animator != null) {
            cloud1Animator.setRepeatCount(1);
            cloud1Animator.removeAllListeners();
            cloud1Animator.cancel();
            cloud1Animator = null;
        }

        cloud1Animator = ValueAnimator.ofFloat(0 - cloudStartFraction, 1);
        cloud1Animator.setDuration(16000);
        cloud1Animator.setRepeatCount(ValueAnimator.INFINITE);
        cloud1Animator.setStartDelay(9800);
        cloud1Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cloud1View.setX((float) animation.getAnimatedValue() * cloudWidth);
            }
        });

        cloud1Animator.setInterpolator(new LinearInterpolator());

        cloud1View.setVisibility(View.VISIBLE);
        cloud1Animator.start();

        if (cloud5Animator != null) {
            cloud5Animator.setRepeatCount(1);
            cloud5Animator.removeAllListeners();
            cloud5Animator.cancel();
            cloud5Animator = null;
        }

        cloud5Animator = ValueAnimator.ofFloat(0 - cloudStartFraction, 1);
        cloud5Animator.setDuration(16000);
        cloud5Animator.setRepeatCount(ValueAnimator.INFINITE);
        cloud5Animator.setStartDelay(12500);
        cloud5Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cloud5View.setX((float) animation.getAnimatedValue() * cloudWidth);
            }
        });

        cloud5Animator.setInterpolator(new LinearInterpolator());

        cloud5View.setVisibility(View.VISIBLE);
        cloud5Animator.start();

        // Widening each background wave by 1% around its center makes it overlap its front twin
        // slightly where the two meet.
        bgWave1View.setScaleX(1.01f);
        bgWave2View.setScaleX(1.01f);
        bgWave3View.setScaleX(1.01f);
        if (wave1Animator != null) {
            wave1Animator.setRepeatCount(1);
            wave1Animator.removeAllListeners();
            wave1Animator.cancel();
            wave1Animator = null;
        }

        // Only the animated fraction is used, so the 0 to 1 values do not matter. X equals the
        // fraction times the view's own width, running from 0 to one width and then jumping back
        // when the loop repeats.
        wave1Animator = ValueAnimator.ofFloat(0, 1);
        wave1Animator.setDuration(16000);
        wave1Animator.setRepeatCount(ValueAnimator.INFINITE);
        wave1Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationX = wave1View.getWidth();
                wave1View.setX(animation.getAnimatedFraction() * translationX);
            }
        });

        wave1Animator.setInterpolator(new LinearInterpolator());
        wave1Animator.start();

        if (bgWave1Animator != null) {
            bgWave1Animator.setRepeatCount(1);
            bgWave1Animator.removeAllListeners();
            bgWave1Animator.cancel();
            bgWave1Animator = null;
        }

        // X equals (fraction − 1) times the width, running from −width to 0, so the bg wave's
        // right edge stays on the front wave's left edge. With a width of 1080 at fraction 0.25,
        // the front wave is at 270 and the bg wave at −810.
        bgWave1Animator = ValueAnimator.ofFloat(-1, 0);
        bgWave1Animator.setDuration(16000);
        bgWave1Animator.setRepeatCount(ValueAnimator.INFINITE);
        bgWave1Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationX = bgWave1View.getWidth();
                bgWave1View.setX((animation.getAnimatedFraction() - 1) * translationX);
            }
        });

        bgWave1Animator.setInterpolator(new LinearInterpolator());
        bgWave1View.setVisibility(View.VISIBLE);
        bgWave1Animator.start();

        if (wave2Animator != null) {
            wave2Animator.setRepeatCount(1);
            wave2Animator.removeAllListeners();
            wave2Animator.cancel();
            wave2Animator = null;
        }

        wave2Animator = ValueAnimator.ofFloat(0, 1);
        wave2Animator.setDuration(16000);
        wave2Animator.setRepeatCount(ValueAnimator.INFINITE);
        wave2Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Waves 2 and 3 use wave1View's width and set translationX, which is an offset
                // from their layout position, not the absolute X that wave 1 uses.
                float translationX = wave1View.getWidth();
                wave2View.setTranslationX(animation.getAnimatedFraction() * translationX);
            }
        });
        wave2Animator.setInterpolator(new LinearInterpolator());
        wave2Animator.start();

        if (bgWave2Animator != null) {
            bgWave2Animator.setRepeatCount(1);
            bgWave2Animator.removeAllListeners();
            bgWave2Animator.cancel();
            bgWave2Animator = null;
        }

        bgWave2Animator = ValueAnimator.ofFloat(-1, 0);
        bgWave2Animator.setDuration(16000);
        bgWave2Animator.setRepeatCount(ValueAnimator.INFINITE);
        bgWave2Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The bg twins of waves 2 and 3 use bgWave1View's width and translationX,
                // mirroring their front waves.
                float translationX = bgWave1View.getWidth();
                bgWave2View.setTranslationX((animation.getAnimatedFraction() - 1) * translationX);
            }
        });
        bgWave2Animator.setInterpolator(new LinearInterpolator());
        bgWave2View.setVisibility(View.VISIBLE);
        bgWave2Animator.start();

        if (wave3Animator != null) {
            wave3Animator.setRepeatCount(1);
            wave3Animator.removeAllListeners();
            wave3Animator.cancel();
            wave3Animator = null;
        }

        wave3Animator = ValueAnimator.ofFloat(0, 1);
        wave3Animator.setDuration(16000);
        wave3Animator.setRepeatCount(ValueAnimator.INFINITE);
        wave3Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationX = wave1View.getWidth();
                wave3View.setTranslationX(animation.getAnimatedFraction() * translationX);
            }
        });
        wave3Animator.setInterpolator(new LinearInterpolator());
        wave3Animator.start();

        if (bgWave3Animator != null) {
            bgWave3Animator.setRepeatCount(1);
            bgWave3Animator.removeAllListeners();
            bgWave3Animator.cancel();
            bgWave3Animator = null;
        }

        bgWave3Animator = ValueAnimator.ofFloat(-1, 0);
        bgWave3Animator.setDuration(16000);
        bgWave3Animator.setRepeatCount(ValueAnimator.INFINITE);
        bgWave3Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationX = bgWave1View.getWidth();
                bgWave3View.setTranslationX((animation.getAnimatedFraction() - 1) * translationX);
            }
        });
        bgWave3Animator.setInterpolator(new LinearInterpolator());
        bgWave3View.setVisibility(View.VISIBLE);
        bgWave3Animator.start();

        // Posted so it runs after onCreate returns. questionCount must be set before the first
        // nextQuestion, which compares questionIndex against it.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                questionCount = questions.size();
                nextQuestion();
            }
        });

    }

    /**
     * This method called when the activity context destroyed
     * It releases all resources in this activity context
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The descriptor is closed and the player released before the field is nulled. A later
        // playSound would build a new player.
        closeSoundFd();
        mediaPlayer.release();
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer = null;

        // Listeners are removed before each cancel, so the water animators' cancel listeners do
        // not fire during teardown.
        if (cloud4Animator != null) {
            cloud4Animator.setRepeatCount(1);
            cloud4Animator.removeAllListeners();
            cloud4Animator.cancel();
            cloud4Animator = null;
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

        if (cloud1Animator != null) {
            cloud1Animator.setRepeatCount(1);
            cloud1Animator.removeAllListeners();
            cloud1Animator.cancel();
            cloud1Animator = null;
        }

        if (cloud5Animator != null) {
            cloud5Animator.setRepeatCount(1);
            cloud5Animator.removeAllListeners();
            cloud5Animator.cancel();
            cloud5Animator = null;
        }

        if (wave1Animator != null) {
            wave1Animator.setRepeatCount(1);
            wave1Animator.removeAllListeners();
            wave1Animator.cancel();
            wave1Animator = null;
        }

        if (bgWave1Animator != null) {
            bgWave1Animator.setRepeatCount(1);
            bgWave1Animator.removeAllListeners();
            bgWave1Animator.cancel();
            bgWave1Animator = null;
        }

        if (wave2Animator != null) {
            wave2Animator.setRepeatCount(1);
            wave2Animator.removeAllListeners();
            wave2Animator.cancel();
            wave2Animator = null;
        }

        if (bgWave2Animator != null) {
            bgWave2Animator.setRepeatCount(1);
            bgWave2Animator.removeAllListeners();
            bgWave2Animator.cancel();
            bgWave2Animator = null;
        }

        if (wave3Animator != null) {
            wave3Animator.setRepeatCount(1);
            wave3Animator.removeAllListeners();
            wave3Animator.cancel();
            wave3Animator = null;
        }

        if (bgWave3Animator != null) {
            bgWave3Animator.setRepeatCount(1);
            bgWave3Animator.removeAllListeners();
            bgWave3Animator.cancel();
            bgWave3Animator = null;
        }
        if (waterRiseAnimator != null) {
            waterRiseAnimator.setRepeatCount(1);
            waterRiseAnimator.removeAllListeners();
            waterRiseAnimator.cancel();
            waterRiseAnimator = null;
        }
        if (waterFallAnimator != null) {
            waterFallAnimator.setRepeatCount(1);
            waterFallAnimator.removeAllListeners();
            waterFallAnimator.cancel();
            waterFallAnimator = null;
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

        // Drops any pending hint dialog or finishGame post, so neither runs after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * This method checks whether the answer selected by the user is correct or not
     * On selecting incorrect answer, wrong sound played and the hint dialog pops up
     * @param option  Answer Option the user selected( 1 or 2)
     * @param context Context of the activity from where the function was called
     */
    private void checkAnswer(int option, final Context context) {
        // questionIndex always points at the question currently on screen, because nextQuestion
        // updates it together with the texts.
        RainyIslandQuestion question = questions.get(questionIndex);
        ResultItem questionResult;
        // A repeated word reuses its existing result, so the final report keeps only the latest
        // answer for that word.
        if (answerResults.get(question.getWord()) == null) {
            questionResult = new ResultItem();
        } else {
            questionResult = answerResults.get(question.getWord());
        }
        questionResult.setTitle(question.getWordWithGap());
        questionResult.setMessage(question.getWord());
        answerResults.put(question.getWord(), questionResult);
        if (questions.get(questionIndex).getCorrectAnswer() == option) {
            correctCount++;
            // Stores a string resource as the result's image tag, which marks this answer as one
            // correct out of one.
            questionResult.setImageUrl(getResources().getString(R.string.correct1of1));
            playSound(getResources().getString(R.string.correctSound));
            final View v;
            // Maps the tapped option number to its switcher. Any value other than 2 means the
            // first option.
            if (option == 2) {
                v = option2Switcher;
            } else {
                v = option1Switcher;
            }
            // Briefly shows the correct background with a 600 ms fade-in, then restores the
            // rounded background when the fade ends.
            ViewCompat.setBackground(v, ResourcesCompat.getDrawable(getResources(), R.drawable.correct_background, null));
            Animation lAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            lAnimation.setDuration(600);
            v.startAnimation(lAnimation);
            lAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {

                }

                public void onAnimationRepeat(Animation animation) {

                }

                public void onAnimationEnd(Animation animation) {
                    ViewCompat.setBackground(v, ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_corner, null));

                }
            });
            // The next question is shown at once; the text slide animations run alongside the
            // background flash.
            nextQuestion();

        } else {
            // Wrong answer: the result gets the zero-of-one tag, the wrong sound plays and the
            // tapped option shakes.
            questionResult.setImageUrl(getResources().getString(R.string.correct0of1));
            playSound(getResources().getString(R.string.incorrectSound));
            (option == 2 ? option2Switcher : option1Switcher).startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            // A life is taken only when cloudLayer has at least one child. explodeLifeIcon must
            // run first, because it reads the child at lives − 1 before loseLife decrements the
            // count.
            if (cloudLayer.getChildCount() >= 1) {
                explodeLifeIcon();
                Log.d(TAG, "lIntLifeCount on Explode =" + lives);
                loseLife();
            }
            // The 1200 ms delay lets the shake and explosion play before the hint appears. Passing
            // hint false makes the dialog's dismissal advance the game.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showHintDialog(context, false);
                }
            }, 1200);
        }
    }

    /**
     * This function shows the popup with the hint of the current question
     * This function is called in two conditions, once when the user answers the present question wrong(or) when he press the hint lifeline
     *
     * @param context context from which the function is called
     * @param hint    flag to recognise whether the dialog was called for hint line(or) wrong answer
     */
    private void showHintDialog(Context context, final boolean hint) {
        try {
            // A dismissible, untitled dialog that dims what is behind it to 80%.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.hint_custom_dialog);
            dialog.getWindow().getAttributes().dimAmount = 0.80f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setCancelable(true);


            TextView txtTipTitle = dialog.findViewById(R.id.txtTipTitle);
            txtTipTitle.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.SUB_TITLE_FONT));
            DocumentView txtTipContent = dialog.findViewById(R.id.txtTipContent);
            // Shows the hint of the question on screen when the dialog opens.
            txtTipContent.setText(questions.get(questionIndex).getHint());


            TextView txtDismiss = dialog.findViewById(R.id.txtDismiss);
            txtDismiss.setTypeface(contentTypeface);
            txtDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Only a wrong-answer dialog continues the game when closed. For example, with
                    // 10 questions, index 9 ends the run, and so does index 4 with 0 lives;
                    // otherwise the next question appears. The water rises in both branches.
                    if (!hint) {
                        if (questionIndex != questions.size() - 1 && lives > 0) {
                            nextQuestion();
                            raiseWater();

                        } else {
                            // gameOver is set at once, so lifeline taps during the 2 s wait before
                            // finishGame are ignored.
                            gameOver = true;
                            raiseWater();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finishGame();
                                }
                            }, 2000);
                        }
                    }
                }
            });

            // The dialog spans the full width and half the screen height and is anchored to the
            // bottom.
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = (int) (displayMetrics.heightPixels * 0.5);
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
            dialog.show();
            // The background drawable is applied after show.
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.tip_background);
        } catch (Exception e) {
            // Any exception is only printed.
            e.printStackTrace();
        }
    }

    /**
     * This animation applied on the add life and hint buttons when they are used
     *
     * @param view View on which the animation must be applied
     */
    private void pulseView(final View view) {
        // Restarts the pulse from scale 1 if the same or another button is tapped again.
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

                // Forms a triangle over 1 s: fraction 0.5 gives scale 1.5, 0.75 gives 1.25, and 1
                // returns to 1. The fraction is eased by the default interpolator.
                if (animation.getAnimatedFraction() <= .5) {
                    view.setScaleX(1 + animation.getAnimatedFraction());
                    view.setScaleY(1 + animation.getAnimatedFraction());
                } else {
                    view.setScaleX(2 - animation.getAnimatedFraction());
                    view.setScaleY(2 - animation.getAnimatedFraction());
                }
            }
        });
        pulseAnimator.start();
    }

    /**
     * This function is used to play sound on Android devices
     * @param soundName Name of the sound to be played
     */

    private void playSound(String soundName) {
        // Rebuilt on demand; this player has none of the listeners set in onCreate.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // reset stops any sound still playing and returns the player to idle, so a new data source
        // can be set.
        mediaPlayer.reset();
        if (!musicEnabled) {
            // With music off the sound is still loaded and played, but at zero volume.
            mediaPlayer.setVolume(0, 0);
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Closes the previous sound's descriptor if it has not been closed yet.
        closeSoundFd();
        // The raw resource is found by name. An unknown name gives id 0, on which
        // openRawResourceFd throws Resources.NotFoundException, and that exception is not caught
        // here.
        soundFd = getResources().openRawResourceFd(getResources().getIdentifier("raw/"
                + soundName, null, getString(R.string.packageName)));
        try {
            mediaPlayer.setDataSource(soundFd.getFileDescriptor(), soundFd.getStartOffset(),
                    soundFd.getDeclaredLength());
            // Preparation is asynchronous; onPrepared then closes the descriptor and starts
            // playback.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            closeSoundFd();
        }
    }

    private void closeSoundFd() {
        // Calling this when no descriptor is open does nothing; nulling the field keeps a second
        // close from happening.
        if (soundFd != null) {
            try {
                soundFd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            soundFd = null;
        }
    }

    /**
     * This function creates the animation when user tries to spend gems on buying lives
     *
     * @param gems gems the user has spend
     */
    private void spendGems(final int gems) {
        // Index lives is the first unlit slot: with 3 lives, child 3 fades in.
        final ImageView lifeIcon = (ImageView) lifeLayout.getChildAt(lives);
        final Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(200);

        lifeIcon.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The alpha is set on the view itself because the AlphaAnimation's effect ends
                // with the animation.
                lifeIcon.setAlpha(1.0f);
                // Buying a life lowers the water by one step, mirroring the rise after a wrong
                // answer.
                lowerWater();
                // The stored balance is read at the end of the fade, since the label may still be
                // counting.
                int gemCount = repository.getItemInfo().getGems();

                // For example, a stored 50 with a price of 20 stores 30, and the label counts 50
                // down to 30.
                int gemCountAfterSpend = gemCount - gems;

                repository.updateGems(gemCountAfterSpend, userId);

                animateGems(gemCount, gemCountAfterSpend);
                // lives grows only here, 200 ms after the tap, once the gems have been charged.
                lives += 1;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * This function is used to move to the next question
     * If all the questions are answered or if the user exhausted all his lives this function will redirect to the finish function
     */
    private void nextQuestion() {
        // Re-enables the options that checkAnswer disabled, including on the path that ends the
        // game.
        option1Switcher.setClickable(true);
        option2Switcher.setClickable(true);
        // The run ends after the last index, which is 7 when questionCount is 8, or when no lives
        // remain. finishGame follows 2 s later, leaving time for the final effects.
        if (questionIndex == questionCount - 1 || lives == 0) {
            gameOver = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishGame();
                }
            }, 2000);

        } else {
            // setText on each switcher starts its slide-out/slide-in pair.
            questionIndex++;
            wordSwitcher.setText(questions.get(questionIndex).getWordWithGap());
            option1Switcher.setText(questions.get(questionIndex).getOption1());
            option2Switcher.setText(questions.get(questionIndex).getOption2());
        }
    }

    /**
     * This function plays a animation of exploding the cloud(used when user answer a question wrong)
     */
    private void explodeLifeIcon() {
        // Index lives − 1 is the last lit slot, read before loseLife decrements: with 5 lives,
        // child 4 is used.
        final View lifeIcon = cloudLayer.getChildAt(lives - 1);
        Log.d(TAG, "lIntLifeCount after explode = " + lives);

        explosionEffect.explode(lifeIcon);
        // The explosion draws its particles on the window overlay, and the alpha of 0 hides the
        // original view underneath.
        lifeIcon.setAlpha(0.0f);
    }

    /**
     * This function is used to play animation of showing the cloud when the user gain lives
     */
    private void showLifeIcon() {
        // Uses the same index as spendGems, because lives has not been incremented yet when this
        // runs.
        final ImageView lifeIcon = (ImageView) cloudLayer.getChildAt(lives);
        Log.d(TAG, "lIntLifeCount" + lives);
        final Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(200);

        lifeIcon.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the 200 ms fade, the view property animation settles scale and alpha at 1
                // following a 150 ms delay, while visibility and alpha are also set immediately.
                lifeIcon.animate().setDuration(150).setStartDelay(150)
                        .scaleX(1f).scaleY(1f).alpha(1f).start();
                lifeIcon.setVisibility(View.VISIBLE);
                lifeIcon.setAlpha(1.0f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * This function is used to reduce the lifecount after the user answers the question wrong
     */
    private void loseLife() {
        // At 0 lives nothing changes. The count drops at once, so the dialog dismissal and
        // nextQuestion already see the new value while the icon fades out over 400 ms.
        if (lives > 0) {
            final ImageView lifeIcon = (ImageView) lifeLayout.getChildAt(lives - 1);
            lives -= 1;

            final Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(400);

            lifeIcon.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view's alpha is set because the fade's effect ends with the animation.
                    lifeIcon.setAlpha(0.0f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * This function is used to apply animation of raising water when a lifeline is lost due to wrong answer by the user
     */
    private void raiseWater() {

        // Stops any rise still running. Its listeners are removed first, so its cancel handler
        // does not move the bases.
        if (waterRiseAnimator != null) {
            waterRiseAnimator.setRepeatCount(1);
            waterRiseAnimator.removeAllListeners();
            waterRiseAnimator.cancel();
            waterRiseAnimator = null;
        }


        waterRiseAnimator = ValueAnimator.ofFloat(0, 1);
        // Bases come from the views' current positions, so a new rise starts wherever the previous
        // rise or fall left them, even partway through.
        wave1BaseY = wave1View.getY();
        wave2BaseY = wave2View.getY();
        wave3BaseY = wave3View.getY();
        waterBaseY = deepWaterView.getY();
        waterHeight = deepWaterView.getHeight();
        Log.d("OnAnimateUp", "Water H =" + deepWaterView.getHeight());

        waterRiseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The overshoot interpolator pushes the fraction briefly past 1, so the water
                // rises a little above the step before settling on it.
                float animatedFraction = animation.getAnimatedFraction();
                // the waves rise by whole pixels, the deep water by the exact fifth of the ocean height
                float waveRise = oceanLayout.getHeight() / 5;
                float waterRise = oceanLayout.getHeight() / 5.0f;
                // With an ocean height of 1003, the waves rise 200 px while the deep water rises
                // 200.6 px and its height grows by that amount, rounded each frame.
                wave1View.setY(wave1BaseY - waveRise * animatedFraction);
                bgWave1View.setY(wave1BaseY - waveRise * animatedFraction);
                wave2View.setY(wave2BaseY - waveRise * animatedFraction);
                bgWave2View.setY(wave2BaseY - waveRise * animatedFraction);
                wave3View.setY(wave3BaseY - waveRise * animatedFraction);
                bgWave3View.setY(wave3BaseY - waveRise * animatedFraction);
                deepWaterView.setY(waterBaseY - waterRise * animatedFraction);

                // New bottom-gravity params each frame make the deep-water block relayout at its
                // new height.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        Math.round(waterHeight + waterRise * animatedFraction));
                params.gravity = Gravity.BOTTOM;
                deepWaterView.setLayoutParams(params);


            }
        });
        waterRiseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // If cancelled, the bases advance by the full step as though the rise had
                // finished.
                float waterRise = oceanLayout.getHeight() / 5.0f;
                wave1BaseY = wave1BaseY - waterRise;
                wave2BaseY = wave2BaseY - waterRise;
                wave3BaseY = wave3BaseY - waterRise;
                waterBaseY = waterBaseY - waterRise;
                waterHeight = waterHeight + waterRise;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The rise runs for 5 s, longer than the 2 s wait before finishGame.
        waterRiseAnimator.setDuration(5000);
        waterRiseAnimator.setInterpolator(new OvershootInterpolator());

        waterRiseAnimator.start();
    }

    /**
     * This function is used to apply animation of lowering water when a life is bought with gems
     */
    private void lowerWater() {
        // Stops any fall still running, without triggering its cancel handler.
        if (waterFallAnimator != null) {
            waterFallAnimator.setRepeatCount(1);
            waterFallAnimator.removeAllListeners();
            waterFallAnimator.cancel();
            waterFallAnimator = null;
        }


        // Only the animated fraction is used. It is negated below so that the same formulas as
        // raiseWater move the waves down.
        waterFallAnimator = ValueAnimator.ofFloat(0, -1);
        wave1BaseY = wave1View.getY();
        wave2BaseY = wave2View.getY();
        wave3BaseY = wave3View.getY();
        waterBaseY = deepWaterView.getY();
        waterHeight = deepWaterView.getHeight();

        Log.d("OnAnimateDown", "Water H =" + deepWaterView.getHeight());
        waterFallAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // At fraction 1, animatedFraction is −1, so each wave's Y becomes its base plus
                // waveRise: 200 px lower for an ocean height of 1003.
                float animatedFraction = -animation.getAnimatedFraction();
                // the waves fall by whole pixels, the deep water by the exact fifth of the ocean height
                float waveRise = oceanLayout.getHeight() / 5;
                float waterRise = oceanLayout.getHeight() / 5.0f;
                wave1View.setY(wave1BaseY - waveRise * animatedFraction);
                bgWave1View.setY(wave1BaseY - waveRise * animatedFraction);
                wave2View.setY(wave2BaseY - waveRise * animatedFraction);
                bgWave2View.setY(wave2BaseY - waveRise * animatedFraction);
                wave3View.setY(wave3BaseY - waveRise * animatedFraction);
                bgWave3View.setY(wave3BaseY - waveRise * animatedFraction);
                deepWaterView.setY(waterBaseY - waterRise * animatedFraction);
                // The deep water's height is rebuilt from the stored height and the same signed
                // fraction, again as bottom-gravity params.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        Math.round(waterHeight - waterRise * animatedFraction));
                params.gravity = Gravity.BOTTOM;
                deepWaterView.setLayoutParams(params);


            }
        });
        waterFallAnimator.setDuration(5000);
        waterFallAnimator.setInterpolator(new OvershootInterpolator());
        waterFallAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d("OnAnimateDownEnd", "Water H =" + deepWaterView.getHeight());
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // If cancelled, everything snaps to the end of the step: the bases move down by a
                // full step, the stored height shrinks by it, and the views and params are set to
                // match.
                float waterRise = oceanLayout.getHeight() / 5.0f;
                wave1BaseY = wave1BaseY + waterRise;
                wave2BaseY = wave2BaseY + waterRise;
                wave3BaseY = wave3BaseY + waterRise;
                waterBaseY = waterBaseY + waterRise;
                waterHeight = waterHeight - waterRise;
                wave1View.setY(wave1BaseY);
                wave2View.setY(wave2BaseY);
                wave3View.setY(wave3BaseY);
                bgWave1View.setY(wave1BaseY);
                bgWave2View.setY(wave2BaseY);
                bgWave3View.setY(wave3BaseY);
                deepWaterView.setY(waterBaseY);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(waterHeight));
                params.gravity = Gravity.BOTTOM;
                deepWaterView.setLayoutParams(params);
                Log.d("OnPauseDown", "Water H =" + deepWaterView.getHeight());
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        waterFallAnimator.start();
    }

    /**
     * This function is used to for analytics purpose and to route the user to the certain activity,fragments based on the completion status of the mission
     */
    private void finishGame() {
        // The completion sound plays on every call, ahead of the guard.
        playSound(getResources().getString(R.string.completeSound));
        // Only the first call builds the result; a second scheduled call just replays the sound.
        if (completed == 0) {
            completed = 1;
            final int questionCnt = questions.size();
            // Each question is worth 10 points and each remaining life another 10. For example, 7
            // correct of 10 with 3 lives gives a score of 70 and 100 earned points.
            final int maxScore = questionCnt * 10;
            int score = correctCount * 10;
            int lifeLineScore = lives * 10;
            int finalScore = score + lifeLineScore;
            // The percentage uses integer division before becoming a float. With 5 of 9 correct,
            // 50 × 100 / 90 gives 55, a failure. An empty set gives 0.
            float scorePct = maxScore == 0 ? 0 : (score * 100) / maxScore;

            final FragmentManager fm = getSupportFragmentManager();
            android.support.v4.app.Fragment newFragment;
            Bundle bundle = new Bundle();
            bundle.putString("planetName", planetName);
            bundle.putSerializable("missionVO", mission);
            List<ResultItem> contentReport = new ArrayList<>();

            // HashMap iteration order, not question order, sets the report's order.
            for (String key : answerResults.keySet()) {
                contentReport.add(answerResults.get(key));
            }

            // The report is an ArrayList, so the cast to Serializable holds.
            bundle.putSerializable("contentReport", (Serializable) contentReport);
            bundle.putInt("correctAnswerCnt", correctCount);
            bundle.putInt("score", score);
            bundle.putString("fromLearn", fromLearn);
            bundle.putInt("learnSubMissionCode", learnSubMissionCode);
            bundle.putInt("lifeLineScore", lifeLineScore);
            bundle.putInt("earnedPoint", finalScore);
            // The pass mark covers correct answers only; the lives bonus is added to the saved
            // score and gems but does not count toward the 60%.
            if (scorePct >= 60) {
                MissionScore missionResult = new MissionScore(mission.getPlanetCode(), mission.getMissionCode(), finalScore);
                repository.saveMissionScore(missionResult);

                // The reward is added to the balance shown on the label. For example, 40 on the
                // label plus 100 points stores 140, and the label itself is not updated here.
                int gems = Integer.valueOf(gemsView.getText().toString());
                gems += finalScore;
                repository.updateGems(gems, userId);


                Bundle bundle2 = new Bundle();
                bundle2.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
                bundle2.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.gamescreen));
                bundle2.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.gamecomplete));
                bundle2.putString(getResources().getString(R.string.eventlabel), getResources().getString(R.string.success));
                bundle2.putString(getString(R.string.keyplanet), planetName);
                bundle2.putString(getString(R.string.missionname), mission.getMissionName());
                bundle2.putString(getString(R.string.submissioncode), String.valueOf(submissionCode));
                analytics.logEvent(getResources().getString(R.string.userevent), bundle2);
                newFragment = MissionSuccessFragment.newInstance(bundle);

            } else {

                Bundle bundle1 = new Bundle();
                bundle1.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
                bundle1.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.gamescreen));
                bundle1.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.gamecomplete));
                bundle1.putString(getResources().getString(R.string.eventlabel), getResources().getString(R.string.failed));
                bundle1.putString(getString(R.string.keyplanet), planetName);
                bundle1.putString(getString(R.string.missionname), mission.getMissionName());
                bundle1.putString(getString(R.string.submissioncode), String.valueOf(submissionCode));
                analytics.logEvent(getResources().getString(R.string.userevent), bundle1);
                newFragment = MissionFailedFragment.newInstance(bundle);
            }
            // The result fragment replaces the container's content and goes on the back stack;
            // onBackPressed checks for these two fragment types.
            final FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.fragment_container, newFragment);
            transaction.addToBackStack(null);
            transaction.commit();

        }
    }

    /**
     * This function is called when the back button on the android device is pressed
     */
    @Override
    public void onBackPressed() {
        // True unless the container shows a visible failure or success fragment, that is, while
        // questions are still in play.
        Fragment lMissionSuccessFrgmnt = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        boolean backPressedAtQuestion;
        backPressedAtQuestion = !(lMissionSuccessFrgmnt != null && lMissionSuccessFrgmnt instanceof MissionFailedFragment && lMissionSuccessFrgmnt.isVisible());
        backPressedAtQuestion = !(lMissionSuccessFrgmnt != null && lMissionSuccessFrgmnt instanceof MissionSuccessFragment && lMissionSuccessFrgmnt.isVisible())
                &&
                backPressedAtQuestion;
        // During play, leaving requires confirmation; Yes opens the mission screen with this
        // mission and closes the activity.
        if (backPressedAtQuestion) {
            new AlertDialog.Builder(this)
                    .setTitle("Confirmation")
                    .setMessage(getString(R.string.areyousure))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent openMissionActivity = new Intent(getApplicationContext(), MissionPlayActivity.class);
                            Bundle missionBundle = new Bundle();
                            missionBundle.putString("planetName", planetName);
                            missionBundle.putSerializable("missionVO", mission);
                            openMissionActivity.putExtra("BUNDLE", missionBundle);
                            // The intent is built from the application context and carries
                            // FLAG_ACTIVITY_NEW_TASK, with fade transitions.
                            openMissionActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ActivityOptionsCompat lcoAnim = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out);
                            startActivity(openMissionActivity, lcoAnim.toBundle());
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null).show();
        } else {
            // Once a result is visible, back leaves immediately, with the same planet and mission
            // bundle.
            Intent openMissionActivity = new Intent(getApplicationContext(), MissionPlayActivity.class);
            Bundle missionBundle = new Bundle();
            missionBundle.putString("planetName", planetName);
            missionBundle.putSerializable("missionVO", mission);
            openMissionActivity.putExtra("BUNDLE", missionBundle);
            openMissionActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityOptionsCompat lcoAnim = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out);
            startActivity(openMissionActivity, lcoAnim.toBundle());

            finish();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses only animators that have started, including those still in their start delay. The
        // gem and pulse animators are not paused.
        if (cloud4Animator != null && cloud4Animator.isStarted()) {
            cloud4Animator.pause();
        }
        if (cloud2Animator != null && cloud2Animator.isStarted()) {
            cloud2Animator.pause();
        }
        if (cloud3Animator != null && cloud3Animator.isStarted()) {
            cloud3Animator.pause();
        }
        if (cloud1Animator != null && cloud1Animator.isStarted()) {
            cloud1Animator.pause();
        }
        if (cloud5Animator != null && cloud5Animator.isStarted()) {
            cloud5Animator.pause();
        }
        if (wave1Animator != null && wave1Animator.isStarted()) {
            wave1Animator.pause();
        }
        if (bgWave1Animator != null && bgWave1Animator.isStarted()) {
            bgWave1Animator.pause();
        }
        if (wave2Animator != null && wave2Animator.isStarted()) {
            wave2Animator.pause();
        }
        if (bgWave2Animator != null && bgWave2Animator.isStarted()) {
            bgWave2Animator.pause();
        }
        if (wave3Animator != null && wave3Animator.isStarted()) {
            wave3Animator.pause();
        }
        if (bgWave3Animator != null && bgWave3Animator.isStarted()) {
            bgWave3Animator.pause();
        }
        if (waterRiseAnimator != null && waterRiseAnimator.isStarted()) {
            waterRiseAnimator.pause();
        }
        if (waterFallAnimator != null && waterFallAnimator.isStarted()) {
            waterFallAnimator.pause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only animators that onPause actually paused, leaving finished or never-started
        // ones alone.
        if (cloud4Animator != null && cloud4Animator.isPaused()) {
            cloud4Animator.resume();
        }
        if (cloud2Animator != null && cloud2Animator.isPaused()) {
            cloud2Animator.resume();
        }
        if (cloud3Animator != null && cloud3Animator.isPaused()) {
            cloud3Animator.resume();
        }
        if (cloud1Animator != null && cloud1Animator.isPaused()) {
            cloud1Animator.resume();
        }
        if (cloud5Animator != null && cloud5Animator.isPaused()) {
            cloud5Animator.resume();
        }

        if (wave1Animator != null && wave1Animator.isPaused()) {
            wave1Animator.resume();
        }
        if (bgWave1Animator != null && bgWave1Animator.isPaused()) {
            bgWave1Animator.resume();
        }

        if (wave2Animator != null && wave2Animator.isPaused()) {
            wave2Animator.resume();
        }
        if (bgWave2Animator != null && bgWave2Animator.isPaused()) {
            bgWave2Animator.resume();
        }
        if (wave3Animator != null && wave3Animator.isPaused()) {
            wave3Animator.resume();
        }
        if (bgWave3Animator != null && bgWave3Animator.isPaused()) {
            bgWave3Animator.resume();
        }
        if (waterRiseAnimator != null && waterRiseAnimator.isPaused()) {
            waterRiseAnimator.resume();
        }
        if (waterFallAnimator != null && waterFallAnimator.isPaused()) {
            waterFallAnimator.resume();
        }
    }


}
