/*
 * Shows one conversation card as justified text, reads its dialogue aloud with the platform
 * text-to-speech engine, and lets the user pin or unpin the card. onCreateView reads the category
 * code and card from the arguments set by newInstance, parses the card text into the lines array,
 * and starts a TextToSpeech engine whose onInit callback sets US English. speakLines queues every
 * parsed line in turn, switching between two named voices chosen by the card's voice type. The
 * engine is released in onStop and rebuilt in onStart, and speech stops when the fragment is
 * reported not visible. Pin clicks log an analytics event, flip the pin image and store "Y" or "N"
 * through LearnDatabase.
 */
package solratro.learnenglish.levelcard;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bluejamesbond.text.DocumentView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Locale;

import solratro.learnenglish.R;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.model.QuestionCard;

public class ConversationCardFragment extends Fragment implements TextToSpeech.OnInitListener {

    private TextToSpeech mTTS;
    /**
     * Stays null when the card text has no line separator. Otherwise it has one slot per text
     * line, filled from the front with only the lines that parsed, so any unused slots at the end
     * are null.
     */
    private String[] lines = null;
    private ImageView pinView;
    private Context context;
    /**
     * The card text is split on the system line separator, so a single-line text produces no
     * spoken lines at all.
     */
    private final String lineSeparator = System.getProperty("line.separator");
    private QuestionCard levelCard;

