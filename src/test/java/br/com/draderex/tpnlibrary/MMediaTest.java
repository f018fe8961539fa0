/*
 * Checks TPNMMedia banners and interstitials through Lua. A first showInterstitial reports false
 * while a later one reports true and opens a dialog. A banner tap opens a full-screen dialog that
 * sends suspend and keeps the banner alive until that dialog is closed. Each test registers only
 * the callbacks it reads.
 */
package br.com.draderex.tpnlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

import org.junit.Test;

public class MMediaTest extends LuaApp {

	@Test
	public void bannerIsShownInTheOverlayAndReportedThenHidden() {
		lua("TPNMMedia.registerAdsLoadedCallback(rec('loaded')) TPNMMedia.init('banner', 'interstitial') TPNMMedia.showBanner(0, 0, true, 'smallBanner')");
		assertEquals("loaded true banner", events());
		assertNotNull(overlayAd());
		lua("TPNMMedia.hideBanner()");
		assertNull(overlayAd());
	}

	@Test
	public void interstitialIsShownWhenFetchedAndReportsFalseBefore() {
		lua("TPNMMedia.registerAdsLoadedCallback(rec('loaded')) TPNMMedia.init('banner', 'interstitial') TPNMMedia.interstitialEnabled(true)");
		// The first show after enabling reports false and opens nothing. The next show reports
		// true and opens a dialog, so an interstitial only shows on a call after the one that
		// fetched it.
		lua("TPNMMedia.showInterstitial()");
		assertEquals("loaded false interstitial", events());
		assertNull(fullScreenAd());
		lua("TPNMMedia.showInterstitial()");
		assertEquals("loaded true interstitial", events());
		assertNotNull(fullScreenAd());
	}

	@Test
	public void bannerTapOpensTheOverlayWhichSuspendsAndKeepsTheBannerUntilClosed() {
		lua("TPNMMedia.registerFakeSuspend(rec('suspend')) TPNMMedia.init('banner', 'interstitial') TPNMMedia.showBanner(0, 0, true, 'smallBanner')");
		// Tapping the banner opens a full-screen dialog. Through registerFakeSuspend, it is logged
		// as "suspend".
		overlayAd().performClick();
		idle();
		assertEquals("suspend", events());
		// While that dialog is open, hideBanner leaves the banner in the overlay.
		lua("TPNMMedia.hideBanner()");
		assertNotNull(overlayAd());
		Dialog overlay = fullScreenAd();
		// Closing the dialog with back lets the next hideBanner remove the banner.
		back(overlay);
		lua("TPNMMedia.hideBanner()");
		assertNull(overlayAd());
	}

	@Test
	public void emptyBannerIdFails() {
		lua("TPNMMedia.registerAdsLoadedCallback(rec('loaded')) TPNMMedia.init('', 'interstitial') TPNMMedia.showBanner(0, 0, true, 'smallBanner')");
		assertEquals("loaded false banner", events());
	}

	@Test
	public void interstitialWithoutAnIdFailsAndASecondBannerReplacesTheFirst() {
		// init is given only a banner id, so there is no interstitial id: caching and showing end
		// in "loaded false interstitial".
		lua("TPNMMedia.registerAdsLoadedCallback(rec('loaded')) TPNMMedia.init('banner') TPNMMedia.cacheInterstitial() TPNMMedia.showInterstitial()");
		assertEquals("loaded false interstitial", events());
		lua("TPNMMedia.showBanner(0, 0, true, 'smallBanner')");
		// The second banner replaces the first, so one hideBanner clears the overlay.
		lua("TPNMMedia.showBanner(0, 0, true, 'smallBanner') TPNMMedia.hideBanner()");
		assertNull(overlayAd());
	}
}
