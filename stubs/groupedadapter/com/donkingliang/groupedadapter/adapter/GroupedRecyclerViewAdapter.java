// Stand-in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter): a RecyclerView adapter
// over groups, each an optional header, its children and an optional footer. It maps list positions
// to (group, child) and back, inflates each row type's layout, binds it through the group callbacks
// and reports header taps.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.donkingliang.groupedadapter.structure.GroupStructure;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public static final int TYPE_HEADER = 0x4E01;
    public static final int TYPE_FOOTER = 0x4E02;
    public static final int TYPE_CHILD = 0x4E03;

    public interface OnHeaderClickListener {
        void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    protected Context mContext;
    private OnHeaderClickListener onHeaderClickListener;
    private final List<GroupStructure> structures = new ArrayList<>();
    private boolean dataChanged = true;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { dataChanged = true; }
            @Override public void onItemRangeChanged(int start, int count) { dataChanged = true; }
            @Override public void onItemRangeInserted(int start, int count) { dataChanged = true; }
            @Override public void onItemRangeRemoved(int start, int count) { dataChanged = true; }
            @Override public void onItemRangeMoved(int from, int to, int count) { dataChanged = true; }
        });
    }

    public abstract int getGroupCount();
    public abstract int getChildrenCount(int groupPosition);
    public abstract boolean hasHeader(int groupPosition);
    public abstract boolean hasFooter(int groupPosition);
    public abstract int getHeaderLayout(int viewType);
    public abstract int getFooterLayout(int viewType);
    public abstract int getChildLayout(int viewType);
    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);
    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);
    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        onHeaderClickListener = listener;
    }

    public OnHeaderClickListener getOnHeaderClickListener() {
        return onHeaderClickListener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? getHeaderLayout(viewType)
                : viewType == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        int type = judgeType(position);
        final int group = getGroupPositionForPosition(position);
        // Only header rows get a click listener here; the library also reports taps on child and
        // footer rows through its own child and footer click listeners, which this stub does not
        // have.
        if (type == TYPE_HEADER) {
            holder.itemView.setOnClickListener(v -> {
                if (onHeaderClickListener != null) {
                    int current = holder.getAdapterPosition();
                    int g = current == RecyclerView.NO_POSITION ? group : getGroupPositionForPosition(current);
                    onHeaderClickListener.onHeaderClick(this, holder, g);
                }
            });
            onBindHeaderViewHolder(holder, group);
        } else if (type == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, group);
        } else {
            onBindChildViewHolder(holder, group, getChildPositionForPosition(group, position));
        }
    }

    @Override
    public int getItemCount() {
        if (dataChanged) countStructures();
        int count = 0;
        for (GroupStructure structure : structures) count += structure.count();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return judgeType(position);
    }

    /** Whether the row at a list position is a header, a footer or a child. */
    public int judgeType(int position) {
        int start = 0;
        for (GroupStructure structure : currentStructures()) {
            int end = start + structure.count();
            if (position < end) {
                if (structure.hasHeader() && position == start) return TYPE_HEADER;
                if (structure.hasFooter() && position == end - 1) return TYPE_FOOTER;
                return TYPE_CHILD;
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("No row at position " + position);
    }

    /** The group a list position belongs to, or -1. */
    public int getGroupPositionForPosition(int position) {
        int start = 0;
        List<GroupStructure> list = currentStructures();
        for (int g = 0; g < list.size(); g++) {
            start += list.get(g).count();
            if (position < start) return g;
        }
        return -1;
    }

    /** The child index within the group of a list position, or -1 if it is not a child row. */
    public int getChildPositionForPosition(int groupPosition, int position) {
        int first = getPositionForGroupHeader(groupPosition);
        GroupStructure structure = currentStructures().get(groupPosition);
        int child = position - first - (structure.hasHeader() ? 1 : 0);
        return child >= 0 && child < structure.getChildrenCount() ? child : -1;
    }

    /** The list position where a group starts (its header, if it has one). */
    public int getPositionForGroupHeader(int groupPosition) {
        int start = 0;
        List<GroupStructure> list = currentStructures();
        for (int g = 0; g < groupPosition && g < list.size(); g++) start += list.get(g).count();
        return start;
    }

    /** Redraws everything after the groups changed. */
    public void notifyDataChanged() {
        dataChanged = true;
        notifyDataSetChanged();
    }

    /** Redraws all of a group's child rows. */
    public void notifyChildrenChanged(int groupPosition) {
        if (dataChanged || groupPosition >= structures.size()) {
            notifyDataChanged();
            return;
        }
        GroupStructure structure = structures.get(groupPosition);
        if (structure.getChildrenCount() > 0) {
            int index = getPositionForGroupHeader(groupPosition) + (structure.hasHeader() ? 1 : 0);
            notifyItemRangeChanged(index, structure.getChildrenCount());
        }
    }

    /** Redraws one child row. */
    public void notifyChildChanged(int groupPosition, int childPosition) {
        if (dataChanged || groupPosition >= structures.size()) {
            notifyDataChanged();
            return;
        }
        GroupStructure structure = structures.get(groupPosition);
        if (childPosition >= 0 && childPosition < structure.getChildrenCount()) {
            notifyItemChanged(getPositionForGroupHeader(groupPosition) + (structure.hasHeader() ? 1 : 0) + childPosition);
        }
    }

    /** Tells the list that a group's children were inserted (the group now counts more). */
    public void notifyChildrenInserted(int groupPosition) {
        if (dataChanged || groupPosition >= structures.size()) {
            notifyDataChanged();
            return;
        }
        GroupStructure structure = structures.get(groupPosition);
        int before = structure.getChildrenCount();
        int now = getChildrenCount(groupPosition);
        if (now <= before) {
            notifyDataChanged();
            return;
        }
        int index = getPositionForGroupHeader(groupPosition) + (structure.hasHeader() ? 1 : 0) + before;
        structure.setChildrenCount(now);
        notifyItemRangeInserted(index, now - before);
    }

    /** Tells the list that all of a group's children were removed. */
    public void notifyChildrenRemoved(int groupPosition) {
        if (dataChanged || groupPosition >= structures.size()) {
            notifyDataChanged();
            return;
        }
        GroupStructure structure = structures.get(groupPosition);
        int index = getPositionForGroupHeader(groupPosition) + (structure.hasHeader() ? 1 : 0);
        int removed = structure.getChildrenCount();
        structure.setChildrenCount(0);
        notifyItemRangeRemoved(index, removed);
    }

    private List<GroupStructure> currentStructures() {
        if (dataChanged) countStructures();
        return structures;
    }

    private void countStructures() {
        structures.clear();
        int groups = getGroupCount();
        for (int g = 0; g < groups; g++) {
            structures.add(new GroupStructure(hasHeader(g), hasFooter(g), getChildrenCount(g)));
        }
        dataChanged = false;
    }
}
