/*
 * Lets a user pick one of a customer's products and an upgrade target, then sends an upgrade
 * request over SOAP. onCreate takes the product list and the combine-key list from the launching
 * intent. Choosing a from entry matches its key and serial against service entries to fill
 * FromProductId, formProductUserKey and psNumber. Those values feed a GetUpgradeMasterData call
 * whose reply fills the to spinner, and choosing a to entry sets toProductUserKey and enables
 * submit. onClick then sends both user keys with the session values to the Upgrade call, and each
 * network call runs in an AsyncTask whose result is handled on the UI thread.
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
 * Runs as a child of another activity: layout inflation, dialogs and progress indicators all go
 * through getParent(), and a session-expired dialog finishes that parent rather than this
 * activity.
 */
public class UpGradeActivity extends Activity implements View.OnClickListener{
	
	private static String TAG = "UpGradeActivity";
	private Spinner fromlistSpinner,toListSpinner;
	private String upgradeFromSpinnerString,upgradeToSpinnerString;
	private Button submitButton;
	/**
	 * Session values read in onCreate; a missing preference becomes the literal string nothing
	 * rather than null. Token and schema head every request's parameter array, while username and
	 * password are appended only to the Upgrade request.
	 */
	private String tokenString,schemaString,username,password;
	private TextView cutomerNumber;
	
	/**
	 * Upgrade targets from the latest GetUpgradeMasterData reply; the to listener matches against
	 * it by description, not by spinner position, because entries without a description are left
	 * out of the spinner.
	 */
	private ArrayList<UpgradeServicePOJO> productsListProfileToList;
	/**
	 * Flattened hardware-and-service list, each hardware entry followed by its services; it comes
	 * from the intent and is replaced whenever a GetProducts reply is parsed.
	 */
	private ArrayList<ProductPOJO> productsListProfile;
	
	/**
	 * FromProductId, formProductUserKey and psNumber are set together by the from listener and
	 * toProductUserKey by the to listener; onClick reads them as they stand at the moment of the
	 * click.
	 */
	private String customerNumber,FromProductId,toProductUserKey,formProductUserKey,psNumber;
	/**
	 * typeArrayList feeds the from spinner and keeps its empty initial list only when no customer
	 * number is set; otherwise the intent's combineKeyList replaces it. toArrayList is rebuilt on
	 * each upgrade-list reply.
	 */
	ArrayList<String> typeArrayList = new ArrayList<String>(),toArrayList;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("[------Inside UpGradeActivity------]");
		SharedPreferences pref = getSharedPreferences(
				Holder.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		// Each lookup falls back to the string nothing, so later code never sees null from these
		// preferences.
		schemaString = pref.getString(Holder.SCHEMA, "nothing");
		tokenString = pref.getString(Holder.TOKEN, "nothing");
		username = pref.getString(Holder.USERNAME, "nothing");
		password = Holder.PASSWORD_STR;
		
		
			
			// LayoutInflater.from(getParent()) needs a parent activity, so this activity must be
			// started inside one for the screen to build at all.
			setContentView(LayoutInflater.from(getParent()).inflate(R.layout.upgrade_service, null));
			
			// With no customer searched yet, the warning is shown and both lists stay as
			// initialised: typeArrayList empty and productsListProfile null, so the from spinner
			// gets no entries.
			if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
				showToast(getString(R.string.customerSearchFirstWarning), "long");
				
				
			}
			else {
				typeArrayList = new ArrayList<String>();
				
				// Both extras are read by key; getSerializableExtra returns null for an absent
				// key, so the launcher has to supply productList and combineKeyList.
				productsListProfile = (ArrayList<ProductPOJO>) this.getIntent().getSerializableExtra("productList");
				typeArrayList = (ArrayList<String>) this.getIntent().getSerializableExtra("combineKeyList");
				}
			
			cutomerNumber = (TextView)findViewById(R.id.customerNo_upgrade);
			System.out.println("[[[ Customer Number ]]]"+Holder.CUSTOMER_NUMBER);
			// The displayed number comes from the shared Holder, the same value every request
			// below sends.
			cutomerNumber.setText(Holder.CUSTOMER_NUMBER);
			
