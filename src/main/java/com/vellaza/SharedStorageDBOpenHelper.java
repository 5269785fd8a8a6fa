package com.vellaza;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the shared key-value database: one table of text keys and values.
 */
public class SharedStorageDBOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "sharedstorage.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * The column order matches the table created in onCreate.
     */
    public static final String[] ALL_COLUMNS = {"key", "value"};

    public SharedStorageDBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no primary key or unique constraint, so the table accepts duplicate keys and
        // null values.
        db.execSQL("CREATE TABLE strings (key TEXT, value TEXT)");
    }

    /**
     * Raising DATABASE_VERSION makes this run, and as written it leaves the existing table
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
