/*
 * Bridges Lua calls to the Jumptap ad SDK for one banner and one interstitial at a time. init
 * stores the publisher and application ids on one widget settings object that both ad kinds share,
 * so showBanner and showInterstitial each set their own spot id on it before a view is built from
 * it. View work is posted to the UI thread. A single listener receives every SDK callback and
 * reports each result by checking whether the view is an interstitial. A Lua function registered
 * through registerFakeSuspend is called when the user begins interacting with an ad.
 */
package br.com.draderex.tpnlibrary;

import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.jumptap.adtag.JtAdInterstitial;
import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdViewListener;
import com.jumptap.adtag.JtAdWidgetSettings;
import com.jumptap.adtag.JtAdWidgetSettingsFactory;
import com.jumptap.adtag.utils.JtException;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua-facing ad module that drives one shared widget settings object for both banner and
 * interstitial requests; every listener callback is attributed to the kind of the view that
 * raised it.
 */
public class TPNJumpTap extends TPBannerInterstitialAd {
	
	/**
	 * Shared by banner and interstitial requests; its spot id is whichever was set last, so the
	 * spot id has to be set right before each view is created from it.
	 */
	private JtAdWidgetSettings jtsettings;
	private JtAdInterstitial jtInterstitial;
	private JtAdView bannerView;
	private RelativeLayout bannerLayout;
	private AdListener jtListener;
	private String publisherId; 
	private String appId;
	private String bannerId;
	private String interstitialId;
	/**
	 * Registry reference of the Lua function called on ad interaction; it stays 0 until one is
	 * registered, which the check in reportAdInteractionBegan relies on.
	 */
	private int interactionStartedCallback;
	/**
	 * Sizes are in density-independent pixels and are converted to pixels only when the banner
	 * layout is built.
	 */
	private static final int BANNER_AD_WIDTH = 320;
	private static final int BANNER_AD_HEIGHT = 50;
	private static final int MED_TABLET_BANNER_WIDTH = 480;
	private static final int MED_TABLET_BANNER_HEIGHT = 60;
	private static final int LARGE_TABLET_BANNER_WIDTH = 728;
	private static final int LARGE_TABLET_BANNER_HEIGHT = 90;
	
	
	@Override
	protected void init(LuaState luaState) {
		// Arguments 1 and 2 are required strings, and checkString raises a Lua error otherwise; 3
		// and 4 are read only when they are strings, so a missing id stays null.
		publisherId = luaState.checkString(1);
		appId = luaState.checkString(2);
		if(luaState.isString(3))
			bannerId = luaState.checkString(3);
		if(luaState.isString(4))
			interstitialId = luaState.checkString(4);
		
		jtsettings = JtAdWidgetSettingsFactory.createWidgetSettings();
		jtsettings.setPublisherId(publisherId);		
		jtsettings.setApplicationId(appId);
		// One listener instance is handed to every banner and interstitial view.
		jtListener = new AdListener();		
	}	
	
	@Override
	protected void showInterstitial(LuaState luaState) {
		// The spot id is set on the calling thread, before the posted task builds the interstitial
		// from the shared settings.
		jtsettings.setSpotId(interstitialId);
		CoronaEnvironment.getCoronaActivity().runOnUiThread(new InterstitialPoster());
	}
	
	// Internal
	// ------------------------------------------------
	private class registerFakeSuspendFunction implements NamedJavaFunction {
		@Override
		public int invoke(LuaState luaState) {
			if(luaState.isFunction(1))
			{
				// ref pops the value on top of the stack into the registry and returns its
				// positive reference.
				interactionStartedCallback = luaState.ref(LuaState.REGISTRYINDEX);
			}
			return 0;
		}

		@Override
		public String getName() {
			return "registerFakeSuspend";
		}
	}
	
