/*
 * Writes scheduled injections to the content provider on background AsyncTasks, always against the
 * SCHEDULED_INJECTION URI. createContentValuesFor turns the injection's name into an id in the
 * injection table through getInjectionId, creating that row on first use. A scheduled row
 * therefore stores the id rather than the name. Each call returns at once and reports no outcome.
 */
package com.galneno.persistence;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.galneno.injections.Injection;

public class InjectionPersister {

    private final ContentResolver contentResolver;

    public InjectionPersister(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    public void create(final Injection injection) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                ContentValues values = createContentValuesFor(injection);
                contentResolver.insert(GalneNoProvider.URIs.SCHEDULED_INJECTION.uri(), values);
                return null;
            }

        }.execute();
    }

    public void update(final Injection injection) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                ContentValues values = createContentValuesFor(injection);
                // Uses the Injection enum's _id name, which is the same text as
                // ScheduledInjection._id. The id is placed in the selection text in quotes.
                String selection = GalneNoProvider.Injection._id.name() + "='" + injection.id + "'";
                contentResolver.update(GalneNoProvider.URIs.SCHEDULED_INJECTION.uri(), values, selection, null);
                return null;
            }
        }.execute();
    }

    /**
     * Removes the scheduled row with this id. The injection-name row that getInjectionId may have
     * created stays in place.
     */
    public void delete(final Injection injection) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                String selection = GalneNoProvider.Injection._id.name() + "='" + injection.id + "'";
                contentResolver.delete(GalneNoProvider.URIs.SCHEDULED_INJECTION.uri(), selection, null);
                return null;
            }
        }.execute();
    }

    /**
     * Looks up an injection by name, or creates it. Exactly one match returns its _id. No match,
     * or several, inserts a new row with this name and returns the id parsed from the URI the
     * insert returns. It runs synchronously, so it is only called from doInBackground.
     */
    private long getInjectionId(String injection) {
        //@formatter:off
        String selection = GalneNoProvider.Injection.name.name()
                + " = ?";
        //@formatter:on
        long injectionId;
        Cursor cursor = contentResolver.query(GalneNoProvider.URIs.INJECTION_RAW.uri(), null, selection,
                new String[]{String.valueOf(injection)}, null);
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            injectionId = cursor.getLong(cursor.getColumnIndex(GalneNoProvider.Injection._id.name()));
        } else {
            ContentValues values = new ContentValues(1);
            values.put(GalneNoProvider.Injection.name.name(), injection);
            Uri uri = contentResolver.insert(GalneNoProvider.URIs.INJECTION_RAW.uri(), values);
            injectionId = ContentUris.parseId(uri);
        }
        cursor.close();
        return injectionId;
    }

    /**
     * Both due and given must be non-null, since asMillis is called on each. The id is left out,
     * so the same values serve both create and update.
     */
    private ContentValues createContentValuesFor(Injection injection) {
        ContentValues values = new ContentValues();
        values.put(GalneNoProvider.ScheduledInjection.earTag.name(), injection.earTag);
        values.put(GalneNoProvider.ScheduledInjection.injectionId.name(), getInjectionId(injection.name));
        values.put(GalneNoProvider.ScheduledInjection.dateDue.name(), injection.due.asMillis());
        values.put(GalneNoProvider.ScheduledInjection.dateGiven.name(), injection.given.asMillis());
        return values;
    }

}
