/*
 * Shows a two-column grid of six explore categories for one planet and, on a tap, loads that
 * category's content and opens the screen that displays it. The planet code and name come from the
 * arguments set by newInstance. The language id comes from shared preferences, falling back to the
 * English resource value. For each known category the click handler logs an analytics event and
 * asks LearnDatabase for stored rows; when none come back it reads the planet's raw resource,
 * decrypts it with AesDecryptor, parses the category's JSON array into entry objects and stores
 * them. It then starts the target activity with a fade and finishes the host activity.
 */
package solratro.learnenglish.game.explore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import solratro.learnenglish.R;
import solratro.learnenglish.common.AesDecryptor;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.common.NoInternetDialog;
import solratro.learnenglish.game.model.ChapterEntry;
import solratro.learnenglish.game.model.ExploreCategory;
import solratro.learnenglish.game.model.ProgressEntry;
import solratro.learnenglish.game.model.ScoreEntry;
import solratro.learnenglish.game.explore.image.PlanetImageActivity;
import solratro.learnenglish.game.explore.info.PlanetInfoActivity;
import solratro.learnenglish.game.explore.music.PlanetMusicVideoActivity;

/**
 * Keeps only the analytics handle and language id as fields; everything else is read from
 * arguments, resources and LearnDatabase each time the view is created or an item is clicked.
 */
public class PlanetExploreFragment extends Fragment {

    /**
     * Assigned in onCreateView before the adapter is attached, so the click listener always finds
     * it set.
     */
    private FirebaseAnalytics analytics;
    /**
     * Numeric language id, compared with the integer values of the english and hindi string
     * resources to choose title wording; reset on every onCreateView.
     */
    int languageId;

