// Stand-in for RevMob's banner view (see com.revmob.RevMob).
package com.revmob.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.revmob.RevMobAdsListener;

import standin.StandIn;

public class RevMobBanner extends FrameLayout {

	public RevMobBanner(Activity activity, String appId, final RevMobAdsListener listener) {
		super(activity);
		StandIn.request(appId, () -> {
			StandIn.fill(this, listener::onRevMobAdClicked);
			listener.onRevMobAdReceived();
			listener.onRevMobAdDisplayed();
		}, () -> listener.onRevMobAdNotReceived("no ad"));
	}
}
