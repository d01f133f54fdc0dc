// Stand-in for the AMap SDK's marker options (a renderer): title, icon, position and anchor of a new marker.
package com.amap.api.maps.model;

public final class MarkerOptions {
	String title;
	BitmapDescriptor icon;
	LatLng position;
	boolean flat;
	float anchorU = 0.5f;
	float anchorV = 1f;

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions setFlat(boolean flat) {
		this.flat = flat;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}
}
