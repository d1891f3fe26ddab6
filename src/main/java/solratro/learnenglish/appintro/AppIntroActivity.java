package solratro.learnenglish.appintro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import java.lang.reflect.Field;

import solratro.learnenglish.R;
import solratro.learnenglish.common.BaseActivity;

/**
 * Launcher screen. It shows the intro slides and the language page in a pager. On the very first
 * run (no language chosen yet) there are four slides before the language page. A user who chose a
 * language but never finished sign-in sees the splash slide and the language page. A signed-in
 * user sees only the splash slide, which calls onUserLoggedIn to open the dashboard.
 */
public class AppIntroActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_intro);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // SelectLanguageFragment stores LANG_ID on a language pick and the sign-in listener stores
        // APP_USER_LOGGED_IN = "Y".
        SharedPreferences prefs = getSharedPreferences("APP_PREF", MODE_PRIVATE);
        boolean firstTimeAppLaunch = prefs.getString("LANG_ID", null) == null;
        String userLoggedIn = prefs.getString("APP_USER_LOGGED_IN", null);

        ViewPager viewPager = (ViewPager) findViewById(R.id.introViewPager);
        viewPager.setAdapter(new IntroPagerAdapter(getSupportFragmentManager(), firstTimeAppLaunch, userLoggedIn));
        viewPager.setPageTransformer(false, new AppIntroPageTransformer());

        // ViewPager has no setter for its scroller, so the slower one goes into its private field.
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            AppIntroScroller scroller = new AppIntroScroller(this, new DecelerateInterpolator());
            scroller.setScrollFactor(3);
            scrollerField.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the dashboard and closes the intro. The splash slide calls this from onStart, so a
     * second call while the intro is already closing does nothing.
     */
    public void onUserLoggedIn() {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(),
                android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
        finish();
    }
}
