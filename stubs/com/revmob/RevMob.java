// Stand-in for RevMob's SDK session (no ad server here; see standin.StandIn): its ads are filled
// when start was given a non-empty app id.
package com.revmob;

import android.app.Activity;

import com.revmob.ads.banner.RevMobBanner;
import com.revmob.ads.fullscreen.RevMobFullscreen;

public class RevMob {

	private final String appId;

	private RevMob(String appId) {
		this.appId = appId;
	}

	public static RevMob start(Activity activity, String appId) {
		return new RevMob(appId);
	}

	/** Starts loading a full-screen ad. */
	public RevMobFullscreen createFullscreen(Activity activity, RevMobAdsListener listener) {
		return new RevMobFullscreen(activity, appId, listener);
	}

	/** Makes a banner view that starts loading. */
	public RevMobBanner createBanner(Activity activity, RevMobAdsListener listener) {
		return new RevMobBanner(activity, appId, listener);
	}
}
