package solratro.learnenglish.user;

import java.io.Serializable;

/**
 * One onboarding page. type chooses the page fragment (1 to 5), "~" in the question stands for the
 * user's name, the image names are files under the assets folder boarding/, and answer is the
 * number (1 or 2) of the right option, 0 when the page asks nothing to be answered.
 */
public class UserBoardingVo implements Serializable {
    private int type;
    private String question;
    private String option1;
    private String option2;
    private String imageName;
    private String secondImageName;
    private int answer;

    public UserBoardingVo(int type, String question, String option1, String option2, String imageName,
                          String secondImageName, int answer) {
        this.type = type;
        this.question = question;
        this.option1 = option1;
        this.option2 = option2;
        this.imageName = imageName;
        this.secondImageName = secondImageName;
        this.answer = answer;
    }

    public int getType() { return type; }

    public String getQuestion() { return question; }

    public String getOption1() { return option1; }

    public String getOption2() { return option2; }

    public String getImageName() { return imageName; }

    public String getSecondImageName() { return secondImageName; }

    public int getAnswer() { return answer; }
}
