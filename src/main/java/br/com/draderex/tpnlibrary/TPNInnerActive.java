/*
 * Exposes InnerActive banners and interstitials to Lua through NamedJavaFunction inner classes,
 * which share this object's fields. init stores the app id and banner size, and the register
 * functions keep Lua functions as registry references. showBanner and showInterstitial build ad
 * views on the UI thread. SDK listener events become Lua calls by queuing tasks on the Corona
 * runtime, which fetch the stored function and call it there. interstitialEnabled decides whether
 * interstitials are created and kept once received, and setAutorefresh picks the refresh interval
 * of banners built later.
 */
package br.com.draderex.tpnlibrary;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.inneractive.api.ads.InneractiveAd;
import com.inneractive.api.ads.InneractiveAdListener;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.Hashtable;

public class TPNInnerActive{
	
	private Activity ac;
		
	/**
	 * Picks the banner refresh interval: 30 when true, 300 otherwise.
	 */
	private boolean autorefresh = false;
	
	/**
	 * False by default, so showInterstitial does nothing until interstitialEnabled(true) is
	 * called.
	 */
	private boolean canShowInterstitial = false;
	
	/**
	 * Lua registry references; 0 means none registered, and the matching event is then dropped.
	 */
	private int adsLoadedCallback = 0;
	private int didClickCallback = 0;
	private int didCloseCallback = 0;
	
	/**
	 * "largeBanner" selects 728x90 on tablet-sized screens and any other value selects 468x60; on
	 * smaller screens the banner is 320x53 regardless.
	 */
	private String bannerSize = "smallBanner";
	
	/**
	 * The default id for banners and the only id used for interstitials; it stays null until init
	 * gets a string.
	 */
	private String appID;
	
	//Banners
	private InneractiveAd banner_view;
	/**
	 * Non-null while a banner is attached to the overlay; hideBanner and the next showBanner
	 * remove it.
	 */
	private RelativeLayout banner_layout;
	
	//Interstitial
	private InneractiveAd interstitial;
	
	public TPNInnerActive(Activity ac) {
		this.ac = ac;		
	}

	//+ CALLBACKS-------------------------------------------------------------------------------------------------------------------
	
	private void reportAdLoaded(final boolean success, final String type){
		// The report is queued as a Corona runtime task and runs with that runtime's Lua state, so
		// the callback receives (success, type), e.g. (false, "banner").
		CoronaApplication.dispatchTask(new CoronaRuntimeTask() {
			public void executeUsing(CoronaRuntime runtime) {
				if (adsLoadedCallback > 0) {
					LuaState L = runtime.getLuaState();
					
					// rawGet pushes the stored function, and call(2, 0) pops it with the two
					// arguments and keeps no results.
					L.rawGet(LuaState.REGISTRYINDEX, adsLoadedCallback);
					L.pushBoolean(success);
					L.pushString(type);
					L.call(2, 0);
				}
			}
		});		
	}
	
	private void notifyClick(){
		CoronaApplication.dispatchTask(new CoronaRuntimeTask() {
			public void executeUsing(CoronaRuntime runtime) {
				// The Lua state is fetched before the check, but the call is made only when a
				// click callback was registered.
				LuaState L = runtime.getLuaState();
				
				if (didClickCallback > 0) {											
					L.rawGet(LuaState.REGISTRYINDEX, didClickCallback);
					L.call(0, 0);
	            }
			}
		});	
	}
	
	private void notifyClose(){
		CoronaApplication.dispatchTask(new CoronaRuntimeTask() {
			@Override
	        public void executeUsing(CoronaRuntime runtime) {
				LuaState L = runtime.getLuaState();
				
				// As with clicks, an unregistered close callback leaves the event unreported.
				if (didCloseCallback > 0) {											
					L.rawGet(LuaState.REGISTRYINDEX, didCloseCallback);
					L.call(0, 0);
	            }
			}
		});
	}
	
	//+ BANNER-------------------------------------------------------------------------------------------------------------------
	
	private class BannerListener implements InneractiveAdListener {

		@Override
		public void onIaAdClicked() { }

		@Override
		public void onIaAdExpand() { }

		@Override
		public void onIaAdExpandClosed() { }

		@Override
		public void onIaAdFailed() {
			// Both a failure and a house default ad count as a banner that did not load.
			reportAdLoaded(false, "banner");
		}

		@Override
		public void onIaAdReceived() {
			reportAdLoaded(true, "banner");
		}

		@Override
		public void onIaAdResize() { }

		@Override
		public void onIaAdResizeClosed() { }

		@Override
		public void onIaDefaultAdReceived() {
			reportAdLoaded(false, "banner");
		}

		@Override
		public void onIaDismissScreen() { }		
	}	
	
	private class ShowBannerPoster implements Runnable {
		
	    private int x;
	    private int y;	    
	    private String id;
	    
	    private ShowBannerPoster(int x, int y, String id){
	    	this.x = x;
	    	this.y = y;	    	
	    	this.id = id;
	    }
	    
