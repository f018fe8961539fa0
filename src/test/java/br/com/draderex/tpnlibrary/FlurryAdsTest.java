/*
 * Checks TPNFlurryAds through Lua, with every callback registered before init: banner show and
 * hide in the overlay, interstitial show with click and close, the enable flag, an empty
 * interstitial space, and repeated show and hide calls.
 */
package br.com.draderex.tpnlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FlurryAdsTest extends LuaApp {

	private static final String INIT = "TPNFlurryAds.registerAdsLoadedCallback(rec('loaded')) TPNFlurryAds.registerDidClickCallback(rec('click')) "
			+ "TPNFlurryAds.registerDidCloseCallback(rec('close')) TPNFlurryAds.init('bannerSpace', 'interstitialSpace') ";

	@Test
	public void bannerIsShownInTheOverlayAndReportedThenHidden() {
		lua(INIT + "TPNFlurryAds.showBanner(0, 0, 'TopBanner')");
		assertEquals("loaded true banner", events());
		assertNotNull(overlayAd());
		lua("TPNFlurryAds.hideBanner()");
		assertNull(overlayAd());
	}

	@Test
	public void interstitialIsShownAndReportsClickAndClose() {
		lua(INIT + "TPNFlurryAds.interstitialEnabled(true) TPNFlurryAds.showInterstitial()");
		assertEquals("loaded true interstitial", events());
		tap(fullScreenAd());
		assertEquals("click", events());
		lua("TPNFlurryAds.cacheInterstitial()");
		lua("TPNFlurryAds.showInterstitial()");
		back(fullScreenAd());
		// The second show reports its own load before back closes the ad.
		assertEquals("loaded true interstitial;close", events());
	}

	@Test
	public void disabledInterstitialIsNotShown() {
		lua(INIT + "TPNFlurryAds.interstitialEnabled(false) TPNFlurryAds.showInterstitial()");
		// Unlike Chartboost, a disabled interstitial reports nothing at all.
		assertEquals("", events());
		assertNull(fullScreenAd());
	}

	@Test
	public void emptyInterstitialSpaceFailsWhenShown() {
		// The second init keeps the recorded callbacks working but replaces the interstitial space
		// with an empty one, so showing fails.
		lua(INIT + "TPNFlurryAds.init('bannerSpace', '') TPNFlurryAds.showInterstitial()");
		assertEquals("loaded false interstitial", events());
	}

	@Test
	public void hidingBeforeShowingDoesNothingAndASecondBannerReplacesTheFirst() {
		// Hiding with no banner does nothing; a second show replaces the first, so one hide leaves
		// the overlay empty.
		lua(INIT + "TPNFlurryAds.hideBanner() TPNFlurryAds.showBanner(0, 0, 'TopBanner')");
		lua("TPNFlurryAds.showBanner(0, 0, 'TopBanner')");
		lua("TPNFlurryAds.hideBanner()");
		assertNull(overlayAd());
	}
}
