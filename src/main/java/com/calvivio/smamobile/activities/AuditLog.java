/*
 * Sends an audit record to the AddAuditDetails web service on a background thread and reports the
 * outcome only through console output and the log. doInBackground forwards the caller's strings to
 * CallWebService.getResponseString. Any exception is caught and logged, and its category name is
 * stored in exception (plus the fault text in message for SOAP faults), leaving the result null.
 * onPostExecute then resets the shared Holder request/response fields and branches on the result
 * text or on that category.
 */
package com.calvivio.smamobile.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.calvivio.smamobile.util.CallWebService;
import com.calvivio.smamobile.util.Holder;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParserException;

public class AuditLog extends AsyncTask<String, Integer, String>{

	private static String TAG = "AuditLog";
	ProgressDialog pd = null;
	String message = "";
	String exception = "";
	private boolean responseStatus;

	public static Context contextAudit;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... strings) {
		String result = null;

		try {
			// The varargs array is passed on unchanged, so the caller must supply the values in
			// the order the service expects.
			result = CallWebService.getResponseString(strings, "AddAuditDetails", null);
		}
		catch (SoapFault e) {
			e.printStackTrace();
			Log.e(TAG, "SoapFault faultstring: "+e.faultstring);
			message = e.faultstring;
			exception = "SoapFault";

		}
		catch (SocketException e) {
			e.printStackTrace();
			Log.e(TAG, "SocketException : "+e.getMessage());
			exception = "SocketException";

		}
		catch (SocketTimeoutException e) {
			e.printStackTrace();
			Log.e(TAG, "SocketTimeoutException : "+e.getMessage());
			exception = "SocketTimeoutException";

		}
		catch (IOException e) {
			// Reached only for IOExceptions other than the two socket types above; Java requires
			// those subclasses to be caught before IOException.
			e.printStackTrace();
			Log.e(TAG, "IOException : "+e.getMessage());
			exception = "IOException";

		}
		catch (XmlPullParserException e) {
			e.printStackTrace();
			Log.e(TAG, "XmlPullParserException : "+e.getMessage());
			exception = "XmlPullParserException";

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception : "+e.getMessage());
			exception = "Exception";
		}
		return result;
	}


	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// Holder's request/response fields are reset whatever the outcome, before any branch runs.
		Holder.requestXML = "";
		Holder.responseXML = "";
		Holder.methodName = "NA";

		if (result != null) {
			System.out.println(TAG+"onPostExecute :   "+result);
			responseStatus = true;

			//Parse Result
			if(result.equalsIgnoreCase("true")){
				// The comparison ignores case, so "TRUE" also counts as submitted; any other text
				// takes the false branch.
				System.out.println("Audit Log submitted successfully");

			}
			else{
				System.out.println("Audit Log not submitted - false");
			}
		}
		else {
			// A null result means doInBackground caught something; every category except SoapFault
			// is reported as a network error, including parse and generic exceptions.
			if (exception.equalsIgnoreCase("SoapFault")){
				System.out.println("Audit Log not submitted - soap fault");
			}
			else {
				System.out.println("Audit Log not submitted - networkerror");
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

}
