/*
 * Exposes Chartboost to Lua as named functions and turns SDK delegate events into Lua callbacks.
 * init sets up the shared Chartboost object with the ids and a Delegate on the UI thread, and the
 * cache, show and more-games calls also go through runOnUiThread. The Delegate's answers reach Lua
 * through reportAdsLoaded and reportEvent, which dispatch tasks to the Corona runtime and call
 * whichever registry references the register functions stored. updateInstance, onStop and
 * onDestroy forward the activity lifecycle, each using the activity last stored in ac.
 */
package br.com.draderex.tpnlibrary;

import android.app.Activity;

import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Bridges Lua calls to Chartboost interstitials and its more-games page. Callback fields are Lua
 * registry references, 0 meaning none registered.
 */
public class TPNChartboost {
    //. create instance vars
    private Activity ac;
    /**
     * One SDK object from sharedChartboost, fetched when this module is built and used by every
     * call below.
     */
    private Chartboost cb = Chartboost.sharedChartboost();
    
    /**
     * Starts false, so the Delegate refuses to display interstitials until Lua calls
     * interstitialEnabled(true).
     */
    private boolean canShowInterstitial = false;
    
    /**
     * Set by the register functions; each register call replaces the previous reference.
     */
    private int adsLoadedCallback = 0;
    private int didClickCallback = 0;
    private int didCloseCallback = 0;
    
    /**
     * The SDK asks before it displays an interstitial, so toggling interstitialEnabled also
     * affects loads already in flight.
     */
    private class Delegate implements ChartboostDelegate {
        @Override
        public boolean shouldDisplayInterstitial(String location) {
            return canShowInterstitial;
        }
        
        @Override
        public void didCacheInterstitial(String location) {
            // A cached interstitial and a failed load go to the same callback, told apart only by
            // the boolean.
            reportAdsLoaded(true);
        }
        
        @Override
        public void didFailToLoadInterstitial(String location) {
            reportAdsLoaded(false);
        }
        
        @Override
        public void didClickInterstitial(String location) {
            reportEvent(didClickCallback);
        }
        
        @Override
        public void didCloseInterstitial(String location) {
            reportEvent(didCloseCallback);
        }
    }
    
    /**
     * The callback gets (success, "interstitial") on the Corona runtime thread.
     */
    private void reportAdsLoaded(final boolean success) {
        CoronaApplication.dispatchTask(new CoronaRuntimeTask() {
            public void executeUsing(CoronaRuntime coronaRuntime) {
                if (adsLoadedCallback > 0) {
                    LuaState L = coronaRuntime.getLuaState();
                    // Pushes the function stored under the reference; call(2, 0) then runs it with
                    // both arguments and keeps no results.
                    L.rawGet(LuaState.REGISTRYINDEX, adsLoadedCallback);
                    L.pushBoolean(success);
                    L.pushString("interstitial");
                    L.call(2, 0);
                }
            }
        });
    }
    
    /**
     * Calls the registered click or close callback with no arguments.
     */
    private void reportEvent(final int callback) {
        CoronaApplication.dispatchTask(new CoronaRuntimeTask() {
            public void executeUsing(CoronaRuntime coronaRuntime) {
                // callback is the reference copied when the event arrived; 0 means nothing is
                // called.
                if (callback > 0) {
                    LuaState L = coronaRuntime.getLuaState();
                    L.rawGet(LuaState.REGISTRYINDEX, callback);
                    L.call(0, 0);
                }
            }
        });
    }
    
    // Plugin constructor
    public TPNChartboost(Activity activity) {
        ac = activity;
    }
    
    /**
     * Keeps the resumed activity and hands it to the SDK.
     */
    public void updateInstance(Activity activity) {
        ac = activity;
        // The SDK is started again with each new activity; the resume test reads this from the
        // Chartboost log.
        cb.onStart(ac);
    }
    
    public void onStop() {
        // onStop and onDestroy pass ac, the activity from the constructor or the latest
        // updateInstance.
        cb.onStop(ac);
    }
    
    public void onDestroy() {
        cb.onDestroy(ac);
    }
    
    public class initFunction implements NamedJavaFunction {
        @Override
        public String getName() {
            return "init";
        }
        
        @Override
        public int invoke(LuaState L) {
            try {
                // init(appId, appSignature): both ids start the session.
                final String appId = L.checkString(1);
                // checkString throws for a missing or non-string argument; the catch below prints
                // it and nothing is set up.
                final String appSignature = L.checkString(2);
                ac.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread in this order: onCreate hands over the ids and a
                        // fresh Delegate, then onStart and startSession; another init builds
                        // another Delegate on the same shared object.
                        cb.onCreate(ac, appId, appSignature, new Delegate());
                        cb.onStart(ac);
                        cb.startSession();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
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
            // Read by Delegate.shouldDisplayInterstitial each time the SDK asks.
            canShowInterstitial = L.checkBoolean(1);
            return 0;
        }
    }
    
    public class registerAdsLoadedFunction implements NamedJavaFunction {
        @Override
        public String getName() {
            return "registerAdsLoadedCallback";
        }
        
        @Override
        public int invoke(LuaState luaState) {
            try {
                // A failed type check is only printed; the value at index 1 is still referenced
                // below.
                luaState.checkType(1, LuaType.FUNCTION);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            luaState.pushValue(1);
            // ref pops the copy pushed above and returns the registry key; the report methods only
            // call it when it is above 0.
            adsLoadedCallback = luaState.ref(LuaState.REGISTRYINDEX);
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
            try {
                // Same pattern as registerAdsLoadedFunction: a failed check is printed and the
                // value is still stored.
                luaState.checkType(1, LuaType.FUNCTION);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            luaState.pushValue(1);
            didClickCallback = luaState.ref(LuaState.REGISTRYINDEX);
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
            try {
                // Same pattern again, for the close callback.
                luaState.checkType(1, LuaType.FUNCTION);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            luaState.pushValue(1);
            didCloseCallback = luaState.ref(LuaState.REGISTRYINDEX);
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
            // Without a location the SDK's default one is used.
            final String location = L.isString(1) ? L.checkString(1) : null;
            // The location is read on the calling thread; only the SDK call is posted to the UI
            // thread.
            ac.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (location == null)
                        cb.cacheInterstitial();
                    else
                        cb.cacheInterstitial(location);
                }
            });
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
            // A missing or non-string first argument picks the no-argument overload; the Delegate
            // still decides whether the ad displays.
            final String location = L.isString(1) ? L.checkString(1) : null;
            ac.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (location == null)
                        cb.showInterstitial();
                    else
                        cb.showInterstitial(location);
                }
            });
            return 0;
        }
    }
    
    public class showMoreGamesFunction implements NamedJavaFunction {
        @Override
        public String getName() {
            return "showMoreGames";
        }
        
        @Override
        public int invoke(LuaState L) {
            ac.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens the page Lua knows as showMoreGames; no callback is reported for it.
                    cb.showMoreApps();
                }
            });
            return 0;
        }
    }
}
