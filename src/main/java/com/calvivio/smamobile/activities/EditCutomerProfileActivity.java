/*
 * Screen for changing a customer's invoice period, hosted inside a parent tab-group activity whose
 * context it uses for layouts, dialogs and progress spinners. onCreate reads the session values
 * from shared preferences and, if a global customer number is set, starts GetAllInvoicePeriod; its
 * SOAP result goes first through populateInvoicePeriodList and then generateInvoicePeriodLayout to
 * fill the spinner. IpSelectedListener stores the chosen period in inVoicePeriod, and the submit
 * button sends it with changeIpCustomerProfile. A "true" reply sets success, which the OK button
 * of showMyDialog later reads to close the parent's screens.
 */
package com.calvivio.smamobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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

import com.calvivio.smamobile.POJO.CustomerPOJO;
import com.calvivio.smamobile.POJO.EditCustomerPOJO;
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

public class EditCutomerProfileActivity extends Activity implements View.OnClickListener
{
	/**
	 * Schema and token come from shared preferences in onCreate, defaulting to "nothing" when
	 * absent, and are the first two parameters of both web calls.
	 */
	private String schemaString = null;
	private String tokenString = null;
	/**
	 * Stays null until a real period is picked; isTextFieldsNotEmpty blocks the submit while it is
	 * null.
	 */
	private String inVoicePeriod = null;
	private Spinner selectIpSpinner = null;

	/**
	 * Filled by populateInvoicePeriodList and then read by generateInvoicePeriodLayout, which
	 * calls size() on it, so the two must run in that order.
	 */
	private ArrayList<EditCustomerPOJO> editIpList = null;
	private ArrayList<String> invoicePeriodArrayList = null;
	private TextView customerNumberTextView = null;
	private Button submitButton = null;
	private String customerAccountNumber = null;
	private String customerNumber = null;
   private String username = null;
   private String password = null;


	/**
	 * Set true only when ChangeInvoicePeriod answers "true"; the OK button in showMyDialog reads
	 * it to decide whether to close the parent's screens.
	 */
	private boolean success = false;

	private static String TAG = "EditCutomerProfileActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The layout is inflated with the parent's context, so the activity must run inside a
		// parent activity for getParent() to be usable here.
		View contentView = LayoutInflater.from(getParent()).inflate(R.layout.edit_cutomer_profile, null);
		setContentView(contentView);

		SharedPreferences sharedPreferences = getSharedPreferences(Holder.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		schemaString = sharedPreferences.getString(Holder.SCHEMA, "nothing");
		tokenString = sharedPreferences.getString(Holder.TOKEN, "nothing");
      username = sharedPreferences.getString(Holder.USERNAME, "nothing");
      // The password is taken from a static field on Holder rather than from the shared
      // preferences.
      password = Holder.PASSWORD_STR;

      System.out.println("USER NAME===>"+ username);



		// With no global customer number the fetch is skipped, the spinner never gets an adapter,
		// inVoicePeriod stays null and every submit only shows the range error toast.
		if(Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")){
			showToast(getString(R.string.customerSearchFirstWarning),"long");
		}
		else{
			// Order matters: token first, then schema.
			String[] params = new String[]{tokenString ,schemaString};
			new GetAllInvoicePeriod().execute(params);
		}




		selectIpSpinner = (Spinner) findViewById(R.id.editIp_list);
		selectIpSpinner.setOnItemSelectedListener(new IpSelectedListener());

		// onCreate requires the intent to carry a serializable CustomerPOJO under this key; its
		// customer and account numbers are what the submit sends.
		Bundle data = getIntent().getExtras();
		CustomerPOJO customerPOJO = (CustomerPOJO) data.getSerializable("CUSTOMER_PROFILE_POJO");
		customerNumber = customerPOJO.getCustomerNumber();
		customerAccountNumber = customerPOJO.getAccountNumber();

		System.out.println("[--- Customer Number----]"+customerPOJO.getCustomerNumber());
		System.out.println("[--- Customer Account Number----]"+customerPOJO.getAccountNumber());

		customerNumberTextView = (TextView) findViewById(R.id.customerNumber_editIPDetails);
		// The label shows the global Holder.CUSTOMER_NUMBER, while the submit uses customerNumber
		// taken from the intent's POJO.
		customerNumberTextView.setText(Holder.CUSTOMER_NUMBER);

		submitButton = (Button) findViewById(R.id.submit_editContactDetails);
		submitButton.setOnClickListener(this);

	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		System.out.println("On Back Press" + TAG);
	}

