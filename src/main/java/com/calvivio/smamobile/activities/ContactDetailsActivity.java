/*
 * Shows one customer's contact details inside a tab group, taken either from the cached
 * DataLoader.contactDetailsPOJOEditContactDetails or from the GetByCustomerNumber web service.
 * onCreate reads the token and schema from shared preferences, copies the current customer number
 * into Holder.CUSTOMER_NUMBER_SEC, and then either renders the cache or starts
 * GetCustomerDetailsTask. The task's onPostExecute chooses the African or non-African parser by
 * Holder.isSchemaAfrican. The parser writes its result back into the DataLoader cache, and then
 * generateLayout fills the fields. onResume compares Holder.CUSTOMER_NUMBER with the saved copy
 * and closes the screen when the customer has changed, and the edit button hands the POJO to the
 * parent TabGroupActivity.
 */
package com.calvivio.smamobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calvivio.smamobile.POJO.ContactDetailsPOJO;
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

public class ContactDetailsActivity extends Activity implements View.OnClickListener {

	String TAG = "ContactDetailsActivity";

	/**
	 * Set to true only when onPostExecute gets a non-null reply. The error dialog's OK handler
	 * reads it, and while it is false the screen finishes after the error is acknowledged.
	 */
	private boolean responseStatus;
	private ContactDetailsPOJO contactDetailsPOJO;
	private TextView customerNoTextView,emailTextView,cellNoTextView,workTelNoTextView,faxNoTextView,homeTelNoTextView;

	/**
	 * Preference values fall back to "nothing" when a key is missing. The token and schema are
	 * passed to the web service in that order, followed by the customer number.
	 */
	private String schemaString,tokenString,username,password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/******* loading credentials from shared preferences********/

