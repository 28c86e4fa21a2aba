package com.bellevex.JswApp.adapter.baseAdapter;

import android.widget.AdapterView;

import java.util.Collection;

/**
 * BaseRecyclerAdapter for the answer-option lists of the exercise screens: each subclass must bind
 * its rows in onBindViewHolder(SmartViewHolder, T, int).
 */
public abstract class SayRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    public SayRecyclerAdapter(Collection<T> collection, int layoutId, AdapterView.OnItemClickListener listener) {
        super(collection, layoutId, listener);
    }

    @Override
    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position);
}
