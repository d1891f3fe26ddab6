/*
 * Shows a menu screen for Play Games rankings and achievements, rating the app and sharing it.
 * onCreate wires the click handlers and reads the one-time reward flags from the "APP_PREF"
 * preferences. It then starts a silent Games sign-in; success sets signedIn and both Games
 * clients. When a rankings or achievements tap finds the user signed out, an interactive sign-in
 * is launched instead, and onActivityResult completes it the same way. Rating and sharing each add
 * 250 gems through LearnDatabase and then persist a "Y" flag so the grant happens once. Leaving
 * through back or the settings icon starts another activity and finishes this one.
 */
package solratro.learnenglish.appintro;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import app.valleza.event.Pipeline;
import solratro.learnenglish.R;
import solratro.learnenglish.common.BaseActivity;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.common.NoInternetDialog;
import solratro.learnenglish.model.ItemInfo;
import solratro.learnenglish.user.UserProfileActivity;

/**
 * This is the activity of option for Leaderboard, Rating and Sharing
 *
 */
public class LeaderboardRateShareActivity extends BaseActivity {

    /**
     * Holds the gem and coin totals that the rate and share rewards update; assigned in onCreate
     * before any click handler can run.
     */
    private LearnDatabase playerStore;

    /**
     * Set true by a successful silent or interactive sign-in and never set back to false here. The
     * rankings and achievements handlers use it to choose between opening the Games screens and
     * starting sign-in.
     */
    private boolean signedIn = false;
    /**
     * Request code for both the leaderboards and the achievements intents; onActivityResult takes
     * no action for it.
     */
    private final int leaderboardRequestCode = 5001;
    /**
     * onActivityResult matches this code to recognise the result of the interactive account
     * picker.
     */
    private final int signInRequestCode = 9001;

    /**
     * Null until a sign-in succeeds, and set back to null by clearClients.
     */
    private AchievementsClient achievementsClient;
    private LeaderboardsClient leaderboardsClient;
    /**
     * Stays "N" unless the "APP_RATE" preference holds a value; a stored "Y" hides the reward
     * label and skips the gem grant.
     */
    private String rated = "N";
    /**
     * Follows the same pattern as rated, but backed by the "APP_SHARE" preference and the share
     * reward label.
     */
    private String shared = "N";
    private FirebaseAnalytics analytics;

    /**
     * Builds both clients from the same account so leaderboards and achievements act for the same
     * player; called by both sign-in paths on success.
     */
    private void initGamesClients(GoogleSignInAccount signInAccount) {
        achievementsClient = Games.getAchievementsClient(getApplicationContext(), signInAccount);
        leaderboardsClient = Games.getLeaderboardsClient(getApplicationContext(), signInAccount);
    }

    private void showErrorDialog(Exception e, String codeSource) {
        // Formats status_exception_error with the source label, the ApiException status code (0
        // for any other exception type) and the exception itself.
        String errorString = getString(R.string.status_exception_error, codeSource,
                e instanceof ApiException
                        ? ((ApiException) e).getStatusCode() : 0, e);
        new AlertDialog.Builder(this)
                .setMessage(errorString)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }

