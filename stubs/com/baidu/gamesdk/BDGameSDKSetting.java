// Stand-in for the Baidu game platform's settings, which no registry serves: it keeps what it is
// handed, and BDGameSDK.init logs it.
package com.baidu.gamesdk;

public class BDGameSDKSetting {
	public enum Domain { RELEASE }

	public enum Orientation { LANDSCAPE }

	int appId;
	String appKey;
	Domain domain;
	Orientation orientation;

	public void setAppID(int appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setDomain(Domain domain) {
		this.domain = domain;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}
}
