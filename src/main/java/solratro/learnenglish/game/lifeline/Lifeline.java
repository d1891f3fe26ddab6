/*
 * Data holder for a lifeline with an id, a display title and a cost; the comment above lists the
 * meaning of the default ids.
 */
package solratro.learnenglish.game.lifeline;

// Default lifeline ids:
// lifelineId == 1 Add Life
// lifelineId == 2 Show Hint
// lifelineId == 3 50-50
public class Lifeline {
    private int lifelineId;
    private String title;
    private int cost;

    /**
     * Leaves the id at 0, which matches none of the default ids, and the title null.
     */
    public Lifeline(){}

    public Lifeline(int lifelineId, String title, int cost){
        this.lifelineId = lifelineId;
        this.title = title;
        this.cost = cost;
    }

    public int getLifelineId() { return lifelineId; }

    public void setLifelineId(int lifelineId) { this.lifelineId=lifelineId; }

    public void setTitle(String title){ this.title=title; }

    public String getTitle(){ return title; }

    public void setCost(int cost){ this.cost=cost; }

    public int getCost(){ return cost; }
}
