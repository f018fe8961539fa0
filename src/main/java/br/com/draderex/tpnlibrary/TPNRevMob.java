/*
 * Bridges Lua calls from a Corona app to the RevMob SDK for fullscreen interstitials and a banner,
 * and sends ad events back to Lua. init must run with a string app ID first, because the
 * interstitial and banner functions call the revmob session it creates. Interstitial state lives
 * in the interstitial and cached fields and is changed on the calling thread. Banner views are
 * changed only on the UI thread of the stored Activity. Events reach Lua through
 * CoronaApplication.dispatchTask, which calls functions stored as registry references; a reference
 * of 0 means none is registered.
 */
package br.com.draderex.tpnlibrary;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.banner.RevMobBanner;
import com.revmob.ads.fullscreen.RevMobFullscreen;

public class TPNRevMob {
    //. create instance vars
    private Activity ac; 
    /**
     * Null until init receives a string app ID.
     */
    private RevMob revmob;    
    private RevMobBanner banner_view;
    private RelativeLayout banner_layout;
    /**
     * Current fullscreen ad, created by cacheInterstitial or showInterstitial. Listeners set it
     * back to null when the ad is dismissed or not received, which lets the next show build a new
     * one.
     */
    private RevMobFullscreen interstitial;
    
    private boolean canShowInterstitial = false;
    /**
     * True only from onRevMobAdReceived for an ad built by cacheInterstitial until the next show
     * or re-cache, so showInterstitial can tell a loaded ad from one still loading.
     */
    private boolean cached = false;
    
    private String appID;
    
    /**
     * Registry references from luaState.ref; a callback runs only when its reference is above 0.
     */
    private int adsLoadedCallback = 0;
    private int shouldShowInterstitial = 0;
    private int didClickCallback = 0;
    private int didCloseCallback = 0;
    
    /**
     * Calls the ads-loaded callback with 2 arguments, the result and the ad type ("banner" or
     * "interstitial" in the calls here), and takes 0 results.
     */
    private void reportAdsLoaded(final boolean result, final String type) {
        CoronaApplication.dispatchTask(new CoronaRuntimeTask() {
            public void executeUsing(CoronaRuntime coronaRuntime) {
                if (adsLoadedCallback > 0) {
                    LuaState luaState = coronaRuntime.getLuaState();
                    luaState.rawGet(LuaState.REGISTRYINDEX, adsLoadedCallback);
                    luaState.pushBoolean(result);
                    luaState.pushString(type);
                    luaState.call(2, 0);
                }
            }
        });
    }
    
    private void reportDidClickEvent() {
        CoronaApplication.dispatchTask(new CoronaRuntimeTask() {
            public void executeUsing(CoronaRuntime coronaRuntime) {
                if (didClickCallback > 0) {
                    LuaState L = coronaRuntime.getLuaState();
                    L.rawGet(LuaState.REGISTRYINDEX, didClickCallback);
                    L.call(0,0);
                }
            }
        });
    }
    
    private void reportDidCloseEvent() {
        CoronaApplication.dispatchTask(new CoronaRuntimeTask() {
            public void executeUsing(CoronaRuntime coronaRuntime) {
                if (didCloseCallback > 0) {
                    LuaState L = coronaRuntime.getLuaState();
                    L.rawGet(LuaState.REGISTRYINDEX, didCloseCallback);
                    L.call(0,0);
                }
            }
        });
    }
    
    private boolean shouldDisplayInterstitial() {
        return canShowInterstitial;
    }
    
    /**
     * Used by the interstitial listeners. It fetches the click callback from the registry and
     * calls it with no arguments.
     */
    private void notifyClick() {        
        CoronaApplication.dispatchTask(new CoronaRuntimeTask() {
            public void executeUsing(CoronaRuntime coronaRuntime) {
                LuaState L = coronaRuntime.getLuaState();
                if (didClickCallback > 0) {
                    L.rawGet(LuaState.REGISTRYINDEX, didClickCallback);
                    L.call(0,0);
                }
            }
        });
    }
    
    private void notifyClose() {
        CoronaApplication.dispatchTask(new CoronaRuntimeTask() {
            public void executeUsing(CoronaRuntime coronaRuntime) {
                LuaState L = coronaRuntime.getLuaState();
                if (didCloseCallback > 0) {
                    L.rawGet(LuaState.REGISTRYINDEX, didCloseCallback);
                    L.call(0,0);
                }
            }
        });
    }
    
    /**
     * Starts loading a new fullscreen ad and stores it in place of any earlier one. Its dismiss
     * handler calls this method again, so after the first call each dismissed ad is followed by a
     * new preload. An ad that is not received clears interstitial and is not retried.
     */
    private void cacheInterstitial() {
        // The ad that replaces the current one is not loaded yet
        cached = false;
        this.interstitial = revmob.createFullscreen(ac, new RevMobAdsListener() {
            public void onRevMobAdClicked() {
                notifyClick();
            }
            
            public void onRevMobAdDismiss() {
                notifyClose();
                // Drop the dismissed ad before caching the next one
                interstitial = null;
                cacheInterstitial();
            }
            
            public void onRevMobAdDisplayed() {
                // Success is reported when the ad is displayed, not when it arrives, so a cached
                // ad that is never shown produces no report.
                reportAdsLoaded(true, "interstitial");
            }
            
            public void onRevMobAdNotReceived(String message) {
                interstitial = null;
            }
            
            public void onRevMobAdReceived() {
                cached = true;
            }
        });
    }
    
    // Plugin constructor
    public TPNRevMob(Activity activity) {
        ac = activity;
    }
    
    private class ShowBannerPoster implements Runnable {

