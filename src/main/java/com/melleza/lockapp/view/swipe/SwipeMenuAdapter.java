/*
 * Puts a swipe menu behind each row of a caller's list adapter. getView asks the list view for its
 * SwipeMenuCreator. With none, it returns the adapter's views unchanged. With one, it wraps each
 * new content view in a SwipeMenuLayout holding a menu the creator filled, and reuses both when
 * the row is recycled. Every other ListAdapter call is passed straight through.
 */
package com.melleza.lockapp.view.swipe;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the caller's adapter: every call is delegated to it (so its getItem and
 * notifyDataSetChanged keep working) and each row view is put in a SwipeMenuLayout.
 */
class SwipeMenuAdapter implements WrapperListAdapter {

    private final ListAdapter adapter;
    private final SwipeMenuListView listView;

    SwipeMenuAdapter(SwipeMenuListView listView, ListAdapter adapter) {
        this.listView = listView;
        this.adapter = adapter;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuCreator creator = listView.getMenuCreator();
        // A SwipeMenuLayout made while a creator was set is not passed on, since it is not one of
        // the adapter's own views.
        if (creator == null) {
            // Without a creator the rows are the adapter's own views.
            return adapter.getView(position, convertView instanceof SwipeMenuLayout ? null : convertView, parent);
        }
        SwipeMenuLayout row;
        if (convertView instanceof SwipeMenuLayout) {
            row = (SwipeMenuLayout) convertView;
            // A recycled row may still show an open menu from its last position, so it is closed
            // first.
            row.closeMenu();
            // The inner content view serves as the adapter's convertView, so the adapter's own
            // recycling still works.
            View content = adapter.getView(position, row.getContentView(), parent);
            row.setContentView(content);
        } else {
            View content = adapter.getView(position, null, parent);
            // The menu is built once per new row view and kept when that row is recycled, so the
            // creator cannot shape it by position.
            SwipeMenu menu = new SwipeMenu(listView.getContext());
            creator.create(menu);
            row = new SwipeMenuLayout(listView, content, menu);
        }
        // Records the position the row shows now; this is updated on every call.
        row.setPosition(position);
        return row;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        // View types come from the adapter, so ListView recycles a row only for the same kind of
        // content view.
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
