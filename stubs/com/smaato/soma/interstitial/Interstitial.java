// Stand-in for Smaato's interstitial (no ad server here; see standin.StandIn): loads for its ad
// space and shows as a full-screen Dialog; a tap opens the landing page, back closes it.
package com.smaato.soma.interstitial;

import android.app.Activity;

import com.smaato.soma.AdSettings;

import standin.StandIn;

public class Interstitial {

	private final Activity activity;
	private final AdSettings settings = new AdSettings();
	private InterstitialAdListener listener;
	private boolean ready = false;

	public Interstitial(Activity activity) {
		this.activity = activity;
	}

	public AdSettings getAdSettings() {
		return settings;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void asyncLoadNewBanner() {
		StandIn.request(settings.requestId(), () -> ready = true, () -> { });
	}

	public boolean isInterstitialReady() {
		return ready;
	}

	public void show() {
		if (ready) {
			ready = false;
			StandIn.fullScreen(activity, listener::onWillOpenLandingPage, listener::onWillClose);
		}
	}
}
