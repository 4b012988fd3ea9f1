/*
 * Collects the first address for a new customer, checks it, and sends a create-customer request
 * through CallWebService from a background task. onCreate reads the session values from
 * SharedPreferences, picks the African or South African layout from Holder.isSchemaAfrican, and
 * fills the spinners from the shared CreateCustomerEnumPOJO. On the African layout, choosing a
 * country or province fetches big cities, choosing a big city fetches suburbs with postal codes,
 * and choosing a suburb fills in the postal code. Submitting runs the validators and stores the
 * address as address 1 in the CreateCustomerPOJO. It then either creates the customer at once
 * (African) or asks whether the second address is the same (South African), and the result dialog
 * reads the new customer and account numbers before moving on to LinkHardware.
 */
package com.calvivio.smamobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import java.util.ArrayList;
import java.util.Iterator;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Captures the first address of a new customer and creates the customer
 * through the web-service.
 */
public class CaptureAddress1Activity extends Activity implements View.OnClickListener {

	private static String TAG = "CaptureAddressActivity1";
	/**
	 * Editboxes for HouseNumber, Street, Small City, Big City and Postal Code
	 */
	private EditText houseNumberEditText,streetEditText,smallCityEditText,bigCityEditText,postalCodeEditText;
	private Button submitButton;
	private Spinner addressTypeSpinner, provinceSpinner;
	private Spinner bigCitySpinner,smallCitySpinner, countrySpinner;
	/**
	 * Starts as the residential string resource. Only the South African address-type spinner
	 * changes it, so African submissions always send that default.
	 */
	private String addressTypeString;
	/**
	 * The value "None" in provinceString, countryString, bigCityString and smallCityString means
	 * nothing has been picked yet. The validators and the two city tasks test for exactly that
	 * text.
	 */
	private String provinceString = "None";
	private String countryString = "None";
	/**
	 * True when the province list has one entry or fewer. In that case the province is forced to
	 * an empty string and the province and city spinners are disabled.
	 */
	private boolean isProviceListEmpty;
	private String bigCityString = "None";
	private String smallCityString = "None";
	/**
	 * Mirrors the terms checkbox. The validators read it only while the terms layout is visible.
	 */
	private boolean isTermsAndConditionsChecked = false;
	/**
	 * Session values read in onCreate and passed, in this order, as the first parameters of the
	 * web-service calls.
	 */
	private String schemaString, tokenString, username, password;
	/**
	 * Holds the province, country and address-type lists for the spinners, shared through
	 * DataLoader rather than passed in the intent.
	 */
	private CreateCustomerEnumPOJO createCustomerEnumPOJO;
	/**
	 * The customer being built. It carries address 1, and address 2 when the user says both
	 * addresses match, into the create request.
	 */
	private CreateCustomerPOJO createCustomerPOJO;
	/**
	 * Suburb and postal-code pairs from the last suburb lookup, kept in the same order as
	 * smallCityList so the suburb listener can find the postal code for a chosen name.
	 */
	private ArrayList<CaptureAddressPOJO> captureAddressPOJOList;
	ArrayList<String> bigCityList;
	ArrayList<String> smallCityList;
	private LinearLayout termsAndConditionsLayout;
	private CheckBox termsAndConditionsCheckBox;
	private TextView termsAndConditionsText;
	/**
	 * onCreate method is called when View is created.
	 * Fetches SCHEMA, Token in order to call web-service.
	 * UI Components are initiated.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing preference keys fall back to "nothing" instead of null, and that text is then
		// sent as the request parameter.
		SharedPreferences sp = getSharedPreferences(Holder.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		schemaString = sp.getString(Holder.SCHEMA, "nothing");
		tokenString = sp.getString(Holder.TOKEN, "nothing");
		username = sp.getString(Holder.USERNAME, "nothing");
		password = Holder.PASSWORD_STR;
		addressTypeString = getString(R.string.residential);
		// The caller must put a serialized CreateCustomerPOJO under this key. This activity adds
		// address 1 to it and passes it on.
		createCustomerPOJO = (CreateCustomerPOJO) getIntent().getExtras().getSerializable("CREATE_CUSTOMER_POJO");
		// Must be loaded into DataLoader before this activity starts, because the province-list
		// check below reads it directly.
		createCustomerEnumPOJO = DataLoader.createCustomerEnumPOJOCreateCustomer;
		if(createCustomerEnumPOJO != null){
			System.out.println("createCustomerPOJO is not null");
		}else{
			System.out.println("createCustomerPOJO is null");
		}
		// Example: a province list of size 1 gives isProviceListEmpty true and size 2 gives false,
		// so a single entry is treated the same as an empty list.
		if(createCustomerEnumPOJO.getProvinceArrayList().size()>1){
			isProviceListEmpty=false;
		}else{
			isProviceListEmpty=true;
		}
		if(Holder.isSchemaAfrican){
			// The layout is inflated with the parent activity's inflater. Dialogs and
			// child-activity starts below also go through getParent(), which the submit flow casts
			// to TabGroupActivity.
			setContentView(LayoutInflater.from(getParent()).inflate(R.layout.capture_address_africa, null));
		}else{
			setContentView(LayoutInflater.from(getParent()).inflate(R.layout.capture_address_sa, null));
		}

		houseNumberEditText = (EditText) findViewById(R.id.houseNumber_captureAddress);
		streetEditText = (EditText) findViewById(R.id.street_captureAddress);
		smallCityEditText = (EditText) findViewById(R.id.smallCity_captureAddress);
		bigCityEditText = (EditText) findViewById(R.id.bigCity_captureAddress);
		provinceSpinner = (Spinner) findViewById(R.id.province_spinner_captureAddress);
		// On the African layout, province selection drives the big-city lookup. On the South
		// African layout it only records provinceString.
		provinceSpinner.setOnItemSelectedListener(new ProvinceSelectedListener());
		postalCodeEditText = (EditText) findViewById(R.id.postalCode_captureAddress);
		termsAndConditionsCheckBox = (CheckBox) findViewById(R.id.checkbox_terms_and_conditions);
		termsAndConditionsText = (TextView) findViewById(R.id.terms_and_conditions_text);
		termsAndConditionsLayout = (LinearLayout) findViewById(R.id.terms_and_conditions_layout);
		
		// LinkMovementMethod is what makes the anchor in this HTML text open when tapped; setText
		// alone would only style it as a link.
		termsAndConditionsText.setText(Html.fromHtml("Agent has properly informed the customer of the "
				+"<a href='https://www.google.com'>Terms & Conditions</a>"));
		termsAndConditionsText.setClickable(true);
		termsAndConditionsText.setMovementMethod(LinkMovementMethod.getInstance());
		
		// The city spinners exist only in the African layout. generateCommonLayout uses them there,
		// so they must be looked up before that call.
		if(Holder.isSchemaAfrican){
			bigCitySpinner = (Spinner) findViewById(R.id.capture_spinner_bigcity);
			bigCitySpinner.setOnItemSelectedListener(new BigCitySelectedListner());
			smallCitySpinner = (Spinner) findViewById(R.id.capture_spinner_smallcity);
			smallCitySpinner.setOnItemSelectedListener(new SmallCitySelectedListner());
			// On the African layout the postal code is not typed. SmallCitySelectedListner fills
			// it in from the suburb lookup.
			postalCodeEditText.setEnabled(false);
		}
		submitButton = (Button) findViewById(R.id.submit_captureAddress);
		submitButton.setOnClickListener(this);

		// The province spinner is set up first, then the layout-specific part.
		// generateAfricanLayout is what assigns countrySpinner, which ProvinceSelectedListener
		// checks before fetching cities.
		generateCommonLayout();

		if(Holder.isSchemaAfrican){
			generateAfricanLayout();
		}else{
			generateSouthAfricanLayout();
		}
		
		termsAndConditionsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					isTermsAndConditionsChecked = true;
				}else{
					isTermsAndConditionsChecked = false;
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy " + TAG);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.out.println("onBackPressed " + TAG);

	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume " + TAG);

	}
	
	/**
	 * Initializes Common layout where only provinceString is been selected by user.<br>
	 * Spinner returns selected province.
	 */
	private void generateCommonLayout(){
		// With no usable provinces, provinceString becomes an empty string rather than "None". The
		// province checks in the validators then pass, and an empty province is sent.
		if(isProviceListEmpty){
			provinceString = "";
			provinceSpinner.setEnabled(false);
			if(Holder.isSchemaAfrican){
				bigCitySpinner.setEnabled(false);
				smallCitySpinner.setEnabled(false);
			}
		}else{
			if(Holder.isSchemaAfrican){
				bigCitySpinner.setEnabled(true);
				smallCitySpinner.setEnabled(true);
			}
			// The spinner shows the shared province list as it stands, with no entry added.
			ArrayAdapter<String> adapterProvinceSpinner = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, 
					createCustomerEnumPOJO.getProvinceArrayList());
			adapterProvinceSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			provinceSpinner.setAdapter(adapterProvinceSpinner);
		}
	}

	private void generateSouthAfricanLayout(){
		// Only this layout has the address-type spinner. Its selection updates addressTypeString,
		// which decides the same-address question in callWebService.
		addressTypeSpinner = (Spinner) findViewById(R.id.addressType_spinner_captureAddress);
		ArrayAdapter<String> adapterAddressTypeSpinner = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, 
				createCustomerEnumPOJO.getAddressTypeArrayList());
		adapterAddressTypeSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		addressTypeSpinner.setAdapter(adapterAddressTypeSpinner);
		addressTypeSpinner.setOnItemSelectedListener(new AddressTypeSelectedListener());
	}

	/** 
	 * Initializes Africa layout where provinceString and countryString is been selected by user.<br>
	 * Spinner returns selected Country.
	 */
	private void generateAfricanLayout(){

		System.out.println("Holder.SCHEMA: "+schemaString);          
		// The country is the schema text before the first underscore, upper-cased: a schema
		// "abc_live" gives "ABC". With no underscore, the whole schema is used.
		String country = schemaString.split("_")[0].toUpperCase();
		System.out.println("Country : "+country);
		// indexOf needs an exact match, so the lookup succeeds only if the country list holds the
		// upper-case name. A result of -1 means no match.
		int index = createCustomerEnumPOJO.getCountryArrayList().indexOf(country);
		System.out.println("1Index of Country : "+index);
		countrySpinner = (Spinner) findViewById(R.id.country_spinner_captureAddress_Africa);

		ArrayAdapter<String> adapterCountrySpinner = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, 
				createCustomerEnumPOJO.getCountryArrayList());
		adapterCountrySpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Either way the terms block ends up hidden on the African layout, so the terms check in
		// isTextFieldsNotEmpty does not block submission there.
		if(createCustomerEnumPOJO.getCountryArrayList().contains("NIGERIA")){
			termsAndConditionsLayout.setVisibility(View.GONE);
		}else{
			termsAndConditionsLayout.setVisibility(View.GONE);
		}
		countrySpinner.setAdapter(adapterCountrySpinner);
		countrySpinner.setOnItemSelectedListener(new CountrySelectedListener());
		// A country that was found is preselected and locked. Otherwise the spinner stays enabled
		// for the user to pick one.
		if(index != -1){
			countrySpinner.setSelection(index);
			countrySpinner.setEnabled(false);
		}
	}

	/**
	 * Checks whether majority of the inputs are not empty 
	 * @return true - if all inputs are not empty
	 */
	private boolean isTextFieldsNotEmpty(){
		// Stops at the first failing check and shows one toast for it, so the user fixes fields in
		// this order. The African branch checks the spinner-driven suburb and city strings, while
		// the South African branch checks the typed fields.
		boolean isNotEmpty = false;
		if(Holder.isSchemaAfrican){
			if(provinceString.equals("None")){
				showToast(getString(R.string.selectProvinceError), "long");
			}else if (houseNumberEditText.getText().toString().length() == 0) {
				showToast("Please enter House No.", "long");
			} else if (streetEditText.getText().toString().length() == 0) {
				showToast("Please enter Street.", "long");
			} else if (smallCityString.equals("None")) {
				showToast("Please select Small City.", "long");
			} else if (bigCityString.equals("None")) {
				showToast("Please select Big City.", "long");
			} else if (postalCodeEditText.getText().toString().length() == 0) {
				showToast("Please enter Postal Code.", "long");
			} else if(termsAndConditionsLayout.getVisibility() == View.VISIBLE && !isTermsAndConditionsChecked){
				showToast("Please accept Terms and Condtions.", "long");
			} else {
				isNotEmpty = true;
			}
		}else{
			if(provinceString.equals("None")){
				showToast(getString(R.string.selectProvinceError), "long");
			}else if (houseNumberEditText.getText().toString().length() == 0) {
				showToast("Please enter House No.", "long");
			} else if (streetEditText.getText().toString().length() == 0) {
				showToast("Please enter Street.", "long");
			} else if (smallCityEditText.getText().toString().length() == 0) {
				showToast("Please enter Small City.", "long");
			} else if (bigCityEditText.getText().toString().length() == 0) {
				showToast("Please enter Big City.", "long");
			} else if (postalCodeEditText.getText().toString().length() == 0) {
				showToast("Please enter Postal Code.", "long");
			} else if(termsAndConditionsLayout.getVisibility() == View.VISIBLE && !isTermsAndConditionsChecked){
				showToast("Please accept Terms and Condtions.", "long");
			} else {
				isNotEmpty = true;
			}
		}
		return isNotEmpty;
	}
	
	/**
	 * Checks whether spinners for provinceString, CountryString has being selected or not. 
	 * @return true - if both spinners are selected properly
	 */
	private boolean isSpinnerSelectedAfrica(){
		// Runs only after isTextFieldsNotEmpty has passed, so the province test repeats. The added
		// check is that a country has been recorded by CountrySelectedListener.
		boolean isNotEmptySpinner = false;

		if (provinceString.equals("None")) {
			showToast(getString(R.string.selectProvinceError), "long");
		} else if (countryString.equals("None")) {
			showToast(getString(R.string.selectCountryError), "long");
		} else {
			isNotEmptySpinner = true;
		}
		return isNotEmptySpinner;
	}

	/**
	 * Checks whether the province spinner and the address inputs have been filled in. 
	 * @return true - if all inputs are filled in properly
	 */
	private boolean isSpinnerSelectedSouthAfrica(){
		// Checks the same fields in the same order as the South African branch of
		// isTextFieldsNotEmpty, so once that check has passed this one returns true as well.
		boolean isNotEmptySpinner = false;

		if (provinceString.equals("None")) {
			showToast(getString(R.string.selectProvinceError), "long");
		} else if (houseNumberEditText.getText().toString().length() == 0) {
			showToast("Please enter House No.", "long");
		} else if (streetEditText.getText().toString().length() == 0) {
			showToast("Please enter Street.", "long");
		} else if (smallCityEditText.getText().toString().length() == 0) {
			showToast("Please select Small City.", "long");
		} else if (bigCityEditText.getText().toString().length() == 0) {
			showToast("Please select Big City.", "long");
		} else if (postalCodeEditText.getText().toString().length() == 0) {
			showToast("Please enter Postal Code.", "long");
		} else if(termsAndConditionsLayout.getVisibility() == View.VISIBLE && !isTermsAndConditionsChecked){
			showToast("Please accept Terms and Condtions.", "long");
		} else {
			isNotEmptySpinner = true;
		}
		return isNotEmptySpinner;
	}

	/**
	 * To display error messages to user
	 * @param message - error messages with String attached to it.
	 * @param duration - long or short duration string
	 */
	private void showToast(String message,String duration){
		// Any duration other than "long" or "short", compared ignoring case, shows no toast at
		// all.
		if(duration.equalsIgnoreCase("long")){
			Toast.makeText(CaptureAddress1Activity.this, message, Toast.LENGTH_LONG).show();
		}else if(duration.equalsIgnoreCase("short")){
			Toast.makeText(CaptureAddress1Activity.this, message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.submit_captureAddress:
			// Both validators must pass. Each shows its own toast on failure, so at most one toast
			// appears per tap.
			if(isTextFieldsNotEmpty()){
				if(Holder.isSchemaAfrican){
					if(isSpinnerSelectedAfrica()){
						callWebService();
					}
				}else{
					if(isSpinnerSelectedSouthAfrica()){
						callWebService();
					}
				}
			}
			break;
		}
	}

	/** 
	 * Method calls web-service to create customer. 
	 */
	private void callWebService() {
		// A new address object is built on every submit, so a repeated submit replaces address 1
		// instead of editing the old object.
		CaptureAddressPOJO capturePojo = new CaptureAddressPOJO();
		// Address 1 is sent as the type the address-type spinner shows, which also decides which
		// question the dialog asks.
		capturePojo.setAddressType(addressTypeString);
		capturePojo.setHouseNumber(houseNumberEditText.getText().toString());
		capturePojo.setStreet(streetEditText.getText().toString());
		// African addresses take the city names and country from the spinner-driven strings. South
		// African ones take the typed city fields and send no country.
		if(Holder.isSchemaAfrican){
			if(smallCityString != null){
				capturePojo.setSmallCity(smallCityString);	
			}
			if(bigCityString != null){
				capturePojo.setBigCity(bigCityString);
			}
			if(countryString != null){
				capturePojo.setCountry(countryString);
			}
		}else{
			capturePojo.setSmallCity(smallCityEditText.getText().toString());
			capturePojo.setBigCity(bigCityEditText.getText().toString());
		}
		// provinceString may be an empty string here when the province list had one entry or
		// fewer, or when a country was just picked.
		capturePojo.setProvince(provinceString);
		capturePojo.setPostalCode(postalCodeEditText.getText().toString());
		createCustomerPOJO.setAddressType1POJO(capturePojo);
		// African submissions create the customer at once with four parameters. South African ones
		// first ask whether the second address matches, and the create call starts only from that
		// dialog.
		if(Holder.isSchemaAfrican){
			String params[] = {tokenString,schemaString,username,password};
			new CaptureAddressTask().execute(params);
		}else{
			// Example: the address type "postal", in any case, asks whether the residential
			// address is the same. Any other type, including the residential default, asks about
			// the postal address.
			if(addressTypeString.equalsIgnoreCase("Postal")){
				showAddressDialogSouthAfrica(getString(R.string.captureAddress), "Residential Address Same as Postal?");
			}else{
				showAddressDialogSouthAfrica(getString(R.string.captureAddress), "Postal Address Same as Residential?");
			}
		}
	}
	
	/**
	 * User display intimation dialog if Address 1 and Address 2 
	 * is same or not to create customer.
	 *  
	 * @param title - Dialog Title
	 * @param message - Dialog Message
	 */
	private void showAddressDialogSouthAfrica(String title , String message){
		// Built on the parent activity and not cancelable, so only its three buttons close it.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		View alertView = LayoutInflater.from(getParent()).inflate(R.layout.addressdialog, null);
		builder.setView(alertView);
		builder.setCancelable(false);
		final AlertDialog dialog = builder.create();
		dialog.show();
		// Runs after show(), because only then is alertView attached to the dialog's window with a
		// parent whose padding can be reset. The same holds for the dialog.findViewById lookups
		// below.
		ViewGroup v = (ViewGroup) alertView.getParent();
		v.setPadding(0, 0, 0, 0);
		TextView titleError = (TextView) alertView.findViewById(R.id.titleError);
		titleError.setText(title);
		TextView dialogtv = (TextView) dialog.findViewById(R.id.dialogtv);
		dialogtv.setText(message);
		Button yesBtn = (Button) dialog.findViewById(R.id.yesBtn);
		yesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Yes reuses the address 1 object itself as address 2, then sends the create
				// request with the token and schema.
				createCustomerPOJO.setAddressType2POJO(createCustomerPOJO.getAddressType1POJO());
				String params[] = {tokenString,schemaString};
				new CaptureAddressTask().execute(params);

			}
		});
		Button noBtn = (Button) dialog.findViewById(R.id.noBtn);
		noBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// No hands the POJO, which already holds address 1, and the chosen address type to
				// CaptureAddress2Activity, started as a child of the same tab group.
				Intent intent = new Intent(getParent(), CaptureAddress2Activity.class);
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				intent.putExtra("CREATE_CUSTOMER_POJO", createCustomerPOJO);
				intent.putExtra("ADDRESSTYPE", addressTypeString);
				parentActivity.startChildActivity("CaptureAddress2Activity", intent);
			}
		});
		// Cancel only closes the dialog. Address 1 stays stored in createCustomerPOJO, and the
		// user can submit again.
		Button canceltBtn = (Button) dialog.findViewById(R.id.cancelBtn);
		canceltBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}

	/**
	 * Common error message method with title & message.
	 * 
	 * @param title - Dialog Title
	 * @param message - Dialog's Messages
	 */
	private void showMyDialog(String title, final String message) {

		// Uses the same dialog pattern as the address dialog, with one button. message is final
		// because the button handler reads it.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		View alertView = LayoutInflater.from(getParent()).inflate(R.layout.errordialog, null);
		builder.setView(alertView);
		builder.setCancelable(false);
		final AlertDialog dialog = builder.create();
		dialog.show();
		ViewGroup v = (ViewGroup) alertView.getParent();
		v.setPadding(0, 0, 0, 0);
		TextView titleError = (TextView) alertView.findViewById(R.id.titleError);
		titleError.setText(title);
		TextView dialogtv = (TextView) alertView.findViewById(R.id.dialogtv);
		dialogtv.setText(message);
		Button okBtn = (Button) alertView.findViewById(R.id.yesBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A message containing "Session Expired" closes the parent activity as well as the
				// dialog.
				if(message.contains("Session Expired")){
					getParent().finish();
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * After Customer is created, Common success dialog
	 * 
	 * @param title  - Dialog Title
	 * @param message - Dialog's Messages
	 * @param result - Dialog Information from web-service 
	 */
	private void showCustomerCreateDialog(String title, String message,final SoapObject result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		View alertView = LayoutInflater.from(getParent()).inflate(R.layout.create_customer_dialog, null);
		builder.setView(alertView);
		builder.setCancelable(false);
		final AlertDialog dialog = builder.create();
		dialog.show();
		ViewGroup v = (ViewGroup) alertView.getParent();
		v.setPadding(0, 0, 0, 0);
		TextView titleError = (TextView) alertView.findViewById(R.id.titleError);
		titleError.setText(title);
		TextView dialogtv = (TextView) alertView.findViewById(R.id.dialogtv);
		dialogtv.setText(message);

		// The customer number is stored in Holder as soon as the dialog opens, before OK is
		// pressed. The result must carry CustomerNumber and AccountNumber properties for the
		// dialog to fill.
		Holder.CUSTOMER_NUMBER = result.getProperty("CustomerNumber").toString();
		TextView dialogtv1 = (TextView) alertView.findViewById(R.id.dialogtv1);
		dialogtv1.setText(getString(R.string.customerNo) + " : "+Holder.CUSTOMER_NUMBER);
		TextView dialogtv2 = (TextView) alertView.findViewById(R.id.dialogtv2);
		dialogtv2.setText(getString(R.string.accountNo) + " : "+result.getProperty("AccountNumber").toString());
		Button okBtn = (Button) alertView.findViewById(R.id.yesBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Any exception thrown in this handler is printed and skips dialog.dismiss(), so
				// the dialog stays open.
				try {
					TabGroupActivity parent = (TabGroupActivity) getParent();
					parent.fininshMyActivity();
					parent.fininshMyActivity();
					Holder.isCustomerCreated = true;
					((HomePageActivity)parent.getMyTabParent()).switchTab(2);
					// After the two fininshMyActivity calls and the switch to home tab 2, an empty
					// customer number only shows a warning. Otherwise the three DataLoader link
					// lists are set to null before LinkHardware is started.
					if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
						showToast(getString(R.string.customerSearchFirstWarning),"long");
					}else{
						/*** To set the Temp Object created for Customer to null -- starts ***/
						DataLoader.businessListLink = null;
						DataLoader.packageListLink = null;
						DataLoader.packageKeyListLink = null;
						/*** To set the Temp Object created for Customer to null ends ***/
						Intent nextLinkHardwareActivity = new Intent(getParent(), LinkHardware.class);
						((TabGroupActivity) getParent()).startChildActivity("LinkHardware",nextLinkHardwareActivity);
					}
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	public class ProvinceSelectedListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// Records the picked province. On the African layout it then fetches the big cities
			// for the current country and province.
			provinceString = parent.getItemAtPosition(pos).toString();
			System.out.println("provinceString : "+provinceString);
			System.out.println("Country String \t"+countryString+"provience String \t"+provinceString);
			if(Holder.isSchemaAfrican){
				if(countrySpinner != null){
					// The parameter order is token, schema, country, province, the same order
					// CountrySelectedListener uses.
					String params[] = {tokenString,schemaString,countryString,provinceString};
					new CaptureBigCityOnProvienceSelectTask().execute(params);
				}else{
					showToast("Please Select Country", "long");
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	public class CountrySelectedListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// Upper-cased so it matches the form that generateAfricanLayout looks up in the
			// country list.
			countryString = parent.getItemAtPosition(pos).toString().toUpperCase();
			System.out.println("countryString : "+countryString);
			// Position 0 only records the country. Any other position enables the city spinners,
			// clears provinceString to an empty string and fetches the big cities using that empty
			// province.
			if(pos != 0){
				bigCitySpinner.setEnabled(true);
				smallCitySpinner.setEnabled(true);
				provinceString = "";
				String params[] = {tokenString,schemaString,countryString,provinceString};
				new CaptureBigCityOnProvienceSelectTask().execute(params);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	public class AddressTypeSelectedListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// Stores the displayed text as it is. callWebService compares it with "Postal",
			// ignoring case.
			addressTypeString = parent.getItemAtPosition(pos).toString();
			System.out.println("addressTypeString : "+addressTypeString);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * Web-Service call to fetch SmallCity List from BigCity provided by user.
	 *
	 */
	private class CaptureSmallCityOnBigCitySelectTask extends AsyncTask<String, Integer, SoapObject> {
		/**
		 * Shows a progress dialog only when a big city has been chosen. onPostExecute dismisses it
		 * under the same test.
		 */
		ProgressDialog pd = null;
		String message = "";
		String exception = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!bigCityString.equalsIgnoreCase("None")){
				pd = ProgressDialog.show(getParent(), "", "Connecting...", true);
			}
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject result = null;
			try {
				// The parameters are token, schema, country, province and big city, as built in
				// BigCitySelectedListner.
				result = CallWebService.getResponseObject(params,"GetSuburbByCity",null);
			} catch (SoapFault e) {
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
				message = e.faultstring;
				exception = "SoapFault";
			} catch(SocketException es){
				es.printStackTrace();
				Log.e(TAG, "SocketException : " + es.getMessage());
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
			// Dismisses only under the same bigCityString test that was used when the dialog was
			// shown.
			if(!bigCityString.equalsIgnoreCase("None")){
				pd.dismiss();
			}
			if (result != null) {
				populateSmallCityList(result);
			} else {
				// Only a SoapFault shows the server's fault text and logs it. "Exception" shows
				// the unknown-error message, and every network or parse failure ends in the
				// could-not-connect message.
				if (exception.equalsIgnoreCase("SoapFault")) {
					showMyDialog(getString(R.string.editAddress),message);
					Holder.addErrorLogCall("SoapFault", message);
				} else if (exception.equalsIgnoreCase("Exception")) {
					showMyDialog(getString(R.string.error),getString(R.string.unknowException));
				} else {
					showMyDialog(getString(R.string.error),getString(R.string.couldNotConnectError));
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Web-Service call to fetch BigCity details from Province provided by user.
	 *
	 */
	private class CaptureBigCityOnProvienceSelectTask extends AsyncTask<String, Integer, SoapObject> {
		ProgressDialog pd = null;
		String message = "";
		String exception = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Progress shows unless provinceString is still "None". A country pick sets it to an
			// empty string first, so that path shows progress too.
			if(!provinceString.equalsIgnoreCase("None")){
				pd = ProgressDialog.show(getParent(), "", "Connecting...", true);
			}
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject result = null;
			try {
				result = CallWebService.getResponseObject(params,"GetCityByProvince",null);
			} catch (SoapFault e) {
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
				message = e.faultstring;
				exception = "SoapFault";
			} catch(SocketException es){
				es.printStackTrace();
				Log.e(TAG, "SocketException : " + es.getMessage());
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
			if(!provinceString.equalsIgnoreCase("None")){
				pd.dismiss();
			}
			if (result != null) {
				populateBigCityList(result);
			} else {
				// In this task a SoapFault is only logged through Holder.addErrorLogCall and shows
				// no dialog. Other failures still show one.
				if (exception.equalsIgnoreCase("SoapFault")) {
					Holder.addErrorLogCall("SoapFault", message);
				} else if (exception.equalsIgnoreCase("Exception")) {
					showMyDialog(getString(R.string.error),getString(R.string.unknowException));
				} else {
					showMyDialog(getString(R.string.error),getString(R.string.couldNotConnectError));
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Web-Service call to create customer/Account.
	 *
	 */
	private class CaptureAddressTask extends AsyncTask<String, Integer, SoapObject> {
		ProgressDialog pd = null;
		String message = "";
		String exception = "";
		String methodName = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is always shown here, so onPostExecute dismisses it without a
			// check.
			pd = ProgressDialog.show(getParent(), "", "Connecting...", true);
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject result = null;
			try {
				// The web-service method depends on the schema: CreateCustomerAndAccount for
				// African schemas and CreateCustomerNew otherwise. Each is sent with the whole
				// createCustomerPOJO.
				if(Holder.isSchemaAfrican){
					methodName = "CreateCustomerAndAccount";
					result = CallWebService.getResponseObject(params,"CreateCustomerAndAccount",createCustomerPOJO);
				}else{
					methodName = "CreateCustomerNew";
					result = CallWebService.getResponseObject(params,"CreateCustomerNew",createCustomerPOJO);
				}
			} catch (SoapFault e) {
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
				message = e.faultstring;
				exception = "SoapFault";
			} catch(SocketException es){
				es.printStackTrace();
				Log.e(TAG, "SocketException : " + es.getMessage());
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
			// A non-null result counts as success and opens the customer-created dialog, which
			// reads the numbers from it.
			if (result != null) {
				System.out.println("result count : "+result.getPropertyCount());
				showCustomerCreateDialog(getString(R.string.createCustomer),
						getString(R.string.createCustomerSuccessful),result);
			} else {
				if (exception.equalsIgnoreCase("SoapFault")) {
					showMyDialog(getString(R.string.createCustomer),message);
					Holder.addErrorLogCall("SoapFault", message);
				} else if (exception.equalsIgnoreCase("Exception")) {
					showMyDialog(getString(R.string.error),getString(R.string.unknowException));
				} else {
					showMyDialog(getString(R.string.error),getString(R.string.couldNotConnectError));
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

	private void populateBigCityList(SoapObject result){

		System.out.println("[---- INSIDE POPULATE BIG CITY LIST----]");
		// Expects a CityList property whose children are the city names. Each child's text becomes
		// one spinner entry, in server order.
		SoapObject city_list = (SoapObject) result.getProperty("CityList");
		bigCityList = new ArrayList<String>();            	
		for (int i = 0; i < city_list.getPropertyCount(); i++) {
			System.out.println("Object Property "+i+"Value "+city_list.getProperty(i));
			bigCityList.add(city_list.getProperty(i).toString());
		}
		// A new list and adapter replace the old ones on each lookup, so cities from an earlier
		// country or province do not remain.
		ArrayAdapter<String> adapterCitySpinner = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, bigCityList);
		adapterCitySpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bigCitySpinner.setAdapter(adapterCitySpinner);
		System.out.println("TYPE ARRAY LIST"+bigCityList.toString());
	}
	
	private void populateSmallCityList(SoapObject result) {
		// Expects a SuburbPostalCodeList property whose children each carry Suburb and PostalCode.
		// Both lists are rebuilt from scratch.
		SoapObject SuburbCodeListResultArray = (SoapObject) result.getProperty("SuburbPostalCodeList");
		smallCityList = new ArrayList<String>();
		captureAddressPOJOList = new ArrayList<CaptureAddressPOJO>();
		// Each entry adds one item to both lists at the same index, so position i of smallCityList
		// and position i of captureAddressPOJOList describe the same suburb.
		for (int i = 0, count = SuburbCodeListResultArray.getPropertyCount(); i < count; i++) {
			CaptureAddressPOJO captureaddressPOJO = new CaptureAddressPOJO();
			SoapObject smallCityObject = (SoapObject) SuburbCodeListResultArray.getProperty(i);
			// A missing Suburb or PostalCode leaves that field unset in the pair.
			if (smallCityObject.getProperty("Suburb") != null) {
				captureaddressPOJO.setSmallCity(smallCityObject.getProperty("Suburb").toString());
			}
			if(smallCityObject.getProperty("PostalCode") != null){
				captureaddressPOJO.setPostalCode(smallCityObject.getProperty("PostalCode").toString());
			}
			captureAddressPOJOList.add(captureaddressPOJO);
			smallCityList.add(smallCityObject.getProperty("Suburb").toString());	
		}
		ArrayAdapter<String> adapterCitySpinner = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, smallCityList);
		adapterCitySpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		smallCitySpinner.setAdapter(adapterCitySpinner);
	}
	public class SmallCitySelectedListner implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			System.out.println("Big City Selected Listner");
			// Matches the picked name against every suburb, ignoring case, and copies its postal
			// code into the locked field. If two suburbs share a name, the last one in the list
			// wins.
			smallCityString = parent.getItemAtPosition(pos).toString();
			if(captureAddressPOJOList.size()!= 0){
				for(Iterator<CaptureAddressPOJO> smallcityitr = captureAddressPOJOList.iterator();smallcityitr.hasNext();){
					CaptureAddressPOJO suburb = smallcityitr.next();
					System.out.println("Small City\n"+smallCityString);
					if(suburb.getSmallCity() != null){
						if(smallCityString.equalsIgnoreCase(suburb.getSmallCity())){
							postalCodeEditText.setText(suburb.getPostalCode());
							postalCodeEditText.setEnabled(false);
						}
					}
				}
			}
		}
		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.    		
		}
	}
	
	public class BigCitySelectedListner implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			System.out.println("Big City Selected Listner");
			// The entry "Select" disables the suburb spinner. Any other city enables it and starts
			// the suburb lookup.
			bigCityString = parent.getItemAtPosition(pos).toString();
			if(countryString!= null && bigCityString!= null){
				if(!bigCityString.equals("Select"))
				{
					smallCitySpinner.setEnabled(true);
					// The province may be an empty string here when the cities came from a country
					// pick rather than a province pick.
					String params[] = {tokenString,schemaString,countryString,provinceString,bigCityString};
					new CaptureSmallCityOnBigCitySelectTask().execute(params);
				}
				else
				{
					smallCitySpinner.setEnabled(false);
				}
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}
}
