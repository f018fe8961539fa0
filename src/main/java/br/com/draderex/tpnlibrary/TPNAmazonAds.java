package br.com.draderex.tpnlibrary;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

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
	private RelativeLayout bannerLayout;
	private final static int BANNER_AD_WIDTH = 320;
	private final static int BANNER_AD_HEIGHT = 50;
	private final static int MED_TABLET_BANNER_WIDTH = 480;
	private final static int MED_TABLET_BANNER_HEIGHT = 60;
	private final static int LARGE_TABLET_BANNER_WIDTH = 728;
	private final static int LARGE_TABLET_BANNER_HEIGHT = 90;

	@Override
	protected void init(LuaState luaState) {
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
		int x = luaState.checkInteger(1);
		int y = luaState.checkInteger(2);
		boolean isPhone = luaState.checkBoolean(3);
		String size = luaState.checkString(4);
		Activity activity = CoronaEnvironment.getCoronaActivity();
		if (isPhone)
			activity.runOnUiThread(new ShowBannerPoster(x, y, BANNER_AD_WIDTH, BANNER_AD_HEIGHT));
		else if (size.equalsIgnoreCase(LARGE_TABLET_BANNER))
			activity.runOnUiThread(new ShowBannerPoster(x, y, LARGE_TABLET_BANNER_WIDTH, LARGE_TABLET_BANNER_HEIGHT));
		else
			activity.runOnUiThread(new ShowBannerPoster(x, y, MED_TABLET_BANNER_WIDTH, MED_TABLET_BANNER_HEIGHT));
	}

	@Override
	protected void hideBanner() {
		CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bannerLayout != null) {
					CoronaEnvironment.getCoronaActivity().getOverlayView().removeView(bannerLayout);
					bannerLayout = null;
				}
			}
		});
	}

	private class ShowBannerPoster implements Runnable {
		private int x, y, width, height;

		public ShowBannerPoster(int x, int y, int w, int h) {
			this.x = x;
			this.y = y;
			this.width = w;
			this.height = h;
		}

		public void run() {
			Activity activity = CoronaEnvironment.getCoronaActivity();
			AdLayout bannerView = new AdLayout(activity);
			bannerView.setListener(TPNAmazonAds.this);
			bannerView.setAutoRefresh(isAutorefreshEnabled());

			// The sizes are in dp; x and y are pixel margins.
			int widthInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, activity.getResources().getDisplayMetrics());
			int heightInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, activity.getResources().getDisplayMetrics());
			bannerLayout = new RelativeLayout(activity);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthInPx, heightInPx);
			params.leftMargin = x;
			params.topMargin = y;
			bannerLayout.addView(bannerView, params);

			FrameLayout coronaView = CoronaEnvironment.getCoronaActivity().getOverlayView();
			coronaView.addView(bannerLayout);
			bannerView.loadAd();
		}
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
		if (ad == interstitial)
			reportDidClickEvent();
	}

	@Override
	public void onAdDismissed(Ad ad) {
		reportDidCloseEvent();
	}
}
