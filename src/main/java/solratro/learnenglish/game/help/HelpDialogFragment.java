/*
 * Shows a full-screen help dialog before a mission starts. newInstance packs the mission, planet
 * name and mission type into the arguments. onCreateView reads them back and loads instruction
 * records from LearnDatabase by type and language. It then pages through those records in a
 * ViewPager, one HelpFragment per record. Tapping play starts the game activity for the mission
 * type, or shows NoInternetDialog when the mission needs a connection and none is up.
 */
package solratro.learnenglish.game.help;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;

import solratro.learnenglish.R;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.common.NoInternetDialog;
import solratro.learnenglish.game.assembleshuttle.AssembleShuttleActivity;
import solratro.learnenglish.game.backtohome.BackToHomeActivity;
import solratro.learnenglish.game.balastronaut.BalancingAstronautActivity;
import solratro.learnenglish.game.blackhole.BlackHoleAttackActivity;
import solratro.learnenglish.game.model.LessonRecord;
import solratro.learnenglish.game.model.MissionVO;
import solratro.learnenglish.game.exploreplanet.ExplorePlanetActivity;
import solratro.learnenglish.game.flyinspace.FlyInSpaceActivity;
import solratro.learnenglish.game.gettoship.GetToShipActivity;
import solratro.learnenglish.game.planetconquest.PlanetConquestActivity;
import solratro.learnenglish.game.rainyisland.RainyIslandActivity;
import solratro.learnenglish.game.targetplanet.TargetPlanetActivity;

public class HelpDialogFragment extends DialogFragment {
    /**
     * Set in onCreateView before the pager adapter is attached; the adapter reads it for both its
     * count and its pages, so it must be loaded first.
     */
    private List<LessonRecord> missions;


    /**
     * Storing the values as arguments lets them survive the fragment being recreated; the keys
     * must match those read in onCreateView.
     */
    public static HelpDialogFragment newInstance(MissionVO missionVO, String planetName, int missionType) {
        HelpDialogFragment helpDialogFragment = new HelpDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("CMN_MISSION_MPG", missionVO);
        bundle.putString("PLANET_NAME", planetName);
        bundle.putInt("MISSION_TYPE", missionType);
        helpDialogFragment.setArguments(bundle);
        return helpDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The full-screen Holo theme, the removed title and FLAG_FULLSCREEN together let the
        // dialog cover the status bar.
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.mission_help_dialog, container);

        Bundle bundle = getArguments();
        final MissionVO missionVO = (MissionVO) bundle.getSerializable("CMN_MISSION_MPG");
        final String planetName = bundle.getString("PLANET_NAME");
        final int missionType = bundle.getInt("MISSION_TYPE");

        // Loaded on the calling thread; the instructions depend on both the mission type and the
        // mission's language.
        missions = LearnDatabase.getInstance(getActivity()).getInstructions(missionType, missionVO.getLanguageId());

        TextView txtPlayGame = (TextView) view.findViewById(R.id.txtPlayGame);
        txtPlayGame.setTypeface(FontLoader.getTypeface(getContext(), FontLoader.FontType.SUB_TITLE_FONT));
        txtPlayGame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;

                // Access type 1 starts without checking the network; any other access type needs a
                // connected network, so for example access type 2 while offline goes to the else
                // branch.
                if (missionVO.getAccessType() == 1 || isNetworkConnected()) {
                    Bundle animation = ActivityOptionsCompat
                            .makeCustomAnimation(getContext(), android.R.anim.fade_in, android.R.anim.fade_out)
                            .toBundle();

                    // Types 1 to 10 each map to one game activity; any other value returns here
                    // without starting anything or closing the host.
                    switch (missionType) {
                        case 1:
                            intent = new Intent(getContext(), AssembleShuttleActivity.class);
                            break;
                        case 2:
                            intent = new Intent(getContext(), TargetPlanetActivity.class);
                            break;
                        case 3:
                            intent = new Intent(getContext(), FlyInSpaceActivity.class);
                            break;
                        case 4:
                            intent = new Intent(getContext(), ExplorePlanetActivity.class);
                            break;
                        case 5:
                            intent = new Intent(getContext(), RainyIslandActivity.class);
                            break;
                        case 6:
                            intent = new Intent(getContext(), PlanetConquestActivity.class);
                            break;
                        case 7:
                            intent = new Intent(getContext(), BalancingAstronautActivity.class);
                            break;
                        case 8:
                            intent = new Intent(getContext(), GetToShipActivity.class);
                            break;
                        case 9:
                            intent = new Intent(getContext(), BlackHoleAttackActivity.class);
                            break;
                        case 10:
                            intent = new Intent(getContext(), BackToHomeActivity.class);
                            break;
                        default:
                            return;

                    }
                    // The started activity reads these extras by the keys "planetName" and
                    // "missionVO".
                    intent.putExtra("planetName", planetName);
                    intent.putExtra("missionVO", missionVO);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent, animation);
                    // The hosting activity is closed once the game is launched, so going back from
                    // the game does not return to it.
                    getActivity().finish();
                } else {
                    // The help dialog stays open underneath, so the player can retry once
                    // connected.
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    DialogFragment dialog = NoInternetDialog.newInstance();
                    dialog.show(fm, "NoInternetConnectionDialog");
                }


            }
        });

        // The child fragment manager is used because the pages are nested inside this dialog
        // fragment.
        HelpPagerAdapter helpPagerAdapter = new HelpPagerAdapter(getChildFragmentManager());
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPager.setAdapter(helpPagerAdapter);

        // The indicator is bound only after the adapter is set, so it can read the page count.
        CirclePageIndicator pageIndicator = (CirclePageIndicator) view.findViewById(R.id.pageIndicator);
        pageIndicator.setViewPager(viewPager);


        return view;
    }

    /**
     * Returns true as soon as any network reports CONNECTED; returns false when the manager or its
     * list is null, or when none is connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo[] = cm.getAllNetworkInfo();
            if (networkInfo != null) {
                for (NetworkInfo ni : networkInfo) {
                    if (ni.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private class HelpPagerAdapter extends FragmentPagerAdapter {

        private HelpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // position runs from 0 to getCount() - 1, one page per instruction record.
            return HelpFragment.newInstance(missions.get(position));
        }

        @Override
        public int getCount() {
            return missions.size();
        }

    }
}
