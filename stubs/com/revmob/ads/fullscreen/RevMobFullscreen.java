// Stand-in for RevMob's full-screen ad (see com.revmob.RevMob): shown as a Dialog once loaded; a tap
// reports the click, then the dismissal, as back does.
package com.revmob.ads.fullscreen;

import android.app.Activity;

import com.revmob.RevMobAdsListener;

import standin.StandIn;

public class RevMobFullscreen {

	private final Activity activity;
	private final RevMobAdsListener listener;
	private boolean loaded = false;

	public RevMobFullscreen(Activity activity, String appId, RevMobAdsListener listener) {
		this.activity = activity;
		this.listener = listener;
		StandIn.request(appId, () -> {
			loaded = true;
			listener.onRevMobAdReceived();
		}, () -> listener.onRevMobAdNotReceived("no ad"));
	}

	public void show() {
		if (loaded) {
			loaded = false;
			StandIn.fullScreen(activity, () -> {
				listener.onRevMobAdClicked();
				listener.onRevMobAdDismiss();
			}, listener::onRevMobAdDismiss);
			listener.onRevMobAdDisplayed();
		}
	}
}
