/*
 * Shows the mission-complete screen and reports the result to Play Games. onCreateView reads the
 * finished mission and its scores from the argument bundle, and marks a not-yet-done mission as
 * completed in LearnDatabase. It then fills in texts and images chosen by mission type and starts
 * the confetti and thumb animations. It then starts a silent sign-in whose success runs onSignedIn
 * and then submitProgress, which unlock perfect-score achievements, submit the planet's stored
 * score and bump completion counters. The leaderboard and achievements buttons depend on the
 * signedIn flag and the clients built in onSignedIn, and fall back to the interactive sign-in
 * whose result returns through onActivityResult. Continue forwards the same argument bundle to
 * WinningActivity, either directly or after a loaded interstitial ad is closed.
 */
package solratro.learnenglish.game.result;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.stkent.amplify.prompt.CustomLayoutPromptView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import nl.dionsegijn.konfetti.KonfettiView;

import solratro.learnenglish.R;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.common.NoInternetDialog;
import solratro.learnenglish.game.model.MissionVO;

/**
 * Meant to be built through newInstance, because every value it shows comes from getArguments in
 * onCreateView.
 */
public class MissionSuccessFragment extends Fragment{
    private View rootView;
    private Context context;
    private InterstitialAd interstitialAd;
    private FirebaseAnalytics analytics;
    /**
     * Both are copied from the MissionVO in onCreateView: missionType picks the image, the text
     * and the perfect-score achievement, and planetIndex picks the leaderboard and the completion
     * achievement.
     */
    private int missionType,planetIndex;
    private LeaderboardsClient leaderboardsClient;
    private AchievementsClient achievementsClient;
    /**
     * Set to 1 only when onCreateView has just marked the mission completed; submitProgress then
     * increments the planet-completion achievement once and puts it back to 0, so a later sign-in
     * on the same screen does not count it twice.
     */
    private int justCompleted;
    /**
     * Stays empty until a signed-in submitProgress maps planetIndex to a leaderboard; the
     * leaderboard button passes whatever value it holds at click time.
     */
    private String leaderboardId;
    /**
     * Set by the two sign-in paths (silent and interactive); the button handlers test this flag
     * rather than asking GoogleSignIn, so it decides between opening a Play Games screen and
     * starting sign-in.
     */
    private boolean signedIn;
    /**
     * Guards onSignedIn: progress is submitted only while its value is zero or below, and
     * submitProgress resets it to -1 after each submission.
     */
    private final PendingState pendingState;
    /**
     * The very Bundle returned by getArguments: onCreateView adds levelComplete to it and Continue
     * passes it unchanged as the "BUNDLE" extra of WinningActivity.
     */
    private Bundle arguments;
    /**
     * Drives the pulsing thumb image; every place that stops it also nulls the field, so a null
     * check tells whether one is still running.
     */
    private ValueAnimator thumbAnimator;
    /**
     * Read from the "earnedPoint" argument; 110 or 150 (depending on mission type) counts as a
     * perfect score, and a negative value makes submitProgress skip the leaderboard and completion
     * steps.
     */
    private int earnedPoints;
    /**
     * Used for both the leaderboard and the achievements screens; onActivityResult reacts only to
     * signInRequestCode, so results with this code are ignored.
     */
    private final int leaderboardRequestCode;
    private final int signInRequestCode;

    /**
     * Android re-creates fragments through this public no-argument constructor and restores only
     * the arguments, which is why all input travels through setArguments rather than constructor
     * parameters.
     */
    public MissionSuccessFragment(){
        super();
        signedIn = false;
        leaderboardRequestCode = 5001;
        signInRequestCode = 9001;
        missionType = 0;
        pendingState = new PendingState();
        justCompleted = 0;
        leaderboardId = "";
        earnedPoints = 0;
    }

    /**
     * Holds one int whose sign decides whether onSignedIn submits progress; -1 means nothing is
     * held back.
     */
    private class PendingState {

        int value = -1;

        /**
         * Zero counts as not positive, so a value of 0 still lets onSignedIn submit.
         */
        boolean isPositive() {
            return value > 0;
        }
    }

