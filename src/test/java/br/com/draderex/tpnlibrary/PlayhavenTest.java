/*
 * Checks TPNPlayhaven content shown per placement name as a dialog. The tests cover the click and
 * close callbacks, re-caching after a dismissal, and failure once PHConfig.token is cleared. INIT
 * already calls init('token', 'secret'). The loaded callback reports only the flag.
 */
package br.com.draderex.tpnlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.playhaven.src.common.PHConfig;

import org.junit.Test;

public class PlayhavenTest extends LuaApp {

	private static final String INIT = "TPNPlayhaven.registerAdsLoadedCallback(rec('loaded')) TPNPlayhaven.registerDidClickCallback(rec('click')) "
			+ "TPNPlayhaven.registerDidCloseCallback(rec('close')) TPNPlayhaven.init('token', 'secret') ";

	@Test
	public void contentIsShownForThePlacementWithClickAndClose() {
		lua(INIT + "TPNPlayhaven.interstitialEnabled(true) TPNPlayhaven.showInterstitial('menu')");
		assertEquals("loaded true", events());
		tap(fullScreenAd());
		assertEquals("click", events());
		// The second show logs its load before back closes the dialog, which gives "loaded
		// true;close".
		lua("TPNPlayhaven.showInterstitial('menu')");
		back(fullScreenAd());
		assertEquals("loaded true;close", events());
	}

	@Test
	public void dismissedContentIsCachedAgainOnceCachingIsOn() {
		lua(INIT + "TPNPlayhaven.interstitialEnabled(true) TPNPlayhaven.cacheInterstitial('menu') TPNPlayhaven.showInterstitial('menu')");
		back(fullScreenAd());
		// The server would now refuse: only content cached after the dismissal can show.
		PHConfig.token = null;
		// Because cacheInterstitial was called, the dismissal cached 'menu' again. This show then
		// loads and opens a dialog even with the token cleared.
		lua("TPNPlayhaven.showInterstitial('menu')");
		assertEquals("loaded true;close;loaded true", events());
		assertNotNull(fullScreenAd());
	}

	@Test
	public void disabledContentIsNotShownAndNoTokenFails() {
		// Disabled content still reports loaded true but opens no dialog.
		lua(INIT + "TPNPlayhaven.interstitialEnabled(false) TPNPlayhaven.showInterstitial('menu')");
		assertEquals("loaded true", events());
		assertNull(fullScreenAd());
		// With PHConfig.token cleared, the next request fails and is reported as false.
		PHConfig.token = null;
		lua("TPNPlayhaven.showInterstitial('menu')");
		assertEquals("loaded false", events());
	}
}
