/*
 * Exposes MoPub banner and interstitial ads to Corona Lua code through NamedJavaFunction inner
 * classes that share this object's fields. Lua calls only read their arguments and flags, and post
 * every view or SDK step to the activity's UI thread with runOnUiThread. Banner load results go
 * back to Lua as a CoronaRuntimeTask that calls the function saved by registerAdsLoadedCallback.
 * showInterstitial reports its own result the same way. init must run before the interstitial
 * calls can do anything. setAutorefresh only affects banners created by later showBanner calls.
 */
package br.com.draderex.tpnlibrary;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class TPNMoPub {

	/**
	 * Used to post work to the UI thread and to read display metrics for banner sizing.
	 */
	private Activity ac;
	/**
	 * Saved by init so recreate can build a new interstitial for the same ad unit.
	 */
	private String interstitialToken;
	/**
	 * Assigned only inside UI-thread tasks but read on the Lua thread by showInterstitial; null
	 * until init's posted task has run.
	 */
	private MoPubInterstitial interstitial;
	
	/**
	 * banner_view sits inside banner_layout, and banner_layout is what gets added to the Corona
	 * overlay; both are null when no banner has been shown or after hideBanner.
	 */
	private MoPubView banner_view ;
	private RelativeLayout banner_layout;
	
	/**
	 * Read when a banner is built, so changing it does not affect a banner already on screen.
	 */
	private boolean autorefresh = false;
	/**
	 * Gate checked by shouldDisplayInterstitial; false until Lua calls interstitialEnabled with
	 * true.
	 */
	private boolean canShowInterstitial = false;
	
	/**
	 * Lua registry reference to the callback; 0 means none is registered, and reportAdLoaded then
	 * does nothing.
	 */
	private int adsLoadedCallback=0;

	public TPNMoPub(Activity a, CoronaRuntime r) {
		ac = a;
	}

	
	/**
	 * Queues the callback as a CoronaRuntimeTask so it runs against the runtime's LuaState, not
	 * from the thread of the SDK listener or the Lua function that reports.
	 */
	private void reportAdLoaded(final boolean success, final String type) {
		CoronaRuntimeTask task = new CoronaRuntimeTask() {
			public void executeUsing(CoronaRuntime runtime) {
				if (adsLoadedCallback > 0) {
					LuaState L = runtime.getLuaState();

					// Stack order matters: the function first, then success and type; call(2, 0)
					// pops all three and drops any return values.
					L.rawGet(LuaState.REGISTRYINDEX, adsLoadedCallback);
					L.pushBoolean(success);
					L.pushString(type);
					L.call(2, 0);
				}
			}
		};

		CoronaApplication.dispatchTask(task);
	}

	/**
	 * Banner SDK events are mapped to the Lua callback with type "banner".
	 */
	private class bannerFailedListener implements MoPubView.OnAdFailedListener {

		@Override
		public void OnAdFailed(MoPubView arg0) {
			reportAdLoaded(false,"banner");
		}
		
	}
	
	private class bannerLoadedListener implements MoPubView.OnAdLoadedListener {

		@Override
		public void OnAdLoaded(MoPubView arg0) {
			reportAdLoaded(true,"banner");
		}
		
	}
	public class setAutorefreshFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "setAutorefresh";
		}

		@Override
		public int invoke(LuaState L) {
			// A missing or non-boolean argument is caught and turns autorefresh off rather than
			// raising a Lua error.
			try {
				autorefresh = L.checkBoolean(1);
			} catch (Exception e) {
				autorefresh = false;
			}

			return 0;
		}
	}

	public class interstitialEnabledFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "interstitialEnabled";
		}

		@Override
		public int invoke(LuaState L) {
				// No catch here, so a failing checkBoolean is not turned into a default as it is
				// in setAutorefresh.
				canShowInterstitial = L.checkBoolean(1);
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
				// A non-string first argument is ignored silently, leaving interstitial null, so
				// showInterstitial then reports false and cacheInterstitial does nothing.
				if (L.isString(1)) {
					interstitialToken = L.checkString(1);
					// The interstitial is built later on the UI thread, so a showInterstitial call
					// made right after init can still find it null and report false.
					ac.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							interstitial = new MoPubInterstitial(ac,interstitialToken);
							interstitial.setListener(new interstitialListener());
						}
					});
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
			// A non-function value is not stored; each call replaces the stored reference without
			// releasing the old one.
			L.pushValue(1);
			adsLoadedCallback = L.ref(LuaState.REGISTRYINDEX);
			return 0;
		}
	}

	public class showInterstitialFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "showInterstitial";
		}

		@Override
		public int invoke(LuaState L) {
			// The caller is told the outcome at once: true when an ad is shown, false when one is
			// not ready or display is disabled, in which case a new load is started as
			// cacheInterstitial does.
			if (interstitial != null && interstitial.isReady() && shouldDisplayInterstitial() ) {
				// The true result is reported before show runs, because show is only posted to the
				// UI thread.
				reportAdLoaded(true,"interstitial");
				postShowInterstitial();
			} else {
				reportAdLoaded(false,"interstitial");
				// Reuses cacheInterstitial's logic directly; it reads no arguments from L.
				new cacheInterstitial().invoke(L);
			}
			return 0;
		}
	}
	
	public class cacheInterstitial implements NamedJavaFunction {

		@Override
		public String getName() {
			return "cacheInterstitial";
		}

		@Override
		public int invoke(LuaState L) {
			// Any load result reaches only interstitialListener, whose callbacks are empty, so Lua
			// is not told when a cached ad becomes ready.
			ac.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (interstitial != null)
						interstitial.load();
				}
			});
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

			try {
				// Expects x and y pixel offsets, the ad unit id and the phone flag; if any check
				// fails the error is logged and no banner task is posted.
				int x = L.checkInteger(1);
				int y = L.checkInteger(2);
				String id = L.checkString(3);
				boolean onPhone = L.checkBoolean(4);
				ac.runOnUiThread(new ShowBannerPoster(x, y,id,onPhone));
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

			// Checked on the Lua thread, but the fields are cleared later on the UI thread, so two
			// quick calls can both pass this check; the UI task checks again.
			if (banner_layout != null) {
				ac.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (banner_layout == null)
							return;
						// The overlay is looked up again here instead of being kept from the show
						// task.
						FrameLayout coronaView = CoronaEnvironment.getCoronaActivity().getOverlayView();
						banner_view.destroy();
						coronaView.removeView(banner_layout);
						banner_layout = null;
						banner_view =null;
					}
				});
			}
			return 0;
		}

	}

	/**
	 * Built on the Lua thread, where it fixes the pixel size and overlay; run() then executes on
	 * the UI thread.
	 */
	private class ShowBannerPoster implements Runnable {
		
		private int x, y,width,height;
		private String id;
		FrameLayout coronaView;

		private ShowBannerPoster(int x, int y,String id,boolean onPhone) {
			this.x = x;
			this.y = y;
			this.id = id;
			coronaView = CoronaEnvironment.getCoronaActivity().getOverlayView();
			// banner size in dp: phone banner or tablet leaderboard
			int h = onPhone?50:90;
			int w = onPhone?320:728;
			// applyDimension scales dp by the screen density, e.g. a phone banner at density 2.0
			// becomes 640 by 100 pixels.
			height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h, ac.getResources().getDisplayMetrics());
			width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w, ac.getResources().getDisplayMetrics());
		}


		@Override
		public void run() {
			
			// A banner from an earlier showBanner is destroyed and removed before it is replaced.
			if (banner_layout != null) {
				banner_view.destroy();
				coronaView.removeView(banner_layout);
			}
			banner_view = new MoPubView(coronaView.getContext());
			banner_layout = new RelativeLayout(coronaView.getContext());
			banner_view.setOnAdFailedListener(new bannerFailedListener());
			banner_view.setOnAdLoadedListener(new bannerLoadedListener());
			
			// Fixed pixel size; the margins place the banner x and y pixels from the overlay's
			// top-left corner.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
			params.leftMargin = x;
			params.topMargin = y;

			 banner_layout.addView(banner_view,params);
			 banner_layout.setBackgroundResource(android.R.color.transparent);
			coronaView.addView(banner_layout);
			
			
			// The ad unit and refresh setting are applied after the view is attached and the
			// listeners are set, and only then is loadAd called; its result arrives through those
			// listeners.
			banner_view.setAdUnitId(id);
			banner_view.setAutorefreshEnabled(autorefresh);
			banner_view.loadAd();
		}
	}
	
	
	/**
	 * Interstitial load events are not forwarded, so only showInterstitial reports interstitial
	 * results to Lua.
	 */
	private class interstitialListener implements MoPubInterstitial.MoPubInterstitialListener{ 

		@Override
		public void OnInterstitialLoaded() {
		}

		@Override
		public void OnInterstitialFailed() {
		}
		
	}


	private boolean shouldDisplayInterstitial() {
		return canShowInterstitial;
	}


	/**
	 * Releases both SDK objects on the UI thread; the fields keep their references and the banner
	 * layout stays in the overlay.
	 */
	public void destroy()
	{
		ac.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(interstitial!=null)
				interstitial.destroy();
				
				if(banner_view!=null)
					banner_view.destroy();
				
			}
		});
	}
	
	/**
	 * Builds a fresh interstitial from the token saved by init, with a new listener; it has no ad
	 * until cacheInterstitial loads one.
	 */
	public void recreate() {
           ac.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					interstitial = new MoPubInterstitial(ac,interstitialToken);
					interstitial.setListener(new interstitialListener());					
				}
			});
	}
	
	/**
	 * Called only after the readiness check in showInterstitial; the show itself happens later on
	 * the UI thread.
	 */
	private void postShowInterstitial() {
		ac.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			interstitial.show();	
				
			}
		});	
	}


}
