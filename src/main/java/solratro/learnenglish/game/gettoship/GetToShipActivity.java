/*
 * Runs a word quiz in which a word is shown in a TextSwitcher and the player taps the matching
 * picture among four image options. A correct tap moves the astronaut one eighth of the way to the
 * ship, and a wrong tap costs a life and pushes the asteroid toward the ship. onCreate loads the
 * questions for one sub-mission from LearnDatabase or from an encrypted raw JSON resource. After
 * the first layout it measures positions, starts the idle floating animations and preloads every
 * question image; the game starts only when every preload has reported back. checkAnswer updates
 * the shared results map, counters and lives before advancing, and showResult scores the run once
 * and shows a success or failure fragment.
 */
package solratro.learnenglish.game.gettoship;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;

import com.bluejamesbond.text.DocumentView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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
import solratro.learnenglish.common.GlideHelper;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.common.ProgressHud;
import solratro.learnenglish.game.lifeline.Lifeline;
import solratro.learnenglish.game.model.MissionScore;
import solratro.learnenglish.game.model.MissionVO;
import solratro.learnenglish.game.mission.MissionPlayActivity;
import solratro.learnenglish.game.result.MissionFailedFragment;
import solratro.learnenglish.game.result.MissionSuccessFragment;
import solratro.learnenglish.game.result.ResultItem;
import solratro.learnenglish.model.ItemInfo;

/**
 * Holds all game state in fields shared by the click handlers, animator callbacks and delayed
 * runnables, all of which run through the activity's UI callbacks.
 */
public class GetToShipActivity extends BaseActivity {
    private String planetName;
    private MissionVO missionVO;
    private TextSwitcher questionSwitcher;
    private ImageView option0, option1, option2, option3;
    private ImageView asteroidImage, astronautImage, soyuzImage;
    private FrameLayout animContainer;
    private RelativeLayout lifeLayout;
    /**
     * Left position that would center the asteroid over the ship, computed once after the first
     * layout; each wrong answer moves the asteroid by a sixth of this value.
     */
    private int targetX;
    /**
     * Top position that would center the asteroid over the ship, computed together with targetX
     * and used the same way on the vertical axis.
     */
    private int targetY;
    private ValueAnimator asteroidAnimator;
    private ValueAnimator pulseAnimator;
    private ValueAnimator soyuzAnimator;
    private ValueAnimator counterAnimator;
    private ObjectAnimator translateAstronautAnimator;
    private ObjectAnimator translateSoyuzAnimator;
    private ObjectAnimator moveAstronautAnimator;
    private LearnDatabase dataStore;
    private TextView gemsText;
    private tyrantgit.explosionfield.ExplosionField effectPlayer;
    private Typeface typeface;
    /**
     * Question list for the current sub-mission; preloadImages removes entries whose image fails
     * to load, so its size can shrink before play starts.
     */
    private List<GetToShipMission> questions;
    /**
     * Number of image preloads that have finished, counting both successes and failures; the game
     * starts when it equals the number of images requested.
     */
    private int loadedCount = 0;
    /**
     * Index of the first question in the next block of four; showNextQuestion fills all four
     * options when questionIndex reaches it and then adds 4.
     */
    private int nextPairIndex = 0;
    private int questionIndex = 0;
    /**
     * Number of playable questions, reset from questions.size() after preloading so that dropped
     * questions are not counted.
     */
    private int questionCount = 0;
    /**
     * Horizontal distance the astronaut may travel: container width minus ship width minus
     * asteroid width, split into eight equal steps.
     */
    private int travelDistance;
    /**
     * Number of one-eighth steps the astronaut has taken so far, from 0 up to 8.
     */
    private int animStep = 0;
    /**
     * Per-question outcome keyed by question title, so two questions with the same title share one
     * entry.
     */
    private Map<String, ResultItem> results = null;
    private int correctCount = 0;
    /**
     * Number of visible hearts, starting at 5; it doubles as the index of the first hidden heart
     * in lifeLayout.
     */
    private int lives = 5;
    /**
     * Set to 1 the first time showResult scores the run, so the several delayed showResult calls
     * produce only one result screen.
     */
    private int completed = 0;
    /**
     * Gem cost for each lifeline id, filled from the database in onCreate.
     */
    private Map<Integer, Integer> lifeCosts = null;
    private int userId;
    private boolean musicOn = true;
    private MediaPlayer mediaPlayer = null;
    private AssetFileDescriptor soundDescriptor = null;
    /**
     * Stays 0 unless the game was opened with fromLearn "Y"; it is passed on to the result
     * fragment.
     */
    private int learnSubMissionCode = 0;
    private int subMissionCode;
    private String fromLearn = "";
    /**
     * Runs the delayed background resets and result screens; onDestroy removes all of its pending
     * callbacks.
     */
    private Handler handler = new Handler();
    private FirebaseAnalytics analytics;
    private ProgressHud loadingDialog;


