/*
 * Holds an immutable integer x, y position that only this package can read.
 */
package solratro.learnenglish.game.targetplanet;

class TargetPoint {
    private int x;
    private int y;

    public TargetPoint(int x, int y, String caption) {
        this.x = x;
        this.y = y;
    }

    int getX() {
        return x;
    }

    int getY() {
        return y;
    }
}
