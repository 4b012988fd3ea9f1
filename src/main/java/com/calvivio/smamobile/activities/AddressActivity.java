/*
 * Shows a customer's addresses one at a time inside a tab-group parent, with a spinner that picks
 * which address type to show. onCreate reads the token and schema from shared preferences and
 * picks the African or South African layout from Holder.isSchemaAfrican. It then either reuses the
 * lists cached in DataLoader or runs GetAddressesTask to call the GetAddresses service. Parsing
 * fills two parallel lists and caches them, and only after that does generateLayout bind the
 * spinner. Each selection fills the text views and remembers the shown address, which the edit
 * button passes to EditAddressActivity together with its type.
 */
package com.calvivio.smamobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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

import com.calvivio.smamobile.POJO.CaptureAddressPOJO;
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

public class AddressActivity extends Activity implements View.OnClickListener {

	String TAG = "AddressActivity";
	
	private Spinner addressTypeSpinner;

	private TextView  houseNumberTextView,
						streetTextView,
						smallCityTextView,
						bigCityTextView,
						provinceTextView,
						postalCodeTextView,
						countryTextView;
	
	/**
	 * Both are read once in onCreate and fall back to "nothing" when the preference is missing.
	 * That fallback is passed to the service unchanged.
	 */
	private String tokenString;
	private String schemaString;

	/**
	 * These lists run in parallel: entry i of the type list is the type of address i. The spinner
	 * position is used as an index into the address list, so both lists must stay the same length
	 * and in the same order.
	 */
	private ArrayList<String> addressTypeArrayList;
	private ArrayList<CaptureAddressPOJO> addressObjectsArrayList;

	/**
	 * Set only by the spinner listener, so it stays null until the first selection is reported. It
	 * is sent as the ADDRESSTYPE extra.
	 */
	private String addressTypeString;
	
	/**
	 * Becomes true once a non-null service result arrives. The error dialog's OK button closes
	 * this screen only while it is still false.
	 */
	private boolean responseStatus;

	/**
	 * The address last written to the views by fillTextView. It is sent to the edit screen and is
	 * null if Edit is pressed before any selection.
	 */
	private CaptureAddressPOJO captureAddressPOJO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SharedPreferences sharedPreferences = getSharedPreferences(Holder.SHAREDPREFERENCES_NAME,
				Context.MODE_PRIVATE);
		schemaString = sharedPreferences.getString(Holder.SCHEMA, "nothing");
		tokenString = sharedPreferences.getString(Holder.TOKEN,"nothing");
		// Snapshot of the current customer. onResume compares against it to notice that another
		// customer was chosen while this screen was in the background.
		Holder.CUSTOMER_NUMBER_SEC=Holder.CUSTOMER_NUMBER;
		
		// Only the African layout has a country view. countryTextView is assigned only on this
		// branch, and fillTextView touches it only under the same flag.
		if (Holder.isSchemaAfrican) {
			// The layout is inflated with the parent's context because the activity is hosted
			// inside a tab group.
			setContentView(LayoutInflater.from(getParent()).inflate(
					R.layout.address_africa, null));
			
			countryTextView = (TextView) findViewById(R.id.country_address);
			
		} else {
			setContentView(LayoutInflater.from(getParent()).inflate(
					R.layout.address_sa, null));
			
		}

		addressTypeSpinner = (Spinner) findViewById(R.id.addressType_spinner_address);
		houseNumberTextView = (TextView) findViewById(R.id.houseNumber_address);
		streetTextView = (TextView) findViewById(R.id.street_address);
		smallCityTextView = (TextView) findViewById(R.id.smallCity_address);
		bigCityTextView = (TextView) findViewById(R.id.bigCity_address);
		provinceTextView = (TextView) findViewById(R.id.province_address);
		postalCodeTextView = (TextView) findViewById(R.id.postalCode_address);
		
		Button editButton = (Button) findViewById(R.id.editButton_address);
		editButton.setOnClickListener(this);

