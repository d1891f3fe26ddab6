package solratro.learnenglish.game.balastronaut;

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
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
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
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import solratro.learnenglish.R;
import solratro.learnenglish.common.AesDecryptor;
import solratro.learnenglish.common.BaseActivity;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.FontLoader.FontType;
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
 * Holds one play session of the game; every field below lives only as long as this activity, and
 * the eight ValueAnimator fields are cancelled in onDestroy so their callbacks stop touching views
 * afterwards.
 */
public class BalancingAstronautActivity extends BaseActivity {
    /**
     * Attached to each new word view in showNextWord; its three callbacks move the word with the
     * finger and pick the target frame on release.
     */
    private TouchListener dragListener;
    private ImageView astronautView;
    private TextView wordView;
    /**
     * positiveFrame and negativeFrame are the two drop targets; questionFrame is the parent that
     * word views are added to and removed from.
     */
    private FrameLayout positiveFrame, negativeFrame, questionFrame;
    private LearnDatabase repository;
    private String planetName;
    private MissionVO missionVO;
    private RelativeLayout lifeContainer;
    private TextView gemsText;
    /**
     * Number of lives still shown; starts at 5, goes down in loseLife and up in spendGems, and the
     * add-life button refuses to act while it is 5.
     */
    private int lives = 5;
    /**
     * Distance between the finger's raw screen position and the word's layout margins, set on
     * touch down so the word keeps the same grab point while it is dragged.
     */
    private int dragOffsetX, dragOffsetY;
    /**
     * Set to 1 the first time finishGame builds its result, so later scheduled calls do not save
     * the score, add gems or push the result fragment again.
     */
    private int finished = 0;
    /**
     * Maps each lifeline id from the repository to its gem cost; the add-life and hint buttons
     * look up their ids from integer resources here.
     */
    private Map<Integer, Integer> lifeLineCosts = null;
    /**
     * Measured in the first global layout pass; the astronaut's path is computed as fractions of
     * these two sizes, so they stay 0 until that pass runs.
     */
    private int animationContainerWidth = 0, animationContainerHeight = 0;
    /**
     * Stages of the chosen sub-mission in play order; questionIndex points into this list.
     */
    private List<StageInfo> questions;
    private int userId;
    /**
     * The sub-mission being played, either passed in from the learn screen or picked at random
     * from the mission's list.
     */
    private int submissionCode;
    /**
     * Counts answers dropped in the right frame; it drives the score and the pass or fail decision
     * in finishGame.
     */
    private int correctCount = 0;
    /**
     * Starts at -1 so that the first layout pass can raise it to 0 before showing the first word.
     */
    private int questionIndex = -1;

    private Typeface  contentTypeface;
    /**
     * Width of the question frame from the first layout pass; half of it is the line that splits a
     * drop between the positive and negative frame.
     */
    private int questionFrameWidth = 0;
    /**
     * Created on the main thread, so delayed finishGame posts run there too; onDestroy clears all
     * of its pending posts.
     */
    private final Handler handler = new Handler();

    /**
     * One player is reused for every sound effect; playSound resets it before each new sound.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Descriptor of the raw sound being prepared; it is closed once preparation ends or when the
     * next sound replaces it.
     */
    private AssetFileDescriptor currentSoundAsset = null;
    /**
     * False when the saved preference says music is off, in which case playSound sets the player's
     * volume to zero instead of skipping playback.
     */
    private boolean musicOn = true;

    private LinearLayout animationContainer;
    private FirebaseAnalytics analytics;

    /**
     * Each animator field keeps its running animation so a new run can cancel the old one first,
     * and so onPause, onResume and onDestroy can reach it.
     */
    private ValueAnimator viewPulseAnimator = null;
    private ValueAnimator rotationAnimator = null;
    private ValueAnimator moveAnimator = null;
    private ValueAnimator gemsAnimator = null;
    private ValueAnimator positivePulseAnimator = null;
    private ValueAnimator negativePulseAnimator = null;
    private ValueAnimator positiveDragAnimator = null;
    private ValueAnimator negativeDragAnimator = null;

    /**
     * Only set when the screen was opened from the learn flow; it is passed on to the result
     * fragment together with fromLearn.
     */
    private int learnSubMissionCode = 0;
    /**
     * Holds the "fromLearn" extra as received; it may be null when the extra is absent, which the
     * check below allows for.
     */
    private String fromLearn = "";

    /**
     * Result entries keyed by stage title; a title seen twice shares one entry, and the later
     * answer's image replaces the earlier one.
     */
    private Map<String, ResultItem> results = null;


    /**
     * Height of the negative frame from the first layout pass; each word view is made 0.75 times
     * this tall, so a word shown before that pass would get a height of 0.
     */
    private int negativeHeight = 0;

    /**
     * Sets up views, settings, the sub-mission and its stages, the lifeline buttons and the drag
     * handler, then defers the first word to the first layout pass. If no stages can be found or
     * parsed, the activity finishes itself before any listener is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balancing_astronaut);

        // Full screen is requested right after setContentView, before any view is looked up.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        contentTypeface = FontLoader.getTypeface(getApplicationContext(), FontType.CONTENT_DARK_FONT);

        analytics = FirebaseAnalytics.getInstance(this.getApplicationContext());

        animationContainer = (LinearLayout) findViewById(R.id.animationContainer);

        positiveFrame = (FrameLayout) findViewById(R.id.frmPositive);
        negativeFrame = (FrameLayout) findViewById(R.id.frmNegative);

        TextView negativeTextView = (TextView) findViewById(R.id.txtNegative);
        TextView positiveTextView = (TextView) findViewById(R.id.txtPositive);

        // Both frame labels get the same handler, which only logs drag events and spins the label
        // on a drop; the word itself is moved by the touch handler below, not by these events.
        positiveTextView.setOnDragListener(new BalancingAstronautActivity.DragListener());
        negativeTextView.setOnDragListener(new BalancingAstronautActivity.DragListener());

        negativeTextView.setTypeface(this.contentTypeface);
        positiveTextView.setTypeface(this.contentTypeface);

        astronautView = (ImageView) findViewById(R.id.astronaut);
        questionFrame = (FrameLayout) findViewById(R.id.frmQuestion);
        lifeContainer = (RelativeLayout) findViewById(R.id.lnLifePallete);

        // The intent must carry a MissionVO under "missionVO"; its sub-mission codes are read
        // right away, so a missing extra stops setup here.
        Intent intent = this.getIntent();
        planetName = intent.getStringExtra("planetName");
        missionVO = (MissionVO) intent.getSerializableExtra("missionVO");
        String musicPreferenceValue;
        // A comma-separated list of sub-mission codes, used only when the screen was not opened
        // from the learn flow.
        String subMissionCodes = missionVO.getSubMissionCodes();

        /*APP_MUSIC*/

        SharedPreferences sharedpreferences = this.getApplicationContext().getSharedPreferences("APP_PREF", Context.MODE_PRIVATE);

        // Music counts as on unless the stored value is exactly "N"; a missing value leaves
        // musicOn at true.
        musicPreferenceValue = sharedpreferences.getString("APP_MUSIC_ON", null);

        if ("N".equals(musicPreferenceValue)) {
            musicOn = false;
        }

