// Stand-in for Smaato's interstitial listener.
package com.smaato.soma.interstitial;

public interface InterstitialAdListener {

	void onWillOpenLandingPage();

	void onWillClose();
}
