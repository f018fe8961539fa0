/*
 * Checks TPNVungle through Lua: hasOfferAvailable, a plain interstitial, and an incentivized one
 * whose extra callback tells whether it was watched through. INIT registers the loaded, click,
 * close and incentivized recorders and calls init('app').
 */
package br.com.draderex.tpnlibrary;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VungleTest extends LuaApp {

	private static final String INIT = "TPNVungle.registerAdsLoadedCallback(rec('loaded')) TPNVungle.registerDidClickCallback(rec('click')) "
			+ "TPNVungle.registerDidCloseCallback(rec('close')) TPNVungle.registerIncentivizedClosedCallback(rec('incentivized')) TPNVungle.init('app') ";

	@Test
	public void readyAdPlaysAndItsTapClicksAndCloses() {
		lua(INIT);
		// After init('app') an ad is available, so hasOfferAvailable returns true.
		assertEquals("true", lua("return tostring(TPNVungle.hasOfferAvailable())"));
		lua("TPNVungle.interstitialEnabled(true) TPNVungle.showInterstitial()");
		assertEquals("loaded true interstitial", events());
		tap(fullScreenAd());
		// A tap on the ad logs click followed by close.
		assertEquals("click;close", events());
	}

	@Test
	public void incentivizedAdTellsIfItWasWatchedThrough() {
		lua(INIT + "TPNVungle.interstitialEnabled(true)");
		lua("TPNVungle.showIncentivizedInterstitial()");
		back(fullScreenAd());
		// Closing with back gives "incentivized false". Tapping through, as checked below, gives
		// click, close and "incentivized true".
		assertEquals("loaded true interstitial;close;incentivized false", events());
		lua("TPNVungle.showIncentivizedInterstitial()");
		tap(fullScreenAd());
		assertEquals("loaded true interstitial;click;close;incentivized true", events());
	}

	@Test
	public void disabledOrNotReadyReportsFalse() {
		lua(INIT);
		lua("TPNVungle.showInterstitial()");
		// Calling init again with an empty app id leaves no offer, so the show after enabling also
		// reports false. The earlier show reported false because interstitials were disabled.
		lua("TPNVungle.interstitialEnabled(true) TPNVungle.init('')");
		assertEquals("false", lua("return tostring(TPNVungle.hasOfferAvailable())"));
		lua("TPNVungle.showInterstitial()");
		assertEquals("loaded false interstitial;loaded false interstitial", events());
	}
}
