// Stand-in for the AMap SDK's map marker (a renderer): an ImageView of its icon (title as content description) in the MapView, placed by the map's camera.
package com.amap.api.maps.model;

import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public final class Marker {
	private static final ViewGroup.LayoutParams WRAP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	private final ViewGroup map;
	private final ImageView icon;
	private final String title;
	private final float anchorU, anchorV;
	private TextView info;
	private volatile LatLng position;
	private volatile float angle;

	public Marker(ViewGroup map, MarkerOptions options) {
		this.map = map;
		title = options.title;
		position = options.position;
		anchorU = options.anchorU;
		anchorV = options.anchorV;
		icon = new ImageView(map.getContext());
		if (options.icon != null) {
			icon.setImageResource(options.icon.resId);
		}
		icon.setContentDescription(title);
		map.addView(icon, WRAP);
	}

	public LatLng getPosition() {
		return position;
	}

	// 可在任意线程调用（轨迹线程移动车辆），视图在主线程重新布局
	public void setPosition(LatLng position) {
		this.position = position;
		relayout();
	}

	public void setRotateAngle(float angle) {
		this.angle = angle;
		relayout();
	}

	/**
	 * Adds the title once, as a plain label above the icon, and never the snippet that AMap's
	 * default info window also shows.
	 */
	public void showInfoWindow() {
		if (info == null && title != null) {
			info = new TextView(map.getContext());
			info.setText(title);
			info.setTextColor(Color.BLACK);
			info.setBackgroundColor(Color.WHITE);
			info.setPadding(8, 4, 8, 4);
			map.addView(info, WRAP);
		}
	}

	public void remove() {
		map.removeView(icon);
		if (info != null) {
			map.removeView(info);
		}
	}

	/** Lays the marker's views out with its anchor at (x, y) of the map view. */
	public void place(int x, int y) {
		int w = icon.getMeasuredWidth(), h = icon.getMeasuredHeight();
		int left = x - Math.round(w * anchorU), top = y - Math.round(h * anchorV);
		icon.layout(left, top, left + w, top + h);
		icon.setRotation(-angle);
		if (info != null) {
			int iw = info.getMeasuredWidth();
			info.layout(x - iw / 2, top - info.getMeasuredHeight(), x - iw / 2 + iw, top);
		}
	}

	private void relayout() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			map.requestLayout();
		} else {
			map.post(map::requestLayout);
		}
	}
}
