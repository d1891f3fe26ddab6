/*
 * Shows the mission-failed screen for one mission. It uses the arguments bundle from newInstance
 * to pick a message and image, runs a pulsing animation on a thumb image, and wires up two exits.
 * The planetName, fromLearn, sub-mission code and MissionVO it receives are handed back to
 * MissionPlayActivity when the player retries, so the retry replays the same mission. The
 * shakeAnimator field is shared by onCreateView and both click handlers, and each of them stops
 * and clears it before building a new one or leaving the screen.
 */
package solratro.learnenglish.game.result;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import solratro.learnenglish.R;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.game.model.MissionVO;
import solratro.learnenglish.game.mission.MissionPlayActivity;

public class MissionFailedFragment extends Fragment {
    /**
     * Taken from the inflated view. The try-again handler casts it to Activity to finish the
     * screen.
     */
    private Context context;

    private String planetName;
    private String fromLearn = "";
    /**
     * Overwritten in onCreateView; Bundle.getInt gives 0 when the key is absent.
     */
    private int subMissionCode = 0;
    private MissionVO missionVO = null;
    private ValueAnimator shakeAnimator;

    /**
     * The bundle must carry planetName, fromLearn, learnSubMissionCode and a Serializable
     * MissionVO under missionVO, because onCreateView reads all four.
     */
    public static MissionFailedFragment newInstance(Bundle bundle) {
        MissionFailedFragment missionFailedFragment = new MissionFailedFragment();
        missionFailedFragment.setArguments(bundle);
        return missionFailedFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mission_failed, container, false);
        // The fragment must have been created with arguments, as newInstance does, since the
        // bundle is used without a null check.
        Bundle bundle = getArguments();
        planetName = bundle.getString("planetName");
        fromLearn = bundle.getString("fromLearn");
        // Read under the key learnSubMissionCode but passed on to MissionPlayActivity under
        // subMissionCode.
        subMissionCode = bundle.getInt("learnSubMissionCode");
        // MissionVO must be present, because the switch below calls getMissionType on it straight
        // away.
        missionVO = (MissionVO) bundle.getSerializable("missionVO");
        context = view.getContext();
        Typeface regular = FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_DARK_FONT);

        TextView txtOops = (TextView) view.findViewById(R.id.txtOops);
        txtOops.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.SUB_TITLE_FONT));

        TextView txtMissionFailed = (TextView) view.findViewById(R.id.txtMissionFailed);
        txtMissionFailed.setTypeface(regular);

        ImageView imgMission = (ImageView) view.findViewById(R.id.imgMission);
        String missionTitle = "";
        // Mission types 1 to 10 each choose a failure message and image. Any other type leaves the
        // title empty and loads no image.
        switch (missionVO.getMissionType()){
            case 1:
                missionTitle = getActivity().getResources().getString(R.string.missionFailed1);
                Glide.with(context).load("file:///android_asset/mission/logo_thelaunch_512.png").into(imgMission);
                break;
            case 2:
                missionTitle = getActivity().getResources().getString(R.string.missionFailed2);
                Glide.with(context).load("file:///android_asset/mission/logo_location_planet_512.png").into(imgMission);
                break;
            case 3:
                missionTitle = getActivity().getResources().getString(R.string.missionFailed3);
                Glide.with(context).load(R.drawable.spaceship).into(imgMission);
                break;
            case 4:
                missionTitle = getActivity().getResources().getString(R.string.missionFailed4);
                Glide.with(context).load(R.drawable.boat_life).into(imgMission);
                break;
            case 5:
                missionTitle = getActivity().getResources().getString(R.string.missionFailed5);
                Glide.with(context).load(R.drawable.rainyisland).into(imgMission);
                break;
            case 6:
                missionTitle = getActivity().getResources().getString(R.string.missionFailed6);
                Glide.with(context).load(R.drawable.logo_alienassualt).into(imgMission);
                break;
            case 7:
                missionTitle = getActivity().getResources().getString(R.string.missionFailed7);
                Glide.with(context).load(R.drawable.astronaut).into(imgMission);
                break;
            case 8:
                missionTitle = getActivity().getResources().getString(R.string.missionFailed8);
                Glide.with(context).load(R.drawable.soyuz).into(imgMission);
                break;
            case 9:
                missionTitle = getActivity().getResources().getString(R.string.missionFailed9);
                Glide.with(context).load("file:///android_asset/planet/ic_pln_blackhole_256.png").into(imgMission);
                break;
            case 10:
                missionTitle = getActivity().getResources().getString(R.string.missionFailed10);
                Glide.with(context).load(R.drawable.spaceshuttle).into(imgMission);
                break;
        }

        TextView txtMissionStr = (TextView) view.findViewById(R.id.txtMissionStr);
        txtMissionStr.setText(missionTitle);
        txtMissionStr.setTypeface(regular);

        TextView txtFailedText = (TextView) view.findViewById(R.id.txtFailedText);
        txtFailedText.setText(getActivity().getResources().getString(R.string.missionFailedText));
        txtFailedText.setTypeface(regular);

        final ImageView thumb = (ImageView) view.findViewById(R.id.imgFailedThumb);

        // Cancels and drops any animator left from an earlier creation of this view, so only one
        // animator drives the current thumb.
        if(shakeAnimator != null){
            shakeAnimator.setRepeatCount(1);
            shakeAnimator.removeAllListeners();
            shakeAnimator.cancel();
            shakeAnimator = null;
        }

        // The fraction runs 0 to 1, so rotation goes 0 to 3 degrees and scale 0.8 to 1.0. At a
        // fraction of 0.5, for example, the thumb is turned 1.5 degrees and scaled to 0.9.
        shakeAnimator = ValueAnimator.ofFloat(0, 1.0f);
        shakeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumb.setRotation(3 * animation.getAnimatedFraction());
                thumb.setScaleX(0.8f + (0.2f * animation.getAnimatedFraction()));
                thumb.setScaleY(0.8f + (0.2f * animation.getAnimatedFraction()));
            }
        });
        // With REVERSE and 5 repeats there are six passes of 500 ms, which is 3 seconds in all.
        // The last pass runs backward, ending at 0 degrees and 0.8 scale.
        shakeAnimator.setRepeatCount(5);
        shakeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        shakeAnimator.setDuration(500);
        shakeAnimator.start();


        Button btnTryAgain = (Button) view.findViewById(R.id.btnTryAgain);
        btnTryAgain.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.SUB_TITLE_FONT));
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs a user event whose section, screen and action keys and values come from
                // string resources, before leaving the screen.
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());

                Bundle bundle = new Bundle();
                bundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.playevent));
                bundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.missionfail));
                bundle.putString(getResources().getString(R.string.eventaction),getResources().getString(R.string.tryAgain));
                firebaseAnalytics.logEvent(getResources().getString(R.string.userevent), bundle);

                // The animator is stopped before leaving so it no longer updates the thumb after
                // the activity finishes.
                if(shakeAnimator != null){
                    shakeAnimator.setRepeatCount(1);
                    shakeAnimator.removeAllListeners();
                    shakeAnimator.cancel();
                    shakeAnimator = null;
                }
                // Rebuilds the same mission details into a nested bundle under the BUNDLE extra.
                // It uses the key subMissionCode, not the learnSubMissionCode this fragment read.
                Intent intent = new Intent(context, MissionPlayActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("planetName", planetName);
                bundle1.putString("fromLearn", fromLearn);
                bundle1.putInt("subMissionCode", subMissionCode);
                bundle1.putSerializable("missionVO", missionVO);
                intent.putExtra("BUNDLE", bundle1);

                // Starts the activity in a new task with a fade animation, then finishes the
                // current activity, which requires context to be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Bundle bundleOpt = ActivityOptionsCompat.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                startActivity(intent, bundleOpt);
                ((Activity) context).finish();
            }
        });
        // The home icon leaves through the activity's own back handling rather than starting a new
        // screen.
        ImageView imgGoBack = (ImageView) view.findViewById(R.id.imgGoBack);
        Glide.with(context).load(R.drawable.mission_home).into(imgGoBack);
        imgGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the animation first, the same way as the try-again path.
                if(shakeAnimator != null){
                    shakeAnimator.setRepeatCount(1);
                    shakeAnimator.removeAllListeners();
                    shakeAnimator.cancel();
                    shakeAnimator = null;
                }
                getActivity().onBackPressed();
            }
        });
        return view;
    }
}
