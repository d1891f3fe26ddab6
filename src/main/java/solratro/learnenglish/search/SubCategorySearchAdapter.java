/*
 * Suggestion adapter for the subcategory search bar: it inflates and binds one row per PageConfig,
 * filters rows by name or description, and opens LevelActivity when a row is tapped. On a tap for
 * a subcategory whose levels are not yet in the database, the click handler decrypts the bundled
 * English and Hindi level files, takes that subcategory's entry from each and stores the parsed
 * levels. It then reads the category and subcategory in the current language and passes them to
 * LevelActivity. The context field is captured when a holder is created and serves binding and the
 * click handler.
 */
package solratro.learnenglish.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mancj.materialsearchbar.adapter.SuggestionsAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solratro.learnenglish.R;
import solratro.learnenglish.model.PageConfig;
import solratro.learnenglish.model.ProgressRecord;
import solratro.learnenglish.model.LessonRecord;
import solratro.learnenglish.common.AesDecryptor;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.level.LevelActivity;

public class SubCategorySearchAdapter extends SuggestionsAdapter {

  /**
   * Set from the first inflated row in createSubCategoryHolder; it stays null until a holder
   * exists, so binding relies on holders being created before they are bound.
   */
  Context context;

  public SubCategorySearchAdapter(LayoutInflater inflater) {
    super(inflater);
  }

  @Override
  public int getSingleViewHeight() {
    // Fixed height reported to the base adapter for each suggestion row.
    return 80;
  }

  public SubCategoryViewHolder createSubCategoryHolder(ViewGroup parent, int type) {
    View view = getLayoutInflater().inflate(R.layout.search_sub_category_item, parent, false);
    context = view.getContext();
    return new SubCategoryViewHolder(view);
  }

  @Override
  public void onBindSuggestionHolder(Object object, RecyclerView.ViewHolder viewHolder, int pos) {
    // Suggestions must be PageConfig objects and holders must come from createSubCategoryHolder,
    // or these casts throw ClassCastException.
    bindSubCategory((PageConfig) object, (SubCategoryViewHolder) viewHolder, pos);
  }

  public void bindSubCategory(final PageConfig subCategory, SubCategoryViewHolder holder, int pos) {
    // Loading content font
    Typeface tf = FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_DARK_FONT);

    // Setting subcategory name
    holder.nameView.setText(subCategory.getSubCategoryName());
    holder.nameView.setTypeface(tf);

    // Setting subcategory description
    holder.descriptionView.setText(subCategory.getSubCategoryDesc());
    holder.descriptionView.setTypeface(tf);

    // Picking subcategory image from asset folder and setting in view
    Glide.with(context).load("file:///android_asset/subcategory/" + subCategory.getSubCategoryImage()).into(holder.imageView);

    // Function to set the click function of the search item
    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        LearnDatabase db = LearnDatabase.getInstance(context);

        // Getting level record to check if level record is availble to explore
        List<ProgressRecord> level = db.getLevels(subCategory.getSubCategoryCode(), subCategory.getLanguageCode());


