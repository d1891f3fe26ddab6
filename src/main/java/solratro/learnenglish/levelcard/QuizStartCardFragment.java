/*
 * Shows the card that comes before a level quiz: title, body text in a DocumentView and an image
 * from the app's assets, tinted by category, with a start button and a pin toggle. onCreateView
 * restores the category code, level type and serialized QuestionCard that newInstance stored in
 * the arguments, then fills and colors the views. The start button logs an analytics event built
 * from the host activity's intent extras and opens LevelQuizActivity for a result. The pin button
 * toggles the pinned flag in the view, in LearnDatabase and on the card.
 */
package solratro.learnenglish.levelcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import solratro.learnenglish.R;
import solratro.learnenglish.common.FontLoader;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.levelquiz.LevelQuizActivity;
import solratro.learnenglish.model.QuestionCard;

/**
 * Fields are set in onCreateView and read by the two click listeners, which can only fire after
 * it.
 */
public class QuizStartCardFragment extends Fragment {

    private Context context;
    private ImageView pinView;
    private QuestionCard levelCard;
    /**
     * Passed through unchanged to LevelQuizActivity as the levelType extra.
     */
    private String levelType;
    /**
     * Kept as an int for choosing colors and sent to the quiz in string form, for example 2
     * becomes "2".
     */
    private int categoryCode;

    /**
     * Uses the same argument keys that onCreateView reads back; the card travels through
     * putSerializable.
     */
    public static QuizStartCardFragment newInstance(int categoryCode, String levelType, QuestionCard levelCard) {
        Bundle args = new Bundle();
        QuizStartCardFragment fragment = new QuizStartCardFragment();
        args.putInt("CATEGORY_CODE", categoryCode);
        args.putString("LEVEL_TYPE", levelType);
        args.putSerializable("LEVEL_CARD_MPG", levelCard);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.quiz_start_card, container, false);
        FrameLayout frLayout = (FrameLayout)v.findViewById(R.id.lnRoot);
        frLayout.setBackgroundColor(0);
        Bundle args = getArguments();
        categoryCode = args.getInt("CATEGORY_CODE");
        levelType = args.getString("LEVEL_TYPE");
        levelCard = (QuestionCard)getArguments().getSerializable("LEVEL_CARD_MPG");
        // The application context is kept, so fonts, colors, Glide and the quiz Intent all use it;
        // Glide given an application context does not tie the image load to this fragment's
        // lifecycle.
        context = this.getActivity().getApplicationContext();
        DocumentView txtView = (DocumentView) v.findViewById(R.id.text1);
        txtView.setText(levelCard.getText1());
        ImageView imgView = (ImageView)v.findViewById(R.id.titleImage1);
        Glide.with(context)
                .load("file:///android_asset/levelcard/" + levelCard.getImage1Path())
                .into(imgView);

        TextView titleView = (TextView)v.findViewById(R.id.title1);
        titleView.setText(levelCard.getTitle1());
        Typeface titleFont = FontLoader.getTypeface(context, FontLoader.FontType.CONTENT_DARK_FONT);
        titleView.setTypeface(titleFont);