		SharedPreferences sharedPreferences = getSharedPreferences(Holder.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		schemaString = sharedPreferences.getString(Holder.SCHEMA, "nothing");
		tokenString = sharedPreferences.getString(Holder.TOKEN, "nothing");
		username = sharedPreferences.getString(Holder.USERNAME, "nothing");
		password = Holder.PASSWORD_STR;
		
		// Saves the customer number shown now, so onResume can tell whether another customer was
		// selected while this screen was in the background.
		Holder.CUSTOMER_NUMBER_SEC=Holder.CUSTOMER_NUMBER;

		setContentView(R.layout.contact_details);
		customerNoTextView = (TextView) findViewById(R.id.customerNumber_contactDetails);
		emailTextView = (TextView) findViewById(R.id.email_contactDetails);
		cellNoTextView = (TextView) findViewById(R.id.cellNumber_contactDetails);
		workTelNoTextView = (TextView) findViewById(R.id.workTelNo_contactDetails);
		faxNoTextView = (TextView) findViewById(R.id.faxNo_contactDetails);
		homeTelNoTextView = (TextView) findViewById(R.id.homeTelNo_contactDetails);

		Button editButton = (Button) findViewById(R.id.editButton_contactDetails);
		editButton.setOnClickListener(ContactDetailsActivity.this);

		// A null cache means no fetch has succeeded since CustomerProfileActivity last cleared it.
		// A non-null cache is reused without a network call.
		if(DataLoader.contactDetailsPOJOEditContactDetails == null){
			System.out.println("DataLoader.contactDetailsPOJOEditContactDetails is null");
			String params[]={tokenString,schemaString,Holder.CUSTOMER_NUMBER};
			new GetCustomerDetailsTask().execute(params);
		}else{
			System.out.println("DataLoader.contactDetailsPOJOEditContactDetails is not null");
			contactDetailsPOJO = DataLoader.contactDetailsPOJOEditContactDetails;
			generateLayout();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume "+TAG);

		System.out.println("Customer no : "+Holder.CUSTOMER_NUMBER + " - "+ Holder.CUSTOMER_NUMBER_SEC);

		// Holder.CUSTOMER_NUMBER must be non-null here because equals is called on it. A mismatch
		// means the profile now belongs to another customer, so these details are stale and the
		// screen closes.
		if(!Holder.CUSTOMER_NUMBER.equals(Holder.CUSTOMER_NUMBER_SEC)){
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.out.println("onBackPressed "+TAG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy "+TAG);
	}

	/**
	 * Listener for buttons which implements called when a button is clicked
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editButton_contactDetails:
			switchToEditContactDetailsActivity();
			break;
		}
	}

	/**
	 * To switchToEditContactDetailsActivity called activity startChildActivity with parameters Intent and ContactDetailsPOJO
	 * which is a Serializable object
	 */
	private void switchToEditContactDetailsActivity(){
		System.out.println("EditContactDetailsActivity");
		// The cast requires this activity to be hosted by a TabGroupActivity. The edit screen is
		// started through the parent so that it stays inside the same tab.
		final TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		Intent intent = new Intent(getParent(), EditContactDetailsActivity.class);
		intent.putExtra("CONTACT_DETAILS_POJO", contactDetailsPOJO);
		parentActivity.startChildActivity("EditContactDetailsActivity", intent);
	}
	
	/**
	 * generateLayout loads ContactDetails information into the respective fields
	 */
	private void generateLayout(){
		System.out.println("generateLayout in "+TAG);
		// Each empty value is shown as "--". Every getter must return a non-null string, because
		// equalsIgnoreCase is called on the result.
		customerNoTextView.setText(contactDetailsPOJO.getCustomerNumber().equalsIgnoreCase("")?"--":contactDetailsPOJO.getCustomerNumber());
		emailTextView.setText(contactDetailsPOJO.getEmail().equalsIgnoreCase("")?"--":contactDetailsPOJO.getEmail());
		cellNoTextView.setText(contactDetailsPOJO.getCellNumber().equalsIgnoreCase("")?"--":contactDetailsPOJO.getCellNumber());
		workTelNoTextView.setText(contactDetailsPOJO.getWorkTelNumber().equalsIgnoreCase("")?"--":contactDetailsPOJO.getWorkTelNumber());
		faxNoTextView.setText(contactDetailsPOJO.getFaxNumber().equalsIgnoreCase("")?"--":contactDetailsPOJO.getFaxNumber());
		homeTelNoTextView.setText(contactDetailsPOJO.getHomeTelNumber().equalsIgnoreCase("")?"--":contactDetailsPOJO.getHomeTelNumber());

	}

	/**
	 * To showMyDialog success/ error response messages from webservice to the user
	 * @param title
	 * @param message
	 */
	private void showMyDialog(String title,final String message) {
		// The dialog is built on the parent's context because this activity runs as a child inside
		// a tab group.
		final AlertDialog.Builder builder = new AlertDialog.Builder(getParent());

		LayoutInflater inflater = LayoutInflater.from(getParent());
		final View dialogView = inflater.inflate(R.layout.errordialog, null);

		builder.setView(dialogView);
		builder.setCancelable(false);
		final AlertDialog dialog = builder.create();
		dialog.show();
		// This runs after show(), so dialogView is already attached to the dialog's container.
		ViewGroup parent = (ViewGroup) dialogView.getParent();
		// Clears the padding of the container that wraps the custom layout, so the layout fills
		// the dialog edge to edge.
		parent.setPadding(0, 0, 0, 0);

		TextView titleText = (TextView) dialogView.findViewById(R.id.titleError);
		titleText.setText(title);

		TextView dialogtv = (TextView) dialogView.findViewById(R.id.dialogtv);
		dialogtv.setText(message);

		Button okButton = (Button) dialogView.findViewById(R.id.yesBtn);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog cannot be cancelled, so OK is the only way out. A "Session Expired"
				// message closes the whole parent tab group, and a failed request also closes this
				// screen. The dialog is dismissed in every case.
				if(message.contains("Session Expired")){
					getParent().finish();
				}
				if(!responseStatus){
					finish();
				}
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * To populateContactDetailsObjAfrica add the keys and values which are received as response from web service
	 * also to check for null for every attribute
	 */
	private void populateContactDetailsObjAfrica(SoapObject result){

		// A missing or blank correspondence becomes "N", so "  " is stored as "N". Any other
		// property is copied only when it is present, and otherwise it keeps the POJO's default.
		contactDetailsPOJO = new ContactDetailsPOJO();
		// The customer number comes from Holder, not from the reply.
		contactDetailsPOJO.setCustomerNumber(Holder.CUSTOMER_NUMBER);

		if(result.getProperty("correspondence") != null){
			if(result.getProperty("correspondence").toString().trim().equals("")){
				contactDetailsPOJO.setCorrespondence("N");
			}else{
				contactDetailsPOJO.setCorrespondence(result.getProperty("correspondence").toString());
			}	
		}else{
			contactDetailsPOJO.setCorrespondence("N");
		}

		if(result.getProperty("emailAddress")!=null){
			contactDetailsPOJO.setEmail(result.getProperty("emailAddress").toString());
		}

		if(result.getProperty("cellNumber")!=null){
			contactDetailsPOJO.setCellNumber(result.getProperty("cellNumber").toString());
		}

		if(result.getProperty("workTelephone")!=null){
			contactDetailsPOJO.setWorkTelNumber(result.getProperty("workTelephone").toString());
		}

		if(result.getProperty("faxNumber")!=null){
			contactDetailsPOJO.setFaxNumber(result.getProperty("faxNumber").toString());
		}

		if(result.getProperty("homeTelephone")!=null){
			contactDetailsPOJO.setHomeTelNumber(result.getProperty("homeTelephone").toString());
		}
		// Caching the parsed object here is what lets a later onCreate for the same customer skip
		// the fetch.
		DataLoader.contactDetailsPOJOEditContactDetails = contactDetailsPOJO;
	}

	/**
	 * To populateContactDetailsObjSouthAfrica add the keys and values which are received as response from web service
	 *
	 */
	private void populateContactDetailsObjSouthAfrica(SoapObject result){

		// Non-African schema; the property names here start with a capital letter. The reply
		// carries no correspondence; an empty one means the edit screen asks for an email.
		contactDetailsPOJO = new ContactDetailsPOJO();
		contactDetailsPOJO.setCustomerNumber(Holder.CUSTOMER_NUMBER);
		contactDetailsPOJO.setCorrespondence("");

		if(result.getProperty("EmailAddress")!=null){
			contactDetailsPOJO.setEmail(result.getProperty("EmailAddress").toString());
		}

		if(result.getProperty("CellNumber")!=null){
			contactDetailsPOJO.setCellNumber(result.getProperty("CellNumber").toString());
		}

		if(result.getProperty("WorkTelephone")!=null){
			contactDetailsPOJO.setWorkTelNumber(result.getProperty("WorkTelephone").toString());
		}

		if(result.getProperty("FaxNumber")!=null){
			contactDetailsPOJO.setFaxNumber(result.getProperty("FaxNumber").toString());
		}

		if(result.getProperty("HomeTelephone")!=null){
			contactDetailsPOJO.setHomeTelNumber(result.getProperty("HomeTelephone").toString());
		}
		DataLoader.contactDetailsPOJOEditContactDetails = contactDetailsPOJO;
	}

	/**
	 * GetCustomerDetailsTask - AsyncTask started in onCreate to call the web service while showing a loading dialog.
	 * onPreExecute shows the loading dialog, doInBackground requests GetByCustomerNumber through CallWebService,
	 * onPostExecute fills the contact details on success or shows an error dialog otherwise.
	 */
	private class GetCustomerDetailsTask extends AsyncTask<String, Integer, SoapObject >{

		/**
		 * pd is shown on the parent context. message keeps a SoapFault's text, and exception
		 * records which type was caught so onPostExecute can choose the dialog.
		 */
		ProgressDialog pd = null;
		String message = "";
		String exception = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(getParent(), "", "Connecting...",true);
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject result=null;

			try {
				// This runs on the background thread. Any exception leaves result null and is
				// reported only through message and exception.
				result = CallWebService.getResponseObject(params, "GetByCustomerNumber",null);
			} catch (SoapFault e) {
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: "+e.faultstring);
				message=e.faultstring;
				exception="SoapFault";
			}
			catch (SocketException e) {
				e.printStackTrace();
				Log.e(TAG, "SocketException : "+e.getMessage());
				exception="SocketException";
			}
			catch (SocketTimeoutException e) {
				e.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : "+e.getMessage());
				exception="SocketTimeoutException";
			}
			catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "IOException : "+e.getMessage());
				exception="IOException";
			}
			catch (XmlPullParserException e) {
				e.printStackTrace();
				Log.e(TAG, "XmlPullParserException : "+e.getMessage());
				exception="XmlPullParserException";
			}
			catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Exception : "+e.getMessage());
				exception="Exception";
			}

			return result;
		}
		@Override
		protected void onPostExecute(SoapObject result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed first, so it never outlives the request whatever
			// the outcome.
			pd.dismiss();
			if (result != null) {

				responseStatus=true;

				int count=result.getPropertyCount();
				System.out.println("------ count: "+count);
				
				if(Holder.isSchemaAfrican){
					populateContactDetailsObjAfrica(result);
				}else{
					populateContactDetailsObjSouthAfrica(result);
				}
				generateLayout();

			} else {
				// A SoapFault shows the server's text and is also logged through
				// Holder.addErrorLogCall, while a generic Exception shows the unknown-error text.
				// Socket, timeout, IO and XML errors all show the could-not-connect text, and so
				// does a null result with no exception recorded (exception still "").
				if (exception.equalsIgnoreCase("SoapFault")){
					showMyDialog(getString(R.string.contactDetails), message);
					Holder.addErrorLogCall("SoapFault",message);
				}else if (exception.equalsIgnoreCase("Exception")){
					showMyDialog(getString(R.string.error), getString(R.string.unknowException));
				}else{
					showMyDialog(getString(R.string.error),getString(R.string.couldNotConnectError));
				}
			}
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

}
