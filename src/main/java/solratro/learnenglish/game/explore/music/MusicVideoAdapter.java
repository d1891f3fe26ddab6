/*
 * Binds a list of chapter entries to rows that each show a YouTube thumbnail, a title and share,
 * like and dislike buttons. RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand
 * off to createVideoViewHolder and bindViewHolder. VideoViewHolder.bind then fills the row and
 * installs its click handlers. Each entry's subtitle is used as the YouTube video id for the
 * thumbnail, for playback and for the shared link. Playback goes to the YouTube app when it is
 * installed and otherwise to a full-screen WebView dialog. Clicks are logged to Firebase
 * Analytics, and like or dislike choices are passed to the context when it implements
 * RateVideoListener.
 */
package solratro.learnenglish.game.explore.music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import solratro.learnenglish.R;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.game.model.ChapterEntry;

@SuppressLint("SetJavaScriptEnabled")
class MusicVideoAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied, so the item count and bound entries reflect this list
     * whenever RecyclerView asks. Changes to it show only after a notify call.
     */
    private final List<ChapterEntry> videos;
    /**
     * Set on every bind and read by the click listeners when they fire, so it is already set by
     * the time any row can be clicked.
     */
    private FirebaseAnalytics analytics;
    /**
     * Used for resources, fonts, dialogs and starting activities. The play handler casts it to
     * Activity and the rating handlers test it for RateVideoListener, so it is expected to be the
     * hosting Activity.
     */
    private Context context;

    public MusicVideoAdapter(Context context, List<ChapterEntry> videos) {
        this.videos = videos;
        this.context = context;

    }

    /**
     * True when the package manager can build a launch intent for the package. An installed
     * package with no launchable activity therefore counts as not installed.
     */
    private boolean isAppInstalled(String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_video_list_item, parent, false);
        return new VideoViewHolder(itemView);
    }

    public void bindViewHolder(VideoViewHolder holder, int position) {
        holder.bind(videos.get(position));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when entries are inserted or removed ahead of a
        // row.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is only reused for the position it was
        // created for. With 10 items there are 10 separate view types.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns VideoViewHolder.
        bindViewHolder((VideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoViewHolder(parent, viewType);
    }

    /**
     * One row. Its views are looked up once in the constructor, and each bind reuses them for
     * whatever entry is at the bound position.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        final YouTubeThumbnailView videoThumbnail;
        final ImageView thumbnail;
        final TextView title;
        final RelativeLayout thumbnailLayout;
        Button shareButton, likeButton, dislikeButton;
        YouTubeThumbnailLoader thumbnailLoader;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.imgMusicVideo);
            title = (TextView) itemView.findViewById(R.id.txtMusicVideoTitle);
            thumbnailLayout = (RelativeLayout) itemView.findViewById(R.id.rlYoutubeThumbnail);
            videoThumbnail = (YouTubeThumbnailView) itemView.findViewById(R.id.youtube_thumbnail);
            shareButton = (Button) itemView.findViewById(R.id.btnShareMusicVideo);
            likeButton = (Button) itemView.findViewById(R.id.btnLikeVideo);
            dislikeButton = (Button) itemView.findViewById(R.id.btnDisLikeVideo);
        }

        /**
         * Any exception while setting up the row is printed and the remaining steps are skipped,
         * so a row can be left without some listeners. Exceptions thrown later inside the
         * listeners, at click time, are outside this try.
         */
        void bind(final ChapterEntry entry) {
            try {
                MusicVideoAdapter.this.analytics = FirebaseAnalytics.getInstance(context);

                title.setText(entry.getTitle());
                title.setTypeface(FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_DARK_FONT));
                // A rebound holder may still hold the loader from its previous bind. That loader
                // is released before initialize starts a new one.
                if (thumbnailLoader != null) {
                    thumbnailLoader.release();
                    thumbnailLoader = null;
                }

                // Initialization is asynchronous. The loader arrives in onInitializationSuccess,
                // which stores it so the next bind can release it.
                videoThumbnail.initialize(context.getResources().getString(R.string.y1), new YouTubeThumbnailView.OnInitializedListener() {
                    @Override
                    public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult result) {

                    }

                    @Override
                    public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, final YouTubeThumbnailLoader loader) {
                        thumbnailLoader = loader;
                        // The entry's subtitle is the video id whose thumbnail is fetched.
                        loader.setVideo(entry.getSubtitle());
                        loader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                            @Override
                            public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason reason) {
                                loader.release();
                                // The field is cleared only if it still points at this loader,
                                // because a later bind may already have replaced it with a newer
                                // one.
                                if (thumbnailLoader == loader) thumbnailLoader = null;
                            }

                            @Override
                            public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                                // The thumbnail and its container become visible only after an
                                // image loads. On a failed load the views stay as they are.
                                youTubeThumbnailView.setVisibility(View.VISIBLE);
                                thumbnailLayout.setVisibility(View.VISIBLE);
                                loader.release();
                                if (thumbnailLoader == loader) thumbnailLoader = null;
                            }
                        });

                    }
                });


                // Logs a play event first, then opens the video.
                videoThumbnail.setOnClickListener(v -> {

                    Bundle params = new Bundle();
                    params.putString(context.getResources().getString(R.string.eventsection), context.getResources().getString(R.string.keyexplore));
                    params.putString(context.getResources().getString(R.string.eventscreen), context.getResources().getString(R.string.explorevideos));
                    params.putString(context.getResources().getString(R.string.eventaction), context.getResources().getString(R.string.videoplay));
                    params.putString(context.getResources().getString(R.string.videotitle), entry.getTitle());
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, context.getResources().getString(R.string.keyvideo));
                    analytics.logEvent(context.getResources().getString(R.string.userevent), params);

                    // Play in the YouTube app when installed, otherwise in a full-screen WebView popup
                    if (isAppInstalled("com.google.android.youtube")) {
                        // Starts at 0 ms with autoplay and lightbox mode both off. The cast means
                        // this fails when the context is not an Activity.
                        Intent intent = YouTubeStandalonePlayer.createVideoIntent((Activity) context, context.getResources().getString(R.string.y1), entry.getSubtitle(), 0, false, false);
                        context.startActivity(intent);
                    } else {
                        Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.video_play_webview_popup);
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        // Copying the current attributes keeps the dialog's other window settings,
                        // so only its width and height are changed to fill the screen.
                        layoutParams.copyFrom(dialog.getWindow().getAttributes());
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                        dialog.getWindow().setAttributes(layoutParams);

                        WebView webView = (WebView) dialog.findViewById(R.id.webView);
                        // A plain WebViewClient keeps page navigation inside this WebView instead
                        // of handing it to another app.
                        webView.setWebViewClient(new WebViewClient());
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                        // Lets the page start media without a tap inside the WebView.
                        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                        webView.setWebChromeClient(new WebChromeClient());
                        webView.loadUrl("https://www.youtube.com/watch?v=" + entry.getSubtitle());
                        dialog.show();
                    }
                });

                // Logged under Firebase's standard SHARE event, whereas play, like and dislike use
                // the custom event name from the userevent resource.
                shareButton.setOnClickListener(v -> {
                    Bundle params = new Bundle();
                    params.putString(context.getResources().getString(R.string.eventsection), context.getResources().getString(R.string.keyexplore));
                    params.putString(context.getResources().getString(R.string.eventscreen), context.getResources().getString(R.string.explorevideos));
                    params.putString(context.getResources().getString(R.string.eventaction), context.getResources().getString(R.string.sharevideo));
                    params.putString(context.getResources().getString(R.string.videotitle), entry.getTitle());
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, context.getResources().getString(R.string.keyvideo));
                    analytics.logEvent(FirebaseAnalytics.Event.SHARE, params);
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                    // The text ends with a youtu.be link built from the subtitle, so the subtitle
                    // has to be a bare video id.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Watch this 5-min video : " + entry.getTitle() + ".\n\nHere's the link : https://youtu.be/" + entry.getSubtitle());
                    context.startActivity(Intent.createChooser(sendIntent, "title"));
                });

                // Like and dislike exclude each other. Clicking like first resets the dislike
                // button to its plain drawable. It then toggles like by comparing the button's
                // background ConstantState with that of like_clicked, which drawables from the
                // same resource share.
                likeButton.setOnClickListener(v -> {
                    try {

                    Bundle params = new Bundle();
                    params.putString(context.getResources().getString(R.string.eventsection), context.getResources().getString(R.string.keyexplore));
                    params.putString(context.getResources().getString(R.string.eventscreen), context.getResources().getString(R.string.explorevideos));
                    params.putString(context.getResources().getString(R.string.eventaction), context.getResources().getString(R.string.likevideo));
                    params.putString(context.getResources().getString(R.string.videotitle), entry.getTitle());
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, context.getResources().getString(R.string.keyvideo));
                    analytics.logEvent(context.getResources().getString(R.string.userevent), params);


                    // Example: with the plain like drawable, a first click reports "like" and
                    // shows like_clicked, and a second click finds like_clicked, reports "none"
                    // and restores like. The dislike button is only reset visually, with no
                    // separate report for it.
                    dislikeButton.setBackgroundResource(R.drawable.dislike);
                    // A second click on an already liked video clears the rating
                    if (likeButton.getBackground().getConstantState() == (android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.like_clicked)).getConstantState()) {
                        // The rating is reported only when the context implements
                        // RateVideoListener. Otherwise just the button drawable changes.
                        if (context instanceof RateVideoListener) {
                            ((RateVideoListener) context).onRateVideo(entry.getSubtitle(), "none");
                        }
                        likeButton.setBackgroundResource(R.drawable.like);
                    } else {
                        if (context instanceof RateVideoListener) {
                            ((RateVideoListener) context).onRateVideo(entry.getSubtitle(), "like");
                        }
                        likeButton.setBackgroundResource(R.drawable.like_clicked);
                    }
                    } catch (Exception e) {
                        // A failure in logging or rating is printed and the click is otherwise
                        // dropped.
                        e.printStackTrace();
                    }
                });
                // Mirrors the like handler with the roles swapped: the like button is reset, and
                // dislike toggles between reporting "dislike" and "none".
                dislikeButton.setOnClickListener(v -> {
                    try {

                    Bundle params = new Bundle();
                    params.putString(context.getResources().getString(R.string.eventsection), context.getResources().getString(R.string.keyexplore));
                    params.putString(context.getResources().getString(R.string.eventscreen), context.getResources().getString(R.string.explorevideos));
                    params.putString(context.getResources().getString(R.string.eventaction), context.getResources().getString(R.string.dislikevideo));
                    params.putString(context.getResources().getString(R.string.videotitle), entry.getTitle());
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, context.getResources().getString(R.string.keyvideo));
                    analytics.logEvent(context.getResources().getString(R.string.userevent), params);

                    likeButton.setBackgroundResource(R.drawable.like);
                    // A second click on an already disliked video clears the rating
                    if (dislikeButton.getBackground().getConstantState() == (android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.dislike_clicked)).getConstantState()) {
                        if (context instanceof RateVideoListener) {
                            ((RateVideoListener) context).onRateVideo(entry.getSubtitle(), "none");
                        }
                        dislikeButton.setBackgroundResource(R.drawable.dislike);
                    } else {
                        if (context instanceof RateVideoListener) {
                            ((RateVideoListener) context).onRateVideo(entry.getSubtitle(), "dislike");
                        }
                        dislikeButton.setBackgroundResource(R.drawable.dislike_clicked);
                    }
                    } catch ( Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
