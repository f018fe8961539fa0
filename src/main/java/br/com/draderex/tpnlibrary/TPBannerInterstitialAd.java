package br.com.draderex.tpnlibrary;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

/**
 * @description This class represents an ad that can be
 * shown both as a banner or an interstitial
 **/

public abstract class TPBannerInterstitialAd {

	///////////////////////////////////////////////////////////////////////////////////
	////// SECTION: Constants
	///////////////////////////////////////////////////////////////////////////////////
	
	public static final String TYPE_BANNER = "banner";
	/**
	 * Type strings are passed unchanged to the ads loaded callback as its second argument.
	 */
	public static final String TYPE_INTERSTITIAL = "interstitial";

	/**
	 * Banner size names passed from Lua; showBanner reads LARGE_TABLET_BANNER.
	 */
	public static final String SMALL_TABLET_BANNER = "smallBanner";											
	public static final String LARGE_TABLET_BANNER = "largeBanner";
	
	// {---------------------------------------------------------------------------------}
	
	///////////////////////////////////////////////////////////////////////////////////
	////// SECTION: Internal variables
	///////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Indicates if interstitials are enabled (set from Lua)
	 */
	private boolean canShowInterstitial = false;
	
	/**
	 * Indicates if autorefresh is enabled for banner
	 */
	private boolean autorefreshEnabled = false;
	
	/**
	 * Callback from the ads loaded event
	 */
	private int adsLoadedCallback = 0;
	
	/**
	 * Callback from the did click event
	 */
	private int didClickCallback = 0;
	
	/**
	 * Callback from the did close event
	 */
	private int didCloseCallback = 0;
	
	/**
	 * The layout that addBanner put in the Corona overlay, until removeBanner takes it out
	 */
	private RelativeLayout bannerLayout;
	
	// {---------------------------------------------------------------------------------}
	
	///////////////////////////////////////////////////////////////////////////////////
	////// SECTION: Event handling functions	
	///////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * This method should always be called to notify that the ads are loading
	 * 
	 * @param success Indicates if ad was fetched successfully
	 * @param type The type of the ad. Should be one of TYPE_BANNER or TYPE_INTERSTITIAL
	 */
	protected final void reportAdsLoaded(final boolean success, final String type)
	{
	    // Listener code may run on any thread, so the Lua call is posted to the runtime thread
	    // instead of touching Lua directly.
	    CoronaApplication.dispatchTask(new CoronaRuntimeTask() {
			
	    	// A callback reference of 0 or below means none was registered, and the event is then
	    	// skipped silently.
	    	public void executeUsing(CoronaRuntime runtime) {

				// Send the ads loaded event to Lua.	
				
				if (adsLoadedCallback > 0)
				{
					LuaState state = runtime.getLuaState();
						
					// Prepare the Lua event object.
					state.rawGet(LuaState.REGISTRYINDEX, adsLoadedCallback);
					// Arguments are pushed in order after the function, so Lua receives them as
					// (success, type).
					state.pushBoolean(success);
					state.pushString(type);
					
					// Dispatch the event to Lua.
					// adsLoadedCallback ( success, type)					
					state.call(2, 0);					
				}
	    	}
		});
	}
	
	/**
	 * Dispatches the callback for did click event
	 */
	protected final void reportDidClickEvent()
	{
	    // reportDidClickEvent and notifyClick act the same; either may be used by subclasses.
	    CoronaApplication.dispatchTask(new CoronaRuntimeTask() {
				public void executeUsing(CoronaRuntime runtime) {

					if (didClickCallback > 0)
					{
						// Send the did click event to Lua.	
						LuaState state = runtime.getLuaState();
						
						state.rawGet(LuaState.REGISTRYINDEX, didClickCallback);
						state.call(0, 0);			
					}												
			}
		});
	}

	/**
	 * Dispatches the callback for did close event
	 */
	protected final void reportDidCloseEvent()
	{
	    CoronaApplication.dispatchTask(new CoronaRuntimeTask() {
				public void executeUsing(CoronaRuntime runtime) {

					if (didCloseCallback > 0)
					{
						// Send the did close event to Lua.
						LuaState state = runtime.getLuaState();
						
						state.rawGet(LuaState.REGISTRYINDEX, didCloseCallback);			
						state.call(0, 0);			
					}
			}
		});
	}
	
	/**
	 * @return Returns if interstitial should be shown because it's enabled
	 */
	protected final boolean shouldDisplayInterstitial()	{ return canShowInterstitial; }
	
