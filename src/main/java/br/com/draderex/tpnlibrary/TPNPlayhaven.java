/*
 * Bridges Lua calls from a Corona app to PlayHaven content requests and sends ad events back to
 * Lua. Lua calls the NamedJavaFunction classes to set credentials, toggle interstitials, register
 * callbacks, and preload or show placements. Preload and show work is posted to the UI thread of
 * the stored Activity. Preloaded requests are kept in a map keyed by placement, and showing a
 * placement reuses its entry if one exists. One RequestDelegate type turns dismiss and failure
 * events into Lua callbacks, each queued through CoronaApplication.dispatchTask.
 */
package br.com.draderex.tpnlibrary;

import android.app.Activity;

import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;
import com.playhaven.src.common.PHAPIRequest;
import com.playhaven.src.common.PHConfig;
import com.playhaven.src.publishersdk.content.PHContent;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class TPNPlayhaven {
    //. create instance vars
    private Activity ac;
    /**
     * Read when a response arrives, not when a request is built, so toggling it also affects
     * requests already preloaded or sent.
     */
    private boolean canShowInterstitial = false;
    /**
     * Set by cacheInterstitial and never cleared in this class; while true, each dismissal
     * preloads the last shown placement again.
     */
    private boolean caching;
    /**
     * Registry references returned by luaState.ref; 0 means nothing is registered, and the report
     * methods call a function only when its reference is above 0.
     */
    private int didClickCallback = 0;
    private int didCloseCallback = 0;
    private int adsLoadedCallback = 0;
    
    /**
     * A later preload of the same placement replaces its entry, and showing a placement does not
     * remove it.
     */
    private HashMap<String, CustomRequest> requests;
    /**
     * Placement of the latest showInterstitial call, used to pick what to preload again after a
     * dismiss.
     */
    private String lastLocation;
    
    /**
     * A new instance is made for each request built; the empty handlers ignore those events.
     */
    private class RequestDelegate implements PHPublisherContentRequest.ContentDelegate, PHPublisherContentRequest.FailureDelegate {
    	@Override
    	public void requestFailed(PHAPIRequest request, Exception e) {
    	}
    	
    	@Override
    	public void requestSucceeded(PHAPIRequest request, JSONObject responseData) {
    	}
    	
    	@Override
    	public void didDismissContent(PHPublisherContentRequest request, PHPublisherContentRequest.PHDismissType dismissType) {
			// Only these two dismiss types reach Lua; any other dismiss type fires neither
			// callback but still triggers the re-cache below.
			if(dismissType == PHPublisherContentRequest.PHDismissType.CloseButtonTriggered) {
				reportDidCloseEvent();
			} else if(dismissType == PHPublisherContentRequest.PHDismissType.ContentUnitTriggered){
				reportDidClickEvent();
			}
			
			// Re-cache the last shown placement once the current one is dismissed
			if (caching && lastLocation != null) {
				// Goes through CachePoster on the UI thread like the first preload, so the fresh
				// request replaces the map entry for that placement.
				ac.runOnUiThread(new CachePoster(lastLocation));
			}
    	}
    	
    	@Override
    	public void didDisplayContent(PHPublisherContentRequest request, PHContent arg1) {
    	}
    	
    	@Override
    	public void willDisplayContent(PHPublisherContentRequest request, PHContent arg1) {
    	}
    	
    	@Override
    	public void willGetContent(PHPublisherContentRequest request) {
    	}
    	
    	@Override
    	public void contentDidFail(PHPublisherContentRequest request, Exception ex) {
            // Both failure paths report false to the ads-loaded callback, and neither starts a
            // re-cache.
            reportAdLoaded(false);
    	}
    	
        @Override
        public void didFail(PHPublisherContentRequest request, String error) {
        	reportAdLoaded(false);
        }
    }
    
    /**
     * The Lua state is used only inside executeUsing. The function is fetched from the registry,
     * given the boolean, and called with 1 argument and 0 results.
     */
    public void reportAdLoaded(final boolean success) {
        CoronaApplication.dispatchTask(new CoronaRuntimeTask() {
            public void executeUsing(CoronaRuntime runtime) {
                if (adsLoadedCallback > 0) {
                    LuaState L = runtime.getLuaState();
                    L.rawGet(LuaState.REGISTRYINDEX, adsLoadedCallback);
                    L.pushBoolean(success);
                    L.call(1, 0);
                }                
            }
        });        
    }
    
    private class CustomRequest extends PHPublisherContentRequest {
        public CustomRequest(Activity context, String placement) {
            super(context, placement);
        }
    
        public boolean shouldDisplayInterstitial() {
            return canShowInterstitial;
        }
        
        /**
         * Success is reported before the check, so the ads-loaded callback gets true even when the
         * content is then held back.
         */
        public void handleRequestSuccess(JSONObject responseData) {
            reportAdLoaded(true);
            
            // Only let the content be displayed when interstitials are enabled
            if(shouldDisplayInterstitial()) {
                super.handleRequestSuccess(responseData);
            }
        }
    }
    
    /**
     * Builds a request with its own delegate, starts its preload, and stores it so showPoster can
     * find it by placement.
     */
    private class CachePoster implements Runnable {
        private String screen;
        public CachePoster(String screen) {
            this.screen = screen;
        }
        
        @Override
        public void run() {                
            RequestDelegate delegate = new RequestDelegate();
            CustomRequest request = new CustomRequest(ac, screen);
            request.setOnContentListener(delegate);
            request.setOnFailureListener(delegate);
            request.preload();
            requests.put(screen, request);
        }
    }

    private void reportDidClickEvent() {
        CoronaApplication.dispatchTask(new CoronaRuntimeTask() {
            public void executeUsing(CoronaRuntime coronaRuntime) {
                if (didClickCallback > 0) {
                    LuaState L = coronaRuntime.getLuaState();
                    L.rawGet(LuaState.REGISTRYINDEX, didClickCallback);
                    L.call(0, 0);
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
                    L.call(0, 0);
                }  
            }
        });  
    }
    
    // Plugin constructor
    public TPNPlayhaven(Activity activity) {
        ac = activity;
        requests = new HashMap<String, CustomRequest>();
    }
    
    public class initFunction implements NamedJavaFunction {
        @Override
        public String getName() {
            return "init";
        }

        /**
         * Key and secret come from arguments 1 and 2, and PHConfig changes only when both are
         * strings, so a call with either one missing keeps the earlier values. Errors are printed,
         * and no Lua values are returned.
         */
        @Override
        public int invoke(LuaState L) {
            try {
                String key, secret;
                key = secret = null;
                if (L.isString(1)) {
                    key = L.checkString(1);
                }
                
                if (L.isString(2)) {
                    secret = L.checkString(2);
                }
                
                if (key != null && secret != null) {
                    PHConfig.token = key;
                    PHConfig.secret = secret;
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
            }
            // pushValue copies the argument to the stack top, and ref pops it into the registry
            // and returns the key that reportAdLoaded later looks up.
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
            try {
                
                // Set before the argument check, so even a call without a string placement turns
                // on re-caching after dismissals.
                caching = true;
                
                if (L.isString(1)) {
                    String screen = L.checkString(1);
                    // The preload runs later on the UI thread, and this call returns to Lua at
                    // once.
                    ac.runOnUiThread(new CachePoster(screen));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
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
            try {                
                if (L.isString(1)) {
                    String screen = L.checkString(1);
                                        
                    ac.runOnUiThread(new showPoster(screen));
                    
                    // Updated on the calling thread after the show is posted; showPoster keeps its
                    // own copy of the placement and does not read this field.
                    lastLocation = screen;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return 0;
        }
        
        private class showPoster implements Runnable {
            private String screen;
            public showPoster(String screen) {
                this.screen = screen;
            }
            
            @Override
            public void run() {                
                RequestDelegate delegate = new RequestDelegate();
                // A preloaded request for this placement is reused with the delegate it was built
                // with. Otherwise a new request is created and sent without a preload.
                CustomRequest request = requests.get(screen);
                if (request == null) {
                    request = new CustomRequest(ac, screen);
                    request.setOnContentListener(delegate);
                    request.setOnFailureListener(delegate);                    
                } 
                
                // The entry stays in the map after send, so a later show of the same placement
                // reuses it unless a new preload has replaced it.
                request.send();
            }
        }
    }
 }
