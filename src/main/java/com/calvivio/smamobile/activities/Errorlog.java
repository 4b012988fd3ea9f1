/*
 * Sends error details in the background through CallWebService. The caller's strings are passed as
 * the call's parameters unchanged, and any exception is caught and becomes a null result. When the
 * call is over, the shared request, response and method fields in Holder are reset on the main
 * thread.
 */
package com.calvivio.smamobile.activities;

import android.os.AsyncTask;
import android.util.Log;

import com.calvivio.smamobile.util.CallWebService;
import com.calvivio.smamobile.util.Holder;

/**
 * Sends error details through the "AddErrorDetails" call in the background, as AuditLog does
 * for audit details. The outcome is only printed; nothing is shown to the user.
 */
public class Errorlog extends AsyncTask<String, Integer, String> {

	private static String TAG = "Errorlog";

	@Override
	protected String doInBackground(String... strings) {
		try {
			// The third argument is passed as null here, exactly as the other callers in this code
			// do.
			return CallWebService.getResponseString(strings, "AddErrorDetails", null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception : " + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Runs on the main thread after every call, whether it succeeded or returned null. It
		// restores Holder's shared request, response and method-name fields to "", "" and "NA".
		Holder.requestXML = "";
		Holder.responseXML = "";
		Holder.methodName = "NA";
		System.out.println(TAG + " submitted : " + result);
	}
}
