/*
 * Shows one planet's screen: its name, a background image and a planet image taken from the
 * launching Intent's extras, above a pager whose first page lists the planet's missions and whose
 * second page explores the planet. onCreate links the TabLayout and the ViewPager both ways, so
 * tapping a tab moves the pager and swiping the pager selects the tab. The selected tab's custom
 * view gets the title font and the other tab gets the dark content font. The nested adapter passes
 * the same planet code and name to both page fragments, and pressing back opens PlanetActivity
 * with a fade and finishes this screen.
 */
package solratro.learnenglish.game.mission;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import solratro.learnenglish.R;
import solratro.learnenglish.common.BaseActivity;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.game.explore.PlanetExploreFragment;
import solratro.learnenglish.game.planet.PlanetActivity;

public class MissionActivity
    extends BaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mission_main);
        getWindow().setFlags(1024, 1024);
        Intent intent = getIntent();
        String selectExplore = intent.getStringExtra("selectExplore");
        String planetCodeExtra = intent.getStringExtra("planetCode");
        String planetName = intent.getStringExtra("planetName");
        String planetImage = intent.getStringExtra("planetImage");
        String planetBackground = intent.getStringExtra("planetBackground");
        // The planetCode extra must be a decimal integer string; a missing or non-numeric value
        // makes Integer.valueOf throw, and the screen fails to open.
        int planetCode = Integer.valueOf(planetCodeExtra).intValue();
        TextView planetNameText = (TextView)findViewById(R.id.txtPlanetName);
        planetNameText.setText(planetName);
        planetNameText.setTypeface(FontLoader.getTypeface(getApplicationContext(), solratro.learnenglish.common.FontLoader.FontType.TITLE_FONT));
        ImageView backgroundImage = (ImageView)findViewById(R.id.imgBackground);
        Glide.with(getApplicationContext()).load((new StringBuilder()).append("file:///android_asset/planet/").append(planetBackground).toString()).into(backgroundImage);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Both the action-bar title and the toolbar's own title view are blanked, so the only
        // visible title is the planet name text.
        toolbar.setTitle("");
        ((TextView)toolbar.findViewById(R.id.toolbar_title)).setText("");
        TabLayout tabLayout = (TabLayout)findViewById(R.id.tab_layout);
        tabLayout.setTabGravity(0);
        ImageView planetImageView = (ImageView)findViewById(R.id.planetImage);
        Glide.with(getApplicationContext()).load((new StringBuilder()).append("file:///android_asset/planet/").append(planetImage).toString()).into(planetImageView);
        // Some planet images need their own size or rotation
        if(planetCode == 3 || planetCode == 7)
        {
            // Codes 3 and 7 get a fixed width from the _120sdp dimension, and codes 5 and 8 are
            // handled below; any other code keeps the size set in the layout.
            android.view.ViewGroup.LayoutParams layoutParams = planetImageView.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen._120sdp);
            planetImageView.setLayoutParams(layoutParams);
        } else
        if(planetCode == 5)
        {
            android.view.ViewGroup.LayoutParams layoutParams = planetImageView.getLayoutParams();
            // Code 5 keeps its size but gets equal top and bottom padding and is tilted 35 degrees
            // counter-clockwise.
            planetImageView.setPadding(0, getResources().getDimensionPixelSize(R.dimen._28sdp), 0, getResources().getDimensionPixelSize(R.dimen._28sdp));
            planetImageView.setRotation(-35F);
            planetImageView.setLayoutParams(layoutParams);
        } else
        if(planetCode == 8)
        {
            android.view.ViewGroup.LayoutParams layoutParams = planetImageView.getLayoutParams();
            // Code 8 gets a fixed width from the slightly larger _130sdp dimension.
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen._130sdp);
            planetImageView.setLayoutParams(layoutParams);
        }
        final ViewPager viewPager = (ViewPager)findViewById(R.id.pager);
        // The page count is the tab count the layout holds at this point, read before
        // setupWithViewPager rebuilds the tabs from the adapter.
        viewPager.setAdapter(new MissionPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), planetCode, planetName));
        // setupWithViewPager replaces the tabs with one per adapter page, so the custom tab views
        // must be attached after this call or they would be thrown away with the old tabs.
        tabLayout.setupWithViewPager(viewPager);
        TextView missionsTab = (TextView)LayoutInflater.from(this).inflate(R.layout.mission_tab_item, null);
        missionsTab.setText(getResources().getString(R.string.missions));
        missionsTab.setTypeface(FontLoader.getTypeface(getApplicationContext(), solratro.learnenglish.common.FontLoader.FontType.TITLE_FONT));
        // Missions starts with the selected look (title font) and explore with the unselected look
        // (dark content font), matching the pager's default first page.
        tabLayout.getTabAt(0).setCustomView(missionsTab);
        TextView exploreTab = (TextView)LayoutInflater.from(this).inflate(R.layout.mission_tab_item, null);
        exploreTab.setText(getResources().getString(R.string.explore));
        exploreTab.setTypeface(FontLoader.getTypeface(getApplicationContext(), solratro.learnenglish.common.FontLoader.FontType.CONTENT_DARK_FONT));
        tabLayout.getTabAt(1).setCustomView(exploreTab);
        // Swipes on the pager now update which tab is selected.
        viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        if(selectExplore != null && "Y".equals(selectExplore))
        {
            // A "Y" extra opens on the explore page instead: ViewPager clamps an index past the
            // end to the last page, and the two fonts are swapped to match.
            viewPager.setCurrentItem(2, true);
            missionsTab.setTypeface(FontLoader.getTypeface(getApplicationContext(), solratro.learnenglish.common.FontLoader.FontType.CONTENT_DARK_FONT));
            exploreTab.setTypeface(FontLoader.getTypeface(getApplicationContext(), solratro.learnenglish.common.FontLoader.FontType.TITLE_FONT));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // A tapped tab moves the pager to the same position and is then restyled as
                // selected; onTabUnselected gives the previous tab the unselected font.
                viewPager.setCurrentItem(tab.getPosition());
                ((TextView)tab.getCustomView()).setTypeface(FontLoader.getTypeface(getApplicationContext(), solratro.learnenglish.common.FontLoader.FontType.TITLE_FONT));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
                ((TextView)tab.getCustomView()).setTypeface(FontLoader.getTypeface(getApplicationContext(), solratro.learnenglish.common.FontLoader.FontType.CONTENT_DARK_FONT));
            }

        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the inherited back handling, PlanetActivity is started with a fade-in and fade-out
        // transition, and this activity is then finished.
        Intent intent = new Intent(getApplicationContext(), PlanetActivity.class);
        intent.setFlags(0x10000000);
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
        finish();
    }

    /**
     * Creates page fragments by position: 0 is the mission list, 1 is the planet explore page, and
     * any other position yields null. FragmentStatePagerAdapter may destroy pages that are off
     * screen and later rebuild them through getItem.
     */
    private class MissionPagerAdapter extends FragmentStatePagerAdapter {

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return MissionFragment.newInstance(planetCode, planetName);
                case 1:
                    return PlanetExploreFragment.newInstance(planetCode, planetName);
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        /**
         * These values are fixed at construction and passed unchanged to every fragment the
         * adapter creates.
         */
        private final int planetCode;
        private final String planetName;
        private final int pageCount;

        private MissionPagerAdapter(FragmentManager fragmentManager, int pageCount, int planetCode, String planetName) {
                super(fragmentManager);
                this.pageCount = pageCount;
                this.planetCode = planetCode;
                this.planetName = planetName;
            }
    }
}