	/**
	 * @return Returns if autorefresh is enabled for banners
	 */
	protected final boolean isAutorefreshEnabled() { return autorefreshEnabled; }
	
	/**
	 * Adds the banner view to the Corona overlay inside a layout: at x, y in pixels, sized in dp as
	 * 320x50 on phones, 728x90 on tablets for LARGE_TABLET_BANNER and 480x60 otherwise. Must run on
	 * the UI thread.
	 */
	protected final void addBanner(View bannerView, int x, int y, boolean isPhone, String size)
	{
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		boolean large = !isPhone && size.equalsIgnoreCase(LARGE_TABLET_BANNER);
		int width = isPhone ? 320 : large ? 728 : 480;
		int height = isPhone ? 50 : large ? 90 : 60;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, metrics),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, metrics));
		params.leftMargin = x;
		params.topMargin = y;
		bannerLayout = new RelativeLayout(activity);
		bannerLayout.addView(bannerView, params);
		activity.getOverlayView().addView(bannerLayout);
	}
	
	/**
	 * Removes the banner that addBanner added, if any, from the Corona overlay.
	 */
	protected final void removeBanner()
	{
		CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (bannerLayout != null) {
					CoronaEnvironment.getCoronaActivity().getOverlayView().removeView(bannerLayout);
					bannerLayout = null;
				}
			}
		});
	}
	
	/**
	 * Dispatches the didClick event to Lua (if there's a listener for it)
	 */
	protected final void notifyClick()
	{
		CoronaApplication.dispatchTask(new CoronaRuntimeTask() {
			public void executeUsing(CoronaRuntime runtime)
			{
				// The Lua state is fetched before the check here, unlike in reportDidClickEvent,
				// but nothing is pushed when no callback is set.
				LuaState state = runtime.getLuaState();
				if (didClickCallback > 0)
				{
					state.rawGet(LuaState.REGISTRYINDEX, didClickCallback);
					state.call(0, 0);				
				}
			}
		});
	}
	
	/**
	 * Dispatches the didClose event to Lua (if there's a listener for it)
	 */
	protected final void notifyClose()
	{
		CoronaApplication.dispatchTask(new CoronaRuntimeTask() {
			public void executeUsing(CoronaRuntime runtime)
			{
				LuaState state = runtime.getLuaState();
				if (didCloseCallback > 0)
				{
					state.rawGet(LuaState.REGISTRYINDEX, didCloseCallback);
					state.call(0, 0);				
				}
			}
		});
	}
	// {---------------------------------------------------------------------------------}
	
	///////////////////////////////////////////////////////////////////////////////////
	////// SECTION: Interface methods
	///////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Method that is called when the library gets initialized
	 */
	protected abstract void init(LuaState luaState);
	
	/**
	 * Method that's called when a banner should be shown
	 */
	protected abstract void showBanner(LuaState luaState);
	
	/**
	 * Method that's called when the banner should be hidden.
	 */
	protected abstract void hideBanner();
	
	/**
	 * Method that's called when an interstitial should be shown
	 */
	protected abstract void showInterstitial(LuaState luaState);
	
	/**
	 * Method that's called when an interstitial should be cached
	 */
	protected abstract void cacheInterstitial(LuaState luaState);
	
	/**
	 * Builds the standard ten-function table for a banner and interstitial module and registers it
	 * under the given Lua name.
	 */
	public void registerModule(String module, LuaState luaState) {
		NamedJavaFunction[] luaBanners = { 
				this.new initFunction(), 
				this.new registerAdsLoadedFunction(),
				this.new registerDidClickFunction(),
				this.new registerDidCloseFunction(),
				this.new showInterstitialFunction(),
				this.new cacheInterstitialFunction(),
				this.new interstitialEnabledFunction(),
				this.new showBannerFunction(),
				this.new hideBannerFunction(),
				this.new autorefreshEnabledFunction()
		};
		luaState.register(module, luaBanners);
        // Pops the module table that register leaves on the stack.
        luaState.pop(1);
	}
	
	// {---------------------------------------------------------------------------------}
	
	///////////////////////////////////////////////////////////////////////////////////
	////// SECTION: Lua Wrapper Functions
	///////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * @class Wrapper for init method.
	 */
	private class initFunction implements NamedJavaFunction {
		public String getName()	{ return "init";}

		@Override
		public int invoke(LuaState luaState) {
			init(luaState);
			return 0;
		}
	}
	
	// {---------------------------------------------------------------------------------}
	
	/**
	 * @class Wrapper for the registerAdsLoadedFunction method.
	 */
	private class registerAdsLoadedFunction implements NamedJavaFunction {
		
		@Override
		public String getName()	{ return "registerAdsLoadedCallback"; }

		@Override
		public int invoke(LuaState luaState) {
			
			// A non-function argument is only logged, and the callback is left as it was.
			try {
				luaState.checkType(1, LuaType.FUNCTION);
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			
			// ref pops the top value, so argument 1 is copied first to keep the original stack
			// slot in place.
			luaState.pushValue(1);
			
			// Each call takes a new registry reference; an earlier one is overwritten without
			// being released.
			adsLoadedCallback = luaState.ref(LuaState.REGISTRYINDEX);
			
			return 0;
		}
		
	}

	// {---------------------------------------------------------------------------------}
	
	/**
	 * @class Wrapper for the registerDidClickFunction method
	 */
	private class registerDidClickFunction implements NamedJavaFunction {

		@Override
		public String getName()	{ return "registerDidClickCallback"; }

		@Override
		public int invoke(LuaState luaState) {
			
			try {
				luaState.checkType(1, LuaType.FUNCTION);
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			
			luaState.pushValue(1);
			
			didClickCallback = luaState.ref(LuaState.REGISTRYINDEX);
			
			return 0;
		}
		
	}
		
	// {---------------------------------------------------------------------------------}
	
	/**
	 * @class Wrapper for the registerDidCloseFunction method
	 */
	private class registerDidCloseFunction implements NamedJavaFunction
	{
		@Override
		public String getName()	{ return "registerDidCloseCallback"; }

		@Override
		public int invoke(LuaState luaState) 
		{			
			try {
				luaState.checkType(1, LuaType.FUNCTION);
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			
			luaState.pushValue(1);
			
			didCloseCallback = luaState.ref(LuaState.REGISTRYINDEX);
			
			return 0;
		}	
	}

	// {---------------------------------------------------------------------------------}

	/**
	 * @class Wrapper for the showBanner method.
	 */
	private class showBannerFunction implements NamedJavaFunction {
		@Override
		public String getName()	{ return "showBanner"; }

		@Override
		public int invoke(LuaState luaState) {
			showBanner(luaState);
			return 0;
		}
		
	}
	
	// {---------------------------------------------------------------------------------}
	
	/**
	 * @class Wrapper for the hideBanner method
	 */
	private class hideBannerFunction implements NamedJavaFunction {

		@Override
		public int invoke(LuaState luaState) {
			hideBanner();
			return 0;
		}

		@Override
		public String getName() { return "hideBanner"; }
	}
	
	// {---------------------------------------------------------------------------------}

	/**
	 * @class Wrapper for the showInterstitial method
	 */
	private class showInterstitialFunction implements NamedJavaFunction {

		@Override
		public int invoke(LuaState luaState) {
			showInterstitial(luaState);
			return 0;
		}

		@Override
		public String getName() { return "showInterstitial"; }
	}
	
	// {---------------------------------------------------------------------------------}
	
	/**
	 * @class Wrapper for the cacheInterstitialFunction method
	 */
	private class cacheInterstitialFunction implements NamedJavaFunction {

		@Override
		public int invoke(LuaState luaState) {
			cacheInterstitial(luaState);
			return 0;
		}

		@Override
		public String getName() { return "cacheInterstitial"; }
	}
	
	// {---------------------------------------------------------------------------------}
	
	private class interstitialEnabledFunction implements NamedJavaFunction {
		
		@Override
		public String getName() { return "interstitialEnabled"; }

		@Override
		public int invoke(LuaState luaState) {
			
			// checkBoolean raises a Lua error when argument 1 is not a boolean, leaving the
			// previous value unchanged.
			canShowInterstitial = luaState.checkBoolean(1);
			
			return 0;
		}
	}

	// {---------------------------------------------------------------------------------}
	
	/**
	 * @class Wrapper for the setAutorefresh method
	 */
	private class autorefreshEnabledFunction implements NamedJavaFunction {
		@Override
		public String getName()	{ return "setAutorefresh"; }
		
		@Override
		public int invoke(LuaState luaState) {
			autorefreshEnabled = luaState.checkBoolean(1);
			return 0;
		}
	}
}
