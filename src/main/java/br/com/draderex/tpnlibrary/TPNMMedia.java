/*
 * Bridges Lua calls to the Millennial Media SDK, placing a banner view on the Corona overlay and
 * fetching and displaying an interstitial. init keeps the ids and creates the interstitial only
 * for a non-empty id. showBanner and the interstitial methods post their work to the UI thread.
 * The class is the request listener of each banner view, so its load callbacks are reported as
 * banner results, while interstitial availability is reported from showInterstitial. While the SDK
 * overlay is open, hideBanner is ignored and a Lua function registered through registerFakeSuspend
 * is called.
 */
package br.com.draderex.tpnlibrary;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class TPNMMedia extends TPBannerInterstitialAd implements
		RequestListener {
	
	private String bannerId;
	private String interstitialId;
	/**
	 * Registry reference of the registered Lua function; 0 means none was stored, and
	 * dispatchFakeSuspend then does nothing.
	 */
	private int fakeSuspendIndex;
	private MMInterstitial interstitial;
	private MMAdView bannerView;
	private RelativeLayout bannerLayout;
	private final static int BANNER_AD_WIDTH = 320;
	private final static int BANNER_AD_HEIGHT = 50;
	private final static int MED_TABLET_BANNER_WIDTH = 480;
	private final static int MED_TABLET_BANNER_HEIGHT = 60;
	private final static int LARGE_TABLET_BANNER_WIDTH = 728;
	private final static int LARGE_TABLET_BANNER_HEIGHT = 90;
	/**
	 * True between MMAdOverlayLaunched and MMAdOverlayClosed.
	 */
	private boolean delayHideBanner = false;

	@Override
	protected void init(LuaState luaState) {
		if (luaState.isString(1)) {
			String bannerId = luaState.checkString(1);
			// An empty id is not stored.
			if (!bannerId.isEmpty())
				this.bannerId = bannerId;
		}
		if (luaState.isString(2)) {
			String interstitialId = luaState.checkString(2);
			if (!interstitialId.isEmpty()) {
				this.interstitialId = interstitialId;
				// The interstitial object exists only when an id was given; without it
				// showInterstitial reports false and cacheInterstitial does nothing.
				interstitial = new MMInterstitial(CoronaEnvironment.getApplicationContext());
				interstitial.setApid(this.interstitialId);
			}
		}
	}

	@Override
	protected void showInterstitial(LuaState luaState) {
		CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// A ready interstitial is reported loaded and displayed; otherwise false is
				// reported and a fetch is started, so a later call can display it.
				if(interstitial != null && interstitial.isAdAvailable()){
					reportAdsLoaded(true, TYPE_INTERSTITIAL);
					interstitial.display();
				}
				else{
					reportAdsLoaded(false, TYPE_INTERSTITIAL);
					if(interstitial != null)
						interstitial.fetch();
				}
			}
		});
	}

	@Override
	protected void cacheInterstitial(LuaState luaState) {
		CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(interstitial != null)
					interstitial.fetch();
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
		// Phones always get 320x50; tablets get 728x90 only when size matches LARGE_TABLET_BANNER
		// ignoring case, and 480x60 for any other size string.
		if (isPhone)
			activity.runOnUiThread(new ShowBannerPoster(x, y, BANNER_AD_WIDTH,
					BANNER_AD_HEIGHT));
		else if (size.equalsIgnoreCase(LARGE_TABLET_BANNER))
			activity.runOnUiThread(new ShowBannerPoster(x, y,
					LARGE_TABLET_BANNER_WIDTH, LARGE_TABLET_BANNER_HEIGHT));
		else
			activity.runOnUiThread(new ShowBannerPoster(x, y,
					MED_TABLET_BANNER_WIDTH, MED_TABLET_BANNER_HEIGHT));
	}

	@Override
	protected void hideBanner() {
		// delayHideBanner is set while the SDK's overlay is open; hide requests are then logged
		// and ignored.
		if(!delayHideBanner)
			CoronaEnvironment.getCoronaActivity().runOnUiThread(
					new HideBannerPoster());
		else
			Log.i("TPNMMedia", "Overlay open, wont hide");
	}

	// Inner Classes
	// -----------------------------------------------
	private class HideBannerPoster implements Runnable {
		public void run() {
			FrameLayout coronaView = CoronaEnvironment.getCoronaActivity().getOverlayView();
			coronaView.removeView(bannerLayout);
			// Only the layout reference is cleared; bannerView keeps the old view until the next
			// show replaces it.
			bannerLayout = null;
		}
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
			// A banner from an earlier showBanner is removed before it is replaced.
			new HideBannerPoster().run();
			Context context = CoronaEnvironment.getApplicationContext();
			bannerView = new MMAdView(context);
			bannerView.setApid(bannerId);
			bannerView.setId(MMSDK.getDefaultAdId());

			// The SDK view is given the size in dp and the layout params get it in pixels; 480x60
			// at a density of 1.5 becomes 720x90 pixels.
			bannerView.setWidth(width);
			bannerView.setHeight(height);

			int widthInPx = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, width, context.getResources()
							.getDisplayMetrics());
			int heightInPx = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, height, context
							.getResources().getDisplayMetrics());


			bannerLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					widthInPx, heightInPx);
			// The margins take x and y as given, without dp conversion.
			params.leftMargin = x;
			params.topMargin = y;
			bannerLayout.addView(bannerView, params);
			// The listener is set before getAd so that request ends in requestCompleted or
			// requestFailed.
			bannerView.setListener(TPNMMedia.this);

			FrameLayout coronaView = CoronaEnvironment.getCoronaActivity()
					.getOverlayView();
			coronaView.addView(bannerLayout);
			bannerView.getAd();
		}
	}

	// Internal
	// --------------------------------------------
	private void dispatchFakeSuspend(){
		CoronaApplication.dispatchTask(new CoronaRuntimeTask() {
			@Override
			public void executeUsing(CoronaRuntime runtime) {
				if(fakeSuspendIndex > 0)
				{
					LuaState luaState = runtime.getLuaState();
					luaState.rawGet(LuaState.REGISTRYINDEX, fakeSuspendIndex);
					luaState.call(0, 0);
				}
			}
		});
	}
	
	private class registerFakeSuspendFunction implements NamedJavaFunction{
		@Override
		public int invoke(LuaState luaState) {
			try {
				// A wrong type is only printed, not rethrown, and nothing is stored.
				luaState.checkType(1, LuaType.FUNCTION);
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			// checkType leaves the stack as it is; pushing a copy of argument 1 makes the function
			// the top value, which ref pops into the registry.
			luaState.pushValue(1);
			fakeSuspendIndex = luaState.ref(LuaState.REGISTRYINDEX);
			return 0;
		}

		@Override
		public String getName() {
			return "registerFakeSuspend";
		}
	}
	
	@Override
	public void MMAdOverlayLaunched(MMAd arg0) {
		// The flag is set before the Lua function is dispatched, so a hideBanner call made from
		// that function is ignored.
		delayHideBanner = true;
		dispatchFakeSuspend();
	}
	@Override
	public void MMAdOverlayClosed(MMAd arg0) {
		delayHideBanner = false;
	}
	@Override
	public void MMAdRequestIsCaching(MMAd arg0) {
	}
	@Override
	public void requestCompleted(MMAd arg0) {
		reportAdsLoaded(true, TYPE_BANNER);
	}
	@Override
	public void requestFailed(MMAd arg0, MMException arg1) {
		reportAdsLoaded(false, TYPE_BANNER);
	}
	@Override
	public void onSingleTap(MMAd arg0) {
	}
	
	@Override
	public void registerModule(String moduleName, LuaState luaState){
		super.registerModule(moduleName,luaState);
		NamedJavaFunction fakeSuspend[] = {
			new registerFakeSuspendFunction()
		};		
		// register adds registerFakeSuspend to the module table and leaves that table on the
		// stack, which pop(1) removes.
		luaState.register(moduleName, fakeSuspend);
		luaState.pop(1);
	}

}
