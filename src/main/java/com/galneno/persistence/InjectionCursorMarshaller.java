/*
 * Builds an Injection from the cursor's current row, reading each column by its
 * GalneNoProvider.Injection name. The due and given dates are read as longs and wrapped in
 * ErmTime. The query's projection must include all six columns read here.
 */
package com.galneno.persistence;

import android.database.Cursor;

import com.galneno.injections.Injection;
import com.galneno.util.ErmTime;
import com.novoda.notils.cursor.CursorMarshaller;

public class InjectionCursorMarshaller implements CursorMarshaller<Injection> {

    @Override
    public Injection marshall(Cursor cursor) {
        //@formatter:off
        Injection injection = new Injection
                .Builder()
                .id(cursor.getLong(cursor.getColumnIndex(GalneNoProvider.Injection._id.name())))
                .name(cursor.getString(cursor.getColumnIndex(GalneNoProvider.Injection.name.name())))
                .earTag(cursor.getString(cursor.getColumnIndex(GalneNoProvider.Injection.earTag.name())))
                .due(new ErmTime(cursor.getLong(cursor.getColumnIndex(GalneNoProvider.Injection.dateDue.name()))))
                .given(new ErmTime(cursor.getLong(cursor.getColumnIndex(GalneNoProvider.Injection.dateGiven.name()))))
                .colorString(cursor.getString(cursor.getColumnIndex(GalneNoProvider.Injection.color.name())))
                .build();
        //@formatter:on
        return injection;
    }

}
