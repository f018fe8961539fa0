// Stand-in for Millennial Media's SDK settings.
package com.millennialmedia.android;

public class MMSDK {

	public static int getDefaultAdId() {
		return 1897808289;
	}
}
