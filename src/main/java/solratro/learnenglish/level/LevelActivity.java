/*
 * Lists the levels of one sub-category, opens a chosen level or the pinned cards in
 * LevelCardsActivity, and unlocks every locked level after the user finishes a rewarded video.
 * onCreate reads the category and sub-category from the launching Intent, loads the level list
 * from LearnDatabase and hands it to LevelAdapter, whose click callback picks a path by level
 * status. Locked levels open one shared unlock Dialog, built once in onCreate and filled again on
 * each tap. The ad callbacks then change that dialog's button between please-wait, continue and
 * try-later. The videoLoading flag, set when a request starts and cleared by the load callbacks,
 * keeps onCreate, onResume and the unlock tap from starting a request while one is pending.
 */
package solratro.learnenglish.level;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import app.valleza.event.Pipeline;
import solratro.learnenglish.R;
import solratro.learnenglish.common.BaseActivity;
import solratro.learnenglish.common.ControllableAppBarLayout;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.common.NoInternetDialog;
import solratro.learnenglish.levelcard.LevelCardsActivity;
import solratro.learnenglish.model.ProgressRecord;
import solratro.learnenglish.model.QuestionCard;
import solratro.learnenglish.subcategory.SubCategoryActivity;

/**
 * Shows the levels of a sub-category and lets the user unlock the locked ones by watching a rewarded video ad.
 */
public class LevelActivity extends BaseActivity implements RewardedVideoAdListener {

    //Attributes
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Built once in onCreate and reused for every locked-level tap; each tap refills its views and
     * replaces its click listeners, so the listeners refer to the level most recently tapped.
     */
    private Dialog unlockDialog;
    /**
     * Button inside unlockDialog; its text also serves as state, because the click handler
     * compares it with the try-later string to choose between dismissing and showing the ad.
     */
    private Button watchVideoButton;
    /**
     * Numeric code carried as a String in Intent extras; onCreate parses it with Integer.valueOf,
     * so a non-numeric or missing extra throws NumberFormatException there.
     */
    private String categoryCode =   "";
    private RecyclerView recyclerView;
    /**
     * The level rows shown by the adapter; onRewarded changes their statuses in place so the list
     * can redraw without another database query.
     */
    private ArrayList<ProgressRecord> levels    =   null;
    private LearnDatabase levelDatabase         =   null;
    /**
     * Starts as the integer in R.string.english and is replaced by the LANG_ID preference when one
     * is stored; it picks the language for both getLevels and getPinnedCards.
     */
    private int languageId  =   0;
    private String categoryName =   "";
    private String categoryImage = "";
    private FirebaseAnalytics analytics;    //Variable for Firebase Analytics
    private String subCategoryName;
    /**
     * True from the moment a video request is made until onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad runs. onCreate, onResume and the
     * unlock tap all check it before starting another request.
     */
    private boolean videoLoading = false;

