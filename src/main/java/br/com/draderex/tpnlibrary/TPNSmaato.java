/*
 * Plugs Smaato banners and interstitials into the shared TPBannerInterstitialAd flow. init stores
 * the publisher and banner ad space ids and builds the one Interstitial with its own ad space and
 * this object as listener, so it must run before the show and cache calls read those fields.
 * showBanner builds a fresh banner on the UI thread with the stored ids and hands it to addBanner.
 * Banner results return through onReceiveAd, and landing-page and close events become click and
 * close reports.
 */
package br.com.draderex.tpnlibrary;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerView;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

/**
 * Smaato banner and interstitial module; init(publisherId, bannerAdSpaceId, interstitialAdSpaceId).
 */
public class TPNSmaato extends TPBannerInterstitialAd implements AdListenerInterface, InterstitialAdListener {

	private long publisherId;
	private long bannerAdSpaceId;
	private Interstitial interstitial;

	@Override
	protected void init(LuaState luaState) {
		// checkInteger gives an int, widened here to long.
		publisherId = luaState.checkInteger(1);
		bannerAdSpaceId = luaState.checkInteger(2);
		interstitial = new Interstitial(CoronaEnvironment.getCoronaActivity());
		interstitial.getAdSettings().setPublisherId(publisherId);
		// The interstitial ad space id goes straight into its settings and is not kept.
		interstitial.getAdSettings().setAdspaceId(luaState.checkInteger(3));
		interstitial.setInterstitialAdListener(this);
	}

	@Override
	protected void showInterstitial(LuaState luaState) {
		CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A loaded ad is shown when enabled; otherwise the failure is reported and a load
				// starts so a later call can succeed.
				if (interstitial.isInterstitialReady() && shouldDisplayInterstitial()) {
					// Success is reported before show is called, so Lua hears of the ad before it
					// appears.
					reportAdsLoaded(true, TYPE_INTERSTITIAL);
					interstitial.show();
				} else {
					reportAdsLoaded(false, TYPE_INTERSTITIAL);
					// asyncLoadNewBanner is the Interstitial's load call here, the same one
					// cacheInterstitial uses.
					interstitial.asyncLoadNewBanner();
				}
			}
		});
	}

	@Override
	protected void cacheInterstitial(LuaState luaState) {
		CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				interstitial.asyncLoadNewBanner();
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
				// Each call builds a new view, set up before addBanner and loaded only after it is
				// added.
				BannerView bannerView = new BannerView(CoronaEnvironment.getCoronaActivity());
				bannerView.getAdSettings().setPublisherId(publisherId);
				bannerView.getAdSettings().setAdspaceId(bannerAdSpaceId);
				bannerView.addAdListener(TPNSmaato.this);
				// Auto reload follows the flag the base class keeps.
				bannerView.setAutoReloadEnabled(isAutorefreshEnabled());
				addBanner(bannerView, x, y, isPhone, size);
				bannerView.asyncLoadNewBanner();
			}
		});
	}

	@Override
	protected void hideBanner() {
		removeBanner();
	}

	@Override
	public void onReceiveAd(BannerView sender, boolean success) {
		// A failure is reported with the same banner type; only the boolean tells the two apart.
		reportAdsLoaded(success, TYPE_BANNER);
	}

	@Override
	public void onWillOpenLandingPage() {
		reportDidClickEvent();
	}

	@Override
	public void onWillClose() {
		reportDidCloseEvent();
	}
}
