/*
 * Shows and edits the user's profile and settings. onCreate reads the stored values from the
 * APP_PREF preferences, sets up the controls, and writes each change back with apply() as the user
 * taps: gender, music, notifications and language. Name, e-mail and photo are display-only here,
 * and the gem total comes from LearnDatabase. Notification changes and the two help links need a
 * network; offline, the switch is put back to the state kept in notificationEnabled and a
 * NoInternetDialog is shown. The "fromPlanet" extra picked up in onCreate decides where back leads
 * and is forwarded to the help screen.
 */
package solratro.learnenglish.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import solratro.learnenglish.R;
import solratro.learnenglish.appintro.LeaderboardRateShareActivity;
import solratro.learnenglish.appintro.MainActivity;
import solratro.learnenglish.category.CategoryActivity;
import solratro.learnenglish.common.BaseActivity;
import solratro.learnenglish.common.CircleImageView;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.common.NoInternetDialog;
import solratro.learnenglish.game.planet.PlanetActivity;
import solratro.learnenglish.help.NeedHelpActivity;

public class UserProfileActivity extends BaseActivity {

    /**
     * Holds the "fromPlanet" extra: "Y", "M" and "L" pick a return screen in onBackPressed, and
     * null or any other value leads to categories.
     */
    private String sourcePlanet;
    /**
     * Records the last known notification switch state, set in onCreate and on each online
     * toggle. Offline toggles restore the switch to this value.
     */
    boolean notificationEnabled = true;