	/**
	 * Any length other than "long" or "short" (case-insensitive) shows no toast at all.
	 */
	private void showToast(String message, String length)
	{
		if (length.equalsIgnoreCase("long"))
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		else if (length.equalsIgnoreCase("short"))
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The only check is that a real invoice period is selected; on failure it shows a toast and
	 * returns false.
	 */
	private boolean isTextFieldsNotEmpty()
	{
		boolean notEmpty = true;

		if (inVoicePeriod == null)
		{
			notEmpty = false;
			showToast(getString(R.string.enterIPRangeError), "long");
		}

		return notEmpty;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.submit_editContactDetails:
				if (isTextFieldsNotEmpty())
				{
               // Seven values passed positionally: token, schema, customer number, account number,
               // invoice period, username, password.
               String[] params = new String[]{tokenString,schemaString,customerNumber,customerAccountNumber,inVoicePeriod,username,password};
               new changeIpCustomerProfile().execute(params);
            }break;
			default:break;
		}
	}



	/**
	 * Each child of the response becomes one EditCustomerPOJO, even when it lacks an
	 * InvoicePeriod; for example three children with one missing the field give three entries, and
	 * the spinner later shows "Select" plus two periods. The list is also published to
	 * DataLoader.invoicePeriodList.
	 */
	private void populateInvoicePeriodList(SoapObject soapObject){

		editIpList = new ArrayList<EditCustomerPOJO>();
		EditCustomerPOJO pojo = null;
		SoapObject periodObject = null;
		System.out.println("soapObject property count" +soapObject.getPropertyCount());
		for(int i = 0;i < soapObject.getPropertyCount() ; i++ ){
			pojo = new EditCustomerPOJO();
			// Every child property is cast to SoapObject, so the response is expected to contain
			// only nested objects.
			periodObject = (SoapObject) soapObject.getProperty(i);
			if( periodObject.getProperty("InvoicePeriod") != null)
			{
				System.out.println("Invoce Period " + periodObject.getProperty("InvoicePeriod"));
				pojo.setInvoicePeriod(periodObject.getProperty("InvoicePeriod").toString());
			}
			editIpList.add(pojo);
		}

		DataLoader.invoicePeriodList = editIpList;
	}

