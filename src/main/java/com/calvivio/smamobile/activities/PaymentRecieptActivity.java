/*
 * Shows the receipt for a payment that was just captured and lets the agent print it, send it by
 * SMS, email or both, or save a snapshot of the screen. onCreate reads the schema and session
 * token from shared preferences, takes the payment object from the launching intent, stamps it
 * with the current time and fills the receipt views from it and from the customer and agent values
 * held in Holder. The receipt-option spinner then starts one path: a background thread for the
 * Bluetooth printer, an input dialog that feeds SetPaymentReceiptOptionTask, or a screen capture.
 * The fields isSMS and isSMSEmail are set before the task starts, and its onPostExecute reads them
 * to pick which success message to show. showMyDialog closes the screen and sets
 * Holder.isPaymentSuccessful only when the user confirms one of those success messages, or sets
 * Holder.isSessionExpired when the message contains "Session Expired".
 */
package com.calvivio.smamobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.smamobile.POJO.CapturePaymentPOJO;
import com.calvivio.smamobile.util.CallWebService;
import com.calvivio.smamobile.util.DataLoader;
import com.calvivio.smamobile.util.Holder;
import com.calvivio.smamobile.util.Validator;
import com.seldevik.smamobile.R;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Calendar;

import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParserException;

public class PaymentRecieptActivity extends Activity implements OnClickListener {

	/**
	 * Receipt labels in the main layout; onCreate binds and fills them once, and the screen does
	 * not change them afterwards.
	 */
	private TextView dateTextView, agentNoTextView, schemaTextView,customerNoTextView, customerNameTextView, customerSurnameTextView, recieptIdTextView, amountTextView;
	private Spinner receiptOptionSpinner;
	private Spinner languageOptionSpinner;
	/**
	 * Payment passed in through the intent extra "CAPTURE_PAYMENT_POJO"; the printer, the dialogs
	 * and the web-service task all read the receipt id, date and amounts from this object.
	 */
	private CapturePaymentPOJO capturePaymentPOJO;
	private String receiptOptionString;
	private String languageOptionString;
	
