// Stand-in for Corona's CoronaActivity (Corona is an engine and is not rebuilt). It does what
// Corona does for an app: makes a Lua state and runtime, tells the listeners onLoaded, runs the
// main.lua whose path the launching intent names (extra "main"), then onStarted; pause, resume
// and destroy send onSuspended, onResumed and onExiting.
package com.ansca.corona;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.naef.jnlua.LuaState;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

public class CoronaActivity extends Activity {

	private FrameLayout overlay;
	private CoronaRuntime runtime;
	private boolean suspended = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overlay = new FrameLayout(this);
		setContentView(overlay);
		CoronaEnvironment.activity = this;
		LuaState L = new LuaState();
		runtime = new CoronaRuntime(L);
		for (CoronaRuntimeListener listener : listeners())
			listener.onLoaded(runtime);
		String main = getIntent().getStringExtra("main");
		if (main != null) {
			try {
				L.load(new String(Files.readAllBytes(Paths.get(main)), "UTF-8"), "=" + main);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			L.call(0, 0);
		}
		for (CoronaRuntimeListener listener : listeners())
			listener.onStarted(runtime);
	}

	@Override
	protected void onPause() {
		super.onPause();
		suspended = true;
		for (CoronaRuntimeListener listener : listeners())
			listener.onSuspended(runtime);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (suspended) {
			suspended = false;
			for (CoronaRuntimeListener listener : listeners())
				listener.onResumed(runtime);
		}
	}

	@Override
	protected void onDestroy() {
		for (CoronaRuntimeListener listener : listeners())
			listener.onExiting(runtime);
		CoronaEnvironment.listeners.clear();
		super.onDestroy();
	}

	private static ArrayList<CoronaRuntimeListener> listeners() {
		return new ArrayList<CoronaRuntimeListener>(CoronaEnvironment.listeners);
	}

	public FrameLayout getOverlayView() {
		return overlay;
	}

	/** Content coordinates equal pixels here. */
	public Point convertCoronaPointToAndroidPoint(int x, int y) {
		// Corona's own method scales content coordinates to Android pixels.
		return new Point(x, y);
	}
}