    private void signInSilently() {
        // Tries sign-in without UI using the default games options. The listener is registered
        // with this activity, so the Tasks API drops it when the activity stops.
        GoogleSignIn.getClient(getApplicationContext(),
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).silentSignIn().addOnCompleteListener(
                this, new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d("signInSilently..", "success...");
                            signedIn = true;
                            initGamesClients(task.getResult());
                        } else {
                            Log.d("signInSilently..", "failed...");
                            // On failure only the clients are nulled; signedIn keeps whatever
                            // value it already had.
                            clearClients();
                        }
                    }
                });
    }

    private void startSignIn() {
        // Opens the interactive account picker; the outcome arrives in onActivityResult under
        // signInRequestCode.
        startActivityForResult(GoogleSignIn.getClient(this,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent(), signInRequestCode);
    }

    private void clearClients() {
        leaderboardsClient = null;
        achievementsClient = null;
    }

    /**
     * Returns true as soon as any network known to the connectivity service is CONNECTED. A
     * missing service or a null network array counts as offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();

            if (infos != null) {
                for (NetworkInfo ni : infos) {
                    if (ni.getState() == NetworkInfo.State.CONNECTED) return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the sign-in result is handled here; results returned under leaderboardRequestCode
        // from the Games screens pass through with no action.
        if (requestCode == signInRequestCode) {
            GoogleSignInResult result =
                    Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // The signed in account is stored in the result.
                Log.d("result...", "isSuccess()...");
                signedIn = true;
                initGamesClients(result.getSignInAccount());
            } else {
                Log.d("result...", "isFail()...");
                // Falls back to signin_other_error when the status has no message, so the dialog
                // is never shown empty.
                String message = result.getStatus().getStatusMessage();

                if (message == null || message.isEmpty()) {
                    message = getString(R.string.signin_other_error);
                }

                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setNeutralButton(android.R.string.ok, null)
                        .show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Calls super first, then starts MainActivity in a new task with fade animations and
        // finishes this activity; the home icon reuses this path.
        super.onBackPressed();
        clearClients();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(
                getApplicationContext(),
                android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
        startActivity(intent, bundle);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.leaderboard_rate_share);

        // The full-screen flag hides the status bar while this screen is shown.
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

        analytics = FirebaseAnalytics.getInstance(this.getApplicationContext());

        // A single content font is shared by the two reward labels, while the headings use the
        // title and subtitle fonts.
        final Typeface typefaceFont = FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_DARK_FONT);
        TextView txtRanking = (TextView) findViewById(R.id.txtRanking);
        TextView txtAchievement = (TextView) findViewById(R.id.txtAchievement);
        TextView txtRateUs = (TextView) findViewById(R.id.txtRateUs);
        final TextView txtEarnGems = (TextView) findViewById(R.id.txtEarnGems);
        TextView txtShareApp = (TextView) findViewById(R.id.txtShareApp);
        final TextView txtEarn250 = (TextView) findViewById(R.id.txtEarn250Gems);
        LinearLayout lnRanking = (LinearLayout) findViewById(R.id.lnRanking);
        LinearLayout lnAchievement = (LinearLayout) findViewById(R.id.lnAchievement);
        final LinearLayout lnRateUs = (LinearLayout) findViewById(R.id.lnRateUs);
        final LinearLayout lnShareApp = (LinearLayout) findViewById(R.id.lnShareApp);
        TextView txtLearnEnglish = (TextView) findViewById(R.id.txtLearnEnglish);
        txtRanking.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.TITLE_FONT));
        txtAchievement.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.TITLE_FONT));
        txtLearnEnglish.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.SUB_TITLE_FONT));
        txtRateUs.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.TITLE_FONT));
        txtEarnGems.setTypeface(typefaceFont);
        txtShareApp.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.TITLE_FONT));
        txtEarn250.setTypeface(typefaceFont);

        TextView txtAppName = (TextView) findViewById(R.id.txtAppName);
        txtAppName.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.TITLE_FONT));

        playerStore = LearnDatabase.getInstance(this);

        // One preferences file holds both "APP_RATE" and "APP_SHARE". It is final so the click
        // listeners can write the flags into it.
        final SharedPreferences prefs = getBaseContext().getSharedPreferences("APP_PREF", Context.MODE_PRIVATE);

        // A missing key leaves rated at its default "N".
        if (prefs.getString("APP_RATE", null) != null) {
            rated = prefs.getString("APP_RATE", null);
        }

        ImageView imgHome = (ImageView) findViewById(R.id.imgHome);
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each handler first logs a Firebase event built from the section, screen and
                // action strings, and tracks a matching Pipeline event name. Only then does it
                // perform its action.
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.eventsection), getString(R.string.learnevent));
                bundle.putString(getString(R.string.eventscreen), getString(R.string.leaderboardhome));
                bundle.putString(getString(R.string.eventaction), getString(R.string.homeselect));

                analytics.logEvent(getString(R.string.userevent), bundle);
                Pipeline.with(getApplicationContext()).track("learn_leaderboardhome_homeselect");

                onBackPressed();
            }
        });

        ImageView imgStore = (ImageView) findViewById(R.id.imgSetting);
        imgStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.eventsection), getString(R.string.learnevent));
                bundle.putString(getString(R.string.eventscreen), getString(R.string.learnhome));
                bundle.putString(getString(R.string.eventaction), getString(R.string.settingselect));

                analytics.logEvent(getString(R.string.userevent), bundle);
                Pipeline.with(getApplicationContext()).track("learn_learnhome_settingselect");

                Intent intent = new Intent(getApplicationContext(), UserProfileActivity.class);
                intent.putExtra("fromPlanet", "L"); //Send learn planet flag to UserProfileActivity
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle1 = ActivityOptionsCompat.makeCustomAnimation(
                        getApplicationContext(),
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                ).toBundle();

                startActivity(intent, bundle1);
                // Finishes after launching the profile screen, the same way onBackPressed does
                // after launching MainActivity.
                finish();
            }
        });

        // Hides the reward offer when a grant has already been recorded.
        if ("Y".equals(rated)) {
            txtEarnGems.setVisibility(View.GONE);
        }

        lnRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.eventsection), getString(R.string.learnevent));
                bundle.putString(getString(R.string.eventscreen), getString(R.string.learnhome));
                bundle.putString(getString(R.string.eventaction), getString(R.string.rateus));
                bundle.putString("content_type", getString(R.string.app));

                analytics.logEvent(getString(R.string.userevent), bundle);
                Pipeline.with(getApplicationContext()).track("learn_learnhome_rateus");

                // Both the reward and the store launch need a connection. When offline, only the
                // NoInternetDialog is shown and no gems are granted.
                if (isNetworkConnected()) {
                    String appPackageName = getString(R.string.packageName);
                    // Reward 250 gems the first time only
                    if ("N".equals(rated)) {
                        // Reads the current totals and writes back gems plus 250 with coins
                        // unchanged; for example, 100 gems and 40 coins become 340 gems and 40
                        // coins. The grant, the hidden label and the saved flag all happen before
                        // the store opens, so the reward does not depend on the user actually
                        // rating.
                        ItemInfo itemInfo = playerStore.getItemInfo();
                        int gems = itemInfo.getGems();
                        int coins = itemInfo.getCoins();

                        playerStore.updateItemInfo(gems + 250, coins);
                        txtEarnGems.setVisibility(View.GONE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("APP_RATE", "Y");
                        editor.apply();
                        // The field is updated as well because the preference is read only in
                        // onCreate. This makes a second tap in the same session skip the grant.
                        rated = "Y";
                    }

                    try {
                        // Tries the Play Store app URI first; if no activity can handle it, the
                        // catch opens the web store page for the same package name.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                } else {
                    FragmentManager dialogFragment = getSupportFragmentManager();
                    NoInternetDialog.newInstance().show(dialogFragment, "NoInternetConnectionDialog");
                }

            }
        });

        // A missing key leaves shared at its default "N".
        if (prefs.getString("APP_SHARE", null) != null) {
            shared = prefs.getString("APP_SHARE", null);
        }

        if ("Y".equals(shared)) {
            txtEarn250.setVisibility(View.GONE);
        }

        lnShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("click...", "lnShareApp...");
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.eventsection), getString(R.string.learnevent));
                bundle.putString(getString(R.string.eventscreen), getString(R.string.learnhome));
                bundle.putString(getString(R.string.eventaction), getString(R.string.shareapp));

                analytics.logEvent("share", bundle);
                Pipeline.with(getApplicationContext()).track("learn_learnhome_shareapp");

                // Unlike rating, sharing does no connectivity check. Any exception from the grant
                // or the chooser is caught and printed, so it does not propagate out of the click
                // handler.
                try {

                    // Reward 250 gems the first time only
                    if ("N".equals(shared)) {
                        // Grants gems in the same way as rating: gems plus 250, coins unchanged.
                        // This happens before the chooser opens, whether or not a share is
                        // completed.
                        ItemInfo itemInfo = playerStore.getItemInfo();
                        int gems = itemInfo.getGems();
                        int coins = itemInfo.getCoins();

                        playerStore.updateItemInfo(gems + 250, coins);
                        txtEarn250.setVisibility(View.GONE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("APP_SHARE", "Y");
                        editor.apply();
                        shared = "Y";
                    }

                    // The fixed message is followed by the home_app_link string resource.
                    String shareText = "I’ve been learning a lot from Learn English - Space Adventure, a free app for learning Vocab, Grammar, etc. \n\nCheck it out here : "
                            + getResources().getString(R.string.home_app_link);

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    sendIntent.setType("text/plain");
                    // Wrapping the send intent in a chooser shows the app picker on every share.
                    startActivity(Intent.createChooser(sendIntent, "Share via"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Silent sign-in starts only after the share handler is wired. Until it completes,
        // signedIn stays false, so an early rankings or achievements tap starts interactive
        // sign-in.
        signInSilently();

        lnRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.eventsection), getString(R.string.learnevent));
                bundle.putString(getString(R.string.eventscreen), getString(R.string.learnhome));
                bundle.putString(getString(R.string.eventaction), getString(R.string.rankingsselect));

                analytics.logEvent(getString(R.string.userevent), bundle);
                Pipeline.with(getApplicationContext()).track("learn_learnhome_rankingsselect");

                // Online and signed in, it asks the leaderboards client for the all-leaderboards
                // intent asynchronously and launches it, and a failure goes to showErrorDialog.
                // Signed out, it only starts sign-in, and the rankings screen opens on a later
                // tap.
                if (isNetworkConnected()) {
                    if (signedIn) {
                        leaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                startActivityForResult(intent, leaderboardRequestCode);
                            }
                        })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        showErrorDialog(e, getString(R.string.leaderboards_exception));
                                    }
                                });
                    } else {
                        startSignIn();
                    }
                } else {
                    FragmentManager dialogFragment = getSupportFragmentManager();
                    NoInternetDialog.newInstance().show(dialogFragment, "NoInternetConnectionDialog");
                }
            }
        });

        lnAchievement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.eventsection), getString(R.string.learnevent));
                bundle.putString(getString(R.string.eventscreen), getString(R.string.learnhome));
                bundle.putString(getString(R.string.eventaction), getString(R.string.achievementsselect));

                analytics.logEvent(getString(R.string.userevent), bundle);
                Pipeline.with(getApplicationContext()).track("learn_learnhome_achievementsselect");

                // Follows the same flow as rankings, but through achievementsClient and
                // achievements_exception; the launch reuses leaderboardRequestCode.
                if (isNetworkConnected()) {
                    if (signedIn) {
                        achievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                startActivityForResult(intent, leaderboardRequestCode);
                            }
                        })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        showErrorDialog(e, getString(R.string.achievements_exception));
                                    }
                                });
                    } else {
                        startSignIn();
                    }
                } else {
                    FragmentManager dialogFragment = getSupportFragmentManager();
                    NoInternetDialog.newInstance().show(dialogFragment, "NoInternetConnectionDialog");
                }
            }
        });
    }
}
