/*
 * Checks the downloads tab: how it lists and sizes videos found on the card, how it plays and
 * deletes them, how downloads started elsewhere in the app appear and survive a restart, and how
 * it behaves without a card. Files are written straight into the app's MyDB folders, and free
 * space comes from a registered StatFs. Rows are found by their text, because the expandable list
 * mixes group rows and video rows.
 */
package com.valvolor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.mozillaonline.providers.DownloadManager;
import com.valvolor.AppTest;
import com.valvolor.StartApp;
import com.valvolor.experience.ExperienceActivity_typeA;
import com.valvolor.myclass.MyApplication;
import com.valvolor.myclass.MyCourseActivity;
import com.valvolor.myclass.MyCourseDownloadActivity;
import com.valvolor.util.CheckSD;
import com.valvolor.util.MyDB;
import com.valvolor.video.VideoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

public class DownloadsTest extends AppTest {

	@Before
	public void emptyCard() {
		// JUnit runs AppTest's @Before first, so the card is already mounted; wiping the root
		// keeps files from earlier tests in this JVM out of the list.
		StartApp.deleteAll(new File(MyDB.myDB_path_root));
	}

	// videos grouped by folder with sizes and free space; nothing checked is refused; a finished
	// one plays; a checked video, then checked groups, are deleted after confirmation.
	@Test
	public void downloadsListPlayAndDelete() throws IOException {
		File first = video(MyDB.myDB_path_video + "/日语初级直播班", "第1课 自我介绍.mp4", 3000);
		File second = video(MyDB.myDB_path_video + "/日语初级直播班", "第2课 家族.mp4", 2048);
		File trial = video(MyDB.DB_mPath_50yin_absolute, "あ行.mp4", 1536);
		// the phone's card: 10 GB in 4 KB blocks, a quarter free
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2621440, 655360, 655360);
		valvolorMain main = start(valvolorMain.class);
		click(valvolorMain.RLmydownload);
		myDownloadActivity tab = (myDownloadActivity) main.getSupportFragmentManager().findFragmentById(R.id.activity_main);
		ViewGroup list = (ViewGroup) tab.myView.findViewById(R.id.mydownload_expandablelist);
		// 655,360 x 4096 bytes is 2.5 GiB, shown as 2.5G.
		assertEquals("剩余空间: 2.5G", ((TextView) tab.myView.findViewById(R.id.mydownload_availdSize)).getText().toString());
		// The bar shows the used share: 1 - 655,360 / 2,621,440 = 75 percent.
		assertEquals(75, ((ProgressBar) tab.myView.findViewById(R.id.mydownload_progressbar)).getProgress());
		assertNotNull(row(list, "日语初级直播班"));
		assertNotNull(row(list, "体验课-50音图"));
		// Sizes are bytes over 1024, shown to two decimals: 3000 / 1024 = 2.9297 gives 2.93, 2048
		// gives 2.00 and 1536 gives 1.50.
		assertEquals("2.93 KB", text(row(list, "第1课 自我介绍"), R.id.mexpandable_list_size));
		assertEquals("2.00 KB", text(row(list, "第2课 家族"), R.id.mexpandable_list_size));
		assertEquals("1.50 KB", text(row(list, "あ行"), R.id.mexpandable_list_size));

		click(tab.TVdelete);
		assertEquals("请至少选择一个要删除的视频!", lastToast());
		assertNull(ShadowDialog.getLatestDialog());

		click(row(list, "第1课 自我介绍").findViewById(R.id.mexpandable_list_player));
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
		// The player hands VideoActivity the file's full path as the path extra.
		assertEquals(first.getPath(), play.getSerializableExtra("path"));

		// Tapping a video row's layout checks it for deletion.
		click(row(list, "第2课 家族").findViewById(R.id.mexpandable_list_layout0));
		confirmDelete(tab);
		assertFalse(second.exists());
		assertTrue(first.exists());
		// The deleted row leaves the list at once, while the first video in the same group stays.
		assertNull(row(list, "第2课 家族"));

