/*
 * Shows the intro screen where the user picks a language. When a language row is tapped and a
 * network is present, it stores the chosen language id and seeds the local database for both
 * languages if the database has no benefits for that id. It then starts Google sign-in if no login
 * flag is stored. The sign-in result comes back through onActivityResult and is exchanged for a
 * Firebase credential; on success the host activity gives way to the onboarding screen. A Firebase
 * auth-state listener, attached between onStart and onStop, writes first-login defaults, inserts
 * the user row and logs login analytics. The static database reference is shared with the
 * background task that decrypts the bundled raw JSON files and inserts their rows inside one
 * SQLite transaction.
 */
package solratro.learnenglish.appintro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.valleza.event.Pipeline;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import solratro.learnenglish.R;
import solratro.learnenglish.common.AesDecryptor;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.common.ProgressHud;
import solratro.learnenglish.common.NoInternetDialog;
import solratro.learnenglish.game.lifeline.Lifeline;
import solratro.learnenglish.game.lifeline.LifelineSource;
import solratro.learnenglish.game.model.ExerciseItem;
import solratro.learnenglish.game.model.MissionVO;
import solratro.learnenglish.game.model.ProgressItem;
import solratro.learnenglish.game.stats.QuizStats;
import solratro.learnenglish.model.ItemInfo;
import solratro.learnenglish.model.LessonRecord;
import solratro.learnenglish.user.UserOnBoardingActivity;

