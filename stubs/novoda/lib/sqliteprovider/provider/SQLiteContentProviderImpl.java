// Stand-in for the app maker's SQLite provider library (not served): a ContentProvider over one
// SQLite database, created from assets/schema.sql. The table or view is the URI's first path
// segment; every write notifies its URI, and query results watch theirs, so loaders requery.
package novoda.lib.sqliteprovider.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public abstract class SQLiteContentProviderImpl extends ContentProvider {

    private static final String DATABASE_NAME = "galneno.db";
    private static final String SCHEMA = "schema.sql";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // This stub creates its database from assets/schema.sql at version 1 and does nothing on
        // upgrade. The library instead applies the SQL migration files kept under
        // assets/migrations.
        helper = new SQLiteOpenHelper(getContext(), DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String statement : readSchema(getContext()).split(";")) {
                    if (!statement.trim().isEmpty()) {
                        db.execSQL(statement);
                    }
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String readSchema(Context context) {
        try (InputStream in = context.getAssets().open(SCHEMA)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + SCHEMA, e);
        }
    }

    private static String tableOf(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(tableOf(uri), projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(tableOf(uri), null, values);
        notifyUriChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(tableOf(uri), values, selection, selectionArgs);
        notifyUriChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(tableOf(uri), selection, selectionArgs);
        notifyUriChange(uri);
        return count;
    }

    protected void notifyUriChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
