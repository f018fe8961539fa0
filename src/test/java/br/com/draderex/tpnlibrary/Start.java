package br.com.draderex.tpnlibrary;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the main.lua named by -Dmain as a Corona app, printing what Lua prints and the
 * Android log. Not a test: it asserts nothing and the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() {
		// Sends the Android log to standard output.
		ShadowLog.stream = System.out;
		// Without -Dmain the extra is null, and the activity then runs no script.
		Intent intent = new Intent().putExtra("main", System.getProperty("main"));
		ActivityController<CoronaActivity> app = Robolectric.buildActivity(CoronaActivity.class, intent).setup();
		// Goes through pause, resume and exit once, idling after each step so that work posted by
		// main.lua's handlers finishes.
		idle();
		app.pause();
		idle();
		app.resume();
		idle();
		app.pause().stop().destroy();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
