/*
 * Feeds push messages straight into the handler registered with PushAgent, then checks both the
 * rows written to message.db and what MyMessageActivity shows. Helpers read the database directly
 * (stored), read list rows after idling the main looper (shown, row), and drive taps, long presses
 * and dialog buttons, idling again afterwards because the list and dialogs update through posted
 * work. MyDB.dbMessageList is static state, so it is reset before each test. The tests cover
 * storing and showing, per-row state while scrolling, picture loading, opening, deleting and
 * wiping.
 */
package com.valvolor.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.example.valvolor_app.R;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.valvolor.AppTest;
import com.valvolor.activity.WebActivity;
import com.valvolor.util.MyDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MessageTest extends AppTest {

	/**
	 * The activityUrl of the link message; tapping that message must copy it into MyDB.WebUrl.
	 */
	private static final String LINK = "http://www.school.example/news/open.html";

	@Before
	public void noMessages() {
		MyDB.dbMessageList = null;
	}

	/**
	 * Pushes without a picture, so pictureUrl goes into extra as null.
	 */
	private void push(String title, String content, String activityUrl) {
		push(title, content, activityUrl, null);
	}

	/** A push message delivered to the handler that MyApplication registered with PushAgent. */
	private void push(String title, String content, String activityUrl, String pictureUrl) {
		UMessage msg = new UMessage();
		// Built by concatenation, so a title must not contain a double quote or backslash.
		msg.custom = "{\"title\":\"" + title + "\"}";
		msg.extra = new HashMap<String, String>();
		msg.extra.put("title", title);
		msg.extra.put("abstract", title + "摘要");
		msg.extra.put("content", content);
		msg.extra.put("activityUrl", activityUrl);
		msg.extra.put("pictureUrl", pictureUrl);
		// Delivered synchronously; idling the looper then runs any work the handler posted before
		// the test reads.
		PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app, msg);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Rows of message.db as "title|content|status". */
	private List<String> stored() {
		List<String> rows = new ArrayList<String>();
		// Opens its own read-only connection on the app's database file and closes it each call.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("message.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// Ordered by _id, so rows come back in the order the messages were pushed.
		Cursor cursor = db.query("myMessage", null, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			// The read state sits in the column named "false"; its values are the text "false" for
			// unread and "true" for read, as the asserts show.
			rows.add(cursor.getString(cursor.getColumnIndex("title")) + "|" + cursor.getString(cursor.getColumnIndex("content"))
					+ "|" + cursor.getString(cursor.getColumnIndex("false")));
		}
		cursor.close();
		db.close();
		return rows;
	}

	/** The titles the list shows. */
	private List<String> shown(MyMessageActivity list) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> titles = new ArrayList<String>();
		// getChildCount counts only rows laid out on screen, so this lists visible titles, not
		// every stored message.
		for (int i = 0; i < list.mListView.getChildCount(); i++) {
			titles.add(text(list.mListView.getChildAt(i), R.id.message_layout_zaodao_list_title));
		}
		return titles;
	}

	private View row(MyMessageActivity list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		// position is a child index, which equals the message's list position only while the list
		// is at its top.
		View row = list.mListView.getChildAt(position);
		assertNotNull(row);
		return row;
	}

	private void tap(MyMessageActivity list, int position) {
		// performItemClick with id 0 runs the list's item click listener as a tap would.
		list.mListView.performItemClick(row(list, position), position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger held on the row past the long-press time, then lifted. */
	private void longPress(MyMessageActivity list, int position) {
		longPress(list.mListView, row(list, position));
	}

	/** Presses a button of the dialog that shows last. */
	private void answer(int button) {
		// Takes the newest dialog; button is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String started(Activity from) {
		// Consumes the next started intent and gives null when nothing was started, so callers can
		// assert that nothing opened.
		android.content.Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	// a pushed message is stored in message.db and shows in the message list as new.
	@Test
	public void pushedMessageIsStoredAndShownAsNew() {
		push("开课通知", "今晚八点开课", null);
		// A new message is stored with status false, meaning unread.
		assertEquals(List.of("开课通知|今晚八点开课|false"), stored());

		MyMessageActivity list = start(MyMessageActivity.class);
		View row = row(list, 0);
		assertEquals("开课通知", text(row, R.id.message_layout_zaodao_list_title));
		assertEquals("开课通知摘要", text(row, R.id.message_layout_zaodao_list_abstract));
		assertEquals("刚刚", text(row, R.id.message_layout_zaodao_list_time));
		assertEquals(View.VISIBLE, row.findViewById(R.id.message_layout_zaodao_list_img_new).getVisibility());
		assertEquals(View.GONE, list.LLnone.getVisibility());
		// title, time and summary are laid out beside the icon, within the screen
		for (int id : new int[] { R.id.message_layout_zaodao_list_title, R.id.message_layout_zaodao_list_time,
				R.id.message_layout_zaodao_list_abstract }) {
			View text = row.findViewById(id);
			int[] at = new int[2];
			text.getLocationInWindow(at);
			// The right edge, at[0] plus width, must not pass the window's width, and a zero width
			// would mean the text was squeezed out.
			assertTrue(text.getWidth() > 0 && at[0] + text.getWidth() <= row.getRootView().getWidth());
		}
	}

	// scrolled through 15 messages, each row shows the red dot of its own message when unread, and its
	// own picture or the plain icon.
	@Test
	public void scrolledRowsShowTheirOwnMessage() {
		for (int i = 0; i < 15; i++) {
			// Even-numbered messages carry a picture, and the test expects it 40+i pixels wide,
			// e.g. message 4 gives 44, so each row's bitmap can be matched to its own message; odd
			// ones have none.
			push("通知" + i, "内容", null, i % 2 == 0 ? "http://www.school.example/data/msg/m" + i + "_" + (40 + i) + "x40.png" : null);
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("message.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Marks messages 0, 3, 6, 9 and 12 read by writing 'true' into the "false" column, so
		// exactly those rows must hide the red dot.
		for (int i = 0; i < 15; i += 3) {
			db.execSQL("UPDATE myMessage SET \"false\"='true' WHERE title=?", new Object[] { "通知" + i });
		}
		db.close();
		MyMessageActivity list = start(MyMessageActivity.class);
		// The first pass goes from 0 down to 14 and the second back from 14 to 0, so rows recycled
		// in both directions must be rebound to the message now at their position.
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < 15; i++) {
				int p = pass == 0 ? i : 14 - i;
				View row = row(list.mListView, p);
				assertEquals("通知" + p, text(row, R.id.message_layout_zaodao_list_title));
				assertEquals("通知" + p, p % 3 == 0 ? View.GONE : View.VISIBLE,
						row.findViewById(R.id.message_layout_zaodao_list_img_new).getVisibility());
				View picture = row.findViewById(R.id.message_layout_zaodao_list_img);
				if (p % 2 == 0) {
					// Pictures load in the background, so this waits up to 10000 ms for a bitmap
					// of the expected width, e.g. 48 pixels for message 8.
					assertTrue("通知" + p, idleUntil(10000, () -> picture.getBackground() instanceof BitmapDrawable
							&& ((BitmapDrawable) picture.getBackground()).getBitmap().getWidth() == 40 + p));
				} else {
					// A row for a message without a picture must not keep a bitmap left from the
					// message it showed before.
					assertFalse("通知" + p, picture.getBackground() instanceof BitmapDrawable);
				}
			}
		}
	}

	// rows that scroll on while their pictures load show the icon of the messages they show now.
	@Test
	public void rowsScrolledOnWhilePicturesLoadKeepTheirIcon() throws InterruptedException {
		for (int i = 0; i < 15; i++) {
			push("通知" + i, "内容", null, i < 8 ? "http://www.school.example/data/msg/m" + i + "_" + (40 + i) + "x40.png" : null);
		}
		// scrolled by a finger: the screen is in touch mode
		new Instrumentation().setInTouchMode(true);
		MyMessageActivity list = start(MyMessageActivity.class);
		ListView rows = list.mListView;
		// rows with pictures scroll in, and on out of sight before the looper hands their pictures over
		rows.scrollListBy(rows.getHeight());
		// Polls in 20 ms steps, for at most 10000 ms, until the adapter's sImgBitmap holds a
		// bitmap for every picture row from the first visible one through 7, without idling the
		// looper.
		for (int p = rows.getFirstVisiblePosition(), waited = 0; p < 8 && waited < 10000; waited += 20) {
			if (list.mMyMessageAdapter.sImgBitmap[p] != null) {
				p++;
			} else {
				Thread.sleep(20);
			}
		}
		// A further pause for loads still in progress before scrolling on.
		Thread.sleep(100);
		// Scrolls in half-height steps until message 14 shows, reusing the rows that were waiting
		// for pictures.
		while (rows.getLastVisiblePosition() < 14) {
			rows.scrollListBy(rows.getHeight() / 2);
		}
		// Idling now delivers the pending pictures; none may land on a visible row.
		idle(300);
		// Every visible row then shows a message from 8 on, which has no picture, so any bitmap
		// found would belong to another message.
		assertTrue(rows.getFirstVisiblePosition() >= 8);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View picture = rows.getChildAt(i).findViewById(R.id.message_layout_zaodao_list_img);
			assertFalse("通知" + (rows.getFirstVisiblePosition() + i), picture.getBackground() instanceof BitmapDrawable);
		}
	}

	// a tap opens the detail, which deletes the message; a link opens WebActivity; a long
	// press deletes one; the bar button deletes all.
	@Test
	public void messagesOpenAndDelete() {
		push("通知一", "第一条内容", null);
		push("活动", "", LINK);
		push("通知二", "第二条内容", null);
		// Built through a controller rather than start, so the list can be paused and resumed
		// after the detail closes.
		ActivityController<MyMessageActivity> controller = Robolectric.buildActivity(MyMessageActivity.class).setup();
		MyMessageActivity list = controller.get();
		assertEquals(List.of("通知一", "活动", "通知二"), shown(list));

		tap(list, 0);
		MyMessageActivity_zaodaoM detail = (MyMessageActivity_zaodaoM) next(list);
		assertEquals("通知一", detail.TVmessageTitle.getText().toString());
		assertEquals("第一条内容", detail.TVmessageContet.getText().toString());
		click(detail.IBdelete);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(detail.isFinishing());
		// Pausing and resuming the list, as on returning from the detail, must drop the message
		// deleted there.
		controller.pause().resume();
		assertEquals(List.of("活动", "通知二"), shown(list));

		tap(list, 0);
		// The link message opens WebActivity and hands over its link through MyDB.WebUrl.
		assertEquals(WebActivity.class.getName(), started(list));
		assertEquals(LINK, MyDB.WebUrl);

		// After the first deletion the list shows 活动 then 通知二, so index 1 is 通知二; the long press
		// must only ask, not open anything.
		longPress(list, 1);
		assertNull(started(list));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("删除成功!", lastToast());
		assertEquals(List.of("活动"), shown(list));
		// The link message stays stored, now read; its empty content leaves the middle field
		// empty.
		assertEquals(List.of("活动||true"), stored());

		click(list.IBdelete);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of(), stored());
		assertEquals(List.of(), shown(list));
		assertEquals(View.VISIBLE, list.LLnone.getVisibility());
	}

	// a "清理消息" message wipes every stored message when the list opens.
	@Test
	public void cleanMessageWipesAll() {
		push("通知", "内容", null);
		push("清理消息", "", null);
		MyMessageActivity list = start(MyMessageActivity.class);
		// The 清理消息 message is removed along with the others, leaving the table empty.
		assertEquals(List.of(), stored());
		assertEquals(List.of(), shown(list));
		assertEquals(View.VISIBLE, list.LLnone.getVisibility());
	}

	// a message with neither link nor content only turns read; "取消" in the delete dialogs
	// keeps the messages.
	@Test
	public void emptyTapAndCancelKeepMessages() {
		push("空消息", "", "");
		push("通知", "内容", null);
		MyMessageActivity list = start(MyMessageActivity.class);
		tap(list, 0);
		assertNull(started(list));
		// The tap only marks the empty message read and leaves the other one unread.
		assertEquals(List.of("空消息||true", "通知|内容|false"), stored());

		longPress(list, 1);
		answer(DialogInterface.BUTTON_NEGATIVE);
		click(list.IBdelete);
		answer(DialogInterface.BUTTON_NEGATIVE);
		// Both negative answers keep both rows in the database and in the list.
		assertEquals(2, stored().size());
		assertEquals(List.of("空消息", "通知"), shown(list));
	}
}
