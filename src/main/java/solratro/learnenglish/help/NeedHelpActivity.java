/*
 * Shows a help page in a full-screen WebView, loading the URL passed in the "sheetUrl" intent
 * extra, but only when some network reports itself connected. With no connection, it shows a
 * NoInternetDialog instead and leaves the WebView empty. The toolbar's default title is blanked
 * and replaced by a custom title TextView in the title font. Back navigation always leads to
 * UserProfileActivity and carries the "fromPlanet" extra forward, so the profile screen receives
 * the same value it passed here.
 */
package solratro.learnenglish.help;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import solratro.learnenglish.R;
import solratro.learnenglish.common.BaseActivity;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.NoInternetDialog;
import solratro.learnenglish.user.UserProfileActivity;

@SuppressLint("SetJavaScriptEnabled")
public class NeedHelpActivity extends BaseActivity {

    /**
     * Returns true as soon as any network from getAllNetworkInfo is in the CONNECTED state,
     * whatever its type. A missing ConnectivityManager, a null array or no connected entry all
     * give false.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("ResourceType")

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (NetworkInfo ni : netInfo) {
                    if (ni.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Forwards "fromPlanet" unchanged, which may be null if this activity was started without
        // it. The profile screen is opened with a fade, and this activity is finished so it does
        // not stay on the back stack.
        String fromPlanet = getIntent().getStringExtra("fromPlanet");
        Intent intent = new Intent(getApplicationContext(), UserProfileActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fromPlanet", fromPlanet);
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
        finish();
    }

    @Override
    @SuppressWarnings({"ResourceType", "deprecation"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_help);

        // Full-screen is set before the network check, so it applies even when only the
        // no-internet dialog is shown.
        getWindow().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String sheetUrl = getIntent().getStringExtra("sheetUrl");
        if (isNetworkConnected()) {
            getWindow().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WebView mWebView = (WebView) findViewById(R.id.webView1);
            mWebView.getSettings().setJavaScriptEnabled(true);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // URLs to another app.
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.loadUrl(sheetUrl);
        } else {
            FragmentManager manager = getSupportFragmentManager();
            NoInternetDialog dialog = NoInternetDialog.newInstance();
            dialog.show(manager, "NoInternetConnectionDialog");
        }

        // The toolbar's own title is cleared so that only the custom toolbar_title TextView shows
        // the help-center text.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView content = toolbar.findViewById(R.id.toolbar_title);
        content.setText(getString(R.string.helpCenter));
        content.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.TITLE_FONT));
        content.setTextSize(20);

        setSupportActionBar(toolbar);
    }

}
