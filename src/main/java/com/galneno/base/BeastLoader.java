/*
 * Builds a cursor loader over the provider's cow URI that selects only the rows whose ear tag
 * column equals one given tag.
 */
package com.galneno.base;

import android.content.Context;
import android.content.CursorLoader;

import com.galneno.persistence.GalneNoProvider;

public class BeastLoader extends CursorLoader {

    public BeastLoader(Context context, String earTag) {
        super(context);
        setUri(GalneNoProvider.URIs.COW.uri());
        // Single quotes are doubled, so the tag ab'c becomes the literal 'ab''c'; a null tag
        // becomes the text "null" through String.valueOf.
        setSelection(GalneNoProvider.Cow.earTag.name() + " = '" + String.valueOf(earTag).replace("'", "''") + "'");
    }
}
