/*
 * Holds one writable SQLite database, opened through DownloadDbHelper in a lazily built,
 * double-checked singleton; an open failure is logged and leaves database null. Each record method
 * applies the same gate before touching the table: an open database, a positive id, a non-empty
 * log extra, and a non-empty key read from that JSON. saveRecord inserts the id, the key and the
 * current time, then calls deleteRecord with the same arguments. hasRecord and deleteRecord bind
 * the same three values: a cutoff 14 days back, the id and the key. Two further methods only read
 * global download settings.
 */
package com.ss.android.downloadlib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.log.AdLogger;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONObject;

/**
 * Process-wide store of rows keyed by a download id and a key read from the log-extra JSON. Every
 * method does nothing, or returns false, when the database failed to open.
 */
public class DownloadRecordStore {

	private SQLiteDatabase database;

	/**
	 * volatile, so a thread that sees a non-null instance in the unlocked check also sees the
	 * fully constructed object.
	 */
	private static volatile DownloadRecordStore instance;

	public static DownloadRecordStore getInstance() {
		if (instance == null) {
			synchronized (DownloadRecordStore.class) {
				if (instance == null) {
					instance = new DownloadRecordStore();
				}

			}
		}
		return instance;
	}

	private DownloadRecordStore() {
		// getWritableDatabase may create or upgrade the file through DownloadDbHelper, using the
		// context from AdDownloadManager.
		SQLiteOpenHelper dbHelper = new DownloadDbHelper(AdDownloadManager.getContext());
		try {
			database = dbHelper.getWritableDatabase();
		} catch (Throwable e) {
			// The constructor still finishes after a failure, so callers get an instance whose
			// methods return early.
			AdLogger.getInstance().logException(e, decode(0, 16, 3752));
		}
	}

	private static short[] encoded = {3819, 3780, 3777, 3787, 3779, 3821, 3806, 3789, 3782, 3804, 3808, 3789, 3780, 3800,
			3789, 3802, 12006, 12017, 12005, 11979, 12029, 12016, 5844, 5833, 5837, 5829, 5760, 5788, 5760, 5791, 5760,
			5857, 5870, 5860, 5760, 5825, 5828, 5887, 5833, 5828, 5760, 5789, 5760, 5791, 5760, 5857, 5870, 5860, 5760,
			5842, 5829, 5841, 5887, 5833, 5828, 5760, 5789, 5760, 5791, 1633, 1646, 1643, 1633, 1641, 1629, 1639, 1652,
			1639, 1644, 1654, 8334, 8345, 8333, 8355, 8341, 8344, 1420, 1417, 1458, 1412, 1417, 7265, 7292, 7288, 7280,
			3048, 3047, 3042, 3048, 3040, 3028, 3054, 3069, 3054, 3045, 3071, 3111, 3112, 3117, 3111, 3119, 3099, 3105,
			3122, 3105, 3114, 3120, 3099, 3127, 3123, 3117, 3120, 3111, 3116, 1474, 1493, 1473, 1519, 1497, 1492, 8357,
			8376, 8380, 8372, 8433, 8431, 8433, 8430, 8433, 8336, 8351, 8341, 8433, 8368, 8373, 8334, 8376, 8373, 8433,
			8428, 8433, 8430, 8433, 8336, 8351, 8341, 8433, 8355, 8372, 8352, 8334, 8376, 8373, 8433, 8428, 8433, 8430,
			576, 591, 586, 576, 584, 636, 582, 597, 582, 589, 599, 6403, 6412, 6409, 6403, 6411, 6463, 6405, 6422, 6405,
			6414, 6420, 6463, 6419, 6423, 6409, 6420, 6403, 6408};

	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; ++index) {
			chars[index] = (char) (encoded[start + index] ^ key);
		}
		return new String(chars);
	}

	public boolean isFeatureOneEnabled() {
		// The setting defaults to 0, so this is off unless it is exactly 1.
		return DownloadSetting.obtainGlobal().optInt(decode(96, 114, 3140), 0) == 1;

	}

	public boolean isFeatureTwoEnabled() {
		// Reads its own key and is on only for exactly 2; the default of 0 leaves it off.
		return DownloadSetting.obtainGlobal().optInt(decode(168, 186, 6496), 0) == 2;
	}

	private void deleteRecord(long downloadId, String logExtra) {
		if (database == null || !database.isOpen() || downloadId <= 0 || TextUtils.isEmpty(logExtra)) {
			return;
		}
		try {
			// A logExtra that is not valid JSON throws into the catch below, and nothing is
			// deleted.
			final String recordKey = new JSONObject(logExtra).optString(decode(16, 22, 11924));
			if (TextUtils.isEmpty(recordKey)) {
				return;
			}
			String whereClause = decode(22, 59, 5792);
			// 14 * 24 * 60 * 60 * 1000 is 1,209,600,000 ms, which still fits in an int, so the
			// first argument is the time 14 days before now.
			String[] whereArgs = new String[]{String.valueOf(System.currentTimeMillis() - 14 * 24 * 60 * 60 * 1000),
					String.valueOf(downloadId), recordKey};
			// Any failure is printed and swallowed, so saveRecord still returns normally.
			database.delete(decode(59, 70, 1538), whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean hasRecord(long downloadId, String logExtra) {
		if (database == null || !database.isOpen() || downloadId <= 0 || TextUtils.isEmpty(logExtra)) {
			return false;
		}
		Cursor cursor = null;
		try {
			final String recordKey = new JSONObject(logExtra).optString(decode(114, 120, 1456));
			if (TextUtils.isEmpty(recordKey)) {
				return false;
			}
			String whereClause = decode(120, 157, 8401);
			String[] whereArgs = new String[]{String.valueOf(System.currentTimeMillis() - 14 * 24 * 60 * 60 * 1000),
					String.valueOf(downloadId), recordKey};
			cursor = database.query(decode(157, 168, 547), DownloadDbHelper.columnNames, whereClause, whereArgs, null,
					null, null, null);
			// True when at least one row matches; any exception, including unparsable JSON, falls
			// through to false.
			return cursor.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the cursor on every path, including the return of the count.
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	public void saveRecord(long downloadId, String logExtra) {
		if (database == null || !database.isOpen() || downloadId <= 0 || TextUtils.isEmpty(logExtra)) {
			return;
		}
		try {
			final String recordKey = new JSONObject(logExtra).optString(decode(70, 76, 8444));
			if (TextUtils.isEmpty(recordKey)) {
				return;
			}
			ContentValues contentValues = new ContentValues();
			contentValues.put(decode(76, 81, 1517), downloadId);
			// The column name comes from the same slice used to read the key out of logExtra, so
			// the JSON field and the column share one name.
			contentValues.put(decode(70, 76, 8444), recordKey);
			contentValues.put(decode(81, 85, 7189), System.currentTimeMillis());
			database.insert(decode(85, 96, 2955), null, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when the insert threw and was swallowed, but not after an early return, so
		// each completed save is followed by the delete bound to the 14-day cutoff.
		deleteRecord(downloadId, logExtra);
	}
}
