/*
 * Shows a form for editing one customer address and sends the edited address to the server through
 * the UpdateAddressDetails SOAP call. onCreate reads the session values and the address passed in
 * the intent, and inflates one of two layouts depending on Holder.isSchemaAfrican. It then fills
 * the province spinner, and in the African layout also the country spinner, from an enum object
 * cached in DataLoader, or from GetAddressEnumTask when neither cache is set. In the African
 * layout the lists cascade: a country or province choice runs GetBigCityOnProvienceSelectTask,
 * whose result fills the big-city spinner; a big-city choice runs
 * GetSmallCityOnProvienceSelectTask; and a suburb choice fills the postal code. The listeners and
 * tasks share state through the activity's string fields, where "None" and "Select" mean nothing
 * has been chosen, and Submit validates those fields before EditAddressTask sends them.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.smamobile.POJO.CaptureAddressPOJO;
import com.calvivio.smamobile.POJO.CreateCustomerEnumPOJO;
import com.calvivio.smamobile.util.CallWebService;
import com.calvivio.smamobile.util.DataLoader;
import com.calvivio.smamobile.util.Holder;
import com.seldevik.smamobile.R;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The activity is its own click listener; onClick reacts only to the submit button's id.
 */
public class EditAddressActivity extends Activity implements View.OnClickListener{

	private TextView customerNumberTextView,addressTypeTextView;
	private EditText houseNumberEditText, streetEditText, smallCityEditText, bigCityEditText, postalCodeEditText;
	private Spinner provinceSpinner,countrySpinner,bigCitySpinner,smallCitySpinner;
	private Button submitButton;
	/**
	 * "None" is the nothing-chosen value that the validation methods reject, and the African
	 * checks also reject the spinner placeholder "Select". postalCode and addressTypeString come
	 * from the intent.
	 */
	private String provinceString = "None", countryString = "None", bigCityString = "None", smallCityString = "None", postalCode, addressTypeString;
	/**
	 * The customerPojo values keep the address as it was passed in. The city tasks compare them,
	 * ignoring case, with the current choice to decide whether to show or dismiss their progress
	 * dialog. password is taken from Holder.PASSWORD_STR, not from the preferences.
	 */
	private String username, password, customerPojoProvince, customerPojoBigCity, customerPojoSmallCity, tokenString, schemaString,provinceStringSelected;
	/**
	 * True when the province list has at most one entry; generateCommonLayout then disables the
	 * province spinner instead of filling it.
	 */
	private boolean isProviceListEmpty;
	/**
	 * Holds the country, province and address-type lists that fill the spinners, either taken from
	 * a DataLoader cache or built by populateArrayListsAfrica or populateArrayListsSA.
	 */
	private CreateCustomerEnumPOJO createCustomerEnumPOJO;
	/**
	 * The request body, built by callWebService on submit and read by
	 * EditAddressTask.doInBackground.
	 */
	private CaptureAddressPOJO captureAddressPOJO;
	/**
	 * Suburb and postal code pairs from the last suburb response, searched by
	 * SmallCitySelectedListner to fill the postal code.
	 */
	private ArrayList<CaptureAddressPOJO> captureAddressPOJOList;
	/**
	 * Rebuilt by populateBigCityList and populateSmallCityList; the selection listeners look the
	 * chosen name up in these lists.
	 */
	ArrayList<String> bigCityArrayList;
	ArrayList<String> smallCityArrayList;
	private static String TAG = "EditAddressActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Missing preference keys fall back to "nothing", which is passed on to the web calls as
		// is.
		SharedPreferences sp = this.getSharedPreferences(Holder.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		this.schemaString = sp.getString(Holder.SCHEMA, "nothing");
		this.tokenString  = sp.getString(Holder.TOKEN, "nothing");
		this.username = sp.getString(Holder.USERNAME, "nothing");
		this.password = Holder.PASSWORD_STR;

		// The address type comes from the "ADDRESSTYPE" extra and the current values from the
		// serialized "CAPTURE_ADDRESS_POJO" extra. If the latter is absent, the string fields keep
		// their "None" defaults and postalCode stays null.
		Bundle bundle = this.getIntent().getExtras();
		addressTypeString = bundle.getString("ADDRESSTYPE");
		// This is a local that shadows the captureAddressPOJO field. The field itself is only
		// built on submit.
		CaptureAddressPOJO captureAddressPOJO = (CaptureAddressPOJO) bundle.getSerializable("CAPTURE_ADDRESS_POJO");
		if(captureAddressPOJO != null){
			provinceString = captureAddressPOJO.getProvince();
			customerPojoProvince = captureAddressPOJO.getProvince();
			countryString  = captureAddressPOJO.getCountry();
			bigCityString = captureAddressPOJO.getBigCity();
			customerPojoBigCity = captureAddressPOJO.getBigCity();
			smallCityString = captureAddressPOJO.getSmallCity();
			customerPojoSmallCity = captureAddressPOJO.getSmallCity();
			postalCode = captureAddressPOJO.getPostalCode();
			System.out.println("Country: "+countryString);
			System.out.println("Province: "+provinceString);
			System.out.println("big City: "+bigCityString);
			System.out.println("Small City: "+smallCityString);
		} else{
			System.out.println("captureAddressPOJO is null "+TAG);
		}
		
		// Inflation goes through getParent() because the screen runs inside a parent activity,
		// which showMyDialog later casts to TabGroupActivity. The two layouts hold different
		// widgets, so each later lookup follows the same schema test.
		View contentView = null;
		if(Holder.isSchemaAfrican) {
			contentView = LayoutInflater.from(this.getParent()).inflate(R.layout.edit_address_africa, null);
		} else {
			contentView = LayoutInflater.from(this.getParent()).inflate(R.layout.edit_address_sa, null);
		}
		setContentView(contentView);

		this.customerNumberTextView = (TextView) findViewById(R.id.customerNo_editAddress);
		this.customerNumberTextView.setText(Holder.CUSTOMER_NUMBER);
		this.addressTypeTextView = (TextView) findViewById(R.id.addressType_editAddress);
		this.addressTypeTextView.setText(this.addressTypeString);

		this.houseNumberEditText = (EditText) findViewById(R.id.houseNumber_editAddress);
		this.streetEditText = (EditText) findViewById(R.id.street_editAddress);

		this.provinceSpinner = (Spinner) findViewById(R.id.province_spinner_editAddress);
		this.provinceSpinner.setOnItemSelectedListener(new ProvinceSelectedListener());

		// In the African layout the cities are spinners and the postal code is read-only, filled
		// from the chosen suburb. Otherwise all three are typed into edit texts.
		if(Holder.isSchemaAfrican){
			this.bigCitySpinner = (Spinner) findViewById(R.id.province_spinner_bigcity);
			this.bigCitySpinner.setOnItemSelectedListener(new BigCitySelectedListner());
			this.smallCitySpinner = (Spinner) findViewById(R.id.province_spinner_smallcity);
			this.smallCitySpinner.setOnItemSelectedListener(new SmallCitySelectedListner());
			this.postalCodeEditText = (EditText) findViewById(R.id.postalCode_editAddress);
			this.postalCodeEditText.setText(this.postalCode);
			this.postalCodeEditText.setEnabled(false);
		} else {
			this.smallCityEditText = (EditText) findViewById(R.id.smallCity_editAddress);
			this.bigCityEditText = (EditText) findViewById(R.id.bigCity_editAddress);
			this.postalCodeEditText = (EditText) findViewById(R.id.postalCode_editAddress);
			this.postalCodeEditText.setText(this.postalCode);
		}

		this.submitButton = (Button) findViewById(R.id.submit_editAddress);
		this.submitButton.setOnClickListener(this);

		// This must run after the view lookups above because it writes into those edit texts.
		fillEditTexts(captureAddressPOJO);

		// The enum lists are fetched only when both caches are empty. Otherwise the edit-address
		// cache takes precedence over the create-customer cache, and the layouts are built right
		// away without a network call.
		if(DataLoader.createCustomerEnumPOJOCreateCustomer == null && DataLoader.createCustomerEnumPOJOEditAddress == null){
			System.out.println("DataLoader.createCustomerEnumPOJOEditAddress null");
			String params[] = {this.tokenString, this.schemaString};
			new GetAddressEnumTask().execute(params);
		} else if(DataLoader.createCustomerEnumPOJOEditAddress != null){
			System.out.println("DataLoader.createCustomerEnumPOJOEditAddress not null");
			this.createCustomerEnumPOJO = DataLoader.createCustomerEnumPOJOEditAddress;
			// Size greater than one is the test because a list built by populateArrayListsAfrica
			// starts with "None". For example, ["None"] alone counts as empty, while ["None", P1]
			// does not.
			if(createCustomerEnumPOJO.getProvinceArrayList().size() > 1){
				this.isProviceListEmpty = false;
			} else {
				this.isProviceListEmpty = true;
			}
			generateCommonLayout();
			if(Holder.isSchemaAfrican) {
				generateAfricanLayout();
			}
		} else{
			System.out.println("DataLoader.createCustomerEnumPOJOCreateCustomer not null");
			this.createCustomerEnumPOJO = DataLoader.createCustomerEnumPOJOCreateCustomer;
			if(createCustomerEnumPOJO.getProvinceArrayList().size() > 1){
				this.isProviceListEmpty = false;
			} else {
				this.isProviceListEmpty = true;
			}
			generateCommonLayout();
			if(Holder.isSchemaAfrican) {
				generateAfricanLayout();
			}
		}
	}

