/*
 * Runs the TPNInneractive Lua module inside a started Corona activity and checks which callbacks
 * reach Lua and which ad views appear. A banner counts as shown while a TextView reading "Ad" sits
 * in the overlay. An interstitial counts as shown while the latest dialog is showing. Each test
 * loads INIT first, so events() returns every recorded callback in firing order, joined by ";".
 */
package br.com.draderex.tpnlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class InnerActiveTest extends LuaApp {

	/**
	 * Each rec recorder logs "name arg...", so a loaded banner reads "loaded true banner" and a
	 * click reads just "click".
	 */
	private static final String INIT = "TPNInneractive.registerAdsLoadedCallback(rec('loaded')) TPNInneractive.registerDidClickCallback(rec('click')) "
			+ "TPNInneractive.registerDidCloseCallback(rec('close')) ";

	@Test
	public void bannerIsShownInTheOverlayAndReportedThenHidden() {
		lua(INIT + "TPNInneractive.init('app') TPNInneractive.showBanner(0, 0)");
		assertEquals("loaded true banner", events());
		assertNotNull(overlayAd());
		lua("TPNInneractive.hideBanner()");
		assertNull(overlayAd());
	}

	@Test
	public void interstitialIsReportedAndShownWithClickAndClose() {
		lua(INIT + "TPNInneractive.init('app') TPNInneractive.interstitialEnabled(true) TPNInneractive.showInterstitial()");
		assertEquals("loaded true interstitial", events());
		tap(fullScreenAd());
		assertEquals("click", events());
		// The second show logs its own load before back closes the dialog, which gives "loaded
		// true interstitial;close".
		lua("TPNInneractive.showInterstitial()");
		back(fullScreenAd());
		assertEquals("loaded true interstitial;close", events());
	}

	@Test
	public void disabledInterstitialIsNotShownAndAnEmptyAppIdFails() {
		// interstitialEnabled is never called here, so showInterstitial fires no callback at all
		// and opens no dialog.
		lua(INIT + "TPNInneractive.init('app') TPNInneractive.showInterstitial()");
		assertEquals("", events());
		assertNull(fullScreenAd());
		// Calling init again with an empty app id makes the next banner load fail, and the failure
		// is reported with false.
		lua("TPNInneractive.init('') TPNInneractive.showBanner(0, 0)");
		assertEquals("loaded false banner", events());
	}
}
