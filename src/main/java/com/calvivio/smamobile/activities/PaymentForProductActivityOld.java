/*
 * Lets a user pick up to four products, a billing period and a currency, then submit a payment for
 * the resulting amount through SOAP web service calls. Product names and prices are loaded by
 * GetAllProductsTask, which reuses cached exchange rates or chains GetExcchangeRatesTask; both
 * publish their lists to static DataLoader fields, so a later opening with every list cached skips
 * the network. The pending and committed selections, the spinner positions and the computed
 * amounts are fields shared by calculateAmount, the spinner listeners and the submit handler.
 * Submitting fills a CapturePaymentPOJO, sends it with GetRcptOnMobile and, on success, opens
 * PaymentRecieptActivity with it. Inflation and dialogs go through getParent(), so the screen
 * expects to run hosted inside another activity.
 */
package com.calvivio.smamobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

public class PaymentForProductActivityOld extends Activity implements View.OnClickListener {



	private ImageView selectProductsIcon;
	private LinearLayout productsTableLayout;
	private Spinner invoiceSpinner,currencySpinner;
	private TextView amountTextView,customerNoTextView;
	private EditText amountEditText;
	private Button submitButton;
	/**
	 * Shown by GetAllProductsTask and dismissed either by it or by GetExcchangeRatesTask,
	 * whichever finishes the load; the rates task never shows a dialog of its own.
	 */
	private ProgressDialog pd;
	private String schemaString,tokenString;
	private String TAG = "SelectProducts";
	/**
	 * Committed selection used by the table, calculateAmount and the request; it is replaced only
	 * by a copy of selectedProductsTemp, on Done or when the limit is hit.
	 */
	private ArrayList<String> selectedProducts = new ArrayList<String>();
	/**
	 * Ticks made in the open dialog that are not committed yet; Cancel resets it to a copy of
	 * selectedProducts.
	 */
	private ArrayList<String> selectedProductsTemp = new ArrayList<String>();
	/**
	 * productsArrayList and priceArrayList are parallel: a product's price sits at the same index
	 * as its name, and lookups go by name through indexOf.
	 */
	private ArrayList<String> productsArrayList = new ArrayList<String>();
	private ArrayList<String> priceArrayList = new ArrayList<String>();
	/**
	 * Also parallel; index 0 holds the default currency with rate "1", and the order matches the
	 * currency spinner, so a spinner position indexes the rate directly.
	 */
	private ArrayList<String> currencyArrayList = new ArrayList<String>();
	private ArrayList<String> exchangeRateArrayList = new ArrayList<String>();
	/**
	 * productCounter counts ticked products for the four-item limit; invoicePos and currencyPos
	 * are the last spinner positions read by calculateAmount, both 0 until a selection event
	 * arrives.
	 */
	private int productCounter,invoicePos,currencyPos;
	private String invoiceString,currencyString,defaultCurrency;
	/**
	 * Amount at rate 1, rounded to two decimals and sent as the USD amount; set by calculateAmount
	 * and, when the user enters more than the total, by the submit handler.
	 */
	private float usdAmount;
	/**
	 * Set true only by a successful products or rates load; while it is false, closing the message
	 * dialog also finishes this activity.
	 */
	private boolean responseStatus ;
	private CapturePaymentPOJO capturePaymentPOJO;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing values fall back to "nothing", which is handed to the web service tasks
		// unchanged.
		SharedPreferences settings = getSharedPreferences(Holder.SHAREDPREFERENCES_NAME, 0);
		schemaString = settings.getString(Holder.SCHEMA, "nothing");
		tokenString = settings.getString(Holder.TOKEN, "nothing");
		LayoutInflater inflater = LayoutInflater.from(this.getParent());
		setContentView(inflater.inflate(R.layout.payment_for_product, null));

