/*
 * Runs the given Query through the content resolver and turns every row into a Cow with
 * CattleCursorMarshaller. The result is a plain list that no longer depends on the cursor.
 */
package com.galneno.importexport;

import android.content.Context;
import android.database.Cursor;

import com.galneno.persistence.CattleCursorMarshaller;
import com.galneno.persistence.Cow;
import com.galneno.persistence.Query;
import com.novoda.notils.cursor.SimpleCursorList;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads every cow the query gives, on the calling thread.
 */
class CattleLoader {

    private final Context context;
    private final Query query;

    CattleLoader(Context context, Query query) {
        // Keeps the application context, so a loader that is kept around doesn't hold on to an
        // activity.
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public List<Cow> load() {
        Cursor cursor = context.getContentResolver().query(query.uri, query.projection, query.selection,
                query.selectionArgs, query.sortOrder);
        try {
            // Copying into an ArrayList reads every row now, so the list stays usable once the
            // cursor is closed below.
            return new ArrayList<>(new SimpleCursorList<>(cursor, new CattleCursorMarshaller()));
        } finally {
            // In a finally block, so the cursor is closed even if reading a row throws.
            cursor.close();
        }
    }
}
