/*
 * Connects Lua calls to Flurry ads: init stores the two placement names and makes this object
 * Flurry's listener, and the show and cache calls start fetches whose results come back through
 * the listener callbacks. The flags requestedInterstitial, hasInterstitialCached and
 * requestedBanner link each request to its response. They decide whether a received interstitial
 * is displayed at once or kept for the next showInterstitial, and whether a received banner is
 * attached. A banner is fetched into views built by showBanner, and those views are added to
 * Corona's overlay by a poster run on the UI thread once the ad arrives. The other calls use the
 * context, overlay view and placements that init sets.
 */
package br.com.draderex.tpnlibrary;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ansca.corona.CoronaEnvironment;
import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.naef.jnlua.LuaState;

public class TPNFlurryAds extends TPBannerInterstitialAd implements FlurryAdListener {
	
	// Corona
    private Activity                    coronaContext;
    /**
     * The listener callbacks compare placements with these names to tell interstitial events from
     * banner events.
     */
    private String                      interstitialPlacement;
    private String                      bannerPlacement;

    private FrameLayout coronaView;
    
    /**
     * Created anew by each showBanner and posted by spaceDidReceiveAd; it reads the bannerView and
     * bannerLayout fields at the time it runs.
     */
    private ShowBannerPoster showPoster;
    
    /**
     * Set only when showInterstitial had to fetch; a received interstitial is displayed at once,
     * and a failed one reported, only while this is true.
     */
    private boolean requestedInterstitial = false;
    /**
     * Set by showBanner and cleared on the first receipt, so one request posts the banner at most
     * once.
     */
    private boolean requestedBanner = false;
    /**
     * True from an interstitial's receipt until displayInterstitial shows it.
     */
    private boolean hasInterstitialCached = false;
    
    private LinearLayout bannerView;
    private RelativeLayout bannerLayout;
	
	// ====================================================================
	// + INIT STUFF
	// ====================================================================
	
	@Override
	protected void init(LuaState L) {
		// Both placements are optional; a non-string argument keeps the earlier value, which is
		// null before any init.
		if (L.isString(1))
			bannerPlacement = L.checkString(1);
		if (L.isString(2))
			interstitialPlacement = L.checkString(2);
		// Test ads are switched on only when argument 3 is the boolean true; nothing here switches
		// them off.
		if(L.isBoolean(3) && L.checkBoolean(3))
			FlurryAds.enableTestAds(true);
		FlurryAds.setAdListener(this);
		coronaContext = CoronaEnvironment.getCoronaActivity();
		coronaView = CoronaEnvironment.getCoronaActivity().getOverlayView();
	}

	// ====================================================================
	// + INTERSTITIAL
	// ====================================================================

	@Override
	protected void showInterstitial(LuaState L) {
		// A cached ad is shown at once; otherwise a fetch starts and the request flag makes
		// spaceDidReceiveAd display it on arrival.
		if(hasInterstitialCached){
			displayInterstitial();
		}else{
			requestedInterstitial = true;
			FlurryAds.fetchAd(coronaContext, interstitialPlacement, coronaView, FlurryAdSize.FULLSCREEN);
		}
	}
	
