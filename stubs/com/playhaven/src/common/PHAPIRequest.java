// Stand-in for PlayHaven's API request base class and its delegate.
package com.playhaven.src.common;

import org.json.JSONObject;

public class PHAPIRequest {

	public interface Delegate {
		void requestSucceeded(PHAPIRequest request, JSONObject responseData);

		void requestFailed(PHAPIRequest request, Exception e);
	}
}
