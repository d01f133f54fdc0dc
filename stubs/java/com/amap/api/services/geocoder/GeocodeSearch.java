// Stand-in for the AMap search SDK's geocoder (a web service): answers from the gazetteer, later on the main thread with code 1000.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Gazetteer;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike AMap, this answers from the nearest gazetteer place within the radius, ignores the
	 * query's coordinate type, and reports 1000 even when nothing is near and the address is null.
	 */
	public void getFromLocationAsyn(RegeocodeQuery query) {
		Gazetteer.Place p = Gazetteer.nearest(query.point, query.radius);
		RegeocodeResult result = new RegeocodeResult(p == null ? null : new RegeocodeAddress(p.formatAddress(), p.city));
		handler.post(() -> listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS));
	}

	public void getFromLocationNameAsyn(GeocodeQuery query) {
		List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
		for (Gazetteer.Place p : Gazetteer.find(query.name, query.city)) {
			addresses.add(new GeocodeAddress(new LatLonPoint(p.latitude, p.longitude), p.formatAddress()));
		}
		GeocodeResult result = new GeocodeResult(addresses);
		handler.post(() -> listener.onGeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS));
	}

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}
}
