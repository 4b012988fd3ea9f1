/*
 * Shows the customer profile menu inside a tab group and sends each button to a child screen,
 * refusing with a toast until Holder.CUSTOMER_NUMBER is non-empty. The product and transaction
 * buttons first check static caches in DataLoader. On a cache miss, an AsyncTask calls the SOAP
 * service with the stored token and schema and parses the response into the instance list and the
 * cache. It then opens the list screen or an error dialog. The instance lists are what get passed
 * as intent extras, so each populate method has to run before its matching switch method.
 */
package com.calvivio.smamobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.calvivio.smamobile.POJO.ProductPOJO;
import com.calvivio.smamobile.POJO.TransactionPOJO;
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

public class ProfileActivity extends Activity{
	
	private static String TAG = "ProfileActivity";
	
	/**
	 * Session token and schema, read from shared preferences in onCreate; both fall back to the
	 * literal "nothing" when unset and are sent as the first two web-service parameters.
	 */
	private String tokenString, schemaString;
	/**
	 * Lists handed to the list screens as extras, filled either by the populate methods or from
	 * the DataLoader caches.
	 */
	private ArrayList<ProductPOJO> productsListProfile;
	private ArrayList<TransactionPOJO> transactionListProfile;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout depends on the global schema flag, so that flag must already be set when this
		// activity is created.
		SharedPreferences settings = getSharedPreferences(Holder.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		schemaString = settings.getString(Holder.SCHEMA, "nothing");
		tokenString = settings.getString(Holder.TOKEN, "nothing");
		if(Holder.isSchemaAfrican){
			setContentView(R.layout.profile);
		}else{
			setContentView(R.layout.profile_sa);
		}
	}
	
	/**
	 * super is not called, so pressing back here only logs and never finishes this activity.
	 */
	@Override
	public void onBackPressed() {
		System.out.println("onBackPressed "+TAG);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume in "+TAG);
		// Resets the shared edit-address and contact-details state to null each time this screen
		// comes back into view.
		DataLoader.addressObjectsArrayListEditAddress = null;
		DataLoader.addressTypeArrayListEditAddress = null;
		DataLoader.contactDetailsPOJOEditContactDetails = null;
	}
	
	/**Button events*/
	public void contactDetails(View view){
		System.out.println("contactDetails");
		// An empty customer number means no customer has been chosen yet; every button handler
		// here checks it first.
		if(Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")){
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		}else{
			Intent intent =  new Intent(this.getParent(), ContactDetailsActivity.class);
			// The cast requires this activity to run inside a TabGroupActivity such as
			// ProfilesGroup, which starts the child under the given id.
			TabGroupActivity parentActivity = (TabGroupActivity)getParent();
			parentActivity.startChildActivity("ContactDetailsActivity", intent);
		}
	}
	
	public void address(View view){
		System.out.println("address");
		if(Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")){
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		}else{
			Intent intent =  new Intent(this.getParent(), AddressActivity.class);
			TabGroupActivity parentActivity = (TabGroupActivity)getParent();
			parentActivity.startChildActivity("AddressActivity", intent);
		}
	}
	
	public void productList(View view){
		System.out.println("productList");
		if(Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")){
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		}else{
			// A cache hit skips the network; a miss runs GetProductsTask, whose onPostExecute does
			// the switch instead.
			if(DataLoader.productsListProfile == null){
				// Parameter order is token, schema, customer number.
				String parameters[] = new String[]{tokenString, schemaString, Holder.CUSTOMER_NUMBER};
				new GetProductsTask().execute(parameters);
			}else{
				productsListProfile = DataLoader.productsListProfile;
				switchToProductListActivity();
			}
		}
	}
	
	public void transactionHistory(View view){
		System.out.println("transactionHistory");
		if(Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")){
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		}else{
			if(DataLoader.transactionListProfile == null){
				System.out.println("[-- Inside If --]");
				// Transactions also send the account number as a fourth parameter.
				String parameters[] = new String[]{tokenString, schemaString, Holder.CUSTOMER_NUMBER, Holder.ACCOUNT_NUMBER};
				new GetTransactionHistoryTask().execute(parameters);
			}else{
				System.out.println("[-- Inside Else --]");
				transactionListProfile = DataLoader.transactionListProfile;
				switchToTransactionHistoryActivity();
			}
		}
	}
	
