/*
 * Captures a payment for up to four products picked from a list fetched from the server. The
 * summed prices are multiplied by the invoice period and the selected exchange rate, and the typed
 * amount is sent in a SOAP request. onCreate either reuses the product, code, price, currency and
 * rate lists cached in DataLoader statics or runs GetAllProductsTask, which chains
 * GetExcchangeRatesTask when rates are not cached; both paths end in generateLayout.
 * GetAllInvoicePeriod fills the invoice spinner separately. Selection happens in SelectProducts,
 * and when focus returns DataLoader.checkedItemIds rebuilds the table and total. Submit runs
 * getAmountInUSD, capturePayment and GetRcptOnMobileTask in that order.
 */
package com.calvivio.smamobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.smamobile.POJO.CapturePaymentPOJO;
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

/**
 * PaymentForProductActivity.java</br>
 * This class captures a payment for the selected products</br>
 * Initially this class will call webservice to fetch GetAvailableProducts,
 *  GetExchangeRates</br>
 * When in response the web-service returns data, then call 
 * 	generateLayout() method to generate the layout</br>
 * Call capturePayment function when clicked on SUBMIT</br>
 * All success responses can be found in populate********List() methods.</br>
 */
public class PaymentForProductActivity extends Activity implements View.OnClickListener{

	/**
	 * Used both as the Log tag in the task error handlers and as the suffix of the lifecycle
	 * messages printed to standard output.
	 */
	private String TAG = "PaymentForProductActivity";
	
	private Spinner currencySpinner;
	/**
	 * Token and schema are read once in onCreate, defaulting to "nothing" when absent, and form
	 * the first two entries of every request array passed to CallWebService.
	 */
	private String tokenString;
	private String schemaString;
	private ImageView selectProductsIcon;
	private LinearLayout productsTableLayout;
	private EditText amountEditText;
	private Button submitButton;

	/**
	 * Positions in productsArrayList of the chosen products, cast to int when used as list
	 * indexes. It is sent back to SelectProducts so those rows start out checked, and it is
	 * refreshed from DataLoader in populateSelectedProducts or from the result extras in
	 * onActivityResult.
	 */
	private long[] checkedItemIds;
	/**
	 * Descriptions of the chosen products in selection order. calculateAmount and the table
	 * builder map each one back to its price and code with indexOf on productsArrayList, so two
	 * products with the same description both resolve to the first match.
	 */
	private ArrayList<String> selectedProducts = new ArrayList<String>();
	/**
	 * productsArrayList, productsCodeArrayList and priceArrayList are filled in the same parsing
	 * loop, so one index refers to one product's description, code and price text.
	 */
	private ArrayList<String> productsArrayList = new ArrayList<String>();
	private ArrayList<String> productsCodeArrayList = new ArrayList<String>();
	/**
	 * Codes of the selected products, kept in the same order as selectedProducts and sent with the
	 * payment.
	 */
	private ArrayList<String> selectedProductsCodeArrayList = new ArrayList<String>();
	private ArrayList<String> priceArrayList = new ArrayList<String>();
	/**
	 * currencyArrayList and exchangeRateArrayList share indexes: index 0 holds the default
	 * currency with rate "1", and the server's currencies follow it. A base amount is multiplied
	 * by a rate to show it in that currency and divided by the rate to convert back.
	 */
	private ArrayList<String> currencyArrayList = new ArrayList<String>();
	private ArrayList<String> exchangeRateArrayList = new ArrayList<String>();

	private Spinner invoiceSpinner;
	/**
	 * Text of the selected invoice period, parsed as an integer multiplier. It starts as "1", so
	 * totals computed before the invoice spinner has an adapter use a multiplier of 1.
	 */
	private String invoiceString;
	private TextView amountTextView;
	/**
	 * Stays null until the currency spinner reports its first selection after generateLayout sets
	 * its adapter. It is appended to the amount label and is looked up by getAmountInUSD to find
	 * the rate.
	 */
	private String currencyString;
	/**
	 * Amount in the currency whose rate is 1, rounded to two decimals. calculateAmount sets it
	 * from the product total, and getAmountInUSD overwrites it from the typed amount just before
	 * capturePayment reads it.
	 */
	private float usdAmount;
	/**
	 * Index into exchangeRateArrayList used by the calculate methods. CurrencySelectedListener
	 * keeps it in step with currencyString, and it is 0 before any selection.
	 */
	private int currencyPos;
	private TextView customerNoTextView;
	/**
	 * Shared by the two product-list tasks, which assign it, and by GetExcchangeRatesTask, which
	 * only dismisses it. GetAllInvoicePeriod and GetRcptOnMobileTask declare their own dialog
	 * fields that hide this one.
	 */
	private ProgressDialog pd;
	/**
	 * GetExcchangeRatesTask sets this to false before its request, and it becomes true once a
	 * server reply carries a Status value. The OK button in showMyDialog closes this activity
	 * while it is still false.
	 */
	private boolean responseStatus;
	/**
	 * Invoice periods parsed from the last GetAvailableInvoicePeriod reply. Entries whose period
	 * is null are kept here and skipped when the spinner is built.
	 */
	private ArrayList<EditCustomerPOJO> invoiceSpinnerList;
	private ArrayList<String> typeArrayList;
	private String defaultCurrency;
	private CapturePaymentPOJO capturePaymentPOJO;
	private int invoicePos;
	
