/*
 * Builds each carousel card in code rather than from a layout file: a FrameLayout filled with the
 * primary colour, holding a centred white title that fills it. The holder keeps that title so
 * bind, show and hide all act on the same TextView, and binding reads straight from the list by
 * adapter position.
 */
package solratro.learnenglish.game.explore.info;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import solratro.learnenglish.R;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.game.model.ProgressEntry;

/**
 * Adapter for the facts carousel: one card per ProgressEntry showing its title. The image and
 * text of the current fact are shown by PlanetInfoView. Cards are 60% of the carousel's width, so
 * the neighbours show on both sides.
 */
class PlanetInfoAdapter extends RecyclerView.Adapter<PlanetInfoAdapter.PlanetViewHolder> {

    /**
     * Kept by reference, not copied, so the item count and each bind read the list as it is at
     * that moment.
     */
    private final List<ProgressEntry> planets;

    static class PlanetViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;

        PlanetViewHolder(FrameLayout card, TextView title) {
            super(card);
            this.title = title;
        }

        void bind(ProgressEntry info) {
            title.setText(info.getTitle());
            // Alpha is reset because a recycled holder may still have a title faded to 0 by
            // hide(), which would leave the reused card blank.
            title.setAlpha(1f);
        }

        /**
         * Fades the title in once the card is current.
         */
        void show() {
            title.animate().alpha(1f).setDuration(200L).start();
        }

        /**
         * Fades the title out while the card moves.
         */
        void hide() {
            title.animate().alpha(0f).setDuration(200L).start();
        }
    }

    PlanetInfoAdapter(List<ProgressEntry> planets) {
        this.planets = planets;
    }

    @Override
    public PlanetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // 12 dp in pixels, rounded; at density 2 this gives 24 px of padding on every side.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics()));

        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setPadding(padding, padding, padding, padding);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(ContextCompat.getColor(context, R.color.white));
        title.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_FONT));

        FrameLayout card = new FrameLayout(context);
        card.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        card.addView(title, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Width is read from the parent when the card is created: a carousel 1000 px wide gives
        // 600 px cards; height follows the parent.
        card.setLayoutParams(new ViewGroup.LayoutParams(
                Math.round(parent.getWidth() * 0.6f),
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new PlanetViewHolder(card, title);
    }

    @Override
    public void onBindViewHolder(PlanetViewHolder holder, int position) {
        holder.bind(planets.get(position));
    }

    @Override
    public int getItemCount() {
        return planets.size();
    }
}
