/*
 * Lets the user look up a customer by customer number, by device serial number or, when the schema
 * is not African, by identity number, and opens that customer's profile when the lookup succeeds.
 * The radio group sets the static choice. Both the input rules in onCheckedChanged and the SOAP
 * method picked in SearchTask.doInBackground read it. search validates the typed text and starts a
 * SearchTask with token, schema and value. Searches also start without typing: from scanned text
 * in Holder.QR_DATA once its dialog is confirmed, or from Holder.CUSTOMER_NUMBER when
 * isCustomerCreated or isIpchecked is set. Dialogs use the parent activity, and the profile opens
 * as a child of the parent TabGroupActivity.
 */
package com.calvivio.smamobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.calvivio.smamobile.POJO.CustomerPOJO;
import com.calvivio.smamobile.util.CallWebService;
import com.calvivio.smamobile.util.DataLoader;
import com.calvivio.smamobile.util.Holder;
import com.calvivio.smamobile.util.Validator;
import com.seldevik.smamobile.R;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.StringTokenizer;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class SearchActivity extends Activity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	
	/**
	 * Copied from Holder in onCreate and sent as the first two parameters of every search.
	 */
	private String schemaString;
	private String tokenString;
	/**
	 * Static so SearchTask can read the checked button after each call; it holds the group of the
	 * most recently created instance.
	 */
	protected static RadioGroup searchRadioGroup;
	private TextView searchTextView;
	private EditText editTextSearch;
	/**
	 * These hold the view ids of the radio buttons and are set in onCreate. rsaId is set only when
	 * the schema is not African; otherwise it keeps its previous value, which is -1 on first load.
	 */
	protected static int customerId = -1;
	protected static int deviceId = -1;
	protected static int rsaId = -1;
	/**
	 * The checked button id; it decides both the input rules and the SOAP method. The starting
	 * value -2 matches none of the option ids until onCreate sets it.
	 */
	protected static int choice = -2;
	private static String TAG = "SearchActivity";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		searchRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_search);
		RadioButton customerIdButton = (RadioButton) findViewById(R.id.customerId_search);
		RadioButton deviceIdButton = (RadioButton) findViewById(R.id.deviceId_search);
		searchTextView = (TextView) findViewById(R.id.text_search);

		editTextSearch = (EditText) findViewById(R.id.editText_search);

		schemaString = Holder.SCHEMA_STR;
		tokenString = Holder.TOKEN_STR;
		System.out.println("Schema : " + schemaString);
		// The identity-number option exists only for non-African schemas and is added at runtime,
		// so its id is read after addView.
		if (!Holder.isSchemaAfrican) {
			RadioButton rsaIdButton = new RadioButton(this);
			rsaIdButton.setText(getString(R.string.rsaId));
			rsaIdButton.setTextColor(Color.BLACK);
			rsaIdButton.setTextSize(14);
			searchRadioGroup.addView(rsaIdButton);
			rsaId = rsaIdButton.getId();
		}
		customerId = customerIdButton.getId();
		deviceId = deviceIdButton.getId();

		// The listener is attached before the default option is set below, so checking
		// deviceIdButton in the evolution branch also goes through onCheckedChanged.
		searchRadioGroup.setOnCheckedChangeListener(this);

		// Evolution countries hide the customer option and start on device id:
		// text input, 12 characters. Otherwise they start on customer id: digits, 11 characters.
		if (Holder.isEvolutionCountry) {
			customerIdButton.setVisibility(View.GONE);
			deviceIdButton.setChecked(true);
			searchTextView.setText(getString(R.string.deviceId));
			choice = deviceId;
			editTextSearch.setInputType(InputType.TYPE_CLASS_TEXT);
			InputFilter[] inputFilter = new InputFilter[1];
			inputFilter[0] = new InputFilter.LengthFilter(12);
			editTextSearch.setFilters(inputFilter);
			searchTextView.requestFocus();
		} else {
			searchTextView.setText(getString(R.string.customerId));
			choice = customerId;
			editTextSearch.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputFilter[] inputFilter = new InputFilter[1];
			inputFilter[0] = new InputFilter.LengthFilter(11);
			editTextSearch.setFilters(inputFilter);
			searchTextView.requestFocus();
		}
		System.out.println("choice : " + choice);
		editTextSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("editTextSearch.setOnClickListener");
				getSystemService(Context.INPUT_METHOD_SERVICE);

			}
		});
	}

	/**
	 * There is no super call, so the back key only logs here.
	 */
	public void onBackPressed() {
		System.out.println("onBackPresseeeeed " + TAG);
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume in " + TAG);
		// After a customer is created, searches Holder.CUSTOMER_NUMBER once; the flag is cleared
		// after the task starts, so later resumes do not repeat it. choice is forced to
		// customerId, so SearchByCustomerNumber is called whatever button is checked.
		if (Holder.isCustomerCreated) {
			try {
				DataLoader.clearSearchData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			choice = customerId;
			initiateSearchTask();
			Holder.isCustomerCreated = false;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			System.out.println("onWindowFocusChanged : " + TAG);
			// A non-blank QR_DATA shows the raw text in a dialog, and that dialog's OK button
			// starts the QR search. QR_DATA must not be null here.
			if (!Holder.QR_DATA.trim().equals("")) {
				System.out.println("QR_DATA : " + Holder.QR_DATA);
				showMyDialog(getString(R.string.search), Holder.QR_DATA);
			}
		}
		// This check sits outside the hasFocus test, so it runs on focus loss too; clearing the
		// flag keeps the customer-number search to one run.
		if (Holder.isIpchecked) {
			choice = customerId;
			initiateSearchTask();
			Holder.isIpchecked = false;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// choice follows the checked id even when it matches none of the three options; search
		// then does nothing.
		choice = checkedId;

		// Both schema branches make customer ids digits up to 12 characters and device ids text up
		// to 11 characters. Only the non-African branch handles the identity option: digits, 13
		// characters. Each switch clears the field and refocuses it.
		if (Holder.isSchemaAfrican) {
			if (checkedId == customerId) {
				searchTextView.setText(getString(R.string.customerId));
				editTextSearch.setInputType(InputType.TYPE_CLASS_NUMBER);

				InputFilter[] inputFilter = new InputFilter[1];
				inputFilter[0] = new InputFilter.LengthFilter(12);
				editTextSearch.setFilters(inputFilter);
				editTextSearch.setText("");
				editTextSearch.requestFocus();

			} else if (checkedId == deviceId) {
				searchTextView.setText(getString(R.string.deviceId));
				editTextSearch.setInputType(InputType.TYPE_CLASS_TEXT);

				InputFilter[] inputFilter = new InputFilter[1];
				inputFilter[0] = new InputFilter.LengthFilter(11);
				editTextSearch.setFilters(inputFilter);
				editTextSearch.setText("");
				editTextSearch.requestFocus();
			}
		} else {

			if (checkedId == customerId) {
				searchTextView.setText(getString(R.string.customerId));
				editTextSearch.setInputType(InputType.TYPE_CLASS_NUMBER);

				InputFilter[] inputFilter = new InputFilter[1];
				inputFilter[0] = new InputFilter.LengthFilter(12);
				editTextSearch.setFilters(inputFilter);
				editTextSearch.setText("");
				editTextSearch.requestFocus();
			} else if (checkedId == deviceId) {
				searchTextView.setText(getString(R.string.deviceId));
				editTextSearch.setInputType(InputType.TYPE_CLASS_TEXT);

				InputFilter[] inputFilter = new InputFilter[1];
				inputFilter[0] = new InputFilter.LengthFilter(11);
				editTextSearch.setFilters(inputFilter);
				editTextSearch.setText("");
				editTextSearch.requestFocus();
			} else if (checkedId == rsaId) {
				searchTextView.setText(getString(R.string.rsaId));

				InputFilter[] inputFilter = new InputFilter[1];
				inputFilter[0] = new InputFilter.LengthFilter(13);
				editTextSearch.setFilters(inputFilter);
				editTextSearch.setInputType(InputType.TYPE_CLASS_NUMBER);
				editTextSearch.setText("");
				editTextSearch.requestFocus();
			}
		}

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Opens the capture screen with request code 0; the scanned text is read back from
	 * Holder.QR_DATA when focus returns.
	 */
	public void scan(View view) {
		System.out.println(TAG + " scan");
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * Only the first "|"-separated token is read, and it must contain "CustomerNumber:" followed by
	 * a value; anything else is an invalid QR code. The part
	 * after the first colon is the value, e.g. "CustomerNumber:123|x" gives "123". The SOAP method
	 * still follows the current choice.
	 */
	private void searchCustNoFromQRData(String qr_data) {
		StringTokenizer tokenizer = new StringTokenizer(qr_data, "|");
		String firstToken = tokenizer.nextElement().toString();

		if (firstToken.contains("CustomerNumber:") && firstToken.split(":").length > 1) {
			String[] parts = firstToken.split(":");
			// Only parts[1] is used: "CustomerNumber:12:3" gives "12". Text before the label is
			// ignored: "x CustomerNumber:5" gives "5".
			editTextSearch.setText(parts[1]);

			String[] params = new String[] { tokenString, schemaString,
					parts[1] };
			// Unlike search, this does not clear earlier search data first. QR_DATA is cleared
			// only when the task succeeds or gets a SOAP fault.
			new SearchTask().execute(params);
		} else {
			// Clearing QR_DATA first keeps the invalid-code dialog's OK button from calling back
			// into this method.
			Holder.QR_DATA = "";
			showMyDialog(getString(R.string.search),
					getString(R.string.invalidQRCode));
		}

	}

	/**
	 * Searches Holder.CUSTOMER_NUMBER with whatever choice the caller set, without validation.
	 */
	public void initiateSearchTask() {
		System.out.println("initiateSearchTask...");
		String[] params = new String[] { tokenString, schemaString,
				Holder.CUSTOMER_NUMBER };
		new SearchTask().execute(params);
	}

	public void search(View view) {
		String editString = editTextSearch.getText().toString();
		System.out.println("Token String in Search : " + tokenString);
		editTextSearch.clearFocus();
		searchTextView.requestFocus();
		// Each option validates in its own way. Only on success does it clear earlier search data
		// and start the task; a failed clear is printed and the search still runs. Customer ids
		// only need to be non-empty, because the input filter already caps their length.
		if (choice == customerId) {

			System.out.println("Search By Customer ID");
			if (editString.length() == 0) {
				showToast(getString(R.string.enterCustomerIDError), "short");
			} else {
				try {
					DataLoader.clearSearchData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				String[] params = new String[] { tokenString, schemaString,
						editTextSearch.getText().toString() };
				new SearchTask().execute(params);
			}
		} else if (choice == deviceId) {
			System.out.println("Search By Device ID");

			// The checks run in order, so a 5-character id gets only the minimum-length toast. An
			// id of 7 to 11 characters, such as "ABC1234", then depends on
			// Validator.deviceIdValidate.
			if (editString.length() == 0) {
				showToast(getString(R.string.enterDeviceIDError), "short");

			} else if (editString.length() < 7) {
				showToast(getString(R.string.deviceIDMinLengthError), "long");

			} else if (editString.length() > 11) {
				showToast(getString(R.string.deviceIDMaxLengthError), "long");

			} else if (!Validator.deviceIdValidate(editString)) {
				showToast(getString(R.string.invalidDeviceId), "long");
			}

			else {
				try {
					DataLoader.clearSearchData();
				} catch (Exception e) {
					e.printStackTrace();
				}

				String[] params = new String[] { tokenString, schemaString,
						editTextSearch.getText().toString() };
				new SearchTask().execute(params);
			}
		} else if (choice == rsaId) {
			// Identity numbers are checked only for being non-empty and at most 13 characters, the
			// same limit as their input filter.
			if (editString.length() == 0) {
				showToast(getString(R.string.enterRSAIDError), "short");

			} else if (editString.length() > 13) {
				showToast(getString(R.string.rSAIDMaxLengthError), "long");

			} else {
				try {
					DataLoader.clearSearchData();
				} catch (Exception e) {
					e.printStackTrace();
				}

				String[] params = new String[] { tokenString, schemaString,
						editTextSearch.getText().toString() };
				new SearchTask().execute(params);
			}
		}
	}

	/**
	 * Uses the parent activity as context, as the progress dialog does. The dialog is shown before
	 * its views are filled, and the padding of the dialog view's container is cleared.
	 */
	private void showMyDialog(String title, final String message) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		LayoutInflater inflater = LayoutInflater.from(getParent());
		final View alertView = inflater.inflate(R.layout.errordialog, null);
		builder.setView(alertView);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.show();

		// Fill the contents

		ViewGroup parent = (ViewGroup) alertView.getParent();
		parent.setPadding(0, 0, 0, 0);

		TextView titleText = (TextView) alertView.findViewById(R.id.titleError);
		titleText.setText(title);
		TextView dialogtv = (TextView) alertView.findViewById(R.id.dialogtv);
		dialogtv.setText(message);

		Button okButton = (Button) alertView.findViewById(R.id.yesBtn);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A message containing "Session Expired" finishes the parent tab group. If QR_DATA
				// is still set, this button also starts the QR search, which is how the QR dialog
				// from onWindowFocusChanged leads to a search on OK.
				if (message.contains("Session Expired")) {
					SearchActivity.this.getParent().finish();
				}
				if (!Holder.QR_DATA.trim().equals(""))
					searchCustNoFromQRData(Holder.QR_DATA);
				dialog.dismiss();

			}
		});

	}

	/**
	 * A length other than "long" or "short", ignoring case, shows nothing.
	 */
	private void showToast(String message, String length) {
		if (length.equalsIgnoreCase("long"))
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		else if (length.equalsIgnoreCase("short"))
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runs one SOAP search off the UI thread; params are token, schema and search value. message
	 * and exception carry the kind of failure from doInBackground to onPostExecute, which picks
	 * the dialog when the result is null.
	 */
	private class SearchTask extends AsyncTask<String, Integer, SoapObject> {
		ProgressDialog pd = null;
		String message = "";
		String exception = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(getParent(), "", "Searching...", true);
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject response = null;
			try {
				// The method name comes from the static choice when the task runs, not when it was
				// started. If choice matches no id, response stays null without an exception, and
				// onPostExecute shows the connection error.
				if (choice == customerId) {
					response = CallWebService.getResponseObject(params,
							"SearchByCustomerNumber", null);
				} else if (choice == deviceId) {
					response = CallWebService.getResponseObject(params,
							"SearchByDeviceSerialNumber", null);
				} else if (choice == rsaId) {
					response = CallWebService.getResponseObject(params,
							"SearchByIdentityNumber", null);
				}
				// choice returns to the option the screen shows only after a call that did not throw.
				choice = searchRadioGroup.getCheckedRadioButtonId();
				
			} catch (SoapFault sf) {
				sf.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + sf.faultstring);
				// Only a SOAP fault keeps the server's message; onPostExecute shows it and logs it
				// through Holder.addErrorLogCall.
				message = sf.faultstring;
				exception = "SoapFault";
				response = null;
			} catch (SocketException e) {
				// SocketTimeoutException is not a SocketException, but both are IOExceptions, so
				// both catches must come before the IOException catch to be told apart.
				e.printStackTrace();
				Log.e(TAG, "SocketException : " + e.getMessage());
				exception = "SocketException";
				response = null;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : " + e.getMessage());
				exception = "SocketTimeoutException";
				response = null;
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "IOException : " + e.getMessage());
				exception = "IOException";
				response = null;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				Log.e(TAG, "XmlPullParserException : " + e.getMessage());
				exception = "XmlPullParserException";
				response = null;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Exception : " + e.getMessage());
				exception = "Exception";
				response = null;
			}
			return response;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			super.onPostExecute(result);
			// pd is set in onPreExecute, so it is non-null here.
			pd.dismiss();
			if (result != null) {
				System.out.println("Search response onPostExecute :   "
						+ result.getPropertyCount());
				CustomerPOJO customerPOJO = new CustomerPOJO(result);
				// A scanned code is searched once: the QR dialog does not come back.
				Holder.QR_DATA = "";
				System.out.println("isCustomerCreated after search "
						+ Holder.isCustomerCreated);

				 switchToCustomerProfileActivity(customerPOJO);
			} else {
				if (exception.equalsIgnoreCase("SoapFault")) {
					// A SOAP fault also ends the QR flow. Connection errors keep QR_DATA, so the
					// error dialog's OK button retries the scanned search, and the QR dialog
					// returns on the next focus gain.
					Holder.QR_DATA = "";
					showMyDialog(getString(R.string.search), message);
					Holder.addErrorLogCall("SoapFault", message);
				} else {
					showMyDialog(getString(R.string.error),
							getString(R.string.couldNotConnectError));
				}
			}
		}
	}

	/**
	 * The cast requires the parent to be a TabGroupActivity. The profile starts as its child under
	 * the id "CustomerProfileActivity", with the POJO in the intent.
	 */
	private void switchToCustomerProfileActivity(CustomerPOJO customerPOJO) {
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		Intent intent = new Intent(getParent(),
				CustomerProfileActivity.class);
		System.out.println("CUSTOMER_POJO: " + customerPOJO);
		intent.putExtra("CUSTOMER_POJO", customerPOJO);
		parentActivity.startChildActivity("CustomerProfileActivity",
				intent);
	}

	private void switchToLinkHardware() {
		// Opens LinkHardware as a child in the same tab group.
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		Intent intent = new Intent(getParent(), LinkHardware.class);
		parentActivity.startChildActivity("LinkHardware", intent);
	}
}
