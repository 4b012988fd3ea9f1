/*
 * Lets the user link an add-on product to one of the current customer's smart cards. onCreate
 * takes session values from shared preferences and fills the smart card spinner from lists passed
 * as Intent extras. It fills the business unit spinner from the static DataLoader lists, or runs a
 * package lookup web call when any of them is null, then parses the answer and stores it back in
 * those lists. Choosing a smart card runs GetAddOns to fill the add-on spinner, and submit runs
 * LinkAddOnService with the chosen card and add-on. Each task shows a progress dialog and turns
 * failures into a message and exception name. showMyDialog reports the outcome, and its OK button
 * decides whether this screen closes.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.smamobile.POJO.AddOnPOJO;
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

public class LinkAddOn extends Activity implements View.OnClickListener {
	/**
	 * Session values read once in onCreate. Missing preferences give "nothing", and the password
	 * comes from Holder rather than from preferences.
	 */
	private String schemaString, tokenString, username, password;
	private String businessString;
	/**
	 * packageList, packageKeyList and productList are filled together in populateArrayLists, so
	 * entry i of each comes from the same "package|key|products" record.
	 */
	private ArrayList<String> businessList;
	private ArrayList<String> packageList;
	private ArrayList<String> packageKeyList;
	private Button submitButton;
	private Spinner businessSpinner;
	private Spinner smardCardSpinner;
	private Spinner addOnSpinner;
	private ArrayList<ArrayList<String>> productList;
	private String decoderModelKey;
	/**
	 * Starts at "Select", so submit refuses until a real card has been chosen.
	 */
	private String smardCardNumber = "Select";
	private String addOn = "Select";
	private static String TAG = "LinkSoftware";
	/**
	 * Set true once a lookup has answered or the cached lists were used. The OK button of a
	 * failure dialog closes the screen only while this is still false.
	 */
	private boolean responseStatus;
	private TextView customerNumberTextView;
	private String primaryProduct;
	/**
	 * Backing list of the add-on spinner. Index 0 is the placeholder, and the list is replaced
	 * each time a smart card is selected.
	 */
	private ArrayList<String> addOns;
	/**
	 * Smart card data from the Intent extras. SmartCardSelectedListener reads all four lists at
	 * the position picked in the spinner, which shows typeSmartCardProductKey.
	 */
	ArrayList<String> typeSmartCardProductKey;
	ArrayList<String> typeDecoderList;
	ArrayList<String> typeSmartCards;
	ArrayList<String> typePrimaryProduct;
	/**
	 * Shared adapter field that is reassigned to whichever spinner was rebuilt last.
	 */
	ArrayAdapter<String> arrayAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences preferences = getSharedPreferences(
				Holder.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		schemaString = preferences.getString(Holder.SCHEMA, "nothing");
		tokenString = preferences.getString(Holder.TOKEN, "nothing");
		username = preferences.getString(Holder.USERNAME, "nothing");
		password = Holder.PASSWORD_STR;
		// Snapshot of the customer number that onResume compares against Holder.CUSTOMER_NUMBER.
		Holder.CUSTOMER_NUMBER_SEC = Holder.CUSTOMER_NUMBER;
		// The layout is inflated from the parent activity's context, just as the dialogs are built
		// on getParent(), because this screen runs inside a parent tab group activity.
		setContentView(LayoutInflater.from(getParent()).inflate(
				R.layout.link_add_on, null));
		customerNumberTextView = (TextView) findViewById(R.id.customerNo_linkSoftware);
		customerNumberTextView.setText(Holder.CUSTOMER_NUMBER);

		businessSpinner = (Spinner) findViewById(R.id.businessUnit_spinner_linkSoftware);
		businessSpinner.setOnItemSelectedListener(new BusinessSelectedListener());
		// The business spinner is display only; populateSpinners selects the unit that matches the
		// customer type.
		businessSpinner.setEnabled(false);

		smardCardSpinner = (Spinner) findViewById(R.id.smartCardProduct_spinner_linkSoftware);
		smardCardSpinner.setOnItemSelectedListener(new SmartCardSelectedListener());

		addOnSpinner = (Spinner) findViewById(R.id.primaryProduct_spinner_linkSoftware);
		addOnSpinner.setOnItemSelectedListener(new AddOnSelectedListener());

		submitButton = (Button) findViewById(R.id.submit_linkSoftware);
		submitButton.setOnClickListener(this);
		addOns = new ArrayList<String>();
		// Index 0 of every spinner here is a "Select" placeholder, and submit refuses while either
		// value is still "Select".
		addOns.add("Select");
		arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, addOns);
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		addOnSpinner.setAdapter(arrayAdapter);

		// With no customer searched yet, only a warning is shown. The four Intent lists stay null,
		// and the smart card spinner keeps its layout default.
		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		}
		else
		{
			typeSmartCardProductKey = (ArrayList<String>) getIntent().getSerializableExtra("smartCardProductKey");
			typeDecoderList = (ArrayList<String>) getIntent().getSerializableExtra("decoderUserKey");
			typeSmartCards = (ArrayList<String>) getIntent().getSerializableExtra("smartCardNumber");
			typePrimaryProduct = (ArrayList<String>) getIntent().getSerializableExtra("primaryProduct");

			System.out.println("TYPE ARRAY LIST" + typeSmartCardProductKey.size());
			// Only the smart card spinner depends on the extras; the business spinner is filled
			// separately below.
			generateSmardCardNumberLayout();
		}

		// All four cached lists must be present to skip the web call, and one null among them
		// forces a full lookup.
		if (DataLoader.businessListLink != null
				&& DataLoader.packageListLink != null
				&& DataLoader.productListLink != null
				&& DataLoader.packageKeyListLink != null) {
			businessList = DataLoader.businessListLink;
			productList = DataLoader.productListLink;
			packageList = DataLoader.packageListLink;
			packageKeyList = DataLoader.packageKeyListLink;
			// The cached lists were an earlier answer, so a failed request leaves the form open.
			responseStatus = true;
			populateSpinners();
		} else {
			// The lookup receives the token first and then the schema.
			String[] params = { tokenString, schemaString };
			new GetPackagePrimeryProductsLookup().execute(params);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume " + TAG);

		System.out.println("Customer no : " + Holder.CUSTOMER_NUMBER + " - "
				+ Holder.CUSTOMER_NUMBER_SEC);

		// Close the screen when another customer was searched meanwhile
		if (!Holder.CUSTOMER_NUMBER.equals(Holder.CUSTOMER_NUMBER_SEC))
			finish();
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
			String businessUnit;
			// Any customer type containing "GOtv" maps to the GOtv unit and every other type maps
			// to DStv. SmartCardSelectedListener and populateSpinners use the same rule.
			if (Holder.CUSTOMER_TYPE.contains("GOtv"))
				businessUnit = "GOtv";
			else
				businessUnit = "DStv";

			// The country is the schema text before the first underscore, so "abc_def" gives
			// "abc". A schema without an underscore is used whole.
			String countries[] = schemaString.split("_");
			String country = countries[0];

			if (smardCardNumber != null
					&& !smardCardNumber.equalsIgnoreCase("Select")
					&& addOn != null && !addOn.equalsIgnoreCase("Select")) {
				// Parameter order for LinkAddOnService: business unit, country, customer number,
				// card, language, password, add-on, username.
				String[] params = { businessUnit, country,
						Holder.CUSTOMER_NUMBER, smardCardNumber,
						Holder.LanguageSelected, password, addOn, username };

				new LinkAddOnService().execute(params);
			} else
				showToast("Please Select Smart Card Serial No. / AddOn", "long");

			break;
		}
	}

	/**
	 * Labels come from typeSmartCardProductKey. An empty list leaves the spinner untouched, and
	 * position 0 is treated as "nothing chosen" by SmartCardSelectedListener.
	 */
	private void generateSmardCardNumberLayout() {
		if (typeSmartCardProductKey.size() != 0) {
			arrayAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item,
					typeSmartCardProductKey);
			arrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			smardCardSpinner.setAdapter(arrayAdapter);
		}
	}

	/**
	 * Fetches business units and package records. message keeps a SOAP fault's text, and exception
	 * names the catch that fired, so onPostExecute can choose the dialog.
	 */
	private class GetPackagePrimeryProductsLookup extends
			AsyncTask<String, Integer, SoapObject> {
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
				// Any thrown exception lands in one of the catches below, leaving result null.
				result = CallWebService.getResponseObject(params,
						"GetPackageKeyPrimeryProductsLookup", null);
			} catch (SoapFault e) {
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
				message = e.faultstring;
				exception = "SoapFault";
				result = null;
			} catch (SocketException e) {
				e.printStackTrace();
				Log.e(TAG, "SocketException : " + e.getMessage());
				exception = "SocketException";
				result = null;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : " + e.getMessage());
				exception = "SocketTimeoutException";
				result = null;
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "IOException : " + e.getMessage());
				exception = "IOException";
				result = null;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				Log.e(TAG, "XmlPullParserException : " + e.getMessage());
				exception = "XmlPullParserException";
				result = null;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Exception : " + e.getMessage());
				exception = "Exception";
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed before either branch, so it closes on failure too.
			pd.dismiss();

			// A non-null answer is parsed into the lists and cached, and then the business spinner
			// is filled.
			if (result != null) {
				responseStatus = true;
				System.out.println(TAG + "onPostExecute :   "
						+ result.getPropertyCount());

				populateArrayLists(result);
				populateSpinners();
			} else {
				// Only a SOAP fault shows the server's text, and every other failure gets the
				// generic connection error. responseStatus stays false, so OK on this dialog
				// closes the screen.
				if (exception.equalsIgnoreCase("SoapFault"))
					showMyDialog(getString(R.string.linkSoftware), message);
				else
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
	 * Sends the link request built in onClick and reports its Status field.
	 */
	private class LinkAddOnService extends
			AsyncTask<String, Integer, SoapObject> {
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

				// When Holder.isSchemaAfrican is false no call is made. result stays null and
				// exception stays "", so the generic connection error is shown.
				if (Holder.isSchemaAfrican) {
					result = CallWebService.getResponseObject(params,
							"LinkAddOnService", null);
				}

			} catch (SoapFault e) {
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
				message = e.faultstring;
				exception = "SoapFault";
				result = null;
			} catch (SocketException e) {
				e.printStackTrace();
				Log.e(TAG, "SocketException : " + e.getMessage());
				exception = "SocketException";
				result = null;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : " + e.getMessage());
				exception = "SocketTimeoutException";
				result = null;
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "IOException : " + e.getMessage());
				exception = "IOException";
				result = null;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				Log.e(TAG, "XmlPullParserException : " + e.getMessage());
				exception = "XmlPullParserException";
				result = null;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Exception : " + e.getMessage());
				exception = "Exception";
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			super.onPostExecute(result);
			pd.dismiss();

			if (result != null) {
				System.out.println(TAG + "onPostExecute :   "
						+ result.getPropertyCount());

				responseStatus = true;

				// A Status of "Success" (any case) shows the success text, which showMyDialog
				// matches exactly to move on to ServiceActivity. Any other status shows the
				// server's ErrorMessage.
				if (result.getProperty("Status").toString()
						.equalsIgnoreCase("Success"))
					showMyDialog(getString(R.string.linkAddOns),
							getString(R.string.linkAddonSuccessful));
				else
					showMyDialog(getString(R.string.linkAddOns), result
							.getProperty("ErrorMessage").toString());
			} else {
				if (exception.equalsIgnoreCase("SoapFault")) {
					showMyDialog(getString(R.string.linkSoftware), message);
					// SOAP faults are also passed to Holder.addErrorLogCall, which the package
					// lookup does not do.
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
	 * Loads the add-on products for the selected decoder and appends their keys to addOns after
	 * the placeholder.
	 */
	private class GetAddOns extends AsyncTask<String, Integer, SoapObject> {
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

				if (Holder.isSchemaAfrican) {
					result = CallWebService.getResponseObject(params,
							"GetAddOnProductsForDecoderSerial", null);
				}

			} catch (SoapFault e) {
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
				message = e.faultstring;
				exception = "SoapFault";
				result = null;
			} catch (SocketException e) {
				e.printStackTrace();
				Log.e(TAG, "SocketException : " + e.getMessage());
				exception = "SocketException";
				result = null;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : " + e.getMessage());
				exception = "SocketTimeoutException";
				result = null;
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "IOException : " + e.getMessage());
				exception = "IOException";
				result = null;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				Log.e(TAG, "XmlPullParserException : " + e.getMessage());
				exception = "XmlPullParserException";
				result = null;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Exception : " + e.getMessage());
				exception = "Exception";
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			super.onPostExecute(result);
			pd.dismiss();

			if (result != null) {
				System.out.println(TAG + "onPostExecute :   "
						+ result.getPropertyCount());

				responseStatus = true;

				// The answer holds a "Products" child, and each of its children carries a "Key"
				// property.
				SoapObject soapObject = (SoapObject) result
						.getProperty("Products");

				int productsCount = soapObject.getPropertyCount();

				AddOnPOJO addOnPOJO = new AddOnPOJO();

				for (int i = 0; i < productsCount; i++) {
					SoapObject addOnObject = (SoapObject) soapObject
							.getProperty(i);
					// One AddOnPOJO is reused for every product; only its key is read, straight
					// back into addOns.
					addOnPOJO.setKey(addOnObject.getProperty("Key").toString());

					addOns.add(addOnPOJO.getKey().toString());
				}

				if (addOns.size() != 0) {
					// A new adapter is built so the spinner shows the keys that were appended to
					// addOns.
					arrayAdapter = new ArrayAdapter<String>(
							getApplicationContext(),
							android.R.layout.simple_spinner_item, addOns);
					arrayAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					addOnSpinner.setAdapter(arrayAdapter);
				}
			} else {
				if (exception.equalsIgnoreCase("SoapFault")) {
					showMyDialog(getString(R.string.linkSoftware), message);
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
	 * Uses a local adapter, so the shared arrayAdapter field is not changed here. indexOf finds
	 * the unit by exact name in businessList.
	 */
	private void populateSpinners() {
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, businessList);
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		businessSpinner.setAdapter(arrayAdapter);

		int pos;
		if (Holder.CUSTOMER_TYPE.contains("GOtv")) {
			pos = businessList.indexOf("GOtv");
			businessSpinner.setSelection(pos);
		} else {
			pos = businessList.indexOf("DStv");
			businessSpinner.setSelection(pos);
		}
	}

	private void showToast(String message, String length) {
		if (length.equalsIgnoreCase("long"))
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		else if (length.equalsIgnoreCase("short"))
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A parse error stops the filling and is printed. The lists may then be partly filled, and the
	 * DataLoader caches are not updated.
	 */
	private void populateArrayLists(SoapObject soapObject) {
		if (soapObject != null) {
			try {
				businessList = new ArrayList<String>();
				packageList = new ArrayList<String>();
				productList = new ArrayList<ArrayList<String>>();
				packageKeyList = new ArrayList<String>();

				SoapObject businessUnitObject = (SoapObject) soapObject
						.getProperty("BusinessUnits");
				int count = businessUnitObject.getPropertyCount();

				System.out.println("businessUnitObject count :" + count);

				for (int i = 0; i < count; i++) {
					String businessUnitValue = businessUnitObject.getProperty(
							i).toString();

					// Business units are filtered on "GO": a customer type containing "GO" keeps
					// units containing "GO", and any other type keeps units without it.
					if (Holder.CUSTOMER_TYPE.contains("GO")) {
						if (businessUnitValue.contains("GO"))
							businessList.add(businessUnitObject.getProperty(i)
									.toString());
					} else if (!businessUnitValue.contains("GO"))
						businessList.add(businessUnitObject.getProperty(i)
								.toString());
				}

				SoapObject packageProductDetailsObject = (SoapObject) soapObject
						.getProperty("PackageProductDetails");
				int packageCount = packageProductDetailsObject.getPropertyCount();

				System.out.println("packageProductDetailsObject count :"
						+ packageCount);
				// Each entry has the form "package|packageKey|product1,product2,..."
				for (int i = 0; i < packageCount; i++) {
					// StringTokenizer drops empty fields, so "a||b" gives two tokens and that
					// record is skipped by the count check.
					String[] fields = new String[3];

					StringTokenizer st = new StringTokenizer(
							packageProductDetailsObject.getProperty(i)
									.toString(), "|");
					// An entry of another form is skipped, and the entries after it are still read.
					if (st.countTokens() != 3)
						continue;

					int j = 0;
					while (st.hasMoreTokens()) {
						fields[j] = st.nextToken();
						j++;
					}

					// The same "GO" filter is applied to the package name. For example, "GOtv
					// X|K1|p1,p2" for a GO customer adds package "GOtv X", key "K1" and products
					// [p1, p2].
					if (Holder.CUSTOMER_TYPE.contains("GO")) {
						if (fields[0].contains("GO")) {
							ArrayList<String> products = new ArrayList<String>();
							Collections.addAll(products, fields[2]
									.split(","));
							productList.add(products);
							packageList.add(fields[0]);
							packageKeyList.add(fields[1]);
						}
					} else if (!fields[0].contains("GO")) {
						ArrayList<String> products = new ArrayList<String>();
						Collections.addAll(products,
								fields[2].split(","));
						productList.add(products);
						packageList.add(fields[0]);
						packageKeyList.add(fields[1]);
					}
				}

				System.out.println("businessList : " + businessList.size()
						+ " productList : " + productList.size()
						+ " packageList : " + packageList.size());

				// The caches are set only when parsing reached this point, so the next onCreate
				// can skip the web call.
				DataLoader.businessListLink = businessList;
				DataLoader.productListLink = productList;
				DataLoader.packageListLink = packageList;
				DataLoader.packageKeyListLink = packageKeyList;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Records the label of the chosen business unit in businessString.
	 */
	public class BusinessSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			businessString = parent.getItemAtPosition(pos).toString();
			System.out.println("businessString :  " + businessString);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Loads the add-ons for the card at the chosen position, or clears them when the placeholder
	 * is chosen.
	 */
	public class SmartCardSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// This prints the card selected before this event, because smardCardNumber is updated
			// further down.
			System.out
					.println("[----------SMARD CARD NUMBER--------]"
							+ smardCardNumber);
			// Position 0 is the placeholder. smardCardNumber is not reset here, and the add-on
			// spinner is simply emptied to its placeholder.
			if (pos != 0) {
				// The same position indexes all three Intent lists. They must be at least as long
				// as the label list, or get() throws.
				smardCardNumber = typeSmartCards.get(pos).toString();
				primaryProduct = typePrimaryProduct.get(pos).toString();
				decoderModelKey = typeDecoderList.get(pos).toString();

				String businessUnit;
				if (Holder.CUSTOMER_TYPE.contains("GOtv"))
					businessUnit = "GOtv";
				else
					businessUnit = "DStv";

				// Parameter order for GetAddOns: business unit, schema, decoder model key, a fixed
				// "English", primary product, card number.
				String[] params = { businessUnit, schemaString,
						decoderModelKey, "English", primaryProduct,
						smardCardNumber };
				// The add-on spinner shows the fresh list at once, so the previous card's add-ons
				// are gone even if this lookup fails.
				addOns = new ArrayList<String>();
				addOns.add("Select");
				addOn = "Select";
				arrayAdapter = new ArrayAdapter<String>(
						getApplicationContext(),
						android.R.layout.simple_spinner_item, addOns);
				arrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				addOnSpinner.setAdapter(arrayAdapter);
				new GetAddOns().execute(params);
			} else {
				addOns = new ArrayList<String>();
				addOns.add("Select");
				arrayAdapter = new ArrayAdapter<String>(
						getApplicationContext(),
						android.R.layout.simple_spinner_item, addOns);
				arrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				addOnSpinner.setAdapter(arrayAdapter);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	public class AddOnSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// Choosing the placeholder sets addOn back to "Select", which submit refuses.
			addOn = addOns.get(pos).toString();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Shows a non-cancelable dialog with a custom layout. Its OK button closes the parent on
	 * "Session Expired", moves to ServiceActivity after a successful link, and otherwise closes
	 * this screen only while no lookup has answered.
	 */
	private void showMyDialog(String title, final String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());

		View alertView = LayoutInflater.from(getParent()).inflate(
				R.layout.errordialog, null);
		builder.setView(alertView);
		builder.setCancelable(false);

		final AlertDialog dialog = builder.create();
		dialog.show();
		// The padding is changed only after show(), once the custom view has been given a parent.
		ViewGroup parent = (ViewGroup) alertView.getParent();
		parent.setPadding(0, 0, 0, 0);
		TextView titleText = (TextView) alertView.findViewById(R.id.titleError);
		titleText.setText(title);
		TextView dialogtv = (TextView) alertView.findViewById(R.id.dialogtv);
		dialogtv.setText(message);

		Button okButton = (Button) alertView.findViewById(R.id.yesBtn);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "Session Expired" anywhere in the message closes the whole parent activity, not
				// just this screen.
				if (message.contains("Session Expired"))
					getParent().finish();
				else {
					if (message.equals(getString(R.string.linkAddonSuccessful))) {
						// The cached profile product list is cleared after a successful link.
						DataLoader.productsListProfile = null;

						// This screen finishes first, and ServiceActivity is then started as a
						// child of the parent tab group, which must be a TabGroupActivity for the
						// cast to work.
						finish();
						Intent intent = new Intent(getParent(),
								ServiceActivity.class);
						((TabGroupActivity) getParent()).startChildActivity(
								"ServiceActivity", intent);
					} else {
						// With no answer received yet the form has nothing to show, so it closes.
						// After an answer it stays open for another try.
						if (!responseStatus)
							finish();
					}
				}

				dialog.dismiss();
			}
		});
	}
}
