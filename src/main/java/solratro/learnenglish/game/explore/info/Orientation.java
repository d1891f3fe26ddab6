/*
 * Maps axis-neutral layout operations onto either the x or the y axis, so layout code can use one
 * helper whatever the scroll direction. Each constant builds its helper through createHelper,
 * which returns a new, field-less object on every call. Helpers use Direction to sign shifts,
 * query DiscreteScrollLayoutManager for child edges and adapter positions, and forward child
 * offsets to a LayoutProxy.
 */
package solratro.learnenglish.game.explore.info;

import android.graphics.Point;
import android.view.View;

public enum Orientation {

    HORIZONTAL {
        @Override
        Orientation.LayoutHelper createHelper() {
            return new Orientation.HorizontalHelper();
        }
    },
    VERTICAL {
        @Override
        Orientation.LayoutHelper createHelper() {
            return new Orientation.VerticalHelper();
        }
    };

    abstract LayoutHelper createHelper();

    interface LayoutHelper {

        float measureDistance(Point p, int screenCenterX, int screenCenterY);

        int getLeadingPadding(int n);

        int getFillOffset(int screenCenterX, int screenCenterY);

        void layoutItemAt(int position, LayoutProxy layoutManager);

        void shiftPoint(Point point, int shiftAmount, Point output);

        void applyDirectedShift(Direction dir, int amount, Point point);

        boolean isVertical();

        boolean isInVisibleRange(Point point, int viewHalfWidth, int viewHalfHeight, int availableWidth, int availableHeight);

        boolean canScrollMore(DiscreteScrollLayoutManager layoutManager);

        int getMaxShift(int rvWidth);

        int getLastFillPosition(int itemCount, int screenCenterX);

        boolean isReversed();

        int getAnchorPosition(int childCount, int screenCenterY);
    }

    protected static class HorizontalHelper implements LayoutHelper {

        @Override
        public float measureDistance(Point p, int screenCenterX, int screenCenterY) {
            // Positive when the point lies left of the center: with center x 540 and p.x 300 the
            // result is 240. The y values are ignored.
            return screenCenterX - p.x;
        }

        @Override
        public int getLeadingPadding(int n) {
            return n;
        }

        @Override
        public int getFillOffset(int screenCenterX, int screenCenterY) {
            return screenCenterX;
        }

        @Override
        public void layoutItemAt(int position, LayoutProxy layoutManager) {
            // The position value is passed unchanged as the horizontal offset for all children.
            layoutManager.offsetChildrenHorizontal(position);
        }

        @Override
        public void shiftPoint(Point point, int shiftAmount, Point output) {
            // Writes into output and leaves point unchanged unless both are the same object;
            // shifting x 500 by 120 writes (380, y).
            output.set(point.x - shiftAmount, point.y);
        }

        @Override
        public void applyDirectedShift(Direction dir, int amount, Point point) {
            // Mutates point in place: START with amount 100 turns x 500 into 400, and END turns it
            // into 600.
            point.set(point.x + dir.signedOffset(amount), point.y);
        }

        @Override
        public boolean isVertical() {
            return false;
        }

        @Override
        public boolean isInVisibleRange(Point p, int viewHalfWidth, int viewHalfHeight,
                                        int width, int height) {

            // The view spans p.x plus or minus its half width; with p.x 100 and half width 50 that
            // is 50 to 150, which passes while 50 is below width + height and 150 is above
            // -height.
            int viewHalfShiftedWidth = p.x - viewHalfWidth;
            int viewLeft = viewHalfShiftedWidth;
            int viewRight = p.x + viewHalfWidth;

            return viewLeft < width + height && viewRight > -height;
        }

        @Override
        public boolean canScrollMore(DiscreteScrollLayoutManager layoutManager) {

            // Uses the first and last attached children without a check, so it expects children to
            // be laid out.
            View leftView = layoutManager.getFirstChild();
            View rightView = layoutManager.getLastChild();

            // The accepted band extends past both edges by the extra layout space, so a child laid
            // out partly off screen still counts as inside.
            int start = -layoutManager.getExtraLayoutSpace();
            int end = layoutManager.getWidth() + layoutManager.getExtraLayoutSpace();

            // Scrolling left is possible only if the first child's left edge lies inside the band
            // and that child is not adapter item 0. The right side mirrors this with the last
            // child and the last adapter item.
            final boolean canScrollLeft = layoutManager.getDecoratedLeft(leftView) > start &&
                    layoutManager.getPosition(leftView) > 0;

            final boolean canScrollRight = layoutManager.getDecoratedRight(rightView) < end &&
                    layoutManager.getPosition(rightView) < layoutManager.getItemCount() - 1;

            return canScrollLeft || canScrollRight;
        }

