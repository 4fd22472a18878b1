/*
 * Builds a Cow from the cursor's current row. It looks up each column by its GalneNoProvider.Cow
 * name and passes the values through Cow.Builder, so the query's projection must include every
 * column read here.
 */
package com.galneno.persistence;

import android.database.Cursor;

import com.galneno.util.ErmTime;
import com.novoda.notils.cursor.CursorMarshaller;

public class CattleCursorMarshaller implements CursorMarshaller<Cow> {

    /**
     * CattleType.valueOf throws if the stored type text is null or is not one of the enum names.
     * The birth date is read as a long and wrapped in ErmTime. An empty color comes back as the
     * grey default set in Cow.Builder.build.
     */
    @Override
    public Cow marshall(Cursor cursor) {
        //@formatter:off
        Cow cow = new Cow
                .Builder()
                .id(cursor.getLong(cursor.getColumnIndex(GalneNoProvider.Cow._id.name())))
                .earTag(cursor.getString(cursor.getColumnIndex(GalneNoProvider.Cow.earTag.name())))
                .breed(cursor.getString(cursor.getColumnIndex(GalneNoProvider.Cow.breed.name())))
                .dob(new ErmTime(cursor.getLong(cursor.getColumnIndex(GalneNoProvider.Cow.DOB.name()))))
                .cattleType(CattleType.valueOf(cursor.getString(cursor.getColumnIndex(GalneNoProvider.Cow.cattleType.name()))))
                .damEarTag(cursor.getString(cursor.getColumnIndex(GalneNoProvider.Cow.damEarTag.name())))
                .sireEarTag(cursor.getString(cursor.getColumnIndex(GalneNoProvider.Cow.sireEarTag.name())))
                .colorString(cursor.getString(cursor.getColumnIndex(GalneNoProvider.Cow.color.name())))
                .build();
        //@formatter:on
        return cow;
    }

}