			fromlistSpinner = (Spinner)findViewById(R.id.upgrade_fromlist);
			toListSpinner = (Spinner)findViewById(R.id.upgrade_tolist);
			// Listeners are attached before any adapter is set, so the selection the spinner
			// reports when its adapter arrives already goes through them.
			fromlistSpinner.setOnItemSelectedListener(new fromListSelectedListener());
			toListSpinner.setOnItemSelectedListener(new toListSelectedListner());
			
			submitButton = (Button)findViewById(R.id.submit_upgrade);
			submitButton.setInputType(InputType.TYPE_CLASS_NUMBER);
			submitButton.setOnClickListener(this);
			
			
			// The to-spinner stays off until the from-spinner moves to a position other than 0, and
			// submit until the to-spinner does.
			toListSpinner.setEnabled(false);
			submitButton.setEnabled(false);
			
			// The from spinner is filled last, after both listeners and the disabled states are in
			// place.
			generateUpgradeFromListLayout();
		
		}
	
	@Override
	public void onClick(View v) {
		
		// Without a customer number no request is sent, and the same warning as in onCreate is
		// shown.
		if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		}
		
		else {
			try {
				
				// The array is positional: token, schema, customer number, PS number, from user
				// key, to user key, username, password. Identifiers the spinners left unset are
				// passed in as null.
				String[] params = {tokenString,schemaString,Holder.CUSTOMER_NUMBER,psNumber,formProductUserKey,toProductUserKey,username,password};
				// A fresh task is created per click, since an AsyncTask instance can be executed
				// only once.
				new upGradeService().execute(params);
				
			}

			catch (NumberFormatException e) {
				showToast("NumberFormatException","short");
			}
		}
	
	}
	
	/**
	 * Binds the from spinner to typeArrayList as it is now; the listener treats the item at
	 * position 0 as no choice, so that slot never drives a product lookup.
	 */
	private void generateUpgradeFromListLayout(){
		System.out.println("[INSIDE  generateSWOPLayout]");
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(UpGradeActivity.this,
				android.R.layout.simple_spinner_item , typeArrayList);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fromlistSpinner.setAdapter(adapter);
		
	}
	
	/**
	 * Builds the to spinner from productsListProfileToList: a leading Select placeholder followed
	 * by each non-null description, or a single None entry when the reply held no products. For
	 * example, three products described Gold, null and Silver give Select, Gold, Silver, so
	 * spinner positions do not map to list indexes.
	 */
	private void generateUpgradeToListLayout()
	{
		System.out.println("[INSIDE  generateUpgradeToListLayout]");
		
		toArrayList = new ArrayList<String>();
		
		if (productsListProfileToList.size() != 0) {
			Iterator<UpgradeServicePOJO> productIter = productsListProfileToList.iterator();
			
			toArrayList.add("Select");
			while (productIter.hasNext()) {
				UpgradeServicePOJO upgradeServicePOJO = productIter.next();

				if (upgradeServicePOJO.getProductDescription() != null) {
					toArrayList.add(upgradeServicePOJO.getProductDescription());
				}	
			}	
		}
		
		// Only reached with an empty product list, since a non-empty one always adds Select first;
		// submit is switched off to match.
		if(toArrayList.size()==0)
		{
			toArrayList.add("None");
			submitButton.setEnabled(false);
		}
		
		ArrayAdapter<String> adapter= new ArrayAdapter<String>(UpGradeActivity.this ,
				android.R.layout.simple_spinner_item,toArrayList);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        toListSpinner.setAdapter(adapter);
	}
	
	
	/**
	 * Fetches the customer's product list with the GetProducts call and, on success, reparses it
	 * into productsListProfile and rebinds the from spinner; unlike the other two tasks it shows
	 * no progress dialog.
	 */
	private class GetProductsTaskForUpgradeFromList extends AsyncTask<String, Integer, SoapObject> {
		ProgressDialog pd = null;
		String message = "";
		String exception="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject response = null;
			try {
				response = CallWebService.getResponseObject(params,
						"GetProducts",null);

			}
			catch(SoapFault e)
			{
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
				message = e.faultstring;
				exception="SoapFault";
			}catch (SocketException e) {
				e.printStackTrace();
				Log.e(TAG, "SocketException : " + e.getMessage());
				exception="SocketException";
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			Log.e(TAG, "SocketTimeoutException : " + e.getMessage());
			exception="SocketTimeoutException";
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "IOException : " + e.getMessage());
			exception="IOException";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Log.e(TAG, "XmlPullParserException : " + e.getMessage());
			exception="XmlPullParserException";
		}catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Exception : " + e.getMessage());
				exception="Exception";
			}
			return response;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			super.onPostExecute(result);
			if (result != null) {
				populateProductListForUpgradeFromList(result);
				generateUpgradeFromListLayout();		
				
				
			} else {
				if(exception.equalsIgnoreCase("SoapFault")){
					showMyDialog(getString(R.string.productList),message);
					Holder.addErrorLogCall("SoapFault", message);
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
	
/**
 * Fetches the upgrade targets for the product chosen in the from spinner with the
 * GetUpgradeMasterData call; its parameters come from the from listener, and the reply replaces
 * the to spinner's entries.
 */
private class GetProductsTaskForUpgradeToList extends AsyncTask<String, Integer, SoapObject> {
		
		ProgressDialog pd = null;
		String message = "";
		String exception = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is shown on the parent activity and dismissed first thing in
			// onPostExecute, on success and failure alike.
			pd = ProgressDialog.show(getParent(), "", "Connecting...", true);

		}

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject response = null;
			try {
				response = CallWebService.getResponseObject(params,
						"GetUpgradeMasterData",null);

			}
			catch(SoapFault e)
			{
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
				message = e.faultstring;
				exception="SoapFault";
			}catch (SocketException e) {
				e.printStackTrace();
				Log.e(TAG, "SocketException : " + e.getMessage());
				exception="SocketException";
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			Log.e(TAG, "SocketTimeoutException : " + e.getMessage());
			exception="SocketTimeoutException";
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "IOException : " + e.getMessage());
			exception="IOException";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Log.e(TAG, "XmlPullParserException : " + e.getMessage());
			exception="XmlPullParserException";
		}catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Exception : " + e.getMessage());
				exception="Exception";
			}
			return response;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (result != null) {
				System.out.println("[  SOAP RESULT ]"+result.toString());
				// Parsing must come first: generateUpgradeToListLayout reads
				// productsListProfileToList, which populateProductListForUpgradeToList replaces.
				populateProductListForUpgradeToList(result);
				generateUpgradeToListLayout();			
				
			} else {
				if(exception.equalsIgnoreCase("SoapFault")){
					showMyDialog(getString(R.string.productList),message);
					Holder.addErrorLogCall("SoapFault", message);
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
	
	
	/**
	 * Flattens a GetProducts reply: each top-level property is a hardware entry with a Services
	 * child, and each service becomes its own entry placed right after its hardware. Service
	 * entries copy AccountNumber, ModelDescription and SerialNumber from their hardware, which
	 * lets the from listener match a service by the hardware serial. For example, two hardware
	 * items with three and zero services yield five entries.
	 */
	private void populateProductListForUpgradeFromList(SoapObject result) {
		System.out.println("[ Inside populateProductListForUpgradeFromList] ");
		productsListProfile = new ArrayList<ProductPOJO>();
		
	   SoapObject hardwareObject, servicesObject, serviceObject;

		int count = result.getPropertyCount();
		System.out.println("[[ Count ]]" + count);
		for (int r = 0; r < count; r++) {

			hardwareObject = (SoapObject) result.getProperty(r);
			ProductPOJO productpPOJO = new ProductPOJO();
			// Each field is copied only when the reply carries it, so an absent property leaves
			// that field of the entry at its default.
			if(hardwareObject.getProperty("ProductDescription")!=null){
				productpPOJO.setProductDescription(hardwareObject.getProperty("ProductDescription").toString());
			}
			if(hardwareObject.getProperty("AccountNumber")!=null){
				productpPOJO.setAccountNo(hardwareObject.getProperty("AccountNumber").toString());
			}
			if(hardwareObject.getProperty("ModelDescription")!=null){				
					productpPOJO.setModelDescription(hardwareObject.getProperty("ModelDescription").toString());
			}
			if(hardwareObject.getProperty("IsPrimary")!=null){
				if(hardwareObject.getProperty("IsPrimary").toString().equalsIgnoreCase("true")){
					productpPOJO.setPrimary(true);
				}else{
					productpPOJO.setPrimary(false);
				}
			}
			if(hardwareObject.getProperty("IsSmartCard")!=null){
				if(hardwareObject.getProperty("IsSmartCard").toString().equalsIgnoreCase("true")){
					productpPOJO.setSmartCard(true);
				}else{
					productpPOJO.setSmartCard(false);
				}
			}
			if(hardwareObject.getProperty("Status")!=null){
				productpPOJO.setStatus(hardwareObject.getProperty("Status").toString());		
			}
			if(hardwareObject.getProperty("SerialNumber")!=null){
				productpPOJO.setSerialNo(hardwareObject.getProperty("SerialNumber").toString());
			}
			if(hardwareObject.getProperty("PsNumber")!=null){
				productpPOJO.setPsNumber(hardwareObject.getProperty("PsNumber").toString());
			}
			if (hardwareObject.getProperty("ModelUserKey")!= null){
				productpPOJO.setModelUserKey(hardwareObject.getProperty("ModelUserKey").toString());
			}
			// A combine key, ModelUserKey then a dash then SerialNumber, is set only when Type
			// equals DigitalHardware exactly; for example key X1 and serial 42 give X1-42.
			if(hardwareObject.getProperty("Type").toString() != null && hardwareObject.getProperty("Type").toString().equals("DigitalHardware")){
				String key = hardwareObject.getProperty("ModelUserKey").toString();
				String serial = hardwareObject.getProperty("SerialNumber").toString();
				String comb_key = key+"-"+serial;
				productpPOJO.setCombineKey(comb_key);
			}
			
			productsListProfile.add(productpPOJO);
			
			
			// get the services of the hardware
			
		    servicesObject = (SoapObject) hardwareObject.getProperty("Services");

			// The services are read by position from the Services child of each hardware entry.
			int servicescount = servicesObject.getPropertyCount();
			System.out.println("servicescount : " + servicescount);

			for (int j = 0; j < servicescount; j++) {

				productpPOJO = new ProductPOJO();

				serviceObject = (SoapObject) servicesObject.getProperty(j);

				if(serviceObject.getProperty("ProductDescription")!=null){
					productpPOJO.setProductDescription(serviceObject.getProperty("ProductDescription").toString());
				}
				if(hardwareObject.getProperty("AccountNumber")!=null){
					productpPOJO.setAccountNo(hardwareObject.getProperty("AccountNumber").toString());
				}
				if(hardwareObject.getProperty("ModelDescription")!=null){
					productpPOJO.setModelDescription(hardwareObject.getProperty("ModelDescription").toString());
				}
				
				if(serviceObject.getProperty("IsPrimary")!=null){
					if(serviceObject.getProperty("IsPrimary").toString().equalsIgnoreCase("true")){
						productpPOJO.setPrimary(true);
					}else{
						productpPOJO.setPrimary(false);
					}
				}
				
				if(serviceObject.getProperty("Status") != null){
					productpPOJO.setStatus(serviceObject.getProperty("Status").toString());
					// Only services with Status Active are flagged as services, and the from
					// listener considers flagged entries only.
					if(serviceObject.getProperty("Status").toString().equals("Active")){
						productpPOJO.setService(true);
					}
				}
				
				if(serviceObject.getProperty("ProductUserKey")!=null){
					productpPOJO.setProductUserKey(serviceObject.getProperty("ProductUserKey").toString());
				}
				if(serviceObject.getProperty("PsNumber")!=null){
					productpPOJO.setPsNumber(serviceObject.getProperty("PsNumber").toString());
				}
				if(serviceObject.getProperty("Number")!=null){
					productpPOJO.setServiceNumber(serviceObject.getProperty("Number").toString());
				}
				if(serviceObject.getProperty("Type")!=null){
					productpPOJO.setDeviceType(serviceObject.getProperty("Type").toString());
				}
				if(hardwareObject.getProperty("SerialNumber")!=null){
					productpPOJO.setSerialNo(hardwareObject.getProperty("SerialNumber").toString());
				}
				
				productsListProfile.add(productpPOJO);
				}
			
		}
		System.out.println("[[[[[[[[List Size]]]]]]]]"+productsListProfile.size());
		
		// An empty parse leaves the shared DataLoader list as it was instead of clearing it.
		if(productsListProfile.size()!=0){
			
			DataLoader.productsListProfile = productsListProfile;
			
		
		}
	}
	
	/**
	 * Reads the UpgradeProductList child of the reply into productsListProfileToList, one entry
	 * per child, using lower-camel property names. The product user key is copied only for the
	 * African schema, matching the to listener, which looks the key up by description there and
	 * otherwise cuts it from the description text.
	 */
	private void populateProductListForUpgradeToList(SoapObject result) {
		System.out.println("[ Inside populateProductListForUpgradeFromList] ");
		productsListProfileToList = new ArrayList<UpgradeServicePOJO>();
		
		// The top-level count is only logged; the loop walks the children of UpgradeProductList
		// instead.
		int count = result.getPropertyCount();
		System.out.println("[[ Count ]]" + count);
		SoapObject upGradeProductListObject = (SoapObject) result.getProperty("UpgradeProductList");
		System.out.println("Upgrade Property count >>"+upGradeProductListObject.getPropertyCount());
		int upGradeProductLisCount = upGradeProductListObject.getPropertyCount();
		for (int r = 0; r < upGradeProductLisCount; r++) 
		{
			UpgradeServicePOJO upGradeServicePOJO = new UpgradeServicePOJO();
			System.out.println("soapObject.getProperty(i)"+upGradeProductListObject.getProperty(r));
			SoapObject upGradeProductObject = (SoapObject)upGradeProductListObject.getProperty(r);
			System.out.println("UpGradeProduct Object Count "+upGradeProductObject.getPropertyCount());
			System.out.println("ProductDescription >>"+upGradeProductObject.getProperty("productDescription"));
			System.out.println("ProductId >>"+upGradeProductObject.getProperty("productId"));
			
			if (upGradeProductObject.getProperty("productDescription") != null) {
				upGradeServicePOJO.setProductDescription(upGradeProductObject.getProperty("productDescription").toString());
			}
			
			if (upGradeProductObject.getProperty("productId") != null) {
				upGradeServicePOJO.setProductId(upGradeProductObject.getPropertyAsString("productId").toString());
			}
			
			if(Holder.isSchemaAfrican)
			{
				if (upGradeProductObject.getProperty("productUserKey") != null) {
					upGradeServicePOJO
							.setProductUserKey(upGradeProductObject.getPropertyAsString("productUserKey").toString());
				}
			}
			
			productsListProfileToList.add(upGradeServicePOJO);
		}
		
	}
	
	/**
	 * Shows nothing unless duration is long or short, compared case-insensitively.
	 */
	private void showToast(String message, String duration) {
		if (duration.equalsIgnoreCase("long")) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		} else if (duration.equalsIgnoreCase("short")) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Builds an error-style dialog on the parent activity from the errordialog layout, with the
	 * given title and message and a single OK button.
	 */
	private void showMyDialog(String title, final String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		View alertView = LayoutInflater.from(getParent()).inflate(
				R.layout.errordialog, null);
		builder.setView(alertView);
		builder.setCancelable(true);
		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
		// alertView gets a parent only once the dialog has been shown, so this padding reset has
		// to come after show().
		ViewGroup messageViewParent = (ViewGroup) alertView.getParent();
		messageViewParent.setPadding(0, 0, 0, 0); // it works for the alertView
													// top and beyond dialog
		TextView tvTitle = (TextView) alertView.findViewById(R.id.titleError);
		tvTitle.setText(title);
		TextView dialogTextView = (TextView) alertView.findViewById(R.id.dialogtv);
		dialogTextView.setText(message);
		Button buttonOK = (Button) alertView.findViewById(R.id.yesBtn);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A message containing Session Expired also finishes the parent activity; every
				// other message only closes the dialog.
				if(message.contains("Session Expired")){
					getParent().finish();
				}
				alertDialog.dismiss();

			}

		});

	}
	
	
	
	/**
	 * Same flattening as populateProductListForUpgradeFromList with two wider tests: a combine key
	 * is built when Type contains Hardware anywhere, and services count as services when Status is
	 * Active or Inactive. Results go to productsListProfile and, when non-empty, to DataLoader.
	 */
	private void populateProductList(SoapObject result) {
		System.out.println("[ Inside populateProductList] ");
		
		productsListProfile = new ArrayList<ProductPOJO>();
		
	   SoapObject hardwareObject, servicesObject, serviceObject;

		int count = result.getPropertyCount();
		System.out.println("[[ Count ]]" + count);
		for (int r = 0; r < count; r++) {

			hardwareObject = (SoapObject) result.getProperty(r);
			ProductPOJO productpPOJO = new ProductPOJO();
			if(hardwareObject.getProperty("ProductDescription")!=null){
				productpPOJO.setProductDescription(hardwareObject.getProperty("ProductDescription").toString());
			}
			if(hardwareObject.getProperty("AccountNumber")!=null){
				productpPOJO.setAccountNo(hardwareObject.getProperty("AccountNumber").toString());
			}
			if(hardwareObject.getProperty("ModelDescription")!=null){				
					productpPOJO.setModelDescription(hardwareObject.getProperty("ModelDescription").toString());
			}
			if(hardwareObject.getProperty("IsPrimary")!=null){
				if(hardwareObject.getProperty("IsPrimary").toString().equalsIgnoreCase("true")){
					productpPOJO.setPrimary(true);
				}else{
					productpPOJO.setPrimary(false);
				}
			}
			if(hardwareObject.getProperty("IsSmartCard")!=null){
				if(hardwareObject.getProperty("IsSmartCard").toString().equalsIgnoreCase("true")){
					productpPOJO.setSmartCard(true);
				}else{
					productpPOJO.setSmartCard(false);
				}
			}
			if(hardwareObject.getProperty("Status")!=null){
				productpPOJO.setStatus(hardwareObject.getProperty("Status").toString());		
			}
			if(hardwareObject.getProperty("SerialNumber")!=null){
				productpPOJO.setSerialNo(hardwareObject.getProperty("SerialNumber").toString());
			}
			if(hardwareObject.getProperty("PsNumber")!=null){
				productpPOJO.setPsNumber(hardwareObject.getProperty("PsNumber").toString());
			}
			if (hardwareObject.getProperty("ModelUserKey")!= null){
				productpPOJO.setModelUserKey(hardwareObject.getProperty("ModelUserKey").toString());
			}
			if(hardwareObject.getProperty("Type").toString() != null && hardwareObject.getProperty("Type").toString().contains("Hardware")){
				String key = hardwareObject.getProperty("ModelUserKey").toString();
				String serial = hardwareObject.getProperty("SerialNumber").toString();
				String comb_key = key+"-"+serial;
				productpPOJO.setCombineKey(comb_key);
			}
			
			productsListProfile.add(productpPOJO);
			
			
			// get the services of the hardware
			
		    servicesObject = (SoapObject) hardwareObject.getProperty("Services");

			int servicescount = servicesObject.getPropertyCount();
			System.out.println("servicescount : " + servicescount);

			for (int j = 0; j < servicescount; j++) {

				productpPOJO = new ProductPOJO();

				serviceObject = (SoapObject) servicesObject.getProperty(j);

				if(serviceObject.getProperty("ProductDescription")!=null){
					productpPOJO.setProductDescription(serviceObject.getProperty("ProductDescription").toString());
				}
				if(hardwareObject.getProperty("AccountNumber")!=null){
					productpPOJO.setAccountNo(hardwareObject.getProperty("AccountNumber").toString());
				}
				if(hardwareObject.getProperty("ModelDescription")!=null){
					productpPOJO.setModelDescription(hardwareObject.getProperty("ModelDescription").toString());
				}
				
				if(serviceObject.getProperty("IsPrimary")!=null){
					if(serviceObject.getProperty("IsPrimary").toString().equalsIgnoreCase("true")){
						productpPOJO.setPrimary(true);
					}else{
						productpPOJO.setPrimary(false);
					}
				}
				
				if(serviceObject.getProperty("Status") != null){
					productpPOJO.setStatus(serviceObject.getProperty("Status").toString());
					if(serviceObject.getProperty("Status").toString().equals("Active")||serviceObject.getProperty("Status").toString().equals("Inactive")){
						productpPOJO.setService(true);
					}
				}
				
				
				if(serviceObject.getProperty("ProductUserKey")!=null){
					productpPOJO.setProductUserKey(serviceObject.getProperty("ProductUserKey").toString());
				}
				if(serviceObject.getProperty("PsNumber")!=null){
					productpPOJO.setPsNumber(serviceObject.getProperty("PsNumber").toString());
				}
				if(serviceObject.getProperty("Number")!=null){
					productpPOJO.setServiceNumber(serviceObject.getProperty("Number").toString());
				}
				if(serviceObject.getProperty("Type")!=null){
					productpPOJO.setDeviceType(serviceObject.getProperty("Type").toString());
				}
				if(hardwareObject.getProperty("SerialNumber")!=null){
					productpPOJO.setSerialNo(hardwareObject.getProperty("SerialNumber").toString());
				}
				
				productsListProfile.add(productpPOJO);
				
				}
			
		}
		System.out.println("[[[[[[[[List Size]]]]]]]]"+productsListProfile.size());
		
		if(productsListProfile.size()!=0){
			
			DataLoader.productsListProfile = productsListProfile;
					
		}
	}
	
	/**
	 * Sends the Upgrade request with the parameter array built in onClick and receives a plain
	 * string reply.
	 */
	private class upGradeService extends AsyncTask<String, Integer, String> {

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
			String response = null;
			try {
				response = CallWebService.getResponseString(params,
						"Upgrade", null);

			} catch(SoapFault e)
			{
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
				message = e.faultstring;
				exception="SoapFault";
			}catch (SocketException e) {
				e.printStackTrace();
				Log.e(TAG, "SocketException : " + e.getMessage());
				exception="SocketException";
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			Log.e(TAG, "SocketTimeoutException : " + e.getMessage());
			exception="SocketTimeoutException";
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "IOException : " + e.getMessage());
			exception="IOException";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Log.e(TAG, "XmlPullParserException : " + e.getMessage());
			exception="XmlPullParserException";
		} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Exception : " + e.getMessage());
				exception="Exception";
			}
			return response;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (result != null) {
								
				System.out.println("[  SOAP RESULT ]"+result.toString());
				
				// Only the exact reply true counts as success: it sets DataLoader.submitClick,
				// shows the success dialog on the parent and finishes this activity. Any other
				// non-null reply just closes the progress dialog and shows nothing.
				if(result.equals("true"))
				{
					DataLoader.submitClick = true;
				    showMyDialog("", getString(R.string.upgradeSuccess));
				finish();
				}
			} else {
				// Failures are reported as in the two fetch tasks, with a SoapFault's text shown
				// and logged and anything else as a connection error.
				if(exception.equalsIgnoreCase("SoapFault")){
					showMyDialog(getString(R.string.productList),message);
					Holder.addErrorLogCall("SoapFault", message);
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
	/**
	 * Handles a from spinner choice: it looks up the chosen product's identifiers, then requests
	 * that product's upgrade targets or clears the to spinner.
	 */
	public class fromListSelectedListener implements AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int pos, long id) {
				System.out.println("[fromListSelectedListener selected ]");						
				ProductPOJO productPOJO = new ProductPOJO();
				
				// A real choice enables the to spinner and turns submit off until a new target is
				// picked; position 0 changes neither.
				if(pos != 0)
				{
					toListSpinner.setEnabled(true);
					submitButton.setEnabled(false);
					
					upgradeFromSpinnerString = parent.getItemAtPosition(pos).toString();
					System.out.println("[ reconnectSpinnerString :] "+upgradeFromSpinnerString);
					  // entries are "<key>-<serial>"; the serial follows the last "-"
					  // Splitting on the last "-" keeps a key that itself holds "-" in one piece.
					  // For example, "AB-12-999" gives key "AB-12" and serial "999". This matches
					  // how combine keys are built as ModelUserKey + "-" + SerialNumber.
					  String key = upgradeFromSpinnerString.substring(0,upgradeFromSpinnerString.lastIndexOf("-")); 
					  // Every entry past position 0 needs a dash, since without one lastIndexOf
					  // gives -1 and substring(0, -1) throws.
					  String serial = 
					upgradeFromSpinnerString.substring(upgradeFromSpinnerString.lastIndexOf("-")+1);
					  
					  System.out.println("[separated[0]"+key);
					  System.out.println("[separated[1]"+serial);
					  
					  System.out.println("[productsListProfile.size()]"+productsListProfile.size());
					  // All three identifiers are cleared first, so a choice that matches nothing
					  // cannot reuse the previous product's values.
					  FromProductId = null;
					  formProductUserKey = null;
					  psNumber = null;
					  if (productsListProfile.size() != 0) {
							Iterator<ProductPOJO> productIter = productsListProfile.iterator();							

							// Only entries flagged as services can match, and both the user key
							// and the serial must be equal. The loop does not stop at a hit, so
							// the last matching entry wins. If nothing matches, they stay null.
							while(productIter.hasNext()){
							productPOJO = productIter.next();								
								if(productPOJO.isService()){
							
							System.out.println("Inside IF "); 
							System.out.println("Seprated[0]"+key+ "Separated[1]"+serial);
							
							System.out.println("Product User Key"+productPOJO.getProductUserKey());
							System.out.println("Product Serial Number"+productPOJO.getSerialNo());
							System.out.println("Product Service Number"+productPOJO.getServiceNumber());
							
							  if(key!=null && serial !=null && productPOJO.getProductUserKey()!=null && productPOJO.getSerialNo()!=null && 
								productPOJO.getProductUserKey().toString().equals(key) && productPOJO.getSerialNo().toString().equals(serial))
								  
								 { 
								  System.out.println("[=Number In=]"+ productPOJO.getServiceNumber());
									// Each value is copied only when present, so a match without a
									// Number leaves FromProductId null and no upgrade list is
									// requested below.
									if(productPOJO.getServiceNumber()!= null){
										FromProductId = productPOJO.getServiceNumber().toString();
									  }
									if(productPOJO.getProductUserKey().toString()!= null){
										formProductUserKey = productPOJO.getProductUserKey().toString();
									  }
									if(productPOJO.getPsNumber()!= null){
										psNumber = productPOJO.getPsNumber().toString();
									  }
								  
								 }
								  
							  
								}
								
								
							}
						}								
				}
				
				// Without a customer number the warning takes the place of the request.
				if (Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")) {
					showToast(getString(R.string.customerSearchFirstWarning), "long");
					}
				
				else {
					
					System.out.println("[CALLING GetProductsTaskForUpgradeToList service]");
					// This runs for every selection, position 0 included, so a product matched
					// earlier is requested again. The server call is skipped while no selection
					// has set FromProductId, and the earlier product's to list goes.
					if(typeArrayList.size()!=0 && FromProductId !=null)
					{
						System.out.println("Customer Number "+customerNumber+"\n FromProductKey "+formProductUserKey);
						
					// The GetUpgradeMasterData parameters are positional: token, schema, product
					// service number, customer number, from user key.
					String[] params = { tokenString, schemaString,FromProductId,Holder.CUSTOMER_NUMBER,formProductUserKey};
					
					new GetProductsTaskForUpgradeToList().execute(params);	
							
					}
					else
						toListSpinner.setAdapter(null);
					
				}												
		
			
		
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}

	}
	
	/**
	 * Handles a to spinner choice: it decides whether submit is allowed and fills toProductUserKey
	 * for the Upgrade request.
	 */
	public class toListSelectedListner implements AdapterView.OnItemSelectedListener
	{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int pos, long id) {
			System.out.println("[ toListSelectedListner selected ]");	
			upgradeToSpinnerString = parent.getItemAtPosition(pos).toString();
			
			UpgradeServicePOJO upGradeServicePOJO = new UpgradeServicePOJO();
			// Position 0 holds "Select" or "None", sets no key and keeps submit off.
			submitButton.setEnabled(pos!=0);
			if(pos!=0)
			{		
					// toProductUserKey is not cleared first, so when no entry matches, the value
					// from an earlier choice stays and is what onClick sends.
					if(productsListProfileToList.size() != 0)
					{
					Iterator<UpgradeServicePOJO> productIterToList = productsListProfileToList.iterator();							

					while(productIterToList.hasNext()){
						upGradeServicePOJO = productIterToList.next(); 
						
						// With the African schema the key comes from the entry whose description
						// equals the chosen text, the last such entry if several do; otherwise it
						// is cut from the chosen text itself.
						if(Holder.isSchemaAfrican)
						{					
											
								if(upgradeToSpinnerString!=null){				
									if(upgradeToSpinnerString.equals(upGradeServicePOJO.getProductDescription())){
										if(upGradeServicePOJO.getProductUserKey()!=null){
											toProductUserKey = upGradeServicePOJO.getProductUserKey();
											}
										
									  }
									}	
						}
						else{
							
							// the user key is the part of the description before the first "-", empty
							// if it has none
							int dashIndex=upgradeToSpinnerString.indexOf("-");
							 // For example Premium-Plus gives Premium, and text without a dash
							 // gives an empty key because Math.max turns -1 into 0. The result is
							 // the same on every pass, so in this branch the list only needs to be
							 // non-empty.
							 String userKey = upgradeToSpinnerString.substring(0,Math.max(dashIndex, 0));
							System.out.println("SEPERATED :: " +userKey);
							if(userKey!=null){
									  toProductUserKey = userKey;	
									  }
							
							}
						}
					}
				
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
			
		}
		
	}
}
