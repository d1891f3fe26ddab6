/*
 * Supplies RecyclerView rows for a list of levels, one row per ProgressRecord. Each row shows the
 * level's 1-based position, name, time and a lock, unlock or complete icon. The level name is
 * coloured by the category code given to the constructor. onCreateViewHolder inflates a
 * LevelViewHolder, and onBindViewHolder fills it through bindLevel. The holder's constructor
 * stores its view's Context in the adapter's shared context field, which bindLevel then uses for
 * fonts, colours and resources. Row clicks go to the OnLevelClickListener passed in, together with
 * the row's position at click time.
 */
package solratro.learnenglish.level;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import solratro.learnenglish.R;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.model.ProgressRecord;

class LevelAdapter extends RecyclerView.Adapter {

    /**
     * Not set by the constructor. It is filled when the first LevelViewHolder is created, so it is
     * null until onCreateViewHolder has run at least once.
     */
    private Context context;
    private final List<ProgressRecord> levels;
    private final int categoryCode;
    private final OnLevelClickListener clickListener;

    public LevelAdapter(List<ProgressRecord> levels, int categoryCode, OnLevelClickListener clickListener) {
        this.levels = levels;
        this.categoryCode = categoryCode;
        this.clickListener = clickListener;
    }

    public void bindLevelViewHolder(LevelViewHolder holder, int position) {
        holder.bindLevel(levels.get(position), clickListener);
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    /**
     * Uses the position as the stable id, so an id follows a slot in the list rather than a
     * particular level.
     */
    @Override
    public long getItemId(int position) {
        return position ;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLevelViewHolder((LevelViewHolder) holder, position);
    }

    /**
     * Every position gets its own view type. RecyclerView only reuses holders of the same type, so
     * each row effectively keeps its own holder instead of recycling another row's.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public LevelViewHolder inflateLevelViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.level_list_item, parent, false);
        return new LevelViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateLevelViewHolder(parent, viewType);
    }

    class LevelViewHolder extends RecyclerView.ViewHolder {

        final TextView serialNoView;
        final TextView levelNameView;
        final TextView levelTimeView;
        final ImageView levelStatusView;

        /**
         * Writes the item view's Context into the adapter-level context field that bindLevel
         * reads.
         */
        public LevelViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            serialNoView = (TextView) itemView.findViewById(R.id.txtSerialNo);
            levelNameView = (TextView) itemView.findViewById(R.id.txtLevelName);
            levelTimeView = (TextView) itemView.findViewById(R.id.txtLevelTime);
            levelStatusView = (ImageView) itemView.findViewById(R.id.imgLevelStatus);
        }

        @SuppressWarnings("ResourceType")
        void bindLevel(final ProgressRecord level, final OnLevelClickListener listener) {
            try {
                Typeface fontPathDark = FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_DARK_FONT);

                // The serial number comes from the holder's adapter position, not from the record.
                // For example, position 0 shows "1" and position 4 shows "5".
                serialNoView.setText(String.valueOf(getAdapterPosition() + 1));
                levelNameView.setText(level.getLevelName());
                levelTimeView.setText(level.getLevelTime());

                serialNoView.setTypeface(fontPathDark);
                levelNameView.setTypeface(fontPathDark);
                levelTimeView.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_FONT));

                // Status 0 and status 3 both show the locked icon, 1 shows unlocked and 2 shows
                // complete. Any other value leaves the icon as inflated from the layout.
                switch (level.getLevelStatus()) {
                    case 0:
                        levelStatusView.setImageResource(R.drawable.level_locked);
                        break;
                    case 1:
                        levelStatusView.setImageResource(R.drawable.level_unlocked);
                        break;
                    case 2:
                        levelStatusView.setImageResource(R.drawable.level_complete);
                        break;
                    case 3:
                        levelStatusView.setImageResource(R.drawable.level_locked);
                }

                // The category code is compared with four integer resources. If none matches, the
                // name keeps the layout's default colour.
                if (categoryCode == context.getResources().getInteger(R.integer.categoryCode1)) {
                    levelNameView.setTextColor(ContextCompat.getColor(context, R.color.color1));
                } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode2)) {
                    levelNameView.setTextColor(ContextCompat.getColor(context, R.color.color2));
                } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode3)) {
                    levelNameView.setTextColor(ContextCompat.getColor(context, R.color.color3));
                } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode4)) {
                    levelNameView.setTextColor(ContextCompat.getColor(context, R.color.color4));
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read when the click happens, not at bind time, so
                        // the listener gets the row's current position.
                        listener.onLevelClick(level, getAdapterPosition());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callback for a tapped row. It receives the bound ProgressRecord and its adapter position.
     */
    interface OnLevelClickListener {
        void onLevelClick(ProgressRecord level, int position);
    }
}
