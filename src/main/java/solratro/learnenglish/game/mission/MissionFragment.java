/*
 * Builds the missions page for one planet. It reads the planet code and name from its arguments,
 * loads that planet's missions from LearnDatabase in the chosen language, and shows them through
 * MissionListAdapter in a vertical RecyclerView. Tapping a mission logs an analytics event, opens
 * MissionPlayActivity with that mission and the planet name, and finishes the hosting activity.
 * The fragment must be created through newInstance so that the arguments bundle exists when
 * onCreateView runs.
 */
package solratro.learnenglish.game.mission;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import solratro.learnenglish.R;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.game.model.MissionVO;

public class MissionFragment
    extends Fragment
{

    public MissionFragment() {
    }

    /**
     * The values are stored in the arguments Bundle rather than in fields because the framework
     * restores arguments when it recreates the fragment through the empty constructor.
     */
    public static MissionFragment newInstance(int planetCode, String planetName) {
        MissionFragment fragment = new MissionFragment();
        Bundle args = new Bundle();
        args.putInt("PLANET_CODE", planetCode);
        args.putString("PLANET_NAME", planetName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.missions, container, false);
        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        // The list does not take part in nested scrolling with its parents.
        recyclerView.setNestedScrollingEnabled(false);
        // The language id defaults to the number in the english string resource and is replaced by
        // the LANG_ID value in APP_PREF when one is stored; both must parse as decimal integers.
        int langId = Integer.valueOf(getResources().getString(R.string.english)).intValue();
        SharedPreferences preferences = getContext().getSharedPreferences("APP_PREF", 0);
        if(preferences.getString("LANG_ID", null) != null)
            langId = Integer.valueOf(preferences.getString("LANG_ID", null)).intValue();
        Bundle bundle = getArguments();
        final int planetCode = bundle.getInt("PLANET_CODE");
        final String planetName = bundle.getString("PLANET_NAME");
        // Missions are read synchronously while the view is being built, filtered by planet code
        // and language id.
        ArrayList<MissionVO> missions = LearnDatabase.getInstance(getActivity()).getMissions(planetCode, langId);
        android.support.v7.widget.RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new MissionListAdapter(missions, new MissionListAdapter.MissionClickListener() {
            @Override
            public void onMissionClick(MissionVO mission) {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
                Bundle bundle = new Bundle();
                // Every parameter key and value comes from string resources, and the planet name
                // and mission name are attached to the same event.
                bundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
                bundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.missionhome));
                bundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.missionselect));
                bundle.putString(getString(R.string.keyplanet), planetName);
                bundle.putString(getString(R.string.missionname), mission.getMissionName());
                firebaseAnalytics.logEvent(getResources().getString(R.string.userevent), bundle);
                Intent missionPlayActivity = new Intent(getContext(), MissionPlayActivity.class);
                missionPlayActivity.setFlags(0x10000000);
                // The play screen's data is nested in a bundle under the BUNDLE extra: the planet
                // name as a string and the whole MissionVO in serialized form.
                Bundle bundle2  = new Bundle();
                bundle2.putString("planetName", planetName);
                bundle2.putSerializable("missionVO", mission);
                missionPlayActivity.putExtra("BUNDLE", bundle2);
                android.os.Bundle transitionAnimation = ActivityOptionsCompat.makeCustomAnimation(getContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                startActivity(missionPlayActivity, transitionAnimation);
                // The hosting activity is finished once the play screen has been started.
                getActivity().finish();
            }
        }));
        return  view;
    }
}
