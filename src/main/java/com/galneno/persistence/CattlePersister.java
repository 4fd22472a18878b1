/*
 * Writes cattle changes to the content provider off the main thread. Each public method starts a
 * new AsyncTask whose background step builds ContentValues and runs insert, update or delete calls
 * against the COW_RAW URI. createContentValuesFor maps a Cow to columns and, through getBreedId,
 * queries or inserts breed rows itself, so it must only run inside those background steps. Calls
 * return at once and give no result or callback, and this code does not wait for one task before
 * starting the next.
 */
package com.galneno.persistence;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.novoda.notils.logger.Novogger;

import java.util.List;

public class CattlePersister {

    private final ContentResolver contentResolver;

    public CattlePersister(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    /**
     * Inserts a new row. The cow's id is not among the values, so the provider assigns the row id.
     */
    public void create(final Cow cow) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                ContentValues values = createContentValuesFor(cow);
                contentResolver.insert(GalneNoProvider.URIs.COW_RAW.uri(), values);
                return null;
            }

        }.execute();
    }

    /**
     * Rewrites every mapped column on the row whose _id equals cow.id. The id is placed in the
     * selection text in quotes, not passed as a selection argument.
     */
    public void update(final Cow cow) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                ContentValues values = createContentValuesFor(cow);
                String selection = GalneNoProvider.Cow._id.name() + "='" + cow.id + "'";
                contentResolver.update(GalneNoProvider.URIs.COW_RAW.uri(), values, selection,
                        null);
                return null;
            }

        }.execute();
    }

    /**
     * Replaces the whole cow table. It deletes every row, then inserts each cow in list order, all
     * within one background task. An empty list leaves the table empty. Breed rows are not
     * deleted, and the provider sends change notifications after the delete and after each insert.
     */
    public void importCattle(final List<Cow> cattle) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                contentResolver.delete(GalneNoProvider.URIs.COW_RAW.uri(), null, null);
                for (Cow cow : cattle) {
                    ContentValues values = createContentValuesFor(cow);
                    Novogger.d("import, create cow with earTag: " + cow.earTag);
                    contentResolver.insert(GalneNoProvider.URIs.COW_RAW.uri(), values);
                }
                return null;
            }

        }.execute();
    }

    /**
     * Here cow is the parent. Its ear tag goes into the calf's sireEarTag when Gender.from gives
     * male (bull or steer), otherwise into damEarTag. Only rows whose earTag equals calfEarTag
     * change, and if none match nothing is written.
     */
    public void addCalf(final Cow cow, final String calfEarTag) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                ContentValues values = new ContentValues();
                if (cow.gender == Gender.MALE) {
                    values.put(GalneNoProvider.Cow.sireEarTag.name(), cow.earTag);
                } else {
                    values.put(GalneNoProvider.Cow.damEarTag.name(), cow.earTag);
                }
                String selection = GalneNoProvider.Cow.earTag.name() + "=?";
                contentResolver.update(GalneNoProvider.URIs.COW_RAW.uri(), values, selection,
                        new String[]{String.valueOf(calfEarTag)});
                return null;
            }
        }.execute();
    }

    /**
     * Changes only the color column of rows with this ear tag and leaves every other column as it
     * was.
     */
    public void updateColor(final String earTag, final String colorHexString) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                ContentValues values = new ContentValues();
                values.put(GalneNoProvider.Cow.color.name(), colorHexString);
                String selection = GalneNoProvider.Cow.earTag.name() + "=?";
                contentResolver.update(GalneNoProvider.URIs.COW_RAW.uri(), values, selection,
                        new String[]{String.valueOf(earTag)});
                return null;
            }
        }.execute();
    }

    /**
     * Clears one parent link by writing the empty string, not null. A parentEarTag equal to the
     * calf's sireEarTag clears the sire column, and any other value clears the dam column.
     */
    public void emancipateCalf(final Cow calf, final String parentEarTag) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                ContentValues values = new ContentValues();
                if (parentEarTag.equals(calf.sireEarTag)) {
                    values.put(GalneNoProvider.Cow.sireEarTag.name(), "");
                } else {
                    values.put(GalneNoProvider.Cow.damEarTag.name(), "");
                }
                String selection = GalneNoProvider.Cow.earTag.name() + "=?";
                contentResolver.update(GalneNoProvider.URIs.COW_RAW.uri(), values, selection,
                        new String[]{String.valueOf(calf.earTag)});
                return null;
            }

        }.execute();
    }

    /**
     * Looks up a breed by name, or creates it. Exactly one match returns that row's _id. No match,
     * or several, inserts a new breed row and returns the id parsed from the URI the insert
     * returns. Both the query and the insert run synchronously on the calling thread.
     */
    private long getBreedId(String breed) {
        //@formatter:off
        String selection = GalneNoProvider.Breed.name.name()
                + " = ?";
        //@formatter:on
        long breedId;
        Cursor cursor = contentResolver.query(GalneNoProvider.URIs.BREED_RAW.uri(), null, selection,
                new String[]{String.valueOf(breed)}, null);
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            breedId = cursor.getLong(cursor.getColumnIndex(GalneNoProvider.Breed._id.name()));
        } else {
            ContentValues values = new ContentValues(1);
            values.put(GalneNoProvider.Breed.name.name(), breed);
            Uri uri = contentResolver.insert(GalneNoProvider.URIs.BREED_RAW.uri(), values);
            breedId = ContentUris.parseId(uri);
        }
        cursor.close();
        return breedId;
    }

    /**
     * The id is left out, so the same values serve both insert, where the provider assigns the id,
     * and update, where the selection picks the row. dob and cattleType must be non-null, which
     * Cow.Builder.build ensures.
     */
    private ContentValues createContentValuesFor(Cow cow) {
        ContentValues values = new ContentValues();
        values.put(GalneNoProvider.Cow.earTag.name(), cow.earTag);
        values.put(GalneNoProvider.Cow.DOB.name(), cow.dob.asMillis());
        // Breed is stored as an id, creating the breed row if needed; a cow with no breed stores no
        // id. The breed text itself is not written to the cow row.
        values.put(GalneNoProvider.Cow.breedId.name(), cow.breed == null ? null : getBreedId(cow.breed));
        values.put(GalneNoProvider.Cow.cattleType.name(), cow.cattleType.toString());
        values.put(GalneNoProvider.Cow.sireEarTag.name(), cow.sireEarTag);
        values.put(GalneNoProvider.Cow.damEarTag.name(), cow.damEarTag);
        values.put(GalneNoProvider.Cow.color.name(), cow.colorString);
        return values;
    }

}
