/*
 * Links a chosen smart card to a package, primary product and business unit for the current
 * customer through the "LinkService" SOAP call, inside a tab group whose parent activity supplies
 * the context for views and dialogs. On creation it reads the token, schema and user name from
 * shared preferences and fills the smart card spinner from intent extras. It fills the package and
 * business spinners from lists cached in DataLoader, or else from a
 * "GetPackageKeyPrimeryProductsLookup" call on a background task. Choosing a package refills the
 * product spinner from lists kept in step by index. Submitting runs the link task, whose result
 * dialog can close this screen or open ServiceActivity in the tab group.
 */
package com.calvivio.smamobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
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

import com.calvivio.smamobile.POJO.ProductPOJO;
import com.calvivio.smamobile.util.CallWebService;
import com.calvivio.smamobile.util.DataLoader;
import com.calvivio.smamobile.util.Holder;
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

public class LinkSoftware extends Activity implements View.OnClickListener {

	private EditText smartCardNoEditText;
	private Button submitButton;
	protected static int choice = -2;
	protected static int analogId = -1;
	protected static int digitalId = -1;
	private String schemaString;
	private String tokenString;
	private String smardCardNumber;
	private Spinner smardCardSpinner;
	/**
	 * Read from the "smardCardNumberList" intent extra, and only when a customer number is set.
	 */
	ArrayList<String> smardCardNumberList;
	/**
	 * Read from the "productList" intent extra; in this class only its size is printed.
	 */
	private ArrayList<ProductPOJO> productsListProfile;

	/*
	 * Boolean responseStatus true : When a response was received from the server
	 * false : When there was no response from the server
	 */
	private boolean responseStatus;

	private static String TAG = "LinkSoftware";
	protected static RadioGroup asRadioGroup;
	/**
	 * businessList is filtered by customer type in populateArrayLists and chosen automatically in
	 * populateSpinners.
	 */
	private ArrayList<String> businessList;
	/**
	 * packageList, packageKeyList and productList are parallel: index i in each describes the same
	 * package entry, and PackageSelectedListener reads all three with the spinner position.
	 */
	private ArrayList<String> packageList;
	private ArrayList<String> packageKeyList;
	private ArrayList<ArrayList<String>> productList;
	private TextView customerNumberTextView;
	private Spinner businessSpinner;
	private Spinner packageSpinner;
	private Spinner productSpinner;
	/**
	 * Stays "" until a package is reported as selected.
	 */
	private String packageString = "";
	private String packageKeyString = "";
	private String productString;
	private String businessString;
	/**
	 * username and password are the last two parameters of the link request.
	 */
	private String username;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPreferences = getSharedPreferences(Holder.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		// Each preference value falls back to "nothing" when it is not stored.
		schemaString = sharedPreferences.getString(Holder.SCHEMA, "nothing");
		tokenString = sharedPreferences.getString(Holder.TOKEN, "nothing");
		username = sharedPreferences.getString(Holder.USERNAME, "nothing");
		password = Holder.PASSWORD_STR;
		// Snapshot of the customer number, so onResume can tell when another screen has switched
		// customers.
		Holder.CUSTOMER_NUMBER_SEC = Holder.CUSTOMER_NUMBER;

		// Inflated with the parent's context, because this activity runs as a child of the tab
		// group.
		setContentView(LayoutInflater.from(getParent()).inflate(R.layout.link_software, null));

		customerNumberTextView = (TextView) findViewById(R.id.customerNo_linkSoftware);
		customerNumberTextView.setText(Holder.CUSTOMER_NUMBER);

		packageSpinner = (Spinner) findViewById(R.id.packageName_spinner_linkSoftware);
		packageSpinner.setOnItemSelectedListener(new PackageSelectedListener());

		productSpinner = (Spinner) findViewById(R.id.primaryProduct_spinner_linkSoftware);
		productSpinner.setOnItemSelectedListener(new ProductSelectedListener());

		businessSpinner = (Spinner) findViewById(R.id.businessUnit_spinner_linkSoftware);
		businessSpinner.setOnItemSelectedListener(new BusinessSelectedListener());
		businessSpinner.setEnabled(false);

		smardCardSpinner = (Spinner) findViewById(R.id.smartCardProduct_spinner_linkSoftware);
		smardCardSpinner.setOnItemSelectedListener(new SmartCardSelectedListener());

		submitButton = (Button) findViewById(R.id.submit_linkSoftware);
		submitButton.setOnClickListener(this);

		// With no customer number the intent extras are not read and the smart card spinner gets
		// no adapter, so smardCardNumber stays null and submit refuses.
		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		} else {
			productsListProfile = (ArrayList<ProductPOJO>) getIntent().getSerializableExtra("productList");
			smardCardNumberList = (ArrayList<String>) getIntent().getSerializableExtra("smardCardNumberList");
			// Both extras are expected whenever a customer number is set, since size() is called
			// on them.
			System.out.println("PRODUCT PROFILE LIST" + productsListProfile.size());
			System.out.println("TYPE ARRAY LIST" + smardCardNumberList.size());
			generateSmardCardNumberLayout();
		}

