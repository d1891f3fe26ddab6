/*
 * Shows the lesson home screen. It reads the chosen language code, loads that language's
 * categories from the database and fills four fixed slots with each category's name and asset
 * image. Every tap (home, a category slot, settings or search) first logs a Firebase Analytics
 * event and a Pipeline track event, then opens the next screen with a fade animation and finishes
 * this activity. The categories field is filled once in onCreate and shared by the four slot
 * handlers, which read a record from it to pass its name and image on to the subcategory screen.
 */
package solratro.learnenglish.category;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import app.valleza.event.Pipeline;
import solratro.learnenglish.R;
import solratro.learnenglish.appintro.MainActivity;
import solratro.learnenglish.common.BaseActivity;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.model.LessonRecord;
import solratro.learnenglish.search.SearchSubCategoryActivity;
import solratro.learnenglish.subcategory.SubCategoryActivity;
import solratro.learnenglish.user.UserProfileActivity;

public class CategoryActivity extends BaseActivity {

    /**
     * Category records for the current language, set in onCreate. The slot click handlers index
     * into this list, so it must be set before any slot can be tapped.
     */
    private List<LessonRecord> categories;
    /**
     * Assigned near the end of onCreate, after the home listener is registered. The handlers can
     * still use it because clicks only arrive after onCreate has returned.
     */
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onBackPressed() {
        // Back does more than pop this screen. After the default handling it starts MainActivity
        // in a new task with a fade and finishes this activity. The home icon handler calls this
        // method too, so both paths lead to the same place.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
        startActivity(intent, bundle);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category);

        // Hides the status bar so the category layout covers the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Default language code, parsed from a string resource. Integer.valueOf throws
        // NumberFormatException if that resource is not a decimal integer.
        final int ENGLISH_CODE = Integer.valueOf(getResources().getString(R.string.english));

