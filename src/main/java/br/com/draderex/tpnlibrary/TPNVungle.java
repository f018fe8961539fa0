/*
 * Exposes Vungle video ads to Lua: init starts the shared VunglePub with an app id and installs an
 * AdListener, cacheInterstitial loads, and two show functions play a plain or an incentivized ad.
 * play checks the enable flag and whether an ad is playable, reports the outcome to the ads-loaded
 * callback at once, and then plays on the UI thread. When an ad ends, AdListener reports click,
 * close and, for incentivized ads, whether the view completed. Every report is dispatched to the
 * Corona runtime and run on the LuaState given to the constructor.
 */
package br.com.draderex.tpnlibrary;

import android.app.Activity;

import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;
import com.vungle.publisher.VunglePub;

/**
 * Bridges Lua calls to Vungle video ads, plain or incentivized. Callback fields are Lua registry
 * references, 0 meaning none registered.
 */
public class TPNVungle {
    //. create instance vars
    private Activity ac;
    /**
     * The Lua state of the runtime that built this module; callbacks are called on it.
     */
    private LuaState L;
    /**
     * One SDK object from getInstance, shared by every function here.
     */
    private VunglePub vunglePub = VunglePub.getInstance();
    
    /**
     * False until interstitialEnabled(true), so play reports false and shows nothing by default.
     */
    private boolean canShowInterstitial = false;
    /**
     * Set when the ad playing is incentivized; completedView tells if it was watched through.
     */
    private boolean incentivized = false;
    private boolean completedView = false;
    
    private int adsLoadedCallback = 0;
    private int didClickCallback = 0;
    private int didCloseCallback = 0;
    private int incentivizedClosedCallback = 0;
    
    private class AdListener implements VunglePub.EventListener {
        @Override
        public void onVideoView(boolean isCompletedView) {
            // Kept until onAdEnd reads it for the incentivized callback.
            completedView = isCompletedView;
        }
        
        @Override
        public void onAdEnd(boolean wasCallToActionClicked) {
            // Events go out in this order: click if the call to action was used, then close, then
            // the incentivized result.
            if (wasCallToActionClicked)
                report(didClickCallback, null, null);
            report(didCloseCallback, null, null);
            // incentivized holds what the last play that showed an ad set; it is not cleared here.
            if (incentivized)
                report(incentivizedClosedCallback, completedView, null);
        }
    }
    
    /**
     * Calls the callback on the Corona runtime thread with the arguments given, skipping nulls.
     */
    private void report(final int callback, final Boolean success, final String type) {
        CoronaApplication.dispatchTask(new CoronaRuntimeTask() {
            public void executeUsing(CoronaRuntime coronaRuntime) {
                if (callback > 0) {
                    // Counts the pushed arguments: report(cb, true, "interstitial") calls with 2,
                    // report(cb, completedView, null) with 1 and report(cb, null, null) with none.
                    int args = 0;
                    // Uses the L field, not the state coronaRuntime offers.
                    L.rawGet(LuaState.REGISTRYINDEX, callback);
                    if (success != null) {
                        L.pushBoolean(success);
                        args++;
                    }
                    if (type != null) {
                        L.pushString(type);
                        args++;
                    }
                    L.call(args, 0);
                }
            }
        });
    }
    
    /**
     * Plays the ready ad when interstitials are enabled; the outcome is reported at once.
     */
    private void play(boolean incentivizedAd) {
        // Both must hold; a disabled flag or no playable ad gives a false report and nothing
        // plays.
        if (shouldDisplayInterstitial() && vunglePub.isAdPlayable()) {
            // Set before playAd so that onAdEnd for this ad reads the right kind.
            incentivized = incentivizedAd;
            // The success report is dispatched before the ad is played on the UI thread.
            report(adsLoadedCallback, true, "interstitial");
            ac.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    vunglePub.playAd();
                }
            });
        } else {
            report(adsLoadedCallback, false, "interstitial");
        }
    }
    
    private boolean shouldDisplayInterstitial() {
        return canShowInterstitial;
    }
    
    // Plugin constructor
    public TPNVungle(Activity activity, LuaState L) {
        ac = activity;
        // Kept for report, which calls callbacks on this state rather than on the one each
        // function receives.
        this.L = L;
    }
    
    public class initFunction implements NamedJavaFunction {
        @Override
        public String getName() {
            return "init";
        }
        
        @Override
        public int invoke(LuaState L) {
            try {
                // Without a string app id nothing is set up and no listener is installed;
                // exceptions from the SDK are printed.
                if (L.isString(1)) {
                    vunglePub.init(ac, L.checkString(1));
                    vunglePub.setEventListeners(new AdListener());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return 0;
        }
    }
    
    public class cacheInterstitialFunction implements NamedJavaFunction {
        @Override
        public String getName() {
            return "cacheInterstitial";
        }
        
        @Override
        public int invoke(LuaState L) {
            // Called directly on the Lua thread, unlike play, which posts playAd to the UI thread.
            vunglePub.loadAd();
            return 0;
        }
    }
    
    public class hasOfferAvailableFunction implements NamedJavaFunction {
        @Override
        public String getName() {
            return "hasOfferAvailable";
        }
        
        @Override
        public int invoke(LuaState L) {
            // Returns one boolean to Lua: the same playable check play makes, without the enable
            // flag.
            L.pushBoolean(vunglePub.isAdPlayable());
            return 1;
        }
    }
    
    public class showInterstitialFunction implements NamedJavaFunction {
        @Override
        public String getName() {
            return "showInterstitial";
        }
        
        @Override
        public int invoke(LuaState L) {
            play(false);
            return 0;
        }
    }
    
    public class showIncentivizedInterstitialFunction implements NamedJavaFunction {
        @Override
        public String getName() {
            return "showIncentivizedInterstitial";
        }
        
        @Override
        public int invoke(LuaState L) {
            play(true);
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
            canShowInterstitial = L.checkBoolean(1);
            return 0;
        }
    }
    
    /**
     * Stores the function at index 1 as a callback and returns its registry reference.
     */
    private static int registerCallback(LuaState luaState) {
        try {
            // A failed type check is only printed; whatever is at index 1 is still referenced.
            luaState.checkType(1, LuaType.FUNCTION);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        luaState.pushValue(1);
        // ref pops the copy and returns the key; report only calls keys above 0.
        return luaState.ref(LuaState.REGISTRYINDEX);
    }
    
    public class registerAdsLoadedFunction implements NamedJavaFunction {
        @Override
        public String getName() {
            return "registerAdsLoadedCallback";
        }
        
        @Override
        public int invoke(LuaState luaState) {
            adsLoadedCallback = registerCallback(luaState);
            return 0;
        }
    }
    
    public class registerDidClickFunction implements NamedJavaFunction {
        @Override
        public String getName() {
            return "registerDidClickCallback";
        }
        
        @Override
        public int invoke(LuaState luaState) {
            didClickCallback = registerCallback(luaState);
            return 0;
        }
    }
    
    public class registerDidCloseFunction implements NamedJavaFunction {
        @Override
        public String getName() {
            return "registerDidCloseCallback";
        }
        
        @Override
        public int invoke(LuaState luaState) {
            didCloseCallback = registerCallback(luaState);
            return 0;
        }
    }
    
    public class registerIncentivizedClosedCallbackFunction implements NamedJavaFunction {
        @Override
        public String getName() {
            return "registerIncentivizedClosedCallback";
        }
        
        @Override
        public int invoke(LuaState luaState) {
            incentivizedClosedCallback = registerCallback(luaState);
            return 0;
        }
    }
}
