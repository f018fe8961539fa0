// Stand-in for Smaato's ad settings: the publisher and ad space ids a request carries.
package com.smaato.soma;

public class AdSettings {

	private long publisherId;
	private long adspaceId;

	public void setPublisherId(long publisherId) {
		this.publisherId = publisherId;
	}

	public void setAdspaceId(long adspaceId) {
		this.adspaceId = adspaceId;
	}

	/** The request's id: the ad space, when both ids were given (above 0), else none. */
	public String requestId() {
		return publisherId > 0 && adspaceId > 0 ? String.valueOf(adspaceId) : null;
	}
}