    /**
     * Stores the planet under PLANET_NAME and PLANET_CODE, the same keys onCreateView reads back,
     * so the fragment needs to be created with these arguments for the click handler to know which
     * planet to load.
     */
    public static PlanetExploreFragment newInstance(int planetCode, String planetName) {
        PlanetExploreFragment fragment = new PlanetExploreFragment();

        Bundle arguments = new Bundle();
        arguments.putString("PLANET_NAME", planetName);
        arguments.putInt("PLANET_CODE", planetCode);
        fragment.setArguments(arguments);
        return fragment;
    }


    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is in the CONNECTED state;
     * with no connectivity service, a null array or no connected entry it returns false. Only the
     * music, video and images branches call it.
     */
    private boolean isNetworkAvailable() {
        boolean networkAvailable = false;
        // getActivity() is dereferenced here, so this must run while the fragment is attached, as
        // it does from a click.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfoArray = connectivityManager.getAllNetworkInfo();
            if (networkInfoArray != null) {
                for (NetworkInfo networkInfo : networkInfoArray) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        networkAvailable = true;
                        break;
                    }
                }
            }
        }
        return networkAvailable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager adds the returned view
        // itself.
        final View view = inflater.inflate(R.layout.mission_explore, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvExplore);
        recyclerView.setNestedScrollingEnabled(false);

        // The default language id is the integer parsed from the english string resource, and a
        // saved LANG_ID string in APP_PREF overrides it; both must hold decimal integers or
        // Integer.valueOf throws NumberFormatException.
        languageId = Integer.valueOf(getResources().getString(R.string.english));
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("APP_PREF", Context.MODE_PRIVATE);

        if (sharedPreferences.getString("LANG_ID", null) != null)
            languageId = Integer.valueOf(sharedPreferences.getString("LANG_ID", null));

        analytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());

        // Captured as finals by the click listener: planetCode picks the raw file and the database
        // rows, and planetName goes into titles and analytics events.
        Bundle args = getArguments();
        final int planetCode = args.getInt("PLANET_CODE");
        final String planetName = args.getString("PLANET_NAME");

        // Six categories in fixed order, each with a title, an explanation string and an asset
        // image name; the adapter hands the tapped one to the listener below, whose getKey() picks
        // the branch.
        List<ExploreCategory> exploreList = new ArrayList<>();
        exploreList.add(new ExploreCategory(getResources().getString(R.string.infoVideos), getResources().getString(R.string.expVideos), "video.png"));
        exploreList.add(new ExploreCategory(getResources().getString(R.string.infoMusic), getResources().getString(R.string.expMusic), "music.png"));
        exploreList.add(new ExploreCategory(getResources().getString(R.string.infoImages), getResources().getString(R.string.expImages), "photos.png"));
        exploreList.add(new ExploreCategory(getResources().getString(R.string.infoAmazingFact), getResources().getString(R.string.expAmazingFact), "amazing_facts.png"));
        exploreList.add(new ExploreCategory(getResources().getString(R.string.infoStatics), getResources().getString(R.string.expStatics), "statistics.png"));
        exploreList.add(new ExploreCategory(getResources().getString(R.string.infoDetails), getResources().getString(R.string.expDetails), "detail.png"));

        // Two columns, so the six categories fill three rows.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 2);;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        ExploreAdapter adapter = new ExploreAdapter(exploreList, new ExploreAdapter.ExploreItemListener() {
            @Override
            public void onItemClick(ExploreCategory exploreCategory) {

                // The key decides everything below. Statistics, details and amazingfacts open the
                // info screen, music and video open the music/video screen, and images opens the
                // image screen. Any other key returns without starting anything. The same key also
                // names the array read from the decrypted JSON.
                String categoryKey = exploreCategory.getKey();
                Context context = getActivity().getApplicationContext();
                LearnDatabase learnDatabase = LearnDatabase.getInstance(getActivity());
                Intent intent;
                Bundle bundle;
                // Raw type because the branches fill it with ProgressEntry, ChapterEntry or
                // ScoreEntry objects; it stays null until a database lookup or a parse assigns it.
                List items = null;

                if ("statistics".equals(categoryKey) || "details".equals(categoryKey) ||
                        "amazingfacts".equals(categoryKey)) {

                    // Section number stored with each info row and used for the lookup: statistics
                    // 1, details 2, amazingfacts 3. Each case also logs a userevent whose section,
                    // screen and action values come from string resources, plus the planet name.
                    int planetSection = 0;
                    switch (categoryKey) {
                        case "amazingfacts":
                            planetSection = 3;
                            Bundle amazingfacts = new Bundle();
                            amazingfacts.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.keyexplore));
                            amazingfacts.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.explorehome));
                            amazingfacts.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.exploreamazingfacts));
                            amazingfacts.putString(getString(R.string.keyplanet), planetName);
                            analytics.logEvent(getResources().getString(R.string.userevent), amazingfacts);
                            break;
                        case "statistics":
                            planetSection = 1;
                            Bundle statistics = new Bundle();
                            statistics.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.keyexplore));
                            statistics.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.explorehome));
                            statistics.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.explorestatistics));
                            statistics.putString(getString(R.string.keyplanet), planetName);
                            analytics.logEvent(getResources().getString(R.string.userevent), statistics);
                            break;
                        case "details":
                            planetSection = 2;
                            Bundle details = new Bundle();
                            details.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.keyexplore));
                            details.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.explorehome));
                            details.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.exploredetails));
                            details.putString(getString(R.string.keyplanet), planetName);
                            analytics.logEvent(getResources().getString(R.string.userevent), details);
                            break;
                    }

                    // Stored rows are tried first; a null or empty result falls through to reading
                    // the bundled file.
                    items = learnDatabase.getPlanetInfo(planetCode, planetSection);

                    if (items == null || items.isEmpty()) {

                        // The resource is found by name at runtime, for example planet code 4
                        // gives raw/planet_info_4 in the package named by the packageName string.
                        // One file holds every category for a planet, so all three branches read
                        // the same file. A raw resource must exist for each planet code or
                        // openRawResource throws Resources.NotFoundException.
                        int rawFileId = getResources().getIdentifier("raw/planet_info_" + planetCode,
                                null, getString(R.string.packageName));
                        InputStream is = getResources().openRawResource(rawFileId);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                        int data = 0;
                        try {
                            // Copies the stream one byte at a time until read returns -1; an
                            // IOException is only printed, and whatever bytes were read so far
                            // still go to decryption.
                            while ((data = is.read()) != -1) {
                                byteArrayOutputStream.write(data);
                            }
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Any failure in building the key, decrypting, parsing or inserting is
                        // caught and printed. Items then keeps what it held at that point: the
                        // null or empty lookup result, or the list parsed so far. That value is
                        // still passed to the activity.
                        try {

                            // The key is the XOR of two Base64-encoded resource strings
                            byte[] key1 = Base64.decode(getResources().getString(R.string.w1), Base64.DEFAULT);
                            byte[] key2 = Base64.decode(getResources().getString(R.string.w2), Base64.DEFAULT);

                            // Byte i of the key is key1[i] XOR key2[i]; the array is sized from
                            // key1 but filled over key2's length, so both decoded strings need the
                            // same length for every byte to be set.
                            byte[] keyByte = new byte[key1.length];

                            for (int i = 0; i < key2.length; i++) {
                                keyByte[i] = (byte) (key1[i] ^ key2[i]);
                            }

                            // The whole file content and the key, turned into a String with the
                            // platform default charset, go to AesDecryptor; its result must be
                            // JSON object text with one array per category key.
                            String decryptedString = AesDecryptor.decrypt(byteArrayOutputStream.toByteArray(), new String(keyByte));

                            JSONObject jsonObject = new JSONObject(decryptedString);
                            // getJSONArray throws JSONException when the object has no array under
                            // this key, which ends in the catch below.
                            JSONArray jsonArray = jsonObject.getJSONArray(categoryKey);
                            items = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {

                                // getString on a JSON null element returns the text null, so null
                                // slots are skipped; every other element must be an object with
                                // all four fields or getJSONObject, getInt or getString throws.
                                if (!jsonArray.getString(i).equals("null")) {

                                    int planetInfoCode = jsonArray.getJSONObject(i).getInt("planetInfoCode");
                                    String notificationTitle = jsonArray.getJSONObject(i).getString("planetInfoTitle");
                                    String planetInfo = jsonArray.getJSONObject(i).getString("planetInfo");
                                    String planetInfoImage = jsonArray.getJSONObject(i).getString("planetInfoImage");

                                    // planetCode and planetSection come from the tap, not from the
                                    // JSON, so each row is filed under the section that was asked
                                    // for.
                                    items.add(new ProgressEntry(planetInfoCode,
                                            planetCode,
                                            notificationTitle,
                                            planetInfo,
                                            planetInfoImage,
                                            planetSection));

                                }
                            }

                            // Saved so the next tap on this section finds rows in the database and
                            // skips decryption; the unchecked cast holds because only
                            // ProgressEntry objects were added.
                            learnDatabase.insertPlanetInfo((List<ProgressEntry>) items);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Built with the application context; every list and title travels inside a
                    // nested bundle under the BUNDLE extra.
                    intent = new Intent(context, PlanetInfoActivity.class);
                    bundle = new Bundle();
                    // The ArrayList built above is Serializable; a list returned by the database
                    // must be too, or this cast throws ClassCastException.
                    bundle.putSerializable("planetInfoList", (Serializable) items);

                    // For Hindi the title suffix comes from a dedicated string resource per key;
                    // for any other language it is the tapped category's own title, giving planet
                    // name, a space, then the suffix.
                    if (languageId == Integer.valueOf(context.getResources().getString(R.string.hindi))) {

                        if ("statistics".equals(categoryKey))
                            bundle.putString("infoTitle", planetName + " " + getResources().getString(R.string.statistics));
                        else if ("details".equals(categoryKey))
                            bundle.putString("infoTitle", planetName + " " + getResources().getString(R.string.details));
                        else if ("amazingfacts".equals(categoryKey))
                            bundle.putString("infoTitle", planetName + " " + getResources().getString(R.string.amazingfacts));

                    } else
                        bundle.putString("infoTitle", planetName + " " + exploreCategory.getTitle());


                    intent.putExtra("BUNDLE", bundle);

                } else if ("music".equals(categoryKey) || "video".equals(categoryKey)) {

                    // Without a connection a NoInternetDialog is shown and the click ends before
                    // any analytics event or loading.
                    if (!isNetworkAvailable()) {
                        // show alert in dialog
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        NoInternetDialog globalSearchDialogFragment = NoInternetDialog.newInstance();
                        globalSearchDialogFragment.show(fm, "NoInternetConnectionDialog");

                        return;
                    }

                    // Sections here are music 1 and video 2, a numbering separate from the info
                    // sections, and rows are read with getPlanetMusicVideos.
                    int planetSection = 0;
                    switch (categoryKey) {
                        case "music":
                            planetSection = 1;
                            Bundle music = new Bundle();
                            music.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.keyexplore));
                            music.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.explorehome));
                            music.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.exploremusic));
                            music.putString(getString(R.string.keyplanet), planetName);
                            analytics.logEvent(getResources().getString(R.string.userevent), music);
                            break;
                        case "video":
                            planetSection = 2;
                            Bundle video = new Bundle();
                            video.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.keyexplore));
                            video.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.explorehome));
                            video.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.explorevideos));
                            video.putString(getString(R.string.keyplanet), planetName);
                            analytics.logEvent(getResources().getString(R.string.userevent), video);
                            break;
                    }

                    // Same order as the info branch: stored rows first, the bundled file only when
                    // none are found.
                    items = learnDatabase.getPlanetMusicVideos(planetCode, planetSection);

                    if (items == null || items.isEmpty()) {

                        // Same file, read loop and key derivation as the info branch; only the
                        // array read and the entry type differ.
                        int rawFileId = getResources().getIdentifier("raw/planet_info_" + planetCode,
                                null, getString(R.string.packageName));
                        InputStream is = getResources().openRawResource(rawFileId);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                        int data = 0;
                        try {
                            while ((data = is.read()) != -1) {
                                byteArrayOutputStream.write(data);
                            }
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        try {

                            // The key is the XOR of two Base64-encoded resource strings
                            byte[] key1 = Base64.decode(getResources().getString(R.string.w1), Base64.DEFAULT);
                            byte[] key2 = Base64.decode(getResources().getString(R.string.w2), Base64.DEFAULT);

                            byte[] keyByte = new byte[key1.length];

                            for (int i = 0; i < key2.length; i++) {
                                keyByte[i] = (byte) (key1[i] ^ key2[i]);
                            }

                            String decryptedString = AesDecryptor.decrypt(byteArrayOutputStream.toByteArray(), new String(keyByte));

                            JSONObject jsonObject = new JSONObject(decryptedString);
                            // Reads the music or video array by the tapped key; a missing key
                            // throws into the catch below.
                            JSONArray jsonArray = jsonObject.getJSONArray(categoryKey);
                            items = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {

                                // Null slots are skipped as above; each kept object needs
                                // musicVideoCode, musicVideoTitle and musicVideoLink.
                                if (!jsonArray.getString(i).equals("null")) {

                                    int musicVideoCode = jsonArray.getJSONObject(i).getInt("musicVideoCode");
                                    String musicVideoTitle = jsonArray.getJSONObject(i).getString("musicVideoTitle");
                                    String musicVideoLink = jsonArray.getJSONObject(i).getString("musicVideoLink");

                                    // Each ChapterEntry carries the code, planet, title, link and
                                    // the section chosen by the tap.
                                    items.add(new ChapterEntry(musicVideoCode,
                                            planetCode,
                                            musicVideoTitle,
                                            musicVideoLink,
                                            planetSection));

                                }
                            }

                            // Saved so later taps on music or video read from the database instead
                            // of the file.
                            learnDatabase.insertPlanetMusicVideos((List<ChapterEntry>) items);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    intent = new Intent(context, PlanetMusicVideoActivity.class);
                    bundle = new Bundle();

                    // The language test is reversed from the info branch: English uses the
                    // category title and every other language uses the music or video string
                    // resource.
                    if ("music".equals(categoryKey)) {

                        if(languageId == Integer.valueOf(getResources().getString(R.string.english)))
                            bundle.putString("imageTitle", planetName + " " + exploreCategory.getTitle());
                        else
                            bundle.putString("imageTitle", planetName + " " + getResources().getString(R.string.music));


                    } else if ("video".equals(categoryKey)) {

                        if(languageId == Integer.valueOf(getResources().getString(R.string.english)))
                            bundle.putString("imageTitle", planetName + " " + exploreCategory.getTitle());
                        else
                            bundle.putString("imageTitle", planetName + " " + getResources().getString(R.string.video));

                    }

                    // Unlike the other two screens, this one also receives the planet code.
                    bundle.putInt("planetCode", planetCode);
                    bundle.putSerializable("planetMusicVideoList", (Serializable) items);
                    intent.putExtra("BUNDLE", bundle);

                } else if ("images".equals(categoryKey)) {

                    // Images are gated on connectivity the same way as music and video.
                    if (!isNetworkAvailable()) {
                        // show alert in dialog
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        NoInternetDialog globalSearchDialogFragment = NoInternetDialog.newInstance();
                        globalSearchDialogFragment.show(fm, "NoInternetConnectionDialog");

                        return;
                    }


                    // Logged before loading; images have no section, so the lookup below takes
                    // only the planet code.
                    Bundle images = new Bundle();
                    images.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.keyexplore));
                    images.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.explorehome));
                    images.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.exploreimages));
                    images.putString(getString(R.string.keyplanet), planetName);
                    analytics.logEvent(getResources().getString(R.string.userevent), images);
                    items = learnDatabase.getPlanetImages(planetCode);

                    if (items == null || items.isEmpty()) {

                        int rawFileId = getResources().getIdentifier("raw/planet_info_" + planetCode,
                                null, getString(R.string.packageName));
                        InputStream is = getResources().openRawResource(rawFileId);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                        int data = 0;
                        try {
                            while ((data = is.read()) != -1) {
                                byteArrayOutputStream.write(data);
                            }
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        try {

                            // The key is the XOR of two Base64-encoded resource strings
                            byte[] key1 = Base64.decode(getResources().getString(R.string.w1), Base64.DEFAULT);
                            byte[] key2 = Base64.decode(getResources().getString(R.string.w2), Base64.DEFAULT);

                            byte[] keyByte = new byte[key1.length];

                            for (int i = 0; i < key2.length; i++) {
                                keyByte[i] = (byte) (key1[i] ^ key2[i]);
                            }

                            String decryptedString = AesDecryptor.decrypt(byteArrayOutputStream.toByteArray(), new String(keyByte));

                            JSONObject jsonObject = new JSONObject(decryptedString);
                            // Each non-null object in the images array needs planetImageCode,
                            // planetImageLink, planetImageDesc and planetImageSource.
                            JSONArray jsonArray = jsonObject.getJSONArray(categoryKey);
                            items = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {

                                if (!jsonArray.getString(i).equals("null")) {

                                    int planetImageCode = jsonArray.getJSONObject(i).getInt("planetImageCode");
                                    String planetImageLink = jsonArray.getJSONObject(i).getString("planetImageLink");
                                    String planetImageDesc = jsonArray.getJSONObject(i).getString("planetImageDesc");
                                    String planetImageSource = jsonArray.getJSONObject(i).getString("planetImageSource");

                                    // ScoreEntry carries code, planet, link, description and
                                    // source, with no section field.
                                    items.add(new ScoreEntry(planetImageCode,
                                            planetCode,
                                            planetImageLink,
                                            planetImageDesc,
                                            planetImageSource));
                                }
                            }

                            // Saved so later taps read from getPlanetImages instead of decrypting
                            // the file again.
                            learnDatabase.insertPlanetImages((List<ScoreEntry>) items);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    intent = new Intent(context, PlanetImageActivity.class);
                    bundle = new Bundle();

                    // English uses the category title; every other language uses the images string
                    // resource.
                    if(languageId == Integer.valueOf(getResources().getString(R.string.english)))
                        bundle.putString("imageTitle", planetName + " " + exploreCategory.getTitle());
                    else
                        bundle.putString("imageTitle", planetName + " " + getResources().getString(R.string.images));

                    // Each screen gets its list under its own key: planetInfoList,
                    // planetMusicVideoList or planetImageList.
                    bundle.putSerializable("planetImageList", (Serializable) items);
                    intent.putExtra("BUNDLE", bundle);

                } else
                    return;

                // Reached only from the three branches that assign intent, since the final else
                // returns first.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Platform fade_in and fade_out animations replace the default transition.
                Bundle options = ActivityOptionsCompat.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                startActivity(intent, options);
                // The host activity is finished right after starting the new screen, so it is not
                // left in the back stack behind it.
                getActivity().finish();
            }
        });

        // Clicks reach the listener only after the adapter is set, by which point languageId and
        // analytics already hold their values for this view.
        recyclerView.setAdapter(adapter);

        return view;
    }
}
