package com.vellaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedStorageProviderTest {

    /**
     * Builds a row from the two columns the provider stores, "key" and "value".
     */
    private static ContentValues pair(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        return values;
    }

    @Test
    public void resolverQueriesInsertsUpdatesAndDeletes() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = SharedStorageProvider.CONTENT_URI;

        // Insert returns a row URI under CONTENT_URI.
        assertTrue(resolver.insert(uri, pair("b", "2")).toString().startsWith(uri + "/"));
        resolver.insert(uri, pair("a", "1"));
        assertEquals(1, resolver.update(uri, pair("a", "one"), "key = ?", new String[]{"a"}));
        // With no sort order given, key "a" comes first even though it was inserted second. Column
        // 0 is the key and column 1 is the value.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("a", cursor.getString(0));
            assertEquals("one", cursor.getString(1));
        }
        assertEquals(1, resolver.delete(uri, "key = ?", new String[]{"b"}));
        assertEquals("vnd.android.cursor.dir/strings", resolver.getType(uri));
    }

    @Test
    public void unknownUriIsRefused() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // This URI has the right authority but an unknown path. Each operation must throw
        // IllegalArgumentException instead of returning an empty result.
        Uri unknown = Uri.parse("content://" + SharedStorageProvider.AUTHORITY + "/numbers");

        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, pair("a", "1"), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
    }
}
