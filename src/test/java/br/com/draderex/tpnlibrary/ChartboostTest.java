/*
 * Checks through Lua that Chartboost interstitials are cached, shown and reported, that the enable
 * flag and the ids decide display and loading, and that lifecycle calls reach the SDK.
 */
package br.com.draderex.tpnlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ChartboostTest extends LuaApp {

	private static final String CALLBACKS = "TPNChartboost.registerAdsLoadedCallback(rec('loaded')) TPNChartboost.registerDidClickCallback(rec('click')) "
			+ "TPNChartboost.registerDidCloseCallback(rec('close')) ";

	@Test
	public void interstitialIsCachedShownAndReportsClickAndClose() {
		lua(CALLBACKS + "TPNChartboost.init('app', 'signature') TPNChartboost.interstitialEnabled(true) TPNChartboost.cacheInterstitial('level')");
		// Caching alone reports the load.
		assertEquals("loaded true interstitial", events());
		lua("TPNChartboost.showInterstitial('level')");
		tap(fullScreenAd());
		assertEquals("click", events());
		lua("TPNChartboost.showInterstitial()");
		back(fullScreenAd());
		// The show without a location reports a load of its own before back closes the ad.
		assertEquals("loaded true interstitial;close", events());
		lua("TPNChartboost.showMoreGames()");
		assertNotNull(fullScreenAd());
	}

	@Test
	public void disabledInterstitialIsNotShownAndNoIdsFail() {
		lua(CALLBACKS + "TPNChartboost.init('app', 'signature') TPNChartboost.showInterstitial()");
		// Without interstitialEnabled the load still reports true, but the Delegate refuses
		// display.
		assertEquals("loaded true interstitial", events());
		assertNull(fullScreenAd());
		lua("TPNChartboost.init('', '') TPNChartboost.showInterstitial()");
		// Empty ids make the load fail.
		assertEquals("loaded false interstitial", events());
	}

	@Test
	public void resumeHandsTheActivityToTheSdkAndExitEndsTheSession() {
		app.pause().resume();
		// Resume reaches the SDK's onStart with the current activity, the first Chartboost log
		// entry.
		assertEquals("started for " + app.get(), ShadowLog.getLogsForTag("Chartboost").get(0).msg);
		app.pause().stop().destroy();
		// After stop and destroy, the third entry reports the ended session.
		assertEquals("session ended for " + app.get(), ShadowLog.getLogsForTag("Chartboost").get(2).msg);
	}
}
