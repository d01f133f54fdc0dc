// Stand-in for the AMap search SDK's geocoding answer item (a web service): a place's point and full address.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
	private final LatLonPoint point;
	private final String formatAddress;

	GeocodeAddress(LatLonPoint point, String formatAddress) {
		this.point = point;
		this.formatAddress = formatAddress;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
