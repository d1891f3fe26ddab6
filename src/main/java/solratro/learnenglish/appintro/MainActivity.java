/*
 * Builds the home dashboard of the learning app. It reads the chosen language and the user details
 * from the "APP_PREF" shared preferences, fills labels with counts from the LearnDatabase
 * singleton, and shows a recommended level and up to two quick-game missions. Every tile or button
 * either logs an analytics event to Firebase and the Pipeline tracker or skips logging, then
 * starts another activity with a fade transition and finishes this one. Tapping the learn tile
 * first seeds the database with sub-categories by decrypting two raw resource files, one per
 * language. onCreate must set `database` and `languageId` before any handler or loadSubCategories
 * runs, because both read these fields.
 */
package solratro.learnenglish.appintro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.valleza.event.Pipeline;
import solratro.learnenglish.R;
import solratro.learnenglish.model.LessonRecord;
import solratro.learnenglish.model.PageConfig;
import solratro.learnenglish.model.ProgressRecord;
import solratro.learnenglish.category.CategoryActivity;
import solratro.learnenglish.common.AesDecryptor;
import solratro.learnenglish.common.BaseActivity;
import solratro.learnenglish.common.CircleImageView;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.game.stats.QuizStats;
import solratro.learnenglish.game.model.ExerciseItem;
import solratro.learnenglish.game.model.MissionVO;
import solratro.learnenglish.game.mission.MissionPlayActivity;
import solratro.learnenglish.game.planet.PlanetActivity;
import solratro.learnenglish.levelcard.LevelCardsActivity;
import solratro.learnenglish.user.UserProfileActivity;

/**
 * All setup happens in one onCreate whose single catch prints and swallows any exception, so a
 * failure part way through leaves the rest of the screen as the layout defines it.
 */
public class MainActivity extends BaseActivity {

    /**
     * Set in onCreate and read by the learn, play, settings and recommendation handlers, which
     * assume onCreate got that far.
     */
    private FirebaseAnalytics analytics;
    
    /**
     * used to define learning language
     */
    private int languageId = 0;
    /**
     * Singleton taken in onCreate; loadSubCategories and every click handler query through it, so
     * it must be set before any of them run.
     */
    private LearnDatabase database;

