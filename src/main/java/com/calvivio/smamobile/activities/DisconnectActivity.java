/*
 * Runs as a screen embedded in a parent activity, whose context it uses for inflating and for
 * every dialog, and lets the user disconnect one service product of the customer found by an
 * earlier search. onCreate reads the token and schema from shared preferences and the product list
 * and "key-serial" labels from the intent, then fills the product spinner. Each product pick
 * resolves psNumber and SmartCardNumber into fields and starts GetDisconnectReason, whose SOAP
 * result rebuilds the reason spinner. A reason pick stores disconnectReason and may enable submit,
 * and onClick reads those three fields to start disconnectService. The fields are shared between
 * the listeners and onClick, so a product must be chosen before its reason list exists and before
 * submit is usable.
 */
package com.calvivio.smamobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.smamobile.POJO.ProductPOJO;
import com.calvivio.smamobile.util.CallWebService;
import com.calvivio.smamobile.util.DataLoader;
import com.calvivio.smamobile.util.Holder;
import com.seldevik.smamobile.R;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Embedded screen for disconnecting one service product. Picking a product above position 0
 * resolves psNumber and SmartCardNumber. Every product selection reloads the disconnect reasons, a
 * reason above position 0 enables submit once a product is chosen, and submit calls DisconnectProducts.
 */
public class DisconnectActivity extends Activity implements View.OnClickListener {

	/**
	 * Log tag used by both background tasks when they report a caught exception.
	 */
	private static String TAG = "DisconnectActivity";

	private Spinner productSpinner;
	private Spinner disconnectResasonSpinner;
	private ArrayList<String> discconectList;
	/**
	 * Full label of the last product picked above position 0, in "<product user key>-<serial
	 * number>" form.
	 */
	private String productSpinnerString;
	/**
	 * Written only by the reason listener, and sent as the fifth argument of DisconnectProducts.
	 */
	private String disconnectReason;
	/**
	 * Token and schema are the first two arguments of both service calls; each falls back to
	 * "nothing" when its preference key is absent.
	 */
	private String schemaString, tokenString, username, password;
	/**
	 * Null until the product listener finds a matching service product, and reset to null on every
	 * product pick.
	 */
	private String psNumber, SmartCardNumber;
	private TextView cutomerNumber;
	private Button submitButton;
	/**
	 * Labels shown in the product spinner. It starts empty, so the adapter always has a list even
	 * when no customer was searched.
	 */
	private ArrayList<String> typeArrayList = new ArrayList<String>();
	/**
	 * Stays null when no customer was searched, because it is only assigned from the intent.
	 */
	private ArrayList<ProductPOJO> productsListProfile;
	/**
	 * Rebuilt on each reason fetch. Index 0 holds the "Select" placeholder once the spinner is
	 * built.
	 */
	private ArrayList<String> disconnectReasonList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		System.out.println("[Inside DisconnectActivity  ]");

		/* Getting the shared preference values */
		SharedPreferences sharedPreferences = getSharedPreferences(Holder.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		schemaString = sharedPreferences.getString(Holder.SCHEMA, "nothing");
		tokenString = sharedPreferences.getString(Holder.TOKEN, "nothing");
		username = sharedPreferences.getString(Holder.USERNAME, "nothing");
		// Taken from Holder's static field rather than from the preferences.
		password = Holder.PASSWORD_STR;

		// loading the layout
		LayoutInflater layoutInflater = LayoutInflater.from(getParent());
		// Inflating through getParent() requires this activity to be hosted inside a parent
		// activity.
		View disconnectLayoutView = layoutInflater.inflate(R.layout.disconnect, null);
		setContentView(disconnectLayoutView);

		productSpinner = (Spinner) disconnectLayoutView.findViewById(R.id.product_spinner_reconnect);
		// Once a non-empty adapter is set, the spinner's first selection at position 0 reaches
		// this listener and starts the first reason fetch.
		productSpinner.setOnItemSelectedListener(new productSelectedListener());
		
		disconnectResasonSpinner = (Spinner) disconnectLayoutView.findViewById(R.id.product_spinner_disconnectresaon);
		disconnectResasonSpinner.setOnItemSelectedListener(new disconnectResasonSelectedListener());

		// Without a prior customer search, the product list and combined keys are not read from
		// the intent, and the product spinner stays empty.
		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase(""))
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		else {
			typeArrayList = new ArrayList<String>();
			/*
			 * Product list and combined product keys passed in the intent
			 * */
			productsListProfile = (ArrayList<ProductPOJO>) getIntent().getSerializableExtra("productList");
			
			// These labels must equal "<product user key>-<serial number>" of a product in
			// productsListProfile, or the product lookup finds nothing.
			typeArrayList = (ArrayList<String>) getIntent().getSerializableExtra("combineKeyList");
		}