		click(row(list, "日语初级直播班").findViewById(R.id.expandable_list_layout0));
		click(row(list, "体验课-50音图").findViewById(R.id.expandable_list_layout0));
		confirmDelete(tab);
		assertFalse(first.exists());
		assertFalse(trial.exists());
		assertEquals(View.VISIBLE, tab.myView.findViewById(R.id.mydownload_nothing).getVisibility());
	}

	// downloads finished in the review and in an open class show their size and play, in the same session
	// and after a restart (the app's maps empty, card and databases kept); a paused one stays paused.
	@Test
	public void finishedDownloadsPlayAfterRestart() {
		// The first entry for a user with classes opens my course; in its two-entry review, the
		// second entry's button is tapped, and that download is waited on below.
		MyCourseDownloadActivity review = openReview((MyCourseActivity) openFromHome(home(UID_WITH_CLASSES), 0));
		assertTrue(idleUntil(10000, () -> review.mMyCourseDownloadAdapter != null && review.mListView.getCount() == 2));
		click(row(review.mListView, 1).findViewById(R.id.valvolor_list_rightid));
		// A user without classes gets an open class from the first entry of home's list; rows 1
		// and 3 then start two lesson downloads.
		valvolorMain main = home(UID_WITHOUT_CLASSES);
		ExperienceActivity_typeA open = (ExperienceActivity_typeA) openFromHome(main, 0);
		assertTrue(idleUntil(10000, () -> open.mExperienceAdapterTypeA != null));
		click(row(open.LVexperience, 1).findViewById(R.id.experience_type_b_list_rightid));
		ListView lessons = open.LVexperience;
		// performClick alone, without click()'s looper idle, so stepUntil can run the looper in
		// small steps while progress is posted.
		row(lessons, 3).findViewById(R.id.experience_type_b_list_rightid).performClick();
		assertTrue(stepUntil(10000, () -> "2".equals(open.mExperienceObjectTypeAList.get(3).getstatus())));
		// The row is taken straight from the list, without row()'s 200 ms idle, so this second tap
		// comes while the download still runs; the map below expects it paused.
		click(lessons.getChildAt(3 - lessons.getFirstVisiblePosition()).findViewById(R.id.experience_type_b_list_rightid));
		MyApplication maps = (MyApplication) app;
		// Waits for three downloads: two finished and one paused.
		assertTrue(idleUntil(10000, () -> maps.downloadMap.get("6002").getStatus() == DownloadManager.STATUS_SUCCESSFUL
				&& maps.downloadMap.get("101").getStatus() == DownloadManager.STATUS_SUCCESSFUL && maps.downloadMap.get("103").getStatus() == DownloadManager.STATUS_PAUSED));
		File finished = new File(MyDB.myDB_path_video + "/第一阶段 入门", "第2课 家族.mp4");
		File lesson = new File(MyDB.wushiyinPath, "あ行.mp4");
		// Run 0 checks the same session, and run 1 checks the state rebuilt after the restart at
		// the end of the loop.
		for (int run = 0; run < 2; run++) {
			click(valvolorMain.RLmydownload);
			myDownloadActivity tab = (myDownloadActivity) main.getSupportFragmentManager().findFragmentById(R.id.activity_main);
			ViewGroup list = (ViewGroup) tab.myView.findViewById(R.id.mydownload_expandablelist);
			for (File file : new File[] { finished, lesson }) {
				String name = file.getName().replace(".mp4", "");
				// The size text must match CheckSD's string for the file's real length.
				assertEquals(name, CheckSD.getFilesSizeString(file.length()), text(row(list, name), R.id.mexpandable_list_size));
				click(row(list, name).findViewById(R.id.mexpandable_list_player));
				assertEquals(file.getPath(), shadowOf(main).getNextStartedActivity().getSerializableExtra("path"));
			}
			// The paused lesson shows its state where a size would be.
			assertEquals("暂停中...", text(row(list, "さ行"), R.id.mexpandable_list_size));
			// the restart
			maps.mapName_id.clear();
			maps.downloadMap.clear();
			maps.mapping.clear();
			// home builds a fresh main screen, which must rebuild the list from the card and the
			// databases.
			main = home(UID_WITHOUT_CLASSES);
		}
		MyCourseDownloadActivity again = openReview((MyCourseActivity) openFromHome(home(UID_WITH_CLASSES), 0));
		assertTrue(idleUntil(10000, () -> again.mMyCourseDownloadAdapter != null && again.mListView.getCount() == 2));
		// After both runs, the review's second entry still reads DownStatus 3.
		assertEquals(3, again.MyClassObject_downloadList.get(1).getDownStatus());
	}

	// without a usable card the downloads tab is refused and the page stays.
	@Test
	public void downloadsTabNeedsCard() {
		valvolorMain main = start(valvolorMain.class);
		// Opening the community tab first gives a fragment to compare with after the refused tap.
		click(valvolorMain.RLshequ);
		Object community = main.getSupportFragmentManager().findFragmentById(R.id.activity_main);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		click(valvolorMain.RLmydownload);
		assertEquals("外部存储空间不可用，请检查您的SD卡", lastToast());
		// The same fragment object stays, so no transaction replaced it.
		assertSame(community, main.getSupportFragmentManager().findFragmentById(R.id.activity_main));
		assertEquals(View.VISIBLE, valvolorMain.Vshequ.getVisibility());
	}

	// the downloads tab brought back without a card lists nothing, and delete asks for a choice.
	@Test
	public void downloadsTabRestoredWithoutCard() {
		ActivityController<valvolorMain> controller = Robolectric.buildActivity(valvolorMain.class).setup();
		click(valvolorMain.RLmydownload);
		// the process is ended in the background, and the card is gone when the app comes back
		myDownloadActivity.mArrayListList = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// recreate saves and restores the state, bringing the downloads tab back with the card
		// gone.
		controller.recreate();
		myDownloadActivity tab = (myDownloadActivity) controller.get().getSupportFragmentManager().findFragmentById(R.id.activity_main);
		assertEquals("外部存储空间不可用，请检查您的SD卡", lastToast());
		click(tab.TVdelete);
		assertEquals("请至少选择一个要删除的视频!", lastToast());
	}

	private void confirmDelete(myDownloadActivity tab) {
		click(tab.TVdelete);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定要删除选中的视频?", shadowOf(dialog).getMessage().toString());
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	private static File video(String folder, String name, int size) throws IOException {
		File file = new File(folder, name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
		return file;
	}

	/** The shown row (group or video) holding this text, after the list has settled; null when none. */
	private View row(ViewGroup list, String content) {
		// Idling lets the list lay out first; only children on screen are searched.
		idle(200);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Video rows carry mexpandable_list_name and group rows carry ctv, so either id may
			// match.
			TextView name = (TextView) row.findViewById(R.id.mexpandable_list_name);
			TextView group = (TextView) row.findViewById(R.id.ctv);
			if ((name != null && content.equals(name.getText().toString()))
					|| (group != null && content.equals(group.getText().toString()))) {
				return row;
			}
		}
		return null;
	}
}
