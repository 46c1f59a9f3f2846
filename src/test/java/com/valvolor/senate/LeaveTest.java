/*
 * Robolectric tests for the leave pages of valvolorMain, shown as fragments in the activity_main
 * container, and for the leave, absence and extension record activities. openLeave logs a user in
 * and opens the leave page from the menu, and page reads whichever fragment is current. pick
 * drives a button's date dialog and returns the app's today, read from the button label.
 * Validation messages, confirm dialogs and server results are read back as the latest toast or
 * dialog. Record rows are found by their text with row, which waits for the list to load.
 */
package com.valvolor.senate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.AppTest;
import com.valvolor.activity.valvolorMain;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LeaveTest extends AppTest {

	// missing dates, missing reason, a past start and over 15 days are refused; a good leave is sent and listed.
	@Test
	public void leaveRequestIsCheckedSentAndListed() {
		valvolorMain main = openLeave(UID_WITH_CLASSES);
		Senate_AskTimeActivity page = (Senate_AskTimeActivity) page(main);
		// The checks run in this order: start date, end date, reason, start not in the past, then
		// the span. Each tap therefore shows only the first failing message.
		click(page.LLgetup);
		assertEquals("请选择开始时间!", lastToast());
		// Leaving the picker on its opening day sets the start to today and yields that day for
		// the later dates.
		LocalDate today = pick(page.Bbegintime, null);
		click(page.LLgetup);
		assertEquals("请选择结束时间!", lastToast());
		pick(page.Bovertime, today.plusDays(15));
		click(page.LLgetup);
		assertEquals("请输入请假理由!", lastToast());
		page.ETreason.setText("看病 复查");
		pick(page.Bbegintime, today.minusDays(1));
		click(page.LLgetup);
		assertEquals("开始时间须大于当前时间!", lastToast());
		// A span from today to 15 days later is refused, while the next pick, starting tomorrow
		// with the same end, passes.
		pick(page.Bbegintime, today);
		click(page.LLgetup);
		assertEquals("结束时间须大于开始时间,且最多请15天!", lastToast());
		// None of the refused taps has shown a confirm dialog.
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

		pick(page.Bbegintime, today.plusDays(1));
		click(page.LLgetup);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// Both dates appear in ISO form, as LocalDate.toString gives them.
		assertEquals("您提交的请假时间为" + today.plusDays(1) + "至" + today.plusDays(15) + ",是否进行请假？",
				shadowOf(confirm).getMessage().toString());
		click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(toastShows("请假成功!"));
		// A successful leave opens the record list, where the new leave appears with a 销假 button.
		Senate_AskTime_recordActivity records = (Senate_AskTime_recordActivity) next(main);
		View row = row(records.mListView, "看病 复查");
		assertEquals("开始时间 : " + today.plusDays(1), text(row, R.id.senate_asktime_record_starttime));
		assertEquals("结束时间 : " + today.plusDays(15), text(row, R.id.senate_asktime_record_endtime));
		assertEquals("销假", text(row, R.id.senate_asktime_record_button));
	}

	// a leave the server refuses shows its message and opens no records.
	@Test
	public void refusedLeaveShowsServerMessage() {
		// The server refuses this uid with its own message.
		valvolorMain main = openLeave("999999");
		Senate_AskTimeActivity page = (Senate_AskTimeActivity) page(main);
		LocalDate today = pick(page.Bbegintime, null);
		pick(page.Bovertime, today.plusDays(1));
		page.ETreason.setText("出差");
		click(page.LLgetup);
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(toastShows("用户不存在"));
		// The refusal must leave the user on the page with nothing opened and the spinner hidden.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(View.GONE, page.mProgressBar.getVisibility());
	}

	// the records list the user's leaves; "销假" cancels a running one after confirmation and the list reloads.
	@Test
	public void leaveRecordsCancelRunningLeave() {
		valvolorMain main = openLeave(UID_WITH_CLASSES);
		click(valvolorMain.TVactionbar_senate);
		Senate_AskTime_recordActivity records = (Senate_AskTime_recordActivity) next(main);
		View done = row(records.mListView, "家中有事");
		assertEquals("已销假", text(done, R.id.senate_asktime_record_button));
		Dialog before = ShadowDialog.getLatestDialog();
		click(done.findViewById(R.id.senate_asktime_record_button));
		// A cancelled leave's button opens no dialog, so the latest dialog is still the one from
		// before the tap.
		assertSame(before, ShadowDialog.getLatestDialog());

		View running = row(records.mListView, "出差");
		assertEquals("销假", text(running, R.id.senate_asktime_record_button));
		click(running.findViewById(R.id.senate_asktime_record_button));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否要销假", shadowOf(confirm).getTitle().toString());
		click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
		// After confirming, the list reloads and the same leave now reads 已销假.
		assertTrue(idleUntil(10000, () -> {
			View now = row(records.mListView, "出差");
			return now != null && "已销假".equals(text(now, R.id.senate_asktime_record_button));
		}));
	}

	// when the server can't be reached, the records stop loading with no list.
	@Test
	public void unreachableRecordsStopLoading() throws IOException {
		loggedIn(UID_WITH_CLASSES);
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		}
		Senate_AskTime_recordActivity records = start(Senate_AskTime_recordActivity.class);
		// mProgressBar is static here. The result is kept and checked only after the port is
		// restored.
		boolean stopped = idleUntil(10000, () -> Senate_AskTime_recordActivity.mProgressBar.getVisibility() == View.GONE);
		System.setProperty("http.proxyPort", port);
		assertTrue(stopped);
		// With no reply, the list never gets an adapter.
		assertNull(records.mListView.getAdapter());
	}

	// the absence and extension pages show their notice with its link; their buttons switch the three pages.
	@Test
	public void leavePagesSwitchAndShowNotices() {
		valvolorMain main = openLeave(UID_WITH_CLASSES);
		click(((Senate_AskTimeActivity) page(main)).BTabsence);
		Senate_AbsenceActivity absence = (Senate_AbsenceActivity) page(main);
		// The records shortcut in the action bar is hidden on the absence page and visible again
		// on the leave page.
		assertEquals(View.GONE, valvolorMain.TVactionbar_senate.getVisibility());
		assertNotice(absence.myView, R.id.senate_text, "休学", "http://www.school-site.example/education.php?mod=suspend");
		click(absence.BTextension);
		Senate_ExtensionActivity extension = (Senate_ExtensionActivity) page(main);
		assertNotice(extension.myView, R.id.extension_text, "延期", "http://www.school.example/education.php?mod=delay");
		click(extension.BTabsence);
		click(((Senate_AbsenceActivity) page(main)).BTasktime);
		Senate_AskTimeActivity askTime = (Senate_AskTimeActivity) page(main);
		assertEquals(View.VISIBLE, valvolorMain.TVactionbar_senate.getVisibility());
		click(askTime.BTextension);
		// Each page's buttons lead to the other two, and the round ends back on the leave page.
		click(((Senate_ExtensionActivity) page(main)).BTasktime);
		assertTrue(page(main) instanceof Senate_AskTimeActivity);
	}

	// the absence records and the extension records list the user's.
	@Test
	public void absenceAndExtensionRecordsList() {
		loggedIn(UID_WITH_CLASSES);
		Senate_Absence_recordActivity absences = start(Senate_Absence_recordActivity.class);
		assertEquals("休学记录", absences.TVtitle.getText().toString());
		View absence = row(absences.mListView, "住院");
		// The dates are relative to today, so they are computed here.
		assertEquals("开始时间 : " + LocalDate.now().minusDays(60), text(absence, R.id.senate_asktime_record_starttime));
		assertEquals("已销假", text(absence, R.id.senate_asktime_record_button));

		Senate_Extension_recordActivity extensions = start(Senate_Extension_recordActivity.class);
		assertEquals("延期记录", extensions.TVtitle.getText().toString());
		View extension = row(extensions.mListView, "五十音入门班");
		assertEquals("3", text(extension, R.id.senate_extension_record_layout_list_day));
		assertEquals("30", text(extension, R.id.senate_extension_record_layout_list_zaoyuan));
		assertEquals(LocalDate.now().minusDays(40) + " 10:00", text(extension, R.id.senate_extension_record_layout_list_subtime));
	}

	// a bad reply to the absence records lists none of the leaves listed before.
	@Test
	public void badAbsenceReplyListsNoLeaves() throws IOException {
		loggedIn(UID_WITH_CLASSES);
		// The leave records load first, so there are earlier rows that a bad reply must not reuse.
		Senate_AskTime_recordActivity leaves = start(Senate_AskTime_recordActivity.class);
		assertNotNull(row(leaves.mListView, "出差"));
		replies("");
		Senate_Absence_recordActivity absences = start(Senate_Absence_recordActivity.class);
		assertTrue(idleUntil(10000, () -> absences.mProgressBar.getVisibility() == View.GONE));
		// After the empty reply the spinner stops and the absence list has no adapter at all.
		assertNull(absences.mListView.getAdapter());
	}

	/** The main screen of a logged-in user, on the leave page that the menu's leave entry opens. */
	private valvolorMain openLeave(String uid) {
		loggedIn(uid);
		valvolorMain main = start(valvolorMain.class);
		click(valvolorMain.TVMenu_senate);
		assertTrue(page(main) instanceof Senate_AskTimeActivity);
		return main;
	}

	private android.support.v4.app.Fragment page(valvolorMain main) {
		// The current page is the fragment in the activity_main container, which changes each time
		// a page button is tapped.
		return main.getSupportFragmentManager().findFragmentById(R.id.activity_main);
	}

	/**
	 * Opens the date dialog of a button, turns its picker to the date (null: leaves it) and closes
	 * it; returns the day the dialog opened on, the app's today.
	 */
	private LocalDate pick(Button button, LocalDate date) {
		click(button);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The label's first seven characters are dropped and the rest is parsed as an ISO date, so
		// the label must end in yyyy-MM-dd. It is read before the picker changes anything.
		LocalDate today = LocalDate.parse(button.getText().toString().substring(7));
		// DatePicker months count from 0, so March, month value 3, is passed as 2.
		if (date != null) {
			((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(date.getYear(), date.getMonthValue() - 1,
					date.getDayOfMonth());
		}
		click(dialog.findViewById(R.id.date_picker_ok));
		// The OK button must also close the dialog.
		assertFalse(dialog.isShowing());
		return today;
	}

	private void assertNotice(View page, int id, String kind, String link) {
		TextView notice = (TextView) page.findViewById(id);
		// The notice text differs between pages only in the kind of application.
		assertEquals("亲爱的同学,手机网校" + kind + "申请暂未开放.如需申请,点击这里", notice.getText().toString());
		Spanned text = (Spanned) notice.getText();
		URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
		// Only the first link span is checked, and it must cover exactly 点击这里.
		assertEquals(link, spans[0].getURL());
		assertEquals("点击这里", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
	}

	/** The shown row holding this text, once the list has loaded; null when there is none. */
	private View row(ListView list, String content) {
		// A one-element array lets the lambda hand the found row out; it stays null if the list
		// never shows the text.
		View[] found = new View[1];
		// idleUntil's result is ignored, so callers get null rather than an assertion failure.
		idleUntil(10000, () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (hasText(list.getChildAt(i), content)) {
					found[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private static boolean hasText(View view, String content) {
		// A text view matches only when its whole text equals the content; groups are searched
		// depth first.
		if (view instanceof TextView) {
			return content.equals(((TextView) view).getText().toString());
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (hasText(group.getChildAt(i), content)) {
					return true;
				}
			}
		}
		return false;
	}
}
