/*
 * Drives TPNJumpTap from Lua through LuaApp and checks several things: the banner's size in the
 * overlay, the callbacks a tapped interstitial sends, failure without spot ids, and banner
 * replacement. It also checks that auto-refreshed banners are reported with the right type. Here
 * the interstitial appears inside the overlay rather than as a dialog, so overlayAd() finds both
 * kinds of ad. Besides loaded, click and close, the INIT string also records registerFakeSuspend
 * as "suspend".
 */
package br.com.draderex.tpnlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.TypedValue;
import android.view.View;

import java.time.Duration;

import org.junit.Test;

public class JumpTapTest extends LuaApp {

	private static final String INIT = "TPNJumpTap.registerAdsLoadedCallback(rec('loaded')) TPNJumpTap.registerDidClickCallback(rec('click')) "
			+ "TPNJumpTap.registerDidCloseCallback(rec('close')) TPNJumpTap.registerFakeSuspend(rec('suspend')) ";

	@Test
	public void bannerIsShownInTheOverlayAndReportedThenHidden() {
		lua(INIT + "TPNJumpTap.init('pub', 'app', 'bannerSpot', 'interstitialSpot') TPNJumpTap.showBanner(0, 0, false, 'largeBanner')");
		assertEquals("loaded true banner", events());
		// The banner's size is read from the parent of the "Ad" text view, that is, the container
		// placed in the overlay.
		View banner = (View) overlayAd().getParent();
		// With false and 'largeBanner' the container is 728 dp wide. Converting through the same
		// display metrics keeps the comparison valid at any screen density.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 728, banner.getResources().getDisplayMetrics());
		assertEquals(width, banner.getLayoutParams().width);
		lua("TPNJumpTap.hideBanner()");
		assertNull(overlayAd());
	}

	@Test
	public void interstitialIsShownAndItsTapSuspendsClicksAndCloses() {
		lua(INIT + "TPNJumpTap.init('pub', 'app', 'bannerSpot', 'interstitialSpot') TPNJumpTap.interstitialEnabled(true) TPNJumpTap.showInterstitial()");
		assertEquals("loaded true interstitial", events());
		// A tap on the interstitial logs suspend, then click, then close, and removes it from the
		// overlay. idle() lets the posted callbacks run before events() reads them.
		overlayAd().performClick();
		idle();
		assertEquals("suspend;click;close", events());
		assertNull(overlayAd());
	}

	@Test
	public void missingSpotFailsAndDisabledInterstitialIsNotShown() {
		// init is given no spot ids, so the banner load fails and is reported false.
		lua(INIT + "TPNJumpTap.init('pub', 'app') TPNJumpTap.showBanner(0, 0, true, '')");
		assertEquals("loaded false banner", events());
		// Without interstitialEnabled the interstitial still loads and reports true, but nothing
		// appears in the overlay.
		lua("TPNJumpTap.init('pub', 'app', 'bannerSpot', 'interstitialSpot') TPNJumpTap.showInterstitial()");
		assertEquals("loaded true interstitial", events());
		assertNull(overlayAd());
	}

	@Test
	public void hidingBeforeShowingDoesNothingAndASecondBannerReplacesTheFirst() {
		// hideBanner with no banner shown must not raise a Lua error, since that would fail the
		// lua() call.
		lua(INIT + "TPNJumpTap.init('pub', 'app', 'bannerSpot') TPNJumpTap.hideBanner() TPNJumpTap.showBanner(0, 0, true, '')");
		// The second banner replaces the first, so a single hideBanner leaves no "Ad" view behind.
		lua("TPNJumpTap.showBanner(0, 0, true, '') TPNJumpTap.hideBanner()");
		assertNull(overlayAd());
	}

	@Test
	public void aRefreshedBannerIsReportedAsABannerAfterAnInterstitial() {
		lua(INIT + "TPNJumpTap.init('pub', 'app', 'bannerSpot', 'interstitialSpot') TPNJumpTap.setAutorefresh(true) TPNJumpTap.showBanner(0, 0, true, '')");
		lua("TPNJumpTap.interstitialEnabled(true) TPNJumpTap.showInterstitial()");
		assertEquals("loaded true banner;loaded true interstitial", events());
		// Auto refresh reloads the banner after a delay. Advancing the main looper by 30 seconds
		// of virtual time runs that reload, and the reload must be reported as "banner" even
		// though the last load was an interstitial.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("loaded true banner", events());
	}
}
