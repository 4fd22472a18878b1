// Stand-in for the app maker's notils library (not served): each get moves the cursor to that
// row and marshalls it, so the list reads the cursor while the cursor stays open.
package com.novoda.notils.cursor;

import android.database.Cursor;

import java.util.AbstractList;

public class SimpleCursorList<T> extends AbstractList<T> implements CursorList<T> {

    private final Cursor cursor;
    private final CursorMarshaller<T> marshaller;

    public SimpleCursorList(Cursor cursor, CursorMarshaller<T> marshaller) {
        this.cursor = cursor;
        this.marshaller = marshaller;
    }

    @Override
    public T get(int position) {
        if (!cursor.moveToPosition(position)) {
            throw new IndexOutOfBoundsException("No row " + position + " of " + size());
        }
        return marshaller.marshall(cursor);
    }

    @Override
    public int size() {
        return cursor.getCount();
    }
}
