/*
 * Full-screen search over subcategories. onCreate loads every subcategory for the English language
 * id from the local database, gives the list to a SubCategorySearchAdapter and attaches that
 * adapter to the search bar. Text changes in the bar then drive the adapter's filter. Going back
 * starts CategoryActivity with a fade rather than returning to whatever screen lay below.
 */
package solratro.learnenglish.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.mancj.materialsearchbar.MaterialSearchBar;

import java.util.ArrayList;
import java.util.List;

import solratro.learnenglish.R;
import solratro.learnenglish.model.PageConfig;
import solratro.learnenglish.category.CategoryActivity;
import solratro.learnenglish.common.BaseActivity;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.common.LocaleContextWrapper;

public class SearchSubCategoryActivity extends BaseActivity {

  private MaterialSearchBar searchBar;
  private SubCategorySearchAdapter adapter;
  private List<PageConfig> subCategories = new ArrayList<>();

  @Override
  protected void attachBaseContext(Context newBase) {
    // Changing locality in activity
    String lang = LocaleContextWrapper.getSavedLanguage(newBase);
    // Wrapping here, before onCreate, makes every resource this activity loads resolve in the
    // saved language.
    super.attachBaseContext(LocaleContextWrapper.wrapWithLocale(newBase, lang));
  }

  @Override
  public void onBackPressed() {
    // super finishes this activity; CategoryActivity is then started explicitly, and finish() ends
    // this one in either case.
    super.onBackPressed();
    Intent intent = new Intent(getApplicationContext(), CategoryActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Calling new intent with two animation while coming back to previous activity
    startActivity(intent, android.support.v4.app.ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle());
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.search_sub_category);

    // Hiding the status bar
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // Finding searchbar
    searchBar = findViewById(R.id.searchBar);

    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // The language id is a numeric string resource, so the search always lists English records
    // whatever the saved app language.
    Integer languageId = Integer.valueOf(getResources().getString(R.string.english));

    // Getting db reference
    LearnDatabase db = LearnDatabase.getInstance(SearchSubCategoryActivity.this);

    // Binding subcategory search enquiry
    adapter = new SubCategorySearchAdapter(layoutInflater);

    // Maximum number of suggestions shown
    searchBar.setMaxSuggestionCount(2);

    // Retrieving subcategories from database
    List<PageConfig> subCategoryList = db.getSubCategories(languageId);

    // The list starts empty and onCreate runs once per instance, so add(index, p) appends and
    // keeps database order.
    for (int index = 0; index < subCategoryList.size(); index++) {
      PageConfig p = subCategoryList.get(index);
      subCategories.add(index, p);
    }

    adapter.setSuggestions(subCategories);

    searchBar.setCustomSuggestionAdapter(adapter);

    searchBar.addTextChangeListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The filter gets the bar's full text rather than s; an empty text makes the adapter's
        // filter restore the full list.
        Log.d("LOG_TAG", getClass().getSimpleName() + " text changed " + searchBar.getText());
        // Passing text to filter adapter
        adapter.getFilter().filter(searchBar.getText());
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }
}
