/*
 * Runs one level quiz full screen as a vertical pager of question cards followed by a completion
 * page. onCreate reads the category, level card code and level type from the launching intent and
 * the language id from shared preferences. It colors the background by category, loads the
 * questions from LearnDatabase and hands them to the pager adapter. The adapter picks a card class
 * for each question's quiz type. The cards advance the pager themselves, and both the back path
 * and the completion page set RESULT_OK before the activity finishes.
 */
package solratro.learnenglish.levelquiz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import solratro.learnenglish.R;
import solratro.learnenglish.common.BaseActivity;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.common.VerticalViewPager;
import solratro.learnenglish.model.SessionRecord;

public class LevelQuizActivity extends BaseActivity {

    /**
     * Questions in the order LearnDatabase returns them; list indices match pager positions.
     */
    private List<SessionRecord> questions;
    private String levelCardCode;
    /**
     * Stays 0 when no LANG_ID preference is saved.
     */
    int languageId;
    private int categoryCode;
    /**
     * Kept as text from the intent and parsed only when an image card is built.
     */
    private String levelType;

    @Override
    public void onBackPressed() {
        // RESULT_OK is set before the back handling, so the caller receives it even when the user
        // leaves the quiz early.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.quiz_card_header);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent i = getIntent();

        String code = i.getStringExtra("categoryCode");

        levelCardCode = i.getStringExtra("levelCardCode");
        levelType = i.getStringExtra("levelType");
        // The extra arrives as a string; a missing or non-numeric value makes Integer.valueOf
        // throw NumberFormatException.
        categoryCode = Integer.valueOf(code);
        SharedPreferences prefs = getBaseContext().getSharedPreferences(
                "APP_PREF", 0);

        if (prefs.getString("LANG_ID", null) != null) {
            languageId = Integer.valueOf((prefs.getString("LANG_ID", null)));
        }

        ImageView imgRoot = (ImageView) findViewById(R.id.imgRoot);
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(R.drawable.ix_bg_questionmarks)
                .into(imgRoot);

        FrameLayout frmRoot = (FrameLayout) findViewById(R.id.frmRoot);
        int categoryCode1 = getApplicationContext().getResources().getInteger(R.integer.categoryCode1);
        int categoryCode2 = getApplicationContext().getResources().getInteger(R.integer.categoryCode2);
        int categoryCode3 = getApplicationContext().getResources().getInteger(R.integer.categoryCode3);
        int categoryCode4 = getApplicationContext().getResources().getInteger(R.integer.categoryCode4);

        // Category codes come from integer resources; a code matching none of the four keeps the
        // layout's own background.
        if (categoryCode == categoryCode1) {
            frmRoot.setBackgroundResource(R.drawable.learn_gradient_1);
        } else if (categoryCode == categoryCode2) {
            frmRoot.setBackgroundResource(R.drawable.learn_gradient_2);
        } else if (categoryCode == categoryCode3) {
            frmRoot.setBackgroundResource(R.drawable.learn_gradient_3);
        } else if (categoryCode == categoryCode4) {
            frmRoot.setBackgroundResource(R.drawable.learn_gradient_4);
        }

        // The level card code is parsed from its string extra the same way as the category code.
        questions = LearnDatabase.getInstance(this).getLevelQuizzes(Integer.valueOf(levelCardCode), languageId);
        VerticalViewPager pager = (VerticalViewPager) findViewById(R.id.vertical_viewpager);
        QuizPagerAdapter pagerAdapter = new QuizPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        // disable bounce effect
        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * FragmentStatePagerAdapter can destroy off-screen pages and rebuild them from their saved
     * arguments, which is why each card receives its data through newInstance.
     */
    private class QuizPagerAdapter extends FragmentStatePagerAdapter {

        private QuizPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A position equal to questions.size() is the extra last page; with 3 questions, pages
            // 0 to 2 are cards and page 3 is LevelCompleteFragment.
            if (position != questions.size()) {
                SessionRecord sessionRecord = questions.get(position);
                // Quiz type 1 maps to LevelQuizFragment, 2 to the three-option McqQuizFragment,
                // and 3 to the two-option ImageQuizFragment, which also needs the level type to
                // choose its image source.
                switch (sessionRecord.getQuizType()) {
                    case 1:
                        return LevelQuizFragment.newInstance(categoryCode, sessionRecord, position, questions.size());
                    case 2:
                        return McqQuizFragment.newInstance(categoryCode, sessionRecord, position, questions.size());
                    case 3:
                        return ImageQuizFragment.newInstance(categoryCode, Integer.valueOf(levelType), sessionRecord, position, questions.size());
                    default:
                        return null;
                }
            } else {
                return LevelCompleteFragment.newInstance(levelCardCode);
            }
        }

        // one extra page for the completion screen
        @Override
        public int getCount() {
            return questions.size() + 1;
        }
    }

}