	private void displayInterstitial(){
		// Success is reported to Lua before the display is posted to the UI thread.
		reportAdsLoaded(true, TYPE_INTERSTITIAL);
		// Clearing the flag makes the next showInterstitial fetch again instead of reusing this
		// ad.
		hasInterstitialCached = false;
		CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
			@Override public void run() {
				FlurryAds.displayAd(coronaContext, interstitialPlacement, coronaView);
			}
		});
	}
	
	@Override
	protected void cacheInterstitial(LuaState L) {
		// With the request flag cleared, a received ad is only marked cached, not displayed, and a
		// failure is not reported.
		requestedInterstitial = false;
		FlurryAds.fetchAd(coronaContext, interstitialPlacement, coronaView, FlurryAdSize.FULLSCREEN);
	}

	
	// ====================================================================
	// + BANNER
	// ====================================================================
	
	@Override
	protected void showBanner(LuaState L) {
		// x and y become the banner's left and top margins inside a wrap-content RelativeLayout.
		int x = L.checkInteger(1);
		int y = L.checkInteger(2);
		FlurryAdSize adSize = FlurryAdSize.BANNER_TOP;
		String bannerType = L.checkString(3);
		// Any value other than exactly "TopBanner" selects the bottom size; for example
		// "topbanner" gives BANNER_BOTTOM.
		if(bannerType.equals("TopBanner")){
			adSize = FlurryAdSize.BANNER_TOP;
		}else{
			adSize = FlurryAdSize.BANNER_BOTTOM;
		}		
		
		// A fresh poster and layout are built per call; the banner of an earlier call is hidden
		// first.
		hideBanner();
		showPoster = new ShowBannerPoster();
		bannerLayout = new RelativeLayout(coronaContext);
        bannerView = new LinearLayout(coronaContext);        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = x;
        params.topMargin = y;
        bannerLayout.addView(bannerView, params);
        
        // Set before the fetch so that spaceDidReceiveAd posts this request's banner.
        requestedBanner = true;
		// The ad goes into bannerView while it is not yet attached; the poster adds bannerLayout
		// to the overlay on receipt.
		FlurryAds.fetchAd(coronaContext, bannerPlacement, bannerView, adSize);
	}

	@Override
	protected void hideBanner() {		
		// The banner shown now is hidden, even if another showBanner replaces it before this runs;
		// with none shown nothing is done.
		final LinearLayout bannerView = this.bannerView;
		final RelativeLayout bannerLayout = this.bannerLayout;
		if (bannerView == null)
			return;
		CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
			@Override public void run() {
    			Log.i("TPNFlurryAds", "Hiding banner");
    			// The Flurry ad is removed from its container before the container and its layout
    			// are detached.
    			FlurryAds.removeAd(coronaContext, bannerPlacement, bannerView);
    			bannerLayout.removeView(bannerView);
    			coronaView.removeView(bannerLayout);
    		}
		});		
	}
	
	private class ShowBannerPoster implements Runnable {
        public void run() {                    
        	// Runs on the UI thread after a successful banner fetch, so the overlay only receives
        	// a layout that holds an ad.
        	Log.i("TPNFlurryAds", "Displaying banner");
        	FlurryAds.displayAd(coronaContext, bannerPlacement, bannerView);
        	coronaView.addView(bannerLayout);
        }
    }
	

	// ====================================================================
	// + AD LISTENERS
	// ====================================================================
	
	@Override
	public void onAdClicked(String s) {
		// Only interstitial clicks are forwarded to Lua; banner clicks are dropped.
		if(s.equals(interstitialPlacement))
			reportDidClickEvent();
	}

	@Override
	public void onAdClosed(String s) {
		// Only the interstitial's close is forwarded; banner closes are dropped.
		if(s.equals(interstitialPlacement))
			reportDidCloseEvent();
	}

	/**
	 * The remaining listener events are not forwarded to Lua.
	 */
	@Override
	public void onAdOpened(String s) {
	}

	@Override
	public void onApplicationExit(String s) {	
	}

	@Override
	public void onRenderFailed(String s) {
	}

	@Override
	public void onVideoCompleted(String s) {
	}

	@Override
	public boolean shouldDisplayAd(String placement, FlurryAdType type) {
		// Interstitials are gated by shouldDisplayInterstitial at display time; banners are always
		// allowed.
		if(placement.equals(interstitialPlacement))
			return shouldDisplayInterstitial();
		else
			return true;
	}

	@Override
	public void spaceDidFailToReceiveAd(String placement) {
		// An interstitial failure is reported only for a showInterstitial request, so failed
		// cacheInterstitial fetches stay silent; banner failures are reported whether or not
		// requestedBanner is set.
		if(placement.equals(interstitialPlacement) && requestedInterstitial){
			reportAdsLoaded(false, TYPE_INTERSTITIAL);
		}else if(placement.equals(bannerPlacement)){
			reportAdsLoaded(false, TYPE_BANNER);
		}
	}

	@Override
	public void spaceDidReceiveAd(String placement) {
		// Every interstitial receipt marks the ad cached; it is shown now only if showInterstitial
		// is waiting and display is allowed, otherwise the next showInterstitial shows it.
		if(placement.equals(interstitialPlacement)){
			hasInterstitialCached = true;
			if(requestedInterstitial && shouldDisplayInterstitial()){
				displayInterstitial();
				requestedInterstitial = false;
			}
		}else if(placement.equals(bannerPlacement) && requestedBanner){
			// Cleared before posting so that a repeat receipt for the same request posts nothing.
			requestedBanner = false;
			reportAdsLoaded(true, TYPE_BANNER);
			// The overlay view is changed only on the UI thread, so the attach is posted there.
			CoronaEnvironment.getCoronaActivity().runOnUiThread(showPoster);
		}
	}
}
