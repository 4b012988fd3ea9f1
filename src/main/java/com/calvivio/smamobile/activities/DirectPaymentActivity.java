/*
 * An Android screen that takes an amount and submits a direct payment through SOAP web service
 * calls, each run as an AsyncTask. onCreate reads the schema and token from shared preferences. In
 * the African schema it also loads the currency and exchange rate lists, either from the
 * DataLoader cache or from GetExchangeRates, and the invoice periods from
 * GetAvailableInvoicePeriod; these fill two spinners whose listeners record the chosen currency
 * and invoice. On submit the amount is checked, divided by the chosen currency's rate to give USD,
 * packed into a CapturePaymentPOJO and sent via GetRcptOnMobile; success opens the receipt screen.
 * Static flags in Holder decide when this screen or its parent activity closes.
 */
package com.calvivio.smamobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.EditText;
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
 * 
 * DirectPaymentActivity asks user to enter details related to direct payment and perform payment
 *
 */

public class DirectPaymentActivity extends Activity implements View.OnClickListener
{
	
	// UI elements
	private TextView customerNoTextView; // shows customer number
	/**
	 * Both spinners are looked up only in the African layout branch of onCreate and stay null with
	 * the other layout.
	 */
	private Spinner invoiceSpinner;
	private Spinner currencySpinner;
	private EditText amountEditText;
	private Button submitButton;
	
	//Data
	private String schemaString;
	/**
	 * Read together with the schema from shared preferences in onCreate, defaulting to "nothing",
	 * and passed as the first two params of every web service call.
	 */
	private String tokenString;
	/**
	 * Set only by CurrencySelectedListener; getAmountInUSD looks this value up in
	 * currencyArrayList to find its rate.
	 */
	private String currencyString;
	/**
	 * Starts as "1" in the African branch until the invoice spinner reports a selection, is never
	 * set in the other branch, and is sent as the fourth param of GetRcptOnMobile.
	 */
	private String invoiceString;
	/**
	 * Read by the OK button of showMyDialog, where false closes this screen; it becomes true only
	 * after a successful exchange rate response, and every payment response sets it back to false.
	 */
	private boolean responseStatus;

