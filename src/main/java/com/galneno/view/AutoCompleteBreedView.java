/*
 * Text field for a cow's breed. It offers the breeds it was given as a one-line-per-item drop-down
 * of suggestions.
 */
package com.galneno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.novoda.notils.cursor.CursorList;

import java.util.ArrayList;

/**
 * Breed field that suggests the stored breeds as the user types.
 */
public class AutoCompleteBreedView extends AutoCompleteTextView {

    /**
     * This two-argument constructor is the one used when the view is inflated from a layout.
     */
    public AutoCompleteBreedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The breeds are copied, so the suggestions outlive the cursor they came from.
     */
    public void setBreeds(CursorList<String> breeds) {
        // A new adapter on each call replaces the previous suggestions.
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line,
                new ArrayList<>(breeds)));
    }
}
