// Stand-in for the app maker's notils library (not served): a read-only list over a cursor.
package com.novoda.notils.cursor;

import java.util.List;

public interface CursorList<T> extends List<T> {
}
