/*
 * Shows a titled list of info entries as a swipeable carousel, with a detail panel that reflects
 * the centered entry. onCreate reads the title and entry list from the launching intent, builds
 * the DiscreteScrollView, and registers this activity for item changes and scroll state. Scroll
 * callbacks shrink the panel image and hide or show holders, while onCurrentItemChanged records
 * currentPosition for the share button. Leaving by the back key or the arrow opens MissionActivity
 * for the planet looked up from the first entry.
 */
package solratro.learnenglish.game.explore.info;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import solratro.learnenglish.R;
import solratro.learnenglish.common.BaseActivity;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.game.model.ExerciseItem;
import solratro.learnenglish.game.model.ProgressEntry;
import solratro.learnenglish.game.mission.MissionActivity;

public class PlanetInfoActivity extends BaseActivity implements DiscreteScrollView.OnItemChangedListener<PlanetInfoAdapter.PlanetViewHolder>, DiscreteScrollView.ScrollStateChangeListener<PlanetInfoAdapter.PlanetViewHolder> {

    private PlanetInfoView planetInfoView;
    private ImageView shareButton;
    private DiscreteScrollView discreteScrollView;
    /**
     * Filled once in onCreate and read by adapter position from the scroll and share callbacks.
     */
    private List<ProgressEntry> planets;

    private String title;
    /**
     * planetId comes from the first entry's count in onCreate; currentPosition holds the centered
     * item for sharing.
     */
    private int planetId,currentPosition;

    @Override
    public void onScroll(float position, int currentIndex, int newIndex, PlanetInfoAdapter.PlanetViewHolder currentHolder, PlanetInfoAdapter.PlanetViewHolder newCurrentHolder) {
        // Ignores scroll events whose target index falls outside the adapter, such as a drag past
        // either end.
        if (newIndex < 0 || newIndex >= discreteScrollView.getAdapter().getItemCount()) {
            return;
        }
        // Image scale falls as the scroll moves away from the item: position -0.25 gives 0.75, and
        // position 1 gives 0.
        planetInfoView.setImageScale(1f - Math.abs(position));
    }

    @Override
    public void onCurrentItemChanged(PlanetInfoAdapter.PlanetViewHolder currentItemHolder, int adapterPosition) {
        // A null holder leaves the panel, currentPosition and the share action unchanged.
        if (currentItemHolder != null) {
            planetInfoView.setPlanetInfo(planets.get(adapterPosition));
            currentPosition = adapterPosition;

            // A new listener replaces the previous one on each item change. It reads title and
            // currentPosition when clicked, not when it is created.
            shareButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A share event with the section, screen, action and content title is logged
                    // before the chooser opens.
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                    Bundle bundleFeedBack = new Bundle();
                    bundleFeedBack.putString(getString(R.string.eventsection), getString(R.string.keyexplore));
                    bundleFeedBack.putString(getString(R.string.eventscreen), getString(R.string.explorecontent));
                    bundleFeedBack.putString(getString(R.string.eventaction), getString(R.string.shareexplorecontent));
                    bundleFeedBack.putString(getString(R.string.contenttitle), title);

                    bundleFeedBack.putString(FirebaseAnalytics.Param.CONTENT_TYPE, getString(R.string.explorecontent));
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundleFeedBack);


                    // Any failure building or starting the share intent is printed and swallowed,
                    // so the screen stays open.
                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, title + " - " + planets.get(currentPosition).getTitle()+" : "+planets.get(currentPosition).getSubtitle() + ". \n\nLearned this in 5 minutes from Learn English - Space Adventure. Check it out on your phone : " +getString(R.string.explore_app_link));
                        startActivity(Intent.createChooser(sendIntent, "title"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // Shows the holder again after onScrollStart hid it.
            currentItemHolder.show();
        }
    }

    @Override
    public void onScrollStart(PlanetInfoAdapter.PlanetViewHolder currentItemHolder, int adapterPosition) {
        // The holder stays hidden for the drag; onCurrentItemChanged shows the new current holder.
        currentItemHolder.hide();
    }

    @Override
    public void onScrollEnd(PlanetInfoAdapter.PlanetViewHolder currentItemHolder, int adapterPosition) {

    }


