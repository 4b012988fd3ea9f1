/*
 * Lets the user pick one product of a searched customer from a spinner and send a reconnect
 * request for it to a SOAP web service. Session and user values come from shared preferences when
 * the screen is created, and the product list and spinner entries come from intent extras passed
 * after a customer search. Choosing an entry looks up the matching service entry and stores its PS
 * number and serial number, which the submit click later sends. The request runs in a background
 * task that calls one of two operations, chosen by a schema flag; on a "true" answer it shows a
 * success dialog, sets a shared flag and closes the screen, and on failure it shows an error
 * dialog. Views and dialogs are built with the parent activity as context, so the screen expects
 * to run inside a parent activity.
 */
package com.calvivio.smamobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import java.util.Iterator;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class ReconnectActivity extends Activity implements View.OnClickListener
{
	private static String TAG = "ReconnectActivity";
	private TextView cutomerNumber;



	/**
	 * Read once in onCreate and sent with every reconnect request.
	 */
	private String schemaString,tokenString,username,password;

	private Spinner reconnectSpinner;
	/**
	 * Either taken from the intent extras or rebuilt by populateProductLists; the spinner listener
	 * scans it to find the chosen service.
	 */
	private ArrayList<ProductPOJO> productsListProfile; 
	private Button submitButton;
	private String reconnectSpinnerString;
	/**
	 * Spinner entries in display order; the listener ignores the entry at index 0.
	 */
	private ArrayList<String> typeArrayList = new ArrayList<String>();
	/**
	 * Set by the spinner listener and read by onClick; both are reset for each new selection, so
	 * only the current entry's values are sent.
	 */
	private String psNumber,SmartCardNumber;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		System.out.println("[Inside Reconnect Activity ]");


		// Missing keys fall back to the literal "nothing", which is then sent as-is in the request
		// parameters.
		SharedPreferences settings = this.getSharedPreferences(Holder.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		schemaString = settings.getString(Holder.SCHEMA, "nothing");
		tokenString = settings.getString(Holder.TOKEN, "nothing");
		username = settings.getString(Holder.USERNAME, "nothing");	
		password = Holder.PASSWORD_STR;

		// The layout is inflated through the parent activity, so this screen must be hosted inside
		// one.
		setContentView(LayoutInflater.from(getParent()).inflate(R.layout.reconnect_service, null));


		reconnectSpinner=(Spinner)findViewById(R.id.product_spinner_reconnect);

		reconnectSpinner
		.setOnItemSelectedListener(new reconnectSelectedListener());


		// An empty customer number means no search has been done yet. The intent extras are read
		// only after a search; otherwise the product list stays null and the spinner empty.
		if(Holder.CUSTOMER_NUMBER.equalsIgnoreCase(""))
		{
			showToast(getString(R.string.customerSearchFirstWarning),"long");

		}
		else
		{
			typeArrayList =new ArrayList<String>();

			// Both extras come from the launching screen; typeArrayList is replaced by the passed
			// list, so its order is the spinner order.
			productsListProfile= (ArrayList<ProductPOJO>) this.getIntent().getSerializableExtra("productList");
			typeArrayList=(ArrayList<String>) this.getIntent().getSerializableExtra("combineKeyList");
		}


		cutomerNumber=(TextView) findViewById(R.id.customerNo_reconnect);
		System.out.println("[[[ Customer Number ]]]"+Holder.CUSTOMER_NUMBER);
		cutomerNumber.setText(Holder.CUSTOMER_NUMBER);

		submitButton=(Button)findViewById(R.id.submit_reconnect);
		submitButton.setInputType(InputType.TYPE_CLASS_NUMBER);
		submitButton.setOnClickListener(this);
		// Stays disabled until the listener finds a PS number for a chosen entry.
		submitButton.setEnabled(false);

		// Runs after the extras are read, so the spinner shows the passed list, or the empty
		// initial list when no search was done.
		generateReconnectLayout();

	}

	/**
	 * @description showToast to display information to user when ever required
	 * @param message Message to be shown to the user
	 */
	private void showToast(String message,String length)
	{
		// Any length value other than "long" or "short" shows nothing.
		if(length.equalsIgnoreCase("long"))
			Toast.makeText(ReconnectActivity.this, message, Toast.LENGTH_LONG).show();
		else if(length.equalsIgnoreCase("short"))
			Toast.makeText(ReconnectActivity.this, message, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * Shows a dialog with the given title and message.
	 * 
	 * @param title
	 *            Title of the Dialog to be shown to the user.
	 * @param message
	 *            Message to be shown to the user.
	 */
	private void showMyDialog(String title,final String message)
	{
		// The dialog uses the parent activity as its context, matching how the layout was
		// inflated.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		View alertView = LayoutInflater.from(getParent()).inflate(R.layout.errordialog, null);
		builder.setView(alertView);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.show();

		// The container only exists after show(), when alertView has been attached to the dialog,
		// so the padding is cleared after showing.
		ViewGroup parent = (ViewGroup) alertView.getParent();
		parent.setPadding(0, 0, 0, 0);

		TextView titleText = (TextView) alertView.findViewById(R.id.titleError);
		titleText.setText(title);

		TextView dialogtv = (TextView) alertView.findViewById(R.id.dialogtv);
		dialogtv.setText(message);

		final Button okButton = (Button) alertView.findViewById(R.id.yesBtn);
		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// A case-sensitive match on the message text closes the parent activity, ending
				// the whole hosted screen, before the dialog is dismissed.
				if(message.contains("Session Expired"))
				{
					ReconnectActivity.this.getParent().finish();
				}
				dialog.dismiss();
			}

		});
	}


	/**
	 * @description Builds the product list from the hardware entries of the response and their services
	 * @param productlistingResponse, SoapObject of productListings.
	 */
	private void populateProductLists(SoapObject productlistingResponse) 
	{
		ProductPOJO productPOJO ;

		SoapObject hardware = null,services = null;
		int count = 0;

		// A new list on each call, so entries from an earlier response never carry over.
		productsListProfile= new ArrayList<ProductPOJO>();

		// Each top-level property is one hardware entry and is cast to SoapObject.
		count = productlistingResponse.getPropertyCount();  
		for (int i = 0; i < count; i++) 
		{

			hardware = (SoapObject) productlistingResponse.getProperty(i);
			productPOJO = new ProductPOJO();
			if(hardware.getProperty("ProductDescription") != null)
			{
				productPOJO.setProductDescription(hardware.getProperty("ProductDescription").toString());
			}

			if(hardware.getProperty("AccountNumber") != null)
			{
				productPOJO.setAccountNo(hardware.getProperty("AccountNumber").toString());
			}

			if(hardware.getProperty("ModelDescription") != null)
			{
				productPOJO.setModelDescription(hardware.getProperty("ModelDescription").toString());

			}

			if(hardware.getProperty("IsPrimary") != null)
			{
				if(hardware.getProperty("IsPrimary").toString().equalsIgnoreCase("true"))
				{
					productPOJO.setPrimary(true);
				}
				else
				{
					productPOJO.setPrimary(false);
				}
			}

			if(hardware.getProperty("IsSmartCard") != null)
			{
				if(hardware.getProperty("IsSmartCard").toString().equalsIgnoreCase("true"))
				{

					productPOJO.setSmartCard(true);
				}
				else
				{
					productPOJO.setSmartCard(false);
				}
			}



			if(hardware.getProperty("Status") != null)
			{
				productPOJO.setStatus(hardware.getProperty("Status").toString());
			}

			if(hardware.getProperty("SerialNumber") != null)
			{
				productPOJO.setSerialNo(hardware.getProperty("SerialNumber").toString());
			}

			if(hardware.getProperty("PsNumber") != null)
			{
				productPOJO.setPsNumber(hardware.getProperty("PsNumber").toString());
			}

			if(hardware.getProperty("ModelUserKey") != null)
			{
				productPOJO.setModelUserKey(hardware.getProperty("ModelUserKey").toString());
			}
			// For a "DigitalHardware" entry with ModelUserKey "ABC" and SerialNumber "123", the
			// combine key becomes "ABC-123".
			if(hardware.getProperty("Type").toString()!=null &&
					hardware.getProperty("Type").toString().equals("DigitalHardware"))
			{
				String modelUserKey = hardware.getProperty("ModelUserKey").toString();
				String serialNO = hardware.getProperty("SerialNumber").toString();
				String combineKey = modelUserKey + "-" + serialNO;
				productPOJO.setCombineKey(combineKey);
			}




			// The hardware entry is added before its services, so the list runs hardware, its
			// services, next hardware, and so on; two hardware entries with 3 and 1 services give
			// 6 entries.
			productsListProfile.add(productPOJO);					

			// Each service copies AccountNumber, ModelDescription and SerialNumber from its
			// hardware, so services can later be matched by the hardware's serial number.
			services = (SoapObject) hardware.getProperty("Services"); 
			int servicescount = services.getPropertyCount(); 
			System.out.println("servicescount : " + servicescount);

			for(int j=0; j<servicescount; j++)
			{
				productPOJO = new ProductPOJO();
				SoapObject servicesResponse = (SoapObject) services.getProperty(j);



				if(servicesResponse.getProperty("ProductDescription") != null)
				{
					productPOJO.setProductDescription(servicesResponse.getProperty("ProductDescription").toString());
				}

				if(hardware.getProperty("AccountNumber") != null)
				{
					productPOJO.setAccountNo(hardware.getProperty("AccountNumber").toString());
				}

				if(hardware.getProperty("ModelDescription") != null)
				{
					productPOJO.setModelDescription(hardware.getProperty("ModelDescription").toString());

				}

				if(servicesResponse.getProperty("IsPrimary") != null)
				{
					if(servicesResponse.getProperty("IsPrimary").toString().equalsIgnoreCase("true"))
					{
						productPOJO.setPrimary(true);
					}
					else
					{
						productPOJO.setPrimary(false);
					}
				}

				if(servicesResponse.getProperty("Status") != null)
				{
					productPOJO.setStatus(servicesResponse.getProperty("Status").toString());
					// Only services with status exactly "Inactive" are flagged as services, and
					// only flagged entries are searched when a spinner entry is chosen.
					if(servicesResponse.getProperty("Status").toString().equals("Inactive"))
					{
						productPOJO.setService(true);
					}
				}

				if(servicesResponse.getProperty("ProductUserKey") != null)
				{
					productPOJO.setProductUserKey(servicesResponse.getProperty("ProductUserKey").toString());
				}

				if(servicesResponse.getProperty("PsNumber") != null)
				{
					productPOJO.setPsNumber(servicesResponse.getProperty("PsNumber").toString());
				}


				if(hardware.getProperty("SerialNumber") != null)
				{
					productPOJO.setSerialNo(hardware.getProperty("SerialNumber").toString());
				}

				productsListProfile.add(productPOJO);					

			}


		}

		// The shared DataLoader list is replaced only when this response produced entries; an
		// empty response leaves the previous list in place.
		if(productsListProfile.size()!=0)
		{
			DataLoader.productsListProfile = productsListProfile;
		}

	}


	/**
	 * Generate the Reconnect layout
	 */
	private void generateReconnectLayout()
	{
		System.out.println("[-----------INSIDE  generateSWOPLayout -----------]");

		// The adapter shows typeArrayList as it stands when this runs.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,typeArrayList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		reconnectSpinner.setAdapter(adapter);
	}







	@Override
	public void onClick(View arg0)
	{
	
		System.out.println("[ Button is Click ]");
		if(Holder.CUSTOMER_NUMBER.equalsIgnoreCase(""))
		{
			showToast(getString(R.string.customerSearchFirstWarning),"long");

		}
		else
		{

			try
			{
				
				// The two request layouts put the smart card and PS numbers in opposite order, and
				// only the first one adds username and password; this flag must match the
				// operation chosen in doInBackground.
				if(Holder.isSchemaAfrican){
					String parameter[] =
						{ tokenString, schemaString, psNumber,SmartCardNumber ,username,password};
				new reconnectService().execute(parameter);

				}else{
					String parameter[] =
						{ tokenString, schemaString, SmartCardNumber,psNumber };
				new reconnectService().execute(parameter);
				}

			}
			catch (NumberFormatException e)
			{
				showToast("NumberFormatException", "short");
			}
		}


		

	}
	/**
	 * Runs the reconnect call off the UI thread; exception and message carry the failure kind and
	 * fault text from doInBackground to onPostExecute.
	 */
	private class reconnectService extends AsyncTask<String, Integer, String> {
		ProgressDialog pd = null;
		String exception ="",message = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Shown on the parent activity and not cancelable, so the user waits until
			// onPostExecute dismisses it.
			pd = ProgressDialog.show(getParent(), "", "Connecting...", true);
			
		}


		@Override
		protected String doInBackground(String... parameter) {
			String responseResult =null;
			try {

				// Uses the same flag as onClick to pick the operation name that fits the parameter
				// layout built there.
				if(Holder.isSchemaAfrican){
					responseResult = CallWebService.getResponseString(parameter, "Reconnect", null);
				}else{
					responseResult = CallWebService.getResponseString(parameter, "ReconnectProducts", null);
				}
				
			} catch (SoapFault e) {
				e.printStackTrace();
				Log.e(TAG,
						"SoapFault faultstring: " + e.faultstring);
				// responseResult is still null here, so onPostExecute takes the error path and
				// shows this fault text.
				message = e.faultstring;
				exception = "SoapFault";
			} catch (SocketException e) {
				e.printStackTrace();
				Log.e(TAG,
						"SocketException : " + e.getMessage());
				responseResult = null;
				exception = "SocketException";
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				Log.e(TAG,
						"SocketTimeoutException : " + e.getMessage());
				responseResult = null;
				exception = "SocketTimeoutException";
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG,
						"IOException : " + e.getMessage());
				responseResult = null;
				exception = "IOException";
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				Log.e(TAG,
						"XmlPullParserException : " + e.getMessage());
				responseResult = null;
				exception = "XmlPullParserException";
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG,
						"Exception : " + e.getMessage());
				responseResult = null;
				exception = "Exception";
			}

			return responseResult;
		}

		@Override
		protected void onPostExecute(String responseString) {
			super.onPostExecute(responseString);

			// Dismissed first so that every path below, success or failure, removes the progress
			// dialog.
			pd.dismiss();
			System.out.println("< result >" + responseString);
			if(responseString != null)
			{
				// Any non-null answer other than "true" shows nothing and leaves the screen open.
				if(responseString.equals("true"))
				{
					showMyDialog("",getString(R.string.reconnectSuccessfully));
					// The flag is set before this screen finishes, so it is already set when the
					// screen is gone.
					DataLoader.submitClick=true;

					finish();
				}
			}
			else
			{
				// A SOAP fault shows the server's own text and is logged through Holder; every
				// other failure shows a generic connection error.
				if(exception.equalsIgnoreCase("SoapFault") )
				{
					showMyDialog(getString(R.string.productList),message);
					Holder.addErrorLogCall("SoapFault",message);
				}
				else
					showMyDialog(getString(R.string.error),getString(R.string.couldNotConnectError));
			}

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

	}



	public class reconnectSelectedListener implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int pos, long id)
		{
			ProductPOJO productPOJO= new ProductPOJO();
			// Position 0 is skipped, so choosing it changes neither the stored numbers nor the
			// submit button.
			if (pos != 0) 
			{

				submitButton.setEnabled(true);

				reconnectSpinnerString = parent.getItemAtPosition(pos).toString();
				System.out.println("[====reconnectSpinnerString :====] "+reconnectSpinnerString);

				// Entries are "<productKey>-<serialNo>"; the product key itself may contain '-'
				String Productkey = reconnectSpinnerString.substring(0, reconnectSpinnerString.lastIndexOf("-"));
				// For the entry "ABC-X-0042", the key is "ABC-X" and the serial "0042"; an entry
				// with no '-' makes lastIndexOf return -1, and the substring call then throws.
				String serialNo = reconnectSpinnerString.substring(reconnectSpinnerString.lastIndexOf("-") + 1);
				// Reset so that values from an earlier selection are never sent for this one.
				psNumber = null;
				SmartCardNumber = null;

				if(productsListProfile.size()!=0)
				{
					for(Iterator<ProductPOJO> product = productsListProfile.iterator(); product.hasNext();)
					{
						productPOJO = product.next();
						// Only entries flagged as services, the inactive ones, can match.
						if(productPOJO.isService())
						{
							System.out.println("<<<< Product Pojo >>>>" + productPOJO.toString());

							if (Productkey != null && serialNo != null) 
							{
								// If several services match, the last one in the list sets the
								// values.
								if (productPOJO.getProductUserKey().toString().equals(Productkey)
										&& productPOJO.getSerialNo().toString().equals(serialNo))
								{
									// An empty value is not taken. If the chosen entry has no
									// match, none is, and submit turns off.
									if(productPOJO.getPsNumber() != null && !productPOJO.getPsNumber().toString().equalsIgnoreCase(""))
									{
										psNumber=productPOJO.getPsNumber();
									}

									if(!productPOJO.getSerialNo().equalsIgnoreCase(""))
									{
										SmartCardNumber=productPOJO.getSerialNo();
									}
								}
							}
							System.out.println("[[[[ PSNUMBER ]]]]"+psNumber);
							System.out.println("[[[[ SMARTCARD NUMBER ]]]]"+SmartCardNumber);

						}
					}
				}
				// The final state depends only on whether a PS number was found, so submit can be
				// on while SmartCardNumber is still null.
				submitButton.setEnabled(psNumber != null);
				}
		}


		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{
		}
	}




}
