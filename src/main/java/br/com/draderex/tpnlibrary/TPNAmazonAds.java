package br.com.draderex.tpnlibrary;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;

/**
 * Amazon mobile ads banner and interstitial module; this object listens to both, telling them
 * apart by the ad that calls back.
 */
public class TPNAmazonAds extends TPBannerInterstitialAd implements AdListener {

	private InterstitialAd interstitial;

	@Override
	protected void init(LuaState luaState) {
		// Argument 1 is the app key. It is registered before the interstitial is built, and this
		// object listens to that interstitial.
		AdRegistration.setAppKey(luaState.checkString(1));
		interstitial = new InterstitialAd(CoronaEnvironment.getCoronaActivity());
		interstitial.setListener(this);
	}

	@Override
	protected void showInterstitial(LuaState luaState) {
		CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A loaded ad is shown when enabled; otherwise the failure is reported and a load
				// starts so a later call can succeed.
				if (interstitial.isReady() && shouldDisplayInterstitial()) {
					reportAdsLoaded(true, TYPE_INTERSTITIAL);
					interstitial.showAd();
				} else {
					reportAdsLoaded(false, TYPE_INTERSTITIAL);
					interstitial.loadAd();
				}
			}
		});
	}

	@Override
	protected void cacheInterstitial(LuaState luaState) {
		CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				interstitial.loadAd();
			}
		});
	}

	@Override
	protected void showBanner(LuaState luaState) {
		final int x = luaState.checkInteger(1);
		final int y = luaState.checkInteger(2);
		final boolean isPhone = luaState.checkBoolean(3);
		final String size = luaState.checkString(4);
		CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdLayout bannerView = new AdLayout(CoronaEnvironment.getCoronaActivity());
				// Uses the outer instance, because a plain this here would be the Runnable. The
				// listener then tells banners from the interstitial by comparing with the
				// interstitial field.
				bannerView.setListener(TPNAmazonAds.this);
				bannerView.setAutoRefresh(isAutorefreshEnabled());
				addBanner(bannerView, x, y, isPhone, size);
				// The load starts only after addBanner has placed the view, so the banner report
				// in onAdLoaded refers to a banner already on screen.
				bannerView.loadAd();
			}
		});
	}

	@Override
	protected void hideBanner() {
		removeBanner();
	}

	@Override
	public void onAdLoaded(Ad ad) {
		// The interstitial's load is told when it is shown, as showInterstitial reports.
		if (ad != interstitial)
			reportAdsLoaded(true, TYPE_BANNER);
	}

	@Override
	public void onAdFailedToLoad(Ad ad) {
		if (ad != interstitial)
			reportAdsLoaded(false, TYPE_BANNER);
	}

	@Override
	public void onAdExpanded(Ad ad) {
		// Only the interstitial's expansion counts as a click. Banner expansions are not reported.
		if (ad == interstitial)
			reportDidClickEvent();
	}

	@Override
	public void onAdDismissed(Ad ad) {
		// Dismissal reports a close for any ad, banner or interstitial alike.
		reportDidCloseEvent();
	}
}
