/*
 * Shows a screen where the user picks one of the customer's products, fetches and picks a swap
 * reason, and submits a new serial number for that product to a SOAP service. onCreate reads
 * session values from shared preferences and reads the product list and the combined key list from
 * the launching intent. It fills the product spinner and leaves the entry field and the submit
 * button disabled. Picking a product resolves psNumber and starts GetSwopReason, whose result
 * fills swopReasonList and the reason spinner; picking a reason sets swopReasonCode. onClick
 * checks the serial length and starts setNewSerialNumberForSWOP, and the success flag lets the
 * result dialog close the screen.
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.smamobile.POJO.ProductPOJO;
import com.calvivio.smamobile.POJO.SwopPOJO;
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
 * This class displays the SWOP module.
 * This one displays list of products to be Swopped 
 * and lets user input new serial number as input.
 */
public class SWOPActivity extends Activity implements View.OnClickListener
{
	/**
	 * Log tag used by both background tasks when a call fails.
	 */
	private static String TAG = SWOPActivity.class.getSimpleName();
	/**
	 * Token, schema and username are read once in onCreate, with "nothing" as the default for a
	 * missing preference, and are sent as the leading values of each request.
	 */
	private String tokenString, schemaString, username, password;
	private Button submitButton;
	private EditText newSerialNumberSWOP;
	private TextView cutomerNumber;
	private Spinner swopSpinner,swopReasonSpinner;
	/**
	 * Products passed in by the launching intent; the product listener searches it for the entry
	 * whose model user key and serial match the chosen spinner text.
	 */
	private ArrayList<ProductPOJO> productsListProfile;
	/**
	 * Rebuilt on each reason fetch; the reason spinner shows these descriptions after a leading
	 * "Select" entry, and a chosen description is mapped back to its code through this list.
	 */
	private ArrayList<SwopPOJO> swopReasonList;
	/**
	 * Each typeArrayList entry is split on "-" into a model user key and a serial, e.g.
	 * "ABC-1234567" gives "ABC" and "1234567".
	 */
	ArrayList<String> typeArrayList,typeArrayReasonList;
	/**
	 * psNumber and swopReasonCode are set by the two spinner listeners and read by onClick when it
	 * builds the request.
	 */
	private String swopSpinnerString,swopReasonString,swopReasonCode,psNumber;
	/**
	 * Set to true only when the submit call returns "true"; the OK button of the following dialog
	 * then finishes this activity.
	 */
	private boolean success = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	System.out.println("[ Inside SWOPActivity ]");
        SharedPreferences pref=getSharedPreferences(Holder.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		schemaString = pref.getString(Holder.SCHEMA, "nothing");
		tokenString = pref.getString(Holder.TOKEN, "nothing");
		username = pref.getString(Holder.USERNAME, "nothing");
		// The password comes from the static Holder value rather than from the shared preferences.
		password = Holder.PASSWORD_STR;
		System.out.println(" USER NAME "+username);
		
		// The layout is inflated through the parent activity, and the dialogs also use
		// getParent(), so this screen expects to run hosted inside a parent activity.
		setContentView(LayoutInflater.from(getParent()).inflate(R.layout.swop_service, null));
		cutomerNumber = (TextView)findViewById(R.id.customerNo_swop);
		
		System.out.println("[ Customer Number ]" + Holder.CUSTOMER_NUMBER);
		cutomerNumber.setText(Holder.CUSTOMER_NUMBER);
		
		swopSpinner = (Spinner) findViewById(R.id.swop_spinner_generateList);
		swopSpinner.setOnItemSelectedListener(new swopSelectedListener());

		swopReasonSpinner = (Spinner) findViewById(R.id.swop_spinner_reasonList);
		swopReasonSpinner.setOnItemSelectedListener(new swopReasonSelectedListener());
		swopReasonSpinner.setEnabled(false);
		
		// With no customer number, only a warning is shown and the product spinner gets no
		// adapter, so no product can be picked and the serial field stays disabled.
		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase(""))
		{	
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		}
		else
		{
			typeArrayList = new ArrayList<String>();
			// Both intent extras are needed here, because their sizes are read straight away.
			productsListProfile= (ArrayList<ProductPOJO>) getIntent().getSerializableExtra("productList");
			typeArrayList = (ArrayList<String>) getIntent().getSerializableExtra("combineKeyList");
			System.out.println("PRODUCT PROFILE LIST" +productsListProfile.size());
			System.out.println("TYPE ARRAY LIST" +typeArrayList.size());
			generateSWOPLayout();
			
		}
		
