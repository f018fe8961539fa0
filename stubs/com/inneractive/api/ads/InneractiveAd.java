// Stand-in for InnerActive's ad (no ad server here; see standin.StandIn): a view whose request
// starts when it is built, filled when the app id is non-empty. A banner shows in the view and
// reloads every refresh interval while it is in a layout; an interstitial shows itself as a
// full-screen Dialog on receipt, until closeFullScreen.
package com.inneractive.api.ads;

import android.app.Dialog;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.Hashtable;

import standin.StandIn;

public class InneractiveAd extends FrameLayout {

	public enum IaAdType {
		Banner, Interstitial
	}

	public enum IaOptionalParams {
		Key_RequiredAdHeight, Key_RequiredAdWidth
	}

	private final String appId;
	private final IaAdType type;
	private final int refreshSeconds;
	private final InneractiveAdListener listener;
	private Dialog fullScreen;

	public InneractiveAd(Context context, String appId, IaAdType type, int refreshSeconds, Hashtable<IaOptionalParams, String> params, InneractiveAdListener listener) {
		super(context);
		this.appId = appId;
		this.type = type;
		this.refreshSeconds = refreshSeconds;
		this.listener = listener;
		request();
	}

	public InneractiveAd(Context context, String appId, IaAdType type, int refreshSeconds, InneractiveAdListener listener) {
		this(context, appId, type, refreshSeconds, null, listener);
	}

	private void request() {
		StandIn.request(appId, () -> {
			if (type == IaAdType.Interstitial) {
				fullScreen = StandIn.fullScreen(getContext(), listener::onIaAdClicked, listener::onIaDismissScreen);
			} else {
				StandIn.fill(this, listener::onIaAdClicked);
				StandIn.later(() -> {
					if (getParent() != null)
						request();
				}, refreshSeconds * 1000L);
			}
			listener.onIaAdReceived();
		}, listener::onIaAdFailed);
	}

	public void closeFullScreen() {
		if (fullScreen != null)
			fullScreen.dismiss();
	}
}
