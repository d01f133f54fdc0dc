// Stand-ins' own (in place of AMap's search web service): the places of gazetteer.txt (a classpath resource) the search stand-ins answer from.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Gazetteer {
	public static final class Place {
		public final String name, address, city;
		public final double latitude, longitude;

		Place(String[] f) {
			name = f[0];
			address = f[1];
			city = f[2];
			latitude = Double.parseDouble(f[3]);
			longitude = Double.parseDouble(f[4]);
		}

		public String formatAddress() {
			return address + name;
		}
	}

	private static List<Place> places;

	private static synchronized List<Place> places() {
		if (places == null) {
			places = new ArrayList<Place>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					Gazetteer.class.getClassLoader().getResourceAsStream("gazetteer.txt"), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					if (!line.isEmpty() && !line.startsWith("#")) {
						places.add(new Place(line.split("\t")));
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return places;
	}

	/** Places whose name or full address contains text, in city (null or "": any city; "丽水" matches "丽水市"). */
	public static List<Place> find(String text, String city) {
		List<Place> found = new ArrayList<Place>();
		for (Place p : places()) {
			boolean inCity = city == null || city.isEmpty() || p.city.contains(city) || city.contains(p.city);
			if (inCity && (p.name.contains(text) || p.formatAddress().contains(text))) {
				found.add(p);
			}
		}
		return found;
	}

	/** The nearest place within radius metres of the point, or null. */
	public static Place nearest(LatLonPoint point, double radius) {
		Place best = null;
		double bestDistance = radius;
		for (Place p : places()) {
			double dy = (p.latitude - point.getLatitude()) * 111320;
			double dx = (p.longitude - point.getLongitude()) * 111320 * Math.cos(Math.toRadians(point.getLatitude()));
			double d = Math.sqrt(dx * dx + dy * dy);
			if (d <= bestDistance) {
				best = p;
				bestDistance = d;
			}
		}
		return best;
	}
}
