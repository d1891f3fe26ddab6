package solratro.learnenglish.game.model;

import java.io.Serializable;

/**
 * A mission of a planet, in one language. missionType (1 to 10) chooses the game, difficulty runs
 * from 1 (easy) to 10 (hard), status 0 is not yet completed. subMissionCodes and benefitCode are
 * comma lists.
 */
public class MissionVO implements Serializable {
    private int missionCode;
    private String subMissionCodes;
    private int planetCode;
    private String missionName;
    private String imageName;
    private String benefitCode;
    private int status;
    private int difficulty;
    private int missionType;
    private int languageId;
    // 1 lets the mission start without a network; the data gives none, so every mission needs one
    private int accessType;

    public MissionVO(int missionCode, String subMissionCodes, int planetCode, String missionName, String imageName,
                     String benefitCode, int status, int difficulty, int missionType, int languageId) {
        this.missionCode = missionCode;
        this.subMissionCodes = subMissionCodes;
        this.planetCode = planetCode;
        this.missionName = missionName;
        this.imageName = imageName;
        this.benefitCode = benefitCode;
        this.status = status;
        this.difficulty = difficulty;
        this.missionType = missionType;
        this.languageId = languageId;
    }

    public int getMissionCode() { return missionCode; }

    public String getSubMissionCodes() { return subMissionCodes; }

    public int getPlanetCode() { return planetCode; }

    public String getMissionName() { return missionName; }

    /**
     * File name under the assets folder mission/.
     */
    public String getImageName() { return imageName; }

    public String getBenefitCode() { return benefitCode; }

    public int getStatus() { return status; }

    public int getDifficulty() { return difficulty; }

    public int getMissionType() { return missionType; }

    public int getLanguageId() { return languageId; }

    public int getAccessType() { return accessType; }
}
