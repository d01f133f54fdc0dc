// Stand-in for the AMap SDK's location source interface (a renderer): the map activates it and gets its fixes through the listener.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
