/*
 * Robolectric tests for the my-course screen and its course-ware review, reached from the
 * logged-in home screen through openFromHome and openReview. The review's state is read from its
 * fields: the label of the selected stage, its lesson list, the download tasks in the
 * application's downloadMap keyed by lesson id, and the intent it starts for VideoActivity. Video
 * files are written to or removed from MyDB.myDB_path_video before a review opens, because whether
 * a lesson reads as downloaded follows the file there. Network failures are made by pointing the
 * http.proxyPort system property at a closed or silent local socket, restoring it afterwards. Bad
 * server replies are set with replies.
 */
package com.valvolor.myclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.widget.ListView;

import com.example.valvolor_app.R;
import com.mozillaonline.providers.DownloadItem;
import com.mozillaonline.providers.DownloadManager;
import com.mozillaonline.providers.downloads.Downloads;
import com.valvolor.AppTest;
import com.valvolor.activity.valvolorMain;
import com.valvolor.sqlite.DownloadSqliteOpenHelper;
import com.valvolor.util.MyDB;
import com.valvolor.video.VideoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class MyCourseTest extends AppTest {

	/**
	 * Stage labels as the review's filter shows them; listed compares TVtypeName against these
	 * exactly.
	 */
	private static final String STAGE1 = "第一阶段 入门";
	private static final String STAGE2 = "第二阶段 基础";

	/** The logged-in user's home, its class list loaded. */
	private valvolorMain home() {
		return home(UID_WITH_CLASSES);
	}

	/** Taps the class on home and shows my course. */
	private MyCourseActivity openCourse(valvolorMain main, int position) {
		return (MyCourseActivity) openFromHome(main, position);
	}

	/** Picks a stage in the filter dialog and confirms it; the dialog's list. */
	private ListView pickStage(MyCourseDownloadActivity review, int position) {
		click(review.IBclassTypeButton);
		// DLtype is the stage dialog, and its list is looked up only after the tap that shows it.
		ListView stages = (ListView) review.DLtype.findViewById(R.id.mycoursedownload_dialog_list);
		// performItemClick with the row view, its position and id 0 selects the stage; the confirm
		// button then applies the choice and closes the dialog.
		stages.performItemClick(row(stages, position), position, 0);
		click(review.DLtype.findViewById(R.id.mycoursedownload_dialog_list_in));
		return stages;
	}

	/** The row as the list shows it now. */
	private static View shown(ListView list, int position) {
		// getChildAt counts only views on screen, so the adapter position is shifted by the first
		// visible position. For position 1 with position 0 at the top this is child 1; a row that
		// is off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The row shows a download under way. */
	private static boolean running(ListView list, int position) {
		View row = shown(list, position);
		// A row counts as running only when its progress bar is visible and its size text ends in
		// MB. A row whose download has just started but shows no sizes yet is still false.
		return row != null && row.findViewById(R.id.valvolor_list_progressbar).getVisibility() == View.VISIBLE
				&& text(row, R.id.valvolor_list_download_number).endsWith("MB");
	}

	private boolean listed(MyCourseDownloadActivity review, String stage, String... titles) {
		// Any mismatch returns false rather than failing, so idleUntil can keep asking until the
		// stage's list has loaded.
		if (review.mMyCourseDownloadAdapter == null || !review.TVtypeName.getText().toString().equals(stage)
				|| review.mListView.getAdapter().getCount() != titles.length) {
			return false;
		}
		for (int i = 0; i < titles.length; i++) {
			// Titles are compared in order against the activity's backing list, not the row views.
			// With no titles given, only an empty count is checked.
			if (!review.MyClassObject_downloadList.get(i).gettitle().equals(titles[i])) {
				return false;
			}
		}
		return true;
	}

	private static DownloadItem task(String lessonId) {
		// mApp is static, so a task from a download started in one review is still found after
		// that review has closed. A lesson with no task gives null.
		return MyCourseDownloadActivity.mApp.downloadMap.get(lessonId);
	}

	private static String played(Activity activity) {
		// Takes the next intent the activity started and fails unless it targets VideoActivity.
		// The local file or URL to play travels as the path extra.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
		return (String) intent.getSerializableExtra("path");
	}

	private static File video(String stage, String title) {
		// Videos live under the video folder, one directory per stage, each named after its lesson
		// title with .mp4.
		return new File(MyDB.myDB_path_video + "/" + stage, title + ".mp4");
	}

	/** The file on the card, as a download left it. */
	private static File written(File file, int size) throws IOException {
		// The stage directory may not exist yet, so it is created first.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Writes size zero bytes. A size of 0 leaves an empty file, which the review must not
			// treat as a finished download.
			out.write(new byte[size]);
		}
		return file;
	}

	// a class opens my course with its live lessons, the unpublished-share footer and the review.
	@Test
	public void myCourseListsLiveLessons() {
		MyCourseActivity course = openCourse(home(), 0);
		assertEquals("日语初级直播班", course.TVactionbarTitle.getText().toString());
		// The live list gets its adapter only once the class details arrive, and by then the
		// spinner must be hidden.
		assertTrue(idleUntil(10000, () -> course.LVlive.getAdapter() != null));
		assertEquals(View.GONE, course.mProgressBar.getVisibility());
		ListView list = course.LVlive;
		// Six rows: five lessons and one footer row giving the unpublished share.
		assertEquals(6, list.getAdapter().getCount());
		View first = row(list, 0);
		// The first lesson is dated seven days before today, so the expected date and weekday are
		// computed, not fixed.
		LocalDate day = LocalDate.now().minusDays(7);
		assertEquals("第1课 自我介绍", text(first, R.id.mycourselive_list_name));
		// Month and day are zero-padded, so 5 March reads 03/05.
		assertEquals(String.format("%02d/%02d", day.getMonthValue(), day.getDayOfMonth()), text(first, R.id.mycourselive_list_mon));
		assertEquals("20:00", text(first, R.id.mycourselive_list_time));
		// DayOfWeek numbers Monday 1 to Sunday 7. Taking it modulo 7 turns Sunday into 0, which
		// picks the first character, while Monday's 1 picks the second.
		assertEquals(String.valueOf("日一二三四五六".charAt(day.getDayOfWeek().getValue() % 7)), text(first, R.id.mycourselive_list_week));
		assertEquals("第5课 天气", text(row(list, 4), R.id.mycourselive_list_name));
		assertEquals("约有60%直播课未公布", text(row(list, 5), R.id.mycourse_live_unpublished));
		click(course.TVreview);
		assertEquals(MyCourseDownloadActivity.class.getName(), shadowOf(course).getNextStartedActivity().getComponent().getClassName());
	}

	// course-ware review: stage filter, download with progress, play, and "now playing".
	@Test
	public void reviewFiltersDownloadsAndPlays() {
		MyCourseActivity course = openCourse(home(), 0);
		MyCourseDownloadActivity review = openReview(course);
		// The review opens on the first stage, with its two lessons.
		assertTrue(idleUntil(10000, () -> listed(review, STAGE1, "第1课 自我介绍", "第2课 家族")));
		// stage filter dialog
		ListView stageList = pickStage(review, 1);
		assertEquals(2, stageList.getAdapter().getCount());
		assertEquals(STAGE2, text(row(stageList, 1), R.id.mycoursedownload_dialog_list_name));
		assertFalse(review.DLtype.isShowing());
		assertTrue(idleUntil(10000, () -> listed(review, STAGE2, "第3课 购物", "第4课 交通")));
		// download: progress, then the play button plays the file
		ListView list = review.mListView;
		// The right-hand button of the second lesson, whose task is keyed 6004, starts its
		// download.
		row(list, 1).findViewById(R.id.valvolor_list_rightid).performClick();
		assertTrue(stepUntil(10000, () -> running(list, 1)));
		assertTrue(idleUntil(10000, () -> task("6004").getStatus() == DownloadManager.STATUS_SUCCESSFUL));
		File file = video(STAGE2, "第4课 交通");
		// The file's length must equal the task's total bytes, proving that the whole download
		// landed where video expects it.
		assertEquals(task("6004").getTotalBytes(), file.length());
		// a finished download keeps no myDownload record, which would read as paused
		assertNull(new DownloadSqliteOpenHelper(review).queryData("第4课 交通.mp4"));
		// With the file complete, the same button now plays it instead of downloading.
		click(row(list, 1).findViewById(R.id.valvolor_list_rightid));
		assertEquals(file.getPath(), played(review));
		// back on my course, the review's "now playing" plays the last played file
		click(review.findViewById(R.id.actionbar_thrid_left));
		assertTrue(review.isFinishing());
		MyCourseDownloadActivity again = openReview(course);
		assertEquals("第4课 交通", again.TVplayerName.getText().toString());
		click(again.TVplayerStart);
		assertEquals(file.getPath(), played(again));
	}

	// a running download pauses and resumes to a whole file; long press deletes the task.
	@Test
	public void reviewPausesResumesAndDeletesTask() {
		File file = video(STAGE2, "第4课 交通");
		// The file is removed first, so the button downloads instead of playing even if an earlier
		// test left the file behind.
		file.delete();
		MyCourseDownloadActivity review = openReview(openCourse(home(), 0));
		assertTrue(idleUntil(10000, () -> listed(review, STAGE1, "第1课 自我介绍", "第2课 家族")));
		pickStage(review, 1);
		assertTrue(idleUntil(10000, () -> listed(review, STAGE2, "第3课 购物", "第4课 交通")));
		ListView list = review.mListView;
		row(list, 1).findViewById(R.id.valvolor_list_rightid).performClick();
		assertTrue(stepUntil(10000, () -> running(list, 1)));
		// A second tap on the running row pauses it. The row is fetched again through shown
		// because the list redraws while the download runs.
		click(shown(list, 1).findViewById(R.id.valvolor_list_rightid));
		assertTrue(idleUntil(5000, () -> task("6004").getStatus() == DownloadManager.STATUS_PAUSED));
		View paused = row(list, 1);
		assertEquals(View.VISIBLE, paused.findViewById(R.id.valvolor_list_progressbar_pause).getVisibility());
		// Fewer current bytes than total bytes proves that the pause came before the end.
		assertTrue(task("6004").getCurrentBytes() < task("6004").getTotalBytes());
		click(paused.findViewById(R.id.valvolor_list_rightid));
		assertTrue(idleUntil(10000, () -> task("6004").getStatus() == DownloadManager.STATUS_SUCCESSFUL));
		// 1200 * 1024 is 1228800 bytes, the size the resumed download must reach.
		assertEquals(1200 * 1024, file.length());
		// long press: delete the task, and with it the file
		row(list, 1).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除此任务?", shadowOf(dialog).getMessage().toString());
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// Confirming removes the task from downloadMap and the file from the card.
		assertNull(task("6004"));
		assertFalse(file.exists());
		// idle(300) lets the list update before the lesson's download status is read back as 0.
		idle(300);
		assertEquals(0, review.MyClassObject_downloadList.get(1).getDownStatus());
	}

	// a finger held on a video downloaded earlier asks to delete it, plays nothing, and deletes the file.
	@Test
	public void reviewDeletesDownloadedFile() throws IOException {
		// A 4096-byte file is already present, so this lesson starts out as downloaded.
		File file = written(video(STAGE1, "第1课 自我介绍"), 4096);
		MyCourseDownloadActivity review = openReview(openCourse(home(), 0));
		assertTrue(idleUntil(10000, () -> listed(review, STAGE1, "第1课 自我介绍", "第2课 家族")));
		// Status 3 is what the review gives a lesson whose file is present.
		assertEquals(3, review.MyClassObject_downloadList.get(0).getDownStatus());
		longPress(review.mListView, row(review.mListView, 0));
		// The long press must not also count as a tap, so no video is started.
		assertNull(shadowOf(review).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除此视频?", shadowOf(dialog).getMessage().toString());
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(file.exists());
		idle(300);
		assertEquals(0, review.MyClassObject_downloadList.get(0).getDownStatus());
	}

	// each class's "now playing" plays its own last video; a stage with no videos shows an empty list.
	@Test
	public void reviewNowPlayingPerClassAndEmptyStage() throws Exception {
		// A file for the first lesson of each class, so each class's review has something of its
		// own to play.
		File mine = written(video(STAGE1, "第1课 自我介绍"), 1100 * 1024);
		File other = written(video("第一阶段 敬语", "敬语第1课"), 4096);
		valvolorMain main = home();
		MyCourseDownloadActivity review = openReview(openCourse(main, 0));
		assertTrue(idleUntil(10000, () -> listed(review, STAGE1, "第1课 自我介绍", "第2课 家族")));
		click(row(review.mListView, 0).findViewById(R.id.valvolor_list_rightid));
		assertEquals(mine.getPath(), played(review));
		// The second class has its own stage and lesson, and playing there must not replace the
		// first class's now-playing entry.
		MyCourseDownloadActivity otherReview = openReview(openCourse(main, 1));
		assertTrue(idleUntil(10000, () -> listed(otherReview, "第一阶段 敬语", "敬语第1课")));
		click(row(otherReview.mListView, 0).findViewById(R.id.valvolor_list_rightid));
		assertEquals(other.getPath(), played(otherReview));
		// a tap on the list still shown, the empty stage's list already fetched, reads the list shown
		click(otherReview.IBclassTypeButton);
		ListView stages = (ListView) otherReview.DLtype.findViewById(R.id.mycoursedownload_dialog_list);
		stages.performItemClick(row(stages, 1), 1, 0);
		otherReview.DLtype.findViewById(R.id.mycoursedownload_dialog_list_in).performClick();
		// Waits up to 500 × 20 ms, ten seconds, for a LOADCONTENT message to be queued. The tap
		// below then lands while the old list is still shown but the new one has already been
		// fetched.
		for (int i = 0; i < 500 && !otherReview.mHandler.hasMessages(MyCourseDownloadActivity.LOADCONTENT); i++) {
			Thread.sleep(20);
		}
		// Tapping the stale first row must not break the load, and the list must still end up
		// empty.
		otherReview.mListView.performItemClick(shown(otherReview.mListView, 0), 0, 0);
		assertTrue(idleUntil(10000, () -> listed(otherReview, "第二阶段 会话")));
		// The spinner must stop even when the stage has no lessons.
		assertEquals(View.GONE, otherReview.mProgressBar.getVisibility());

		// Back on the first class, its now-playing entry is still its own lesson.
		MyCourseDownloadActivity again = openReview(openCourse(main, 0));
		assertEquals("第1课 自我介绍", again.TVplayerName.getText().toString());
		click(again.TVplayerStart);
		assertEquals(mine.getPath(), played(again));
	}

	// an empty file left on the card is downloaded again, not played; a tap while it connects pauses it.
	@Test
	public void reviewDownloadsOverEmptyFileAndPausesWhileConnecting() throws IOException {
		// A zero-byte file is present, so the button must start a download rather than play the
		// file.
		written(video(STAGE1, "第1课 自我介绍"), 0);
		MyCourseDownloadActivity review = openReview(openCourse(home(), 0));
		assertTrue(idleUntil(10000, () -> listed(review, STAGE1, "第1课 自我介绍", "第2课 家族")));
		// The current proxy port is kept so the finally block can put it back.
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket silent = new ServerSocket(0)) {
			// the video host takes the connection and does not answer
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			click(row(review.mListView, 0).findViewById(R.id.valvolor_list_rightid));
			assertNull(shadowOf(review).getNextStartedActivity());
			// The task is created but stays pending, since the connection never gets a reply.
			assertTrue(idleUntil(5000, () -> task("6001") != null && task("6001").getStatus() == DownloadManager.STATUS_PENDING));
			long id = task("6001").getDownloadId();
			click(row(review.mListView, 0).findViewById(R.id.valvolor_list_rightid));
			// An unchanged download id shows that the second tap paused the existing task rather
			// than starting another.
			assertEquals(id, task("6001").getDownloadId());
			assertTrue(idleUntil(5000, () -> task("6001").getStatus() == DownloadManager.STATUS_PAUSED));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	// on a mobile network the download is refused unless Wi-Fi-only is off, and playing online asks first.
	@Test
	public void reviewOnMobileNetwork() {
		// Without the file, the button downloads instead of playing.
		video(STAGE1, "第1课 自我介绍").delete();
		MyCourseDownloadActivity review = openReview(openCourse(home(), 0));
		assertTrue(idleUntil(10000, () -> listed(review, STAGE1, "第1课 自我介绍", "第2课 家族")));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadowed ConnectivityManager now reports a connected mobile network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		ListView list = review.mListView;
		click(row(list, 0).findViewById(R.id.valvolor_list_rightid));
		assertEquals("您当前不是WI-FI环境,请在'更多'中设置!", lastToast());
		// The refusal creates no task.
		assertNull(task("6001"));
		// A tap on the row itself offers online play, and accepting it plays the remote address.
		list.performItemClick(row(list, 0), 0, 0);
		AlertDialog online = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您当前未在WI-FI环境,是否在线播放 ?", shadowOf(online).getMessage().toString());
		click(online.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("http://bcs.duapp.com/course-ware/media/c2001_01.mp4", played(review));
		click(review.TVplayerStart);
		// The player bar has no local file to play, so it asks for a download instead.
		assertEquals("您未下载此视频,请点击下载!", lastToast());
		// commit writes at once, so the next tap already sees Wi-Fi-only turned off and downloads.
		MyDB.mSharedPreferences.edit().putBoolean("wifidownload", false).commit();
		click(row(list, 0).findViewById(R.id.valvolor_list_rightid));
		assertNotNull(task("6001"));
		assertTrue(idleUntil(10000, () -> task("6001").getStatus() == DownloadManager.STATUS_SUCCESSFUL));
	}

	// a bad reply to a stage or to another class's details shows nothing of the stage or class before.
	@Test
	public void badRepliesShowNothingOfTheLastClass() throws IOException {
		valvolorMain main = home();
		MyCourseDownloadActivity review = openReview(openCourse(main, 0));
		assertTrue(idleUntil(10000, () -> listed(review, STAGE1, "第1课 自我介绍", "第2课 家族")));
		// From here on, every reply is empty.
		replies("");
		pickStage(review, 1);
		// The second stage must show an empty list, not the first stage's lessons.
		assertTrue(idleUntil(10000, () -> listed(review, STAGE2)));
		MyCourseActivity other = openCourse(main, 1);
		assertTrue(toastShows("网络异常!"));
		// The other class's live list gets no adapter rather than the first class's lessons.
		assertNull(other.LVlive.getAdapter());
		replies("{}");
		MyCourseActivity again = openCourse(main, 1);
		assertTrue(idleUntil(10000, () -> again.LVlive.getAdapter() != null));
		// With an empty JSON object as the reply, the live list holds a single row.
		assertEquals(1, again.LVlive.getAdapter().getCount());
	}

	// when the class details can't be fetched, my course says so and the review, with no stages, closes.
	@Test
	public void unreachableDetailsLeaveNoStages() throws IOException {
		// The stage list is static; clearing it keeps stages from an earlier test out of this
		// review.
		MyCourseActivity.MyClassObject_StageDataList = null;
		valvolorMain main = home();
		String port = System.getProperty("http.proxyPort");
		// The socket closes at the end of this block, leaving the proxy port pointing at a port
		// nobody listens on, so connections fail.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		}
		MyCourseActivity course = openCourse(main, 0);
		assertTrue(toastShows("网络异常!"));
		System.setProperty("http.proxyPort", port);
		assertEquals(View.GONE, course.mProgressBar.getVisibility());
		assertNull(course.LVlive.getAdapter());
		click(course.TVreview);
		// The review is built from the intent my course started, and its controller is kept so its
		// lifecycle can later be driven to destroy.
		ActivityController<MyCourseDownloadActivity> closing = Robolectric.buildActivity(MyCourseDownloadActivity.class,
				shadowOf(course).getNextStartedActivity()).setup();
		MyCourseDownloadActivity review = closing.get();
		click(review.findViewById(R.id.mycourse_donwload_first_button));
		assertEquals("暂无回顾课", lastToast());
		assertTrue(review.isFinishing());
		// closed, it no longer watches the downloads
		closing.pause().stop().destroy();
		assertFalse(shadowOf(app.getContentResolver()).getContentObservers(Downloads.CONTENT_URI).contains(review.mContentObserver));
	}
}
