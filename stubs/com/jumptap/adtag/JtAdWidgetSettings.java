// Stand-in for JumpTap's widget settings: the ids and refresh period a request carries.
package com.jumptap.adtag;

public class JtAdWidgetSettings {

	String publisherId;
	String applicationId;
	String spotId;
	int refreshPeriod;

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public void setSpotId(String spotId) {
		this.spotId = spotId;
	}

	public void setRefreshPeriod(int seconds) {
		refreshPeriod = seconds;
	}
}
