/*
 * Serves one SQLite table, "strings", to other apps and components through a content provider
 * whose authority combines the application id with the app group. query, getType, delete and
 * update accept only the single "strings" path and throw IllegalArgumentException for any other
 * URI. Every write notifies observers, which pairs with the notification URI set on query cursors
 * so that open cursors learn of changes.
 */
package com.vellaza;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class SharedStorageProvider extends ContentProvider {
    /**
     * Opened once in onCreate and shared by every operation.
     */
    private SQLiteDatabase database;

    private static final String BASE_PATH = "strings";
    public static final String AUTHORITY_SUFFIX = String.format(".SharedStorageProvider.%s", BuildConfig.APP_GROUP);
    public static final String AUTHORITY = String.format("%s%s",BuildConfig.APPLICATION_ID,AUTHORITY_SUFFIX);
    public static final Uri CONTENT_URI = createContentUri(AUTHORITY);
    private static final int STRINGS = 1;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public static Uri createContentUri(String authority) {
        return Uri.parse("content://"+ authority + "/" + BASE_PATH);
    }

    static {
        // Static initializers run in textual order, so AUTHORITY is set before this registration
        // uses it.
        uriMatcher.addURI(AUTHORITY, BASE_PATH, STRINGS);
    }

    @Override
    public boolean onCreate() {
        SharedStorageDBOpenHelper dbHelper = new SharedStorageDBOpenHelper(getContext());
        // Opening the writable database in onCreate means the first query does not wait for it.
        database = dbHelper.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        int uriType = uriMatcher.match(uri);
        Cursor cursor;
        switch (uriType) {
            case STRINGS:
                SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
                // The caller's projection and sortOrder are ignored: every column is returned,
                // sorted by key in ascending order.
                queryBuilder.setTables("strings");
                queryBuilder.setStrict(true);
                cursor = queryBuilder.query(database,
                        SharedStorageDBOpenHelper.ALL_COLUMNS,selection,selectionArgs,null,null,
                        "key ASC");
                break;
            default:
                throw new IllegalArgumentException("This is an Unknown URI " + uri);
        }
        // Lets the change notifications sent by insert, delete and update reach observers of this
        // cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }


    @Override
    public String getType(Uri uri) {
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case STRINGS:
                return "vnd.android.cursor.dir/strings";
            default:
                throw new IllegalArgumentException("This is an Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Unlike the other operations, insert does not check the URI against the matcher.
        long rowID = database.insert("strings", null,
                values);
        /**
         * If record is added successfully
         */
        if (rowID > 0)
        {
            // The new row's URI is CONTENT_URI plus the row id, for example ".../strings/42".
            Uri _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;
        }

        // SQLiteDatabase.insert returns -1 when the row is not written, which ends up here.
        throw new SQLException("Insertion Failed for URI :" + uri);

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case STRINGS:
                int results = database.delete("strings", selection, selectionArgs);
                // Observers are notified even when no rows matched.
                getContext().getContentResolver().notifyChange(uri, null);
                return results;
            default:
                throw new IllegalArgumentException("This is an Unknown URI " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case STRINGS:
                int results = database.update("strings", values, selection, selectionArgs);
                // Observers are notified even when the update changed zero rows.
                getContext().getContentResolver().notifyChange(uri, null);
                return results;
            default:
                throw new IllegalArgumentException("This is an Unknown URI " + uri);
        }

    }
}
