/*
 * Shows one level's lesson cards as swipeable pages, with a disabled seek bar tracking the current
 * page, and records the level as complete when the last page is reached. onCreate reads the
 * launching Intent in one of two modes. Pinned mode takes a ready card list and a
 * level-code-to-level-type map from extras. Normal mode loads one level's cards from
 * LearnDatabase; if none are stored, it decrypts bundled raw JSON resources for the cards and
 * quizzes, inserts them, and shows the cards. LevelPagerAdapter picks a fragment for each page
 * from the card's type id, and the share button chains a permission check, a screenshot and a
 * share chooser.
 */
package solratro.learnenglish.levelcard;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import solratro.learnenglish.R;
import solratro.learnenglish.common.AesDecryptor;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.common.LocaleContextWrapper;
import solratro.learnenglish.game.explore.music.GrantPermission;
import solratro.learnenglish.level.LevelActivity;
import solratro.learnenglish.model.PageConfig;
import solratro.learnenglish.model.ProgressRecord;
import solratro.learnenglish.model.QuestionCard;
import solratro.learnenglish.model.SessionRecord;

public class LevelCardsActivity extends FragmentActivity {

    /**
     * Set in onCreate and used later by onActivityResult and onDestroy, so both rely on onCreate
     * having reached the findViewById call.
     */
    private ViewPager viewPager;
    private SeekBar progressBar;
    private LearnDatabase database;
    /**
     * In normal mode page p shows cards.get(p - 1), because page 0 is the benefits page; in pinned
     * mode page p shows cards.get(p).
     */
    private List<QuestionCard> cards;
    /**
     * Stays "" in pinned mode, so the analytics level label there is " - " followed by the level
     * name.
     */
    private String levelCode = "";
    /**
     * The value "NA" means there is no following level to unlock on completion.
     */
    private String nextLevelCode = "";
    /**
     * In pinned mode getItem overwrites this for every card it builds, so it holds the type of
     * whichever card was built last.
     */
    private String levelType;
    /**
     * Parsed from levelCode only in normal mode; in pinned mode it stays 0.
     */
    private Integer currentLevelCode = 0;
    /**
     * Starts from the R.string.english resource parsed as an int and is replaced by the LANG_ID
     * preference when set; 1 selects the "_eng" raw resources and any other value selects "_hnd".
     */
    private int languageId;
    /**
     * True only when the "FromPinned" extra equals "Y"; it switches card loading, paging offsets,
     * progress maximum and completion handling.
     */
    private boolean fromPinned = false;
    /**
     * Built only in pinned mode, mapping each ProgressRecord's level code to its level type so
     * mixed-level cards can find their own type.
     */
    private Map<Integer, Integer> levelTypeMap = null;
    private final String prefsName = "APP_PREF";
    /**
     * Preference key under which the code of the most recently completed level is stored as an
     * int.
     */
    private final String lastCompletedKey = "LAST_COMP_LEVEL_CODE";
    /**
     * Initial seek bar progress, matching page 0.
     */
    private final int noValue = 0;
    /**
     * Carries the delayed page advance from onActivityResult; its callbacks are cleared in
     * onDestroy.
     */
    private Handler handler = new Handler();
    private FirebaseAnalytics analytics;
    /**
     * Holds "Y" after storage permission is found granted and "N" after a denial with no
     * rationale; the share click opens the permission help screen only on "N".
     */
    private final String storageNeverAskKey = "STORAGE_NEVER_ASK";
    /**
     * Written by saveScreenshot and read then cleared by shareScreenshot, so the two must run in
     * that order.
     */
    private File shotFile;
    /**
     * Parsed from the "levelStatus" extra; the value 2 is the one this activity itself writes on
     * completion, and it suppresses re-recording completion.
     */
    private int levelStatus;
    private int subCategoryCode;
    private int categoryCode;