        final Typeface contentTypeFace = FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_DARK_FONT);

        final ImageView imgHome = (ImageView) findViewById(R.id.imgHome);
        final TextView txtCategory1 = (TextView) findViewById(R.id.text1);
        final TextView txtCategory2 = (TextView) findViewById(R.id.text2);
        final TextView txtCategory3 = (TextView) findViewById(R.id.text3);
        final TextView txtCategory4 = (TextView) findViewById(R.id.text4);
        final ImageView imgCategory1 = (ImageView) findViewById(R.id.image1);
        final ImageView imgCategory2 = (ImageView) findViewById(R.id.image2);
        final ImageView imgCategory3 = (ImageView) findViewById(R.id.image3);
        final ImageView imgCategory4 = (ImageView) findViewById(R.id.image4);
        final TextView txtView = (TextView) findViewById(R.id.txtAppName);
        final LinearLayout linearLayoutCategory1 = (LinearLayout) findViewById(R.id.linear1);
        final LinearLayout linearLayoutCategory2 = (LinearLayout) findViewById(R.id.linear2);
        final LinearLayout linearLayoutCategory3 = (LinearLayout) findViewById(R.id.linear3);
        final LinearLayout linearLayoutCategory4 = (LinearLayout) findViewById(R.id.linear4);

        txtView.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.TITLE_FONT));

        txtCategory1.setTypeface(contentTypeFace);
        txtCategory2.setTypeface(contentTypeFace);
        txtCategory3.setTypeface(contentTypeFace);
        txtCategory4.setTypeface(contentTypeFace);

        LearnDatabase database = LearnDatabase.getInstance(CategoryActivity.this);

        // A language saved as text under LANG_ID in APP_PREF overrides the default. It is parsed
        // the same way, so a non-numeric stored value would throw. When nothing is stored, the
        // resource default is used.
        SharedPreferences settings = getBaseContext().getSharedPreferences("APP_PREF",MODE_PRIVATE);
        String storedEnglishCode = settings.getString("LANG_ID", null );
        int langCode = ENGLISH_CODE;
        if(storedEnglishCode != null){
            langCode = Integer.valueOf(storedEnglishCode);
        }
        // Loads the categories for the chosen language once. Both the slot-filling loop and the
        // four slot click handlers read this same list.
        categories = database.getCategories(langCode);

        // Home icon: logs a homeselect event, then reuses the back-button flow to return to
        // MainActivity.
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.eventsection), getString(R.string.learnevent));
                bundle.putString(getString(R.string.eventscreen), getString(R.string.learnhome));
                bundle.putString(getString(R.string.eventaction), getString(R.string.homeselect));
                firebaseAnalytics.logEvent(getString(R.string.userevent), bundle);
                Pipeline.with(getApplicationContext()).track("learn_learnhome_homeselect");
                onBackPressed();
            }
        });

        // fill each category slot whose code matches the record
        for (Integer i = 0; i < categories.size(); i++) {
            // Each record is compared with the four category codes from the integer resources, and
            // the first match picks the slot. A record with any other code is ignored. A slot with
            // no matching record keeps whatever its layout defines. If two records share a code,
            // the later one overwrites the slot's text and image.
            LessonRecord lessonRecord = categories.get(i);
            if (lessonRecord.getCategoryCode() == (getApplicationContext().getResources().getInteger(R.integer.categoryCode1))) {
                txtCategory1.setText(lessonRecord.getCategoryName());
                // Glide loads the picture from the app's assets folder under category/, using the
                // file name stored in the record, and binds it asynchronously into the slot's
                // ImageView.
                Glide.with(getApplicationContext())
                        .load("file:///android_asset/category/" + lessonRecord.getCategoryImage())
                        .into(imgCategory1);
            } else if (lessonRecord.getCategoryCode() == (getApplicationContext().getResources().getInteger(R.integer.categoryCode2))) {
                txtCategory2.setText(lessonRecord.getCategoryName());
                Glide.with(getApplicationContext())
                        .load("file:///android_asset/category/" + lessonRecord.getCategoryImage())
                        .into(imgCategory2);
            } else if (lessonRecord.getCategoryCode() == (getApplicationContext().getResources().getInteger(R.integer.categoryCode3))) {
                txtCategory3.setText(lessonRecord.getCategoryName());
                Glide.with(getApplicationContext())
                        .load("file:///android_asset/category/" + lessonRecord.getCategoryImage())
                        .into(imgCategory3);
            } else if (lessonRecord.getCategoryCode() == (getApplicationContext().getResources().getInteger(R.integer.categoryCode4))) {
                txtCategory4.setText(lessonRecord.getCategoryName());
                Glide.with(getApplicationContext())
                        .load("file:///android_asset/category/" + lessonRecord.getCategoryImage())
                        .into(imgCategory4);
            }
        }

        // Must run before any handler fires. All the click handlers log through this instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        // Slot one is labelled vocab in analytics. The other three slots follow the same sequence:
        // build an analytics bundle, log it, track with Pipeline, then open the subcategory
        // screen.
        linearLayoutCategory1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle categoryBundle = new Bundle();
                categoryBundle.putString(getString(R.string.eventsection),
                        getString(R.string.learnevent));
                categoryBundle.putString(getString(R.string.eventscreen),
                        getString(R.string.learnhome));
                categoryBundle.putString(getString(R.string.eventaction),
                        getString(R.string.selectcategory));
                categoryBundle.putString(getString(R.string.category),
                        getString(R.string.vocab));
                firebaseAnalytics.logEvent(getString(R.string.userevent), categoryBundle);
                Pipeline.with(getApplicationContext()).track("learn_learnhome_selectcategory_vocab");
                // The record is fetched by using categoryCode1 as a list position rather than by
                // searching for that code. The list order must therefore put each category at the
                // index equal to its code. For example, if categoryCode1 were 2, the third
                // record's name and image would be sent.
                LessonRecord record = categories.get(getResources().getInteger(R.integer.categoryCode1));
                Intent intent = new Intent(getApplicationContext(), SubCategoryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The category code is sent as a String extra, while the name and image file name
                // come from the record fetched above.
                intent.putExtra("categoryCode", String.valueOf(getResources().getInteger(R.integer.categoryCode1)));
                intent.putExtra("categoryName", record.getCategoryName());
                intent.putExtra("categoryImage", record.getCategoryImage());
                Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                startActivity(intent, bundle);
                // Finishing here means returning from the subcategory screen does not land on this
                // instance; a new one must be started.
                finish();
            }
        });

        // Slot two: same flow as slot one, with categoryCode2 and the grammar analytics label.
        linearLayoutCategory2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle categoryBundle = new Bundle();
                categoryBundle.putString(getString(R.string.eventsection),
                        getString(R.string.learnevent));
                categoryBundle.putString(getString(R.string.eventscreen),
                        getString(R.string.learnhome));
                categoryBundle.putString(getString(R.string.eventaction),
                        getString(R.string.selectcategory));
                categoryBundle.putString(getString(R.string.category),
                        getString(R.string.grammar));
                firebaseAnalytics.logEvent(getString(R.string.userevent), categoryBundle);
                Pipeline.with(getApplicationContext()).track("learn_learnhome_selectcategory_grammar");
                // Same position lookup as slot one, with categoryCode2 as the index.
                LessonRecord record = categories.get(getResources().getInteger(R.integer.categoryCode2));
                Intent intent = new Intent(getApplicationContext(), SubCategoryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("categoryCode", String.valueOf(getResources().getInteger(R.integer.categoryCode2)));
                intent.putExtra("categoryName", record.getCategoryName());
                intent.putExtra("categoryImage", record.getCategoryImage());
                Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                startActivity(intent, bundle);
                finish();
            }
        });

        // Slot three: same flow, with categoryCode3 and the reading analytics label.
        linearLayoutCategory3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle categoryBundle = new Bundle();
                categoryBundle.putString(getString(R.string.eventsection),
                        getString(R.string.learnevent));
                categoryBundle.putString(getString(R.string.eventscreen),
                        getString(R.string.learnhome));
                categoryBundle.putString(getString(R.string.eventaction),
                        getString(R.string.selectcategory));
                categoryBundle.putString(getString(R.string.category),
                        getString(R.string.reading));
                firebaseAnalytics.logEvent(getString(R.string.userevent), categoryBundle);
                Pipeline.with(getApplicationContext()).track("learn_learnhome_selectcategory_reading");
                // Same position lookup as slot one, with categoryCode3 as the index.
                LessonRecord record = categories.get(getResources().getInteger(R.integer.categoryCode3));
                Intent intent = new Intent(getApplicationContext(), SubCategoryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("categoryCode", String.valueOf(getResources().getInteger(R.integer.categoryCode3)));
                intent.putExtra("categoryName", record.getCategoryName());
                intent.putExtra("categoryImage", record.getCategoryImage());
                Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                startActivity(intent, bundle);
                finish();
            }
        });

        // Slot four: same flow, with categoryCode4 and the speaking analytics label.
        linearLayoutCategory4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle categoryBundle = new Bundle();
                categoryBundle.putString(getString(R.string.eventsection),
                        getString(R.string.learnevent));
                categoryBundle.putString(getString(R.string.eventscreen),
                        getString(R.string.learnhome));
                categoryBundle.putString(getString(R.string.eventaction),
                        getString(R.string.selectcategory));
                categoryBundle.putString(getString(R.string.category),
                        getString(R.string.speaking));
                firebaseAnalytics.logEvent(getString(R.string.userevent), categoryBundle);
                Pipeline.with(getApplicationContext()).track("learn_learnhome_selectcategory_speaking");
                // Same position lookup as slot one, with categoryCode4 as the index.
                LessonRecord record = categories.get(getResources().getInteger(R.integer.categoryCode4));
                Intent intent = new Intent(getApplicationContext(), SubCategoryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("categoryCode", String.valueOf(getResources().getInteger(R.integer.categoryCode4)));
                intent.putExtra("categoryName", record.getCategoryName());
                intent.putExtra("categoryImage", record.getCategoryImage());
                Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                startActivity(intent, bundle);
                finish();
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        /*
        go to user profile UI
         */
        ImageView imgSetting = (ImageView) findViewById(R.id.imgSetting);
        // Settings icon: logs a settingselect event, then opens the user profile screen and
        // finishes this one.
        imgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle settingBundle = new Bundle();
                settingBundle.putString(getString(R.string.eventsection),
                        getString(R.string.learnevent));
                settingBundle.putString(getString(R.string.eventscreen),
                        getString(R.string.learnhome));
                settingBundle.putString(getString(R.string.eventaction),
                        getString(R.string.settingselect));
                firebaseAnalytics.logEvent(getString(R.string.userevent), settingBundle);
                Pipeline.with(getApplicationContext()).track("learn_learnhome_settingselect");
                Intent intent = new Intent(getApplicationContext(), UserProfileActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                startActivity(intent, bundle);
                finish();
            }
        });

        /*
        go to search UI
         */
        ImageView imgSearch = (ImageView) findViewById(R.id.imgSearch);
        // Search icon: logs a searchselect event, then opens the subcategory search screen and
        // finishes this one.
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle searchBundle = new Bundle();
                searchBundle.putString(getString(R.string.eventsection),
                        getString(R.string.learnevent));
                searchBundle.putString(getString(R.string.eventscreen),
                        getString(R.string.learnhome));
                searchBundle.putString(getString(R.string.eventaction),
                        getString(R.string.searchselect));
                firebaseAnalytics.logEvent(getString(R.string.userevent), searchBundle);
                Pipeline.with(getApplicationContext()).track("learn_learnhome_searchselect");
                Intent intent = new Intent(getApplicationContext(), SearchSubCategoryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                startActivity(intent, bundle);
                finish();
            }
        });

    }
}
