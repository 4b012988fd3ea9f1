/*
 * Lets the user re-authorize a smart card by picking Analog or Digital, a reason from a spinner
 * and a card number, then calling the "ReAuthorize" web service. onCreate reads the token and
 * schema from shared preferences and inflates one of two layouts, chosen by
 * Holder.isSchemaAfrican. It then either fetches the reasons with GetReAuthoriseReasonsTask, which
 * caches them in DataLoader, or reuses the cached copy. The checked radio id, kept in choice,
 * decides which reason list the spinner shows and which type string is sent. Both tasks report
 * through showMyDialog, whose OK button can close the parent, the tab group's activity or this
 * activity.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.smamobile.POJO.ProductPOJO;
import com.calvivio.smamobile.POJO.ReAuthReasonsPOJO;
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

public class ClearErrorCodesActivity extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * choice, analogId and digitalId are static and shared by every instance. analogId is set only
	 * for the non-African schema; otherwise it keeps whatever value it had before, starting at -1.
	 */
	protected RadioGroup asRadioGroup;

	//default choice is Digital
	protected static int choice = -2;
	protected static int analogId = -1, digitalId = -1;

	/**
	 * Set only by ReasonSelectedListener and sent as the fourth ReAuthorize parameter.
	 */
	private String selectedReason;
	
	/**
	 * Read once in onCreate, defaulting to "nothing"; they are always the first two parameters of
	 * both web calls.
	 */
	private String schemaString, tokenString; 
	private TextView customerNumberTextView;
	private EditText  smartCardNoEditText;
	private ReAuthReasonsPOJO reAuthReasonsPOJO;
	private static String TAG = "ClearErrorCodes";
	private Spinner reasonsSpinner;
	private Button reAuthorizeButton;
	/**
	 * Becomes true once reasons are available, either cached or fetched. While it stays false, the
	 * dialog's OK button finishes this activity.
	 */
	private boolean responseStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		SharedPreferences prefs = getSharedPreferences(Holder.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		schemaString = prefs.getString(Holder.SCHEMA, "nothing");
		tokenString = prefs.getString(Holder.TOKEN, "nothing");
		// Snapshot of the current customer number that onResume compares against, so a later
		// switch of customer closes this screen.
		Holder.CUSTOMER_NUMBER_SEC =Holder.CUSTOMER_NUMBER; 
		
		// Both layouts are inflated with the parent activity as context. The dialogs and progress
		// boxes below also rely on getParent().
		if(Holder.isSchemaAfrican){
			setContentView(LayoutInflater.from(getParent()).inflate(R.layout.clear_error_codes_africa, null));
		}else{
			setContentView(LayoutInflater.from(getParent()).inflate(R.layout.clear_error_codes_sa, null));
		}

		customerNumberTextView = (TextView) findViewById(R.id.customerNo_Reauth);
		customerNumberTextView.setText(Holder.CUSTOMER_NUMBER);
		
		
		asRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_Reauth);
		asRadioGroup.setOnCheckedChangeListener(this);

		RadioButton analogButton = null;
		RadioButton digitalButton;
		// Only the non-African layout has an analog button, so analogId is refreshed only for that
		// schema.
		if(!Holder.isSchemaAfrican){			
			analogButton = (RadioButton) findViewById(R.id.analog_Reauth);
			analogId = analogButton.getId();
		}
		digitalButton = (RadioButton) findViewById(R.id.digital_Reauth);


		smartCardNoEditText = (EditText) findViewById(R.id.smartCardNo_Reauth);

		reasonsSpinner = (Spinner) findViewById(R.id.reason_spinner_Reauth);
		reasonsSpinner.setOnItemSelectedListener(new ReasonSelectedListener());

		reAuthorizeButton = (Button)findViewById(R.id.reAuthorizeButton);
		reAuthorizeButton.setOnClickListener(this);

		// choice must be set here, before populateReasonsSpinner below reads it to pick the list.
		digitalId = digitalButton.getId();
		choice = digitalId;
		
		// Reasons are fetched once and then cached in DataLoader, so later opens skip the network
		// call. On the fetch path the spinner is filled in the task's onPostExecute instead.
		if(DataLoader.reAuthReasonsPOJO==null){
			System.out.println("DataLoader.reAuthReasonsPOJO is null");
			String[] params = {tokenString, schemaString};
			new GetReAuthoriseReasonsTask().execute(params);
		}else{
			System.out.println("DataLoader.reAuthReasonsPOJO is not null");
			reAuthReasonsPOJO = DataLoader.reAuthReasonsPOJO;
			responseStatus = true;
			populateReasonsSpinner();
		}
		
		// The card number is prefilled only when the profile's product list has already been
		// loaded elsewhere.
		if(DataLoader.productsListProfile!=null){
			prepopulateSmartCardNo();	
		}

		
	}

	@Override
	protected void onResume() {
		super.onResume();

		System.out.println("onResume " + TAG);
		System.out.println("Customer no : " + Holder.CUSTOMER_NUMBER +" - "+ Holder.CUSTOMER_NUMBER_SEC);
		//if user switched customer numbers then close this activity
		if(!Holder.CUSTOMER_NUMBER.equals(Holder.CUSTOMER_NUMBER_SEC)){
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
		case R.id.reAuthorizeButton:
			System.out.println("re_Authorize");

			String reasonType;
			// Only an exact match with analogId gives "Analog"; any other checked id, including
			// the default digital one, gives "Digital".
			if (choice == analogId){
				reasonType = "Analog";
			}else{
				reasonType = "Digital";
			}

			// Only the card number field is validated before sending.
			if (isTextFieldsNotEmpty()) {

				// Order matters to the call: token, schema, card number, reason, type.
				String[] params = { tokenString,
						schemaString, 
						smartCardNoEditText.getText().toString(), 
						selectedReason, 
						reasonType}; 

				new ReAuthoriseTask().execute(params);
			}

			break;

		}
	}

	/**
	 * Fetches the reason lists via "GetReauthReasons". On failure doInBackground returns null and
	 * records the exception kind, plus the fault string for a SoapFault, so onPostExecute can
	 * choose the dialog text.
	 */
	private class GetReAuthoriseReasonsTask extends AsyncTask<String, Integer, SoapObject> {
		ProgressDialog pd = null;
		String message = "";
		String exception = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the parent activity and dismissed in onPostExecute whatever the outcome.
			pd = ProgressDialog.show(getParent(), "", "Connecting...", true);

		}

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject result = null;

			// SocketException and SocketTimeoutException are caught before IOException because
			// both are IOException subclasses and would otherwise be unreachable.
			try {

				result = CallWebService.getResponseObject(params, "GetReauthReasons", null);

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
			// Only a SoapFault shows the server's own message and is logged through
			// Holder.addErrorLogCall. Every other failure shows the generic connection error.
			// responseStatus stays false, so OK will close this activity.
			if (result != null) {

				responseStatus = true;
				
				System.out.println(TAG + "onPostExecute :   "
						+ result.getPropertyCount());

				populateArrayLists(result);
				populateReasonsSpinner();

				
			} else {
				if (exception.equalsIgnoreCase("SoapFault")) {
					showMyDialog(
							getString(R.string.clearErrorCodes),
							message);
					Holder.addErrorLogCall("SoapFault",message);
				}  else{
					showMyDialog(
							getString(R.string.error),
							getString(R.string.couldNotConnectError));
				}

			}

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Walks the whole list and overwrites the field for each active smart card, so the last
	 * matching product wins. The status check ignores case, so "ACTIVE" matches.
	 */
	private void prepopulateSmartCardNo() {

		ArrayList<ProductPOJO> productspojo = DataLoader.productsListProfile;
		for (ProductPOJO eachProduct : productspojo) {

			if (eachProduct.getStatus().equalsIgnoreCase("Active") && eachProduct.isSmartCard()) {
				System.out.println("Printing smart card no : " + eachProduct.getSerialNo());
				smartCardNoEditText.setText(eachProduct.getSerialNo());
			}

		}

	}

	/**
	 * Needs reAuthReasonsPOJO already set. It shows the analog list only when choice equals
	 * analogId, otherwise the digital one.
	 */
	private void populateReasonsSpinner() {
		ArrayAdapter<String> dataAdapter;
		if (choice == analogId){
			dataAdapter = new ArrayAdapter<String>(ClearErrorCodesActivity.this, android.R.layout.simple_spinner_item, reAuthReasonsPOJO.getAnalogReasonsArrayList());					
		}else{
			dataAdapter = new ArrayAdapter<String>(ClearErrorCodesActivity.this, android.R.layout.simple_spinner_item, reAuthReasonsPOJO.getDigitalArrayList());					
		}
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		reasonsSpinner.setAdapter(dataAdapter);

	}

	/**
	 * Sends the card, reason and type via "ReAuthorize". The reply string is judged in
	 * onPostExecute, and failures are recorded the same way as in GetReAuthoriseReasonsTask.
	 */
	private class ReAuthoriseTask extends AsyncTask<String, Integer, String> {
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


			String result = null;

			try {

				result = CallWebService.getResponseString(params, "ReAuthorize", null);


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

			pd.dismiss();
			if (result != null) {

				System.out.println(TAG + "onPostExecute :   "
						+ result);

				// Success is the reply "true" in any case, so "TRUE" succeeds. Any other non-null
				// reply, such as "false", is reported as failed.
				if(result.equalsIgnoreCase("true")){
					showMyDialog(
							getString(R.string.clearErrorCodes),
							getString(R.string.clearErrorCodesSuccessful));

				}else{
					showMyDialog(
							getString(R.string.clearErrorCodes),
							getString(R.string.clearErrorCodesFailed));
				}


			} else {
				// A failed call leaves responseStatus unchanged. If reasons had loaded, OK only
				// dismisses the dialog and the user can retry.
				if (exception.equalsIgnoreCase("SoapFault")) {
					showMyDialog(
							getString(R.string.clearErrorCodes),
							message);
					Holder.addErrorLogCall("SoapFault",message);
				} else{
					showMyDialog(
							getString(R.string.error),
							getString(R.string.couldNotConnectError));
				}

			}

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

	}
	
	/**
	 * Keeps selectedReason in step with the spinner; it stays null until the spinner reports a
	 * selection.
	 */
	public class ReasonSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,  long id) {

			selectedReason = parent.getItemAtPosition(pos).toString();
			
			System.out.println("reasonTypeString :  " + selectedReason);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * Shows a short toast and returns false when the card field is empty. A field holding only
	 * spaces passes.
	 */
	private boolean isTextFieldsNotEmpty() {

		boolean isEverythingOK = true;

		if (smartCardNoEditText.getText().toString().length() == 0) {
			showToast(getString(R.string.enterSmartCardNoError), "short");
			isEverythingOK = false;
		}

		return isEverythingOK;
	}

	/**
	 * Duration must be "long" or "short", ignoring case; any other value shows nothing.
	 */
	private void showToast(String message, String duration) {

		if (duration.equalsIgnoreCase("long")) {
			Toast.makeText(this, message, Toast.LENGTH_LONG)
			.show();
		} else if (duration.equalsIgnoreCase("short")) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT)
			.show();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Rebuilds the reason list for the chosen type. Setting a new adapter lets the spinner
		// report a fresh selection, which updates selectedReason.
		choice = checkedId;

		ArrayAdapter<String> dataAdapter;
		if (choice == analogId){
			dataAdapter = new ArrayAdapter<String>(ClearErrorCodesActivity.this, android.R.layout.simple_spinner_item, reAuthReasonsPOJO.getAnalogReasonsArrayList());					
		}else{
			dataAdapter = new ArrayAdapter<String>(ClearErrorCodesActivity.this, android.R.layout.simple_spinner_item, reAuthReasonsPOJO.getDigitalArrayList());					
		}
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		reasonsSpinner.setAdapter(dataAdapter);


	}	

	

	/**
	 * Reads the "Analog" and "Digital" child objects and turns each child property into its string
	 * form, one list entry per property. Any exception while reading Analog is printed and
	 * skipped, leaving the analog list unset, while Digital is still parsed. The Digital lookup
	 * sits outside the try.
	 */
	private void populateArrayLists(SoapObject result) {
		reAuthReasonsPOJO = new ReAuthReasonsPOJO();
		ArrayList<String> analogReasonsArrayList = new ArrayList<String>();
		ArrayList<String> digitalReasonsArrayList = new ArrayList<String>();


		SoapObject digitalReasonsObject= (SoapObject) result.getProperty("Digital");
		int counter;
		try {
			
			SoapObject analogReasonsObject = (SoapObject) result.getProperty("Analog");
			counter = analogReasonsObject.getPropertyCount();
			int index=0;
			while(index < counter){			
				analogReasonsArrayList.add(analogReasonsObject.getProperty(index).toString());
				index++;
			}
			System.out.println("analogReasonsArrayList----------"+ analogReasonsArrayList.size());
			reAuthReasonsPOJO.setAnalogReasonsArrayList(analogReasonsArrayList);

		} catch (Exception e) {
			e.printStackTrace();
		}


		counter = digitalReasonsObject.getPropertyCount();
		int index=0;
		while(index < counter){			
			digitalReasonsArrayList.add(digitalReasonsObject.getProperty(index).toString());
			index++;
		}
		System.out.println("digitalReasonsObject----------"+ digitalReasonsArrayList.size());
		reAuthReasonsPOJO.setDigitalArrayList(digitalReasonsArrayList);
		
		// Cached so the next onCreate can skip the web call.
		DataLoader.reAuthReasonsPOJO = reAuthReasonsPOJO;


	}


	/**
	 * Shows a custom error layout that cannot be cancelled, so only its OK button closes it. The
	 * button's action also depends on the message and on responseStatus.
	 */
	private void showMyDialog(String title, String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());

		LayoutInflater layoutInflater = LayoutInflater
				.from(getParent());
		View alertView = layoutInflater.inflate(
				R.layout.errordialog, null);
		builder.setView(alertView);
		builder.setCancelable(false);
		final AlertDialog dialog = builder.create();
		dialog.show();

		// Placed after show(), once the custom view sits inside the dialog's frame, to strip that
		// frame's padding.
		ViewGroup parent = (ViewGroup) alertView.getParent();
		parent.setPadding(0, 0, 0, 0);

		TextView tv = (TextView) alertView.findViewById(R.id.titleError);
		tv.setText(title);

		TextView dialogtv = (TextView) alertView.findViewById(R.id.dialogtv);
		dialogtv.setText(message);

		Button okButton = (Button) alertView.findViewById(R.id.yesBtn);


		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Checked in order: a message containing "Session Expired" finishes the parent and
				// wins over the rest. The exact success text closes the tab group's current
				// activity. Otherwise the activity closes only when reasons never loaded.
				if (message.contains("Session Expired")) {

					getParent().finish();

				} else if (message.equals(getString(R.string.clearErrorCodesSuccessful))) {

					TabGroupActivity parent = (TabGroupActivity) getParent();
					parent.fininshMyActivity();

				} 
				else if(responseStatus == false){
					ClearErrorCodesActivity.this.finish();
				}


				// Reached on every path, so the dialog is dismissed even when an activity is being
				// finished.
				dialog.dismiss();

			}
		});

	}




}
