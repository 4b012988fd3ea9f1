/*
 * Links a smart card, and where needed a decoder serial, to the current customer under a chosen
 * package and business unit, through a web service call. onCreate reads session values and fills
 * the spinners, either from lists cached in DataLoader static fields or by running
 * GetPackagePrimeryProductsLookup, whose result populateArrayLists parses and caches. Picking a
 * package sets packageKeyString and callLinkSerial, which decide whether the decoder field is
 * needed and which service method LinkHardwareTask calls. onClick validates the form with
 * isTextFieldsNotEmpty before it starts that task. Both tasks report through showMyDialog, whose
 * OK button uses responseStatus to decide whether the screen closes.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.smamobile.util.CallWebService;
import com.calvivio.smamobile.util.DataLoader;
import com.calvivio.smamobile.util.Holder;
import com.calvivio.smamobile.util.Validator;
import com.seldevik.smamobile.R;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Link Hardware screen 
 *
 */
public class LinkHardware extends Activity implements OnClickListener 
{
	/**
	 * Used as the log tag and as a prefix in console output.
	 */
	private static String TAG = "LinkHardware";

	protected static RadioGroup asRadioGroup;
	protected static int choice = -2;
	protected static int analogId = -1;
	protected static int digitalId = -1;
	private TextView customerNumberTextView;
	private EditText smartCardNoEditText, decoderSerialNoEditText;
	private Spinner packageSpinner, businessSpinner;
	private Button submitButton;
	/**
	 * packageList and packageKeyList are parallel: entry i of one belongs to entry i of the other,
	 * and the package spinner position indexes both.
	 */
	private ArrayList<String> businessList, packageList, packageKeyList;

	/**
	 * Session values filled in onCreate; "nothing" is the value used when a preference key is
	 * absent.
	 */
	private String schemaString, tokenString, username, password;
	/**
	 * packageString and packageKeyString start empty, so the package-name checks in onClick and
	 * isTextFieldsNotEmpty can run before any package has been selected.
	 */
	private String businessString, packageString = "", productString, packageKeyString = "";
	/**
	 * One product list per package, in the same order as packageList; only filled from a lookup
	 * response.
	 */
	private ArrayList<ArrayList<String>> productListArray;

