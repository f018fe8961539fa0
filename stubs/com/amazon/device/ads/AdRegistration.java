// Stand-in for Amazon mobile ads' registration: the app key that fills its ads.
package com.amazon.device.ads;

public class AdRegistration {

	static String appKey;

	public static void setAppKey(String key) {
		appKey = key;
	}
}