		// The cache is static and shared by every instance. Once any earlier fetch has filled it,
		// it is reused and no network call is made.
		if (DataLoader.addressObjectsArrayListEditAddress == null) {
			System.out.println("DataLoader.addressObjectsArrayList null");
			// The order is token, schema, customer number, as handed to
			// CallWebService.getResponseObject.
			String[] params = { tokenString, schemaString ,Holder.CUSTOMER_NUMBER };
			new GetAddressesTask().execute(params);
		} else {
			System.out.println("DataLoader.addressObjectsArrayList not null");
			addressObjectsArrayList = DataLoader.addressObjectsArrayListEditAddress;
			addressTypeArrayList = DataLoader.addressTypeArrayListEditAddress;

			generateLayout();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume "+TAG);
		System.out.println("Customer no : "+Holder.CUSTOMER_NUMBER+" - "+Holder.CUSTOMER_NUMBER_SEC);
		// If the customer changed since onCreate, the screen is closed rather than showing the
		// previous customer's addresses.
		if(!Holder.CUSTOMER_NUMBER.equals(Holder.CUSTOMER_NUMBER_SEC)){
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy "+TAG);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.out.println("onBackPressed "+TAG);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
			case R.id.editButton_address:
				switchToEditAddressActivity();
				break;
			default:
				// do nothing
				break;
		}
	}

	private void switchToEditAddressActivity() {
		System.out.println("EditAddressActivity");
		// The cast expects the host to be a TabGroupActivity and throws ClassCastException under
		// any other parent.
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		Intent intent = new Intent(getParent(),
				EditAddressActivity.class);
		intent.putExtra("ADDRESSTYPE", addressTypeString);
		intent.putExtra("CAPTURE_ADDRESS_POJO", captureAddressPOJO);
		parentActivity.startChildActivity("EditAddressActivity",
				intent);
	}

	private void generateLayout() {
		System.out.println("generateLayout");
		// Setting the adapter makes the spinner report its first item as selected, which fills the
		// fields without any user action.
		ArrayAdapter<String> addressTypeAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, addressTypeArrayList);
		addressTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		addressTypeSpinner.setAdapter(addressTypeAdapter);

		addressTypeSpinner.setOnItemSelectedListener(new AddressTypeSelectedListener());
		
