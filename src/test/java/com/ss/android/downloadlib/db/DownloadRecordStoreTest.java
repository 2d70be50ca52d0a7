/*
 * Tests the SQLite store of click records. A record saved for an id and a JSON key is found only
 * for that pair and survives a new store instance. It is neither found nor kept once older than
 * fourteen days, and bad input stores nothing. The test also checks two feature flags read from
 * the global download settings. resetStore and recordJson are package-visible and also used by
 * AdEventReporterTest. onlyTable finds the store's single table through sqlite_master, so nothing
 * here relies on the table's name.
 */
package com.ss.android.downloadlib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DownloadRecordStoreTest {
    /**
     * The long literal keeps the arithmetic in long: one day is 86,400,000 ms, and 15 * DAY is
     * 1,296,000,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void setUp() throws Exception {
        AdDownloadManager.setContext(RuntimeEnvironment.getApplication());
        resetStore();
    }

    @After
    public void tearDown() {
        // The global settings are static, so clearing them keeps the flag test's values out of
        // other tests.
        DownloadSetting.setGlobalSettings(null);
    }

    /** The next getInstance opens the database file of this test's application anew. */
    static void resetStore() throws Exception {
        // Reflection sets the private static field instance to null; renaming that field breaks
        // this helper and every test that calls it.
        Field instance = DownloadRecordStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A record JSON holding key under each of the store's column names, so it names none itself. */
    static String recordJson(String key) throws Exception {
        JSONObject json = new JSONObject();
        for (String column : DownloadDbHelper.columnNames) {
            json.put(column, key);
        }
        return json.toString();
    }

    @Test
    public void savedRecordIsFoundForItsIdAndKeyOnly() throws Exception {
        DownloadRecordStore.getInstance().saveRecord(7, recordJson("click-a"));

        // A new instance does the lookups, so the record must come back from the database file.
        resetStore();
        DownloadRecordStore store = DownloadRecordStore.getInstance();
        assertTrue(store.hasRecord(7, recordJson("click-a")));
        // A different id or a different key misses, so the lookup needs both to match.
        assertFalse(store.hasRecord(8, recordJson("click-a")));
        assertFalse(store.hasRecord(7, recordJson("click-b")));
    }

    @Test
    public void recordOlderThanFourteenDaysIsNotFoundAndIsPruned() throws Exception {
        DownloadRecordStore store = DownloadRecordStore.getInstance();
        long before = System.currentTimeMillis();
        store.saveRecord(7, recordJson("click-a"));

        // A second helper on the same application's database gives raw access to the row the store
        // wrote.
        SQLiteDatabase db = new DownloadDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        String table = onlyTable(db);
        String timeColumn = null;
        try (Cursor row = db.query(table, null, null, null, null, null, null)) {
            row.moveToFirst();
            for (int i = 0; i < row.getColumnCount(); i++) {
                // An integer column holding a value at least the time read before the save is
                // taken as the save timestamp; if several match, the last one is kept.
                if (row.getType(i) == Cursor.FIELD_TYPE_INTEGER && row.getLong(i) >= before) {
                    timeColumn = row.getColumnName(i);
                }
            }
        }
        // Moves the timestamp back fifteen days, one day past the limit, with the shift bound as a
        // parameter.
        db.execSQL("UPDATE " + table + " SET " + timeColumn + " = " + timeColumn + " - ?", new Object[]{15 * DAY});

        assertFalse(store.hasRecord(7, recordJson("click-a")));
        store.saveRecord(7, recordJson("click-a"));
        // The aged record is not found. After saving again it is found, and the table holds one
        // row, so the old row was removed rather than kept beside the new one.
        assertTrue(store.hasRecord(7, recordJson("click-a")));
        assertEquals(1, rowCount(db, table));
    }

    @Test
    public void badInputStoresAndFindsNothing() throws Exception {
        DownloadRecordStore store = DownloadRecordStore.getInstance();
        // Malformed JSON, JSON without any of the key columns, and id 0 are each refused.
        store.saveRecord(7, "{not json");
        store.saveRecord(7, "{}");
        store.saveRecord(0, recordJson("click-a"));

        assertFalse(store.hasRecord(7, "{not json"));
        assertFalse(store.hasRecord(7, "{}"));
        assertFalse(store.hasRecord(7, null));
        assertFalse(store.hasRecord(0, recordJson("click-a")));
        SQLiteDatabase db = new DownloadDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // None of the three saves wrote a row.
        assertEquals(0, rowCount(db, onlyTable(db)));
    }

    @Test
    public void featureFlagsReadTheGlobalSettings() throws Exception {
        DownloadRecordStore store = DownloadRecordStore.getInstance();
        assertFalse(store.isFeatureOneEnabled());
        assertFalse(store.isFeatureTwoEnabled());

        // Every key answers the same value, so the two flags differ in the value each one accepts:
        // 1 turns on only the first flag and 2 only the second.
        DownloadSetting.setGlobalSettings(answering(1));
        assertTrue(store.isFeatureOneEnabled());
        assertFalse(store.isFeatureTwoEnabled());

        DownloadSetting.setGlobalSettings(answering(2));
        assertFalse(store.isFeatureOneEnabled());
        assertTrue(store.isFeatureTwoEnabled());
    }

    /** Settings that answer value for whatever key is asked. */
    private static JSONObject answering(int value) {
        return new JSONObject() {
            @Override
            public int optInt(String name, int fallback) {
                return value;
            }
        };
    }

    /**
     * Lists user tables, leaving out Android's metadata table and SQLite's sequence table, and
     * asserts there is exactly one, so a schema with a second table fails here.
     */
    private static String onlyTable(SQLiteDatabase db) {
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT IN ('android_metadata', 'sqlite_sequence')", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /**
     * Counts rows by opening a cursor over the whole table.
     */
    private static int rowCount(SQLiteDatabase db, String table) {
        try (Cursor c = db.query(table, null, null, null, null, null, null)) {
            return c.getCount();
        }
    }
}
