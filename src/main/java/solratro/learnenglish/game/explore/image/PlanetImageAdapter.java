/*
 * Supplies the gallery rows for PlanetImageActivity. Each row is inflated at 60% of the display
 * height, and Glide loads its image from the item's title field. The activity recolours each row's
 * overlay while scrolling. onAttachedToRecyclerView runs when the adapter is set, before
 * onCreateViewHolder, which is what gives itemHeight its value.
 */
package solratro.learnenglish.game.explore.image;

import android.app.Activity;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import solratro.learnenglish.R;
import solratro.learnenglish.game.model.ScoreEntry;

class PlanetImageAdapter extends RecyclerView.Adapter<PlanetImageAdapter.PlanetImageViewHolder> {

    /**
     * Kept as passed, so position p here is the same item the activity reads at position p.
     */
    private final List<ScoreEntry> items;
    private int itemHeight;

    class PlanetImageViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final View overlayView;

        /**
         * Implements the interface required by the @see DiscreteScrollView
         * @param itemView - planet image view (full size with overlay)
         */
        public PlanetImageViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imgPlanet);
            overlayView = itemView.findViewById(R.id.overlay);
        }

        void setOverlayColor(int color) {
            overlayView.setBackgroundColor(color);
        }

        /**
         * Glide loads the title field as the image source asynchronously into the row's image
         * view.
         */
        void bindImage(ScoreEntry item) {
            //Load item using the link to the resource
            Glide.with(itemView.getContext())
                    .load(item.getTitle())
                    .into(imageView);
        }
    }

    /**
     * Implements the interface required by the @see DiscreteScrollView
     * @param items - list of planet images used to update display
     */
    public PlanetImageAdapter(List<ScoreEntry> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every position its own view type, so RecyclerView only
        // reuses a holder for the same position.
        return position;
    }

    @Override
    public PlanetImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.planet_image_item, parent, false);
        // The row fills the width and takes the height computed in onAttachedToRecyclerView.
        v.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                itemHeight));
        return new PlanetImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PlanetImageViewHolder holder, int position) {
        holder.bindImage(items.get(position));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Set item views based on your views and dimensions
        Activity activity = (Activity) recyclerView.getContext();
        Point size =new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        // For example, a display 1920 px tall gives Math.round(1152.0f) = 1152 px per row.
        itemHeight = Math.round(size.y * 0.6f);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as stable IDs, which matches the one-to-one mapping in getItemViewType.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
