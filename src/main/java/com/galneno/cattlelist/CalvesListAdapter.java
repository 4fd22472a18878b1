/*
 * Feeds Cow calves into a list view. Each row is inflated from the calf item layout when no
 * recycled view is supplied, then bound to the calf at that position with the callbacks given at
 * construction. Row ids are the calves' own ids.
 */
package com.galneno.cattlelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galneno.R;
import com.galneno.base.ErmListAdapter;
import com.galneno.persistence.Cow;

public class CalvesListAdapter extends ErmListAdapter<Cow> {

    private final CalfListItemView.CalfClickCallbacks callbacks;

    public CalvesListAdapter(CalfListItemView.CalfClickCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public long getItemId(int position) {
        Cow calf = getItem(position);
        return calf.id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        // Inflate only when the list has no recycled row to reuse.
        if (itemView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            itemView = createItemView(inflater, parent);
        }
        // Guards against a layout whose root is not a CalfListItemView; such a row is returned
        // without being bound.
        if (itemView instanceof CalfListItemView) {
            CalfListItemView calfItemView = (CalfListItemView) itemView;
            updateItemView(calfItemView, position);
        }
        return itemView;
    }

    /**
     * Protected so a subclass can swap the row layout; its root must be a CalfListItemView or rows
     * stay unbound.
     */
    protected View createItemView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.list_item_detail_calf, parent, false);
    }

    protected void updateItemView(CalfListItemView itemView, int position) {
        itemView.updateWith(position, getItem(position), callbacks);
    }

}
