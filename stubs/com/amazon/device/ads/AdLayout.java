// Stand-in for Amazon mobile ads' banner view (no ad server here; see standin.StandIn): filled when
// an app key was set, reloading every minute while auto refresh is on and it is in a layout.
package com.amazon.device.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import standin.StandIn;

public class AdLayout extends FrameLayout implements Ad {

	private AdListener listener;
	private boolean autoRefresh = true;

	public AdLayout(Activity activity) {
		super(activity);
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void setAutoRefresh(boolean enabled) {
		autoRefresh = enabled;
	}

	public void loadAd() {
		StandIn.request(AdRegistration.appKey, () -> {
			StandIn.fill(this, () -> listener.onAdExpanded(this));
			listener.onAdLoaded(this);
			if (autoRefresh)
				StandIn.later(() -> {
					if (getParent() != null)
						loadAd();
				}, 60000);
		}, () -> listener.onAdFailedToLoad(this));
	}
}