        Button button = (Button)v.findViewById(R.id.btnStartTest);
        Typeface font = FontLoader.getTypeface(context, FontLoader.FontType.SUB_TITLE_FONT);
        button.setTypeface(font);
        // The four category codes pick the button gradient and the title color; here the title,
        // not the body text, takes the accent, and a code matching none keeps the layout's look.
        if(categoryCode==this.context.getResources().getInteger(R.integer.categoryCode1)){
            button.setBackgroundResource(R.drawable.learn_button_gradient1);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.color1));
        }else if(categoryCode==this.context.getResources().getInteger(R.integer.categoryCode2)){
            button.setBackgroundResource(R.drawable.learn_button_gradient2);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.color2));
        }else if(categoryCode==this.context.getResources().getInteger(R.integer.categoryCode3)){
            button.setBackgroundResource(R.drawable.learn_button_gradient3);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.color3));
        }else if(categoryCode==this.context.getResources().getInteger(R.integer.categoryCode4)){
            button.setBackgroundResource(R.drawable.learn_button_gradient4);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.color4));
        }

        pinView = (ImageView)v.findViewById(R.id.imgPinned);
        // As on the play card, anything but "N", null included, counts as pinned and shows the
        // category's pressed pin.
        if("N".equals(levelCard.getPinned())){
            pinView.setImageResource(R.drawable.pin_unpressed);
        }else{
            if(categoryCode==this.context.getResources().getInteger(R.integer.categoryCode1)){
                pinView.setImageResource(R.drawable.pin_pressed1);
            }else if(categoryCode==this.context.getResources().getInteger(R.integer.categoryCode2)){
                pinView.setImageResource(R.drawable.pin_pressed2);
            }else if(categoryCode==this.context.getResources().getInteger(R.integer.categoryCode3)){
                pinView.setImageResource(R.drawable.pin_pressed3);
            }else if(categoryCode==this.context.getResources().getInteger(R.integer.categoryCode4)){
                pinView.setImageResource(R.drawable.pin_pressed4);
            }
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Event names come from the host activity's intent, not from this fragment's
                // arguments; a missing extra reads as null, so keylevel becomes "null - null" when
                // neither levelCode nor levelName was passed.
                Intent activityIntent = getActivity().getIntent();

                String categoryName = activityIntent.getStringExtra("categoryName");
                String levelCode = activityIntent.getStringExtra("levelCode");
                String subCategoryName = activityIntent.getStringExtra("subCategoryName");
                String levelName = activityIntent.getStringExtra("levelName");

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.learnevent));
                bundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.levelcard));
                bundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.levelquizstart));
                bundle.putString(getResources().getString(R.string.category), categoryName);
                bundle.putString(getResources().getString(R.string.subcategory), subCategoryName);
                bundle.putString(getResources().getString(R.string.keylevel), levelCode + " - " + levelName);

                mFirebaseAnalytics.logEvent(getResources().getString(R.string.userevent), bundle);


                // The category and card codes are sent as strings, so they are read back as String
                // extras.
                Intent intent = new Intent(context, LevelQuizActivity.class);
                intent.putExtra("categoryCode", String.valueOf(categoryCode));
                intent.putExtra("levelType", levelType);
                intent.putExtra("levelCardCode", String.valueOf(levelCard.getLevelCardCode()));
                // The request goes through the activity with BROUGHT_TO_FRONT set, so the result
                // for request code 1 reaches the host activity's onActivityResult rather than this
                // fragment's.
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                getActivity().startActivityForResult(intent, 1);

            }
        });

        pinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString(getResources().getString(R.string.eventsection), getResources().getString(R.string.learnevent));
                bundle.putString(getResources().getString(R.string.eventscreen), getResources().getString(R.string.levelcard));
                bundle.putString(getResources().getString(R.string.eventaction), getResources().getString(R.string.pincard));
                bundle.putString(getResources().getString(R.string.levelcardcode), String.valueOf(levelCard.getLevelCardCode()));

                mFirebaseAnalytics.logEvent(getResources().getString(R.string.userevent), bundle);



                // The database instance is fetched on each tap instead of being held in a field.
                LearnDatabase learnDB = LearnDatabase.getInstance(getActivity());

                // The pin is unpinned when it shows the unpressed drawable
                Drawable srcImg = pinView.getDrawable();
                Drawable targetImg = ContextCompat.getDrawable(getActivity(), R.drawable.pin_unpressed);

                // Same check as on the play card: a shared ConstantState means the unpressed pin
                // is showing, so this tap pins the card and writes "Y"; otherwise it unpins and
                // writes "N".
                if(srcImg.getConstantState() == targetImg.getConstantState()){
                    if(categoryCode==context.getResources().getInteger(R.integer.categoryCode1)){
                        pinView.setImageResource(R.drawable.pin_pressed1);
                    }else if(categoryCode==context.getResources().getInteger(R.integer.categoryCode2)){
                        pinView.setImageResource(R.drawable.pin_pressed2);
                    }else if(categoryCode==context.getResources().getInteger(R.integer.categoryCode3)){
                        pinView.setImageResource(R.drawable.pin_pressed3);
                    }else if(categoryCode==context.getResources().getInteger(R.integer.categoryCode4)){
                        pinView.setImageResource(R.drawable.pin_pressed4);
                    }
                    // The row is keyed by card code and level code; the card object is updated too
                    // so it keeps matching the image.
                    learnDB.updatePinned(levelCard.getLevelCardCode(), levelCard.getLevelCode(), "Y");
                    levelCard.setPinned("Y");
                }else{
                    pinView.setImageResource(R.drawable.pin_unpressed);
                    learnDB.updatePinned(levelCard.getLevelCardCode(), levelCard.getLevelCode(), "N");
                    levelCard.setPinned("N");
                }
            }

        });

        return v;
    }

}
