/*
 * A flat list adapter that inflates one layout into rows of the grouped adapter's BaseViewHolder.
 * On each bind it sets a fresh click listener and then passes the model at that position to the
 * subclass's abstract onBindViewHolder. Positions at or beyond the list's end get a null model.
 * refresh swaps the list, and the rows are redrawn.
 */
package com.bellevex.JswApp.adapter.baseAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Like BaseRecyclerAdapter's (collection, layoutId, listener) form, with rows held in the grouped
 * adapter's BaseViewHolder (setText/setVisible/setImageResource/get), so the same row code serves a
 * flat list. Shows the caller's own list; refresh() switches to another one.
 */
public abstract class BaseViewHolderRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private final int mLayoutId;
    private List<T> mList;
    /**
     * When this is null, no click listener is ever set, so rows ignore taps.
     */
    private final AdapterView.OnItemClickListener mListener;

    public BaseViewHolderRecyclerAdapter(Collection<T> collection, int layoutId, AdapterView.OnItemClickListener listener) {
        mList = asList(collection);
        mLayoutId = layoutId;
        mListener = listener;
    }

    /**
     * A null collection becomes a new empty list. A List is kept as it is, so changes the caller
     * makes to it later show up after notifyDataSetChanged. Any other collection, such as a Set,
     * is copied once in its own iteration order, and later changes to it are not seen.
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> asList(Collection<T> collection) {
        if (collection == null) return new ArrayList<>();
        if (collection instanceof List) return (List<T>) collection;
        return new ArrayList<>(collection);
    }

    protected abstract void onBindViewHolder(BaseViewHolder holder, T entity, int position);

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is clicked, not when it was bound, because
                    // rows can move without being bound again. NO_POSITION means the row is being
                    // removed or is not laid out yet, and such clicks are dropped.
                    int pos = holder.getAdapterPosition();
                    // The AdapterView argument is always null. The id comes from getItemId, which
                    // is NO_ID unless a subclass overrides it.
                    if (pos != RecyclerView.NO_POSITION) mListener.onItemClick(null, v, pos, getItemId(pos));
                }
            });
        }
        // If the list shrank without a notification, a position past its end reaches the subclass
        // as a null model instead of throwing.
        onBindViewHolder(holder, position < mList.size() ? mList.get(position) : null, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public BaseViewHolderRecyclerAdapter<T> refresh(Collection<T> collection) {
        mList = asList(collection);
        notifyDataSetChanged();
        return this;
    }
}
