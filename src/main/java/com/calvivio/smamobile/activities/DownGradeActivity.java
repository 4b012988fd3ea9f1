/*
 * Lets the user pick one of a customer's active services and a lower product to move it to, then
 * submits the downgrade through SOAP calls. The from spinner lists combined key strings passed in
 * the intent. Choosing one looks up the matching active service in productsListProfile and, if
 * found, fetches targets with GetDowngradeMasterData, which fill the to spinner. Choosing a target
 * enables submit, which sends Downgrade and then refetches GetProducts to rebuild
 * productsListProfile. The listeners and tasks share state only through the activity's fields, so
 * a submit carries whatever keys the last from and to selections left there; the layout, dialogs
 * and progress popups are built on the parent activity's context, so this activity expects to run
 * inside a parent.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.smamobile.POJO.ProductPOJO;
import com.calvivio.smamobile.POJO.UpgradeServicePOJO;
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
 * Activity to downgrade a service to another service
 * 
 */
public class DownGradeActivity extends Activity implements View.OnClickListener 
{
	/**
	 * Log tag used by the error logging in all three tasks.
	 */
	private static String TAG = "DownGradeActivity";

	/**
	 * The to spinner stays disabled until the from listener sees a position other than 0.
	 */
	private Spinner fromlistSpinner, toListSpinner;

	/**
	 * typeArrayList holds the from-list strings, each split at its last '-' into a product user
	 * key and a serial; it starts empty, so with no customer number the from spinner has no
	 * entries. toArrayList is rebuilt on every target fetch.
	 */
	ArrayList<String> toArrayList, typeArrayList = new ArrayList<String>();

	/**
	 * Flattened product list, each hardware entry followed by its services; it starts as the
	 * intent's productList, is replaced by the GetProducts refresh after a submit, and is what the
	 * from listener searches.
	 */
	private ArrayList<ProductPOJO> productsListProfile;

	/**
	 * Targets from the last GetDowngradeMasterData response; the to listener needs it non-empty
	 * before it sets toProductUserKey.
	 */
	private ArrayList<UpgradeServicePOJO> productsListProfileToList;

	private Button submitButton;

	private String customerNumber;

	/**
	 * Selection state shared by the listeners and onClick. FromProductId is the matched service's
	 * number and only feeds the target fetch, while formProductUserKey, psNumber and
	 * toProductUserKey are sent with Downgrade.
	 */
	private String downgradeFromSpinnerString, downgradeToSpinnerString, FromProductId, toProductUserKey, formProductUserKey,psNumber;

	/**
	 * tokenString and schemaString lead the parameter array of every SOAP call here; each falls
	 * back to "nothing" when absent from preferences.
	 */
	private String schemaString, tokenString, username, password;

	private TextView cutomerNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("[------Inside DownGradeActivity------]");


		SharedPreferences sharedPreferences = this.getSharedPreferences(Holder.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		schemaString = sharedPreferences.getString(Holder.SCHEMA, "nothing");
		tokenString = sharedPreferences.getString(Holder.TOKEN, "nothing");
		username = sharedPreferences.getString(Holder.USERNAME, "nothing");
		password = Holder.PASSWORD_STR;

		// Inflated with the parent's inflater; the findViewById calls below need this layout set
		// first.
		setContentView(LayoutInflater.from(getParent()).inflate(R.layout.downgrade_service, null));
		
		// With an empty Holder.CUSTOMER_NUMBER the intent is not read, so typeArrayList stays
		// empty and productsListProfile stays null; onClick and the from listener test the same
		// condition before any call.
		if(Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")){
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		}else{
			

			// This fresh list is replaced at once by the intent's combineKeyList extra, and
			// productList supplies the first products to match against.
			typeArrayList = new ArrayList<String>();
			productsListProfile = (ArrayList<ProductPOJO>) getIntent().getSerializableExtra("productList");
			typeArrayList = (ArrayList<String>) getIntent().getSerializableExtra("combineKeyList");
		}
		cutomerNumber = (TextView) findViewById(R.id.customerNo_upgrade);
		

		System.out.println("[[[ Customer Number ]]]" + Holder.CUSTOMER_NUMBER);
		cutomerNumber.setText(Holder.CUSTOMER_NUMBER);


		fromlistSpinner = (Spinner) findViewById(R.id.upgrade_fromlist);
		toListSpinner = (Spinner) findViewById(R.id.upgrade_tolist);
		
		fromlistSpinner.setOnItemSelectedListener(new fromListSelectedListener());
		toListSpinner.setOnItemSelectedListener(new toListSelectedListner());

		submitButton = (Button) findViewById(R.id.submit_upgrade);
		submitButton.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
		submitButton.setOnClickListener(DownGradeActivity.this);

		// Controls unlock in order: a from selection enables the to spinner, and a to selection
		// past position 0 enables submit.
		toListSpinner.setEnabled(false);
		submitButton.setEnabled(false);
		// When the spinner lays out it reports its first entry, which the from listener treats as
		// no choice, so submit stays off.
		generateDowngradeFromListLayout();
	}

