// Stand-in for Chartboost's delegate: what the SDK asks and tells the app about interstitials.
package com.chartboost.sdk;

public interface ChartboostDelegate {

	boolean shouldDisplayInterstitial(String location);

	void didCacheInterstitial(String location);

	void didFailToLoadInterstitial(String location);

	void didClickInterstitial(String location);

	void didCloseInterstitial(String location);
}
