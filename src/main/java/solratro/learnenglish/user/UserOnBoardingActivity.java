/*
 * Runs the onboarding flow: onCreate builds a fixed list of question value objects and shows one
 * per page in a VerticalViewPager, full screen with overscroll disabled. The adapter picks a
 * fragment class for each page by the question's type and hands it its position and the list size,
 * so each page can advance the pager itself. Leaving, by back or openMainActivity, starts
 * MainActivity in a new task and finishes this activity.
 */
package solratro.learnenglish.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import solratro.learnenglish.R;
import solratro.learnenglish.appintro.MainActivity;
import solratro.learnenglish.common.BaseActivity;
import solratro.learnenglish.common.VerticalViewPager;

public class UserOnBoardingActivity extends BaseActivity {

    /**
     * Filled once in onCreate before the adapter is set; the adapter reads both the page count and
     * each page's content from it.
     */
    private List<UserBoardingVo> questions;

    /**
     * Same exit as back but without the fade transition.
     */
    public void openMainActivity() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is started in a new task with a fade and
        // this activity is finished.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_boarding_main);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        questions = new ArrayList<UserBoardingVo>();
        // Three pages in fixed order; their text comes from string resources and image file names
        // are passed alongside.
        questions.add(new UserBoardingVo(2, getResources().getString(R.string.question2), null, null, "name.png", null, 0));
        questions.add(new UserBoardingVo(3, getResources().getString(R.string.question3), null, null, "male.png", "female.png", 0));
        questions.add(new UserBoardingVo(4, getResources().getString(R.string.question8), null, null, "app_icon_256.png", null, 0));

        VerticalViewPager mViewPager = (VerticalViewPager) findViewById(R.id.vertical_viewpager);
        mViewPager.setAdapter(new OnBoardingPagerAdapter(getSupportFragmentManager()));
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

    }

    /**
     * A state adapter destroys off-screen page fragments and saves their state, asking getItem
     * again when a page returns.
     */
    private class OnBoardingPagerAdapter extends FragmentStatePagerAdapter {

        private OnBoardingPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {

            UserBoardingVo uBo = questions.get(position);
            // The question type decides which page layout is shown
            switch (uBo.getType()) {
                case 1:
                    return QuestionFragment.newInstance(uBo, position, questions.size());
                case 2:
                    return UserBoardingQue2Fragment.newInstance(uBo, position, questions.size());
                case 3:
                    return UserBoardingQue3Fragment.newInstance(uBo, position, questions.size());
                case 4:
                    return UserBoardingQue4Fragment.newInstance(uBo, position, questions.size());
                case 5:
                    return UserBoardingQue5Fragment.newInstance(uBo, position, questions.size());
                default:
                    break;
            }
            // Any type outside 1 to 5 reaches this null return.
            return null;
        }

        @Override
        public int getCount() {
            // The page count follows the list, so adding a question adds a page and changes the
            // total each fragment shows.
            return questions.size();
        }
    }
}