		selectProductsIcon=(ImageView)findViewById(R.id.selectProductsIcon_paymentForProduct);
		selectProductsIcon.setOnClickListener(this);
		productsTableLayout = (LinearLayout)findViewById(R.id.productsTable_paymentForProduct);
		invoiceSpinner = (Spinner)findViewById(R.id.invoicePeriod_spinner_paymentForProduct);
		// Default of one month, matching invoice spinner position 0 until a selection changes it.
		invoiceString="1";
		currencySpinner = (Spinner)findViewById(R.id.currency_spinner_paymentForProduct);
		// The listener is attached before the spinner has an adapter; it receives selections only
		// after generateLayout fills it.
		currencySpinner.setOnItemSelectedListener(new CurrencySelectedListener());
		amountTextView= (TextView)findViewById(R.id.amount_paymentForProduct);
		customerNoTextView = (TextView)findViewById(R.id.customerNo_paymentForProduct);
		// The number is read once here; later changes to Holder.CUSTOMER_NUMBER do not update the
		// view.
		customerNoTextView.setText(Holder.CUSTOMER_NUMBER);
		amountEditText = (EditText)findViewById(R.id.amountSet_paymentForProduct);
		submitButton = (Button)findViewById(R.id.submit_paymentForProduct);
		submitButton.setOnClickListener(this);




		// If incase these lists are already loaded no need to go again and again for ExchangeRates and ProductsInfo
		if(DataLoader.productsArrayList != null && DataLoader.priceArrayList != null
				&& DataLoader.currencyArrayList != null && DataLoader.exchangeRateArrayList != null){
			// The activity's lists become the same objects as the static cache, not copies.
			productsArrayList = DataLoader.productsArrayList;
			priceArrayList = DataLoader.priceArrayList;
			currencyArrayList = DataLoader.currencyArrayList;
			exchangeRateArrayList = DataLoader.exchangeRateArrayList;
			// The default currency is cached first in the rate lists.
			defaultCurrency = currencyArrayList.get(0);

			generateLayout();
		}else{
			// Token first, then schema; each task hands this array straight to CallWebService.
			String[] params = { tokenString,schemaString};
			GetAllProductsTask productsTask = new GetAllProductsTask();
			// Only products are requested here; GetAllProductsTask starts the rates request itself
			// when no rates are cached.
			productsTask.execute(params);
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.out.println("onBackPressed " + TAG);
	}

	@Override
	public void onClick(View button) {
		String[] selectedAmountArray;
		float selectedAmount,amountSet ;
		switch (button.getId()) {
			case R.id.selectProductsIcon_paymentForProduct:
				showSelectProductsDialog();
				break;
			case R.id.submit_paymentForProduct:
				// Only the first whitespace token is parsed, e.g. "187.5 ZAR" gives 187.5. An
				// empty or non-numeric amount is refused with a message.
				selectedAmountArray= amountTextView.getText().toString().split("\\s+");
				// After calculateAmount has run, the display starts with its number, e.g. "0.0"
				// followed by the currency name when nothing is selected, which the check below
				// refuses.
				selectedAmount = Float.parseFloat(selectedAmountArray[0]);
				try{
					amountSet= Float.parseFloat(amountEditText.getText().toString().split("\\s+")[0]);
				}catch(NumberFormatException e){
					showToast(getString(R.string.enterAmountError),"short");
					break;
				}
				// A zero total is treated as no product selected.
				if(selectedAmount == 0){
					showToast(getString(R.string.selectProductError),"short");
				}else if(amountSet < selectedAmount){
					showToast(getString(R.string.captureAmountError),"long");
				}else if(amountSet > selectedAmount){
					// Paying more than the total is allowed; the entered amount then replaces
					// usdAmount, converted back to rate 1 unless USD is selected.
					if(!currencyString.equalsIgnoreCase("USD")){

						getAmountInUSD(amountSet);

					}else {
						usdAmount = amountSet;
					}
					capturePayment();
				}else{
					// Equal amounts keep the usdAmount that calculateAmount already rounded, so no
					// conversion is needed.
					System.out.println("Send data to webservice");
					capturePayment();
				}
				break;
			default:
				break;
		}
	}


