// Stand-in for the AMap SDK's map controller (a renderer): camera, markers and the my-location source of a MapView.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public static final int MAP_TYPE_NORMAL = 1;
	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private int mapType = MAP_TYPE_NORMAL;
	private LocationSource source;
	private boolean myLocationEnabled;
	private Location myLocation;
	private LatLng target = new LatLng(0, 0);
	private float zoom = 10;

	AMap(MapView view) {
		this.view = view;
	}

	/**
	 * The type is stored but never read, so the view looks the same for any type; in AMap, the map
	 * type switches the base map, such as to satellite or night imagery.
	 */
	public void setMapType(int type) {
		mapType = type;
	}

	public void setLocationSource(LocationSource source) {
		this.source = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (source == null || enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		if (enabled) {
			source.activate(location -> myLocation = location);
		} else {
			source.deactivate();
		}
	}

	public Location getMyLocation() {
		return myLocation;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		view.requestLayout();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(view, options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
	}

	/**
	 * In this stub keepMyLocation is ignored and this does the same as clear(); in AMap, true
	 * keeps the my-location layer.
	 */
	public void clear(boolean keepMyLocation) {
		clear();
	}

	// 线性投影：视图中心为相机目标，每度像素数由缩放级别得出
	void place(int width, int height) {
		double ppd = 256 * Math.pow(2, zoom) / 360 * view.getResources().getDisplayMetrics().density;
		double ppdLat = ppd / Math.cos(Math.toRadians(target.latitude));
		for (Marker marker : markers) {
			LatLng p = marker.getPosition();
			if (p != null) {
				marker.place((int) Math.round(width / 2.0 + (p.longitude - target.longitude) * ppd),
						(int) Math.round(height / 2.0 - (p.latitude - target.latitude) * ppdLat));
			}
		}
	}
}