        @Override
        public int getMaxShift(int rvWidth) {
            // The horizontal helper ignores the width and reports 0.
            return 0;
        }

        @Override
        public int getLastFillPosition(int itemCount, int screenCenterX) {
            // Returns the item count unchanged.
            return itemCount;
        }

        @Override
        public boolean isReversed() {
            return true;
        }

        @Override
        public int getAnchorPosition(int childCount, int screenCenterY) {
            // Returns the child count unchanged.
            return childCount;
        }
    }

    protected static class VerticalHelper implements LayoutHelper {
        @Override
        public float measureDistance(Point p, int screenCenterX, int screenCenterY) {
            // Positive when the point lies above the center: with center y 960 and p.y 1000 the
            // result is -40.
            return screenCenterY - p.y;
        }

        @Override
        public int getLeadingPadding(int n) {
            return 0;
        }

        @Override
        public int getFillOffset(int screenCenterX, int screenCenterY) {
            return screenCenterY;
        }

        @Override
        public void layoutItemAt(int position, LayoutProxy layoutManager) {
            layoutManager.offsetChildrenVertical(position);
        }

        @Override
        public void shiftPoint(Point point, int shiftAmount, Point output) {
            // Same contract as the horizontal version but on y: shifting y 800 by 200 writes (x,
            // 600) into output.
            output.set(point.x, point.y - shiftAmount);
        }

        @Override
        public void applyDirectedShift(Direction dir, int amount, Point point) {
            // START with amount 100 turns y 500 into 400, and END turns it into 600.
            point.set(point.x, point.y + dir.signedOffset(amount));
        }

        @Override
        public boolean isVertical() {
            return true;
        }

        @Override
        public boolean isInVisibleRange(Point p, int viewHalfWidth, int viewHalfHeight,
                                        int width, int height) {

            // The vertical extent is p.y plus or minus the half height. It is compared against the
            // same width + height and -height bounds as the horizontal case.
            int viewHalfShiftedHeight = p.y - viewHalfHeight;
            int viewTop = viewHalfShiftedHeight;
            int viewBottom = p.y + viewHalfHeight;

            return viewTop < width + height && viewBottom > -height;
        }

        @Override
        public boolean canScrollMore(DiscreteScrollLayoutManager layoutManager) {

            View topView = layoutManager.getFirstChild();
            View bottomView = layoutManager.getLastChild();

            // The band along y extends by the extra layout space at the top and bottom, matching
            // the horizontal check.
            int start = -layoutManager.getExtraLayoutSpace();
            int end = layoutManager.getHeight() + layoutManager.getExtraLayoutSpace();

            // Scrolling up needs the top child's edge inside the band and that child not to be
            // item 0. Scrolling down needs the bottom child's edge inside the band and that child
            // not to be the last item.
            final boolean canScrollTop = layoutManager.getDecoratedTop(topView) > start &&
                    layoutManager.getPosition(topView) > 0;

            final boolean canScrollBottom = layoutManager.getDecoratedBottom(bottomView) < end &&
                    layoutManager.getPosition(bottomView) < layoutManager.getItemCount() - 1;

            return canScrollTop || canScrollBottom;
        }

        @Override
        public int getMaxShift(int rvWidth) {
            // Returns the width unchanged.
            return rvWidth;
        }

        @Override
        public int getLastFillPosition(int itemCount, int screenCenterX) {
            // Returns screenCenterX unchanged.
            return screenCenterX;
        }

        @Override
        public boolean isReversed() {
            return false;
        }

        @Override
        public int getAnchorPosition(int childCount, int screenCenterY) {
            // Returns screenCenterY unchanged.
            return screenCenterY;
        }
    }

}
