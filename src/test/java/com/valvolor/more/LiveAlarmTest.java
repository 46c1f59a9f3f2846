/*
 * Tests the live-lesson reminder screen reached from MyMore: openReminders stores the given
 * preference choices, logs in, opens the screen and waits for its lessons to load. Expected alarm
 * times come from the lesson times in upcomingLessons, counted from today and the current time,
 * and are compared with every alarm the shadow AlarmManager holds. The preferences alarmOpenClose
 * and alarmWathTime hold the switch state and the lead time, and the tests check that the screen
 * both writes and obeys them.
 */
package com.valvolor.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.valvolor_app.R;
import com.valvolor.AppTest;
import com.valvolor.activity.MainActivity;
import com.valvolor.util.MyDB;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

public class LiveAlarmTest extends AppTest {

	/**
	 * The action every reminder's PendingIntent must carry; broadcasting it directly also shows
	 * the notification.
	 */
	private static final String ALARM_ALERT = "com.example.valvolor_app.ALARM_ALERT";

	// the next lesson's time; the switch cancels and sets the alarms; a lead time saves and moves them
	// (a lesson at 00:10 to the day before).
	@Test
	public void remindersFollowSwitchAndLeadTime() {
		// Cleared preferences give the defaults the asserts expect: switch on and 15 minutes.
		MyMoreLiveAlarmActivity screen = openReminders(MyDB.mSharedPreferences.edit().clear());
		LocalDateTime next = upcomingLessons().get(0);
		// Month and day are unpadded and the time zero-padded, with two spaces between, e.g.
		// .../3/7  09:05.
		assertEquals(next.getYear() + "/" + next.getMonthValue() + "/" + next.getDayOfMonth() + "  "
				+ String.format("%02d:%02d", next.getHour(), next.getMinute()), screen.TVnextTime.getText().toString());
		assertEquals("15    分钟", screen.TVtime.getText().toString());
		assertAlarmsBefore(15);

		click(screen.RLshowTime);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Choosing 30 minutes must close the dialog, save 30 and reschedule right away.
		click(dialog.findViewById(R.id.mymore_livealarm_timedialog_30min));
		assertFalse(dialog.isShowing());
		assertEquals(30, MyDB.mSharedPreferences.getInt("alarmWathTime", 0));
		assertEquals("30    分钟", screen.TVtime.getText().toString());
		assertAlarmsBefore(30);

		click(screen.RLopenclose);
		assertFalse(MyDB.mSharedPreferences.getBoolean("alarmOpenClose", true));
		assertEquals(View.GONE, screen.LLbottom.getVisibility());
		// Switching off must cancel every scheduled alarm.
		assertTrue(alarms().getScheduledAlarms().isEmpty());

		click(screen.RLopenclose);
		assertTrue(MyDB.mSharedPreferences.getBoolean("alarmOpenClose", false));
		assertEquals(View.VISIBLE, screen.LLbottom.getVisibility());
		// Switching back on reschedules with the saved 30 minutes, not the default.
		assertAlarmsBefore(30);
	}

	// a switched-off reminder stays off when the screen opens again; switching on uses the saved hours.
	@Test
	public void savedChoicesApplyOnOpening() {
		MyMoreLiveAlarmActivity screen = openReminders(MyDB.mSharedPreferences.edit().clear()
				.putBoolean("alarmOpenClose", false).putInt("alarmWathTime", 2));
		assertEquals(View.GONE, screen.LLbottom.getVisibility());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		click(screen.RLopenclose);
		assertEquals("2    小时", screen.TVtime.getText().toString());
		assertAlarmsBefore(120);
	}

	// when the server's answer holds no lessons list, the screen says so and closes.
	@Test
	public void unreadableAnswerClosesReminders() {
		// A uid whose server answer holds no lessons list; the screen must toast and finish
		// without scheduling.
		loggedIn("999999");
		MyMore.decideClass = true;
		MyMore more = start(MyMore.class);
		click(more.findViewById(R.id.id_more_layout_liveAlarm));
		MyMoreLiveAlarmActivity screen = (MyMoreLiveAlarmActivity) next(more);
		assertTrue(toastShows("网络连接异常!"));
		assertTrue(screen.isFinishing());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	// the reminder broadcast shows the "直播课即将开始" notification, which opens the app.
	@Test
	public void reminderBroadcastNotifiesAndOpensApp() throws Exception {
		app.sendBroadcast(new Intent(ALARM_ALERT));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		// Looked up by id 199; null means the broadcast posted nothing under that id.
		Notification notification = shadowOf(manager).getNotification(199);
		assertNotNull(notification);
		assertEquals("直播课即将开始", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// Sending the content intent, as a tap on the notification does, must start MainActivity.
		notification.contentIntent.send();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
	}

	/** Opens the reminders from More, as a user with classes does, with these stored choices. */
	private MyMoreLiveAlarmActivity openReminders(android.content.SharedPreferences.Editor choices) {
		// commit writes the choices synchronously, before the screen reads them.
		choices.commit();
		loggedIn(UID_WITH_CLASSES);
		MyMore.decideClass = true;
		MyMore more = start(MyMore.class);
		click(more.findViewById(R.id.id_more_layout_liveAlarm));
		MyMoreLiveAlarmActivity screen = (MyMoreLiveAlarmActivity) next(more);
		// Lessons come from the server, so this waits up to 10000 ms for the progress bar to hide.
		assertTrue(idleUntil(10000, () -> screen.mProgressBar.getVisibility() == View.GONE));
		return screen;
	}

	/** The user's coming live lessons in the server's data (classes 2001 and 2002), earliest first. */
	private List<LocalDateTime> upcomingLessons() {
		LocalDate today = LocalDate.now();
		List<LocalDateTime> lessons = new ArrayList<LocalDateTime>();
		// Lesson times are relative to today; the 00:10 lesson three days on is the one whose
		// reminder falls on the day before, e.g. at 23:55 with the default 15 minutes.
		for (LocalDateTime t : new LocalDateTime[] { today.atTime(23, 30), today.plusDays(1).atTime(19, 30),
				today.plusDays(2).atTime(20, 0), today.plusDays(3).atTime(0, 10), today.plusDays(5).atTime(20, 0), today.plusDays(8).atTime(19, 30) }) {
			// Lessons already past, such as 23:30 today on a late run, are dropped, so the
			// expected list depends on when the test runs.
			if (t.isAfter(LocalDateTime.now())) {
				lessons.add(t);
			}
		}
		return lessons;
	}

	private ShadowAlarmManager alarms() {
		return shadowOf(app.getSystemService(AlarmManager.class));
	}

	/** One reminder broadcast for each coming lesson, the given minutes before it. */
	private void assertAlarmsBefore(int minutes) {
		List<Long> want = new ArrayList<Long>();
		for (LocalDateTime t : upcomingLessons()) {
			// Lesson time minus the lead, in the system default zone, e.g. a 19:30 lesson with 30
			// minutes gives 19:00.
			want.add(t.minusMinutes(minutes).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
		}
		List<Long> got = new ArrayList<Long>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			// Every scheduled alarm must target ALARM_ALERT, read from the intent saved in its
			// PendingIntent.
			assertEquals(ALARM_ALERT, shadowOf(alarm.operation).getSavedIntent().getAction());
			got.add(alarm.triggerAtTime);
		}
		// Sorted so the alarms line up with the lessons' earliest-first order; a missing or extra
		// alarm fails the comparison.
		Collections.sort(got);
		assertEquals(want, got);
	}
}
