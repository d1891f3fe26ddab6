/*
 * Shows one level card: a main image, a text body, a title with its own small image, and a pin
 * toggle. newInstance stores the category code, level type and serialized QuestionCard in the
 * arguments, and onCreateView reads them back. The main image loads from app assets when the level
 * type is 0, otherwise from Firebase Storage, and the title is coloured by category. The pin icon
 * reflects the card's pinned flag. A tap logs an analytics event, writes the new flag through
 * LearnDatabase and updates levelCard, so icon, database row and object change together.
 */
package solratro.learnenglish.levelcard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import solratro.learnenglish.R;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.model.QuestionCard;

public class LevelCardImageFragment extends Fragment {

    public LevelCardImageFragment() {
    }

    /**
     * Kept as a field so the click listener can read and replace the shown icon. The icon itself,
     * not the card's flag, decides on each tap whether the card is being pinned or unpinned.
     */
    private ImageView pinImage;
    /**
     * Restored from the arguments. setPinned changes only this object; the stored row changes
     * separately through updatePinned.
     */
    private QuestionCard levelCard;
    private Context context;

    public static LevelCardImageFragment newInstance(int categoryCode, int levelType, QuestionCard levelCard) {
        LevelCardImageFragment levelCardImageFragment = new LevelCardImageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CATEGORY_CODE", categoryCode);
        // The card travels as a Serializable, so QuestionCard must stay serializable for the
        // arguments Bundle to hold it.
        bundle.putSerializable("LEVEL_CARD_MPG", levelCard);
        bundle.putInt("LEVEL_TYPE", levelType);
        levelCardImageFragment.setArguments(bundle);
        return levelCardImageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.image_title_card, container, false);
        FrameLayout transparent = (FrameLayout) rootView.findViewById(R.id.lnRoot);
        transparent.setBackgroundColor(Color.TRANSPARENT);

        ImageView cardImage = (ImageView) rootView.findViewById(R.id.cardImage);

        Bundle bundle = getArguments();
        final int categoryCode = bundle.getInt("CATEGORY_CODE");
        //get the level type, 0 - saved in local, other saved in firebase storage
        int levelType = bundle.getInt("LEVEL_TYPE");
        levelCard = (QuestionCard) getArguments().getSerializable("LEVEL_CARD_MPG");

        context = getActivity().getApplicationContext();

        RequestBuilder<android.graphics.drawable.Drawable> requestBuilder;
        // Glide.with(this) ties the main image request to this fragment's lifecycle, so it stops
        // when the fragment goes away. The title image below uses the application context instead.
        if (levelType == 0){
            //load locally
            requestBuilder = Glide.with(this)
                    .load("file:///android_asset/levelcard/" + levelCard.getCardImage());
        }else{
            //load from firebase storage
            StorageReference storageReference =
                    FirebaseStorage.getInstance()
                            .getReference().child("images/levelcard/online/" + levelCard.getCardImage());
            // FirebaseImageLoader.Factory, registered in MyAppGlideModule, lets Glide accept a
            // StorageReference as its model.
            requestBuilder = Glide.with(this)
                            .load(storageReference);
        }
        requestBuilder.into(cardImage);

        // The body text goes into a DocumentView rather than a TextView, and no typeface is set on
        // it here.
        DocumentView documentView = (DocumentView) rootView.findViewById(R.id.text1);
        documentView.setText(levelCard.getText1());

        ImageView titleImage = (ImageView) rootView.findViewById(R.id.titleImage1);
        // The title image always comes from the local levelcard/ assets, even when levelType sends
        // the main image request to remote storage.
        Glide.with(context)
                .load("file:///android_asset/levelcard/" + levelCard.getImage1Path())
                .into(titleImage);

        TextView title = (TextView) rootView.findViewById(R.id.title1);
        title.setText(levelCard.getTitle1());
        Typeface fontTypeFace = FontLoader.getTypeface(this.context, FontLoader.FontType.SUB_TITLE_FONT);
        title.setTypeface(fontTypeFace);

        // Compared with four integer resources, and the first match wins. A code matching none
        // leaves the title in the layout's colour.
        if (categoryCode == context.getResources().getInteger(R.integer.categoryCode1)){
            title.setTextColor(ContextCompat.getColor(context, R.color.color1));
        }else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode2)){
            title.setTextColor(ContextCompat.getColor(context, R.color.color2));
        }else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode3)){
            title.setTextColor(ContextCompat.getColor(context, R.color.color3));
        }else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode4)){
            title.setTextColor(ContextCompat.getColor(context, R.color.color4));
        }

        pinImage = (ImageView) rootView.findViewById(R.id.imgPinned);
        // Only the exact value "N" counts as unpinned. Any other value, null included, takes the
        // pinned branch and shows the pressed icon for the category.
        if ("N".equals(levelCard.getPinned())){
            pinImage.setImageResource(R.drawable.pin_unpressed);
        }else{
            if (categoryCode == context.getResources().getInteger(R.integer.categoryCode1)){
                pinImage.setImageResource(R.drawable.pin_pressed1);
            }else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode2)){
                pinImage.setImageResource(R.drawable.pin_pressed2);
            }else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode3)){
                pinImage.setImageResource(R.drawable.pin_pressed3);
            }else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode4)){
                pinImage.setImageResource(R.drawable.pin_pressed4);
            }
        }

        pinImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The event is logged on every tap, before the toggle. It carries the same action
                // value whether the card is being pinned or unpinned, plus the card code as text.
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
                Bundle eventBundle = new Bundle();
                eventBundle.putString(getResources().getString(R.string.eventsection),getResources().getString(R.string.learnevent));
                eventBundle.putString(getResources().getString(R.string.eventscreen),getResources().getString(R.string.levelcard));
                eventBundle.putString(getResources().getString(R.string.eventaction),getResources().getString(R.string.pincard));
                eventBundle.putString(getResources().getString(R.string.levelcardcode),String.valueOf(levelCard.getLevelCardCode()));

                firebaseAnalytics.logEvent(getResources().getString(R.string.userevent), eventBundle);

                LearnDatabase learnDatabase = LearnDatabase.getInstance(getActivity());

                // The new state comes from the icon on screen, not from levelCard. A ConstantState
                // equal to that of the pin_unpressed resource means the card is shown unpinned, so
                // the tap pins it. Any other icon means the tap unpins it.
                if (pinImage.getDrawable().getConstantState() == ContextCompat.getDrawable(getActivity() ,R.drawable.pin_unpressed).getConstantState()){
                    if (categoryCode == context.getResources().getInteger(R.integer.categoryCode1)){
                        pinImage.setImageResource(R.drawable.pin_pressed1);
                    }else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode2)){
                        pinImage.setImageResource(R.drawable.pin_pressed2);
                    }else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode3)){
                        pinImage.setImageResource(R.drawable.pin_pressed3);
                    }else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode4)){
                        pinImage.setImageResource(R.drawable.pin_pressed4);
                    }
                    // Persists the flag for this card code and level code, then mirrors it in
                    // levelCard so later getPinned calls on this object agree with the stored row.
                    learnDatabase.updatePinned(levelCard.getLevelCardCode(), levelCard.getLevelCode(), "Y");
                    levelCard.setPinned("Y");
                }else {
                    pinImage.setImageResource(R.drawable.pin_unpressed);
                    learnDatabase.updatePinned(levelCard.getLevelCardCode(), levelCard.getLevelCode(), "N");
                    levelCard.setPinned("N");
                }
            }
        });

        return rootView;
    }
}
