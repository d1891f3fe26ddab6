/*
 * Builds a level card around a YouTube video: a thumbnail loaded for the card's video ID, a titled
 * header image, and play, share and pin actions. newInstance stores the category code and the
 * serialized QuestionCard in the arguments; onCreateView reads them, sets the context field that
 * isAppInstalled and the handlers rely on, and then wires each view. Tapping the thumbnail plays
 * the video in the YouTube app when a launch intent for it exists, and otherwise in a full-screen
 * dialog holding a WebView; the share button sends a youtu.be link. The pin handler logs an event
 * and writes the flag to LearnDatabase and to the levelCard field.
 */
package solratro.learnenglish.levelcard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.google.firebase.analytics.FirebaseAnalytics;

import solratro.learnenglish.R;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.FontLoader.FontType;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.model.QuestionCard;

/**
 * Level card showing a YouTube video thumbnail with play, share and pin actions.
 */
public class VideoCardFragment extends Fragment {
    /**
     * Card read in onCreateView; its video ID feeds the thumbnail, player, web page and share
     * link, and its pinned flag is rewritten by the pin handler.
     */
    private QuestionCard levelCard;
    private ImageView pinImage;
    /**
     * Application context assigned in onCreateView; isAppInstalled and the click handlers read it,
     * so none of them may run before that assignment.
     */
    private Context context;

    /**
     * Android re-creates fragments through this constructor, so the category code and card must
     * come from the arguments set in newInstance.
     */
    public VideoCardFragment() {
    }

    public static VideoCardFragment newInstance(int categoryCode, QuestionCard levelCard) {
        VideoCardFragment fragment = new VideoCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CATEGORY_CODE", categoryCode);
        bundle.putSerializable("LEVEL_CARD_MPG", levelCard);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Returns true only when the package manager can build a launch intent for the package; an app
     * that is installed but has no launcher entry yields null here and counts as not installed.
     */
    private boolean isAppInstalled(String packageName) {
        Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (mIntent != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.video_card, container, false);

        FrameLayout lnRoot = (FrameLayout) rootView.findViewById(R.id.lnRoot);
        lnRoot.setBackgroundColor(Color.TRANSPARENT);

        int categoryCode = getArguments().getInt("CATEGORY_CODE");
        levelCard = (QuestionCard) getArguments().getSerializable("LEVEL_CARD_MPG");

        // Must be assigned before any click handler fires, since isAppInstalled dereferences this
        // field.
        context = getActivity().getApplicationContext();

        ImageView shareImage = rootView.findViewById(R.id.imgShareMusicVideo);
        ImageView titleImage1 = rootView.findViewById(R.id.titleImage1);
        Glide.with(context).load("file:///android_asset/levelcard/" + levelCard.getImage1Path()).into(titleImage1);
        TextView title1 = rootView.findViewById(R.id.title1);
        title1.setText(levelCard.getTitle1());
        Typeface typeFaceTitle = FontLoader.getTypeface(context, FontType.SUB_TITLE_FONT);
        title1.setTypeface(typeFaceTitle);

        YouTubeThumbnailView youTubeThumbnailView = (YouTubeThumbnailView) rootView.findViewById(R.id.youtube_thumbnail);
        // initialize completes asynchronously, so the video ID is only handed to the loader once
        // it succeeds; on failure nothing happens and the view keeps what the layout gives it. The
        // y1 string resource is the key argument that both initialize and createVideoIntent take.
        youTubeThumbnailView.initialize(getResources().getString(R.string.y1), new YouTubeThumbnailView.OnInitializedListener() {
            @Override
            public void onInitializationFailure(YouTubeThumbnailView thumbnailView, YouTubeInitializationResult result) {
            }

            @Override
            public void onInitializationSuccess(YouTubeThumbnailView thumbnailView, final YouTubeThumbnailLoader thumbnailLoader) {
                // The same getVideoId value drives the thumbnail, the player intent, the web URL
                // and the share link.
                thumbnailLoader.setVideo(levelCard.getVideoId());
                thumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                    @Override
                    public void onThumbnailError(YouTubeThumbnailView loadedView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                        // The loader is released on error as well, so it is freed whichever
                        // callback fires.
                        thumbnailLoader.release();
                    }

                    @Override
                    public void onThumbnailLoaded(YouTubeThumbnailView loadedView, String videoId) {
                        // The thumbnail view is set visible only once an image has arrived; on
                        // error its visibility is left unchanged.
                        loadedView.setVisibility(View.VISIBLE);
                        // The loader is only needed for this one thumbnail
                        thumbnailLoader.release();
                    }
                });
            }
        });


        youTubeThumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Play in the YouTube app if installed, otherwise in a full-screen web view
                if (isAppInstalled("com.google.android.youtube")) {
                    // The trailing arguments start playback at 0 ms with autoplay off and lightbox
                    // mode off, so the standalone player opens full screen and waits for the user
                    // to press play.
                    Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getResources().getString(R.string.y1), levelCard.getVideoId(), 0, false, false);
                    getActivity().startActivity(intent);
                } else {
                    // getContext() returns the hosting activity here; a Dialog needs a context
                    // that can own a window, which the stored application context is not.
                    final Dialog dialog = new Dialog(getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.video_play_webview_popup);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    // Copying the current attributes first means only width and height change;
                    // setting both to MATCH_PARENT makes the dialog fill the screen.
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    dialog.getWindow().setAttributes(lp);

                    WebView mWebView = (WebView) dialog.findViewById(R.id.webView);
                    // A plain WebViewClient keeps page navigations inside this WebView instead of
                    // handing them to an external browser.
                    mWebView.setWebViewClient(new WebViewClient());
                    // JavaScript, script-opened windows and media playback without a user gesture
                    // are all enabled for the page's video player.
                    mWebView.getSettings().setJavaScriptEnabled(true);
                    mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                    mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);

                    // A WebChromeClient gives the WebView a handler for browser UI events such as
                    // JavaScript dialogs and full-screen video requests.
                    mWebView.setWebChromeClient(new WebChromeClient());
                    mWebView.loadUrl("https://www.youtube.com/watch?v=" + levelCard.getVideoId());

                    dialog.show();
                }
            }
        });

        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A plain-text ACTION_SEND; the subject and the chooser title are fixed literals,
                // and only the link varies per card.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://youtu.be/" + levelCard.getVideoId());
                // createChooser makes the picker appear on each share even if the user has set a
                // default app for ACTION_SEND.
                getActivity().startActivity(Intent.createChooser(shareIntent, "title"));
            }
        });

        // The title takes the category color; a code matching none of the four integer resources
        // leaves the layout's color.
        if (categoryCode == context.getResources().getInteger(R.integer.categoryCode1)) {
            title1.setTextColor(ContextCompat.getColor(context, R.color.color1));
        } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode2)) {
            title1.setTextColor(ContextCompat.getColor(context, R.color.color2));
        } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode3)) {
            title1.setTextColor(ContextCompat.getColor(context, R.color.color3));
        } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode4)) {
            title1.setTextColor(ContextCompat.getColor(context, R.color.color4));
        }

        pinImage = rootView.findViewById(R.id.imgPinned);

        // Exactly "N" shows the unpressed pin; any other value, null included, shows the
        // category's pressed pin, or keeps the layout's image for an unmatched category.
        if ("N".equals(levelCard.getPinned())) {
            pinImage.setImageResource(R.drawable.pin_unpressed);
        } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode1)) {
            pinImage.setImageResource(R.drawable.pin_pressed1);
        } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode2)) {
            pinImage.setImageResource(R.drawable.pin_pressed2);
        } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode3)) {
            pinImage.setImageResource(R.drawable.pin_pressed3);
        } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode4)) {
            pinImage.setImageResource(R.drawable.pin_pressed4);
        }

        pinImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FirebaseAnalytics mFirebaseAnalytics;
                // The analytics event is sent on every pin click, before the toggle, with the card
                // code converted to a string.
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());

                Bundle eventBundle = new Bundle();
                eventBundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.learnevent));
                eventBundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.levelcard));
                eventBundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.pincard));
                eventBundle.putString(getResources().getString(R.string.levelcardcode), String.valueOf(levelCard.getLevelCardCode()));

                mFirebaseAnalytics.logEvent(getResources().getString(R.string.userevent), eventBundle);

                LearnDatabase database = LearnDatabase.getInstance(getActivity());

                // Toggle the pin: an unpinned card gets pinned, a pinned one gets unpinned
                if (pinImage.getDrawable().getConstantState() == ContextCompat.getDrawable(getActivity(), R.drawable.pin_unpressed).getConstantState()) {
                    // This branch runs only while pin_unpressed is on screen, since drawables from
                    // the same resource share a ConstantState; the pressed drawable depends on the
                    // category.
                    if (categoryCode == context.getResources().getInteger(R.integer.categoryCode1)) {
                        pinImage.setImageResource(R.drawable.pin_pressed1);
                    } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode2)) {
                        pinImage.setImageResource(R.drawable.pin_pressed2);
                    } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode3)) {
                        pinImage.setImageResource(R.drawable.pin_pressed3);
                    } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode4)) {
                        pinImage.setImageResource(R.drawable.pin_pressed4);
                    }
                    // The database write is keyed by card code and level code, and setPinned
                    // afterwards keeps the levelCard field matching it.
                    database.updatePinned(levelCard.getLevelCardCode(), levelCard.getLevelCode(), "Y");
                    levelCard.setPinned("Y");
                } else {
                    // Any other drawable, including one set by the layout, is treated as pinned,
                    // so both the image and the stored flag go back to "N".
                    pinImage.setImageResource(R.drawable.pin_unpressed);
                    database.updatePinned(levelCard.getLevelCardCode(), levelCard.getLevelCode(), "N");
                    levelCard.setPinned("N");
                }
            }
        });

        return rootView;
    }
}