        private int x;
        private int y;
        
        private ShowBannerPoster(int x, int y, String position) {
            
            this.x = x;
            this.y = y;
        }
        
        @Override
        public void run() {
            // The overlay view comes from the Corona activity, while the sizes below use the
            // stored Activity's display metrics.
            FrameLayout coronaView = CoronaEnvironment.getCoronaActivity().getOverlayView();
            // A new banner is created each call; an earlier banner_layout is removed first, so
            // hideBanner holds the only one.
            if (banner_layout != null)
                coronaView.removeView(banner_layout);
            banner_view = revmob.createBanner(ac, new RevMobAdsListener() {
                @Override
                public void onRevMobAdClicked() {
                }
                
                @Override
                public void onRevMobAdDismiss() {
                }
                
                @Override
                public void onRevMobAdDisplayed() {
                }
                
                @Override
                public void onRevMobAdNotReceived(String message) {
                    // Only load results reach Lua; banner clicks and dismissals are ignored.
                    reportAdsLoaded(false, "banner");
                }
                
                @Override
                public void onRevMobAdReceived() {
                    reportAdsLoaded(true, "banner");
                }
            });
            
            banner_layout = new RelativeLayout(coronaView.getContext());            
            int bannerHeight = 50;
            int bannerWidth = 320;            
            // The size is fixed at 320 by 50 density-independent pixels, converted to pixels and
            // truncated by the cast. At a density of 1.5 this gives 480 by 75.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bannerHeight, ac.getResources().getDisplayMetrics());
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bannerWidth, ac.getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            // x and y from Lua are used as raw pixel margins, not converted like the size. They
            // place the banner's top-left corner inside the overlay.
            params.leftMargin = x;
            params.topMargin = y;
            
            banner_layout.addView(banner_view, params);            
            banner_layout.setBackgroundResource(android.R.color.transparent);            
            // This transparent wrapper is what hideBanner and the next showBanner remove.
            coronaView.addView(banner_layout);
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
                // The session starts only when argument 1 is a string; otherwise revmob keeps its
                // earlier value.
                if (L.isString(1)) {
                    appID = L.checkString(1);
                    revmob = RevMob.start(ac, appID);
                }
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
            // Read by showInterstitial and by the listener of an ad that call creates, so
            // disabling it before that ad arrives keeps the ad from being shown.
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
                luaState.checkType(1, LuaType.FUNCTION);
            } catch (Exception ex) {
                ex.printStackTrace();
                return 0;
            }
            // A wrong type is only printed, and the value is not stored.
            luaState.pushValue(1);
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
                luaState.checkType(1, LuaType.FUNCTION);
            } catch (Exception ex) {
                ex.printStackTrace();
                return 0;
            }
            luaState.pushValue(1);
            // Same pattern as the ads-loaded registration; each call replaces the stored
            // reference.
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
                luaState.checkType(1, LuaType.FUNCTION);
            } catch (Exception ex) {
                ex.printStackTrace();
                return 0;
            }
            luaState.pushValue(1);
            // Same pattern as the other registrations.
            didCloseCallback= luaState.ref(LuaState.REGISTRYINDEX);
            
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
            // When enabled there are three cases. A cached ad is shown now. With no ad, a new one
            // is requested and shown when it is received. An ad that is still loading (set but not
            // cached) makes the call do nothing. When disabled, nothing happens.
            if (shouldDisplayInterstitial()) {
                if (interstitial != null && cached) {
                    interstitial.show();
                    // interstitial stays set after show; the dismiss handler from
                    // cacheInterstitial clears it and preloads the next ad.
                    cached = false;
                } else if (interstitial == null){
                    // This ad's dismiss handler clears interstitial without re-caching, so the
                    // next show builds a fresh ad again unless cacheInterstitial is called.
                    interstitial = revmob.createFullscreen(ac, new RevMobAdsListener() {
                        public void onRevMobAdClicked() {
                            notifyClick();
                        }
                        
                        public void onRevMobAdDismiss() {
                            interstitial = null;
                            notifyClose();
                        }
                        
                        public void onRevMobAdDisplayed() {
                        }
                        
                        public void onRevMobAdNotReceived(String message) {
                            interstitial = null;
                            // Unlike the cached path, a failed load here is reported to Lua as
                            // false.
                            reportAdsLoaded(false, "interstitial");
                        }
                        
                        public void onRevMobAdReceived() {
                            reportAdsLoaded(true, "interstitial");
                            if (shouldDisplayInterstitial()) {
                                interstitial.show();
                            }
                        }
                    });
                }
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
            // Runs on the calling thread; any current ad reference is replaced and cached is reset
            // to false.
            cacheInterstitial();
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
                // If reading x or y throws, the catch prints it and no banner is posted. The third
                // argument is read only when it is a string.
                int x = L.checkInteger(1);
                int y = L.checkInteger(2);
                String position = null;
                
                if (L.isString(3)) {
                    position = L.checkString(3);
                }

                // The banner is built on the UI thread after this call has returned to Lua.
                ac.runOnUiThread(new ShowBannerPoster(x,y,position));
                
            } catch (Exception ex) {
                ex.printStackTrace();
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
            // Posted to the UI thread like showBanner, so banner_layout is only read and changed
            // there.
            ac.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Does nothing when no banner is shown. Clearing both fields lets the next
                    // showBanner start with no earlier layout to remove.
                    if (banner_layout != null) {
                        FrameLayout coronaView = CoronaEnvironment.getCoronaActivity().getOverlayView();
                        coronaView.removeView(banner_layout);
                        banner_layout = null;
                        banner_view = null;
                    }                
                }
            });        
            return 0;
        }
    }
    
}
