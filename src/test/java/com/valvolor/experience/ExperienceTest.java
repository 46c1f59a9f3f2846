/*
 * Tests of the two trial-lesson screens opened from the home list: row 0 opens type A with a flat
 * lesson list, and row 1 opens type B with lessons grouped by unit. Each test builds the main
 * screen with home(uid), opens a screen and waits for its adapter. It then taps lesson rows and
 * follows the download tasks kept by lesson id in the app's downloadMap until DownloadManager
 * reports a status. Video files are deleted first so each download starts from nothing. Playback
 * is checked through the intent that starts VideoActivity with the file's path, and the network
 * type is switched through the ConnectivityManager shadow.
 */
package com.valvolor.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.example.valvolor_app.R;
import com.mozillaonline.providers.DownloadItem;
import com.mozillaonline.providers.DownloadManager;
import com.valvolor.AppTest;
import com.valvolor.activity.valvolorMain;
import com.valvolor.login.LoginActivity;
import com.valvolor.util.MyDB;
import com.valvolor.video.VideoActivity;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class ExperienceTest extends AppTest {

	/**
	 * Each test assigns this before openA or openB, which open rows of its home list.
	 */
	private valvolorMain main;

	private ExperienceActivity_typeA openA() {
		ExperienceActivity_typeA a = (ExperienceActivity_typeA) openFromHome(main, 0);
		assertTrue(idleUntil(10000, () -> a.mExperienceAdapterTypeA != null));
		return a;
	}

	private ExperienceActivity_typeB openB() {
		ExperienceActivity_typeB b = (ExperienceActivity_typeB) openFromHome(main, 1);
		assertTrue(idleUntil(10000, () -> b.mExperienceAdapterTypeB != null));
		return b;
	}

	/** A lesson row of the grouped list, its group opened. */
	private View child(ExpandableListView list, int group, int child) {
		list.expandGroup(group);
		// A child's flat position depends on which groups are open, so the group is expanded first
		// and the packed position is converted. For example, group 1 child 0 with only group 1
		// open is flat position 2.
		return row(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
	}

	private static View shown(ListView list, int position) {
		// getChildAt counts from the first visible row, so the position is shifted by
		// getFirstVisiblePosition. An off-screen row gives null, which running() accepts.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The lesson row shows its download under way. */
	private static boolean running(View row) {
		// A download counts as running when the row's progress bar shows and its size text ends in
		// MB.
		return row != null && row.findViewById(R.id.experience_type_b_list_progressbar).getVisibility() == View.VISIBLE
				&& text(row, R.id.experience_type_b_list_download_number).endsWith("MB");
	}

	private void tap(View row) {
		click(row.findViewById(R.id.experience_type_b_list_rightid));
	}

	private static DownloadItem taskA(String lessonId) {
		// Both screens expose mApp statically. The map gives null for a lesson that was never
		// queued or has been deleted.
		return ExperienceActivity_typeA.mApp.downloadMap.get(lessonId);
	}

	private static DownloadItem taskB(String lessonId) {
		return ExperienceActivity_typeB.mApp.downloadMap.get(lessonId);
	}

	private static String played(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Fails unless the next started activity is VideoActivity, then returns the path extra it
		// was given.
		assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
		return (String) intent.getSerializableExtra("path");
	}

	// experience A lists the lessons; download with progress, play, "continue" (the first lesson too),
	// long press deletes.
	@Test
	public void experienceADownloadsPlaysAndContinues() {
		File file = new File(MyDB.wushiyinPath, "前言.mp4");
		file.delete();
		main = home(UID_WITHOUT_CLASSES);
		ExperienceActivity_typeA a = openA();
		ListView list = a.LVexperience;
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("前言", text(row(list, 0), R.id.experience_type_b_list_name));
		assertEquals("か行", text(row(list, 2), R.id.experience_type_b_list_name));
		click(a.TVbuttonStudy);
		// Before the file exists, the study button only raises a toast.
		assertEquals("您未下载此视频,请点击下载!", lastToast());
		// download: progress, then play
		row(list, 0).findViewById(R.id.experience_type_b_list_rightid).performClick();
		// stepUntil is used to catch the progress while the download is under way. Afterwards the
		// file's length must equal the task's total bytes.
		assertTrue(stepUntil(10000, () -> running(shown(list, 0))));
		assertTrue(idleUntil(10000, () -> taskA("99").getStatus() == DownloadManager.STATUS_SUCCESSFUL));
		assertEquals(taskA("99").getTotalBytes(), file.length());
		tap(row(list, 0));
		assertEquals(file.getPath(), played(a));
		// back on the screen later, "continue" names and plays the last lesson
		click(a.findViewById(R.id.actionbar_new_left));
		assertTrue(a.isFinishing());
		ExperienceActivity_typeA again = openA();
		assertEquals("继续学习", again.TVbuttonStudy.getText().toString().trim());
		assertEquals("前言", again.TVagainStudy.getText().toString());
		click(again.TVbuttonStudy);
		assertEquals(file.getPath(), played(again));
		// long press deletes the task and its file
		row(again.LVexperience, 0).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除此任务?", shadowOf(dialog).getMessage().toString());
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertNull(taskA("99"));
		assertFalse(file.exists());
	}

	// logged out, "continue" and a download send the user to login; offline "continue" says so.
	@Test
	public void experienceALoggedOut() {
		main = home("");
		ExperienceActivity_typeA a = openA();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		// Offline, the button only raises a toast and the screen stays. With Wi-Fi restored, a
		// logged-out user is sent to LoginActivity and the screen finishes. A fresh screen is then
		// opened for the download tap, which queues nothing for lesson 101.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(a.TVbuttonStudy);
		assertEquals("当前无网络连接", lastToast());
		assertFalse(a.isFinishing());
		shadowOf(cm).setActiveNetworkInfo(wifi);
		click(a.TVbuttonStudy);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		ExperienceActivity_typeA other = openA();
		tap(row(other.LVexperience, 1));
		assertEquals(LoginActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
		assertNull(taskA("101"));
	}

	// a saved lesson beyond a list that has since become shorter shows no "continue".
	@Test
	public void experienceASavedLessonBeyondList() {
		// The stored values mark a last lesson of 4 while the list has 4 rows, so the again text
		// keeps its default 课程前言.
		MyDB.mSharedPreferences.edit().putBoolean("VIDEO_PLAYER_50yin", true).putInt("VIDEO_status_50yin", 4).commit();
		main = home(UID_WITHOUT_CLASSES);
		ExperienceActivity_typeA a = openA();
		assertEquals(4, a.LVexperience.getAdapter().getCount());
		assertEquals("课程前言", a.TVagainStudy.getText().toString());
	}

	// a tap on a lesson that is still connecting starts no second download.
	@Test
	public void tapWhileConnectingStartsNoSecondDownload() throws IOException {
		new File(MyDB.wushiyinPath, "前言.mp4").delete();
		new File(MyDB.primaryPath, "第1课 李さんは中国人です.mp4").delete();
		main = home(UID_WITHOUT_CLASSES);
		ExperienceActivity_typeA a = openA();
		ExperienceActivity_typeB b = openB();
		// The old port is restored in finally, so later tests reach the server even if an
		// assertion fails. Nothing reads from the silent socket, so the connection never gets an
		// answer and the task stays pending.
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket silent = new ServerSocket(0)) {
			// the video host takes the connection and does not answer
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			tap(row(a.LVexperience, 0));
			// While a task is pending, a second tap must leave the same download id, on both
			// screens.
			assertTrue(idleUntil(5000, () -> taskA("99") != null && taskA("99").getStatus() == DownloadManager.STATUS_PENDING));
			long first = taskA("99").getDownloadId();
			tap(row(a.LVexperience, 0));
			assertEquals(first, taskA("99").getDownloadId());
			tap(child(b.ELVexperience, 1, 0));
			assertTrue(idleUntil(5000, () -> taskB("201") != null && taskB("201").getStatus() == DownloadManager.STATUS_PENDING));
			long second = taskB("201").getDownloadId();
			tap(child(b.ELVexperience, 1, 0));
			assertEquals(second, taskB("201").getDownloadId());
			// Both pending tasks are paused by their ids before the port is restored.
			b.mDownloadManager.pauseDownload(first, second);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	// experience B groups the lessons; unpublished ones are refused; download and play.
	@Test
	public void experienceBGroupsRefusesAndPlays() {
		File file = new File(MyDB.primaryPath, "第1课 李さんは中国人です.mp4");
		file.delete();
		main = home(UID_WITHOUT_CLASSES);
		ExperienceActivity_typeB b = openB();
		ExpandableListView list = b.ELVexperience;
		assertEquals(4, list.getExpandableListAdapter().getGroupCount());
		assertEquals("第一单元", text(row(list, 1), R.id.expandable_group_name));
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
		// not yet published: refused; shown as unpublished: no download button
		tap(child(list, 2, 1));
		assertEquals("当前课件暂未发布，请前往官网体验直播课~", lastToast());
		assertNull(taskB("204"));
		View later = child(list, 3, 0);
		assertEquals(View.VISIBLE, later.findViewById(R.id.experience_type_b_list_weifabu).getVisibility());
		assertEquals(View.GONE, later.findViewById(R.id.experience_type_b_list_download).getVisibility());
		// download and play
		tap(child(list, 1, 0));
		assertTrue(idleUntil(10000, () -> taskB("201").getStatus() == DownloadManager.STATUS_SUCCESSFUL));
		assertEquals(taskB("201").getTotalBytes(), file.length());
		tap(child(list, 1, 0));
		assertEquals(file.getPath(), played(b));
	}

	// on a mobile network the download asks first; with no network it is refused.
	@Test
	public void experienceBAsksOnMobileAndRefusesOffline() {
		main = home(UID_WITHOUT_CLASSES);
		ExperienceActivity_typeB b = openB();
		ExpandableListView list = b.ELVexperience;
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network the tap raises a toast and queues nothing. On a mobile connection it
		// asks first, and only the positive button queues lesson 202, which then downloads to
		// success.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(child(list, 1, 1));
		assertEquals("当前网络,请检查网络后再试!", lastToast());
		assertNull(taskB("202"));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		tap(child(list, 1, 1));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您当前处于非WIFI状态,是否下载？", shadowOf(ask).getMessage().toString());
		assertNull(taskB("202"));
		click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(idleUntil(10000, () -> taskB("202") != null && taskB("202").getStatus() == DownloadManager.STATUS_SUCCESSFUL));
	}
}
