/*
 * Exposes the app's SQLite database as a content provider built on the sqliteprovider library.
 * Path names come from the URIs enum, and column names come from the per-table enums. Every
 * insert, update and delete goes through the superclass first and then through
 * notifyMaterializedViews. That method maps a change to a raw table onto the combined URIs that
 * read from it, so loaders watching COW or INJECTION refresh.
 */
package com.galneno.persistence;

import android.content.ContentValues;
import android.net.Uri;

import com.galneno.util.DeveloperError;

import novoda.lib.sqliteprovider.provider.SQLiteContentProviderImpl;

public class GalneNoProvider extends SQLiteContentProviderImpl {

    public static final String MIME_COW = "vnd.android.cursor.item/vnd.com.galneno.cow";
    public static final String MIME_INJECTION = "vnd.android.cursor.item/vnd.com.galneno.injection";
    public static final Uri AUTHORITY = Uri.parse("content://com.galneno.GalneNoProvider");

    public static enum URIs {
        INJECTION,
        COW,
        BREED_RAW,
        COW_RAW,
        SCHEDULED_INJECTION,
        INJECTION_RAW;

        /**
         * Appends the enum name as the single path segment. For example, COW_RAW gives the
         * authority URI followed by /COW_RAW. notifyMaterializedViews and the persisters rely on
         * URIs built this way comparing equal.
         */
        public Uri uri() {
            return AUTHORITY.buildUpon().appendPath(name()).build();
        }
    }

    public static enum Injection {
        _id,
        name,
        earTag,
        dateDue,
        dateGiven,
        color
    }

    /**
     * The Cow enum has both breed and breedId. CattlePersister writes breedId while
     * CattleCursorMarshaller reads breed, so rows from the queried URI must carry a breed column.
     */
    public static enum Cow {
        _id,
        earTag,
        DOB,
        breed,
        breedId,
        cattleType,
        sireEarTag,
        damEarTag,
        color
    }

    public static enum Breed {
        _id,
        name
    }

    public static enum ScheduledInjection {
        _id,
        injectionId,
        dateDue,
        dateGiven,
        earTag
    }

    @Override
    public String getType(Uri uri) {
        // Matches by substring, so COW_RAW also gets the cow type, and INJECTION_RAW and
        // SCHEDULED_INJECTION get the injection type. BREED_RAW matches neither test and throws.
        if (uri.toString().contains(URIs.COW.name())) {
            return MIME_COW;
        }
        if (uri.toString().contains(URIs.INJECTION.name())) {
            return MIME_INJECTION;
        }
        throw new DeveloperError("No type found for URI: " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Notifies only after the superclass write has returned.
        Uri insertedUri = super.insert(uri, values);
        notifyMaterializedViews(uri);
        return insertedUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int result = super.update(uri, values, selection, selectionArgs);
        notifyMaterializedViews(uri);
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int result = super.delete(uri, selection, selectionArgs);
        notifyMaterializedViews(uri);
        return result;
    }

    /**
     * Only exact matches on COW_RAW or SCHEDULED_INJECTION send extra notifications. A cow change
     * notifies both COW and INJECTION, while writes to BREED_RAW or INJECTION_RAW notify no extra
     * URI here.
     */
    private void notifyMaterializedViews(Uri uri) {
        if (uri.equals(URIs.COW_RAW.uri())) {
            notifyUriChange(URIs.COW.uri());
            notifyUriChange(URIs.INJECTION.uri());
        } else if (uri.equals(URIs.SCHEDULED_INJECTION.uri())) {
            notifyUriChange(URIs.INJECTION.uri());
        }
    }

}