	private void generateInvoicePeriodLayout(){
		EditCustomerPOJO editCustomerPOJO = new EditCustomerPOJO();
		invoicePeriodArrayList = new ArrayList<String>();
		// For an empty response no "Select" placeholder is added and the spinner gets an empty
		// adapter, so nothing can be selected.
		if(editIpList.size() != 0)
		{
			Iterator<EditCustomerPOJO> iterator = editIpList.iterator();
			// The placeholder sits at position 0, which IpSelectedListener maps to a null
			// inVoicePeriod.
			invoicePeriodArrayList.add(0, "Select");
			while (iterator.hasNext())
			{
				editCustomerPOJO = iterator.next();
				if(editCustomerPOJO.getInvoicePeriod() != null)
					invoicePeriodArrayList.add(editCustomerPOJO.getInvoicePeriod());
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, invoicePeriodArrayList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selectIpSpinner.setAdapter(adapter);
	}


	private void showMyDialog(String  title ,final String message) {

		// Built on the parent's context, like the rest of this screen's UI.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		View alertView = LayoutInflater.from(getParent()).inflate(R.layout.errordialog, null);

		builder.setView(alertView);
		builder.setCancelable(true);

		final AlertDialog dialog = builder.create();
		dialog.show();

		// The dialog's container view only exists after show(), so the padding is cleared after
		// the dialog is displayed.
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
             // A message containing "Session Expired" finishes the whole parent activity.
             if(message.contains("Session Expired")){
                getParent().finish();
             }
				dialog.dismiss();
				// After a successful change, the parent is asked twice to finish its current
				// activity and Holder.isIpchecked is set.
				if(success){
					((TabGroupActivity)getParent()).fininshMyActivity();
               ((TabGroupActivity)getParent()).fininshMyActivity();
                Holder.isIpchecked = true;
				}
			}
		});
	}


	/**
	 * Fetches the available invoice periods on a background thread behind a progress dialog. Each
	 * failure leaves result null and records a tag in exception; a SoapFault also keeps the
	 * server's faultstring in message.
	 */
	private class GetAllInvoicePeriod extends AsyncTask<String,Integer,SoapObject>
	{
		SoapObject result = null;
		ProgressDialog pd = null;
		String message="";
		String exception = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(getParent(), "","Connecting...", true);
		}

		@Override
		protected SoapObject doInBackground(String... params)
		{
			try{
				result = CallWebService.getResponseObject(params,"GetAvailableInvoicePeriod",null);
			}catch (SoapFault e) {
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
				message = e.faultstring;
				exception = "SoapFault";
			} catch(SocketException e){
				e.printStackTrace();
				Log.e(TAG, "SocketException : " + e.getMessage());
				exception = "SocketException";
			} catch(SocketTimeoutException e){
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
			}catch(Exception e){
				e.printStackTrace();
				Log.e(TAG, "Exception : " + e.getMessage());
				exception = "Exception";
			}

			return result;
		}

		@Override
		protected void onPostExecute(SoapObject result)
		{
			super.onPostExecute(result);
			pd.dismiss();
			// A non-null result is parsed into editIpList before the spinner is rebuilt from it.
			if(result !=null){
				System.out.println("SOAP OBJECT" +result.toString());
            populateInvoicePeriodList(result);
				generateInvoicePeriodLayout();
			}
			else{
				// Only a SoapFault shows the server's own message and is passed to
				// Holder.addErrorLogCall; every other failure shows the generic could-not-connect
				// dialog.
				if(exception.equalsIgnoreCase("SoapFault")){
					showMyDialog(getString(R.string.productList), message);
					Holder.addErrorLogCall("SoapFault",message);
				}
				else
					showMyDialog(getString(R.string.error), getString(R.string.couldNotConnectError));
			}

		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Sends the chosen invoice period with ChangeInvoicePeriod and returns the reply as a string,
	 * using the same failure tags as GetAllInvoicePeriod.
	 */
	private class changeIpCustomerProfile extends AsyncTask<String,Integer,String>
	{
		String result = null;
		ProgressDialog pd = null;
		String message="";
		String exception = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(getParent(), "","Connecting...", true);

		}

		@Override
		protected String doInBackground(String... params)
		{
			try{
				result = CallWebService.getResponseString(params,"ChangeInvoicePeriod",null);
			}catch (SoapFault e) {
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
				message = e.faultstring;
				exception = "SoapFault";
			} catch(SocketException e){
				e.printStackTrace();
				Log.e(TAG, "SocketException : " + e.getMessage());
				exception = "SocketException";
			} catch(SocketTimeoutException e){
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
			}catch(Exception e){
				e.printStackTrace();
				Log.e(TAG, "Exception : " + e.getMessage());
				exception = "Exception";
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			pd.dismiss();
			System.out.println("<<<====== result ======>>>" +result);
			if(result !=null){
				// The comparison ignores case, so "TRUE" also counts; any other non-null reply
				// just dismisses the progress dialog with no message.
				if(result.equalsIgnoreCase("true")){
					showMyDialog("" ,getString(R.string.newIpAddedSuccessfully));
					// Setting it after the dialog is shown still works because the OK button reads
					// the flag only when clicked.
					success = true;
				}
			}
			else{
				if(exception.equalsIgnoreCase("SoapFault")){
					showMyDialog("", message);
					Holder.addErrorLogCall("SoapFault",message);
				}
				else
				showMyDialog(getString(R.string.error), getString(R.string.couldNotConnectError));
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Keeps inVoicePeriod in step with the spinner's current selection.
	 */
	public class IpSelectedListener implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			System.out.println("[-------- DROP DOWN SELECTED--------]");
			// position 0 is the "Select" placeholder, not a real invoice period
			inVoicePeriod = pos == 0 ? null : parent.getItemAtPosition(pos).toString();
			System.out.println("Selected Invoice Period" + inVoicePeriod);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}



}