    /**
     * When a visible result fragment is showing, goes straight back to MissionPlayActivity;
     * otherwise asks for confirmation first. In both cases the same planet name and mission object
     * travel in a Bundle under the "BUNDLE" extra, with a fade transition, and this activity
     * finishes.
     */
    @Override
    public void onBackPressed() {
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        boolean isFail = true;
        if (frag != null && frag instanceof MissionFailedFragment && frag.isVisible()) {
            isFail = false;
        }
        // Each flag turns false only when its result fragment is the visible one in
        // fragment_container, so both stay true during play.
        boolean isSuccess = true;
        if (frag != null && frag instanceof MissionSuccessFragment && frag.isVisible()) {
            isSuccess = false;
        }

        // Both true means no result screen is visible, so leaving would abandon a game in
        // progress.
        if (isFail && isSuccess) {
            new AlertDialog.Builder(this)
                    .setTitle("Confirmation")
                    .setMessage(getString(R.string.areyousure))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Runs only on "yes"; "no" has a null listener and just closes the
                            // dialog, so the game continues.
                            Intent intent = new Intent(getApplicationContext(), MissionPlayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("planetName", planetName);
                            bundle.putSerializable("missionVO", missionVO);
                            intent.putExtra("BUNDLE", bundle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bnd = android.support.v4.app.ActivityOptionsCompat.makeCustomAnimation(
                                    getApplicationContext(), android.R.anim.fade_in,
                                    android.R.anim.fade_out).toBundle();
                            startActivity(intent, bnd);
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null).show();
        } else {
            // A result screen is already up, so the score has been handled and the activity can be
            // left without asking.
            Intent intent = new Intent(getApplicationContext(), MissionPlayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("planetName", planetName);
            bundle.putSerializable("missionVO", missionVO);
            intent.putExtra("BUNDLE", bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bnd = android.support.v4.app.ActivityOptionsCompat.makeCustomAnimation(
                    getApplicationContext(), android.R.anim.fade_in,
                    android.R.anim.fade_out).toBundle();
            startActivity(intent, bnd);
            finish();
        }
    }

    /**
     * Sets up the views, sound, questions, lifeline costs and click handlers. The game itself does
     * not start here: it waits for the first global layout, which measures positions and begins
     * preloading the images.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ItemInfo itemInfo;
        int gems;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_to_ship);
        // Hides the status bar so the animation area can use the full screen height.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        analytics = FirebaseAnalytics.getInstance(this.getApplicationContext());

        loadingDialog = ProgressHud.create(this)
                .setStyle(ProgressHud.HudStyle.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancelable(true)
                .setSpeedPreset(2)
                .setDimAmount(0.5f);


        questionSwitcher = (TextSwitcher) findViewById(R.id.txtQuestion);
        option0 = (ImageView) findViewById(R.id.option0);
        option1 = (ImageView) findViewById(R.id.option1);
        option2 = (ImageView) findViewById(R.id.option2);
        option3 = (ImageView) findViewById(R.id.option3);
        asteroidImage = (ImageView) findViewById(R.id.imgAsteroid);
        astronautImage = (ImageView) findViewById(R.id.imgAstronaut);
        soyuzImage = (ImageView) findViewById(R.id.imgSoyuz);
        animContainer = (FrameLayout) findViewById(R.id.frmAnimContainer);
        lifeLayout = (RelativeLayout) findViewById(R.id.lnLifePallete);

        typeface = FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_DARK_FONT);

        // Only an explicit "N" preference turns sound off; a missing key leaves musicOn true.
        if ("N".equals(getApplicationContext().getSharedPreferences("APP_PREF", 0).getString("APP_MUSIC_ON", null))) {
            musicOn = false;
        }

        // A single player is reused for every sound effect; playSound resets it and points it at a
        // new raw resource each time.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so Android does not also call the
                // completion listener; the reset puts the player back in its idle state for the
                // next playSound.
                mediaPlayer.reset();
                return true;
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The descriptor opened in playSound is closed once preparation has finished, and
                // it is nulled so closeSoundDescriptor will not close it a second time.
                if (soundDescriptor != null) {
                    try {
                        soundDescriptor.close();
                        soundDescriptor = null;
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
                // Stopping after each clip leaves the player ready for the reset in the next
                // playSound call.
                mp.stop();
            }
        });


        Intent intent = getIntent();
        planetName = intent.getStringExtra("planetName");
        // missionVO must be present; its sub-mission codes are a comma-separated list of integers.
        missionVO = (MissionVO) intent.getSerializableExtra("missionVO");
        String subMissionIds = missionVO.getSubMissionCodes();
        results = new HashMap<>();

        fromLearn = intent.getStringExtra("fromLearn");
        // Opened from the learn screen, the exact sub-mission in the extra is played. Otherwise
        // one code is chosen at random from the list, for example "101, 102,103" trims to 101, 102
        // and 103, and nextInt(3) picks one of the three.
        if (fromLearn != null && "Y".equals(fromLearn)) {
            subMissionCode = Integer.valueOf(intent.getStringExtra("subMissionCode"));
            learnSubMissionCode = subMissionCode;
        } else {
            String[] ids = subMissionIds.split(",");
            int[] submissionCodes = new int[ids.length];
            for (int i = 0; i < ids.length; i++) {
                submissionCodes[i] = Integer.parseInt(ids[i].trim());
            }
            int randomIndex = new Random().nextInt(submissionCodes.length);
            subMissionCode = submissionCodes[randomIndex];
        }

        // Logs a game-start analytics event tagged with planet, mission name and sub-mission code;
        // the same bundle shape is used for the hint, add-life and completion events.
        Bundle bundle = new Bundle();
        bundle.putString(this.getResources().getString(R.string.eventsection), this.getResources().getString(R.string.playevent));
        bundle.putString(this.getResources().getString(R.string.eventscreen), this.getResources().getString(R.string.gamescreen));
        bundle.putString(this.getResources().getString(R.string.eventaction), this.getResources().getString(R.string.gamestart));
        bundle.putString(this.getString(R.string.keyplanet), planetName);
        bundle.putString(this.getString(R.string.missionname), missionVO.getMissionName());
        bundle.putString(this.getString(R.string.submissioncode), String.valueOf(subMissionCode));
        analytics.logEvent(this.getResources().getString(R.string.userevent), bundle);


        // The explosion overlay is attached to the whole window so it can draw over the asteroid
        // and ship when the last life is lost.
        effectPlayer = tyrantgit.explosionfield.ExplosionField.attach2Window(this);
        dataStore = LearnDatabase.getInstance(this);
        // Questions saved by an earlier run are read first; the raw resource is parsed only when
        // the database has none.
        questions = dataStore.loadQuestions(subMissionCode);

        itemInfo = dataStore.getItemInfo();
        gems = itemInfo.getGems();
        userId = itemInfo.getUserId();
        gemsText = (TextView) findViewById(R.id.txtUserGems);
        gemsText.setText(String.valueOf(gems));
        gemsText.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.SUB_TITLE_FONT));

        // Turns the lifeline list into an id-to-cost map so the hint and add-life handlers can
        // look up their price directly.
        List<Lifeline> lifeLines = dataStore.getLifelines();
        lifeCosts = new HashMap<>();
        for (Lifeline lifeline : lifeLines) {
            lifeCosts.put(lifeline.getLifelineId(), lifeline.getCost());
        }


        //Check If not Stored Then
        if (questions == null || questions.isEmpty()) {
            // Copies the whole raw resource into memory one byte at a time, because the decryptor
            // needs the complete ciphertext as a byte array.
            InputStream inputStream = getResources().openRawResource(R.raw.get_to_ship);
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
                // The decryption key string is formed by XOR-ing the Base64-decoded bytes of two
                // string resources pairwise.
                byte[] k1 = Base64.decode(getResources().getString(R.string.w1), Base64.DEFAULT);
                byte[] k2 = Base64.decode(getResources().getString(R.string.w2), Base64.DEFAULT);
                byte[] k3 = new byte[k1.length];


                for (int n = 0; n < k2.length; n++) {
                    k3[n] = (byte) (k1[n] ^ k2[n]);
                }
                String x = new String(k3);
                String data = AesDecryptor.decrypt(byteArrayOutputStream.toByteArray(), x);


                // The decrypted JSON holds a "gettoshipdata" object whose arrays are keyed by the
                // four-digit zero-padded sub-mission code, for example code 7 becomes "0007".
                JSONObject jsonObject = new JSONObject(data);
                JSONObject gettoship = jsonObject.getJSONObject("gettoshipdata");
                JSONArray mainArray = gettoship.getJSONArray(String.format(Locale.getDefault(), "%04d", subMissionCode));


                questions = new ArrayList<>();
                // Entries whose string form is "null" are skipped. Every other entry becomes a
                // GetToShipMission built from its code, word, imagePath and hint, all trimmed.
                for (int h = 0; h < mainArray.length(); h++) {
                    if (!mainArray.getString(h).equals("null")) {
                        int getToShipCode = mainArray.getJSONObject(h).getInt("getToShipCode");
                        String word = mainArray.getJSONObject(h).getString("word");
                        String imagePath = mainArray.getJSONObject(h).getString("imagePath");
                        String hint = mainArray.getJSONObject(h).getString("hint");
                        GetToShipMission q = new GetToShipMission(getToShipCode, subMissionCode, word.trim(), imagePath.trim(), hint.trim());
                        questions.add(q);
                    }
                }
                // Saved so that later launches of this sub-mission take the database path above.
                dataStore.saveQuestions(questions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With no questions there is nothing to play, so the activity closes before any handlers
        // or layout listeners are registered.
        if (questions == null || questions.isEmpty()) {
            finish();
            return;
        }
        questionCount = questions.size();
        ImageView imgAddLife = (ImageView) findViewById(R.id.imgAddLife);
        // Buys back one heart. It refuses when all five hearts are shown or when the displayed gem
        // count is below the cost, and otherwise it works only while an unanswered question
        // remains. The gems are deducted later, in animateLifeCost, once the heart has faded back
        // in.
        imgAddLife.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                Snackbar snackbar;
                Snackbar.SnackbarLayout snackbarLayout;
                TextView snackbarText;
                View sbView;
                int lifeLineId = getApplicationContext().getResources().getInteger(R.integer.LifeLineAddLife);
                int cost = lifeCosts.get(lifeLineId);
                // The gem balance for this check comes from the displayed text rather than the
                // database.
                int gems = Integer.valueOf(gemsText.getText().toString());
                FrameLayout frm = (FrameLayout) findViewById(R.id.frmGameLayout);
                if (lives == 5) {
                    snackbar = Snackbar.make(frm, "", Snackbar.LENGTH_SHORT);
                    View sbview = snackbar.getView();
                    sbview.setBackgroundResource(R.drawable.snackbar_gradient);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sbview.getLayoutParams();
                    // The snackbar is forced to 120 pixels high to fit the custom layout that is
                    // inserted below.
                    params.height = 120;
                    sbview.setLayoutParams(params);
                    snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
                    sbView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.snackbar_layout, null);
                    ImageView imgSnackBar = (ImageView) sbView.findViewById(R.id.imgSnackBar);
                    imgSnackBar.setImageResource(R.drawable.astronaut);
                    snackbarText = (TextView) sbView.findViewById(R.id.txtSnackBar);
                    snackbarText.setText(getResources().getString(R.string.fullLive));
                    snackbarText.setTextColor(Color.BLACK);
                    snackbarText.setTypeface(typeface);
                    // The custom view is inserted at index 0 of the snackbar layout, so it appears
                    // before the snackbar's own empty text view.
                    snackbarLayout.addView(sbView, 0);
                    snackbar.show();
                } else {
                    if (gems - cost < 0) {
                        snackbar = Snackbar.make(frm, "", Snackbar.LENGTH_SHORT);
                        View sbview = snackbar.getView();
                        sbview.setBackgroundResource(R.drawable.snackbar_gradient);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sbview.getLayoutParams();
                        params.height = 120;
                        sbview.setLayoutParams(params);
                        snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
                        sbView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.snackbar_layout, null);
                        ImageView imgSnackBar = (ImageView) sbView.findViewById(R.id.imgSnackBar);
                        imgSnackBar.setImageResource(R.drawable.gems);
                        snackbarText = (TextView) sbView.findViewById(R.id.txtSnackBar);
                        snackbarText.setText(getResources().getString(R.string.enoughGems));
                        snackbarText.setTextColor(Color.BLACK);
                        snackbarText.setTypeface(typeface);
                        snackbarLayout.addView(sbView, 0);
                        snackbar.show();

                    } else {

                        // questionIndex equal to the list size means every question has been
                        // answered, so no purchase is made.
                        if (questionIndex != questions.size()) {


                            Bundle bundle = new Bundle();
                            bundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
                            bundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.gamescreen));
                            bundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.addlife));
                            bundle.putString(getString(R.string.keyplanet), planetName);
                            bundle.putString(getString(R.string.missionname), missionVO.getMissionName());
                            bundle.putString(getString(R.string.submissioncode), String.valueOf(subMissionCode));
                            analytics.logEvent(getResources().getString(R.string.userevent), bundle);

                            pulseView(view);
                            animateLifeCost(cost);
                        }
                    }
                }
            }

        });


        ImageView imgHint = (ImageView) findViewById(R.id.imgHint);
        // Buys a hint for the current question. The gem balance is read from the database, the
        // cost is deducted and stored at once, and the displayed counter is then animated down to
        // the new value.
        imgHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int lifeLineId = getApplicationContext().getResources().getInteger(R.integer.LifeLineHint);
                int cost = lifeCosts.get(lifeLineId);
                int gems = dataStore.getItemInfo().getGems();
                FrameLayout frm = (FrameLayout) findViewById(R.id.frmGameLayout);

                // For example, 120 gems and a cost of 30 leave 90; a negative result means the
                // player cannot afford the hint and only the snackbar is shown.
                int remainingGems = gems - cost;
                if (gems - cost < 0) {
                    Snackbar snackbar = Snackbar.make(frm, "", Snackbar.LENGTH_SHORT);
                    View sbview = snackbar.getView();
                    sbview.setBackgroundResource(R.drawable.snackbar_gradient);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sbview.getLayoutParams();
                    params.height = 120;
                    sbview.setLayoutParams(params);
                    Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
                    View sbView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.snackbar_layout, null);
                    ImageView imgSnackBar = (ImageView) sbView.findViewById(R.id.imgSnackBar);
                    imgSnackBar.setImageResource(R.drawable.gems);
                    TextView snackbarText = (TextView) sbView.findViewById(R.id.txtSnackBar);
                    snackbarText.setText(getResources().getString(R.string.enoughGems));
                    snackbarText.setTextColor(Color.BLACK);
                    snackbarText.setTypeface(typeface);
                    snackbarLayout.addView(sbView, 0);
                    snackbar.show();
                } else {
                    if (questionIndex != questions.size()) {
                        pulseView(view);

                        Bundle bundle = new Bundle();
                        bundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
                        bundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.gamescreen));
                        bundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.hint));
                        bundle.putString(getString(R.string.keyplanet), planetName);
                        bundle.putString(getString(R.string.missionname), missionVO.getMissionName());
                        bundle.putString(getString(R.string.submissioncode), String.valueOf(subMissionCode));
                        analytics.logEvent(getResources().getString(R.string.userevent), bundle);

                        // fromHint is true, so dismissing this dialog does not advance to the next
                        // question.
                        showHintDialog(view.getContext(), true);
                        dataStore.updateGems(remainingGems, userId);
                        animateGemCount(gems, remainingGems);
                    }

                }
            }

        });
        // New question text slides in from the left while the old text slides out to the right,
        // each over 500 ms at constant speed.
        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        in.setInterpolator(new LinearInterpolator());
        out.setDuration(500);
        out.setInterpolator(new LinearInterpolator());
        in.setDuration(500);
        questionSwitcher.setInAnimation(in);
        questionSwitcher.setOutAnimation(out);
        // The factory must be set before the first setText so that the switcher has its two
        // TextViews to alternate between.
        questionSwitcher.setFactory(textViewFactory);
        questionSwitcher.setText("");

        // Positions and sizes read as zero until layout has run, so the measurements and the start
        // of the game wait for the first global layout.
        option1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // The listener removes itself, so the measuring, the idle animations and the
                // preload run only once.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    option1.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                } else {
                    option1.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                }

                int animContainerWidth = animContainer.getWidth();
                // For example, a 1000 px container with a 200 px ship and a 100 px asteroid gives
                // 700 px of travel, or 87.5 px per eighth.
                travelDistance = animContainerWidth - soyuzImage.getWidth() - asteroidImage.getWidth();
                // Ship center minus half the asteroid size: a ship at x 800 and 200 px wide with a
                // 100 px asteroid gives 800 + 100 - 50 = 850.
                targetX = Math.round(soyuzImage.getX() + (soyuzImage.getWidth() / 2) - (asteroidImage.getWidth() / 2));
                targetY = Math.round(soyuzImage.getY() + (soyuzImage.getHeight() / 2) - (asteroidImage.getHeight() / 2));

                // Every animator here is torn down the same way: its listeners are removed before
                // cancel so that no end callback of the old animation runs, and then it is
                // replaced.
                if (translateAstronautAnimator != null) {
                    translateAstronautAnimator.setRepeatCount(1);
                    translateAstronautAnimator.removeAllListeners();
                    translateAstronautAnimator.cancel();
                    translateAstronautAnimator = null;
                }
                // The astronaut bobs 20 px down and up over each 3 s cycle, repeating forever.
                translateAstronautAnimator = ObjectAnimator.ofFloat(astronautImage, "translationY", 0f, 20f, 0f, -20f, 0f);
                translateAstronautAnimator.setInterpolator(new LinearInterpolator());
                translateAstronautAnimator.setRepeatCount(ValueAnimator.INFINITE);
                translateAstronautAnimator.setDuration(3000);
                translateAstronautAnimator.start();

                if (translateSoyuzAnimator != null) {
                    translateSoyuzAnimator.setRepeatCount(1);
                    translateSoyuzAnimator.removeAllListeners();
                    translateSoyuzAnimator.cancel();
                    translateSoyuzAnimator = null;
                }
                // The ship bobs half as far, and its 1.5 s start delay keeps it half a cycle out
                // of step with the astronaut.
                translateSoyuzAnimator = ObjectAnimator.ofFloat(soyuzImage, "translationY", 0f, 10f, 0f, -10f, 0f);
                translateSoyuzAnimator.setInterpolator(new LinearInterpolator());
                translateSoyuzAnimator.setStartDelay(1500);
                translateSoyuzAnimator.setRepeatCount(ValueAnimator.INFINITE);
                translateSoyuzAnimator.setDuration(3000);
                translateSoyuzAnimator.start();

                // The loading dialog stays up until preloadImages has heard back about every
                // image.
                loadingDialog.show();
                preloadImages();
            }
        });
        // Each option disables all four before checking, so only one answer counts per question;
        // showNextQuestion enables them again. Each option's tag holds the title of the question
        // whose image it shows.
        option0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                option0.setClickable(false);
                option1.setClickable(false);
                option2.setClickable(false);
                option3.setClickable(false);
                checkAnswer((String) v.getTag(), 0);
            }
        });
        option1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                option0.setClickable(false);
                option1.setClickable(false);
                option2.setClickable(false);
                option3.setClickable(false);
                checkAnswer((String) v.getTag(), 1);
            }
        });
        option2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                option0.setClickable(false);
                option1.setClickable(false);
                option2.setClickable(false);
                option3.setClickable(false);
                checkAnswer((String) v.getTag(), 2);
            }
        });
        option3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                option0.setClickable(false);
                option1.setClickable(false);
                option2.setClickable(false);
                option3.setClickable(false);
                checkAnswer((String) v.getTag(), 3);
            }
        });
    }

    /**
     * Counts the displayed gem number from startGems to endGems over 500 ms, for example 120 down
     * to 90. Any count already running is cancelled first, so the text always ends on the latest
     * value.
     */
    private void animateGemCount(final int startGems, final int endGems) {
        if (counterAnimator != null) {
            counterAnimator.setRepeatCount(1);
            counterAnimator.removeAllListeners();
            counterAnimator.cancel();
            counterAnimator = null;
        }
        counterAnimator = ValueAnimator.ofInt(startGems, endGems);
        counterAnimator.setDuration(500);
        counterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                gemsText.setText(String.valueOf(valueAnimator.getAnimatedValue()));
            }
        });
        counterAnimator.start();
    }

