/*
 * Checks TPNMoPub through Lua: banner width, interstitials gated by interstitialEnabled and by
 * init's token, rebuilding of the interstitial after a resume, and banner removal when the
 * activity is destroyed. Banners take the ad unit as the third argument. An empty unit fails.
 * Interstitials need init('token') and cacheInterstitial before a show can report true.
 */
package br.com.draderex.tpnlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.util.TypedValue;
import android.view.View;

import org.junit.Test;

public class MoPubTest extends LuaApp {

	@Test
	public void bannerIsShownInTheOverlayAndReportedThenHidden() {
		// With unit 'unit' and true, the banner container is 320 dp wide, which is checked below
		// in pixels.
		lua("TPNMoPub.registerAdsLoadedCallback(rec('loaded')) TPNMoPub.showBanner(10, 20, 'unit', true)");
		assertEquals("loaded true banner", events());
		View banner = (View) overlayAd().getParent();
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, banner.getResources().getDisplayMetrics());
		assertEquals(width, banner.getLayoutParams().width);
		lua("TPNMoPub.hideBanner()");
		assertNull(overlayAd());
	}

	@Test
	public void interstitialIsReportedAndShownWhenEnabled() {
		lua("TPNMoPub.registerAdsLoadedCallback(rec('loaded')) TPNMoPub.init('token') TPNMoPub.cacheInterstitial()");
		lua("TPNMoPub.interstitialEnabled(true) TPNMoPub.showInterstitial()");
		assertEquals("loaded true interstitial", events());
		assertNotNull(fullScreenAd());
	}

	@Test
	public void disabledInterstitialIsNotShownAndAnEmptyAdUnitFails() {
		lua("TPNMoPub.registerAdsLoadedCallback(rec('loaded')) TPNMoPub.init('token') TPNMoPub.cacheInterstitial()");
		// With interstitials disabled, showInterstitial reports false. An empty ad unit makes the
		// banner report false too, and neither ad appears.
		lua("TPNMoPub.interstitialEnabled(false) TPNMoPub.showInterstitial() TPNMoPub.showBanner(0, 0, '', true)");
		assertEquals("loaded false interstitial;loaded false banner", events());
		assertNull(fullScreenAd());
		assertNull(overlayAd());
		// A non-boolean argument makes interstitialEnabled raise a Lua error, so pcall's first
		// result is false. lua() returns that value as the string "false".
		assertEquals("false", lua("return tostring(pcall(TPNMoPub.interstitialEnabled, 'yes'))"));
	}

	@Test
	public void resumeMakesTheInterstitialAnewFromTheStoredToken() {
		lua("TPNMoPub.registerAdsLoadedCallback(rec('loaded')) TPNMoPub.init('token') TPNMoPub.cacheInterstitial() TPNMoPub.interstitialEnabled(true)");
		// Pausing and resuming sends onSuspended and onResumed. Afterwards the first show reports
		// false and the second true, so the interstitial is built again from the token stored by
		// init and must load before it can show.
		app.pause().resume();
		idle();
		lua("TPNMoPub.showInterstitial()");
		assertEquals("loaded false interstitial", events());
		lua("TPNMoPub.showInterstitial()");
		assertEquals("loaded true interstitial", events());
	}

	@Test
	public void exitDestroysTheBanner() {
		lua("TPNMoPub.showBanner(0, 0, 'unit', true)");
		// Destroying the activity sends onExiting, after which no banner remains in the overlay.
		app.pause().stop().destroy();
		idle();
		assertNull(overlayAd());
	}

	@Test
	public void interstitialBeforeInitFailsAndASecondBannerReplacesTheFirst() {
		// Without init there is no token, so even an enabled, cached interstitial reports false.
		lua("TPNMoPub.registerAdsLoadedCallback(rec('loaded')) TPNMoPub.interstitialEnabled(true) TPNMoPub.cacheInterstitial() TPNMoPub.showInterstitial()");
		assertEquals("loaded false interstitial", events());
		lua("TPNMoPub.showBanner(0, 0, 'unit', true)");
		lua("TPNMoPub.showBanner(0, 0, 'unit', true) TPNMoPub.hideBanner()");
		assertNull(overlayAd());
	}
}