	protected void onResume() {
		super.onResume();
		System.out.println("onResume "+TAG);
	}

	public void onBackPressed() {
		super.onBackPressed();
		System.out.println("onBackPressed "+TAG);
	}

	/**
	 * Copies only non-blank values from the passed address, so a blank value leaves the field
	 * untouched. A null address changes nothing. The city edit texts exist only in the non-African
	 * layout, which is why those lines sit behind the schema test.
	 */
	private void fillEditTexts(CaptureAddressPOJO captureAddressPOJO) {
		if(captureAddressPOJO != null){
			if(captureAddressPOJO.getHouseNumber()!=null){
				if(!captureAddressPOJO.getHouseNumber().trim().equals("")){
					this.houseNumberEditText.setText(captureAddressPOJO.getHouseNumber());
				}
			}
			if(captureAddressPOJO.getStreet()!=null){
				if(!captureAddressPOJO.getStreet().trim().equals("")){
					this.streetEditText.setText(captureAddressPOJO.getStreet());
				}
			}
			if(!Holder.isSchemaAfrican){
				if(captureAddressPOJO.getSmallCity()!=null){
					if(!captureAddressPOJO.getSmallCity().trim().equals("")){
						this.smallCityEditText.setText(captureAddressPOJO.getSmallCity());
					}
				}
				if(captureAddressPOJO.getBigCity()!=null && !captureAddressPOJO.getBigCity().trim().equals("")){
					this.bigCityEditText.setText(captureAddressPOJO.getBigCity());
				}
			}
			if(captureAddressPOJO.getPostalCode()!=null){
				if(!captureAddressPOJO.getPostalCode().trim().equals("")){
				}
			}
		}
	}

