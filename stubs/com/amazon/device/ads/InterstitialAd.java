// Stand-in for Amazon mobile ads' interstitial (no ad server here; see standin.StandIn): loads when
// an app key was set and shows as a full-screen Dialog.
package com.amazon.device.ads;

import android.app.Activity;

import standin.StandIn;

public class InterstitialAd implements Ad {

	private final Activity activity;
	private AdListener listener;
	private boolean ready = false;

	public InterstitialAd(Activity activity) {
		this.activity = activity;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		StandIn.request(AdRegistration.appKey, () -> {
			ready = true;
			listener.onAdLoaded(this);
		}, () -> listener.onAdFailedToLoad(this));
	}

	public boolean isReady() {
		return ready;
	}

	public void showAd() {
		if (ready) {
			ready = false;
			StandIn.fullScreen(activity, () -> listener.onAdExpanded(this), () -> listener.onAdDismissed(this));
		}
	}
}
