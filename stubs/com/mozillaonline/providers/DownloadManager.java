// Stand-in for the app's variant of the mozillaonline download library's DownloadManager
// (com.mozillaonline.providers). Rows live in DownloadProvider (Downloads.CONTENT_URI); each
// transfer is an HTTP GET on its own thread that writes the file under external storage and
// updates its row (pending -> running -> successful/failed, byte counts) as it goes.
package com.mozillaonline.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.mozillaonline.providers.downloads.Downloads;
import com.valvolor.sqlite.DownloadSqliteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {

	public final static String COLUMN_ID = "_id";
	public final static String COLUMN_STATUS = "status";
	public final static String COLUMN_TOTAL_SIZE = "total_size";// -1 until the server tells it
	public final static String COLUMN_BYTES_SO_FAR = "bytes_so_far";

	public final static int STATUS_PENDING = 1;
	public final static int STATUS_RUNNING = 2;
	public final static int STATUS_PAUSED = 4;
	public final static int STATUS_SUCCESSFUL = 8;
	public final static int STATUS_FAILED = 16;

	private static final String TAG = "DownloadManager";
	// Transfers under way, by download id. Shared by every manager, since the screens make new ones.
	private static final Map<Long, Transfer> sTransfers = new HashMap<Long, Transfer>();

	private ContentResolver mResolver;

	// The package name is not needed: the provider holds only this app's downloads.
	public DownloadManager(ContentResolver resolver, String packageName) {
		mResolver = resolver;
	}

	// Every row belongs to this app, so there is nothing more to let it see.
	public void setAccessAllDownloads(boolean accessAllDownloads) {
	}

	public static class Query {
		// Every download here is shown in the app's lists.
		public Query setOnlyIncludeVisibleInDownloadsUi(boolean value) {
			return this;
		}
	}

	public static class Request {
		public static final int NETWORK_MOBILE = 1 << 0;
		public static final int NETWORK_WIFI = 1 << 1;

		private Uri mUri;
		private String mDir;
		private String mName;
		private String mTitle;
		private String mDescription;

		public Request(Uri uri) {
			// The address is not checked here; the platform's Request throws
			// IllegalArgumentException unless the scheme is http or https.
			mUri = uri;
		}

		// Every caller allows every network, so nothing is checked.
		public Request setAllowedNetworkTypes(int flags) {
			return this;
		}

		// dir is relative to external storage, e.g. "/valvolor/primaryOne".
		public Request setDestinationInExternalPublicDir(String dir, String name) {
			mDir = dir;
			mName = name;
			return this;
		}

		public Request setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Request setDescription(String description) {
			mDescription = description;
			return this;
		}
	}

	// All rows, oldest first.
	public Cursor query(Query query) {
		// The Query is ignored and the provider's raw columns come back, where the platform's
		// query filters by the Query and translates columns such as the local file and the failure
		// reason.
		return mResolver.query(Downloads.CONTENT_URI, null, null, null, COLUMN_ID);
	}

	/**
	 * Adds the row, records (url, download id, id, fileName) in valvolor.db's myDownload table
	 * and starts the transfer. Returns the download id, or -1 if no row could be added.
	 */
	public long enqueue(Request request, Context context, String fileName, String url, String id) {
		File dir = new File(Environment.getExternalStorageDirectory(), request.mDir);
		dir.mkdirs();
		File file = new File(dir, request.mName);
		ContentValues values = new ContentValues();
		values.put(Downloads.COLUMN_URI, request.mUri.toString());
		values.put(Downloads.COLUMN_DATA, file.getPath());
		values.put(Downloads.COLUMN_TITLE, request.mTitle);
		values.put(Downloads.COLUMN_DESCRIPTION, request.mDescription);
		values.put(COLUMN_STATUS, STATUS_PENDING);
		values.put(COLUMN_TOTAL_SIZE, -1);
		values.put(COLUMN_BYTES_SO_FAR, 0);
		Uri row = mResolver.insert(Downloads.CONTENT_URI, values);
		if (row == null) {
			return -1;
		}
		long downloadId = ContentUris.parseId(row);

		DownloadSqliteOpenHelper helper = new DownloadSqliteOpenHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues record = new ContentValues();
		record.put(DownloadSqliteOpenHelper.DATABASE_URL, url);
		record.put(DownloadSqliteOpenHelper.DATABASE_COURSEVIDEO_DOWNLOADID, downloadId);
		record.put(DownloadSqliteOpenHelper.DATABASE_COURSEID, id);
		record.put(DownloadSqliteOpenHelper.DATABASE_COURSEVIDEO_NAME, fileName);
		db.insert(DownloadSqliteOpenHelper.DATABASE_TABLE, null, record);
		db.close();

		start(downloadId, request.mUri.toString(), file, false);
		return downloadId;
	}

	// Stops the transfers; pending and running rows become paused with the bytes written so far.
	public void pauseDownload(long... ids) {
		for (long downloadId : ids) {
			Transfer transfer = stop(downloadId);
			ContentValues values = new ContentValues();
			values.put(COLUMN_STATUS, STATUS_PAUSED);
			if (transfer != null) {
				values.put(COLUMN_BYTES_SO_FAR, transfer.mCurrent);
			}
			mResolver.update(rowUri(downloadId), values, COLUMN_STATUS + "<?",
					new String[] { String.valueOf(STATUS_PAUSED) });
		}
	}

	// Paused rows go back to pending and continue from the end of their file.
	public void resumeDownload(long... ids) {
		for (long downloadId : ids) {
			Cursor cursor = mResolver.query(rowUri(downloadId), null, COLUMN_STATUS + "=?",
					new String[] { String.valueOf(STATUS_PAUSED) }, null);
			if (cursor.moveToFirst()) {
				String url = cursor.getString(cursor.getColumnIndexOrThrow(Downloads.COLUMN_URI));
				File file = new File(cursor.getString(cursor.getColumnIndexOrThrow(Downloads.COLUMN_DATA)));
				ContentValues values = new ContentValues();
				values.put(COLUMN_STATUS, STATUS_PENDING);
				mResolver.update(rowUri(downloadId), values, null, null);
				start(downloadId, url, file, true);
			}
			cursor.close();
		}
	}

	// Stops the transfers and removes the rows and their files.
	public void markRowDeleted(long... ids) {
		for (long downloadId : ids) {
			stop(downloadId);
			Cursor cursor = mResolver.query(rowUri(downloadId), null, null, null, null);
			if (cursor.moveToFirst()) {
				new File(cursor.getString(cursor.getColumnIndexOrThrow(Downloads.COLUMN_DATA))).delete();
			}
			cursor.close();
			// The row and its file go at once; the platform's markRowDeleted only flags the row
			// deleted and leaves the removal to its service.
			mResolver.delete(rowUri(downloadId), null, null);
		}
	}

	private static Uri rowUri(long downloadId) {
		return ContentUris.withAppendedId(Downloads.CONTENT_URI, downloadId);
	}

	private void start(long downloadId, String url, File file, boolean resume) {
		Transfer transfer = new Transfer(mResolver, downloadId, url, file, resume);
		synchronized (sTransfers) {
			sTransfers.put(downloadId, transfer);
		}
		transfer.start();
	}

	private static Transfer stop(long downloadId) {
		Transfer transfer;
		synchronized (sTransfers) {
			transfer = sTransfers.remove(downloadId);
		}
		if (transfer != null) {
			transfer.halt();
		}
		return transfer;
	}

	/**
	 * One download's HTTP GET. Once halt() returns it writes neither the file nor the row, so
	 * the file then holds exactly mCurrent bytes.
	 */
	private static class Transfer extends Thread {
		private final ContentResolver mResolver;
		private final long mDownloadId;
		private final String mUrl;
		private final File mFile;
		private final boolean mResume;
		private HttpURLConnection mConnection;
		private boolean mStopped;
		private volatile long mCurrent;

		Transfer(ContentResolver resolver, long downloadId, String url, File file, boolean resume) {
			mResolver = resolver;
			mDownloadId = downloadId;
			mUrl = url;
			mFile = file;
			mResume = resume;
		}

		@Override
		public void run() {
			HttpURLConnection connection = null;
			InputStream in = null;
			FileOutputStream out = null;
			try {
				long start = mResume ? mFile.length() : 0;
				connection = (HttpURLConnection) new URL(mUrl).openConnection();
				synchronized (this) {
					if (mStopped) {
						return;
					}
					mConnection = connection;
				}
				if (start > 0) {
					connection.setRequestProperty("Range", "bytes=" + start + "-");
				}
				int code = connection.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					start = 0;// the whole file again
				} else if (code != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("HTTP " + code);
				}
				long length = connection.getContentLengthLong();
				long total = length < 0 ? -1 : start + length;
				in = connection.getInputStream();
				out = new FileOutputStream(mFile, start > 0);
				mCurrent = start;
				if (!report(STATUS_RUNNING, total)) {
					return;
				}
				byte[] buffer = new byte[8192];
				int step = step(total);
				int n;
				while ((n = in.read(buffer)) != -1) {
					synchronized (this) {
						if (mStopped) {
							return;
						}
						out.write(buffer, 0, n);
						mCurrent += n;
					}
					if (step(total) != step) {
						step = step(total);
						if (!report(STATUS_RUNNING, total)) {
							return;
						}
					}
				}
				report(STATUS_SUCCESSFUL, mCurrent);
			} catch (IOException e) {
				Log.e(TAG, "download " + mDownloadId + ": " + e);
				// Any I/O error fails the download at once; the platform's downloader retries
				// network errors before giving up.
				report(STATUS_FAILED, -1);
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					Log.e(TAG, "close");
				}
				if (connection != null) {
					connection.disconnect();
				}
				synchronized (sTransfers) {
					if (sTransfers.get(mDownloadId) == this) {
						sTransfers.remove(mDownloadId);
					}
				}
			}
		}

		// A progress notice goes out for each step: each percent, or each 256 KB while the size
		// is unknown. (Not timed: under Robolectric the clock stands still.)
		private int step(long total) {
			return total > 0 ? (int) (mCurrent * 100 / total) : (int) (mCurrent >> 18);
		}

		// Writes status and byte counts to the row, unless the transfer was halted. A total of -1
		// leaves the row's total as it is.
		private synchronized boolean report(int status, long total) {
			if (mStopped) {
				return false;
			}
			ContentValues values = new ContentValues();
			values.put(COLUMN_STATUS, status);
			values.put(COLUMN_BYTES_SO_FAR, mCurrent);
			if (total != -1) {
				values.put(COLUMN_TOTAL_SIZE, total);
			}
			mResolver.update(rowUri(mDownloadId), values, null, null);
			return true;
		}

		synchronized void halt() {
			mStopped = true;
			if (mConnection != null) {
				mConnection.disconnect();
			}
		}
	}
}
