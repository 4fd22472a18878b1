/*
 * Adapter for injection lists. Rows are inflated from list_item_injection and refilled on every
 * bind. Each row's menu actions go to the one InjectionPopupMenuCallbacks passed in.
 */
package com.galneno.injections;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galneno.R;
import com.galneno.base.ErmListAdapter;

/**
 * Rows of injections; every row's overflow menu reports to the same callbacks.
 */
public class InjectionsListAdapter extends ErmListAdapter<Injection> {

    private final InjectionPopupMenuCallbacks callbacks;

    public InjectionsListAdapter(InjectionPopupMenuCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public long getItemId(int position) {
        // The injection's row id, so clicks receive the stored id rather than the position.
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InjectionListItemView itemView = (InjectionListItemView) convertView;
        if (itemView == null) {
            itemView = (InjectionListItemView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_injection, parent, false);
            // Set only on a freshly inflated row; a recycled row keeps the callbacks it got when
            // it was inflated.
            itemView.setPopupMenuCallbacks(callbacks);
        }
        itemView.updateWith(position, getItem(position));
        return itemView;
    }
}
