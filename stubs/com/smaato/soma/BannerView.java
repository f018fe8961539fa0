// Stand-in for Smaato's banner view (no ad server here; see standin.StandIn): filled when its
// settings carry publisher and ad space ids, reloading every minute while auto reload is on and it
// is in a layout.
package com.smaato.soma;

import android.content.Context;
import android.widget.FrameLayout;

import standin.StandIn;

public class BannerView extends FrameLayout {

	private final AdSettings settings = new AdSettings();
	private AdListenerInterface listener;
	private boolean autoReload = true;

	public BannerView(Context context) {
		super(context);
	}

	public AdSettings getAdSettings() {
		return settings;
	}

	public void addAdListener(AdListenerInterface listener) {
		this.listener = listener;
	}

	public void setAutoReloadEnabled(boolean enabled) {
		autoReload = enabled;
	}

	public void asyncLoadNewBanner() {
		StandIn.request(settings.requestId(), () -> {
			StandIn.fill(this, null);
			listener.onReceiveAd(this, true);
			if (autoReload)
				StandIn.later(() -> {
					if (getParent() != null)
						asyncLoadNewBanner();
				}, 60000);
		}, () -> listener.onReceiveAd(this, false));
	}
}
