// Stand-in for Smaato's banner listener.
package com.smaato.soma;

public interface AdListenerInterface {

	void onReceiveAd(BannerView sender, boolean success);
}
