// Stand-in for the Chartboost SDK (no ad server here; see standin.StandIn): a session started with
// a non-empty app id and signature fills interstitials per location and opens the more-apps page,
// each a full-screen Dialog. Before an interstitial displays, the delegate is asked.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import standin.StandIn;

public class Chartboost {

	private static final String DEFAULT_LOCATION = "Default";
	private static final Chartboost shared = new Chartboost();

	private Activity activity;
	private String appId;
	private ChartboostDelegate delegate;
	private final Set<String> cached = new HashSet<String>();

	public static Chartboost sharedChartboost() {
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.activity = activity;
		this.appId = appSignature == null || appSignature.isEmpty() ? null : appId;
		this.delegate = delegate;
		cached.clear();
	}

	public void onStart(Activity activity) {
		this.activity = activity;
		Log.i("Chartboost", "started for " + activity);
	}

	/**
	 * Only logs here, whereas the Chartboost SDK reports the session start to its server.
	 */
	public void startSession() {
		Log.i("Chartboost", "session started for app " + appId);
	}

	public void cacheInterstitial() {
		cacheInterstitial(DEFAULT_LOCATION);
	}

	public void cacheInterstitial(String location) {
		load(location, false);
	}

	public void showInterstitial() {
		showInterstitial(DEFAULT_LOCATION);
	}

	public void showInterstitial(String location) {
		if (cached.contains(location))
			display(location);
		else
			load(location, true);
	}

	private void load(final String location, final boolean show) {
		StandIn.request(appId, () -> {
			cached.add(location);
			delegate.didCacheInterstitial(location);
			if (show)
				display(location);
		}, () -> delegate.didFailToLoadInterstitial(location));
	}

	private void display(final String location) {
		if (delegate.shouldDisplayInterstitial(location)) {
			cached.remove(location);
			StandIn.fullScreen(activity, () -> delegate.didClickInterstitial(location), () -> delegate.didCloseInterstitial(location));
		}
	}

	public void showMoreApps() {
		if (appId != null)
			StandIn.fullScreen(activity, () -> { }, () -> { });
	}

	public void onStop(Activity activity) {
		Log.i("Chartboost", "stopped for " + activity);
	}

	public void onDestroy(Activity activity) {
		this.activity = null;
		appId = null;
		cached.clear();
		Log.i("Chartboost", "session ended for " + activity);
	}
}
