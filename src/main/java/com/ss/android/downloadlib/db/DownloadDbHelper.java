/*
 * An SQLiteOpenHelper for the table that DownloadRecordStore reads and writes. The database name,
 * the create statement, the upgrade statement and the four column names are all built by decode
 * from slices of one array. The schema version is fixed at 1. On upgrade, one statement runs and
 * then onCreate runs the create statement again.
 */
package com.ss.android.downloadlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class DownloadDbHelper extends SQLiteOpenHelper {
	private static short[] encoded = {11202, 11221, 11201, 11247, 11225, 11220, 7331, 7358, 7354, 7346, 2710, 2720, 2733,
			4401, 4404, 4367, 4409, 4404, 8012, 8003, 8006, 8012, 8004, 8048, 8010, 8025, 8010, 8001, 8027, 30584,
			30569, 30590, 30586, 30575, 30590, 30491, 30575, 30586, 30585, 30583, 30590, 30491, 30578, 30589, 30491,
			30581, 30580, 30575, 30491, 30590, 30563, 30578, 30568, 30575, 30568, 30491, 30552, 30551, 30546, 30552,
			30544, 30564, 30558, 30541, 30558, 30549, 30543, 30483, 30564, 30546, 30559, 30491, 30578, 30581, 30575,
			30590, 30588, 30590, 30569, 30491, 30571, 30569, 30578, 30582, 30586, 30569, 30562, 30491, 30576, 30590,
			30562, 30491, 30586, 30574, 30575, 30580, 30578, 30581, 30584, 30569, 30590, 30582, 30590, 30581, 30575,
			30487, 30554, 30559, 30564, 30546, 30559, 30491, 30578, 30581, 30575, 30590, 30588, 30590, 30569, 30487,
			30537, 30558, 30538, 30564, 30546, 30559, 30491, 30575, 30590, 30563, 30575, 30487, 30543, 30546, 30550,
			30558, 30491, 30578, 30581, 30575, 30590, 30588, 30590, 30569, 30482, -29583, -29593, -29574, -29595,
			-29675, -29599, -29580, -29577, -29575, -29584, -29675, -29572, -29581, -29675, -29584, -29587, -29572,
			-29594, -29599, -29594, -29675, -29610, -29607, -29604, -29610, -29602, -29590, -29616, -29629, -29616,
			-29605, -29631};

	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; ++index) {
			chars[index] = (char) (encoded[start + index] ^ key);
		}
		return new String(chars);
	}

	/**
	 * Projection used by DownloadRecordStore.hasRecord's query; it is package-private so that
	 * class can read it.
	 */
	static final String[] columnNames = new String[]{decode(10, 13, 2761), decode(13, 18, 4432), decode(0, 6, 11184),
			decode(6, 10, 7383)};

	public DownloadDbHelper(@Nullable Context context) {
		// A null factory selects the default cursor factory; raising the version from 1 is what
		// triggers onUpgrade on an existing database.
		super(context, decode(18, 29, 7983), null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(decode(29, 145, 30523));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(decode(145, 177, -29643));
		// Reuses onCreate so that both paths share one create statement.
		onCreate(db);
	}
}
