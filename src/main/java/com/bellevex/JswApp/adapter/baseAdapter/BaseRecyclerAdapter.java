package com.bellevex.JswApp.adapter.baseAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One-layout list adapter. Two forms:
 * <ul>
 * <li>{@code (collection, layoutId, listener)}: rows are {@link SmartViewHolder}s bound in
 * {@link #onBindViewHolder(SmartViewHolder, Object, int)}; a tap on a row calls the listener with
 * the row view and its position (the AdapterView argument is null).</li>
 * <li>{@code (context, list, layoutId)}: rows are {@link RecyclerViewHolder}s bound in
 * {@link #convert(RecyclerViewHolder, Object, int)}; taps go to {@link #setOnItemClickListener}.</li>
 * </ul>
 * The adapter shows the caller's own list: changing that list and calling notifyDataSetChanged is
 * enough. refresh() switches to another list (or re-reads the same one), loadMore() appends a page.
 * Java, so subclasses may declare the row parameters nullable or not.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {

    private final int mLayoutId;
    private final boolean mConvertForm;
    private List<T> mList;
    private AdapterView.OnItemClickListener mListener;

    public BaseRecyclerAdapter(Collection<? extends T> collection, int layoutId, AdapterView.OnItemClickListener listener) {
        mList = asList(collection);
        mLayoutId = layoutId;
        mListener = listener;
        mConvertForm = false;
    }

    public BaseRecyclerAdapter(Context context, List<T> list, int layoutId) {
        mList = asList(list);
        mLayoutId = layoutId;
        mConvertForm = true;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> asList(Collection<? extends T> collection) {
        if (collection == null) return new ArrayList<>();
        if (collection instanceof List) return (List<T>) collection;
        return new ArrayList<>(collection);
    }

    /** Binds a row of the (collection, layoutId, listener) form; model is null past the list's end. */
    protected void onBindViewHolder(SmartViewHolder holder, T model, int position) {
        if (holder instanceof RecyclerViewHolder) {
            convert((RecyclerViewHolder) holder, model, position);
        } else {
            throw new IllegalStateException(getClass().getName() + " must override onBindViewHolder(SmartViewHolder, T, int)");
        }
    }

    /** Binds a row of the (context, list, layoutId) form. */
    protected void convert(RecyclerViewHolder holder, T bean, int position) {
        throw new IllegalStateException(getClass().getName() + " must override convert(RecyclerViewHolder, T, int)");
    }

    @NonNull
    @Override
    public SmartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return mConvertForm ? new RecyclerViewHolder(view) : new SmartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SmartViewHolder holder, int position) {
        T model = position < mList.size() ? mList.get(position) : null;
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && mListener != null) {
                        mListener.onItemClick(null, v, pos, getItemId(pos));
                    }
                }
            });
        }
        onBindViewHolder(holder, model, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    /** Redraws every row from the list as it is now (after rows' models changed in place). */
    public void notifyListDataSetChanged() {
        notifyDataSetChanged();
    }

    /** Shows {@code collection} from now on (the caller's list itself when it is a List). */
    public BaseRecyclerAdapter<T> refresh(Collection<T> collection) {
        mList = asList(collection);
        notifyDataSetChanged();
        return this;
    }

    /**
     * Appends a page. A caller that already appended the page to the shared list only gets the
     * notification, so no row appears twice.
     */
    public BaseRecyclerAdapter<T> loadMore(Collection<T> collection) {
        if (collection != null && !collection.isEmpty() && !endsWith(collection)) {
            mList.addAll(collection);
        }
        notifyDataSetChanged();
        return this;
    }

    private boolean endsWith(Collection<T> page) {
        int start = mList.size() - page.size();
        if (start < 0) return false;
        int i = start;
        for (T item : page) {
            if (mList.get(i++) != item) return false;
        }
        return true;
    }
}
