// Stand-in for Amazon mobile ads' listener; an ad expands when the person taps it.
package com.amazon.device.ads;

public interface AdListener {

	void onAdLoaded(Ad ad);

	void onAdFailedToLoad(Ad ad);

	void onAdExpanded(Ad ad);

	void onAdDismissed(Ad ad);
}
