/*
 * Shows a planet's list of music videos and drives two YouTube Data API actions: subscribing the
 * user to a fixed channel and rating a video. Both actions set pendingAction and call
 * startApiTask, which checks Play Services, a chosen Google account and the network, in that
 * order, before running YouTubeTask off the UI thread. The task reads pendingAction, clears it and
 * performs the matching call. Choosing an account needs GET_ACCOUNTS, requested through
 * EasyPermissions; results from the account picker, auth consent and Play Services dialogs
 * re-enter startApiTask from onActivityResult. The subscribed state lives in the APP_PREF file and
 * decides whether the subscribe button is shown.
 */
package solratro.learnenglish.game.explore.music;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SubscriptionSnippet;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solratro.learnenglish.R;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.common.LocaleContextWrapper;
import solratro.learnenglish.common.NoInternetDialog;
import solratro.learnenglish.game.model.ExerciseItem;
import solratro.learnenglish.game.mission.MissionActivity;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Receives rating requests through RateVideoListener and permission results through the
 * EasyPermissions callbacks, which it forwards from onRequestPermissionsResult.
 */
public class PlanetMusicVideoActivity extends FragmentActivity implements RateVideoListener,
    EasyPermissions.PermissionCallbacks{

    /**
     * Same file name as the literal "APP_PREF" read in onBackPressed, so both read the same store.
     */
    private final String PREF_NAME = "APP_PREF";// Shared preference file name
    /**
     * onCreate shows the subscribe button when this key is absent or "N" and hides it for any
     * other value; fetchResults writes "Y" only when the stored value is exactly "N".
     */
    private final String PREF_SUBSCRIBED_KEY = "APP_USER_SUBSCRIBED";
    private ProgressDialog progressDialog;
    private final int ACCOUNT_PICKER_REQUEST = 1000;
    private final int AUTH_RECOVERY_REQUEST = 1001;
    private final int PLAY_SERVICES_REQUEST = 1002;
    private final int PERMISSION_REQUEST=1003;
    private final String ACCOUNT_NAME_KEY = "accountName";
    /**
     * The single OAuth scope the credential asks for; the subscription insert runs with it.
     */
    private final String[] SCOPES = { "https://www.googleapis.com/auth/youtube" };
    private GoogleAccountCredential credential;
    private FirebaseAnalytics analytics;
    /**
     * Static, so one Volley queue is created on the first rating and reused by later instances of
     * this activity.
     */
    private static RequestQueue requestQueue;
    /**
     * Account used for the rating token; fetchResults fills it on first use and keeps it for later
     * ratings.
     */
    String accountName;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the platform result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied. On a grant it also re-runs the method annotated with the same
        // request code, which is chooseAccount.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("permission..","denied...");
        // True when the system will no longer show the permission prompt. The user is then sent to
        // GrantPermission to enable it in settings; after a plain one-time denial the screen stays
        // and nothing else happens.
        boolean permanentlyDenied=EasyPermissions.somePermissionPermanentlyDenied(this,perms);
        if(permanentlyDenied==true)
        {
            Intent i = new Intent(getApplicationContext(),GrantPermission.class);
            String str="Without accessing your Google Account (via Contacts), this app is unable to subscribe you to latest content. You'll need to manually provide Contacts permission as shown below.";
            i.putExtra("permission",str);
            startActivity(i, ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
            // Closing this screen means the user does not come back to it from the settings
            // screen.
            finish();
        }
        Log.d("lBlnDeniedPermission...",permanentlyDenied+"");
    }

    /**
     * Shows the Google Play Services error dialog for the given status code.
     * @param connectionStatusCode status code returned by Google Play Services
     */
    void showPlayServicesError(final int connectionStatusCode) {
        // The outcome of this dialog comes back in onActivityResult under PLAY_SERVICES_REQUEST,
        // which retries on OK and shows a toast otherwise.
        final Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(
                PlanetMusicVideoActivity.this,
                connectionStatusCode,
                PLAY_SERVICES_REQUEST);
        dialog.show();
    }

    /**
     * Background task that subscribes to the channel or rates a video.
     */
    private class YouTubeTask extends AsyncTask<Void, Void, List<String>> {
        private YouTube youTubeService = null;
        /**
         * Set by runInBackground when fetchResults throws; onCancelled reads it to choose the
         * recovery screen.
         */
        private Exception lastException = null;

        /**
         * Each task builds its own client from the current credential. The root URL comes from
         * getYouTubeRootUrl, so application meta-data can point every call, including the Volley
         * rating URL, at another host.
         */
        YouTubeTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            youTubeService = new YouTube
                    .Builder(transport, jsonFactory, credential)
                    .setApplicationName("YouTube Data API Android Quickstart")
                    .setRootUrl(getYouTubeRootUrl())
                    .build();
        }

        /**
         * Background task to call YouTube Data API.
         */
        protected List<String> runInBackground(final Void... params) {

            try {
                List<String> result = fetchResults();
                return result;

            } catch (Exception e) {
                lastException = e;
                // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, and
                // onCancelled is where lastException is handled.
                cancel(true);
                return null;
            }
        }

        /**
         * Hides the progress dialog and prefixes the results with a header.
         * @param values the results of the task
         */
        protected void showResults(List<String> values) {
            // Runs on the UI thread after a normal finish; a cancelled task hides the dialog in
            // onCancelled instead.
            progressDialog.hide();
            if (values != null && values.size() != 0) {
                values.add(0, "Data retrieved using the YouTube Data API:");
            }
        }

        /**
         * Hides the progress dialog and handles the error that cancelled the task.
         */
        @Override
        protected void onCancelled() {
            progressDialog.hide();
            if (lastException != null) {

                if (lastException instanceof GooglePlayServicesAvailabilityIOException) {

                    // Play Services is missing or outdated: show the dialog that can resolve it.
                    showPlayServicesError((
                            (GooglePlayServicesAvailabilityIOException) lastException).getConnectionStatusCode());

                } else if (lastException instanceof UserRecoverableAuthIOException) {

                    // Opens the account consent screen; on OK, onActivityResult retries through
                    // AUTH_RECOVERY_REQUEST.
                    startActivityForResult(((UserRecoverableAuthIOException) lastException).getIntent(),
                            AUTH_RECOVERY_REQUEST);

                }
            }
        }

        /**
         * Subscribes to the channel or rates the selected video, depending on the pending action.
         */
        private List<String> fetchResults() throws IOException {

            List<String> templist = new ArrayList<String>();

            // The branch is chosen by pendingAction, which is "subscribe" from the subscribe
            // button or "rateVideo" from onRateVideo; any other value falls through to an empty
            // result.
            if (pendingAction == "subscribe") {
                try {
                    // The channel id is fixed, so every subscribe targets this one channel.
                    String channelIdFilter = "UCiAmOBLsmDEv5YlbUK_cJjg";
                    System.out.println("You chose " + channelIdFilter + " to subscribe.");
                    // Create a resourceId to identify the channel that will be subscribed to.
                    ResourceId resourceId = new ResourceId();
                    resourceId.setChannelId(channelIdFilter);
                    resourceId.setKind("youtube#channel");

                    // Set the snippet's resource id to the channel being subscribed to.
                    SubscriptionSnippet snippet = new SubscriptionSnippet();
                    snippet.setResourceId(resourceId);

                    Subscription subscription = new Subscription();
                    subscription.setSnippet(snippet);

                    // Creates the subscription and returns it with the snippet and contentDetails
                    // parts filled in. If this throws, control jumps to the catches below, so the
                    // preference and the button stay unchanged.
                    Subscription returnedSubscription =
                            youTubeService.subscriptions()
                                    .insert("snippet,contentDetails", subscription).execute();

                    System.out.println("\n================== Returned Subscription ==================\n");
                    System.out.println("  - Id: " + returnedSubscription.getId());
                    System.out.println("  - Title: " + returnedSubscription.getSnippet().getTitle());

                    // After subscribing, mark the user as subscribed so the subscribe button is not shown again
                    final SharedPreferences prefs = getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

                    // An absent key is read as an empty string, so only a stored "N" leads to the
                    // update below.
                    String strIsUserSubscribed = "";
                    if (prefs.getString(PREF_SUBSCRIBED_KEY, null) != null) {
                        strIsUserSubscribed = prefs.getString(PREF_SUBSCRIBED_KEY, null);
                    }

                    if ("N".equals(strIsUserSubscribed)) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(PREF_SUBSCRIBED_KEY, "Y");
                        editor.apply();
                        // Views may only be changed on the UI thread, so the button change is
                        // posted there from the worker thread; removing the listener stops further
                        // subscribe taps.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                subscribeButton.setBackgroundResource(R.drawable.subscribed);
                                subscribeButton.setOnClickListener(null);
                            }
                        });
                    }


                } catch (UserRecoverableAuthIOException userRecoverableException) {
                    // Errors are caught inside this branch, so a failed subscribe never reaches
                    // runInBackground's catch or onCancelled.
                    startActivityForResult(userRecoverableException.getIntent(), AUTH_RECOVERY_REQUEST);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared on every way out of the branch, so a later task does not repeat the
                // subscribe.
                pendingAction = "";
                return templist;
            }
            else if (pendingAction =="rateVideo")
            {
                // Cleared before any network work, so the next task does not retry this rating
                // even if it fails.
                pendingAction ="";

                // Account name lookup order: the field, then the credential, then the accountName
                // key saved by onActivityResult. With none found, no rating request is sent.
                if (accountName == null) {
                    // Falls back to the account held by the credential, which chooseAccount or
                    // onActivityResult set.
                    accountName = credential.getSelectedAccountName();
                }

                if (accountName == null) {
                    SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
                    if(preferences.getString(ACCOUNT_NAME_KEY,null)!=null)
                        accountName = preferences.getString(ACCOUNT_NAME_KEY,null);
                }
                Log.d("account","Account Name is ="+accountName);

                try {
                    if(accountName!=null) {
                        // Fetches an OAuth token for the account; this blocks on the network,
                        // which is acceptable here on the worker thread. It throws
                        // UserRecoverableAuthException when the user must consent first.
                        final String token = GoogleAuthUtil.getToken(getApplicationContext(),
                                accountName, "oauth2:profile email");

                        // POST (method 1) the rating to the YouTube Data API
                        StringRequest volleyRequest = new StringRequest(1, youTubeService.getBaseUrl() + "videos/rate", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("response..","Response is = "+ response);
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("response..","Error is = "+ error.getMessage());
                            }
                        })
                        {
                            // Request headers for the rating call
                            @Override
                            public Map<String, String> getHeaders() {
                                Map<String, String> params = new HashMap<String, String>();
                                // Sends the token from getToken as a Bearer credential.
                                params.put("Authorization", "Bearer " + token);
                                return params;
                            }
                            // Request parameters for the rating call
                            protected Map<String, String> getParams() {
                                // Volley sends these as a form-encoded POST body. They are read
                                // when Volley builds the body, so videoId and rating hold their
                                // values at send time, not at queue time.
                                Map<String,String> params=new HashMap<String,String>();
                                params.put("id",videoId);
                                params.put("rating",rating);
                                params.put("key", getString(R.string.y1));
                                return params;
                            }
                        };
                        // The shared queue is created on first use with the application context,
                        // so it does not hold on to this activity.
                        if (requestQueue == null)
                            requestQueue = Volley.newRequestQueue(getApplicationContext());
                        requestQueue.add(volleyRequest);
                    }
                }catch (IOException e) {
                    e.printStackTrace();
                } catch (UserRecoverableAuthException userRecoverableException) {
                    startActivityForResult(userRecoverableException.getIntent(), AUTH_RECOVERY_REQUEST);
                }
                catch (GoogleAuthException authException) {
                    authException.printStackTrace();
                }

            }
            // Reached after the rate branch or when pendingAction matches neither action.
            return new ArrayList<String>();
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            // Runs on AsyncTask's worker thread; the shared logic is in runInBackground.
            return runInBackground(params);
        }

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the work starts; showResults or onCancelled hides it.
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(List<String> output) {
            showResults(output);
        }
    }

    /**
     * Attempt to retrieve an account name.
     */
    @AfterPermissionGranted(PERMISSION_REQUEST)
    private void chooseAccount() {
        // Without GET_ACCOUNTS the else branch asks for it, and EasyPermissions calls this method
        // again after a grant because of the annotation.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.GET_ACCOUNTS)) {
            // This local shadows the field of the same name; only the saved preference is read
            // here.
            final String accountName = getPreferences(Context.MODE_PRIVATE)
                    .getString(ACCOUNT_NAME_KEY, null);

            // With a saved account still on the device, the task starts at once. Otherwise the user
            // is asked to pick one, and the choice arrives in onActivityResult under ACCOUNT_PICKER_REQUEST.
            if (accountName != null) {
                credential.setSelectedAccountName(accountName);
            }
            // A name already set on the credential also counts, even when no preference is saved,
            // so startApiTask can go ahead without the picker.
            if (credential.getSelectedAccountName() != null) {
                startApiTask();
            } else {

                startActivityForResult(
                        credential.newChooseAccountIntent(),
                        ACCOUNT_PICKER_REQUEST);
            }
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    "This app needs to access your Google account (via Contacts).",
                    PERMISSION_REQUEST,
                    Manifest.permission.GET_ACCOUNTS);
        }

    }

    /**
     * The YouTube Data API host: the application meta-data "youtube_root_url" when set, otherwise
     * the client's own (https://www.googleapis.com/).
     */
    private String getYouTubeRootUrl() {
        try {
            // GET_META_DATA is needed for metaData to be filled in; without it the default root
            // URL would always be used.
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.getString("youtube_root_url") != null)
                return metaData.getString("youtube_root_url");
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure falls through to the default root URL.
            e.printStackTrace();
        }
        return YouTube.DEFAULT_ROOT_URL;
    }

    /**
     * Check that Google Play services APK is installed and up to date.
     * @return true if Google Play Services is available and up to
     * date on this device; false otherwise.
     */
    private boolean isPlayServicesAvailable() {
        final int connectionStatusCode =
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        // Any status other than SUCCESS, including one that asks for an update, counts as
        // unavailable.
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    /**
     * Shows the Play Services error dialog if the user can resolve the error.
     */
    private void resolvePlayServices() {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability
                .getInstance();
        final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Errors the user can't resolve show nothing, so the pending action simply waits.
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showPlayServicesError(connectionStatusCode);
        }
    }

    private boolean isNetworkAvailable() {
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Null when no network is active; isConnected confirms it can carry data.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Each failed check ends the call without running the task. pendingAction stays set, so the
     * next call, from onActivityResult, chooseAccount or another tap, performs it. For example,
     * with no network the dialog appears, and a later tap runs the still-pending action.
     */
    private void startApiTask() {
        // Displaying the error if there are no Google Play Services installed
        if (!isPlayServicesAvailable()) {

            resolvePlayServices();
        } else if(credential.getSelectedAccountName()==null) {
            chooseAccount();
        }
        else if(!isNetworkAvailable())
        {
            // Showing no internet connectivity dialog
            final FragmentManager fm = getSupportFragmentManager();
            final NoInternetDialog noInternetDialog = NoInternetDialog.newInstance();
            noInternetDialog.show(fm, "NoInternetConnectionDialog");
        }
        else {
                // A new task every time, because an AsyncTask instance can run only once.
                new YouTubeTask(credential).execute();
        }
    }

    /**
     * Written on the UI thread by the subscribe button and onRateVideo, then read and cleared by
     * YouTubeTask on its worker thread; "" means there is nothing to do.
     */
    String pendingAction = "";
    String videoId;
    /**
     * Together with videoId, these hold the pending rating and are read by the Volley request's
     * getParams.
     */
    String rating ;
    @Override
    public void onRateVideo(String id, String rate) {
        Log.d("rate....","video plzz...");
        this.videoId = id;
        this.rating = rate;
        // Replaces any action not yet picked up by a task, such as a subscribe still waiting for
        // the network.
        pendingAction = "rateVideo";
        startApiTask();
    }

    // Change the context based on the saved language.
    @Override
    protected void attachBaseContext(Context newBase) {
        // 1. get saved language
        String lang = LocaleContextWrapper.getSavedLanguage(newBase);
        // 2. wrap with locale context
        Context context = LocaleContextWrapper.wrapWithLocale(newBase, lang);
        // Every resource lookup in this activity then uses the saved language.
        super.attachBaseContext(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case either returns, which keeps the pending action waiting, or breaks to the
        // startApiTask call at the end, which retries it.
        switch (requestCode) {
            case ACCOUNT_PICKER_REQUEST:
                // A cancelled picker or a result with no extras stops here without a retry.
                if (resultCode != RESULT_OK || data == null || data.getExtras() == null)
                    return;
                String selectedAccount = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                if (selectedAccount == null)
                    return;
                // Saved in this activity's own preferences file from getPreferences, not APP_PREF;
                // chooseAccount and fetchResults read the account from the same file.
                SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
                editor.putString(ACCOUNT_NAME_KEY, selectedAccount);
                editor.apply();
                credential.setSelectedAccountName(selectedAccount);
                break;
            case AUTH_RECOVERY_REQUEST:
                // Consent refused: nothing is retried.
                if (resultCode != RESULT_OK)
                    return;
                break;
            case PLAY_SERVICES_REQUEST:
                if (resultCode != RESULT_OK) {
                    // Without Play Services no action can run, so the user is told and nothing is
                    // retried.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.playservicerequire), Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            default:
                // Unknown request codes are ignored.
                return;
        }
        startApiTask();
    }

    // On back press, return to the mission screen of this planet.
    @Override
    public void onBackPressed() {
        // The base call finishes the activity, but the code below still runs in this same call.
        super.onBackPressed();
        LearnDatabase learnDatabase = LearnDatabase.getInstance(this);

        // The default language id is the numeric value of the english string resource, replaced by
        // LANG_ID from APP_PREF when one is saved; non-numeric text makes Integer.valueOf throw.
        int  lang_id = Integer.valueOf(getResources().getString(R.string.english));

        final SharedPreferences prefs = getBaseContext().getSharedPreferences("APP_PREF", Context.MODE_PRIVATE);
        if(prefs.getString("LANG_ID",null)!=null)
            lang_id = Integer.valueOf(prefs.getString("LANG_ID",null));
        Log.d("lang...",""+lang_id);
        ExerciseItem exerciseItem = learnDatabase.getPlanet( planetCode,lang_id);

        Intent intent2 = new Intent(getApplicationContext(), MissionActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent2.putExtra("selectExplore", "Y");
        // The mission screen's extras come from the planet record: index as planetCode, and title,
        // subtitle and imageUrl as planetName, planetImage and planetBackground.
        intent2.putExtra("planetCode", String.valueOf(exerciseItem.getIndex()));
        intent2.putExtra("planetName", exerciseItem.getTitle());
        intent2.putExtra("planetImage", exerciseItem.getSubtitle());
        intent2.putExtra("planetBackground", exerciseItem.getImageUrl());
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent2, ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle());

        finish();
    }

    /**
     * Read from the "BUNDLE" extra in onCreate; it picks the header background and the planet
     * looked up in onBackPressed.
     */
    int planetCode = 0;
    /**
     * Also used by YouTubeTask, which swaps its drawable and removes its listener after a
     * subscribe.
     */
    Button subscribeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.planet_music_video);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // All setup sits inside one try, so an exception, such as a missing extra, stops the
        // remaining setup and is only printed.
        try {
            AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);

            // Create firebase analytics object
            analytics = FirebaseAnalytics.getInstance(this.getApplicationContext());


            // Retrieve data from previous activity
            Intent intent = getIntent();
            // The caller has to pass a Bundle under "BUNDLE" holding imageTitle, planetCode and
            // planetMusicVideoList; without it bundle is null and the next line throws.
            Bundle bundle = intent.getBundleExtra("BUNDLE");
            String imageTitle = bundle.getString("imageTitle");
            planetCode = bundle.getInt("planetCode");
            ArrayList videoId = (ArrayList) bundle.getSerializable("planetMusicVideoList");

            // One dialog per activity, shown and hidden by each YouTubeTask.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Connecting...");

            final SharedPreferences prefs = getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

            ImageView imgGoBack = (ImageView) findViewById(R.id.imgGoBack);
            // Go back on tapping the back icon
            imgGoBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Show the subscribe button unless the user has already subscribed
            subscribeButton = (Button) findViewById(R.id.btnSubscribe);
            Log.d("subscribe...",""+prefs.getString(PREF_SUBSCRIBED_KEY, null));
            // Example: a value of null or "N" shows the subscribe drawable, while "Y" or any other
            // value makes the button invisible and not clickable.
            if (prefs.getString(PREF_SUBSCRIBED_KEY, null) != null) {
                if (!"N".equals(prefs.getString(PREF_SUBSCRIBED_KEY, null))) {
                    subscribeButton.setVisibility(View.INVISIBLE);
                    subscribeButton.setClickable(false);
                }
                else
                    subscribeButton.setBackgroundResource(R.drawable.subscribe);
            }
            else{
                subscribeButton.setBackgroundResource(R.drawable.subscribe);
            }

            // The credential has to exist before startApiTask is first called, and it starts with
            // no account; chooseAccount or onActivityResult sets one.
            credential = GoogleAccountCredential
                    .usingOAuth2(getApplicationContext(), Arrays.asList(SCOPES))
                    .setBackOff(new ExponentialBackOff());
            // Subscribe to the channel on click
            subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The disable and re-enable happen in the same UI-thread call, because
                    // startApiTask only starts the task and returns.
                    subscribeButton.setEnabled(false);
                    pendingAction = "subscribe";
                    startApiTask();
                    subscribeButton.setEnabled(true);
                }
            });
            // Header background of each planet
            switch (planetCode) {
                case 0:
                    appBarLayout.setBackgroundResource(R.drawable.sun_video_bg);
                    break;
                case 1:
                    appBarLayout.setBackgroundResource(R.drawable.moon_video_bg);
                    break;
                case 2:
                    appBarLayout.setBackgroundResource(R.drawable.mars_video_bg);
                    break;
                case 3:
                    appBarLayout.setBackgroundResource(R.drawable.asteroid_video_bg);
                    break;
                case 4:
                    appBarLayout.setBackgroundResource(R.drawable.jupiter_video_bg);
                    break;
                case 5:
                    appBarLayout.setBackgroundResource(R.drawable.saturn_video_bg);
                    break;
                case 6:
                    appBarLayout.setBackgroundResource(R.drawable.stars_video_bg);
                    break;
                case 7:
                    appBarLayout.setBackgroundResource(R.drawable.galaxy_video_bg);
                    break;
                case 8:
                    appBarLayout.setBackgroundResource(R.drawable.nebula_video_bg);
                    break;
                case 9:
                    appBarLayout.setBackgroundResource(R.drawable.blackhole_video_bg);
                    break;
            }

            // Planet title and video list
            TextView txtPlanetName = (TextView) findViewById(R.id.txtPlanetName);

            txtPlanetName.setText(imageTitle);
            txtPlanetName.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.TITLE_FONT));

            RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler_view_music);
            // The adapter receives this activity, which implements RateVideoListener, together
            // with the list taken from the bundle.
            MusicVideoAdapter adapter = new MusicVideoAdapter(this, videoId);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recycler.setLayoutManager(layoutManager);

            recycler.setItemAnimator(new DefaultItemAnimator());
            recycler.setAdapter(adapter);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