	/**
	 * Read from shared preferences in onCreate, with "nothing" as the value when a key is absent;
	 * both are sent as parameters of every receipt-option request.
	 */
	private String tokenString, schemaString;
	/**
	 * Delivery mode flags shared by the dialogs and SetPaymentReceiptOptionTask; isSMSEmail is
	 * tested first, so it wins whenever both flags are true.
	 */
	private boolean isSMS;
	private boolean isSMSEmail;
	String TAG="PaymentRecieptActivity";
	/**
	 * Views of the regional receipt section, bound only when the schema branch in onCreate is
	 * taken; on other schemas they stay null.
	 */
	private TextView receiptAngolaCompanyRegTextView;
	private TextView contactDetailsAngola;
	private TextView amountTaxAngolaTextView;
	private TextView receiptProductTextViewValue; 
	private TextView receiptPeriodValue;
	private RelativeLayout receiptAngolaCompanyRegnoRelative;
	private RelativeLayout receiptPeriodRelative;
	private RelativeLayout productNameRelative;
	private TextView receiptAngolaCompanyRegnoValue; 
	private ImageView angolareceiptheaderId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SharedPreferences sps = getSharedPreferences(Holder.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
		// Clears the success flag for this screen and drops the cached transaction, report and
		// product lists held by DataLoader before the receipt is shown.
		Holder.isPaymentSuccessful = false;
		DataLoader.transactionListProfile = null;
		DataLoader.reportsList = null;
		DataLoader.productsListProfile = null;
		schemaString = sps.getString(Holder.SCHEMA, "nothing");
		tokenString = sps.getString(Holder.TOKEN, "nothing");
		setContentView(R.layout.reciept);
		capturePaymentPOJO = (CapturePaymentPOJO) getIntent().getExtras().get("CAPTURE_PAYMENT_POJO");
		if (capturePaymentPOJO != null) {
			System.out.println(capturePaymentPOJO);
		} else {
			System.out.println("capturePaymentPOJO is null");
		}
		
		
		// The printed receipt reads the schema from the payment object, so it is copied in here
		// from preferences.
		capturePaymentPOJO.setSchemaString(schemaString);
		
		dateTextView = (TextView) findViewById(R.id.date_reciept);
		agentNoTextView = (TextView) findViewById(R.id.agentNumber_reciept);
		schemaTextView = (TextView) findViewById(R.id.schema_reciept);
		customerNoTextView = (TextView) findViewById(R.id.customerNumber_reciept);
		customerNameTextView = (TextView) findViewById(R.id.name_reciept);
		customerSurnameTextView = (TextView) findViewById(R.id.surname_reciept);
		recieptIdTextView = (TextView) findViewById(R.id.recieptId_reciept);
		amountTextView = (TextView) findViewById(R.id.amount_reciept);
		
		try {
			
			// The extra receipt rows are bound and made visible only when the schema names
			// Mozambique and does not name Angola; for any other schema the layout's default
			// visibility is kept.
			if (!schemaString.contains("Angola") && schemaString.contains("Mozambique")) {
				
				receiptAngolaCompanyRegTextView=(TextView) findViewById(R.id.receiptAngolaCompanyRegNo);
				receiptAngolaCompanyRegnoValue=(TextView) findViewById(R.id.receiptAngolaCompanyRegnoValue);
				contactDetailsAngola=(TextView) findViewById(R.id.contact_details_angola);
				amountTaxAngolaTextView=(TextView) findViewById(R.id.amountTaxAngolaTextView);
				receiptProductTextViewValue=(TextView) findViewById(R.id.receiptProductTextViewValue);
				receiptPeriodValue=(TextView) findViewById(R.id.receiptPeriodValue);
				receiptAngolaCompanyRegnoRelative=(RelativeLayout) findViewById(R.id.receiptAngolaCompanyRegnoRelative);
				receiptPeriodRelative=(RelativeLayout) findViewById(R.id.receiptPeriodRelative);
				productNameRelative=(RelativeLayout) findViewById(R.id.productNameRelative);
				angolareceiptheaderId=(ImageView) findViewById(R.id.angolareceiptheaderId);
				
				contactDetailsAngola.setVisibility(View.INVISIBLE);
				receiptProductTextViewValue.setVisibility(View.VISIBLE);
				receiptAngolaCompanyRegTextView.setVisibility(View.VISIBLE);
				receiptPeriodValue.setVisibility(View.VISIBLE);
				receiptPeriodRelative.setVisibility(View.VISIBLE);
				productNameRelative.setVisibility(View.VISIBLE);
				angolareceiptheaderId.setVisibility(View.VISIBLE);
				
				receiptAngolaCompanyRegnoValue.setText("");
				receiptProductTextViewValue.setText("");
				// The period row shows the invoice value of the payment.
				receiptPeriodValue.setText(capturePaymentPOJO.getInvoice());
				
				// Chooses between the tax and registration-number rows with one header image, and
				// hiding those rows with another header image.
				if(Holder.CUSTOMER_TYPE.contains("")){
					receiptAngolaCompanyRegnoValue.setVisibility(View.VISIBLE);
					amountTaxAngolaTextView.setVisibility(View.VISIBLE);
					receiptAngolaCompanyRegTextView.setVisibility(View.VISIBLE);
					receiptAngolaCompanyRegTextView.setText(R.string.receiptMozCompanyRegno);
					receiptAngolaCompanyRegnoRelative.setVisibility(View.VISIBLE);
					angolareceiptheaderId.setImageResource(R.drawable.gotv1);
					amountTaxAngolaTextView.setText(R.string.receiptMozTax);
				}else{
					
					receiptAngolaCompanyRegnoValue.setVisibility(View.INVISIBLE);
					amountTaxAngolaTextView.setVisibility(View.INVISIBLE);
					receiptAngolaCompanyRegTextView.setVisibility(View.INVISIBLE);
					receiptAngolaCompanyRegnoRelative.setVisibility(View.INVISIBLE);
					angolareceiptheaderId.setImageResource(R.drawable.multichoice_africa);
				}
			
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		receiptOptionSpinner = (Spinner) findViewById(R.id.receiptOptionSpinner);
		receiptOptionSpinner.setOnItemSelectedListener(new ReceiptOptionSelectedListener());
		languageOptionSpinner = (Spinner) findViewById(R.id.languageOptionSpinner);
		languageOptionSpinner.setOnItemSelectedListener(new LanguageOptionSelectedListener());
		
		// The date is stored on the payment object so the printed receipt shows the same timestamp
		// as the screen.
		capturePaymentPOJO.setDate(getDate());
		
		dateTextView.setText(capturePaymentPOJO.getDate());
		agentNoTextView.setText(Holder.AGENT_NUMBER);
		schemaTextView.setText(schemaString);
		customerNoTextView.setText(Holder.CUSTOMER_NUMBER);
		customerNameTextView.setText(Holder.CUSTOMER_NAME);
		customerSurnameTextView.setText(Holder.CUSTOMER_SURNAME);
		recieptIdTextView.setText(capturePaymentPOJO.getReciept_Id());
		
		// A non-empty receipt currency shows the USD amount; otherwise the payment currency and
		// display amount are used. For example, a receipt currency of "USD" and an amount of
		// "10.00" give "(USD)  10.00", with two spaces.
		if (!capturePaymentPOJO.getRcptcur().equalsIgnoreCase("")) {
			amountTextView.setText("(" + capturePaymentPOJO.getRcptcur() + ")  " + capturePaymentPOJO.getAmountInUsd());
		} else {
			amountTextView.setText("(" + capturePaymentPOJO.getCurrency() + ")  " + capturePaymentPOJO.getAmountDisplay());
		}
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Marks the flow as finished after the activity is popped, the same flag that a confirmed
		// success dialog sets.
		Holder.isPaymentSuccessful = true;
		System.out.println("onBackPressed " + TAG);
		}
	
	
	/**
	 * Holds the receipt root layout; getScreen reassigns it on each capture.
	 */
	View content;
	// Saves a snapshot of the receipt screen to external storage and the gallery
	private void getScreen(){
		System.out.println("getScreen");
		content = findViewById(R.id.mainRecieptLayout);
	    // The whole window's root view is captured, not just the receipt layout, so anything else
	    // drawn in the window appears in the image too.
	    View rootView = content.getRootView();
	      rootView.setDrawingCacheEnabled(true);
	      Bitmap bitmap = rootView.getDrawingCache();
	      String externalStoragePath = Environment.getExternalStorageDirectory().toString();

	      // The file name is fixed, so each capture overwrites the previous one at the root of
	      // external storage.
	      File myPath = new File(externalStoragePath, "alexsnapshot.png");
	      FileOutputStream fos;
	      try {
	         fos = new FileOutputStream(myPath);
	            
	         // PNG is lossless, so the quality argument of 100 has no effect on the output.
	         bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
	             fos.flush();
	             fos.close();

	             // The gallery copy is added only after the file write succeeds; if the file
	             // cannot be opened, the exception is printed and nothing is added to the gallery.
	             MediaStore.Images.Media.insertImage(getContentResolver(), 
	                         bitmap, "Screen", "screen");

	          } catch (FileNotFoundException e) {
	             e.printStackTrace();
	          }catch (Exception e) {

	             e.printStackTrace();

	          }
	}
	
	/**
	 * Builds a timestamp in the form year/month/day, then two spaces, then hour:minute. Month, day
	 * and minute are zero-padded, but the hour is not. Calendar.MONTH counts from 0, so it is
	 * shifted by one: month index 0 prints as "01". A time of 9 hours and 5 minutes prints as
	 * "9:05".
	 */
	private String getDate(){
		
		Calendar c = Calendar.getInstance(); 
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        
        String date = mYear + "/" + ((mMonth+1)<10?("0"+(mMonth+1)):(mMonth+1)) + "/" + 
	    			  (mDay<10?("0"+mDay):mDay) + "  " + hour + ":" + (min<10?("0"+min):min);
        
        System.out.println(date);
        
        return date;
	}
	
	@Override
	public void onClick(View v) {
		// No view ids are handled, so every click reaching this listener is ignored.
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Runs on a worker thread started by the receipt-option listener, so every toast and dialog
	 * here goes through runOnUiThread. It opens the Bluetooth port with a 5000 ms timeout and
	 * reads the printer status. If the printer is offline it reports why; otherwise it writes a
	 * plain-text receipt and closes the activity after a pause. The finally block releases the
	 * port on every path where it was opened.
	 */
	private void PrintRecieptMini(){

		String portName = "BT:Star Micronics";
		String portSettings = "mini";
		
		StarIOPort port = null;
		
		try{
			
			System.out.println("Before StarIOPort.getPort ------- PrintRecieptMini");
			port = StarIOPort.getPort(portName, portSettings, 5000);
			System.out.println("After StarIOPort.getPort ------- PrintRecieptMini");
			StarPrinterStatus status = port.retreiveStatus();

			// Only one cause is appended: an open cover is reported instead of an empty paper roll
			// when both are set.
			if (status.offline) {
				String message = "Printer is offline";
				if(status.coverOpen){
					message = message+"\nCover is open";
				}
				else if(status.receiptPaperEmpty){
					message = message+"\nOut of paper";
				}
				System.out.println("Printer offline : "+message);
				final String offlineMessage = message;
				runOnUiThread(new Runnable() {
					public void run() {
						showToast(offlineMessage,"short");
					}
				});
				
			} else {

				StringBuilder buffer = new StringBuilder();

				buffer.append(""); buffer.append(""); buffer.append("");
				// The layout is one value per line under the section headings Agent, Client and
				// Payment, followed by the address, phone and fax lines held in Holder, then two
				// blank lines.
				buffer.append(capturePaymentPOJO.getDate()+"\n");
				
				buffer.append(""); buffer.append(""); buffer.append("");
				buffer.append("Agent" + "\n");

				buffer.append(""); buffer.append(""); buffer.append("");
				buffer.append(Holder.AGENT_NUMBER+"\n");
				buffer.append("" + capturePaymentPOJO.getSchemaString()+"\n");

				buffer.append(""); buffer.append(""); buffer.append("");
				buffer.append("Client"+"\n");

				buffer.append(""); buffer.append(""); buffer.append("");
				buffer.append("Customer ID : " + "\t\t\t\t\t" + Holder.CUSTOMER_NUMBER +"\n");
				buffer.append(""+Holder.CUSTOMER_NAME+"\n");
				buffer.append(""+Holder.CUSTOMER_SURNAME+"\n");

				buffer.append(""); buffer.append(""); buffer.append("");
				buffer.append("Payment"+"\n");

				buffer.append(""); buffer.append(""); buffer.append("");
				buffer.append(""+capturePaymentPOJO.getReciept_Id()+"\n");
				buffer.append(""+capturePaymentPOJO.getCurrency()+" "+capturePaymentPOJO.getAmountDisplay()+"\n");

				buffer.append(""); buffer.append(""); buffer.append("");
				buffer.append(Holder.getPrintAddress1()+"\n");
				buffer.append(Holder.getPrintAddress2()+"\n");
				buffer.append(Holder.getPrintTelephone()+"\n");
				buffer.append(Holder.getPrintFax()+"\n");
				buffer.append("");
				buffer.append("\n\n");

				// getBytes uses the platform's default charset, so non-ASCII names are sent in
				// that encoding.
				byte[] data = buffer.toString().getBytes();
				port.writePort(data, 0, data.length);
				
				try {
					// The port stays open for two seconds after the write, before the success
					// toast and before the finally block releases it.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				runOnUiThread(new Runnable() {
					public void run() {
						showToast(getString(R.string.printSuccessful),"long");
						// The activity is finished and the success flag is set only after a
						// printout without exceptions; the offline branch leaves the screen open.
						finish();
						Holder.isPaymentSuccessful = true;
					}
				});
			}
			if (port == null) {
				return;
			}
		}catch(StarIOPortException e){
			// A port failure, such as no paired printer answering within the timeout, is shown as
			// the Bluetooth error dialog.
			runOnUiThread(new Runnable() {
				public void run() {
					showMyDialog(getString(R.string.print), getString(R.string.bluetoothError));
				}
			});
		}catch(final Exception e){
			// Any other exception is shown in a plain alert whose title carries the exception
			// message.
			runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder dialog = new AlertDialog.Builder(PaymentRecieptActivity.this);
					dialog.setNegativeButton("", null);
					AlertDialog alert = dialog.create();
					alert.setTitle("Exception : " + e.getMessage());
					alert.show();
				}
			});
		}
		finally{
			if (port != null) {
				try {
					// Release errors are only printed, so they never replace the result already
					// shown to the user.
					StarIOPort.releasePort(port);
				} catch (StarIOPortException e) {
					System.out.println("StarIOPortException : ");
					e.printStackTrace();
				}catch(Exception e){
					System.out.println("Exception : ");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Asks for both a cell number and an email address in one non-cancelable dialog. The dialog is
	 * dismissed only by Cancel or by input that passes validation.
	 */
	private void showSMSEmailRecieptDialog(String title) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(PaymentRecieptActivity.this);
		View alertView = LayoutInflater.from(PaymentRecieptActivity.this).inflate(R.layout.recieptsmsemaidialog, null);
		builder.setView(alertView);
		builder.setCancelable(false);
		final AlertDialog dialog = builder.create();
		dialog.show();

		ViewGroup parent = (ViewGroup) alertView.getParent();
		// Removes the padding the framework puts around the custom view; the parent exists only
		// after show(), so this must follow dialog.show().
		parent.setPadding(0, 0, 0, 0);

		TextView titleText = (TextView) alertView.findViewById(R.id.titleError);
		titleText.setText(title);

		final EditText smsEditText = (EditText) alertView.findViewById(R.id.sms_receiptBoth);
		final EditText emailEditText = (EditText) alertView.findViewById(R.id.email_receiptBoth);

		Button okButton = (Button) alertView.findViewById(R.id.yesBtn);
		okButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {


				// Checks run in order and stop at the first failure: empty cell number, fewer than
				// 10 characters, cell format, empty email, then email format.
				if (smsEditText.getText().toString().length() == 0) {
					showToast(getString(R.string.enterCellNoError), "long");
				} else if (smsEditText.getText().toString().length() < 10) {
					showToast(getString(R.string.cellNoLengthErrorReciept), "long");
				} else if(!Validator.cellNumberValidateNew(smsEditText.getText().toString())) {
					showToast(getString(R.string.invalidCellNo), "long");
				} else if (emailEditText.getText().toString().length() == 0) {
					showToast(getString(R.string.enterEmailIdError), "long");
				} else if (!Validator.emailValidate(emailEditText.getText().toString())) {
					showToast(getString(R.string.invalidEmailId), "long");
				} else {
					dialog.dismiss();
					isSMSEmail = true;
					String[] params = new String[] {tokenString, capturePaymentPOJO.getReciept_Id(), "SMSAndEmail", emailEditText.getText().toString() + "|" + smsEditText.getText().toString(), schemaString};
					new SetPaymentReceiptOptionTask().execute(params);
				}

			}
		});

		Button cancelButton = (Button) alertView.findViewById(R.id.noBtn);
		cancelButton.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Sends the chosen receipt delivery option to the SetPaymentReceiptOption web method. A modal
	 * progress dialog blocks input while the call runs.
	 */
	private class SetPaymentReceiptOptionTask extends AsyncTask<String, Integer, String> {

		ProgressDialog pd = null;
		String message = "";
		/**
		 * The exception kind recorded by doInBackground; onPostExecute reads it only when the
		 * response is null.
		 */
		String exception = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(PaymentRecieptActivity.this, "", "Connecting...", true);
		}

		@Override
		protected String doInBackground(String... params) {

			String response = null;

			try {

				// Returns null on any exception, and the catch blocks below record which kind of
				// error occurred.
				response = CallWebService.getResponseString(params, "SetPaymentReceiptOption", null);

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
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			// Only a response equal to "Success", ignoring case, counts as delivered; any other
			// non-null text shows the payment-failed message.
			if (result != null) {
				System.out.println("SetPaymentReceiptOption :   " + result);
				if (result.equalsIgnoreCase("Success")) {
					if(isSMSEmail){
						showMyDialog(getString(R.string.payment), getString(R.string.smsEmailSuccessful));
					}else if(isSMS){
						System.out.println("SMS");
						showMyDialog(getString(R.string.payment), getString(R.string.smsSuccessful));
					}else{
						System.out.println("Email");
						showMyDialog(getString(R.string.payment), getString(R.string.emailSuccessful));
					}
				} else {
					showMyDialog(getString(R.string.payment),getString(R.string.paymentFailed));
				}
			} else {

				// A SOAP fault shows the server's fault string to the user and passes it to
				// Holder's error log; all other failures show a generic connection error.
				if (exception.equalsIgnoreCase("SoapFault")) {

					showMyDialog(getString(R.string.payment), message);
					Holder.addErrorLogCall("SoapFault", message);
					
				} else {
					showMyDialog(getString(R.string.error), getString(R.string.couldNotConnectError));
				}

			}
		}
	}

	/**
	 * Shows a single-field dialog for SMS or email, chosen by comparing the title with the
	 * localized sms and email strings. For SMS the field takes digits only, limited to 13
	 * characters by a length filter, so valid numbers have 10 to 13 digits; any other title gets
	 * an email input type.
	 */
	private void showRecieptDialog(String title, String message) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(PaymentRecieptActivity.this);
		View alertView = LayoutInflater.from(PaymentRecieptActivity.this).inflate(R.layout.recieptdialog, null);
		builder.setView(alertView);
		builder.setCancelable(true);
		final AlertDialog dialog = builder.create();
		dialog.show();

		ViewGroup parent = (ViewGroup) alertView.getParent();
		parent.setPadding(0, 0, 0, 0);

		TextView titleText = (TextView) alertView.findViewById(R.id.titleError);
		titleText.setText(title);
		TextView dialogtv = (TextView) alertView.findViewById(R.id.dialogtv);
		dialogtv.setText(message);
		TextView dialogtv1 = (TextView) alertView.findViewById(R.id.dialogtv1);
		if(title.equals(getString(R.string.sms))){
			dialogtv1.setText(getString(R.string.cellNoMsg));
		}else{
			// Zero height collapses the extra hint line for the email dialog instead of hiding it.
			dialogtv1.setHeight(0);
		}
		final EditText editText = (EditText) alertView.findViewById(R.id.dialogEditText);
		if(title.equalsIgnoreCase(getString(R.string.sms))){
			InputFilter[] inputFilter = { new InputFilter.LengthFilter(13) };
			editText.setFilters(inputFilter);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		else{
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
		Button okButton = (Button) alertView.findViewById(R.id.yesBtn);
		okButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Any title other than the email string is validated as a cell number, using the
				// same order of checks as the combined dialog.
				if (title.equalsIgnoreCase(getString(R.string.email))) {
					if (editText.getText().toString().length() == 0) {
						showToast(getString(R.string.enterEmailIdError), "long");
					} else if (!Validator.emailValidate(editText.getText().toString())) {
						showToast(getString(R.string.invalidEmailId), "long");
					} else {
						dialog.dismiss();
						// Both flags are reset so onPostExecute reports the email success message,
						// even if an earlier combined request set isSMSEmail.
						isSMS = false;
						isSMSEmail = false;
						String[] params = new String[] { tokenString, capturePaymentPOJO.getReciept_Id(), "Email", editText.getText().toString(), schemaString };
						new SetPaymentReceiptOptionTask().execute(params);
					}
				} else {
					
					if (editText.getText().toString().length() == 0) {
						showToast(getString(R.string.enterCellNoError), "long");
					} else if (editText.getText().toString().length() < 10) {
						showToast(getString(R.string.cellNoLengthErrorReciept), "long");
					} else if(!Validator.cellNumberValidateNew(editText.getText().toString())) {
						showToast(getString(R.string.invalidCellNo), "long");
					}
					else {
						dialog.dismiss();
						isSMS = true;
						isSMSEmail = false;
						String[] params = new String[] { tokenString, capturePaymentPOJO.getReciept_Id(), "SMS", editText.getText().toString(), schemaString };
						new SetPaymentReceiptOptionTask().execute(params);
					}
				}
			}
		});

