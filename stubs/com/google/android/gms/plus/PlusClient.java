// Stand-in for Google+'s client (the sign-in service is not rebuilt): connect() reports connected.
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;

import standin.StandIn;

public class PlusClient {

	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;

	private PlusClient(GooglePlayServicesClient.ConnectionCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	public void connect() {
		StandIn.later(() -> callbacks.onConnected(null));
	}

	public static class Builder {

		private final GooglePlayServicesClient.ConnectionCallbacks callbacks;

		/**
		 * The context and failure listener are ignored here, so onConnectionFailed never fires,
		 * unlike Google Play services, where a failed connect is reported to that listener.
		 */
		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks, GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
			this.callbacks = callbacks;
		}

		public Builder clearScopes() {
			return this;
		}

		public PlusClient build() {
			return new PlusClient(callbacks);
		}
	}
}
