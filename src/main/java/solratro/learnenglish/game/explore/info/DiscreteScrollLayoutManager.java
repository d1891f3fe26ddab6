package solratro.learnenglish.game.explore.info;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Lays the items out in one row (or column) with the current item centred. The current item stays
 * the same while a scroll runs; when the scroll stops, the nearest item is snapped to the centre
 * and becomes the current one.
 */
class DiscreteScrollLayoutManager extends RecyclerView.LayoutManager implements LayoutProxy {

    /**
     * What the layout manager reports to its view.
     */
    interface ScrollStateListener {

        void onScrollStart();

        void onScrollEnd();

        /**
         * @param position between -1 and 1: how far currentIndex has moved from the centre towards
         *                 newIndex (negative when it moves left or up)
         */
        void onScroll(float position, int currentIndex, int newIndex);

        void onCurrentItemLaidOut();
    }

    // With slide on fling, a fling travels as far as its velocity carries in this many seconds.
    private static final float SLIDE_FLING_SECONDS = 0.25f;

    private final Context context;
    private final Orientation.LayoutHelper helper;
    private final ScrollStateListener listener;
    private final SparseArray<View> detachedCache = new SparseArray<>();

    private final Point recyclerCenter = new Point();
    private final Point anchorCenter = new Point();
    private final Point viewCenter = new Point();
    private int childHalfWidth, childHalfHeight;
    // The scroll distance from one item to the next.
    private int itemSize = 1;
    private int extraLayoutSpace;

    private int currentPosition = RecyclerView.NO_POSITION;
    // How far the content has moved from the centred current item; positive towards the end.
    private int scrolled;
    // What a running snap still has to scroll, and the item it ends on.
    private int pendingScroll;
    private int pendingPosition = RecyclerView.NO_POSITION;
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    private boolean announceCurrent;

    private int timeForItemSettle = 300;
    private boolean slideOnFling;
    private ItemTransformer itemTransformer;

    DiscreteScrollLayoutManager(Context context, Orientation orientation, ScrollStateListener listener) {
        this.context = context;
        this.helper = orientation.createHelper();
        this.listener = listener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            currentPosition = pendingPosition = RecyclerView.NO_POSITION;
            scrolled = pendingScroll = 0;
            return;
        }
        if (currentPosition == RecyclerView.NO_POSITION || currentPosition >= state.getItemCount()) {
            currentPosition = Math.max(0, Math.min(currentPosition, state.getItemCount() - 1));
            scrolled = pendingScroll = 0;
            announceCurrent = true;
        }
        detachAndScrapAttachedViews(recycler);