    /**
     * Creates the two TextViews that the question switcher alternates between: centered, filling
     * the switcher, in the content font, black, and sized from a dimension resource.
     */
    private final ViewFactory textViewFactory = new ViewFactory() {
        @Override
        public View makeView() {
            TextView txtView = new TextView(GetToShipActivity.this);
            txtView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            txtView.setLayoutParams(new TextSwitcher.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._23ssp));
            txtView.setTypeface(typeface);
            txtView.setTextColor(Color.BLACK);
            return txtView;
        }
    };

    /**
     * Shows the current question's getImageName() text in a dialog that fills the bottom half of
     * the screen. When fromHint is false, dismissing the dialog either advances to the next
     * question or, on the last question or with no lives left, shows the result after 1.2 s. Any
     * failure while building the dialog is only logged.
     */
    private void showHintDialog(Context context, final boolean fromHint) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.hint_custom_dialog);
            dialog.getWindow().getAttributes().dimAmount = 0.8f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setCancelable(true);
            TextView txtTipTitle = (TextView) dialog.findViewById(R.id.txtTipTitle);
            txtTipTitle.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.SUB_TITLE_FONT));
            DocumentView txtWord = (DocumentView) dialog.findViewById(R.id.txtTipContent);
            txtWord.setText(questions.get(questionIndex).getImageName());
            TextView txtDismiss = (TextView) dialog.findViewById(R.id.txtDismiss);
            txtDismiss.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_FONT));

            txtDismiss.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (!fromHint) {
                        // More questions remain only when the current one is not the last, and
                        // lives above zero are required to keep playing.
                        if ((questionIndex != (questions.size() - 1)) && lives > 0) {
                            //Show Next Question
                            Log.d("on dismiss..", "called...");
                            showNextQuestion();
                        } else {
                            //Show Score Report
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

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // Half the screen height, for example 960 px on a 1920 px display, used with the full
            // screen width.
            int dialogHeight = (int) (height * 0.5);

            //noinspection ConstantConditions
            dialog.getWindow().setLayout(width, dialogHeight);
            dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
            dialog.show();
            // The rounded background is applied after show() and replaces the dialog window's
            // default frame.
            dialog.getWindow().setBackgroundDrawableResource(
                    R.drawable.tip_background);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grows the tapped lifeline icon and shrinks it back over one second. Fractions up to 0.5
     * scale to 1 + f, peaking at 1.5x at 500 ms, and later fractions scale to 2 - f, which returns
     * to exactly 1.0 at the end.
     */
    private void pulseView(final View view) {
        if (pulseAnimator != null) {
            pulseAnimator.setRepeatCount(1);
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
            pulseAnimator = null;
        }

        pulseAnimator = ValueAnimator.ofFloat(0f, 1f);
        pulseAnimator.setDuration(1000);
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
     * Plays the raw resource with the given name. The player is reset and any earlier descriptor
     * is closed first, and with music off the clip still plays but at zero volume. Preparation is
     * asynchronous, and the onPrepared listener set in onCreate closes the descriptor and starts
     * playback.
     */
    private void playSound(String soundName) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
        closeSoundDescriptor();
        if (!musicOn) {
            mediaPlayer.setVolume(0.0f, 0.0f);
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Finds the resource id by its name under "raw" in the package given by the packageName
        // string resource.
        int soundResourceId = getResources().getIdentifier("raw/" + soundName, null, getString(R.string.packageName));
        soundDescriptor = getResources().openRawResourceFd(soundResourceId);
        try {
            mediaPlayer.setDataSource(soundDescriptor.getFileDescriptor(), soundDescriptor.getStartOffset(), soundDescriptor.getDeclaredLength());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // If the player will not accept the data source, the descriptor is closed here because
            // onPrepared will never run for it.
            closeSoundDescriptor();
        }
    }

    /**
     * Closes and clears the current sound descriptor, if any, so calling it twice has no further
     * effect.
     */
    private void closeSoundDescriptor() {
        if (soundDescriptor != null) {
            try {
                soundDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            soundDescriptor = null;
        }
    }

    /**
     * Scores one tap: the tapped option's tag must equal the current question's title. A correct
     * tap adds to correctCount, colors the option, plays a sound and may move the astronaut a
     * step. A wrong tap costs a life and sends the asteroid forward. Unless this was the last
     * question, it then advances questionIndex and shows the next question.
     */
    private void checkAnswer(String answerText, int optionIndex) {
        Log.d("answerText...", "" + answerText);
        GetToShipMission q = questions.get(questionIndex);
        ResultItem result;
        // An entry already stored for this title is reused, so a repeated title keeps only its
        // latest outcome.
        if (results.get(q.getTitle()) == null) {
            result = new ResultItem();
        } else {
            result = results.get(q.getTitle());
        }

        result.setTitle(q.getTitle());
        result.setMessage(q.getImageName());
        results.put(q.getTitle(), result);

        if (questions.get(questionIndex).getTitle().equals(answerText)) {
            playSound(getResources().getString(R.string.correctSound));
            correctCount++;
            result.setImageUrl(getResources().getString(R.string.correct1of1));
            switch (optionIndex) {
                case 0:
                    option0.setBackgroundResource(R.drawable.get_ship_correct_bg);
                    break;
                case 1:
                    option1.setBackgroundResource(R.drawable.get_ship_correct_bg);
                    break;
                case 2:
                    option2.setBackgroundResource(R.drawable.get_ship_correct_bg);
                    break;
                case 3:
                    option3.setBackgroundResource(R.drawable.get_ship_correct_bg);
                    break;
            }
            // while the astronaut has not reached the soyuz, move it one step closer
            float distance = soyuzImage.getX() - astronautImage.getX();
            // The astronaut only moves while the gap to the ship is at least its own width; once
            // it is that close, further correct answers do not move it and animStep stops growing.
            if (distance >= astronautImage.getWidth()) {

                if (moveAstronautAnimator != null) {
                    moveAstronautAnimator.setRepeatCount(1);
                    moveAstronautAnimator.removeAllListeners();
                    moveAstronautAnimator.cancel();
                    moveAstronautAnimator = null;
                }
                // The step bounds use integer division: with 700 px of travel, step 0 goes from 0
                // to 87 px and step 1 from 87 to 175 px.
                moveAstronautAnimator = ObjectAnimator.ofFloat(astronautImage, "translationX", (animStep * travelDistance / 8), ((animStep + 1) * travelDistance / 8));
                moveAstronautAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                moveAstronautAnimator.setDuration(500);
                moveAstronautAnimator.start();
                animStep++;
                // On the eighth step the astronaut shrinks away over 500 ms, and the ship then
                // flies left until its right edge leaves the screen.
                if (animStep == 8) {
                    astronautImage.animate().scaleX(0f).scaleY(0f).setDuration(500).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (soyuzAnimator != null) {
                                soyuzAnimator.setRepeatCount(1);
                                soyuzAnimator.removeAllListeners();
                                soyuzAnimator.cancel();
                                soyuzAnimator = null;
                            }
                            // Only the animated fraction is used here, so the 0 to -1 range has no
                            // effect on the position; x runs from the ship's current position to
                            // minus its width over 1.3 s, speeding up.
                            soyuzAnimator = ValueAnimator.ofFloat(0f, -1f);
                            final float start = soyuzImage.getX();
                            final float end = 0 - soyuzImage.getWidth();
                            soyuzAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    soyuzImage.setX(start + valueAnimator.getAnimatedFraction() * (end - start));
                                }
                            });
                            soyuzAnimator.setDuration(1300);
                            soyuzAnimator.setInterpolator(new AccelerateInterpolator());
                            soyuzAnimator.start();
                        }
                    });
                }
            }
            // On the last question the result is shown after 1.2 s and the method returns without
            // advancing, so showNextQuestion is never asked for a question past the end.
            if (questionIndex == (questionCount - 1)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showResult();
                    }
                }, 1200);
                return;
            }
        } else {
            playSound(getResources().getString(R.string.incorrectSound));
            result.setImageUrl(getResources().getString(R.string.correct0of1));
            // loseLife runs before the asteroid animation starts, so lives is already reduced when
            // the animation end checks for zero.
            loseLife();
            switch (optionIndex) {
                case 0:
                    option0.setBackgroundResource(R.drawable.get_ship_wrong_bg);
                    break;
                case 1:
                    option1.setBackgroundResource(R.drawable.get_ship_wrong_bg);
                    break;
                case 2:
                    option2.setBackgroundResource(R.drawable.get_ship_wrong_bg);
                    break;
                case 3:
                    option3.setBackgroundResource(R.drawable.get_ship_wrong_bg);
                    break;
            }
            // asteroid is shooting
            if (asteroidAnimator != null) {
                asteroidAnimator.setRepeatCount(1);
                asteroidAnimator.removeAllListeners();
                asteroidAnimator.cancel();
                asteroidAnimator = null;
            }
            asteroidAnimator = ValueAnimator.ofFloat(0f, 1f);

            final float startX = asteroidImage.getX();
            final float startY = asteroidImage.getY();
            asteroidAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Each wrong answer moves the asteroid from where it now is by a sixth of the
                    // target offsets, with integer division: a targetX of 850 adds 141 px.
                    asteroidImage.setX(startX + valueAnimator.getAnimatedFraction() * (targetX / 6));
                    asteroidImage.setY(startY + valueAnimator.getAnimatedFraction() * (targetY / 6));

                }
            });
            asteroidAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Once the last heart is gone, the asteroid and the ship both explode when the
                    // asteroid's move finishes.
                    if (lives == 0) {
                        effectPlayer.explode(asteroidImage);
                        effectPlayer.explode(soyuzImage);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            asteroidAnimator.setDuration(500);
            asteroidAnimator.setInterpolator(new LinearInterpolator());
            asteroidAnimator.start();
            // Same ending as for a correct answer on the last question: the result follows after
            // 1.2 s without advancing questionIndex.
            if (questionIndex == (questionCount - 1)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showResult();
                    }
                }, 1200);
                return;
            }
        }
        // showNextQuestion itself checks for running out of questions or lives and shows the
        // result instead.
        questionIndex++;
        showNextQuestion();
    }

    /**
     * Returns a random integer from min to max inclusive; randomInRange(0, 23) yields one of 24
     * values.
     */
    private int randomInRange(int min, int max) {
        double x = (Math.random() * (((max - min) + 1)));
        return (int) x + min;
    }

    /**
     * Fades in the heart at index lives, the first hidden one: with 3 lives, child 3 reappears.
     * The gems are charged and lives is raised only when the 200 ms fade ends.
     */
    private void animateLifeCost(final int cost) {
        final ImageView view = (ImageView) lifeLayout.getChildAt(lives);
        Animation lifeCostAnimation = new AlphaAnimation(0.0f, 1.0f);
        lifeCostAnimation.setDuration(200);
        view.startAnimation(lifeCostAnimation);
        lifeCostAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An AlphaAnimation does not change the view's alpha property, so the final
                // opacity is set here to keep the heart visible afterwards.
                view.setAlpha(1.0f);
                // Gems are taken from the stored balance when the fade ends, since the shown count
                // may still be animating.
                int gems = dataStore.getItemInfo().getGems();
                int remainingGems = gems - cost;
                dataStore.updateGems(remainingGems, userId);
                animateGemCount(gems, remainingGems);
                lives++;
            }
        });

    }

    /**
     * Fades out the last visible heart, at index lives - 1, and reduces lives at once, so later
     * checks see the new count before the fade ends. With no lives left it does nothing.
     */
    private void loseLife() {
        if (lives > 0) {
            final ImageView view = (ImageView) lifeLayout.getChildAt(lives - 1);
            lives--;
            Animation lifeLoseAnimation = new AlphaAnimation(1.0f, 0.0f);
            lifeLoseAnimation.setDuration(400);
            view.startAnimation(lifeLoseAnimation);
            lifeLoseAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The alpha is set to 0 so the heart stays hidden after the animation is over.
                    view.setAlpha(0.0f);
                }
            });
        }
    }

    /**
     * The completion sound plays on every call, but only the first call scores the run and shows a
     * result fragment. Each correct answer and each remaining life is worth 10 points, and success
     * needs a correct percentage of at least 60.
     */
    private void showResult() {
        playSound(getResources().getString(R.string.completeSound));
        if (completed == 0) {
            completed = 1;
            int totalScore = questions.size() * 10;
            int lifeScore = lives * 10;
            int correctScore = correctCount * 10;
            int scored = lifeScore + correctScore;
            // The division is between integers before the float conversion: 7 of 12 correct gives
            // 7000 / 120 = 58 and fails, while 8 of 12 gives 66 and succeeds.
            float percentScore = (correctScore * 100) / totalScore;
            Bundle bundle = new Bundle();
            bundle.putString("planetName", planetName);
            bundle.putSerializable("missionVO", missionVO);
            // The report follows HashMap iteration order, not the order in which the questions
            // were asked.
            Iterator<String> keys = results.keySet().iterator();
            List<ResultItem> contentReport = new ArrayList<>();
            String key;
            while (keys.hasNext()) {
                key = keys.next();
                contentReport.add(results.get(key));
            }
            bundle.putSerializable("contentReport", (Serializable) contentReport);
            bundle.putInt("correctAnswerCnt", correctCount);
            bundle.putInt("score", correctScore);
            bundle.putString("fromLearn", fromLearn);
            bundle.putInt("learnSubMissionCode", learnSubMissionCode);
            bundle.putInt("lifeLineScore", lifeScore);
            bundle.putInt("earnedPoint", scored);

            boolean isSuccess = false;
            if (percentScore >= 60) {
                isSuccess = true;
            }
            Fragment frag;
            if (isSuccess) {
                // On success the earned points, correct answers plus remaining lives, are saved as
                // the mission score and added to the gem count currently displayed.
                dataStore.saveMissionScore(new MissionScore(missionVO.getPlanetCode(), missionVO.getMissionCode(), scored));
                int gems = Integer.valueOf(gemsText.getText().toString());
                gems = gems + scored;
                dataStore.updateGems(gems, userId);

                Bundle bundle1 = new Bundle();
                bundle1.putString(this.getResources().getString(R.string.eventsection), this.getResources().getString(R.string.playevent));
                bundle1.putString(this.getResources().getString(R.string.eventscreen), this.getResources().getString(R.string.gamescreen));
                bundle1.putString(this.getResources().getString(R.string.eventaction), this.getResources().getString(R.string.gamecomplete));
                bundle1.putString(this.getResources().getString(R.string.eventlabel), this.getResources().getString(R.string.success));
                bundle1.putString(this.getString(R.string.keyplanet), planetName);
                bundle1.putString(this.getString(R.string.missionname), missionVO.getMissionName());
                bundle1.putString(this.getString(R.string.submissioncode), String.valueOf(subMissionCode));
                analytics.logEvent(this.getResources().getString(R.string.userevent), bundle1);
                frag = MissionSuccessFragment.newInstance(bundle);
            } else {
                Bundle bundle1 = new Bundle();
                bundle1.putString(this.getResources().getString(R.string.eventsection), this.getResources().getString(R.string.playevent));
                bundle1.putString(this.getResources().getString(R.string.eventscreen), this.getResources().getString(R.string.gamescreen));
                bundle1.putString(this.getResources().getString(R.string.eventaction), this.getResources().getString(R.string.gamecomplete));
                bundle1.putString(this.getResources().getString(R.string.eventlabel), this.getResources().getString(R.string.failed));
                bundle1.putString(this.getString(R.string.keyplanet), planetName);
                bundle1.putString(this.getString(R.string.missionname), missionVO.getMissionName());
                bundle1.putString(this.getString(R.string.submissioncode), String.valueOf(subMissionCode));
                analytics.logEvent(this.getResources().getString(R.string.userevent), bundle1);

                frag = MissionFailedFragment.newInstance(bundle);
            }
            // The result fragment goes into fragment_container and onto the back stack;
            // onBackPressed looks for it there to skip the confirmation dialog.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, frag);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    /**
     * Asks Glide to preload every question image from Firebase Storage. Each callback counts one
     * finished request, a failure also removes its question and logs an analytics event, and the
     * callback that completes the count sets questionCount, shows the first question and hides the
     * loading dialog.
     */
    private void preloadImages() {
        StorageReference storageRef = FirebaseStorage.getInstance().getReference();

        // A copy is iterated so that questions removed on failure change neither this loop nor the
        // total that loadedCount is compared against.
        final List<GetToShipMission> allQuestions = new ArrayList<>(questions);
        for (int i = 0; i < allQuestions.size(); i++) {
            final GetToShipMission question = allQuestions.get(i);
            StorageReference imageRef = storageRef.child("images/gettoship/" + question.getSubtitle());
            final int count = i;
            GlideHelper.with(this)
                    .loadModel(imageRef)
                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            loadedCount++;
                            if (loadedCount == allQuestions.size()) {
                                questionCount = questions.size();
                                Log.d("WIGame", "Starting Game with Question List Size =" + questions.size());
                                showNextQuestion();
                                loadingDialog.dismiss();
                            }
                            Log.d("WIGame", "Resource Ready for Image " + count);
                            // Returning false lets Glide carry on with its normal handling of the
                            // result.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {

                            loadedCount++;
                            Log.d("WIGame", "Load Failed for Image " + count);
                            Bundle bundle = new Bundle();
                            bundle.putString(getResources().getString(R.string.eventsection), "play");
                            bundle.putString(getResources().getString(R.string.eventscreen), "gettoship");
                            bundle.putString(getResources().getString(R.string.eventaction), "load failed - " + question.getSubtitle());
                            analytics.logEvent(getResources().getString(R.string.userevent), bundle);

                            // Remove The Question From the List
                            questions.remove(question);
                            if (loadedCount == allQuestions.size()) {
                                questionCount = questions.size();
                                Log.d("WIGame", "Starting Game with Question List Size =" + questions.size());
                                showNextQuestion();
                                loadingDialog.dismiss();
                            }
                            return false;
                        }
                    })
                    .preload();
        }

    }

    /**
     * Enables the options and sets the prompt to the current question's title; the coloured
     * backgrounds from the last answer are cleared after 500 ms. Images come in blocks of four:
     * when questionIndex reaches nextPairIndex, questions nextPairIndex to nextPairIndex + 3 are
     * placed on the four options in a random order, so four prompts in a row share the same four
     * pictures.
     */
    private void showNextQuestion() {
        option0.setClickable(true);
        option1.setClickable(true);
        option2.setClickable(true);
        option3.setClickable(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                option0.setBackgroundResource(R.drawable.image_background);
                option1.setBackgroundResource(R.drawable.image_background);
                option2.setBackgroundResource(R.drawable.image_background);
                option3.setBackgroundResource(R.drawable.image_background);
            }
        }, 500);
        // Out of questions, or out of lives, ends the game with the result screen after 1.2 s.
        if (questionIndex == questionCount || lives == 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showResult();
                }
            }, 1200);
            return;
        }
        StorageReference storageRef = FirebaseStorage.getInstance().getReference();

        if(questionIndex == nextPairIndex){
            int i = randomInRange(0,23);
            // All 24 orderings of the four option digits. For "2013", question k goes to option2,
            // k + 1 to option0, k + 2 to option1 and k + 3 to option3.
            String[] combinations ={
                    "0123","0132","0213","0231","0312","0321",
                    "1032","1023","1203","1230","1302","1320",
                    "2013","2031","2103","2130","2301","2310",
                    "3012","3021","3102","3120","3210","3201"
            };

            String combination = combinations[i];
            StorageReference imageRef = storageRef.child("images/gettoship/" +questions.get(nextPairIndex).getSubtitle());
            com.bumptech.glide.Glide.with(this)
                    .load(imageRef)
                    .into((ImageView) findViewById(getResources().getIdentifier("option"+combination.charAt(0), "id", getString(R.string.packageName))));
            // The option view is found by the resource name "option" plus the digit, and its tag
            // is set to that question's title for checkAnswer to compare.
            findViewById(getResources().getIdentifier("option"+combination.charAt(0), "id", getString(R.string.packageName))).setTag(questions.get(nextPairIndex).getTitle());

            imageRef = storageRef.child("images/gettoship/" +questions.get(nextPairIndex+1).getSubtitle());
            com.bumptech.glide.Glide.with(this)
                    .load(imageRef)
                    .into((ImageView) findViewById(getResources().getIdentifier("option"+combination.charAt(1), "id", getString(R.string.packageName))));
            findViewById(getResources().getIdentifier("option"+combination.charAt(1), "id", getString(R.string.packageName))).setTag(questions.get(nextPairIndex+1).getTitle());

            imageRef = storageRef.child("images/gettoship/" +questions.get(nextPairIndex+2).getSubtitle());
            com.bumptech.glide.Glide.with(this)
                    .load(imageRef)
                    .into((ImageView) findViewById(getResources().getIdentifier("option"+combination.charAt(2), "id", getString(R.string.packageName))));
            findViewById(getResources().getIdentifier("option"+combination.charAt(2), "id", getString(R.string.packageName))).setTag(questions.get(nextPairIndex+2).getTitle());

            imageRef = storageRef.child("images/gettoship/" +questions.get(nextPairIndex+3).getSubtitle());
            com.bumptech.glide.Glide.with(this)
                    .load(imageRef)
                    .into((ImageView) findViewById(getResources().getIdentifier("option"+combination.charAt(3), "id", getString(R.string.packageName))));
            findViewById(getResources().getIdentifier("option"+combination.charAt(3), "id", getString(R.string.packageName))).setTag(questions.get(nextPairIndex+3).getTitle());
            nextPairIndex += 4;
        }

        questionSwitcher.setText(questions.get(questionIndex).getTitle());
    }

    /**
     * Releases the media player and its descriptor, tears down every animator without running its
     * listeners, and removes the handler's pending runnables so that no delayed showResult or
     * background reset runs after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mediaPlayer.release();
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer = null;
        closeSoundDescriptor();

        if (counterAnimator != null) {
            counterAnimator.setRepeatCount(1);
            counterAnimator.removeAllListeners();
            counterAnimator.cancel();
            counterAnimator = null;
        }

        if (pulseAnimator != null) {
            pulseAnimator.setRepeatCount(1);
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
            pulseAnimator = null;
        }

        if (soyuzAnimator != null) {
            soyuzAnimator.setRepeatCount(1);
            soyuzAnimator.removeAllListeners();
            soyuzAnimator.cancel();
            soyuzAnimator = null;
        }

        if (asteroidAnimator != null) {
            asteroidAnimator.setRepeatCount(1);
            asteroidAnimator.removeAllListeners();
            asteroidAnimator.cancel();
            asteroidAnimator = null;
        }
        if (translateAstronautAnimator != null) {
            translateAstronautAnimator.setRepeatCount(1);
            translateAstronautAnimator.removeAllListeners();
            translateAstronautAnimator.cancel();
            translateAstronautAnimator = null;
        }
        if (translateSoyuzAnimator != null) {
            translateSoyuzAnimator.setRepeatCount(1);
            translateSoyuzAnimator.removeAllListeners();
            translateSoyuzAnimator.cancel();
            translateSoyuzAnimator = null;
        }
        if (moveAstronautAnimator != null) {
            moveAstronautAnimator.setRepeatCount(1);
            moveAstronautAnimator.removeAllListeners();
            moveAstronautAnimator.cancel();
            moveAstronautAnimator = null;
        }

        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Pauses the ship, asteroid and astronaut animators that have started, so that movement stops
     * while the activity is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (soyuzAnimator != null && soyuzAnimator.isStarted()) {
            soyuzAnimator.pause();
        }
        if (asteroidAnimator != null && asteroidAnimator.isStarted()) {
            asteroidAnimator.pause();
        }
        if (translateAstronautAnimator != null && translateAstronautAnimator.isStarted()) {
            translateAstronautAnimator.pause();
        }
        if (translateSoyuzAnimator != null && translateSoyuzAnimator.isStarted()) {
            translateSoyuzAnimator.pause();
        }
        if (moveAstronautAnimator != null && moveAstronautAnimator.isStarted()) {
            moveAstronautAnimator.pause();
        }
    }

    /**
     * Resumes only the animators that onPause left paused; any that were never started stay as
     * they are.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (soyuzAnimator != null && soyuzAnimator.isPaused()) {
            soyuzAnimator.resume();
        }
        if (asteroidAnimator != null && asteroidAnimator.isPaused()) {
            asteroidAnimator.resume();
        }
        if (translateAstronautAnimator != null && translateAstronautAnimator.isPaused()) {
            translateAstronautAnimator.resume();
        }
        if (translateSoyuzAnimator != null && translateSoyuzAnimator.isPaused()) {
            translateSoyuzAnimator.resume();
        }
        if (moveAstronautAnimator != null && moveAstronautAnimator.isPaused()) {
            moveAstronautAnimator.resume();
        }

    }
}
