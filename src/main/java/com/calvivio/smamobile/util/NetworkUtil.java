package com.calvivio.smamobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetworkUtil {

	/**
	 * @param context
	 * @param showToast
	 * @return true - network available. false- otherwise
	 */
	public static boolean isNetworkAvailable(Context context, boolean showToast) {

		// Starts true and is cleared only when there is no active network or its type is neither
		// wifi nor mobile, so ethernet counts as unavailable.
		boolean result = true;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		// only wifi or mobile data counts as connected
		if (activeNetwork == null
				|| (activeNetwork.getType() != ConnectivityManager.TYPE_WIFI
						&& activeNetwork.getType() != ConnectivityManager.TYPE_MOBILE)) {

			// Toast needs a Looper thread, so pass true only from the UI thread.
			if (showToast) {
				Toast.makeText(context,
						"No Network Available. Please try again later.",
						Toast.LENGTH_LONG).show();
			}

			result = false;
		}

		return result;
	}

}
