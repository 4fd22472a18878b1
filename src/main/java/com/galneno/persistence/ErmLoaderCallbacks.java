/*
 * Connects a Loader to a list adapter. onCreateLoader turns the stored Query into a CursorLoader.
 * onLoadFinished wraps each delivered cursor in a SimpleCursorList that turns rows into T with the
 * given marshaller, then hands that list to the adapter. onLoaderReset clears the adapter.
 */
package com.galneno.persistence;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import com.galneno.base.ErmListAdapter;
import com.novoda.notils.cursor.CursorMarshaller;
import com.novoda.notils.cursor.SimpleCursorList;

public class ErmLoaderCallbacks<T> implements LoaderManager.LoaderCallbacks<Cursor> {

    private final Context context;
    private final CursorMarshaller<T> marshaller;
    private final ErmListAdapter<T> adapter;
    private final Query query;

    public ErmLoaderCallbacks(Context context, ErmListAdapter<T> adapter, CursorMarshaller<T> marshaller, Query query) {
        // Keeps the application context, so the callbacks do not hold on to the context that was
        // passed in, which may be an activity.
        this.context = context.getApplicationContext();
        this.marshaller = marshaller;
        this.adapter = adapter;
        this.query = query;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader id and args are ignored, so every loader made from this object runs the same
        // query.
        return new CursorLoader(context, query.uri, query.projection, query.selection, query.selectionArgs, query.sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The list wraps the delivered cursor, which the CursorLoader manages, so the adapter must
        // stop using it once onLoaderReset has been called.
        adapter.swapList(new SimpleCursorList<T>(data, marshaller));
    }

    @Override
    public void onLoaderReset(Loader loader) {
        adapter.reset();
    }

}