    /**
     * Seeds sub-category rows for one category code, but only when the database returns null or an
     * empty list for that code in the current language; otherwise it returns after that one query.
     * When seeding, it decrypts the English file and then the Hindi file. It takes the element at
     * index categoryCode of each "subcategories" array and inserts one PageConfig per entry that
     * is not null, tagged with the language id parsed from the english or hindi string resource.
     */
    private void loadSubCategories(int categoryCode) {

        // Only the current languageId is checked here, yet the branch below inserts rows for both
        // languages.
        List<PageConfig> pageConfigList = database.getSubCategories(categoryCode, languageId);
        if(pageConfigList == null || pageConfigList.isEmpty()) {
            InputStream is = getResources().openRawResource(R.raw.sub_category_eng);
            ByteArrayOutputStream bis = new ByteArrayOutputStream();
            try {
                // Copies the raw resource into memory one byte at a time until read returns -1; an
                // IOException is printed and decryption goes on with whatever bytes were read.
                int temp = is.read();
                while (temp != -1) {
                    bis.write(temp);
                    temp = is.read();
                }
                is.close();
            } catch (IOException e) { e.printStackTrace();  }

            try {
                byte[] b;
                byte[] xor;
                // Both resource strings are Base64-decoded with flag 0, the default mode, before
                // being combined into the key below.
                byte[] b2 = Base64.decode(getResources().getString(R.string.w1),0);
                b = Base64.decode(getResources().getString(R.string.w2),0);

                // the key is the XOR of the two encoded resource strings
                xor = new byte[b2.length];
                for (int i = 0; i < b.length; i++) { xor[i] = (byte) (b2[i] ^ b[i]); }
                // The key bytes become a String through the platform default charset; this same
                // key string is reused for the Hindi file further down.
                String json = AesDecryptor.decrypt(bis.toByteArray(), new String(xor));

                JSONObject obj = new JSONObject(json);
                // The root object holds "subcategories", an array indexed directly by category
                // code, so categoryCode 3 reads the fourth element. A code past the end makes
                // getJSONArray throw, the outer catch swallows it, and nothing is inserted.
                JSONArray pageArray = obj.getJSONArray("subcategories");
                JSONArray levelArray = pageArray.getJSONArray(categoryCode);
                // Every seeded sub-category, English and Hindi alike, starts with progress code 0.
                Integer progressCode = 0;
                List<PageConfig> pageList = new ArrayList<>();
                for (int x = 0; x < levelArray.length(); x++) {
                    // getString renders a JSON null element as the text "null", so such slots are
                    // skipped and the array may keep gaps without breaking the loop.
                    if (!levelArray.getString(x).equals("null")) {
                        Integer code = levelArray.getJSONObject(x).getInt("subCategoryCode");
                        String subCategoryName = levelArray.getJSONObject(x).getString("subCategoryName");
                        String subCategoryDesc = levelArray.getJSONObject(x).getString("subCategoryDesc");
                        String imagePath = levelArray.getJSONObject(x).getString("imagePath");
                        String benefitCodes = levelArray.getJSONObject(x).getString("benefitCodes");
                        // Seeded with status "N" and a language id parsed from a string resource;
                        // a non-numeric resource makes Integer.valueOf throw, which the outer
                        // catch swallows.
                        PageConfig urlvo = new PageConfig(code,categoryCode,subCategoryName,subCategoryDesc,imagePath,"N",benefitCodes,progressCode,Integer.valueOf(getResources().getString(R.string.english)));
                        pageList.add(urlvo);
                    }
                }
                // English rows are stored before the Hindi file is even read, so a later failure
                // in the Hindi half still leaves the English rows in place.
                database.insertSubCategories(pageList);

                //hindi
                InputStream is2 = getResources().openRawResource(R.raw.sub_category_hnd);
                ByteArrayOutputStream bis2 = new ByteArrayOutputStream();
                try {
                    int temp = is2.read();
                    while (temp != -1) {
                        bis2.write(temp);
                        temp = is2.read();
                    }
                    is2.close();
                } catch (IOException e) { e.printStackTrace(); }

                // Same key and same parsing steps as the English file; only the source resource
                // and the language tag differ.
                String json2 = AesDecryptor.decrypt(bis2.toByteArray(), new String(xor));
                JSONObject obj2 = new JSONObject(json2);
                JSONArray pageArray2 = obj2.getJSONArray("subcategories");
                JSONArray levelArray2 = pageArray2.getJSONArray(categoryCode);
                List<PageConfig> pageList2 = new ArrayList<>();
                for (int x = 0; x < levelArray2.length(); x++) {
                    if (!levelArray2.getString(x).equals("null")) {
                        Integer code = levelArray2.getJSONObject(x).getInt("subCategoryCode");
                        String subCategoryName = levelArray2.getJSONObject(x).getString("subCategoryName");
                        String subCategoryDesc = levelArray2.getJSONObject(x).getString("subCategoryDesc");
                        String imagePath = levelArray2.getJSONObject(x).getString("imagePath");
                        String benefitCodes = levelArray2.getJSONObject(x).getString("benefitCodes");
                        PageConfig urlvo = new PageConfig(code,categoryCode,subCategoryName,subCategoryDesc,imagePath,
                                "N",benefitCodes,progressCode, Integer.valueOf(getResources().getString(R.string.hindi)));
                        pageList2.add(urlvo);
                    }
                }
                // Once rows exist for the current language, later calls skip this whole branch.
                database.insertSubCategories(pageList2);

            } catch (Exception e1) { e1.printStackTrace(); }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must run first, before the layout and any views are used.
        super.onCreate(savedInstanceState);
        // Every step below sits in this try; any exception stops the rest of the setup and is only
        // printed.
        try {
            setContentView(R.layout.activity_main);
            // Initialises the AdMob SDK with the app id held in a string resource.
            MobileAds.initialize(this, getString(R.string.adMob_appId));

            // Must come before any database call, including those made later by loadSubCategories
            // from the learn tile.
            database = LearnDatabase.getInstance(MainActivity.this);
            // The four category codes come from integer resources; they drive both sub-category
            // seeding and the choice of background gradient for the recommended card.
            int lIntCategoryCode1 = getResources().getInteger(R.integer.categoryCode1);
            int lIntCategoryCode2 = getResources().getInteger(R.integer.categoryCode2);
            int lIntCategoryCode3 = getResources().getInteger(R.integer.categoryCode3);
            int lIntCategoryCode4 = getResources().getInteger(R.integer.categoryCode4);

            // Defaults to the English id and is replaced by the LANG_ID preference when one is
            // stored; the preference is kept as a string and parsed here.
            languageId = Integer.valueOf(getResources().getString(R.string.english));
            SharedPreferences appPrefs = getBaseContext().getSharedPreferences("APP_PREF",Context.MODE_PRIVATE);
            if(appPrefs.getString("LANG_ID",null) != null)
                languageId = Integer.valueOf(appPrefs.getString("LANG_ID",null));

            // Hides the status bar so the dashboard draws full screen.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            Typeface subTitleFont = FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.SUB_TITLE_FONT);
            analytics = FirebaseAnalytics.getInstance(getApplicationContext());

            ScrollView scrollView = findViewById(R.id.scrollView);
            // Starts the dashboard scrolled to the top.
            scrollView.smoothScrollTo(0,0);
            ImageView imgLeaderboard = findViewById(R.id.imgLeaderboard);
            // Opens LeaderboardRateShareActivity with a fade and finishes the dashboard; unlike
            // the other tiles it logs no analytics event.
            imgLeaderboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //showLeaderBoard
                    Intent lIntent = new Intent(getApplicationContext(), LeaderboardRateShareActivity.class);
                    lIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bndlanimation =
                            ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in,
                                    android.R.anim.fade_out).toBundle();
                    startActivity(lIntent,bndlanimation);
                    finish();
                }
            });

            LinearLayout lnLearn = findViewById(R.id.lnLearn);
            // Seeds all four categories before opening CategoryActivity, so that screen finds
            // sub-category rows. This runs on the UI thread on each tap; after the first seeding
            // each call costs one query.
            lnLearn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadSubCategories(lIntCategoryCode1);
                    loadSubCategories(lIntCategoryCode2);
                    loadSubCategories(lIntCategoryCode3);
                    loadSubCategories(lIntCategoryCode4);

                    // All dashboard taps share the same event name, userevent; the eventaction
                    // value, here learnselect, tells them apart.
                    Bundle params = new Bundle();
                    params.putString(getString(R.string.eventsection), getString(R.string.general));
                    params.putString(getString(R.string.eventscreen), getString(R.string.dashboard));
                    params.putString(getString(R.string.eventaction), getString(R.string.learnselect));
                    analytics.logEvent(getString(R.string.userevent), params);
                    // The Pipeline tracker gets a flat event name that mirrors the section, screen
                    // and action params.
                    Pipeline.with(getApplicationContext()).track("general_dashboard_learnselect");

                    Intent intent = new Intent(getApplicationContext(), CategoryActivity.class);
                    Bundle bnd = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                    startActivity(intent,bnd);
                    finish();
                }
            });

            LinearLayout lnPlay = findViewById(R.id.lnPlay);
            // Logs playselect and opens PlanetActivity, finishing the dashboard.
            lnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle params = new Bundle();
                    params.putString(getString(R.string.eventsection), getString(R.string.general));
                    params.putString(getString(R.string.eventscreen), getString(R.string.dashboard));
                    params.putString(getString(R.string.eventaction), getString(R.string.playselect));
                    analytics.logEvent(getString(R.string.userevent), params);
                    Pipeline.with(getApplicationContext()).track("general_dashboard_playselect");

                    Intent intent = new Intent(getApplicationContext(), PlanetActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bnd = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                    startActivity(intent,bnd);
                    finish();
                }
            });

            TextView txtLearnEnglish = findViewById(R.id.txtLearnEnglish);
            Typeface titleFont = FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.TITLE_FONT);
            txtLearnEnglish.setTypeface(titleFont);

            ImageView imgSetting = findViewById(R.id.imgSetting);
            // Logs settingsselect and opens UserProfileActivity with the extra fromPlanet set to
            // "M".
            imgSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle params = new Bundle();
                    params.putString(getString(R.string.eventsection), getString(R.string.general));
                    params.putString(getString(R.string.eventscreen), getString(R.string.dashboard));
                    params.putString(getString(R.string.eventaction), getString(R.string.settingsselect));
                    analytics.logEvent(getString(R.string.userevent), params);
                    Pipeline.with(getApplicationContext()).track("general_dashboard_settingsselect");

                    Intent intent = new Intent(getApplicationContext(), UserProfileActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("fromPlanet", "M");
                    Bundle bnd = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                    startActivity(intent,bnd);
                    finish();
                }
            });

            TextView txtLearn = findViewById(R.id.txtLearn);
            txtLearn.setTypeface(subTitleFont);

            TextView txtPlay = findViewById(R.id.txtPlay);
            txtPlay.setTypeface(subTitleFont);

            String lStrUserName = appPrefs.getString("APP_USER_NAME",null);
            TextView txtUserName = findViewById(R.id.txtUserName);
            txtUserName.setTypeface(subTitleFont);
            // The saved name replaces the layout text only when it is present and not empty.
            if(lStrUserName != null && !"".equals(lStrUserName))
                txtUserName.setText(lStrUserName);

            TextView txtRecommended = findViewById(R.id.txtRecommended);
            txtRecommended.setTypeface(subTitleFont);

            TextView txtQuickGame = findViewById(R.id.txtQuickGame);
            txtQuickGame.setTypeface(subTitleFont);

            // Recommended Level
            CardView carNewLevel = (CardView)findViewById(R.id.cardLevel);
            LinearLayout lnNewRecommendLevel = (LinearLayout)findViewById(R.id.lnRecommendLevel);
            // The recommendation is driven by the LAST_COMP_LEVEL_CODE preference, which defaults
            // to 0 when it was never stored.
            int lIntCompLevelCode = appPrefs.getInt("LAST_COMP_LEVEL_CODE",0);
            Log.d("lIntCompLevelCode..",lIntCompLevelCode+"");
            ProgressRecord level = database.getLevel(lIntCompLevelCode, languageId);

            // The recommended card is shown only when a level is found with a non-empty name;
            // otherwise the else branch shows a new-user message instead.
            if(level != null && level.getLevelName() != null && !"".equals(level.getLevelName())) {

                // Follows level, then sub-category, then category, each looked up in the current
                // language. categoryVO is final so the click handlers below can capture it.
                PageConfig urlVO = database.getSubCategory(level.getSubCategoryCode(), languageId);
                final LessonRecord categoryVO = database.getCategory(urlVO.getCategoryCode(), languageId);

                android.widget.TextView txtNewCatName = findViewById(R.id.txtCategoryName);
                txtNewCatName.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_DARK_FONT));
                txtNewCatName.setText(categoryVO.getCategoryName());

                ImageView imgRecommendCat = findViewById(R.id.imgPlanetBg);
                // The gradient is picked by which of the four resource codes the category matches;
                // any other code leaves the image as the layout sets it.
                if (categoryVO.getCategoryCode() == lIntCategoryCode1) {
                    RequestBuilder<Drawable> mRequestBuilder = Glide.with(getApplicationContext()).load(R.drawable.learn_main_gradient1);
                    mRequestBuilder.into(imgRecommendCat);
                } else if (categoryVO.getCategoryCode() == lIntCategoryCode2) {
                    RequestBuilder<Drawable> mRequestBuilder = Glide.with(getApplicationContext()).load(R.drawable.learn_main_gradient2);
                    mRequestBuilder.into(imgRecommendCat);
                } else if (categoryVO.getCategoryCode() == lIntCategoryCode3) {
                    RequestBuilder<Drawable> mRequestBuilder = Glide.with(getApplicationContext()).load(R.drawable.learn_main_gradient3);
                    mRequestBuilder.into(imgRecommendCat);
                } else if (categoryVO.getCategoryCode() == lIntCategoryCode4) {
                    RequestBuilder<Drawable> mRequestBuilder = Glide.with(getApplicationContext()).load(R.drawable.learn_main_gradient4);
                    mRequestBuilder.into(imgRecommendCat);
                }

                TextView txtNewLevelName = findViewById(R.id.txtLevelName);
                txtNewLevelName.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_DARK_FONT));
                txtNewLevelName.setText(level.getLevelName());


                TextView txtNewLevelTime =  findViewById(R.id.txtLevelTime);
                txtNewLevelTime.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_DARK_FONT));
                // Concatenating with an empty string turns the level time into text whatever its
                // type.
                txtNewLevelTime.setText(level.getLevelTime()+"");

                Button btnLeanNext = findViewById(R.id.btnLearn);
                btnLeanNext.setTypeface(subTitleFont);
                // Logs the learn recommendation with the category and level names, then hands the
                // whole level context to LevelCardsActivity.
                btnLeanNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle params = new Bundle();
                        params.putString(getString(R.string.eventsection), getString(R.string.general));
                        params.putString(getString(R.string.eventscreen), getString(R.string.dashboard));
                        params.putString(getString(R.string.eventaction), getString(R.string.selectrecommendation));
                        params.putString(getString(R.string.eventlabel), getString(R.string.learnevent));
                        params.putString(getString(R.string.category), categoryVO.getCategoryName());
                        params.putString(getString(R.string.level), level.getLevelName());
                        analytics.logEvent(getString(R.string.userevent), params);
                        Pipeline.with(getApplicationContext()).track("general_dashboard_selectrecommendation_learn");

                        Intent intent = new Intent(getApplicationContext(), LevelCardsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Codes, status and type are sent as strings, while levelTime keeps its
                        // own type.
                        intent.putExtra("categoryCode", String.valueOf(categoryVO.getCategoryCode()));
                        intent.putExtra("categoryName", categoryVO.getCategoryName());
                        intent.putExtra("categoryImage", categoryVO.getCategoryImage());
                        intent.putExtra("subCategoryCode", String.valueOf(level.getSubCategoryCode()));
                        intent.putExtra("subCategoryName", urlVO.getSubCategoryName());
                        intent.putExtra("benefitCodes", urlVO.getBenefitCodes());
                        intent.putExtra("levelCode", String.valueOf(level.getLevelCode()));
                        // The next level code is derived by adding one, so level 12 yields "13",
                        // without checking that a level with that code exists.
                        intent.putExtra("nextLevelCode", String.valueOf(level.getLevelCode()+1));
                        intent.putExtra("levelName", level.getLevelName());
                        intent.putExtra("levelTime", level.getLevelTime());
                        intent.putExtra("levelStatus", String.valueOf(level.getLevelStatus()));
                        intent.putExtra("levelType", String.valueOf(level.getLevelType()));

                        Bundle bnd = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();

                        startActivity(intent,bnd);
                        finish();
                    }
                });

                Button btnPlayMission = findViewById(R.id.btnPlay);
                btnPlayMission.setTypeface(subTitleFont);
                // Logs the play recommendation, then looks up the mission to start. The analytics
                // params use the level captured at screen build time, while the lines below
                // re-read the preference and the level at tap time.
                btnPlayMission.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle params = new Bundle();
                        params.putString(getString(R.string.eventsection), getString(R.string.general));
                        params.putString(getString(R.string.eventscreen), getString(R.string.dashboard));
                        params.putString(getString(R.string.eventaction), getString(R.string.selectrecommendation));
                        params.putString(getString(R.string.eventlabel), getString(R.string.playevent));
                        params.putString(getString(R.string.category), categoryVO.getCategoryName());
                        params.putString(getString(R.string.level), level.getLevelName());
                        analytics.logEvent(getString(R.string.userevent), params);
                        Pipeline.with(getApplicationContext()).track("general_dashboard_selectrecommendation_play");

                        SharedPreferences appPrefs = getBaseContext().getSharedPreferences("APP_PREF",Context.MODE_PRIVATE);
                        int lIntCompLevelCode = appPrefs.getInt("LAST_COMP_LEVEL_CODE",0);
                        ProgressRecord level = database.getLevel(lIntCompLevelCode, languageId);

                        // The quiz stats of that level drive the lookup: the wrong count is passed
                        // to getMission and the correct count is sent as subMissionCode.
                        QuizStats quiz = database.getQuizStats(level.getLevelCode(), languageId);
                        MissionVO missionVO = database.getMission(quiz.getWrong(), languageId);
                        String planetName = database.getPlanetName(missionVO.getPlanetCode(), languageId);

                        Intent intent = new Intent(getApplicationContext(), MissionPlayActivity.class);
                        Bundle bundle = new Bundle();
                        // Everything goes inside one nested bundle under the key BUNDLE, with
                        // fromLearn set to "Y"; the quick-game path below omits fromLearn.
                        bundle.putString("fromLearn", "Y");
                        bundle.putString("planetName", planetName);
                        bundle.putInt("subMissionCode", quiz.getCorrect());
                        bundle.putSerializable("missionVO",missionVO);
                        intent.putExtra("BUNDLE",bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bnd = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                        startActivity(intent,bnd);
                        finish();
                    }
                });
            } else {
                // No usable recommendation, so the header and card are hidden and a centred
                // message view is added to the recommendation container instead.
                txtRecommended.setVisibility(View.GONE);
                carNewLevel.setVisibility(View.GONE);

                // show message for new Users
                TextView txtLevel = new TextView(getApplicationContext());
                txtLevel.setText(getString(R.string.recommendLevel));
                // The height is the _100sdp dimension with _8sdp side margins. Text size uses
                // COMPLEX_UNIT_PX because getDimension already returns pixels, so the value is not
                // scaled twice.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen._100sdp));
                lp.setMargins(getResources().getDimensionPixelSize(R.dimen._8sdp),0,
                        getResources().getDimensionPixelSize(R.dimen._8sdp),0);
                lp.gravity = Gravity.CENTER;
                txtLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._15ssp));
                txtLevel.setTextColor(Color.WHITE);
                txtLevel.setLayoutParams(lp);
                txtLevel.setGravity(Gravity.CENTER);
                txtLevel.setTypeface(subTitleFont);
                lnNewRecommendLevel.addView(txtLevel);
            }

            //update level & mission
            TextView txtLevels = findViewById(R.id.txtLevels);
            txtLevels.setTypeface(subTitleFont);

            // The completed level and mission counts are both per current language.
            int levelCompleted = database.getCompletedLevelCount(languageId);

            TextView txtLevelCompleted = findViewById(R.id.txtLevelCompleted);
            txtLevelCompleted.setTypeface(subTitleFont);
            txtLevelCompleted.setText(String.valueOf(levelCompleted));

            //mission data
            TextView txtMission = findViewById(R.id.txtMission);
            txtMission.setTypeface(subTitleFont);
            int missionCompleted = database.getCompletedMissionCount(languageId);

            TextView txtMissionCompleted = findViewById(R.id.txtMissionCompleted);
            txtMissionCompleted.setTypeface(subTitleFont);
            txtMissionCompleted.setText(String.valueOf(missionCompleted));

            TextView txtGems = findViewById(R.id.txtGems);
            txtGems.setTypeface(subTitleFont);
            // The gem count comes from getItemInfo, which takes no language id.
            int gems = database.getItemInfo().getGems();

            TextView txtUserGems = findViewById(R.id.txtUserGems);
            txtUserGems.setTypeface(subTitleFont);
            txtUserGems.setText(String.valueOf(gems));

            /** Setting user profile */
            String gender = appPrefs.getString("APP_USER_GENDER",null);
            CircleImageView imgUserProfile = findViewById(R.id.imgUserProfile);
            String userPhotoPath = appPrefs.getString("APP_USER_PHOTO_URL",null);
            // A stored photo URL wins unless it is absent or the sentinel "N". Otherwise gender
            // "M" or "F" picks a bundled asset; any other non-empty gender leaves the view unset,
            // and a missing gender falls back to the male image.
            if(userPhotoPath != null && !"N".equals(userPhotoPath)) {
                RequestBuilder<Drawable> mRequestBuilder = Glide.with(getApplicationContext()).load(userPhotoPath);
                mRequestBuilder.into(imgUserProfile);
            }else if(gender != null && !"".equals(gender)) {
                if("M".equals(gender)) {
                    RequestBuilder<Drawable> mRequestBuilder = Glide.with(getApplicationContext()).load("file:///android_asset/boarding/male.png");
                    mRequestBuilder.into(imgUserProfile);
                }else if("F".equals(gender)) {
                    RequestBuilder<Drawable> mRequestBuilder = Glide.with(getApplicationContext()).load("file:///android_asset/boarding/female.png");
                    mRequestBuilder.into(imgUserProfile);
                }
            }else {
                RequestBuilder<Drawable> mRequestBuilder = Glide.with(getApplicationContext()).load("file:///android_asset/boarding/male.png");
                mRequestBuilder.into(imgUserProfile);
            }

            FrameLayout frmQuickGame = (FrameLayout)findViewById(R.id.frmQuickGame);
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            // Nested scrolling is turned off so the outer ScrollView alone scrolls the mission
            // list.
            recyclerView.setNestedScrollingEnabled(false);
            // Builds a comma-separated list of planet indices for the mission query (indices 1, 4
            // and 7 give "1,4,7") and an index-to-title map used for the planet name on click.
            List<ExerciseItem> items = database.getPlanets(languageId);
            Map<Integer,String> mapExercise = new HashMap<>();
            String exerciseCodes = "";
            for(int i=0;i<items.size();i++){
                ExerciseItem eItem = items.get(i);
                if(i == 0)
                    exerciseCodes = exerciseCodes + eItem.getIndex();
                else
                    exerciseCodes = exerciseCodes +","+eItem.getIndex();

                mapExercise.put(eItem.getIndex(),eItem.getTitle());
            }
            // Only missions belonging to the listed planets are returned; the set below collects
            // their distinct mission types.
            List<MissionVO> missionList = database.getRandomMissions(exerciseCodes, languageId);
            List<MissionVO> mVos = new ArrayList<>();
            Set<Integer> set = new HashSet<>();
            if(missionList != null && !missionList.isEmpty()) {
                for (MissionVO v : missionList)
                    set.add(v.getMissionType());
                List<Integer> lstMissionType = new ArrayList<>();
                lstMissionType.addAll(set);
                Log.d("lLstMissionType...", lstMissionType+"");

                // pick one mission of each of up to two randomly chosen mission types
                Random random = new Random();
                // Removes one random type from the list, then a second from what remains if any is
                // left; otherwise missionCode1 stays 0. With types {2,5,9}, picking 5 leaves {2,9}
                // for the second draw.
                int missionCode = lstMissionType.remove(random.nextInt(lstMissionType.size()));
                int missionCode1 = 0;
                if (lstMissionType.size() >= 1)
                    missionCode1 = lstMissionType.remove(random.nextInt(lstMissionType.size()));

                // Takes the first mission of each chosen type in list order and stops at two. When
                // only one type exists, missionCode1 is 0, so a second card appears only for a
                // mission whose type is 0.
                boolean isCode1 = false, isCode2 = false;
                for (MissionVO randomMissions : missionList) {
                    if (randomMissions.getMissionType() == missionCode && !isCode1) {
                        mVos.add(randomMissions);
                        isCode1 = true;
                    } else if (randomMissions.getMissionType() == missionCode1 && !isCode2) {
                        mVos.add(randomMissions);
                        isCode2 = true;
                    }
                    if (mVos.size() == 2)
                        break;
                }

                // Vertical list with the default item animations.
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                // A tap starts MissionPlayActivity with the planet title looked up from
                // mapExercise by the mission's planet code, plus the mission itself, then finishes
                // the dashboard.
                MissionListAdapter mAdapter = new MissionListAdapter(mVos,
                        new MissionListAdapter.OnMissionClickListener() {
                            @Override
                            public void onMissionClick(MissionVO missionVO) {
                                Intent intent = new Intent(getApplicationContext(), MissionPlayActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Bundle bundle = new Bundle();
                                bundle.putString("planetName", mapExercise.get(missionVO.getPlanetCode()));
                                bundle.putSerializable("missionVO",missionVO);
                                intent.putExtra("BUNDLE",bundle);
                                Bundle bnd = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                                startActivity(intent,bnd);
                                finish();
                            }
                });
                recyclerView.setAdapter(mAdapter);

            }

            // With no random missions, the quick-game heading and its frame are hidden.
            if(missionList.isEmpty() || missionList.size() == 0) {
                txtQuickGame.setVisibility(View.GONE);
                frmQuickGame.setVisibility(View.GONE);
            }

        }catch(Exception e) { e.printStackTrace(); }
    }
}
