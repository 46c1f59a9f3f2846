/*
 * host() and launch() are the two halves that tests build on: host() prepares the environment and
 * may be called again, while launch() follows the launcher activity to the next one. idleUntil is
 * the shared wait; it advances device time and real time together, so posted tasks and the app's
 * threads both progress.
 */
package com.valvolor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import schoolserver.SchoolServer;

/**
 * The app's start: Robolectric is its host, and this class does only the host's part. It starts
 * the stand-in server, points the proxy at it, mounts storage and Wi-Fi, starts the launcher
 * intent from the manifest, lets the splash hand over and saves the screen it lands on as
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Static, so one server serves every test in the JVM; null until the first host().
	 */
	public static SchoolServer server;

	/** The host: server up, proxy pointed at it, storage mounted, Wi-Fi connected. */
	public static void host() {
		File card = new File(System.getProperty("buildDir", "target"), "sdcard").getAbsoluteFile();
		// Only the first call starts the server and wipes the card; later calls keep the files
		// written so far.
		if (server == null) {
			server = SchoolServer.start(0);
			// A fresh card for each run
			deleteAll(card);
			card.mkdirs();
		}
		// HttpURLConnection honours these properties, so requests the app makes to any host reach
		// the server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Setting the port again undoes any earlier AppTest.replies.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// One card for the run: MyDB computes its folders once, when the class loads.
		ShadowEnvironment.setExternalStorageDirectory(card.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected, available Wi-Fi network with subtype 0, so CheckInternet.isNetworkAvailable
		// returns 0.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	public static void deleteAll(File file) {
		// listFiles returns null for a plain file or a missing path, so one call handles files,
		// folders and absent names; children go first because a folder must be empty before it can
		// be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}

	/**
	 * Runs the main looper, with the device clock going on as time passes, until the condition
	 * holds; false after the timeout.
	 */
	public static boolean idleUntil(long millis, BooleanSupplier condition) {
		// Each round runs 50 ms of looper time and then sleeps 50 ms of real time so background
		// threads can post; a 10 000 ms limit means at most 200 rounds.
		for (long waited = 0; waited < millis; waited += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Starts the activity that an activity has started, and shows it. */
	public static Activity next(Activity from) {
		// getNextStartedActivity removes the intent it returns, so each call yields the next
		// started activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the launcher intent and follows the splash to the screen the app lands on. */
	public static Activity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		final Activity splash;
		try {
			splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class),
					launcher).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// peek leaves the intent queued so that next() can take it; the wait ends when the splash
		// has started something, or after 15 s.
		idleUntil(15000, () -> shadowOf(splash).peekNextStartedActivity() != null);
		return next(splash);
	}

	@Test
	public void start() throws Exception {
		host();
		Activity main = launch();
		// A never-true condition idles the full 10 s, so the screen finishes loading before the
		// picture is taken.
		idleUntil(10000, () -> false);
		View screen = main.getWindow().getDecorView();
		// The class runs in native graphics mode, so drawing the decor view gives real pixels.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File(System.getProperty("buildDir", "target"), "start.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The app shows " + main.getClass().getSimpleName() + "; picture: " + file.getAbsolutePath());
	}
}
