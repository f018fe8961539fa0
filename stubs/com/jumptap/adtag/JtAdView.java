// Stand-in for JumpTap's ad view (no ad server here; see standin.StandIn): a request is filled when
// the settings carry a spot id; a banner in a layout refreshes while the refresh period is above
// 0. A tap on the ad begins the ad interaction and is a click.
package com.jumptap.adtag;

import android.content.Context;
import android.widget.FrameLayout;

import com.jumptap.adtag.utils.JtException;

import standin.StandIn;

public class JtAdView extends FrameLayout {

	private final JtAdWidgetSettings settings;
	protected JtAdViewListener listener;

	public JtAdView(Context context, JtAdWidgetSettings settings) throws JtException {
		super(context);
		if (settings == null)
			throw new JtException("no widget settings");
		this.settings = settings;
	}

	public void setAdViewListener(JtAdViewListener listener) {
		this.listener = listener;
	}

	public void refreshAd() {
		final int refreshPeriod = settings.refreshPeriod;
		StandIn.request(settings.spotId, () -> {
			StandIn.fill(this, this::tapped);
			listener.onNewAd(this, getId(), settings.spotId);
			if (refreshPeriod > 0 && !(this instanceof JtAdInterstitial))
				StandIn.later(() -> {
					if (getParent() != null)
						refreshAd();
				}, refreshPeriod * 1000L);
		}, () -> listener.onNoAdFound(this, getId()));
	}

	protected void tapped() {
		listener.onBeginAdInteraction(this, getId());
		listener.onBannerClicked(this, getId());
	}
}
