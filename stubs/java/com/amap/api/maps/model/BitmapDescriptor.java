// Stand-in for the AMap SDK's marker icon (a renderer): the drawable resource it shows.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
