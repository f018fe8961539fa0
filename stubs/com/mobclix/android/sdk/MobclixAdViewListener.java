// Stand-in for the Mobclix SDK's banner listener.
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {

	boolean onOpenAllocationLoad(MobclixAdView view, int openAllocationCode);

	String keywords();

	String query();

	void onAdClick(MobclixAdView view);

	void onCustomAdTouchThrough(MobclixAdView view, String string);

	void onFailedLoad(MobclixAdView view, int errorCode);

	void onSuccessfulLoad(MobclixAdView view);
}
