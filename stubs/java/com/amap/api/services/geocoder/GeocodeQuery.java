// Stand-in for the AMap search SDK's geocoding query (a web service): a place name within a city.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
	final String name;
	final String city;

	public GeocodeQuery(String name, String city) {
		this.name = name;
		this.city = city;
	}
}
