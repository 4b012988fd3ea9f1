/*
 * Shows exchange rates from one base currency inside a parent activity, whose context supplies the
 * inflater and the dialogs. onCreate starts a GetExchangeRates web-service call on every launch.
 * When DataLoader already holds lists, it draws them at once, so a successful fetch later redraws
 * over them. The task's result passes through populateExchangeRatesLists, which fills the two
 * parallel lists and the shared DataLoader cache, and then goes to generateLayout or showMyDialog.
 * Index 0 of both lists is the base currency with rate "1", and rows are drawn from index 1.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class ExchangeRateActivity extends Activity {

	private String TAG = "ExchangeRateActivity";
	private LinearLayout exchangeRateLinearLayout;
	private String defaultCurrency;
	/**
	 * Parallel to exchangeRateArrayList: each index holds a currency code and, in the other list,
	 * its rate against the base at index 0. These fields and DataLoader's fields are assigned the
	 * same list objects, not copies.
	 */
	private ArrayList<String> currencyArrayList = new ArrayList<String>();
	private ArrayList<String> exchangeRateArrayList = new ArrayList<String>();
	private String schemaString, tokenString;
	/**
	 * Stays false until a response reports Status true; while it is false, the dialog's OK button
	 * also closes this screen.
	 */
	private boolean responseStatus ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initialize shared preferences to get token and schema
		SharedPreferences pref=getSharedPreferences(Holder.SHAREDPREFERENCES_NAME,0);
		schemaString = pref.getString(Holder.SCHEMA, "nothing");
		tokenString = pref.getString(Holder.TOKEN, "nothing");

		// Records the customer at creation so onResume can tell when another screen has changed
		// Holder.CUSTOMER_NUMBER.
		Holder.CUSTOMER_NUMBER_SEC = Holder.CUSTOMER_NUMBER;

		//set layout
		setContentView(R.layout.exchange_rate);
		exchangeRateLinearLayout = (LinearLayout)findViewById(R.id.exchangeRateCare_linearLayout);

		// Without a cache the screen stays empty under the progress dialog until the task returns.
		if(DataLoader.currencyArrayList == null || DataLoader.exchangeRateArrayList == null){
			String[] params = {tokenString,schemaString};
			new GetExcchangeRatesTask().execute(params);
		} else {
			currencyArrayList = DataLoader.currencyArrayList;
			exchangeRateArrayList = DataLoader.exchangeRateArrayList;

			// Refetches even with a cache; when the task succeeds, generateLayout replaces the
			// cached rows drawn below.
			String[] params = {tokenString,schemaString};
			new GetExcchangeRatesTask().execute(params);

			// Only an empty cache counts as no rates here, so a cache holding just the base entry
			// draws zero rows.
			if(currencyArrayList.size() == 0 || exchangeRateArrayList.size() == 0)
				showMyDialog(getString(R.string.exchangeRate), getString(R.string.noExchangeRatesFound));
			else
				generateLayout();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume "+TAG);

		//Close this screen if the customer number changed while the exchange rate activity was running
		System.out.println("Customer no : " + Holder.CUSTOMER_NUMBER + " - " +Holder.CUSTOMER_NUMBER_SEC);
		// onResume also runs right after onCreate, when the two numbers still match.
		if(!Holder.CUSTOMER_NUMBER.equals(Holder.CUSTOMER_NUMBER_SEC)){
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.out.println("onBackPressed "+TAG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy "+TAG);
	}

	//generate layout with currency and their rates
	private void generateLayout(){

		try {
			// The parent's inflater is used because this activity is hosted inside another; any
			// exception in this block is caught below and leaves the rows drawn so far.
			LayoutInflater inflater = getParent().getLayoutInflater();
			String defaultCurrency = currencyArrayList.get(0);
			// A redraw after the refetch replaces the rows drawn from the cache.
			exchangeRateLinearLayout.removeAllViews();

			int size = exchangeRateArrayList.size();
			// Starts at 1 to skip the base entry. For example, currencies [EUR, USD, GBP] with
			// rates [1, 1.08, 0.86] give two rows: "1 EUR 1.08 USD" and "1 EUR 0.86 GBP".
			for (int i = 1; i < size; i++) {
				System.out.println(exchangeRateArrayList.get(i)+" --- "+currencyArrayList.get(i));
				// Given a root, inflate attaches the row and returns the container itself, so the
				// findViewById calls below search every row and return the first view still
				// carrying the layout id.
				View currentViewNew = inflater.inflate(R.layout.exchage_rate_sublayout, exchangeRateLinearLayout);

				TextView currencyName = (TextView) currentViewNew.findViewById(R.id.currencyName_exchengeRateCare);
				// Renumbering each found view to i stops it matching the layout id again, so the
				// next pass finds the views of the newly added row.
				currencyName.setId(i);
				currencyName.setText("1  "+defaultCurrency);

				TextView currencyValue = (TextView) currentViewNew.findViewById(R.id.currencyValue_exchengeRateCare);
				currencyValue.setId(i);
				currencyValue.setText(exchangeRateArrayList.get(i));

				TextView exchangeCurrency = (TextView) currentViewNew.findViewById(R.id.exchangeCurrency_exchengeRateCare);
				exchangeCurrency.setId(i);
				exchangeCurrency.setText(currencyArrayList.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//set the currency and rates in arrays that will be used when generating layout
	private void populateExchangeRatesLists(SoapObject result){
		try{
			currencyArrayList = new ArrayList<String>();
			exchangeRateArrayList = new ArrayList<String>();

			// Set before the collection check, so Holder.DEF_CURRENCY updates even when no rates
			// come back.
			defaultCurrency = result.getProperty("DefEx").toString();
			Holder.DEF_CURRENCY = defaultCurrency;

			SoapObject exchangeRateCollection = (SoapObject) result.getProperty("ExRatCol");
			// Without a collection both lists stay empty, and the DataLoader cache keeps its
			// previous lists.
			if (exchangeRateCollection != null) {
				int countExRat = exchangeRateCollection.getPropertyCount();
				System.out.println("count of exchanges  : " + countExRat);
				// The base goes first with rate "1", so each later index pairs a returned currency
				// with its rate.
				currencyArrayList.add(defaultCurrency);
				exchangeRateArrayList.add("1");

				for (int i = 0; i < countExRat; i++) {

					SoapObject exchangeRateListItem = (SoapObject) exchangeRateCollection.getProperty(i);
					currencyArrayList.add(exchangeRateListItem.getProperty("Ex").toString());
					exchangeRateArrayList.add(exchangeRateListItem.getProperty("ExAmnt").toString());
				}

				System.out.println("currencyArrayList------"+ currencyArrayList.size());
				System.out.println("exchangeRateArrayList------"+ exchangeRateArrayList.size());

				// The cache is published only after a full pass; an exception mid-loop leaves the
				// fields holding partial lists and the cache unchanged.
				DataLoader.currencyArrayList = currencyArrayList;
				DataLoader.exchangeRateArrayList = exchangeRateArrayList;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void showMyDialog(String title, String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getParent());
		LayoutInflater inflater = LayoutInflater.from(getParent());
		View alertView = inflater.inflate(R.layout.errordialog, null);
		builder.setView(alertView);
		builder.setCancelable(false);

		final AlertDialog dialog = builder.create();
		dialog.show();
		// The view has a parent only once show() has run, so the padding is cleared afterwards.
		ViewGroup viewgrp = (ViewGroup) alertView.getParent();
		viewgrp.setPadding(0, 0, 0, 0);
		final TextView title_txt = (TextView) alertView.findViewById(R.id.titleError);
		title_txt.setText(title);
		final TextView messageTextView = (TextView) alertView.findViewById(R.id.dialogtv);
		messageTextView.setText(message);
		Button Ok = (Button)alertView.findViewById(R.id.yesBtn);
		Ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Session expiry closes the hosting parent, while a no-rates message, or any
				// message after an unsuccessful response, closes just this screen; otherwise only
				// the dialog closes.
				if(message.contains("Session Expired"))
					getParent().finish();
				else if(message.equals(getString(R.string.noExchangeRatesFound)))
					finish();
				else if(!responseStatus){
					finish();
				}
				dialog.dismiss() ;
			}
		});
	}

	//async call to get exchange rates when the activity is opened
	private class GetExcchangeRatesTask extends AsyncTask<String, Integer, SoapObject>{
		ProgressDialog pd = null;
		String message = "";
		String exception = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(getParent(), "",
					"Connecting...", true);
		}

		@Override
		protected SoapObject doInBackground(String... params) {
			SoapObject result = null;
			
			try{
				result = CallWebService.getResponseObject(params,"GetExchangeRates", null);
			}catch (SoapFault e) {
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: "+e.faultstring);
				message = e.faultstring;
				exception = "SoapFault";
			} catch(SocketException e) {
				e.printStackTrace();
				Log.e(TAG, "SocketException : "+e.getMessage());
				exception = "SocketException";
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : "+e.getMessage());
				exception = "SocketTimeoutException";
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "IOException : "+e.getMessage());
				exception = "IOException";
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				Log.e(TAG, "XmlPullParserException : "+e.getMessage());
				exception = "XmlPullParserException";
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Exception : "+e.getMessage());
				exception = "Exception";
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(SoapObject result) {
			super.onPostExecute(result);
			// Dismissed first, so no later dialog or redraw appears under the progress indicator.
			pd.dismiss();
			
			if(result != null){
				System.out.println("Count of GetExchangeRates response : " + result);
				// Status is compared to "true" ignoring case; any other value goes to the error
				// branch.
				if(result.getProperty("Status").toString().equalsIgnoreCase("true")){
					responseStatus = true;
					populateExchangeRatesLists(result);
					// A size of 1 means only the base entry was added, and 0 that no rate collection
					// came, so the server returned no real rates.
					if(currencyArrayList.size() <= 1 || exchangeRateArrayList.size() <= 1)
						showMyDialog(getString(R.string.exchangeRate), getString(R.string.noExchangeRatesFound));
					else
						generateLayout();
				} else {
					if(result.getProperty("ErMsg") != null){
						showMyDialog(getString(R.string.exchangeRate),result.getProperty("ErMsg").toString());
					}else{
						showMyDialog(getString(R.string.error),getString(R.string.unknowException));
					}
				}
			}else{
				// Only a SOAP fault carries a server message to show and to send to the error log;
				// every other failure gets the generic connection error.
				if (exception.equalsIgnoreCase("SoapFault")) {
					showMyDialog(getString(R.string.exchangeRate),message);
					Holder.addErrorLogCall("SoapFault",message);
				} else {
					showMyDialog(getString(R.string.error),getString(R.string.couldNotConnectError));
				}
			}
		}
		
	}
}
