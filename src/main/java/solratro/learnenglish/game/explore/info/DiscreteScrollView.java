package solratro.learnenglish.game.explore.info;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A horizontal carousel: the centred item is the current one, a swipe or fling snaps to another
 * item, and listeners hear about the scroll and the current item.
 */
public class DiscreteScrollView extends RecyclerView {

    private final DiscreteScrollLayoutManager layoutManager;

    private OnItemChangedListener<ViewHolder> onItemChangedListener;
    private ScrollStateChangeListener<ViewHolder> scrollStateChangeListener;
    private OnScrollListener<ViewHolder> onScrollListener;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new DiscreteScrollLayoutManager(context,
                solratro.learnenglish.game.explore.info.Orientation.HORIZONTAL, new LayoutListener());
        setLayoutManager(layoutManager);
    }

    /**
     * The layout manager snaps after every gesture, so a fling only chooses the item to snap to.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (getScrollState() == SCROLL_STATE_DRAGGING
                && Math.max(Math.abs(velocityX), Math.abs(velocityY)) >= getMinFlingVelocity()) {
            layoutManager.onFling(velocityX, velocityY);
        }
        return false;
    }

    public void setSlideOnFling(boolean slideOnFling) {
        layoutManager.setSlideOnFling(slideOnFling);
    }

    public void setItemTransitionTimeMillis(int millis) {
        layoutManager.setTimeForItemSettle(millis);
    }

    public void setItemTransformer(ItemTransformer transformer) {
        layoutManager.setItemTransformer(transformer);
    }

    @SuppressWarnings("unchecked")
    public void setOnItemChangedListener(OnItemChangedListener<?> listener) {
        onItemChangedListener = (OnItemChangedListener<ViewHolder>) listener;
    }

    @SuppressWarnings("unchecked")
    public void setScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollStateChangeListener = (ScrollStateChangeListener<ViewHolder>) listener;
    }

    @SuppressWarnings("unchecked")
    public void setOnScrollListener(OnScrollListener<?> listener) {
        onScrollListener = (OnScrollListener<ViewHolder>) listener;
    }

    private void notifyCurrentItemChanged() {
        if (onItemChangedListener != null) {
            int current = layoutManager.getCurrentPosition();
            onItemChangedListener.onCurrentItemChanged(holderAt(current), current);
        }
    }

    private ViewHolder holderAt(int position) {
        return position < 0 ? null : findViewHolderForAdapterPosition(position);
    }

    private class LayoutListener implements DiscreteScrollLayoutManager.ScrollStateListener {

        @Override
        public void onScrollStart() {
            if (scrollStateChangeListener != null) {
                int current = layoutManager.getCurrentPosition();
                scrollStateChangeListener.onScrollStart(holderAt(current), current);
            }
        }

        @Override
        public void onScrollEnd() {
            if (scrollStateChangeListener != null) {
                int current = layoutManager.getCurrentPosition();
                scrollStateChangeListener.onScrollEnd(holderAt(current), current);
            }
            // Reported after every scroll, also when it settles back on the same item.
            notifyCurrentItemChanged();
        }

        @Override
        public void onScroll(float position, int currentIndex, int newIndex) {
            ViewHolder currentHolder = holderAt(currentIndex);
            ViewHolder newHolder = holderAt(newIndex);
            if (scrollStateChangeListener != null) {
                scrollStateChangeListener.onScroll(position, currentIndex, newIndex, currentHolder, newHolder);
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(position, currentIndex, newIndex, currentHolder, newHolder);
            }
        }

        @Override
        public void onCurrentItemLaidOut() {
            // Reported once the layout pass is over, so listeners may change views freely.
            post(new Runnable() {
                @Override
                public void run() {
                    notifyCurrentItemChanged();
                }
            });
        }
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        /**
         * @param holder null when the current item has no view
         */
        void onCurrentItemChanged(T holder, int adapterPosition);
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {

        void onScrollStart(T holder, int adapterPosition);

        void onScrollEnd(T holder, int adapterPosition);

        /**
         * @param position between -1 and 1: how far currentIndex has moved from the centre towards
         *                 newIndex. newIndex can lie outside the adapter and its holder be null.
         */
        void onScroll(float position, int currentIndex, int newIndex, T currentHolder, T newCurrentHolder);
    }

    public interface OnScrollListener<T extends ViewHolder> {
        /**
         * The same report as {@link ScrollStateChangeListener#onScroll}.
         */
        void onScroll(float position, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }
}