        /*APP_MUSIC*/

        mediaPlayer = new MediaPlayer();

        // Resetting on error returns the player to its idle state, so the next playSound call can
        // set a new data source; returning true marks the error as handled.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mediaPlayer.reset();
                return true;
            }
        });

        // Sounds are prepared asynchronously in playSound; once ready, the raw descriptor is no
        // longer needed and is closed before playback starts.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The check guards against playSound having already closed and cleared the
                // descriptor for a newer sound.
                if (BalancingAstronautActivity.this.currentSoundAsset != null) {
                    try {
                        BalancingAstronautActivity.this.currentSoundAsset.close();
                        BalancingAstronautActivity.this.currentSoundAsset = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                mp.start();
            }
        });

        // Stopping at the end leaves the player in a state from which playSound's reset can load
        // the next sound.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.stop();
            }
        });

        results = new HashMap<>();
        fromLearn = intent.getStringExtra("fromLearn");

        // From the learn flow the sub-mission is fixed by the "subMissionCode" extra, which must
        // be an integer string; otherwise one code is drawn at random.
        if (fromLearn != null && "Y".equals(fromLearn)) {
            submissionCode = Integer.valueOf(intent.getStringExtra("subMissionCode"));
            learnSubMissionCode = submissionCode;
        } else {
            // For example "12, 15,20" splits into three parts, each trimmed and parsed, and
            // nextInt(3) picks index 0, 1 or 2 with equal chance; a non-numeric part throws
            // NumberFormatException.
            String[] tmp = subMissionCodes.split(",");

            int[] intSubMsnCodes = new int[tmp.length];

            for (int i = 0; i < tmp.length; i++) {
                intSubMsnCodes[i] = Integer.parseInt(tmp[i].trim());
            }

            Random r = new Random();

            submissionCode = intSubMsnCodes[r.nextInt(intSubMsnCodes.length)];
        }

        // The analytics event records section, screen, action, planet, mission name and
        // sub-mission code; the same shape is reused for add-life, hint and game-complete events
        // with a different action.
        Bundle bundle = new Bundle();
        bundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
        bundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.gamescreen));
        bundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.gamestart));
        bundle.putString(getString(R.string.keyplanet), planetName);
        bundle.putString(getString(R.string.missionname), missionVO.getMissionName());
        bundle.putString(getString(R.string.submissioncode), String.valueOf(submissionCode));

        analytics.logEvent(getResources().getString(R.string.userevent), bundle);

        // Stages, gems, user id and lifeline costs all come from this repository; later gem
        // changes are written back through it.
        repository = LearnDatabase.getInstance(this);

        questions = repository.getStages(submissionCode);

        ItemInfo info = repository.getItemInfo();

        // The gem count is shown once here; later spending animates this text, and the add-life
        // button and finishGame read the text back as the current count.
        int gems = info.getGems();
        userId = info.getUserId();

        gemsText = (TextView) findViewById(R.id.txtUserGems);
        gemsText.setText(String.valueOf(gems));
        gemsText.setTypeface(FontLoader.getTypeface(this.getApplicationContext(), FontType.SUB_TITLE_FONT));

        List<Lifeline> lifelines = repository.getLifelines();

        lifeLineCosts = new HashMap<>();

        // If two lifelines share an id, the later one's cost wins.
        for (Lifeline l : lifelines) {
            lifeLineCosts.put(l.getLifelineId(), l.getCost());
        }

        // No stages stored for this sub-mission yet, so they are read from the bundled raw
        // resource, parsed, and saved for the next session.
        if (questions == null || questions.isEmpty()) {
            // The raw resource is copied byte by byte into memory; an IOException is only logged,
            // leaving whatever bytes were read.
            InputStream is = getResources().openRawResource(R.raw.bal_astronaut);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            int ch;

            try {
                while ((ch = is.read()) != -1) {
                    bos.write(ch);
                }

                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // Both strings come from string resources and are Base64-decoded; the loop below
                // combines them position by position into the key passed to AesDecryptor, with k3
                // sized from k1 and filled up to the length of k2.
                byte[] k1 = Base64.decode(getResources().getString(R.string.w1), Base64.DEFAULT);
                byte[] k2 = Base64.decode(getResources().getString(R.string.w2), Base64.DEFAULT);

                byte[] k3 = new byte[k1.length];
                //XORing bytes
                for (int i = 0; i < k2.length; i++) {
                    k3[i] = (byte) (k1[i] ^ k2[i]);
                }

                String k4 = new String(k3);

                // The decrypted text must be JSON; any failure in decoding, decrypting or parsing
                // falls to the catch below, leaving questions as an empty list or null.
                String commonWord = AesDecryptor.decrypt(bos.toByteArray(), k4);

                JSONObject root = new JSONObject(commonWord);

                // Stage arrays are keyed by the sub-mission code padded to four digits, so code 7
                // looks up "0007" under "balastronautdata".
                JSONArray questionArray = root.getJSONObject("balastronautdata").getJSONArray(String.format(Locale.getDefault(), "%04d", submissionCode));

                questions = new ArrayList<>();

                StageInfo q;
                int balAstronautCode;
                String word;
                int positiveNegative;
                String hint;

                // Each entry supplies its code, word, positive or negative flag and hint; the word
                // is trimmed before it is stored.
                for (int i = 0; i < questionArray.length(); i++) {

                    // Array slots whose string form is "null" are skipped, so the list can be
                    // shorter than the array.
                    if (questionArray.getString(i).equals("null"))
                        continue;

                    balAstronautCode = questionArray.getJSONObject(i).getInt("balAstronautCode");
                    word = questionArray.getJSONObject(i).getString("word");
                    positiveNegative = questionArray.getJSONObject(i).getInt("positiveNegative");
                    hint = questionArray.getJSONObject(i).getString("hint");

                    q = new StageInfo(balAstronautCode, submissionCode, word.trim(), positiveNegative, hint);

                    questions.add(q);
                }

                // Saving the parsed stages means the next session for this sub-mission takes the
                // database path above.
                repository.saveStages(questions);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Still no stages after both sources: there is nothing to play, so the screen closes
        // without setting up the buttons or the drag handler.
        if (questions == null || questions.isEmpty()) {
            finish();
            return;
        }
        ImageView imgAddLife = (ImageView) findViewById(R.id.imgAddLife);

        // Buys one life for the add-life lifeline cost; it shows a notice instead when lives are
        // already 5 or when the gems on screen are fewer than the cost.
        imgAddLife.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                int intAddLifeId = getApplicationContext()
                        .getResources()
                        .getInteger(R.integer.LifeLineAddLife);

                // Unboxing the map value throws if no lifeline with this id was loaded from the
                // repository.
                final int lifeLineCost = BalancingAstronautActivity.this.lifeLineCosts.get(intAddLifeId);

                // The gem count is read from the on-screen text rather than the repository, so it
                // reflects any gem animation already finished.
                final int gems = Integer.valueOf(gemsText.getText().toString());

                LinearLayout layout = (LinearLayout) findViewById(R.id.lnGameLayout);

                Snackbar snackbar = null;
                Snackbar.SnackbarLayout snackBarView = null;
                View snackView = null;
                TextView textViewTop = null;
                ImageView snackBarImage = null;

                // Full lives take priority over the gem check; the notice uses the astronaut image
                // and the full-lives message.
                if (BalancingAstronautActivity.this.lives == 5) {
                    snackbar = Snackbar.make(layout, "", Snackbar.LENGTH_SHORT);
                    View view = snackbar.getView();
                    view.setBackgroundResource(R.drawable.snackbar_gradient);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                    // The snackbar's own view is given a fixed height of 120 pixels and a gradient
                    // background, and the custom layout is inserted at index 0 in front of its
                    // default content.
                    params.height = 120;
                    view.setLayoutParams(params);
                    snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();
                    snackView = LayoutInflater.from(BalancingAstronautActivity.this.getApplicationContext()).inflate(R.layout.snackbar_layout, null);
                    snackBarImage = (ImageView) snackView.findViewById(R.id.imgSnackBar);
                    snackBarImage.setImageResource(R.drawable.astronaut);
                    textViewTop = (TextView) snackView.findViewById(R.id.txtSnackBar);
                    textViewTop.setText(getResources().getString(R.string.fullLive));


                    textViewTop.setTextColor(Color.BLACK);
                    textViewTop.setTypeface(BalancingAstronautActivity.this.contentTypeface);

                    snackBarView.addView(snackView, 0);
                    snackbar.show();
                } else if ((gems - lifeLineCost) < 0) {
                    snackbar = Snackbar.make(layout, "", Snackbar.LENGTH_SHORT);
                    View view = snackbar.getView();
                    view.setBackgroundResource(R.drawable.snackbar_gradient);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                    params.height = 120;
                    view.setLayoutParams(params);
                    snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();
                    snackView = LayoutInflater.from(BalancingAstronautActivity.this.getApplicationContext()).inflate(R.layout.snackbar_layout, null);
                    snackBarImage = (ImageView) snackView.findViewById(R.id.imgSnackBar);
                    snackBarImage.setImageResource(R.drawable.gems);
                    textViewTop = (TextView) snackView.findViewById(R.id.txtSnackBar);

                    textViewTop.setText(getResources().getString(R.string.enoughGems));

                    textViewTop.setTextColor(Color.BLACK);
                    textViewTop.setTypeface(BalancingAstronautActivity.this.contentTypeface);
                    snackBarView.addView(snackView, 0);
                    snackbar.show();
                } else {
                    // Once questionIndex has moved past the last stage the game is over and no
                    // life is sold.
                    if (questionIndex == questions.size()) {
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
                    bundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.gamescreen));
                    bundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.addlife));
                    bundle.putString(getString(R.string.keyplanet), planetName);
                    bundle.putString(getString(R.string.missionname), missionVO.getMissionName());
                    bundle.putString(getString(R.string.submissioncode), String.valueOf(submissionCode));

                    analytics.logEvent(getResources().getString(R.string.userevent), bundle);

                    // The button pulses now, but gems are charged and lives raised only when
                    // spendGems' fade-in ends.
                    BalancingAstronautActivity.this.pulseView(v);
                    spendGems(lifeLineCost);
                }
            }
        });


        ImageView imgHint = (ImageView) findViewById(R.id.imgHint);

        imgHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                int intHintId = getApplicationContext()
                        .getResources()
                        .getInteger(R.integer.LifeLineHint);

                // Hint cost is looked up the same way as the add-life cost, but the gem count here
                // comes from the repository, not the on-screen text.
                int lifeLineCost = BalancingAstronautActivity.this.lifeLineCosts.get(intHintId);

                // For example 40 gems and a hint cost of 15 leaves 25, which is stored and
                // animated below; 10 gems would leave -5 and show the notice instead.
                int gems = repository.getItemInfo().getGems();

                gems -= lifeLineCost;

                if (gems < 0) {

                    LinearLayout layout = (LinearLayout) findViewById(R.id.lnGameLayout);

                    Snackbar snackbar = Snackbar.make(layout, "", Snackbar.LENGTH_SHORT);

                    View view = snackbar.getView();
                    view.setBackgroundResource(R.drawable.snackbar_gradient);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                    params.height = 120;
                    view.setLayoutParams(params);

                    Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();

                    View snackView = LayoutInflater.from(BalancingAstronautActivity.this.getApplicationContext()).inflate(R.layout.snackbar_layout, null);
                    ImageView snackBarImage = (ImageView) snackView.findViewById(R.id.imgSnackBar);
                    snackBarImage.setImageResource(R.drawable.gems);
                    TextView textViewTop = (TextView) snackView.findViewById(R.id.txtSnackBar);

                    textViewTop.setText(getResources().getString(R.string.enoughGems));

                    textViewTop.setTextColor(Color.BLACK);
                    textViewTop.setTypeface(BalancingAstronautActivity.this.contentTypeface);

                    snackBarView.addView(snackView, 0);
                    snackbar.show();
                } else {
                    // No hint is sold once questionIndex has moved past the last stage.
                    if (questionIndex == questions.size()) {
                        return;
                    }

                    pulseView(v);

                    Bundle bundle = new Bundle();
                    bundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
                    bundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.gamescreen));
                    bundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.hint));
                    bundle.putString(getString(R.string.keyplanet), planetName);
                    bundle.putString(getString(R.string.missionname), missionVO.getMissionName());
                    bundle.putString(getString(R.string.submissioncode), String.valueOf(submissionCode));

                    analytics.logEvent(getResources().getString(R.string.userevent), bundle);

                    // Passing true means closing this dialog does not advance the game; the
                    // current word stays in place.
                    showHintDialog(v.getContext(), true);

                    // The new total is saved before the counter animation starts, so the
                    // repository holds the final value while the text is still counting down.
                    repository.updateGems(gems, userId);

                    animateGems(Integer.valueOf(gemsText.getText().toString()), gems);
                }
            }
        });

        // The word view is positioned by its FrameLayout margins while dragging, and by setX and
        // setY during the drop animation.
        dragListener = new TouchListener(this) {
            @Override
            public void handleDown(MotionEvent ev) {
                // The offset is taken from the current margins, not from getX, so dragging resumes
                // from where the margins last left the word.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) wordView.getLayoutParams();

                int x_cord = (int) ev.getRawX();
                int y_cord = (int) ev.getRawY();

                // For example a touch at raw (500, 300) on a word with margins (420, 260) stores
                // an offset of (80, 40).
                dragOffsetX = x_cord - layoutParams.leftMargin;
                dragOffsetY = y_cord - layoutParams.topMargin;
            }

            // Each move sets the margins to the finger position minus the stored offset; with the
            // offset (80, 40), moving the finger to (600, 350) sets the margins to (520, 310).
            @Override
            public void handleScroll(MotionEvent start, MotionEvent current, float distanceX, float distanceY) {
                int x_cord = (int) current.getRawX();
                int y_cord = (int) current.getRawY();

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) wordView.getLayoutParams();

                layoutParams.leftMargin = x_cord - dragOffsetX;
                layoutParams.topMargin = y_cord - dragOffsetY;

                wordView.setLayoutParams(layoutParams);
                questionFrame.invalidate();
            }

            // On release, the word's horizontal centre decides the frame: right of half the
            // question frame's width means positive, anything else negative; the word then flies
            // to that frame and answerQuestion is called with the matching flag.
            @Override
            public void handleUp(MotionEvent ev) {
                ValueAnimator.AnimatorUpdateListener listener;

                // For example with questionFrameWidth 1000, a word at x 420 and width 200 has
                // centre 520, which is greater than 500, so it goes to the positive frame; a
                // centre of exactly 500 goes negative.
                if ((wordView.getX() + wordView.getWidth() / 2) > questionFrameWidth / 2) {

                    if (positiveDragAnimator != null) {
                        positiveDragAnimator.setRepeatCount(1);
                        positiveDragAnimator.removeAllListeners();
                        positiveDragAnimator.cancel();
                        positiveDragAnimator = null;
                    }

                    // A previous drop animation is cancelled with its listeners removed first, so
                    // its end callback cannot answer a question a second time.
                    positiveDragAnimator = ValueAnimator.ofFloat(0f, 1f);

                    final float originalX = wordView.getX();
                    final float originalY = wordView.getY();

                    // Over 800 ms the word moves linearly from where it was released to the centre
                    // of the target frame.
                    positiveDragAnimator.setDuration(800);

                    listener = new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float animatedFraction = animation.getAnimatedFraction();

                            // The positive frame's x is added to half the question frame's width
                            // before its centre is taken, and half the word's size is subtracted
                            // so that the word's centre, not its corner, lands on the target.
                            wordView.setX(originalX + animatedFraction * ((questionFrameWidth / 2 + positiveFrame.getX() + positiveFrame.getWidth() / 2) - originalX - wordView.getWidth() / 2));
                            wordView.setY(originalY + animatedFraction * ((positiveFrame.getY() + positiveFrame.getHeight() / 2) - originalY - wordView.getHeight() / 2));

                            // Scale starts at 0.5 at fraction 0 and shrinks to 0 at fraction 1, so
                            // the word also halves in size as soon as the animation begins.
                            wordView.setScaleX(0.5f * (1 - animatedFraction));
                            wordView.setScaleY(0.5f * (1 - animatedFraction));
                        }
                    };

                    positiveDragAnimator.addUpdateListener(listener);
                    positiveDragAnimator.start();

                    // The listener is added after start(), which still works because the end
                    // callback fires later on the main thread.
                    positiveDragAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            // After the flight a second 200 ms shrink runs, and only its end
                            // action removes the word and scores the answer, so answerQuestion
                            // always follows the view's removal.
                            wordView.animate()
                                    .scaleX(0)
                                    .scaleY(0)
                                    .setDuration(200)
                                    .withEndAction(new TimerTask() {
                                        @Override
                                        public void run() {
                                            // The word view is dropped from the frame before the
                                            // next one is created, so only one word is in the
                                            // frame at a time.
                                            questionFrame.removeView(wordView);

                                            BalancingAstronautActivity.this.answerQuestion(true);
                                        }
                                    });
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                } else {

                    // Same cancel-then-replace step as for the positive animator, for drops on the
                    // left half.
                    if (negativeDragAnimator != null) {
                        negativeDragAnimator.setRepeatCount(1);
                        negativeDragAnimator.removeAllListeners();
                        negativeDragAnimator.cancel();
                        negativeDragAnimator = null;
                    }

                    negativeDragAnimator = ValueAnimator.ofFloat(0f, 1f);

                    final float originalX = wordView.getX();
                    final float originalY = wordView.getY();

                    negativeDragAnimator.setDuration(800);

                    listener = new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float animatedFraction = animation.getAnimatedFraction();

                            // Unlike the positive case, the negative frame's own x is used without
                            // any added offset.
                            wordView.setX(originalX + animatedFraction * ((negativeFrame.getX() + negativeFrame.getWidth() / 2) - wordView.getWidth() / 2 - originalX));
                            wordView.setY(originalY + animatedFraction * ((negativeFrame.getY() + negativeFrame.getHeight() / 2) - wordView.getHeight() / 2 - originalY));

                            wordView.setScaleX(0.5f * (1 - animatedFraction));
                            wordView.setScaleY(0.5f * (1 - animatedFraction));
                        }
                    };

                    negativeDragAnimator.addUpdateListener(listener);
                    negativeDragAnimator.start();

                    negativeDragAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Same 200 ms shrink and removal as the positive case, but the answer
                            // is scored with false.
                            wordView.animate()
                                    .scaleX(0)
                                    .scaleY(0)
                                    .setDuration(200)
                                    .withEndAction(new TimerTask() {
                                        @Override
                                        public void run() {
                                            questionFrame.removeView(wordView);

                                            BalancingAstronautActivity.this.answerQuestion(false);
                                        }
                                    });
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            }
        };

        // Sizes are zero until the first layout pass, so the astronaut animators and the first
        // word wait for it; the listener removes itself so this block runs once.
        questionFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The removal method was renamed in API 16; older devices use the earlier name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    questionFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    questionFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // These measured sizes feed the drop split, the astronaut path and the word
                // height, and are not re-measured later.
                questionFrameWidth = questionFrame.getWidth();
                animationContainerWidth = animationContainer.getWidth();
                animationContainerHeight = animationContainer.getHeight();

                negativeHeight = negativeFrame.getHeight();
                ValueAnimator.AnimatorUpdateListener rotationListener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // One full turn per cycle; with the linear interpolator and 5000 ms
                        // duration set below, that is 72 degrees per second.
                        astronautView.setRotation(360f * animation.getAnimatedFraction());
                    }
                };

                if (rotationAnimator != null) {
                    rotationAnimator.setRepeatCount(1);
                    rotationAnimator.removeAllListeners();
                    rotationAnimator.cancel();
                    rotationAnimator = null;
                }

                // Any earlier rotation animator is cancelled first so two cannot run on the same
                // view.
                rotationAnimator = ValueAnimator.ofFloat(0f, 1f);
                rotationAnimator.setDuration(5000);
                rotationAnimator.addUpdateListener(rotationListener);
                rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
                rotationAnimator.setInterpolator(new LinearInterpolator());
                rotationAnimator.start();

                // The animator runs over two halves of its fraction: the first half moves the
                // astronaut up and right while it shrinks, the second half retraces the path while
                // it grows back, so each 5000 ms cycle ends where it started.
                ValueAnimator.AnimatorUpdateListener moveListener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = animation.getAnimatedFraction();
                        // The animated fraction runs from 0 to 1 whatever the animator's values
                        // are, so it is doubled here to get 0 to 2.
                        fraction = (fraction * 2f);

                        // For example a quarter of the way through, fraction is 0.5: y is 0.4H -
                        // 0.075H = 0.325H, x is 0.2W + 0.225W = 0.425W, and scale is 0.75.
                        if (fraction <= 1.0f) {

                            // At fraction 0 the astronaut sits at 20% of the width and 40% of the
                            // height at full scale; at fraction 1 it reaches 65% and 25% at half
                            // scale.
                            astronautView.setY(animationContainerHeight * 0.4f - animationContainerHeight * 0.15f * fraction);
                            astronautView.setX(animationContainerWidth * 0.2f + animationContainerWidth * 0.45f * fraction);
                            astronautView.setScaleX(0.5f + (0.5f * (1 - fraction)));
                            astronautView.setScaleY(0.5f + (0.5f * (1 - fraction)));
                        } else {
                            // Using 2 - fraction mirrors the first half, so fraction 1.5 places
                            // the astronaut where fraction 0.5 did.
                            astronautView.setY(animationContainerHeight * 0.4f - animationContainerHeight * 0.15f * (2f - fraction));
                            astronautView.setX(animationContainerWidth * 0.2f + animationContainerWidth * 0.45f * (2f - fraction));
                            // Scale grows from 0.5 at fraction 1 to 1.0 at fraction 2, matching
                            // both ends of the first half so the size does not jump.
                            astronautView.setScaleX(0.5f * fraction);
                            astronautView.setScaleY(0.5f * fraction);
                        }
                    }
                };

                if (moveAnimator != null) {
                    moveAnimator.setRepeatCount(1);
                    moveAnimator.removeAllListeners();
                    moveAnimator.cancel();
                    moveAnimator = null;
                }

                // The start and end values 0 and 2 are not read; the listener uses only the
                // animated fraction.
                moveAnimator = ValueAnimator.ofFloat(0, 2f);
                moveAnimator.setDuration(5000);
                moveAnimator.addUpdateListener(moveListener);
                moveAnimator.setRepeatCount(ValueAnimator.INFINITE);
                moveAnimator.setInterpolator(new LinearInterpolator());
                moveAnimator.start();

                // Moves from -1 to 0 so that showNextWord displays the first stage.
                ++questionIndex;

                showNextWord();
            }
        });
    }

    /**
     * Shows the current stage's hint in a dim-backed dialog over the lower half of the screen.
     * With hintUsed false, closing the dialog also advances the game or ends it; with true it only
     * closes. Any exception while building the dialog is logged and nothing is shown.
     */
    private void showHintDialog(final Context context, final boolean hintUsed) {
        Dialog dialog;

        try {
            dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.hint_custom_dialog);

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // 0.8 dims most of the screen behind the dialog; the dim takes effect through the
            // FLAG_DIM_BEHIND flag added next.
            lp.dimAmount = 0.8f;

            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            dialog.setCancelable(true);

            TextView title = (TextView) dialog.findViewById(R.id.txtTipTitle);
            title.setTypeface(FontLoader.getTypeface(this.getApplicationContext(), FontType.SUB_TITLE_FONT));

            DocumentView txtTipContent = (DocumentView) dialog.findViewById(R.id.txtTipContent);
            // The hint text is the current stage's subtitle, so questionIndex must point at a
            // valid stage; otherwise the exception is caught below.
            txtTipContent.setText(questions.get(questionIndex).getSubtitle());

            final Dialog finalDialog = dialog;
            TextView txtDismiss = (TextView) dialog.findViewById(R.id.txtDismiss);
            txtDismiss.setTypeface(FontLoader.getTypeface(this.getApplicationContext(), FontType.CONTENT_FONT));
            txtDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalDialog.dismiss();
                }
            });

            // Dismissal covers both the dismiss label and a cancel by back press or outside touch,
            // since the dialog is cancelable.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Hint dialogs bought with gems pass true, so they never move the game on.
                    if (!hintUsed) {
                        // After the last stage the game ends 1.2 seconds later; otherwise the next
                        // word is shown while lives remain, and the game ends when none are left.
                        if (questionIndex == (questions.size() - 1)) {
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    finishGame();
                                }
                            }, 1200);

                        } else {

                            if (lives != 0) {
                                Log.d("on dismiss..", "called...");

                                showNextWord();
                            } else {
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        finishGame();
                                    }
                                }, 1200);
                            }
                        }
                    }
                }
            });

            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            int width = displaymetrics.widthPixels;
            int height = displaymetrics.heightPixels;

            // The dialog takes the full screen width and half its height, for example 1080 by 960
            // on a 1080 by 1920 screen, and sits at the bottom.
            height = (int) ((double) height * 0.5);

            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
            dialog.show();
            // The background drawable is set after show, once the window is showing.
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.tip_background);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs framework drag events on the two frame labels and spins the label a full turn on a
     * drop; returning true for every event keeps the view receiving the rest of the drag.
     */
    private class DragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {

            int action = event.getAction();

            // ACTION_DRAG_ENDED only logs and then falls through to the default break.
            switch (action) {

                case DragEvent.ACTION_DRAG_STARTED:
                    Log.d("PMGame", "ACTION_DRAG_STARTED");
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    Log.d("PMGame", "ACTION_DRAG_ENTERED");
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    Log.d("PMGame", "ACTION_DRAG_EXITED");
                    break;
                case DragEvent.ACTION_DROP:
                    Log.d("PMGame", "ACTION_DROP");
                    // rotation(360f) sets an absolute angle, so once a label is at 360 degrees a
                    // later drop has nothing left to turn.
                    v.animate().rotation(360f).setDuration(300).start();
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    Log.d("PMGame", "ACTION_DRAG_ENDED");

                default:
                    break;
            }
            // Returning true, including for ACTION_DRAG_STARTED, registers the view as a target
            // for the whole drag.
            return true;
        }
    }

    /**
     * Counts the gems text from old to updated over 500 ms, cancelling any count still running so
     * two cannot write the same text.
     */
    private void animateGems(final int old, final int updated) {
        if (gemsAnimator != null) {
            gemsAnimator.setRepeatCount(1);
            gemsAnimator.removeAllListeners();
            gemsAnimator.cancel();
            gemsAnimator = null;
        }

        // For example from 40 to 25, the text steps through the integers in between and ends on
        // 25; the new total must already be saved by the caller.
        gemsAnimator = ValueAnimator.ofInt(old, updated);
        gemsAnimator.setDuration(500);
        gemsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                gemsText.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });

        gemsAnimator.start();
    }

    /**
     * Buys a life by fading in the first hidden life icon; gems are charged and lives raised only
     * when that 200 ms fade ends.
     */
    private void spendGems(final int cost) {

        // Life icons are indexed from 0, so with lives at 3 the icons at 0 to 2 are showing and
        // child 3 is the one to bring back.
        final ImageView life = (ImageView) lifeContainer.getChildAt(this.lives);

        // An AlphaAnimation does not change the view's alpha property, so the end callback sets
        // alpha to 1 to keep the icon visible afterwards.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(200);

        life.startAnimation(alphaAnimation);

        // The listener is set after the animation starts, which still works because the end
        // callback fires later on the main thread.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                life.setAlpha(1f);

                // The gem count is read fresh from the repository at the end of the fade, so any
                // gems spent on a hint during the fade are included.
                int gems = repository.getItemInfo().getGems();

                gems -= cost;

                repository.updateGems(gems, userId);

                animateGems(Integer.valueOf(gemsText.getText().toString()), gems);

                // lives goes up only here, so a second tap during the 200 ms fade still sees the
                // old count and targets the same icon.
                ++lives;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Hides the last visible life icon and lowers lives by one; with no lives left it does
     * nothing.
     */
    private void loseLife() {
        if (this.lives > 0) {
            // With lives at 3 the icon at index 2 is hidden and lives becomes 2.
            final ImageView life = (ImageView) lifeContainer.getChildAt(this.lives - 1);

            // lives is lowered at once, before the fade, so showNextWord called right after sees
            // the new count.
            this.lives--;

            // The 400 ms fade only animates drawing; setting alpha to 0 at its end keeps the icon
            // hidden.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(400);

            life.startAnimation(alphaAnimation);

            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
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
     * Creates and shows the word for questionIndex, or schedules finishGame after 1.2 seconds when
     * no lives are left or the index has moved past the last stage.
     */
    private void showNextWord() {
        // Running out of lives is checked first, so the game ends even if stages remain.
        if (lives == 0) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    finishGame();
                }
            }, 1200);
            return;
        }

        if (questionIndex == questions.size()) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    finishGame();
                }
            }, 1200);
            return;
        }

        // A fresh TextView is built for every stage, replacing the field; the previous one was
        // removed from the frame when its drop finished.
        wordView = new TextView(questionFrame.getContext());

        // The word is 0.75 times the negative frame's height and centred at the top of the
        // question frame; a drag later moves it by changing these same margins.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, Math.round(0.75f * negativeHeight), Gravity.CENTER);
        layoutParams.gravity = Gravity.CENTER | Gravity.TOP;
        wordView.setLayoutParams(layoutParams);
        wordView.setTextSize(TypedValue.COMPLEX_UNIT_PX,  getResources().getDimension(R.dimen._20ssp));
        wordView.setTextColor(Color.BLACK);
        wordView.setGravity(Gravity.CENTER);
        wordView.setTypeface(this.contentTypeface);

        // The title must hold at least one character for the substring calls below.
        String str = questions.get(questionIndex).getTitle();

        // Only the first letter is capitalised and the rest lowered, so "HAPPY" and "happy" both
        // show as "Happy".
        str = str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();

        // Two spaces on each side keep the text off the edges of the rounded background.
        wordView.setText("  " + str + "  ");
        wordView.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_background_pm));
        questionFrame.addView(wordView, layoutParams);

        // The shared touch handler is attached last, after the view is in the frame, since its
        // callbacks read the view's layout parameters.
        wordView.setOnTouchListener(dragListener);
    }

    /**
     * Scores the current stage, where checked is true for a drop in the positive frame. A stage
     * whose level is 1 is right only in the positive frame, and any other level is right only in
     * the negative frame. A wrong answer removes a life and shakes the chosen frame; a right one
     * pulses the frame, raises correctCount and slows the astronaut. Afterwards it ends the game
     * after 1.2 seconds on the last stage, or moves to the next one.
     */
    private void answerQuestion(boolean checked) {
        ResultItem resultItem;

        // The stage is read before questionIndex changes at the end of this method.
        StageInfo stage = questions.get(questionIndex);

        // Stages sharing a title reuse one result entry, so the report holds one line per distinct
        // title.
        if (results.get(stage.getTitle()) == null) {
            resultItem = new ResultItem();
        } else {
            resultItem = results.get(stage.getTitle());
        }

        resultItem.setTitle(stage.getTitle());
        resultItem.setMessage(stage.getSubtitle());

        // The entry is stored before scoring; its image is set below, and the object stored in the
        // map is the one that changes.
        results.put(stage.getTitle(), resultItem);

        // The shake on a wrong answer runs on the frame the word was dropped into, not on the
        // right frame.
        if (checked) {
            // Positive drop of a stage whose level is not 1 is wrong.
            if (questions.get(questionIndex).getLevel() != 1) {
                loseLife();

                // playSound resets the shared player, so this cuts off any sound still playing.
                playSound(getResources().getString(R.string.incorrectSound));

                Animation shake = AnimationUtils.loadAnimation(this, R.anim.vibrate);
                shake.setDuration(80);

                positiveFrame.startAnimation(shake);

                // The result image names come from string resources, one for a wrong answer and
                // one for a right one.
                resultItem.setImageUrl(getResources().getString(R.string.correct0of1));
            } else {
                resultItem.setImageUrl(getResources().getString(R.string.correct1of1));

                playSound(getResources().getString(R.string.correctSound));
//zoom in and out
                if (positivePulseAnimator != null) {
                    positivePulseAnimator.setRepeatCount(1);
                    positivePulseAnimator.removeAllListeners();
                    positivePulseAnimator.cancel();
                    positivePulseAnimator = null;
                }

                // 300 ms up to 1.2 times the size, then reversed back down once by the single
                // REVERSE repeat.
                positivePulseAnimator = ValueAnimator.ofFloat(1f, 1.2f);
                positivePulseAnimator.setDuration(300);
                // The listener uses the animated fraction, which with REVERSE runs 0 to 1 and
                // back, giving scale 1 to 1.2 and back to 1.
                positivePulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
                positivePulseAnimator.setRepeatCount(1);
                positivePulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // At a fraction of 0.5 the frame is at scale 1.1.
                        positiveFrame.setScaleX(1f + 0.2f * animation.getAnimatedFraction());
                        positiveFrame.setScaleY(1f + 0.2f * animation.getAnimatedFraction());
                    }
                });
                positivePulseAnimator.start();

                // Only right answers raise correctCount, which finishGame turns into the score.
                correctCount++;

                // Each right answer makes the spin 1.5 times slower; scaling the play time by the
                // same factor keeps the astronaut at the same point of its cycle. For example 5000
                // ms with 2000 ms played becomes 7500 ms with 3000 ms played, still 40% of the
                // way.
                rotationAnimator.setDuration(Math.round(rotationAnimator.getDuration() * 1.5f));
                // setCurrentPlayTime is called after setDuration so the scaled time is measured
                // against the new, longer cycle.
                rotationAnimator.setCurrentPlayTime(Math.round(rotationAnimator.getCurrentPlayTime() * 1.5f));

                moveAnimator.setDuration(Math.round(moveAnimator.getDuration() * 1.5f));
                moveAnimator.setCurrentPlayTime(Math.round(moveAnimator.getCurrentPlayTime() * 1.5f));
            }
        } else {

            // Negative drop of a stage whose level is 1 is wrong.
            if (questions.get(questionIndex).getLevel() == 1) {
                loseLife();

                resultItem.setImageUrl(getResources().getString(R.string.correct0of1));

                playSound(getResources().getString(R.string.incorrectSound));

                Animation shake = AnimationUtils.loadAnimation(this, R.anim.vibrate);
                shake.setDuration(80);

                negativeFrame.startAnimation(shake);
            } else {
                resultItem.setImageUrl(getResources().getString(R.string.correct1of1));

                playSound(getResources().getString(R.string.correctSound));

                //zoom in and out
                if (negativePulseAnimator != null) {
                    negativePulseAnimator.setRepeatCount(1);
                    negativePulseAnimator.removeAllListeners();
                    negativePulseAnimator.cancel();
                    negativePulseAnimator = null;
                }

                negativePulseAnimator = ValueAnimator.ofFloat(1f, 1.2f);
                negativePulseAnimator.setDuration(300);
                negativePulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
                negativePulseAnimator.setRepeatCount(1);
                negativePulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        negativeFrame.setScaleX(1f + 0.2f * animation.getAnimatedFraction());
                        negativeFrame.setScaleY(1f + 0.2f * animation.getAnimatedFraction());
                    }
                });
                negativePulseAnimator.start();

                correctCount++;

                // Same 1.5 times slow-down as in the positive branch.
                rotationAnimator.setDuration(Math.round(rotationAnimator.getDuration() * 1.5f));
                rotationAnimator.setCurrentPlayTime(Math.round(rotationAnimator.getCurrentPlayTime() * 1.5f));

                moveAnimator.setDuration(Math.round(moveAnimator.getDuration() * 1.5f));
                moveAnimator.setCurrentPlayTime(Math.round(moveAnimator.getCurrentPlayTime() * 1.5f));
            }
        }

        // On the last stage the index is left on it and the game ends 1.2 seconds later; otherwise
        // the next word is shown at once.
        if (questionIndex == (questions.size() - 1)) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    finishGame();
                }
            }, 1200);
        } else {
            // questionIndex is raised before showNextWord, which also ends the game if lives have
            // reached zero.
            ++questionIndex;

            showNextWord();
        }
    }

    /**
     * Turns the session into a score, decides pass or fail, updates stored progress on a pass, and
     * replaces the fragment container with the matching result fragment.
     */
    private void finishGame() {

        // The completion sound plays on every call, including calls after the result is already
        // shown.
        playSound(getResources().getString(R.string.completeSound));

        // Delayed posts from several paths can reach this method more than once, so only the first
        // call builds a result.
        if (finished == 0) {
            finished = 1;

            // Each stage is worth 10 points and each life left adds 10, for example 7 right of 10
            // stages with 3 lives gives a score of 70, a life bonus of 30 and a total of 100.
            int maxPossibleScore = questions.size() * 10;
            // Lives left count only towards the total and the gems, not towards the pass mark.
            int lifeLineScore = this.lives * 10;
            int scoreObtained = (this.correctCount * 10);
            int totalScore = lifeLineScore + scoreObtained;

            // The division is on integers before the float conversion, so 5 right of 8 gives 5000
            // / 80 = 62, and 4 right of 7 gives 4000 / 70 = 57; the stage count must not be zero.
            float percentageGained = (scoreObtained * 100) / maxPossibleScore;

            Bundle dataBundle = new Bundle();

            dataBundle.putString("planetName", planetName);
            dataBundle.putSerializable("missionVO", missionVO);


            // The report order follows the HashMap's key order, not the order the stages were
            // played.
            List<ResultItem> items = new ArrayList<>();

            for (String k : this.results.keySet()) {
                ResultItem item = this.results.get(k);

                items.add(item);
            }

            // The ArrayList is passed as a Serializable so the result fragment can read the report
            // from its arguments.
            dataBundle.putSerializable("contentReport", (Serializable) items);
            dataBundle.putInt("correctAnswerCnt", this.correctCount);
            dataBundle.putInt("score", scoreObtained);

            dataBundle.putString("fromLearn", fromLearn);
            dataBundle.putInt("learnSubMissionCode", learnSubMissionCode);

            dataBundle.putInt("lifeLineScore", lifeLineScore);
            dataBundle.putInt("earnedPoint", totalScore);

            Fragment fragment;

            // 60 percent of right answers is the pass mark; for example 6 of 10 passes and 5 of 10
            // fails.
            if (percentageGained >= 60.0f) {

                // Only a pass saves the mission score, using the total with the life bonus.
                repository.saveMissionScore(new MissionScore(missionVO.getPlanetCode(), missionVO.getMissionCode(), totalScore));

                // Gems are taken from the on-screen text, so a count still animating would be read
                // mid-way.
                int gems = Integer.valueOf(gemsText.getText().toString());

                // The whole total is added to gems, for example 120 gems plus a total of 100 gives
                // 220.
                gems += totalScore;

                repository.updateGems(gems, userId);

                Bundle fireBaseBundle = new Bundle();
                fireBaseBundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
                fireBaseBundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.gamescreen));
                fireBaseBundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.gamecomplete));
                fireBaseBundle.putString(getResources().getString(R.string.eventlabel), getResources().getString(R.string.success));

                fireBaseBundle.putString(getString(R.string.keyplanet), planetName);
                fireBaseBundle.putString(getString(R.string.missionname), missionVO.getMissionName());
                fireBaseBundle.putString(getString(R.string.submissioncode), String.valueOf(submissionCode));

                analytics.logEvent(getResources().getString(R.string.userevent), fireBaseBundle);

                fragment = MissionSuccessFragment.newInstance(dataBundle);
            } else {
                Bundle fireBaseBundle = new Bundle();
                fireBaseBundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
                fireBaseBundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.gamescreen));
                fireBaseBundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.gamecomplete));
                fireBaseBundle.putString(getResources().getString(R.string.eventlabel), getResources().getString(R.string.failed));

                fireBaseBundle.putString(getString(R.string.keyplanet), planetName);
                fireBaseBundle.putString(getString(R.string.missionname), missionVO.getMissionName());
                fireBaseBundle.putString(getString(R.string.submissioncode), String.valueOf(submissionCode));

                analytics.logEvent(getResources().getString(R.string.userevent), fireBaseBundle);

                fragment = MissionFailedFragment.newInstance(dataBundle);
            }

            // The result fragment covers the game in the fragment container and is added to the
            // back stack; onBackPressed checks for it.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            fragmentTransaction.replace(R.id.fragment_container, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }


    /**
     * During play, back asks for confirmation before leaving; once a success or failure fragment
     * is visible, back returns to MissionPlayActivity at once. Both paths pass the planet name and
     * mission on in a bundle under "BUNDLE" and close this screen.
     */
    @Override
    public void onBackPressed() {
        // A result fragment that is in the container but not visible still counts as being on the
        // game itself.
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        boolean isOnActivityRoot = true;
        if (fragment != null && fragment instanceof MissionFailedFragment && fragment.isVisible()) {
            isOnActivityRoot = false;
        }

        if (fragment != null && fragment instanceof MissionSuccessFragment && fragment.isVisible()) {
            isOnActivityRoot = false;
        }

        // The dialog's "no" button has no listener, so it only closes the dialog and play
        // continues.
        if (isOnActivityRoot) {
            new AlertDialog.Builder(this)
                    .setTitle("Confirmation")
                    .setMessage(this.getString(R.string.areyousure))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(BalancingAstronautActivity.this.getApplicationContext(), MissionPlayActivity.class);

                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("planetName", planetName);
                            dataBundle.putSerializable("missionVO", missionVO);

                            intent.putExtra("BUNDLE", dataBundle);
                            // NEW_TASK is set because the intent is started with the application
                            // context, and fade animations are passed as options.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(BalancingAstronautActivity.this.getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                            BalancingAstronautActivity.this.startActivity(intent, bundle);

                            BalancingAstronautActivity.this.finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null).show();
        } else {
            Intent intent = new Intent(this.getApplicationContext(), MissionPlayActivity.class);

            Bundle dataBundle = new Bundle();
            dataBundle.putString("planetName", planetName);
            dataBundle.putSerializable("missionVO", missionVO);

            intent.putExtra("BUNDLE", dataBundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(BalancingAstronautActivity.this.getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
            BalancingAstronautActivity.this.startActivity(intent, bundle);

            BalancingAstronautActivity.this.finish();
        }
    }

    /**
     * Pulses a view to 1.5 times its size and back over one second, cancelling any pulse already
     * running.
     */
    private void pulseView(final View target) {
        if (viewPulseAnimator != null) {
            viewPulseAnimator.setRepeatCount(1);
            viewPulseAnimator.removeAllListeners();
            viewPulseAnimator.cancel();
            viewPulseAnimator = null;
        }

        // The animator only supplies a 0 to 1 fraction; the listener maps it to a scale that peaks
        // at the middle.
        viewPulseAnimator = ValueAnimator.ofFloat(0f, 1f);
        viewPulseAnimator.setDuration(1000);
        viewPulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();

                // Scale grows as 1 + fraction up to 1.5 at fraction 0.5, then falls as 2 -
                // fraction, for example 1.2 at 0.8, and back to 1 at the end.
                if (fraction <= 0.5f) {
                    target.setScaleX(1f + fraction);
                    target.setScaleY(1f + fraction);
                } else {
                    target.setScaleX(2f - fraction);
                    target.setScaleY(2f - fraction);
                }

            }
        });
        viewPulseAnimator.start();
    }

    /**
     * Plays a raw sound by name through the shared player: it resets the player, closes the
     * previous descriptor, opens the new resource and starts async preparation, and onPrepared
     * starts playback. I/O errors are logged and leave the sound unplayed.
     */
    private void playSound(String soundNameRaw) {
        Log.d("media player...", "start...");

        // The player is recreated if it was released and cleared, so a call after onDestroy still
        // has an object to use.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        // Reset returns the player to idle from any state, which setDataSource requires, and stops
        // any sound still playing.
        mediaPlayer.reset();

        // Closing the previous descriptor here covers a sound whose preparation never finished,
        // since only onPrepared closes it otherwise.
        if (currentSoundAsset != null) {
            try {
                currentSoundAsset.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            currentSoundAsset = null;
        }

        // Muting is done by setting the volume to zero, so sounds are still prepared and played
        // silently.
        if (!musicOn) {
            mediaPlayer.setVolume(0f, 0f);
        }

        // Sound effects are routed to the media stream, so the device's media volume applies.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // The name is looked up as a raw resource in the package named by the packageName string;
        // a name with no matching resource gives id 0, which openRawResourceFd cannot open.
        currentSoundAsset = getResources().openRawResourceFd(getResources().getIdentifier("raw/" + soundNameRaw, null, getString(R.string.packageName)));

        try {
            // The offset and declared length limit playback to this sound's slice of the file.
            mediaPlayer.setDataSource(currentSoundAsset.getFileDescriptor(), currentSoundAsset.getStartOffset(), currentSoundAsset.getDeclaredLength());
            // Preparation runs in the background; onPrepared closes the descriptor and calls
            // start.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d("media player...", "end...");
    }

    /**
     * Releases the media player and cancels every animator with its listeners removed first, so no
     * end callback can act on a destroyed screen, then drops pending handler posts so no delayed
     * finishGame runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The prepared listener is cleared only after release, and the field is nulled so that
        // playSound would create a new player.
        mediaPlayer.release();

        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer = null;

        // setRepeatCount(1) and removeAllListeners before cancel keep the infinite animators from
        // repeating and stop cancel from firing end callbacks.
        if (rotationAnimator != null) {
            rotationAnimator.setRepeatCount(1);
            rotationAnimator.removeAllListeners();
            rotationAnimator.cancel();
            rotationAnimator = null;
        }

        if (moveAnimator != null) {
            moveAnimator.setRepeatCount(1);
            moveAnimator.removeAllListeners();
            moveAnimator.cancel();
            moveAnimator = null;
        }

        if (gemsAnimator != null) {
            gemsAnimator.setRepeatCount(1);
            gemsAnimator.removeAllListeners();
            gemsAnimator.cancel();
            gemsAnimator = null;
        }

        if (viewPulseAnimator != null) {
            viewPulseAnimator.setRepeatCount(1);
            viewPulseAnimator.removeAllListeners();
            viewPulseAnimator.cancel();
            viewPulseAnimator = null;
        }

        if (positivePulseAnimator != null) {
            positivePulseAnimator.setRepeatCount(1);
            positivePulseAnimator.removeAllListeners();
            positivePulseAnimator.cancel();
            positivePulseAnimator = null;
        }

        if (negativePulseAnimator != null) {
            negativePulseAnimator.setRepeatCount(1);
            negativePulseAnimator.removeAllListeners();
            negativePulseAnimator.cancel();
            negativePulseAnimator = null;
        }

        if (positiveDragAnimator != null) {
            positiveDragAnimator.setRepeatCount(1);
            positiveDragAnimator.removeAllListeners();
            positiveDragAnimator.cancel();
            positiveDragAnimator = null;
        }

        if (negativeDragAnimator != null) {
            negativeDragAnimator.setRepeatCount(1);
            negativeDragAnimator.removeAllListeners();
            negativeDragAnimator.cancel();
            negativeDragAnimator = null;
        }

        // Passing null removes every pending post, including the 1.2 second finishGame posts.
        handler.removeCallbacksAndMessages(null);

        // A screen closed before its first word never built the word view.
        if (wordView != null) {
            wordView.setOnTouchListener(null);
        }
    }

    /**
     * Pauses started animators that drive the astronaut, the frame pulses and the drop flights
     * while the screen is hidden; the gem counter and button pulse keep running.
     */
    protected void onPause() {
        super.onPause();

        // isStarted is checked so that an animator that never ran or already ended is left alone.
        if (rotationAnimator != null && rotationAnimator.isStarted()) {
            rotationAnimator.pause();
        }

        if (moveAnimator != null && moveAnimator.isStarted()) {
            moveAnimator.pause();
        }

        if (positivePulseAnimator != null && positivePulseAnimator.isStarted()) {
            positivePulseAnimator.pause();
        }

        if (negativePulseAnimator != null && negativePulseAnimator.isStarted()) {
            negativePulseAnimator.pause();
        }

        if (positiveDragAnimator != null && positiveDragAnimator.isStarted()) {
            positiveDragAnimator.pause();
        }

        if (negativeDragAnimator != null && negativeDragAnimator.isStarted()) {
            negativeDragAnimator.pause();
        }
    }

    /**
     * Resumes whichever of the animators paused in onPause are still paused.
     */
    protected void onResume() {
        super.onResume();

        // isPaused is false for an animator that was never paused, so these calls only undo
        // onPause.
        if (rotationAnimator != null && rotationAnimator.isPaused()) {
            rotationAnimator.resume();
        }

        if (moveAnimator != null && moveAnimator.isPaused()) {
            moveAnimator.resume();
        }

        if (positivePulseAnimator != null && positivePulseAnimator.isPaused()) {
            positivePulseAnimator.resume();
        }

        if (negativePulseAnimator != null && negativePulseAnimator.isPaused()) {
            negativePulseAnimator.resume();
        }

        if (positiveDragAnimator != null && positiveDragAnimator.isPaused()) {
            positiveDragAnimator.resume();
        }

        if (negativeDragAnimator != null && negativeDragAnimator.isPaused()) {
            negativeDragAnimator.resume();
        }
    }
}