	private String TAG = "DirectPaymentActivity"; // used in logs
	/**
	 * Holds the invoice period texts shown in the invoice spinner, rebuilt on each invoice period
	 * response.
	 */
	private ArrayList<String> typeArrayList; // Used to store and dynamically update invoice
												// period spinner values
	private ArrayList<EditCustomerPOJO> invoiceSpinnerList;
	/**
	 * Parallel to exchangeRateArrayList: the rate at index i belongs to the currency at index i,
	 * and index 0 holds the default currency with rate "1".
	 */
	private ArrayList<String> currencyArrayList = new ArrayList<String>();
	private ArrayList<String> exchangeRateArrayList = new ArrayList<String>();
	/**
	 * Already rounded to two decimals in the African schema; holds the typed amount unchanged
	 * otherwise.
	 */
	private float usdAmount; // stores final amount in USD
	/**
	 * Built anew on each submit, sent as the payload of GetRcptOnMobile, then given the receipt id
	 * and currency before being handed to the receipt screen.
	 */
	private CapturePaymentPOJO capturePaymentPOJO;
	/**
	 * The DefEx value of the last exchange rate response, also copied to Holder.DEF_CURRENCY.
	 */
	private String defaultCurrency;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		SharedPreferences sPref = getSharedPreferences(Holder.SHAREDPREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Cleared so that a success flag left from an earlier payment does not make
		// onWindowFocusChanged close this screen at once.
		Holder.isPaymentSuccessful = false;
		schemaString = sPref.getString(Holder.SCHEMA, "nothing");
		tokenString = sPref.getString(Holder.TOKEN, "nothing");
		
		// Snapshot of the customer number; onResume compares the live number against it and closes
		// the screen when another customer has been chosen meanwhile.
		Holder.CUSTOMER_NUMBER_SEC = Holder.CUSTOMER_NUMBER;
		
		if (Holder.isSchemaAfrican)
		{
			// The layout is inflated through the parent activity, which also serves as context for
			// the dialogs and the receipt intent.
			setContentView(LayoutInflater.from(getParent()).inflate(
					R.layout.direct_payment_africa, null));
			invoiceSpinner = (Spinner) findViewById(R.id.invoicePeriod_spinner_directPayment);
			// Default invoice until the invoice spinner reports a selection.
			invoiceString = "1"; // currently 1 is set as hard coded
			currencySpinner = (Spinner) findViewById(R.id.currency_spinner_directPayment);
			currencySpinner.setOnItemSelectedListener(new CurrencySelectedListener());
			
			// The lists are cached in DataLoader after a successful fetch that contains ExRatCol,
			// so later openings skip the network call.
			if ((DataLoader.currencyArrayList == null)
					|| (DataLoader.exchangeRateArrayList == null))
			{
				String[] params =
				{ tokenString, schemaString };
				GetExcchangeRatesTask exchangeRatesTask = new GetExcchangeRatesTask();
				exchangeRatesTask.execute(params);
			}
			else
			{
				// These fields now share the same list objects with the cache.
				currencyArrayList = DataLoader.currencyArrayList;
				exchangeRateArrayList = DataLoader.exchangeRateArrayList; 
				generateLayout();
			}
			// Invoice periods are fetched only when a customer has been chosen; an empty customer
			// number only shows a warning and leaves the invoice spinner empty.
			if (!Holder.CUSTOMER_NUMBER.equalsIgnoreCase(""))
			{
				String[] params =
				{ tokenString, schemaString };
				new GetAllInvoicePeriod().execute(params);
			}
			else
			{
				showToast(getString(R.string.customerSearchFirstWarning), "long");
			}
		}
		else
		{
			// This layout has no spinners; capturePayment fixes the currency to ZAR and the
			// invoice to empty for it.
			setContentView(LayoutInflater.from(getParent()).inflate(
					R.layout.direct_payment_sa, null));
		}
		// These views exist in both layouts, so they are bound after the branch.
		customerNoTextView = (TextView) findViewById(R.id.customerNo_directPayment);
		customerNoTextView.setText(Holder.CUSTOMER_NUMBER);
		amountEditText = (EditText) findViewById(R.id.amountSet_directPayment);
		submitButton = (Button) findViewById(R.id.submit_directPayment);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		System.out.println("onBackPressed " + TAG);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		try
		{

			System.out.println("onResume " + TAG);
			System.out.println("Customer no : " + Holder.CUSTOMER_NUMBER + " - "
					+ Holder.CUSTOMER_NUMBER_SEC);
			// A null customer number would make this throw; the catch below only logs it and
			// leaves the screen open.
			if ((!Holder.CUSTOMER_NUMBER.equals(Holder.CUSTOMER_NUMBER_SEC)))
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
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		System.out.println("onWindowFocusChanged " + TAG);
		if (hasFocus)
		{
			System.out.println("onWindowFocusChanged " + hasFocus);

			// Each flag is reset before acting so it fires only once; an expired session closes
			// the parent, while a finished payment closes only this screen.
			if (Holder.isSessionExpired)
			{
				Holder.isSessionExpired = false;
				getParent().finish();
			}
			else if (Holder.isPaymentSuccessful)
			{
				Holder.isPaymentSuccessful = false;
				finish();
			}
		}
	}

	/**
	 * validates the entered amount and starts the payment
	 */

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// call to check connectivity and perform payment
			case R.id.submit_directPayment:
				// An empty field is caught here, before parsing, with its own message.
				if (amountEditText.getText().toString().length() == 0)
				{
					showToast(getString(R.string.enterAmountError), "short");
				}
				else
				{
					// checks if amount set is valid or not. Same logic works for both Africa and SA
					// schema
					float amountSet;
					try
					{
						amountSet = Float.parseFloat(amountEditText.getText().toString());
					}
					catch (NumberFormatException e)
					{
						// Text that is no number, such as "." alone, counts as no amount.
						amountSet = 0;
					}
					// Zero and negative amounts are rejected with the same message as unparseable
					// text.
					if (amountSet <= 0)
					{
						showToast(getString(R.string.invalidAmount), "short");
					}
					else
					{
						if (Holder.isSchemaAfrican)
						{
							// Example: 150 in a currency whose rate is "15" gives a usdAmount of
							// 10.0.
							getAmountInUSD(amountSet);
						}
						else
						{
							// No conversion or rounding is applied outside the African schema.
							usdAmount = amountSet;
						}
						capturePayment();
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * generate dynamic layout after getting exchange rates. This list contains exchange rate for
	 * default currency and exchange rates for other currencies
	 */
	private void generateLayout()
	{
		// Setting the adapter makes the spinner select its first entry, which fires
		// CurrencySelectedListener and sets currencyString to the default currency.
		ArrayAdapter<String> currencyAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, currencyArrayList);
		currencyAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currencySpinner.setAdapter(currencyAdapter);
		// The invoice listener is attached only here, so until exchange rates are in place
		// invoiceString keeps its default of "1".
		invoiceSpinner.setOnItemSelectedListener(new InvoiceSelectedListener());
	}

	/**
	 * generate amount in USD from available exchange rates and sets it in a variable
	 * 
	 * @param amountSet
	 */
	private void getAmountInUSD(float amountSet)
	{
		
		// Relies on currencyString being an entry of currencyArrayList, which holds once the
		// currency spinner has reported a selection; the rate is parsed from text on each call.
		int currencyIndex = currencyArrayList.indexOf(currencyString);
		float exchangeRate = Float.parseFloat(exchangeRateArrayList.get(currencyIndex));
		usdAmount = amountSet / exchangeRate;
		// Rounds to cents: 10.456 becomes 1045.6, rounds to 1046, and divides back to 10.46.
		usdAmount = (float) (Math.round(usdAmount * 100.0) / 100.0);
		System.out.println("Usd amount = " + usdAmount);
	}

	/**
	 * call to capture payment webservice task
	 */
	private void capturePayment()
	{
		capturePaymentPOJO = new CapturePaymentPOJO();
		// The float becomes text by string concatenation, for example 10.46f gives "10.46".
		capturePaymentPOJO.setAmountInUsd(usdAmount + "");
		// The display amount is the text as typed, in the selected currency rather than in USD.
		capturePaymentPOJO.setAmountDisplay(amountEditText.getText().toString());
		if (Holder.isSchemaAfrican)
		{
			capturePaymentPOJO.setInvoice(invoiceString);
			capturePaymentPOJO.setCurrency(currencyString);
		}
		else
		{
			// Outside the African schema the invoice is empty and the currency is always ZAR.
			capturePaymentPOJO.setInvoice("");
			capturePaymentPOJO.setCurrency("ZAR");
		}
		capturePaymentPOJO.setPaymentMode("DirectPayment");
		// Token, schema, USD amount and invoice travel as params, and the POJO goes to the call
		// separately.
		String[] params =
		{ tokenString, schemaString, usdAmount + "", invoiceString };
		try
		{
			// The button stays disabled until GetRcptOnMobileTask.onPostExecute enables it again,
			// which blocks a second submit while one is in flight.
			submitButton.setEnabled(false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		new GetRcptOnMobileTask().execute(params);
	}

	/**
	 * show toast massage to user at the bottom of the screen
	 * 
	 * @param tost
	 * @param length
	 */
	private void showToast(String tost, String length)
	{
		// Used to show toast massages
		if (length.equalsIgnoreCase("long"))
		{
			// Any length value other than "long" or "short" shows no toast at all.
			Toast.makeText(DirectPaymentActivity.this, tost, Toast.LENGTH_LONG).show();
		}
		else if (length.equalsIgnoreCase("short"))
		{
			Toast.makeText(DirectPaymentActivity.this, tost, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * populate exchange rates arraylists from soapobject recieved from exchange rates webservice
	 * @param outputObj
	 */
	private void populateExchangeRatesLists(SoapObject outputObj)
	{
		try
		{
			// Fresh lists are made so that lists shared with the DataLoader cache are replaced
			// rather than appended to.
			currencyArrayList = new ArrayList<String>();
			exchangeRateArrayList = new ArrayList<String>();
			
			defaultCurrency = outputObj.getProperty("DefEx").toString();
			Holder.DEF_CURRENCY = defaultCurrency;
			
			SoapObject exchangeObj = (SoapObject) outputObj.getProperty("ExRatCol");
			if (exchangeObj != null)
			{
				int count = exchangeObj.getPropertyCount();
				System.out.println("count of exchanges  : " + count);
				
				// The default currency comes first with rate "1", so it needs no conversion.
				// Example: DefEx "USD" with one item EUR at "0.9" gives currencies [USD, EUR] and
				// rates ["1", "0.9"].
				currencyArrayList.add(defaultCurrency);
				exchangeRateArrayList.add("1");
				for (int i = 0; i < count; i++)
				{
					SoapObject exchangeRateItem = (SoapObject) exchangeObj.getProperty(i);
					currencyArrayList.add(exchangeRateItem.getProperty("Ex").toString());
					exchangeRateArrayList.add(exchangeRateItem.getProperty("ExAmnt").toString());
					
				}
				System.out.println("currencyArrayList------" + currencyArrayList.size());
				System.out.println("exchangeRateArrayList------" + exchangeRateArrayList.size());
				
				// Only a response that contains ExRatCol is cached.
				DataLoader.currencyArrayList = currencyArrayList;
				DataLoader.exchangeRateArrayList = exchangeRateArrayList;
			}
			else if (defaultCurrency != null)
			{
				// Without ExRatCol only the default currency is offered, and nothing is cached, so
				// the next opening fetches the rates again.
				currencyArrayList.add(defaultCurrency);
				exchangeRateArrayList.add("1");
			}
			
		}
		catch (Exception e)
		{
			// An exception here leaves the lists empty or partly filled; empty lists lead
			// GetExcchangeRatesTask to show the no rates dialog.
			e.printStackTrace();
		}
	}
	
	/**
	 * @param title
	 *            : set title of dialog
	 * @param msg
	 *            : set message of dialog
	 */
	private void showMyDialog(String title, final String msg)
	{
		// Function to show error messages in AlertDialog box. This is used to
		// show relevant error to user
		AlertDialog.Builder builder;
		
		AlertDialog alertDialog;
		
		// The dialog is built on the parent activity's context, like the layout.
		builder = new AlertDialog.Builder(this.getParent());
		LayoutInflater inflater = LayoutInflater.from(this.getParent());
		final View alertView = inflater.inflate(R.layout.errordialog, null);
		
		builder.setView(alertView);
		builder.setCancelable(false);
		alertDialog = builder.create();
		alertDialog.show();
		ViewGroup group = (ViewGroup) alertView.getParent();
		// if there is no padding the custom layout will not fill the screen
		// which is desired in this case
		group.setPadding(0, 0, 0, 0);
		
		TextView textView = (TextView) alertView.findViewById(R.id.titleError);
		textView.setText(title);
		textView = (TextView) alertView.findViewById(R.id.dialogtv);
		textView.setText(msg);
		
		Button yesButton;
		yesButton = (Button) alertView.findViewById(R.id.yesBtn);
		yesButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// OK closes the parent on a session expired message, closes this screen on the no
				// rates message or whenever responseStatus is false, and otherwise only dismisses.
				// A connection failure before any successful exchange rate response therefore
				// closes the screen.
				if (msg.contains("Session Expired"))
				{
					// for session expired error message especial case
					getParent().finish();
				}
				else if (msg.equals(getString(R.string.noExchangeRatesFound)))
				{
					finish();
				}
				else if (responseStatus == false)
				{
					finish();
				}

				// Dismissed after any finish call above, in every branch.
				alertDialog.dismiss();
			}
		});
	}

	// to switch to payment reciept activity
	private void switchToPaymentRecieptActivity()
	{
		// Passing the POJO as an extra needs CapturePaymentPOJO to be Serializable or Parcelable.
		Intent intent = new Intent(getParent(), PaymentRecieptActivity.class);
		intent.putExtra("CAPTURE_PAYMENT_POJO", capturePaymentPOJO);   // sharing object capturePaymentPOJO
		startActivity(intent);
	}

	private void generateInvoicePeriodLayout()
	{
		EditCustomerPOJO cust = new EditCustomerPOJO();
		// Entries whose invoice period is null are skipped, so spinner positions need not match
		// indexes in invoiceSpinnerList.
		typeArrayList = new ArrayList<String>();
		
		if (invoiceSpinnerList.size() != 0)
		{
			for (Iterator<EditCustomerPOJO> iterateIp = invoiceSpinnerList.iterator(); iterateIp
					.hasNext();)
			{
				cust = iterateIp.next();
				if (cust.getInvoicePeriod() != null)
				{
					typeArrayList.add(cust.getInvoicePeriod());
				}
			}
		}
		
		ArrayAdapter<String> invoicePeriodAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, typeArrayList);
		invoicePeriodAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Setting the adapter selects the first period, which updates invoiceString if
		// InvoiceSelectedListener is already attached.
		invoiceSpinner.setAdapter(invoicePeriodAdapter);
		
	}

	/**
	 * to populate invoice period list from soap object received in webservice response
	 * @param outputObj
	 */
	private void populateInvoicePeriodList(SoapObject outputObj)
	{
		// One POJO is added per child property, and its invoice period is left null when that
		// property is missing.
		invoiceSpinnerList = new ArrayList<EditCustomerPOJO>();
		System.out.println("soapObject property count" + outputObj.getPropertyCount());
		int count = outputObj.getPropertyCount();
		for (int i = 0; i < count; i++)
		{
			SoapObject invoicePeriodObject = (SoapObject) outputObj.getProperty(i);
			EditCustomerPOJO editCutomerPOJO = new EditCustomerPOJO();
			if (invoicePeriodObject.getProperty("InvoicePeriod") != null)
			{
				System.out.println("Invoce Period "
						+ invoicePeriodObject.getProperty("InvoicePeriod"));
				editCutomerPOJO.setInvoicePeriod(invoicePeriodObject.getProperty("InvoicePeriod")
						.toString());
			}
			invoiceSpinnerList.add(editCutomerPOJO);
		}
		// The parsed list is also kept in DataLoader.invoicePeriodList.
		DataLoader.invoicePeriodList = invoiceSpinnerList;   // storing in a new placeholder
	}

	/**
	 * to perform get all invoice period webservice call in background
	 * 
	 */
	private class GetAllInvoicePeriod extends AsyncTask<String, Integer, SoapObject>
	{
		/**
		 * message and exception are written in doInBackground and read in onPostExecute, which
		 * AsyncTask runs after it on the UI thread.
		 */
		ProgressDialog pd = null;
		String message = "";
		String exception = "";

		@Override
		protected void onPreExecute()
		{
			// Show progress dialog while the task runs in background
			super.onPreExecute();
			// Indeterminate progress dialog on the parent's context, dismissed first thing in
			// onPostExecute.
			pd = ProgressDialog.show(getParent(), "", "Connecting...", true);
		}

		@Override
		protected SoapObject doInBackground(String... params)
		{
			SoapObject response = null;
			try
			{
				// Sends only token and schema; the null means this call carries no payload object.
				response = CallWebService.getResponseObject(params, "GetAvailableInvoicePeriod",
						null);
			}
			catch (SoapFault fault)
			{
				fault.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + fault.faultstring);
				message = fault.faultstring;
				exception = "SoapFault";
			}
			catch (SocketException e)
			{
				// The IOException subclasses are caught before IOException so each gets its own
				// label, but only the SoapFault label changes what onPostExecute shows.
				e.printStackTrace();
				Log.e(TAG, "SocketException : " + e.getMessage());
				exception = "SocketException";
			}
			catch (SocketTimeoutException e)
			{
				e.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : " + e.getMessage());
				exception = "SocketTimeoutException";
			}
			catch (IOException e)
			{
				e.printStackTrace();
				Log.e(TAG, "IOException : " + e.getMessage());
				exception = "IOException";
			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
				Log.e(TAG, "XmlPullParserException : " + e.getMessage());
				exception = "XmlPullParserException";
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Log.e(TAG, "Exception : " + e.getMessage());
				exception = "Exception";
			}
			// Null on any failure, which onPostExecute tells apart from success.
			return response;
		}

		@Override
		protected void onPostExecute(SoapObject result)
		{
			super.onPostExecute(result);
			pd.dismiss();

			if (result != null)
			{
				System.out.println("SOAP OBJECT" + result.toString());
				populateInvoicePeriodList(result);
				generateInvoicePeriodLayout();
			}
			else if (exception.equalsIgnoreCase("SoapFault"))
			{
				// A SoapFault shows the server's fault string and is logged through Holder; every
				// other failure shows the generic could not connect message.
				showMyDialog(getString(R.string.productList), message);
				Holder.addErrorLogCall("SoapFault", message);
			}
			else
			{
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
	 * to perform get all exchange rates webservice call in background
	 */
	private class GetExcchangeRatesTask extends AsyncTask<String, Integer, SoapObject>
	{
		ProgressDialog pd = null;
		String message = "";
		String exception = "";

		@Override
		protected void onPreExecute()
		{
			// Show progress dialog while the task runs in background
			super.onPreExecute();
			pd = ProgressDialog.show(getParent(), "", "Connecting...", true);
		}

		@Override
		protected SoapObject doInBackground(String... params)
		{
			SoapObject response = null;
			try
			{
				// Same params and error labels as the invoice period task.
				response = CallWebService.getResponseObject(params, "GetExchangeRates", null);
			}
			catch (SoapFault fault)
			{
				fault.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + fault.faultstring);
				message = fault.faultstring;
				exception = "SoapFault";
			}
			catch (SocketException e)
			{
				e.printStackTrace();
				Log.e(TAG, "SocketException : " + e.getMessage());
				exception = "SocketException";
			}
			catch (SocketTimeoutException e)
			{
				e.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : " + e.getMessage());
				exception = "SocketTimeoutException";
			}
			catch (IOException e)
			{
				e.printStackTrace();
				Log.e(TAG, "IOException : " + e.getMessage());
				exception = "IOException";
			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
				Log.e(TAG, "XmlPullParserException : " + e.getMessage());
				exception = "XmlPullParserException";
			}
			catch (Exception e)
			{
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
			if (result != null)
			{
				System.out.println("Count of GetExchangeRates response : "
						+ result.getPropertyCount());
				// Only a Status of "true", compared ignoring case, counts as success; anything
				// else goes to the error branch.
				if (result.getProperty("Status").toString().equalsIgnoreCase("true"))
				{
					responseStatus = true;
					populateExchangeRatesLists(result);
					// Both lists empty after parsing shows the no rates message, whose OK button
					// closes this screen.
					if ((currencyArrayList.size() == 0) || (exchangeRateArrayList.size() == 0))
					{
						showMyDialog(getString(R.string.directPayment),
								getString(R.string.noExchangeRatesFound));
					}
					else
					{
						generateLayout();
					}
				}
				else
				{
					// False here makes the dialog's OK button close this screen.
					responseStatus = false;
					if (result.getProperty("ErMsg") != null)
					{
						showMyDialog(getString(R.string.directPayment), result.getProperty("ErMsg")
								.toString());
					}
					else
					{
						showMyDialog(getString(R.string.directPayment),
								getString(R.string.unknowException));
					}
				}
			}
			else if (exception.equalsIgnoreCase("SoapFault"))
			{
				showMyDialog(getString(R.string.directPayment), message);
				Holder.addErrorLogCall("SoapFault", message);
			}
			else
			{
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
	 * to perform payment receipt webservice call in background
	 */
	private class GetRcptOnMobileTask extends AsyncTask<String, Integer, SoapObject>
	{
		ProgressDialog pd = null;
		String message = "";
		String exception = "";

		@Override
		protected void onPreExecute()
		{
			// Show progress dialog while the task runs in background
			super.onPreExecute();
			pd = ProgressDialog.show(getParent(), "", "Connecting...", true);
		}

		@Override
		protected SoapObject doInBackground(String... params)
		{
			SoapObject response = null;
			try
			{
				// The POJO built in capturePayment is sent as the request payload.
				response = CallWebService.getResponseObject(params, "GetRcptOnMobile",
						capturePaymentPOJO);
			}
			catch (SoapFault fault)
			{
				fault.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + fault.faultstring);
				message = fault.faultstring;
				exception = "SoapFault";
			}
			catch (SocketException e)
			{
				e.printStackTrace();
				Log.e(TAG, "SocketException : " + e.getMessage());
				exception = "SocketException";
			}
			catch (SocketTimeoutException e)
			{
				e.printStackTrace();
				Log.e(TAG, "SocketTimeoutException : " + e.getMessage());
				exception = "SocketTimeoutException";
			}
			catch (IOException e)
			{
				e.printStackTrace();
				Log.e(TAG, "IOException : " + e.getMessage());
				exception = "IOException";
			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
				Log.e(TAG, "XmlPullParserException : " + e.getMessage());
				exception = "XmlPullParserException";
			}
			catch (Exception e)
			{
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
			try
			{
				// The button is enabled again on every outcome, so the user can retry after a
				// failure.
				submitButton.setEnabled(true);
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
			if (result != null)
			{
				System.out.println("Count of  GetRcptOnMobile: " + result.getPropertyCount());

				// storing currency for the receipt
				try
				{
					// A missing or empty RcptCurr leaves the receipt currency unset; the text
					// "anyType{}" is stored as an empty currency.
					if ((result.getProperty("RcptCurr") != null)
							&& (!result.getProperty("RcptCurr").toString().equalsIgnoreCase("")))
					{
						if (result.getProperty("RcptCurr").toString().equals("anyType{}"))
						{
							capturePaymentPOJO.setRcptcur("");
						}
						else
						{
							capturePaymentPOJO.setRcptcur(result.getProperty("RcptCurr")
									.toString());
						}
						System.out.println("capturePaymentPOJO.setRcptcur : "
								+ capturePaymentPOJO.getRcptcur());
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// On success the receipt id is copied into the POJO before the POJO is handed to
				// PaymentRecieptActivity.
				if (result.getProperty("Status").toString().equalsIgnoreCase("true"))
				{
					responseStatus = false;
					showToast(getString(R.string.paymentSuccessful), "short");
					capturePaymentPOJO.setReciept_Id(result.getProperty("RcptId").toString());
					switchToPaymentRecieptActivity();
				}
				else if (result.getProperty("Status").toString().equalsIgnoreCase("false"))
				{
					responseStatus = false;
					if (result.hasProperty("ErMsg") && result.getProperty("ErMsg") != null)
					{
						showMyDialog(getString(R.string.directPayment), result.getProperty("ErMsg")
								.toString());
					}
					else
					{
						showMyDialog(getString(R.string.directPayment),
								getString(R.string.unknowException));
					}

				}

			}
			else if (exception.equalsIgnoreCase("SoapFault"))
			{
				showMyDialog(getString(R.string.directPayment), message);
				Holder.addErrorLogCall("SoapFault", message);
			}
			else
			{
				showMyDialog(getString(R.string.error), getString(R.string.couldNotConnectError));
			}

		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);

		}
	}

	public class InvoiceSelectedListener implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
		{

			// Stores the text of the chosen invoice period, which capturePayment sends as the
			// invoice.
			invoiceString = parent.getItemAtPosition(pos).toString();
			System.out.println("invoiceString :  " + invoiceString);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{

		}
	}

	public class CurrencySelectedListener implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
		{

			// Stores the chosen currency code, used both for the USD conversion and as the
			// currency in the POJO.
			currencyString = parent.getItemAtPosition(pos).toString();
			System.out.println("currencyString :  " + currencyString);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{

		}
	}

}
