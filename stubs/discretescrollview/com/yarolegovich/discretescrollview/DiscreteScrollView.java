// Stand-in for DiscreteScrollView (com.yarolegovich.discretescrollview): a RecyclerView that shows
// one item at a time, snapping each scroll to the nearest item, keeping neighbours laid out as
// asked, transforming items by their distance from the centre and telling its scroll listeners
// when a scroll starts, moves and ends on an item.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, which lays items out with its own layout manager, this stub centres items
 * with a LinearLayoutManager and a PagerSnapHelper, so snapping, flings and offscreen layout
 * follow those AndroidX classes.
 */
public class DiscreteScrollView extends RecyclerView {
    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<ScrollStateChangeListener<ViewHolder>> scrollStateListeners = new ArrayList<>();
    private DiscreteScrollItemTransformer itemTransformer;
    private int offscreenItems;
    private int currentPosition = NO_POSITION;
    // a smooth scroll's target whose scroll end is still to be told, when the scroll may not move
    private int pendingScrollEnd = NO_POSITION;

    public DiscreteScrollView(@NonNull Context context) {
        this(context, null);
    }

    public DiscreteScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The library throws when setLayoutManager is called on this view; this stub does not
        // override it, so a caller can swap the manager, and setOrientation and offsetFromCentre
        // cast whatever is set to LinearLayoutManager.
        setLayoutManager(new ItemLayoutManager(context, RecyclerView.HORIZONTAL));
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_DRAGGING) {
                    int position = getCurrentItem();
                    ViewHolder holder = holderAt(position);
                    if (holder == null) return;
                    for (ScrollStateChangeListener<ViewHolder> l : new ArrayList<>(scrollStateListeners)) {
                        l.onScrollStart(holder, position);
                    }
                } else if (newState == SCROLL_STATE_IDLE) {
                    currentPosition = snappedPosition();
                    pendingScrollEnd = NO_POSITION;
                    notifyScrollEnd();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                applyTransformer();
                if (scrollStateListeners.isEmpty()) return;
                int current = getCurrentItem();
                View centre = snapHelper.findSnapView(getLayoutManager());
                int next = centre == null ? current : getChildAdapterPosition(centre);
                float fraction = current == next ? 0f : Math.max(-1f, Math.min(1f, Math.signum(next - current) * (1f - Math.abs(offsetFromCentre(centre)))));
                for (ScrollStateChangeListener<ViewHolder> l : new ArrayList<>(scrollStateListeners)) {
                    l.onScroll(fraction, current, next, holderAt(current), holderAt(next));
                }
            }
        });
    }

    public void setOrientation(DSVOrientation orientation) {
        ((LinearLayoutManager) getLayoutManager()).setOrientation(orientation.recyclerOrientation);
    }

    /** Lays out this many items beyond the visible ones on each side. */
    public void setOffscreenItems(int items) {
        offscreenItems = items;
        requestLayout();
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        applyTransformer();
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewHolder> void addScrollStateChangeListener(@NonNull ScrollStateChangeListener<T> listener) {
        scrollStateListeners.add((ScrollStateChangeListener<ViewHolder>) listener);
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewHolder> void removeScrollStateChangeListener(@NonNull ScrollStateChangeListener<T> listener) {
        scrollStateListeners.remove(listener);
    }

    /** The adapter position of the item at the centre. */
    public int getCurrentItem() {
        if (currentPosition == NO_POSITION) currentPosition = snappedPosition();
        return currentPosition == NO_POSITION ? 0 : currentPosition;
    }

    @Override
    public void scrollToPosition(int position) {
        currentPosition = position;
        super.scrollToPosition(position);
        post(this::applyTransformer);
    }

    /** Scrolls smoothly to the item; its scroll end is told also when it is already centred. */
    @Override
    public void smoothScrollToPosition(int position) {
        pendingScrollEnd = position;
        super.smoothScrollToPosition(position);
        post(this::endPendingScrollIfCentred);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyTransformer();
        endPendingScrollIfCentred();
    }

    private void endPendingScrollIfCentred() {
        int position = pendingScrollEnd;
        if (position == NO_POSITION || getScrollState() != SCROLL_STATE_IDLE) return;
        ViewHolder holder = holderAt(position);
        if (holder != null && Math.abs(offsetFromCentre(holder.itemView)) < 0.01f) {
            pendingScrollEnd = NO_POSITION;
            currentPosition = position;
            notifyScrollEnd();
        }
    }

    private void notifyScrollEnd() {
        int position = getCurrentItem();
        ViewHolder holder = holderAt(position);
        if (holder == null) return;
        for (ScrollStateChangeListener<ViewHolder> l : new ArrayList<>(scrollStateListeners)) {
            l.onScrollEnd(holder, position);
        }
    }

    private int snappedPosition() {
        View centre = getLayoutManager() == null ? null : snapHelper.findSnapView(getLayoutManager());
        return centre == null ? NO_POSITION : getChildAdapterPosition(centre);
    }

    private ViewHolder holderAt(int position) {
        return position == NO_POSITION ? null : findViewHolderForAdapterPosition(position);
    }

    /** Signed distance of a child's centre from this view's centre, in item sizes. */
    private float offsetFromCentre(View child) {
        if (child == null) return 0f;
        boolean horizontal = ((LinearLayoutManager) getLayoutManager()).getOrientation() == HORIZONTAL;
        float size = horizontal ? child.getWidth() : child.getHeight();
        if (size == 0f) return 0f;
        float childCentre = horizontal ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
        float centre = horizontal ? getWidth() / 2f : getHeight() / 2f;
        return (childCentre - centre) / size;
    }

    private void applyTransformer() {
        if (itemTransformer == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            itemTransformer.transformItem(child, offsetFromCentre(child));
        }
    }

    private final class ItemLayoutManager extends LinearLayoutManager {
        ItemLayoutManager(Context context, int orientation) {
            super(context, orientation, false);
        }

        @Override
        protected void calculateExtraLayoutSpace(@NonNull State state, @NonNull int[] extraLayoutSpace) {
            int itemSize = getOrientation() == HORIZONTAL ? getWidth() : getHeight();
            int extra = offscreenItems * itemSize;
            extraLayoutSpace[0] = extra;
            extraLayoutSpace[1] = extra;
        }
    }
}
