/*
 * Builds the level-benefits card from extras in the host activity's intent, not from fragment
 * arguments. onCreateView reads the category, level and benefit-code extras and picks a language
 * ID. That ID is the resource default unless the "LANG_ID" preference is set. It asks
 * LearnDatabase for the benefits in that language and fills up to three fixed image and text slots
 * with them. It then tints the heading texts and loads the category icon by matching the
 * "categoryCode" extra against four configured category codes.
 */
package solratro.learnenglish.levelcard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

import solratro.learnenglish.R;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.game.model.ProgressItem;

public class LevelBenefitsFragment extends Fragment {
    public LevelBenefitsFragment() {
    }

    /**
     * No arguments are set. Everything the view shows comes from getActivity().getIntent() in
     * onCreateView, so the fragment only fills its views in an activity started with the expected
     * extras.
     */
    public static LevelBenefitsFragment newInstance() {
        LevelBenefitsFragment levelBenefitsFragment = new LevelBenefitsFragment();
        return levelBenefitsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.level_benefits, container, false);

        // The application context feeds the font loader, the resource lookups and Glide. Image
        // requests made with it follow the application's lifecycle rather than this fragment's.
        final Context context = getActivity().getApplicationContext();
        // The default language ID is the integer text held in this string resource.
        // Integer.valueOf throws NumberFormatException if that text is not numeric.
        int AppLangID = Integer.valueOf(getResources().getString(R.string.english));
        final Typeface fontTypeFace = FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_FONT);

        LearnDatabase learnDatabase = LearnDatabase.getInstance(getActivity());

        Intent intent = getActivity().getIntent();
        String categoryCode = intent.getStringExtra("categoryCode");
        String categoryName = intent.getStringExtra("categoryName");
        String subCategoryName = intent.getStringExtra("subCategoryName");
        String benefitCodes = intent.getStringExtra("benefitCodes");
        String levelName = intent.getStringExtra("levelName");

        //get app preferences
        SharedPreferences sharedPreferences = context.getSharedPreferences("APP_PREF", Context.MODE_PRIVATE);
        // When present, the preference overrides the resource default and must also be a numeric
        // string. The null check keeps a missing preference from being parsed.
        if (sharedPreferences.getString("LANG_ID", null) != null){
            //get lang id from preferences
            AppLangID = Integer.valueOf(sharedPreferences.getString("LANG_ID", null));
        }

        LinearLayout transparent = (LinearLayout) rootView.findViewById(R.id.lnRoot);
        transparent.setBackgroundColor(Color.TRANSPARENT);

        ImageView imageCategory = (ImageView) rootView.findViewById(R.id.imgCategory);
        TextView catSubCatName = (TextView) rootView.findViewById(R.id.txtCatSubCatName);
        // String.format writes a null extra as the text "null". For example, categoryName "A" with
        // no subCategoryName gives "A - null".
        catSubCatName.setText(String.format("%s - %s", categoryName, subCategoryName));
        Typeface fontTypeFaceDark = FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_DARK_FONT);
        catSubCatName.setTypeface(fontTypeFaceDark);

        TextView levelNameText = (TextView) rootView.findViewById(R.id.txtLevelName);
        levelNameText.setText(levelName);
        levelNameText.setTypeface(fontTypeFaceDark);

        TextView benefit = (TextView) rootView.findViewById(R.id.txtBenefit);
        Typeface fontTypeFaceTitle = FontLoader.getTypeface(context, FontLoader.FontType.SUB_TITLE_FONT);
        benefit.setTypeface(fontTypeFaceTitle);

        // benefitCodes is passed exactly as received. How it is split and matched is decided
        // inside getLevelBenefits, and the returned order decides which slot each benefit fills.
        ArrayList<ProgressItem> levelBenefits = learnDatabase.getLevelBenefits(benefitCodes, AppLangID);

        // Only indexes 0, 1 and 2 have a case, so a fourth or later benefit is fetched but never
        // shown. With fewer than three results, the unused slots keep whatever the layout defines.
        for (int intCount = 0; intCount < levelBenefits.size(); intCount++){
            ProgressItem lessonItem = levelBenefits.get(intCount);
            switch (intCount){
                case 0:
                    ImageView imgBenefit1 = (ImageView) rootView.findViewById(R.id.imgBenefit1);
                    Glide.with(context)
                            .load("file:///android_asset/levelbenefit/" + lessonItem.getImagePath())
                            .into(imgBenefit1);
                    TextView txtBenefit1 = (TextView) rootView.findViewById(R.id.txtBenefit1);
                    txtBenefit1.setText(lessonItem.getDescription());
                    txtBenefit1.setTypeface(fontTypeFace);
                    break;
                case 1:
                    ImageView imgBenefit2 = (ImageView) rootView.findViewById(R.id.imgBenefit2);
                    Glide.with(context)
                            .load("file:///android_asset/levelbenefit/" + lessonItem.getImagePath())
                            .into(imgBenefit2);
                    TextView txtBenefit2 = (TextView) rootView.findViewById(R.id.txtBenefit2);
                    txtBenefit2.setText(lessonItem.getDescription());
                    txtBenefit2.setTypeface(fontTypeFace);
                    break;
                case 2:
                    ImageView imgBenefit3 = (ImageView) rootView.findViewById(R.id.imgBenefit3);
                    Glide.with(context)
                            .load("file:///android_asset/levelbenefit/" + lessonItem.getImagePath())
                            .into(imgBenefit3);
                    TextView txtBenefit3 = (TextView) rootView.findViewById(R.id.txtBenefit3);
                    txtBenefit3.setText(lessonItem.getDescription());
                    txtBenefit3.setTypeface(fontTypeFace);
                    break;
            }
        }

        // categoryCode must be a numeric string, or Integer.valueOf throws. The Integer unboxes,
        // so == compares values with each configured code, and the first match wins. A code
        // matching none of the four leaves the heading colours and category image as the layout
        // sets them.
        if (Integer.valueOf(categoryCode) == context.getResources().getInteger(R.integer.categoryCode1)){
            catSubCatName.setTextColor(ContextCompat.getColor(context, R.color.color1));
            benefit.setTextColor(ContextCompat.getColor(context, R.color.color1));
            Glide.with(context)
                    .load("file:///android_asset/category/ic_cat_vocabulary256_dark.png")
                    .into(imageCategory);
        }else if (Integer.valueOf(categoryCode) == context.getResources().getInteger(R.integer.categoryCode2)){
            catSubCatName.setTextColor(ContextCompat.getColor(context, R.color.color2));
            benefit.setTextColor(ContextCompat.getColor(context, R.color.color2));
            Glide.with(context)
                    .load("file:///android_asset/category/ic_cat_grammar256_dark.png")
                    .into(imageCategory);
        }else if (Integer.valueOf(categoryCode) == context.getResources().getInteger(R.integer.categoryCode3)){
            catSubCatName.setTextColor(ContextCompat.getColor(context, R.color.color3));
            benefit.setTextColor(ContextCompat.getColor(context, R.color.color3));

            Glide.with(context)
                    .load("file:///android_asset/category/ic_cat_reading256_dark.png")
                    .into(imageCategory);
        }else if (Integer.valueOf(categoryCode) == context.getResources().getInteger(R.integer.categoryCode4)){
            catSubCatName.setTextColor(ContextCompat.getColor(context, R.color.color4));
            benefit.setTextColor(ContextCompat.getColor(context, R.color.color4));
            Glide.with(context)
                    .load("file:///android_asset/category/ic_cat_speaking256_dark.png")
                    .into(imageCategory);
        }
        return rootView;
    }
}
