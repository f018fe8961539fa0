/*
 * Checks TPNRevMob through Lua: banners in the overlay, interstitial dialogs with click and close,
 * a disabled interstitial, an empty app id, and banner replacement. INIT registers all three
 * recorders and calls init('app') before each test's own calls.
 */
package br.com.draderex.tpnlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class RevMobTest extends LuaApp {

	private static final String INIT = "TPNRevMob.registerAdsLoadedCallback(rec('loaded')) TPNRevMob.registerDidClickCallback(rec('click')) "
			+ "TPNRevMob.registerDidCloseCallback(rec('close')) TPNRevMob.init('app') ";

	@Test
	public void bannerIsShownInTheOverlayAndReportedThenHidden() {
		lua(INIT + "TPNRevMob.showBanner(0, 50)");
		assertEquals("loaded true banner", events());
		assertNotNull(overlayAd());
		lua("TPNRevMob.hideBanner()");
		assertNull(overlayAd());
	}

	@Test
	public void interstitialIsReportedAndShownWithClickAndClose() {
		lua(INIT + "TPNRevMob.interstitialEnabled(true) TPNRevMob.showInterstitial()");
		assertEquals("loaded true interstitial", events());
		// A tap on the RevMob interstitial logs both click and close, and the close comes in the
		// same events() read.
		tap(fullScreenAd());
		assertEquals("click;close", events());
		lua("TPNRevMob.showInterstitial()");
		back(fullScreenAd());
		assertEquals("loaded true interstitial;close", events());
	}

	@Test
	public void disabledInterstitialIsNotShownAndAnEmptyAppIdFails() {
		// interstitialEnabled is never called, so no dialog opens.
		lua(INIT + "TPNRevMob.showInterstitial()");
		assertNull(fullScreenAd());
		// Calling init again with an empty app id makes the next banner report false.
		lua("TPNRevMob.init('') TPNRevMob.showBanner(0, 0)");
		assertEquals("loaded false banner", events());
	}

	@Test
	public void aSecondBannerReplacesTheFirst() {
		lua(INIT + "TPNRevMob.showBanner(0, 0)");
		// The second banner replaces the first, so one hideBanner clears the overlay.
		lua("TPNRevMob.showBanner(0, 0) TPNRevMob.hideBanner()");
		assertNull(overlayAd());
	}
}
