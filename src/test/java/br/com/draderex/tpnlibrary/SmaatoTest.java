/*
 * Checks TPNSmaato banners by size in dp and interstitials by the sequence of their callbacks.
 * init takes numeric ids. Banner size depends on the boolean and the size name passed to
 * showBanner. An interstitial shows only when enabled and cached, and reports false otherwise.
 */
package br.com.draderex.tpnlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.TypedValue;
import android.view.View;

import org.junit.Test;

public class SmaatoTest extends LuaApp {

	private static final String INIT = "TPNSmaato.registerAdsLoadedCallback(rec('loaded')) TPNSmaato.registerDidClickCallback(rec('click')) "
			+ "TPNSmaato.registerDidCloseCallback(rec('close')) TPNSmaato.init(1100000000, 130000001, 130000002) ";

	/**
	 * Converts dp to pixels with the activity's display metrics, matching how banner sizes are
	 * compared. For example, dp(320) is 640 at density 2.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, app.get().getResources().getDisplayMetrics());
	}

	@Test
	public void bannerAndInterstitialAreShownAndReported() {
		lua(INIT + "TPNSmaato.showBanner(0, 0, true, 'smallBanner')");
		assertEquals("loaded true banner", events());
		// 'smallBanner' with true gives a container 320 dp wide.
		assertEquals(dp(320), ((View) overlayAd().getParent()).getLayoutParams().width);
		lua("TPNSmaato.hideBanner() TPNSmaato.interstitialEnabled(true) TPNSmaato.cacheInterstitial()");
		assertNull(overlayAd());
		lua("TPNSmaato.showInterstitial()");
		tap(fullScreenAd());
		lua("TPNSmaato.showInterstitial()");
		lua("TPNSmaato.showInterstitial()");
		back(fullScreenAd());
		// The first show opens a dialog and the tap logs a click without closing it. The next show
		// reports false, the one after reports true, and back then closes that dialog.
		assertEquals("loaded true interstitial;click;loaded false interstitial;loaded true interstitial;close", events());
	}

	@Test
	public void tabletsGetTheLargeOrMediumBanner() {
		// With false, 'largeBanner' yields a 728 dp wide container, and 'smallBanner' one 60 dp
		// high.
		lua(INIT + "TPNSmaato.showBanner(0, 0, false, 'largeBanner')");
		assertEquals(dp(728), ((View) overlayAd().getParent()).getLayoutParams().width);
		lua("TPNSmaato.hideBanner() TPNSmaato.showBanner(0, 0, false, 'smallBanner')");
		assertEquals(dp(60), ((View) overlayAd().getParent()).getLayoutParams().height);
	}

	@Test
	public void disabledInterstitialReportsFalse() {
		// The interstitial is cached but never enabled, so the show reports false.
		lua(INIT + "TPNSmaato.cacheInterstitial()");
		lua("TPNSmaato.showInterstitial()");
		assertEquals("loaded false interstitial", events());
	}
}