    /**
     * Scans every network from getAllNetworkInfo and returns true at the first in the CONNECTED
     * state; a missing service, a null array or no connected network gives false.
     */
    private boolean isNetworkAvailable() {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        if (connectivityManager != null) {
            NetworkInfo[] result = connectivityManager.getAllNetworkInfo();
            if (result != null) {
                for (NetworkInfo info : result) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the screen chosen from sourcePlanet is started in a new
        // task with a fade, and this activity finishes.
        super.onBackPressed();
        Intent intent;
        // "Y" goes to PlanetActivity, "M" to MainActivity, "L" to LeaderboardRateShareActivity;
        // null or anything else falls through to CategoryActivity.
        if (sourcePlanet != null && "Y".equals(sourcePlanet)) {
            intent = new Intent(getApplicationContext(), PlanetActivity.class);
        } else if (sourcePlanet != null && "M".equals(sourcePlanet)) {
            intent = new Intent(getApplicationContext(), MainActivity.class);
        } else if (sourcePlanet != null && "L".equals(sourcePlanet)) {
            intent = new Intent(getApplicationContext(), LeaderboardRateShareActivity.class);
        } else {
            intent = new Intent(getApplicationContext(), CategoryActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        Typeface face = FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_FONT);
        LearnDatabase learnDatabase = LearnDatabase.getInstance(this);
        // Null when the caller passed no extra, which leads back to categories.
        sourcePlanet = getIntent().getStringExtra("fromPlanet");

        // Mode 0 is private mode; this is the same preference file onboarding reads the user name
        // from.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("APP_PREF", 0);
        String userName = preferences.getString("APP_USER_NAME", null);
        String musicOn = preferences.getString("APP_MUSIC_ON", null);
        String notificationOn = preferences.getString("APP_NOTIFICATION_ON", null);
        String userImageUrl = preferences.getString("APP_USER_PHOTO_URL", null);
        String lanId = preferences.getString("LANG_ID", null);

        //Back
        ImageView imgGoBack = findViewById(R.id.imgGoBack);
        imgGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //My Profile
        TextView txtMyProfile = findViewById(R.id.txtMyProfile);
        txtMyProfile.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.TITLE_FONT));

        //User Details
        TextView txtUserName = findViewById(R.id.txtUserName);
        txtUserName.setTypeface(face, Typeface.BOLD);
        // A missing or empty name leaves whatever text the layout sets.
        if (userName != null && !"".equals(userName)) {
            txtUserName.setText(userName);
        }
        String selectedGender = preferences.getString("APP_USER_GENDER", null);
        CircleImageView imgUserProfile = findViewById(R.id.imgUserProfile);
        RequestBuilder<Drawable> drawableTypeRequest;
        // A stored photo URL wins unless it is "N"; otherwise the male asset is used for no
        // gender, empty or "M", the female asset for "F", and any other gender value loads no
        // image.
        if (userImageUrl != null && !"N".equals(userImageUrl)) {
            drawableTypeRequest = Glide.with(getApplicationContext()).load(userImageUrl);
            drawableTypeRequest.into(imgUserProfile);
        } else if (selectedGender == null || "".equals(selectedGender) || "M".equals(selectedGender)) {
            drawableTypeRequest = Glide.with(getApplicationContext()).load("file:///android_asset/boarding/male.png");
            drawableTypeRequest.into(imgUserProfile);
        } else if ("F".equals(selectedGender)) {
            drawableTypeRequest = Glide.with(getApplicationContext()).load("file:///android_asset/boarding/female.png");
            drawableTypeRequest.into(imgUserProfile);
        }
        String userEmail = preferences.getString("APP_USER_EMAIL_ID", null);
        // The gem total is read from the database's item info and shown as a plain number.
        int musicGEMCount = learnDatabase.getItemInfo().getGems();


        TextView txtUserGems = findViewById(R.id.txtUserGems);
        txtUserGems.setTypeface(face, Typeface.BOLD);
        txtUserGems.setText(String.valueOf(musicGEMCount));

        TextView txtDetails = findViewById(R.id.txtDetails);
        txtDetails.setTypeface(face, Typeface.BOLD);
        TextView txtEmailLbl = findViewById(R.id.txtEmailLbl);
        txtEmailLbl.setTypeface(face);
        TextView txtUserEmail = findViewById(R.id.txtUserEmail);
        txtUserEmail.setTypeface(face);


        if (userEmail != null && !"".equals(userEmail)) {
            txtUserEmail.setText(userEmail);
        }

        TextView txtGenderLbl = findViewById(R.id.txtGenderLbl);
        txtGenderLbl.setTypeface(face);
        final RadioButton rdnMale = (RadioButton) findViewById(R.id.rdnMale);
        rdnMale.setTypeface(face);
        final RadioButton rdnFemale = (RadioButton) findViewById(R.id.rdnFemale);
        rdnFemale.setTypeface(face);

        // No stored gender leaves both buttons unchecked; a value other than "M" or "F" also
        // checks neither.
        if (selectedGender == null || "".equals(selectedGender)) {
            rdnMale.setChecked(false);
            rdnFemale.setChecked(false);
        } else {
            if ("M".equals(selectedGender)) {
                rdnMale.setChecked(true);
            } else if ("F".equals(selectedGender)) {
                rdnFemale.setChecked(true);
            }
        }

        // Each gender tap saves at once; apply() updates the in-memory preferences immediately and
        // writes to disk in the background.
        rdnMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = preferences.edit();
                String gender = "M";
                editor.putString("APP_USER_GENDER", gender);
                editor.apply();
            }
        });
        rdnFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = preferences.edit();
                String gender = "F";
                editor.putString("APP_USER_GENDER", gender);
                editor.apply();
            }
        });
        TextView txtSettings = findViewById(R.id.txtSettings);
        txtSettings.setTypeface(face, Typeface.BOLD);
        TextView txtMusic = findViewById(R.id.txtMusic);
        txtMusic.setTypeface(face);

        final SwitchCompat switchMusic = findViewById(R.id.switchMusic);
        // With no stored music value the switch keeps its layout default; any stored value other
        // than "Y" means off.
        if (musicOn != null && !musicOn.equals("")) {
            if ("Y".equals(musicOn)) {
                switchMusic.setChecked(true);
            } else {
                switchMusic.setChecked(false);
            }
        }

        switchMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    // Setting the state the switch already has fires no further change callback,
                    // so this does not recurse; the stored value becomes "Y" or "N".
                    switchMusic.setChecked(true);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("APP_MUSIC_ON", "Y");
                    editor.apply();
                } else {
                    switchMusic.setChecked(false);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("APP_MUSIC_ON", "N");
                    editor.apply();

                }

            }
        });

        TextView txtNotification = findViewById(R.id.txtNotification);
        txtNotification.setTypeface(face);
        final SwitchCompat switchNotification = findViewById(R.id.switchNotification);

        if (notificationOn != null && !"".equals(notificationOn)) {
            if ("Y".equals(notificationOn)) {
                switchNotification.setChecked(true);
            } else {
                switchNotification.setChecked(false);
            }
        }

        // Either way notificationEnabled starts equal to the switch; offline the switch is also
        // made non-focusable.
        if (isNetworkAvailable()) {
            notificationEnabled = switchNotification.isChecked();
            switchNotification.setFocusable(true);
        } else {
            if (switchNotification.isChecked()) {
                notificationEnabled = true;
            } else {
                notificationEnabled = false;
            }
            switchNotification.setFocusable(false);
        }

        switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                // Online, the new state is remembered in notificationEnabled and stored as "Y" or
                // "N".
                if (isNetworkAvailable()) {
                    notificationEnabled = isChecked;
                    if (isChecked) {
                        switchNotification.setChecked(true);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("APP_NOTIFICATION_ON", "Y");
                        editor.apply();
                    } else {
                        switchNotification.setChecked(false);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("APP_NOTIFICATION_ON", "N");
                        editor.apply();
                    }
                } else {
                    // Offline: put the switch back and tell the user
                    if (notificationEnabled) {
                        switchNotification.setChecked(true);
                    } else {
                        switchNotification.setChecked(false);
                    }
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    NoInternetDialog noInternetDialog = NoInternetDialog.newInstance();
                    noInternetDialog.show(fragmentManager, "NoInternetConnectionDialog");
                }

            }
        });

        TextView txtLanguage = findViewById(R.id.txtLanguage);
        txtLanguage.setTypeface(face);
        RadioButton rdnEnglish = findViewById(R.id.rdnEnglish);
        rdnEnglish.setTypeface(face);
        RadioButton rdnHindi = findViewById(R.id.rdnHindi);
        rdnHindi.setTypeface(face);

        // A stored value equal to the Hindi string checks Hindi, any other stored value checks
        // English, and no stored value checks neither.
        if (lanId != null) {
            if (getResources().getString(R.string.hindi).equals(lanId)) {
                rdnHindi.setChecked(true);
            } else {
                rdnEnglish.setChecked(true);
            }
        }

        rdnEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = preferences.edit();
                // The stored id is the resource string itself, which is what the check in onCreate
                // compares against.
                String lanId = getResources().getString(R.string.english);
                editor.putString("LANG_ID", lanId);
                editor.apply();
            }
        });
        rdnHindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = preferences.edit();
                String lanId = getResources().getString(R.string.hindi);
                editor.putString("LANG_ID", lanId);
                editor.apply();
            }
        });

        TextView txtNeedHelp = findViewById(R.id.txtNeedHelp);
        txtNeedHelp.setTypeface(face, Typeface.BOLD);
        final TextView txtReportError = findViewById(R.id.txtReportError);
        txtReportError.setTypeface(face);
        txtReportError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens with a network. The help screen gets the source code, so it can route
                // back the same way, and the report form address as "sheetUrl"; this activity
                // finishes once it starts.
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(getApplicationContext(), NeedHelpActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("fromPlanet",sourcePlanet);
                    intent.putExtra("sheetUrl", "https://forms.example/report-error/viewform");
                    Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                    startActivity(intent, bundle);
                    finish();
                } else {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    NoInternetDialog noInternetDialog = NoInternetDialog.newInstance();
                    noInternetDialog.show(fragmentManager, "NoInternetConnectionDialog");
                }

            }
        });
        final TextView txtSuggestion = findViewById(R.id.txtSuggestion);
        txtSuggestion.setTypeface(face);
        // Same flow as the error report, but with the suggestion form's address.
        txtSuggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(getApplicationContext(), NeedHelpActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("fromPlanet",sourcePlanet);
                    intent.putExtra("sheetUrl", "https://forms.example/suggestion/viewform");
                    Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                    startActivity(intent, bundle);
                    finish();
                } else {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    NoInternetDialog noInternetDialog = NoInternetDialog.newInstance();
                    noInternetDialog.show(fragmentManager, "NoInternetConnectionDialog");
                }


            }
        });

    }
}
