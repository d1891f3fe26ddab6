/*
 * Keeps the learning app's lessons, game content, progress and scores in one SQLite file and hands
 * back model objects built from its rows. Most tables get a bulk insert that passes a Values
 * lambda to the shared insert helper, and getters that pass SQL and a Row lambda to list or first,
 * which turn each cursor row into an object by column position. Those positions, and the order of
 * each Values array, follow the column order in onCreate, so SELECT * reads correctly only while
 * the two stay in step. Comma lists of codes become IN clauses through marks and with, and the
 * cache table holds whole lists as Gson JSON through putCache and getCache. Every caller shares
 * the single instance that getInstance creates.
 */
package solratro.learnenglish.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import solratro.learnenglish.game.assembleshuttle.ShuttleQuestion;
import solratro.learnenglish.game.backtohome.HomeLesson;
import solratro.learnenglish.game.balastronaut.StageInfo;
import solratro.learnenglish.game.blackhole.HoleItem;
import solratro.learnenglish.game.exploreplanet.ExploreQuestion;
import solratro.learnenglish.game.flyinspace.FlyInSpaceMission;
import solratro.learnenglish.game.gettoship.GetToShipMission;
import solratro.learnenglish.game.lifeline.Lifeline;
import solratro.learnenglish.game.model.ChapterEntry;
import solratro.learnenglish.game.model.ExerciseItem;
import solratro.learnenglish.game.model.MissionScore;
import solratro.learnenglish.game.model.MissionVO;
import solratro.learnenglish.game.model.ProgressEntry;
import solratro.learnenglish.game.model.ProgressItem;
import solratro.learnenglish.game.model.ScoreEntry;
import solratro.learnenglish.game.planetconquest.PlanetConquestInfo;
import solratro.learnenglish.game.rainyisland.RainyIslandQuestion;
import solratro.learnenglish.game.stats.QuizStats;
import solratro.learnenglish.game.targetplanet.TargetPlanetData;
import solratro.learnenglish.model.ItemInfo;
import solratro.learnenglish.model.LessonRecord;
import solratro.learnenglish.model.PageConfig;
import solratro.learnenglish.model.ProgressRecord;
import solratro.learnenglish.model.QuestionCard;
import solratro.learnenglish.model.SessionRecord;

/**
 * The app's local SQLite database, one instance per process.
 * <p>
 * Tables, filled from the bundled data as the screens first need it (rows of both languages are
 * keyed by their code and languageId; list getters return rows in the order they were stored):
 * user (the one user row with its gems and coins), category, sub_category, level (status 0 and 3
 * locked, 1 open, 2 completed), level_card (with its pinned flag), level_quiz (keyed by the code
 * of the quiz start card), benefit (level benefits), mission_benefit, planet (status 0 locked),
 * mission (status 0 not completed), sub_mission (a mission's practice for a level), instruction
 * (mission help pages), mission_score, lifeline, and cache: lists stored whole as JSON under a
 * name and a code, i.e. each game's questions (assemble_shuttle, back_to_home, ...) by sub-mission
 * code and a planet's explore content (planet_info_&lt;section&gt;, music_video_&lt;section&gt;,
 * planet_image) by planet code.
 */
public class LearnDatabase extends SQLiteOpenHelper {

    /**
     * Created lazily by getInstance and kept for the life of the process; getInstance's lock
     * guards its creation.
     */
    private static LearnDatabase instance;

    /**
     * Serialises and parses the lists kept in the cache table; one instance is reused for every
     * call.
     */
    private final Gson gson = new Gson();

    /**
     * Turns the cursor's current row into one object; list has already moved the cursor there, so
     * implementations only read columns by position.
     */
    private interface Row<T> {
        T read(Cursor c);
    }

    /**
     * Gives one item's values in the order of its table's columns, since insert writes them with a
     * positional VALUES list.
     */
    private interface Values<T> {
        Object[] of(T item);
    }

