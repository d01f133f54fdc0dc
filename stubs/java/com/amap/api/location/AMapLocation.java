// Stand-in for the AMap location SDK's fix (a device): an Android GPS fix; it knows no address, so the address parts are "" as the SDK gives then.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public AMapLocation(Location fix) {
		super(fix);
	}

	public int getErrorCode() {
		return 0;
	}

	public String getErrorInfo() {
		return "success";
	}

	public String getProvince() {
		return "";
	}

	public String getCity() {
		return "";
	}

	public String getDistrict() {
		return "";
	}

	public String getStreet() {
		return "";
	}

	public String getStreetNum() {
		return "";
	}
}