public class SelectLanguageFragment extends Fragment implements View.OnClickListener,
    GoogleApiClient.OnConnectionFailedListener {

  private static LearnDatabase database;
  /**
   * Name of the preferences file that holds every key below. firebaseAuthWithGoogle opens it again
   * through context; the rest of the class uses the prefs field opened on the same name.
   */
  private final String prefName = "APP_PREF";
  //preference keys
  private final String keyUserLoggedIn = "APP_USER_LOGGED_IN";
  /**
   * Profile keys written by the auth-state listener on a first login. keyUserName is read back in
   * firebaseAuthWithGoogle to pass the name to the onboarding screen.
   */
  private final String keyUserName = "APP_USER_NAME";
  private final String keyUserEmail = "APP_USER_EMAIL_ID";
  private final String keyUserPhotoUrl = "APP_USER_PHOTO_URL";
  /**
   * Settings and flags stored as "Y"/"N" strings. A first login sets music and notifications to
   * "Y" and subscription, rate and share to "N".
   */
  private final String keyMusicOn = "APP_MUSIC_ON";
  private final String keyNotificationOn = "APP_NOTIFICATION_ON";
  private final String keyUserSubscribed = "APP_USER_SUBSCRIBED";
  private final String keyRate = "APP_RATE";
  private final String keyShare = "APP_SHARE";
  //Latest Completed Level
  private final String keyLastCompLevelCode = "LAST_COMP_LEVEL_CODE";

  /**
   * Holds the chosen language id as the text of the english or hindi string resource.
   * proceedAfterLanguage and the seeding task parse those same resources with Integer.valueOf, so
   * they must hold decimal integers. keyLastCompLevelCode above is the only key written with
   * putInt, so it has to be read back with getInt.
   */
  private final String keyLangId = "LANG_ID";

  /**
   * One-time help flags, one per screen, each reset to "N" on a first login.
   */
  private final String keyLaunchHelp = "APP_LAUNCH_HELP";
  private final String keyTargetHelp = "APP_TARGET_HELP";
  private final String keyFlyHelp = "APP_FLY_HELP";
  private final String keyExploreHelp = "APP_EXPLORE_HELP";
  private final String keyRainyHelp = "APP_RAINY_HELP";
  private final String keyConquestHelp = "APP_CONQUEST_HELP";
  private final String keyBalanceHelp = "APP_BALANCE_HELP";
  private final String keyGetToShipHelp = "APP_GETTOSHIP_HELP";
  private final String keyBlackholeHelp = "APP_BLACKHOLE_HELP";
  private final String keyBackHelp = "APP_BACK_HELP";
  private FirebaseAnalytics analytics;
  /**
   * Taken from the inflated view in onCreateView. Used for preferences, system services, fonts and
   * starting the onboarding activity.
   */
  private Context context;
  private GoogleSignInClient googleSignInClient;
  /**
   * Spinner shown in signIn. It is dismissed in the Firebase completion callback, in
   * onConnectionFailed, and when the Google result fails with any code but 8.
   */
  private ProgressHud progressDialog;
  private FirebaseAuth firebaseAuth;
  /**
   * Created in onCreateView, attached in onStart and detached in onStop, so profile defaults are
   * written only while the fragment is started.
   */
  private FirebaseAuth.AuthStateListener authListener;
  private SharedPreferences prefs;
  /**
   * Editor shared by the two language click handlers and the auth-state listener. Its changes take
   * effect only at the apply() calls in those handlers.
   */
  private SharedPreferences.Editor prefsEditor;
  /**
   * Request code for the Google sign-in intent; onActivityResult ignores results carrying any
   * other code.
   */
  private final int RC_SIGN_IN = 9001;

  public SelectLanguageFragment() {
  }

  /**
   * Stores the page number in the arguments; onCreateView reads it back and sets it as the tag of
   * the returned view.
   */
  public static SelectLanguageFragment newInstance(int page) {
    SelectLanguageFragment fragment = new SelectLanguageFragment();
    Bundle args = new Bundle();
    args.putInt("page", page);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Exchanges the Google ID token for a Firebase credential; the token is present because
   * onCreateView requests it with requestIdToken. The completion listener is bound to the host
   * activity, so it is not delivered after that activity stops.
   */
  private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
    Log.d("firebaseAuthWithGoogle:", "" + acct.getId());

    AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
    firebaseAuth.signInWithCredential(credential)
        .addOnCompleteListener(getActivity(),
            new OnCompleteListener<AuthResult>() {
              @Override
              public void onComplete(Task<AuthResult> task) {
                Log.d("onComplete:", task.isSuccessful() + "");

                // The spinner is dismissed whatever the outcome. A failed Firebase sign-in leaves
                // the language screen in place with no retry.
                progressDialog.dismiss();
                if (!task.isSuccessful()) {
                  return;
                }
                // Reads the name the auth-state listener stores under keyUserName. If nothing is
                // stored there yet, the extra is null.
                SharedPreferences sharedPreferences =
                    context.getSharedPreferences(prefName, 0); // 0 - for private mode
                String userName = sharedPreferences.getString(keyUserName, null);

                Intent intent = new Intent(context, UserOnBoardingActivity.class);
                intent.putExtra("userName", userName);
                // The onboarding screen opens with a fade in and fade out, and the intro activity
                // is finished so Back does not return to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(context, android.R.anim.fade_in,
                    android.R.anim.fade_out).toBundle();
                startActivity(intent, bundle);
                getActivity().finish();
              }
            });
  }

  /**
   * Called after a language id has been stored. Seeding runs only when getBenefits returns null or
   * an empty list for the chosen id, and a single run inserts data for both languages.
   */
  private void proceedAfterLanguage() {
    //start after sign in
    if (isNetworkConnected()) {

      // Integer.valueOf throws NumberFormatException on a null or non-numeric value. Both click
      // handlers store the id just before calling here, so it is present on this path.
      int langId = Integer.valueOf(prefs.getString(keyLangId, null));

      List benefits = database.getBenefits(langId);

      if ((benefits == null) || (benefits.isEmpty())) {

        Log.d("inserting data..", "hell...");

        // The task runs asynchronously, and sign-in below starts without waiting for it. The cast
        // requires the host to be an AppIntroActivity; any other host throws ClassCastException
        // here.
        new DataLoadTask((AppIntroActivity) getActivity()).execute();
      }

      String loginDone = prefs.getString(keyUserLoggedIn, null);

      // Only a missing flag starts sign-in. A stored "Y" or "N" skips it and leaves the user on
      // this screen.
      if (loginDone == null) {
        signIn();
      }
    } else {
      // With no network, neither seeding nor sign-in is attempted and the dialog is shown instead.
      FragmentManager fm = getActivity().getSupportFragmentManager();
      NoInternetDialog noInternetDialog = NoInternetDialog.newInstance();
      noInternetDialog.show(fm, "NoInternetConnectionDialog");
    }
  }

  /**
   * Both sessions are signed out first, so the intent starts with no signed-in Firebase user and
   * no remembered Google account. The Google sign-in intent is then launched for RC_SIGN_IN, and
   * the spinner is shown until a result or a failure dismisses it.
   */
  private void signIn() {

    signOutAll();

    Intent signInIntent = googleSignInClient.getSignInIntent();
    startActivityForResult(signInIntent, RC_SIGN_IN);
    progressDialog.show();
  }

  private void signOutAll() {
    firebaseAuth.signOut();
    googleSignInClient.signOut();
  }

  /**
   * Returns true as soon as any network from getAllNetworkInfo is in the CONNECTED state. A
   * missing ConnectivityManager, a null array or no connected entry gives false. For example,
   * Wi-Fi DISCONNECTED with mobile CONNECTED returns true at the mobile entry.
   */
  private boolean isNetworkConnected() {
    boolean connected = false;

    //"CONNECTING","DISCONNECTED","SUSPENDED" : States other than connected

    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    if (cm != null) {
      NetworkInfo netInfo[] = cm.getAllNetworkInfo();
      if (netInfo != null) {
        for (NetworkInfo net : netInfo) {
          if (net.getState() == NetworkInfo.State.CONNECTED) {
            return true;
          }
        }
      }
    }

    // connected is never set, so reaching this line always returns false.
    return connected;
  }

  /**
   * Google API connection failure: the spinner is closed and the result logged, with no retry.
   */
  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    progressDialog.dismiss();
    Log.d("onConnectionFailed:", connectionResult + "");
  }

  /**
   * Handles the result of the intent launched in signIn. getResult throws ApiException when Google
   * sign-in failed. A successful account goes on to the Firebase exchange, which dismisses the
   * spinner itself.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    Log.d("onActivityResult", "...called");

    // Result returned from launching the sign-in Intent
    if (requestCode == RC_SIGN_IN) {
      Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
      try {
        // Google Sign In was successful, authenticate with Firebase
        GoogleSignInAccount account = task.getResult(ApiException.class);
        firebaseAuthWithGoogle(account);
      } catch (ApiException e) {
        Log.w("google sign..", "Failed..");

        int code = e.getStatusCode();
        // Only error code 8 restarts sign-in; every other code is logged and the dialog dismissed.
        if (code == 8) {
          signIn();
        } else {
          progressDialog.dismiss();
        }
      } catch (Exception e) {
        // Any other exception, such as one thrown by firebaseAuthWithGoogle, is printed, and the
        // spinner is not dismissed on this path.
        e.printStackTrace();
      }
    }
  }

  /**
   * Restarts sign-in from the start: both sessions are signed out, a new sign-in intent is
   * launched and the spinner is shown again.
   */
  @Override
  public void onClick(View v) {

    signOutAll();
    signIn();
  }

  /**
   * Builds the screen and all sign-in state. Every step after reading the page runs inside one
   * try. If a step throws, the error is printed, the fields after it stay unassigned, and the view
   * is still returned with its page tag.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    View view = getActivity().getLayoutInflater().inflate(R.layout.select_language, container,
        false);
    context = view.getContext();
    analytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());

    // Requires arguments with a "page" entry, as newInstance sets. Without arguments,
    // getArguments() returns null and this line throws.
    int page = getArguments().getInt("page");

    LinearLayout lnEnglish, lnHindi;
    TextView txtTitle, txtEnglish, txtHindi;

    try {

      Typeface typeface = FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_DARK_FONT);
      txtTitle = (TextView) view.findViewById(R.id.txtSelectLang);
      txtTitle.setTypeface(typeface);

      lnEnglish = (LinearLayout) view.findViewById(R.id.lnEnglish);
      lnHindi = (LinearLayout) view.findViewById(R.id.lnHindi);
      txtEnglish = (TextView) view.findViewById(R.id.txtEnglish);
      txtHindi = (TextView) view.findViewById(R.id.txtHindi);
      // Cancelable spinner with a half dim. Because the user can cancel it, a sign-in may still
      // complete after it is gone.
      progressDialog = ProgressHud.create(context)
          .setStyle(ProgressHud.HudStyle.SPIN_INDETERMINATE)
          .setLabel("Please wait")
          .setCancelable(true)
          .setSpeedPreset(2)
          .setDimAmount(0.5f);

      txtEnglish.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.SUB_TITLE_FONT));
      txtHindi.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.SUB_TITLE_FONT));

      prefs = context.getSharedPreferences(prefName, 0); // 0 - for private mode
      prefsEditor = prefs.edit();
      // Sets the static field that the seeding task copies when it is created. This must run
      // before any language click reaches proceedAfterLanguage.
      database = LearnDatabase.getInstance(getActivity());

      //GOOGLE SIGN IN
      GoogleSignInOptions gso =
          new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
              .requestIdToken(getString(R.string.default_web_client_id))
              .requestEmail()
              .build();

      // The client asks for an ID token for the web client id and for the email.
      // firebaseAuthWithGoogle turns that ID token into a Firebase credential.
      googleSignInClient = GoogleSignIn.getClient(context, gso);
      //FIREBASE
      firebaseAuth = FirebaseAuth.getInstance();
      // Runs whenever Firebase reports a change of signed-in user. It writes first-login defaults
      // only for a user with a display name whose login flag is missing or "N". For example, a
      // returning user whose flag is "N" gets the level code reset to 0 and every help flag set
      // back to "N".
      authListener = new FirebaseAuth.AuthStateListener() {

        @Override
        public void onAuthStateChanged(FirebaseAuth firebaseAuth) {

          Log.d("onAuthStateChanged", "...called...");

          FirebaseUser user = firebaseAuth.getCurrentUser();

          Log.d("user...", user + "");

          // A signed-out state is only logged; stored preferences are left as they are.
          if (user != null) {
            // User is signed in

            Log.d("displayname...", user.getDisplayName() + "");

            if ((user.getDisplayName() != null)
                && ((prefs.getString(keyUserLoggedIn, null) == null) || ("N".equals(
                prefs.getString(keyUserLoggedIn, null))))) {

              // If getEmail returns null, getBytes further down throws. The catch then skips the
              // analytics and tracking calls, but the preferences are still applied.
              String name = user.getDisplayName();
              String emailId = user.getEmail();

              prefsEditor.putString(keyUserLoggedIn, "Y");
              prefsEditor.putString(keyUserName, name);
              prefsEditor.putString(keyUserEmail, emailId);
              // The photo URL is stored as text, with "N" meaning no photo.
              if (firebaseAuth.getCurrentUser().getPhotoUrl() != null) {
                prefsEditor.putString(keyUserPhotoUrl, firebaseAuth.getCurrentUser().getPhotoUrl().toString());
              } else {
                prefsEditor.putString(keyUserPhotoUrl, "N");
              }
              prefsEditor.putString(keyMusicOn, "Y");
              prefsEditor.putString(keyNotificationOn, "Y");
              prefsEditor.putString(keyUserSubscribed, "N");
              prefsEditor.putString(keyRate, "N");
              prefsEditor.putString(keyShare, "N");
              //FIRST LEVEL UNLOCKED
              prefsEditor.putInt(keyLastCompLevelCode, 0);
              prefsEditor.putString(keyLaunchHelp, "N");
              prefsEditor.putString(keyTargetHelp, "N");
              prefsEditor.putString(keyFlyHelp, "N");
              prefsEditor.putString(keyExploreHelp, "N");
              prefsEditor.putString(keyRainyHelp, "N");
              prefsEditor.putString(keyConquestHelp, "N");
              prefsEditor.putString(keyBalanceHelp, "N");
              prefsEditor.putString(keyGetToShipHelp, "N");
              prefsEditor.putString(keyBlackholeHelp, "N");
              prefsEditor.putString(keyBackHelp, "N");

              //insert user
              ItemInfo user1 = new ItemInfo(name, emailId, 1000);
              // The user row is inserted before the try below, so it is stored even if the
              // analytics calls throw.
              database.insertUser(user1);

              try {

                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.eventsection), getString(R.string.general));
                bundle.putString(getString(R.string.eventscreen), getString(R.string.appintro));

                //email encoded
                byte[] encodedBytes = Base64.encode(emailId.getBytes("UTF-8"), Base64.DEFAULT);
                // Base64.DEFAULT wraps lines and ends its output with a newline, so the encoded
                // email and name sent to analytics carry that trailing line break.
                String encodedEmail = new String(encodedBytes, "UTF-8");

                //user email(encoded)
                bundle.putString(getString(R.string.useremail), encodedEmail);

                //name encoded
                byte[] encodedNameBytes = Base64.encode(name.getBytes("UTF-8"), Base64.DEFAULT);
                String encodedName = new String(encodedNameBytes, "UTF-8");

                //user name(encoded)
                bundle.putString(getString(R.string.username), encodedName);

                // The tracking profile gets the encoded name plus fixed literal values for the
                // other fields. The same context then tracks the login event.
                Pipeline.with(context)
                    .setUser(encodedName, "user@mail.example", "1234", "Rajkot",
                        "Gujarat", "India");

                analytics.logEvent("login", bundle);

                Pipeline.with(context).track("login");
              } catch (Exception e) {
                e.printStackTrace();
              }
            }

            // Runs for every signed-in user, even when nothing was put. It changes stored values
            // only after the first-login branch, and the write to disk is asynchronous.
            prefsEditor.apply();
          } else {

            Log.d("", "onAuthStateChanged:signed_out");
          }
        }
      };
      //end fire-base

      lnEnglish.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // The network is checked before any event or preference is written, so an offline tap
          // changes nothing and only shows the dialog.
          if (isNetworkConnected()) {

            Bundle bundle = new Bundle();
            bundle.putString(getString(R.string.eventsection), getString(R.string.general));
            bundle.putString(getString(R.string.eventscreen), getString(R.string.appintro));
            // Both rows report Google as the sign-up method whether or not the user later
            // completes sign-in.
            bundle.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, getString(R.string.google));

            bundle.putString(getString(R.string.keylanguage), getString(R.string.keyenglish));
            analytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);

            Pipeline.with(context).track("sign_up_english");

            // apply is asynchronous, but proceedAfterLanguage reads the same SharedPreferences
            // instance, whose in-memory copy already holds the new id.
            prefsEditor.putString(keyLangId, getResources().getString(R.string.english));
            prefsEditor.apply();

            proceedAfterLanguage();
          } else {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            NoInternetDialog noInternetDialog = NoInternetDialog.newInstance();
            noInternetDialog.show(fm, "NoInternetConnectionDialog");
          }
        }
      });

      // Same steps as the English row, with the Hindi analytics value, tracking event name and
      // language id.
      lnHindi.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          if (isNetworkConnected()) {

            Bundle bundle = new Bundle();
            bundle.putString(getString(R.string.eventsection), getString(R.string.general));
            bundle.putString(getString(R.string.eventscreen), getString(R.string.appintro));
            bundle.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, getString(R.string.google));

            bundle.putString(getString(R.string.keylanguage), getString(R.string.keyhindi));
            analytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);

            Pipeline.with(context).track("sign_up_hindi");

            prefsEditor.putString(keyLangId, getResources().getString(R.string.hindi));
            prefsEditor.apply();

            proceedAfterLanguage();
          } else {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            NoInternetDialog noInternetDialog = NoInternetDialog.newInstance();
            noInternetDialog.show(fm, "NoInternetConnectionDialog");
          }
        }
      });
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // The page number is set as the view tag even when setup above failed.
    view.setTag(page);
    return view;
  }

  /**
   * Clears the shared database reference. A DataLoadTask created earlier keeps its own copy in its
   * final field and goes on using it.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();

    database = null;
  }

  //FOR FIREBASE
  @Override
  public void onStart() {
    super.onStart();
    // Firebase calls the listener once right after it is attached, so an already signed-in user
    // gets the first-login check on every start.
    firebaseAuth.addAuthStateListener(authListener);
  }

  @Override
  public void onStop() {
    super.onStop();
    // The listener is removed only if it was created, matching the attach in onStart.
    if (authListener != null) {
      firebaseAuth.removeAuthStateListener(authListener);
    }
  }

  //Async Data Load Task
  private static class DataLoadTask extends AsyncTask<String, Void, Boolean> {
    /**
     * Holds the intro activity weakly so the task does not keep it alive. doInBackground reads it
     * once; if the activity is gone, the resulting exception makes the task return false.
     */
    private WeakReference<AppIntroActivity> activityRef;
    /**
     * Copied from the static field when the task object is created, so onDestroy clearing that
     * field later does not affect a running task.
     */
    private final LearnDatabase database = SelectLanguageFragment.database;

    public DataLoadTask(AppIntroActivity context) {
      activityRef = new WeakReference<>(context);
    }

    /**
     * Runs on a background thread. It builds the decryption key, then for each data kind decrypts
     * the English and Hindi raw files in turn, parses their JSON arrays and inserts the rows
     * tagged with that language id. It ends with the default lifelines and returns false if the
     * key cannot be built or an uncaught step throws.
     */
    @Override
    protected Boolean doInBackground(String... params) {

      AppIntroActivity activity;
      Integer engId;
      Integer hindiId;
      byte[] key;

      try {
        activity = activityRef.get();

        // Both ids come from the same string resources the click handlers store, so the rows
        // inserted here carry the ids that proceedAfterLanguage later queries with.
        engId = Integer.valueOf(activity.getResources().getString(R.string.english));
        hindiId = Integer.valueOf(activity.getResources().getString(R.string.hindi));

        //read w2
        String w2 = activity.getResources().getString(R.string.w2);
        byte[] w2Bytes = Base64.decode(w2, Base64.DEFAULT);
        //read w1
        String w1 = activity.getResources().getString(R.string.w1);
        byte[] w1Bytes = Base64.decode(w1, Base64.DEFAULT);
        //calculate key
        key = new byte[w1Bytes.length];

        // Each key byte is the XOR of the w1 and w2 bytes at the same index. The array has w1's
        // length but the loop runs over w2's, so a longer w2 throws ArrayIndexOutOfBoundsException
        // and the catch returns false.
        for (int z = 0; z < w2Bytes.length; z++) {
          key[z] = (byte) (w1Bytes[z] ^ w2Bytes[z]);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
        // Without a key nothing can be decrypted, so the task stops before opening the database.
        return false;
      }

      // The data is stored in one transaction, so a failure from here on stores none of it and the
      // next pick seeds again; the task then reports failure.
      SQLiteDatabase db = database.getWritableDatabase();
      db.beginTransaction();
      try {
        InputStream is;
        String json;
        //load all json data(raw) from files / resources
        JSONObject jsonObject;
        JSONArray categoriesNBenefits;
        JSONArray planetArray;
        JSONArray missionObject;
        JSONArray subMissionObject;

        //save to database
        List<LessonRecord> engCategories;
        List<LessonRecord> hndCategories;
        List<ProgressItem> engBenefits;
        List<ProgressItem> hndBenefits;

        List<ProgressItem> engMissionBenefits;
        List<ProgressItem> hndMissionBenefits;

        List<ExerciseItem> engMissionModules;
        List<ExerciseItem> hndMissionModules;

        List<MissionVO> engMission;
        List<MissionVO> hndMission;

        List<QuizStats> engSubMission;
        List<QuizStats> hndSubMission;

        ByteArrayOutputStream bos;

        is = activity.getResources().openRawResource(R.raw.category_eng);

        // The raw file is read one byte at a time into an in-memory buffer until read returns -1.
        // An IOException is printed, and decryption goes on with the bytes read so far. The same
        // read pattern repeats for every file below.
        bos = new ByteArrayOutputStream();
        try {
          int data = is.read();

          while (data != -1) {
            bos.write(data);
            data = is.read();
          }

          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }

        // The key bytes are turned into a String with the platform default charset before they go
        // to AesDecryptor; every file below is decrypted the same way.
        json = AesDecryptor.decrypt(bos.toByteArray(), new String(key));

        jsonObject = new JSONObject(json);
        categoriesNBenefits = jsonObject.getJSONArray("categories");
        engCategories = new ArrayList<>();
        Integer categoryCode;
        String categoryName;
        String imagePath;

        for (int x = 0; x < categoriesNBenefits.length(); x++) {
          // getString on an element returns "null" for a JSON null, so null slots are skipped
          // instead of failing in getJSONObject. For example, [{...}, null, {...}] yields two
          // records.
          if (!categoriesNBenefits.getString(x).equals("null")) {
            categoryCode = categoriesNBenefits.getJSONObject(x).getInt("categoryCode");
            categoryName = categoriesNBenefits.getJSONObject(x).getString("categoryName");
            imagePath = categoriesNBenefits.getJSONObject(x).getString("imagePath");

            engCategories.add(
                new LessonRecord(categoryCode, categoryName, imagePath, engId));
          }
        }
        //insert in database
        database.insertCategories(engCategories);
        //categories
        is = activity.getResources().openRawResource(R.raw.category_hnd);

        bos = new ByteArrayOutputStream();
        try {
          int data = is.read();

          while (data != -1) {
            bos.write(data);
            data = is.read();
          }

          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }

        json = AesDecryptor.decrypt(bos.toByteArray(), new String(key));

        jsonObject = new JSONObject(json);
        categoriesNBenefits = jsonObject.getJSONArray("categories");
        // Same steps as the English categories, with the rows tagged by hindiId.
        hndCategories = new ArrayList<>();

        for (int x = 0; x < categoriesNBenefits.length(); x++) {
          if (!categoriesNBenefits.getString(x).equals("null")) {
            categoryCode = categoriesNBenefits.getJSONObject(x).getInt("categoryCode");
            categoryName = categoriesNBenefits.getJSONObject(x).getString("categoryName");
            imagePath = categoriesNBenefits.getJSONObject(x).getString("imagePath");

            hndCategories.add(
                new LessonRecord(categoryCode, categoryName, imagePath, hindiId));
          }
        }
        //insert in database
        database.insertCategories(hndCategories);

        //benefits
        is = activity.getResources().openRawResource(R.raw.benefit_eng);

        bos = new ByteArrayOutputStream();
        try {
          int data = is.read();

          while (data != -1) {
            bos.write(data);
            data = is.read();
          }

          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }

        json = AesDecryptor.decrypt(bos.toByteArray(), new String(key));

        jsonObject = new JSONObject(json);
        // Benefits read the keys benefitCode, benefitDesc and imagePath and are held in the same
        // ProgressItem type as the mission benefits further down.
        categoriesNBenefits = jsonObject.getJSONArray("benefits");
        engBenefits = new ArrayList<>();
        Integer benefitCode;
        String benefitDesc;

        for (int x = 0; x < categoriesNBenefits.length(); x++) {
          if (!categoriesNBenefits.getString(x).equals("null")) {
            benefitCode = categoriesNBenefits.getJSONObject(x).getInt("benefitCode");
            benefitDesc = categoriesNBenefits.getJSONObject(x).getString("benefitDesc");
            imagePath = categoriesNBenefits.getJSONObject(x).getString("imagePath");
            engBenefits.add(new ProgressItem(benefitCode, benefitDesc, imagePath, engId));
          }
        }
        //insert in database
        database.insertBenefits(engBenefits);

        //benefits
        is = activity.getResources().openRawResource(R.raw.benefit_hnd);

        bos = new ByteArrayOutputStream();
        try {
          int data = is.read();

          while (data != -1) {
            bos.write(data);
            data = is.read();
          }

          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }

        json = AesDecryptor.decrypt(bos.toByteArray(), new String(key));

        jsonObject = new JSONObject(json);
        categoriesNBenefits = jsonObject.getJSONArray("benefits");
        hndBenefits = new ArrayList<>();

        for (int x = 0; x < categoriesNBenefits.length(); x++) {
          if (!categoriesNBenefits.getString(x).equals("null")) {
            benefitCode = categoriesNBenefits.getJSONObject(x).getInt("benefitCode");
            benefitDesc = categoriesNBenefits.getJSONObject(x).getString("benefitDesc");
            imagePath = categoriesNBenefits.getJSONObject(x).getString("imagePath");
            hndBenefits.add(new ProgressItem(benefitCode, benefitDesc, imagePath, hindiId));
          }
        }
        //insert in database
        database.insertBenefits(hndBenefits);

        //mission progress benefits

        is = activity.getResources().openRawResource(R.raw.mission_benefit_eng);

        bos = new ByteArrayOutputStream();
        try {
          int data = is.read();

          while (data != -1) {
            bos.write(data);
            data = is.read();
          }

          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }

        json = AesDecryptor.decrypt(bos.toByteArray(), new String(key));

        jsonObject = new JSONObject(json);
        // Mission benefits reuse the benefit variables but read missionBenefitCode and
        // missionBenefitDesc, and they are stored through insertMissionBenefits.
        categoriesNBenefits = jsonObject.getJSONArray("missionbenefits");
        engMissionBenefits = new ArrayList<>();

        for (int x = 0; x < categoriesNBenefits.length(); x++) {
          if (!categoriesNBenefits.getString(x).equals("null")) {
            benefitCode = categoriesNBenefits.getJSONObject(x).getInt("missionBenefitCode");
            benefitDesc = categoriesNBenefits.getJSONObject(x).getString("missionBenefitDesc");
            imagePath = categoriesNBenefits.getJSONObject(x).getString("imagePath");
            engMissionBenefits.add(
                new ProgressItem(benefitCode, benefitDesc, imagePath, engId));
          }
        }
        //insert in database
        database.insertMissionBenefits(engMissionBenefits);
        //hindi
        is = activity.getResources().openRawResource(R.raw.mission_benefit_hnd);

        bos = new ByteArrayOutputStream();
        try {
          int data = is.read();

          while (data != -1) {
            bos.write(data);
            data = is.read();
          }

          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }

        json = AesDecryptor.decrypt(bos.toByteArray(), new String(key));

        jsonObject = new JSONObject(json);
        categoriesNBenefits = jsonObject.getJSONArray("missionbenefits");
        hndMissionBenefits = new ArrayList<>();

        for (int x = 0; x < categoriesNBenefits.length(); x++) {
          if (!categoriesNBenefits.getString(x).equals("null")) {
            benefitCode = categoriesNBenefits.getJSONObject(x).getInt("missionBenefitCode");
            benefitDesc = categoriesNBenefits.getJSONObject(x).getString("missionBenefitDesc");
            imagePath = categoriesNBenefits.getJSONObject(x).getString("imagePath");
            hndMissionBenefits.add(
                new ProgressItem(benefitCode, benefitDesc, imagePath, hindiId));
          }
        }
        //insert in database
        database.insertMissionBenefits(hndMissionBenefits);

        //mission modules
        is = activity.getResources().openRawResource(R.raw.planet_eng);

        bos = new ByteArrayOutputStream();
        try {
          int data = is.read();

          while (data != -1) {
            bos.write(data);
            data = is.read();
          }

          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }

        json = AesDecryptor.decrypt(bos.toByteArray(), new String(key));

        jsonObject = new JSONObject(json);
        // Each planet entry needs all six keys. A missing key throws JSONException, which ends the
        // whole task with false.
        planetArray = jsonObject.getJSONArray("planets");
        Integer planetCode;
        String planetName;
        String planetImage;
        String planetBackground;
        Integer planetStatus;
        Integer planetGems;
        engMissionModules = new ArrayList<>();

        for (int x = 0; x < planetArray.length(); x++) {
          if (!planetArray.getString(x).equals("null")) {
            planetCode = planetArray.getJSONObject(x).getInt("planetCode");
            planetName = planetArray.getJSONObject(x).getString("planetName");
            planetImage = planetArray.getJSONObject(x).getString("planetImage");
            planetBackground = planetArray.getJSONObject(x).getString("planetBackground");
            planetStatus = planetArray.getJSONObject(x).getInt("planetStatus");
            planetGems = planetArray.getJSONObject(x).getInt("planetGems");
            engMissionModules.add(
                new ExerciseItem(planetCode, planetName, planetImage, planetBackground,
                    planetStatus, planetGems, engId));
          }
        }
        //insert in database
        database.insertPlanets(engMissionModules);

        //hindi
        is = activity.getResources().openRawResource(R.raw.planet_hnd);

        bos = new ByteArrayOutputStream();
        try {
          int data = is.read();

          while (data != -1) {
            bos.write(data);
            data = is.read();
          }

          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }

        json = AesDecryptor.decrypt(bos.toByteArray(), new String(key));

        jsonObject = new JSONObject(json);
        planetArray = jsonObject.getJSONArray("planets");
        // This Hindi planet list also drives both mission loops below, so it must be filled before
        // them.
        hndMissionModules = new ArrayList<>();

        for (int x = 0; x < planetArray.length(); x++) {
          if (!planetArray.getString(x).equals("null")) {
            planetCode = planetArray.getJSONObject(x).getInt("planetCode");
            planetName = planetArray.getJSONObject(x).getString("planetName");
            planetImage = planetArray.getJSONObject(x).getString("planetImage");
            planetBackground = planetArray.getJSONObject(x).getString("planetBackground");
            planetStatus = planetArray.getJSONObject(x).getInt("planetStatus");
            planetGems = planetArray.getJSONObject(x).getInt("planetGems");
            hndMissionModules.add(
                new ExerciseItem(planetCode, planetName, planetImage, planetBackground,
                    planetStatus, planetGems, hindiId));
          }
        }
        //insert in database
        database.insertPlanets(hndMissionModules);

        //mission
        //english
        is = activity.getResources().openRawResource(R.raw.mission_eng);

        bos = new ByteArrayOutputStream();
        try {
          int data = is.read();

          while (data != -1) {
            bos.write(data);
            data = is.read();
          }

          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }

        //declare vars here
        Integer missionCode;
        String subMissionCodes;
        Integer engPlanetCode;
        String missionName;
        String imageUrl;
        String benefitCodes;
        Integer missionStatus;
        Integer missionDifficulty;
        Integer missionType;

        JSONArray currentMissions;

        // a failure in a mission file is logged and loading goes on
        try {
          json = AesDecryptor.decrypt(bos.toByteArray(), new String(key));

          jsonObject = new JSONObject(json);
          missionObject = jsonObject.getJSONArray("missions");

          // missions of both languages are looked up by the Hindi planet list
          for (ExerciseItem module : hndMissionModules) {
            // A fresh list for each planet, so each insertMissions call receives only that
            // planet's missions.
            engMission = new ArrayList<>();

            // The outer missions array is indexed by each planet item's getIndex() value, and that
            // same value becomes the planet code stored on each mission read from it. For example,
            // an item whose getIndex() is 2 reads missions[2].
            currentMissions = missionObject.getJSONArray(module.getIndex());

            for (int x = 0; x < currentMissions.length(); x++) {
              if (!currentMissions.getString(x).equals("null")) {
                missionCode = currentMissions.getJSONObject(x).getInt("missionCode");
                subMissionCodes = currentMissions.getJSONObject(x).getString("subMissionCodes");
                missionName = currentMissions.getJSONObject(x).getString("missionName");
                imageUrl = currentMissions.getJSONObject(x).getString("imagePath");
                benefitCodes = currentMissions.getJSONObject(x).getString("benefitCodes");
                missionStatus = currentMissions.getJSONObject(x).getInt("missionStatus");
                missionDifficulty = currentMissions.getJSONObject(x).getInt("missionDifficulty");
                missionType = currentMissions.getJSONObject(x).getInt("missionType");

                engPlanetCode = module.getIndex();

                engMission.add(
                    new MissionVO(missionCode, subMissionCodes, engPlanetCode, missionName,
                        imageUrl, benefitCodes, missionStatus, missionDifficulty, missionType, engId));
              }
            }
            //insert in database
            database.insertMissions(engMission);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        //hindi
        is = activity.getResources().openRawResource(R.raw.mission_hnd);

        // Hindi missions repeat the English steps with rows tagged by hindiId. A failure here is
        // caught on its own and does not undo the English missions already inserted.
        bos = new ByteArrayOutputStream();
        try {
          int data = is.read();

          while (data != -1) {
            bos.write(data);
            data = is.read();
          }

          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }

        try {
          json = AesDecryptor.decrypt(bos.toByteArray(), new String(key));

          jsonObject = new JSONObject(json);
          missionObject = jsonObject.getJSONArray("missions");

          for (ExerciseItem module : hndMissionModules) {
            hndMission = new ArrayList<>();
            currentMissions = missionObject.getJSONArray(module.getIndex());
            for (int x = 0; x < currentMissions.length(); x++) {
              if (!currentMissions.getString(x).equals("null")) {
                missionCode = currentMissions.getJSONObject(x).getInt("missionCode");
                subMissionCodes = currentMissions.getJSONObject(x).getString("subMissionCodes");
                int index = module.getIndex();
                missionName = currentMissions.getJSONObject(x).getString("missionName");
                imageUrl = currentMissions.getJSONObject(x).getString("imagePath");
                benefitCodes = currentMissions.getJSONObject(x).getString("benefitCodes");
                missionStatus = currentMissions.getJSONObject(x).getInt("missionStatus");
                missionDifficulty = currentMissions.getJSONObject(x).getInt("missionDifficulty");
                missionType = currentMissions.getJSONObject(x).getInt("missionType");

                engPlanetCode = index;

                hndMission.add(
                    new MissionVO(missionCode, subMissionCodes, engPlanetCode, missionName,
                        imageUrl, benefitCodes, missionStatus, missionDifficulty, missionType, hindiId));
              }
            }
            //insert in database
            database.insertMissions(hndMission);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        //submission data
        is = activity.getResources().openRawResource(R.raw.sub_mission_eng);

        bos = new ByteArrayOutputStream();
        try {
          int data = is.read();

          while (data != -1) {
            bos.write(data);
            data = is.read();
          }

          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }

        json = AesDecryptor.decrypt(bos.toByteArray(), new String(key));

        jsonObject = new JSONObject(json);
        // Sub-mission entries form one flat array with no grouping by planet. Each entry carries a
        // subMissionCode, a missionCode and a levelCode.
        subMissionObject = jsonObject.getJSONArray("submissiondata");
        engSubMission = new ArrayList<>();
        Integer subMissionCode;
        Integer levelCode;

        for (int x = 0; x < subMissionObject.length(); x++) {
          if (!subMissionObject.getString(x).equals("null")) {
            subMissionCode = subMissionObject.getJSONObject(x).getInt("subMissionCode");
            missionCode = subMissionObject.getJSONObject(x).getInt("missionCode");
            levelCode = subMissionObject.getJSONObject(x).getInt("levelCode");
            engSubMission.add(
                new QuizStats(subMissionCode, missionCode, levelCode, engId));
          }
        }
        //insert in database
        database.insertSubMissions(engSubMission);
        //hindi

        is = activity.getResources().openRawResource(R.raw.sub_mission_hnd);

        bos = new ByteArrayOutputStream();

        try {
          int data = is.read();

          while (data != -1) {
            bos.write(data);
            data = is.read();
          }

          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }

        json = AesDecryptor.decrypt(bos.toByteArray(), new String(key));

        jsonObject = new JSONObject(json);
        subMissionObject = jsonObject.getJSONArray("submissiondata");
        hndSubMission = new ArrayList<>();

        for (int x = 0; x < subMissionObject.length(); x++) {
          if (!subMissionObject.getString(x).equals("null")) {
            subMissionCode = subMissionObject.getJSONObject(x).getInt("subMissionCode");
            missionCode = subMissionObject.getJSONObject(x).getInt("missionCode");
            levelCode = subMissionObject.getJSONObject(x).getInt("levelCode");
            hndSubMission.add(
                new QuizStats(subMissionCode, missionCode, levelCode, hindiId));
          }
        }
        //insert in database
        database.insertSubMissions(hndSubMission);

        //get lifelines
        List<Lifeline> lifelines = new LifelineSource().defaultLifelines();

        //insert lifeline in database
        database.insertLifelines(lifelines);

        // Reached only when every step above, including the one-time lifeline insert from
        // LifelineSource, finished without an uncaught exception. endTransaction in the finally
        // block then commits.
        db.setTransactionSuccessful();
        Log.d("success fully", " inserted...");
      } catch (Exception ex) {
        ex.printStackTrace();
        // Returning from inside the try still runs the finally block, so the transaction is ended
        // on this path too.
        return false;
      } finally {
        db.endTransaction();
      }
      // Reached after the finally block only when no exception was caught.
      return true;
    }

    /**
     * Logs the same line for either result and passes it to AsyncTask's default onPostExecute,
     * which does nothing, so the fragment is not told whether seeding succeeded.
     */
    protected void onDataLoaded(Boolean res) {
      Log.d("DB SUCCESS", "DB SUCCESS");
      super.onPostExecute(res);
    }

    /**
     * Runs on the main thread after doInBackground and forwards its result to onDataLoaded.
     */
    @Override
    protected void onPostExecute(Boolean aBoolean) {
      onDataLoaded(aBoolean);
    }
  }
}
