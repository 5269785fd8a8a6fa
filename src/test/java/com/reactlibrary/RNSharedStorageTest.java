package com.reactlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.facebook.react.bridge.WritableMap;
import com.vellaza.SharedStorageProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RNSharedStorageTest {
    private RNSharedStorage storage;

    @Before
    public void startHost() {
        storage = TestHost.launch().module(RNSharedStorage.class);
    }

    /**
     * Requires exactly one settlement and no thrown error, then hands back the resolved value.
     */
    private Object call(java.util.function.Consumer<TestPromise> method) {
        TestPromise promise = TestPromise.call(method);
        assertEquals(1, promise.settled);
        assertNull(promise.error);
        return promise.value;
    }

    @Test
    public void writtenValueReadsBackAndRewritingKeepsTheLast() {
        // write resolves the value it stored, not a row count.
        assertEquals("1", call(p -> storage.write("token", "1", p)));
        assertEquals("2", call(p -> storage.write("token", "2", p)));
        assertEquals("2", call(p -> storage.read("token", p)));
        // Rewriting replaced the row rather than adding one, so a single key remains.
        assertEquals(1, ((WritableMap) call(storage::readAll)).toHashMap().size());
        // A missing key resolves null rather than rejecting.
        assertNull(call(p -> storage.read("missing", p)));
    }

    /** The app's provider, keeping each cursor that it hands out. */
    public static class CursorKeepingProvider extends SharedStorageProvider {
        /**
         * Static so the test can read it without a reference to the provider instance.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void readsCloseTheirCursors() {
        // Registers the recording subclass under the app's authority, so every storage call in
        // this test goes through it.
        Robolectric.setupContentProvider(CursorKeepingProvider.class, SharedStorageProvider.AUTHORITY);
        call(p -> storage.write("token", "1", p));
        call(p -> storage.read("missing", p));
        call(storage::readAll);

        // One cursor per call, write included, and each must be closed by the time the call
        // settles.
        assertEquals(3, CursorKeepingProvider.cursors.size());
        for (Cursor cursor : CursorKeepingProvider.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void quotesRoundTripAndReadAllGivesEveryPair() {
        // Single quotes in both key and value must survive writing and reading intact.
        call(p -> storage.write("it's", "a 'quoted' value", p));
        call(p -> storage.write("plain", "text", p));
        assertEquals("a 'quoted' value", call(p -> storage.read("it's", p)));
        Map<String, Object> expected = new HashMap<>();
        expected.put("it's", "a 'quoted' value");
        expected.put("plain", "text");
        assertEquals(expected, ((WritableMap) call(storage::readAll)).toHashMap());
    }

    @Test
    public void deleteResolvesTheRowsRemoved() {
        call(p -> storage.write("a", "1", p));
        call(p -> storage.write("b", "2", p));
        call(p -> storage.write("c", "3", p));
        // delete resolves the number of rows removed: 1 the first time, then 0 once the key is
        // gone.
        assertEquals(1, call(p -> storage.delete("a", p)));
        assertEquals(0, call(p -> storage.delete("a", p)));
        assertNull(call(p -> storage.read("a", p)));
        // Only b and c remain, so deleteAll reports 2.
        assertEquals(2, call(storage::deleteAll));
        assertEquals(0, ((WritableMap) call(storage::readAll)).toHashMap().size());
    }
}
