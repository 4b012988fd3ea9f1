/*
 * Screen that captures a package and its primary product for the current customer and sends them
 * to the CapturePackage web service. onCreate reads the token and schema from shared preferences,
 * then fills the package spinner, either from lists already cached in DataLoader or by running
 * GetPackagePrimeryProductsLookup, which parses the reply into parallel package and product lists
 * and caches them. Choosing a package rebinds the product spinner to the products at the same
 * index, and the two listeners keep packageString and productString current. Submit validates the
 * decoder serial and smart card numbers before CapturePackageTask runs, and every outcome ends in
 * showMyDialog, whose OK button decides whether the screen closes.
 */
package com.calvivio.smamobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.smamobile.util.CallWebService;
import com.calvivio.smamobile.util.DataLoader;
import com.calvivio.smamobile.util.Holder;
import com.calvivio.smamobile.util.Validator;
import com.seldevik.smamobile.R;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class CapturePackage extends Activity implements
		View.OnClickListener {

	protected static int choice = -2, analogId = -1, digitalId = -1;
	private static String TAG = "CapturePackage";
	protected static RadioGroup asRadioGroup;
	private Button submitButton;
	private EditText smartCardNoEditText, decoderSerialNoEditText;
	private TextView customerNumberTextView;
	/**
	 * Parallel to productList: productList.get(i) holds the products of packageList.get(i), and
	 * PackageSelectedListener relies on that shared index.
	 */
	private ArrayList<String> packageList;
	private ArrayList<ArrayList<String>> productList;
	private String schemaString, tokenString, packageString, productString;
	private Spinner productSpinner, packageSpinner;
	/**
	 * True once package data is on screen, from the cache or a lookup response; while it stays
	 * false, the OK button on an error dialog closes this screen.
	 */
	private boolean responseStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences sharedPreferences = getSharedPreferences(
				Holder.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		// Missing preferences fall back to the literal "nothing", which is then sent to the
		// service unchanged.
		schemaString = sharedPreferences.getString(Holder.SCHEMA, "nothing");
		tokenString = sharedPreferences.getString(Holder.TOKEN, "nothing");

		// Inflates with the parent activity, so this screen expects to run inside a parent; the
		// progress and alert dialogs are attached to that same parent.
		LayoutInflater inflater = LayoutInflater.from(this.getParent());
		this.setContentView(inflater.inflate(R.layout.capture_package, null));
		customerNumberTextView = (TextView) findViewById(R.id.customerNo_capturePackage);
		customerNumberTextView.setText(Holder.CUSTOMER_NUMBER);
		packageSpinner = (Spinner) findViewById(R.id.packageName_spinner_capturePackage);
		packageSpinner.setOnItemSelectedListener(new PackageSelectedListener());
		smartCardNoEditText = (EditText) findViewById(R.id.smartCardNo_capturePackage);
		decoderSerialNoEditText = (EditText) findViewById(R.id.decoderNo_capturePackage);
		productSpinner = (Spinner) findViewById(R.id.primaryProduct_spinner_capturePackage);
		productSpinner.setOnItemSelectedListener(new ProductSelectedListener());
		submitButton = (Button) findViewById(R.id.submit_capturePackage);
		submitButton.setOnClickListener(this);

		// reuse the cached lookup if it was already loaded
		if (DataLoader.productListLink != null
				&& DataLoader.packageListLink != null) {
			// The lists are shared by reference with DataLoader, not copied.
			productList = DataLoader.productListLink;
			packageList = DataLoader.packageListLink;
			responseStatus = true;
			populateSpinners();
		} else {
			// Token comes before schema here, the same order the submit request uses.
			String[] params = { tokenString, schemaString };
			new GetPackagePrimeryProductsLookup().execute(params);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.out.println("onBackPressed " + TAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_capturePackage:
			System.out.println("submit_capturePackage");
			// Nothing is sent unless validation passes; a failed check has already shown its
			// toast.
			if (isTextFieldsNotEmpty()) {

				// Eight values in fixed order: token, schema, package, decoder serial, smart card,
				// product, customer number, account number.
				String[] params = { tokenString, schemaString, packageString,
						decoderSerialNoEditText.getText().toString(),
						smartCardNoEditText.getText().toString(), productString,
						Holder.CUSTOMER_NUMBER, Holder.ACCOUNT_NUMBER };
				new CapturePackageTask().execute(params);
			}

			break;

		default:
			break;
		}
	}

	public class PackageSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// pos indexes both lists: picking the second package (pos 1) loads productList.get(1)
			// into the product spinner.
			packageString = parent.getItemAtPosition(pos).toString();
			System.out.println("packageString :  " + packageString);

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					CapturePackage.this, android.R.layout.simple_spinner_item,
					productList.get(pos));
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			productSpinner.setAdapter(dataAdapter);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	public class ProductSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			productString = parent.getItemAtPosition(pos).toString();
			System.out.println("productString :  " + productString);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Binds only the packages; the product spinner gets its adapter later, when
	 * PackageSelectedListener reacts to a package selection.
	 */
	private void populateSpinners() {
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, packageList);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		packageSpinner.setAdapter(dataAdapter);
	}

	/**
	 * Checks run in order and stop at the first failure, decoder serial first, then smart card.
	 * Lengths from 7 to 11 inclusive pass: a 6-character value gets the min-length toast and a
	 * 12-character one the max-length toast, before Validator.deviceIdValidate checks the format.
	 */
	private boolean isTextFieldsNotEmpty() {
		boolean result = false;

		if (decoderSerialNoEditText.getText().toString().length() == 0) {
			showToast(getString(R.string.enterDecoderSerialNoError), "short");
		} else if (decoderSerialNoEditText.getText().toString().length() < 7) {
			showToast(getString(R.string.decoderSerialMinLengthError), "long");
		} else if (decoderSerialNoEditText.getText().toString().length() > 11) {
			showToast(getString(R.string.decoderSerialMaxLengthError), "long");
		} else if (!Validator.deviceIdValidate(decoderSerialNoEditText
				.getText().toString())) {
			showToast(getString(R.string.invalidDecoderSerialNo), "long");
		} else if (smartCardNoEditText.getText().toString().length() == 0) {
			showToast(getString(R.string.enterSmartCardNoError), "short");
		} else if (smartCardNoEditText.getText().toString().length() < 7) {
			showToast(getString(R.string.smartCardMinLengthError), "long");
		} else if (smartCardNoEditText.getText().toString().length() > 11) {
			showToast(getString(R.string.smartCardMaxLengthError), "long");
		} else if (!Validator.deviceIdValidate(smartCardNoEditText.getText()
				.toString())) {
			showToast(getString(R.string.invalidSmartCardNo), "long");
		} else
			result = true;

		return result;
	}

	/**
	 * Shows a progress dialog, calls the service off the UI thread, and records the failure kind
	 * in exception and the SOAP fault text in message for onPostExecute to read.
	 */
	private class CapturePackageTask extends AsyncTask<String, Integer, String> {

		ProgressDialog pd = null;
		String message = "", exception = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(CapturePackage.this.getParent(), "",
					"Connecting...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null on any exception, which tells onPostExecute to look at exception instead
			// of a result.
			String returnValue = null;
			try {
				// get the response
				returnValue = CallWebService.getResponseString(
						params, "CapturePackage", null);
			} catch (SoapFault soapFault) {
				soapFault.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + soapFault.faultstring);
				message = soapFault.faultstring;
				exception = "SoapFault";
			} catch (SocketException socketException) {
				socketException.printStackTrace();
				Log.e(TAG,
						"SocketException : " + socketException.getMessage());
				exception = "SocketException";
			} catch (SocketTimeoutException socketTimeoutException) {
				socketTimeoutException.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : "
						+ socketTimeoutException.getMessage());
				exception = "SocketTimeoutException";
			} catch (IOException ioException) {
				ioException.printStackTrace();
				Log.e(TAG, "IOException : " + ioException.getMessage());
				exception = "IOException";
			} catch (XmlPullParserException parserException) {
				parserException.printStackTrace();
				Log.e(TAG,
						"XmlPullParserException : " + parserException.getMessage());
				exception = "XmlPullParserException";
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Exception : " + e.getMessage());
				exception = "Exception";
			}

			return returnValue;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (result != null) {

				System.out.println(TAG + "onPostExecute :   " + result);
				// Only "true", in any letter case, counts as success; any other non-null reply,
				// such as "false", shows the failure message.
				if (result.equalsIgnoreCase("true")) {
					showMyDialog(getString(R.string.capturePackage),
							getString(R.string.capturePackageSuccessful));
				} else
					showMyDialog(getString(R.string.capturePackage),
							getString(R.string.capturePackageFailed));
			} else {
				// Only a SOAP fault shows the server's fault text and is logged through
				// Holder.addErrorLogCall; every other failure shows the generic could-not-connect
				// message.
				if (exception.equalsIgnoreCase("SoapFault")) {
					showMyDialog(getString(R.string.capturePackage), message);
					Holder.addErrorLogCall("SoapFault", message);
				} else
					showMyDialog(getString(R.string.error),
							getString(R.string.couldNotConnectError));
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Same progress, exception and dialog handling as CapturePackageTask, but returns the raw
	 * SoapObject so its package data can be parsed.
	 */
	private class GetPackagePrimeryProductsLookup extends
			AsyncTask<String, Integer, SoapObject> {

		ProgressDialog pd = null;
		String message = "", exception = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(CapturePackage.this.getParent(), "",
					"Connecting...", true);
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject returnValue = null;
			try {
				// get the response
				returnValue = CallWebService.getResponseObject(
						params, "GetPackagePrimeryProductsLookup", null);
			} catch (SoapFault soapFault) {
				soapFault.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + soapFault.faultstring);
				message = soapFault.faultstring;
				exception = "SoapFault";
			} catch (SocketException socketException) {
				socketException.printStackTrace();
				Log.e(TAG,
						"SocketException : " + socketException.getMessage());
				exception = "SocketException";
			} catch (SocketTimeoutException socketTimeoutException) {
				socketTimeoutException.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : "
						+ socketTimeoutException.getMessage());
				exception = "SocketTimeoutException";
			} catch (IOException ioException) {
				ioException.printStackTrace();
				Log.e(TAG, "IOException : " + ioException.getMessage());
				exception = "IOException";
			} catch (XmlPullParserException parserException) {
				parserException.printStackTrace();
				Log.e(TAG,
						"XmlPullParserException : " + parserException.getMessage());
				exception = "XmlPullParserException";
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Exception : " + e.getMessage());
				exception = "Exception";
			}

			return returnValue;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (result != null) {
				if (result.getPropertyCount() >= 0) {
					// Set before parsing, so error dialogs shown later no longer close the screen.
					responseStatus = true;
					System.out.println(TAG + "onPostExecute :   "
							+ result.getPropertyCount());
					populateArrayLists(result);
					populateSpinners();
				} else {
					showMyDialog(getString(R.string.capturePackage), message);
					Holder.addErrorLogCall("SoapFault", message);
				}
			} else {
				if (exception.equalsIgnoreCase("SoapFault")) {
					showMyDialog(getString(R.string.capturePackage), message);
					Holder.addErrorLogCall("SoapFault", message);
				} else
					showMyDialog(getString(R.string.error),
							getString(R.string.couldNotConnectError));
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Reads the PackageProductDetails child, where each property is "package|product,product,...".
	 * For example, "Basic|News,Sports" adds "Basic" to packageList and [News, Sports] to
	 * productList at the same index. The finished lists are stored in DataLoader so the next
	 * onCreate skips the lookup.
	 */
	private void populateArrayLists(SoapObject pResponseObject) {

		if (pResponseObject == null)
			;
		else {
			packageList = new ArrayList<String>();
			productList = new ArrayList<ArrayList<String>>();

			SoapObject productDetailsObject = (SoapObject) pResponseObject
					.getProperty("PackageProductDetails");

			int productsCount = productDetailsObject.getPropertyCount();
			System.out.println("packageProductDetailsObject count :"
					+ productsCount);
			String fields[];
			for (int i = 0; i < productsCount; i++) {
				// Two slots, so parsing works only for entries with exactly one '|' separating the
				// package from its products.
				fields = new String[2];
				int j = 0;

				// each entry has the form "package|product,product,..."
				StringTokenizer st = new StringTokenizer(productDetailsObject
						.getProperty(i).toString(), "|");
				while (st.hasMoreTokens()) {
					fields[j] = st.nextToken();
					j++;
				}

				ArrayList<String> products = new ArrayList<String>();
				// String.split drops trailing empty strings, so "News,Sports," yields just [News,
				// Sports].
				Collections.addAll(products, fields[1].split(","));

				productList.add(products);
				packageList.add(fields[0]);
			}
			System.out.println(" productList : " + productList.size()
					+ " packageList : " + packageList.size());
			DataLoader.productListLink = productList;
			DataLoader.packageListLink = packageList;
		}
	}

	/**
	 * length must be "long" or "short", ignoring case; any other value shows nothing.
	 */
	private void showToast(String message, String length) {
		if (length.equalsIgnoreCase("long"))
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		else if (length.equalsIgnoreCase("short"))
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Uses a custom layout and cannot be cancelled, so the dialog closes only through its OK
	 * button, which also decides whether this screen finishes.
	 */
	private void showMyDialog(String title, final String message) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				getParent());

		LayoutInflater layoutInflater = LayoutInflater
				.from(CapturePackage.this.getParent());

		View alertView = layoutInflater.inflate(R.layout.errordialog, null);

		builder.setView(alertView);

		builder.setCancelable(false);

		final AlertDialog dialog = builder.create();

		dialog.show();

		// Runs after show(), once the inflated view is attached to the dialog's container, whose
		// padding is then cleared.
		ViewGroup parent = (ViewGroup) alertView.getParent();
		parent.setPadding(0, 0, 0, 0);
		TextView titleTextView = (TextView) alertView
				.findViewById(R.id.titleError);
		titleTextView.setText(title);

		TextView dialogtv = (TextView) alertView.findViewById(R.id.dialogtv);
		dialogtv.setText(message);

		Button okButton = (Button) alertView.findViewById(R.id.yesBtn);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A message containing "Session Expired" finishes the parent activity as well as
				// this screen.
				if (message.contains("Session Expired")) {
					getParent().finish();
				} else if (message.equals(getString(R.string.capturePackageSuccessful))) {
					// Drops the cached productsListProfile after a successful capture, then closes
					// this screen.
					DataLoader.productsListProfile = null;

					finish();
				} else {
					if (!responseStatus) {
						System.out.println("RESPONSE STATUS" + responseStatus);
						finish();
					}
				}
				dialog.dismiss();
			}
		});
	}
}
