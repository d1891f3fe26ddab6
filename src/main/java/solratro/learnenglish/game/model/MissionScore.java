package solratro.learnenglish.game.model;

/**
 * One finished play of a mission and the points it earned.
 */
public class MissionScore {
    private int planetCode;
    private int missionCode;
    private int score;

    public MissionScore(int planetCode, int missionCode, int score) {
        this.planetCode = planetCode;
        this.missionCode = missionCode;
        this.score = score;
    }

    public int getPlanetCode() { return planetCode; }

    public int getMissionCode() { return missionCode; }

    public int getScore() { return score; }
}