        // Levels are checked only in the clicked suggestion's language; a null or empty result
        // triggers an import for both languages.
        if (level == null || level.isEmpty()) {
          // Levels are not stored yet: load them from the encrypted raw resources

          int byte1 = 0;

          // The raw resource is read one byte at a time into memory; a read failure is only
          // printed and leaves whatever bytes were read so far.
          InputStream in = context.getResources().openRawResource(R.raw.level_eng);

          ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
          try {
            while ((byte1 = in.read()) != -1) {
              byteArrayOutputStream.write(byte1);
            }
            in.close();
          } catch (IOException e) {
            e.printStackTrace();
          }

          try {
            // The decryption key is the byte-wise XOR of two Base64 string resources: index i of
            // the result is byteSource1[i] ^ byteSource2[i], and the result array takes
            // byteSource1's length.
            byte[] byteSource1 = Base64.decode(context.getResources().getString(R.string.w1), Base64.DEFAULT);
            byte[] byteSource2 = Base64.decode(context.getResources().getString(R.string.w2), Base64.DEFAULT);
            byte[] byteDestination = new byte[byteSource1.length];
            for (int index = 0; index < byteSource2.length; index++) {
              byteDestination[index] = (byte) (byteSource1[index] ^ byteSource2[index]);
            }
            // new String decodes the key bytes with the platform default charset.
            String salt = new String(byteDestination);
            String jsonString = null;

            jsonString = AesDecryptor.decrypt(byteArrayOutputStream.toByteArray(), salt);
            JSONObject jsonObject = new JSONObject(jsonString);

            JSONArray levelArray = jsonObject.getJSONArray("levels");

            // "levels" is indexed by subcategory code, so code 3 reads element 3; an index outside
            // the array throws JSONException and stops the import.
            JSONArray subCategoryArray = levelArray.getJSONArray(subCategory.getSubCategoryCode());

            // Adding subcategory to database
            int subCategoryCode = subCategory.getSubCategoryCode();
            List<ProgressRecord> levelList = new ArrayList<>();

            for (int index = 0; index < subCategoryArray.length(); index++) {

              // Skipping empty level entries
              if (!subCategoryArray.getString(index).equals("null")) {
                int levelCode = subCategoryArray.getJSONObject(index).getInt("levelCode");
                String levelName = subCategoryArray.getJSONObject(index).getString("levelName");
                String levelTime = subCategoryArray.getJSONObject(index).getString("levelTime");
                int levelLocked = subCategoryArray.getJSONObject(index).getInt("levelLocked");
                int levelType = subCategoryArray.getJSONObject(index).getInt("levelType");
                // English records carry the English language id from resources; the Hindi pass
                // below differs only in the raw file and this id.
                levelList.add(new ProgressRecord(levelCode, subCategoryCode, levelName, levelTime, levelLocked,
                    levelType, Integer.valueOf(context.getResources().getString(R.string.english))));
              }
            }

            // Adding JSON category to database
            db.insertLevels(levelList);

            //Adding hindi category

            byte1 = 0;

            in = context.getResources().openRawResource(R.raw.level_hnd);

            byteArrayOutputStream = new ByteArrayOutputStream();
            // The Hindi file is decrypted with the same key; this pass runs only if everything
            // above succeeded, and an exception here leaves the English levels already inserted.
            while ((byte1 = in.read()) != -1) {
              byteArrayOutputStream.write(byte1);
            }

            in.close();

            jsonString = null;

            jsonString = AesDecryptor.decrypt(byteArrayOutputStream.toByteArray(), salt);
            jsonObject = new JSONObject(jsonString);

            levelArray = jsonObject.getJSONArray("levels");

            subCategoryArray = levelArray.getJSONArray(subCategory.getSubCategoryCode());

            levelList = new ArrayList<>();

            for (int index = 0; index < subCategoryArray.length(); index++) {

              // Skipping empty level entries
              if (!subCategoryArray.getString(index).equals("null")) {
                int levelCode = subCategoryArray.getJSONObject(index).getInt("levelCode");
                String levelName = subCategoryArray.getJSONObject(index).getString("levelName");
                String levelTime = subCategoryArray.getJSONObject(index).getString("levelTime");
                int levelLocked = subCategoryArray.getJSONObject(index).getInt("levelLocked");
                int levelType = subCategoryArray.getJSONObject(index).getInt("levelType");
                levelList.add(new ProgressRecord(levelCode, subCategoryCode, levelName, levelTime, levelLocked,
                    levelType, Integer.valueOf(context.getResources().getString(R.string.hindi))));
              }
            }

            // Adding JSON category to database
            db.insertLevels(levelList);
          } catch (JSONException e) {
            // Failures are only printed; the click still goes on to open LevelActivity below.
            e.printStackTrace();
          } catch (Exception e) {
            e.printStackTrace();
          }

        }

        // The default is the English id; a LANG_ID saved in APP_PREF overrides it and must hold a
        // numeric string for Integer.valueOf.
        int currentLanguage = Integer.valueOf(context.getResources().getString(R.string.english));

