// Stand-in for Flurry's ads (no ad server here; see standin.StandIn): an ad space is filled when its
// name is non-empty; a full-screen space shows as a Dialog, a banner in the given view group, each
// only when the listener's shouldDisplayAd allows it.
package com.flurry.android;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import standin.StandIn;

public class FlurryAds {

	private static FlurryAdListener listener;
	private static final Map<String, FlurryAdSize> fetched = new HashMap<String, FlurryAdSize>();

	/**
	 * The flag is ignored in this stub; Flurry uses it to ask for test ads.
	 */
	public static void enableTestAds(boolean enabled) {
	}

	public static void setAdListener(FlurryAdListener adListener) {
		listener = adListener;
	}

	public static void fetchAd(Context context, final String adSpace, ViewGroup viewGroup, final FlurryAdSize size) {
		StandIn.request(adSpace, () -> {
			fetched.put(adSpace, size);
			listener.spaceDidReceiveAd(adSpace);
		}, () -> listener.spaceDidFailToReceiveAd(adSpace));
	}

	public static void displayAd(Context context, final String adSpace, ViewGroup viewGroup) {
		FlurryAdSize size = fetched.get(adSpace);
		if (size == FlurryAdSize.FULLSCREEN && listener.shouldDisplayAd(adSpace, FlurryAdType.WEB_TAKEOVER)) {
			fetched.remove(adSpace);
			listener.onAdOpened(adSpace);
			StandIn.fullScreen(context, () -> listener.onAdClicked(adSpace), () -> listener.onAdClosed(adSpace));
		} else if (size != null && listener.shouldDisplayAd(adSpace, FlurryAdType.WEB_BANNER)) {
			StandIn.fill(viewGroup, () -> listener.onAdClicked(adSpace));
		}
	}

	public static void removeAd(Context context, String adSpace, ViewGroup viewGroup) {
		fetched.remove(adSpace);
		viewGroup.removeAllViews();
	}
}
