package com.veldania.souyue.trade.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;

/**
 * The device's last known location and its address, from Android's LocationManager and Geocoder.
 */
public class MapLocationManager {
	private static MapLocationManager instance;
	private final Context context;
	private final LocationManager manager;
	private final Geocoder geocoder;

	private MapLocationManager(Context context) {
		this.context = context;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(context);
	}

	/** One instance for the application; a new application gets its own. */
	public static MapLocationManager getInstance(Context context) {
		// Kept on the application context, so the singleton never holds an activity.
		Context app = context.getApplicationContext();
		// Rebuilt when the application changes, so a new application never uses services bound to
		// the old one.
		if (instance == null || instance.context != app) {
			instance = new MapLocationManager(app);
		}
		return instance;
	}

	/** The newest fix of the enabled providers, or null. */
	private Location getLocation() {
		Location best = null;
		// Only enabled providers, and only their cached fixes, so nothing waits for a new fix.
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			// Newest by fix time, not by accuracy.
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		return best;
	}

	public double getMapLat() {
		Location location = getLocation();
		// No fix gives 0, which callers cannot tell from a real 0.
		return location == null ? 0 : location.getLatitude();
	}

	public double getMapLong() {
		Location location = getLocation();
		return location == null ? 0 : location.getLongitude();
	}

	/** The first address line of the last known location; empty when there is none. */
	public String getAddress() {
		Location location = getLocation();
		if (location != null) {
			try {
				// Geocoder answers synchronously, so this call blocks the calling thread.
				List<Address> addresses = geocoder.getFromLocation(
						location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					return addresses.get(0).getAddressLine(0);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
}
