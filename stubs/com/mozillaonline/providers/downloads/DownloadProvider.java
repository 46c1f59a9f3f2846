// Stand-in for the download library's DownloadProvider (com.mozillaonline.providers.downloads):
// keeps one row per download in its own SQLite database and tells Downloads.CONTENT_URI's
// observers about every change. A download's record in the app's valvolor.db, which
// DownloadManager.enqueue writes, ends with it: when it has finished and when its row is removed.
package com.mozillaonline.providers.downloads;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.mozillaonline.providers.DownloadManager;
import com.valvolor.sqlite.DownloadSqliteOpenHelper;

public class DownloadProvider extends ContentProvider {

	private static final String DATABASE_NAME = "downloads.db";
	private static final String TABLE = "downloads";

	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		return db.query(TABLE, projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Values are stored as given and nothing is started; the platform's provider checks the
		// caller and the values and starts its service on insert.
		long rowId = mOpenHelper.getWritableDatabase().insert(TABLE, null, values);
		if (rowId == -1) {
			return null;
		}
		notifyChange();
		return ContentUris.withAppendedId(Downloads.CONTENT_URI, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(TABLE, values, where(uri, selection), whereArgs(uri, selectionArgs));
		if (count > 0 && isRow(uri)
				&& Integer.valueOf(DownloadManager.STATUS_SUCCESSFUL).equals(values.getAsInteger(DownloadManager.COLUMN_STATUS))) {
			endRecord(uri);
		}
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
		if (count > 0 && isRow(uri)) {
			endRecord(uri);
		}
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// getType always returns null here; the platform's provider returns a download list or
		// item MIME type.
		return null;
	}

	private void endRecord(Uri uri) {
		SQLiteDatabase db = new DownloadSqliteOpenHelper(getContext()).getWritableDatabase();
		db.delete(DownloadSqliteOpenHelper.DATABASE_TABLE, DownloadSqliteOpenHelper.DATABASE_COURSEVIDEO_DOWNLOADID + "=?",
				new String[] { String.valueOf(ContentUris.parseId(uri)) });
		db.close();
	}

	// The screens observe CONTENT_URI with descendants, so one notice covers every row.
	private void notifyChange() {
		getContext().getContentResolver().notifyChange(Downloads.CONTENT_URI, null);
	}

	// content://.../my_downloads/<id> names one row.
	private static boolean isRow(Uri uri) {
		return uri.getPathSegments().size() > 1;
	}

	private static String where(Uri uri, String selection) {
		if (!isRow(uri)) {
			return selection;
		}
		return DownloadManager.COLUMN_ID + "=?" + (selection == null ? "" : " AND (" + selection + ")");
	}

	private static String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (!isRow(uri)) {
			return selectionArgs;
		}
		int size = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[size + 1];
		args[0] = String.valueOf(ContentUris.parseId(uri));
		for (int i = 0; i < size; i++) {
			args[i + 1] = selectionArgs[i];
		}
		return args;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + "("
					+ DownloadManager.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ Downloads.COLUMN_URI + " TEXT,"
					+ Downloads.COLUMN_DATA + " TEXT,"
					+ Downloads.COLUMN_TITLE + " TEXT,"
					+ Downloads.COLUMN_DESCRIPTION + " TEXT,"
					+ DownloadManager.COLUMN_STATUS + " INTEGER,"
					+ DownloadManager.COLUMN_TOTAL_SIZE + " INTEGER,"
					+ DownloadManager.COLUMN_BYTES_SO_FAR + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
