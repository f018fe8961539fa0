// Stand-in for Millennial Media's interstitial (no ad server here; see standin.StandIn): fetches for
// its apid and displays as a full-screen Dialog.
package com.millennialmedia.android;

import android.content.Context;

import standin.StandIn;

public class MMInterstitial implements MMAd {

	private final Context context;
	private String apid;
	private boolean available = false;

	public MMInterstitial(Context context) {
		this.context = context;
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public void fetch() {
		StandIn.request(apid, () -> available = true, () -> { });
	}

	public boolean isAdAvailable() {
		return available;
	}

	public void display() {
		if (available) {
			available = false;
			StandIn.fullScreen(context, () -> { }, () -> { });
		}
	}
}