	public void editAccount(View view){
		System.out.println("editAccount");
		// Only the warning exists; with a customer selected this button does nothing.
		if(Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")){
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		}
	}
	
	public void financialTransactions(View view){
		System.out.println("financialTransactions");
		if(Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")){
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		}
	}
	
	private void showToast(String message, String length) {
		// Any length other than "long" or "short", ignoring case, shows no toast at all.
		if (length.equalsIgnoreCase("long")) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		} else if (length.equalsIgnoreCase("short")) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void switchToProductListActivity() {
		System.out.println("switchToProductListActivity");
		Intent intent =  new Intent(this.getParent(), ProductListActivity.class);
		TabGroupActivity parentActivity = (TabGroupActivity)getParent();
		// The list travels as an extra, so productsListProfile must be set before this is called.
		intent.putExtra("PRODUCT_LIST", productsListProfile);
		parentActivity.startChildActivity("ProductListActivity", intent);
	}
	
	private void switchToTransactionHistoryActivity() {
		System.out.println("switchToTransactionHistoryActivity");
		Intent intent =  new Intent(this.getParent(), TransactionHistorytActivity.class);
		TabGroupActivity parentActivity = (TabGroupActivity)getParent();
		intent.putExtra("TRANSACTION_LIST", transactionListProfile);
		parentActivity.startChildActivity("TransactionHistorytActivity", intent);
	}
	
	
	/**
	 * Flattens the GetProducts response into a fresh list: each top-level product adds one entry,
	 * followed by one entry per child of its Services object. For example, a product with two
	 * services yields three entries in that order.
	 */
	private void populateProductLists(SoapObject response){
		SoapObject product;
		SoapObject services;
		productsListProfile = new ArrayList<ProductPOJO>();
		int count = response.getPropertyCount();
		for(int i = 0; i < count; i++){
			product = (SoapObject) response.getProperty(i);
			ProductPOJO productPojo = new ProductPOJO();
			if(product.getProperty("ProductDescription") != null){
				productPojo.setProductDescription(product.getProperty("ProductDescription").toString());
			}
			
			if(product.getProperty("AccountNumber") != null){
				productPojo.setAccountNo(product.getProperty("AccountNumber").toString());
			}
			
			if(product.getProperty("ModelDescription") != null){
				productPojo.setModelDescription(product.getProperty("ModelDescription").toString());
			}
			
			// Any value other than "true", ignoring case, gives false; if the property is absent,
			// the setter is not called.
			if(product.getProperty("IsPrimary") != null){
				if(product.getProperty("IsPrimary").toString().equalsIgnoreCase("true")){
					productPojo.setPrimary(true);
				}else{
					productPojo.setPrimary(false);
				}
			}
			
			if(product.getProperty("IsSmartCard") != null){
				if(product.getProperty("IsSmartCard").toString().equalsIgnoreCase("true")){
					productPojo.setSmartCard(true);
				}else{
					productPojo.setSmartCard(false);
				}
			}
			
			if(product.getProperty("Status") != null){
				productPojo.setStatus(product.getProperty("Status").toString());
			}
			
			if(product.getProperty("SerialNumber") != null){
				productPojo.setSerialNo(product.getProperty("SerialNumber").toString());
			}
			
			if(product.getProperty("PsNumber") != null){
				productPojo.setPsNumber(product.getProperty("PsNumber").toString());
			}
			
			if(product.getProperty("ModelUserKey") != null){
				productPojo.setModelUserKey(product.getProperty("ModelUserKey").toString());
			}
			
			
			// Hardware products get a combined key of model key, dash and serial; for example,
			// "M1" and "S9" give "M1-S9".
			if(product.getProperty("Type").toString() != null && product.getProperty("Type").toString().equals("DigitalHardware")){
				System.out.println("##################################################");
				String combine = product.getProperty("ModelUserKey").toString();
				String serial = product.getProperty("SerialNumber").toString();
				combine += "-"+serial;
				System.out.println("#################################################"+combine);
				productPojo.setCombineKey(combine);
			}
			
			productsListProfile.add(productPojo);
			
			// Each product is cast to carry a Services SoapObject, and its children are read as
			// SoapObjects too.
			services = (SoapObject) product.getProperty("Services");
			int servicescount = services.getPropertyCount();
			System.out.println("servicescount : "+servicescount);
			for(int j = 0; j < servicescount; j++){
				productPojo = new ProductPOJO();
				SoapObject service = (SoapObject) services.getProperty(j);
				
				if(service.getProperty("ProductDescription") != null){
					productPojo.setProductDescription(service.getProperty("ProductDescription").toString());
				}
				// Account number, model description and serial number come from the parent
				// product, not from the service.
				if(product.getProperty("AccountNumber") != null){
					productPojo.setAccountNo(product.getProperty("AccountNumber").toString());
				}
				if(product.getProperty("ModelDescription") != null){
					productPojo.setModelDescription(product.getProperty("ModelDescription").toString());
				}
				if(service.getProperty("IsPrimary") != null){
					if(service.getProperty("IsPrimary").toString().equalsIgnoreCase("true")){
						productPojo.setPrimary(true);
					}else{
						productPojo.setPrimary(false);
					}
				}
				if(service.getProperty("Status") != null){
					productPojo.setStatus(service.getProperty("Status").toString());
					// An "Inactive" status marks the entry as a service; other statuses leave that
					// flag unset.
					if(service.getProperty("Status").toString().equals("Inactive")){
						productPojo.setService(true);
					}
				}
				if(service.getProperty("ProductUserKey") != null){
					productPojo.setProductUserKey(service.getProperty("ProductUserKey").toString());
				}
				if(service.getProperty("PsNumber") != null){
					productPojo.setPsNumber(service.getProperty("PsNumber").toString());
				}
				if(product.getProperty("SerialNumber") != null){
					productPojo.setSerialNo(product.getProperty("SerialNumber").toString());
				}
				productsListProfile.add(productPojo);
			}
		}
		// Only a non-empty list is cached, so an empty result is fetched again on the next tap.
		if (productsListProfile.size() != 0) {
			DataLoader.productsListProfile = productsListProfile;
		}
	}
	
