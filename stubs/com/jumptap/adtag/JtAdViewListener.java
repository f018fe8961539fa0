// Stand-in for JumpTap's ad view listener.
package com.jumptap.adtag;

public interface JtAdViewListener {

	void onAdError(JtAdView view, int widgetId, int errorCode);

	void onBannerClicked(JtAdView view, int widgetId);

	void onBeginAdInteraction(JtAdView view, int widgetId);

	void onContract(JtAdView view, int widgetId);

	void onEndAdInteraction(JtAdView view, int widgetId);

	void onExpand(JtAdView view, int widgetId);

	void onFocusChange(JtAdView view, int widgetId, boolean hasFocus);

	void onHide(JtAdView view, int widgetId);

	void onInterstitialDismissed(JtAdView view, int widgetId);

	void onLaunchActivity(JtAdView view, int widgetId);

	void onNewAd(JtAdView view, int widgetId, String adId);

	void onNoAdFound(JtAdView view, int widgetId);

	void onReturnFromActivity(JtAdView view, int widgetId);
}
