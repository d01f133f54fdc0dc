// Stand-in for the AMap location SDK's listener (a device): receives each fix of an AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