    @Override
    public void onBackPressed()
    {
        // The default back handling runs first, and the rest still executes and launches the
        // mission screen.
        super.onBackPressed();
        LearnDatabase db = LearnDatabase.getInstance(this);
        // The language id defaults to the numeric string resource and is replaced by a stored
        // LANG_ID preference when one exists. Integer.valueOf throws if either value is not a
        // number.
        int language_id = Integer.valueOf(this.getString(R.string.english));



        SharedPreferences sharedPreferences =
                getBaseContext().getSharedPreferences("APP_PREF", 0);
        if(sharedPreferences.getString("LANG_ID", null) != null){
            language_id = Integer.valueOf(sharedPreferences.getString("LANG_ID", null));
        }


        // Looks up the planet for planetId, which comes from the first list entry, in the chosen
        // language.
        final ExerciseItem exerciseitems = db.getPlanet(planetId,language_id);

        Intent it = new Intent(getApplicationContext(), MissionActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // MissionActivity gets a flag marking the return from explore. It also gets the planet's
        // index, title, subtitle and image URL under the planetCode, planetName, planetImage and
        // planetBackground keys.
        it.putExtra("selectExplore", "Y");
        it.putExtra("planetCode",String.valueOf(exerciseitems.getIndex()));
        it.putExtra("planetName",exerciseitems.getTitle());
        it.putExtra("planetImage",exerciseitems.getSubtitle());
        it.putExtra("planetBackground",exerciseitems.getImageUrl());
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opens with a fade transition, then finishes this activity so it does not remain behind
        // the mission screen.
        this.startActivity(it,ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(),android.R.anim.fade_in,android.R.anim.fade_out).toBundle());
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.planet_info_main);
        // Makes the window fullscreen, hiding the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // If reading the extras or binding the views fails, the error is printed and the screen
        // is closed.
        try {
            planetInfoView = (PlanetInfoView) findViewById(R.id.planetInfoView);
            shareButton = (ImageView) findViewById(R.id.imgShare);

            // The caller must pass a BUNDLE extra holding infoTitle and a serializable
            // planetInfoList. A missing bundle or an empty list throws and reaches the catch
            // below.
            Bundle b = getIntent().getBundleExtra("BUNDLE");

            title = b.getString("infoTitle");
            planets = (ArrayList<ProgressEntry>) b.getSerializable("planetInfoList");
            TextView txtInfoTitle = (TextView) findViewById(R.id.txtInfoTitle);

            planetId = planets.get(0).getCount();

            txtInfoTitle.setText(title);
            txtInfoTitle.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_DARK_FONT));

            // Logs a load event labelled with the title each time the screen is created.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
            Bundle bundleStats = new Bundle();
            bundleStats.putString(getString(R.string.eventsection), getString(R.string.keyexplore));
            bundleStats.putString(getString(R.string.eventscreen), getString(R.string.exploredetails));
            bundleStats.putString(getString(R.string.eventaction), getString(R.string.load));
            bundleStats.putString(getString(R.string.eventlabel), title);
            mFirebaseAnalytics.logEvent(getString(R.string.userevent), bundleStats);

            discreteScrollView = (DiscreteScrollView) findViewById(R.id.discreteScrollView);
            // Configures the carousel: sliding on fling, 450 ms item transitions, and a scale
            // transformer with a minimum scale of 0.8.
            discreteScrollView.setSlideOnFling(true);
            discreteScrollView.setAdapter(new PlanetInfoAdapter(planets));
            discreteScrollView.setOnItemChangedListener(this);
            discreteScrollView.setScrollStateChangeListener(this);
            discreteScrollView.scrollToPosition(0);
            discreteScrollView.setItemTransitionTimeMillis(450);
            discreteScrollView.setItemTransformer(new ScaleTransformer.Builder()
                    .setMinScale(0.8f)
                    .build());
            // Fills the panel for the first entry directly during onCreate.
            planetInfoView.setPlanetInfo(planets.get(0));

            final ImageView leftImage = (ImageView) findViewById(R.id.imgGoBack);
            leftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow takes the same path as the system back key.
                    onBackPressed();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            // Any setup failure closes the screen instead of leaving it with unbound views.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listeners so the scroll view no longer calls into this activity once it is
        // destroyed. The null check covers a setup that failed before the view was found.
        if (discreteScrollView != null) {
            discreteScrollView.setOnItemChangedListener(null);
            discreteScrollView.setScrollStateChangeListener(null);
        }
    }

}
