package solratro.learnenglish.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solratro.learnenglish.FirstRun;
import solratro.learnenglish.game.model.MissionScore;
import solratro.learnenglish.model.ItemInfo;
import solratro.learnenglish.model.ProgressRecord;
import solratro.learnenglish.model.QuestionCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * LearnDatabase's rules, called as the screens call them: level statuses (0 and 3 locked, 1 open,
 * 2 completed), gems, pins, mission scores, and what the getters give when nothing is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnDatabaseTest {

    private static final int ENGLISH = 1;
    private static final int HINDI = 2;

    private LearnDatabase db;

    @Before
    public void setUp() throws Exception {
        FirstRun.reset();
        db = FirstRun.database();
    }

    /** LevelActivity's reward unlocks its comma list of locked levels; LevelCardsActivity completes one. */
    @Test
    public void unlockingAListOpensThoseLevelsAndCompletingOneCountsIt() {
        for (int lang : new int[]{ENGLISH, HINDI}) {
            db.insertLevels(Arrays.asList(level(1, 2, lang), level(2, 1, lang), level(3, 0, lang), level(4, 3, lang),
                    level(5, 0, lang)));
        }
        db.updateLevelStatus("3,4", 1);
        db.updateLevelStatus(2, 2);
        // Seeding the same levels again (as the search and the report do) keeps their progress.
        db.insertLevels(Arrays.asList(level(2, 1, ENGLISH), level(3, 0, ENGLISH)));

        for (int lang : new int[]{ENGLISH, HINDI}) {
            assertEquals(Arrays.asList(2, 2, 1, 1, 0), statuses(db.getLevels(7, lang)));
            assertEquals(2, db.getCompletedLevelCount(lang));
        }
    }

    /** Sign-in stores 1000 gems; games set the balance; a later sign-in on the device keeps it. */
    @Test
    public void gemsAreSetByTheGamesAndASecondSignInKeepsThem() {
        db.insertUser(new ItemInfo("Asha", "asha@mail.example", 1000));
        ItemInfo user = db.getItemInfo();
        assertEquals(1000, user.getGems());

        db.updateGems(user.getGems() - 150, user.getUserId());
        db.insertUser(new ItemInfo("Asha", "asha@mail.example", 1000));
        assertEquals(850, db.getItemInfo().getGems());

        db.updateItemInfo(db.getItemInfo().getGems() + 250, 0);
        assertEquals(1100, db.getItemInfo().getGems());
    }

    /** A card fragment pins or unpins its card; the level list shows the pinned cards of its levels. */
    @Test
    public void pinnedCardsOfASubCategoryAreThoseLeftPinnedInItsLevels() {
        for (int lang : new int[]{ENGLISH, HINDI}) {
            db.insertLevelCards(Arrays.asList(card(101, 1, lang), card(1, 1, lang), card(201, 2, lang), card(301, 3, lang)));
        }
        db.updatePinned(101, 1, "Y");
        db.updatePinned(1, 1, "Y");
        db.updatePinned(201, 2, "Y");
        db.updatePinned(301, 3, "Y");
        db.updatePinned(1, 1, "N");

        List<Integer> codes = new ArrayList<>();
        for (QuestionCard card : db.getPinnedCards("1,2", ENGLISH)) {
            codes.add(card.getLevelCardCode());
            assertEquals(ENGLISH, card.getLanguageCode());
        }
        assertEquals(Arrays.asList(101, 201), codes);
        assertEquals("N", db.getLevelCards(1, ENGLISH).get(1).getPinned());
    }

    /** The briefing shows the high score and the ten best scores, best first, of one mission. */
    @Test
    public void aMissionsHighScoreIsItsBestAndItsTopScoresAreTheTenBest() {
        for (int score = 10; score <= 120; score += 10) {
            db.saveMissionScore(new MissionScore(0, 1, score));
        }
        db.saveMissionScore(new MissionScore(0, 2, 500));

        assertEquals(120, db.getHighScore(1));
        assertEquals(0, db.getHighScore(3));
        List<Integer> top = new ArrayList<>();
        for (MissionScore score : db.getMissionScores(1)) {
            top.add(score.getScore());
        }
        assertEquals(Arrays.asList(120, 110, 100, 90, 80, 70, 60, 50, 40, 30), top);
    }

    /** The leaderboard gets a planet's total: the best score of each of its missions, summed. */
    @Test
    public void aPlanetsScoreSumsTheBestScoreOfEachOfItsMissions() {
        db.saveMissionScore(new MissionScore(0, 1, 40));
        db.saveMissionScore(new MissionScore(0, 1, 90));
        db.saveMissionScore(new MissionScore(0, 2, 30));
        db.saveMissionScore(new MissionScore(1, 3, 700));

        assertEquals(120, db.getScore(0));
        assertEquals(0, db.getScore(4));
    }

    /** Screens check list getters for empty before seeding, and read getLevel/getSubCategory without a null check. */
    @Test
    public void nothingStoredGivesEmptyListsAndEmptyRecords() {
        List<List<?>> lists = Arrays.asList(db.getCategories(ENGLISH), db.getSubCategories(0, ENGLISH),
                db.getLevels(0, ENGLISH), db.getLevelCards(1, ENGLISH), db.getPinnedCards("1,2", ENGLISH),
                db.getLevelQuizzes(1, ENGLISH), db.getBenefits(ENGLISH), db.getLevelBenefits("1,2", ENGLISH),
                db.getBenefits("1,2", ENGLISH), db.getPlanets(ENGLISH), db.getMissions(0, ENGLISH),
                db.getInstructions(1, ENGLISH), db.getMissionScores(1), db.getLifelines(), db.getPlanetInfo(0, 1),
                db.getAssembleShuttleWords(1), db.getTargetPlanetData(2));
        for (List<?> list : lists) {
            assertTrue(list.isEmpty());
        }
        ProgressRecord level = db.getLevel(1, ENGLISH);
        assertNull(level.getLevelName());
        assertEquals(0, level.getLevelStatus());
        assertNull(db.getSubCategory(0, ENGLISH).getSubCategoryName());
        assertEquals(0, db.getItemInfo().getGems());
    }

    private static ProgressRecord level(int code, int status, int lang) {
        return new ProgressRecord(code, 7, "Level " + code, "5 min", status, 0, lang);
    }

    private static QuestionCard card(int code, int level, int lang) {
        return new QuestionCard(code, level, 1, "card.png", null, "Title", null, null, "Text", null, null, null, null,
                "N", lang);
    }

    private static List<Integer> statuses(List<ProgressRecord> levels) {
        List<Integer> statuses = new ArrayList<>();
        for (ProgressRecord level : levels) {
            statuses.add(level.getLevelStatus());
        }
        return statuses;
    }
}