		cutomerNumber = (TextView) disconnectLayoutView.findViewById(R.id.customerNo_reconnect);
		System.out.println("[[[ Customer Number ]]]" + Holder.CUSTOMER_NUMBER);
		cutomerNumber.setText(Holder.CUSTOMER_NUMBER);

		submitButton = (Button) disconnectLayoutView.findViewById(R.id.submit_reconnect);
		submitButton.setInputType(InputType.TYPE_CLASS_NUMBER);
		submitButton.setOnClickListener(this);
		submitButton.setText("Disconnect");
		// Stays disabled until a product and a reason, both above position 0, are chosen.
		submitButton.setEnabled(false);
		// Generating the layout elements
		generateProductLayout();
	}

	/**
	 * Method to show Toast without View.
	 * 
	 * @param message
	 * @param type
	 */
	private void showToast(String message, String type) {
		// A type other than "long" or "short" shows no toast.
		if (type.equalsIgnoreCase("long"))
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();

		else if (type.equalsIgnoreCase("short"))
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Method to show Error Dialog
	 * 
	 * @param title
	 * @param message
	 */
	private void showMyDialog(final String title, final String message) {
		// Built on the parent's context, because this activity is embedded.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		View alertView = LayoutInflater.from(getParent()).inflate(R.layout.errordialog, null);
		builder.setView(alertView);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.show();
		// The inflated view has a container only after show(). Clearing that container's padding
		// lets the custom layout fill the dialog.
		ViewGroup vg = (ViewGroup) alertView.getParent();
		vg.setPadding(0, 0, 0, 0);

		// setting error title
		TextView titleText = (TextView) alertView.findViewById(R.id.titleError);
		titleText.setText(title);

		// setting error message
		final TextView dialogtv = (TextView) alertView.findViewById(R.id.dialogtv);
		dialogtv.setText(message);

		// Yes Button
		Button okButton = (Button) alertView.findViewById(R.id.yesBtn);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// close the parent screen when the session has expired
				if (message.contains("Session Expired")) {
					// Finishing the parent closes the hosting screen, not just this embedded one.
					getParent().finish();
				}
				dialog.dismiss();
			}
		});
	}

	private void generateProductLayout() {
		System.out.println("[-----------INSIDE  generateSWOPLayout -----------]");
		// The adapter uses typeArrayList as it stands at this call, so onCreate must replace it
		// with the intent list before calling this method.
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeArrayList);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		productSpinner.setAdapter(dataAdapter);

	}

	@Override
	public void onClick(View v) {
		System.out.println("[ Button is Click ]");

		// The same check as in onCreate, because without a customer there is no product to
		// disconnect.
		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase(""))
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		else {
			try {
				// token,schemaName,SmartCardNumber,psNo,strReason
				String[] params = { tokenString, schemaString, SmartCardNumber, psNumber, disconnectReason };
				new disconnectService().execute(params);

			} catch (NumberFormatException e) {
				showToast("NumberFormatException", "short");
			}
		}

	}

	
	/**
	 * This method fills the disconnect reason list from the service result
	 * @param result
	 */
	private void populateDisconnectReasonList(SoapObject result){

		// A fresh list on each fetch keeps reasons from an earlier product from piling up.
		disconnectReasonList = new ArrayList<String>();

		String reason;
		// Expects a child named "DisconnectReason", and each of its properties becomes one reason
		// string. A child with three properties gives three reasons, which become four spinner
		// entries after the placeholder is added.
		SoapObject disconnectReasonObject = (SoapObject) result.getProperty("DisconnectReason");
		int reasonCount = disconnectReasonObject.getPropertyCount();

		for (int i = 0; i < reasonCount; i++) {
			reason = disconnectReasonObject.getProperty(i).toString();
			disconnectReasonList.add(reason);
		}
		System.out.println("[ DISCONNECT REASON LIST ]"+disconnectReasonList);
		
	}

	/**
	 * This method is used for generating layout of Disconnect
	 */
	private void generateDisconnectLayout(){
		// Must run after populateDisconnectReasonList, which creates the list. The placeholder
		// moves the real reasons to positions from 1, which the listener's pos != 0 test relies
		// on. A new adapter also puts the selection back on the placeholder.
		disconnectReasonList.add(0, "Select");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, disconnectReasonList);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		disconnectResasonSpinner.setAdapter(dataAdapter);
	}

	
	/**-----------------------------------------------------------------------------------------------
	 * ********************************  GET DISCONNECT REASON SERVICE  ********************************
	 *-----------------------------------------------------------------------------------------------* 
	 * */

	private class GetDisconnectReason extends AsyncTask<String, Integer, SoapObject> {

		/**
		 * Per-task state. message holds only the SOAP fault text, and exception names the caught
		 * type for onPostExecute.
		 */
		ProgressDialog pd = null;
		String message = "";
		String exception = "";

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// This indeterminate dialog on the parent is dismissed first thing in onPostExecute,
			// whatever the outcome.
			pd = ProgressDialog.show(getParent(), "", "Connecting...", true);
		}

		@Override
		protected SoapObject doInBackground(String... params) {

			SoapObject soapObject = null;

			try {

				// params carries only the token and schema passed by productSelectedListener.
				soapObject = CallWebService.getResponseObject(params, "GetDisconnectMasterData", null);

			} catch (SoapFault e) {
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
				// Only a SoapFault keeps a message. Every other failure leaves message empty and
				// shows the generic error.
				message = e.faultstring;
				exception = "SoapFault";

			} catch (SocketException e) {
				e.printStackTrace();
				Log.e(TAG, "SocketException : " + e.getMessage());
				exception = "SocketException";

			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : " + e.getMessage());
				exception = "SocketTimeoutException";

			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "IOException : " + e.getMessage());
				exception = "IOException";

			} catch (XmlPullParserException e) {
				e.printStackTrace();
				Log.e(TAG, "XmlPullParserException : " + e.getMessage());
				exception = "XmlPullParserException";

			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Exception : " + e.getMessage());
				exception = "Exception";
			}

			// Null after any caught exception. onPostExecute treats that as failure and uses the
			// exception field to pick the dialog.
			return soapObject;
		}

		@Override
		protected void onPostExecute(SoapObject Result) {

			super.onPostExecute(Result);
			pd.dismiss();

			// A non-null result is parsed. A null result shows the fault text for a SoapFault and
			// a generic connection error for anything else.
			if (Result != null) {

				System.out.println("[  SOAP RESULT ]" + Result.toString());

				/** Populate Disconnect Reason List */
				populateDisconnectReasonList(Result);
				
				/** Generating Disconnect Reason Spinner Layout */
				generateDisconnectLayout();

				
			} else if (exception.equalsIgnoreCase("SoapFault")) {
				showMyDialog(getString(R.string.productList), message);
				// Only SOAP faults are passed to the error log call. Network and parse failures
				// only reach Logcat.
				Holder.addErrorLogCall("SoapFault", message);

			} else {
				showMyDialog(getString(R.string.error), getString(R.string.couldNotConnectError));
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

		}
	}

	/** -----------------------------------------------------------------------------------------------
	 * ********************************  Disconnect Activity and Service  ********************************
	 *-----------------------------------------------------------------------------------------------* 
	 */

	private class disconnectService extends AsyncTask<String, Integer, String> {

		ProgressDialog pd = null;
		String message = "";
		String exception = "";

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			pd = ProgressDialog.show(getParent(), "", "Connecting...", true);
		}

		@Override
		protected String doInBackground(String... params) {

			String result = null;

			try {

				// The reply comes back as a plain string, and only the exact value "true" counts
				// as success.
				result = CallWebService.getResponseString(params, "DisconnectProducts", null);

			} catch (SoapFault e) {
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
				message = e.faultstring;
				exception = "SoapFault";

			} catch (SocketException e) {
				e.printStackTrace();
				Log.e(TAG, "SocketException : " + e.getMessage());
				exception = "SocketException";

			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : " + e.getMessage());
				exception = "SocketTimeoutException";

			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "IOException : " + e.getMessage());
				exception = "IOException";

			} catch (XmlPullParserException e) {
				e.printStackTrace();
				Log.e(TAG, "XmlPullParserException : " + e.getMessage());
				exception = "XmlPullParserException";

			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Exception : " + e.getMessage());
				exception = "Exception";
			}

			return result;
		}

		@Override
		protected void onPostExecute(String Result) {

			super.onPostExecute(Result);
			pd.dismiss();
			System.out.println("< result >" + Result);

			if (Result != null) {

				// A non-null reply other than "true" shows no dialog and resets neither spinner.
				if (Result.equals("true")) {

					showMyDialog("", getString(R.string.disconnectSuccessfully));
					// Sets the shared DataLoader.submitClick flag before this embedded activity
					// finishes.
					DataLoader.submitClick=true;
					finish();
				}
			} else if (exception.equalsIgnoreCase("SoapFault")) {
				// Changing the product selection back to 0 fires productSelectedListener, which
				// fetches the reasons again and rebuilds the reason spinner.
				productSpinner.setSelection(0);
				disconnectResasonSpinner.setSelection(0);
				showMyDialog(getString(R.string.productList), message);
				Holder.addErrorLogCall("SoapFault", message);

			} else {
				// Same reset as in the fault branch, but with the generic connection message,
				// because no fault text exists.
				productSpinner.setSelection(0);
				disconnectResasonSpinner.setSelection(0);
				showMyDialog(getString(R.string.error), getString(R.string.couldNotConnectError));
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

	
	
	/**
	 *---------------------------------------------------------------------------------------------------
	 * *******************************               Disconnect Reason      ****************************** 
	 * --------------------------------------------------------------------------------------------------
	 */

	public class disconnectResasonSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

			// Position 0 is the placeholder and leaves the button state and the stored reason as
			// they are. Submit also needs a product above position 0.
			if (pos != 0) {
				// With reason 2 picked while the product is still at 0, the button stays disabled.
				// Picking a product afterwards also disables it, so the reason has to be picked
				// again.
				submitButton.setEnabled(productSpinner.getSelectedItemPosition() != 0);
				// Stores the label text itself, not its index.
				disconnectReason = parent.getItemAtPosition(pos).toString();
				System.out.println("[====reconnectSpinnerString :====] " + disconnectReason);

			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	
	/**
	 *---------------------------------------------------------------------------------------------------
	 * *******************************               Service Product        ****************************** 
	 * --------------------------------------------------------------------------------------------------
	 */

	public class productSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

			// Any selection drops the earlier product's numbers and disables submit until a reason
			// above position 0 is picked.
			psNumber = null;
			SmartCardNumber = null;
			submitButton.setEnabled(false);
			if (pos != 0) {
				productSpinnerString = parent.getItemAtPosition(pos).toString();
				System.out.println("[====reconnectSpinnerString :====] " + productSpinnerString);

				// selected entry is "<product user key>-<serial number>"
				String productUserKeyPart = productSpinnerString.substring(0, productSpinnerString.lastIndexOf("-"));
				// The split is at the last hyphen. "A-12-345" gives the key "A-12" and the serial
				// "345", so keys may contain hyphens but serials cannot. A label with no hyphen
				// makes lastIndexOf return -1, and substring(0, -1) then throws
				// StringIndexOutOfBoundsException.
				String serialNoPart = productSpinnerString.substring(productSpinnerString.lastIndexOf("-") + 1);

				if (!(productsListProfile.size() == 0)) {

					// The loop does not stop at a match, so the last matching service product
					// wins. With no match, or empty values, psNumber and SmartCardNumber stay null.
					for (ProductPOJO productPoJo : productsListProfile) {

						// Only products flagged as services take part in the match.
						if (productPoJo.isService()) {

							System.out.println("<<<< Product Pojo >>>>" + productPoJo.toString());
							if (productUserKeyPart != null && serialNoPart != null)
								if (productPoJo.getProductUserKey().toString().equals(productUserKeyPart)) {
									if (productPoJo.getSerialNo().toString().equals(serialNoPart)) {

										// An empty or null psNumber on the matching product leaves
										// the field null.
										if (productPoJo.getPsNumber() != null && !productPoJo.getPsNumber().toString().equalsIgnoreCase(""))
											psNumber = productPoJo.getPsNumber();

										if (!productPoJo.getSerialNo().equalsIgnoreCase(""))
											SmartCardNumber = productPoJo.getSerialNo();
									}
								}
							System.out.println("[[[[ PSNUMBER ]]]]" + psNumber);
							System.out.println("[[[[ SMARTCARD NUMBER ]]]]" + SmartCardNumber);
						}
					}
				}

			}

			// Reasons are fetched on every selection, including position 0. Each rebuild puts the
			// reason spinner back on "Select", which keeps submit disabled until a reason is
			// picked again.
			if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase(""))
				showToast(getString(R.string.customerSearchFirstWarning), "long");
			else {
				System.out.println("[CALLING Disconnect Reason service]");
				// Only the token and schema are sent, so the reason list does not depend on which
				// product is picked.
				String[] params = { tokenString, schemaString };
				new GetDisconnectReason().execute(params);
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

}
