/*
 * Feeds a list of ExploreCategory objects to a RecyclerView, one row per entry. Each row is
 * inflated from one layout. Binding shows the title in the title font, loads the category image
 * from the bundled assets with Glide, and attaches a click handler that passes the category to the
 * listener given at construction. The adapter keeps a reference to the caller's list, so the row
 * count and the rows follow that list.
 */
package solratro.learnenglish.game.explore;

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
import solratro.learnenglish.game.model.ExploreCategory;

class ExploreAdapter extends RecyclerView.Adapter<ExploreAdapter.ExploreViewHolder> {
    private final List<ExploreCategory> items;

    /**
     * Each ViewHolder constructor sets this from its item view, and bind reads it. All holders
     * share this single field.
     */
    private Context context;
    private final ExploreItemListener listener;

    interface ExploreItemListener {
        void onItemClick(final ExploreCategory category);
    }

    public ExploreAdapter(final List<ExploreCategory> categories, final ExploreItemListener listener){
        this.items = categories;
        this.listener = listener;
    }

    @Override
    public ExploreViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final ExploreViewHolder holder, final int position) {
        bindHolder(holder, position);
    }

    /**
     * Using the position as the view type gives every row its own type, so a holder is reused only
     * for the same position. For example, position 3 gets type 3.
     */
    @Override
    public int getItemViewType(final int position) {
        return position;
    }

    /**
     * The second argument arrives as the view type, which equals the row position here. Inflating
     * with attachToRoot false takes the layout params from the parent and leaves adding the view
     * to RecyclerView.
     */
    public ExploreViewHolder createHolder(final ViewGroup parent, final int position) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mission_explore_list_item, parent, false);
        return new ExploreViewHolder(view);
    }

    public void bindHolder(final ExploreViewHolder holder, final int position) {
        holder.bind(items.get(position), listener);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ExploreViewHolder extends RecyclerView.ViewHolder {

        final TextView titleView;
        final ImageView imageView;

        private ExploreViewHolder(final View itemView) {
            super(itemView);
            context = itemView.getContext();
            titleView = (TextView) itemView.findViewById(R.id.txtTopicName);
            imageView = (ImageView) itemView.findViewById(R.id.imgExplore);
        }

        void bind(final ExploreCategory category, final ExploreAdapter.ExploreItemListener listener) {
            // Any exception while binding is printed and swallowed, so a failure part-way leaves
            // the row with only the steps that ran, for example a title but no image or click
            // handler.
            try {
                final Typeface typeFont = FontLoader.getTypeface(context, FontLoader.FontType.TITLE_FONT);
                titleView.setText(category.getTitle());
                titleView.setTypeface(typeFont);

                Glide.with(context)
                        .load("file:///android_asset/missionexplore/" + category.getImageFile())
                        .into(imageView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(category);
                    }
                });
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }
}
