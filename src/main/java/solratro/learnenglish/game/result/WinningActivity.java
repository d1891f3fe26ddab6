/*
 * Builds the screen shown after a mission is won, filling it from a Bundle extra named "BUNDLE"
 * that carries the mission, the points earned and a list of report items. onCreate loads the
 * mission images, a ten-point line chart of past scores from LearnDatabase, a half-donut gauge
 * whose arrow turns to the difficulty, and one suggested YouTube video for the planet. When the
 * database has no videos, it decrypts a raw resource and caches the result there. The buttons then
 * go back to MissionActivity through onBackPressed, or on to the next learning level. When that
 * next level's data is not yet stored, initialDataLoad decrypts the English and Hindi level files
 * into the database first.
 */
package solratro.learnenglish.game.result;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import solratro.learnenglish.R;
import solratro.learnenglish.category.CategoryActivity;
import solratro.learnenglish.common.AesDecryptor;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.common.LocaleContextWrapper;
import solratro.learnenglish.game.model.ChapterEntry;
import solratro.learnenglish.game.model.ExerciseItem;
import solratro.learnenglish.game.model.MissionScore;
import solratro.learnenglish.game.model.MissionVO;
import solratro.learnenglish.game.stats.QuizStats;
import solratro.learnenglish.game.mission.MissionActivity;
import solratro.learnenglish.levelcard.LevelCardsActivity;
import solratro.learnenglish.model.LessonRecord;
import solratro.learnenglish.model.PageConfig;
import solratro.learnenglish.model.ProgressRecord;

public class WinningActivity extends FragmentActivity {
    /**
     * Read from the "LANG_ID" preference in onCreate and stays 0 when that preference is absent;
     * passed to every language-dependent database query here and in the click handlers.
     */
    private int languageId = 0;
    /**
     * Set only when the planet has at least one video; cleared in onDestroy.
     */
    private YouTubeThumbnailView youtubeThumbnail;
    /**
     * Assigned in onCreate before any listener is attached, so initialDataLoad and the click
     * handlers, which run later, can rely on it.
     */
    private LearnDatabase database;
    private PieChart pieChart;
    /**
     * Five colours, one per gauge slice from setPieChartData(5); PieDataSet cycles them if more
     * slices are ever drawn.
     */
    private final int[] sliceColors = new int[]{
            ColorTemplate.rgb("#64dd17"), ColorTemplate.rgb("#aeea00"), ColorTemplate.rgb("#ffd600"), ColorTemplate.rgb("#ffab00"), ColorTemplate.rgb("#ff6d00")
    };
    /**
     * Set only by the explore button just before it calls onBackPressed, which then adds
     * "selectExplore" = "Y" to the MissionActivity intent.
     */
    private boolean exploreSelected = false;
    /**
     * Taken from the MissionVO in onCreate and later used by onBackPressed and the video lookup;
     * it stays 0 if onCreate fails before reaching that line.
     */
    private int planetId;
    private ScrollView scrollView;
    /**
     * Created once in onCreate and shared by the video, explore and continue-learning click
     * handlers for event logging.
     */
    private FirebaseAnalytics analytics;

    /**
     * Despite the name, this returns a random element of any int array; here the elements are
     * video codes. The array must not be empty, because nextInt(0) throws; the only caller
     * passes a list it has already checked is non-empty.
     */
    private int getRandomColor(int[] colorArray) {
        Random random = new Random();
        int index = random.nextInt(colorArray.length);
        return colorArray[index];
    }

    /**
     * Treats a package as installed only if the package manager gives it a launch intent, so an
     * installed package without a launchable activity counts as absent.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager packageManager = getApplicationContext().getPackageManager();

        return packageManager.getLaunchIntentForPackage(uri) != null;
    }

    /**
     * Draws the gauge as count equal slices: every entry holds the same value, so each slice gets
     * 1/count of the drawn arc. With count 5 and the 180-degree arc set in onCreate, each slice
     * spans 36 degrees.
     */
    private void setPieChartData(int count) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The value only needs to match across entries; using count keeps them equal, and the
            // label is left null.
            entries.add(new PieEntry(count, null));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        // Colours are applied in slice order, so the first slice is the first colour in
        // sliceColors.
        dataSet.setColors(sliceColors);

        PieData pieData = new PieData(dataSet);
        // A text size of 0 hides the percentage labels that setUsePercentValues would otherwise
        // print on each slice.
        pieData.setValueTextSize(0f);

