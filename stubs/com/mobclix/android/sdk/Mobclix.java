// Stand-in for the Mobclix SDK's entry point (no ad server here): keeps the application id.
package com.mobclix.android.sdk;

import android.app.Activity;

public class Mobclix {

	static String applicationId;

	public static void onCreateWithApplicationId(Activity activity, String applicationId) {
		Mobclix.applicationId = applicationId;
	}
}
