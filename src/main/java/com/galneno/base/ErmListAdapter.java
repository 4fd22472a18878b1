/*
 * Base list adapter that keeps the latest loaded list in one field, which only swapList and reset
 * replace. Every change goes through notifyDataSetChanged, and that also sets the optional empty
 * view's visibility, so the view and the list never disagree. Subclasses only build rows and may
 * give row ids; by default the ids are positions.
 */
package com.galneno.base;

import android.view.View;
import android.widget.BaseAdapter;

import com.novoda.notils.cursor.CursorList;

import java.util.Collections;
import java.util.List;

/**
 * Adapter over the latest loaded list. The empty view, when given, shows only while the list is
 * empty.
 */
public abstract class ErmListAdapter<T> extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 and the empty view shows before the first load arrives.
     */
    private List<T> list = Collections.emptyList();
    private View emptyView;

    public void swapList(CursorList<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Drops the list, for when the cursor behind it is about to close.
     */
    public void reset() {
        // With the old list replaced, no row is read through it after its cursor closes.
        list = Collections.emptyList();
        notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // Sets the visibility at once, so a view attached after the first load still matches the
        // list.
        updateEmptyView();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Every notification re-checks emptiness, including ones that subclasses or callers
        // trigger.
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions, not stable ids; the cow and injection adapters override this with their row
        // ids.
        return position;
    }
}
