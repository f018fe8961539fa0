/*
 * Checks TPNMobclix banners: one shows in the overlay and hides again, an empty application id
 * fails, and a second banner replaces the first.
 */
package br.com.draderex.tpnlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MobclixTest extends LuaApp {

	@Test
	public void bannerIsShownInTheOverlayAndReportedThenHidden() {
		lua("TPNMobclix.registerAdsLoadedCallback(rec('loaded')) TPNMobclix.init('app') TPNMobclix.showBanner(5, 6)");
		// Mobclix's loaded callback carries only the success flag and appends no ad type.
		assertEquals("loaded true", events());
		assertNotNull(overlayAd());
		lua("TPNMobclix.hideBanner()");
		assertNull(overlayAd());
	}

	@Test
	public void bannerWithoutAnApplicationIdFails() {
		lua("TPNMobclix.registerAdsLoadedCallback(rec('loaded')) TPNMobclix.init('') TPNMobclix.showBanner(5, 6)");
		assertEquals("loaded false", events());
		assertNull(overlayAd());
	}

	@Test
	public void aSecondBannerReplacesTheFirst() {
		lua("TPNMobclix.init('app') TPNMobclix.showBanner(5, 6)");
		// After the second show, a single hideBanner must leave no "Ad" view.
		lua("TPNMobclix.showBanner(5, 6) TPNMobclix.hideBanner()");
		assertNull(overlayAd());
	}
}