        // Every item takes the size of the current one.
        View sample = recycler.getViewForPosition(currentPosition);
        addView(sample);
        measureChildWithMargins(sample, 0, 0);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) sample.getLayoutParams();
        int childWidth = getDecoratedMeasuredWidth(sample) + lp.leftMargin + lp.rightMargin;
        int childHeight = getDecoratedMeasuredHeight(sample) + lp.topMargin + lp.bottomMargin;
        detachAndScrapView(sample, recycler);
        childHalfWidth = childWidth / 2;
        childHalfHeight = childHeight / 2;
        // getFillOffset picks the value along the scroll axis.
        itemSize = Math.max(1, helper.getFillOffset(childWidth, childHeight));
        // One more item is kept laid out beyond each edge.
        extraLayoutSpace = itemSize;
        recyclerCenter.set(getWidth() / 2, getHeight() / 2);

        fill(recycler);
        applyItemTransformation();
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        if (announceCurrent && getChildCount() > 0) {
            announceCurrent = false;
            listener.onCurrentItemLaidOut();
        }
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        currentPosition = pendingPosition = RecyclerView.NO_POSITION;
        scrolled = pendingScroll = 0;
        removeAllViews();
    }

    /**
     * Lays out the items in sight around the one nearest the centre, reusing the views already
     * attached and recycling those that went out of sight.
     */
    private void fill(RecyclerView.Recycler recycler) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            detachedCache.put(getPosition(child), child);
        }
        for (int i = 0; i < detachedCache.size(); i++) {
            detachView(detachedCache.valueAt(i));
        }

        int steps = Math.round(scrolled / (float) itemSize);
        int anchor = Math.max(0, Math.min(currentPosition + steps, getItemCount() - 1));
        helper.shiftPoint(recyclerCenter, scrolled - (anchor - currentPosition) * itemSize, anchorCenter);
        layoutView(recycler, anchor, anchorCenter, -1);
        fillTowards(recycler, Direction.START, anchor);
        fillTowards(recycler, Direction.END, anchor);

        for (int i = 0; i < detachedCache.size(); i++) {
            recycler.recycleView(detachedCache.valueAt(i));
        }
        detachedCache.clear();
    }

    private void fillTowards(RecyclerView.Recycler recycler, Direction direction, int anchor) {
        viewCenter.set(anchorCenter.x, anchorCenter.y);
        int step = direction.signedOffset(1);
        int axisSize = helper.getFillOffset(getWidth(), getHeight());
        for (int position = anchor + step; position >= 0 && position < getItemCount(); position += step) {
            helper.applyDirectedShift(direction, itemSize, viewCenter);
            if (!helper.isInVisibleRange(viewCenter, childHalfWidth, childHalfHeight, axisSize, extraLayoutSpace)) {
                break;
            }
            // Children stay in adapter order: earlier items go in front.
            layoutView(recycler, position, viewCenter, direction == Direction.START ? 0 : -1);
        }
    }

    private void layoutView(RecyclerView.Recycler recycler, int position, Point center, int index) {
        View view = detachedCache.get(position);
        if (view == null) {
            view = recycler.getViewForPosition(position);
            addView(view, index);
            measureChildWithMargins(view, 0, 0);
            layoutDecoratedWithMargins(view,
                    center.x - childHalfWidth, center.y - childHalfHeight,
                    center.x + childHalfWidth, center.y + childHalfHeight);
        } else {
            attachView(view, index);
            detachedCache.remove(position);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return !helper.isVertical();
    }

    @Override
    public boolean canScrollVertically() {
        return helper.isVertical();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    private int scrollBy(int amount, RecyclerView.Recycler recycler) {
        if (getChildCount() == 0 || amount == 0) {
            return 0;
        }
        Direction direction = Direction.fromOffset(amount);
        int allowed = allowedScrollIn(direction);
        if (allowed <= 0) {
            return 0;
        }
        int delta = direction.signedOffset(Math.min(allowed, Math.abs(amount)));
        scrolled += delta;
        if (pendingScroll != 0) {
            pendingScroll -= delta;
        }
        helper.layoutItemAt(-delta, this);
        if (helper.canScrollMore(this)) {
            fill(recycler);
        }
        notifyScroll();
        applyItemTransformation();
        return delta;
    }

    /**
     * A snap may scroll what it still has to; a drag may scroll until the first or last item is
     * centred.
     */
    private int allowedScrollIn(Direction direction) {
        if (pendingScroll != 0) {
            return Direction.fromOffset(pendingScroll) == direction ? Math.abs(pendingScroll) : 0;
        }
        int itemsAhead = direction == Direction.END ? getItemCount() - 1 - currentPosition : currentPosition;
        return itemsAhead * itemSize - direction.signedOffset(scrolled);
    }

    private void notifyScroll() {
        // The item being left is the last one whose centre the scroll has not yet fully passed.
        int sign = Integer.signum(scrolled);
        int passed = sign == 0 ? 0 : (Math.abs(scrolled) - 1) / itemSize;
        int from = currentPosition + sign * passed;
        float position = -(scrolled - sign * passed * itemSize) / (float) itemSize;
        listener.onScroll(position, from, from + sign);
    }

    private void applyItemTransformation() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            viewCenter.set((getDecoratedLeft(child) + getDecoratedRight(child)) / 2,
                    (getDecoratedTop(child) + getDecoratedBottom(child)) / 2);
            float distance = helper.measureDistance(viewCenter, recyclerCenter.x, recyclerCenter.y);
            itemTransformer.transformItem(child, -distance / itemSize);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        if (currentPosition == position) {
            return;
        }
        currentPosition = position;
        scrolled = pendingScroll = 0;
        pendingPosition = RecyclerView.NO_POSITION;
        announceCurrent = true;
        requestLayout();
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE && state != RecyclerView.SCROLL_STATE_IDLE) {
            listener.onScrollStart();
        }
        if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
            // The user has taken over: an unfinished snap is dropped.
            pendingScroll = 0;
            pendingPosition = RecyclerView.NO_POSITION;
        } else if (state == RecyclerView.SCROLL_STATE_IDLE) {
            if (pendingScroll == 0 && scrolled != 0) {
                int steps = Math.round(scrolled / (float) itemSize);
                pendingPosition = currentPosition + steps;
                pendingScroll = steps * itemSize - scrolled;
            }
            if (pendingScroll != 0) {
                startSnap();
                return;
            }
            // The centred item is now the current one.
            currentPosition += scrolled / itemSize;
            scrolled = 0;
            pendingPosition = RecyclerView.NO_POSITION;
            if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                scrollState = state;
                listener.onScrollEnd();
            }
            return;
        }
        scrollState = state;
    }

    /**
     * Sets the snap a fling leads to: the next item in the fling's direction, or with slide on
     * fling, as many items as the velocity carries.
     */
    void onFling(int velocityX, int velocityY) {
        int velocity = helper.isVertical() ? velocityY : velocityX;
        Direction direction = Direction.fromOffset(velocity);
        int steps = 1;
        if (slideOnFling) {
            steps = Math.max(1, Math.round(Math.abs(velocity) * SLIDE_FLING_SECONDS / itemSize));
        }
        float itemsScrolled = scrolled / (float) itemSize;
        int from = (int) (direction == Direction.END ? Math.floor(itemsScrolled) : Math.ceil(itemsScrolled));
        int target = currentPosition + from + direction.signedOffset(steps);
        pendingPosition = Math.max(0, Math.min(target, getItemCount() - 1));
        pendingScroll = (pendingPosition - currentPosition) * itemSize - scrolled;
    }

    private void startSnap() {
        LinearSmoothScroller scroller = new LinearSmoothScroller(context) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                int sign = Integer.signum(pendingScroll);
                // getLeadingPadding and getMaxShift give the x and y parts of a scroll.
                return new PointF(helper.getLeadingPadding(sign), helper.getMaxShift(sign));
            }

            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                int distance = Math.min(Math.abs(pendingScroll), itemSize);
                int time = Math.max(1, timeForItemSettle * distance / itemSize);
                action.update(helper.getLeadingPadding(pendingScroll), helper.getMaxShift(pendingScroll),
                        time, new DecelerateInterpolator());
            }
        };
        scroller.setTargetPosition(pendingPosition);
        startSmoothScroll(scroller);
    }

    int getCurrentPosition() {
        return currentPosition;
    }

    void setItemTransformer(ItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
        applyItemTransformation();
    }

    void setTimeForItemSettle(int millis) {
        timeForItemSettle = millis;
    }

    void setSlideOnFling(boolean slideOnFling) {
        this.slideOnFling = slideOnFling;
    }

    View getFirstChild() {
        return getChildAt(0);
    }

    View getLastChild() {
        return getChildAt(getChildCount() - 1);
    }

    int getExtraLayoutSpace() {
        return extraLayoutSpace;
    }
}
