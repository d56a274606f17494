package com.renlera.yinwan.shop.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Finds the device's position once and stores its latitude and longitude.
 */
public class GPSUtil implements LocationListener {
	/**
	 * The context is kept because onLocationChanged may run later, from the requested update.
	 */
	private Context context;
	private LocationManager locationManager;

	public GPSUtil(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Stores the last known position, or waits for the next one from the best provider.
	 */
	public void start() {
		try {
			// Only enabled providers are checked, and the first with a last known fix wins,
			// however old that fix is.
			for (String provider : locationManager.getProviders(true)) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					onLocationChanged(location);
					return;
				}
			}
			// With no cached fix, one update is requested from the network provider only, and it
			// is delivered on the main thread.
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this,
						Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// no location permission: nothing is stored
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// The values are stored as text, so 31.23 becomes "31.23".
		SharedPrefUtil.setLat(context, location.getLatitude() + "");
		SharedPrefUtil.setLng(context, location.getLongitude() + "");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
