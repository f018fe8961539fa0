// Stand-in for Millennial Media's banner view (no ad server here; see standin.StandIn): filled when
// it has an apid; a tap opens the SDK's overlay, a full-screen Dialog, until it is closed.
package com.millennialmedia.android;

import android.content.Context;
import android.widget.FrameLayout;

import standin.StandIn;

public class MMAdView extends FrameLayout implements MMAd {

	private String apid;
	private RequestListener listener;

	public MMAdView(Context context) {
		super(context);
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	/**
	 * Ignored in this stub, unlike Millennial's view.
	 */
	public void setWidth(int width) {
	}

	public void setHeight(int height) {
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public void getAd() {
		StandIn.request(apid, () -> {
			StandIn.fill(this, () -> {
				listener.onSingleTap(this);
				listener.MMAdOverlayLaunched(this);
				StandIn.fullScreen(getContext(), () -> listener.MMAdOverlayClosed(this), () -> listener.MMAdOverlayClosed(this));
			});
			listener.requestCompleted(this);
		}, () -> listener.requestFailed(this, new MMException("no ad for apid " + apid)));
	}
}
