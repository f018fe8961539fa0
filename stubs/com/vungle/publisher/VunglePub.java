// Stand-in for the Vungle SDK (no ad server here; see standin.StandIn): init starts downloading a
// video ad, filled when the app id is non-empty. A ready ad plays as a full-screen Dialog: a tap is
// the person's tap on its call to action after watching it through, back closes it before the end.
// After an ad ends the next one is downloaded.
package com.vungle.publisher;

import android.content.Context;

import standin.StandIn;

public class VunglePub {

	public interface EventListener {
		void onVideoView(boolean isCompletedView);

		void onAdEnd(boolean wasCallToActionClicked);
	}

	private static final VunglePub instance = new VunglePub();

	private Context context;
	private String appId;
	private EventListener listener;
	private boolean playable = false;

	public static VunglePub getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
		this.context = context;
		this.appId = appId;
		playable = false;
		loadAd();
	}

	public void setEventListeners(EventListener listener) {
		this.listener = listener;
	}

	/** Downloads the next ad now. */
	public void loadAd() {
		StandIn.request(appId, () -> playable = true, () -> { });
	}

	public boolean isAdPlayable() {
		return playable;
	}

	public void playAd() {
		if (!playable)
			return;
		playable = false;
		StandIn.fullScreen(context, () -> end(true), () -> end(false));
	}

	private void end(boolean watchedAndClicked) {
		listener.onVideoView(watchedAndClicked);
		listener.onAdEnd(watchedAndClicked);
		loadAd();
	}
}
