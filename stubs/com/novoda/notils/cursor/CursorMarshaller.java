// Stand-in for the app maker's notils library (not served): turns the current row into a T.
package com.novoda.notils.cursor;

import android.database.Cursor;

public interface CursorMarshaller<T> {

    T marshall(Cursor cursor);
}
