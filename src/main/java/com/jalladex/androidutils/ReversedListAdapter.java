/*
 * Presents a ListAdapter's items in reverse order by sending every position-based call through
 * reverseIndex. Calls without a position, such as counts, observers and view-type totals, go
 * straight to the wrapped adapter.
 */
package com.jalladex.androidutils;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public class ReversedListAdapter implements ListAdapter {

    private final ListAdapter delegate;

    public ReversedListAdapter(ListAdapter delegate) {
        this.delegate = delegate;
    }

    /**
     * Maps position p to count - 1 - p: with 5 items, 0 becomes 4 and 4 becomes 0. getCount is
     * read on each call, so the mapping follows data changes.
     */
    private int reverseIndex(int position) {
        return delegate.getCount() - position - 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return delegate.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return delegate.isEnabled(reverseIndex(position));
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        delegate.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        delegate.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public Object getItem(int position) {
        return delegate.getItem(reverseIndex(position));
    }

    @Override
    public long getItemId(int position) {
        // Ids are looked up through the reversed index, so each id stays with its item and stable
        // ids remain valid.
        return delegate.getItemId(reverseIndex(position));
    }

    @Override
    public boolean hasStableIds() {
        return delegate.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return delegate.getView(reverseIndex(position), convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(reverseIndex(position));
    }

    @Override
    public int getViewTypeCount() {
        return delegate.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }
}
