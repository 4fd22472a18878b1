/*
 * Cursor loader for the single injection whose _id equals the given id, queried through the
 * provider's injection URI with the id bound as a selection argument.
 */
package com.galneno.injections;

import android.content.Context;
import android.content.CursorLoader;

import com.galneno.persistence.GalneNoProvider;

public class InjectionLoader extends CursorLoader {

    public InjectionLoader(Context context, String injectionId) {
        super(context);
        setUri(GalneNoProvider.URIs.INJECTION.uri());
        setSelection(GalneNoProvider.Injection._id.name() + " = ?");
        setSelectionArgs(new String[]{injectionId});
    }
}
