/*
 * Runs an agent's care screen, where four public View handlers show the agent balance, list daily
 * payment reports, call a contact number or open exchange rates. Handlers either open a child
 * activity through the hosting TabGroupActivity or start one of three AsyncTasks. Each task calls
 * a SOAP operation through CallWebService using the token and schema that onCreate reads from
 * SharedPreferences. Each task shows a progress dialog, records in its own fields which exception
 * ended the call, then in onPostExecute either uses the SoapObject or shows an error through
 * showMyDialog. Fetched reports and the contact number are kept in DataLoader and Holder, so
 * repeat taps skip the network.
 */
package com.calvivio.smamobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivio.smamobile.POJO.ReportsPOJO;
import com.calvivio.smamobile.util.CallWebService;
import com.calvivio.smamobile.util.DataLoader;
import com.calvivio.smamobile.util.Holder;
import com.seldevik.smamobile.R;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class CareActivity extends Activity{
	/**
	 * Built by populateReportsList or copied from DataLoader.reportsList, then handed to
	 * DailyReportsActivity as the REPORTS_LIST extra.
	 */
	private ArrayList<ReportsPOJO> reportsList;
	String TAG = "CareActivity";
	/**
	 * Both values are read once in onCreate; a missing preference leaves the literal "nothing",
	 * which is sent to the web service as is.
	 */
	private String schemaString;
	private String tokenString;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{				

		super.onCreate(savedInstanceState);

		SharedPreferences prefs = getSharedPreferences(Holder.SHAREDPREFERENCES_NAME,MODE_PRIVATE);
		schemaString =prefs.getString(Holder.SCHEMA, "nothing");
		tokenString =prefs.getString(Holder.TOKEN, "nothing");


		// A static flag in Holder, not this activity, picks which of the two layouts is shown.
		if(Holder.isSchemaAfrican){
			setContentView(R.layout.care_africa);

		}else{
			setContentView(R.layout.care_sa);
		}





	}

	/**
	 * Does not call super, so pressing back only logs and leaves the activity open; the hosting
	 * CareGroup gets its own onBackPressed.
	 */
	@Override
	public void onBackPressed() {
		System.out.println("onBackPressed "+TAG);
	}









	public void agentBalance(View view) {
		System.out.println("agentBalance");
		// The parameter order differs per operation (here token, schema, agent number) and is
		// passed to CallWebService unchanged.
		String[] arrayOfPrams={tokenString,schemaString,Holder.AGENT_NUMBER};
		GetAgentBalanceTask getAgentBalanceTask=new GetAgentBalanceTask();
		getAgentBalanceTask.execute(arrayOfPrams);

	}

	public void dailyReports(View view) {
		System.out.println("dailyReports");

		// use the cached reports if they were already loaded, otherwise call the web service
		if(DataLoader.reportsList != null){

			// Every fetched list is cached below, so a null cache means the report was not loaded
			// yet.
			if(DataLoader.reportsList.size()!= 0){
				// The cached list is reused as is, without calling the service again.
				reportsList=DataLoader.reportsList;
				switchToDailyReportsActivity();
			}else{
				showMyDialog(getString(R.string.reports),getString(R.string.noPaymentReportsFound));    
			}

		}else{
			// Unlike agentBalance, this operation takes the agent number before the schema.
			String[] arrayOfPrams={tokenString,Holder.AGENT_NUMBER,schemaString};
			GetPaymentReportTask getPaymentReportTask=new GetPaymentReportTask();
			getPaymentReportTask.execute(arrayOfPrams);


		}




	}

	public void contact(View view) {
		System.out.println("contact");

		// An empty stored number triggers a lookup; once makeCall stores a number, later taps dial
		// directly.
		if(Holder.CONTACT_NUMBER.equals("")){
			String[] arrayOfPrams={tokenString,schemaString};
			GetInCountryContactDetailsTask getInCountryContactDetailsTask=new GetInCountryContactDetailsTask();
			getInCountryContactDetailsTask.execute(arrayOfPrams);

		}else{
			makeCall(Holder.CONTACT_NUMBER);
		}


	}

	/**
	 * Storing the number before dialing caches it even when the dial fails, so contact() will not
	 * query the service again. ACTION_CALL dials at once, without a confirmation screen; with no
	 * activity to handle it, an error dialog is shown instead.
	 */
	private void makeCall(String contactNumber){
		try {

			Holder.CONTACT_NUMBER=contactNumber;

			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:"+Holder.CONTACT_NUMBER));
			startActivity(callIntent); 

		} catch (android.content.ActivityNotFoundException e) {
			System.out.println("helloandroid dialing example Call failed");
			showMyDialog(getString(R.string.contact),getString(R.string.callNotSupported));    
		}

	}

	public void exchangeRate(View view) {
		System.out.println("exchangeRate");
		switchToExchangeRateActivity();
	}

	/**
	 * Switches to the ExchangeRate Activity
	 * 
	 * 
	 */
	private void switchToExchangeRateActivity() {	

		Intent intent;
		intent = new Intent(this.getParent(), ExchangeRateActivity.class);    			
		// The cast requires this activity to be hosted inside a TabGroupActivity; the child is
		// started inside that group rather than as a separate task.
		TabGroupActivity parentActivity = (TabGroupActivity) this.getParent();
		parentActivity.startChildActivity("ExchangeRateActivity", intent);
	}






	/**
	 * Fetches the payment report list; on success it fills and caches reportsList and opens
	 * DailyReportsActivity. pd, message and exception are written on the background thread and
	 * read in onPostExecute.
	 */
	private class GetPaymentReportTask extends AsyncTask<String, Integer, SoapObject> {
		ProgressDialog pd=null;
		String message="";
		String exception="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is attached to the parent activity, the same context used by
			// showMyDialog.
			pd = ProgressDialog.show(CareActivity.this.getParent(), "", "Connecting...",true);
		}



		@Override
		protected SoapObject doInBackground(String... parameter) {

			SoapObject result = null;



			try {

				// The catches below only log and set a label. message is set only for SoapFault,
				// where it holds the server's faultstring.
				result = CallWebService.getResponseObject(parameter, "GetPaymentReport",null);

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



			// result stays null whenever any catch ran, which onPostExecute uses to choose the
			// error branch.
			return result;


		}

		@Override
		protected void onPostExecute(SoapObject result) {
			super.onPostExecute(result);
			pd.dismiss();
			if(result!=null){  
				int count=result.getPropertyCount();  	
				System.out.println("------ count: " +count);

				// This also overwrites DataLoader.reportsList, so an empty result is cached as an
				// empty list and later taps show the no-reports dialog without calling the
				// service.
				populateReportsList(result);

				if(reportsList.size()!= 0){
					switchToDailyReportsActivity();
				}else{
					showMyDialog(getString(R.string.reports),getString(R.string.noPaymentReportsFound));    
				}

			}else {

				// A SoapFault shows the server's text and is logged through Holder. A generic
				// Exception gets its own message, and every other label (socket, timeout, IO, XML
				// parsing) falls through to the could-not-connect message.
				if(exception.equalsIgnoreCase("SoapFault")){
					showMyDialog(getString(R.string.dailyPaymentCollection),message);    
					Holder.addErrorLogCall("SoapFault", message);
				}
				else if(exception.equalsIgnoreCase("Exception")) {
					showMyDialog(getString(R.string.error),getString(R.string.unknowException));    
				}

				else {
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
	 * Looks up the contact number when none is cached and dials it through makeCall, which also
	 * caches it.
	 */
	private class GetInCountryContactDetailsTask extends AsyncTask<String, Integer, SoapObject> {
		ProgressDialog pd=null;
		String message="";
		String exception="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = ProgressDialog.show(CareActivity.this.getParent(), "", "Connecting...",true);
		}



		@Override
		protected SoapObject doInBackground(String... parameter) {

			SoapObject result = null;



			try {

				result = CallWebService.getResponseObject(parameter, "GetInCountryContactDetails",null);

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
			pd.dismiss();
			if(result!=null){  
				int count=result.getPropertyCount();  	
				System.out.println("------ count: " +count);


				if(result.getProperty("corr_ccphone")!=null) {
					// The number must be non-blank after trimming, but the untrimmed value is what
					// gets dialed and cached.
					if(!result.getProperty("corr_ccphone").toString().trim().equals("")){





						makeCall(result.getProperty("corr_ccphone").toString());

					}else{
						showMyDialog(getString(R.string.contact),getString(R.string.noContactNoFound));    
					}
				}else{
					showMyDialog(getString(R.string.contact),getString(R.string.noContactNoFound));    
				}



			}else {

				if(exception.equalsIgnoreCase("SoapFault")){
					showMyDialog(getString(R.string.contact),message);    
					Holder.addErrorLogCall("SoapFault", message);
				}
				else if(exception.equalsIgnoreCase("Exception")) {
					showMyDialog(getString(R.string.error),getString(R.string.unknowException));    
				}

				else {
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
	 * This method adds all the response data into an array list reportsList 
	 * when received from the web service.
	 * @param responseObject
	 */
	private void populateReportsList(SoapObject responseObject) {


		// Each top-level property of the response is one report. A new list replaces the field, so
		// earlier contents are discarded.
		int count=responseObject.getPropertyCount();	
		reportsList= new ArrayList<ReportsPOJO>();


		for(int i=0;i<count;i++){
			ReportsPOJO reportsPojo=new ReportsPOJO();

			// Each property is cast to SoapObject, so every child of the response must be a nested
			// object.
			SoapObject reportObject=(SoapObject)responseObject.getProperty(i);

			//check if return value is not null before storing the data
			if(	reportObject.getProperty("CustomerNumber")!= null && !reportObject.getProperty("CustomerNumber").toString().equalsIgnoreCase("anyType{}") ){
				reportsPojo.setCustomerNo(reportObject.getProperty("CustomerNumber").toString());
			}

			if(	reportObject.getProperty("ReceiptID")!= null && !reportObject.getProperty("ReceiptID").toString().equalsIgnoreCase("anyType{}")){
				reportsPojo.setReceiptId(reportObject.getProperty("ReceiptID").toString());
			}
			if(	reportObject.getProperty("CustomerCurrencyAmount")!= null  && !reportObject.getProperty("CustomerCurrencyAmount").toString().equalsIgnoreCase("anyType{}")){
				reportsPojo.setAmount(reportObject.getProperty("CustomerCurrencyAmount").toString());
			}


			if(	reportObject.getProperty("SelectedCurrency")!= null  && !reportObject.getProperty("SelectedCurrency").toString().equalsIgnoreCase("anyType{}")){
				reportsPojo.setCurrency(reportObject.getProperty("SelectedCurrency").toString());
			}

			if(	reportObject.getProperty("ReceiptOption")!= null  && !reportObject.getProperty("ReceiptOption").toString().equalsIgnoreCase("anyType{}")){
				reportsPojo.setReceiptOption(reportObject.getProperty("ReceiptOption").toString());
			}




			reportsList.add(reportsPojo);
		}



		// The ordering comes from ReportsPOJO's own compareTo, which Collections.sort requires it
		// to implement.
		Collections.sort(reportsList);

		for (Object object : reportsList) {
			System.out.println("Object : " + object);

		}





		System.out.println("reportsList "+reportsList.size());

		// Caching here lets dailyReports reuse the list on later taps.
		DataLoader.reportsList=reportsList;



	}




	/**
	 * Switches to the DailyReports Activity
	 * 
	 * 
	 */
	private void switchToDailyReportsActivity() {	

		Intent intent;
		intent = new Intent(this.getParent(), DailyReportsActivity.class);    			
		TabGroupActivity parentActivity = (TabGroupActivity) this.getParent();
		// The sorted list travels to the child activity under the key REPORTS_LIST.
		intent.putExtra("REPORTS_LIST",reportsList);
		parentActivity.startChildActivity("DailyReportsActivity", intent);
	}









	/**
	 * Fetches the agent's balance and shows it in a dialog; no state is cached.
	 */
	private class GetAgentBalanceTask extends AsyncTask<String, Integer, SoapObject> {
		ProgressDialog pd=null;
		String message="";
		String exception="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = ProgressDialog.show(CareActivity.this.getParent(), "", "Connecting...",true);
		}



		@Override
		protected SoapObject doInBackground(String... parameter) {

			SoapObject result = null;



			try {

				result = CallWebService.getResponseObject(parameter, "GetAgentBalance",null);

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
			pd.dismiss();
			if(result!=null){  
				int count=result.getPropertyCount();  	
				System.out.println("------ count: " +count);

				// Both Status values show the same Bal text. Any other Status value shows no
				// dialog at all, though the progress dialog has already been dismissed.
				if(result.getProperty("Status").toString().equalsIgnoreCase("true")){

					if(result.getProperty("Bal")!=null){
						showMyDialog(getString(R.string.agentBalance),"Balance : "+result.getProperty("Bal").toString());    
					}
					else{
						showMyDialog(getString(R.string.agentBalance),"Unknown Balance");    	
					}

				}
				else if(result.getProperty("Status").toString().equalsIgnoreCase("false")){	
					if(result.getProperty("Bal")!=null){

						showMyDialog(getString(R.string.agentBalance),"Balance : "+result.getProperty("Bal").toString());
					}
					else{
						showMyDialog(getString(R.string.agentBalance),"Unknown Balance");    				
					}
				}




			}else {

				if(exception.equalsIgnoreCase("SoapFault")){
					showMyDialog(getString(R.string.agentBalance),message);    	
					Holder.addErrorLogCall("SoapFault", message);
				}
				else if(exception.equalsIgnoreCase("Exception")) {
					showMyDialog(getString(R.string.error),getString(R.string.unknowException));    
				}

				else {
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
	 * Shows a Dialog
	 * @param dialogTitle 
	 * @param dialogString 
	 * 
	 */
	private void showMyDialog(String dialogTitle,final String dialogString ) {	

		// Builds the dialog on the parent activity with a custom layout; setCancelable(false)
		// means only the OK button closes it.
		AlertDialog.Builder ad = new AlertDialog.Builder(this.getParent());

		LayoutInflater inflater = LayoutInflater.from(this.getParent());
		final View dialogView = inflater.inflate(R.layout.errordialog, null);

		ad.setView(dialogView);
		ad.setCancelable(false);

		final AlertDialog dialog = ad.create();
		dialog.show();
		// The view's parent container exists only once the dialog is shown, so the padding is
		// cleared after show().
		ViewGroup dialogViewGroup = (ViewGroup)dialogView.getParent();
		dialogViewGroup.setPadding(0, 0, 0, 0);

		TextView titleTextView = (TextView) dialogView.findViewById(R.id.titleError);
		titleTextView.setText(dialogTitle);

		ImageView dialogIcon = (ImageView)dialogView.findViewById(R.id.errorIcon);


		// The balance icon is chosen by matching the title text, so it depends on the agentBalance
		// string containing "Agent Balance".
		if(dialogTitle.contains("Agent Balance")){
			dialogIcon.setBackgroundResource(R.drawable.acc_bal_icon);
		}




		TextView textView = (TextView) dialogView.findViewById(R.id.dialogtv);
		textView.setText(dialogString);


		Button okBtn=(Button) dialogView.findViewById(R.id.yesBtn);

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// A message containing "Session Expired" finishes the parent tab group as well as
				// closing the dialog.
				if(dialogString.contains("Session Expired")){
					CareActivity.this.getParent().finish();
				}


				dialog.dismiss();

			}
		});

	}




}
