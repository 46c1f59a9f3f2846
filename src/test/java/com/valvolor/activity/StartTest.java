/*
 * Tests of app start through StartApp.launch: the splash compares the server's version code and
 * either goes straight to the course tab or shows an update dialog.
 */
package com.valvolor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.valvolor.AppTest;
import com.valvolor.StartApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

	// the launcher runs the splash, which checks the version and opens the course tab.
	@Test
	public void launcherOpensCourseTab() {
		// The flag is cleared and the server reports version 10, so even after a 2000 ms idle no
		// dialog has been shown.
		MainActivity.BLshowVersition = false;
		StartApp.server.setVersion("10");
		Activity main = StartApp.launch();
		assertTrue(main instanceof valvolorMain);
		assertEquals(View.VISIBLE, main.findViewById(com.example.valvolor_app.R.id.activity_main_tap_view_mycourse).getVisibility());
		idle(2000);
		assertNull(ShadowDialog.getLatestDialog());
	}

	// a newer version code that is a multiple of 5 offers the update dialog.
	@Test
	public void newerVersionOffersUpdate() {
		// Here BLshowVersition is left as it is, and the dialog is expected within a 1000 ms idle.
		StartApp.server.setVersion("15");
		StartApp.launch();
		idle(1000);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
	}
}
