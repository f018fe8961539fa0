// Stand-in for MoPub's banner view (no ad server here; see standin.StandIn): filled when it has an
// ad unit id, reloading every minute while autorefresh is on.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.StandIn;

public class MoPubView extends FrameLayout {

	public interface OnAdLoadedListener {
		void OnAdLoaded(MoPubView view);
	}

	public interface OnAdFailedListener {
		void OnAdFailed(MoPubView view);
	}

	private OnAdLoadedListener loadedListener;
	private OnAdFailedListener failedListener;
	private String adUnitId;
	private boolean autorefresh = true;
	private boolean destroyed = false;

	public MoPubView(Context context) {
		super(context);
	}

	public void setOnAdLoadedListener(OnAdLoadedListener listener) {
		loadedListener = listener;
	}

	public void setOnAdFailedListener(OnAdFailedListener listener) {
		failedListener = listener;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAutorefreshEnabled(boolean enabled) {
		autorefresh = enabled;
	}

	public void loadAd() {
		StandIn.request(adUnitId, () -> {
			if (destroyed)
				return;
			StandIn.fill(this, null);
			loadedListener.OnAdLoaded(this);
			if (autorefresh)
				StandIn.later(this::loadAd, 60000);
		}, () -> failedListener.OnAdFailed(this));
	}

	public void destroy() {
		destroyed = true;
		removeAllViews();
	}
}
