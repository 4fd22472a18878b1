/*
 * Reads the breed name column of the cursor's current row and returns it as a plain string.
 */
package com.galneno.persistence;

import android.database.Cursor;

import com.novoda.notils.cursor.CursorMarshaller;

public class BreedCursorMarshaller implements CursorMarshaller<String> {

    @Override
    public String marshall(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(GalneNoProvider.Breed.name.name()));
    }

}
