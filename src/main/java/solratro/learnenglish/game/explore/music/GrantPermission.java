/*
 * Shows a full-screen explanation of why a permission is needed and offers a button that opens
 * this app's page in the system settings, so the user can grant the permission by hand. The
 * explanation text comes from the "permission" intent extra. The back icon and the back key both
 * close the screen.
 */
package solratro.learnenglish.game.explore.music;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;

import solratro.learnenglish.R;
import solratro.learnenglish.common.FontLoader;

public class GrantPermission extends Activity{

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.grant_permission);

        // Hides the status bar while this screen is shown.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Toolbar toolbar  = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.grantAccess));
        toolbarTitle.setAllCaps(true);
        toolbarTitle.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.TITLE_FONT));
        // The size is passed in raw pixels because getDimension already returns the scaled pixel
        // value of the _18ssp dimension; passing it as SP would scale it a second time.
        toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen._18ssp));

        DocumentView txtGrantAccess=(DocumentView)findViewById(R.id.txtGrantAccess);
        Button btnSetting=(Button)findViewById(R.id.btnSetting);
        // The caller supplies the explanation under the "permission" key;
        // PlanetMusicVideoActivity.onPermissionsDenied builds it before starting this screen.
        txtGrantAccess.setText(getIntent().getStringExtra("permission"));
        btnSetting.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.CONTENT_FONT));

        ImageView imgGoBack=(ImageView)findViewById(R.id.imgGoBack);

        imgGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open this app's settings page so the user can grant the permission
                if( getBaseContext()==null ) return;
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                // The settings page is picked by the package name stored as a string resource
                // rather than by getPackageName(), so that resource has to match the installed
                // package id for the page to show this app.
                i.setData(Uri.parse("package:" +getString(R.string.packageName)));
                // NEW_TASK is needed because the start goes through the base context rather than
                // the Activity itself; NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings
                // screen out of the back stack and the recents list once the user leaves it.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                getBaseContext().startActivity(i);
            }
        });

    }

}
