// Stand-in for the AMap SDK's map UI settings (a renderer): keeps the switches the app sets.
package com.amap.api.maps;

public class UiSettings {
	private boolean zoomGestures = true;
	private boolean myLocationButton;

	/**
	 * Stored only; this map has no gestures or buttons to switch.
	 */
	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGestures = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}
}
