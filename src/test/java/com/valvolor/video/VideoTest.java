/*
 * Plays a downloaded video end to end under Robolectric. A 4 KB file is put in a course folder
 * under MyDB.myDB_path_video, and the test clicks that file's row in the main screen's downloads
 * tab. The player is then built from the intent that click started. The VideoView's shadow acts as
 * the media, and the test checks the shown length, pause and play, a seek by touch on the bar, and
 * that the main looper drains once the player is closed.
 */
package com.valvolor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.AppTest;
import com.valvolor.activity.valvolorMain;
import com.valvolor.util.MyDB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

public class VideoTest extends AppTest {

	// the player plays the path the downloads tab gives it; pause and play; seeking on the bar.
	@Test
	public void playerPlaysPausesAndSeeks() throws IOException {
		// The row is expected to show the file name without its .mp4 ending, which is the title
		// player() looks for below.
		File file = new File(MyDB.myDB_path_video + "/日语中级直播班", "敬语第1课.mp4");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[4096]);
		}
		valvolorMain main = start(valvolorMain.class);
		click(valvolorMain.RLmydownload);
		idle(200);
		click(player(main, "敬语第1课"));
		ActivityController<VideoActivity> player = Robolectric.buildActivity(VideoActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		VideoActivity video = player.get();
		VideoView view = (VideoView) video.findViewById(R.id.video_sufaceView);
		ShadowVideoView surface = shadowOf(view);
		assertEquals(file.getPath(), surface.getVideoPath());
		assertEquals(ShadowVideoView.START, surface.getCurrentVideoState());

		// The media is ready: the player shows its length. From here its clock re-posts itself at once,
		// so the looper is stepped by hand.
		surface.setDuration(90000);
		// The prepared callback fires after setDuration, so the player reads 90000 ms: 90000 /
		// 1000 = 90 s, shown as 00:01:30.
		surface.getOnPreparedListener().onPrepared(null);
		for (int i = 0; i < 4; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals("00:01:30", ((TextView) video.findViewById(R.id.videoplayer_alltime)).getText().toString());
		assertEquals(View.GONE, video.findViewById(R.id.videoplayer_progressBar).getVisibility());

		View pause = video.findViewById(R.id.videoplayer_pause);
		pause.performClick();
		assertEquals(ShadowVideoView.PAUSE, surface.getCurrentVideoState());
		pause.performClick();
		assertEquals(ShadowVideoView.START, surface.getCurrentVideoState());

		// A drag on the bar to its middle seeks there and plays on.
		SeekBar bar = (SeekBar) video.findViewById(R.id.videoplayer_seekbar);
		assertTrue(bar.getWidth() > 0);
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		// The touch point is the centre of the track between the paddings: a bar at window x 0,
		// 500 wide with 16 px padding each side, gives 16 + 468 / 2 = 250.
		float x = at[0] + bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
		float y = at[1] + bar.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		video.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		assertEquals(ShadowVideoView.PAUSE, surface.getCurrentVideoState());
		video.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y, 0));
		// The expected position is half of the 90000 ms track; the 1000 ms slack covers a touch
		// that lands a step off the exact centre.
		assertEquals(45000, view.getCurrentPosition(), 1000);
		assertEquals(ShadowVideoView.START, surface.getCurrentVideoState());

		// Closed, the player's clock stops.
		video.findViewById(R.id.videoplayer_back).performClick();
		player.pause().stop().destroy();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The loop runs at most 100 steps, so a clock that still re-posts fails the check below
		// instead of looping for ever.
		for (int i = 0; i < 100 && !looper.isIdle(); i++) {
			looper.runOneTask();
		}
		assertTrue(looper.isIdle());
	}

	/** The play area of a downloaded video's row in the downloads tab. */
	private View player(valvolorMain main, String title) {
		android.view.ViewGroup list = (android.view.ViewGroup) main.findViewById(R.id.mydownload_expandablelist);
		// Only the children the list has created are searched, so the row must be laid out on
		// screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.mexpandable_list_name);
			if (name != null && title.equals(name.getText().toString())) {
				return list.getChildAt(i).findViewById(R.id.mexpandable_list_player);
			}
		}
		throw new AssertionError("no row " + title);
	}
}
