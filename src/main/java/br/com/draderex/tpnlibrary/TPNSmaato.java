package br.com.draderex.tpnlibrary;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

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
	private RelativeLayout bannerLayout;
	private final static int BANNER_AD_WIDTH = 320;
	private final static int BANNER_AD_HEIGHT = 50;
	private final static int MED_TABLET_BANNER_WIDTH = 480;
	private final static int MED_TABLET_BANNER_HEIGHT = 60;
	private final static int LARGE_TABLET_BANNER_WIDTH = 728;
	private final static int LARGE_TABLET_BANNER_HEIGHT = 90;

	@Override
	protected void init(LuaState luaState) {
		publisherId = luaState.checkInteger(1);
		bannerAdSpaceId = luaState.checkInteger(2);
		interstitial = new Interstitial(CoronaEnvironment.getCoronaActivity());
		interstitial.getAdSettings().setPublisherId(publisherId);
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
					reportAdsLoaded(true, TYPE_INTERSTITIAL);
					interstitial.show();
				} else {
					reportAdsLoaded(false, TYPE_INTERSTITIAL);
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
			BannerView bannerView = new BannerView(activity);
			bannerView.getAdSettings().setPublisherId(publisherId);
			bannerView.getAdSettings().setAdspaceId(bannerAdSpaceId);
			bannerView.addAdListener(TPNSmaato.this);
			bannerView.setAutoReloadEnabled(isAutorefreshEnabled());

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
			bannerView.asyncLoadNewBanner();
		}
	}

	@Override
	public void onReceiveAd(BannerView sender, boolean success) {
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
