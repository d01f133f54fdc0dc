// Stand-in for the AMap SDK's map view (a renderer): a plain FrameLayout that shows each marker as a child view around the camera's centre.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);

	public MapView(Context context) {
		super(context);
		setBackgroundColor(0xFFEEEAE0);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFEEEAE0);
	}

	/**
	 * These lifecycle calls do nothing here, unlike AMap's MapView, which needs them.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public AMap getMap() {
		return map;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		map.place(right - left, bottom - top);
	}
}
