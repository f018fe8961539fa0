// Stand-in for the Facebook SDK's settings: there is no server to tell, so an install report is
// logged for the app id.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class Settings {

	public static void publishInstallAsync(Context context, String applicationId) {
		Log.i("Facebook", "install published for app id " + applicationId);
	}
}