	/**
	 * To display the from list on the spinner
	 * */
	private void generateDowngradeFromListLayout() 
	{
		System.out.println("[INSIDE  generateSWOPLayout]");

		// The adapter wraps typeArrayList itself, so entry 0 of that list is the one the listener
		// ignores; a later call swaps in a new adapter over the same list.
		ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeArrayList);

		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		fromlistSpinner.setAdapter(adp);
	}

	/**
	 * Builds the to spinner from productsListProfileToList. With targets, a "Select" placeholder
	 * takes position 0, and null descriptions are left out, so three targets with one lacking a
	 * description give ["Select", d1, d2]. An empty target list gives ["None"] alone and turns
	 * submit off.
	 */
	private void generateDowngradeToListLayout() 
	{
		System.out.println("[INSIDE  generateUpgradeToListLayout]");

		toArrayList = new ArrayList<String>();

		if (productsListProfileToList.size() != 0) {
			toArrayList.add("Select");
			Iterator<UpgradeServicePOJO> productIter = productsListProfileToList
					.iterator();
			while (productIter.hasNext()) {
				UpgradeServicePOJO upGradeServicePOJO = productIter
						.next();
				if (upGradeServicePOJO.getProductDescription() != null)
					toArrayList.add(upGradeServicePOJO.getProductDescription());
			}
		}

		if (toArrayList.size() == 0) {
			toArrayList.add("None");
			submitButton.setEnabled(false);
		}

		ArrayAdapter<String> adp = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, toArrayList);

		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		toListSpinner.setAdapter(adp);
	}

	/**
	 * Turns a GetProducts response into the flat list the from listener searches: each child is a
	 * hardware item added first, then one entry per child of its Services property. Two hardware
	 * items with three services each give eight entries, ordered H1, S1..S3, H2, S4..S6.
	 */
	private void populateProductListForDowngradeFromList(SoapObject soapObject) 
	{
		System.out.println("[ Inside populateProductListForUpgradeFromList] ");
		productsListProfile= new ArrayList<ProductPOJO>();
		
		int count =  soapObject.getPropertyCount();
		System.out.println("[[ Count ]]"+ count);
		
		for (int i = 0; i < count ; i++) {
			
			SoapObject hardwareObject = (SoapObject) soapObject.getProperty(i);
			ProductPOJO productPOJO = new ProductPOJO();
			
			if (hardwareObject.getProperty("ProductDescription") != null)
				productPOJO.setProductDescription(hardwareObject.getProperty("ProductDescription").toString());
			if (hardwareObject.getProperty("AccountNumber") != null)
				productPOJO.setAccountNo(hardwareObject.getProperty("AccountNumber").toString());	
			if (hardwareObject.getProperty("ModelDescription") != null)
				productPOJO.setModelDescription(hardwareObject.getProperty("ModelDescription").toString());
			// IsPrimary is compared case-insensitively; any value other than "true" sets false,
			// while an absent property leaves the POJO's default.
			if (hardwareObject.getProperty("IsPrimary") != null) {
				if (hardwareObject.getProperty("IsPrimary").toString().equalsIgnoreCase("true"))
					productPOJO.setPrimary(true);
				else
					productPOJO.setPrimary(false);
			}
			if (hardwareObject.getProperty("IsSmartCard") != null) {
				if (hardwareObject.getProperty("IsSmartCard").toString().equalsIgnoreCase("true"))
					productPOJO.setSmartCard(true);
				else
					productPOJO.setSmartCard(false);
			}
			
			if (hardwareObject.getProperty("Status") != null)
				productPOJO.setStatus(hardwareObject.getProperty("Status").toString());
			if (hardwareObject.getProperty("SerialNumber") != null)
				productPOJO.setSerialNo(hardwareObject.getProperty("SerialNumber").toString());
			if (hardwareObject.getProperty("PsNumber") != null)
				productPOJO.setPsNumber(hardwareObject.getProperty("PsNumber").toString());
			if (hardwareObject.getProperty("ModelUserKey") != null)
				productPOJO.setModelUserKey(hardwareObject.getProperty("ModelUserKey").toString());
			
			// Only DigitalHardware items get a combined key, ModelUserKey and SerialNumber joined
			// by '-', so key "K1" and serial "123" give "K1-123", the same shape the from listener
			// splits at its last '-'.
			if(hardwareObject.getProperty("Type").toString() != null && hardwareObject.getProperty("Type").toString().equals("DigitalHardware")){
				String modelUserKey = hardwareObject.getProperty("ModelUserKey").toString();
				String serial = hardwareObject.getProperty("SerialNumber").toString();
				
				String combineKey = modelUserKey+"-"+serial;
				productPOJO.setCombineKey(combineKey);
			}
			
			productsListProfile.add(productPOJO);


			//Get Service List for each hardware
			SoapObject servicesObject = (SoapObject) hardwareObject.getProperty("Services");

			int servicescount = servicesObject.getPropertyCount();
			System.out.println("servicescount : "+servicescount);

			// Service entries copy AccountNumber, ModelDescription and SerialNumber from their
			// hardware, so the from listener can match a service by the hardware serial together
			// with the service's own ProductUserKey.
			for (int j = 0; j < servicescount; j++) {
				productPOJO = new ProductPOJO();

				SoapObject serviceObject = (SoapObject) servicesObject.getProperty(j);

				if (serviceObject.getProperty("ProductDescription") != null)
					productPOJO.setProductDescription(serviceObject.getProperty("ProductDescription").toString());
				if (hardwareObject.getProperty("AccountNumber") != null)
					productPOJO.setAccountNo(hardwareObject.getProperty("AccountNumber").toString());	
				if (hardwareObject.getProperty("ModelDescription") != null)
					productPOJO.setModelDescription(hardwareObject.getProperty("ModelDescription").toString());
				if (serviceObject.getProperty("IsPrimary") != null) {
					if (serviceObject.getProperty("IsPrimary").toString().equalsIgnoreCase("true"))
						productPOJO.setPrimary(true);
					else
						productPOJO.setPrimary(false);
				}
				if (serviceObject.getProperty("Status") != null){

					productPOJO.setStatus(serviceObject.getProperty("Status").toString());
					// Only a Status of exactly "Active" (case-sensitive) sets the service flag;
					// hardware entries never set it here, and the from listener passes over every
					// entry without it.
					if(serviceObject.getProperty("Status").toString().equals("Active")){
						productPOJO.setService(true);
					}
				}
				if (serviceObject.getProperty("ProductUserKey") != null)
					productPOJO.setProductUserKey(serviceObject.getProperty("ProductUserKey").toString());
				if (serviceObject.getProperty("PsNumber") != null)
					productPOJO.setPsNumber(serviceObject.getProperty("PsNumber").toString());
				if (serviceObject.getProperty("Number") != null)
					productPOJO.setServiceNumber(serviceObject.getProperty("Number").toString());
				if (serviceObject.getProperty("Type") != null)
					productPOJO.setDeviceType(serviceObject.getProperty("Type").toString());
				if (hardwareObject.getProperty("SerialNumber") != null)
					productPOJO.setSerialNo(hardwareObject.getProperty("SerialNumber").toString());

				productsListProfile.add(productPOJO);

			}
		}
		System.out.println("[ List Size ]"+ productsListProfile.size());
		// An empty response leaves DataLoader.productsListProfile with its earlier list, though
		// this activity's own field is still replaced by the empty one.
		if (productsListProfile.size() != 0) {
			DataLoader.productsListProfile = productsListProfile;
		}
	}
	
	/**
	 * Reads only the DowngradeProductList child of the GetDowngradeMasterData response; count is
	 * only logged. Each child becomes a target carrying its description and ProductId, and the
	 * list is rebuilt from scratch on every fetch.
	 */
	private void populateProductListForDowngradeToList(SoapObject soapObject) 
	{
		System.out.println("[ Inside populateProductListForUpgradeFromList] ");
		productsListProfileToList= new ArrayList<UpgradeServicePOJO>();
		
		int count =  soapObject.getPropertyCount();
		System.out.println("[[ Count ]]"+ count);
		SoapObject downgradeProductListObject= (SoapObject)soapObject.getProperty("DowngradeProductList");
		
		System.out.println("Upgrade Property count >>"+ downgradeProductListObject.getPropertyCount());
		
		int downgradeProductListCount= downgradeProductListObject.getPropertyCount();
		
		for (int i = 0; i < downgradeProductListCount ; i++) {
			
			UpgradeServicePOJO upgradeServicePOJO= new UpgradeServicePOJO();
			System.out.println("soapObject.getProperty(i)"+ downgradeProductListObject.getProperty(i));
			SoapObject downgradeProductObject = (SoapObject) downgradeProductListObject.getProperty(i);
			
			System.out.println("UpGradeProduct Object Count "+ downgradeProductObject.getPropertyCount());
			System.out.println("ProductDescription >>"+ downgradeProductObject.getProperty("ProductDescription"));
			System.out.println("ProductId >>"+ downgradeProductObject.getProperty("ProductId"));
			
			if (downgradeProductObject.getProperty("ProductDescription") != null)
				upgradeServicePOJO.setProductDescription(downgradeProductObject.getProperty("ProductDescription").toString());
			if (downgradeProductObject.getProperty("ProductId") != null)
				upgradeServicePOJO.setProductId(downgradeProductObject.getPropertyAsString("ProductId").toString());
			
			productsListProfileToList.add(upgradeServicePOJO);
		}
		
	}
	
	/** Helper Method to show a simple toast */
	private void showToast(String message, String length) {
		// Any length other than "long" or "short" (case-insensitive) shows nothing.
		if (length.equalsIgnoreCase("long"))
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		else if (length.equalsIgnoreCase("short"))
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Display Alert Dialog box
	 * */
	private void showMyDialog(String title, final String message) 
	{
		// Builder and inflater take the parent activity's context, so getParent() must be non-null
		// here.
		final AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		View alertView = LayoutInflater.from(getParent()).inflate(R.layout.errordialog, null);
		builder.setView(alertView);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		// The dialog is shown before its texts are set; only after show() is alertView attached,
		// so its getParent() returns the container whose padding is then removed.
		dialog.show();

		ViewGroup Parent = (ViewGroup) alertView.getParent();

		Parent.setPadding(0, 0, 0, 0);
		TextView titleText = (TextView) alertView.findViewById(R.id.titleError);
		titleText.setText(title);

		TextView dialogtv = (TextView) alertView.findViewById(R.id.dialogtv);
		dialogtv.setText(message);

		Button okButton = (Button) alertView.findViewById(R.id.yesBtn);

		okButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// A message containing "Session Expired" also finishes the parent activity before
				// the dialog closes.
				if(message.contains("Session Expired"))
				{
					getParent().finish();
				}
				dialog.dismiss();
			}
		});
	}
	
	@Override
	public void onClick(View v) 
	{
		// Submit is enabled only after a to selection past position 0, which also sets
		// toProductUserKey; an empty key gets a toast instead of a call. The parameters go in the
		// order token, schema, customer number, psNumber, from product user key, to product user
		// key.
		if(Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")){
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		}else{
			try {
				if (!toProductUserKey.equals("")) {
					String[] params = { tokenString, schemaString, Holder.CUSTOMER_NUMBER, psNumber, formProductUserKey, toProductUserKey};
					new downGradeService().execute(params);
				} else
					showToast("To Product user key can't be null",
							"long");
			} catch (NumberFormatException e) {
				showToast("NumberFormatException", "short");
			}
		}
		// Runs after every click, even with no customer number or a refused key, to refetch
		// GetProducts and rebuild productsListProfile; it does not wait for the Downgrade result.
		String[] params = { tokenString, schemaString, Holder.CUSTOMER_NUMBER};
		new GetProductsTaskForDowngradeFromList().execute(params);

	}
	
	/**
	 * Sends the Downgrade call and reports its string reply. Each failure type is logged and named
	 * in exception, and only a SoapFault also keeps its faultstring in message for the dialog.
	 */
	private class downGradeService extends AsyncTask<String, Integer, String> {
		
		ProgressDialog pd = null;
		String message = "";
		String exception = "";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate popup on the parent's context; onPostExecute dismisses it whatever the
			// result.
			pd = ProgressDialog.show(DownGradeActivity.this.getParent(), "",
					"Connecting...", true);
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				response = CallWebService.getResponseString(params, "Downgrade", null);
				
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
			}catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Exception : " + e.getMessage());
				exception = "Exception";
			}    
			// Any caught failure leaves response null, which onPostExecute handles as an error.
			return response;	
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			
			pd.dismiss();
			if (result != null) 
			{
				System.out.println("[  SOAP RESULT ]" + result.toString());
				// Only the literal "true" counts as success: it sets DataLoader.submitClick, shows
				// the success dialog on the parent's context and finishes this activity. Any other
				// non-null reply shows nothing.
				if (result.equals("true")) {
					DataLoader.submitClick = true;
					showMyDialog("", getString(R.string.downgradeSuccess));
					finish();
					
				}
			} else {
				// Moving the to spinner back to position 0 lets its listener turn submit off
				// before the error dialog appears.
				if (exception.equalsIgnoreCase("SoapFault")) {
					toListSpinner.setSelection(0);
					showMyDialog(getString(R.string.productList), message);

				} else {
					toListSpinner.setSelection(0);
					showMyDialog(getString(R.string.error),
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
	 * Fetches the products available to downgrade to
	 * 
	 * */
	private class GetProductsTaskForDowngradeToList extends
			AsyncTask<String, Integer, SoapObject> {

		/**
		 * Error handling matches downGradeService: a SoapFault shows its faultstring under the
		 * product list title, and any other failure shows the connection error.
		 */
		ProgressDialog pd = null;
		String message = "";
		String exception = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = ProgressDialog.show(
					DownGradeActivity.this.getParent(), "",
					"Connecting...", true);
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject response = null;
			try {
				response = CallWebService.getResponseObject(params, "GetDowngradeMasterData",null);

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
			return response;
		}

		@Override
		protected void onPostExecute(SoapObject result) 
		{
			super.onPostExecute(result);
			pd.dismiss();

			if (result != null) {
			
				System.out.println("[  SOAP RESULT ]" + result.toString());

				// Order matters, because generateDowngradeToListLayout reads the target list that
				// populate has just rebuilt.
				populateProductListForDowngradeToList(result);
				generateDowngradeToListLayout();
			} else if (exception.equalsIgnoreCase("SoapFault")) {
				showMyDialog(getString(R.string.productList), message);

			} else {
				showMyDialog(getString(R.string.error),
						getString(R.string.couldNotConnectError));

			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}
	
	/**
	 * Fetches the customer's products for the from list
	 * 
	 * */
	private class GetProductsTaskForDowngradeFromList extends
			AsyncTask<String, Integer, SoapObject> {

		/**
		 * Unlike the other two tasks, this refresh shows no progress popup.
		 */
		ProgressDialog pd = null;
		String message = "";
		String exception = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject response = null;
			try {
				response = CallWebService.getResponseObject(params, "GetProducts",null);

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
			return response;
		}

		@Override
		protected void onPostExecute(SoapObject result) 
		{
			super.onPostExecute(result);
			
			if (result != null) {

				// Only productsListProfile is rebuilt from the response; the from spinner is then
				// reset over the unchanged typeArrayList.
				populateProductListForDowngradeFromList(result);
				generateDowngradeFromListLayout();

			} else if (exception.equalsIgnoreCase("SoapFault")) {
				showMyDialog(getString(R.string.productList), message);

			} else {
				showMyDialog(getString(R.string.error),
						getString(R.string.couldNotConnectError));

			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * List SelectedListner for the downgrade to list
	 */
	public class toListSelectedListner implements AdapterView.OnItemSelectedListener {

		/**
		 * Position 0 is the "Select" or "None" entry and only turns submit off.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

			System.out.println("[ toListSelectedListner selected ]");

			UpgradeServicePOJO pojo;

			// The selected text is stored even for position 0.
			downgradeToSpinnerString = parent.getItemAtPosition(pos).toString();
			pojo = new UpgradeServicePOJO();

			if (pos != 0) 
			{
				submitButton.setEnabled(true);
				
				// The split is at the last dash, so "A-B-7" gives "A-B" before it and "7" after it,
				// and only the part before it becomes toProductUserKey. An entry without a '-' gives
				// an empty key, which submit refuses.
				String key = downgradeToSpinnerString.substring(0, Math.max(downgradeToSpinnerString.lastIndexOf("-"), 0));
				String description = downgradeToSpinnerString.substring(downgradeToSpinnerString.lastIndexOf("-") + 1);

				/*
				 * Code to get Key for selected
				 */
				if (productsListProfileToList.size() != 0) {
					// key and description come from substring and so are never null, which makes
					// every pass assign the same key; the outcome depends only on the target list
					// being non-empty, which any position past 0 implies.
					Iterator<UpgradeServicePOJO> productIterToList = productsListProfileToList.iterator();

					while (productIterToList.hasNext()) {
						
						 pojo = productIterToList.next();
							
							if(key != null && description != null){
								toProductUserKey = key;
							}
					}
				}
			} else
				submitButton.setEnabled(false);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	
	/**
	 * List SelectedListner for the downgrade from list
	 * */
	public class fromListSelectedListener implements AdapterView.OnItemSelectedListener {

		/**
		 * Position 0 skips the search; there the three keys keep their earlier values, so the
		 * fetch check below still sees the previous FromProductId.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int pos, long id) {

			System.out.println("[fromListSelectedListener selected ]");
			
			ProductPOJO pojo = new ProductPOJO();

			if (pos != 0) {
				toListSpinner.setEnabled(true);
				downgradeFromSpinnerString = parent.getItemAtPosition(pos).toString();
				System.out.println("[ reconnectSpinnerString :] "
						+ downgradeFromSpinnerString);
				
				// The split is at the last '-', so "AB-12-345" gives key "AB-12" and serial "345",
				// and keys may themselves contain dashes.
				String key = downgradeFromSpinnerString.substring(0, downgradeFromSpinnerString.lastIndexOf("-"));
				String serial = downgradeFromSpinnerString.substring(downgradeFromSpinnerString.lastIndexOf("-") + 1);
				
				System.out.println("[separated[0]" + key);
				System.out.println("[separated[1]" + serial);
				System.out.println("[productsListProfile.size()]"+ productsListProfile.size());
				// Cleared before the search so that a selection with no match cannot reuse keys
				// from the earlier choice.
				FromProductId = null;
				formProductUserKey = null;
				psNumber = null;

					if (productsListProfile.size() != 0) {
						Iterator<ProductPOJO> product = productsListProfile.iterator();
						while (product.hasNext()) 
						{
							pojo = product.next();
							
							// Every active service whose ProductUserKey and SerialNo equal key and
							// serial is taken, and the loop does not stop, so with several matches
							// the last one in list order supplies all three values.
							if(pojo.isService()){
								
								System.out.println("Inside IF ");
								
								System.out.println("Seprated[0]"+ key + "Separated[1]"+ serial);
								System.out.println("Product User Key"+ pojo.getProductUserKey());
								System.out.println("Product Serial Number"+ pojo.getSerialNo());
								System.out.println("Product Service Number"+ pojo.getServiceNumber());
								
								if(key != null && serial != null  && pojo.getProductUserKey() != null && pojo.getSerialNo() != null){
								
									if (pojo.getProductUserKey().toString().equals(key) && pojo.getSerialNo().toString().equals(serial)) {
										
										System.out.println("[=Number In=]"+ pojo.getServiceNumber());
										
										if(pojo.getServiceNumber() != null)
											FromProductId = pojo.getServiceNumber().toString();
										
										if(pojo.getProductUserKey().toString() != null)
											formProductUserKey = pojo.getProductUserKey().toString();
										
										if(pojo.getPsNumber() != null)
											psNumber = pojo.getPsNumber().toString();
									}
								
								}
							}
						}	
					}	
			}
			// This check runs for every position, 0 included.
			if(Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")){
				showToast(getString(R.string.customerSearchFirstWarning), "long");
			}else{
				System.out.println("[CALLING GetProductsTaskForUpgradeToList service]");
				// A selection that matches no active service leaves FromProductId null, and
				// nothing is fetched: the earlier product's to list goes, and submit with it.
				if (typeArrayList.size() != 0 && FromProductId != null ) {
					// Checking service for device is available and then get downgrade services
					String[] params = { tokenString, schemaString,FromProductId};
					// When it returns, the fetch replaces productsListProfileToList and the to
					// spinner's adapter.
					new GetProductsTaskForDowngradeToList().execute(params);
				} else {
					toListSpinner.setAdapter(null);
					submitButton.setEnabled(false);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
}
