/*
 * Second address screen of the customer-creation flow, run inside a parent activity whose context
 * is used for inflation and dialogs. onCreate reads the token and schema from shared preferences,
 * takes the customer object from the intent and the option lists from DataLoader, and picks the
 * African or South African layout from Holder.isSchemaAfrican. Spinner listeners keep the chosen
 * province, country and address type in fields. Submitting validates the text fields, then the
 * spinners, attaches a CaptureAddressPOJO to the customer object and runs CaptureAddressTask. That
 * task calls CreateCustomerAndAccount or CreateCustomerNew, and its result opens a success dialog
 * that stores the customer number and switches tabs, or an error dialog.
 */
package com.calvivio.smamobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.smamobile.POJO.CaptureAddressPOJO;
import com.calvivio.smamobile.POJO.CreateCustomerEnumPOJO;
import com.calvivio.smamobile.POJO.CreateCustomerPOJO;
import com.calvivio.smamobile.util.CallWebService;
import com.calvivio.smamobile.util.DataLoader;
import com.calvivio.smamobile.util.Holder;
import com.seldevik.smamobile.R;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class CaptureAddress2Activity extends Activity implements View.OnClickListener {
	
	private static String TAG = "CaptureAddressActivity2";

	private String schemaString;
	private String tokenString;
	private CreateCustomerPOJO createCustomerPOJO;
	private EditText houseNumberEditText; 
	private EditText streetEditText;
	private EditText smallCityEditText;
	private EditText bigCityEditText;
	private Spinner provinceSpinner;
	private Spinner countrySpinner;
	private EditText postalCodeEditText;
	private Button submitButton;
	/**
	 * "None" is the marker the spinner checks test for; it stays until a selection listener writes
	 * the chosen item.
	 */
	private String provinceString = "None";
	private String countryString = "None";
	/**
	 * Supplies the province, address type and country lists for the spinners; it is read from a
	 * static DataLoader field rather than from the intent.
	 */
	private CreateCustomerEnumPOJO createCustomerEnumPOJO;
	private Spinner addressTypeSpinner;
	private TextView addressTextView;
	
	private CheckBox termsAndConditionsCheckBox;
	private TextView termsAndConditionsText;
	private LinearLayout termsAndConditionsLayout;
	/**
	 * Mirrors the checkbox state and is consulted only while the terms layout is visible.
	 */
	private boolean isTermsAndConditionsChecked = false;
	
	// SA variable
	private String addressTypeString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Get Token & SchemaCode from Prefs
		SharedPreferences sharedPreferences = getSharedPreferences(Holder.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		// "nothing" is used when the preference is missing, and that text is then sent to the
		// service as-is.
		schemaString = sharedPreferences.getString(Holder.SCHEMA, "nothing");
		tokenString = sharedPreferences.getString(Holder.TOKEN, "nothing");

		// SA variable
		addressTypeString = "Postal";
		
		// Get Intents
		createCustomerPOJO = (CreateCustomerPOJO) getIntent().getExtras().getSerializable("CREATE_CUSTOMER_POJO");
		// This must be non-null before the screen opens, because generateCommonLayout and the
		// region builders dereference it without checking.
		createCustomerEnumPOJO = DataLoader.createCustomerEnumPOJOCreateCustomer;

		// The null check only prints; execution continues either way.
		if (createCustomerEnumPOJO != null) {
			System.out.println("createCustomerPOJO is not null");
		}
		else {
			System.out.println("createCustomerPOJO is null");
		}
		
		if (Holder.isSchemaAfrican) {
			// Inflation goes through getParent(), so the activity must run inside a parent
			// activity; the chosen layout decides whether the address type spinner or the country
			// spinner exists.
			setContentView(LayoutInflater.from(getParent()).inflate(R.layout.capture_address_africa, null));
		}
		else {
			setContentView(LayoutInflater.from(getParent()).inflate(R.layout.capture_address_sa, null));
		}
		
		houseNumberEditText = (EditText) findViewById(R.id.houseNumber_captureAddress);
		streetEditText = (EditText) findViewById(R.id.street_captureAddress);
		smallCityEditText = (EditText) findViewById(R.id.smallCity_captureAddress);
		bigCityEditText = (EditText) findViewById(R.id.bigCity_captureAddress);
		provinceSpinner = (Spinner) findViewById(R.id.province_spinner_captureAddress);
		provinceSpinner.setOnItemSelectedListener(new ProvinceSelectedListener());
		postalCodeEditText = (EditText) findViewById(R.id.postalCode_captureAddress);
		submitButton = (Button) findViewById(R.id.submit_captureAddress);
		submitButton.setOnClickListener(this);
		termsAndConditionsCheckBox = (CheckBox) findViewById(R.id.checkbox_terms_and_conditions);
		termsAndConditionsText = (TextView) findViewById(R.id.terms_and_conditions_text);
		termsAndConditionsLayout = (LinearLayout) findViewById(R.id.terms_and_conditions_layout);

		termsAndConditionsText.setText(Html.fromHtml("Agent has properly informed the customer of the <a href='https://www.google.com'>Terms & Conditions</a>"));
		termsAndConditionsText.setClickable(true);
		// LinkMovementMethod is what makes the anchor in the HTML text respond to taps.
		termsAndConditionsText.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Generating Layout out of Common Items
		generateCommonLayout();
		
		// Generating Layout for South Africa
		if (!Holder.isSchemaAfrican) {
			// Only one region builder runs, so only that layout's spinner gets an adapter and a
			// listener.
			generateSouthAfricanLayout();
		}
		// Generating Layout for Africa
		else {
			generateAfricanLayout();
		}

		termsAndConditionsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// The flag mirrors every change of the checkbox, so unticking it blocks
					// submission again while the terms layout is shown.
					isTermsAndConditionsChecked = true;
				} else {
					isTermsAndConditionsChecked = false;
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Teardown removes the second address that callWebService attached to this activity's
		// customer object.
		super.onDestroy();
		
		// Clean Up
		createCustomerPOJO.setAddressType2POJO(null);
		System.out.println("onDestroy "+TAG);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		System.out.println("onBackPressed "+TAG);
	}
	
	// Commons
	private void generateCommonLayout() {
		//Create an ArrayAdapter using the string array and a default layout and Set this to the Spinner
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, createCustomerEnumPOJO.getProvinceArrayList());
		// Specify the layout to use when the list of choices appears and Apply the adapter to the spinner
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The province spinner is filled from the same enum object in both layouts.
		provinceSpinner.setAdapter(arrayAdapter);
	}
	
	// South Africa
	private void generateSouthAfricanLayout() {
		// This view exists only in the South African layout, which is why this method runs only
		// when the schema is not African.
		addressTypeSpinner = (Spinner) findViewById(R.id.addressType_spinner_captureAddress);
		//Create an ArrayAdapter using the string array and a default layout and Set this to the Spinner
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, createCustomerEnumPOJO.getAddressTypeArrayList());
		// Specify the layout to use when the list of choices appears and Apply the adapter to the spinner
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		addressTypeSpinner.setAdapter(arrayAdapter);
		
		// Set the string by matching with the Address 1
		if (createCustomerPOJO.getAddressType1POJO().getAddressType().equalsIgnoreCase("Postal")) {
			// The preselected index depends on the order of getAddressTypeArrayList(): it is 1
			// when the first address is "Postal" in any case, otherwise 0.
			addressTypeSpinner.setSelection(1);
		}
		else {
			addressTypeSpinner.setSelection(0);
		}
		
		// The listener is attached after setSelection, and it overwrites the "Postal" default from
		// onCreate with whatever item the spinner reports.
		addressTypeSpinner.setOnItemSelectedListener(new AddressTypeSelectedListener());
	}
	
	public class AddressTypeSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// This is the only place addressTypeString changes, so in the African layout, which
			// has no such spinner, it stays "Postal".
			addressTypeString = parent.getItemAtPosition(pos).toString();
			System.out.println("addressTypeString : "+addressTypeString);
		}
		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}

	// Africa
	private void generateAfricanLayout() {
		int index = createCustomerEnumPOJO.getCountryArrayList().indexOf(countryString);
		System.out.println("2Index of Country : "+index);

		addressTextView = (TextView) findViewById(R.id.addressType_captureAddress_Africa);
		// The label is fixed to "Postal", matching the addressTypeString default that
		// callWebService sends in this layout.
		addressTextView.setText("Postal");

		//Create an ArrayAdapter using the string array and a default layout and Set this to the Spinner
		countrySpinner = (Spinner) findViewById(R.id.country_spinner_captureAddress_Africa);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, createCustomerEnumPOJO.getCountryArrayList());

		if(createCustomerEnumPOJO.getCountryArrayList().contains("NIGERIA")) {
			termsAndConditionsLayout.setVisibility(View.GONE);
		}
		else {
			termsAndConditionsLayout.setVisibility(View.GONE);
		}

		// Specify the layout to use when the list of choices appears and Apply the adapter to the spinner
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countrySpinner.setAdapter(arrayAdapter);

		countrySpinner.setOnItemSelectedListener(new CountrySelectedListener());
	}
	
	public class ProvinceSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// The item text is stored unchanged and sent as the province.
			provinceString = parent.getItemAtPosition(pos).toString();
			System.out.println("provinceString : "+provinceString);
		}
		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}
	
	public class CountrySelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// The country is upper-cased before it is stored, so the value sent can differ in case
			// from the list entry; for example, "Nigeria" becomes "NIGERIA".
			countryString = parent.getItemAtPosition(pos).toString().toUpperCase();
			System.out.println("countryString : "+countryString);
		}
		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}

	private boolean isTextFieldsNotEmpty() {
		// Fields are checked in screen order, and only the first empty one produces a toast. The
		// test is on length alone, so a field holding only spaces, such as "  " with length 2,
		// passes.
		boolean isNotEmpty = false;
		if (houseNumberEditText.getText().toString().length()==0) {
			showToast("Please enter House Number", "long");
		}
		else if (streetEditText.getText().toString().length()==0) {
			showToast("Please enter Street", "long");
		}
		else if (smallCityEditText.getText().toString().length()==0) {
			showToast("Please enter Small City", "long");
		}
		else if (bigCityEditText.getText().toString().length()==0) {
			showToast("Please enter Big City", "long");
		}
		else if (postalCodeEditText.getText().toString().length()==0) {
			showToast("Please enter Postal Code", "long");
		}
		else if(termsAndConditionsLayout.getVisibility() == View.VISIBLE && !isTermsAndConditionsChecked)
		{
			// This check applies only while the terms layout is visible; generateAfricanLayout
			// hides it, so the African flow never shows this message.
			showToast("Please accept Terms and Condtions.", "long");
		}
		else {
			isNotEmpty = true;
		}
		return isNotEmpty;
	}
	
	private void showToast(String message, String length){
		// Show the toast with the requested length
		if (length.equalsIgnoreCase("long")) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		else if (length.equalsIgnoreCase("short")) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Do something in response to button
		switch (v.getId()) {
		case R.id.submit_captureAddress:
			// Text fields are validated before the spinners, so spinner errors appear only once
			// every text field is filled.
			if (isTextFieldsNotEmpty()) {
				// Africa
				if (Holder.isSchemaAfrican) {
					if (isSpinnerSelectedAfrica()) {
						callWebService();
					}
				}
				// South Africa
				else {
					if (isSpinnerSelectedSouthAfrica()) {
						callWebService();
					}
				}
			}
			break;
		}
	}
	
	private void callWebService() {
		// Set Capture Address 2 details
		CaptureAddressPOJO captureAddressPOJO = new CaptureAddressPOJO();
		// SA variable
		captureAddressPOJO.setAddressType(addressTypeString);
		captureAddressPOJO.setHouseNumber(houseNumberEditText.getText().toString());
		captureAddressPOJO.setStreet(streetEditText.getText().toString());
		captureAddressPOJO.setSmallCity(smallCityEditText.getText().toString());
		captureAddressPOJO.setBigCity(bigCityEditText.getText().toString());
		captureAddressPOJO.setProvince(provinceString);
		captureAddressPOJO.setCountry(countryString);
		captureAddressPOJO.setPostalCode(postalCodeEditText.getText().toString());
		// The address travels inside the customer object, which CaptureAddressTask sends as the
		// web-service payload.
		createCustomerPOJO.setAddressType2POJO(captureAddressPOJO);
		
		// Create Web Service Param Array
		String[] params = {tokenString, schemaString};		
		new CaptureAddressTask().execute(params);
	}
	
	private boolean isSpinnerSelectedAfrica(){
		boolean isNotEmptySpinner = false;
		// An exact, case-sensitive comparison with the "None" marker detects that no selection
		// event has run yet.
		if (provinceString.equals("None")) {
			showToast(getString(R.string.selectProvinceError), "long");
		}
		else if (countryString.equals("None")) {
			showToast(getString(R.string.selectCountryError), "long");
		}
		else {
			isNotEmptySpinner = true;
		}
		return isNotEmptySpinner;
	}
	
	private boolean isSpinnerSelectedSouthAfrica(){
		boolean isNotEmptySpinner = false;
		
		// The South African check covers the province only; countryString is sent as "None" unless
		// a country spinner has set it.
		if (provinceString.equals("None")) {
			showToast(getString(R.string.selectProvinceError), "long");
		}
		else {
			isNotEmptySpinner = true;
		}
		return isNotEmptySpinner;
	}
	
	private class CaptureAddressTask extends AsyncTask<String, Integer, SoapObject> {

		ProgressDialog pd = null;
		String message = "";
		String exception = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is attached to the parent activity and stays up until
			// onPostExecute dismisses it.
			pd = ProgressDialog.show(getParent(), "", "Connecting...", true);
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			// Create a new Response object that we intend to fill from the web response.
			SoapObject response = null;

			try {
				// Use Holder to determine the schema for the web service method name
				if (Holder.isSchemaAfrican) {
					response = CallWebService.getResponseObject(params, "CreateCustomerAndAccount", createCustomerPOJO);
				}
				else {
					response = CallWebService.getResponseObject(params, "CreateCustomerNew", createCustomerPOJO);
				}
				// Pass the response to the onPostExecute method
				return response;
			}
			catch (SoapFault e) {
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: "+e.faultstring);
				// The fault text is kept so onPostExecute can show it and report it to the error
				// log.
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
				// Reached only for IOExceptions other than the socket types above, which Java
				// requires to be caught first.
				e.printStackTrace();
				Log.e(TAG, "IOException : "+e.getMessage());
				exception = "IOException";
			}
			catch (XmlPullParserException e) {
				e.printStackTrace();
				Log.e(TAG, "XmlPullParserException : "+e.getMessage());
				exception = "XmlPullParserException";
			}
			catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Exception : "+e.getMessage());
				exception = "Exception";
			}
			// Reached only after one of the catch blocks, so a null result always comes with a
			// category in exception.
			return null;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			super.onPostExecute(result);
			// The dialog is dismissed before either branch, so it closes on both success and
			// failure.
			pd.dismiss();
			
			if (result != null) {
				// Any non-null response counts as success; showCustomerCreateDialog then reads its
				// CustomerNumber and AccountNumber properties.
				System.out.println("result count : "+result.getPropertyCount());
				
				showCustomerCreateDialog(getString(R.string.createCustomer), getString(R.string.createCustomerSuccessful), result);
			}
			else {
				if (exception.equalsIgnoreCase("SoapFault")) {
					showMyDialog(getString(R.string.createCustomer), message);
					// Only SOAP faults are also reported through Holder.addErrorLogCall, with the
					// server's fault text.
					Holder.addErrorLogCall("SoapFault", message);
				}
				else if (exception.equalsIgnoreCase("Exception")) {
					showMyDialog(getString(R.string.error), getString(R.string.unknowException));
				}
				else {
					// Socket, timeout, IO and XML parse failures all end here with the same
					// could-not-connect message.
					showMyDialog(getString(R.string.error), getString(R.string.couldNotConnectError));
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}
	
	private void showMyDialog(String title, final String message) {
		// The dialog is built on the parent activity's context, matching how this screen's views
		// are inflated.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		View alertView = LayoutInflater.from(getParent()).inflate(R.layout.errordialog, null);
		builder.setView(alertView);
		builder.setCancelable(false);
		
		final AlertDialog dialog = builder.create();
		dialog.show();
		
		ViewGroup parent = (ViewGroup) alertView.getParent();
		// The container is read after show(), once the dialog has placed alertView in its own
		// layout; its padding is then cleared.
		parent.setPadding(0, 0, 0, 0);
		
		TextView titleText = (TextView) alertView.findViewById(R.id.titleError);
		titleText.setText(title);
		
		TextView dialogtv = (TextView) alertView.findViewById(R.id.dialogtv);
		dialogtv.setText(message);
		
		Button okButton = (Button) alertView.findViewById(R.id.yesBtn);
		okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// SA - Session Expired
            	if (message.contains("Session Expired")) {
					// A message containing "Session Expired" also finishes the parent activity,
					// closing the hosting screen as well as the dialog.
					getParent().finish();
            	}
                dialog.dismiss();
            }
        });
	}
	
	private void showCustomerCreateDialog(String title, String message, SoapObject result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		View alertView = LayoutInflater.from(getParent()).inflate(R.layout.create_customer_dialog, null);
		builder.setView(alertView);
		builder.setCancelable(false);
		
		final AlertDialog dialog = builder.create();
		dialog.show();
		
		ViewGroup parent = (ViewGroup) alertView.getParent();
		parent.setPadding(0, 0, 0, 0);
		
		TextView titleText = (TextView) alertView.findViewById(R.id.titleError);
		titleText.setText(title);
		
		TextView dialogtv = (TextView) alertView.findViewById(R.id.dialogtv);
		dialogtv.setText(message);
		
		// The customer number is kept in Holder so code outside this screen can use it after the
		// dialog closes.
		Holder.CUSTOMER_NUMBER = result.getProperty("CustomerNumber").toString();
		TextView dialogtv1 = (TextView) alertView.findViewById(R.id.dialogtv1);
		dialogtv1.setText(getString(R.string.customerNo)+" : "+Holder.CUSTOMER_NUMBER);
		
		TextView dialogtv2 = (TextView) alertView.findViewById(R.id.dialogtv2);
		dialogtv2.setText(getString(R.string.accountNo)+" : "+result.getProperty("AccountNumber").toString());
		
		Button okButton = (Button) alertView.findViewById(R.id.yesBtn);
		
		okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The parent must be a TabGroupActivity whose tab parent is a HomePageActivity.
            	// The flag is set before switching to tab 0, so that tab sees it when it appears.
            	TabGroupActivity tabGroupActivity = ((TabGroupActivity)getParent());
            	Holder.isCustomerCreated = true;
            	((HomePageActivity)tabGroupActivity.getMyTabParent()).switchTab(0);
                dialog.dismiss();
            }
        });
	}
}
