// Stand-in for the AMap SDK's marker icon factory (a renderer).
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