    /**
     * Returns true as soon as any network reported by ConnectivityManager is in state CONNECTED,
     * and false when there is no manager, no network array or no connected entry, so one active
     * network of any type is enough.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager netInfo = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (netInfo != null) {
            NetworkInfo[] info = netInfo.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo info1 : info) {
                    if (info1.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Called once the rewarded video has loaded
    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d("LevelActivity", "Ad Load COMPLETED...Now changing the button...");
        // Turns the unlock button to continue, so the next tap reaches the isLoaded branch of its
        // click handler and shows the video; if the dialog is already open, the user sees the
        // change at once.
        watchVideoButton = (Button) unlockDialog.findViewById(R.id.btnWatchVideo);
        watchVideoButton.setText(getString(R.string.continues));
        watchVideoButton.setVisibility(View.VISIBLE);
        videoLoading = false;
        Pipeline.with(getApplicationContext()).track("rewarded_video_load_successful");
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    // Requests a new rewarded video
    @Override
    public void onRewardedVideoAdClosed() {
        // Requests the next video as soon as one is closed, so a later unlock tap can find
        // rewardedVideoAd.isLoaded() true and show continue at once.
        rewardedVideoAd.loadAd(getString(R.string.levelUnlockAd), new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    // Called when the rewarded video failed to load
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Shows try-later on the button; a tap on that text only logs and dismisses the dialog,
        // and the next unlock tap starts a new request because videoLoading is cleared here.
        Log.d("MainActivity", "Ad Failed to Load...Changing the button...");
        watchVideoButton.setVisibility(View.VISIBLE);
        watchVideoButton.setText(R.string.trylater);
        videoLoading = false;
    }

    // Called when the user earned the reward: unlocks all locked levels
    @Override
    public void onRewarded(final RewardItem rewardItem) {
        // Runs only when the SDK grants the reward, so every locked level is unlocked at once, not
        // only the one that was tapped.
        unlockDialog.dismiss();
        //Firebase Analytics Code
        Bundle params = new Bundle();
        params.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.learnevent));
        params.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.keylevel));
        params.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.unlockalllevels));
        params.putString(getResources().getString(R.string.eventlabel), getResources().getString(R.string.step3adcomplete));
        params.putString(getResources().getString(R.string.category), categoryName);
        params.putString(getResources().getString(R.string.subcategory), subCategoryName);
        analytics.logEvent(getResources().getString(R.string.conversionevent), params);

        Pipeline.with(getApplicationContext()).track("learn_unlockalllevels_adcomplete");

        // Joins the codes of locked levels with commas; for codes 5 (status 0), 6 (status 1) and 7
        // (status 3) the result is "5,7", and with no locked level it stays empty.
        String levelCodes = "";
        ProgressRecord prog = null;
        for(int i=0; i<levels.size();i++) {
            prog    =   levels.get(i);
            // Statuses 0 and 3 are the ones the adapter click handler treats as locked, so they
            // are the only ones moved to 1 here; statuses 1 and 2 are left as they are.
            if(prog.getLevelStatus() == 0 || prog.getLevelStatus() == 3) {
                if(levelCodes.equals("")) {
                    levelCodes  += prog.getLevelCode();
                } else {
                    levelCodes  += "," + prog.getLevelCode();
                }
            }
        }
        // Stores the new status for every code in the list with one call, before the in-memory
        // rows are changed.
        levelDatabase.updateLevelStatus(levelCodes, 1);
        // Mirrors the database update on the rows the adapter holds, using the same status test,
        // so the screen matches the stored data without calling getLevels again.
        for(int i=0; i<levels.size();i++) {
            prog    =   levels.get(i);
            if(prog.getLevelStatus() == 0 || prog.getLevelStatus() == 3) {
                prog.setLevelStatus(1);
            }
        }
        // Redraws every row so the unlocked levels show their new status and open directly on the
        // next tap.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onBackPressed() {
        // Returns to SubCategoryActivity by starting it explicitly with the category extras it
        // needs, using a fade animation, then finishes this screen.
        Log.d("on back..","level back...");
        super.onBackPressed();
        // The three category extras are all SubCategoryActivity receives, which is enough to
        // rebuild the sub-category list for the same category.
        Intent intent   =   new Intent(getApplicationContext(), SubCategoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("categoryCode", categoryCode);
        intent.putExtra("categoryName", categoryName);
        intent.putExtra("categoryImage",categoryImage);
        Bundle bundle1 = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
        startActivity(intent, bundle1);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level);
        // Hides the status bar so the collapsing header can fill the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The default language id comes from a string resource that must hold a decimal integer,
        // or Integer.valueOf throws.
        languageId  =  Integer.valueOf(getResources().getString(R.string.english));

        SharedPreferences preferences = getBaseContext().getSharedPreferences("APP_PREF",MODE_PRIVATE);
        // A stored LANG_ID overrides the default; the null check keeps Integer.valueOf from
        // running on a missing key.
        if(preferences.getString("LANG_ID",null)!=null) {
            languageId = Integer.valueOf(preferences.getString("LANG_ID", null));
        }

        final ImageView imgPinnedCard   =   (ImageView) findViewById(R.id.imgPinnedCard);

        // The dialog is created and inflated here, before any click, so the ad callbacks can
        // always find watchVideoButton inside it.
        unlockDialog = new Dialog(this);
        unlockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        unlockDialog.setContentView(R.layout.level_unlock_video_popup);
        watchVideoButton  = (Button) unlockDialog.findViewById(R.id.btnWatchVideo);

        // The listener is set before the first load request so the load result reaches this
        // activity; without a network no request is made now, and onResume or the unlock tap asks
        // again later.
        this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        // Network state is checked before loading; videoLoading is set only when a request was
        // actually made, so a later onResume can still start one.
        if(isNetworkConnected()) {
            rewardedVideoAd.loadAd(getString(R.string.levelUnlockAd), new AdRequest.Builder().build());
            videoLoading = true;
        }

        final Typeface typeFace =   FontLoader.getTypeface(getApplicationContext(),FontLoader.FontType.CONTENT_FONT);

        // One shared database object serves the level query, the pinned-card query and the unlock
        // update.
        levelDatabase = LearnDatabase.getInstance(LevelActivity.this);

        Intent intent = getIntent();
        categoryCode = intent.getStringExtra("categoryCode");
        // Parsed once for the colour checks below and captured by the click listeners; the same
        // extra is parsed again when the adapter is built.
        final int categoryCodeInt = Integer.valueOf(categoryCode);
        categoryName = intent.getStringExtra("categoryName");
        categoryImage = intent.getStringExtra("categoryImage");

        final String subCategoryCode = intent.getStringExtra("subCategoryCode");
        subCategoryName   =   intent.getStringExtra("subCategoryName");;
        final String subCategoryDesc = intent.getStringExtra("subCategoryDesc");
        final String subCategoryImage = intent.getStringExtra("subCategoryImage");
        final String benefitCodes = intent.getStringExtra("benefitCodes");


        final TextView txtSubCatName    =   (TextView) findViewById(R.id.txtSubCatName);
        txtSubCatName.setText(subCategoryName);
        txtSubCatName.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_DARK_FONT));

        TextView txtSubCatDesc  =   (TextView) findViewById(R.id.txtSubCatDesc);
        txtSubCatDesc.setText(subCategoryDesc);
        txtSubCatDesc.setTypeface(typeFace);

        final ImageView imgSubCategory = (ImageView) findViewById(R.id.imgSubCategory);
        // The image name from the Intent is resolved against the app's assets folder, and Glide
        // loads it into the header image.
        final String url = "file:///android_asset/subcategory/" + subCategoryImage;
        Glide.with(getApplicationContext())
                .load(url)
                .into(imgSubCategory);

        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        // Matches the category against four integer resources to pick the header scrim colour and
        // pin icon; any other code keeps the colours set in the layout.
        if(categoryCodeInt == getApplicationContext().getResources().getInteger(R.integer.categoryCode1)) {
            collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(getApplicationContext(),R.color.color1));
            imgPinnedCard.setImageResource(R.drawable.pin_pressed1);
        } else if(categoryCodeInt == getApplicationContext().getResources().getInteger(R.integer.categoryCode2)) {
            collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(getApplicationContext(),R.color.color2));
            imgPinnedCard.setImageResource(R.drawable.pin_pressed2);
        } else if(categoryCodeInt == getApplicationContext().getResources().getInteger(R.integer.categoryCode3)) {
            collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(getApplicationContext(), R.color.color3));
            imgPinnedCard.setImageResource(R.drawable.pin_pressed3);
        } else if(categoryCodeInt == getApplicationContext().getResources().getInteger(R.integer.categoryCode4)) {
            collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(getApplicationContext(),R.color.color4));
            imgPinnedCard.setImageResource(R.drawable.pin_pressed4);
        }

        ControllableAppBarLayout appBarLayout   =   (ControllableAppBarLayout) findViewById(R.id.appBarLayout);
        // Shows the sub-category name in the toolbar only when the app bar is fully collapsed, so
        // it does not appear twice while the large header text is visible.
        appBarLayout.setOnStateChangeListener(new ControllableAppBarLayout.OnStateChangeListener() {
            @Override
            public void onStateChanged(ControllableAppBarLayout.State state) {
                final TextView txtToolSubCatName  =   (TextView) findViewById(R.id.txtToolSubCatName);
                switch (state) {
                    case EXPANDED:
                        // A single space clears the toolbar title while the header is expanded;
                        // states other than EXPANDED and COLLAPSED leave the text unchanged.
                        txtToolSubCatName.setText(" ");
                        break;
                    case COLLAPSED:
                        txtToolSubCatName.setText(subCategoryName);
                        txtToolSubCatName.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_DARK_FONT));
                        break;
                }
            }
        });

        //Get levels from database
        levels    =   levelDatabase.getLevels(Integer.valueOf(subCategoryCode), languageId);

        // The pinned-card button uses the levels list loaded just above, so this listener depends
        // on that query having run first.
        FrameLayout frmPinnedCard = (FrameLayout) findViewById(R.id.frmPinnedCard);
        frmPinnedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Firebase Analytics Code --START
                Bundle params = new Bundle();
                params.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.learnevent));
                params.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.keylevel));
                params.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.pinnedcards));
                params.putString(getResources().getString(R.string.category), categoryName);
                params.putString(getResources().getString(R.string.subcategory), subCategoryName);
                analytics.logEvent(getResources().getString(R.string.userevent), params);
                //Firebase Analytics Code --END

                ArrayList<ProgressRecord> progRecs   =   new ArrayList<>();
                // Every level is included whatever its status, so pinned cards from locked levels
                // are gathered too.
                ProgressRecord progRec  =   null;
                // For levels 5, 6 and 7 the loop gives "5,6,7"; the i==0 test leaves out the
                // leading comma, and an empty list gives an empty string.
                String levelCodes   =   "";
                for(int i=0;i<levels.size();i++) {
                    progRec =   levels.get(i);
                    // Copies only the code and type of each level, which is what
                    // LevelCardsActivity receives as LevelTypeList.
                    progRecs.add(new ProgressRecord(progRec.getLevelCode(), progRec.getLevelType()));
                    if(i==0) {
                        levelCodes = String.valueOf(progRec.getLevelCode());
                    } else {
                        levelCodes  +=  "," + progRec.getLevelCode();
                    }
                }

                // Pinned cards are fetched for all level codes of this sub-category in the current
                // language.
                ArrayList<QuestionCard> questionCards   =   levelDatabase.getPinnedCards(levelCodes, languageId);

                // A null or empty result shows a toast and stays on this screen; only a non-empty
                // list starts the card screen.
                if(questionCards != null && !questionCards.isEmpty()) {
                    Intent levelCardsActivity = new Intent(getApplicationContext(), LevelCardsActivity.class);
                    levelCardsActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The FromPinned flag tells LevelCardsActivity to work from the passed card
                    // list instead of from a single level code.
                    levelCardsActivity.putExtra("FromPinned", "Y");
                    levelCardsActivity.putExtra("categoryCode", categoryCode);
                    levelCardsActivity.putExtra("categoryName", categoryName);
                    levelCardsActivity.putExtra("categoryImage",categoryImage);
                    levelCardsActivity.putExtra("subCategoryCode", subCategoryCode);
                    levelCardsActivity.putExtra("subCategoryName", subCategoryName);
                    levelCardsActivity.putExtra("subCategoryDesc", subCategoryDesc);
                    levelCardsActivity.putExtra("subCategoryImage", subCategoryImage);
                    levelCardsActivity.putExtra("benefitCodes", benefitCodes);
                    // Both lists go in as Intent extras, so QuestionCard and ProgressRecord must
                    // be serializable or parcelable for putExtra to accept them.
                    levelCardsActivity.putExtra("LevelCardList",questionCards);
                    levelCardsActivity.putExtra("LevelTypeList",progRecs);

                    Bundle bundle8 = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                    startActivity(levelCardsActivity, bundle8);
                    // This screen finishes after starting the card screen, which carries the
                    // category extras it needs to return here.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "No pinned card",Toast.LENGTH_SHORT).show();
                }

            }
        });

        ImageView imgGoBack =   (ImageView) findViewById(R.id.imgGoBack);
        imgGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Kept in a field because onRewarded later needs its adapter to redraw rows.
        recyclerView    =   (RecyclerView) findViewById(R.id.recycler_view);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Assigned after the click listeners above are created, which is fine because those
        // listeners, and the ad callbacks, read analytics only when they run after onCreate has
        // returned.
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());   //Firebase Analytics

        // The adapter gets the same levels list, not a copy, so the status changes made in
        // onRewarded show on the next redraw.
        LevelAdapter levelAdapter   =   new LevelAdapter(levels, Integer.valueOf(categoryCode), new LevelAdapter.OnLevelClickListener() {
            @Override
            public void onLevelClick(final ProgressRecord progRec, int index) {
                // Statuses 1 and 2 open the level; every other status falls into the unlock branch
                // below.
                if (progRec.getLevelStatus() == 1 || progRec.getLevelStatus() == 2) {
                    // Online levels that are not completed yet need a connection
                    if (progRec.getLevelType() == 1 && progRec.getLevelStatus() != 2 && !isNetworkConnected()) {
                        // A level of type 1 with status 1 needs a connection; when there is none,
                        // a dialog is shown and nothing is logged or launched.
                        FragmentManager fm = getSupportFragmentManager();
                        NoInternetDialog mNoInternetDialog =   NoInternetDialog.newInstance();
                        mNoInternetDialog.show(fm, "NoInternetConnectionDialog");
                        return;
                    }
                    //Firebase analytics code
                    Bundle params = new Bundle();
                    params.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.learnevent));
                    params.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.keylevel));
                    params.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.selectlevel));
                    params.putString(getResources().getString(R.string.category), categoryName);
                    params.putString(getResources().getString(R.string.subcategory), subCategoryName);
                    params.putString(getResources().getString(R.string.keylevel), progRec.getLevelCode() + " - " + progRec.getLevelName());
                    analytics.logEvent(getResources().getString(R.string.userevent), params);
                    //Firebase Analytics

                    Intent levelCardsActivity = new Intent(getApplicationContext(), LevelCardsActivity.class);
                    // Passes everything LevelCardsActivity needs to run one level, including the
                    // level's own sub-category code as a string.
                    levelCardsActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    levelCardsActivity.putExtra("categoryCode", categoryCode);
                    levelCardsActivity.putExtra("categoryName", categoryName);
                    levelCardsActivity.putExtra("categoryImage",categoryImage);
                    levelCardsActivity.putExtra("subCategoryCode", String.valueOf(progRec.getSubCategoryCode()));
                    levelCardsActivity.putExtra("subCategoryName", subCategoryName);
                    levelCardsActivity.putExtra("benefitCodes", benefitCodes);
                    levelCardsActivity.putExtra("levelCode", String.valueOf(progRec.getLevelCode()));
                    // The next level is the following row in list order; for three levels, index 0
                    // gets the code at index 1 and index 2 gets "NA".
                    if(index != levels.size() - 1) {
                        levelCardsActivity.putExtra("nextLevelCode", String.valueOf(levels.get(index + 1).getLevelCode()));
                    } else {
                        levelCardsActivity.putExtra("nextLevelCode", "NA");
                    }
                    levelCardsActivity.putExtra("levelName", progRec.getLevelName());
                    levelCardsActivity.putExtra("levelTime", progRec.getLevelTime());
                    // Status and type are sent as strings, like the codes, so the receiver parses
                    // them itself.
                    levelCardsActivity.putExtra("levelStatus", String.valueOf(progRec.getLevelStatus()));
                    levelCardsActivity.putExtra("levelType", String.valueOf(progRec.getLevelType()));
                    levelCardsActivity.putExtra("subCatLevelCnt", String.valueOf(levels.size()));
                    Bundle bundle0 = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                    startActivity(levelCardsActivity, bundle0);
                    // Finishes this screen after launching; the level list is read again from the
                    // database when this activity is next created.
                    finish();
                } else {
                    //Firebase Analytics Code --START
                    Bundle params = new Bundle();
                    params.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.learnevent));
                    params.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.keylevel));
                    params.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.unlockalllevels));
                    params.putString(getResources().getString(R.string.eventlabel), getResources().getString(R.string.step1popupstart));
                    params.putString(getResources().getString(R.string.category), categoryName);
                    params.putString(getResources().getString(R.string.subcategory), subCategoryName);
                    params.putString(getResources().getString(R.string.keylevel), progRec.getLevelCode() + " - " + progRec.getLevelName());
                    analytics.logEvent(getResources().getString(R.string.conversionevent), params);
                    //Firebase Analytics Code --END

                    Pipeline.with(getApplicationContext()).track("learn_unlockalllevels");

                    // Without a connection the unlock dialog never opens and the no-internet
                    // dialog is shown, though the unlock event has already been logged.
                    if(isNetworkConnected()) {
                        // There are three button states. When rewardedVideoAd.isLoaded() is true the
                        // button shows continue. When no request is pending it shows please-wait
                        // and a new request starts. When a request is already pending it shows
                        // please-wait alone, so repeated taps never stack requests.
                        if (rewardedVideoAd.isLoaded()) {
                            watchVideoButton.setText(getString(R.string.continues));
                            watchVideoButton.setVisibility(View.VISIBLE);
                        } else if(!videoLoading){
                            watchVideoButton.setText(getString(R.string.pleaseWait));
                            watchVideoButton.setVisibility(View.VISIBLE);
                            videoLoading = true;
                            rewardedVideoAd.loadAd(getString(R.string.levelUnlockAd), new AdRequest.Builder().build());
                        } else {
                            watchVideoButton.setText(getString(R.string.pleaseWait));
                            watchVideoButton.setVisibility(View.VISIBLE);
                        }
                        // The dialog views are looked up and filled on every tap because the same
                        // Dialog is reused for all locked levels.
                        LinearLayout lnLevelUnlock = (LinearLayout) unlockDialog.findViewById(R.id.lnLevelUnlock);
                        ImageView imgUnlockSubCat = (ImageView) unlockDialog.findViewById(R.id.imgUnlockSubCat);
                        // Loads the same asset image as the header, so the popup shows the current
                        // sub-category.
                        final String url = "file:///android_asset/subcategory/" + subCategoryImage;
                        Glide.with(getApplicationContext())
                                .load(url)
                                .into(imgUnlockSubCat);

                        TextView txtSubCatName = (TextView) unlockDialog.findViewById(R.id.txtSubCatName);
                        txtSubCatName.setText(subCategoryName);
                        txtSubCatName.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.SUB_TITLE_FONT));

                        TextView txtSubCatDesc = (TextView) unlockDialog.findViewById(R.id.txtSubCatDesc);
                        txtSubCatDesc.setText(subCategoryDesc);
                        txtSubCatDesc.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.SUB_TITLE_FONT));

                        TextView txtUnlockAll = (TextView) unlockDialog.findViewById(R.id.txtUnlockAll);
                        txtUnlockAll.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.SUB_TITLE_FONT));

                        TextView txtWatchVideoLevel = (TextView) unlockDialog.findViewById(R.id.txtWatchVideoLevel);
                        txtWatchVideoLevel.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.TITLE_FONT));

                        //To get the full width of the unlock popUp dialog
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        // Copies the dialog window's current attributes before widening it, so
                        // only the width and height change.
                        layoutParams.copyFrom(unlockDialog.getWindow().getAttributes());
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                        unlockDialog.getWindow().setAttributes(layoutParams);

                        watchVideoButton.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.TITLE_FONT));

                        // Uses the same category match as the header, tinting the popup background
                        // and the button text with the category colour.
                        if (categoryCodeInt == getApplicationContext().getResources().getInteger(R.integer.categoryCode1)) {
                            lnLevelUnlock.setBackgroundResource(R.color.color1);
                            watchVideoButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color1));
                        } else if (categoryCodeInt == getApplicationContext().getResources().getInteger(R.integer.categoryCode2)) {
                            lnLevelUnlock.setBackgroundResource(R.color.color2);
                            watchVideoButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color2));
                        } else if (categoryCodeInt == getApplicationContext().getResources().getInteger(R.integer.categoryCode3)) {
                            lnLevelUnlock.setBackgroundResource(R.color.color3);
                            watchVideoButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color3));
                        } else if (categoryCodeInt == getApplicationContext().getResources().getInteger(R.integer.categoryCode4)) {
                            lnLevelUnlock.setBackgroundResource(R.color.color4);
                            watchVideoButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color4));
                        }

                        // A new listener replaces the previous one each time, so its analytics
                        // carry the level tapped last.
                        watchVideoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                //Firebase Analytics Code --START
                                Bundle params = new Bundle();
                                params.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.learnevent));
                                params.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.keylevel));
                                params.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.unlockalllevels));
                                params.putString(getResources().getString(R.string.eventlabel), getResources().getString(R.string.step2continue));
                                params.putString(getResources().getString(R.string.category), categoryName);
                                params.putString(getResources().getString(R.string.subcategory), subCategoryName);
                                params.putString(getResources().getString(R.string.keylevel), progRec.getLevelCode() + " - " + progRec.getLevelName());
                                analytics.logEvent(getResources().getString(R.string.conversionevent), params);
                                //Firebase Analytics Code --END

                                Pipeline.with(getApplicationContext()).track("learn_unlockalllevels_continue");

                                // The try-later text is set only by onRewardedVideoAdFailedToLoad,
                                // so this branch runs only after a failed load, and the tap just
                                // logs and closes.
                                if(watchVideoButton.getText().equals(getString(R.string.trylater))) {
                                    //Firebase Analytics Code --START
                                    Bundle tryLaterParams = new Bundle();
                                    tryLaterParams.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.learnevent));
                                    tryLaterParams.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.keylevel));
                                    tryLaterParams.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.unlockalllevels));
                                    tryLaterParams.putString(getResources().getString(R.string.eventlabel), getResources().getString(R.string.keytrylater));
                                    tryLaterParams.putString(getResources().getString(R.string.category), categoryName);
                                    tryLaterParams.putString(getResources().getString(R.string.subcategory), subCategoryName);
                                    tryLaterParams.putString(getResources().getString(R.string.keylevel), progRec.getLevelCode() + " - " + progRec.getLevelName());
                                    analytics.logEvent(getResources().getString(R.string.conversionevent), tryLaterParams);
                                    //Firebase Analytics Code --END

                                    Pipeline.with(getApplicationContext()).track("learn_unlockalllevels_trylater");

                                    unlockDialog.dismiss();
                                } else if(rewardedVideoAd.isLoaded()) {
                                    Log.d("mRewardedVideoAd..","mRewardedVideoAd..."+rewardedVideoAd);
                                    // show() is wrapped so that any exception it raises becomes a
                                    // toast instead of a crash; while the button still reads
                                    // please-wait and nothing is loaded, a tap only logs the
                                    // event.
                                    try {
                                        rewardedVideoAd.show();
                                    } catch (Exception e) {
                                        Toast.makeText(getApplicationContext(), getString(R.string.adfailed), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });

                        // The close icon only logs and dismisses; the dialog object and any loaded
                        // or pending ad are kept for the next tap.
                        ImageView imgClose = (ImageView) unlockDialog.findViewById(R.id.imgClose);
                        imgClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //Firebase Analytics Code --START
                                Bundle params = new Bundle();
                                params.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.learnevent));
                                params.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.keylevel));
                                params.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.unlockalllevels));
                                params.putString(getResources().getString(R.string.eventlabel), getResources().getString(R.string.popupclose));
                                params.putString(getResources().getString(R.string.category), categoryName);
                                params.putString(getResources().getString(R.string.subcategory), subCategoryName);
                                params.putString(getResources().getString(R.string.keylevel), progRec.getLevelCode() + " - " + progRec.getLevelName());
                                analytics.logEvent(getResources().getString(R.string.conversionevent), params);
                                //Firebase Analytics Code --END

                                Pipeline.with(getApplicationContext()).track("learn_unlockalllevels_close");

                                unlockDialog.dismiss();
                            }
                        });

                        // Opened only after text, fonts, size, colours and listeners are set, so
                        // the user never sees it half filled.
                        unlockDialog.show();
                    } else {
                        // Shown both for a locked tap and for an online level tapped without a
                        // connection, under the same fragment tag.
                        FragmentManager fm = getSupportFragmentManager();
                        NoInternetDialog mNoInternetDialog =   NoInternetDialog.newInstance();
                        mNoInternetDialog.show(fm, "NoInternetConnectionDialog");
                    }
                }
            }
        });

        recyclerView.setAdapter(levelAdapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is cleared before destroy so no ad callback reaches this finished activity
        // or its dismissed dialog.
        rewardedVideoAd.setRewardedVideoAdListener(null);
        rewardedVideoAd.destroy(getApplicationContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to the ad object; onResume makes the matching resume call.
        rewardedVideoAd.pause(getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the ad object first, then decides below whether a new request is needed.
        rewardedVideoAd.resume(getApplicationContext());
        // Requests again on return only when connected, rewardedVideoAd.isLoaded() is false and no
        // request is pending.
        if(isNetworkConnected() && !rewardedVideoAd.isLoaded() && !videoLoading) {
            // Sets the flag before the request so that an unlock tap before the result arrives
            // shows please-wait and starts no second request.
            videoLoading = true;
            rewardedVideoAd.loadAd(getString(R.string.levelUnlockAd), new AdRequest.Builder().build());
        }
    }
}
