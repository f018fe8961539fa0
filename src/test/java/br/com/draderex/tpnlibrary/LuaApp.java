package br.com.draderex.tpnlibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.LuaState;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as the host does (Robolectric builds CoronaApplication from the manifest, the
 * test builds CoronaActivity) and drives it from Lua. Lua callbacks made with rec(name) append
 * "name arg..." to a log that events() returns.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LuaApp {

	/**
	 * rec(name) returns a function that logs name and every argument through tostring; select('#')
	 * also counts trailing nils. Example: rec('loaded')(true, 'banner') logs "loaded true banner".
	 */
	private static final String PRELUDE = "log = {} function rec(name) return function(...) local t = {name} "
			+ "for i = 1, select('#', ...) do t[#t + 1] = tostring((select(i, ...))) end log[#log + 1] = table.concat(t, ' ') end end";

	protected ActivityController<CoronaActivity> app;
	private LuaState L;

	@Before
	public void startApp() {
		// This must be added before the activity is built, because onLoaded is where the Lua state
		// is captured. The activity clears its listeners on destroy, so each test adds its own.
		CoronaEnvironment.addRuntimeListener(new CoronaRuntimeListener() {
			public void onLoaded(CoronaRuntime runtime) { L = runtime.getLuaState(); }
			public void onStarted(CoronaRuntime runtime) { }
			public void onSuspended(CoronaRuntime runtime) { }
			public void onResumed(CoronaRuntime runtime) { }
			public void onExiting(CoronaRuntime runtime) { }
		});
		app = Robolectric.buildActivity(CoronaActivity.class).setup();
		// Runs after setup so that log and rec exist before any test chunk.
		lua(PRELUDE);
	}

	@After
	public void exitApp() {
		// Tests that destroy the app themselves must not be destroyed a second time.
		if (!app.get().isDestroyed())
			app.pause().stop().destroy();
	}

	/** Runs the chunk, lets the posted work run, and returns the chunk's first result as a string. */
	protected String lua(String chunk) {
		L.load(chunk, "=test");
		// One result is always kept, padded or cut to one, so index -1 always has a value to read.
		L.call(0, 1);
		String result = L.toString(-1);
		L.pop(1);
		// Runs the work the chunk posted to the main looper, such as ad callbacks, before the test
		// asserts.
		idle();
		return result;
	}

	/** Returns the callbacks Lua received since the last call, joined by ";". */
	protected String events() {
		// Empties the log, so each call sees only the callbacks that came since the previous call.
		return lua("local s = table.concat(log, ';') log = {} return s");
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view showing an ad in the Corona overlay, or null. */
	protected View overlayAd() {
		return find(app.get().getOverlayView(), "Ad");
	}

	/**
	 * Depth-first search for the first TextView whose text equals text exactly; returns null when
	 * there is none.
	 */
	protected static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The full-screen ad on screen, or null. */
	protected static Dialog fullScreenAd() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog stays the latest one, so isShowing screens it out.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The person taps the full-screen ad. */
	protected static void tap(Dialog dialog) {
		find(dialog.getWindow().getDecorView(), "Ad").performClick();
		idle();
	}

	/** The person closes the full-screen ad with back. */
	protected static void back(Dialog dialog) {
		dialog.onBackPressed();
		idle();
	}
}
