// Stand-in for the Mobclix SDK's banner view (no ad server here; see standin.StandIn): filled once
// an application id was given, reloading while its refresh time is not negative.
package com.mobclix.android.sdk;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

public class MobclixAdView extends FrameLayout {

	private final List<MobclixAdViewListener> listeners = new ArrayList<MobclixAdViewListener>();
	private long refreshTime = 30000L;
	private boolean cancelled = false;

	public MobclixAdView(Context context) {
		super(context);
	}

	public void addMobclixAdViewListener(MobclixAdViewListener listener) {
		listeners.add(listener);
	}

	public void setRefreshTime(long refreshTime) {
		this.refreshTime = refreshTime;
	}

	public void getAd() {
		cancelled = false;
		StandIn.request(Mobclix.applicationId, () -> {
			if (cancelled)
				return;
			StandIn.fill(this, () -> {
				for (MobclixAdViewListener listener : listeners)
					listener.onAdClick(this);
			});
			for (MobclixAdViewListener listener : listeners)
				listener.onSuccessfulLoad(this);
			if (refreshTime >= 0)
				StandIn.later(this::getAd, refreshTime);
		}, () -> {
			for (MobclixAdViewListener listener : listeners)
				listener.onFailedLoad(this, -1);
		});
	}

	public void cancelAd() {
		cancelled = true;
	}

	public void destroy() {
		cancelled = true;
		removeAllViews();
	}
}