    /**
     * @param bundle arguments for the fragment
     * @return A new instance of fragment Mission Success.
     */
    public static MissionSuccessFragment newInstance(Bundle bundle) {
        // The bundle must carry a MissionVO under "missionVO", since onCreateView reads its fields
        // without a null check; the int keys ("score", "lifeLineScore", "earnedPoint",
        // "learnSubMissionCode") read as 0 when absent.
        MissionSuccessFragment fragment = new MissionSuccessFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both clients are bound to the given account and must exist before submitProgress runs,
     * because it calls them directly once isSignedIn passes.
     */
    private void onSignedIn(GoogleSignInAccount googleSignInAccount){
        achievementsClient = Games.getAchievementsClient(context, googleSignInAccount);
        leaderboardsClient = Games.getLeaderboardsClient(context, googleSignInAccount);

        if(!pendingState.isPositive()) {
            submitProgress();

            // The toast appears only when some network reports CONNECTED, so an offline user is
            // not told an upload is happening.
            if (isNetworkConnected()) {
                Toast.makeText(context, getString(R.string.your_progress_will_be_uploaded),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Status stays 0 for any exception that is not an ApiException; title, status code and the
     * exception itself are formatted into the status_exception_error string, e.g. a failed
     * achievements request with status 4 shows both the title and 4.
     */
    private void showErrorDialog(Exception ex, String lStrTitle) {
        String lStrErrorMessage;
        int status = 0;

        if (ex instanceof ApiException) {
            status = ((ApiException) ex).getStatusCode();
        }

        lStrErrorMessage = getString(R.string.status_exception_error, lStrTitle, status, ex);

        new AlertDialog.Builder(context)
                .setMessage(lStrErrorMessage)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Checks the last signed-in account kept by GoogleSignIn, not the signedIn field, so it can be
     * true even when this fragment's own flag is still false.
     */
    private boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(context) != null;
    }

    /**
     * Runs asynchronously; the result arrives in the listener, which is tied to the host activity
     * so the callback is dropped once that activity stops.
     */
    private void signInSilently() {
        Log.d("signInSilently..","called...");
        Task<GoogleSignInAccount> mSignInTask = GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).silentSignIn();
        mSignInTask.addOnCompleteListener(getActivity(), new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(@android.support.annotation.NonNull Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    Log.d("signInSilently..","success...");

                    // Success sets the flag before onSignedIn, so the buttons open Play Games
                    // screens as soon as the clients exist.
                    signedIn = true;
                    onSignedIn(task.getResult());
                } else {
                    Log.d("signInSilently..","failed...");

                    // On failure the clients are dropped and the flag cleared, so the buttons
                    // start the interactive sign-in instead of using stale clients.
                    signedIn = false;
                    clearClients();
                }
            }
        });
    }

    /**
     * Started from the fragment, so the result is delivered to this fragment's onActivityResult
     * under signInRequestCode.
     */
    private void startSignInIntent() {
        Intent intent = GoogleSignIn.getClient(getActivity().getApplicationContext(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent();
        startActivityForResult(intent, signInRequestCode);
    }

    /**
     * Called only from onSignedIn, after both clients are built; the early return covers the case
     * where GoogleSignIn holds no account.
     */
    private void submitProgress() {
        if (!isSignedIn()) {
            return;
        }

        // Perfect-score achievements for the finished mission
        if(earnedPoints > 0){
            // A perfect score is 110 for mission types 1 and 6 and 150 for types 2 to 5 and 7 to
            // 10; e.g. type 6 with 110 unlocks its achievement but type 2 with 110 does not, and
            // types outside 1 to 10 unlock nothing.
            switch (missionType){
                case 1:
                    if(earnedPoints == 110){
                        achievementsClient.unlock(getString(R.string.achievement_perfect_the_launch));
                    }
                    break;
                case 2:
                    if(earnedPoints == 150){
                        achievementsClient.unlock(getString(R.string.achievement_perfect_locating_the_planet));
                    }
                    break;
                case 3:
                    if(earnedPoints == 150){
                        achievementsClient.unlock(getString(R.string.achievement_perfect_fly_to_planet));
                    }
                    break;
                case 4:
                    if(earnedPoints == 150){
                        achievementsClient.unlock(getString(R.string.achievement_perfect_exploring_planet));
                    }
                    break;
                case 5:
                    if(earnedPoints == 150){
                        achievementsClient.unlock(getString(R.string.achievement_perfect_rainy_islands));
                    }
                    break;
                case 6:
                    if(earnedPoints == 110){
                        achievementsClient.unlock(getString(R.string.achievement_perfect_alien_assualt));
                    }
                    break;
                case 7:
                    if(earnedPoints == 150){
                        achievementsClient.unlock(getString(R.string.achievement_perfect_balancing_astronaut));
                    }
                    break;
                case 8:
                    if(earnedPoints == 150){
                        achievementsClient.unlock(getString(R.string.achievement_perfect_the_space_walk));
                    }
                    break;
                case 9:
                    if(earnedPoints == 150){
                        achievementsClient.unlock(getString(R.string.achievement_perfect_black_hole_escaped));
                    }
                    break;
                case 10:
                    if(earnedPoints == 150){
                        achievementsClient.unlock(getString(R.string.achievement_perfect_the_landing));
                    }
                    break;
            }
        }
        LearnDatabase lLearnDatabase = LearnDatabase.getInstance(context);
        // The leaderboard receives the planet's total score stored in LearnDatabase, not this
        // mission's earnedPoints, so several missions on one planet feed one leaderboard entry.
        int lPlanetScore = lLearnDatabase.getScore(planetIndex);
        // Zero points still submit; only a negative value skips this block, and with it the reset
        // of pendingState and justCompleted.
        if(earnedPoints >= 0) {
            // Planet indexes 0 to 9 each map to one leaderboard and one completion achievement;
            // any other index submits nothing and leaves leaderboardId as it was, but the resets
            // and the completion check below still run.
            switch (planetIndex) {
                case 0:
                    leaderboardId = getString(R.string.leaderboard_sun);
                    leaderboardsClient.submitScore(getString(R.string.leaderboard_sun),lPlanetScore);
                    // The completion achievement grows by 1 per newly finished mission, and only
                    // when onCreateView marked this mission completed.
                    if(justCompleted == 1){
                        achievementsClient.increment(getString(R.string.achievement_sun_complete),1);
                    }
                    break;
                case 1:
                    leaderboardId = getString(R.string.leaderboard_moon);
                    leaderboardsClient.submitScore(getString(R.string.leaderboard_moon),lPlanetScore);
                    if(justCompleted == 1){
                        achievementsClient.increment(getString(R.string.achievement_moon_complete),1);
                    }
                    break;
                case 2:
                    leaderboardId = getString(R.string.leaderboard_mars);
                    leaderboardsClient.submitScore(getString(R.string.leaderboard_mars),lPlanetScore);
                    if(justCompleted == 1){
                        achievementsClient.increment(getString(R.string.achievement_mars_complete),1);
                    }
                    break;
                case 3:
                    leaderboardId = getString(R.string.leaderboard_asteroids);
                    leaderboardsClient.submitScore(getString(R.string.leaderboard_asteroids),lPlanetScore);
                    if(justCompleted == 1){
                        achievementsClient.increment(getString(R.string.achievement_asteroids_complete),1);
                    }
                    break;
                case 4:
                    leaderboardId = getString(R.string.leaderboard_jupiter);
                    leaderboardsClient.submitScore(getString(R.string.leaderboard_jupiter),lPlanetScore);
                    if(justCompleted == 1){
                        achievementsClient.increment(getString(R.string.achievement_jupiter_complete),1);
                    }
                    break;
                case 5:
                    leaderboardId = getString(R.string.leaderboard_saturn);
                    leaderboardsClient.submitScore(getString(R.string.leaderboard_saturn),lPlanetScore);
                    if(justCompleted == 1){
                        achievementsClient.increment(getString(R.string.achievement_saturn_complete),1);
                    }
                    break;
                case 6:
                    leaderboardId = getString(R.string.leaderboard_stars);
                    leaderboardsClient.submitScore(getString(R.string.leaderboard_stars),lPlanetScore);
                    if(justCompleted == 1){
                        achievementsClient.increment(getString(R.string.achievement_stars_complete),1);
                    }
                    break;
                case 7:
                    leaderboardId = getString(R.string.leaderboard_galaxy);
                    leaderboardsClient.submitScore(getString(R.string.leaderboard_galaxy),lPlanetScore);
                    if(justCompleted == 1){
                        achievementsClient.increment(getString(R.string.achievement_galaxy_complete),1);
                    }
                    break;
                case 8:
                    leaderboardId = getString(R.string.leaderboard_nebula);
                    leaderboardsClient.submitScore(getString(R.string.leaderboard_nebula),lPlanetScore);
                    if(justCompleted == 1){
                        achievementsClient.increment(getString(R.string.achievement_nebula_complete),1);
                    }
                    break;
                case 9:
                    leaderboardId = getString(R.string.leaderboard_black_holes);
                    leaderboardsClient.submitScore(getString(R.string.leaderboard_black_holes),lPlanetScore);
                    if(justCompleted == 1){
                        achievementsClient.increment(getString(R.string.achievement_black_holes_complete),1);
                    }
                    break;
            }

            // Resetting here keeps pendingState from holding back later submissions and stops a
            // second sign-in on this screen from counting the completion again.
            pendingState.value = -1;
            justCompleted = 0;
            // The universe-explorer achievement is unlocked only at exactly 100 percent; the
            // percent is read after markCompleted in onCreateView, so it already counts this
            // mission.
            int lCompletionScore = lLearnDatabase.getCompletionPercent();
            if(lCompletionScore == 100){
                achievementsClient.unlock(getString(R.string.achievement_best_explorer_the_universe));
            }
        }
    }

    /**
     * Called when silent sign-in fails and when the view is destroyed; onSignedIn builds new
     * clients on the next successful sign-in.
     */
    private void clearClients() {
        achievementsClient = null;
        leaderboardsClient = null;
    }

    /**
     * True as soon as any network reports CONNECTED; a missing ConnectivityManager or a null
     * network list both give false.
     */
    private boolean isNetworkConnected(){
        ConnectivityManager lConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(lConnectivityManager != null) {
            NetworkInfo[] lNetworkInfo = lConnectivityManager.getAllNetworkInfo();
            if(lNetworkInfo != null){
                for(NetworkInfo netInfo : lNetworkInfo){
                    if(netInfo.getState() == NetworkInfo.State.CONNECTED){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in request is handled here; screens opened with leaderboardRequestCode
        // come back unhandled.
        if (requestCode == signInRequestCode) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // Success sets signedIn, so the leaderboard and achievement buttons then open their
            // screens.
            if (result.isSuccess()) {
                Log.d("result...","isSuccess()...");

                GoogleSignInAccount signedInAccount = result.getSignInAccount();
                signedIn = true;
                onSignedIn(signedInAccount);
            } else {
                Log.d("result...","isFail()...");

                // The status message from the failed sign-in is shown when present, otherwise the
                // generic signin_other_error text, in a dialog with a single OK button.
                String message = result.getStatus().getStatusMessage();
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.signin_other_error);
                }

                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setNeutralButton(android.R.string.ok, null)
                        .show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.mission_success, container, false);

        // The MissionVO must be present, since its fields are read without a check; the int keys
        // read as 0 when missing, and fromLearn may be null.
        arguments = getArguments();
        int lIntDistancePlanet = arguments.getInt("score");
        int lIntLifeScore = arguments.getInt("lifeLineScore");
        MissionVO mMissionVO = (MissionVO)arguments.getSerializable("missionVO");
        String lCurrPlanetName = arguments.getString("planetName");
        String lStrFromLearn = arguments.getString("fromLearn");
        int lIntLearnSubMissionCode = arguments.getInt("learnSubMissionCode");
        planetIndex = mMissionVO.getPlanetCode();
        missionType = mMissionVO.getMissionType();
        earnedPoints = arguments.getInt("earnedPoint");

        Log.d("lStrFromLearn...","success..."+lStrFromLearn);

        // The view's context is kept in a field because the button, layout and ad callbacks all
        // use it after this method returns.
        context = rootView.getContext();

        // Loading starts now so the ad may be ready by the time Continue is tapped; Continue shows
        // it only if isLoaded reports true.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(getString(R.string.gameCompleteAd));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        analytics = FirebaseAnalytics.getInstance(context);
        Typeface lTypeface = FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_DARK_FONT);
        TextView lTxtCongrats = (TextView)rootView.findViewById(R.id.txtCongrats);
        lTxtCongrats.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.SUB_TITLE_FONT));
        TextView lTxtMission = (TextView)rootView.findViewById(R.id.txtMissionSuccess);
        lTxtMission.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_DARK_FONT));
        ImageView lImgMission = (ImageView)rootView.findViewById(R.id.imgMission);
        // The headline image is chosen by mission type 1 to 10, from assets or drawables; any
        // other type leaves the image view empty.
        switch (mMissionVO.getMissionType()) {
            case 1:
                com.bumptech.glide.Glide.with(context).load("file:///android_asset/mission/logo_thelaunch_512.png").into(lImgMission);
                break;
            case 2:
                com.bumptech.glide.Glide.with(context).load("file:///android_asset/mission/logo_location_planet_512.png").into(lImgMission);
                break;
            case 3:
                com.bumptech.glide.Glide.with(context).load(R.drawable.spaceship).into(lImgMission);
                break;
            case 4:
                com.bumptech.glide.Glide.with(context).load(R.drawable.boat_life).into(lImgMission);
                break;
            case 5:
                com.bumptech.glide.Glide.with(context).load(R.drawable.rainyisland).into(lImgMission);
                break;
            case 6:
                com.bumptech.glide.Glide.with(context).load(R.drawable.logo_alienassualt).into(lImgMission);
                break;
            case 7:
                com.bumptech.glide.Glide.with(context).load(R.drawable.astronaut).into(lImgMission);
                break;
            case 8:
                com.bumptech.glide.Glide.with(context).load(R.drawable.soyuz).into(lImgMission);
                break;
            case 9:
                com.bumptech.glide.Glide.with(context).load("file:///android_asset/planet/ic_pln_blackhole_256.png").into(lImgMission);
                break;
            case 10:
                com.bumptech.glide.Glide.with(context).load(R.drawable.spaceshuttle).into(lImgMission);
                break;
        }

        // A status of 0 marks the mission completed in the database and sets justCompleted; this
        // has to happen before signInSilently below, since submitProgress reads both the flag and
        // the completion percent.
        if(mMissionVO.getStatus() == 0){
            LearnDatabase.getInstance(context).markCompleted(mMissionVO.getMissionCode());
            justCompleted = 1;
        }

        // The flag is written into the shared argument bundle, so WinningActivity receives
        // levelComplete as 0 along with the other arguments.
        arguments.putInt("levelComplete",0);

        ImageView lImgLife = (ImageView)rootView.findViewById(R.id.imgLife);
        String lStrMission = "";

        // The success text and the small life icon are chosen by mission type; for types outside 1
        // to 10 the text stays empty and the icon is not loaded.
        switch (missionType){
            case 1:
                lStrMission = context.getResources().getString(R.string.missionSuccess1);
                com.bumptech.glide.Glide.with(context).load(R.drawable.assemble_life).into(lImgLife);
                break;
            case 2:
                lStrMission = context.getResources().getString(R.string.missionSuccess2);
                com.bumptech.glide.Glide.with(context).load(R.drawable.target_life).into(lImgLife);
                break;
            case 3:
                lStrMission = context.getResources().getString(R.string.missionSuccess3);
                com.bumptech.glide.Glide.with(context).load(R.drawable.spaceship).into(lImgLife);
                break;
            case 4:
                lStrMission = context.getResources().getString(R.string.missionSuccess4);
                com.bumptech.glide.Glide.with(context).load(R.drawable.boat_life).into(lImgLife);
                break;
            case 5:
                lStrMission = context.getResources().getString(R.string.missionSuccess5);
                com.bumptech.glide.Glide.with(context).load(R.drawable.rainy_cloud).into(lImgLife);
                break;
            case 6:
                lStrMission = context.getResources().getString(R.string.missionSuccess6);
                com.bumptech.glide.Glide.with(context).load(R.drawable.black_alien1).into(lImgLife);
                break;
            case 7:
                lStrMission = context.getResources().getString(R.string.missionSuccess7);
                com.bumptech.glide.Glide.with(context).load(R.drawable.astronaut_life).into(lImgLife);
                break;
            case 8:
                lStrMission = context.getResources().getString(R.string.missionSuccess8);
                com.bumptech.glide.Glide.with(context).load(R.drawable.astronaut_life).into(lImgLife);
                break;
            case 9:
                lStrMission = context.getResources().getString(R.string.missionSuccess9);
                com.bumptech.glide.Glide.with(context).load(R.drawable.ic_pln_jupiter_256).into(lImgLife);
                break;
            case 10:
                lStrMission = context.getResources().getString(R.string.missionSuccess10);
                com.bumptech.glide.Glide.with(context).load(R.drawable.spaceshuttle).into(lImgLife);
                break;
        }

        TextView lTxtMissionStr = (TextView)rootView.findViewById(R.id.txtMissionStr);
        lTxtMissionStr.setText(lStrMission);
        lTxtMissionStr.setTypeface(lTypeface);

        TextView lTxtLifeGems = (TextView)rootView.findViewById(R.id.txtLifeGems);
        lTxtLifeGems.setText(String.valueOf(lIntLifeScore));
        lTxtLifeGems.setTypeface(lTypeface);

        TextView lTxtQuestionGems = (TextView)rootView.findViewById(R.id.txtQuestionGems);
        // The question-gems label shows the "score" argument, while the life-gems label above
        // shows "lifeLineScore".
        lTxtQuestionGems.setText(String.valueOf(lIntDistancePlanet));
        lTxtQuestionGems.setTypeface(lTypeface);

        TextView lTxtEarnedPoints = (TextView)rootView.findViewById(R.id.txtEarnedPoint);
        // With 150 earned points the label reads the earned string, 150, then the gems string,
        // separated by spaces.
        lTxtEarnedPoints.setText(getResources().getString(R.string.earned)+" "+earnedPoints +" "+ getResources().getString(R.string.gems));
        lTxtEarnedPoints.setTypeface(lTypeface);

        final FrameLayout rootLayout = (FrameLayout)rootView.findViewById(R.id.frmRootLayout);
        // The confetti needs the root layout's width, which is known only after layout, so the
        // burst is started from a global-layout callback.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // The listener removes itself first so the burst runs once, not after every later
                // layout pass; the older removal method is used below API 16, where the newer name
                // does not exist.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                KonfettiView lKonfettiView = (KonfettiView)rootView.findViewById(R.id.viewKonfetti);
                // Confetti in three colours spreads in every direction from the horizontal centre,
                // 100 pixels above the top edge, and fades out, with each piece living at most
                // 5000 ms.
                lKonfettiView.build()
                        .addColors(new int[]{android.support.v4.content.ContextCompat.getColor(context, R.color.successColor), Color.parseColor("#000000"), Color.WHITE})
                        .setDirection(0.0,360.0)
                        .setSpeed(3f, 6f)
                        .setFadeOutEnabled(true)
                        .setTimeToLive(5000L)
                        .addShapes(new nl.dionsegijn.konfetti.models.Shape[]{nl.dionsegijn.konfetti.models.Shape.RECT, nl.dionsegijn.konfetti.models.Shape.CIRCLE})
                        .addSizes(new nl.dionsegijn.konfetti.models.Size[]{
                                new nl.dionsegijn.konfetti.models.Size(10, 4f),
                                new nl.dionsegijn.konfetti.models.Size(8, 3f)})
                        .setPosition(lKonfettiView.getWidth() / 2, -100f)
                        .streamFor(100, 1500L);
            }

        });

        ImageView lImgSuccessThumb = (ImageView)rootView.findViewById(R.id.imgSuccessThumb);
        final ImageView thumbImage = lImgSuccessThumb;
        com.bumptech.glide.Glide.with(context).load("file:///android_asset/levelcard/mission_success.png").into(lImgSuccessThumb);

        // A new animator replaces any left over from an earlier view creation; the old one loses
        // its listeners and is cancelled first so it no longer touches a view.
        if(thumbAnimator != null){
            thumbAnimator.setRepeatCount(1);
            thumbAnimator.removeAllListeners();
            thumbAnimator.cancel();
            thumbAnimator = null;
        }
        // One pass runs 0 to 1 over 500 ms and reverses on each of 5 repeats, six passes in about
        // 3 seconds; at fraction 0.5 the thumb is turned 1.5 degrees and scaled to 0.9, ranging
        // from 0.8 to 1.0.
        thumbAnimator = ValueAnimator.ofFloat(0f,1f);
        thumbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                thumbImage.setRotation((valueAnimator.getAnimatedFraction())*3);
                thumbImage.setScaleX((valueAnimator.getAnimatedFraction()*0.2f)+0.8f);
                thumbImage.setScaleY((valueAnimator.getAnimatedFraction()*0.2f)+0.8f);
            }
        });
        thumbAnimator.setRepeatCount(5);
        thumbAnimator.setRepeatMode(ValueAnimator.REVERSE);
        thumbAnimator.setDuration(500);
        thumbAnimator.start();

        Button lBtnContinue = (Button)rootView.findViewById(R.id.btnContinue);
        lBtnContinue.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.SUB_TITLE_FONT));
        // Logs a continue event, stops the thumb animation, then moves on to WinningActivity with
        // the argument bundle.
        lBtnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle lEventBundle = new Bundle();
                lEventBundle.putString(getResources().getString(R.string.eventsection),getResources().getString(R.string.playevent));
                lEventBundle.putString(getResources().getString(R.string.eventscreen),getResources().getString(R.string.missionsuccess));
                lEventBundle.putString(getResources().getString(R.string.eventaction),getResources().getString(R.string.keycontinue));
                analytics.logEvent(getResources().getString(R.string.userevent),lEventBundle);

                if(thumbAnimator != null){
                    thumbAnimator.setRepeatCount(1);
                    thumbAnimator.removeAllListeners();
                    thumbAnimator.cancel();
                    thumbAnimator = null;
                }
                // When the screen was reached from the learning flow ("Y"), the ad is skipped and
                // WinningActivity opens at once.
                if(lStrFromLearn != null && "Y".equals(lStrFromLearn)){
                    Intent lIntWinningScreen = new Intent(context, WinningActivity.class);
                    lIntWinningScreen.putExtra("BUNDLE", arguments);
                    // The new activity fades in and the host activity is finished, so back
                    // navigation does not return to this screen.
                    lIntWinningScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bndlanimation =
                            android.support.v4.app.ActivityOptionsCompat.makeCustomAnimation(context, android.R.anim.fade_in,android.R.anim.fade_out).toBundle();
                    startActivity(lIntWinningScreen, bndlanimation);
                    getActivity().finish();
                }
                else {
                    // A loaded ad is shown and navigation waits for onAdClosed; if no ad is ready
                    // the user goes straight on.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Intent lIntWinningScreen = new Intent(context, WinningActivity.class);
                        lIntWinningScreen.putExtra("BUNDLE", arguments);
                        lIntWinningScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bndlanimation =
                                android.support.v4.app.ActivityOptionsCompat.makeCustomAnimation(context, android.R.anim.fade_in,android.R.anim.fade_out).toBundle();
                        startActivity(lIntWinningScreen, bndlanimation);
                        getActivity().finish();
                    }

                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdFailedToLoad(int i) {

                        }

                        @Override
                        public void onAdOpened() {

                        }

                        // Once the ad is dismissed the winning screen opens; the host is finished
                        // only if the fragment is still attached, since the ad can close after it
                        // has gone.
                        @Override
                        public void onAdClosed() {
                            Intent lIntWinningScreen = new Intent(context, WinningActivity.class);
                            lIntWinningScreen.putExtra("BUNDLE", arguments);
                            lIntWinningScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bndlanimation =
                                    android.support.v4.app.ActivityOptionsCompat.makeCustomAnimation(context, android.R.anim.fade_in,android.R.anim.fade_out).toBundle();
                            startActivity(lIntWinningScreen, bndlanimation);
                            if(getActivity() != null && isAdded()) {
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onAdLeftApplication() {

                        }
                    });
                }
            }
        });

        // Started after justCompleted and earnedPoints are set, because a successful silent
        // sign-in runs submitProgress with them.
        signInSilently();

        Button lBtnShowLeaderBoard = (Button)rootView.findViewById(R.id.btnShowLeaderBoard);
        lBtnShowLeaderBoard.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.SUB_TITLE_FONT));
        // Offline shows NoInternetDialog; online and signed in opens the leaderboard screen for
        // leaderboardId; online but not signed in starts the interactive sign-in.
        lBtnShowLeaderBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle lEventBundle = new Bundle();
                lEventBundle.putString(getResources().getString(R.string.eventsection),getResources().getString(R.string.playevent));
                lEventBundle.putString(getResources().getString(R.string.eventscreen),getResources().getString(R.string.missionsuccess));
                lEventBundle.putString(getResources().getString(R.string.eventaction),getResources().getString(R.string.leaderboardselect));
                analytics.logEvent(getResources().getString(R.string.userevent),lEventBundle);

                // leaderboardId is still empty here unless a signed-in submitProgress has already
                // run for a planet index from 0 to 9.
                Log.d("show...","leaderboard plz.."+leaderboardId);

                if(isNetworkConnected()){
                    if(signedIn) {
                        leaderboardsClient.getLeaderboardIntent(leaderboardId).addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                startActivityForResult(intent, leaderboardRequestCode);
                            }
                        });
                    }
                    else{
                        startSignInIntent();
                    }
                }
                else{
                    android.support.v4.app.FragmentManager lFragmentManager = getActivity().getSupportFragmentManager();
                    NoInternetDialog lNoInternetDialog = NoInternetDialog.newInstance();
                    lNoInternetDialog.show(lFragmentManager, "NoInternetConnectionDialog");
                }
            }
        });

        Button lBtnShowAchievement = (Button)rootView.findViewById(R.id.btnShowAchievement);
        lBtnShowAchievement.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.SUB_TITLE_FONT));
        // Same three-way choice as the leaderboard button, with an error dialog, titled from
        // achievements_exception, when the achievements screen cannot be fetched.
        lBtnShowAchievement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle lEventBundle = new Bundle();
                lEventBundle.putString(getResources().getString(R.string.eventsection),getResources().getString(R.string.playevent));
                lEventBundle.putString(getResources().getString(R.string.eventscreen),getResources().getString(R.string.missionsuccess));
                lEventBundle.putString(getResources().getString(R.string.eventaction),getResources().getString(R.string.achievementsselect));
                analytics.logEvent(getResources().getString(R.string.userevent),lEventBundle);

                if(isNetworkConnected()){
                    if(signedIn) {
                        achievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                // Opened under the same request code as the leaderboard, which
                                // onActivityResult does not handle.
                                startActivityForResult(intent, leaderboardRequestCode);
                            }
                        })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@android.support.annotation.NonNull Exception ex) {
                                        String message = getString(R.string.achievements_exception);
                                        showErrorDialog(ex, message);
                                    }
                                });
                    }
                    else{
                        startSignInIntent();
                    }
                }
                else{
                    android.support.v4.app.FragmentManager lFragmentManager = getActivity().getSupportFragmentManager();
                    NoInternetDialog lNoInternetDialog = NoInternetDialog.newInstance();
                    lNoInternetDialog.show(lFragmentManager, "NoInternetConnectionDialog");
                }
            }
        });

        // The network is checked once, at view creation; both buttons stay hidden for the life of
        // this view even if a connection appears later, though they still handle being offline
        // when visible.
        if(!isNetworkConnected()){
            lBtnShowLeaderBoard.setVisibility(View.INVISIBLE);
            lBtnShowAchievement.setVisibility(View.INVISIBLE);
        }

        final ImageView lImgGoBack = (ImageView)rootView.findViewById(R.id.imgGoBack);
        com.bumptech.glide.Glide.with(context).load(R.drawable.mission_home).into(lImgGoBack);
        lImgGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The animation is stopped the same way as on Continue before the activity handles
                // back navigation.
                if(thumbAnimator != null){
                    thumbAnimator.setRepeatCount(1);
                    thumbAnimator.removeAllListeners();
                    thumbAnimator.cancel();
                    thumbAnimator = null;
                }
                getActivity().onBackPressed();
            }
        });

        // The rating prompt is requested only on a fresh creation, not when the view is rebuilt
        // from saved state, so a rotation does not ask again.
        if (savedInstanceState == null) {
            CustomLayoutPromptView promptView = (CustomLayoutPromptView) rootView.findViewById(R.id.prompt_view);
            com.github.stkent.amplify.tracking.Amplify.getSharedInstance().promptIfReady(promptView);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The clients are dropped with the view; signedIn keeps its value, and a new silent
        // sign-in in the next onCreateView builds new clients.
        clearClients();
        rootView = null;
    }

}