    /**
     * Returns true below API 23 or when context or permissions is null; otherwise it returns false
     * at the first permission that is not granted.
     */
    private boolean hasPermissions(Context context, String... permissions) {
        // runtime permissions exist only from API 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Requests permission asynchronously with request code 0, matched in
     * onRequestPermissionsResult. When a request is made it returns false on that call even if the
     * user then grants it, so saving only happens on a later tap.
     */
    private boolean ensureStoragePermission() {

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean permGranted = true;
        if (!hasPermissions(getApplicationContext(), permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 0);
            permGranted = false;
        }

        // Only the already-granted path records "Y", replacing any earlier "N" so the help screen
        // stops appearing.
        if (permGranted) {
            SharedPreferences sharedPref = getBaseContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(storageNeverAskKey, "Y");
            editor.apply();

            return true;
        }

        return false;
    }

    /**
     * Handles the answer to request code 0; grants need no action here, since sharing is retried
     * on the next tap.
     */
    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 0) {
            // permissions and grantResults are parallel arrays, so index i describes the same
            // permission in both.
            for (int i = 0, len = permissions.length; i < len; i++) {
                String permission = permissions[i];

                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // user rejected the permission
                    boolean showRationale = shouldShowRequestPermissionRationale(permission);
                    // After a denial, a false rationale result is read as the user having chosen
                    // not to be asked again, and "N" is saved for the share handler to act on.
                    if (!showRationale) {
                        SharedPreferences sharedPref = getBaseContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString(storageNeverAskKey, "N");
                        editor.apply();
                    } else {
                        // This branch only logs; nothing is saved when the system would still show
                        // the dialog.
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission))
                            Log.d("in cond..", "else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)");
                    }
                }
            }
        }
    }


    /**
     * Captures the whole window's root view through its drawing cache and writes it as a JPEG
     * under a "picture" folder on external storage, setting shotFile for shareScreenshot.
     */
    private void saveScreenshot() {

        Date now = new Date();
        // "hh" is the 12-hour clock with no am/pm marker, and the resolution is one second, so two
        // shots taken in the same second share a name and the later one overwrites the earlier.
        CharSequence stamp = android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);
        File mainDir = new File(Environment.getExternalStorageDirectory() + "/picture");
        View v1 = getWindow().getDecorView().getRootView();
        // The drawing cache is enabled only long enough to build the bitmap, then turned off
        // again.
        v1.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false);

        // mkdirs creates any missing parent folders; its result is not checked, so a failure shows
        // up as an IOException when the stream opens.
        if (!mainDir.exists())
            mainDir.mkdirs();

        // The file name comes from the formatted current time, so it changes with every call.
        shotFile = new File(mainDir, stamp + ".jpg");
        // On IOException the error is only logged and shotFile keeps pointing at the intended
        // path, so sharing still proceeds with that file.
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(shotFile);
            // Quality 100 is the highest JPEG setting, trading file size for detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
    }

    /**
     * Sends the saved screenshot through an ACTION_SEND chooser with promotional text and the app
     * link resource; the finally block clears shotFile, so each share needs a fresh screenshot.
     */
    private void shareScreenshot() {

        try {
            Uri uri = Uri.fromFile(shotFile);

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/*");

            // Add data details
            sharingIntent.putExtra(Intent.EXTRA_TEXT,
                    "Learned this in 5 minutes from Learn English - Space Adventure. \n\n" +
                            "Check it out on your phone : " + getResources().getString(R.string.card_app_link));
            // EXTRA_STREAM carries the image URI, while EXTRA_TEXT carries the message.
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

            startActivity(Intent.createChooser(sharingIntent, "Share via"));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            shotFile = null;
        }
    }

    /**
     * Wraps the base context with the saved language's locale before anything else runs, so every
     * resource this activity reads resolves in that language.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContextWrapper.wrapWithLocale(base, LocaleContextWrapper.getSavedLanguage(base)));
    }

    /**
     * When a child started with request code 1 returns RESULT_OK, the pager moves forward one page
     * after 1000 ms. In normal mode the last page index equals cards.size(), so the guard stops
     * the advance there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            if (viewPager.getCurrentItem() < cards.size()) {
                // The delayed post runs on the field handler, so onDestroy can cancel it if the
                // activity goes away within the second.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Rebuilds the LevelActivity intent that leads back to this subcategory; category name and
     * image are passed through from the incoming intent, while subcategory text, image and benefit
     * codes are read again from the database.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first; the new LevelActivity is still started
        // afterwards with a fade animation.
        super.onBackPressed();
        Intent rev = getIntent();
        Intent level = new Intent(getApplicationContext(), LevelActivity.class);

        // Codes are sent as strings, matching how this activity itself receives them as string
        // extras.
        level.putExtra("categoryCode", String.valueOf(categoryCode));
        level.putExtra("categoryName", rev.getStringExtra("categoryName"));
        level.putExtra("categoryImage", rev.getStringExtra("categoryImage"));

        level.putExtra("subCategoryCode", String.valueOf(subCategoryCode));

        // Looks up the subcategory row for the current language so names and descriptions match
        // the displayed locale.
        PageConfig pgCfg = database.getSubCategory(subCategoryCode, languageId);

        level.putExtra("subCategoryName", pgCfg.getSubCategoryName());
        level.putExtra("subCategoryDesc", pgCfg.getSubCategoryDesc());
        level.putExtra("subCategoryImage", pgCfg.getSubCategoryImage());

        level.putExtra("benefitCodes", pgCfg.getBenefitCodes());

        startActivity(level, ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
        finish();
    }

    /**
     * The whole setup sits in one try block: any exception, such as Integer.valueOf on a missing
     * extra, stops setup at that point and is only printed, leaving later views unconfigured.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_card_header);

        // Hides the status bar for a fullscreen card view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {

            languageId = Integer.valueOf(getResources().getString(R.string.english)).intValue();

            database = LearnDatabase.getInstance(LevelCardsActivity.this);

            Intent intent = getIntent();
            SharedPreferences pref = getBaseContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // LANG_ID is stored as a string, so it is parsed to an int here.
            if (pref.getString("LANG_ID", null) != null)
                languageId = Integer.valueOf(pref.getString("LANG_ID", null));

            analytics = FirebaseAnalytics.getInstance(LevelCardsActivity.this.getApplicationContext());

            String actFrom = intent.getStringExtra("FromPinned");
            if (actFrom != null && "Y".equals(actFrom))
                fromPinned = true;

            String catCode = intent.getStringExtra("categoryCode");
            final String gaCatName = intent.getStringExtra("categoryName");
            final String gaSubCatName = intent.getStringExtra("subCategoryName");
            final String gaLevelDesc = intent.getStringExtra("levelName");

            // categoryCode drives both theming and every card fragment, so it is parsed before
            // either mode's branch.
            categoryCode = Integer.valueOf(catCode).intValue();

            // Pinned mode receives cards and progress records as Serializable extras; if two
            // records share a level code, the later one's type wins in the map.
            if (fromPinned) {
                cards = (ArrayList<QuestionCard>) intent.getSerializableExtra("LevelCardList");
                Log.d("in pin..", "size.." + cards.size());
                ArrayList<ProgressRecord> logs = (ArrayList<ProgressRecord>) intent.getSerializableExtra("LevelTypeList");

                subCategoryCode = Integer.valueOf(intent.getStringExtra("subCategoryCode")).intValue();

                levelTypeMap = new HashMap<Integer, Integer>();
                for (ProgressRecord p : logs) {
                    levelTypeMap.put(p.getLevelCode(), p.getLevelType());
                }
            } else {
                // Normal mode passes all values as string extras; levelStatus and subCategoryCode
                // are parsed to ints here, and levelCode is parsed further down.
                levelCode = intent.getStringExtra("levelCode");
                nextLevelCode = intent.getStringExtra("nextLevelCode");
                levelType = intent.getStringExtra("levelType");

                String levelSts = intent.getStringExtra("levelStatus");

                subCategoryCode = Integer.valueOf(intent.getStringExtra("subCategoryCode")).intValue();

                levelStatus = Integer.valueOf(levelSts).intValue();
            }

            // Logs a level-start event whose level label is "levelCode - levelName"; for example,
            // level code "12" and name "Greetings" give "12 - Greetings".
            Bundle analyticsBundle = new Bundle();
            analyticsBundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.learnevent));
            analyticsBundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.levelcard));
            analyticsBundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.levelstart));
            analyticsBundle.putString(getResources().getString(R.string.category), gaCatName);
            analyticsBundle.putString(getResources().getString(R.string.subcategory), gaSubCatName);
            analyticsBundle.putString(getResources().getString(R.string.keylevel), levelCode + " - " + gaLevelDesc);
            analytics.logEvent(getResources().getString(R.string.userevent), analyticsBundle);

            progressBar = (SeekBar) findViewById(R.id.sbLevelProgress);

            ImageView goBack = (ImageView) findViewById(R.id.imgGoBack);
            // Logs a go-back event, then calls onBackPressed so the button and the system back key
            // follow the same navigation.
            goBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle analyticsBundle = new Bundle();
                    analyticsBundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.learnevent));
                    analyticsBundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.levelcard));
                    analyticsBundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.gobackhome));
                    analyticsBundle.putString(getResources().getString(R.string.category), gaCatName);
                    analyticsBundle.putString(getResources().getString(R.string.subcategory), gaSubCatName);
                    analyticsBundle.putString(getResources().getString(R.string.keylevel), levelCode + " - " + gaLevelDesc);
                    analytics.logEvent(getResources().getString(R.string.userevent), analyticsBundle);

                    onBackPressed();

                }//onClick
            });//ImageView.OnClickListener()

            ImageView shareImage = (ImageView) findViewById(R.id.imgShare);

            // Copied into a final local so the anonymous click listener can read it.
            final SharedPreferences sharedPref = pref;
            // Logs a standard SHARE event before trying to save and send the screen.
            shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle analyticsBundle = new Bundle();
                    analyticsBundle.putString(getString(R.string.eventsection), getString(R.string.learnevent));
                    analyticsBundle.putString(getString(R.string.eventscreen), getString(R.string.levelcard));
                    analyticsBundle.putString(getString(R.string.eventaction), getString(R.string.sharecardimage));
                    analyticsBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, getString(R.string.learncard));
                    analytics.logEvent(FirebaseAnalytics.Event.SHARE, analyticsBundle);

                    // Saving and sharing run only when permission is already granted at the time
                    // of the tap.
                    if (ensureStoragePermission()) {
                        saveScreenshot();
                        shareScreenshot();
                    }

                    // Checked after every tap whatever happened above; a stored "N" sends the user
                    // to GrantPermission with instructions for enabling storage access by hand.
                    String val = sharedPref.getString(storageNeverAskKey, null);
                    if (val != null && !"".equals(val) && "N".equals(val)) {

                        Intent intent = new Intent(getApplicationContext(), GrantPermission.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("permission",
                                "Without accessing your device storage, this app is unable to save & share the current screen. You'll need to manually provide storage permission as shown below.");

                        // The same fade-in and fade-out pair is used for every transition this
                        // activity starts.
                        final Bundle translation = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                        startActivity(intent, translation);
                    }
                }
            });

            // Each of four category codes from integer resources selects its own header gradient
            // and progress drawable; a code matching none keeps the layout defaults.
            if (categoryCode == getApplicationContext().getResources().getInteger(R.integer.categoryCode1)) {
                View spacePlace = findViewById(R.id.lnHeader);
                spacePlace.setBackgroundResource(R.drawable.learn_gradient_1);
                Drawable drawable1 = ContextCompat.getDrawable(getApplicationContext(), R.drawable.progressbar1);
                progressBar.setProgressDrawable(drawable1);
            } else if (categoryCode == getApplicationContext().getResources().getInteger(R.integer.categoryCode2)) {
                View spacePlace = findViewById(R.id.lnHeader);
                spacePlace.setBackgroundResource(R.drawable.learn_gradient_2);
                Drawable drawable2 = ContextCompat.getDrawable(getApplicationContext(), R.drawable.progressbar2);
                progressBar.setProgressDrawable(drawable2);
            } else if (categoryCode == getApplicationContext().getResources().getInteger(R.integer.categoryCode3)) {
                View spacePlace = findViewById(R.id.lnHeader);
                spacePlace.setBackgroundResource(R.drawable.learn_gradient_3);
                Drawable drawable3 = ContextCompat.getDrawable(getApplicationContext(), R.drawable.progressbar3);
                progressBar.setProgressDrawable(drawable3);
            } else if (categoryCode == getApplicationContext().getResources().getInteger(R.integer.categoryCode4)) {
                View spacePlace = findViewById(R.id.lnHeader);
                spacePlace.setBackgroundResource(R.drawable.learn_gradient_4);
                Drawable drawable4 = ContextCompat.getDrawable(getApplicationContext(), R.drawable.progressbar4);
                progressBar.setProgressDrawable(drawable4);
            }

            // Normal mode reads cards from the database and falls back to importing bundled
            // resources only when nothing is stored for this level and language.
            if (!fromPinned) {
                currentLevelCode = Integer.valueOf(levelCode);

                cards = database.getLevelCards(currentLevelCode.intValue(), languageId);

                if (cards == null || cards.isEmpty()) {

                    // the key of the bundled level files is the XOR of two stored values
                    String pair1 = getResources().getString(R.string.w1);
                    // Each part is Base64-decoded first; the key array takes the first part's
                    // length and is filled over the second part's length.
                    byte[] data1 = Base64.decode(pair1, Base64.DEFAULT);
                    String pair2 = getResources().getString(R.string.w2);
                    byte[] data2 = Base64.decode(pair2, Base64.DEFAULT);
                    byte[] dataByte = new byte[data1.length];
                    for (int i = 0; i < data2.length; i++) {
                        dataByte[i] = (byte) (data1[i] ^ data2[i]);
                    }

                    // getIdentifier returns 0 when no resource has the built name; for example,
                    // level code "7" in language 1 looks for raw/levelcard_7_eng, and a 0 skips
                    // the whole import, quizzes included.
                    int resId = 0;
                    if (languageId == 1)
                        resId = getResources().getIdentifier("raw/levelcard_" + levelCode + "_eng", null, getString(R.string.packageName));
                    else
                        resId = getResources().getIdentifier("raw/levelcard_" + levelCode + "_hnd", null, getString(R.string.packageName));

                    if (resId != 0) {
                        // Reads the raw resource one byte at a time into memory, since decryption
                        // needs the complete ciphertext.
                        InputStream is = getResources().openRawResource(resId);
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        int nRead;
                        // Declared once outside the loop, so a field that a card's type does not
                        // read keeps the value from an earlier card in the array; for example, a
                        // type 2 card after a type 1 card keeps that card's cardImagePath.
                        String cardImagePath = "", text1 = "", titleImage1Path = "", title1 = "",
                                titleImage2Path = "", title2 = "",
                                text2 = "", videoLink = "", speak = "", correctAnswer = "";
                        try {
                            nRead = is.read();
                            while (nRead != -1) {
                                buffer.write(nRead);
                                nRead = is.read();
                            }
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        try {
                            // Decrypts with the XOR-derived key, turned into a string with the
                            // platform default charset, and expects a JSON array of card objects.
                            String decText = AesDecryptor.decrypt(buffer.toByteArray(), new String(dataByte));

                            JSONArray jsonArray = new JSONArray(decText);

                            for (int i = 0; i < jsonArray.length(); i++) {

                                // JSON nulls read through getString come back as the text "null",
                                // so this skips empty array slots.
                                if (!jsonArray.getString(i).equals("null")) {
                                    int lIntCardTypeId = 0;

                                    lIntCardTypeId = jsonArray.getJSONObject(i).getInt("cardTypeId");
                                    // levelCardCode is stored as a string in the JSON and parsed
                                    // to an int here.
                                    int lIntLevelCardCode = Integer.valueOf(jsonArray.getJSONObject(i).getString("levelCardCode")).intValue();

                                    Log.d("lIntLevelCardCode...", "" + lIntLevelCardCode);
                                    // Each card type reads only the fields it shows; a type id
                                    // outside 1 to 12 reads none but is still added with the
                                    // carried-over values.
                                    switch (lIntCardTypeId) {
                                        case 1: {
                                            cardImagePath = jsonArray.getJSONObject(i).getString("cardImagePath");
                                            text1 = jsonArray.getJSONObject(i).getString("text1");
                                            titleImage1Path = jsonArray.getJSONObject(i).getString("titleImage1Path");
                                            title1 = jsonArray.getJSONObject(i).getString("title1");
                                            text2 = jsonArray.getJSONObject(i).getString("text2");
                                            break;
                                        }
                                        case 2: {
                                            text1 = jsonArray.getJSONObject(i).getString("text1");
                                            title1 = jsonArray.getJSONObject(i).getString("title1");
                                            break;
                                        }
                                        case 3: {
                                            titleImage1Path = jsonArray.getJSONObject(i).getString("titleImage1Path");
                                            title1 = jsonArray.getJSONObject(i).getString("title1");
                                            text1 = jsonArray.getJSONObject(i).getString("text1");
                                            break;
                                        }
                                        case 4: {
                                            titleImage1Path = jsonArray.getJSONObject(i).getString("titleImage1Path");
                                            title1 = jsonArray.getJSONObject(i).getString("title1");

                                            text1 = jsonArray.getJSONObject(i).getString("text1");
                                            titleImage2Path = jsonArray.getJSONObject(i).getString("titleImage2Path");
                                            title2 = jsonArray.getJSONObject(i).getString("title2");
                                            text2 = jsonArray.getJSONObject(i).getString("text2");
                                            break;
                                        }

                                        case 5: {
                                            cardImagePath = jsonArray.getJSONObject(i).getString("cardImagePath");
                                            text1 = jsonArray.getJSONObject(i).getString("text1");
                                            break;
                                        }
                                        case 6: {
                                            titleImage1Path = jsonArray.getJSONObject(i).getString("titleImage1Path");
                                            title1 = jsonArray.getJSONObject(i).getString("title1");
                                            text1 = jsonArray.getJSONObject(i).getString("text1");
                                            break;
                                        }

                                        case 7: {
                                            titleImage1Path = jsonArray.getJSONObject(i).getString("titleImage1Path");
                                            title1 = jsonArray.getJSONObject(i).getString("title1");
                                            videoLink = jsonArray.getJSONObject(i).getString("videoLink");
                                            break;
                                        }
                                        case 8: {
                                            text1 = jsonArray.getJSONObject(i).getString("text1");
                                            break;
                                        }
                                        case 9: {
                                            text1 = jsonArray.getJSONObject(i).getString("text1");
                                            speak = jsonArray.getJSONObject(i).getString("speak");
                                            break;
                                        }

                                        case 10: {
                                            title1 = jsonArray.getJSONObject(i).getString("title1");
                                            text1 = jsonArray.getJSONObject(i).getString("text1");
                                            titleImage1Path = jsonArray.getJSONObject(i).getString("titleImage1Path");
                                            text2 = jsonArray.getJSONObject(i).getString("text2");
                                            break;
                                        }

                                        case 11: {
                                            cardImagePath = jsonArray.getJSONObject(i).getString("cardImagePath");
                                            text1 = jsonArray.getJSONObject(i).getString("text1");
                                            titleImage1Path = jsonArray.getJSONObject(i).getString("titleImage1Path");
                                            title1 = jsonArray.getJSONObject(i).getString("title1");
                                            break;
                                        }
                                        case 12: {
                                            text1 = jsonArray.getJSONObject(i).getString("text1");
                                            text2 = jsonArray.getJSONObject(i).getString("text2");
                                            title1 = jsonArray.getJSONObject(i).getString("title1");
                                            title2 = jsonArray.getJSONObject(i).getString("title2");
                                            correctAnswer = jsonArray.getJSONObject(i).getString("correctAnswer");
                                            break;
                                        }

                                    }
                                    // Every card is stored with flag "N", the current level code
                                    // and the current language id.
                                    cards.add(new QuestionCard(lIntLevelCardCode, currentLevelCode.intValue(), lIntCardTypeId, cardImagePath,
                                            titleImage1Path, title1, titleImage2Path, title2, text1, text2, videoLink,
                                            speak, correctAnswer, "N", languageId));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Runs even after a failure in the parse above, storing whatever cards
                        // were added before it.
                        database.insertLevelCards(cards);

                        // read questions
                        String decText = "";
                        // Quizzes are gathered into this list and inserted in one call only after
                        // the whole file parses.
                        List<SessionRecord> listSessionRecord = new ArrayList<SessionRecord>();

                        int resId1 = 0;
                        // Quiz files use the same naming scheme and language choice as the card
                        // files, with the prefix levelquiz_.
                        if (languageId == 1)
                            resId1 = getResources().getIdentifier("raw/levelquiz_" + levelCode + "_eng", null, getString(R.string.packageName));
                        else
                            resId1 = getResources().getIdentifier("raw/levelquiz_" + levelCode + "_hnd", null, getString(R.string.packageName));

                        if (resId1 != 0) {

                            InputStream is1 = getResources().openRawResource(resId1);
                            ByteArrayOutputStream buffer1 = new ByteArrayOutputStream();
                            try {
                                nRead = is1.read();
                                while (nRead != -1) {
                                    buffer1.write(nRead);
                                    nRead = is1.read();
                                }

                                is1.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            try {
                                decText = AesDecryptor.decrypt(buffer1.toByteArray(), new String(dataByte));

                                // The quiz JSON is an object whose keys are level codes as
                                // strings, each mapped to an array of quiz objects, so one file
                                // can hold quizzes for several levels.
                                JSONObject gameObject1 = new JSONObject(decText);
                                Iterator keys = gameObject1.keys();

                                // As with the cards, these values carry over between quiz entries
                                // whose type does not overwrite them.
                                String question = "", title = "", urlQuest = "",
                                        opt1 = "", opt2 = "", opt3 = "";

                                int intLevelQuizCode = 0,
                                        intCardTypeId = 0, intCorrectAnswer = 0;

                                while (keys.hasNext()) {
                                    // loop to get the dynamic key
                                    String currentDynamicKey = (String) keys.next();

                                    // get the value of the dynamic key
                                    int intLevelCode = Integer.valueOf(currentDynamicKey).intValue();
                                    // Each key is parsed as an int and stored as that quiz's level
                                    // code, so a non-numeric key aborts the whole quiz import.
                                    JSONArray questArray = gameObject1.getJSONArray(currentDynamicKey);

                                    for (int i = 0; i < questArray.length(); i++) {

                                        if (!questArray.getString(i).equals("null")) {

                                            intLevelQuizCode = questArray.getJSONObject(i).getInt("levelQuizCode");
                                            intCardTypeId = questArray.getJSONObject(i).getInt("cardTypeId");
                                            question = questArray.getJSONObject(i).getString("question");
                                            intCorrectAnswer = questArray.getJSONObject(i).getInt("correctAnswer");

                                            // Type 1 reads a title, type 2 three text options, and
                                            // type 3 an image path plus two options; any other
                                            // type reads only the shared fields.
                                            switch (intCardTypeId) {
                                                case 1: {
                                                    title = questArray.getJSONObject(i).getString("title");
                                                    break;
                                                }
                                                case 2: {
                                                    opt1 = questArray.getJSONObject(i).getString("option1");
                                                    opt2 = questArray.getJSONObject(i).getString("option2");
                                                    opt3 = questArray.getJSONObject(i).getString("option3");
                                                    break;
                                                }
                                                case 3: {
                                                    urlQuest = questArray.getJSONObject(i).getString("queImagePath");
                                                    opt1 = questArray.getJSONObject(i).getString("option1");
                                                    opt2 = questArray.getJSONObject(i).getString("option2");
                                                    break;
                                                }
                                            }

                                            listSessionRecord.add(new SessionRecord(intLevelQuizCode, intLevelCode, intCardTypeId, title,
                                                    question, opt1, opt2, opt3, urlQuest, intCorrectAnswer, languageId));
                                        }
                                    }
                                }

                                // Any exception in the decrypt or parse above skips this insert,
                                // so no quizzes from this file are stored.
                                database.insertLevelQuizzes(listSessionRecord);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
            // Progress equals the page index, so it starts at 0 on the first page.
            progressBar.setProgress(noValue);
            // Disabled so the seek bar only displays progress and cannot be dragged to change
            // pages.
            progressBar.setEnabled(false);

            // Pinned pages run from 0 to size - 1, while normal pages run from 0 to size with the
            // benefits page first; for example, 5 normal cards give 6 pages and a maximum of 5, so
            // the last page fills the bar.
            if (fromPinned) {
                progressBar.setMax(cards.size() - 1);
            } else {
                progressBar.setMax(cards.size());
            }

            // The adapter reads cards and fromPinned, so it is attached only after both are
            // settled.
            viewPager = (ViewPager) findViewById(R.id.viewPager);

            LevelPagerAdapter lvlPagerAdapter = new LevelPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(lvlPagerAdapter);

            final SharedPreferences sharedPreferences = pref;
            // Only onPageSelected does any work; it keeps the seek bar in step and handles
            // completion.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {

                    progressBar.setProgress(position);

                    if (!fromPinned) {
                        // Completion happens on reaching the last page in normal mode: with 5
                        // cards, that is page 5. A levelStatus of 2 skips it, so an already
                        // completed level is not recorded again.
                        int endVal = cards.size();
                        if (levelStatus != 2 && position == endVal) {

                            Bundle analyticsBundle = new Bundle();
                            analyticsBundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.learnevent));
                            analyticsBundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.levelcard));
                            analyticsBundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.levelcomplete));
                            analyticsBundle.putString(getResources().getString(R.string.category), gaCatName);
                            analyticsBundle.putString(getResources().getString(R.string.subcategory), gaSubCatName);
                            analyticsBundle.putString(getResources().getString(R.string.keylevel), levelCode + " - " + gaLevelDesc);
                            analytics.logEvent(getResources().getString(R.string.userevent), analyticsBundle);

                            // Sets this level's status to 2, the value the guard above checks on
                            // later visits.
                            database.updateLevelStatus(currentLevelCode.intValue(), 2);

                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Saves the completed level code so other screens can find it under
                            // lastCompletedKey.
                            editor.putInt(lastCompletedKey, currentLevelCode);
                            editor.apply();

                            // Unlocks the next level by moving its status from 0 to 1; a level
                            // already at 1 or 2 is left unchanged.
                            if (!"NA".equals(nextLevelCode)) {
                                if (database.getLevel(Integer.valueOf(nextLevelCode).intValue(), languageId).getLevelStatus() == 0)
                                    database.updateLevelStatus(Integer.valueOf(nextLevelCode).intValue(), 1);
                            }

                        }
                    }
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears pending delayed page advances and the page listener so neither runs against a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Remove delayed posts
        handler.removeCallbacksAndMessages(null);

        //Clear the page change listener.
        viewPager.setOnPageChangeListener((ViewPager.OnPageChangeListener) null);
    }

    /**
     * FragmentStatePagerAdapter builds page fragments on demand from the shared fields fromPinned,
     * cards, levelTypeMap and levelType.
     */
    class LevelPagerAdapter extends FragmentStatePagerAdapter {

        private LevelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            QuestionCard card;

            // In normal mode page 0 is always the benefits page, which shifts every card one page
            // later.
            if (!fromPinned && position == 0)
                return LevelBenefitsFragment.newInstance();
            else {

                if (fromPinned) {
                    card = cards.get(position);
                    // Looks up the type for this card's own level, since pinned cards may come
                    // from different levels.
                    levelType = String.valueOf(levelTypeMap.get(Integer.valueOf(card.getLevelCode())));
                } else {
                    card = cards.get(position - 1);
                }

                // Types 1, 5 and 11 receive levelType parsed as an int and type 6 receives it as a
                // string; any unknown type falls back to the benefits page.
                switch (card.getCardTypeId()) {
                    case 1: {
                        return TitleCardFragment.newInstance(categoryCode, Integer.valueOf(levelType), card);
                    }
                    case 2: {
                        return ExplanationCardFragment.newInstance(categoryCode, card);
                    }
                    case 3: {
                        return ExampleCardFragment.newInstance(categoryCode, card);
                    }
                    case 4: {
                        return SynonymsCardFragment.newInstance(categoryCode, card);
                    }
                    case 5: {
                        return ImageContentCardFragment.newInstance(categoryCode, Integer.valueOf(levelType), card);
                    }
                    case 6: {
                        return QuizStartCardFragment.newInstance(categoryCode, levelType, card);
                    }
                    case 7: {
                        return VideoCardFragment.newInstance(categoryCode, card);
                    }
                    case 8: {
                        return LevelCardFragment.newInstance(categoryCode, card);
                    }
                    case 9: {
                        return ConversationCardFragment.newInstance(categoryCode, card);
                    }
                    case 10: {
                        return PlayCardFragment.newInstance(categoryCode, card);
                    }
                    case 11: {
                        return LevelCardImageFragment.newInstance(categoryCode, Integer.valueOf(levelType), card);
                    }
                    case 12: {
                        return LevelQuizFragment.newInstance(categoryCode, card);
                    }
                    default: {
                        return LevelBenefitsFragment.newInstance();
                    }
                }
            }
        }

        /**
         * Normal mode adds one page for the leading benefits page; pinned mode shows exactly the
         * cards.
         */
        @Override
        public int getCount() {
            if (fromPinned)
                return cards.size();
            else
                return cards.size() + 1;
        }
    }

}