	private void reportAdInteractionBegan(){
		Log.i("TPNJumpTap", "Began playing with ads !!!!");
		CoronaApplication.dispatchTask(new CoronaRuntimeTask(){
			@Override
			public void executeUsing(CoronaRuntime runtime) {
				// A reference of 0 means nothing was registered; otherwise the stored function is
				// called with no arguments and no results.
				if(interactionStartedCallback > 0)
				{
					LuaState luaState = runtime.getLuaState();
					luaState.rawGet(LuaState.REGISTRYINDEX, interactionStartedCallback);
					luaState.call(0, 0);
				}
			}
		});
	}
	
	@Override
	protected void cacheInterstitial(LuaState luaState) {
	}	
	
	@Override
	protected void showBanner(LuaState luaState) {		
		int x = luaState.checkInteger(1);
		int y = luaState.checkInteger(2);
		boolean isPhone = luaState.checkBoolean(3);
		String size = luaState.checkString(4);	
		// The refresh period goes on the shared settings before the view is built: 30 when
		// autorefresh is on, 0 otherwise.
		if(isAutorefreshEnabled())
			jtsettings.setRefreshPeriod(30);
		else
			jtsettings.setRefreshPeriod(0);
		
		Activity activity = CoronaEnvironment.getCoronaActivity();
		// Phones always get 320x50; tablets get 728x90 only when size matches LARGE_TABLET_BANNER
		// ignoring case, and 480x60 for any other size string.
		if(isPhone)
			activity.runOnUiThread(new ShowBannerPoster(x,y,BANNER_AD_WIDTH,BANNER_AD_HEIGHT));
		else if(size.equalsIgnoreCase(LARGE_TABLET_BANNER))
			activity.runOnUiThread(new ShowBannerPoster(x,y,LARGE_TABLET_BANNER_WIDTH,LARGE_TABLET_BANNER_HEIGHT));
		else
			activity.runOnUiThread(new ShowBannerPoster(x,y,MED_TABLET_BANNER_WIDTH,MED_TABLET_BANNER_HEIGHT));
	}
	
	@Override
	protected void hideBanner() {	
		CoronaEnvironment.getCoronaActivity().runOnUiThread(new HideBannerPoster());
	}
	
	// Inner Classes
	// ----------------------------------------------------	
	private class HideBannerPoster implements Runnable{
		/**
		 * Runs on the UI thread; both fields are cleared so the next show builds a fresh view and
		 * layout, and with no banner shown it does nothing.
		 */
		public void run(){
			if (bannerLayout == null)
				return;
			// Removal runs in the reverse order of ShowBannerPoster: the view leaves its layout,
			// then the layout leaves the overlay view.
			bannerLayout.removeView(bannerView);
			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			FrameLayout coronaView = activity.getOverlayView();
			coronaView.removeView(bannerLayout);
			bannerView = null;
			bannerLayout = null;
		}
	}
	
	private class InterstitialPoster implements Runnable{
		public void run(){
			try {				
				// A new interstitial is built for every show; the listener decides in onNewAd
				// whether it is added to the screen or dismissed.
				jtInterstitial = new JtAdInterstitial(CoronaEnvironment.getCoronaActivity(),jtsettings);				
				jtInterstitial.setAdViewListener(jtListener);
				jtInterstitial.refreshAd();				
			} catch (JtException e) {
				// A construction failure is reported as a failed interstitial load, the same as an
				// SDK error callback.
				reportAdsLoaded(false, TYPE_INTERSTITIAL);
				e.printStackTrace();
			}
		}
	}
	
	private class ShowBannerPoster implements Runnable{
		private int x,y,width,height;
		
		
		public ShowBannerPoster(int x, int y, int w, int h){
			this.x = x;
			this.y = y;
			width = w;
			height = h;
		}
		
