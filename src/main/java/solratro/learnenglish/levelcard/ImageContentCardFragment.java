/*
 * Shows a card made of one large image and a text block. newInstance stores a category code, a
 * level type and a QuestionCard in the arguments. onCreateView picks the image source from the
 * level type and fills the text. It then sets up a pin icon that, on each tap, logs an analytics
 * event, toggles between unpressed and the category's pressed drawable, and stores the new "Y" or
 * "N" flag through LearnDatabase and on the card. Unlike the other card fragments, this one has no
 * title, so the category code affects only the pin drawable.
 */
package solratro.learnenglish.levelcard;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bluejamesbond.text.DocumentView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import solratro.learnenglish.R;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.model.QuestionCard;

public class ImageContentCardFragment extends Fragment {
    private ImageView pinView;
    /**
     * Card taken from the arguments; its pinned flag is updated by the pin listener together with
     * the database.
     */
    private QuestionCard levelCard;
    /**
     * Application context kept for resource lookups inside the click listener.
     */
    private Context context;

    /**
     * levelType is stored alongside the category and card; onCreateView reads all three back under
     * these keys.
     */
    public static ImageContentCardFragment newInstance(int categoryCode, int levelType, QuestionCard levelCard){
        ImageContentCardFragment imageContentCardFragment = new ImageContentCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CATEGORY_CODE", categoryCode);
        bundle.putInt("LEVEL_TYPE", levelType);
        bundle.putSerializable("LEVEL_CARD_MPG", levelCard);
        imageContentCardFragment.setArguments(bundle);
        return imageContentCardFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.image_content_card, container, false);
        FrameLayout lnRoot = (FrameLayout)rootView.findViewById(R.id.lnRoot);
        lnRoot.setBackgroundColor(Color.TRANSPARENT );

        // Bundle.getInt returns 0 for a missing key, so a bundle without LEVEL_TYPE falls back to
        // loading from assets.
        Bundle arguments = this.getArguments();
        final int categoryCode = arguments.getInt("CATEGORY_CODE");
        final int levelType = arguments.getInt("LEVEL_TYPE");
        levelCard = (QuestionCard) this.getArguments().getSerializable("LEVEL_CARD_MPG");
        context = getActivity().getApplicationContext();

        ImageView imgView = (ImageView) rootView.findViewById(R.id.cardImage);
        RequestBuilder<android.graphics.drawable.Drawable> glideRequest;
        // Level type 0 loads the image from bundled assets, otherwise from Firebase Storage
        if(levelType == 0){
            // Glide.with(this) binds the request to this fragment's lifecycle, so the load follows
            // the fragment's start and stop.
            glideRequest = Glide.with(this)
                    .load("file:///android_asset/levelcard/"+levelCard.getCardImage());
        }
        else{
            String basePath = "images/levelcard/online/";
            // The reference is the fixed folder plus the card image name, so a name of "a.png"
            // resolves to images/levelcard/online/a.png in the default bucket.
            StorageReference storageReference = FirebaseStorage.getInstance().getReference().child(basePath+ levelCard.getCardImage());
            glideRequest = Glide.with(this)
                    .load(storageReference);
        }
        // Both branches only build the request; this single into call starts the load from
        // whichever source was chosen.
        glideRequest.into(imgView);


        ((DocumentView) rootView.findViewById(R.id.text1)).setText(levelCard.getText1());

        pinView = (ImageView) rootView.findViewById(R.id.imgPinned);

        // Any value other than exactly "N", including null, shows a pressed pin.
        if("N".equals(levelCard.getPinned())){
            pinView.setImageResource(R.drawable.pin_unpressed);
        }
        else{
            // The category code is compared with the four integer resources in turn; an unmatched
            // code leaves the image set in the layout.
            if(categoryCode == context.getResources().getInteger(R.integer.categoryCode1)){
                pinView.setImageResource(R.drawable.pin_pressed1);
            }
            else if(categoryCode == context.getResources().getInteger(R.integer.categoryCode2)){
                pinView.setImageResource(R.drawable.pin_pressed2);
            }
            else if(categoryCode == context.getResources().getInteger(R.integer.categoryCode3)){
                pinView.setImageResource(R.drawable.pin_pressed3);
            }
            else if(categoryCode == context.getResources().getInteger(R.integer.categoryCode4)){
                pinView.setImageResource(R.drawable.pin_pressed4);
            }
        }

        pinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged before the toggle, with the same pincard action whichever way the pin is
                // flipping.
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.learnevent));
                bundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.levelcard));
                bundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.pincard));
                bundle.putString(getResources().getString(R.string.levelcardcode), String.valueOf(levelCard.getLevelCardCode()));
                mFirebaseAnalytics.logEvent(getResources().getString(R.string.userevent), bundle);

                LearnDatabase dbHelper = LearnDatabase.getInstance(getActivity());
                // The toggle decision uses the icon rather than levelCard: drawables from the same
                // resource share a ConstantState, so this comparison detects the unpressed pin.
                if(pinView.getDrawable().getConstantState() == ContextCompat.getDrawable(getActivity(), R.drawable.pin_unpressed).getConstantState()) {
                    if(categoryCode == context.getResources().getInteger(R.integer.categoryCode1)){
                        pinView.setImageResource(R.drawable.pin_pressed1);
                    }
                    else if(categoryCode == context.getResources().getInteger(R.integer.categoryCode2)){
                        pinView.setImageResource(R.drawable.pin_pressed2);
                    }
                    else if(categoryCode == context.getResources().getInteger(R.integer.categoryCode3)){
                        pinView.setImageResource(R.drawable.pin_pressed3);
                    }
                    else if(categoryCode == context.getResources().getInteger(R.integer.categoryCode4)){
                        pinView.setImageResource(R.drawable.pin_pressed4);
                    }

                    // The stored row is keyed by level card code and level code; the card object
                    // is updated after the database call.
                    dbHelper.updatePinned(levelCard.getLevelCardCode(), levelCard.getLevelCode(), "Y");
                    levelCard.setPinned("Y");                }
                else {
                    // Unpin path: show the unpressed icon, store "N", then clear the card's flag.
                    pinView.setImageResource(R.drawable.pin_unpressed);
                    dbHelper.updatePinned(levelCard.getLevelCardCode(), levelCard.getLevelCode(), "N");
                    levelCard.setPinned("N");                }
            }
        });

        return rootView;

    }
}