	    public void run() {
	    	FrameLayout coronaView = CoronaEnvironment.getCoronaActivity().getOverlayView();
	    	
	    	// Refresh interval passed to the SDK, set by autorefresh at the time the banner is
	    	// built.
	    	int refreshTime = 300;
	    	
	    	if(autorefresh){
	    		refreshTime = 30;
	    	}	    	
	    	
			int screenHeight = ac.getWindowManager().getDefaultDisplay().getHeight();
			int screenWidth = ac.getWindowManager().getDefaultDisplay().getWidth();
					    	
			// Either orientation counts: 1280x800 passes the first clause and 800x1280 the second,
			// while 1024x600 fails both.
			boolean isTablet = screenWidth >= 1024 && screenHeight >= 728 ||
					           screenWidth >= 728 && screenHeight >= 1024;
			
			// Sizes are in dp and are sent to the SDK as the required height and width before
			// being converted for the layout.
			int bannerHeight = 53;
			int bannerWidth = 320;
			
			if(isTablet){
				if("largeBanner".equals(bannerSize)){
					bannerHeight = 90; //728x90
					bannerWidth = 728;
				}else{
					bannerHeight = 60; //468x60
					bannerWidth = 468;
				}
			}
			
			Hashtable<InneractiveAd.IaOptionalParams, String> lAdParams = new Hashtable<InneractiveAd.IaOptionalParams, String>();
		    lAdParams.put(InneractiveAd.IaOptionalParams.Key_RequiredAdHeight, String.valueOf(bannerHeight));
		    lAdParams.put(InneractiveAd.IaOptionalParams.Key_RequiredAdWidth, String.valueOf(bannerWidth));
				
	    	// A banner from an earlier showBanner is removed before it is replaced.
	    	if (banner_layout != null)
	    		coronaView.removeView(banner_layout);
	    	//CREATE BANNER LAYOUT VIEW			
			banner_view = new InneractiveAd(ac, id, InneractiveAd.IaAdType.Banner, refreshTime, lAdParams, new BannerListener());			
			
	    	banner_layout = new RelativeLayout(coronaView.getContext());	    	
	                    	
            // Convert the banner size from dp to pixels
            int bannerHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bannerHeight, ac.getResources().getDisplayMetrics());
        	int bannerWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bannerWidth, ac.getResources().getDisplayMetrics());
            
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bannerWidthPx, bannerHeightPx);
            params.leftMargin = x;
            params.topMargin = y;
            banner_layout.addView(banner_view, params);            
            
            // Transparent, so only the ad itself covers the Corona content.
            banner_layout.setBackgroundResource(android.R.color.transparent);	

            coronaView.addView(banner_layout);           			
	    }
	}	
	
	//+ INTERSTITIAL-------------------------------------------------------------------------------------------------------------------

	private boolean shouldDisplayInterstitial(){	
		return canShowInterstitial;
	}
	
	private void cacheInterstitial(){		
					
	}
	
	
	private class InterstitialListener implements InneractiveAdListener {

		@Override
		public void onIaAdClicked() {
			// Only interstitial clicks reach the Lua click callback; banner clicks do nothing.
			notifyClick();
		}

		@Override
		public void onIaAdExpand() { }

		@Override
		public void onIaAdExpandClosed() { }

		@Override
		public void onIaAdFailed() {
			// A failed interstitial is reported as not loaded; a closed one reaches Lua only
			// through the close callback.
			reportAdLoaded(false, "interstitial");			
		}

		@Override
		public void onIaAdReceived() {
			// Received and default interstitials both count as loaded; the SDK shows them
			// itself, so they are closed, and reported as not loaded, when interstitials were
			// disabled while loading.
			if (!shouldDisplayInterstitial())
				interstitial.closeFullScreen();
			reportAdLoaded(shouldDisplayInterstitial(), "interstitial");	
		}

		@Override
		public void onIaAdResize() { }

		@Override
		public void onIaAdResizeClosed() { }

		/**
		 * A default ad is treated exactly like a received one.
		 */
		@Override
		public void onIaDefaultAdReceived() {
			if (!shouldDisplayInterstitial())
				interstitial.closeFullScreen();
			reportAdLoaded(shouldDisplayInterstitial(), "interstitial");		
		}

		@Override
		public void onIaDismissScreen() {
			// Dismissing the full-screen interstitial is what fires the Lua close callback.
			notifyClose();
		}			
	
	}
	
	
	//# LUA FUNCTIONS ################################################
	
    public class initFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "init";
		}

		@Override
		public int invoke(LuaState L) {			
			try{
				// The banner size is read only when argument 1 is a string; init(nil,
				// "largeBanner") changes neither field.
				if (L.isString(1)) {
					appID = L.checkString(1);
					if(L.isString(2))
						bannerSize = L.checkString(2);
				}
			} catch (Exception e){
				// Errors are printed and swallowed, so init never raises a Lua error.
				e.printStackTrace();
			}
			
			return 0;
		}
	}
    
    //Registrar loaded callback
    public class registerAdsLoadedFunction implements NamedJavaFunction {
		
		public String getName() {
			return "registerAdsLoadedCallback";
		}

		@Override
		public int invoke(LuaState L) {
			try {
				 // A non-function argument throws here; the exception is printed and the call
				 // returns without changing the callback.
				 L.checkType(1, LuaType.FUNCTION);
			} catch (Exception ex) {
				ex.printStackTrace();
				return 0;
			}			 
			// If the type check fails, the exception is only printed and nothing is stored.
			L.pushValue(1);
			// pushValue copies the function to the top and ref pops it into the registry,
			// returning the key stored here.
			adsLoadedCallback = L.ref(LuaState.REGISTRYINDEX);
			
			return 0;
		}
	}    
	
    //Registrar click callback
    public class registerDidClickFunction implements NamedJavaFunction {
		
		public String getName() {
			return "registerDidClickCallback";
		}

		@Override
		public int invoke(LuaState L) {
			try {
				 L.checkType(1, LuaType.FUNCTION);
			} catch (Exception ex) {
				ex.printStackTrace();
				return 0;
			}			 
			L.pushValue(1);
			// Same scheme as the loaded callback; a new registration replaces the stored key.
			didClickCallback = L.ref(LuaState.REGISTRYINDEX);
			
			return 0;
		}
	}	
    
  //Registrar close callback
    public class registerDidCloseFunction implements NamedJavaFunction {
		
		public String getName() {
			return "registerDidCloseCallback";
		}

		@Override
		public int invoke(LuaState L) {
			try {
				 L.checkType(1, LuaType.FUNCTION);
			} catch (Exception ex) {
				ex.printStackTrace();
				return 0;
			}			 
			L.pushValue(1);
			// The close callback is stored the same way and is called with no arguments.
			didCloseCallback = L.ref(LuaState.REGISTRYINDEX);
			
			return 0;
		}
	}	
    
    
	//=============================================================================================================================   
	// BANNER																													   
	//=============================================================================================================================
    
    public class hideBannerFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "hideBanner";
		}

		@Override
		public int invoke(LuaState L) {
			// The removal runs on the UI thread; with no banner shown it does nothing.
			ac.runOnUiThread(new Runnable() {								
				  
				@Override
				public void run() {
					if(banner_layout != null){
						FrameLayout coronaView = CoronaEnvironment.getCoronaActivity().getOverlayView();
						coronaView.removeView(banner_layout);	
				    	// Nulling the fields keeps a second hideBanner, and the next
				    	// ShowBannerPoster, from removing the layout again.
				    	banner_layout = null;					    			    	
				    	banner_view = null;  
					}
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
			try{
				// A non-integer x or y throws; the error is printed and no banner is shown.
				int x = L.checkInteger(1);
				int y = L.checkInteger(2);
				// This local shadows the field; the poster uses the given id, else the one from init.
				String appID = TPNInnerActive.this.appID;
				if (L.isString(3))
					appID = L.checkString(3);
				
				// The view work is posted to the UI thread, so the banner appears after this
				// function returns.
				ac.runOnUiThread(new ShowBannerPoster(x, y, appID));	
            } catch (Exception ex) {
            	ex.printStackTrace();
            }
			
			return 0;
		}
	}  
    
    public class setAutorefreshFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "setAutorefresh";
		}

		@Override
		public int invoke(LuaState L) {			
			try{
				// Any non-boolean argument makes checkBoolean throw, and the catch then sets
				// false; only banners built afterwards are affected.
				autorefresh = L.checkBoolean(1);
            } catch (Exception ex) {
            	autorefresh = false;
            }
			
			return 0;
		}
	} 
	    
	
	//=============================================================================================================================   
	// INTERSTITIAL																												   
	//=============================================================================================================================
	
	public class cacheInterstitialFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "cacheInterstitial";
		}

		@Override
		public int invoke(LuaState L) {
			cacheInterstitial();
			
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
			// Each call creates a new interstitial with a 60 second refresh, on the UI thread like
			// banners, unless interstitials are disabled; canShowInterstitial is consulted again
			// when it is received.
			if (shouldDisplayInterstitial())
				ac.runOnUiThread(new Runnable() {
					public void run() {
						// Each call replaces the field, so the listener's closeFullScreen acts on
						// the newest interstitial.
						interstitial = new InneractiveAd(ac, appID, InneractiveAd.IaAdType.Interstitial, 60,new InterstitialListener());
					}
				});
			
			return 0;
		}
	}		
	
	
	public class interstitialEnabledFunction implements NamedJavaFunction {
		
		public String getName() {
			return "interstitialEnabled";
		}

		@Override
		public int invoke(LuaState L) {
			// Unlike the other functions, a non-boolean argument is not caught here, so the error
			// reaches the Lua caller.
			canShowInterstitial = L.checkBoolean(1);
			
			return 0;
		}
	}	
	
	
	
	
}
