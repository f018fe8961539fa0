/*
 * Checks through Lua that TPNAmazonAds reports banner and interstitial loads, clicks and closes to
 * the registered callbacks, and that an unloaded ad or an empty key is reported as false.
 */
package br.com.draderex.tpnlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AmazonAdsTest extends LuaApp {

	private static final String CALLBACKS = "TPNAmazonAds.registerAdsLoadedCallback(rec('loaded')) TPNAmazonAds.registerDidClickCallback(rec('click')) "
			+ "TPNAmazonAds.registerDidCloseCallback(rec('close')) ";

	@Test
	public void bannerAndInterstitialAreShownAndReported() {
		lua(CALLBACKS + "TPNAmazonAds.init('appKey') TPNAmazonAds.showBanner(0, 0, true, 'smallBanner')");
		assertEquals("loaded true banner", events());
		assertNotNull(overlayAd());
		lua("TPNAmazonAds.hideBanner() TPNAmazonAds.interstitialEnabled(true) TPNAmazonAds.cacheInterstitial()");
		assertNull(overlayAd());
		lua("TPNAmazonAds.showInterstitial()");
		tap(fullScreenAd());
		lua("TPNAmazonAds.cacheInterstitial()");
		lua("TPNAmazonAds.showInterstitial()");
		back(fullScreenAd());
		// Caching adds no event because onAdLoaded skips the interstitial; each show reports true,
		// the tap arrives as click through onAdExpanded, and back arrives as close.
		assertEquals("loaded true interstitial;click;loaded true interstitial;close", events());
	}

	@Test
	public void notLoadedInterstitialReportsFalseAndAnEmptyKeyFails() {
		lua(CALLBACKS + "TPNAmazonAds.init('') TPNAmazonAds.interstitialEnabled(true) TPNAmazonAds.showInterstitial() TPNAmazonAds.showBanner(0, 0, true, '')");
		// The interstitial was never loaded, so show reports false first; then the banner fails to
		// load with the empty key.
		assertEquals("loaded false interstitial;loaded false banner", events());
		assertNull(fullScreenAd());
	}
}
