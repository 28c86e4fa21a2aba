// Stand-in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter): a frame around a
// RecyclerView with a GroupedRecyclerViewAdapter that, while sticky, keeps the header of the
// topmost group pinned above the list, pushed up by the next group's header; tapping it reports
// a header click for that group.
package com.donkingliang.groupedadapter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public class StickyHeaderLayout extends FrameLayout {
    private RecyclerView recyclerView;
    private FrameLayout stickyLayout;
    private BaseViewHolder stickyHolder;
    private GroupedRecyclerViewAdapter stickyAdapter;
    private int stickyGroup = -1;
    private boolean sticky = true;

    public StickyHeaderLayout(Context context) {
        super(context);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // This stub accepts any child and only tracks the first RecyclerView added; the library
        // takes one direct child, which must be a RecyclerView, and throws
        // IllegalArgumentException otherwise.
        if (recyclerView == null && child instanceof RecyclerView) {
            recyclerView = (RecyclerView) child;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                    updateStickyHeader();
                }
            });
            stickyLayout = new FrameLayout(getContext());
            super.addView(stickyLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
        updateStickyHeader();
    }

    private void updateStickyHeader() {
        if (stickyLayout == null) return;
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        View first = recyclerView.getChildCount() > 0 ? recyclerView.getChildAt(0) : null;
        int position = first == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(first);
        if (!sticky || !(adapter instanceof GroupedRecyclerViewAdapter) || position == RecyclerView.NO_POSITION) {
            stickyLayout.setVisibility(GONE);
            return;
        }
        GroupedRecyclerViewAdapter grouped = (GroupedRecyclerViewAdapter) adapter;
        int group = grouped.getGroupPositionForPosition(position);
        if (group < 0 || !grouped.hasHeader(group)) {
            stickyLayout.setVisibility(GONE);
            return;
        }
        if (stickyHolder == null || stickyAdapter != grouped) {
            stickyLayout.removeAllViews();
            stickyAdapter = grouped;
            stickyHolder = grouped.onCreateViewHolder(stickyLayout, GroupedRecyclerViewAdapter.TYPE_HEADER);
            stickyHolder.itemView.setOnClickListener(v -> {
                GroupedRecyclerViewAdapter.OnHeaderClickListener listener = stickyAdapter.getOnHeaderClickListener();
                if (listener != null && stickyGroup >= 0) listener.onHeaderClick(stickyAdapter, stickyHolder, stickyGroup);
            });
            stickyLayout.addView(stickyHolder.itemView);
        }
        stickyGroup = group;
        grouped.onBindHeaderViewHolder(stickyHolder, group);
        stickyLayout.setVisibility(VISIBLE);

        // the next group's header pushes the pinned one up as it reaches it
        float offset = 0f;
        int height = stickyHolder.itemView.getHeight();
        for (int i = 1; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int p = recyclerView.getChildAdapterPosition(child);
            if (p != RecyclerView.NO_POSITION && grouped.getGroupPositionForPosition(p) != group) {
                if (grouped.judgeType(p) == GroupedRecyclerViewAdapter.TYPE_HEADER && child.getTop() < height) {
                    offset = child.getTop() - height;
                }
                break;
            }
        }
        stickyLayout.setTranslationY(offset);
    }
}