	/**
	 * Once filled, the currency spinner's selection events set currencyString and run
	 * calculateAmount. The invoice listener is attached only here, so period selections have no
	 * effect until the currency data is in place.
	 */
	private void generateLayout() {

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, currencyArrayList);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currencySpinner.setAdapter(dataAdapter);
		invoiceSpinner.setOnItemSelectedListener(new InvoiceSelectedListener());

	}
	/**
	 * Looks up the rate by currency name and divides, the inverse of calculateAmount's multiply;
	 * e.g. 2000 at rate 18.5 gives 108.108..., and Math.round(10810.8) = 10811 makes 108.11.
	 */
	private void getAmountInUSD(float amountSet) {
		int currencyIndex = currencyArrayList.indexOf(currencyString);
		float exchangeRate = Float.parseFloat(exchangeRateArrayList.get(currencyIndex));

		usdAmount = amountSet/exchangeRate;


		//Round off to 2 decimals
		usdAmount = (float) (Math.round(usdAmount*100.0)/100.0);
		System.out.println("Usd amount = "+usdAmount);

	}
	/**
	 * Builds the request from the current fields: usdAmount as the rate-1 amount, the edit text as
	 * typed, the months string and the committed selection, then sends it in the background. The
	 * POJO is kept in a field because GetRcptOnMobileTask reads it and later stores the receipt id
	 * in it.
	 */
	private void capturePayment() {
		capturePaymentPOJO = new CapturePaymentPOJO();
		capturePaymentPOJO.setAmountInUsd(""+usdAmount);//This is amount in USD
		capturePaymentPOJO.setAmountDisplay(amountEditText.getText().toString());//This is the amount set in the currency
		capturePaymentPOJO.setInvoice(invoiceString);
		capturePaymentPOJO.setCurrency(currencyString);
		capturePaymentPOJO.setSelectedProducts(selectedProducts);
		capturePaymentPOJO.setPaymentMode("PaymentForProduct");

		String[] params = { tokenString,schemaString};
		GetRcptOnMobileTask receiptTask = new GetRcptOnMobileTask();
		receiptTask.execute(params);
	}

	/**
	 * Sums the committed products' prices, scales by the billing months, stores that as usdAmount,
	 * then converts it with the selected rate for display. Example: prices 10 and 15 with
	 * quarterly billing give 25 x 3 = 75; at rate 18.5 the view shows 1387.5 followed by the
	 * currency name, and the edit text is prefilled with 1387.5.
	 */
	private void calculateAmount(){
		System.out.println("calculateAmount ");
		int itemPos,itemPrice;
		int size = selectedProducts.size();
		itemPrice =0;
		float finalUSAmount = 0 ;
		float exchangeRate= 0 ;
		for (int i = 0; i < size; i++) {
			// Prices are found by product name; with repeated names indexOf returns the first
			// one's price.
			itemPos = productsArrayList.indexOf(selectedProducts.get(i));
			// Prices are parsed as whole numbers, so each price string must hold an integer.
			itemPrice = Integer.parseInt(priceArrayList.get(itemPos));
			finalUSAmount = finalUSAmount + itemPrice	;
		}

		System.out.println("Just sum : "+finalUSAmount);

		// Positions map to 1, 3, 6 and 12 months, and any position past 2 counts as yearly.
		int multiplier;
		if(invoicePos == 0){//Monthly
			multiplier = 1;
		}else if(invoicePos == 1){//Quaterly
			multiplier = 3;
		}else if(invoicePos == 2){//Half Yearly
			multiplier = 6;
		}else{//Yearly
			multiplier = 12;
		}
		finalUSAmount =  finalUSAmount* multiplier ;

		//Amount in US Dollars
		usdAmount = finalUSAmount;

		//Round off to 2 decimals
		usdAmount = (float) (Math.round(usdAmount*100.0)/100.0);
		System.out.println("Usd amount = "+usdAmount);

		// Exchange rate of the selected currency
		exchangeRate = Float.parseFloat( exchangeRateArrayList.get(currencyPos));

		// The displayed value is not rounded, so float multiplication can show more than two
		// decimals while usdAmount keeps two.
		finalUSAmount = finalUSAmount *exchangeRate;

		System.out.println("Final amount : "+finalUSAmount);

		amountTextView.setText(finalUSAmount+" "+currencyString);
		// Prefilling makes the entered amount equal the total by default, which takes the
		// no-conversion branch on submit; it also overwrites anything typed before.
		amountEditText.setText(""+finalUSAmount);

	}

	private void showToast(String message,String length){
		// Any length other than "long" or "short" shows nothing.
		if(length.equalsIgnoreCase("long")){
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}else if(length.equalsIgnoreCase("short")){
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Rebuilds the table: a header row, then one row per committed product with its price; an
	 * empty selection leaves the table empty.
	 */
	private void populateSelectedProducts(){
		System.out.println("Selected products size : "+selectedProducts.size());
		productsTableLayout.removeAllViews();

		if(selectedProducts.size() != 0){


			LayoutInflater inflater =  this.getParent().getLayoutInflater();
			// Inflating with a root attaches the row and returns the root, the whole table, so
			// findViewById finds the first matching view in it; each found view's id is changed at
			// once so the next lookup reaches the newly added row.
			View child = inflater.inflate(R.layout.products_grid, productsTableLayout);

			//  Setting headers
			TextView productHeaderTextView = (TextView) child.findViewById(R.id.product_productsGrid);
			productHeaderTextView.setId(-1);
			productHeaderTextView.setTypeface(null, Typeface.BOLD);
			productHeaderTextView.setTextColor(Color.parseColor("#156aa0"));

			TextView priceHeaderTextView = (TextView) child.findViewById(R.id.price_productsGrid);
			priceHeaderTextView.setId(-1);
			priceHeaderTextView.setTypeface(null, Typeface.BOLD);
			priceHeaderTextView.setTextColor(Color.parseColor("#156aa0"));

			View headerBlackLine = child.findViewById(R.id.blackLine);
			headerBlackLine.setId(-1);



			for (int i = 0; i <selectedProducts.size(); i++) {
				child = inflater.inflate(R.layout.products_grid, productsTableLayout);

				TextView productsTextView = (TextView) child.findViewById(R.id.product_productsGrid);
				// Rows take ids 0, 1, 2 and so on for the same reason the header takes -1, leaving
				// the latest row's views the only ones with the layout ids.
				productsTextView.setId(i);
				productsTextView.setText(selectedProducts.get(i));

				// The price is found by name in the full catalogue lists, not by row index.
				int position = productsArrayList.indexOf(selectedProducts.get(i));

				TextView priceTextView = (TextView) child.findViewById(R.id.price_productsGrid);
				priceTextView.setId(i);
				priceTextView.setText(priceArrayList.get(position));

				View blackLine = child.findViewById(R.id.blackLine);
				blackLine.setId(i);
				// The last row hides its separator but keeps its space.
				if(i == selectedProducts.size()-1){
					blackLine.setVisibility(View.INVISIBLE);
				}
			}
		}
	}


	/**
	 * Only logs the pending selection as a comma-joined string with a trailing comma, e.g. "A,B,";
	 * it changes no state.
	 */
	protected void onChangeSelectedProducts() {
		StringBuilder stringBuilder = new StringBuilder();

		for (String product : selectedProductsTemp)
			stringBuilder.append(product + ",");

		System.out.println("Selected products : "+stringBuilder.toString());
	}

	protected void showSelectProductsDialog() {

		// Each product's box starts ticked when it is in the committed selection.
		boolean[] checkedProducts = new boolean[productsArrayList.size()];
		int count = productsArrayList.size();

		for (int i = 0; i < count; i++)
			checkedProducts[i] = selectedProducts.contains(productsArrayList.get(i));

		DialogInterface.OnMultiChoiceClickListener productsDialogListener = new DialogInterface.OnMultiChoiceClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {

				// productCounter is a field kept across openings; it counts the pending ticks.
				if (isChecked) {
					productCounter ++;
					System.out.println("prod counter(isChecked) : "+productCounter);
					// A fifth tick breaks the limit of four: the count is put back, the dialog
					// closes and the four earlier ticks are committed as if Done were pressed,
					// leaving the fifth product out.
					if(productCounter > 4){
						productCounter--;
						dialog.dismiss();
						// A copy is committed, so later ticks in the dialog stay pending.
						selectedProducts = new ArrayList<String>(selectedProductsTemp);
						populateSelectedProducts();
						calculateAmount();
						showToast(getString(R.string.maxProductSelectedError),"long");
					}else{
						selectedProductsTemp.add(productsArrayList.get(which));
					}


				} else {
					// Unticking lowers the count and drops the product by name; remove does
					// nothing when it was not pending.
					productCounter --;
					System.out.println("prod counter(unchecked) : "+productCounter);
					selectedProductsTemp.remove(productsArrayList.get(which));
				}
				onChangeSelectedProducts();
			}
		};

		// Labels follow productsArrayList order, so the dialog's which index maps straight to a
		// product; prices are shown in the default currency whatever currency is selected.
		ArrayList<String> items =  new ArrayList<String>();
		for(int z = 0; z < productsArrayList.size();z++){
			items.add(productsArrayList.get(z)+" - "+priceArrayList.get(z)+" "+defaultCurrency);
		}

		CharSequence[] products= items.toArray(new String[items.size()]);






		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setTitle("Select Products");
		// Not cancelable, so the dialog closes only through Done, Cancel or the limit above, each
		// of which leaves the pending and committed selections equal.
		builder.setCancelable(false);
		builder.setMultiChoiceItems(products, checkedProducts, productsDialogListener);
		builder.setPositiveButton("Done",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Commits a copy, then redraws the table and recalculates the total from it.
				selectedProducts = new ArrayList<String>(selectedProductsTemp);
				dialog.dismiss();
				populateSelectedProducts();
				calculateAmount();

			}

		});

		builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The pending ticks are dropped: back to the committed selection.
				selectedProductsTemp = new ArrayList<String>(selectedProducts);
				productCounter = selectedProducts.size();
				dialog.dismiss();
			}

		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Reads property 0 of the response as the product list, each entry holding the name at 0 and
	 * the price at 1. The new lists are published to DataLoader only when that list is present;
	 * otherwise they stay empty and the caller shows the no-products message.
	 */
	private void populateProductsLists(SoapObject result){

		productsArrayList = new ArrayList<String>();
		priceArrayList = new ArrayList<String>();

		SoapObject prodObj = (SoapObject) result.getProperty(0);
		SoapObject detailsObj;
		if(prodObj != null){
			int propertyCount = prodObj.getPropertyCount();
			System.out.println("count of products  : "+propertyCount);
			for(int k=0;k<propertyCount;k++){
				detailsObj = (SoapObject) prodObj.getProperty(k);
				productsArrayList.add(detailsObj.getProperty(0).toString());
				priceArrayList.add(detailsObj.getProperty(1).toString());
			}

			System.out.println("productsArrayList------"+productsArrayList.size());
			System.out.println("priceArrayList------"+priceArrayList.size());
			DataLoader.productsArrayList = productsArrayList;
			DataLoader.priceArrayList = priceArrayList;

		}
	}

	/**
	 * Property 3 is the default currency and property 2 the list of other currencies, each entry
	 * holding the name at 0 and the rate at 1. When that list is present the default goes first
	 * with rate "1", so conversions are relative to it; otherwise both lists stay empty and are
	 * not cached.
	 */
	private void populateExchangeRatesLists(SoapObject result){
		currencyArrayList = new ArrayList<String>();
		exchangeRateArrayList = new ArrayList<String>();

		defaultCurrency = result.getProperty(3).toString();

		SoapObject rateObj = (SoapObject) result.getProperty(2);
		SoapObject detailsObj;
		if(rateObj != null){
			int propertyCount = rateObj.getPropertyCount();
			System.out.println("count of exchanges  : "+propertyCount);
			currencyArrayList.add(defaultCurrency);
			exchangeRateArrayList.add("1");
			for(int k=0;k<propertyCount;k++){
				detailsObj = (SoapObject) rateObj.getProperty(k);
				currencyArrayList.add(detailsObj.getProperty(0).toString());
				exchangeRateArrayList.add(detailsObj.getProperty(1).toString());
			}

			System.out.println("currencyArrayList------"+currencyArrayList.size());
			System.out.println("exchangeRateArrayList------"+exchangeRateArrayList.size());

			DataLoader.currencyArrayList = currencyArrayList;
			DataLoader.exchangeRateArrayList = exchangeRateArrayList;
		}

	}

	/**
	 * Shows a non-cancelable message dialog from the errordialog layout; its button decides from
	 * the message text whether to close this activity or, for an expired session, its parent.
	 */
	private  void showMyDialog(String title, final String message){
		AlertDialog.Builder adb = new AlertDialog.Builder(getParent());
		LayoutInflater inflater = LayoutInflater.from(getParent());
		View alertView  = inflater.inflate(R.layout.errordialog, null);
		adb.setView(alertView);

		adb.setCancelable(false);
		final AlertDialog dialog = adb.create();
		dialog.show();


		// The container's padding can be removed only after show(), once the custom view has been
		// given a parent.
		final ViewGroup parent=(ViewGroup) alertView.getParent();
		parent.setPadding(0,0,0,0);

		TextView titleError = (TextView) alertView.findViewById(R.id.titleError);
		titleError.setText(title);

		TextView dialogtv = (TextView) alertView.findViewById(R.id.dialogtv);
		dialogtv.setText(message);

		Button button = (Button) alertView.findViewById(R.id.yesBtn);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A session-expired message finishes the parent activity rather than this one.
				if(message.contains("Session Expired")){
					getParent().finish();
				}
				else if(message.equals(getString(R.string.noExchangeRatesFound))){
					finish();
				}else if(message.equals(getString(R.string.noProductsFound))){
					finish();
				}
				// This check runs even after the branches above, so a failed load closes the
				// screen whatever the message says.
				if(!responseStatus){
					finish();
				}

				dialog.dismiss();
			}
		});
	}

	/**
	 * Second load step, started by GetAllProductsTask after its pd is showing; the product lists
	 * are already filled when this task's result arrives, so it checks both sources and builds the
	 * layout.
	 */
	private class GetExcchangeRatesTask extends AsyncTask<String, Integer , SoapObject> {
		String message="",exception="";
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Runs synchronously inside execute() on the UI thread, clearing the flag the products
			// task has just set until the rates load succeeds too.
			responseStatus = false;
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			// Any failure leaves response null; exception records its kind and message holds fault
			// text only for a SoapFault, so onPostExecute can pick the dialog.
			SoapObject response = null;
			try
			{
				response = CallWebService.getResponseObject(params ,"GetExchangeRates",null);
			}
			catch (SoapFault e)
			{
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
				message = e.faultstring;
				exception = "SoapFault";

			}
			catch (SocketException e){
				e.printStackTrace();
				Log.e(TAG, "SocketException : "+ e.getMessage());
				exception = "SocketException";

			}catch (SocketTimeoutException e1) {
				e1.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : "+ e1.getMessage());
				exception = "SocketTimeoutException";

			}catch (IOException e2) {
				e2.printStackTrace();
				Log.e(TAG, "IOException : "+e2.getMessage());
				exception = "IOException";

			}catch (XmlPullParserException e3) {
				e3.printStackTrace();
				Log.e(TAG, "XmlPullParserException : "+ e3.getMessage());
				exception = "XmlPullParserException";

			}catch (Exception e4) {
				e4.printStackTrace();
				Log.e(TAG, "Exception : "+e4.getMessage());
				exception = "Exception";

			}
			return response;

		}

		@Override
		protected void onPostExecute(SoapObject result)
		{
			super.onPostExecute(result);
			pd.dismiss();
			if(result!=null)
			{
				System.out.println("Count of GetExchangeRates response : "+ result.getPropertyCount());
				// Only a "status" of "true", in any case, counts as success.
				String status = result.getProperty("status").toString();

				if (status.equalsIgnoreCase("true")) {
					responseStatus = true;

					populateExchangeRatesLists(result);

					if(productsArrayList.size()!=0 && priceArrayList.size()!=0){

						if(currencyArrayList.size()!= 0 && exchangeRateArrayList.size() != 0){

							generateLayout();

						}else{
							showMyDialog(getString(R.string.paymentForProduct), getString(R.string.noExchangeRatesFound));
						}


					}else{
						showMyDialog(getString(R.string.paymentForProduct), getString(R.string.noProductsFound));
					}

				} else {
					if(result.getProperty("ermsg") != null ){
						String errorMsg = result.getProperty("ermsg").toString();
						showMyDialog(getString(R.string.paymentForProduct),errorMsg);
					}else{
						showMyDialog(getString(R.string.paymentForProduct), getString(R.string.unknowException));
					}
				}

			}
			else
			{
				if(exception.equalsIgnoreCase("SoapFault")){
					showMyDialog(getString(R.string.paymentForProduct), message);
					Holder.addErrorLogCall("SoapFault", message);

				}else{
					showMyDialog(getString(R.string.error), getString(R.string.couldNotConnectError));
				}

				// The select icon is hidden after a failure and not shown again in this activity,
				// so the product dialog cannot open over empty lists.
				selectProductsIcon.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress)
		{
			super.onProgressUpdate(progress);
		}
	}

	/**
	 * First load step: fetches products, then either reuses cached rates or chains
	 * GetExcchangeRatesTask, leaving pd open for it.
	 */
	private class GetAllProductsTask extends AsyncTask<String, Integer , SoapObject> {
		String message="",exception="";
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// Stored in the shared pd field so GetExcchangeRatesTask can close it; it is
			// cancelable, so the user can dismiss it early.
			pd = ProgressDialog.show(PaymentForProductActivityOld.this.getParent(), "", "Connecting...", true);
			pd.setCancelable(true);
		}

		@Override
		protected SoapObject doInBackground(String... params) {

			// Failures are handled as in GetExcchangeRatesTask: null response, kind in exception,
			// fault text in message.
			SoapObject response = null;

			try
			{
				response = CallWebService.getResponseObject(params ,"GetAllProducts",null);
			}
			catch (SoapFault e)
			{
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
				message = e.faultstring;
				exception = "SoapFault";

			}
			catch (SocketException e){
				e.printStackTrace();
				Log.e(TAG, "SocketException : "+ e.getMessage());
				exception = "SocketException";

			}catch (SocketTimeoutException e1) {
				e1.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : "+ e1.getMessage());
				exception = "SocketTimeoutException";

			}catch (IOException e2) {
				e2.printStackTrace();
				Log.e(TAG, "IOException : "+e2.getMessage());
				exception = "IOException";

			}catch (XmlPullParserException e3) {
				e3.printStackTrace();
				Log.e(TAG, "XmlPullParserException : "+ e3.getMessage());
				exception = "XmlPullParserException";

			}catch (Exception e4) {
				e4.printStackTrace();
				Log.e(TAG, "Exception : "+e4.getMessage());
				exception = "Exception";

			}

			return response;

		}

		@Override
		protected void onPostExecute(SoapObject result)
		{
			super.onPostExecute(result);

			if(result!=null)
			{
				System.out.println("Count of GetAllProducts response : "+ result.getPropertyCount());
				String status = result.getProperty("status").toString();

				if (status.equalsIgnoreCase("true")) {
					responseStatus = true;

					// Cached rates mean only products had to be fetched, so the load ends here.
					if(DataLoader.currencyArrayList != null && DataLoader.exchangeRateArrayList != null){
						pd.dismiss();
						currencyArrayList = DataLoader.currencyArrayList;
						exchangeRateArrayList = DataLoader.exchangeRateArrayList;
						// The default currency is cached first in the rate lists.
						defaultCurrency = currencyArrayList.get(0);
						populateProductsLists(result);

						if(productsArrayList.size()!=0 && priceArrayList.size()!=0){

							if(currencyArrayList.size()!= 0 && exchangeRateArrayList.size() != 0){

								generateLayout();

							}else{
								showMyDialog(getString(R.string.paymentForProduct), getString(R.string.noExchangeRatesFound));
							}


						}else{
							showMyDialog(getString(R.string.paymentForProduct), getString(R.string.noProductsFound));

						}

					}else{
						// pd stays open for the rates task to dismiss. populateProductsLists runs
						// right after execute() within this UI-thread callback, before the rates
						// task's onPostExecute can run, so the product lists are ready when that
						// task checks them.
						String[] params = { tokenString,schemaString};
						GetExcchangeRatesTask exchangeRatesTask = new GetExcchangeRatesTask();
						exchangeRatesTask.execute(params);
						populateProductsLists(result);


					}
				} else {
					pd.dismiss();
					if(result.getProperty("ermsg") != null ){
						String errorMsg = result.getProperty("ermsg").toString();
						showMyDialog(getString(R.string.paymentForProduct),errorMsg);
					}else{
						showMyDialog(getString(R.string.paymentForProduct), getString(R.string.unknowException));
					}
				}

			}
			else
			{
				pd.dismiss();
				if(exception.equalsIgnoreCase("SoapFault")){
					showMyDialog(getString(R.string.paymentForProduct), message);
					Holder.addErrorLogCall("SoapFault", message);

				}else{
					showMyDialog(getString(R.string.error), getString(R.string.couldNotConnectError));
				}

				selectProductsIcon.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress)
		{
			super.onProgressUpdate(progress);
		}
	}

	/**
	 * Submits capturePaymentPOJO with GetRcptOnMobile; it keeps its own progress dialog, which
	 * shadows the activity's pd field.
	 */
	private class GetRcptOnMobileTask extends AsyncTask<String, Integer , SoapObject> {
		ProgressDialog pd = null;
		String message ="",exception ="";
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pd = ProgressDialog.show(PaymentForProductActivityOld.this.getParent(), "", "Connecting...", true);
			pd.setCancelable(true);
		}

		@Override
		protected SoapObject doInBackground(String... params) {

			// Failures are handled as in the load tasks: null response, kind in exception, fault
			// text in message.
			SoapObject response = null;

			try
			{
				response = CallWebService.getResponseObject(params ,"GetRcptOnMobile", capturePaymentPOJO);
			}
			catch (SoapFault e)
			{
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
				message = e.faultstring;
				exception = "SoapFault";

			}
			catch (SocketException e){
				e.printStackTrace();
				Log.e(TAG, "SocketException : "+ e.getMessage());
				exception = "SocketException";

			}catch (SocketTimeoutException e1) {
				e1.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : "+ e1.getMessage());
				exception = "SocketTimeoutException";

			}catch (IOException e2) {
				e2.printStackTrace();
				Log.e(TAG, "IOException : "+e2.getMessage());
				exception = "IOException";

			}catch (XmlPullParserException e3) {
				e3.printStackTrace();
				Log.e(TAG, "XmlPullParserException : "+ e3.getMessage());
				exception = "XmlPullParserException";
			}catch (Exception e4) {
				e4.printStackTrace();
				Log.e(TAG, "Exception : "+e4.getMessage());
				exception = "Exception";

			}

			return response;

		}

		@Override
		protected void onPostExecute(SoapObject result)
		{
			super.onPostExecute(result);
			pd.dismiss();
			if(result!=null)
			{
				System.out.println("Count of  GetRcptOnMobile: "+ result.getPropertyCount());
				// This response is read by position: 0 is the receipt id, 1 the status, 2 the
				// error message.
				String status = result.getProperty(1).toString();

				if (status.equalsIgnoreCase("true")) {

					showToast(getString(R.string.paymentSuccessful), "short");


					// The receipt id goes into the same POJO that is handed to the receipt screen.
					capturePaymentPOJO.setReciept_Id(result.getProperty(0).toString());

					switchToPaymentRecieptActivity();
				} else if(status.equalsIgnoreCase("false")) {
					showMyDialog(getString(R.string.paymentForProduct),result.getProperty(2).toString() );
				}
			}
			else
			{
				if(exception.equalsIgnoreCase("SoapFault")){
					showMyDialog(getString(R.string.paymentForProduct), message);
					Holder.addErrorLogCall("SoapFault", message);

				}else{
					showMyDialog(getString(R.string.error), getString(R.string.couldNotConnectError));
				}

				// Hidden after a failed submission as well, so products cannot be reselected on
				// this screen afterwards.
				selectProductsIcon.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		protected void  onProgressUpdate(Integer... progress)
		{
			super.onProgressUpdate(progress);
		}
	}

	/**
	 * Starts the receipt screen with the POJO, receipt id included, as the CAPTURE_PAYMENT_POJO
	 * extra; the intent is built with the parent's context.
	 */
	private void switchToPaymentRecieptActivity() {
		Intent intent = new Intent(
				PaymentForProductActivityOld.this.getParent(),
				PaymentRecieptActivity.class);
		intent.putExtra("CAPTURE_PAYMENT_POJO", capturePaymentPOJO);
		startActivity(intent);
	}


	/**
	 * Tracks the billing period: stores the position for calculateAmount and the month count for
	 * the request, then recalculates the total.
	 */
	public class InvoiceSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
								   int pos, long id) {
			invoicePos = pos;

			// Sent as the months that calculateAmount multiplies by for this position.
			if(pos == 0){
				invoiceString = "1";
			}else if(pos == 1){
				invoiceString = "3";
			}else if(pos == 2){
				invoiceString = "6";
			}else{
				// Any position past 2 counts as yearly, as in calculateAmount.
				invoiceString = "12";
			}


			System.out.println("invoiceString :  "+invoiceString);

			calculateAmount();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Keeps currencyPos and currencyString together: the position indexes the rate list, while the
	 * name is displayed, compared with "USD" on submit and looked up in getAmountInUSD.
	 */
	public class CurrencySelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
								   int pos, long id) {
			currencyPos = pos;

			currencyString = parent.getItemAtPosition(pos).toString();

			System.out.println("currencyString :  "+currencyString);

			// Changing currency recalculates, which also replaces whatever was typed in the amount
			// field.
			calculateAmount();

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}




}
