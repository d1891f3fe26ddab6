/*
 * Covers LevelCardsActivity, the pager that shows a lesson's cards, for lessons opened through the
 * LearnPath helpers on a started Learn path. The tests page through the cards and check the level
 * status, the progress bar and the last completed level stored when the last page is reached. They
 * pin and unpin every card type against the database's pinned list, and walk the
 * storage-permission flow behind the share button. They also drive the text-to-speech conversation
 * and the video card with and without the YouTube app, answer the inline quiz, and follow the play
 * card into the mission briefing. db is the database the activities write to, so the assertions
 * read their effects straight from it.
 */
package solratro.learnenglish.levelcard;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.Voice;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import solratro.learnenglish.FirstRun;
import solratro.learnenglish.LearnPath;
import solratro.learnenglish.R;
import solratro.learnenglish.common.LearnDatabase;
import solratro.learnenglish.game.explore.music.GrantPermission;
import solratro.learnenglish.game.mission.MissionPlayActivity;
import solratro.learnenglish.game.model.MissionVO;
import solratro.learnenglish.model.QuestionCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Studying a lesson: its cards, pins, shared screenshots, and the video, conversation, quiz and play cards. */
@RunWith(RobolectricTestRunner.class)
public class LevelCardsActivityTest {

    private LearnDatabase db;

    @Before
    public void setUp() throws Exception {
        LearnPath.start();
        db = FirstRun.database();
    }

    @Test
    public void theLastCardCompletesTheLevelAndOpensTheNext() {
        LevelCardsActivity fruits = LearnPath.lesson(R.id.linear1, 0, 1);
        ViewPager pager = fruits.findViewById(R.id.viewPager);
        // Fruits has 7 pages: page 0 is a benefits page and pages 1 to 6 are its six level cards;
        // the three quizzes are stored apart from the cards.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(6, db.getLevelCards(2, 1).size());
        assertEquals(3, db.getLevelQuizzes(2, 1).size());
        Fragment benefits = LearnPath.page(fruits, R.id.viewPager, 0);
        assertEquals("Use English in daily life", LearnPath.text(benefits.getView(), R.id.txtBenefit2));
        Class<?>[] cards = {TitleCardFragment.class, ExampleCardFragment.class, LevelCardImageFragment.class,
                ExampleCardFragment.class, QuizStartCardFragment.class};
        // Visiting pages 1 to 5 leaves the level open (status 1); only the last page completes it.
        for (int page = 1; page <= 5; page++) {
            assertEquals(cards[page - 1], LearnPath.page(fruits, R.id.viewPager, page).getClass());
            assertEquals(1, db.getLevel(2, 1).getLevelStatus());
        }

        // Reaching page 6, the play card, moves the progress bar to 6, completes level 2, opens
        // level 3 and stores 2 as the last completed level.
        assertEquals(PlayCardFragment.class, LearnPath.page(fruits, R.id.viewPager, 6).getClass());
        assertEquals(6, ((SeekBar) fruits.findViewById(R.id.sbLevelProgress)).getProgress());
        assertEquals(2, db.getLevel(2, 1).getLevelStatus());
        assertEquals(1, db.getLevel(3, 1).getLevelStatus());
        assertEquals(2, FirstRun.prefs().getInt("LAST_COMP_LEVEL_CODE", 0));

        // a level completed before records nothing again
        db.updateLevelStatus(1, 2);
        LevelCardsActivity colours = LearnPath.lesson(R.id.linear1, 0, 0);
        // Page 7 is the last page of Colours, level 1; because that level was already complete,
        // the stored value stays 2 instead of becoming 1.
        LearnPath.page(colours, R.id.viewPager, 7);
        assertEquals(2, FirstRun.prefs().getInt("LAST_COMP_LEVEL_CODE", 0));
    }

    @Test
    public void everyCardTypePinsAndUnpins() {
        // The card type ids seen are collected so the test can show that all twelve were reached.
        Set<Integer> types = new HashSet<>();
        // Colours, Same Meaning, Nouns and Hello and Goodbye hold the twelve card types between them
        for (LevelCardsActivity lesson : Arrays.asList(LearnPath.lesson(R.id.linear1, 0, 0),
                LearnPath.lesson(R.id.linear1, 1, 0), LearnPath.lesson(R.id.linear2, 0, 0),
                LearnPath.lesson(R.id.linear4, 0, 0))) {
            // levelCode arrives as a string extra and keys the database lookups.
            int level = Integer.parseInt(lesson.getIntent().getStringExtra("levelCode"));
            int pages = ((ViewPager) lesson.findViewById(R.id.viewPager)).getAdapter().getCount();
            for (int page = 1; page < pages; page++) {
                // Page p shows level card p-1, because page 0 is not a card.
                QuestionCard card = db.getLevelCards(level, 1).get(page - 1);
                View pin = LearnPath.page(lesson, R.id.viewPager, page).getView().findViewById(R.id.imgPinned);
                pin.performClick();
                // After one tap the level's pinned list holds exactly this card's code, and a
                // second tap empties it again.
                assertEquals("type " + card.getCardTypeId(), Arrays.asList(card.getLevelCardCode()), pinned(level));
                pin.performClick();
                assertTrue("type " + card.getCardTypeId(), pinned(level).isEmpty());
                types.add(card.getCardTypeId());
            }
        }
        // Twelve distinct type ids prove that every card type was pinned and unpinned.
        assertEquals(12, types.size());
    }