	/**
	 * Set true once the lookup or the link call has returned an answer; while it is false, the
	 * dialog's OK button closes this screen.
	 */
	private boolean responseStatus;
	/**
	 * When true, the decoder serial is not required, its field is disabled, and LinkHardwareTask
	 * calls LinkSerial instead of LinkDecoderSmartCardSerial.
	 */
	private boolean callLinkSerial;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		try 
		{
			SharedPreferences prefs = getSharedPreferences(Holder.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
			schemaString = prefs.getString(Holder.SCHEMA, "nothing");
			tokenString = prefs.getString(Holder.TOKEN, "nothing");
			username = prefs.getString(Holder.USERNAME, "nothing");
			// The password comes from a Holder static field, not from the preferences.
			password = Holder.PASSWORD_STR;
			
			// Records the customer this screen was opened for; onResume compares it with
			// Holder.CUSTOMER_NUMBER and closes the screen if another customer was chosen
			// meanwhile.
			Holder.CUSTOMER_NUMBER_SEC = Holder.CUSTOMER_NUMBER;
			
			// Inflated through the parent activity, which also hosts the progress and alert
			// dialogs shown by this screen.
			setContentView(LayoutInflater.from(getParent()).inflate(R.layout.link_hardware, null));

			customerNumberTextView = (TextView) findViewById(R.id.customerNo_linkHardware);
			customerNumberTextView.setText(Holder.CUSTOMER_NUMBER);

			packageSpinner = (Spinner) findViewById(R.id.packageName_spinner_linkHardware);
			packageSpinner.setOnItemSelectedListener(new PackageSelectedListener());

			smartCardNoEditText = (EditText) findViewById(R.id.smartCardNo_linkHardware);

			decoderSerialNoEditText = (EditText) findViewById(R.id.decoderNo_linkHardware);
			
			// For a customer type containing "GO", the decoder is never needed, so the field is
			// disabled and callLinkSerial is set before any package is chosen.
			if(Holder.CUSTOMER_TYPE.contains("GO"))
			{
				decoderSerialNoEditText.setEnabled(false);
				callLinkSerial = true;
				Holder.BUSINESS_UNIT = "GOtv";
			}
			else
			{
				Holder.BUSINESS_UNIT = "DStv";
			}

			businessSpinner = (Spinner) findViewById(R.id.businessUnit_spinner_linkHardware);
			businessSpinner.setOnItemSelectedListener(new BusinessSelectedListener());
			// The business unit is not chosen by the user; populateSpinners preselects it from the
			// customer type.
			businessSpinner.setEnabled(false);

			submitButton = (Button) findViewById(R.id.submit_linkHardware);
			submitButton.setOnClickListener(this);

			try 
			{
				// All three lists must be cached for the lookup to be skipped; the product lists
				// are not needed to fill the spinners.
				if(DataLoader.businessListLink != null && DataLoader.packageListLink != null && DataLoader.packageKeyListLink != null)
				{
					businessList = DataLoader.businessListLink;
					packageList = DataLoader.packageListLink;
					packageKeyList = DataLoader.packageKeyListLink;
					// The cached lists were an earlier answer, so a failed link leaves the form open.
					responseStatus = true;
					
					populateSpinners();
				}
				else
				{
					// Load the package and business unit lookup from the web service
					String[] params = { tokenString, schemaString };
					// The lookup takes the token and schema, in that order.
					new GetPackagePrimeryProductsLookup().execute(params);
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();

		try 
		{
			System.out.println("onResume "+TAG);
			System.out.println("Customer no : "+Holder.CUSTOMER_NUMBER+" - "+Holder.CUSTOMER_NUMBER_SEC);
			// Another customer number means the form holds stale data for a different customer, so
			// the screen is closed rather than reused.
			if(!Holder.CUSTOMER_NUMBER.equals(Holder.CUSTOMER_NUMBER_SEC))
			{
				finish();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		System.out.println("onBackPressed "+TAG);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.submit_linkHardware:
			
			System.out.println("submit_linkHardware");

			// Nothing is sent unless validation passes; each failure already showed its own toast.
			if(isTextFieldsNotEmpty())
			{
				// The serial-only link sends eight values: token, schema, customer, smart card,
				// package key, business unit, username and password.
				if(Holder.CUSTOMER_TYPE.contains("GOtv") || packageString.equalsIgnoreCase("DRIFTA") 
						|| packageString.equalsIgnoreCase("DRIFTAUSB") || packageString.equalsIgnoreCase("WALKA")
						|| packageString.equalsIgnoreCase("IDRIFTA") || packageString.equalsIgnoreCase("ADRIFTA")
						|| packageString.equalsIgnoreCase("GOtv"))
				{
					String[] param = { tokenString, schemaString,
							Holder.CUSTOMER_NUMBER, smartCardNoEditText.getText().toString(),
							packageKeyString, businessString, username, password };

					new LinkHardwareTask().execute(param);
				}
				else
				{
					// The decoder link sends nine values, with the package key placed before the
					// decoder serial and the smart card.
					String[] param = { tokenString, schemaString,
							Holder.CUSTOMER_NUMBER, packageKeyString, 
							decoderSerialNoEditText.getText().toString(), smartCardNoEditText.getText().toString(), 
							businessString, username, password };

					new LinkHardwareTask().execute(param);
				}
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Populates Spinners view
	 */
	private void populateSpinners() 
	{
		// The adapters wrap the lists directly, so the spinner positions match the list indexes
		// used by PackageSelectedListener.
		ArrayAdapter<String> packageAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, packageList);
		packageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		packageSpinner.setAdapter(packageAdapter);

		ArrayAdapter<String> businessAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, businessList);
		businessAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		businessSpinner.setAdapter(businessAdapter);
		
		// indexOf gives -1 when the name is not in the list; the list's first unit is then chosen.
		int pos;
		if(Holder.CUSTOMER_TYPE.contains("GOtv"))
		{
			pos = businessList.indexOf("GOtv");
			businessSpinner.setSelection(Math.max(pos, 0));
		}
		else
		{
			pos = businessList.indexOf("DStv");
			businessSpinner.setSelection(Math.max(pos, 0));
		}
	}

	/**
	 * This method checks whether the TextFields are Empty or not
	 * @return - True if the TextFields are not Empty, returns False if Empty
	 */
	private boolean isTextFieldsNotEmpty()
	{
		// Only the two accepting branches below set this to true.
		boolean isValid = false;

		// Checks run in order and stop at the first failure. The smart card must have 7 to 11
		// characters: 6 characters gives the minimum-length toast and 12 gives the maximum-length
		// one.
		if(smartCardNoEditText.getText().toString().length() == 0)
		{
			showToast(getString(R.string.enterSmartCardNoError), "short");
		}
		else if(smartCardNoEditText.getText().toString().length() < 7)
		{
			showToast(getString(R.string.smartCardMinLengthError), "long");
		}
		else if(smartCardNoEditText.getText().toString().length() > 11)
		{
			showToast(getString(R.string.smartCardMaxLengthError), "long");
		}
		else if(decoderSerialNoEditText.getText().toString().length() == 0)
		{
			// An empty decoder serial passes only when no decoder is needed: a GO customer type,
			// one of the listed packages, or a selection that set callLinkSerial.
			if(Holder.CUSTOMER_TYPE.contains("GOtv") || packageString.equalsIgnoreCase("DRIFTA") 
					|| packageString.equalsIgnoreCase("DRIFTAUSB") || packageString.equalsIgnoreCase("WALKA")
					|| packageString.equalsIgnoreCase("IDRIFTA") || packageString.equalsIgnoreCase("ADRIFTA")
					|| callLinkSerial)
			{
				isValid = true;
			}
			else
			{
				showToast(getString(R.string.enterDecoderSerialNoError), "short");
			}
			
		}
		else if(decoderSerialNoEditText.getText().toString().length() < 7)
		{
			showToast(getString(R.string.decoderSerialMinLengthError), "long");
		}
		else if(decoderSerialNoEditText.getText().toString().length() > 11)
		{
			showToast(getString(R.string.decoderSerialMaxLengthError), "long");
		}
		else if(!Validator.deviceIdValidate(decoderSerialNoEditText.getText().toString()))
		{
			showToast(getString(R.string.invalidDecoderSerialNo), "long");
		}
		else
		{
			isValid = true;
		}

		return isValid;
	}

	/**
	 * A length other than "long" or "short" shows no toast.
	 */
	private void showToast(String message, String length){
		if (length.equalsIgnoreCase("long")){
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}else if(length.equalsIgnoreCase("short")){
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * This method parses the response data and retrieves 
	 * data from it and stores each data to the ArrayList
	 * 
	 * @param result - response data
	 */
	private void populateArrayLists(SoapObject result) 
	{
		// A null result leaves the current lists and the cache untouched.
		if(result != null)
		{
			try 
			{
				// New lists replace the old ones, so a repeated lookup does not add duplicates. If
				// parsing throws later, the spinners still get empty lists rather than null.
				businessList = new ArrayList<String>();
				packageList = new ArrayList<String>();
				productListArray = new ArrayList<ArrayList<String>>();
				packageKeyList = new ArrayList<String>();
				
				// Each child's string form is a unit name. A customer type containing "GO" keeps
				// only the unit names that contain "GO", and any other type keeps only the names
				// without it.
				SoapObject businessUnitObject = (SoapObject) result.getProperty("BusinessUnits");
				int count = businessUnitObject.getPropertyCount();
				System.out.println("businessUnitObject count :" +count);
				for (int i = 0; i < count; i++) 
				{
					String businessUnitValue = businessUnitObject.getProperty(i).toString();
					if(Holder.CUSTOMER_TYPE.contains("GO"))
					{
						if(businessUnitValue.contains("GO"))
						{
							businessList.add(businessUnitObject.getProperty(i).toString());
						}
					}
					else
					{
						if(!businessUnitValue.contains("GO"))
						{
							businessList.add(businessUnitObject.getProperty(i).toString());
						}
					}
				}

				// Each child is one delimited package entry, parsed below.
				SoapObject packageProductDetailsObject = (SoapObject) result.getProperty("PackageProductDetails");
				int packageCount = packageProductDetailsObject.getPropertyCount();
				System.out.println("packageProductDetailsObject count :" +packageCount);
				for (int i = 0; i < packageCount; i++) 
				{
					// Each entry is "package|packageKey|product1,product2,..."
					String []fields = new String[3];

					// Example: "Name|KEY|P1,P2" gives fields = {"Name", "KEY", "P1,P2"}, then
					// products ["P1", "P2"], package "Name" and key "KEY".
					StringTokenizer st = new StringTokenizer(packageProductDetailsObject.getProperty(i).toString(), "|");
					System.out.println("StringTokenizer: "+st);
					// An entry of another form is skipped, and the entries after it are still read.
					if(st.countTokens() != 3)
					{
						continue;
					}
					int j = 0; 
					while (st.hasMoreTokens()) 
					{
						fields[j] = st.nextToken();
						System.out.println("Temp[]: "+fields[j]);
						j++;
					}
					
					// The same "GO" filter is applied to the package name. The three lists are
					// appended together, so their indexes stay aligned.
					if(Holder.CUSTOMER_TYPE.contains("GO"))
					{
						if(fields[0].contains("GO"))
						{
							ArrayList<String> products = new ArrayList<String>();
							Collections.addAll(products, fields[2].split(","));
							productListArray.add(products);
							packageList.add(fields[0]);
							packageKeyList.add(fields[1]);
						}
					}
					else 
					{
						if(!fields[0].contains("GO"))
						{
							ArrayList<String> products = new ArrayList<String>();
							Collections.addAll(products, fields[2].split(","));
							productListArray.add(products);
							packageList.add(fields[0]);
							packageKeyList.add(fields[1]);
						}
					}
				}

				System.out.println("businessList : " +businessList.size()+" productList : "+productListArray.size()+" packageList : "+packageList.size());
				
				// Caches the lists so that the next onCreate reuses them instead of calling the
				// service. An exception above skips this step, which leaves the previous cache in
				// place.
				DataLoader.businessListLink = businessList;
				DataLoader.productListLink = productListArray;
				DataLoader.packageListLink = packageList;
				DataLoader.packageKeyListLink = packageKeyList;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * This method shows Dialog
	 * @param title - dialog title
	 * @param message - dialog message
	 */
	@SuppressWarnings("deprecation")
	private void showMyDialog(String title, final String message)
	{
		AlertDialog.Builder customBuilder = new AlertDialog.Builder(getParent());
		View alertView = LayoutInflater.from(getParent()).inflate(R.layout.errordialog, null);
		customBuilder.setView(alertView);
		// Not cancelable, so the OK button is the only way to leave the dialog, and its handler
		// decides what happens to the screen.
		customBuilder.setCancelable(false); 

		final AlertDialog dialog = customBuilder.create();
		dialog.show();

		// The view's parent container is read after show(), when the dialog has placed the view in
		// it.
		ViewGroup parent = (ViewGroup)alertView.getParent();
		parent.setPadding(0, 0, 0, 0);

		TextView titleError = (TextView) alertView.findViewById(R.id.titleError);
		titleError.setText(title);
		
		TextView dialogtv = (TextView) alertView.findViewById(R.id.dialogtv);
		dialogtv.setText(message);

		Button ok = (Button) alertView.findViewById(R.id.yesBtn);
		ok.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				// An expired session closes the parent activity. A successful link clears
				// DataLoader.productsListProfile and closes this screen. Any other message closes
				// the screen only if no answer has arrived yet, so a failed link after a good
				// lookup leaves the form open for another try.
				if(message.contains("Session Expired"))
				{
					getParent().finish();
				}
				else
				{
					if(message.equals(getString(R.string.linkHardwareSuccessful)))
					{
						DataLoader.productsListProfile = null;
						finish();
					}
					else if(responseStatus == false)
					{
						finish();
					}
				}

				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Class for calling the link hardware Web Service
	 *
	 */
	private class LinkHardwareTask extends AsyncTask<String, Integer, String>
	{
		/**
		 * Written in doInBackground and read in onPostExecute to choose the dialog.
		 */
		ProgressDialog pd = null;
		String message = "";
		String exception = "";

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// An indeterminate progress dialog on the parent, dismissed in onPostExecute.
			pd = ProgressDialog.show(getParent(), "", "Connecting...", true);
		}

		@Override
		protected String doInBackground(String... params) 
		{
			String response = null;
			try 
			{
				// The service is called only for the African schema. Otherwise response stays null and
				// exception stays empty, so onPostExecute shows the generic connection error.
				if(Holder.isSchemaAfrican)
				{
					// The method is chosen the same way callLinkSerial steers the form, and the
					// parameter layout built in onClick must match it.
					if(Holder.CUSTOMER_TYPE.contains("GOtv") || callLinkSerial)
					{
						response = CallWebService.getResponseString(params, "LinkSerial", null);
					}
					else
					{
						response = CallWebService.getResponseString(params, "LinkDecoderSmartCardSerial", null);
					}
				}
			} 
			catch (SoapFault e) 
			{
				e.printStackTrace();
				Log.e(TAG,"SoapFault faultstring: "+e.faultstring);
				message = e.faultstring;
				exception = "SoapFault";
			}
			catch (SocketException e) 
			{
				e.printStackTrace();
				Log.e(TAG,"SocketException : "+e.getMessage());
				exception = "SocketException";
			} 
			catch (SocketTimeoutException e) 
			{
				e.printStackTrace();
				Log.e(TAG,"SocketTimeoutException : "+e.getMessage());
				exception = "SocketTimeoutException";
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				Log.e(TAG,"IOException : "+e.getMessage());
				exception = "IOException";
			} 
			catch (XmlPullParserException e) 
			{
				e.printStackTrace();
				Log.e(TAG,"XmlPullParserException : "+e.getMessage());
				exception = "XmlPullParserException";
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				Log.e(TAG,"Exception : "+e.getMessage());
				exception = "Exception";
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			pd.dismiss();

			// Any non-null reply counts as an answer. Only "true", in any case, means success, and
			// any other text shows the failure dialog.
			if (result != null) 
			{
				System.out.println(TAG+"onPostExecute :   "+result);
				responseStatus = true;

				if(result.equalsIgnoreCase("true"))
				{
					showMyDialog(getString(R.string.linkHardware), getString(R.string.linkHardwareSuccessful));
				}
				else
				{
					showMyDialog(getString(R.string.linkHardware), getString(R.string.linkHardwareFailed));
				}
			}
			else
			{
				// A SoapFault shows the fault string and logs it through Holder.addErrorLogCall;
				// every other failure shows the generic connection error.
				if(exception.equalsIgnoreCase("SoapFault"))
				{
					showMyDialog(getString(R.string.linkHardware),message);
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
	 * Class for calling GetPackageKeyPrimeryProductsLookup Web Service
	 *
	 */
	private class GetPackagePrimeryProductsLookup extends AsyncTask<String, Integer, SoapObject>
	{
		ProgressDialog pd = null;
		String message = "";
		String exception = "";

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pd = ProgressDialog.show(getParent(), "", "Connecting...", true);
		}
		
		@Override
		protected SoapObject doInBackground(String... params) 
		{
			SoapObject response = null;
			try 
			{
				// The result is read in onPostExecute as a SoapObject holding the BusinessUnits
				// and PackageProductDetails properties.
				response = CallWebService.getResponseObject(params, "GetPackageKeyPrimeryProductsLookup", null);	
			} 
			catch (SoapFault e) 
			{
				e.printStackTrace();
				Log.e(TAG,"SoapFault faultstring: "+e.faultstring);
				message = e.faultstring;
				exception = "SoapFault";
			}
			catch (SocketException e) 
			{
				e.printStackTrace();
				Log.e(TAG,"SocketException : "+e.getMessage());
				exception = "SocketException";
			} 
			catch (SocketTimeoutException e) 
			{
				e.printStackTrace();
				Log.e(TAG,"SocketTimeoutException : "+e.getMessage());
				exception = "SocketTimeoutException";
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				Log.e(TAG,"IOException : "+e.getMessage());
				exception = "IOException";
			} 
			catch (XmlPullParserException e) 
			{
				e.printStackTrace();
				Log.e(TAG,"XmlPullParserException : "+e.getMessage());
				exception = "XmlPullParserException";
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				Log.e(TAG,"Exception : "+e.getMessage());
				exception = "Exception";
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(SoapObject result) 
		{
			super.onPostExecute(result);
			pd.dismiss();

			// populateArrayLists must run first, because populateSpinners reads the lists it
			// assigns.
			if (result != null) 
			{
				responseStatus = true;
				System.out.println(TAG+"onPostExecute :   "+result.getPropertyCount());
				populateArrayLists(result);
				populateSpinners();
			}
			else
			{
				// Here responseStatus stays false, so pressing OK on the error dialog closes the
				// screen, which has no lists to show.
				if(exception.equalsIgnoreCase("SoapFault"))
				{
					showMyDialog(getString(R.string.linkHardware),message);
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
	 * Class for item selected listener for Business spinner
	 *
	 */
	public class BusinessSelectedListener implements OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) 
		{
			// This also runs after populateSpinners sets the adapter and selection, so
			// businessString holds the preselected unit before the user submits.
			businessString = adapter.getItemAtPosition(pos).toString();
			System.out.println("businessString :  "+businessString);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
	
	/**
	 * Class for item selected listener for Product spinner
	 *
	 */
	public class ProductSelectedListener implements OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) 
		{
			productString = adapter.getItemAtPosition(pos).toString();
			System.out.println("productString :  "+productString);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
	
	/**
	 * Class for item selected listener for Package spinner
	 *
	 */
	public class PackageSelectedListener implements OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) 
		{
			// Besides being shown in the spinner, the package name feeds the checks in onClick and
			// isTextFieldsNotEmpty.
			packageString = adapter.getItemAtPosition(pos).toString();
			System.out.println("packageString :  "+packageString);

			try 
			{
				if(packageString != null && packageString != "")
				{
					// The position indexes packageKeyList because the adapter wraps the parallel
					// packageList. If the lookup fails, an out-of-range position is caught and the
					// previous key is kept.
					packageKeyString = packageKeyList.get(pos);
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			// A GO customer type always gets true, whatever package is picked; otherwise only the
			// listed package names do.
			if(packageString.equalsIgnoreCase("DRIFTA") || packageString.equalsIgnoreCase("DRIFTAUSB") 
					|| packageString.equalsIgnoreCase("WALKA") || packageString.equalsIgnoreCase("IDRIFTA")
					|| packageString.equalsIgnoreCase("ADRIFTA") || packageString.equalsIgnoreCase("GOtv")
					|| Holder.CUSTOMER_TYPE.contains("GOtv"))
			{
				callLinkSerial = true;
				decoderSerialNoEditText.setEnabled(false);
			}
			else
			{
				callLinkSerial = false;
				decoderSerialNoEditText.setEnabled(true);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
}