	/**
	 * Set when any selected product has code "BO". This allows submitting with a computed total of
	 * 0.
	 */
	private boolean boxOffice = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared on entry so that a flag left set by an earlier payment does not make
		// onWindowFocusChanged finish this screen the first time it gains focus.
		Holder.isPaymentSuccessful = false;
		//Get schema & token from shared-preferences
		SharedPreferences myPrefs;
		// The session values come from the shared preferences under Holder's keys. The literal
		// "nothing" is the default when a key has not been written yet.
		myPrefs = getSharedPreferences(Holder.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		schemaString=myPrefs.getString(Holder.SCHEMA,"nothing");
		tokenString=myPrefs.getString(Holder.TOKEN, "nothing");

		//security purpose
		Holder.CUSTOMER_NUMBER_SEC = Holder.CUSTOMER_NUMBER;
		
		// The parent activity supplies the inflater here, and the dialogs and intents below also
		// use getParent(), so this activity is expected to run hosted inside a parent.
		View view = LayoutInflater.from(getParent()).inflate(
				R.layout.payment_for_product, null);
		setContentView(view);
		
		//Getting the reference of the all UI elements which are going to be
		//used in this flow
		selectProductsIcon = (ImageView) findViewById(R.id.selectProductsIcon_paymentForProduct);
		selectProductsIcon.setOnClickListener(PaymentForProductActivity.this);
		
		productsTableLayout = (LinearLayout) findViewById(R.id.productsTable_paymentForProduct);
		
		//Invoice Period
		invoiceSpinner = (Spinner) findViewById(R.id.invoicePeriod_spinner_paymentForProduct);
		// Default multiplier of 1 until the invoice spinner reports a selection.
		invoiceString = "1";
		
		//currency
		currencySpinner = (Spinner) findViewById(R.id.currency_spinner_paymentForProduct);
		// Android reports the spinner's initial item once an adapter is set. This listener
		// therefore runs after generateLayout, sets currencyString and currencyPos, and computes a
		// first total that is 0 when nothing is selected.
		currencySpinner.setOnItemSelectedListener(new CurrencySelectedListener());

		//amount textview and edittext
		amountTextView = (TextView) findViewById(R.id.amount_paymentForProduct);
		customerNoTextView = (TextView) findViewById(R.id.customerNo_paymentForProduct);
		customerNoTextView.setText(Holder.CUSTOMER_NUMBER);
		amountEditText = (EditText) findViewById(R.id.amountSet_paymentForProduct);
		
		//submit
		submitButton = (Button) findViewById(R.id.submit_paymentForProduct);
		submitButton.setOnClickListener(PaymentForProductActivity.this);

		//if the lists to generate the layout is already calculated and stashed in DataLoader
		//class then just fetch those lists and auto-generate the page.
		//If somehow it does not persist, then fetch them from web-service 
		//and then generate the page
		if(DataLoader.productsArrayList!=null 
				&& DataLoader.priceArrayList != null 
				&& DataLoader.currencyArrayList != null 
				&& DataLoader.exchangeRateArrayList !=null){
			// The cached lists are assigned by reference, so these fields and DataLoader hold the
			// same list objects.
			productsArrayList = DataLoader.productsArrayList;
			priceArrayList = DataLoader.priceArrayList;
			currencyArrayList = DataLoader.currencyArrayList;
			exchangeRateArrayList = DataLoader.exchangeRateArrayList;
			productsCodeArrayList = DataLoader.productsCodeArrayList;
			generateLayout();
		} else {
			// The product request carries the customer number as a third parameter, while the
			// invoice and exchange-rate requests send only the token and schema.
			String requestString[] = {tokenString,schemaString,Holder.CUSTOMER_NUMBER};
			new GetAllProductsTask().execute(requestString);
		}
		// With no customer number the invoice periods are not fetched. The invoice spinner then
		// stays empty and invoiceString keeps its default of "1".
		if(Holder.CUSTOMER_NUMBER.equalsIgnoreCase("")){
			showToast(getString(R.string.customerSearchFirstWarning), "long");
		}else{
			String requestString[] = {tokenString,schemaString};
			new GetAllInvoicePeriod().execute(requestString);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.out.println("onBackPressed "+TAG);
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume "+TAG);
		System.out.println("Customer no : "+Holder.CUSTOMER_NUMBER +" - "+Holder.CUSTOMER_NUMBER_SEC);
		// This screen serves only the customer number recorded into CUSTOMER_NUMBER_SEC in
		// onCreate. If Holder.CUSTOMER_NUMBER differs when the screen resumes, it finishes instead
		// of showing the earlier customer's form.
		if(!Holder.CUSTOMER_NUMBER.equals(Holder.CUSTOMER_NUMBER_SEC)){
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy "+TAG);
		//flushing the DataLoader selection
		DataLoader.checkedItemIds = null;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		System.out.println("onWindowFocusChanged "+TAG);
		// Focus gain is the hook for returning from the selection screen, the receipt screen and
		// the session flow. It runs each time focus comes back, including after this activity's
		// own dialogs close, so the table is rebuilt whenever DataLoader.checkedItemIds is
		// non-null.
		if (hasFocus) {
			System.out.println("onWindowFocusChanged " + hasFocus);
			if (Holder.isSessionExpired) {
				Holder.isSessionExpired = false;
				/*******
				 * Killing the parent activity
				 *******/
				getParent().finish();
			} else if(Holder.isPaymentSuccessful){
				Holder.isPaymentSuccessful = false;
				/***********
				 * Killing this activity
				 ************/
				finish();
			} else {
				if (DataLoader.checkedItemIds != null) {
					System.out.println("DataLoader.checkedItemIds is not null "+TAG);
					// Both lists are cleared first because populateSelectedProducts appends to
					// them.
					selectedProducts.clear();
					selectedProductsCodeArrayList.clear();
					// An empty selection array empties the table and recalculates the amount to 0.
					if(DataLoader.checkedItemIds.length != 0) {
						populateSelectedProducts();
						// When the selection contains the product with this exact description, the
						// total is computed with a fixed multiplier of "1" instead of the selected
						// invoice period.
						if (selectedProducts.contains("GOtv Lite")) {
							calculateAmountGOtv("1");
						} else {
							calculateAmount();
						}
					} else {
						// With an empty id array, populateSelectedProducts only clears the table
						// and boxOffice, and calculateAmount then shows 0.0.
						populateSelectedProducts();
						calculateAmount();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.selectProductsIcon_paymentForProduct:
			//Select Products icon
			Intent nextScreen = new Intent(getParent(),SelectProducts.class);
			//Send selected products and the list so that as soon it launches
			//those products should be highlighted (checked)
			nextScreen.putExtra("CHECKED_IDS", checkedItemIds);
			// The lists travel as extras so that the selection screen can show names and prices
			// without fetching them again. The screen is started for a result with request code
			// 111.
			nextScreen.putExtra("PRODUCTS_LIST", productsArrayList);
			nextScreen.putExtra("PRICE_LIST", priceArrayList);
			//launch it.
			startActivityForResult(nextScreen, 111);			
			break;
			
		case R.id.submit_paymentForProduct:
			//submit button
			String[] amountTvArray = amountTextView.getText().toString().split("\\s+");
			float amountTv =  Float.parseFloat(amountTvArray[0]);
			
			// The typed amount is parsed the same way. Empty or non-numeric text throws
			// NumberFormatException, which shows a toast and leaves without submitting.
			String[] amountArray = amountEditText.getText().toString().split("\\s+");
			float amount;
			try{
				amount = Float.parseFloat(amountArray[0]);
			} catch(NumberFormatException e){
				showToast(getString(R.string.enterAmountError), "short");
				break;
			}
					
			//if amount is less than the calculated amount, then give warning
			if(amountTv == 0){
				if (!boxOffice) {
					showToast(getString(R.string.selectProductError), "short");					
				} else {
					try{
						// If the rate lookup throws, the exception is printed and usdAmount keeps
						// the value from the last calculate call before capturePayment sends it.
						getAmountInUSD(amount);
					} catch(Exception e){
						e.printStackTrace();
					}
					capturePayment();
				}
				
				
			} else if(amount < amountTv){
				showToast(getString(R.string.captureAmountError), "long");
			} else if(amount > amountTv){
				//make the web-service call with all the parameters needed.
				try{
					getAmountInUSD(amount);
				} catch(Exception e){
					e.printStackTrace();
				}
				capturePayment();
			} else {
				//call the web-service
				//send all the necessary things in the service call
				System.out.println("Send data to webservice");
				try{
					getAmountInUSD(amount);
				} catch(Exception e){
					e.printStackTrace();
				}
				capturePayment();
			}
			break;
		}
	}

	private void generateLayout() {
		//generate the layout of the page 
		//on the basis of different dynamic structured things.
		ArrayAdapter<String> dataAdapter = 
				new ArrayAdapter<String>(PaymentForProductActivity.this, 
			android.R.layout.simple_spinner_item,currencyArrayList);
		// Setting the adapter makes the spinner report its first currency, which is the default at
		// rate 1, and that callback computes the first amount.
		dataAdapter.setDropDownViewResource
		(android.R.layout.simple_spinner_dropdown_item);
		currencySpinner.setAdapter(dataAdapter);
		
		// The invoice listener is attached here, while the invoice adapter is set in
		// generateInvoicePeriodLayout. The two tasks can finish in either order.
		invoiceSpinner.setOnItemSelectedListener(new InvoiceSelectedListener());
	}

	/**
	 * this is to get amount in USD
	 * @param amount
	 */
	private void getAmountInUSD(float amount){
		
		// The rate is found by the currency text, not by currencyPos. For example, 150 typed in a
		// currency with rate "1.5" gives 150 / 1.5 = 100.0. A currency missing from the list gives
		// index -1, and get then throws.
		int currencyIndex = currencyArrayList.indexOf(currencyString);
		float exchangeRate = Float.parseFloat(exchangeRateArrayList.get(currencyIndex));
		
		usdAmount = amount/exchangeRate;
		//round it up to 2 digits
		usdAmount = (float) (Math.round(usdAmount*100.0)/100.0);
		
		System.out.println("Usd amount = "+usdAmount);
	
	}	
	
	private void capturePayment() {
		// Must follow getAmountInUSD, because usdAmount is read here. The displayed amount is the
		// raw text of the edit field, and the USD amount is the float's string form.
		capturePaymentPOJO = new CapturePaymentPOJO();
		capturePaymentPOJO.setAmountInUsd(usdAmount+"");
		capturePaymentPOJO.setAmountDisplay(amountEditText.getText().toString());
		capturePaymentPOJO.setInvoice(invoiceString);
		capturePaymentPOJO.setCurrency(currencyString);
		capturePaymentPOJO.setSelectedProducts(selectedProducts);
		capturePaymentPOJO.setSelectedcodeProducts(selectedProductsCodeArrayList);
		capturePaymentPOJO.setPaymentMode("PaymentForProduct");
		
		String requestString[] = {tokenString,schemaString};
		//prevent multiple clicks
		try{
			// The button stays disabled until GetRcptOnMobileTask re-enables it in onPostExecute,
			// so a second tap cannot start a parallel request.
			submitButton.setEnabled(false);
		} catch(Exception e){
			e.printStackTrace();
		}
		
		new GetRcptOnMobileTask().execute(requestString);
	}

	/**
	 * Example: selected prices "10" and "5.5" give 15.5; invoice "3" gives 46.5, which becomes
	 * usdAmount; rate "2" gives 93.0, shown as "93.0 ABC" in the label and "93.0" in the edit
	 * field. With nothing selected both show 0.0.
	 */
	private void calculateAmount() {
		System.out.println("calculateAmount ");
		int selectedProductsCount = selectedProducts.size();
		float sum = 0;
		for (int i = 0; i < selectedProductsCount; i++) {
			int index = productsArrayList.indexOf(selectedProducts.get(i));
			// The price is found through the description's first position in productsArrayList,
			// which also indexes priceArrayList.
			sum = sum + Float.parseFloat(priceArrayList.get(index));
		}
		System.out.println("Just sum : "+sum);
		//consider invoice
		int multiplier = Integer.parseInt(invoiceString);
		sum = sum * multiplier;
		
		//getting usd
		usdAmount = sum;
		//round it up to 2 digits
		usdAmount = (float) (Math.round(usdAmount*100.0)/100.0);
		System.out.println("Usd amount = "+usdAmount);
		
		//consider currency
		float exchangeRate = Float.parseFloat(exchangeRateArrayList.get(currencyPos));
		sum = sum * exchangeRate;
		//round it up to 2 digits
		sum = (float) (Math.round(sum*100.0)/100.0);
		
		System.out.println("Final amount : "+sum);
		amountTextView.setText(sum+" "+currencyString);
		amountEditText.setText(sum+"");
	}

	/**
	 * Same steps as calculateAmount, but the multiplier comes from the parameter, which hides the
	 * invoiceString field. Every call site shown passes "1".
	 */
	private void calculateAmountGOtv(String invoiceString) {
		System.out.println("calculateAmountGOtv ");
		int selectedProductsCount = selectedProducts.size();
		float sum = 0;
		for (int i = 0; i < selectedProductsCount; i++) {
			int index = productsArrayList.indexOf(selectedProducts.get(i));
			sum = sum + Float.parseFloat(priceArrayList.get(index));
		}
		System.out.println("Just sum : "+sum);
		//consider invoice
		int multiplier = Integer.parseInt(invoiceString);
		sum = sum * multiplier;
		//getting usd
		usdAmount = sum;
		//round it up to 2 digits
		usdAmount = (float) (Math.round(usdAmount*100.0)/100.0);
		System.out.println("Usd amount = "+usdAmount);
		//consider currency
		float exchangeRate = Float.parseFloat(exchangeRateArrayList.get(currencyPos));
		sum = sum * exchangeRate;
		//round it up to 2 digits
		sum = (float) (Math.round(sum*100.0)/100.0);
		
		System.out.println("Final amount : "+sum);
		amountTextView.setText(sum+" "+currencyString);
		amountEditText.setText(sum+"");
	}

	/**
	 * @param message
	 * @param length
	 * This method will generate Toast.
	 */
	private void showToast(String message, String length) {
		// Any length other than "long" or "short", compared without regard to case, shows nothing.
		if(length.equalsIgnoreCase("long")){
			Toast.makeText(PaymentForProductActivity.this, message, Toast.LENGTH_LONG).show();			
		} else if(length.equalsIgnoreCase("short")) {
			Toast.makeText(PaymentForProductActivity.this, message, Toast.LENGTH_SHORT).show();			
		}
	}

	
	/**
	 * Precondition: DataLoader.checkedItemIds is non-null, which both callers check first. Each id
	 * is cast to int and indexes the product and code lists directly.
	 */
	private void populateSelectedProducts() {
		checkedItemIds = DataLoader.checkedItemIds;
		System.out.println("CHECKED_IDS : length : "+checkedItemIds.length);
		
		// More than four ids shows a warning and keeps only the first four in id order. In this
		// branch the invoice spinner is neither locked nor unlocked.
		if(checkedItemIds.length >4){
			showToast(getString(R.string.maxProductSelectedError), "long");
			for (int i = 0; i < 4; i++) {
				System.out.println("productsArrayList.get((int) checkedItemIds[i])"+ productsArrayList.get((int) checkedItemIds[i]));
				System.out.println("productsCodeArrayList"+ productsCodeArrayList.get((int) checkedItemIds[i]));
				selectedProducts.add(productsArrayList.get((int) checkedItemIds[i]));
				selectedProductsCodeArrayList.add(productsCodeArrayList.get((int) checkedItemIds[i]));
			}
			
		} else {
			for (int i = 0; i < checkedItemIds.length; i++) {
				System.out.println("productsArrayList.get((int) checkedItemIds[i])"+ productsArrayList.get((int) checkedItemIds[i]));
				System.out.println("productsCodeArrayList"+ productsCodeArrayList.get((int) checkedItemIds[i]));
				selectedProducts.add(productsArrayList.get((int) checkedItemIds[i]));
				selectedProductsCodeArrayList.add(productsCodeArrayList.get((int) checkedItemIds[i]));
				// Checked after each added product. Once the listed description is present, the
				// invoice spinner is set to its second entry (position 1), disabled, and the total
				// is recomputed with multiplier 1. Otherwise the spinner is enabled again.
				if(selectedProducts.contains("GOtv Lite")){
					invoiceSpinner.setSelection(1);
					invoiceSpinner.setEnabled(false);
					calculateAmountGOtv("1");
				}
				else {
					invoiceSpinner.setEnabled(true);
				}
			}
		}
		System.out.println("Selected products size : "+ selectedProducts.size());
		// The table is rebuilt from scratch on each call. boxOffice is reset here and set again
		// below only if a "BO" code is found.
		productsTableLayout.removeAllViews();
		boxOffice = false;
		if (selectedProducts.size() != 0) {

			LayoutInflater li;
			li = getParent().getLayoutInflater();
			//Generate the first row of the table.
			View enclosingLayoutView = li.inflate(R.layout.products_grid, productsTableLayout);

			TextView productTextView = (TextView) enclosingLayoutView.findViewById(R.id.product_productsGrid);
			productTextView.setId(-1);
			productTextView.setTypeface(null, Typeface.BOLD);
			productTextView.setTextColor(Color.parseColor("#156aa0"));
			TextView priceTextView = (TextView) enclosingLayoutView.findViewById(R.id.price_productsGrid);
			priceTextView.setId(-1);
			priceTextView.setTypeface(null, Typeface.BOLD);
			priceTextView.setTextColor(Color.parseColor("#156aa0"));

			View lineView = enclosingLayoutView.findViewById(R.id.blackLine);
			lineView.setId(-1);

			for (int i = 0; i < selectedProducts.size(); i++) {
				// Each data row gets the same lookup and renumbering, so it reads only its own
				// freshly inflated views.
				enclosingLayoutView = li.inflate(R.layout.products_grid, productsTableLayout);

				productTextView = (TextView) enclosingLayoutView.findViewById(R.id.product_productsGrid);
				productTextView.setId(i);
				// A product name given by ksoap2 as the text of an empty element is shown blank.
				if (!selectedProducts.get(i).toString().equals("anyType{}")) {
					productTextView.setText(selectedProducts.get(i));
				} else {
					productTextView.setText("");
				}
				productTextView.setTextSize(10);
				
				// The same first-match index supplies both the code checked for "BO" and the price
				// text shown in the row.
				int index = productsArrayList.indexOf(selectedProducts.get(i));
				// boxOffice is cleared above, so it holds only while a "BO" product is selected.
				if (productsCodeArrayList.get(index).trim().equalsIgnoreCase("BO")) {
					boxOffice = true;
				} 
				
				priceTextView = (TextView) enclosingLayoutView.findViewById(R.id.price_productsGrid);
				priceTextView.setId(i);
				priceTextView.setText(priceArrayList.get(index));

				lineView = enclosingLayoutView.findViewById(R.id.blackLine);
				lineView.setId(i);

				// The separator under the last row is hidden.
				if (i == selectedProducts.size() - 1) {
					lineView.setVisibility(View.INVISIBLE);
				}

			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("Requestcode : "+requestCode+"------ResultCode : "+resultCode);
		// Only records the ids returned under "CHECKED_IDS". The table and total are rebuilt later
		// from DataLoader.checkedItemIds in onWindowFocusChanged.
		checkedItemIds = (long[]) data.getExtras().getSerializable("CHECKED_IDS");
		System.out.println("CHECKED_IDS : length : "+checkedItemIds.length);
	}

	/**
	 * @param getAvailableProducts
	 */
	private void populateProductsLists(SoapObject getAvailableProducts) {
		// A null reply leaves every list unchanged. Otherwise each child object supplies
		// productDesc, productCode and productPrice as strings, and the lists are published to
		// DataLoader so that later screens can skip this request. If parsing throws part-way, the
		// exception is printed and the lists keep the entries added so far.
		if(getAvailableProducts != null) {
			try{
				productsArrayList = new ArrayList<String>();
				priceArrayList = new ArrayList<String> ();
				
				int count = getAvailableProducts.getPropertyCount();
				System.out.println("count of products  : "+count);
				for (int i = 0; i < count; i++) {
					SoapObject product = (SoapObject) getAvailableProducts.getProperty(i);
					System.out.println(" PRODUCT DISCRIPTION "+product.getProperty("productDesc").toString());
					System.out.println(" PRODUCT PRICE \n "+product.getProperty("productPrice").toString());
					System.out.println(" PRODUCT CODE \n "+product.getProperty("productCode").toString());
					productsArrayList.add(product.getProperty("productDesc").toString());
					productsCodeArrayList.add(product.getProperty("productCode").toString());
					priceArrayList.add(product.getProperty("productPrice").toString());
				}
				System.out.println("productsArrayList------"+productsArrayList.size());
				System.out.println("priceArrayList------"+priceArrayList.size());

				DataLoader.productsArrayList = productsArrayList;
				DataLoader.priceArrayList = priceArrayList;
				DataLoader.productsCodeArrayList = productsCodeArrayList;

			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * @param getAvailableProducts
	 */
	private void populateProductsListsWithoutChannel(SoapObject getAvailableProducts) {
		// Same as populateProductsLists, but for the reply of GetAvailableProductsWithoutChannels,
		// which names its fields Product_Name, Product_Key and Price.
		if(getAvailableProducts != null) {
			try{
				productsArrayList = new ArrayList<String>();
				priceArrayList = new ArrayList<String> ();
				
				int count = getAvailableProducts.getPropertyCount();
				System.out.println("count of products  : "+count);
				for (int i = 0; i < count; i++) {
					SoapObject product = (SoapObject) getAvailableProducts.getProperty(i);
					System.out.println(" PRODUCT DISCRIPTION "+product.getProperty("Product_Name").toString());
					System.out.println(" PRODUCT PRICE \n "+product.getProperty("Price").toString());
					System.out.println(" PRODUCT CODE \n "+product.getProperty("Product_Key").toString());
					productsArrayList.add(product.getProperty("Product_Name").toString());
					productsCodeArrayList.add(product.getProperty("Product_Key").toString());
					priceArrayList.add(product.getProperty("Price").toString());
				}
				System.out.println("productsArrayList------"+productsArrayList.size());
				System.out.println("priceArrayList------"+priceArrayList.size());

				DataLoader.productsArrayList = productsArrayList;
				DataLoader.priceArrayList = priceArrayList;
				DataLoader.productsCodeArrayList = productsCodeArrayList;

			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * @param getExchangeRates
	 */
	private void populateExchangeRatesLists(SoapObject getExchangeRates) {
		// Example: DefEx "AAA" and two ExRatCol entries give currencies [AAA, X, Y] and rates
		// ["1", rX, rY]. Only this path caches the lists in DataLoader. Without ExRatCol, the
		// default currency alone is kept locally and is fetched again next time.
		try{
			currencyArrayList = new ArrayList<String>();
			exchangeRateArrayList = new ArrayList<String> ();

			defaultCurrency = getExchangeRates.getProperty("DefEx").toString();
			//Storing default currency in Holder
			Holder.DEF_CURRENCY = defaultCurrency;
			SoapObject exchangeObj = (SoapObject) getExchangeRates.getProperty("ExRatCol");
			if(exchangeObj!=null){
				int count = exchangeObj.getPropertyCount();
				System.out.println("count of exchanges  : "+count);
				currencyArrayList.add(defaultCurrency);
				exchangeRateArrayList.add("1");
				for (int i = 0; i < count; i++) {
					SoapObject exchangeRateItem = (SoapObject) exchangeObj.getProperty(i);
					currencyArrayList.add(exchangeRateItem.getProperty("Ex").toString());
					exchangeRateArrayList.add(exchangeRateItem.getProperty("ExAmnt").toString());
				}
				System.out.println("currencyArrayList------"+currencyArrayList.size());
				System.out.println("exchangeRateArrayList------"+exchangeRateArrayList.size());
				
				DataLoader.currencyArrayList = currencyArrayList;
				DataLoader.exchangeRateArrayList = exchangeRateArrayList;
			} else{
				if(defaultCurrency != null){
					currencyArrayList.add(defaultCurrency);
					exchangeRateArrayList.add("1");
				}			
			}

		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * @param title
	 * @param message
	 * This method will pop-up alert box
	 */
	private void showMyDialog(String title, final String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		/********* Inflate the xml file for this activity *************/
		LayoutInflater	li = LayoutInflater.from(getParent());
		// The dialog is built on the parent's context, cannot be cancelled, and uses a custom
		// layout. The padding is cleared after show() because only then does the custom view have
		// a parent container.
		View convertView=li.inflate(R.layout.errordialog, null);
		builder.setView(convertView);
		builder.setCancelable(false);
		final AlertDialog dialog = builder.create();
		dialog.show();
		
		ViewGroup parent = (ViewGroup) convertView.getParent();
        parent.setPadding(0, 0, 0, 0);

		//Custom title
		TextView titleTV = (TextView) convertView.findViewById(R.id.titleError);
		titleTV.setText(title);

		//Custom text-view created in li
		TextView dialogtv = (TextView) convertView.findViewById(R.id.dialogtv);
		dialogtv.setText(message);

		//Error Dialog button
		Button ok_button= (Button) convertView.findViewById(R.id.yesBtn);

		ok_button.setOnClickListener(new View.OnClickListener() {        

			@Override
			public void onClick(View v) {
				//session expired
				if(message.contains("Session Expired")){
					getParent().finish();
				}else if(message.equals(getString(R.string.noExchangeRatesFound))){
					finish();
				} else if(message.equals(getString(R.string.noProductsFound))){
					finish();
				} else if(!responseStatus){
					finish();//kill the child activity
				}
				//cancel the dialog
				dialog.dismiss();
			}
		});
	}
	
	private void switchToPaymentRecieptActivity(){

		// After the receipt screen, onWindowFocusChanged finishes this screen if
		// Holder.isPaymentSuccessful has been set.
		Intent nextScreen = new Intent(getParent(),PaymentRecieptActivity.class);
		nextScreen.putExtra("CAPTURE_PAYMENT_POJO", capturePaymentPOJO);
		startActivity(nextScreen);
	}
	
	
	/**
	 * Fills the invoice period spinner from the fetched invoice periods
	 */
	private void generateInvoicePeriodLayout(){
		// The initial instance only gives the variable a value before the loop. Periods that are
		// null are skipped, and an empty list produces an empty spinner.
		EditCustomerPOJO editCustomerPOJO = new EditCustomerPOJO();
		//Invoice period values for the spinner
		typeArrayList = new ArrayList<String>();
		
		if(invoiceSpinnerList.size() != 0)	{
			Iterator<EditCustomerPOJO> iterateIp = invoiceSpinnerList.iterator();
			while (iterateIp.hasNext()) {
				editCustomerPOJO = iterateIp.next();
				if (editCustomerPOJO.getInvoicePeriod() != null) {
					typeArrayList.add(editCustomerPOJO.getInvoicePeriod());
				}
			}
		}
		//Generating the spinner for invoice period
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(PaymentForProductActivity.this, 
				android.R.layout.simple_spinner_item,typeArrayList);
		dataAdapter.setDropDownViewResource
		(android.R.layout.simple_spinner_dropdown_item);
		// If generateLayout has already attached the invoice listener, this adapter's first item
		// triggers it and recomputes the total with that period.
		invoiceSpinner.setAdapter(dataAdapter);
	}
	
	/**
	 * This will populate and stash the invoice periods from the response
	 * @param getInvoicePeriodResultObject
	 */
	private void populateInvoicePeriodList(SoapObject getInvoicePeriodResultObject) {
		// A period with no InvoicePeriod property is still added as an empty entry.
		// generateInvoicePeriodLayout skips such entries.
		invoiceSpinnerList = new ArrayList<EditCustomerPOJO>();
		// Each child is cast to a SoapObject. The list is also cached in
		// DataLoader.invoicePeriodList.
		System.out.println("soapObject property count"+getInvoicePeriodResultObject.getPropertyCount());
		int count = getInvoicePeriodResultObject.getPropertyCount();

		for (int i = 0; i < count; i++) {
			SoapObject invoicePeriodObject = (SoapObject) getInvoicePeriodResultObject.getProperty(i);
			EditCustomerPOJO editCutomerPOJO = new EditCustomerPOJO();

			if (invoicePeriodObject.getProperty("InvoicePeriod") != null) {
				System.out.println("Invoce Period "+invoicePeriodObject.getProperty("InvoicePeriod"));
				editCutomerPOJO.setInvoicePeriod(invoicePeriodObject.getProperty("InvoicePeriod").toString());
			}
			invoiceSpinnerList.add(editCutomerPOJO);
		}
		//adding it to data loader
		DataLoader.invoicePeriodList = invoiceSpinnerList;
	}
	
	/***
	 * This Async class is used to fetch the invoice periods from webservice
	 */
	private class GetAllInvoicePeriod extends
	AsyncTask<String, Integer, SoapObject> {
		/**
		 * This task's own dialog field hides the activity's pd, so its dialog is opened and closed
		 * independently of the product tasks.
		 */
		ProgressDialog pd =null;
		String message = "";
		String exception="";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pd  = ProgressDialog.show(getParent(), "", "Connecting...", true);
		}

		@Override
		protected SoapObject doInBackground(String... params) {
				//call the webservice
				SoapObject result = null;
				try {
					// Each failure leaves the result null and records a label for the exception
					// type. Only a SoapFault also records the server's fault string, which
					// onPostExecute shows.
					result = CallWebService.getResponseObject(params,
							"GetAvailableInvoicePeriod",null);
				} catch (SoapFault e) {
					e.printStackTrace();
					Log.e(TAG,"SoapFault faultstring: "+e.faultstring);
					message = e.faultstring;
					exception="SoapFault";
				} catch (SocketException e) {
					e.printStackTrace();
					Log.e(TAG, "SocketException : "+e.getMessage());
					exception="SocketException";
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					Log.e(TAG, "SocketTimeoutException : "+e.getMessage());
					exception="SocketTimeoutException";
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(TAG, "IOException : "+e.getMessage());
					exception="IOException";
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					Log.e(TAG, "XmlPullParserException : "+e.getMessage());
					exception="XmlPullParserException";
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "Exception : "+e.getMessage());					
					exception="Exception";
				}
				return result;
		}

		@Override
		protected void onPostExecute(SoapObject result)
		{
			super.onPostExecute(result);
			pd.dismiss();

			if(result != null){
				//populate the invoice periods from resultObject
				System.out.println("SOAP OBJECT"+result.toString());
				populateInvoicePeriodList(result);
				generateInvoicePeriodLayout();
			} else {
				// A SoapFault shows the server message and is logged through
				// Holder.addErrorLogCall. Every other failure shows a generic connection error.
				if(exception.equalsIgnoreCase("SoapFault")){
					showMyDialog(getString(R.string.productList), message);
					//Adding the error log
					Holder.addErrorLogCall("SoapFault", message);
				} else{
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
	 * This is the internal class which handles the invoice type selected and 
	 * perofms respective functions
	 *
	 */
	public class InvoiceSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int pos, long id) {
			// Stores the period text and recomputes the total. The listed product forces a
			// multiplier of "1" regardless of the chosen period.
			invoicePos = pos;
			invoiceString =  parent.getItemAtPosition(pos).toString();
			System.out.println("invoiceString :  "+invoiceString);
				
			if (selectedProducts.contains("GOtv Lite")) {
				 calculateAmountGOtv("1");
			} else {
				calculateAmount();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}

	}
	
	/**
	 * This is the internal class which handles the currency type selected and 
	 * perofms respective functions
	 *
	 */
	public class CurrencySelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int pos, long id) {
			// Stores the currency and its index, then recomputes the total in the new currency
			// through calculateAmount.
			currencyPos = pos;
			currencyString =  parent.getItemAtPosition(pos).toString();
			System.out.println("currencyString :  "+currencyString);
			
			calculateAmount();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	}
	
	/***
	 * This Async class is used to fetch the list of available products from webservice
	 */
	private class GetAvailableProductsWithoutChannels extends
	AsyncTask<String, Integer, SoapObject> {
		/**
		 * Same flow as GetAllProductsTask, but it calls GetAvailableProductsWithoutChannels and
		 * parses the reply with populateProductsListsWithoutChannel. It uses the activity's shared
		 * pd.
		 */
		String message = "";
		String exception="";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pd  = ProgressDialog.show(getParent(), "", "Connecting...", true);
			pd.setCancelable(true);
		}

		@Override
		protected SoapObject doInBackground(String... params) {
				//call the webservice
				SoapObject result = null;
				try {
					result = CallWebService.getResponseObject(params,
							"GetAvailableProductsWithoutChannels",null);
				} catch (SoapFault e) {
					e.printStackTrace();
					Log.e(TAG,"SoapFault faultstring: "+e.faultstring);
					message = e.faultstring;
					exception="SoapFault";
				} catch (SocketException e) {
					e.printStackTrace();
					Log.e(TAG, "SocketException : "+e.getMessage());
					exception="SocketException";
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					Log.e(TAG, "SocketTimeoutException : "+e.getMessage());
					exception="SocketTimeoutException";
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(TAG, "IOException : "+e.getMessage());
					exception="IOException";
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					Log.e(TAG, "XmlPullParserException : "+e.getMessage());
					exception="XmlPullParserException";
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "Exception : "+e.getMessage());					
					exception="Exception";
				}
				return result;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			super.onPostExecute(result);
			if(result != null){
				//populate the product lists from resultObject
				System.out.println("Count of GetAvailableProductsWithoutChannels response : "+result.getPropertyCount());
				populateProductsListsWithoutChannel(result);
				// DataLoader is checked instead of the fields, because the fields start as empty
				// lists and are never null. When rates are not cached, GetExcchangeRatesTask is
				// started and does the layout step itself.
				if(DataLoader.currencyArrayList!=null 
						&& DataLoader.exchangeRateArrayList != null){
					pd.dismiss();
					currencyArrayList = DataLoader.currencyArrayList;
					exchangeRateArrayList = DataLoader.exchangeRateArrayList;
					if (productsArrayList.size() != 0 && priceArrayList.size() != 0) {
						if (currencyArrayList.size() != 0 && exchangeRateArrayList.size() != 0) {
							generateLayout();

						} else {
							showMyDialog(getString(R.string.paymentForProduct),getString(R.string.noExchangeRatesFound));

						}

					} else {
						showMyDialog(getString(R.string.paymentForProduct),getString(R.string.noProductsFound));
					}
					
				} else {
					String requestString[] = {tokenString,schemaString};
					new GetExcchangeRatesTask().execute(requestString);
				}
				pd.dismiss();
				
			} else {
				pd.dismiss();
				if(exception.equalsIgnoreCase("SoapFault")){
					showMyDialog(getString(R.string.paymentForProduct), message);
					//Adding the error log
					Holder.addErrorLogCall("SoapFault", message);
				} else{
					showMyDialog(getString(R.string.error),getString(R.string.couldNotConnectError));
				} 
				// With no product list the select-products icon is hidden, so no selection can be
				// started.
				selectProductsIcon.setVisibility(View.INVISIBLE);

			}

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}
	
	/***
	 * This Async class is used to fetch the list of available products from webservice
	 */
	private class GetAllProductsTask extends
	AsyncTask<String, Integer, SoapObject> {
		/**
		 * Fetches the product list. It shows the activity's shared pd, which stays assigned for
		 * GetExcchangeRatesTask to dismiss.
		 */
		String message = "";
		String exception="";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pd  = ProgressDialog.show(getParent(), "", "Connecting...", true);
			pd.setCancelable(true);
		}

		@Override
		protected SoapObject doInBackground(String... params) {
				//call the webservice
				SoapObject result = null;
				try {
					result = CallWebService.getResponseObject(params,
							"GetAvailableProducts",null);
				} catch (SoapFault e) {
					e.printStackTrace();
					Log.e(TAG,"SoapFault faultstring: "+e.faultstring);
					message = e.faultstring;
					exception="SoapFault";
				} catch (SocketException e) {
					e.printStackTrace();
					Log.e(TAG, "SocketException : "+e.getMessage());
					exception="SocketException";
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					Log.e(TAG, "SocketTimeoutException : "+e.getMessage());
					exception="SocketTimeoutException";
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(TAG, "IOException : "+e.getMessage());
					exception="IOException";
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					Log.e(TAG, "XmlPullParserException : "+e.getMessage());
					exception="XmlPullParserException";
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "Exception : "+e.getMessage());					
					exception="Exception";
				}
				return result;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			super.onPostExecute(result);
			if(result != null){
				//populate the product lists from resultObject
				System.out.println("Count of GetAllProducts response : "+result.getPropertyCount());
				populateProductsLists(result);
				// DataLoader is checked instead of the fields, because the fields start as empty
				// lists and are never null. When rates are not cached, GetExcchangeRatesTask is
				// started and validates both lists and builds the layout itself.
				if(DataLoader.currencyArrayList!=null 
						&& DataLoader.exchangeRateArrayList != null){
					pd.dismiss();
					currencyArrayList = DataLoader.currencyArrayList;
					exchangeRateArrayList = DataLoader.exchangeRateArrayList;
					if (productsArrayList.size() != 0 && priceArrayList.size() != 0) {
						if (currencyArrayList.size() != 0 && exchangeRateArrayList.size() != 0) {
							generateLayout();

						} else {
							showMyDialog(getString(R.string.paymentForProduct),getString(R.string.noExchangeRatesFound));

						}

					} else {
						showMyDialog(getString(R.string.paymentForProduct),getString(R.string.noProductsFound));
					}
					
				} else {
					String requestString[] = {tokenString,schemaString};
					new GetExcchangeRatesTask().execute(requestString);
				}
				// The dialog is dismissed here even when the rate request has just been started.
				// The rate task later calls dismiss on it again.
				pd.dismiss();
				
			} else {
				pd.dismiss();
				if(exception.equalsIgnoreCase("SoapFault")){
					showMyDialog(getString(R.string.paymentForProduct), message);
					//Adding the error log
					Holder.addErrorLogCall("SoapFault", message);
				} else{
					showMyDialog(getString(R.string.error),getString(R.string.couldNotConnectError));
				} 
				// With no product list the select-products icon is hidden, so no selection can be
				// started.
				selectProductsIcon.setVisibility(View.INVISIBLE);

			}

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}
	
	/***
	 * This Async class is used to fetch the exchange rates from webservice
	 */
	private class GetExcchangeRatesTask extends
	AsyncTask<String, Integer, SoapObject> {
		String message = "";
		String exception="";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Resetting responseStatus makes showMyDialog close the screen for any failure
			// reported before a Status reply arrives.
			responseStatus=false;
		}

		@Override
		protected SoapObject doInBackground(String... params) {
				//call the webservice
				SoapObject result = null;
				try {
					result = CallWebService.getResponseObject(params,
								"GetExchangeRates",null);
				} catch (SoapFault e) {
					e.printStackTrace();
					Log.e(TAG,"SoapFault faultstring: "+e.faultstring);
					message = e.faultstring;
					exception="SoapFault";
				} catch (SocketException e) {
					e.printStackTrace();
					Log.e(TAG, "SocketException : "+e.getMessage());
					exception="SocketException";
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					Log.e(TAG, "SocketTimeoutException : "+e.getMessage());
					exception="SocketTimeoutException";
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(TAG, "IOException : "+e.getMessage());
					exception="IOException";
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					Log.e(TAG, "XmlPullParserException : "+e.getMessage());
					exception="XmlPullParserException";
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "Exception : "+e.getMessage());					
					exception="Exception";
				}
				return result;
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			super.onPostExecute(result);
			// pd is the activity's shared dialog. This task is started only from the product
			// tasks' onPostExecute, after they have assigned it.
			pd.dismiss();

			if(result!=null){
				//populate the exchange rate lists from resultObject
				System.out.println("Count of GetExchangeRates response : "+result.getPropertyCount());
				// Only Status "true" fills the rate lists and builds the layout, after checking
				// that products and rates are non-empty. Any other status shows ErMsg, or a
				// generic message when ErMsg is null.
				if (result.getProperty("Status").toString()
						.equalsIgnoreCase("true")) {
					responseStatus=true;
					populateExchangeRatesLists(result);
					if (productsArrayList.size() != 0 && priceArrayList.size() != 0) {
						if (currencyArrayList.size() != 0 && exchangeRateArrayList.size() != 0) {
							generateLayout();

						} else {
							showMyDialog(getString(R.string.paymentForProduct),getString(R.string.noExchangeRatesFound));

						}

					} else {
						showMyDialog(getString(R.string.paymentForProduct),getString(R.string.noProductsFound));
					}
				} else {
					if(result.getProperty("ErMsg")!=null){
						showMyDialog(getString(R.string.paymentForProduct),result.getProperty("ErMsg").toString());
					}else{
						showMyDialog(getString(R.string.paymentForProduct),getString(R.string.unknowException));
					}
				}
				
			} else {
				if(exception.equalsIgnoreCase("SoapFault")){
					showMyDialog(getString(R.string.paymentForProduct), message);
					//Adding the error log
					Holder.addErrorLogCall("SoapFault", message);
				} else{
					showMyDialog(getString(R.string.error),getString(R.string.couldNotConnectError));
				} 
				selectProductsIcon.setVisibility(View.INVISIBLE);

			}

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}
	
	/***
	 * This Async class is used to fetch the receipt from webservice
	 */
	private class GetRcptOnMobileTask extends
	AsyncTask<String, Integer, SoapObject> {
		/**
		 * This task's own dialog field hides the activity's pd.
		 */
		ProgressDialog pd =null;
		String message = "";
		String exception="";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pd  = ProgressDialog.show(getParent(), "", "Connecting...", true);
			pd.setCancelable(true);
		}

		@Override
		protected SoapObject doInBackground(String... params) {
				//call the webservice
				SoapObject result = null;
				try {
					// The capture POJO built by capturePayment is passed as the third argument and
					// supplies the payment details for GetRcptOnMobile.
					result = CallWebService.getResponseObject(params,
							"GetRcptOnMobile",capturePaymentPOJO);
				} catch (SoapFault e) {
					e.printStackTrace();
					Log.e(TAG,"SoapFault faultstring: "+e.faultstring);
					message = e.faultstring;
					exception="SoapFault";
				} catch (SocketException e) {
					e.printStackTrace();
					Log.e(TAG, "SocketException : "+e.getMessage());
					exception="SocketException";
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					Log.e(TAG, "SocketTimeoutException : "+e.getMessage());
					exception="SocketTimeoutException";
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(TAG, "IOException : "+e.getMessage());
					exception="IOException";
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					Log.e(TAG, "XmlPullParserException : "+e.getMessage());
					exception="XmlPullParserException";
				} catch (Exception e) {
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
			try{
				// Re-enabled on every outcome, so the user can retry after an error.
				submitButton.setEnabled(true);
			}catch(Exception e){
				e.printStackTrace();
			}
			if(result != null){
				//read the receipt details from resultObject
				System.out.println("Count of  GetRcptOnMobile: "+result.getPropertyCount());
				// The receipt currency is copied only when it is present and non-empty. The text
				// ksoap2 gives for an empty element is stored as an empty currency.
				if (result.getProperty("RcptCurr") != null
						&& !result.getProperty("RcptCurr").toString()
								.equalsIgnoreCase("")) {
					capturePaymentPOJO.setRcptcur(result.getProperty("RcptCurr").toString().equals("anyType{}")
							? "" : result.getProperty("RcptCurr").toString());
					System.out.println("Product - capturePaymentPOJO.setRcptcur : "+capturePaymentPOJO.getRcptcur());
				} 
				
				// Status "true" stores the receipt id and opens the receipt screen. Status "false"
				// shows ErMsg. Both set responseStatus, so the error dialog's OK keeps the form
				// open for correction. Any other status value only re-enables the button.
				if (result.getProperty("Status").toString()
						.equalsIgnoreCase("true")) {
					responseStatus = true;
					showToast(getString(R.string.paymentSuccessful), "short");
					capturePaymentPOJO.setReciept_Id(result.getProperty("RcptId").toString());
					switchToPaymentRecieptActivity();
				} else if (result.getProperty("Status").toString()
						.equalsIgnoreCase("false")) {
					responseStatus = true;
					showMyDialog(getString(R.string.paymentForProduct), result.getProperty("ErMsg").toString());
				}
	
			} else {
				if(exception.equalsIgnoreCase("SoapFault")){
					showMyDialog(getString(R.string.paymentForProduct), message);
					//Adding the error log
					Holder.addErrorLogCall("SoapFault", message);
				} else{
					showMyDialog(getString(R.string.error),getString(R.string.couldNotConnectError));
				} 
				// A failed request also hides the select-products icon, so the selection cannot be
				// changed for a retry.
				selectProductsIcon.setVisibility(View.INVISIBLE);

			}

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

}