		// The cache is used only when all four lists are non-null; otherwise the lookup runs
		// again.
		if (DataLoader.businessListLink != null && DataLoader.packageListLink != null && DataLoader.productListLink != null && DataLoader.packageKeyListLink != null) {
			businessList = DataLoader.businessListLink;
			productList = DataLoader.productListLink;
			packageList = DataLoader.packageListLink;
			packageKeyList = DataLoader.packageKeyListLink;
			// The cached lists were an earlier answer, so a failed link leaves the form open.
			responseStatus = true;
			populateSpinners();
		} else {
			String[] params = { tokenString, schemaString };
			new GetPackagePrimeryProductsLookup().execute(params);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume " + TAG);

		System.out.println("Customer no : " + Holder.CUSTOMER_NUMBER + " - " + Holder.CUSTOMER_NUMBER_SEC);

		// A different customer was chosen elsewhere, so this form, built for the earlier customer,
		// is closed.
		if (!Holder.CUSTOMER_NUMBER.equals(Holder.CUSTOMER_NUMBER_SEC)) {

			finish();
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
		case R.id.submit_linkSoftware:
			System.out.println("submit_linkSoftware");
			// smardCardNumber is null when the spinner has never reported a selection, and
			// "Select" is the placeholder entry.
			if (smardCardNumber == null || smardCardNumber.equalsIgnoreCase("Select"))
				showToast("Please Select Smart Card Serial No.", "long");
			else {
				// productString and businessString are null if their spinners never reported a
				// selection; the values go in this order: token, schema, customer, card, product,
				// package key, unit, user name, password.
				String[] params = { tokenString, schemaString, Holder.CUSTOMER_NUMBER, smardCardNumber, productString, packageKeyString, businessString, username, password };
				new LinkSoftwareTask().execute(params);

			}
			break;
		}
	}

