// Stand-in for MoPub's interstitial (no ad server here; see standin.StandIn): loads for its ad unit
// id and shows as a full-screen Dialog.
package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;

import standin.StandIn;

public class MoPubInterstitial {

	public interface MoPubInterstitialListener {
		void OnInterstitialLoaded();

		void OnInterstitialFailed();
	}

	private final Activity activity;
	private final String adUnitId;
	private MoPubInterstitialListener listener;
	private boolean ready = false;
	private Dialog dialog;

	public MoPubInterstitial(Activity activity, String adUnitId) {
		this.activity = activity;
		this.adUnitId = adUnitId;
	}

	public void setListener(MoPubInterstitialListener listener) {
		this.listener = listener;
	}

	public void load() {
		StandIn.request(adUnitId, () -> {
			ready = true;
			listener.OnInterstitialLoaded();
		}, () -> listener.OnInterstitialFailed());
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (ready) {
			ready = false;
			dialog = StandIn.fullScreen(activity, () -> { }, () -> { });
		}
	}

	public void destroy() {
		ready = false;
		if (dialog != null)
			dialog.dismiss();
	}
}