	/**
	 * Fills the province spinner from createCustomerEnumPOJO and preselects the province from the
	 * passed address. If the list counts as empty, the spinner is disabled instead.
	 */
	private void generateCommonLayout() {
		System.out.println("generateCommonLayout isProviceListEmpty : "+isProviceListEmpty); 
		if(isProviceListEmpty){
			// Using an empty string rather than "None" lets the province checks in
			// isTextFieldsNotEmpty and the isSpinnerSelected methods pass when there is no
			// province to pick.
			provinceString = "";
			provinceSpinner.setEnabled(false);
		} else{
			// The index is taken before the adapter is set. For example, with ["None", "P1", "P2"]
			// and provinceString "P2" the index is 2. An unknown province gives -1, and the
			// spinner then keeps its first item.
			int provinceSelection = createCustomerEnumPOJO.getProvinceArrayList().indexOf(provinceString);
			System.out.println("Index of Province : "+provinceSelection);
			// An empty list leaves the spinner without an adapter.
			if(createCustomerEnumPOJO.getProvinceArrayList().size() != 0){
				ArrayAdapter<String> provinceAdaptor = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, createCustomerEnumPOJO.getProvinceArrayList());
				provinceAdaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.provinceSpinner.setAdapter(provinceAdaptor);
			}
			if(provinceSelection != -1){
				this.provinceSpinner.setSelection(provinceSelection);
			}
		}
	}

	private void generateAfricanLayout() {
		// Looks up the passed country the same way as the province: for example, "C1" in ["None",
		// "C1"] gives 1, and a miss gives -1, which leaves the spinner at "None".
		int countrySelection = createCustomerEnumPOJO.getCountryArrayList().indexOf(countryString);
		System.out.println("Index of Country : "+countrySelection);
		
		// countrySpinner is assigned only here. ProvinceSelectedListener uses its being non-null
		// to know that the country spinner exists.
		this.countrySpinner = (Spinner) findViewById(R.id.country_spinner_editAddress_Africa);
		ArrayAdapter<String> countryAdaptor = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, createCustomerEnumPOJO.getCountryArrayList());
		countryAdaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.countrySpinner.setAdapter(countryAdaptor);	
		// The listener is attached after the adapter, and a later non-zero selection starts the
		// big-city request.
		this.countrySpinner.setOnItemSelectedListener(new CountrySelectedListener());
		if(countrySelection != -1){
			this.countrySpinner.setSelection(countrySelection);
		}
	}

	/**
	 * Runs the checks in order and stops at the first failure, so at most one toast is shown per
	 * press. The street is always required; the small city, big city and postal code are required
	 * only in the non-African layout; and the province must not be "None".
	 */
	private boolean isTextFieldsNotEmpty() {
		boolean hasTextFieldValues = true;
		if(this.houseNumberEditText.getText().toString().length() == 0){
			// An empty house number is taken: not every address has one.
		}
		if(this.streetEditText.getText().toString().length() == 0){
			showToast(getString(R.string.enterStreetError), "long");
			hasTextFieldValues = false;
		} else if(!Holder.isSchemaAfrican && this.smallCityEditText.getText().toString().length() == 0){
			showToast(getString(R.string.enterSmallCityError), "long");
			hasTextFieldValues = false;
		} else if(!Holder.isSchemaAfrican && this.bigCityEditText.getText().toString().length() == 0){
			showToast(getString(R.string.enterBigCityError), "long");
			hasTextFieldValues = false;
		} else if(!Holder.isSchemaAfrican && this.postalCodeEditText.getText().toString().length() == 0){
			showToast(getString(R.string.enterPostalCodeError), "long");
			hasTextFieldValues = false;
		} else if(provinceString.equals("None")){
			showToast("Please select province", "long");
			hasTextFieldValues = false;
		}
		return hasTextFieldValues;
	}

	/**
	 * In the African schema the checks run in order: province, country, big city, then small city.
	 * The "Select" placeholder fails like "None", and only the first failure is shown. Outside
	 * that schema the method returns true.
	 */
	private boolean isSpinnerSelectedAfrica() {
		boolean isSpinnerSelected = false;
		System.out.println("isSpinnerSelectedAfrica");
		if(Holder.isSchemaAfrican){
			if(provinceString.equals("None")){
				showToast(getString(R.string.selectProvinceError), "long");
			} else if(countryString.equals("None")){
				showToast(getString(R.string.selectCountryError), "long");
			} else if(bigCityString.equals("None") || bigCityString.equals("Select")){
				showToast(getString(R.string.selectBigCityError), "long");
			} else if(smallCityString.equals("None") || smallCityString.equals("Select")){
				showToast(getString(R.string.selectSmallCityError), "long");
			} else{
				isSpinnerSelected = true;
			}
		} else{
			isSpinnerSelected = true;
		}
		return isSpinnerSelected;
	}

	/**
	 * Only the province is checked here. An empty province set by generateCommonLayout passes.
	 */
	private boolean isSpinnerSelectedSouthAfrica() {
		System.out.println("isSpinnerSelectedSouthAfrica");
		boolean isSpinnerSelected = false;
		if(provinceString.equals("None")){
			showToast(getString(R.string.selectProvinceError), "long");
		} else {
			isSpinnerSelected = true;
		}
		return isSpinnerSelected;
	}

	/**
	 * length is compared ignoring case. Any value other than "long" or "short" shows nothing.
	 */
	private void showToast(String str, String length){
		if(length.equalsIgnoreCase("long")) {
			Toast.makeText(EditAddressActivity.this, str, Toast.LENGTH_LONG).show();
		} else if(length.equalsIgnoreCase("short")){
			Toast.makeText(EditAddressActivity.this, str, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Submit runs the text checks first and then the schema's spinner check. callWebService is
	 * reached only when both pass.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.submit_editAddress:
			if(isTextFieldsNotEmpty()){
				if(Holder.isSchemaAfrican){
					if(isSpinnerSelectedAfrica()){
						callWebService();
					}
				} else{
					if(isSpinnerSelectedSouthAfrica()){
						callWebService();
					}
				}
			}
			break;
		}
	}

	/**
	 * Builds a new request object from the form and the selection fields, then starts
	 * EditAddressTask.
	 */
	private void callWebService() {
		this.captureAddressPOJO = new CaptureAddressPOJO();
		this.captureAddressPOJO.setAddressType(this.addressTypeString);
		System.out.println("houseNumberEditText.getText().toString()=>" +houseNumberEditText.getText().toString());
		// Both branches send the typed text, so an empty field is sent as "".
		if(!this.houseNumberEditText.getText().toString().equals("")){
			this.captureAddressPOJO.setHouseNumber(this.houseNumberEditText.getText().toString());	
		} else{
			this.captureAddressPOJO.setHouseNumber("");	
		}
		if(!this.streetEditText.getText().toString().equals("")){
			this.captureAddressPOJO.setStreet(this.streetEditText.getText().toString());
		} else {
			this.captureAddressPOJO.setStreet("");
		}
		// In the African schema the cities come from the spinner fields. A null value or the
		// "Select" placeholder leaves that city unset on the request. In the non-African layout
		// they are the typed texts.
		if(Holder.isSchemaAfrican){
			if(this.bigCityString!= null) {
				if(!this.bigCityString.equalsIgnoreCase("Select")) {
					this.captureAddressPOJO.setBigCity(this.bigCityString);
				}
			}
			if(this.smallCityString!= null) {
				if(!this.smallCityString.equalsIgnoreCase("Select")) {
					this.captureAddressPOJO.setSmallCity(this.smallCityString);
				}
			}
		} else{
			this.captureAddressPOJO.setSmallCity(smallCityEditText.getText().toString());
			this.captureAddressPOJO.setBigCity(bigCityEditText.getText().toString());
		}
		this.captureAddressPOJO.setProvince(this.provinceString);
		this.captureAddressPOJO.setCountry(this.countryString);
		// The postal code is read from the field in both layouts. In the African layout that field
		// is filled by SmallCitySelectedListner or from the intent.
		this.captureAddressPOJO.setPostalCode(this.postalCodeEditText.getText().toString());

		// These values go to CallWebService positionally, together with the captureAddressPOJO
		// field set above.
		String params[] = {this.tokenString, this.schemaString, Holder.CUSTOMER_NUMBER, this.username, this.password};
		new EditAddressTask().execute(params);
	}

	/**
	 * Sends the address update off the UI thread and reports the result in a dialog. A null result
	 * together with the exception tag tells onPostExecute which failure occurred.
	 */
	private class EditAddressTask extends AsyncTask<String, Integer, String> {
		ProgressDialog pd = null;
		String message = "";
		String exception = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// An indeterminate, non-cancelable progress dialog is shown on the parent activity and
			// closed in onPostExecute.
			pd = ProgressDialog.show(getParent(), "", "Connecting...", true);
		}

		protected String doInBackground(String... params) {
			String resultString = null;
			try {
				resultString = CallWebService.getResponseString(params, "UpdateAddressDetails", captureAddressPOJO);
			} catch(SoapFault fault){
				fault.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: "+fault.faultstring);
				this.message = fault.faultstring;
				this.exception = "SoapFault";
			} catch(SocketException exception) {
				exception.printStackTrace();
				Log.e(TAG, "SocketException : "+exception.getMessage());
				this.exception = "SocketException";
			} catch (SocketTimeoutException exception){
				exception.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : "+exception.getMessage());
				this.exception = "SocketTimeoutException";
			} catch(IOException exception) {
				exception.printStackTrace();
				Log.e(TAG, "IOException : "+exception.getMessage());
				this.exception = "IOException";
			} catch(XmlPullParserException exception) {
				exception.printStackTrace();
				Log.e(TAG, "XmlPullParserException : "+exception.getMessage());
				this.exception = "XmlPullParserException";
			} catch(Exception exception) {
				exception.printStackTrace();
				Log.e(TAG, "Exception : "+exception.getMessage());
				this.exception = "Exception";
			}
			return resultString;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			// Success is the response text "true", compared ignoring case. Any other non-null text
			// is reported as a failed edit.
			if(result != null) {
				System.out.println(TAG+"onPostExecute :  " + result);
				if(result.equalsIgnoreCase("true")){
					// After a successful update, both cached address lists in DataLoader are set
					// to null.
					DataLoader.addressObjectsArrayListEditAddress = null;
					DataLoader.addressTypeArrayListEditAddress = null;
					showMyDialog(getString(R.string.editAddress), getString(R.string.editAddressSuccessful));
				} else{
					showMyDialog(getString(R.string.editAddress), getString(R.string.editAddressFailed));
				}
			} else{
				// On failure, a SoapFault shows the server's text and is passed to
				// Holder.addErrorLogCall. A general Exception shows the unknown-error text, and
				// every other tag (socket, timeout, IO, parser) shows the could-not-connect text.
				if(this.exception.equalsIgnoreCase("SoapFault")){
					showMyDialog(getString(R.string.editAddress), this.message);
					Holder.addErrorLogCall("SoapFault", this.message);
				} else if(this.exception.equalsIgnoreCase("Exception")){
					showMyDialog(getString(R.string.error),getString(R.string.unknowException));
				} else{
					showMyDialog(getString(R.string.error),getString(R.string.couldNotConnectError));
				}
			}
		}

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}
	}

	/**
	 * Fetches the big-city list for the current country and province, then hands the response to
	 * populateBigCityList.
	 */
	private class GetBigCityOnProvienceSelectTask extends AsyncTask<String, Integer, SoapObject> {
		ProgressDialog pd = null;
		String message = "";
		String exception = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown only when the province differs, ignoring case, from the one
			// passed in. When the screen restores the original province, no dialog is shown. A
			// null customerPojoProvince never matches, so the dialog is shown.
			if(!provinceString.equalsIgnoreCase(customerPojoProvince)){
				pd = ProgressDialog.show(getParent(), "", "Connecting...", true);
			}
		}

		protected SoapObject doInBackground(String... params) {
			SoapObject resultObject = null;
			try {
				// params carry the token, schema, country and province, in the order built by the
				// two listeners.
				resultObject = CallWebService.getResponseObject(params, "GetCityByProvince",null);
			} catch(SoapFault fault){
				fault.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: "+fault.faultstring);
				this.message = fault.faultstring;
				this.exception = "SoapFault";
			} catch(SocketException exception) {
				exception.printStackTrace();
				Log.e(TAG, "SocketException : "+exception.getMessage());
				this.exception = "SocketException";
			} catch (SocketTimeoutException exception){
				exception.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : "+exception.getMessage());
				this.exception = "SocketTimeoutException";
			} catch(IOException exception) {
				exception.printStackTrace();
				Log.e(TAG, "IOException : "+exception.getMessage());
				this.exception = "IOException";
			} catch(XmlPullParserException exception) {
				exception.printStackTrace();
				Log.e(TAG, "XmlPullParserException : "+exception.getMessage());
				this.exception = "XmlPullParserException";
			} catch(Exception exception) {
				exception.printStackTrace();
				Log.e(TAG, "Exception : "+exception.getMessage());
				this.exception = "Exception";
			}
			return resultObject;
		}

		protected void onPostExecute(SoapObject result) {
			super.onPostExecute(result);
			// The province may have changed since onPreExecute, so the dialog itself is checked.
			if(pd != null){
				pd.dismiss();
			}
			// The second dismiss is wrapped so that any exception there is printed and the result
			// is still handled.
			try {
				if(pd.isShowing()) {
					pd.dismiss();	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(result != null) {
				populateBigCityList(result);
			} else {
				if(exception.equalsIgnoreCase("SoapFault")){
					showMyDialog(getString(R.string.editAddress), this.message);
					Holder.addErrorLogCall("SoapFault", this.message);
				} else if(exception.equalsIgnoreCase("Exception")){
					showMyDialog(getString(R.string.error),getString(R.string.unknowException));
				} else{
					showMyDialog(getString(R.string.error),getString(R.string.couldNotConnectError));
				}
			}
		}

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}
	}

	/**
	 * Fetches the suburbs and postal codes for the chosen big city, then hands the response to
	 * populateSmallCityList.
	 */
	private class GetSmallCityOnProvienceSelectTask extends AsyncTask<String, Integer, SoapObject> {
		ProgressDialog pd = null;
		String message = "";
		String exception = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.out.println("bigCityString: "+bigCityString);
			System.out.println("customerPojoBigCity: "+customerPojoBigCity);
			// Unlike the big-city task, this task always shows its dialog.
			pd = ProgressDialog.show(getParent(), "", "Connecting...", true);
		}

		protected SoapObject doInBackground(String... params) {
			SoapObject resultObject = null;
			try {
				// params carry the token, schema, country, province and big city.
				resultObject = CallWebService.getResponseObject(params, "GetSuburbByCity",null);
			} catch(SoapFault fault){
				fault.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: "+fault.faultstring);
				this.message = fault.faultstring;
				this.exception = "SoapFault";
			} catch(SocketException exception) {
				exception.printStackTrace();
				Log.e(TAG, "SocketException : "+exception.getMessage());
				this.exception = "SocketException";
			} catch (SocketTimeoutException exception){
				exception.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : "+exception.getMessage());
				this.exception = "SocketTimeoutException";
			} catch(IOException exception) {
				exception.printStackTrace();
				Log.e(TAG, "IOException : "+exception.getMessage());
				this.exception = "IOException";
			} catch(XmlPullParserException exception) {
				exception.printStackTrace();
				Log.e(TAG, "XmlPullParserException : "+exception.getMessage());
				this.exception = "XmlPullParserException";
			} catch(Exception exception) {
				exception.printStackTrace();
				Log.e(TAG, "Exception : "+exception.getMessage());
				this.exception = "Exception";
			}
			return resultObject;
		}

		protected void onPostExecute(SoapObject result) {
			super.onPostExecute(result);

			System.out.println("GetBigCity Result: "+result);
			// The dialog is dismissed when the big city differs from the passed one. The isShowing
			// check below then dismisses it in the other case, so it is closed either way.
			if(!bigCityString.equalsIgnoreCase(customerPojoBigCity)){
				pd.dismiss();
			}
			try {
				if(pd.isShowing()) {
					pd.dismiss();	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(result!= null) {
				System.out.println("Here Result");
				populateSmallCityList(result);
			} else {
				if(exception.equalsIgnoreCase("SoapFault")){
					showMyDialog(getString(R.string.editAddress), this.message);
					Holder.addErrorLogCall("SoapFault", this.message);
				} else if(exception.equalsIgnoreCase("Exception")){
					showMyDialog(getString(R.string.error),getString(R.string.unknowException));
				} else{
					showMyDialog(getString(R.string.error),getString(R.string.couldNotConnectError));
				}
			}
		}

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}
	}



	/**
	 * Rebuilds bigCityArrayList from the "CityList" property of the response and sets it on the
	 * big-city spinner. The response is assumed to contain that property.
	 */
	private void populateBigCityList(SoapObject resultObject) {
		System.out.println("[---- INSIDE POPULATE BIG CITY LIST----]");
		SoapObject cityobject = (SoapObject)resultObject.getProperty("CityList");

		bigCityArrayList = new ArrayList<String>();
		this.bigCitySpinner.setEnabled(true);
		// The "Select" placeholder is added only when a province has been chosen (not "None") and
		// the province spinner is enabled. An empty province string counts as chosen here.
		if(!provinceString.equals("None") && this.provinceSpinner.isEnabled()){
			// With no cities, the spinner offers only "Select", which the African check rejects on
			// submit.
			if(cityobject.getPropertyCount() == 0){
				bigCityArrayList.add(0, "Select");
				ArrayAdapter<String> bigCityAdaptor = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, bigCityArrayList);
				bigCityAdaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.bigCitySpinner.setAdapter(bigCityAdaptor);
			}else{
				// The placeholder goes first and the city names follow in response order. For
				// example, two cities give ["Select", C1, C2].
				bigCityArrayList.add(0, "Select");
				for(int i = 0;i < cityobject.getPropertyCount() ;i++) {
					System.out.println("Object Property " +i +"Value "+cityobject.getProperty(i));
					bigCityArrayList.add(cityobject.getProperty(i).toString());
				}
				System.out.println("POJO "+customerPojoProvince+"Selected "+provinceStringSelected);

				if(bigCityArrayList.size() == 1){
					System.out.println("--------inside------------");
					bigCityArrayList.remove(0);
					bigCityArrayList.add(0,bigCityString);
					bigCitySpinner.setEnabled(false);
				} else{
					
					bigCitySpinner.setEnabled(true);
				}
				ArrayAdapter<String> bigCityAdaptor = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, bigCityArrayList);
				bigCityAdaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				bigCitySpinner.setAdapter(bigCityAdaptor);
				System.out.println("TYPE ARRAY LIST" +bigCityArrayList.toString());

			}}else{

				// This branch is taken when the province is "None" or the province spinner is
				// disabled, which happens when the province list was empty. There is no
				// placeholder, and the spinner is positioned at the stored big city: for example,
				// [C1, C2] with bigCityString "C2" gives position 1.
				for(int i = 0;i < cityobject.getPropertyCount() ;i++) {
					System.out.println("Object Property " +i +"Value "+cityobject.getProperty(i));
					bigCityArrayList.add(cityobject.getProperty(i).toString());
				}
				int pos = bigCityArrayList.indexOf(bigCityString);
				System.out.println("<<<<<<<<<POSITION>>>>>>>>>"+pos);
				ArrayAdapter<String> bigCityAdaptor = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, bigCityArrayList);
				bigCityAdaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				bigCitySpinner.setAdapter(bigCityAdaptor);
				bigCitySpinner.setSelection(pos); 
			}

		}

		/**
		 * smallCityArrayList is one entry longer than captureAddressPOJOList because of the
		 * leading "Select". For example, two suburbs give ["Select", X, Y] against [X, Y].
		 */
		private void populateSmallCityList(SoapObject resultObject) {
			// Each entry under "SuburbPostalCodeList" is read as an object with "Suburb" and
			// "PostalCode" children.
			SoapObject subcityobject = (SoapObject)resultObject.getProperty("SuburbPostalCodeList");
			smallCityArrayList = new ArrayList<String>();
			// Both lists are replaced on every call, so SmallCitySelectedListner searches only the
			// suburbs of the current big city.
			this.captureAddressPOJOList = new ArrayList<CaptureAddressPOJO>();
			this.smallCitySpinner.setEnabled(true);
			int nCount = subcityobject.getPropertyCount();
			SoapObject suburbObject = null;
			CaptureAddressPOJO captureaddressPOJO = null;
			// With no suburbs the spinner offers only "Select", and captureAddressPOJOList stays
			// empty.
			if(nCount ==0){
				smallCityArrayList.add(0, "Select");
				ArrayAdapter<String> smallCityAdaptor = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, smallCityArrayList);
				smallCityAdaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.smallCitySpinner.setAdapter(smallCityAdaptor);
			} else{
				smallCityArrayList.add(0, "Select");
				for(int i=0;i<nCount;i++)	{

					captureaddressPOJO = new CaptureAddressPOJO();
					suburbObject = (SoapObject) subcityobject.getProperty(i);

					// Each child is copied only when present. An entry without a postal code keeps
					// a null postal code in its pair.
					if(suburbObject.getProperty("Suburb")!=null){
						captureaddressPOJO.setSmallCity(suburbObject.getProperty("Suburb").toString());
					}
					if(suburbObject.getProperty("PostalCode")!=null){
						captureaddressPOJO.setPostalCode(suburbObject.getProperty("PostalCode").toString());
					}
					// Appending to both lists in the same loop keeps the suburb at spinner
					// position i + 1 matched with pair i.
					this.captureAddressPOJOList.add(captureaddressPOJO);
					smallCityArrayList.add(suburbObject.getProperty("Suburb").toString());
				}


				if(smallCityArrayList.size() == 1){

					smallCityArrayList.remove(0);
					smallCityArrayList.add(0,smallCityString);
					postalCodeEditText.setText(postalCode);
					smallCitySpinner.setEnabled(false);
				} else{
					smallCitySpinner.setEnabled(true);

				}

				ArrayAdapter<String> smallCityAdaptor = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, smallCityArrayList);
				smallCityAdaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				smallCitySpinner.setAdapter(smallCityAdaptor);
			}
		}

		/**
		 * Shows a non-cancelable dialog built from the errordialog layout on the parent activity.
		 * Its OK button decides, from the message text, whether to close screens as well as the
		 * dialog.
		 */
		private void showMyDialog(String title, final String message) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(getParent());
			final View alertView = LayoutInflater.from(this.getParent()).inflate(R.layout.errordialog, null);
			alertDialog.setView(alertView);
			alertDialog.setCancelable(false);
			final AlertDialog dialog = alertDialog.create();
			// The custom view gets a parent only once the dialog is shown, so the padding is
			// cleared after show().
			dialog.show();

			ViewGroup alertLayout = (ViewGroup) alertView.getParent();
			alertLayout.setPadding(0, 0, 0, 0);

			TextView titleError = (TextView)alertView.findViewById(R.id.titleError);
			titleError.setText(title);
			TextView dialogtv = (TextView)alertView.findViewById(R.id.dialogtv);
			dialogtv.setText(message);
			Button okButton = (Button) alertView.findViewById(R.id.yesBtn);
			okButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// A message containing "Session Expired" finishes the parent activity. Only an
					// exact match with the success text closes the screens; every other message
					// just closes the dialog.
					if(message.contains("Session Expired")){
						getParent().finish();
					} else if(message.equals(getString(R.string.editAddressSuccessful))){
						// close this screen and the one it was opened from
						TabGroupActivity parentActivity = (TabGroupActivity) getParent();
						parentActivity.fininshMyActivity();
						parentActivity.fininshMyActivity();
					}
					dialog.dismiss();
				}
			});
		}

		/**
		 * Loads the country, province and address-type enums when no cached copy exists. Its
		 * progress dialog field is never shown, so the load runs without a visible dialog.
		 */
		private class GetAddressEnumTask extends AsyncTask<String, Integer, SoapObject> {
			ProgressDialog pd = null;
			String message = "";
			String exception = "";
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			protected SoapObject doInBackground(String... params) {
				SoapObject resultObject = null;
				try {
					// params carry only the token and schema.
					resultObject = CallWebService.getResponseObject(params, "GetAddressEnum",null);
				} catch(SoapFault fault){
					fault.printStackTrace();
					Log.e(TAG, "SoapFault faultstring: "+fault.faultstring);
					this.message = fault.faultstring;
					this.exception = "SoapFault";
				} catch(SocketException exception) {
					exception.printStackTrace();
					Log.e(TAG, "SocketException : "+exception.getMessage());
					this.exception = "SocketException";
				} catch (SocketTimeoutException exception){
					exception.printStackTrace();
					Log.e(TAG, "SocketTimeoutException : "+exception.getMessage());
					this.exception = "SocketTimeoutException";
				} catch(IOException exception) {
					exception.printStackTrace();
					Log.e(TAG, "IOException : "+exception.getMessage());
					this.exception = "IOException";
				} catch(XmlPullParserException exception) {
					exception.printStackTrace();
					Log.e(TAG, "XmlPullParserException : "+exception.getMessage());
					this.exception = "XmlPullParserException";
				} catch(Exception exception) {
					exception.printStackTrace();
					Log.e(TAG, "Exception : "+exception.getMessage());
					this.exception = "Exception";
				}
				return resultObject;
			}

			protected void onPostExecute(SoapObject result) {
				super.onPostExecute(result);
				if(result != null) {
					int count = result.getPropertyCount();
					System.out.println("------ count: "+count);
					// For the African schema the lists are built, then the country spinner, then
					// the province spinner. For the other schema only the province spinner is
					// built.
					if(Holder.isSchemaAfrican){
						populateArrayListsAfrica(result);
						generateAfricanLayout();
					} else{
						populateArrayListsSA(result);
					}
					generateCommonLayout();
				} else{
					if(exception.equalsIgnoreCase("SoapFault")){
						showMyDialog(getString(R.string.editAddress), this.message);
						Holder.addErrorLogCall("SoapFault", this.message);
					} else if(exception.equalsIgnoreCase("Exception")){
						showMyDialog(getString(R.string.error),getString(R.string.unknowException));
					} else{
						showMyDialog(getString(R.string.error),getString(R.string.couldNotConnectError));
					}
				}
			}

			protected void onProgressUpdate(Integer... progress) {
				super.onProgressUpdate(progress);
			}
		}

		/**
		 * Builds a new enum object from the "Country", "Province" and "AddressType" properties. A
		 * missing property leaves its list unset.
		 */
		private void populateArrayListsAfrica(SoapObject serviceSoapObject) {
			SoapObject countrySoapObject = null;
			SoapObject provinceSoapObject = null;
			SoapObject addressTypeSoapObject = null;
			ArrayList<String> countryArrayList, provinceArrayList, addressTypeArrayList;
			createCustomerEnumPOJO = new CreateCustomerEnumPOJO();
			countrySoapObject = (SoapObject) serviceSoapObject.getProperty("Country");
			provinceSoapObject = (SoapObject) serviceSoapObject.getProperty("Province");
			addressTypeSoapObject = (SoapObject) serviceSoapObject.getProperty("AddressType");
			int count;
			if(countrySoapObject != null){
				count = countrySoapObject.getPropertyCount();
				countryArrayList = new ArrayList<String>();
				// "None" sits at index 0 so that the default countryString selects it. For
				// example, two countries give ["None", C1, C2], and each name is the entry's
				// "Description" child.
				countryArrayList.add("None");
				for(int i=0; i<count; i++){
					countryArrayList.add(((SoapObject)countrySoapObject.getProperty(i)).getProperty("Description").toString());
				}
				createCustomerEnumPOJO.setCountryArrayList(countryArrayList);
				System.out.println("countryArrayList----------"+countryArrayList.size());
			} 
			if(provinceSoapObject != null){
				count = provinceSoapObject.getPropertyCount();
				provinceArrayList = new ArrayList<String>();
				provinceArrayList.add("None");
				for(int i=0; i<count; i++){
					provinceArrayList.add(((SoapObject)provinceSoapObject.getProperty(i)).getProperty("Description").toString());
				}
				createCustomerEnumPOJO.setProvinceArrayList(provinceArrayList);
				System.out.println("provinceVector----------"+provinceArrayList.size());
				// With the placeholder counted, a size of 1 means the server sent no provinces.
				if(provinceArrayList.size() > 1){
					isProviceListEmpty = false;
				} else {
					isProviceListEmpty = true;
				}
			} if(addressTypeSoapObject != null){
				addressTypeArrayList = new ArrayList<String>();
				count = addressTypeSoapObject.getPropertyCount();
				for(int i=0; i<count; i++){
					addressTypeArrayList.add(addressTypeSoapObject.getProperty(i).toString());
				}
				createCustomerEnumPOJO.setAddressTypeArrayList(addressTypeArrayList);
				System.out.println("addressTypeArrayList----------"+addressTypeArrayList.size());
			}
			// Caching the result lets a later onCreate take the cached branch and skip this
			// request.
			DataLoader.createCustomerEnumPOJOEditAddress = createCustomerEnumPOJO;
		}

		/**
		 * Unlike the African version, entries are taken directly with toString() and no "None"
		 * placeholder is added. isProviceListEmpty is not changed here, so it keeps its current
		 * value.
		 */
		private void populateArrayListsSA(SoapObject serviceSoapObject) {
			ArrayList<String> provinceArrayList = new ArrayList<String>();
			ArrayList<String> addressTypeArrayList = new ArrayList<String>();
			this.createCustomerEnumPOJO = new CreateCustomerEnumPOJO();
			SoapObject addressTypeSoapObject = (SoapObject) serviceSoapObject.getProperty("AddressType");
			SoapObject provinceSoapObject = (SoapObject) serviceSoapObject.getProperty("Province");
			int count = addressTypeSoapObject.getPropertyCount();
			for(int i=0; i<count; i++){
				addressTypeArrayList.add(addressTypeSoapObject.getProperty(i).toString());
			}
			this.createCustomerEnumPOJO.setAddressTypeArrayList(addressTypeArrayList);
			System.out.println("addressTypeArrayList----------"+addressTypeArrayList.size());

			count = provinceSoapObject.getPropertyCount();
			for(int i=0; i<count; i++){
				provinceArrayList.add(provinceSoapObject.getProperty(i).toString());
			}
			this.createCustomerEnumPOJO.setProvinceArrayList(provinceArrayList);
			System.out.println("provinceArrayList----------"+provinceArrayList.size());

			DataLoader.createCustomerEnumPOJOEditAddress = this.createCustomerEnumPOJO;
		}

		/**
		 * Attached to the country spinner only in the African layout, by generateAfricanLayout.
		 */
		public class CountrySelectedListener implements AdapterView.OnItemSelectedListener{
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				countryString = parent.getItemAtPosition(pos).toString();
				System.out.println("countryString : "+countryString);
				// Position 0 is the "None" placeholder. Choosing it only stores "None", which
				// fails validation, and starts no request.
				if(pos!=0){
					bigCitySpinner.setEnabled(true);
					smallCitySpinner.setEnabled(true);
					// Clearing the province to an empty string requests big cities for the country
					// alone. The empty value also passes the "None" checks on submit.
					provinceString = ""; 
					String[] params = {tokenString, schemaString, countryString, provinceString};
					new GetBigCityOnProvienceSelectTask().execute(params);
				}

			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		}

		public class ProvinceSelectedListener implements AdapterView.OnItemSelectedListener{
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				provinceString = parent.getItemAtPosition(pos).toString();
				System.out.println("provinceString : "+provinceString);
				provinceStringSelected = parent.getItemAtPosition(pos).toString();
				System.out.println("Country String \t" +countryString+"provience String \t"+provinceString);
				System.out.println("provinceStringSelected String "+provinceStringSelected);
				// countrySpinner is set only by generateAfricanLayout, so in the other layout no
				// city request is made. In the African layout, a province chosen before the
				// country spinner exists only shows a toast.
				if(countrySpinner != null){
					String[] params = {tokenString, schemaString, countryString, provinceString};
					new GetBigCityOnProvienceSelectTask().execute(params);
				} else if(Holder.isSchemaAfrican){
					showToast("Please Select Country", "long");
				}

			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		}

		/**
		 * Stores the chosen type in addressTypeString, which callWebService puts on the request.
		 */
		public class AddressTypeSelectedListener implements AdapterView.OnItemSelectedListener{
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				addressTypeString = parent.getItemAtPosition(pos).toString();
				System.out.println("addressTypeString : "+addressTypeString);

			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		}

		/**
		 * Attached to the big-city spinner in the African layout. Each selection stores the name
		 * and requests that city's suburbs.
		 */
		public class BigCitySelectedListner implements AdapterView.OnItemSelectedListener{
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				System.out.println("Big City Selected Listner");
				bigCityString = parent.getItemAtPosition(pos).toString();
				System.out.println("BIG CITY"+bigCityString);
				// indexOf returns the first matching entry, and that position is selected again. A
				// name missing from the list gives -1 and is skipped.
				int bigCityIndex = bigCityArrayList.indexOf(bigCityString);
				System.out.println("Index of bigCITY : "+bigCityIndex);

				if(bigCityIndex != -1){
					bigCitySpinner.setSelection(bigCityIndex);
				}
				// The request is made for any non-null name, including the "Select" placeholder.
				// The params are token, schema, country, province and big city.
				if(countryString!=null && bigCityString !=null){

					String[] params = {tokenString,schemaString, countryString,provinceString, bigCityString};
					new GetSmallCityOnProvienceSelectTask().execute(params);

				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		}

		/**
		 * Fills the postal code from the suburb pairs of the last suburb response. The field is
		 * then made read-only.
		 */
		public class SmallCitySelectedListner implements AdapterView.OnItemSelectedListener{

			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				System.out.println("Big City Selected Listner");
				smallCityString = parent.getItemAtPosition(pos).toString();
				System.out.println("SMALL CITY"+smallCityString);

				// smallCityArrayList is null until the first suburb response arrives, so earlier
				// selections only store the name.
				if(smallCityArrayList != null){
					int smallCityIndex = smallCityArrayList.indexOf(smallCityString);
					System.out.println("Index of bigCITY : "+smallCityIndex);
					if(smallCityIndex != -1){
						smallCitySpinner.setSelection(smallCityIndex);
					}
					if(captureAddressPOJOList != null){
						Iterator<CaptureAddressPOJO> smallcityitr = captureAddressPOJOList.iterator();
						CaptureAddressPOJO suburb = null;

						// Every pair is scanned and names are compared ignoring case. If several
						// suburbs match, the last match's postal code is the one left in the
						// field.
						while (smallcityitr.hasNext()) {
							suburb = smallcityitr.next();
							System.out.println("Small City\n" +smallCityString);
							if(suburb.getSmallCity() != null){
								if(smallCityString.equalsIgnoreCase(suburb.getSmallCity().toString())){
									postalCodeEditText.setText(suburb.getPostalCode().toString());
									postalCodeEditText.setEnabled(false);
								}
							}
						}
					}

				}

			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		}	
	}
