// Stand-in for GCM's client library (not served by any reachable registry). Push messaging is
// an outside service that can't be had here: the device never gets a registration id.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {
	private GCMRegistrar() {
	}

	/**
	 * GCM's checkDevice throws on a device without GCM support, and its checkManifest throws on a
	 * wrong manifest; here neither checks anything.
	 */
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	/** "" as long as the device is not registered, which it never is here. */
	public static String getRegistrationId(Context context) {
		return "";
	}

	public static void register(Context context, String... senderIds) {
	}

	public static void onDestroy(Context context) {
	}
}
