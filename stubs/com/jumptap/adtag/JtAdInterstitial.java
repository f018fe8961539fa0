// Stand-in for JumpTap's interstitial: a full-screen ad view that the app adds to its layout; a tap
// is a click through, after which the interstitial is dismissed.
package com.jumptap.adtag;

import android.content.Context;
import android.view.ViewGroup;

import com.jumptap.adtag.utils.JtException;

public class JtAdInterstitial extends JtAdView {

	public JtAdInterstitial(Context context, JtAdWidgetSettings settings) throws JtException {
		super(context, settings);
	}

	@Override
	protected void tapped() {
		super.tapped();
		dismiss();
	}

	/** Removes the interstitial from the screen; a shown one reports its dismissal. */
	public void dismiss() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
			listener.onInterstitialDismissed(this, getId());
		}
	}
}
