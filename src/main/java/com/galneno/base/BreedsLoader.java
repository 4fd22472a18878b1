/*
 * Builds a cursor loader that returns every row of the raw breed table, sorted by breed name.
 */
package com.galneno.base;

import android.content.Context;
import android.content.CursorLoader;

import com.galneno.persistence.GalneNoProvider;

public class BreedsLoader extends CursorLoader {

    public BreedsLoader(Context context) {
        super(context);
        setUri(GalneNoProvider.URIs.BREED_RAW.uri());
        // The sort order is the bare column name, so SQLite sorts ascending.
        setSortOrder(GalneNoProvider.Breed.name.name());
    }
}
