/*
 * Sets up the Lua plugin modules when a Corona app starts and ties some of them to the Corona
 * runtime lifecycle. When Android creates the application, onCreate registers a runtime listener;
 * once the runtime has loaded Lua, onLoaded stores a task dispatcher in a static field and creates
 * one object per module. Each module's Lua functions are then registered under a global module
 * name. The static dispatchTask lets other classes, such as TPBannerInterstitialAd, queue work
 * onto the runtime once onLoaded has run. The resume and exit handlers use only the MoPub and
 * Chartboost instances.
 */
package br.com.draderex.tpnlibrary;

import android.app.Application;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class CoronaApplication extends Application {

	///////////////////////////////////////////////////////////////////////////////////
	////// SECTION: Variables
	///////////////////////////////////////////////////////////////////////////////////
	
	private static CoronaRuntimeTaskDispatcher taskDispatcher;
	
	// {---------------------------------------------------------------------------------}
		
	///////////////////////////////////////////////////////////////////////////////////
	////// SECTION: TP Modules
	///////////////////////////////////////////////////////////////////////////////////

	private TPNChartboost tpcc;
	/**
	 * Module instances stay in fields after onLoaded, but in this class only tpmp and tpcc are
	 * read again, by onResumed and onExiting.
	 */
	private TPNMobclix tpmc;
	private TPNMoPub tpmp;
	private TPNNativeInfo tpni;
	private TPNRevMob tpnrm;
	private TPNInnerActive tpia;
	private TPNAmazonIAP tpaiap;
	private TPNAmazonAds tpnaa;
	private TPNVungle tpvg;
	private TPNSmaato tpnsm;
	private TPNFlurryAds tpnfa;
	private TPNMMedia tpnmm;
	private TPNJumpTap tpnjt;
	private TPNPlayhaven tpph;
	private TPGooglePlus tpgp;
	private TPNFacebook tpfb;
	
	// {---------------------------------------------------------------------------------}
	
	///////////////////////////////////////////////////////////////////////////////////
	////// SECTION: Override Functions
	///////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onCreate ()	{
		// Nothing else happens at application start. The Lua modules and the task dispatcher
		// appear only later, when the runtime calls onLoaded.
		CoronaEnvironment.addRuntimeListener(new CoronaRuntimeEventHandler());
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	////// SECTION: Helper methods
	///////////////////////////////////////////////////////////////////////////////////

	public static void dispatchTask(CoronaRuntimeTask task)
	{
		// Before onLoaded has set the dispatcher, the task is not queued. Only an error is logged,
		// so any Lua callback it would have run is lost.
		if (taskDispatcher != null)
			taskDispatcher.send(task);
		else
			Log.e("TPLibrary", "Calling dispatch task before initializing");
	}
	
	// {---------------------------------------------------------------------------------}
	
	///////////////////////////////////////////////////////////////////////////////////
	////// SECTION: Events handling classes
	///////////////////////////////////////////////////////////////////////////////////
	
	private class CoronaRuntimeEventHandler implements CoronaRuntimeListener {
		
		///////////////////////////////////////////////////////////////////////////////////
		////// SUBSECTION: Runtime lifecycle functions
		///////////////////////////////////////////////////////////////////////////////////
		
		@Override
		public void onLoaded(CoronaRuntime runtime) {
			
			// This is set before the modules are created, so events they report through
			// dispatchTask can reach this runtime. A later load replaces the static value.
			taskDispatcher = new CoronaRuntimeTaskDispatcher(runtime);
			
			// Get the Lua state from the runtime.
			LuaState L = runtime.getLuaState();
						
			// Each "tpcc.new ..." builds an inner-class function bound to this one instance. Every
			// Chartboost function called from Lua therefore acts on the shared state of tpcc.
			tpcc = new TPNChartboost(CoronaEnvironment.getCoronaActivity());
            NamedJavaFunction[] luaChartboost = { tpcc.new initFunction(), tpcc.new showInterstitialFunction(), tpcc.new registerDidClickFunction(), tpcc.new registerDidCloseFunction(), tpcc.new registerAdsLoadedFunction(), tpcc.new cacheInterstitialFunction(), tpcc.new showMoreGamesFunction(), tpcc.new interstitialEnabledFunction()};
            L.register("TPNChartboost", luaChartboost);
            // JNLua's register leaves the module table on the Lua stack. Popping it after each
            // registration keeps the stack balanced across the many registrations that follow.
            L.pop(1);
            
            tpph = new TPNPlayhaven(CoronaEnvironment.getCoronaActivity());
            NamedJavaFunction[] luaPlayhaven = { tpph.new initFunction(), tpph.new showInterstitialFunction(), tpph.new registerDidClickFunction(), tpph.new registerDidCloseFunction(), tpph.new registerAdsLoadedFunction(), tpph.new cacheInterstitialFunction(), tpph.new interstitialEnabledFunction()};
            L.register("TPNPlayhaven", luaPlayhaven);
            L.pop(1);
            
            tpmc = new TPNMobclix(CoronaEnvironment.getCoronaActivity());
            NamedJavaFunction[] luaMobclix = { tpmc.new initFunction(), tpmc.new registerAdsLoadedFunction(), tpmc.new showBannerFunction(), tpmc.new hideBannerFunction(), tpmc.new setAutorefreshFunction()};
            L.register("TPNMobclix", luaMobclix);
            L.pop(1);
            
            // Unlike the other modules, MoPub also receives the runtime itself.
            tpmp = new TPNMoPub(CoronaEnvironment.getCoronaActivity(), runtime);
            NamedJavaFunction[] luaMopub = { tpmp.new initFunction(), tpmp.new registerAdsLoadedFunction(), tpmp.new showBannerFunction(), tpmp.new hideBannerFunction(), tpmp.new showInterstitialFunction(), tpmp.new cacheInterstitial(), tpmp.new setAutorefreshFunction(), tpmp.new interstitialEnabledFunction()};
            L.register("TPNMoPub", luaMopub);
            L.pop(1);

            tpaiap = new TPNAmazonIAP(CoronaEnvironment.getCoronaActivity());
            NamedJavaFunction[] luaAmazonIAP = { tpaiap.new initFunction(), tpaiap.new purchaseFunction(), tpaiap.new restoreFunction(), tpaiap.new loadItemsFunction()};
            L.register("TPNAmazonIAP", luaAmazonIAP);
            L.pop(1);
            
            tpfb = new TPNFacebook(CoronaEnvironment.getCoronaActivity());
            NamedJavaFunction[] luaFacebook = {tpfb.new registerInstallFunction()};
            L.register("TPNFacebook", luaFacebook);
            L.pop(1);
            
            tpni = new TPNNativeInfo();
            NamedJavaFunction[] luaNativeInfo = {tpni.new getUserAgentFunction()};
            L.register("TPNNativeInfo", luaNativeInfo);
            L.pop(1);

            tpnrm = new TPNRevMob(CoronaEnvironment.getCoronaActivity());
            NamedJavaFunction[] luaRevMob = {tpnrm.new initFunction(), tpnrm.new cacheInterstitialFunction(), tpnrm.new hideBannerFunction(), tpnrm.new registerAdsLoadedFunction(), tpnrm.new registerDidClickFunction(), tpnrm.new registerDidCloseFunction(), tpnrm.new showBannerFunction(), tpnrm.new showInterstitialFunction(), tpnrm.new interstitialEnabledFunction()};
            L.register("TPNRevMob", luaRevMob);
            L.pop(1);
            
            tpia = new TPNInnerActive(CoronaEnvironment.getCoronaActivity());
            NamedJavaFunction[] luaInnerActive = {tpia.new initFunction(), tpia.new cacheInterstitialFunction(), tpia.new hideBannerFunction(), tpia.new registerAdsLoadedFunction(), tpia.new registerDidClickFunction(), tpia.new registerDidCloseFunction(), tpia.new showBannerFunction(), tpia.new showInterstitialFunction(), tpia.new setAutorefreshFunction(), tpia.new interstitialEnabledFunction()};
            // Lua code must use the name "TPNInneractive", whose spelling differs in case from the
            // class name.
            L.register("TPNInneractive", luaInnerActive);
            L.pop(1);
            
            // Vungle is handed the Lua state directly as well as the activity.
            tpvg = new TPNVungle(CoronaEnvironment.getCoronaActivity(), L);
            NamedJavaFunction[] luaVungle = {tpvg.new cacheInterstitialFunction(), tpvg.new initFunction(), tpvg.new registerAdsLoadedFunction(), tpvg.new registerDidClickFunction(), tpvg.new registerDidCloseFunction(), tpvg.new registerIncentivizedClosedCallbackFunction(), tpvg.new showIncentivizedInterstitialFunction(), tpvg.new showInterstitialFunction(), tpvg.new hasOfferAvailableFunction(), tpvg.new interstitialEnabledFunction()};
            L.register("TPNVungle", luaVungle);
            L.pop(1);
            
            // From here on, registration goes through each module's own registerModule. As the
            // versions in TPBannerInterstitialAd and TPGooglePlus show, it does both the register
            // and the pop.
            tpnsm = new TPNSmaato();
            tpnsm.registerModule("TPNSmaato", L);
            
            tpnmm = new TPNMMedia();
            tpnmm.registerModule("TPNMMedia", L);
            
            tpnfa = new TPNFlurryAds();
            tpnfa.registerModule("TPNFlurryAds", L);
            
            tpnjt = new TPNJumpTap();
            tpnjt.registerModule("TPNJumpTap", L);
            
            // The class is TPGooglePlus, but Lua sees it as "TPNGooglePlus".
            tpgp = new TPGooglePlus();
            tpgp.registerModule("TPNGooglePlus", L);
            
            tpnaa = new TPNAmazonAds();
            tpnaa.registerModule("TPNAmazonAds", L);
		}

		/**
		 * Starting and suspending the runtime need no module work.
		 */
		@Override
		public void onStarted(CoronaRuntime arg0) {	}

		@Override
		public void onSuspended(CoronaRuntime arg0)	{ }

		@Override
		public void onResumed(CoronaRuntime arg0) {
			// On resume, MoPub is recreated and Chartboost is handed the activity that is current
			// at this point.
			tpmp.recreate();
			tpcc.updateInstance(CoronaEnvironment.getCoronaActivity());
		}

		@Override
		public void onExiting(CoronaRuntime arg0) {
			// Both modules are null-checked because the runtime may exit before onLoaded has
			// created them.
			if (tpmp != null)
				tpmp.destroy();
			
			if (tpcc != null)
			{
				// Chartboost is stopped before it is destroyed, in that order.
				tpcc.onStop();
				tpcc.onDestroy();
			}
		}	
	}

}