	private void populateTransactionLists(SoapObject response){
		SoapObject transaction;
		transactionListProfile = new ArrayList<TransactionPOJO>();
		int count = response.getPropertyCount();
		for(int i = 0; i < count; i++){
			transaction = (SoapObject) response.getProperty(i);
			// Null entries are skipped rather than added.
			if(transaction != null){
				TransactionPOJO transactionPOJO = new TransactionPOJO();
				
				if(transaction.getProperty("amount") != null){
					transactionPOJO.setAmount(transaction.getProperty("amount").toString());
				}
				if(transaction.getProperty("invoiceCreateDate") != null){
					// Keeps only the text before the first "T", so a value written as date, "T",
					// time keeps just the date part.
					transactionPOJO.setInvoiceCreateDate(transaction.getProperty("invoiceCreateDate").toString().split("T")[0]);
				}
				if(transaction.getProperty("transactionNumber") != null){
					transactionPOJO.setTransactioNo(transaction.getProperty("transactionNumber").toString());
				}
				if(transaction.getProperty("recieptNumber") != null){
					transactionPOJO.setRecieptNo(transaction.getProperty("recieptNumber").toString());
				}
				if(transaction.getProperty("productDescription") != null){
					transactionPOJO.setProductDescription(transaction.getProperty("productDescription").toString());
				}
				transactionListProfile.add(transactionPOJO);
			}
		}
		// Sorts by TransactionPOJO's natural ordering, so the list screen receives transactions
		// already ordered.
		Collections.sort(transactionListProfile);
		for(Object object : transactionListProfile){
			System.out.println("Object : "+object);
		}
		System.out.println("transactionList size : "+transactionListProfile.size());
		if (transactionListProfile.size() != 0) {
			DataLoader.transactionListProfile = transactionListProfile;
		}
	}
	
