/*
 * Checks the update path from two entry points: the dialog on the main screen after a launch, and
 * the version row in More. Each test sets the version the server reports and taps through to the
 * dialog's positive button. It then inspects the one request that Android's DownloadManager holds;
 * the first test also finishes that download to see the install intent.
 */
package com.valvolor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.valvolor.AppTest;
import com.valvolor.StartApp;
import com.valvolor.download.myDonwload;
import com.valvolor.more.MyMore;
import com.valvolor.util.MyDB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Registers the shadow below for every test in this class.
 */
@Config(shadows = AppUpdateTest.LegacyStorageRequest.class)
public class AppUpdateTest extends AppTest {

	/**
	 * Host part: the app targets SDK 22, so Android gives it the legacy external storage, where
	 * setDestinationInExternalPublicDir makes and uses a folder of the app's choosing. Robolectric's
	 * request takes only the standard folders from SDK 29 on, as Android does for later targets.
	 */
	@Implements(DownloadManager.Request.class)
	public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
		/**
		 * The real Request being shadowed, returned so calls can be chained as on the real class.
		 */
		@RealObject
		private DownloadManager.Request request;

		@Implementation
		@Override
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			// The folder is named after dirType under the external storage root and is made first;
			// setDestinationFromBase then places subPath inside it.
			File dir = new File(Environment.getExternalStorageDirectory(), dirType);
			dir.mkdirs();
			setDestinationFromBase(dir, subPath);
			return request;
		}
	}

	/** The splash finds version 15 and the main screen offers the update; its button is pressed. */
	private void pressUpdate() {
		MainActivity.BLshowVersition = false;
		// Sets the version the server reports, so the launch finds an update.
		StartApp.server.setVersion("15");
		StartApp.launch();
		assertTrue(idleUntil(5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本,是否更新?", shadowOf(dialog).getTitle().toString());
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	private File apk(String name) {
		// MyDB.publicPath is where both update flows put the APK.
		return new File(MyDB.publicPath, name);
	}

	private ShadowDownloadManager downloads() {
		return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	/** The one request the download manager holds. */
	private ShadowDownloadManager.ShadowRequest onlyRequest() {
		// Exactly one request, so the update did not start twice.
		assertEquals(1, downloads().getRequestCount());
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// Queries all downloads and takes the first row's id to look up the shadow request.
		try (Cursor c = dm.query(new DownloadManager.Query())) {
			assertTrue(c.moveToFirst());
			return shadowOf(downloads().getRequest(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID))));
		}
	}

	// the update dialog's button downloads the APK via Android's download manager, then installs it.
	@Test
	public void updateDownloadsApk() {
		pressUpdate();
		ShadowDownloadManager.ShadowRequest request = onlyRequest();
		assertEquals("http://www.school.example/app/valvolor_app.apk", request.getUri().toString());
		assertEquals(Uri.fromFile(apk("valvolor_app.apk")), request.getDestination());
		assertEquals(DownloadManager.Request.NETWORK_WIFI, request.getAllowedNetworkTypes());
		assertEquals("示例学堂", request.getTitle().toString());

		// The download manager finishes and tells its observers.
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.getContentResolver().notifyChange(myDonwload.CONTENT_URI, null);
		// The install intent is started on the application, not on an activity.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk("valvolor_app.apk")), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// later changes in the download provider open it no more
		app.getContentResolver().notifyChange(myDonwload.CONTENT_URI, null);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	// an APK left from an earlier update is deleted before the new one is fetched.
	@Test
	public void oldApkDeletedFirst() throws IOException {
		File old = apk("valvolor_app.apk");
		old.getParentFile().mkdirs();
		// An empty file is enough; only its presence matters.
		new FileOutputStream(old).close();
		pressUpdate();
		// Checked once the request exists, so the delete happened before the fetch.
		assertFalse(old.exists());
		assertEquals(1, downloads().getRequestCount());
	}

	// the update offered in More downloads the APK as update.apk.
	@Test
	public void moreUpdateDownloadsApk() {
		StartApp.server.setVersion("16");
		// Here More starts directly, without a launch.
		MyMore more = start(MyMore.class);
		click(more.RLversion);
		assertTrue(idleUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		ShadowDownloadManager.ShadowRequest request = onlyRequest();
		assertEquals("http://www.school.example/app/valvolor_app.apk", request.getUri().toString());
		// More names the file update.apk, where the main screen's dialog uses valvolor_app.apk.
		assertEquals(Uri.fromFile(apk("update.apk")), request.getDestination());
	}
}
