/*
 * Feeds a RecyclerView with one header row followed by one row per ExerciseItem, so list indexes
 * are shifted by one for the header. onCreateViewHolder and onBindViewHolder pass straight to
 * buildViewHolder and bindPlanetViewHolder. The header's buttons either go back or open the
 * profile screen, and tapping a planet row hands its item to the OnPlanetSelectedListener. The
 * context and rocketImage fields are shared between the adapter and its holders: each holder
 * constructor overwrites context, building the header stores rocketImage, and every later planet
 * bind loads the app icon into it.
 */
package solratro.learnenglish.game.planet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import solratro.learnenglish.R;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.game.model.ExerciseItem;
import solratro.learnenglish.user.UserProfileActivity;

class PlanetListAdapter extends RecyclerView.Adapter {

    private final OnPlanetSelectedListener listener;
    private final List<ExerciseItem> planets;
    /**
     * These two values are what getItemViewType returns and what buildViewHolder checks, so they
     * must stay distinct and in step.
     */
    private final int headerType = 2;
    private final int itemType = 1;
    /**
     * Each PlanetViewHolder constructor assigns this field, and the header click listeners read it
     * only when clicked, so they get the context of the most recently created holder; their casts
     * need it to be an Activity.
     */
    private Context context;
    /**
     * Stays null until the header row has been built, which bindPlanet checks before loading into
     * it.
     */
    private ImageView rocketImage;

    public PlanetListAdapter(List<ExerciseItem> planets, OnPlanetSelectedListener listener) {
        this.planets = planets;
        this.listener = listener;
    }

    /**
     * Only position 0 is the header, whatever the list size; with an empty planet list the header
     * is the only row.
     */
    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    public PlanetViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // Creates either the header or a planet row, depending on the view type.

        if (viewType == itemType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.planet_list_item, parent, false);

            return new PlanetViewHolder(view);
        }
        if (viewType == headerType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.planet_list_header, parent, false);

            TextView txtPlanetTitle = (TextView) view.findViewById(R.id.txtPlanetTitle);
            txtPlanetTitle.setTypeface(Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/boldfont.otf"));

            rocketImage = (ImageView) view.findViewById(R.id.imgRocket);
            // Tapping the rocket acts like the back key on the hosting activity.
            rocketImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).onBackPressed();
                }
            });

            ImageView imgSetting = (ImageView) view.findViewById(R.id.imgSetting);
            imgSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logs a user event whose section, screen and action keys and values all come
                    // from string resources, before leaving the screen.
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    Bundle bundle = new Bundle();
                    bundle.putString(context.getResources().getString(R.string.eventsection), context.getResources().getString(R.string.playevent));
                    bundle.putString(context.getResources().getString(R.string.eventscreen), context.getResources().getString(R.string.planethome));
                    bundle.putString(context.getResources().getString(R.string.eventaction),context.getResources().getString(R.string.settingsselect));
                    firebaseAnalytics.logEvent(context.getResources().getString(R.string.userevent), bundle);

                    // Opens UserProfileActivity with the extra fromPlanet set to "Y" and a fade
                    // animation, then finishes this activity so it is not left on the back stack.
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("fromPlanet", "Y");

                    Bundle bundleAnimation = ActivityOptionsCompat.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                    context.startActivity(intent, bundleAnimation);
                    ((Activity) context).finish();

                }
            });

            return new PlanetViewHolder(view);
        }
        // Only reached for a view type other than 1 or 2, which getItemViewType never returns.
        throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    /**
     * The header is never rebound. For example, position 3 binds planets.get(2).
     */
    public void bindPlanetViewHolder(PlanetViewHolder holder, int position) {
        // Position 0 is the header, so planets are shifted by one.
        if (!isHeaderPosition(position)) {
            holder.bindPlanet(planets.get(position - 1), listener);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; for example, three planets give four rows.
        return planets.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal adapter positions, so the header has id 0 and planets.get(i) has id i + 1.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headerType;
        } else {
            return itemType;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because buildViewHolder creates a PlanetViewHolder for both the header
        // and the planet rows.
        bindPlanetViewHolder((PlanetViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    interface OnPlanetSelectedListener {
        void onPlanetSelected(ExerciseItem planet);
    }

    /**
     * A single holder class serves both the header and the planet layouts; its constructor also
     * refreshes the adapter's shared context.
     */
    class PlanetViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final ImageView planetImage;
        final ImageView backgroundImage;
        final ImageView statusImage;

        public PlanetViewHolder(View view) {
            super(view);
            context = view.getContext();
            nameText = (TextView) view.findViewById(R.id.txtPlanetName);
            planetImage = (ImageView) view.findViewById(R.id.imgPlanet);
            statusImage = (ImageView) view.findViewById(R.id.imgStatus);
            backgroundImage = (ImageView) view.findViewById(R.id.imgPlanetBg);
        }

        void bindPlanet(final ExerciseItem planet, final OnPlanetSelectedListener listener) {
            // If anything in binding throws, the stack trace is printed and the row is left only
            // partly filled, with no click listener if the failure came first.
            try {
                nameText.setText(planet.getTitle());
                nameText.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.TITLE_FONT));

                // The item whose index equals 5 is drawn at 1.5x and rotated -35 degrees. The else
                // branch resets scale and rotation, because a recycled holder may still carry that
                // transform from an earlier bind.
                if(planet.getIndex() == 5){
                    planetImage.setScaleX(1.5f);
                    planetImage.setScaleY(1.5f);
                    planetImage.setRotation(-35);
                } else {
                    planetImage.setScaleX(1f);
                    planetImage.setScaleY(1f);
                    planetImage.setRotation(0);
                }

                // The rocket icon is reloaded on every planet bind once the header exists.
                if (rocketImage != null) {
                    Glide.with(context).load("file:///android_asset/boarding/app_icon_256.png").into(rocketImage);
                }


                // The subtitle is used as the file name of the planet image, and imageUrl as the
                // background file name, both under the planet asset folder.
                Glide.with(context).load("file:///android_asset/planet/" + planet.getSubtitle()).into(planetImage);
                Glide.with(context).load("file:///android_asset/planet/" + planet.getImageUrl()).into(backgroundImage);

                // A count of 0 shows the lock icon. Otherwise INVISIBLE hides it but keeps its
                // layout space.
                if (planet.getCount() == 0) {
                    statusImage.setVisibility(View.VISIBLE);
                    Glide.with(context).load(R.drawable.level_lock).into(statusImage);
                } else {
                    statusImage.setVisibility(View.INVISIBLE);
                }

                // The listener is set again on each bind so a recycled row reports the planet it
                // now shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onPlanetSelected(planet);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
