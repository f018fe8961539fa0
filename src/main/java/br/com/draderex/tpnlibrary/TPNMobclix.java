/*
 * Exposes Mobclix ads to Corona Lua code through NamedJavaFunction inner classes. init registers
 * the application id with the SDK. showBanner posts a task that places an MMA banner view in the
 * Corona overlay at pixel margins, and hideBanner removes it. Banner load outcomes reach Lua
 * through the function saved by registerAdsLoadedCallback, queued as a CoronaRuntimeTask. View
 * work is posted to the UI thread with runOnUiThread. autorefresh is read only when a banner is
 * created.
 */
package br.com.draderex.tpnlibrary;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.mobclix.android.sdk.Mobclix;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class TPNMobclix {

	private Activity ac;

	private boolean autorefresh = false;

	/**
	 * banner_view sits inside banner_layout, which is the view added to the overlay; banner_layout
	 * is null when no banner is shown.
	 */
	private RelativeLayout banner_layout;
	private MobclixMMABannerXLAdView banner_view;

	/**
	 * Lua registry reference; 0 means no callback, and reportAdLoaded then skips the call.
	 */
	private int adsLoadedCallback = 0;

	public TPNMobclix(Activity a) {
		ac = a;

	}

	/**
	 * Unlike the MoPub bridge, the callback receives only the success flag, with no ad type.
	 */
	private void reportAdLoaded(final boolean success) {
		CoronaRuntimeTask task = new CoronaRuntimeTask() {
			public void executeUsing(CoronaRuntime runtime) {
				if (adsLoadedCallback > 0) {
					LuaState L = runtime.getLuaState();

					L.rawGet(LuaState.REGISTRYINDEX, adsLoadedCallback);
					L.pushBoolean(success);
					L.call(1, 0);
				}
			}
		};

		CoronaApplication.dispatchTask(task);
	}

	public class setAutorefreshFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "setAutorefresh";
		}

		@Override
		public int invoke(LuaState L) {
			try {
				autorefresh = L.checkBoolean(1);
			} catch (Exception e) {
				autorefresh = false;
			}

			return 0;
		}
	}

	public class initFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "init";
		}

		@Override
		public int invoke(LuaState L) {
			try {
				// A non-string argument is ignored, leaving the SDK without an application id.
				if (L.isString(1)) {
					String appToken = L.checkString(1);
					Mobclix.onCreateWithApplicationId(ac, appToken);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}
	}

	public class registerAdsLoadedFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "registerAdsLoadedCallback";
		}

		@Override
		public int invoke(LuaState L) {
			try {
				L.checkType(1, LuaType.FUNCTION);

			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			// A non-function value is not stored, and each call replaces the previous reference
			// without releasing it.
			L.pushValue(1);
			adsLoadedCallback = L.ref(LuaState.REGISTRYINDEX);
			return 0;
		}
	}

	public class showBannerFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "showBanner";
		}

		@Override
		public int invoke(LuaState L) {

			int x = 0;
			int y = 0;
			try {
				// Both arguments must be integers; a failing check is logged and no banner task is
				// posted.
				x = L.checkInteger(1);
				y = L.checkInteger(2);
				System.out.println("X: " + x + " Y:" + y);
				ac.runOnUiThread(new ShowBannerPoster(x, y));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

	}

	public class hideBannerFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "hideBanner";
		}

		@Override
		public int invoke(LuaState L) {

			// Checked on the Lua thread while the field is cleared later on the UI thread.
			if (banner_layout != null) {
				ac.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						FrameLayout coronaView = CoronaEnvironment
								.getCoronaActivity().getOverlayView();
						// Order: stop the pending request, detach the layout from the overlay,
						// then destroy the view; banner_view keeps the destroyed view until the
						// next showBanner replaces it.
						banner_view.cancelAd();
						coronaView.removeView(banner_layout);
						banner_view.destroy();
						banner_layout = null;
					}
				});
			}
			return 0;
		}

	}

	private class ShowBannerPoster implements Runnable {

		private int x, y;

		/**
		 * Runs on the Lua thread; all view work waits for run() on the UI thread.
		 */
		private ShowBannerPoster(int x, int y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public void run() {

			FrameLayout coronaView = CoronaEnvironment.getCoronaActivity().getOverlayView();
			// A banner from an earlier showBanner is stopped and removed before it is replaced.
			if (banner_layout != null) {
				banner_view.cancelAd();
				coronaView.removeView(banner_layout);
				banner_view.destroy();
			}
			banner_view = new MobclixMMABannerXLAdView(coronaView.getContext());
			banner_layout = new RelativeLayout(coronaView.getContext());
			// The banner keeps its own size; x and y are pixel margins.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = x;
			params.topMargin = y;

			banner_layout.addView(banner_view, params);
			coronaView.addView(banner_layout);
			// The listener is attached before getAd so that this request's result is reported.
			banner_view.addMobclixAdViewListener(new BannerListener());

			// a negative refresh time turns automatic refresh off
			if (!autorefresh)
				banner_view.setRefreshTime(-1L);

			banner_view.getAd();

		}
	}

	/**
	 * Only onSuccessfulLoad and onFailedLoad act, forwarding true or false to Lua; the others
	 * return null or false or do nothing.
	 */
	private class BannerListener implements MobclixAdViewListener {

		@Override
		public boolean onOpenAllocationLoad(MobclixAdView arg0, int arg1) {
			return false;
		}

		@Override
		public String keywords() {
			return null;
		}

		@Override
		public void onAdClick(MobclixAdView arg0) {

		}

		@Override
		public void onCustomAdTouchThrough(MobclixAdView arg0,
				String arg1) {

		}

		@Override
		public void onFailedLoad(MobclixAdView arg0, int arg1) {
			reportAdLoaded(false);
		}

		@Override
		public String query() {
			return null;
		}

		@Override
		public void onSuccessfulLoad(MobclixAdView arg0) {
			reportAdLoaded(true);
		}

	}

}