		public void run(){
			CoronaActivity activity = CoronaEnvironment.getCoronaActivity();			
			// A banner from an earlier showBanner is removed before it is replaced.
			new HideBannerPoster().run();
			jtsettings.setSpotId(bannerId);
			try {
				bannerView = new JtAdView(activity, jtsettings);
				
				// At a density of 2.0, a 320x50 banner becomes 640x100 pixels; x and y go into the
				// margins without this conversion.
				int widthInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, activity.getResources().getDisplayMetrics());       
				int heightInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, activity.getResources().getDisplayMetrics());
				
				bannerLayout = new RelativeLayout(activity);				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthInPx,heightInPx);
				params.leftMargin = x;
				params.topMargin = y;
				bannerLayout.addView(bannerView,params);
				// The listener is attached before refreshAd so the result of that request reaches
				// it.
				bannerView.setAdViewListener(jtListener);
				
				FrameLayout coronaView = activity.getOverlayView();
				coronaView.addView(bannerLayout);
				// The ad is requested only after the layout is attached to the overlay view.
				bannerView.refreshAd();
				
			} catch (JtException e) {
				reportAdsLoaded(false, TYPE_BANNER);
				e.printStackTrace();			
			}						 
		}	
	}
	
	/**
	 * Handles callbacks from both ad kinds; a view that is a JtAdInterstitial counts as an
	 * interstitial and any other view as the banner, and unhandled callbacks are left empty.
	 */
	private class AdListener implements JtAdViewListener{
		
		@Override
		public void onAdError(JtAdView adView, int arg1, int arg2) {
			// The error is reported against the kind of the view that raised it.
			if(!(adView instanceof JtAdInterstitial))
				reportAdsLoaded(false, TYPE_BANNER);
			else
				reportAdsLoaded(false, TYPE_INTERSTITIAL);			
		}

		@Override
		public void onBannerClicked(JtAdView adView, int arg1) {
			// Only interstitial clicks are reported.
			if(adView instanceof JtAdInterstitial)
				reportDidClickEvent();
		}

		@Override
		public void onBeginAdInteraction(JtAdView adView, int arg1) {
			reportAdInteractionBegan();
		}

		@Override
		public void onContract(JtAdView adView, int arg1) {		
		}

		@Override
		public void onEndAdInteraction(JtAdView adView, int arg1) {			
		}

		@Override
		public void onExpand(JtAdView adView, int arg1) {		
		}

		@Override
		public void onFocusChange(JtAdView adView, int arg1, boolean arg2) {			
		}

		@Override
		public void onHide(JtAdView adView, int arg1) {			
		}

		@Override
		public void onInterstitialDismissed(JtAdView adView, int arg1) {
			if(adView instanceof JtAdInterstitial)
				reportDidCloseEvent();
		}

		@Override
		public void onLaunchActivity(JtAdView adView, int arg1) {				
		}

		@Override
		public void onNewAd(JtAdView adView, int arg1, String arg2) {
			// A banner load is only reported; an interstitial is reported loaded and then
			// dismissed when shouldDisplayInterstitial is false, or otherwise added to the overlay
			// view on the UI thread.
			if(!(adView instanceof JtAdInterstitial))
				reportAdsLoaded(true, TYPE_BANNER);
			else
			{		
				reportAdsLoaded(true, TYPE_INTERSTITIAL);
				
				if (!shouldDisplayInterstitial())
					jtInterstitial.dismiss();
				else
				{
					CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable(){
						@Override
						public void run() {
							FrameLayout coronaView = CoronaEnvironment.getCoronaActivity().getOverlayView();
							// The view added is whichever interstitial jtInterstitial holds when
							// this task runs.
							coronaView.addView(jtInterstitial);
						}
						
					});
				}
			}
		}

		@Override
		public void onNoAdFound(JtAdView adView, int arg1) {
			if(!(adView instanceof JtAdInterstitial))
				reportAdsLoaded(false, TYPE_BANNER);
			else
				reportAdsLoaded(false, TYPE_INTERSTITIAL);						
		}
		@Override
		public void onReturnFromActivity(JtAdView adView, int arg1) {		
		}		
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
