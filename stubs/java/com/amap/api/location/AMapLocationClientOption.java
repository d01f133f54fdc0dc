// Stand-in for the AMap location SDK's client options (a device): only the mode the app sets.
package com.amap.api.location;

public class AMapLocationClientOption {
	private AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		this.mode = mode;
		return this;
	}

	public enum AMapLocationMode {
		Hight_Accuracy
	}
}
