// Stand-in for the AMap location SDK's client (a device): once started, reports Android's latest GPS fix every 2 seconds on the main thread (nothing while there is no fix).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option;
	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			handler.postDelayed(this, 2000);
			Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (fix != null && listener != null) {
				listener.onLocationChanged(new AMapLocation(fix));
			}
		}
	};

	public AMapLocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		// Stored but unused, unlike AMap, whose mode picks the positioning sources.
		this.option = option;
	}

	public void startLocation() {
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stopLocation() {
		handler.removeCallbacks(report);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}
}