		// With one type there is nothing to choose, so the spinner is disabled. An empty list
		// leaves it enabled with no items and no selection, so the fields stay blank.
		if(addressTypeArrayList.size()==1){
			addressTypeSpinner.setEnabled(false);
		}
	}

	public class AddressTypeSelectedListener implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapter, View view,
				int pos, long id) {

			addressTypeString = adapter.getItemAtPosition(pos).toString();
			System.out.println("addressTypeString : "+addressTypeString);
			// The two populate methods apply the same selection rule. They are kept apart by
			// schema so that fillTextView writes the country only for the African layout.
			if (Holder.isSchemaAfrican) {
				populateAfricanLayout();
			} else {
				populateSouthAfricanLayout();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

	/**
	 * With exactly two entries, shows the one whose type matches the selection, ignoring case. A
	 * selection other than Residential or Postal fills nothing. With any other count, the entry
	 * at the selected position is shown.
	 */
	private void populateAfricanLayout() {

		// If both entries share a type, for example both Residential, choosing either spinner item
		// shows the first address, because the first entry's type matches.
		if (addressTypeArrayList.size()==2) {

			CaptureAddressPOJO firstAddress = addressObjectsArrayList.get(0);
			CaptureAddressPOJO secondAddress = addressObjectsArrayList.get(1);
			if (addressTypeString.equalsIgnoreCase("Residential")) {
				
				if (firstAddress.getAddressType().equalsIgnoreCase("Residential")) {
					fillTextView(firstAddress);
				} else {
					fillTextView(secondAddress);
				}

			} else if (addressTypeString.equalsIgnoreCase("Postal")) {
				
				if (firstAddress.getAddressType().equalsIgnoreCase("Postal")) {
					fillTextView(firstAddress);
				} else {
					fillTextView(secondAddress);
				}

			} 
		}else{
			// Relies on the parallel lists: spinner position n selects address n.
			CaptureAddressPOJO selectedAddress = addressObjectsArrayList.get(addressTypeSpinner.getSelectedItemPosition());
			fillTextView(selectedAddress);
		}
	}
	
	private void fillTextView(CaptureAddressPOJO address){
		// Recorded before the views are filled, so the edit screen always receives the address
		// currently on display.
		captureAddressPOJO = address;
		houseNumberTextView.setText(address.getHouseNumber());
		streetTextView.setText(address.getStreet());
		smallCityTextView.setText(address.getSmallCity());
		bigCityTextView.setText(address.getBigCity());
		provinceTextView.setText(address.getProvince());
		postalCodeTextView.setText(address.getPostalCode());
		if(Holder.isSchemaAfrican){
			// The country stays null when the service omits that property, and then shows as "--".
			countryTextView.setText(address.getCountry() == null ? "--": address.getCountry());
		}
	}

	/**
	 * Same rule as the African version, but fillTextView leaves the country untouched because the
	 * flag is false.
	 */
	private void populateSouthAfricanLayout() {

		if (addressTypeArrayList.size()==2) {

			CaptureAddressPOJO firstAddress = addressObjectsArrayList.get(0);
			CaptureAddressPOJO secondAddress = addressObjectsArrayList.get(1);
			if (addressTypeString.equalsIgnoreCase("Residential")) {
				if (firstAddress.getAddressType().equalsIgnoreCase("Residential")) {
					fillTextView(firstAddress);
				} else {
					fillTextView(secondAddress);
				}

			} else if (addressTypeString.equalsIgnoreCase("Postal")) {
				if (firstAddress.getAddressType().equalsIgnoreCase("Postal")) {
					fillTextView(firstAddress);
				} else {
					fillTextView(secondAddress);
				}
			}
		}else{
			CaptureAddressPOJO selectedAddress = addressObjectsArrayList.get(addressTypeSpinner.getSelectedItemPosition());
			fillTextView(selectedAddress);
		}
	}
	
	private class GetAddressesTask extends AsyncTask<String, Integer, SoapObject> {

		/**
		 * Written in doInBackground and read in onPostExecute. exception stays "" when the call
		 * returns without throwing.
		 */
		String message = "",exception="";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected SoapObject doInBackground(String... params) {

			SoapObject resultObject = null;
			try {
				resultObject = CallWebService.getResponseObject(params,"GetAddresses",null);
			} catch (SoapFault e) {
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
				message = e.faultstring;
				exception="SoapFault";
			} catch(SocketException e){
				e.printStackTrace();
				Log.e(TAG, "SocketException : " + e.getMessage());
				exception="SocketException";
			} catch(SocketTimeoutException e){
				e.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : " + e.getMessage());
				exception="SocketTimeoutException";
			} catch(IOException e){
				e.printStackTrace();
				Log.e(TAG, "IOException : "+e.getMessage());
				exception="IOException";
			} catch(XmlPullParserException e){
				e.printStackTrace();
				Log.e(TAG, "XmlPullParserException : "+e.getMessage());
				exception="XmlPullParserException";
			} catch(Exception e){
				e.printStackTrace();
				Log.e(TAG, "Exception : "+e.getMessage());
				exception="Exception";
			}

			return resultObject;
		}
		
		@Override
		protected void onPostExecute(SoapObject result) {
			super.onPostExecute(result);

			if (result != null) {
				responseStatus=true;
				int count = result.getPropertyCount();
				System.out.println("------ count: " + count);
				// The lists must be parsed before generateLayout, because the adapter reads
				// addressTypeArrayList.
				if (Holder.isSchemaAfrican) {
					populateAddressObjectsAfrica(result);
				} else {
					populateAddressObjectsSouthAfrica(result);
				}

				generateLayout();
			} else {
				// A fault shows the server's own fault string under the Address title and is
				// logged through Holder.addErrorLogCall. A null result with no exception, where
				// exception is still "", falls through to the could-not-connect message.
				if (exception.equalsIgnoreCase("SoapFault")) {
					showMyDialog(getString(R.string.address), message);
					Holder.addErrorLogCall("SoapFault", message);
				} else if(exception.equalsIgnoreCase("Exception")){
					showMyDialog(getString(R.string.error), getString(R.string.unknowException));
				} else {
					showMyDialog(getString(R.string.error), getString(R.string.couldNotConnectError));
				}
			}

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}
	
	/**
	 * Builds new lists from the result, one address for each child property. An empty value
	 * becomes "--", and an absent property leaves that field null.
	 */
	private void populateAddressObjectsAfrica(SoapObject resultObject) {

		addressTypeArrayList = new ArrayList<String>();
		addressObjectsArrayList = new ArrayList<CaptureAddressPOJO>();
		int count = resultObject.getPropertyCount();

		for (int i = 0; i < count; i++) {
			// Each child must itself be a SoapObject. Any other child throws ClassCastException
			// here, on the UI thread and outside the task's try block.
			SoapObject addressObject = (SoapObject) resultObject.getProperty(i);
			CaptureAddressPOJO captureAddressPOJO = new CaptureAddressPOJO();
			if (addressObject.getProperty("bigCity") != null) {
				captureAddressPOJO.setBigCity(addressObject.getProperty("bigCity")
						.toString().equals("") ? "--" : addressObject.getProperty(
						"bigCity").toString());
			}

			if (addressObject.getProperty("country") != null) {
				captureAddressPOJO.setCountry(addressObject.getProperty("country")
						.toString().equals("") ? "--" : addressObject.getProperty(
						"country").toString());
			}
			if (addressObject.getProperty("houseNumber") != null) {
				captureAddressPOJO.setHouseNumber(addressObject
						.getProperty("houseNumber").toString().equals("") ? "--"
						: addressObject.getProperty("houseNumber").toString());
			}
			if (addressObject.getProperty("postalCode") != null) {
				captureAddressPOJO.setPostalCode(addressObject
						.getProperty("postalCode").toString().equals("") ? "--"
						: addressObject.getProperty("postalCode").toString());
			}
			if (addressObject.getProperty("province") != null) {
				// Province is compared with the text anyType{} instead of "", so an empty province
				// string is kept as it is rather than turned into "--".
				captureAddressPOJO.setProvince(addressObject.getProperty("province")
						.toString().equals("anyType{}") ? "--" : addressObject
						.getProperty("province").toString());
			}
			if (addressObject.getProperty("smallCity") != null) {
				captureAddressPOJO.setSmallCity(addressObject.getProperty("smallCity").toString().equals("") ? "--": addressObject.getProperty("smallCity").toString());
			}

			if (addressObject.getProperty("street") != null) {
				captureAddressPOJO.setStreet(addressObject.getProperty("street")
						.toString().equals("") ? "--" : addressObject.getProperty(
						"street").toString());
			}
			// A missing type leaves null in this address's slot of the type list, which keeps both
			// lists the same length.
			if (addressObject.getProperty("type") != null) {
				captureAddressPOJO.setAddressType(addressObject.getProperty("type")
						.toString().equals("") ? "--" : addressObject
						.getProperty("type").toString());
			}

			addressObjectsArrayList.add(captureAddressPOJO);
			addressTypeArrayList.add(captureAddressPOJO.getAddressType());
		}
		
		System.out.println("addressObjectsArrayList : size "+addressObjectsArrayList.size());
		System.out.println("addressTypeArrayList : size "+addressTypeArrayList.size());
		// The lists are cached so the next onCreate can skip the fetch.
		DataLoader.addressObjectsArrayListEditAddress = addressObjectsArrayList;
		DataLoader.addressTypeArrayListEditAddress = addressTypeArrayList;
	}

	/**
	 * Same parsing as the African version except that the country is never read.
	 */
	private void populateAddressObjectsSouthAfrica(SoapObject resultObject) {
		addressTypeArrayList = new ArrayList<String>();
		addressObjectsArrayList = new ArrayList<CaptureAddressPOJO>();
		int count = resultObject.getPropertyCount();
		for (int i = 0; i < count; i++) {
			SoapObject addressObject = (SoapObject) resultObject.getProperty(i);
			CaptureAddressPOJO captureAddressPOJO = new CaptureAddressPOJO();
			if (addressObject.getProperty("bigCity") != null) {
				captureAddressPOJO.setBigCity(addressObject.getProperty("bigCity")
						.toString().equals("") ? "--" : addressObject.getProperty(
						"bigCity").toString());
			}

			if (addressObject.getProperty("houseNumber") != null) {
				captureAddressPOJO.setHouseNumber(addressObject
						.getProperty("houseNumber").toString().equals("") ? "--"
						: addressObject.getProperty("houseNumber").toString());
			}
			if (addressObject.getProperty("postalCode") != null) {
				captureAddressPOJO.setPostalCode(addressObject
						.getProperty("postalCode").toString().equals("") ? "--"
						: addressObject.getProperty("postalCode").toString());
			}
			if (addressObject.getProperty("province") != null) {
				captureAddressPOJO.setProvince(addressObject.getProperty("province").toString().equals("anyType{}") ? "--": addressObject.getProperty("province").toString());
			}
			if (addressObject.getProperty("smallCity") != null) {
				captureAddressPOJO.setSmallCity(addressObject.getProperty("smallCity").toString().equals("") ? "--": addressObject.getProperty("smallCity").toString());
			}

			if (addressObject.getProperty("street") != null) {
				captureAddressPOJO.setStreet(addressObject.getProperty("street")
						.toString().equals("") ? "--" : addressObject.getProperty(
						"street").toString());
			}
			if (addressObject.getProperty("type") != null) {
				captureAddressPOJO.setAddressType(addressObject.getProperty("type")
						.toString().equals("") ? "--" : addressObject
						.getProperty("type").toString());
			}

			addressObjectsArrayList.add(captureAddressPOJO);
			addressTypeArrayList.add(captureAddressPOJO.getAddressType());
		}
		
		DataLoader.addressObjectsArrayListEditAddress = addressObjectsArrayList;
		DataLoader.addressTypeArrayListEditAddress = addressTypeArrayList;
		
		System.out.println("addressObjectsArrayList : size "+addressObjectsArrayList.size());
		System.out.println("addressTypeArrayList : size "+addressTypeArrayList.size());
	}
	
	private void showMyDialog(String title, final String message) {
		// Built on the parent's context, like the layout. The dialog cannot be cancelled, so OK is
		// the only way to close it.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		LayoutInflater inflater = LayoutInflater.from(getParent());
		final View dialogView = inflater.inflate(R.layout.errordialog, null);
		builder.setView(dialogView);
		builder.setCancelable(false);
		final AlertDialog dialog = builder.create();
		dialog.show();

		// Only after show() is the view attached to the dialog's container, whose padding is then
		// cleared.
		ViewGroup parent = ((ViewGroup) dialogView.getParent());
		parent.setPadding(0, 0, 0, 0);

		TextView titleText = (TextView) dialogView.findViewById(R.id.titleError);
		titleText.setText(title);

		TextView dialogtv = (TextView) dialogView.findViewById(R.id.dialogtv);
		dialogtv.setText(message);
		Button okButton = (Button) dialogView.findViewById(R.id.yesBtn);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A message containing "Session Expired" closes the whole tab-group parent.
				// Otherwise the screen closes only if no address data was ever loaded, and the
				// dialog is dismissed in every case.
				if(message.contains("Session Expired")){
					getParent().finish();
				}else if(!responseStatus){
                	finish();
				}	
				dialog.dismiss();
			}
		});
	}

}