    @Test
    public void shareAsksForStorageThenSharesTheScreen() {
        LevelCardsActivity fruits = LearnPath.lesson(R.id.linear1, 0, 1);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // denied for good: the next tap explains how to grant it
        fruits.findViewById(R.id.imgShare).performClick();
        // The first tap asks for WRITE_EXTERNAL_STORAGE alone.
        assertEquals(Arrays.asList(storage), Arrays.asList(shadowOf(fruits).getLastRequestedPermission().requestedPermissions));
        // The denial is fed back by hand; after it, the next tap opens the GrantPermission screen
        // instead of asking again.
        fruits.onRequestPermissionsResult(0, storage, new int[]{PackageManager.PERMISSION_DENIED});
        fruits.findViewById(R.id.imgShare).performClick();
        assertEquals(GrantPermission.class.getName(), shadowOf(fruits).getNextStartedActivity().getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        fruits.findViewById(R.id.imgShare).performClick();
        Intent send = shadowOf(fruits).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        assertEquals("Y", FirstRun.prefs().getString("STORAGE_NEVER_ASK", null));
    }

    @Test
    public void videoAndConversationCards() {
        // Two voices are registered so the conversation has a voice to choose for each speaker;
        // the male line must come out in the voice named below.
        ShadowTextToSpeech.addVoice(new Voice("en-AU-language", Locale.US, 400, 200, false, null));
        ShadowTextToSpeech.addVoice(new Voice("en-gb-x-fis#male_1-local", Locale.UK, 400, 200, false, null));
        LevelCardsActivity hello = LearnPath.lesson(R.id.linear4, 0, 0);

        // "FM": the lines alternate the female and the male voice; the last, 4th, is the male's
        LearnPath.page(hello, R.id.viewPager, 2).getView().findViewById(R.id.imgSpeaker).performClick();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Tapping the speaker plays every line in turn, so the last text spoken is the fourth
        // line.
        assertEquals(" Goodbye!", tts.getLastSpokenText());
        assertEquals("en-gb-x-fis#male_1-local", tts.getCurrentVoice().getName());

        // no YouTube app: the video plays in a web view
        View thumbnail = LearnPath.page(hello, R.id.viewPager, 4).getView().findViewById(R.id.youtube_thumbnail);
        thumbnail.performClick();
        Dialog player = ShadowDialog.getLatestDialog();
        // The web view in the player dialog loads the card's video page.
        assertEquals("https://www.youtube.com/watch?v=sampleVid17",
                shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl());

        // Registering a launcher activity for the YouTube package lets the card find the app, so
        // the next tap starts an ACTION_VIEW intent for the same watch URL instead of opening the
        // dialog.
        ComponentName youTube = new ComponentName("com.google.android.youtube", "com.google.android.youtube.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(hello.getPackageManager()).addActivityIfNotPresent(youTube);
        shadowOf(hello.getPackageManager()).addIntentFilterForActivity(youTube, launcher);
        thumbnail.performClick();
        Intent video = shadowOf(hello).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=sampleVid17", video.getDataString());
    }

    @Test
    public void theInlineQuizMovesOnOnlyOnTheRightAnswer() {
        LevelCardsActivity colours = LearnPath.lesson(R.id.linear1, 0, 0);
        View quiz = LearnPath.page(colours, R.id.viewPager, 5).getView();

        // "What colour is a banana?": Blue, Yellow (right), Red
        quiz.findViewById(R.id.text2).performClick();
        // A wrong option gets the wrong-answer background, and the pager stays on page 5.
        FirstRun.idle();
        assertEquals(R.drawable.level_quiz_wrong, shadowOf(quiz.findViewById(R.id.text2).getBackground()).getCreatedFromResId());
        assertEquals(5, ((ViewPager) colours.findViewById(R.id.viewPager)).getCurrentItem());

        quiz.findViewById(R.id.title1).performClick();
        // The right answer moves the pager only after a delay, which idling one second covers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.level_quiz_right, shadowOf(quiz.findViewById(R.id.title1).getBackground()).getCreatedFromResId());
        assertEquals(6, ((ViewPager) colours.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void aRightAnswerTappedTwiceMovesOnOnePage() {
        LevelCardsActivity colours = LearnPath.lesson(R.id.linear1, 0, 0);
        View quiz = LearnPath.page(colours, R.id.viewPager, 5).getView();
        // Two quick taps before that delay runs must still advance just one page, from 5 to 6.
        quiz.findViewById(R.id.title1).performClick();
        quiz.findViewById(R.id.title1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(6, ((ViewPager) colours.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void thePlayCardOpensTheLessonsPracticeMission() {
        LevelCardsActivity fruits = LearnPath.lesson(R.id.linear1, 0, 1);
        LearnPath.page(fruits, R.id.viewPager, 6).getView().findViewById(R.id.btnPlay).performClick();
        FirstRun.idle();

        // The play card opens Fruits' practice mission: sub-mission 2 on the Sun with mission type
        // 2, flagged fromLearn, and the lesson then finishes.
        Intent mission = shadowOf(fruits).getNextStartedActivity();
        assertEquals(MissionPlayActivity.class.getName(), mission.getComponent().getClassName());
        assertEquals("Y", mission.getBundleExtra("BUNDLE").getString("fromLearn"));
        assertEquals(2, mission.getBundleExtra("BUNDLE").getInt("subMissionCode"));
        assertEquals("Sun", mission.getBundleExtra("BUNDLE").getString("planetName"));
        assertEquals(2, ((MissionVO) mission.getBundleExtra("BUNDLE").getSerializable("missionVO")).getMissionType());
        assertTrue(fruits.isFinishing());
    }

    private List<Integer> pinned(int level) {
        List<Integer> codes = new ArrayList<>();
        // Pinned cards are looked up by the level code as a string, and only their card codes are
        // compared.
        for (QuestionCard card : db.getPinnedCards(String.valueOf(level), 1)) {
            codes.add(card.getLevelCardCode());
        }
        return codes;
    }
}
