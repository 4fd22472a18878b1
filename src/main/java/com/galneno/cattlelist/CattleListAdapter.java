/*
 * Adapter for lists of cows. Rows are inflated from list_item_beast, reused when recycled, and
 * refilled through CattleListItemView.updateWith on every bind. Each bind passes the same colour
 * pick callback, which may be null.
 */
package com.galneno.cattlelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galneno.R;
import com.galneno.base.ErmListAdapter;
import com.galneno.persistence.Cow;

/**
 * Rows of cows. Without a callback, taps on a row's colour swatch do nothing.
 */
public class CattleListAdapter extends ErmListAdapter<Cow> {

    private final CattleListItemView.ColorPickCallback callback;

    public CattleListAdapter() {
        this(null);
    }

    public CattleListAdapter(CattleListItemView.ColorPickCallback callback) {
        this.callback = callback;
    }

    @Override
    public long getItemId(int position) {
        // The cow's row id, so item click listeners receive the stored id rather than the
        // position.
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The adapter has a single view type, so a recycled view is always of this layout and the
        // cast holds.
        CattleListItemView itemView = (CattleListItemView) convertView;
        if (itemView == null) {
            itemView = (CattleListItemView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_beast, parent, false);
        }
        itemView.updateWith(position, getItem(position), callback);
        return itemView;
    }
}
