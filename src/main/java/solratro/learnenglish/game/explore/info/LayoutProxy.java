package solratro.learnenglish.game.explore.info;

/**
 * The part of the layout manager that the orientation helpers move: all children along one axis.
 * Positive values move children right or down.
 */
interface LayoutProxy {

    void offsetChildrenHorizontal(int dx);

    void offsetChildrenVertical(int dy);
}
