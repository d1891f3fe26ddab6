/*
 * Turns a list of MissionVO records into rows, each showing a logo chosen by mission type, the
 * mission name, a background image from the mission assets and a play or completed status.
 * onCreateViewHolder and onBindViewHolder delegate to createMissionViewHolder and
 * bindMissionViewHolder, which inflate mission_list_item and call MissionViewHolder.bind. Each
 * holder's constructor sets the adapter's shared context field, which bind then reads. A tap on a
 * row reports that row's MissionVO to the MissionClickListener given at construction.
 */
package solratro.learnenglish.game.mission;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import solratro.learnenglish.R;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.game.model.MissionVO;

class MissionListAdapter
    extends RecyclerView.Adapter
{
    /**
     * Receives the MissionVO of the row that was tapped.
     */
    interface MissionClickListener {
        void onMissionClick(MissionVO missionVO);

    }

    class MissionViewHolder
        extends RecyclerView.ViewHolder
    {

        /**
         * Layout params, texts, images and the click listener are all set again on every bind. Any
         * exception is caught and printed, leaving the row as far as binding got; for example, a
         * failure before the listener is set leaves the row without one.
         */
        void bind(final MissionVO mission, final MissionClickListener listener) {
            try {
                Typeface typeface = FontLoader.getTypeface(context, solratro.learnenglish.common.FontLoader.FontType.CONTENT_DARK_FONT);
                // Each bind builds new params with weight 2, so margins chosen for another mission
                // type never carry over.
                android.widget.LinearLayout.LayoutParams imageParams = new android.widget.LinearLayout.LayoutParams(-1, -1, 2.0F);
                int margin10 = context.getResources().getDimensionPixelSize(R.dimen._10sdp);
                int margin12 = context.getResources().getDimensionPixelSize(R.dimen._12sdp);
                int margin16 = context.getResources().getDimensionPixelSize(R.dimen._16sdp);
                int margin11 = context.getResources().getDimensionPixelSize(R.dimen._11sdp);
                int margin20 = context.getResources().getDimensionPixelSize(R.dimen._20sdp);
                // Each mission type has its own logo and margin
                switch(mission.getMissionType()) {
                // Types 1, 2 and 9 load images from the asset folders, and types 3 to 8 and 10
                // load drawable resources. Any other type loads no logo and leaves the new params
                // with zero margins.
                case 1:
                    imageParams.setMargins(margin12, margin12, margin12, margin12);
                    Glide.with(context).load("file:///android_asset/mission/logo_thelaunch_512.png").into(missionImage);
                    break;

                case 2:
                    imageParams.setMargins(margin16, margin16, margin16, margin16);
                    Glide.with(context).load("file:///android_asset/mission/logo_location_planet_512.png").into(missionImage);
                    break;

                case 9:
                    imageParams.setMargins(margin12, margin12, margin12, margin12);
                    Glide.with(context).load("file:///android_asset/planet/ic_pln_blackhole_256.png").into(missionImage);
                    break;

                case 10:
                    imageParams.setMargins(margin12, margin12, margin12, margin12);
                    Glide.with(context).load(Integer.valueOf(R.drawable.spaceshuttle)).into(missionImage);
                    break;

                case 3:
                    imageParams.setMargins(margin11, margin11, margin11, margin11);
                    Glide.with(context).load(Integer.valueOf(R.drawable.spaceship)).into(missionImage);
                    break;

                case 4:
                    imageParams.setMargins(margin20, margin20, margin20, margin20);
                    Glide.with(context).load(Integer.valueOf(R.drawable.boat_life)).into(missionImage);
                    break;

                case 5:
                    imageParams.setMargins(margin10, margin10, margin10, margin10);
                    Glide.with(context).load(Integer.valueOf(R.drawable.rainyisland)).into(missionImage);
                    break;

                case 6:
                    imageParams.setMargins(margin16, margin16, margin16, margin16);
                    Glide.with(context).load(Integer.valueOf(R.drawable.logo_alienassualt)).into(missionImage);
                    break;

                case 7:
                    imageParams.setMargins(margin11, margin11, margin11, margin11);
                    Glide.with(context).load(Integer.valueOf(R.drawable.astronaut)).into(missionImage);
                    break;

                case 8:
                    imageParams.setMargins(margin20, margin20, margin20, margin20);
                    Glide.with(context).load(Integer.valueOf(R.drawable.soyuz)).into(missionImage);
                    break;
                }
                // The params are applied only after the switch, so the margins chosen there take
                // effect.
                missionImage.setLayoutParams(imageParams);
                nameText.setText(mission.getMissionName());
                nameText.setTypeface(typeface);
                nameText.setTextColor(-1);
                nameText.setGravity(8388627);
                android.widget.FrameLayout.LayoutParams nameParams = new android.widget.FrameLayout.LayoutParams(-1, -1);
                nameText.setLayoutParams(nameParams);
                // The row background is the file named by the mission's image name in the mission
                // folder of the assets.
                Glide.with(context).load((new StringBuilder()).append("file:///android_asset/mission/").append(mission.getImageName()).toString()).into(backgroundImage);
                // A status of 0 shows the play label and icon; any other value shows the completed
                // label and icon.
                if(mission.getStatus() == 0) {
                    statusText.setText(context.getResources().getString(R.string.play));
                    Glide.with(context).load(Integer.valueOf(R.drawable.play_white)).into(statusIcon);
                } else {
                    statusText.setText(context.getResources().getString(R.string.completed));
                    Glide.with(context).load(Integer.valueOf(R.drawable.completed_white)).into(statusIcon);
                }
                statusText.setTextColor(-1);
                statusText.setTypeface(FontLoader.getTypeface(context, solratro.learnenglish.common.FontLoader.FontType.CONTENT_FONT));
                itemView.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The click handler captures the mission and the listener from this bind,
                        // so a tap reports the mission most recently bound to this row.
                        listener.onMissionClick(mission);
                    }

                });
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        final ImageView backgroundImage;
        final ImageView missionImage;
        final TextView nameText;
        final ImageView statusIcon;
        final TextView statusText;

        private MissionViewHolder(View view) {
            super(view);
            // This writes the adapter's shared context field; a holder is always constructed
            // before it is bound, so bind never reads it unset.
            context = view.getContext();
            nameText = (TextView)view.findViewById(R.id.txtMissionName);
            statusText = (TextView)view.findViewById(R.id.txtMissionStatus);
            backgroundImage = (ImageView)view.findViewById(R.id.imgMissionBackground);
            statusIcon = (ImageView)view.findViewById(R.id.imgStatus);
            missionImage = (ImageView)view.findViewById(R.id.imgMission);
        }
    }


    public MissionViewHolder createMissionViewHolder(ViewGroup parent, int viewType) {
        // Each holder inflates its own row from mission_list_item without attaching it to the
        // parent yet.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mission_list_item, parent, false);
        return new MissionViewHolder(view);
    }

    public void bindMissionViewHolder(MissionViewHolder holder, int position) {
        holder.bind(items.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public MissionListAdapter(List<MissionVO> items, MissionClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    private Context context;
    private final List<MissionVO> items;
    private final MissionClickListener listener;

    @Override
    public long getItemId(int position) {
        // Item ids are simply the positions.
        return (long)position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives every row its own type, so RecyclerView reuses
        // a holder only for the position it was created for.
        return position;
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        bindMissionViewHolder((MissionViewHolder)holder, position);
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMissionViewHolder(parent, viewType);
    }
}