	private void generateSmardCardNumberLayout() {
		System.out.println("[INSIDE  generateSWOPLayout]");
		// An empty list leaves the spinner without an adapter, so no card can be picked.
		if (smardCardNumberList.size() != 0) {

			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, smardCardNumberList);
			arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			smardCardSpinner.setAdapter(arrayAdapter);
		}

	}

	private void populateSpinners() {
		// A Spinner reports its initial selection once it has an adapter, which makes
		// PackageSelectedListener fill the product spinner for the first package.
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, packageList);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		packageSpinner.setAdapter(arrayAdapter);

		ArrayAdapter<String> businessArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, businessList);
		businessArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		businessSpinner.setAdapter(businessArrayAdapter);
		int pos;
		// The business spinner is disabled, so the unit is picked here from the customer type.
		// indexOf gives -1 when the name is not in the list; the list's first unit is then chosen.
		if (Holder.CUSTOMER_TYPE.contains("GOtv")) {
			// For example, with businessList ["DStv", "GOtv"] and customer type "GOtv Lite",
			// indexOf gives 1 and "GOtv" is selected.
			pos = businessList.indexOf("GOtv");
			businessSpinner.setSelection(Math.max(pos, 0));
		} else {
			pos = businessList.indexOf("DStv");
			businessSpinner.setSelection(Math.max(pos, 0));
		}
	}

	public class SmartCardSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
			// Prints the previous value, since the assignment comes after this line.
			System.out.println("[----------SMARD CARD NUMBER--------]" + smardCardNumber);
			// Position 0 is the "Select" placeholder, which submit refuses.
			smardCardNumber = adapter.getItemAtPosition(pos).toString();

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	public class BusinessSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
			// Also runs when populateSpinners sets the selection, which is how businessString gets
			// its value while the spinner is disabled.
			businessString = adapter.getItemAtPosition(pos).toString();
			System.out.println("businessString :  " + businessString);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	public class ProductSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
			productString = adapter.getItemAtPosition(pos).toString();
			System.out.println("productString :  " + productString);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	public class PackageSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
			packageString = adapter.getItemAtPosition(pos).toString();
			System.out.println("packageString :  " + packageString);
			try {
				if (packageString != null && packageString != "") {
					// The key at the same position as the package; if packageKeyList is shorter,
					// the exception is caught and the previous key stays.
					packageKeyString = packageKeyList.get(pos);
				}
				System.out.println("packageKeyString :  " + packageKeyString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The product choices for the selected package, taken from the parallel productList at
			// the same position.
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(LinkSoftware.this, android.R.layout.simple_spinner_item, productList.get(pos));
			arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			productSpinner.setAdapter(arrayAdapter);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * Checks whether the smart card number field is filled in with a valid length
	 */
	private boolean isTextFieldsNotEmpty() {
		boolean valid = false;

		// Accepted lengths are 7 to 11 characters: 10 passes, 6 is too short and 12 is too long.
		if (smartCardNoEditText.getText().toString().length() == 0) {
			showToast(getString(R.string.enterSmartCardNoError), "short");
		}

		else if (smartCardNoEditText.getText().toString().length() < 7) {
			showToast(getString(R.string.smartCardMinLengthError), "long");
		} else if (smartCardNoEditText.getText().toString().length() > 11) {
			showToast(getString(R.string.smartCardMaxLengthError), "long");
		} else {
			valid = true;
		}

		return valid;
	}

	/*
	 * Shows a toast with the given message, "long" or "short"
	 */
	private void showToast(String message, String length) {
		// Any value other than "long" or "short" (case ignored) shows nothing.
		if (length.equalsIgnoreCase("long")) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		} else if (length.equalsIgnoreCase("short")) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}

	}

	/*
	 * Fills the business, package, package key and product lists from the lookup
	 * response, keeping only GOtv or only non-GOtv entries by customer type, and
	 * caches them in DataLoader
	 */
	private void populateArrayLists(SoapObject soapObject) {
		// A null response leaves the current lists untouched.
		if (soapObject != null) {
			try {

				// Fresh lists are built, so the lists already cached in DataLoader are replaced
				// rather than changed in place.
				businessList = new ArrayList<String>();
				packageList = new ArrayList<String>();
				productList = new ArrayList<ArrayList<String>>();
				packageKeyList = new ArrayList<String>();

				SoapObject businessUnitObject = (SoapObject) soapObject.getProperty("BusinessUnits");
				int count = businessUnitObject.getPropertyCount();

				System.out.println("businessUnitObject count :" + count);

				for (int i = 0; i < count; i++) {
					String businessUnitValue = businessUnitObject.getProperty(i).toString();
					// Case-sensitive filter: a customer type containing "GO" keeps only units
					// whose text contains "GO", and any other type keeps only the units without
					// it.
					if (Holder.CUSTOMER_TYPE.contains("GO")) {
						if (businessUnitValue.contains("GO"))
							businessList.add(businessUnitObject.getProperty(i).toString());
					} else {
						if (!businessUnitValue.contains("GO"))
							businessList.add(businessUnitObject.getProperty(i).toString());
					}
				}

				SoapObject packageProductDetailsObject = (SoapObject) soapObject.getProperty("PackageProductDetails");
				count = packageProductDetailsObject.getPropertyCount();
				System.out.println("packageProductDetailsObject count :" + count);
				for (int i = 0; i < count; i++) {

					// Each entry is "package|packageKey|product1,product2,..."
					String fields[] = new String[3];
					// For example "Compact|PK1|Prod A,Prod B" gives fields ["Compact", "PK1",
					// "Prod A,Prod B"] and products [Prod A, Prod B]; StringTokenizer drops empty
					// tokens, so "A||B" yields two tokens and the entry is skipped.
					StringTokenizer st = new StringTokenizer(packageProductDetailsObject.getProperty(i).toString(), "|");
					// An entry of another form is skipped, and the entries after it are still read.
					if (st.countTokens() != 3) {
						continue;
					}
					// The count check above guarantees exactly three tokens, so j stays within
					// fields.
					int j = 0;
					while (st.hasMoreTokens()) {
						fields[j] = st.nextToken();
						j++;
					}

					// Packages are filtered by the same "GO" rule as business units, using the
					// package name in fields[0].
					if (Holder.CUSTOMER_TYPE.contains("GO")) {
						if (fields[0].contains("GO")) {
							ArrayList<String> products = new ArrayList<String>();
							Collections.addAll(products, fields[2].split(","));
							// All three lists are appended together, so they stay parallel by
							// index.
							productList.add(products);
							packageList.add(fields[0]);
							packageKeyList.add(fields[1]);
						}
					} else {
						if (!fields[0].contains("GO")) {
							ArrayList<String> products = new ArrayList<String>();
							Collections.addAll(products, fields[2].split(","));
							productList.add(products);
							packageList.add(fields[0]);
							packageKeyList.add(fields[1]);
						}
					}
				}

				System.out.println("businessList : " + businessList.size() + " productList : " + productList.size() + " packageList : " + packageList.size());

				// Cached for the next time this screen opens, when onCreate finds all four lists
				// non-null.
				DataLoader.businessListLink = businessList;
				DataLoader.productListLink = productList;
				DataLoader.packageListLink = packageList;
				DataLoader.packageKeyListLink = packageKeyList;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/*
	 * Pop-out message after a request completes @param title : Title of the
	 * pop-out dialog @param message : Message body of the pop-out dialog
	 */
	private void showMyDialog(String title, String message) {

		// Built on the parent's context, because this activity is a child of the tab group.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());

		View alertView = LayoutInflater.from(getParent()).inflate(R.layout.errordialog, null);
		builder.setView(alertView);
		builder.setCancelable(false);

		final AlertDialog dialog = builder.create();
		dialog.show();
		// Clears the padding of the container that holds the custom view, so the layout fills the
		// dialog.
		ViewGroup parent = (ViewGroup) alertView.getParent();

		parent.setPadding(0, 0, 0, 0);

		final TextView titleText = (TextView) alertView.findViewById(R.id.titleError);
		titleText.setText(title);

		final TextView dialogtv = (TextView) alertView.findViewById(R.id.dialogtv);
		dialogtv.setText(message);

		final Button okButton = (Button) alertView.findViewById(R.id.yesBtn);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A session-expired message closes the tab group's activity itself.
				if (message.contains("Session Expired")) {
					getParent().finish();
				} else if (message.equals(getString(R.string.linkSoftwareSuccessful))) {
					DataLoader.productsListProfile = null;
					finish();
					Intent intent = new Intent(getParent(), ServiceActivity.class);
					((TabGroupActivity) getParent()).startChildActivity("ServiceActivity", intent);
				} else {
					// responseStatus is false only when no server answer has arrived, for example
					// when the lookup failed and the form has no lists, so the screen is closed.
					if (responseStatus == false)
						finish();
				}
				dialog.dismiss();
			}
		});
	}

	private class LinkSoftwareTask extends AsyncTask<String, Integer, SoapObject> {

		/**
		 * message holds a SOAP fault string and exception names the caught type; onPostExecute
		 * uses them to choose the dialog.
		 */
		ProgressDialog pd = null;
		String message = "";
		String exception = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(getParent(), "", "Connecting...", true);
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject result = null;
			try {
				// When Holder.isSchemaAfrican is false no call is made, so result stays null with
				// exception "" and the connection-error dialog appears.
				if (Holder.isSchemaAfrican) {
					result = CallWebService.getResponseObject(params, "LinkService", null);
				}
			}

			/**
			 * Thrown on execution of a failed SOAP fault
			 */
			catch (SoapFault e) {
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
				message = e.faultstring;
				exception = "SoapFault";
				// Returning null makes onPostExecute choose its dialog from exception and message.
				return result;
			}
			/**
			 * Thrown when an error occurs while creating a socket connection.
			 */
			catch (SocketException e) {
				e.printStackTrace();
				Log.e(TAG, "SocketException : " + e.getMessage());
				exception = "SocketException";
				return result;
			}
			/**
			 * Signals that the timeout for a socket operation has expired.
			 */
			catch (SocketTimeoutException e) {
				e.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : " + e.getMessage());
				exception = "SocketTimeoutException";
				return result;
			}
			/**
			 * a general signal of an I/O error
			 */
			catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "IOException : " + e.getMessage());
				exception = "IOException";
				return result;
			}
			/**
			 * indicates that the pull parser encountered invalid XML
			 */
			catch (XmlPullParserException e) {
				e.printStackTrace();
				Log.e(TAG, "XmlPullParserException : " + e.getMessage());
				exception = "XmlPullParserException";
				return result;
			}

			/**
			 * any Exception other than the above ones
			 *
			 */
			catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Exception : " + e.getMessage());
				exception = "Exception";
				return result;
			}

			return result;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed before any result dialog is shown.
			pd.dismiss();

			if (result != null) {
				System.out.println(TAG + "onPostExecute :   " + result.getPropertyCount());
				responseStatus = true;
				// Only a LinkProductResult whose text is "true", in any case, counts as success;
				// any other value shows the failure dialog.
				if (result.getProperty("LinkProductResult").toString().equalsIgnoreCase("true")) {
					showMyDialog(getString(R.string.linkSoftware), getString(R.string.linkSoftwareSuccessful));
				} else {
					showMyDialog(getString(R.string.linkSoftware), getString(R.string.linkSoftwareFailed));
				}
			}

			else if (exception.equalsIgnoreCase("SoapFault")) {
				showMyDialog(getString(R.string.linkSoftware), message);
				// Only SOAP faults are also sent to Holder.addErrorLogCall.
				Holder.addErrorLogCall("SoapFault", message);
			}

			else {
				// Socket, timeout, I/O, XML and other errors all show the same connection-error
				// message.
				showMyDialog(getString(R.string.error), getString(R.string.couldNotConnectError));
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

	private class GetPackagePrimeryProductsLookup extends AsyncTask<String, Integer, SoapObject> {

		ProgressDialog pd = null;
		String message = "";
		String exception = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(getParent(), "", "Connecting...", true);
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject result = null;

			try {
				// Unlike the link task, the lookup is sent for every schema.
				result = CallWebService.getResponseObject(params, "GetPackageKeyPrimeryProductsLookup", null);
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
		protected void onPostExecute(SoapObject result) {
			super.onPostExecute(result);
			pd.dismiss();

			if (result != null) {
				// Set before the lists are filled, so a later failed link keeps this form open.
				responseStatus = true;
				System.out.println(TAG + "onPostExecute :   " + result.getPropertyCount());

				// The lists must be built before populateSpinners reads them.
				populateArrayLists(result);
				populateSpinners();
			}

			else if (exception.equalsIgnoreCase("SoapFault")) {
				// responseStatus is still false here, so pressing OK on this dialog closes the
				// screen.
				showMyDialog(getString(R.string.linkSoftware), message);
			}

			else {
				// With no lists loaded, this dialog's OK closes the screen, because responseStatus
				// is still false.
				showMyDialog(getString(R.string.error), getString(R.string.couldNotConnectError));
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}
}
