/*
 * Reads a position once, in the constructor, from the system LocationManager: GPS is tried first,
 * then the network provider. The first cached fix found fills latitude and longitude.
 * canGetLocation reports only whether a provider was on, so callers must also allow for a 0, 0
 * position when no fix was cached. showSettingsAlert offers the location settings screen.
 */
package com.seldevik.smamobile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's last known position, from the GPS or the network provider, read once when it is
 * made. It registers no listener, so nothing is left running when the screen goes.
 */
public class GPSTracker {
	private final Context context;
	private boolean canGetLocation;
	private double latitude;
	private double longitude;

	public GPSTracker(Context context) {
		this.context = context;
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// The order matters: a GPS fix wins over a network one, because the loop returns at the
		// first fix.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER }) {
			if (!manager.isProviderEnabled(provider)) {
				continue;
			}
			// Set as soon as any provider is enabled, even if it turns out to have no cached fix.
			// So canGetLocation() can be true while the position is still 0, 0.
			canGetLocation = true;
			try {
				Location location = manager.getLastKnownLocation(provider);
				// getLastKnownLocation gives null when the provider has no cached fix. The loop
				// then goes on to the next provider.
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					return;
				}
			} catch (SecurityException e) {
				// no location permission: the position stays 0, 0
				e.printStackTrace();
			}
		}
	}

	/** Whether a location provider is on. */
	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Asks the user to turn on a location provider, and opens the settings for it. */
	public void showSettingsAlert() {
		// Built on the constructor's context, so that context must be one that can show windows,
		// such as an Activity.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("GPS settings");
		dialog.setMessage("GPS is not enabled. Do you want to go to the settings menu?");
		dialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		// A null listener means Cancel only dismisses the dialog.
		dialog.setNegativeButton("Cancel", null);
		dialog.show();
	}
}