        pieChart.setData(pieData);
        pieChart.invalidate();
    }

    /**
     * Fills the database with the levels of one sub-category, for English and then for Hindi, from
     * the encrypted raw files level_eng and level_hnd. aCategoryCode is used directly as the index
     * into the "levels" array, so it must be within that array, or the JSON call throws and the
     * outer catch stops the load. Any failure in the Hindi half leaves the English levels already
     * inserted.
     */
    private void initialDataLoad(int aCategoryCode) {
        int iTemId;
        InputStream in;
        Resources resources = getResources();
        in = resources.openRawResource(R.raw.level_eng);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies the resource one byte at a time; on an IOException the bytes read so far are
        // still passed to the decryption below.
        try {
            int iData = in.read();
            while (iData != -1) {
                out.write(iData);
                iData = in.read();
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            Resources resource = this.getResources();
            // the key is the XOR of two resource strings
            byte[] data1 = Base64.decode(resource.getString(R.string.w1), Base64.DEFAULT);
            byte[] data2 = Base64.decode(resource.getString(R.string.w2), Base64.DEFAULT);
            byte[] data = new byte[data1.length];
            for (int i = 0; i < data2.length; ++i) {
                data[i] = (byte) (data1[i] ^ data2[i]);
            }
            // The decrypted text is expected to be a JSON object whose "levels" member is an array
            // of per-category arrays.
            String fileContent = AesDecryptor.decrypt(out.toByteArray(), new String(data));
            JSONArray subCategory = new JSONObject(fileContent).getJSONArray("levels").getJSONArray(aCategoryCode);
            List<ProgressRecord> levels = new ArrayList<>();
            for (int index = 0; index < subCategory.length(); index++) {
                // Slots that hold JSON null are skipped, so a category's array can contain gaps
                // without failing the load.
                if (subCategory.getString(index).equals("null")) {
                    continue;
                }
                final int levelCode = subCategory.getJSONObject(index).getInt("levelCode");
                final String levelName = subCategory.getJSONObject(index).getString("levelName");
                final String levelTime = subCategory.getJSONObject(index).getString("levelTime");
                final int levelLocked = subCategory.getJSONObject(index).getInt("levelLocked");
                int levelType = subCategory.getJSONObject(index).getInt("levelType");
                // The language id comes from the english string resource parsed as an integer; a
                // non-numeric value throws NumberFormatException, and the outer catch then skips
                // the insert.
                levels.add(new ProgressRecord(levelCode, aCategoryCode, levelName, levelTime, levelLocked, levelType, Integer.valueOf(getResources().getString(R.string.english))));
            }
            // Inserts the whole English list at once, before the Hindi file is opened.
            database.insertLevels(levels);

            // Second pass: the same steps with the Hindi file, reusing the derived bytes in data,
            // and tagging records with the hindi resource id.
            iTemId = R.raw.level_hnd;
            in = resources.openRawResource(iTemId);

            out = new ByteArrayOutputStream();
            try {
                int iData = in.read();
                while (iData != -1) {
                    out.write(iData);
                    iData = in.read();
                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            fileContent = AesDecryptor.decrypt(out.toByteArray(), new String(data));
            subCategory = new JSONObject(fileContent).getJSONArray("levels").getJSONArray(aCategoryCode);
            levels = new ArrayList<>();
            for (int index = 0; index < subCategory.length(); index++) {
                if (subCategory.getString(index).equals("null")) {
                    continue;
                }
                final int levelCode = subCategory.getJSONObject(index).getInt("levelCode");
                final String levelName = subCategory.getJSONObject(index).getString("levelName");
                final String levelTime = subCategory.getJSONObject(index).getString("levelTime");
                final int levelLocked = subCategory.getJSONObject(index).getInt("levelLocked");
                int levelType = subCategory.getJSONObject(index).getInt("levelType");
                levels.add(new ProgressRecord(levelCode, aCategoryCode, levelName, levelTime, levelLocked, levelType, Integer.valueOf(getResources().getString(R.string.hindi))));
            }
            database.insertLevels(levels);
        } catch (Exception e) {
            // Failures here are only printed, so the caller's later getLevel query simply finds no
            // record.
            e.printStackTrace();
        }
    }

    /**
     * Sets a bottom margin of -100 pixels on the gauge. The cast requires the gauge's parent to be
     * a FrameLayout, and pieChart must already be assigned, which is why onCreate calls this right
     * after findViewById.
     */
    private void changeMarginForPieChart() {
        FrameLayout.LayoutParams layoutParamsForPieChart = (FrameLayout.LayoutParams) pieChart.getLayoutParams();
        layoutParamsForPieChart.setMargins(0, 0, 0, -100);
        pieChart.setLayoutParams(layoutParamsForPieChart);
    }

    /**
     * Wraps the base context in the saved locale before the activity uses it, so every getString
     * and layout here resolves in the user's chosen language.
     */
    @Override
    protected void attachBaseContext(Context aContext) {
        super.attachBaseContext(LocaleContextWrapper.wrapWithLocale(aContext, LocaleContextWrapper.getSavedLanguage(aContext)));
    }

    /**
     * Leaves this screen for MissionActivity for the same planet, passing the planet's code, name,
     * image and background read from the database. The explore button reuses this path, so the
     * extras are built the same way whether the user pressed back or chose explore.
     */
    @Override
    public void onBackPressed() {
        // The default handling finishes this activity; the explicit finish below closes it in any
        // case after the next screen starts.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MissionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the explore button sets this flag, which is how MissionActivity can tell it apart
        // from a plain back press.
        if (exploreSelected) {
            intent.putExtra("selectExplore", "Y");
        }
        LearnDatabase db = LearnDatabase.getInstance(this);
        // Looks up the planet with the planetId saved in onCreate and the current languageId; the
        // extras below are read from the returned ExerciseItem.
        ExerciseItem e = db.getPlanet(planetId, languageId);
        intent.putExtra("planetCode", String.valueOf(e.getIndex()));
        intent.putExtra("planetName", e.getTitle());
        intent.putExtra("planetImage", e.getSubtitle());
        intent.putExtra("planetBackground", e.getImageUrl());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Fades between the two screens instead of using the default transition.
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
        finish();
    }

    /**
     * Builds the whole result screen. Everything after the preference read sits in one try block,
     * so any exception prints its trace and leaves the rest of the screen unfilled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winning);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Mode 0 is private mode.
        SharedPreferences getSharedPreferences = getBaseContext().getSharedPreferences("APP_PREF", 0); // 0 - for private mode
        String lStrLangCode = getSharedPreferences.getString("LANG_ID", null);
        if (lStrLangCode != null) {
            // The stored language code is a string and is parsed here; when the preference is
            // missing, languageId keeps its default of 0.
            languageId = Integer.valueOf(getSharedPreferences.getString("LANG_ID", null));
        }
        Typeface cntFont = FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_DARK_FONT);
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        // The bundle must carry "contentReport" and "missionVO"; if either is missing, a null
        // dereference below lands in the outer catch.
        try {
            Bundle lObjBundle = getIntent().getBundleExtra("BUNDLE");
            ArrayList<ResultItem> lObjContentReports = (ArrayList<ResultItem>) lObjBundle.getSerializable("contentReport");
            MissionVO missionVO = (MissionVO) lObjBundle.getSerializable("missionVO");
            String lStrPlanetName = lObjBundle.getString("planetName");
            // Saved to the field because onBackPressed and the video lookup need it after onCreate
            // returns.
            planetId = missionVO.getPlanetCode();
            int lIntMissionCode = missionVO.getMissionCode();
            String lStrMissionName = missionVO.getMissionName();
            int lIntLevelNumber = missionVO.getDifficulty();
            int lIntPoints = lObjBundle.getInt("earnedPoint");
            String lStrFromLearn = lObjBundle.getString("fromLearn");
            int lIntLearnsubMissionCode = lObjBundle.getInt("learnSubMissionCode");

            Log.d("lStrFromLearn...", "winningactivity..." + lStrFromLearn);
            database = LearnDatabase.getInstance(this);
            // The scores are read up front for the line chart built further down.
            List<MissionScore> missionScoreList = database.getMissionScores(lIntMissionCode);
            ImageView lObjImage = (ImageView) findViewById(R.id.imgMission);
            ImageView lObjBgImage = (ImageView) findViewById(R.id.imgMissionBg);
            // Mission types 1 to 10 each choose a logo and a background; for any other type both
            // image views are left as the layout defines them.
            switch (missionVO.getMissionType()) {
                case 1:
                    Glide.with(getApplicationContext()).
                            load("file:///android_asset/mission/logo_thelaunch_512.png").
                            into(lObjImage);
                    Glide.with(getApplicationContext()).
                            load("file:///android_asset/mission/bg_the_launch.png").
                            into(lObjBgImage);
                    break;
                case 2:
                    Glide.with(getApplicationContext()).
                            load("file:///android_asset/mission/logo_location_planet_512.png").
                            into(lObjImage);
                    Glide.with(getApplicationContext()).
                            load("file:///android_asset/mission/bg_locating_planet.png").
                            into(lObjBgImage);
                    break;
                case 3:
                    Glide.with(getApplicationContext()).
                            load(R.drawable.spaceship).
                            into(lObjImage);
                    Glide.with(getApplicationContext()).
                            load("file:///android_asset/mission/bg_fly_in_space.png").
                            into(lObjBgImage);
                    break;
                case 4:
                    Glide.with(getApplicationContext()).
                            load(R.drawable.boat_life).
                            into(lObjImage);
                    Glide.with(getApplicationContext()).
                            load("file:///android_asset/mission/bg_explore_planet.png").
                            into(lObjBgImage);
                    break;
                case 5:
                    Glide.with(getApplicationContext()).
                            load(R.drawable.rainyisland).
                            into(lObjImage);
                    Glide.with(getApplicationContext()).
                            load("file:///android_asset/mission/bg_rainy_island.png").
                            into(lObjBgImage);
                    break;
                case 6:
                    Glide.with(getApplicationContext()).
                            load(R.drawable.logo_alienassualt).
                            into(lObjImage);
                    Glide.with(getApplicationContext()).
                            load("file:///android_asset/mission/bg_planet_conquest.png").
                            into(lObjBgImage);
                    break;
                case 7:
                    Glide.with(getApplicationContext()).
                            load(R.drawable.astronaut).
                            into(lObjImage);
                    Glide.with(getApplicationContext()).
                            load("file:///android_asset/mission/bg_get_to_ship.png").
                            into(lObjBgImage);
                    break;
                case 8:
                    Glide.with(getApplicationContext()).
                            load(R.drawable.soyuz).
                            into(lObjImage);
                    Glide.with(getApplicationContext()).
                            load("file:///android_asset/mission/bg_get_to_ship.png").
                            into(lObjBgImage);
                    break;
                case 9:
                    Glide.with(getApplicationContext()).
                            load("file:///android_asset/planet/ic_pln_blackhole_256.png").
                            into(lObjImage);
                    Glide.with(getApplicationContext()).
                            load("file:///android_asset/mission/bg_blackhole_attack.png").
                            into(lObjBgImage);
                    break;
                case 10:
                    Glide.with(getApplicationContext()).
                            load(R.drawable.spaceshuttle).
                            into(lObjImage);
                    Glide.with(getApplicationContext()).
                            load("file:///android_asset/mission/bg_back_to_home.png").
                            into(lObjBgImage);
                    break;
            }
            // Shows the stored best score for this mission next to the localised "highscore"
            // label.
            int lIntHighScore = database.getHighScore(lIntMissionCode);
            TextView lObjScore = (TextView) findViewById(R.id.txtUserHighScore);
            lObjScore.setText(getResources().getString(R.string.highscore) + " " + lIntHighScore);
            lObjScore.setTypeface(cntFont);
            TextView lObjMissionName = (TextView) findViewById(R.id.txtMissionName);
            lObjMissionName.setText(lStrMissionName);
            lObjMissionName.setTypeface(cntFont);
            TextView lObjCurrent = (TextView) findViewById(R.id.txtCurrent);
            lObjCurrent.setTypeface(cntFont);
            TextView lObjMissionLbl = (TextView) findViewById(R.id.txtMissionDifficulty);
            lObjMissionLbl.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.TITLE_FONT));
            TextView lObjVideoLabel = (TextView) findViewById(R.id.txtSuggestedVideo);
            lObjVideoLabel.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.TITLE_FONT));
            TextView lObjDifficulty = (TextView) findViewById(R.id.txtCurrentDiff);
            // Shows the mission's difficulty as the current level on the gauge.
            lObjDifficulty.setText("" + lIntLevelNumber);

            lObjCurrent.setTypeface(cntFont);
            TextView lObjNextLevelLbl = (TextView) findViewById(R.id.txtNextUp);
            lObjNextLevelLbl.setTypeface(cntFont);


            TextView lObjScoreText = (TextView) findViewById(R.id.txtCurrentScore);
            lObjScoreText.setTypeface(cntFont);
            lObjScoreText.setText("" + lIntPoints);

            TextView lObjPointLbl = (TextView) findViewById(R.id.txtCurrentScoreLbl);
            lObjPointLbl.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.SUB_TITLE_FONT));

            TextView lObjNextDiffText = (TextView) findViewById(R.id.txtNextDiff);
            // Difficulty 10 has no next step and shows "-"; any other value shows one more, e.g. 4
            // shows 5.
            lObjNextDiffText.setText(lIntLevelNumber == 10 ? "-" : ((lIntLevelNumber + 1) + ""));
            lObjNextDiffText.setTypeface(cntFont);
            ImageView lObjArrowForChart = (ImageView) findViewById(R.id.imgIndicator);
            //setting chart values
            LineChart chart = (LineChart) findViewById(R.id.lineChart);
            // Scaling, pinch zoom and touch are all turned off below, so the chart is display
            // only.
            chart.setDragEnabled(true);
            chart.setScaleEnabled(false);

            ArrayList<Entry> values = new ArrayList<>();
            // Pads the chart to ten points with a flat value of 5. With 3 stored scores, x = 0 to
            // 6 hold the padding and x = 7 to 9 hold the scores. With more than 10 scores the
            // count goes negative, no padding is added, and the scores start at a negative x.
            int i = 10 - missionScoreList.size();
            for (int indexDefaultScore = 0; indexDefaultScore < i; indexDefaultScore++) {
                values.add(new Entry(indexDefaultScore, 5));
            }
            // Walks the list from its end, so the last stored score is plotted first, at the
            // lowest x after the padding.
            for (int k = missionScoreList.size() - 1; k >= 0; k--) {
                MissionScore missionScoreVO = missionScoreList.get(k);
                values.add(new Entry(i, missionScoreVO.getScore()));
                i++;
            }
            LineDataSet lineDataSet = new LineDataSet(values, "Data set1");
            lineDataSet.setFillAlpha(110);
            lineDataSet.setLineWidth(2f);
            lineDataSet.setDrawValues(false);
            lineDataSet.setDrawCircles(true);
            lineDataSet.setColor(ColorTemplate.rgb("#000000"));
            lineDataSet.setValueTextColor(Color.WHITE);
            lineDataSet.setDrawHighlightIndicators(false);
            // Ten black circle colours, one per point of the padded ten-point series.
            lineDataSet.setCircleColors(ColorTemplate.rgb("#000000"),
                    ColorTemplate.rgb("#000000"), ColorTemplate.rgb("#000000"), ColorTemplate.rgb("#000000"), ColorTemplate.rgb("#000000"),
                    ColorTemplate.rgb("#000000"), ColorTemplate.rgb("#000000"), ColorTemplate.rgb("#000000"), ColorTemplate.rgb("#000000"), ColorTemplate.rgb("#000000"));
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(lineDataSet);
            LineData lineData = new LineData(dataSets);
            chart.setData(lineData);
            // The line is revealed left to right over 1.5 seconds.
            chart.animateX(1500);
            chart.getAxisLeft().setDrawGridLines(false);
            chart.getAxisLeft().setDrawAxisLine(false);
            chart.getXAxis().setDrawGridLines(false);

            chart.getAxisRight().setDrawGridLines(false);
            chart.getAxisRight().setDrawAxisLine(false);
            chart.setDescription(null);
            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setEnabled(false);
            rightAxis.setDrawAxisLine(false);
            rightAxis.setDrawGridLines(false);

            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setEnabled(false);
            leftAxis.setDrawAxisLine(false);
            leftAxis.setDrawGridLines(false);
            Legend objLegend = chart.getLegend();
            objLegend.setEnabled(false);

            chart.setPinchZoom(false);
            // Disables all touch handling, which turns off the drag enabled above.
            chart.setTouchEnabled(false);
            chart.setDoubleTapToZoomEnabled(false);
            chart.setDrawGridBackground(false);
            chart.setDrawBorders(false);

            chart.getAxisLeft().setEnabled(false);
            chart.getAxisRight().setEnabled(false);
            chart.getXAxis().setEnabled(false);
            chart.invalidate();

            scrollView = (ScrollView) findViewById(R.id.scvResult);
            pieChart = (PieChart) findViewById(R.id.pieChart);
            // The gauge margin is applied before the chart is configured.
            changeMarginForPieChart();
            pieChart.setUsePercentValues(true);
            pieChart.getDescription().setEnabled(false);
            pieChart.setDrawHoleEnabled(true);
            pieChart.setHoleColor(Color.TRANSPARENT);
            pieChart.setTouchEnabled(false);

            // A hole radius of 58 percent with a transparent ring at 61 percent turns the pie into
            // a thin band.
            pieChart.setHoleRadius(58f);
            pieChart.setTransparentCircleRadius(61f);
            pieChart.setDrawCenterText(true);
            pieChart.setRotationEnabled(false);
            pieChart.setHighlightPerTapEnabled(true);
            Legend l = pieChart.getLegend();
            l.setEnabled(false);
            // Draws only half a circle, and starts it at 180 degrees so the arc spans the upper
            // half.
            pieChart.setMaxAngle(180f);
            pieChart.setRotationAngle(180f);
            pieChart.setCenterTextOffset(0, -20);
            // Five slices of 36 degrees each, matching the arrow steps of 18 degrees per
            // difficulty level below.
            setPieChartData(5);
            pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
            // The arrow starts turning at 1200 ms, while the 1400 ms gauge animation is still
            // running.
            long lLongDelay = 1200;
            // The arrow turns 18 degrees per difficulty level, so level 3 ends at 54 degrees and
            // level 10 at 180 degrees, the far end of the arc.
            switch (lIntLevelNumber) {
                case 1:
                    lObjArrowForChart.animate().rotation(18f).setStartDelay(lLongDelay).setDuration(1000);
                    break;
                case 2:
                    lObjArrowForChart.animate().rotation(36f).setStartDelay(lLongDelay).setDuration(1000);
                    break;
                case 3:
                    lObjArrowForChart.animate().rotation(54f).setStartDelay(lLongDelay).setDuration(1000);
                    break;
                case 4:
                    lObjArrowForChart.animate().rotation(72f).setStartDelay(lLongDelay).setDuration(1000);
                    break;
                case 5:
                    lObjArrowForChart.animate().rotation(90f).setStartDelay(lLongDelay).setDuration(1000);
                    break;
                case 6:
                    lObjArrowForChart.animate().rotation(108f).setStartDelay(lLongDelay).setDuration(1000);
                    break;
                case 7:
                    lObjArrowForChart.animate().rotation(126f).setStartDelay(lLongDelay).setDuration(1000);
                    break;
                case 8:
                    lObjArrowForChart.animate().rotation(144f).setStartDelay(lLongDelay).setDuration(1000);
                    break;
                case 9:
                    lObjArrowForChart.animate().rotation(162f).setStartDelay(lLongDelay).setDuration(1000);
                    break;
                case 10:
                    lObjArrowForChart.animate().rotation(180f).setStartDelay(lLongDelay).setDuration(1000);
                    break;
                default:
                    // Any difficulty outside 1 to 10 leaves the arrow at 0 degrees, the start of
                    // the arc.
                    lObjArrowForChart.animate().rotation(0f).setStartDelay(lLongDelay).setDuration(1000);
                    break;
            }
            // Type 2 selects this planet's video entries; the raw-file fallback below stores new
            // entries with the same type.
            List<ChapterEntry> lstChapterEntry = database.getPlanetMusicVideos(
                    planetId, 2);
            Log.d("size of list..", "" + lstChapterEntry.size());
            if (lstChapterEntry == null || lstChapterEntry.isEmpty()) {
                // Resolves raw/planet_info_<planetId> by name. If no such resource exists, the id
                // is 0, openRawResource throws, and the outer catch skips the rest of onCreate.
                int iTemId = getResources().getIdentifier("raw/planet_info_" + planetId, null, getString(R.string.packageName));
                InputStream in = getResources().openRawResource(iTemId);

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    int iData = in.read();
                    while (iData != -1) {
                        out.write(iData);
                        iData = in.read();
                    }
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    Resources resource = this.getResources();
                    // The key bytes are derived the same way as in initialDataLoad, from the w1
                    // and w2 resource strings.
                    byte[] data1 = Base64.decode(resource.getString(R.string.w1), Base64.DEFAULT);
                    byte[] data2 = Base64.decode(resource.getString(R.string.w2), Base64.DEFAULT);
                    byte[] data = new byte[data1.length];
                    for (int iLoop = 0; iLoop < data2.length; ++iLoop) {
                        data[iLoop] = (byte) (data1[iLoop] ^ data2[iLoop]);
                    }
                    String fileContent = AesDecryptor.decrypt(out.toByteArray(), new String(data));
                    // The decrypted text is expected to hold a "video" array whose non-null items
                    // have musicVideoCode, musicVideoTitle and musicVideoLink.
                    JSONArray videoObject = new JSONObject(fileContent).getJSONArray("video");
                    lstChapterEntry = new ArrayList<>();
                    for (int r = 0; r < videoObject.length(); r++) {
                        if (videoObject.getString(r).equals("null")) {
                            continue;
                        }
                        final int videoCode = videoObject.getJSONObject(r).getInt("musicVideoCode");
                        final String videoTitle = videoObject.getJSONObject(r).getString("musicVideoTitle");
                        final String videoLink = videoObject.getJSONObject(r).getString("musicVideoLink");
                        lstChapterEntry.add(new ChapterEntry(videoCode, planetId, videoTitle, videoLink, 2));
                    }
                    // Caches the parsed videos so later visits read them from the database and
                    // skip the decryption.
                    database.insertPlanetMusicVideos(lstChapterEntry);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Still empty after the fallback means no video section is filled in and no video or
            // share listeners are attached.
            if (lstChapterEntry != null && !lstChapterEntry.isEmpty()) {
                int lObjColors[] = new int[lstChapterEntry.size()];
                ChapterEntry lObjChapterTemp;
                // Entries are keyed by their video code, so the random pick below chooses one of
                // the planet's videos.
                Map<Integer, ChapterEntry> musicVideoMaps = new HashMap<>();
                // Video codes go into the array and the map together. If a code repeats, the map
                // keeps the last entry, while the repeated code gets more weight in the random
                // pick.
                for (int k = 0; k < lstChapterEntry.size(); k++) {
                    lObjChapterTemp = lstChapterEntry.get(k);
                    lObjColors[k] = lObjChapterTemp.getIndex();
                    musicVideoMaps.put(lObjChapterTemp.getIndex(), lObjChapterTemp);
                }
                // Picks a random video code and maps it back to its entry; the list is non-empty
                // here, as getRandomColor requires.
                final ChapterEntry chapterEntry = musicVideoMaps.get(getRandomColor(lObjColors));
                // The entry's subtitle holds the YouTube video id; it feeds the thumbnail, the
                // player, the web fallback and the share link.
                final String strLink = chapterEntry.getSubtitle();
                Log.d("lStrVideoLink..", "link...." + strLink);
                TextView lObjMissionTitle = (TextView) findViewById(R.id.txtMusicVideoTitle);
                lObjMissionTitle.setTypeface(cntFont);
                lObjMissionTitle.setText(chapterEntry.getTitle());
                final ImageView lObjPlayImage = (ImageView) findViewById(R.id.imgShareMusicVideo);

                youtubeThumbnail = (YouTubeThumbnailView) findViewById(R.id.youtube_thumbnail);
                // The thumbnail view initialises asynchronously; the chosen video id is handed to
                // the loader only once initialisation succeeds, and a failure leaves the thumbnail
                // empty.
                youtubeThumbnail.initialize(getResources().getString(R.string.y1), new YouTubeThumbnailView.OnInitializedListener() {
                    @Override
                    public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult b) {
                    }

                    @Override
                    public void onInitializationSuccess(final YouTubeThumbnailView youTubeThumbnailView,
                                  final YouTubeThumbnailLoader thumbnailLoader) {
                        // show the thumbnail of the chosen video
                        thumbnailLoader.setVideo(strLink);
                        thumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                            @Override
                            public void onThumbnailError(YouTubeThumbnailView youtubeThumbnail, YouTubeThumbnailLoader.ErrorReason errorReason) {
                                // The loader is released on error as well as on success, so each
                                // loader serves exactly one thumbnail.
                                thumbnailLoader.release();

                            }

                            @Override
                            public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView,
                                          String s) {
                                // The thumbnail view is made visible once its image has loaded.
                                youTubeThumbnailView.setVisibility(View.VISIBLE);
                                thumbnailLoader.release();
                            }
                        });
                    }

                });
                // Each tap logs an analytics event with the video title before playing the video.
                youtubeThumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle params = new Bundle();
                        params.putString(getString(R.string.eventsection), getString(R.string.keyexplore));
                        params.putString(getString(R.string.eventscreen), getString(R.string.winningscreen));
                        params.putString(getString(R.string.eventaction), getString(R.string.missionvideoplayed));
                        params.putString(getString(R.string.videotitle), chapterEntry.getTitle());
                        analytics.logEvent(getString(R.string.userevent), params);
                        // Checks that the YouTube app can be launched before choosing a player.
                        if (appInstalledOrNot("com.google.android.youtube")) {
                            // Opens the standalone player at 0 ms, with autoplay and lightbox mode
                            // both false.
                            Intent intent = YouTubeStandalonePlayer.createVideoIntent(WinningActivity.this,
                                    getResources().getString(R.string.y1), strLink, 0, false, false);
                            startActivity(intent);
                        } else {
                            // Without the YouTube app, plays the watch page inside a full-screen
                            // dialog that holds a WebView.
                            Dialog dialog = new Dialog(WinningActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.video_play_webview_popup);
                            // Copies the dialog window's current attributes, then widens them to
                            // match the parent in both directions.
                            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                            layoutParams.copyFrom(dialog.getWindow().getAttributes());
                            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                            dialog.getWindow().setAttributes(layoutParams);
                            WebView lObjVideoWebView = (WebView) dialog.findViewById(R.id.webView);
                            lObjVideoWebView.setWebViewClient(new WebViewClient());
                            // The watch page needs JavaScript; media may start without a user
                            // gesture, and the WebChromeClient is set for page features the plain
                            // WebViewClient does not handle.
                            lObjVideoWebView.getSettings().setJavaScriptEnabled(true);
                            lObjVideoWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                            lObjVideoWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                            lObjVideoWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                            lObjVideoWebView.setWebChromeClient(new WebChromeClient());
                            // The video id is appended to the watch URL as the v parameter.
                            lObjVideoWebView.loadUrl("https://www.youtube.com/watch?v=" + strLink);
                            dialog.show();
                        }
                    }
                });
                // Shares the short youtu.be link for the same video as plain text through the
                // system chooser.
                lObjPlayImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                        String shareBody = "https://youtu.be/" + strLink;
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(shareIntent, "title"));
                    }
                });

            }

            // The listener removes itself on the first layout pass and does no other work.
            final FrameLayout main = (FrameLayout) findViewById(R.id.frmRoot);
            main.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // API 16 added removeOnGlobalLayoutListener; older releases only have
                            // the deprecated removeGlobalOnLayoutListener.
                            if (Build.VERSION.SDK_INT >= 16) {
                                main.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            } else {
                                main.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                            }
                        }
                    });

            TextView lObjContentTitle = (TextView) findViewById(R.id.txtContentTitle);
            lObjContentTitle.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.TITLE_FONT));
            // Tapping the title scrolls the scroll view to the title's own position.
            lObjContentTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    scrollView.smoothScrollTo(Math.round(view.getX()), Math.round(view.getY()));
                }
            });
            // Adds three text views per report item: a bold title, its message, and the text from
            // getImageUrl.
            LinearLayout contentReport = (LinearLayout) findViewById(R.id.lnContentReport);
            for (int index_content_report = 0; index_content_report < lObjContentReports
                    .size(); index_content_report++) {
                LinearLayout.LayoutParams lParamsContentReport = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                ResultItem lObjContentItem = lObjContentReports.get(index_content_report);
                TextView lObjSectionTitle = new TextView(getApplicationContext());
                lObjSectionTitle.setText(lObjContentItem.getTitle());
                lObjSectionTitle.setLayoutParams(lParamsContentReport);
                lObjSectionTitle.setTypeface(cntFont, Typeface.BOLD);
                // Unit 0 is pixels, which matches getDimension, because it returns the dimension
                // already converted to pixels.
                lObjSectionTitle.setTextSize(0, getResources().getDimension(R.dimen._12ssp));
                lObjSectionTitle.setTextColor(Color.BLACK);
                TextView lObjSectionContent = new TextView(getApplicationContext());
                lObjSectionContent.setLayoutParams(lParamsContentReport);
                lObjSectionContent.setTypeface(cntFont);
                lObjSectionContent.setTextSize(0, getResources().getDimension(R.dimen._12ssp));
                lObjSectionContent.setTextColor(Color.BLACK);
                lObjSectionContent.setText(lObjContentItem.getMessage());

                LinearLayout.LayoutParams lParamsLastContent = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView lObjLastContent = new TextView(getApplicationContext());
                lObjLastContent.setLayoutParams(lParamsLastContent);
                lObjLastContent.setTypeface(cntFont);
                lObjLastContent.setTextSize(0,
                        getResources().getDimension(R.dimen._12ssp));
                lObjLastContent.setTextColor(Color.BLACK);
                // The third line shows getImageUrl as plain text.
                lObjLastContent.setText(lObjContentItem.getImageUrl());
                // The margin is set on the same params object the view already holds, so the 9sdp
                // gap below each item still applies.
                lParamsLastContent
                        .setMargins(
                                0,
                                0,
                                0,
                                getResources().getDimensionPixelSize(
                                        R.dimen._9sdp));
                // The views are added in title, message, third-line order, giving each item its
                // three-line block.
                contentReport.addView(lObjSectionTitle);
                contentReport.addView(lObjSectionContent);
                contentReport.addView(lObjLastContent);

            }
            Button lObjExplorerBtn = (Button) findViewById(R.id.btnPlayGame);
            // The button label joins the localised "explore" word and the planet name from the
            // bundle.
            lObjExplorerBtn.setText(getResources().getString(R.string.explore) + " " + lStrPlanetName);
            lObjExplorerBtn.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.SUB_TITLE_FONT));
            // Logs the choice, then reuses onBackPressed with exploreSelected set, so
            // MissionActivity opens with "selectExplore" = "Y".
            lObjExplorerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle params = new Bundle();
                    params.putString(getString(R.string.eventsection), getString(R.string.playevent));
                    params.putString(getString(R.string.eventscreen), getString(R.string.winningscreen));
                    params.putString(getString(R.string.eventaction), getString(R.string.exploreplanetselect));
                    analytics.logEvent(getString(R.string.userevent), params);
                    exploreSelected = true;
                    onBackPressed();
                }
            });
            Button continueLearnButton = (Button) findViewById(R.id.btnContinueLearn);
            LinearLayout continueLearnLay = (LinearLayout) findViewById(R.id.lnContinueLearn);
            // The continue button shows only when "fromLearn" is "Y"; otherwise it is hidden and
            // its container gets a 57sdp bottom margin.
            if (lStrFromLearn != null && "Y".equals(lStrFromLearn)) {
                continueLearnButton.setVisibility(View.VISIBLE);
            } else {
                continueLearnButton.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) continueLearnLay.getLayoutParams();
                // The params object is changed in place; no setLayoutParams call follows.
                layoutParams1.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen._57sdp));
            }
            continueLearnButton.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.SUB_TITLE_FONT));
            // Logs the choice and, for learning sessions, opens the next level's cards, or the
            // category list when no next level exists; this screen then closes.
            continueLearnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("lStrFromLearn...", "" + lStrFromLearn);
                    Bundle params = new Bundle();
                    params.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
                    params.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.winningscreen));
                    params.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.continuelearnselect));
                    analytics.logEvent(getResources().getString(R.string.userevent), params);
                    // Checks "fromLearn" again, so when it is not "Y" a tap only logs the event.
                    if (lStrFromLearn != null && "Y".equals(lStrFromLearn)) {
                        QuizStats quizStats = database.getSubMission(lIntLearnsubMissionCode, languageId);
                        // The sub-mission's streak is used as a level code, and the next level is
                        // that code plus one; e.g. a streak of 12 asks for level 13.
                        ProgressRecord progressRecord = database.getLevel((quizStats.getStreak() + 1), languageId);
                        boolean isNextLevelAvailable = true;
                        // A record with no name means the next level is not stored yet. The code
                        // then finds the sub-category of the current level and moves on to the
                        // next sub-category code.
                        if (progressRecord.getLevelName() == null) {
                            progressRecord = database.getLevel((quizStats.getStreak()), languageId);
                            int categoryCodeTemp = progressRecord.getSubCategoryCode();
                            categoryCodeTemp++;
                            // A sub-category with no name is not stored, so there is no next level
                            // to open.
                            PageConfig pageConfigTemp = database.getSubCategory(categoryCodeTemp, languageId);
                            if (pageConfigTemp.getSubCategoryName() == null) {
                                isNextLevelAvailable = false;

                            } else {
                                List<ProgressRecord> levelList = database.getLevels(categoryCodeTemp, languageId);
                                // Loads that sub-category's levels from the raw files only when
                                // none are stored, so repeated taps do not insert them again.
                                if (levelList == null || levelList.isEmpty()) {
                                    initialDataLoad(categoryCodeTemp);
                                }
                                // Asks again for level streak + 1, which exists now if the load
                                // above added it.
                                progressRecord = database.getLevel((quizStats.getStreak() + 1), languageId);
                            }
                        }
                        // When no named next level can be found, this goes back to
                        // CategoryActivity instead of opening the level cards.
                        if (progressRecord == null || progressRecord.getLevelName() == null || !isNextLevelAvailable) {
                            Intent intent = new Intent(getApplicationContext(), CategoryActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                            WinningActivity.this.startActivity(intent, bundle);
                        } else {
                            // Gathers the sub-category and category records the LevelCardsActivity
                            // extras need; every number is passed as a string.
                            PageConfig pageConfig = database.getSubCategory(progressRecord.getSubCategoryCode(), languageId);
                            LessonRecord lessonRecord = database.getCategory(pageConfig.getCategoryCode(), languageId);
                            Intent intent = new Intent(getApplicationContext(),
                                    LevelCardsActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(
                                    "categoryCode",
                                    String.valueOf(lessonRecord.getCategoryCode()));
                            intent.putExtra("categoryName",
                                    lessonRecord.getCategoryName());
                            intent.putExtra("categoryImage",
                                    lessonRecord.getCategoryImage());
                            intent.putExtra(
                                    "subCategoryCode",
                                    String.valueOf(progressRecord.getSubCategoryCode()));
                            intent.putExtra("subCategoryName",
                                    pageConfig.getSubCategoryName());
                            intent.putExtra("benefitCodes",
                                    pageConfig.getBenefitCodes());
                            intent.putExtra("levelCode",
                                    String.valueOf(progressRecord.getLevelCode()));
                            // The next level code is always this level's code plus one, even if
                            // that level is not stored.
                            intent.putExtra(
                                    "nextLevelCode",
                                    String.valueOf(progressRecord.getLevelCode() + 1));
                            intent.putExtra("levelName",
                                    progressRecord.getLevelName());
                            intent.putExtra("levelTime",
                                    progressRecord.getLevelTime());
                            intent.putExtra("levelStatus",
                                    String.valueOf(progressRecord.getLevelStatus()));
                            intent.putExtra("levelType",
                                    String.valueOf(progressRecord.getLevelType()));
                            Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                            WinningActivity.this.startActivity(intent, bundle);
                        }
                        // This screen closes on both routes, but only on the learning path,
                        // because this runs inside the "fromLearn" check.
                        WinningActivity.this.finish();
                    }
                }
            });
        } catch (Exception e) {
            // Any exception in onCreate lands here, so a bad bundle or missing resource shows a
            // partly filled screen instead of crashing.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the field's reference to the thumbnail view when the activity is destroyed.
        youtubeThumbnail = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
