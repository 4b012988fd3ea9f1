/*
 * A screen hosted inside a parent activity that lets the user pick a primary and a secondary
 * decoder from the customer's product list and sends an Xtra View activate, reconnect or
 * disconnect request to a web service. onCreate reads the session values and fills the spinner
 * lists from the products passed in the intent, and changeButton chooses the request from the
 * status of any "ADD2" service. The spinner listeners store each chosen decoder's serial and its
 * linked smart card, and onClick packs them with the action and session values for a background
 * task. That task calls "ConfigureXtraView" and reports the reply in a dialog. Dialogs, inflation
 * and the progress dialog all use getParent(), so the screen must run under a parent activity.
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

public class ExtraViewActivity extends Activity implements View.OnClickListener{

	
    private Spinner primaryDevice;
    private Spinner secondaryDevice;
    private Button submitButton;
    private TextView cutomerNumber;
    
    /**
     * Each of these lists starts with a "Select Product" placeholder at position 0, which the
     * listeners treat as no choice; decoder lists hold combine keys of the form
     * "ModelUserKey-SerialNumber", and smart card lists hold serial numbers.
     */
    private ArrayList<String> typeArrayListPrimaryDecoder;
    private ArrayList<String> typeArrayListSecondaryDecoder;
    private ArrayList<String> typeArrayListPrimarySmartCard;
    private ArrayList<String> typeArrayListSecondarySmartCard;

    
    /**
     * The full combine key chosen in each spinner, such as "M1-111"; the matching Value fields
     * hold only the part after the first "-", here "111".
     */
    private String primaryDeviceDecoderString;
    private String secondaryDeviceDecoderString;
    /**
     * These Value fields are what onClick sends, and they stay null until the matching spinner has
     * a real selection.
     */
    private String primaryDeviceDecoderStringValue;
    private String secondaryDeviceDecoderStringValue;
    
    /**
     * Smart card serials resolved through smartCardOf; they are null when the chosen decoder has
     * no linked card.
     */
    private String primaryDeviceSmartCardString;
    private String secondaryDeviceSmartCardString;
    private String primaryDeviceSmartCardStringValue;
    private String secondaryDeviceSmartCardStringValue;

    /**
     * Session values read from shared preferences, defaulting to "nothing", and sent as the last
     * three request parameters.
     */
    private String tokenString;
    private String languageString;
    private String schemaString;
    /**
     * The operation name sent as the first request parameter; it starts as activation,
     * changeButton may switch it, and onPostExecute picks its success message from it.
     */
    private String action ="ActivateXtraview";
	/**
	 * Filled from the intent extra "productList", so it is null when no list was passed.
	 */
	private ArrayList<ProductPOJO> productsListProfile;
	private ArrayList<String> modelUserKeyArray;
	private ArrayList<String> statusArray;
    
	private static String TAG = "ExtraViewActivity";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		System.out.println("[Inside ExtraView Activity ]");
		
		// The schema, language and token come from the private preferences file, and onClick
		// forwards them unchanged on every request.
		SharedPreferences sharedPreferences = getSharedPreferences(
				Holder.SHAREDPREFERENCES_NAME, MODE_PRIVATE);

		schemaString = sharedPreferences.getString(Holder.SCHEMA, "nothing");
		languageString = sharedPreferences.getString(Holder.LANGUAGE, "nothing");
		tokenString = sharedPreferences.getString(Holder.TOKEN, "nothing");

		// Get the view from xtra_view.xml
		setContentView(LayoutInflater.from(getParent()).inflate(R.layout.xtra_view, null));
		
		// Get the reference of Spinner 1
		primaryDevice = (Spinner) findViewById(R.id.xtraview_primary_product);
		primaryDevice.setOnItemSelectedListener(new extraViewPrimarySelected());
		
		// Get the reference of Spinner 2
		secondaryDevice = (Spinner) findViewById(R.id.xtraview_secondary_product);
		secondaryDevice.setOnItemSelectedListener(new extraViewSecondarySelected());

		
		// With no customer number, only a warning is shown and the product lists stay null, so the
		// adapter block below is skipped and both spinners stay empty.
		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		} else {

			typeArrayListPrimaryDecoder = new ArrayList<String>();
			typeArrayListSecondaryDecoder = new ArrayList<String>();
			typeArrayListPrimarySmartCard = new ArrayList<String>();
			typeArrayListSecondarySmartCard = new ArrayList<String>();
			
	        // The extra must be a serialized ArrayList of ProductPOJO for this unchecked cast to
	        // hold.
	        productsListProfile = (ArrayList<ProductPOJO>) getIntent().getSerializableExtra("productList");

        	
			// Both calls build the same choices at first; a primary selection later rebuilds the
			// secondary lists without the chosen decoder.
			getDeviceDetailsPrimary();
			getDeviceDetailsSecondary();
		}
		cutomerNumber = (TextView) findViewById(R.id.customerNo_xtraView);
		System.out.println("[[[ Customer Number ]]]" + Holder.CUSTOMER_NUMBER);
		cutomerNumber.setText(Holder.CUSTOMER_NUMBER);
		
		
        submitButton = (Button) findViewById(R.id.submit_extra_view);
        submitButton.setInputType(InputType.TYPE_CLASS_NUMBER);
        submitButton.setOnClickListener(this);
        submitButton.setText("Activate");
        // Submit stays disabled until a spinner has a real selection, and the secondary spinner
        // stays disabled until a primary decoder is picked.
        submitButton.setEnabled(false);
        secondaryDevice.setEnabled(false);
        
        // The product lists only exist once a customer has been searched
        if (productsListProfile != null) {
			// Only the decoder lists are bound to spinners; each smart card is derived from the
			// chosen decoder rather than picked directly.
			generateExtraViewLayoutPrimary();
			generateExtraViewLayoutSecondary();
	        changeButton();
        }

	}
	
	/**
	 * Scans every product whose ProductUserKey equals "ADD2", ignoring case: status "Inactive"
	 * switches to reconnect and status "Active" switches to disconnect. Any other status, or no
	 * ADD2 product at all, leaves activation in place. When several ADD2 products match, the last
	 * one in the list decides. For example, an ADD2 product with status "Active" makes the button
	 * read "Disconnect" and sets action to "DisconnectXtraview".
	 */
	private void changeButton() {
		
		getDetails();
	for (int i = 0; i < productsListProfile.size(); i++) {
		if(productsListProfile.get(i).getProductUserKey() != null){
			if(productsListProfile.get(i).getProductUserKey().equalsIgnoreCase("ADD2")){
				if(productsListProfile.get(i).getStatus().toString().equalsIgnoreCase("Inactive")){
					submitButton.setText("Reconnect");
					action ="ReconnectXtraview";
				}else if(productsListProfile.get(i).getProductUserKey().equalsIgnoreCase("ADD2")){
					if(productsListProfile.get(i).getStatus().equalsIgnoreCase("Active")){
					submitButton.setText("Disconnect");
					action ="DisconnectXtraview";
					}
				}
			}
		}
  	 
        }
		
	}

	/**
	 * Rebuilds the model user key and status lists from scratch on each call, skipping products
	 * where either value is null, so the two lists can differ in length.
	 */
	private void getDetails() {
		
		modelUserKeyArray = new ArrayList<String>();
		statusArray = new ArrayList<String>();
		for (int i = 0; i < productsListProfile.size(); i++) {

			if (productsListProfile.get(i).getModelUserKey() != null) {
				modelUserKeyArray.add(productsListProfile.get(i).getModelUserKey());
			}

			if (productsListProfile.get(i).getStatus() != null) {
				statusArray.add(productsListProfile.get(i).getStatus());
			}

		}		
	}

	/**
	 * Products without a combine key are left out of both lists, so services are never offered.
	 * Products that do have one go to the decoder list (combine key) or the smart card list
	 * (serial number) according to isSmartCard. For example, a decoder "M1-111" and a card "555",
	 * both with combine keys, give ["Select Product","M1-111"] and ["Select Product","555"].
	 * Clearing first makes repeated calls start over rather than append.
	 */
	private void getDeviceDetailsPrimary() {
		
		typeArrayListPrimaryDecoder.clear();
		typeArrayListPrimaryDecoder.add("Select Product");

		for (int i = 0; i < productsListProfile.size(); i++) {
			if (productsListProfile.get(i).getCombineKey() != null) {
				if (productsListProfile.get(i).isSmartCard() == false) {
					typeArrayListPrimaryDecoder.add(productsListProfile.get(i)
							.getCombineKey());
				}
			}
		}

		typeArrayListPrimarySmartCard.clear();
		typeArrayListPrimarySmartCard.add("Select Product");
		for (int i = 0; i < productsListProfile.size(); i++) {
			if (productsListProfile.get(i).getCombineKey() != null) {
				if (productsListProfile.get(i).isSmartCard()) {
					typeArrayListPrimarySmartCard.add(productsListProfile.get(
							i).getSerialNo());
				}
			}

		}

	}

	/**
	 * Built the same way as the primary lists; the primary listener calls it again to reset the
	 * secondary choices before removing the primary pick.
	 */
	private void getDeviceDetailsSecondary() {

		typeArrayListSecondaryDecoder.clear();
		typeArrayListSecondaryDecoder.add("Select Product");
        
		for (int i = 0; i < productsListProfile.size(); i++) {
			if (productsListProfile.get(i).getCombineKey() != null) {
				if (productsListProfile.get(i).isSmartCard() == false) {
					typeArrayListSecondaryDecoder.add(productsListProfile.get(i)
							.getCombineKey());
				}
			}
		}

		typeArrayListSecondarySmartCard.clear();
		typeArrayListSecondarySmartCard.add("Select Product");
		for (int i = 0; i < productsListProfile.size(); i++) {
			if (productsListProfile.get(i).getCombineKey() != null) {
				if (productsListProfile.get(i).isSmartCard()) {
					typeArrayListSecondarySmartCard.add(productsListProfile
							.get(i).getSerialNo());
				}
			}

		}

	}

	/**
	 * The serial of the smart card linked to the decoder with that combine key: the card whose
	 * HardwareLinkNumber is the decoder's PsNumber, as ServiceActivity links them. Null if none.
	 */
	private String smartCardOf(String decoderCombineKey) {
		// Every product is checked, so if several cards carry the same link number, the last one
		// in the list wins. A decoder with no PsNumber yields null. For example, decoder "M1-111"
		// with PsNumber "77" and a card whose HardwareLinkNumber is "77" and serial is "555" gives
		// "555".
		String smartCard = null;
		for (ProductPOJO decoder : productsListProfile) {
			if (decoderCombineKey.equals(decoder.getCombineKey()) && !decoder.isSmartCard() && decoder.getPsNumber() != null) {
				for (ProductPOJO card : productsListProfile) {
					if (card.getCombineKey() != null && card.isSmartCard() && decoder.getPsNumber().equals(card.getHardwareLinkNumber())) {
						smartCard = card.getSerialNo();
					}
				}
			}
		}
		return smartCard;
	}

	/**
	 * Any length other than "long" or "short" shows nothing.
	 */
	private void showToast(String message, String length) {
		if (length.equalsIgnoreCase("long")) {
			Toast.makeText(ExtraViewActivity.this, message, Toast.LENGTH_LONG).show();
		} else if (length.equalsIgnoreCase("short")) {
			
			Toast.makeText(ExtraViewActivity.this, message, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void showMyDialog(String title, final String message) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		View alertView = LayoutInflater.from(getParent()).inflate(
				R.layout.errordialog, null);

		builder.setView(alertView);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.show();

		// The padding is cleared only after show(), once the dialog has placed alertView inside
		// its container; before that the view has no parent to adjust.
		ViewGroup parent = (ViewGroup) alertView.getParent();
		parent.setPadding(0, 0, 0, 0);

		TextView titleText = (TextView) alertView.findViewById(R.id.titleError);
		titleText.setText(title);
		TextView dialogtv = (TextView) alertView.findViewById(R.id.dialogtv);
		dialogtv.setText(message);

		Button okButton = (Button) alertView.findViewById(R.id.yesBtn);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// close the parent activity when the session has expired
				if (message.contains("Session Expired")) {
					getParent().finish();

				}
				dialog.dismiss();
			}
		});

	}
	
	private void populateProductLists(SoapObject productList) {

		productsListProfile = new ArrayList<ProductPOJO>();
		int count = productList.getPropertyCount();
		for (int i = 0; i < count; i++) {
			SoapObject hardwareObject = (SoapObject) productList.getProperty(i);
			ProductPOJO productPOJO = new ProductPOJO();

			if (hardwareObject.getProperty("ProductDescription") != null) {
				productPOJO.setProductDescription(hardwareObject.getProperty(
						"ProductDescription").toString());
			}
			if (hardwareObject.getProperty("AccountNumber") != null) {
				productPOJO.setAccountNo(hardwareObject.getProperty(
						"AccountNumber").toString());
			}
			if (hardwareObject.getProperty("ModelDescription") != null) {
				productPOJO.setModelDescription(hardwareObject.getProperty(
						"ModelDescription").toString());
			}
			if (hardwareObject.getProperty("IsPrimary") != null) {
				if (hardwareObject.getProperty("IsPrimary").toString()
						.equalsIgnoreCase("true")) {
					productPOJO.setPrimary(true);
				} else {
					productPOJO.setPrimary(false);
				}
			}
			if (hardwareObject.getProperty("IsSmartCard") != null) {
				if (hardwareObject.getProperty("IsSmartCard").toString()
						.equalsIgnoreCase("true")) {
					productPOJO.setSmartCard(true);
				} else {
					productPOJO.setSmartCard(false);
				}

			}
			if (hardwareObject.getProperty("Status") != null) {
				productPOJO.setStatus(hardwareObject.getProperty(
						"Status").toString());
			}
			if (hardwareObject.getProperty("SerialNumber") != null) {
				productPOJO.setSerialNo(hardwareObject.getProperty(
						"SerialNumber").toString());
			}
			if (hardwareObject.getProperty("PsNumber") != null) {
				productPOJO.setPsNumber(hardwareObject.getProperty(
						"PsNumber").toString());
			}
			if (hardwareObject.getProperty("ModelUserKey") != null) {
				productPOJO.setModelUserKey(hardwareObject.getProperty(
						"ModelUserKey").toString());
			}

			if (hardwareObject.getProperty("Type").toString() != null) {
				String type = hardwareObject.getProperty("Type").toString();
				if (type.equals("DigitalHardware")) {
					String ModelUserKey = hardwareObject.getProperty(
							"ModelUserKey").toString();
					String serialNumber = hardwareObject.getProperty(
							"SerialNumber").toString();
					String combineKey = ModelUserKey + "-" + serialNumber;
					productPOJO.setCombineKey(combineKey);
				}
			}

			productsListProfile.add(productPOJO);

			SoapObject servicesObject = (SoapObject) hardwareObject
					.getProperty("Services");
			int servicescount = servicesObject.getPropertyCount();
			System.out.println("servicescount : " + servicescount);
			for (int j = 0; j < servicescount; j++) {
				productPOJO = new ProductPOJO();
				SoapObject serviceObject = (SoapObject) servicesObject
						.getProperty(j);

				if (serviceObject.getProperty("ProductDescription") != null) {
					productPOJO
							.setProductDescription(serviceObject
									.getProperty("ProductDescription")
									.toString());
				}
				if (hardwareObject.getProperty("AccountNumber") != null) {
					productPOJO.setAccountNo(hardwareObject.getProperty(
							"AccountNumber").toString());
				}
				if (hardwareObject.getProperty("ModelDescription") != null) {
					productPOJO.setModelDescription(hardwareObject.getProperty(
							"ModelDescription").toString());
				}
				if (serviceObject.getProperty("IsPrimary") != null) {
					if (serviceObject.getProperty("IsPrimary").toString()
							.equalsIgnoreCase("true")) {
						productPOJO.setPrimary(true);
					} else {
						productPOJO.setPrimary(false);
					}
				}

				if (serviceObject.getProperty("Status") != null) {
					productPOJO.setStatus(serviceObject.getProperty("Status")
							.toString());
					if (serviceObject.getProperty("Status").toString()
							.equals("Inactive")) {
						productPOJO.setService(true);

					}
				}
				if (serviceObject.getProperty("ProductUserKey") != null) {
					productPOJO.setProductUserKey(serviceObject
							.getProperty("ProductUserKey").toString());
				}
				if (serviceObject.getProperty("PsNumber") != null) {
					productPOJO.setPsNumber(serviceObject.getProperty("PsNumber")
							.toString());
				}
				if (hardwareObject.getProperty("SerialNumber") != null) {
					productPOJO.setSerialNo(hardwareObject.getProperty(
							"SerialNumber").toString());
				}

				productsListProfile.add(productPOJO);
			}
		}

		if (productsListProfile.size() != 0) {
			DataLoader.productsListProfile = productsListProfile;
		}

	}

	private void generateExtraViewLayoutPrimary() {


		// ArrayAdapter works on the list it is given, so the spinner shows the current contents of
		// typeArrayListPrimaryDecoder.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, typeArrayListPrimaryDecoder);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Set the ArrayAdapter (adapter) data on the
		// Spinner which binds data to spinner
		primaryDevice.setAdapter(adapter);

	}
	
	private void generateExtraViewLayoutSecondary() {


		// A fresh adapter is built on each call, so the secondary spinner shows the list as the
		// primary listener has just rebuilt it.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, typeArrayListSecondaryDecoder);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Set the ArrayAdapter (adapter) data on the
		// Spinner which binds data to spinner
		secondaryDevice.setAdapter(adapter);

	}

	@Override
	public void onClick(View arg0) {
		System.out.println("[ Button is Click ]");
        
		// The same customer check as in onCreate, so no request is sent without a customer number.
		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		} else {

			try {

				if (Holder.isSchemaAfrican) {
					// The order is: action, customer, account, primary decoder serial, primary
					// card, the literal "FirstDecoder", secondary decoder serial, secondary card,
					// schema, language and token. The secondary values stay null if no secondary
					// decoder was ever chosen.
					String[] params = new String[] { action,
							Holder.CUSTOMER_NUMBER, Holder.ACCOUNT_NUMBER,
							primaryDeviceDecoderStringValue, primaryDeviceSmartCardStringValue, "FirstDecoder",
							secondaryDeviceDecoderStringValue, secondaryDeviceSmartCardStringValue,
							schemaString, languageString, tokenString };	
					new extraViewService().execute(params);
				} else {

					String[] params = new String[] { action,
							Holder.CUSTOMER_NUMBER, Holder.ACCOUNT_NUMBER,
							primaryDeviceDecoderStringValue, primaryDeviceSmartCardStringValue, "FirstDecoder",
							secondaryDeviceDecoderStringValue, secondaryDeviceSmartCardStringValue,
							schemaString, languageString, tokenString };
					
					new extraViewService().execute(params);
				}

			} catch (NumberFormatException e) {
				showToast("NumberFormatException", "short");
			}
		}

	}

	 
	/**
	 * Runs the web service call off the main thread behind a progress dialog. The message field
	 * keeps a SOAP fault string, and the exception field names the caught exception type, for
	 * onPostExecute to report.
	 */
	private class extraViewService extends AsyncTask<String, Integer, String> {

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
			// Stays null whenever any exception is caught, which onPostExecute reads as a failure.
			String result = null;
			try {
				if (Holder.isSchemaAfrican) {
					result = CallWebService.getResponseString(params,
							"ConfigureXtraView", null);
				} else {
					result = CallWebService.getResponseString(params,
							"ConfigureXtraView", null);

				}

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
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed before any result dialog is shown.
			pd.dismiss();
			System.out.println("< result >" + result);
			// A null result means an exception occurred: a SOAP fault shows the server's fault
			// string and is logged through Holder.addErrorLogCall, while any other exception shows
			// the generic could-not-connect error.
			if (result != null) {
				// Only the exact reply "true" counts as success and closes this screen after the
				// confirmation dialog; any other reply is a refusal and says so.
				if (result.equals("true")) {
					
					// Action names are compared ignoring case, and any action other than activate
					// or disconnect gets the reconnect message.
					if (action.equalsIgnoreCase("ActivateXtraview")) {
					showMyDialog("",getString(R.string.linkSuccessfulActive));
					}else if (action.equalsIgnoreCase("DisconnectXtraview")) {
						showMyDialog("",getString(R.string.linkSuccessfulDisconnect));
					}else{
						showMyDialog("",getString(R.string.linkSuccessfulReconnect));
					}
					// Records in the shared DataLoader state that a submit succeeded before this
					// screen finishes; the confirmation dialog was built on the parent's context.
					DataLoader.submitClick = true;
					finish();
					
				} else {
					showMyDialog(getString(R.string.productList), "Xtra View was not changed.");
				}
			} else {
				if (exception.equalsIgnoreCase("SoapFault")) {
					showMyDialog(getString(R.string.productList), message);
					Holder.addErrorLogCall("SoapFault",message);
				}  else {
					showMyDialog(getString(R.string.error), getString(R.string.couldNotConnectError));
				}
			}

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);

		}
	}
	
	/**
	 * Position 0 is the placeholder and disables submit. Any other choice enables submit and
	 * stores the chosen decoder's serial and its linked smart card for the next request.
	 */
	public class extraViewSecondarySelected implements
	AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view,
				int pos, long id) {

			// On selecting a spinner item
			if (pos != 0) {
				submitButton.setEnabled(true);
				secondaryDeviceDecoderString = parent.getItemAtPosition(pos).toString();
				// The smart card linked to the chosen decoder, not the one at the same index.
				secondaryDeviceSmartCardString = smartCardOf(secondaryDeviceDecoderString);
				String separated[] = secondaryDeviceDecoderString.split("-");
				// Only the piece between the first and second "-" is kept, so "M1-111" gives
				// "111".
				secondaryDeviceDecoderStringValue = separated[1];
				secondaryDeviceSmartCardStringValue = secondaryDeviceSmartCardString;
				System.out.println("[====secondaryDeviceDecoderString :====] "
						+ secondaryDeviceDecoderString);
				System.out.println("[====secondaryDeviceSmartCardString :====] "
						+ secondaryDeviceSmartCardString);
			} else {
				submitButton.setEnabled(false);
			}

		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}
	
	/**
	 * A real primary choice enables both the secondary spinner and submit, stores the decoder
	 * serial and its linked card, and then rebuilds the secondary choices without them. Returning
	 * to the placeholder disables submit but leaves the secondary spinner and the stored
	 * selections as they were.
	 */
	public class extraViewPrimarySelected implements
	AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view,
				int pos, long id) {

			// On selecting a spinner item
			if (pos != 0) {
				secondaryDevice.setEnabled(true);
				submitButton.setEnabled(true);
				primaryDeviceDecoderString = parent.getItemAtPosition(pos).toString();
				// The smart card linked to the chosen decoder, not the one at the same index: a
				// customer may have more decoders than smart cards.
				primaryDeviceSmartCardString = smartCardOf(primaryDeviceDecoderString);
				String separated[] = primaryDeviceDecoderString.split("-");
				primaryDeviceDecoderStringValue = separated[1];
				primaryDeviceSmartCardStringValue = primaryDeviceSmartCardString;
				System.out.println("[====primaryDeviceDecoderString :====] "
						+ primaryDeviceDecoderString);
				System.out.println("[====primaryDeviceSmartCardString :====] "
						+ primaryDeviceSmartCardString);
				
				// Rebuild the secondary choices without the selected primary device
				getDeviceDetailsSecondary();
		        // getItemAtPosition returns Object, so this call removes the matching combine key
		        // by value rather than by index; only the first equal entry is removed.
		        typeArrayListSecondaryDecoder.remove(parent.getItemAtPosition(pos));
		        // The primary decoder's own smart card is dropped by value: a customer may have more
		        // decoders than smart cards, so the decoder's position may lie past this list.
		        typeArrayListSecondarySmartCard.remove(primaryDeviceSmartCardString);
		        generateExtraViewLayoutSecondary();
			} else {
				submitButton.setEnabled(false);
			}

		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}


}