    /**
     * Passes the category code and the serialized card through the fragment arguments, where
     * onCreateView reads them under the same two keys.
     */
    public static ConversationCardFragment newInstance(int categoryCode, QuestionCard levelCard) {
        ConversationCardFragment fragment = new ConversationCardFragment();
        Bundle args = new Bundle();
        args.putInt("CATEGORY_CODE", categoryCode);
        args.putSerializable("LEVEL_CARD_MPG", levelCard);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns without speaking when onCreateView found nothing to parse. Each line is queued with
     * QUEUE_ADD, so the lines play one after another and do not cut each other off.
     */
    private void speakLines() {
        if (lines == null) {
            return;
        }

        String localeMale1 = "en-gb-x-fis#male_1-local";
        String localeMale2 = "en-us-x-sfg#male_3-local";
        String localeFemale1 = "en-gb-x-fis#female_2-local";
        String localeFemale2 = "en-AU-language";
        String localeMale = "";
        String localeFemale = "";

        mTTS.setPitch(1.3f);
        mTTS.setSpeechRate(0.7f);

        // The voice type picks the two voice names used for even and odd lines. For "MM" these are
        // localeMale1 and localeMale2, for "MF" localeMale1 and localeFemale2, for "FM"
        // localeFemale2 and localeMale1, and for "FF" localeFemale2 and localeFemale1. For a null
        // or any other voice type both names stay empty, no installed voice matches, and the
        // engine keeps its current voice.
        if (levelCard.getVoiceType() != null) {
            if ("MM".equals(levelCard.getVoiceType())) {
                localeMale = localeMale1;
                localeFemale = localeMale2;
            } else if ("MF".equals(levelCard.getVoiceType())) {
                localeMale = localeMale1;
                localeFemale = localeFemale2;
            } else if ("FM".equals(levelCard.getVoiceType())) {
                localeMale = localeFemale2;
                localeFemale = localeMale1;
            } else if ("FF".equals(levelCard.getVoiceType())) {
                localeMale = localeFemale2;
                localeFemale = localeFemale1;
            }
        }

        // Even lines use the first voice, odd lines the second
        for (int i = 0; i < lines.length; i++) {
            // Stops at the first empty slot, which marks the end of the parsed lines.
            if (lines[i] == null) {
                break;
            }
            try {
                if ((i % 2) == 0) {
                    // Voice lookup needs API 21. Older devices speak every line in the engine's
                    // default voice.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            if (mTTS.getVoices() != null) {
                                // All installed voices are scanned and each one whose name equals
                                // the wanted name is set. If no voice matches, the voice from the
                                // previous line stays in effect.
                                for (Voice tmpVoice : mTTS.getVoices()) {
                                    if (tmpVoice.getName().equals(localeMale)) {
                                        mTTS.setVoice(tmpVoice);
                                    }

                                }
                            } else {
                                Toast s = Toast.makeText(context, getString(R.string.notSetVoice), Toast.LENGTH_LONG);
                                s.show();
                            }
                        } catch (NullPointerException nPE) {
                            Toast s = Toast.makeText(context, getString(R.string.notSetVoice), Toast.LENGTH_LONG);
                            s.show();


                        }

                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            if (mTTS.getVoices() != null) {
                                for (Voice tmpVoice : mTTS.getVoices()) {
                                    if (tmpVoice.getName().equals(localeFemale)) {
                                        mTTS.setVoice(tmpVoice);
                                    }

                                }
                            } else {
                                Toast s = Toast.makeText(context, getString(R.string.notSetVoice), Toast.LENGTH_LONG);
                                s.show();
                            }
                        } catch (NullPointerException nPE) {
                            Toast s = Toast.makeText(context, getString(R.string.notSetVoice), Toast.LENGTH_LONG);
                            s.show();


                        }

                    }
                }
            } catch (NullPointerException nPE) {
                Toast s = Toast.makeText(context, getString(R.string.notSetVoice), Toast.LENGTH_LONG);
                s.show();
            }

            // The HashMap form is only used by the pre-Lollipop speak call. Both branches give
            // each utterance the id "done".
            HashMap<String, String> ttsParams = new HashMap<String, String>();
            ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "done");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mTTS.speak(lines[i], TextToSpeech.QUEUE_ADD, null, "done");
            } else {
                mTTS.speak(lines[i], TextToSpeech.QUEUE_ADD, ttsParams);
            }
        }
    }

    @SuppressWarnings("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.conversation_card, container, false);
        FrameLayout rootLayout = (FrameLayout) view.findViewById(R.id.lnRoot);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);

        // The application context is kept so that the engine, toasts and resource lookups do not
        // depend on the activity still being attached.
        context = getActivity().getApplicationContext();
        // Engine setup is asynchronous and ends in onInit. Until then, speaking may not produce
        // sound.
        mTTS = new TextToSpeech(context, this);

        final int categoryCode = getArguments().getInt("CATEGORY_CODE");
        levelCard = (QuestionCard) getArguments().getSerializable("LEVEL_CARD_MPG");

        DocumentView textView = (DocumentView) view.findViewById(R.id.text1);
        textView.setText(levelCard.getText1());

        // For example, the text "A: Hi" followed by "B: Hello" gives lines = [" Hi", " Hello"],
        // keeping the leading space. A line such as "A: at 10:30" splits into three parts and is
        // skipped, as is any line without a colon.
        if (levelCard.getText1().contains(lineSeparator)) {
            String lines1[] = levelCard.getText1().split(lineSeparator);
            lines = new String[lines1.length];

            // Keep only the spoken part after "speaker:"
            int i = 0;
            for (int j = 0; j < lines1.length; j++) {
                String lines2[] = lines1[j].split(":");
                if (lines2.length == 2) {
                    lines[i] = lines2[1];
                    i++;
                }
            }
        }

        ImageView imgSpeaker = (ImageView) view.findViewById(R.id.imgSpeaker);
        imgSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakLines();
            }
        });

        pinView = (ImageView) view.findViewById(R.id.imgPinned);
        // A card counts as pinned for any value other than "N", including null. If the category
        // code matches none of the four, the layout's default pin image stays.
        if ("N".equals(levelCard.getPinned())) {
            pinView.setImageResource(R.drawable.pin_unpressed);
        } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode1)) {
            pinView.setImageResource(R.drawable.pin_pressed1);
        } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode2)) {
            pinView.setImageResource(R.drawable.pin_pressed2);
        } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode3)) {
            pinView.setImageResource(R.drawable.pin_pressed3);
        } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode4)) {
            pinView.setImageResource(R.drawable.pin_pressed4);
        }
        pinView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                //Third party events -- Start
                //Obtain the Firebase Analytics Instance
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics
                        .getInstance(getActivity().getApplicationContext());
                Bundle params = new Bundle();
                params.putString(
                        getResources().getString(R.string.eventsection),
                        getResources().getString(R.string.learnevent));
                params.putString(
                        getResources().getString(R.string.eventscreen),
                        getResources().getString(R.string.levelcard));
                params.putString(
                        getResources().getString(R.string.eventaction),
                        getResources().getString(R.string.pincard));

                params.putString(
                        getResources().getString(R.string.levelcardcode),
                        String.valueOf(levelCard.getLevelCardCode()));
                //Log the pin event to Firebase
                firebaseAnalytics.logEvent(
                        getResources().getString(R.string.userevent), params);
                //Third party events -- End

                LearnDatabase learnDatabase = LearnDatabase.getInstance(getActivity());
                // The current pin state is read from the image shown, by comparing its
                // ConstantState with that of pin_unpressed, not from levelCard.getPinned().
                if (pinView.getDrawable().getConstantState() == (ContextCompat.getDrawable(getActivity(), R.drawable.pin_unpressed).getConstantState())) {
                    if (categoryCode == context.getResources().getInteger(R.integer.categoryCode1)) {
                        pinView.setImageResource(R.drawable.pin_pressed1);
                    } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode2)) {
                        pinView.setImageResource(R.drawable.pin_pressed2);
                    } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode3)) {
                        pinView.setImageResource(R.drawable.pin_pressed3);
                    } else if (categoryCode == context.getResources().getInteger(R.integer.categoryCode4)) {
                        pinView.setImageResource(R.drawable.pin_pressed4);
                    }
                    // The database and the in-memory card are set to "Y" even when no category
                    // matched and the image stayed unpressed.
                    learnDatabase.updatePinned(levelCard.getLevelCardCode(), levelCard.getLevelCode(), "Y");
                    levelCard.setPinned("Y");
                } else {
                    pinView.setImageResource(R.drawable.pin_unpressed);
                    learnDatabase.updatePinned(levelCard.getLevelCardCode(), levelCard.getLevelCode(), "N");
                    levelCard.setPinned("N");
                }
            }
        });
        return view;
    }

    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {

            // Unsupported or missing US English data is only logged. The engine stays usable with
            // whatever language it has.
            int result = mTTS.setLanguage(Locale.US);

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
        }

    }

    @Override
    public void onStop() {
        // stop drops queued lines and shutdown releases the engine; a new engine is made in
        // onStart or when onCreateView runs again.
        if (mTTS != null) {
            mTTS.stop();
            mTTS.shutdown();
            mTTS = null;
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the engine only after onStop released it. A null context means onCreateView has
        // not run yet, and onCreateView creates the first engine itself.
        if (mTTS == null && context != null) {
            mTTS = new TextToSpeech(context, this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Cuts off the current and queued speech when the fragment becomes hidden, but keeps the
        // engine for later.
        if (!isVisibleToUser && mTTS != null) {
            mTTS.stop();
        }

    }
}
