/*
 * Shows a list of missions in a RecyclerView, one mission_list_item row each. Each holder looks up
 * its row views once, and bind fills them from a MissionVO: an icon and its margins chosen by
 * mission type, the name, a background image from the app's assets, and a play or completed
 * status. Tapping a row hands that mission to the OnMissionClickListener passed to the
 * constructor. Each holder writes its row's Context into the adapter's shared context field, which
 * bind then uses for fonts, dimensions and Glide.
 */
package solratro.learnenglish.appintro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import solratro.learnenglish.R;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.game.model.MissionVO;

class MissionListAdapter extends RecyclerView.Adapter<MissionListAdapter.MissionViewHolder> {

    /**
     * Held as given, not copied, so the caller's later changes show only after the adapter is
     * notified.
     */
    private final List<MissionVO> missions;
    private final OnMissionClickListener listener;

    /**
     * Every holder's constructor sets this, so it is set before bind runs, and all rows share the
     * one value.
     */
    private Context context;

    public MissionListAdapter(List<MissionVO> missions, OnMissionClickListener listener) {
        this.missions = missions;
        this.listener = listener;
    }

    @Override
    public MissionListAdapter.MissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.mission_list_item, parent, false);

        return new MissionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MissionListAdapter.MissionViewHolder holder, int position) {
        holder.bind(missions.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return missions.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes every row its own view type. The recycled-view pool then hands
     * a holder back only to the same position, so one mission's icon and layout params never carry
     * over to another, at the cost of one holder per position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Receives the mission bound to the tapped row.
     */
    interface OnMissionClickListener {
        void onMissionClick(MissionVO missionVO);
    }

    class MissionViewHolder extends RecyclerView.ViewHolder {

        final TextView titleView;
        final ImageView backgroundView;
        final TextView statusView;
        final ImageView statusIcon;
        final ImageView missionIcon;

        private MissionViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            titleView = (TextView) itemView.findViewById(R.id.txtMissionName);
            statusView = (TextView) itemView.findViewById(R.id.txtMissionStatus);
            backgroundView = (ImageView) itemView.findViewById(R.id.imgMissionBackground);
            statusIcon = (ImageView) itemView.findViewById(R.id.imgStatus);
            missionIcon = (ImageView) itemView.findViewById(R.id.imgMission);
        }

        void bind(final MissionVO mission, final OnMissionClickListener listener) {
            // Any exception while binding is printed and swallowed, leaving that row partly filled
            // rather than crashing the list.
            try {
                Typeface face = FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_DARK_FONT);

                // MATCH_PARENT with weight 2 assumes the icon sits in a LinearLayout. The margins
                // set below shrink the icon inside that space.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);

                // Margins per type, traced: types 1, 9 and 10 use _12sdp; 2 and 6 use _16sdp; 3
                // and 7 use _11sdp; 4 and 8 use _20sdp; and 5 uses _10sdp.
                int padding = context.getResources().getDimensionPixelSize(R.dimen._10sdp);
                int padding1 = context.getResources().getDimensionPixelSize(R.dimen._12sdp);
                int padding2 = context.getResources().getDimensionPixelSize(R.dimen._16sdp);
                int padding3 = context.getResources().getDimensionPixelSize(R.dimen._11sdp);
                int padding4 = context.getResources().getDimensionPixelSize(R.dimen._20sdp);

                // Types outside 1 to 10 get no margins and no icon load, so the icon keeps
                // whatever the view already showed. Icons for types 1, 2 and 9 come from assets,
                // and the rest from drawables.
                switch (mission.getMissionType()) {
                    case 1:
                        params.setMargins(padding1, padding1, padding1, padding1);
                        Glide.with(context)
                                .load("file:///android_asset/mission/logo_thelaunch_512.png")
                                .into(missionIcon);
                        break;

                    case 2:
                        params.setMargins(padding2, padding2, padding2, padding2);
                        Glide.with(context)
                                .load("file:///android_asset/mission/logo_location_planet_512.png")
                                .into(missionIcon);
                        break;

                    case 3:
                        params.setMargins(padding3, padding3, padding3, padding3);
                        Glide.with(context)
                                .load(R.drawable.spaceship)
                                .into(missionIcon);
                        break;

                    case 4:
                        params.setMargins(padding4, padding4, padding4, padding4);
                        Glide.with(context)
                                .load(R.drawable.boat_life)
                                .into(missionIcon);
                        break;

                    case 5:
                        params.setMargins(padding, padding, padding, padding);
                        Glide.with(context)
                                .load(R.drawable.rainyisland)
                                .into(missionIcon);
                        break;

                    case 6:
                        params.setMargins(padding2, padding2, padding2, padding2);
                        Glide.with(context)
                                .load(R.drawable.logo_alienassualt)
                                .into(missionIcon);
                        break;

                    case 7:
                        params.setMargins(padding3, padding3, padding3, padding3);
                        Glide.with(context)
                                .load(R.drawable.astronaut)
                                .into(missionIcon);
                        break;

                    case 8:
                        params.setMargins(padding4, padding4, padding4, padding4);
                        Glide.with(context)
                                .load(R.drawable.soyuz)
                                .into(missionIcon);
                        break;

                    case 9:
                        params.setMargins(padding1, padding1, padding1, padding1);
                        Glide.with(context)
                                .load("file:///android_asset/planet/ic_pln_blackhole_256.png")
                                .into(missionIcon);
                        break;

                    case 10:
                        params.setMargins(padding1, padding1, padding1, padding1);
                        Glide.with(context)
                                .load(R.drawable.spaceshuttle)
                                .into(missionIcon);
                        break;
                }

                // These params are applied even when no case matched, in which case they carry
                // zero margins.
                missionIcon.setLayoutParams(params);

                titleView.setText(mission.getMissionName());
                titleView.setTypeface(face);
                titleView.setTextColor(Color.WHITE);
                titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

                // The title fills its FrameLayout parent, and the gravity set above keeps its text
                // start-aligned and vertically centred.
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                titleView.setLayoutParams(params1);

                // The image name is appended to the mission asset folder as written, so it must be
                // the file's path relative to that folder.
                Glide.with(context)
                        .load("file:///android_asset/mission/" + mission.getImageName())
                        .into(backgroundView);

                // Status 0 means playable, and any other value shows completed.
                if (mission.getStatus() == 0) {
                    statusView.setText(context.getResources().getString(R.string.play));
                    Glide.with(context)
                            .load(R.drawable.play_white)
                            .into(statusIcon);
                } else {
                    statusView.setText(context.getResources().getString(R.string.completed));
                    Glide.with(context)
                            .load(R.drawable.completed_white)
                            .into(statusIcon);
                }
                statusView.setTextColor(Color.WHITE);
                statusView.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_FONT));
                // A new listener replaces the old one on every bind, so a tap always reports the
                // mission last bound to this row.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMissionClick(mission);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