        // Fetching current locale
        SharedPreferences sharedPreferences = context.getSharedPreferences("APP_PREF", Context.MODE_PRIVATE);
        if (sharedPreferences.getString("LANG_ID", null) != null) {
          currentLanguage = Integer.valueOf(sharedPreferences.getString("LANG_ID", null));
        }

        // On subcategory selection intent to LevelActivity
        Intent levelActivityIntent = new Intent(context, LevelActivity.class);

        // Getting record into PageConfig object
        PageConfig pageConfig = db.getSubCategory(subCategory.getSubCategoryCode(), currentLanguage);

        //Getting record into LessonRecord object
        LessonRecord cat = db.getCategory(subCategory.getCategoryCode(), currentLanguage);

        // The category code comes from the clicked suggestion, while the names, description, image
        // and benefit codes come from the records just read in the current language; codes are
        // passed as strings.
        levelActivityIntent.putExtra("categoryCode", String.valueOf(subCategory.getCategoryCode()));
        levelActivityIntent.putExtra("categoryName", cat.getCategoryName());
        levelActivityIntent.putExtra("categoryImage", cat.getCategoryImage());
        levelActivityIntent.putExtra("subCategoryCode", String.valueOf(pageConfig.getSubCategoryCode()));
        levelActivityIntent.putExtra("subCategoryName", pageConfig.getSubCategoryName());
        levelActivityIntent.putExtra("subCategoryDesc", pageConfig.getSubCategoryDesc());
        levelActivityIntent.putExtra("subCategoryImage", pageConfig.getSubCategoryImage());
        levelActivityIntent.putExtra("benefitCodes", pageConfig.getBenefitCodes());
        levelActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Calling new intent with two animation
        Bundle bundle = android.support.v4.app.ActivityOptionsCompat
            .makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out)
            .toBundle();

        context.startActivity(levelActivityIntent, bundle);
      }
    });
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // performFiltering runs on the Filter's worker thread; the result is only swapped in by
        // publishResults on the UI thread.
        String searchTerm = constraint.toString();
        if (searchTerm.isEmpty()) {
          results.values = suggestions_clone;
        } else {
          ArrayList<PageConfig> filtered = new ArrayList<>();
          for (PageConfig sub : (List<PageConfig>) suggestions_clone) {
            // Case-insensitive substring match on name or description: the term "gram" matches a
            // subcategory named "Grammar".
            if (sub.getSubCategoryName().toLowerCase().contains(
                searchTerm.toLowerCase()) ||
                sub.getSubCategoryDesc().toLowerCase().contains(
                    searchTerm.toLowerCase())) {
              filtered.add(sub);
            }
          }
          results.values = filtered;
        }
        return results;
      }

      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // This filter never writes suggestions_clone, so each later search still filters the full
        // list rather than the previous result.
        suggestions = (ArrayList<PageConfig>) results.values;
        notifyDataSetChanged();
      }
    };
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    // Every row uses the same layout, so the view type is passed through and ignored.
    return createSubCategoryHolder(viewGroup, i);
  }

  static class SubCategoryViewHolder extends RecyclerView.ViewHolder {
    /**
     * Row views are looked up once per holder so that binding does not search the view tree again.
     */
    protected TextView nameView, descriptionView;
    protected ImageView imageView;
    protected LinearLayout itemLayout;

    /**
     * Finds all views used to display the subcategory using only their id
     *
     * @param itemView the inflated suggestion item view
     */
    public SubCategoryViewHolder(View itemView) {
      super(itemView);
      // Getting reference to subcategory view of search suggestion
      nameView = (TextView) itemView.findViewById(R.id.txtSubCategoryName);
      descriptionView = (TextView) itemView.findViewById(R.id.txtSubCategoryDesc);
      imageView = (ImageView) itemView.findViewById(R.id.imgSubCategory);
      itemLayout = (LinearLayout) itemView.findViewById(R.id.lnSubItem);
    }
  }

}