		newSerialNumberSWOP = (EditText) findViewById(R.id.product_new_serialnumber);
		submitButton = (Button)findViewById(R.id.submit_newserial_number);
		submitButton.setInputType(InputType.TYPE_CLASS_NUMBER);
		submitButton.setOnClickListener(this);
		
		// The field stays disabled until a product other than position 0 is selected, and submit
		// until a reason other than position 0 is.
		newSerialNumberSWOP.setEnabled(false);
		submitButton.setEnabled(false);
    }
    
    /**
	 * To populate spinner with Serial numbers and model user keys
	 */
	private void generateSWOPLayout()
	{
		System.out.println("[INSIDE  generateSWOPLayout]");
		// An empty key list leaves the spinner without an adapter.
		if (typeArrayList.size()!= 0)
		{
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, typeArrayList);
			arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			swopSpinner.setAdapter(arrayAdapter);
		}
	}
	
	/*
	 * Populating swop reason list
	 * */
	private void populateSwopReasonList(SoapObject response)
	{
		// Each child property of the response is one reason; a missing ReasonCode or
		// ReasonDescription leaves that field unset on the object, but the object is still added.
		swopReasonList = new ArrayList<SwopPOJO>();
		int count = response.getPropertyCount();

		for (int i = 0; i < count; i++)
		{
			SoapObject immediateSWOPReasons = (SoapObject) response.getProperty(i);
			SwopPOJO swopObject = new SwopPOJO();

			if (immediateSWOPReasons.getProperty("ReasonCode") != null)
			{
				swopObject.setReasonCode(immediateSWOPReasons.getProperty("ReasonCode").toString());
			}
			if (immediateSWOPReasons.getProperty("ReasonDescription") != null)
			{
				swopObject.setReasonDiscription(immediateSWOPReasons.getProperty("ReasonDescription").toString());
			}
			swopReasonList.add(swopObject);
		}
	}

	/**
	 * To populate spinner with SWOP reasons
	 */
	private void generateSWOPReasonLayout()
	{

		System.out.println("[INSIDE  generateSWOPLayout]");
		ArrayList<String> reason = new ArrayList<String>();
		// "Select" takes position 0, so the real reasons start at position 1, which is what the
		// reason listener expects.
		reason.add("Select");
		// With no reasons returned, the spinner keeps its current adapter and enabled state.
		if (swopReasonList.size() != 0)
		{
			swopReasonSpinner.setEnabled(true);
			Iterator<SwopPOJO> swopReasonListIterator = swopReasonList.iterator();
			while (swopReasonListIterator.hasNext())
			{
				SwopPOJO swopObj = swopReasonListIterator.next();
				reason.add(swopObj.getReasonDiscription());
			}
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, reason);
			arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			swopReasonSpinner.setAdapter(arrayAdapter);
		}
	}
    
    /*
     * method to display notification message
     * */
    private void showMyDialog(String heading, final String message) 
    {
		// Built on the parent activity's context, like the inflater below.
		final AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		LayoutInflater factory = LayoutInflater.from(getParent());
		final View alertView = factory.inflate(R.layout.errordialog, null);
		builder.setView(alertView);
		builder.setCancelable(true);
		
		final AlertDialog dialog = builder.create();
		dialog.show();
		
		// Done after show(), once the custom view has been placed in the dialog's container, so
		// that its padding can be removed.
		ViewGroup parent = (ViewGroup) alertView.getParent();
		parent.setPadding(0, 0, 0, 0);
		
		TextView titleText = (TextView) alertView.findViewById(R.id.titleError);
		titleText.setText(heading);
		
		TextView dialogtv = (TextView) alertView.findViewById(R.id.dialogtv);
		dialogtv.setText(message);
		
		Button okButton = (Button) alertView.findViewById(R.id.yesBtn);

		okButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				//checking whether session is expired or not
				if (message.contains("Session Expired"))
				{
					getParent().finish();
				}
				
				dialog.dismiss();
				// Only after a successful submit does dismissing the dialog also close this
				// screen.
				if (success)
				{
					finish();
				}
			}
		});
	}
    
	/*
	 * Method to display the notification message
	 * */
	private void showToast(String message, String length) {
		
		// Any length other than "long" or "short" shows no toast.
		if (length.equalsIgnoreCase("long")) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		} else if (length.equalsIgnoreCase("short")) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}
    
	/*
	 * performing the click events
	 * */
	@Override
	public void onClick(View v) 
	{

		// Same guard as in onCreate, because the button can still be pressed without a customer.
		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase(""))
		{	
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		}
		else
		{	
			try
			{
				String newSerialNumber = newSerialNumberSWOP.getText().toString();
	
				// Length 0 gives the "enter serial" toast, and lengths 1 to 6 or above 11 give the
				// "valid serial" toast; e.g. "123456" (6 chars) is refused, while "1234567" (7
				// chars) passes the check below.
				if (newSerialNumberSWOP.getText().toString().length() == 0) {
					showToast(getString(R.string.enterNewSerialNumber), "short");
				}
				else if (newSerialNumberSWOP.getText().toString().length() < 7) {
					showToast(getString(R.string.validSerialNumber), "long");
				}
				else if (newSerialNumberSWOP.getText().toString().length() > 11) {
					showToast(getString(R.string.validSerialNumber), "long");
				}
	
				// A separate check, so only text of 7 to 11 characters ever reaches the request.
				if ((newSerialNumberSWOP.getText().toString().length() >= 7)
						&& newSerialNumberSWOP.getText().toString().length() <= 11) 
				{		
					System.out.println("Customer Number >>"+Holder.CUSTOMER_NUMBER+"psNumber>"+psNumber+"New Serial Number>>"+newSerialNumber);
					// The order of these values is positional for the ImmediateSWOP call.
					// swopReasonCode stays null until a reason other than "Select" has
					// been chosen.
					String[] params = { tokenString, schemaString,
							Holder.CUSTOMER_NUMBER,psNumber,
							newSerialNumber, username, password, swopReasonCode };
					// Each accepted click starts a new task with its own progress dialog.
					new setNewSerialNumberForSWOP().execute(params);
				}
			} 
			catch (NumberFormatException e) {
				showToast("Please Enter valid Number", "short");
			}
		}
	}

	/**
	 * Async Task for setting new serial number of a product
	 */
	private class setNewSerialNumberForSWOP extends AsyncTask<String, Integer, String>
	{
		ProgressDialog pd = null;
		/**
		 * message and exception are filled in doInBackground and read in onPostExecute; exception
		 * stays "" when the call returns without throwing.
		 */
		String message = "";
		String exception="";
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Blocking progress dialog on the parent activity, dismissed first thing in
			// onPostExecute.
			pd = ProgressDialog.show(getParent(), "", "Connecting...", true);
		}

		@Override
		protected String doInBackground(String... arg0) 
		{
			String response = null;
			try {
				// arg0 carries the eight values in the order built in onClick; any exception
				// leaves response null.
				response = CallWebService.getResponseString(arg0, "ImmediateSWOP",null);
			}
			catch (SoapFault e)
			{
			    e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: "+e.faultstring);
				// For this call, a fault shows a fixed text instead of the server's fault string.
				message = "Please enter valid Serial Number";
				exception="SoapFault";
			}
			catch(SocketException e)
			{
				e.printStackTrace();
				Log.e(TAG, "SocketException : "+e.getMessage());
				exception="SocketException";
			}
			catch(SocketTimeoutException e)
			{
				e.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : "+e.getMessage());
				exception="SocketTimeoutException";
			}
			catch(IOException e)
			{
				e.printStackTrace();
				Log.e(TAG, "IOException : "+e.getMessage());
				exception="IOException";
			}
			catch(XmlPullParserException e)
			{
				e.printStackTrace();
				Log.e(TAG, "XmlPullParserException : "+e.getMessage());
				exception="XmlPullParserException";
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.e(TAG, "Exception : "+e.getMessage());
				exception="Exception";
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			pd.dismiss();
			System.out.println("result >>"+result);
			// A null result means the call threw, and exception says which kind.
			if(result != null)
			{
				// Only the exact string "true" counts as success. Any other non-null result is a
				// refusal and says so.
				if(result.equals("true"))
				{
					success = true;
					DataLoader.submitClick = true;
					showMyDialog("", getString(R.string.newSerialNumberAddedSuccessfully));
				}
				else
				{
					showMyDialog(getString(R.string.productList), "The SWOP failed.");
				}
			}
			else
			{
				// A fault is shown, passed to Holder.addErrorLogCall and clears the serial field
				// so the user can retype it; every other failure shows the generic connection
				// error.
				if (exception.equalsIgnoreCase("SoapFault"))
				{
					showMyDialog(getString(R.string.productList), message);
					Holder.addErrorLogCall("SoapFault", message);
					newSerialNumberSWOP.setText("");
				}
				else 
				{
					showMyDialog(getString(R.string.error), getString(R.string.couldNotConnectError));
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			super.onProgressUpdate(values);
		}
	} 
	
	/*
	 * Method to fetch swop reasons available
	 * */
	private class GetSwopReason extends AsyncTask<String, Integer, SoapObject> 
	{
		/**
		 * Same message and exception handoff between the background and UI threads as in the
		 * submit task.
		 */
		ProgressDialog pd = null;
		String message = "";
		String exception="";
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pd = ProgressDialog.show(getParent(), "", "Connecting...", true);
		}

		@Override
		protected SoapObject doInBackground(String... params) 
		{
			SoapObject payload = null;
			
			try 
			{
				// Sends only the token and the schema, in that order.
				payload = CallWebService.getResponseObject(params,"GetAvailableImmediateSWOPReasons",null);
			
			} 
			catch (SoapFault e) 
			{
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: "+e.faultstring);
				// Unlike the submit task, this shows the server's own fault string to the user.
				message = e.faultstring;
				exception="SoapFault";
			}
			catch(SocketException e)
			{
				e.printStackTrace();
				Log.e(TAG, "SocketException : "+e.getMessage());
				exception="SocketException";
			}
			catch(SocketTimeoutException e)
			{
				e.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : "+e.getMessage());
				exception="SocketTimeoutException";
			}
			catch(IOException e)
			{
				e.printStackTrace();
				Log.e(TAG, "IOException : "+e.getMessage());
				exception="IOException";
			}
			catch(XmlPullParserException e)
			{
				e.printStackTrace();
				Log.e(TAG, "XmlPullParserException : "+e.getMessage());
				exception="XmlPullParserException";
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.e(TAG, "Exception : "+e.getMessage());
				exception="Exception";
			}
			
			return payload;
		}

		@Override
		protected void onPostExecute(SoapObject result)
		{
			super.onPostExecute(result);
			pd.dismiss();
			
			if(result != null)
			{
				System.out.println("[  SOAP RESULT ]" + result.toString());
				// The list must be filled before the layout step, which reads swopReasonList to
				// build the spinner entries.
				populateSwopReasonList(result);
				generateSWOPReasonLayout();
			}
			else
			{
				if (exception.equalsIgnoreCase("SoapFault"))
				{
					showMyDialog(getString(R.string.productList), message);
					Holder.addErrorLogCall("SoapFault", message);
				}
				else 
				{
					showMyDialog(getString(R.string.error), getString(R.string.couldNotConnectError));
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			super.onProgressUpdate(values);
		}
	} 
	
	/**
	 * Handles product selection: it enables the serial field, finds the chosen product's psNumber
	 * and starts the reason fetch.
	 */
	public class swopSelectedListener implements AdapterView.OnItemSelectedListener 
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int pos, long id)
		{	
			// Position 0 is ignored. The new serial field stays disabled, and no reasons are
			// fetched, until another entry is picked.
			if (pos != 0) 
			{
				newSerialNumberSWOP.setEnabled(true);
				
				swopSpinnerString = parent.getItemAtPosition(pos).toString();
				System.out.println("[ swopSpinnerString :] "+swopSpinnerString);

				// E.g. "ABC-1234567" gives separated[0] "ABC" (model user key) and separated[1]
				// "1234567" (serial), which are then compared with each product.
				String[] separated = swopSpinnerString .split("-");
				System.out.println("[ModelUserKey]"+ separated[0]);
				System.out.println("[SerialNumber]" + separated[1]);
				
				// Cleared on every new selection so that the number of an earlier product is not
				// reused.
				psNumber = null;
				if (productsListProfile.size() != 0)
				{
					Iterator<ProductPOJO> product = productsListProfile.iterator();

					while (product.hasNext())
					{
						ProductPOJO productPOJO = product.next();

						if ((separated[0] != null) && (separated[1] != null))
						{
							if ((productPOJO.getModelUserKey() != null)
									&& (productPOJO.getSerialNo() != null))
							{
								if ((productPOJO.getModelUserKey().toString().equals(separated[0]))
										&& (productPOJO.getSerialNo().toString().equals(separated[1])))
								{	
									// psNumber comes from the last product whose model user key
									// and serial both match. If none matches, it stays null.
									psNumber = productPOJO.getPsNumber().toString();
									System.out.println("[Serial Number]"+ productPOJO.getSerialNo() + "[Model User Key]"+ productPOJO.getPsNumber());
								}
							}
						}
						
					}//while
				}
				
				//calling method to fetch swop reasons to populate in dropdown
				String[] params = { tokenString, schemaString };
				// Every product selection refetches the reasons, which rebuilds the reason spinner
				// and resets it to "Select".
				new GetSwopReason().execute(params);
			}
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> arg0) 
		{
		}
	}

	/**
	 * Maps the chosen reason description back to its code and enables submit only for a real
	 * reason.
	 */
	public class swopReasonSelectedListener implements AdapterView.OnItemSelectedListener 
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int pos, long id)
		{	
			// Position 0 is the "Select" entry added in generateSWOPReasonLayout, so it never sets
			// a reason code, and submit waits for another entry.
			submitButton.setEnabled(pos != 0);
			if (pos != 0) 
			{
				swopReasonString = parent.getItemAtPosition(pos).toString();

				// The description is matched against every reason; if descriptions repeat, the
				// last match wins, and if none matches, swopReasonCode keeps its earlier value.
				Iterator<SwopPOJO> swopReasonListIterator = swopReasonList.iterator();
				while (swopReasonListIterator.hasNext()) 
				{
					SwopPOJO swopObj = swopReasonListIterator.next();
					if (swopReasonString != null)
					{	
						if (swopReasonString.equals(swopObj.getReasonDiscription())) 
						{
							swopReasonCode = swopObj.getReasonCode();
						}
					}	
				}
			}
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> arg0) 
		{
		}
	}
}