	/**
	 * Error dialog built from a custom layout, using the parent activity as context like the
	 * progress dialogs.
	 */
	private void showMyDialog(String errorTitle, String errorMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		LayoutInflater li = LayoutInflater.from(this.getParent());
		View view = li.inflate(R.layout.errordialog,null);
		builder.setView(view);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.show();
		
		// Read after show(), once the dialog has placed the view in its container; the container's
		// padding is then cleared.
		final ViewGroup layout = (ViewGroup)view.getParent();
		layout.setPadding(0, 0, 0, 0);
		TextView errorTxt = (TextView) view.findViewById(R.id.titleError);
		errorTxt.setText(errorTitle);
		final TextView tvMSG = (TextView) view.findViewById(R.id.dialogtv);
		tvMSG.setText(errorMessage);
		Button btnOK = (Button) view.findViewById(R.id.yesBtn);
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A message containing "Session Expired" closes the whole parent tab group when OK
				// is pressed.
				if(errorMessage.contains("Session Expired")){
					getParent().finish();
				}
				dialog.dismiss();
				
			}
		});
	}
	
	/**
	 * Fetches transaction history off the UI thread; the message and exception fields carry
	 * failure details from doInBackground to onPostExecute.
	 */
	private class GetTransactionHistoryTask extends AsyncTask<String, Integer, SoapObject> {
		
		ProgressDialog pd = null;
		SoapObject response;
		String message = "";
		String exception = "";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(getParent(), "","Connecting...", true);
		}
		
		@Override
		protected SoapObject doInBackground(String... params) {
		try {
			// The SOAP operation name depends on the schema flag.
			if(Holder.isSchemaAfrican){
				response = CallWebService.getResponseObject(params, "GetLatestPaymentHistory", null);
			}else{
				response = CallWebService.getResponseObject(params, "GetTransactionHistory", null);
			}
		}catch (SoapFault e) {
			e.printStackTrace();
			Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
			message = e.faultstring;
			exception = "SoapFault";
		}catch (SocketException e) {
			e.printStackTrace();
			Log.e(TAG, "SocketException : " + e.getMessage());
			exception = "SocketException";
		}catch (SocketTimeoutException e) {
			e.printStackTrace();
			Log.e(TAG, "SocketTimeoutException : " + e.getMessage());
			exception = "SocketTimeoutException";
		}catch (IOException e) {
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
		return response;
		}
		
		@Override
		protected void onPostExecute(SoapObject response) {
			super.onPostExecute(response);
			pd.dismiss();
			// A response with no transactions gets an informational dialog instead of an empty
			// list screen.
			if(response != null){
				System.out.println("Count GetTransactionHistory resp : "+response.getPropertyCount());
				populateTransactionLists(response);
				if(transactionListProfile.size() == 0){
					showMyDialog(getString(R.string.transactionHistory), getString(R.string.noTransactionHistoryFound));
				}else{
					switchToTransactionHistoryActivity();
				}
			}else{
				// SOAP faults show the server's text and are also logged through Holder; all other
				// failures show a generic connection error.
				if(exception.equalsIgnoreCase("SoapFault")){
					showMyDialog(getString(R.string.transactionHistory), message);
					Holder.addErrorLogCall("SoapFault", message);
				}else{
					showMyDialog(getString(R.string.error), getString(R.string.couldNotConnectError));
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

	}
	
	/**
	 * Same flow as GetTransactionHistoryTask, but it calls GetProducts, fills the list with
	 * populateProductLists and opens the product list screen.
	 */
	private class GetProductsTask extends AsyncTask<String, Integer, SoapObject> {
		
		ProgressDialog pd = null;
		SoapObject response;
		String message = "";
		String exception = "";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(getParent(), "","Connecting...", true);
		}
		
		@Override
		protected SoapObject doInBackground(String... params) {
		try {
			response = CallWebService.getResponseObject(params, "GetProducts", null);
		}catch (SoapFault e) {
			e.printStackTrace();
			Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
			message = e.faultstring;
			exception = "SoapFault";
		}catch (SocketException e) {
			e.printStackTrace();
			Log.e(TAG, "SocketException : " + e.getMessage());
			exception = "SocketException";
		}catch (SocketTimeoutException e) {
			e.printStackTrace();
			Log.e(TAG, "SocketTimeoutException : " + e.getMessage());
			exception = "SocketTimeoutException";
		}catch (IOException e) {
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
		return response;
		}
		
		@Override
		protected void onPostExecute(SoapObject response) {
			super.onPostExecute(response);
			pd.dismiss();
			if(response != null){
				System.out.println("Count of GetProducts response : "+response.getPropertyCount());
				populateProductLists(response);
				if(productsListProfile.size() == 0){
					showMyDialog(getString(R.string.productList), getString(R.string.noProductsFound));
				}else{
					switchToProductListActivity();
				}
			}else{
				if(exception.equalsIgnoreCase("SoapFault")){
					showMyDialog(getString(R.string.productList), message);
					Holder.addErrorLogCall("SoapFault", message);
				}else{
					showMyDialog(getString(R.string.error), getString(R.string.couldNotConnectError));
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

	}
	
}
