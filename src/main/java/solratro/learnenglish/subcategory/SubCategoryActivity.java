/*
 * Shows the sub-categories of one category. The category code, name and image come from the
 * launching Intent. The language comes from the "LANG_ID" preference, falling back to the English
 * code resource. The sub-categories for that language are loaded from LearnDatabase and handed to
 * CustomSubCategoryFrameLayout, and the background is tinted by category. Back navigation goes to
 * CategoryActivity.
 */
package solratro.learnenglish.subcategory;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import solratro.learnenglish.R;
import solratro.learnenglish.model.PageConfig;
import solratro.learnenglish.category.CategoryActivity;
import solratro.learnenglish.common.BaseActivity;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.LearnDatabase;

public class SubCategoryActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent=new Intent(getApplicationContext(), CategoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bndlanimation =
                ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in,android.R.anim.fade_out).toBundle();
        startActivity(intent,bndlanimation);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_category);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LinearLayout root =(LinearLayout) findViewById(R.id.lnRoot);

        int eng=Integer.valueOf(getResources().getString(R.string.english));
        SharedPreferences sharedPreferences= getBaseContext().getSharedPreferences("APP_PREF", Context.MODE_PRIVATE);
        int defaultLanguageValue=eng;
        // The language is stored as a string and parsed here; a non-numeric value makes
        // Integer.valueOf throw.
        String languageId =sharedPreferences.getString("LANG_ID", null);
        if(languageId!=null){
            defaultLanguageValue=Integer.valueOf(languageId);
        }
        LearnDatabase dataSource = LearnDatabase.getInstance(this);

        Intent mIntent = getIntent();
        // The category code arrives as a string and must parse as an integer, both here and in the
        // later parse into catCode.
        String eCatCode = mIntent.getStringExtra("categoryCode");
        String eCatName = mIntent.getStringExtra("categoryName");
        String eCatImage = mIntent.getStringExtra("categoryImage");
        ArrayList<PageConfig> subCategories=dataSource.getSubCategories(Integer.valueOf(eCatCode),defaultLanguageValue);

        TextView subCatName= (TextView) findViewById(R.id.txtCategoryName);
        subCatName.setText(eCatName);
        final Typeface subtitlefontbold= FontLoader.getTypeface(getApplicationContext(), FontLoader.FontType.SUB_TITLE_FONT);
        subCatName.setTypeface(subtitlefontbold);

        CustomSubCategoryFrameLayout categoryItemList = (CustomSubCategoryFrameLayout) findViewById(R.id.subCatList);

        int catCode=Integer.valueOf(eCatCode);
        // Chooses the background gradient by category code. A code that matches none of the four
        // resources keeps the layout's own background.
        if (catCode == getApplicationContext().getResources().getInteger(R.integer.categoryCode1)) {
            root.setBackgroundResource(R.drawable.learn_gradient_1);
        } else if (catCode == getApplicationContext().getResources().getInteger(R.integer.categoryCode2)) {
            root.setBackgroundResource(R.drawable.learn_gradient_2);
        } else  if (catCode == getApplicationContext().getResources().getInteger(R.integer.categoryCode3)) {
            root.setBackgroundResource(R.drawable.learn_gradient_3);
        } else  if (catCode == getApplicationContext().getResources().getInteger(R.integer.categoryCode4)) {
            root.setBackgroundResource(R.drawable.learn_gradient_4);
        }
        // The list only stores this data here; its cards are built on the next changed layout
        // pass.
        categoryItemList.setData(dataSource,subCategories,catCode,eCatName,eCatImage);
    }
}