    /**
     * Positions 0 to 3 are categoryCode, categoryName, imagePath and languageId, the column order
     * of the category table.
     */
    private static final Row<LessonRecord> CATEGORY = c -> new LessonRecord(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3));
    private static final Row<PageConfig> SUB_CATEGORY = c -> new PageConfig(c.getInt(0), c.getInt(1), c.getString(2),
            c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getInt(7), c.getInt(8));
    /**
     * Reads the seven level columns from levelCode to languageId; levelStatus is position 4.
     */
    private static final Row<ProgressRecord> LEVEL = c -> new ProgressRecord(c.getInt(0), c.getInt(1), c.getString(2),
            c.getString(3), c.getInt(4), c.getInt(5), c.getInt(6));
    /**
     * Reads all fifteen level_card columns; pinned is text at position 13 and languageId an int at
     * 14.
     */
    private static final Row<QuestionCard> CARD = c -> new QuestionCard(c.getInt(0), c.getInt(1), c.getInt(2), c.getString(3),
            c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9),
            c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getInt(14));
    /**
     * Reads the eleven level_quiz columns; correctAnswer is stored and read as an integer at
     * position 9.
     */
    private static final Row<SessionRecord> QUIZ = c -> new SessionRecord(c.getInt(0), c.getInt(1), c.getInt(2), c.getString(3),
            c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getInt(9), c.getInt(10));
    /**
     * Shared by benefit and mission_benefit, whose four columns are laid out alike.
     */
    private static final Row<ProgressItem> BENEFIT = c -> new ProgressItem(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3));
    /**
     * Writes index, description, image path and count into benefitCode, benefitDesc, imagePath and
     * languageId, so count carries the language id.
     */
    private static final Values<ProgressItem> BENEFIT_VALUES = b -> new Object[]{b.getIndex(), b.getDescription(),
            b.getImagePath(), b.getCount()};
    /**
     * Reads the seven planet columns; insertPlanets shows which ExerciseItem getter fills each
     * one.
     */
    private static final Row<ExerciseItem> PLANET = c -> new ExerciseItem(c.getInt(0), c.getString(1), c.getString(2),
            c.getString(3), c.getInt(4), c.getInt(5), c.getInt(6));
    /**
     * Reads the ten mission columns from missionCode through languageId; subMissionCodes and
     * benefitCodes are text at positions 1 and 5.
     */
    private static final Row<MissionVO> MISSION = c -> new MissionVO(c.getInt(0), c.getString(1), c.getInt(2), c.getString(3),
            c.getString(4), c.getString(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9));
    /**
     * Reads subMissionCode, missionCode, levelCode and languageId into the four int slots of
     * QuizStats.
     */
    private static final Row<QuizStats> SUB_MISSION = c -> new QuizStats(c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3));
    /**
     * The game-model LessonRecord, not the lesson one imported above, carries instruction rows.
     */
    private static final Row<solratro.learnenglish.game.model.LessonRecord> INSTRUCTION = c ->
            new solratro.learnenglish.game.model.LessonRecord(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3), c.getInt(4));
    /**
     * Reads planetCode, missionCode and score, the three mission_score columns.
     */
    private static final Row<MissionScore> SCORE = c -> new MissionScore(c.getInt(0), c.getInt(1), c.getInt(2));
    /**
     * For single-value queries such as COUNT, MAX or SUM; an aggregate without GROUP BY always
     * returns one row, so first gives a value and the int callers never unbox null.
     */
    private static final Row<Integer> NUMBER = c -> c.getInt(0);

    private LearnDatabase(Context context) {
        // Version 1: onCreate builds the tables only when learn.db does not yet exist on the
        // device.
        super(context, "learn.db", null, 1);
    }

    /**
     * synchronized so two threads calling it for the first time cannot each create a helper.
     */
    public static synchronized LearnDatabase getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, which lives as long as the process, rather than
            // whatever context the first caller passed.
            instance = new LearnDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order in each definition is what the Row readers and insert value arrays rely on,
        // so reordering a column here means changing both. Most tables key on a code plus
        // languageId, letting the same code exist once per language.
        String[] tables = {
                "user (userId INTEGER PRIMARY KEY, name TEXT, email TEXT, gems INTEGER, coins INTEGER)",
                "category (categoryCode INTEGER, categoryName TEXT, imagePath TEXT, languageId INTEGER,"
                        + " PRIMARY KEY (categoryCode, languageId))",
                "sub_category (subCategoryCode INTEGER, categoryCode INTEGER, subCategoryName TEXT, subCategoryDesc TEXT,"
                        + " imagePath TEXT, status TEXT, benefitCodes TEXT, progress INTEGER, languageId INTEGER,"
                        + " PRIMARY KEY (subCategoryCode, languageId))",
                "level (levelCode INTEGER, subCategoryCode INTEGER, levelName TEXT, levelTime TEXT, levelStatus INTEGER,"
                        + " levelType INTEGER, languageId INTEGER, PRIMARY KEY (levelCode, languageId))",
                "level_card (levelCardCode INTEGER, levelCode INTEGER, cardTypeId INTEGER, cardImagePath TEXT,"
                        + " titleImage1Path TEXT, title1 TEXT, titleImage2Path TEXT, title2 TEXT, text1 TEXT, text2 TEXT,"
                        + " videoLink TEXT, speak TEXT, correctAnswer TEXT, pinned TEXT, languageId INTEGER,"
                        + " PRIMARY KEY (levelCardCode, levelCode, languageId))",
                "level_quiz (levelQuizCode INTEGER, levelCardCode INTEGER, quizType INTEGER, title TEXT, question TEXT,"
                        + " option1 TEXT, option2 TEXT, option3 TEXT, imagePath TEXT, correctAnswer INTEGER,"
                        + " languageId INTEGER, PRIMARY KEY (levelQuizCode, levelCardCode, languageId))",
                "benefit (benefitCode INTEGER, benefitDesc TEXT, imagePath TEXT, languageId INTEGER,"
                        + " PRIMARY KEY (benefitCode, languageId))",
                "mission_benefit (benefitCode INTEGER, benefitDesc TEXT, imagePath TEXT, languageId INTEGER,"
                        + " PRIMARY KEY (benefitCode, languageId))",
                "planet (planetCode INTEGER, planetName TEXT, planetImage TEXT, planetBackground TEXT,"
                        + " planetStatus INTEGER, planetGems INTEGER, languageId INTEGER, PRIMARY KEY (planetCode, languageId))",
                "mission (missionCode INTEGER, subMissionCodes TEXT, planetCode INTEGER, missionName TEXT, imagePath TEXT,"
                        + " benefitCodes TEXT, missionStatus INTEGER, missionDifficulty INTEGER, missionType INTEGER,"
                        + " languageId INTEGER, PRIMARY KEY (missionCode, languageId))",
                "sub_mission (subMissionCode INTEGER, missionCode INTEGER, levelCode INTEGER, languageId INTEGER,"
                        + " PRIMARY KEY (subMissionCode, languageId))",
                "instruction (instructionCode INTEGER, instruction TEXT, imagePath TEXT, missionType INTEGER,"
                        + " languageId INTEGER, PRIMARY KEY (instructionCode, languageId))",
                "mission_score (planetCode INTEGER, missionCode INTEGER, score INTEGER)",
                "lifeline (lifelineId INTEGER PRIMARY KEY, title TEXT, cost INTEGER)",
                "cache (name TEXT, code INTEGER, data TEXT, PRIMARY KEY (name, code))"};
        // Each entry lacks the CREATE TABLE prefix, which is added here.
        for (String table : tables) {
            db.execSQL("CREATE TABLE " + table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---- user and gems

    /**
     * Stores the user row. A device keeps one user, so a later sign-in keeps the stored gems.
     */
    public void insertUser(ItemInfo user) {
        // userId is fixed at 1 and coins start at 0; with userId as primary key, INSERT OR IGNORE
        // leaves an existing row, including its name and email, untouched.
        update("INSERT OR IGNORE INTO user VALUES (1, ?, ?, ?, 0)", user.getName(), user.getEmail(), user.getGems());
    }

    /**
     * The user row, or one with no id and no gems before sign-in.
     */
    public ItemInfo getItemInfo() {
        // Columns are read in table order: userId, name, email, gems, coins.
        ItemInfo user = first("SELECT * FROM user", c -> new ItemInfo(c.getInt(0), c.getString(1), c.getString(2),
                c.getInt(3), c.getInt(4)));
        return user != null ? user : new ItemInfo(null, null, 0);
    }

    /**
     * Sets the user's gem balance to the given amount.
     */
    public void updateGems(int gems, int userId) {
        // Changes nothing unless userId matches the stored row, which insertUser always writes
        // with id 1.
        update("UPDATE user SET gems = ? WHERE userId = ?", gems, userId);
    }

    public void updateItemInfo(int gems, int coins) {
        // No WHERE clause: every user row is set, and the only insert into user here is
        // insertUser's row with id 1.
        update("UPDATE user SET gems = ?, coins = ?", gems, coins);
    }

    // ---- categories and sub-categories

    public void insertCategories(List<LessonRecord> categories) {
        // Values follow category's column order: code, name, image, language.
        insert("category", categories, r -> new Object[]{r.getCategoryCode(), r.getCategoryName(), r.getCategoryImage(),
                r.getLanguageId()});
    }

    public List<LessonRecord> getCategories(int langId) {
        return list("SELECT * FROM category WHERE languageId = ? ORDER BY rowid", CATEGORY, langId);
    }

    public LessonRecord getCategory(int categoryCode, int langId) {
        // Null when no row has that code in that language.
        return first("SELECT * FROM category WHERE categoryCode = ? AND languageId = ?", CATEGORY, categoryCode, langId);
    }

    public void insertSubCategories(List<PageConfig> subCategories) {
        // getLanguageCode fills the languageId column, and getSubCategoryImage imagePath.
        insert("sub_category", subCategories, p -> new Object[]{p.getSubCategoryCode(), p.getCategoryCode(),
                p.getSubCategoryName(), p.getSubCategoryDesc(), p.getSubCategoryImage(), p.getStatus(), p.getBenefitCodes(),
                p.getProgress(), p.getLanguageCode()});
    }

    public ArrayList<PageConfig> getSubCategories(int categoryCode, int langId) {
        return list("SELECT * FROM sub_category WHERE categoryCode = ? AND languageId = ? ORDER BY rowid", SUB_CATEGORY,
                categoryCode, langId);
    }

    public List<PageConfig> getSubCategories(int langId) {
        return list("SELECT * FROM sub_category WHERE languageId = ? ORDER BY rowid", SUB_CATEGORY, langId);
    }

    /**
     * Never null: a sub-category that is not stored comes back with a null name.
     */
    public PageConfig getSubCategory(int subCategoryCode, int langId) {
        PageConfig subCategory = first("SELECT * FROM sub_category WHERE subCategoryCode = ? AND languageId = ?",
                SUB_CATEGORY, subCategoryCode, langId);
        return subCategory != null ? subCategory : new PageConfig();
    }

    // ---- levels, their cards, pins and quizzes

    public void insertLevels(List<ProgressRecord> levels) {
        insert("level", levels, l -> new Object[]{l.getLevelCode(), l.getSubCategoryCode(), l.getLevelName(),
                l.getLevelTime(), l.getLevelStatus(), l.getLevelType(), l.getLanguageId()});
    }

    public ArrayList<ProgressRecord> getLevels(int subCategoryCode, int langId) {
        return list("SELECT * FROM level WHERE subCategoryCode = ? AND languageId = ? ORDER BY rowid", LEVEL,
                subCategoryCode, langId);
    }

    /**
     * Never null: a level that is not stored comes back with a null name and status 0.
     */
    public ProgressRecord getLevel(int levelCode, int langId) {
        ProgressRecord level = first("SELECT * FROM level WHERE levelCode = ? AND languageId = ?", LEVEL, levelCode, langId);
        return level != null ? level : new ProgressRecord();
    }

    /**
     * Sets the status of every level in a comma list of level codes, e.g. "4,7,9".
     */
    public void updateLevelStatus(String levelCodes, int status) {
        // With levelCodes "4,7,9" the SQL becomes IN (?, ?, ?) and the arguments [status, "4",
        // "7", "9"], the status first to match its placeholder before the list. There is no
        // languageId filter, so the levels of every language change.
        update("UPDATE level SET levelStatus = ? WHERE levelCode IN (" + marks(levelCodes) + ")", with(status, levelCodes));
    }

    public void updateLevelStatus(int levelCode, int status) {
        // Also unfiltered by language, like the comma-list form.
        update("UPDATE level SET levelStatus = ? WHERE levelCode = ?", status, levelCode);
    }

    public int getCompletedLevelCount(int langId) {
        // COUNT always returns a row, so a language with no completed levels gives 0.
        return first("SELECT COUNT(*) FROM level WHERE levelStatus = 2 AND languageId = ?", NUMBER, langId);
    }

    public void insertLevelCards(List<QuestionCard> cards) {
        // getVideoId fills videoLink, getVoiceType speak and getAnswer correctAnswer; the order
        // must stay that of level_card.
        insert("level_card", cards, q -> new Object[]{q.getLevelCardCode(), q.getLevelCode(), q.getCardTypeId(),
                q.getCardImage(), q.getImage1Path(), q.getTitle1(), q.getImage2Path(), q.getTitle2(), q.getText1(),
                q.getText2(), q.getVideoId(), q.getVoiceType(), q.getAnswer(), q.getPinned(), q.getLanguageCode()});
    }

    public List<QuestionCard> getLevelCards(int levelCode, int langId) {
        return list("SELECT * FROM level_card WHERE levelCode = ? AND languageId = ? ORDER BY rowid", CARD, levelCode, langId);
    }

    /**
     * Pins ("Y") or unpins ("N") a card of a level.
     */
    public void updatePinned(int levelCardCode, int levelCode, String pinned) {
        // Not filtered by languageId, so the card's copies in every language change together.
        update("UPDATE level_card SET pinned = ? WHERE levelCardCode = ? AND levelCode = ?", pinned, levelCardCode, levelCode);
    }

    /**
     * The pinned cards of the levels in a comma list of level codes.
     */
    public ArrayList<QuestionCard> getPinnedCards(String levelCodes, int langId) {
        // languageId's placeholder comes before the IN list, which is why with puts langId first
        // in the arguments.
        return list("SELECT * FROM level_card WHERE pinned = 'Y' AND languageId = ? AND levelCode IN (" + marks(levelCodes)
                + ") ORDER BY rowid", CARD, with(langId, levelCodes));
    }

    public void insertLevelQuizzes(List<SessionRecord> quizzes) {
        // getImageName fills imagePath and getCorrectOption correctAnswer.
        insert("level_quiz", quizzes, s -> new Object[]{s.getLevelQuizCode(), s.getLevelCardCode(), s.getQuizType(),
                s.getTitle(), s.getQuestion(), s.getOption1(), s.getOption2(), s.getOption3(), s.getImageName(),
                s.getCorrectOption(), s.getLanguageId()});
    }

    public List<SessionRecord> getLevelQuizzes(int levelCardCode, int langId) {
        return list("SELECT * FROM level_quiz WHERE levelCardCode = ? AND languageId = ? ORDER BY rowid", QUIZ,
                levelCardCode, langId);
    }

    // ---- level and mission benefits

    public void insertBenefits(List<ProgressItem> benefits) {
        // benefit and mission_benefit share BENEFIT_VALUES because their columns match.
        insert("benefit", benefits, BENEFIT_VALUES);
    }

    public List<ProgressItem> getBenefits(int langId) {
        return list("SELECT * FROM benefit WHERE languageId = ? ORDER BY rowid", BENEFIT, langId);
    }

    /**
     * The level benefits in a comma list of benefit codes.
     */
    public ArrayList<ProgressItem> getLevelBenefits(String benefitCodes, int langId) {
        // Same argument order as getPinnedCards: the language first, then one value per benefit
        // code.
        return list("SELECT * FROM benefit WHERE languageId = ? AND benefitCode IN (" + marks(benefitCodes)
                + ") ORDER BY rowid", BENEFIT, with(langId, benefitCodes));
    }

    public void insertMissionBenefits(List<ProgressItem> benefits) {
        insert("mission_benefit", benefits, BENEFIT_VALUES);
    }

    /**
     * The mission benefits in a comma list of benefit codes.
     */
    public List<ProgressItem> getBenefits(String benefitCodes, int langId) {
        // Reads mission_benefit, while the overload taking only a language reads the level benefit
        // table.
        return list("SELECT * FROM mission_benefit WHERE languageId = ? AND benefitCode IN (" + marks(benefitCodes)
                + ") ORDER BY rowid", BENEFIT, with(langId, benefitCodes));
    }

    // ---- planets, missions and sub-missions

    public void insertPlanets(List<ExerciseItem> planets) {
        // getIndex goes to planetCode, getTitle to planetName, getSubtitle to planetImage,
        // getImageUrl to planetBackground, getCount to planetStatus, getLevel to planetGems and
        // getScore to languageId.
        insert("planet", planets, p -> new Object[]{p.getIndex(), p.getTitle(), p.getSubtitle(), p.getImageUrl(),
                p.getCount(), p.getLevel(), p.getScore()});
    }

    public ArrayList<ExerciseItem> getPlanets(int langId) {
        return list("SELECT * FROM planet WHERE languageId = ? ORDER BY rowid", PLANET, langId);
    }

    public ExerciseItem getPlanet(int planetCode, int langId) {
        // Null when no such planet exists in that language.
        return first("SELECT * FROM planet WHERE planetCode = ? AND languageId = ?", PLANET, planetCode, langId);
    }

    public String getPlanetName(int planetCode, int langId) {
        ExerciseItem planet = getPlanet(planetCode, langId);
        // getTitle holds planetName, so this returns the name, or null when the planet is absent.
        return planet != null ? planet.getTitle() : null;
    }

    /**
     * Status 1 unlocks a planet.
     */
    public void updatePlanetStatus(int planetCode, int status) {
        // Applied to the planet in every language.
        update("UPDATE planet SET planetStatus = ? WHERE planetCode = ?", status, planetCode);
    }

    public void insertMissions(List<MissionVO> missions) {
        // getImageName goes into imagePath and getBenefitCode into benefitCodes.
        insert("mission", missions, m -> new Object[]{m.getMissionCode(), m.getSubMissionCodes(), m.getPlanetCode(),
                m.getMissionName(), m.getImageName(), m.getBenefitCode(), m.getStatus(), m.getDifficulty(),
                m.getMissionType(), m.getLanguageId()});
    }

    public ArrayList<MissionVO> getMissions(int planetCode, int langId) {
        return list("SELECT * FROM mission WHERE planetCode = ? AND languageId = ? ORDER BY rowid", MISSION, planetCode, langId);
    }

    public MissionVO getMission(int missionCode, int langId) {
        return first("SELECT * FROM mission WHERE missionCode = ? AND languageId = ?", MISSION, missionCode, langId);
    }

    /**
     * The missions of the planets in a comma list of planet codes, in random order.
     */
    public List<MissionVO> getRandomMissions(String planetCodes, int langId) {
        // ORDER BY RANDOM() shuffles anew on each call, so successive calls can return different
        // orders.
        return list("SELECT * FROM mission WHERE languageId = ? AND planetCode IN (" + marks(planetCodes)
                + ") ORDER BY RANDOM()", MISSION, with(langId, planetCodes));
    }

    public void markCompleted(int missionCode) {
        // Sets status 1 on the mission in every language at once.
        update("UPDATE mission SET missionStatus = 1 WHERE missionCode = ?", missionCode);
    }

    public int getCompletedMissionCount(int langId) {
        // Any status other than 0 counts as completed.
        return first("SELECT COUNT(*) FROM mission WHERE missionStatus != 0 AND languageId = ?", NUMBER, langId);
    }

    /**
     * The share of all missions that are completed, in whole percent.
     */
    public int getCompletionPercent() {
        // missionStatus != 0 is 1 or 0 per row, so SUM counts completed missions across all
        // languages; with 3 of 8 done the integer result is 300 / 8 = 37. An empty table divides
        // by zero, which SQLite turns into NULL and IFNULL into 0.
        return first("SELECT IFNULL(SUM(missionStatus != 0) * 100 / COUNT(*), 0) FROM mission", NUMBER);
    }

    /**
     * Sub-missions are held as QuizStats(subMissionCode, missionCode, levelCode, languageId).
     */
    public void insertSubMissions(List<QuizStats> subMissions) {
        // getCorrect goes into subMissionCode, getWrong into missionCode, getStreak into levelCode
        // and getHints into languageId.
        insert("sub_mission", subMissions, s -> new Object[]{s.getCorrect(), s.getWrong(), s.getStreak(), s.getHints()});
    }

    /**
     * The sub-mission that practises a level.
     */
    public QuizStats getQuizStats(int levelCode, int langId) {
        // When several sub-missions practise the level, ORDER BY rowid with first picks the one
        // stored earliest; null if none.
        return first("SELECT * FROM sub_mission WHERE levelCode = ? AND languageId = ? ORDER BY rowid", SUB_MISSION,
                levelCode, langId);
    }

    public QuizStats getSubMission(int subMissionCode, int langId) {
        return first("SELECT * FROM sub_mission WHERE subMissionCode = ? AND languageId = ?", SUB_MISSION,
                subMissionCode, langId);
    }

    public void insertInstructions(List<solratro.learnenglish.game.model.LessonRecord> instructions) {
        // getIndex goes to instructionCode, getTitle to instruction, getSubtitle to imagePath,
        // getCount to missionType and getLevel to languageId.
        insert("instruction", instructions, l -> new Object[]{l.getIndex(), l.getTitle(), l.getSubtitle(), l.getCount(),
                l.getLevel()});
    }

    public List<solratro.learnenglish.game.model.LessonRecord> getInstructions(int missionType, int langId) {
        return list("SELECT * FROM instruction WHERE missionType = ? AND languageId = ? ORDER BY rowid", INSTRUCTION,
                missionType, langId);
    }

    // ---- scores

    public void saveMissionScore(MissionScore score) {
        // Plain INSERT into a table with no key, so every saved score adds a row and a mission's
        // scores accumulate.
        update("INSERT INTO mission_score VALUES (?, ?, ?)", score.getPlanetCode(), score.getMissionCode(), score.getScore());
    }

    /**
     * The ten best scores of a mission, best first.
     */
    public List<MissionScore> getMissionScores(int missionCode) {
        // Scores that tie come back in no set order among themselves.
        return list("SELECT * FROM mission_score WHERE missionCode = ? ORDER BY score DESC LIMIT 10", SCORE, missionCode);
    }

    public int getHighScore(int missionCode) {
        // MAX over no rows is NULL, so a mission never played gives 0.
        return first("SELECT IFNULL(MAX(score), 0) FROM mission_score WHERE missionCode = ?", NUMBER, missionCode);
    }

    /**
     * A planet's score: the sum of the best scores of its missions.
     */
    public int getScore(int planetCode) {
        // Example: mission 5 with scores 40 and 70 and mission 6 with 30 give 70 + 30 = 100; a
        // planet with no scores gives 0.
        return first("SELECT IFNULL(SUM(best), 0) FROM (SELECT MAX(score) AS best FROM mission_score"
                + " WHERE planetCode = ? GROUP BY missionCode)", NUMBER, planetCode);
    }

    // ---- lifelines

    public void insertLifelines(List<Lifeline> lifelines) {
        // lifelineId is the INTEGER PRIMARY KEY, so a repeated id is skipped by insert's OR
        // IGNORE.
        insert("lifeline", lifelines, l -> new Object[]{l.getLifelineId(), l.getTitle(), l.getCost()});
    }

    public List<Lifeline> getLifelines() {
        return list("SELECT * FROM lifeline ORDER BY lifelineId", c -> new Lifeline(c.getInt(0), c.getString(1), c.getInt(2)));
    }

    // ---- a planet's explore content, by planet code

    public void insertPlanetInfo(List<ProgressEntry> items) {
        // The whole list is stored under the first item's keys: getLevel gives the section in the
        // name and getCount the planet code, so every item must share them. An empty list writes
        // nothing.
        if (!items.isEmpty()) putCache("planet_info_" + items.get(0).getLevel(), items.get(0).getCount(), items);
    }

    /**
     * Section 1 statistics, 2 details, 3 amazing facts.
     */
    public List<ProgressEntry> getPlanetInfo(int planetCode, int section) {
        // An unstored section or planet yields an empty list rather than null.
        return getCache("planet_info_" + section, planetCode, ProgressEntry.class);
    }

    public void insertPlanetMusicVideos(List<ChapterEntry> items) {
        // Keyed like planet info: the section from the first item's getLevel, the planet code from
        // its getCount.
        if (!items.isEmpty()) putCache("music_video_" + items.get(0).getLevel(), items.get(0).getCount(), items);
    }

    /**
     * Section 1 music, 2 videos.
     */
    public List<ChapterEntry> getPlanetMusicVideos(int planetCode, int section) {
        return getCache("music_video_" + section, planetCode, ChapterEntry.class);
    }

    public void insertPlanetImages(List<ScoreEntry> items) {
        // The planet code comes from the first item's getScore.
        if (!items.isEmpty()) putCache("planet_image", items.get(0).getScore(), items);
    }

    public List<ScoreEntry> getPlanetImages(int planetCode) {
        return getCache("planet_image", planetCode, ScoreEntry.class);
    }

    // ---- each game's questions, by sub-mission code

    public void insertAssembleShuttleWords(List<ShuttleQuestion> items) {
        // The sub-mission code comes from the first item's getPoints; each game uses its own
        // getter for that code.
        if (!items.isEmpty()) putCache("assemble_shuttle", items.get(0).getPoints(), items);
    }

    public List<ShuttleQuestion> getAssembleShuttleWords(int subMissionCode) {
        return getCache("assemble_shuttle", subMissionCode, ShuttleQuestion.class);
    }

    public void insertBackToHomeList(List<HomeLesson> items) {
        // getCount of the first item supplies the sub-mission code.
        if (!items.isEmpty()) putCache("back_to_home", items.get(0).getCount(), items);
    }

    public List<HomeLesson> getBackToHomeList(int subMissionCode) {
        return getCache("back_to_home", subMissionCode, HomeLesson.class);
    }

    public void saveStages(List<StageInfo> items) {
        if (!items.isEmpty()) putCache("balancing_astronaut", items.get(0).getCount(), items);
    }

    public List<StageInfo> getStages(int subMissionCode) {
        return getCache("balancing_astronaut", subMissionCode, StageInfo.class);
    }

    public void saveBlackHoleWords(List<HoleItem> items) {
        if (!items.isEmpty()) putCache("black_hole", items.get(0).getCount(), items);
    }

    public List<HoleItem> getBlackHoleWords(int subMissionCode) {
        return getCache("black_hole", subMissionCode, HoleItem.class);
    }

    public void saveExploreQuestions(List<ExploreQuestion> items) {
        // getY of the first item supplies the sub-mission code.
        if (!items.isEmpty()) putCache("explore_planet", items.get(0).getY(), items);
    }

    public ArrayList<ExploreQuestion> loadExploreQuestions(int subMissionCode) {
        return getCache("explore_planet", subMissionCode, ExploreQuestion.class);
    }

    public void saveFlyInSpaceItems(List<FlyInSpaceMission> items) {
        if (!items.isEmpty()) putCache("fly_in_space", items.get(0).getScore(), items);
    }

    public List<FlyInSpaceMission> getFlyInSpaceItems(int subMissionCode) {
        return getCache("fly_in_space", subMissionCode, FlyInSpaceMission.class);
    }

    public void saveQuestions(List<GetToShipMission> items) {
        if (!items.isEmpty()) putCache("get_to_ship", items.get(0).getScore(), items);
    }

    public List<GetToShipMission> loadQuestions(int subMissionCode) {
        return getCache("get_to_ship", subMissionCode, GetToShipMission.class);
    }

    public void savePlanetConquestQuestions(List<PlanetConquestInfo> items) {
        // getLevel of the first item supplies the sub-mission code.
        if (!items.isEmpty()) putCache("planet_conquest", items.get(0).getLevel(), items);
    }

    public ArrayList<PlanetConquestInfo> getPlanetConquestQuestions(int subMissionCode) {
        return getCache("planet_conquest", subMissionCode, PlanetConquestInfo.class);
    }

    public void insertRainyIslandQuestions(List<RainyIslandQuestion> items) {
        // getSubMissionCode of the first item names the key directly.
        if (!items.isEmpty()) putCache("rainy_island", items.get(0).getSubMissionCode(), items);
    }

    public List<RainyIslandQuestion> getRainyIslandQuestions(int subMissionCode) {
        return getCache("rainy_island", subMissionCode, RainyIslandQuestion.class);
    }

    public void saveTargetPlanetData(List<TargetPlanetData> items) {
        // getLevelCount of the first item supplies the sub-mission code.
        if (!items.isEmpty()) putCache("target_planet", items.get(0).getLevelCount(), items);
    }

    public ArrayList<TargetPlanetData> getTargetPlanetData(int subMissionCode) {
        return getCache("target_planet", subMissionCode, TargetPlanetData.class);
    }

    // ---- helpers

    private void putCache(String name, int code, List<?> items) {
        // (name, code) is the cache key, so storing a list again replaces the previous JSON whole
        // rather than merging the items.
        update("INSERT OR REPLACE INTO cache VALUES (?, ?, ?)", name, code, gson.toJson(items));
    }

    /**
     * The list stored under a name and a code, or an empty list.
     */
    private <T> ArrayList<T> getCache(String name, int code, Class<T> type) {
        // first returns null when no row matches, which is the empty-list case below.
        String data = first("SELECT data FROM cache WHERE name = ? AND code = ?", c -> c.getString(0), name, code);
        if (data == null) {
            return new ArrayList<>();
        }
        // getParameterized builds the ArrayList of T type so Gson creates T elements; without the
        // element type Gson would build maps.
        return gson.fromJson(data, TypeToken.getParameterized(ArrayList.class, type).getType());
    }

    /**
     * Stores the items as rows of a table whose columns are in the order of the values; rows
     * already stored (by key) are kept, with their progress.
     */
    private <T> void insert(String table, List<T> items, Values<T> values) {
        SQLiteDatabase db = getWritableDatabase();
        // All rows go in one transaction, so one failing row rolls back the whole list, and the
        // batch commits once.
        db.beginTransaction();
        try {
            for (T item : items) {
                Object[] args = values.of(item);
                // The placeholder count comes from the array's length, so it must equal the
                // table's column count; the table name is concatenated, not bound, because SQL
                // cannot bind identifiers.
                db.execSQL("INSERT OR IGNORE INTO " + table + " VALUES (" + marks(args.length) + ")", args);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void update(String sql, Object... args) {
        // execSQL binds the Object arguments and returns nothing, so it serves INSERT and UPDATE
        // but not queries.
        getWritableDatabase().execSQL(sql, args);
    }

    private <T> ArrayList<T> list(String sql, Row<T> row, Object... args) {
        // rawQuery takes only strings, so each argument becomes text through String.valueOf; an
        // INTEGER column's affinity then lets a bound "3" compare as the number 3.
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = String.valueOf(args[i]);
        }
        ArrayList<T> rows = new ArrayList<>();
        // try-with-resources closes the cursor even if a Row reader throws.
        try (Cursor c = getReadableDatabase().rawQuery(sql, strings)) {
            while (c.moveToNext()) {
                rows.add(row.read(c));
            }
        }
        return rows;
    }

    private <T> T first(String sql, Row<T> row, Object... args) {
        ArrayList<T> rows = list(sql, row, args);
        // Null for no rows; otherwise the first row in the query's order.
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * A count of 3 gives "?, ?, ?"; the loop starts at 1, so a count of 0 still yields one "?".
     */
    private static String marks(int count) {
        StringBuilder marks = new StringBuilder("?");
        for (int i = 1; i < count; i++) {
            marks.append(", ?");
        }
        return marks.toString();
    }

    /**
     * One "?" for each code of a comma list.
     */
    private static String marks(String codes) {
        // split drops trailing empty strings, so "4,7," counts 2 codes, while an empty string
        // counts 1.
        return marks(codes.split(",").length);
    }

    /**
     * The first value followed by the codes of a comma list.
     */
    private static Object[] with(Object first, String codes) {
        // Splits exactly as marks(String) does, so the argument count after the first value
        // matches the placeholder count.
        String[] split = codes.split(",");
        Object[] args = new Object[split.length + 1];
        args[0] = first;
        for (int i = 0; i < split.length; i++) {
            // Trimming lets "4, 7" bind "7" rather than " 7".
            args[i + 1] = split[i].trim();
        }
        return args;
    }
}
