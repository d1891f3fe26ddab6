/*
 * Shows a horizontally scrolling gallery of images passed in through the launching intent, lets
 * the user share the centred image, and returns to the mission screen on back. onCreate reads the
 * image list, binds it to a DiscreteScrollView through PlanetImageAdapter and registers this
 * activity for scroll and item-change callbacks. onScroll blends overlay colours during a swipe,
 * and onCurrentItemChanged updates the text and share action for the new item. Sharing asks for
 * write-storage access, then runs ShareImageTask to download, save and send the image. A
 * shared-preferences flag under neverAskKey links the share click, the permission request and
 * onRequestPermissionsResult, and decides whether the manual-permission screen opens.
 */
package solratro.learnenglish.game.explore.image;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import solratro.learnenglish.R;
import solratro.learnenglish.common.BaseActivity;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.game.model.ExerciseItem;
import solratro.learnenglish.game.model.ScoreEntry;
import solratro.learnenglish.game.explore.info.DiscreteScrollView;
import solratro.learnenglish.game.explore.music.GrantPermission;
import solratro.learnenglish.game.mission.MissionActivity;

public class PlanetImageActivity extends BaseActivity
        implements DiscreteScrollView.OnItemChangedListener<PlanetImageAdapter.PlanetImageViewHolder>,
        DiscreteScrollView.OnScrollListener<PlanetImageAdapter.PlanetImageViewHolder> {

    /**
     * Created in onCreate before the scroll view is wired, because onScroll uses it through
     * interpolateColor on every scroll callback.
     */
    private ArgbEvaluator argbEvaluator;
    /**
     * Overlay colour for items that are not centred; a swipe blends between this and
     * currentOverlayColor.
     */
    private int overlayColor;
    private int currentOverlayColor;

    private TextView descriptionView, sourceView;
    private ImageView shareButton;
    private DiscreteScrollView itemPicker;
    /**
     * Deserialized from the intent in onCreate and handed to the adapter; onCurrentItemChanged
     * indexes it with the adapter position, so both sides must see the same list.
     */
    private List<ScoreEntry> planetImages;

    /**
     * The item most recently reported as centred; the share click and onBackPressed read it, so
     * both depend on onCurrentItemChanged having run at least once.
     */
    private  ScoreEntry currentImage;

    //Declare Shared preferences
    private final String prefsName = "APP_PREF";
    /**
     * Position scrolled to at start-up, so the first image in the list is shown first.
     */
    private final int defaultIndex =0;

    //Never ask again label - used to check if user never wants to be asked about Storage permissions
    private final String neverAskKey = "STORAGE_NEVER_ASK";

    /**
     * Returns the ARGB colour a fraction of the way from startColor to endColor, blended channel
     * by channel; proportion 0 gives startColor and 1 gives endColor.
     */
    private int interpolateColor(final float proportion, final int startColor, final int endColor) {
        return (int) argbEvaluator.evaluate(proportion, startColor, endColor);
    }

    //Check storage permissions that are dangerous on marshmallow...
    //Note: Without storage access, the app cannot Download & Share an Image.
    private boolean hasStoragePermissions(Context c, String... permissions) {
        // Below Android 6.0, permissions are granted at install, so the method returns true
        // without checking. It also returns true for a null context, a null array or an empty
        // array, and returns false at the first permission not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (c != null && permissions != null) {
                for (String permission : permissions) {
                    if (ActivityCompat.checkSelfPermission(c, permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns true only when access was already granted. Otherwise it shows the system request
     * with code 0, which is answered later in onRequestPermissionsResult, and returns false, so
     * the tap that triggered it shares nothing and a later tap does the sharing.
     */
    private boolean requestStoragePermission() {
        boolean status = false;
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (!hasStoragePermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this,
                    permissions, 0);
        } else {
            status = true;
        }

        //Set STORAGE_NEVER_ASK flag to indicate that The permission has been granted by User
        if(status) {
            // Writing "Y" replaces any earlier "N", so once access exists the share click no
            // longer sends the user to the manual-permission screen.
            SharedPreferences sPref = getBaseContext().getSharedPreferences(prefsName, MODE_PRIVATE);
            SharedPreferences.Editor ed = sPref.edit();
            ed.putString(neverAskKey, "Y");
            ed.apply();
        }

        return  status;
    }
    /**
     * Scroll listener for guiding changing background opacity of side images, scrollers etc.
     */
    @Override
    public void onScroll(float position, int currentPosition, int newPosition,
                         PlanetImageAdapter.PlanetImageViewHolder currentHolder,
                         PlanetImageAdapter.PlanetImageViewHolder newCurrent) {

        // Both holders are needed to blend the two colours, so a callback carrying a null holder
        // changes nothing.
        if (currentHolder == null || newCurrent == null) {
            return;
        }
        // Calculate the color.
        final float positionOffset = Math.abs(position);
        // The sign of position only reflects the scroll direction, so its absolute value is the
        // blend fraction. For example, position -0.25 moves the outgoing item 25% from the
        // current-item colour toward the side colour, while the incoming item moves 25% the other
        // way.
        float proportion = Math.abs(positionOffset);
        currentHolder.setOverlayColor(interpolateColor(proportion, currentOverlayColor, overlayColor));
        newCurrent.setOverlayColor(interpolateColor(proportion, overlayColor, currentOverlayColor));
    }

    /**
     * Scroll listener for guiding current item's index, change of image, card color etc
     */
    @Override
    public void onCurrentItemChanged(PlanetImageAdapter.PlanetImageViewHolder currentHolder, int adapterPosition) {

        if(currentHolder == null) {
            return;
        }

        // The shared field is set before the listener because the listener reads currentImage when
        // tapped, not when created, so a tap always acts on the item centred at that moment.
        currentImage = planetImages.get(adapterPosition);
        descriptionView.setText(currentImage.getSubtitle());
        descriptionView.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_FONT));
        sourceView.setText(" "+currentImage.getImageUrl());
        sourceView.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_FONT));

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //FIREBASE EVENT LOGGING - Exploring Images - Sharing - "Share Image"
                FirebaseAnalytics fba = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle bndle = new Bundle();
                bndle.putString(getString(R.string.eventsection), getString(R.string.keyexplore));
                bndle.putString(getString(R.string.eventscreen), getString(R.string.exploreimages));
                bndle.putString(getString(R.string.eventaction), getString(R.string.shareimage));
                bndle.putString(getString(R.string.imagetitle), currentImage.getSubtitle());
                bndle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, getString(R.string.image));
                fba.logEvent(FirebaseAnalytics.Event.SHARE, bndle);

                if(requestStoragePermission()) {
                    try {
                        // The title field is passed as the download URL, the same field the
                        // adapter loads into the image view; the subtitle becomes the caption text
                        // of the share.
                        new ShareImageTask(PlanetImageActivity.this, currentImage.getSubtitle())
                                .execute(new String[]{currentImage.getTitle()});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //If user had previously selected never ask again & Request to save image is repeated
                //then send them to App Permissions Screen
                SharedPreferences pref1 = getBaseContext().getSharedPreferences(prefsName, 0); // 0 - for private mode

                // The flag is read after the permission check, so a grant found by
                // requestStoragePermission has already replaced "N" with "Y" and the screen only
                // opens while the stored answer is still a permanent denial.
                String never_ask = pref1.getString(neverAskKey, null);
                // Only "N", written by onRequestPermissionsResult after a denial with no rationale
                // to show, opens the manual-permission screen; null, empty or "Y" values fall
                // through.
                if (never_ask != null && !"".equals(never_ask) && "N".equals(never_ask)) {
                    //Displaying GrantPermission Activity, so user can manually enable permissions
                    Intent g_perm = new Intent(v.getContext(), GrantPermission.class);
                    String permMsg = "Without accessing your device storage, this app is unable to save & share the current screen. You'll need to manually provide storage permission as shown below.";
                    g_perm.putExtra("permission", permMsg);

                    Bundle bndl = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                    startActivity(g_perm, bndl);
                }
            }
        });

        // Puts the new centre item in the current-item colour whatever blend fraction the last
        // scroll callback left it at.
        currentHolder.setOverlayColor(currentOverlayColor);
    }

    /**
     * STATIC INNER CLASS
     *
     *     ShareImageTask() - AsyncTask to download and share the selected image
     *
     */
    private static class ShareImageTask extends AsyncTask {
        /**
         * Held weakly so a pending download does not keep a finished activity in memory;
         * saveAndShare reaches the activity through it for the link text and to start the chooser.
         */
        private WeakReference<PlanetImageActivity> activityRef;
        private String imageTitle;

        public ShareImageTask(PlanetImageActivity activity, String imageTitle) {
            activityRef = new WeakReference<>(activity);
            this.imageTitle = imageTitle;
        }

        /**
         * Fetches the first URL and decodes the response body into a bitmap. An I/O failure is
         * printed and yields null, as does a body BitmapFactory cannot decode, and the connection
         * is disconnected in every case.
         */
        protected Bitmap downloadBitmap(String... urls) {
            Bitmap bitmap = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(urls[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                try {
                    bitmap = BitmapFactory.decodeStream(input);
                } finally {
                    input.close();
                }
            } catch (IOException e) {
                // Log exception
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return bitmap;
        }

        //On Post Save the downloaded to the device and access using the share Intent
        protected void saveAndShare(Bitmap result) {
            super.onPostExecute(result);
            try {
                // Each share writes a new PNG to the public Downloads folder, named share_image_
                // followed by the current time in milliseconds, so repeated shares do not
                // overwrite one another.
                File dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        "share_image_" + System.currentTimeMillis() + ".png");
                // A null bitmap from a failed download ends the task without a file or a chooser.
                if (result != null) {
                    dest.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(dest);
                    result.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.close();

                    // The file URI and a caption built from imageTitle and the app-link string go
                    // into a chooser, so the user picks the receiving app.
                    final Uri uri = Uri.fromFile(dest);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            "Check out this image : "+ imageTitle + ".\n\n" +
                                    "Check out this app for more images here : " +
                                    activityRef.get().getResources().getString(R.string.image_app_link));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setType("image/*");

                    String testUri = "" + uri;
                    if(!TextUtils.isEmpty(testUri)) {
                        activityRef.get().startActivity(Intent.createChooser(shareIntent, "Share Image"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Bitmap doInBackground(Object[] params) {
            // The cast holds because execute was handed a String[], which Java passes through as
            // the varargs array itself rather than wrapping it in an Object[].
            return downloadBitmap((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // AsyncTask runs this on the main thread after doInBackground returns, so the file
            // write and startActivity in saveAndShare happen there.
            saveAndShare((Bitmap) result);
        }
    }

    @Override
    public void onBackPressed() {
        // The base handling runs first; the rest then opens the mission screen for the current
        // image's planet and finishes this activity.
        super.onBackPressed();
        //Loading the relevant activity
        Intent intent = new Intent(getApplicationContext(), MissionActivity.class);

        //check which language is now selected
        int lang_course = Integer.valueOf(getResources().getString(R.string.english));

        //Get language being taught
        SharedPreferences sPref = getBaseContext().getSharedPreferences(prefsName, MODE_PRIVATE);
        // lang_course starts as the english string resource parsed as an integer and is replaced
        // by the LANG_ID preference when one is stored; either value must consist of digits for
        // Integer.valueOf.
        String language = sPref.getString("LANG_ID", null);

        if(language != null) {
            lang_course = Integer.valueOf(sPref.getString("LANG_ID", null));
        }

        // The current image's score and the course select the planet row. Its index, title,
        // subtitle and image URL are then passed as extras, with selectExplore set to "Y" to mark
        // the explore entry.
        LearnDatabase db = LearnDatabase.getInstance(this);
        //getting the selected planet
        ExerciseItem planet = db.getPlanet(currentImage.getScore(), lang_course);

        //Setting difficulty level as "Explore" so Mission can display the appropriate screen
        intent.putExtra("selectExplore", "Y");

        //Setting Planet information which is to be displayed in Mission screen
        intent.putExtra("planetCode", String.valueOf(planet.getIndex()));
        intent.putExtra("planetName", planet.getTitle());
        intent.putExtra("planetImage", planet.getSubtitle());
        intent.putExtra("planetBackground", planet.getImageUrl());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bndl = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
        startActivity(intent, bndl);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.planet_image);
        // Hides the status bar so the gallery fills the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            //FIREBASE EVENT LOGGING - Exploring Images - Loading Page - "Load Image List"
            FirebaseAnalytics fba = FirebaseAnalytics.getInstance(getApplicationContext());
            Bundle bndle = new Bundle();
            bndle.putString(getString(R.string.eventsection), getString(R.string.keyexplore));
            bndle.putString(getString(R.string.eventscreen), getString(R.string.exploreimages));
            bndle.putString(getString(R.string.eventaction), getString(R.string.load));
            fba.logEvent(getResources().getString(R.string.userevent), bndle);

            // The launcher must supply a bundle extra named BUNDLE that holds the title text under
            // imageTitle and an ArrayList of ScoreEntry under planetImageList. If any step in this
            // block throws, the catch only prints the error and the screen stays partly set up.
            Bundle getDataBundle = getIntent().getBundleExtra("BUNDLE");
            String planet = getDataBundle.getString("imageTitle");
            planetImages = (ArrayList<ScoreEntry>) getDataBundle.getSerializable("planetImageList");

            TextView txtImageTitle = (TextView)findViewById(R.id.txtImageTitle);
            txtImageTitle.setText(planet);
            TextView txtSource = (TextView)findViewById(R.id.txtSource);

            txtImageTitle.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_DARK_FONT));
            txtSource.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_FONT));

            // Set the ui elements
            descriptionView = (TextView) findViewById(R.id.txtPlanetImageDesc);
            sourceView = (TextView) findViewById(R.id.txtPlanetImageSource);
            shareButton = (ImageView) findViewById(R.id.imgShare);
            ImageView goBackButton = (ImageView) findViewById(R.id.imgGoBack);

            goBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            // Prepare the gradient for background
            argbEvaluator = new ArgbEvaluator();
            // Both colours are loaded before the adapter and listeners are attached, because the
            // scroll and item-change callbacks use them.
            currentOverlayColor = ContextCompat.getColor(this, R.color.galleryCurrentItemOverlay);
            overlayColor = ContextCompat.getColor(this, R.color.galleryItemOverlay);

            // Prepare the recycler view with images
            itemPicker = (DiscreteScrollView) findViewById(R.id.item_picker);
            // The adapter gets the same list instance that onCurrentItemChanged reads, so a
            // callback position indexes both consistently.
            itemPicker.setAdapter(new PlanetImageAdapter(planetImages));
            itemPicker.setOnScrollListener((DiscreteScrollView.OnScrollListener<PlanetImageAdapter.PlanetImageViewHolder>) this);
            itemPicker.setOnItemChangedListener((DiscreteScrollView.OnItemChangedListener<PlanetImageAdapter.PlanetImageViewHolder>) this);
            itemPicker.scrollToPosition(defaultIndex);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the two listeners and the adapter set in onCreate, so the scroll view stops
        // calling back into this activity after it is destroyed.
        itemPicker.setOnScrollListener((DiscreteScrollView.OnScrollListener<PlanetImageAdapter.PlanetImageViewHolder>) null);
        itemPicker.setOnItemChangedListener((DiscreteScrollView.OnItemChangedListener<PlanetImageAdapter.PlanetImageViewHolder>) null);
        itemPicker.setAdapter(null);
    }

    /**
     *
     * Overriding target specific methods:
     *
     * onRequestPermissionsResult implemented to check if user selects never ask again
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 is the one requestStoragePermission uses. A cancelled request arrives with empty
        // arrays, and the loop then does nothing.
        if(requestCode == 0) {
            //If request is cancelled, the result arrays are empty.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];

                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    //For Cases where user explicitly disabled permission & selected "Never Ask again"
                    boolean showRationale = shouldShowRequestPermissionRationale(permission);
                    if (! showRationale) {
                        Log.d("in this..", "! showRationale");

                        //Set STORAGE_NEVER_ASK flag to indicate that the user denied the permission with "Never Ask again"
                        SharedPreferences sPref = getBaseContext().getSharedPreferences(prefsName, MODE_PRIVATE);
                        SharedPreferences.Editor ed = sPref.edit();
                        ed.putString(neverAskKey, "N");
                        ed.apply();
                    } else {
                        //handle the case when user denies the permission
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                            Log.d("in cond..", "else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)");
                            //Can show alert dialog displaying user how permission can be provided manually
                        }
                    }
                }
            }
        }
    }

}