		Button cancelButton = (Button) alertView.findViewById(R.id.noBtn);
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Maps spinner positions to actions: 1 prints, 2 asks for a cell number, 3 asks for an email
	 * address, 4 asks for both, and 5 captures the screen. Position 0 does nothing. A Spinner
	 * reports its initial selection when it is laid out, so leaving 0 empty keeps the screen from
	 * acting on load.
	 */
	public class ReceiptOptionSelectedListener implements OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
			receiptOptionString = adapter.getItemAtPosition(pos).toString();
			System.out.println("receiptOptionString : " + receiptOptionString);
			if(pos == 1){
				// The printer's connection, write and wait run off the UI thread.
				new Thread(new Runnable() {
					public void run() {
						PrintRecieptMini();
					}
				}).start();
			} else if (pos == 2) {
				// Set before the dialog opens; the dialog's OK handler sets it again before it
				// starts the request.
				isSMS = true;
				showRecieptDialog(getString(R.string.sms), getString(R.string.cellNo));
			} else if (pos == 3) {
				isSMS = false;
				showRecieptDialog(getString(R.string.email), getString(R.string.emailId));
			} else if (pos == 4) {
				showSMSEmailRecieptDialog(getString(R.string.smsAndEmail));
			} else if (pos == 5) {
				getScreen();
			}
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	public class LanguageOptionSelectedListener implements OnItemSelectedListener {

		/**
		 * The four recognized names are stored as the adapter gives them, and any other entry
		 * falls back to "English". The global value in Holder is changed each time a selection is
		 * made.
		 */
		public void onItemSelected(AdapterView<?> languageAdapter, View view, int pos, long id) {

			languageOptionString = languageAdapter.getItemAtPosition(pos).toString();
			System.out.println("languageStringOption : " + languageOptionString);
			if (languageOptionString.equalsIgnoreCase("English")) {

				Holder.LanguageSelectedOption = languageOptionString;

			} else if (languageOptionString.equalsIgnoreCase("Afrikaans")) {

				Holder.LanguageSelectedOption = languageOptionString;

			} else if (languageOptionString.equalsIgnoreCase("French")) {

				Holder.LanguageSelectedOption = languageOptionString;

			} else if (languageOptionString.equalsIgnoreCase("Portuguese")) {

				Holder.LanguageSelectedOption = languageOptionString;

			} else {
				Holder.LanguageSelectedOption = "English";
			}
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	/**
	 * Only "long" and "short" are accepted, ignoring case; any other value shows nothing.
	 */
	private void showToast(String message, String length) {
		if (length.equalsIgnoreCase("long")) {
			Toast.makeText(PaymentRecieptActivity.this, message, Toast.LENGTH_LONG).show();
		} else if (length.equalsIgnoreCase("short")) {
			Toast.makeText(PaymentRecieptActivity.this, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows a non-cancelable message dialog, so OK is the only way to close it. OK also finishes
	 * the activity when the message contains "Session Expired" or is exactly one of the three
	 * delivery success strings, and sets the matching Holder flag.
	 */
	private void showMyDialog(String title, String message) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(PaymentRecieptActivity.this);
		View alertView = LayoutInflater.from(PaymentRecieptActivity.this).inflate(R.layout.errordialog, null);
		builder.setView(alertView);
		builder.setCancelable(false);
		final AlertDialog dialog = builder.create();
		dialog.show();

		ViewGroup parent = (ViewGroup) alertView.getParent();
		parent.setPadding(0, 0, 0, 0);

		TextView titleText = (TextView) alertView.findViewById(R.id.titleError);
		titleText.setText(title);
		TextView dialogtv = (TextView) alertView.findViewById(R.id.dialogtv);
		dialogtv.setText(message);
		Button okButton = (Button) alertView.findViewById(R.id.yesBtn);
		okButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (message.contains("Session Expired")) {
					finish();
					Holder.isSessionExpired = true;
				} else if (message.equals(getString(R.string.smsSuccessful)) || message.equals(getString(R.string.emailSuccessful)) || message.equals(getString(R.string.smsEmailSuccessful))) {
					finish();
					Holder.isPaymentSuccessful = true;
				}
				dialog.dismiss();
			}
		});

	}

}
