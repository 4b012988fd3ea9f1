/*
 * Lets the user edit a customer's email and phone numbers inside a tabbed parent activity and
 * submit them to a SOAP service. onCreate reads the session values from shared preferences,
 * prefills the fields from the details passed in the intent, and wires the submit button. onClick
 * validates the fields, builds a fresh details object in the contactDetailsPOJO field, and starts
 * EditContactDetailsTask, whose background call reads that field. The task's result or caught
 * exception picks the message for showMyDialog, and on success the dialog's button also closes
 * screens in the parent.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.smamobile.POJO.ContactDetailsPOJO;
import com.calvivio.smamobile.util.CallWebService;
import com.calvivio.smamobile.util.DataLoader;
import com.calvivio.smamobile.util.Holder;
import com.calvivio.smamobile.util.Validator;
import com.seldevik.smamobile.R;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParserException;

public class EditContactDetailsActivity extends Activity implements
		View.OnClickListener {

	private static String TAG = "EditContactDetailsActivity";

	private EditText emailEditText, cellNoEditText, workTelNoEditText,
			faxNoEditText, homeTelNoEditText;

	private TextView customerNumberTextView;

	/**
	 * The first three come from shared preferences in onCreate, password from Holder, and
	 * correspondenceString from the incoming details; onClick sends all of them.
	 */
	private String schemaString, tokenString, username, password, correspondenceString;

	/**
	 * Set only in onClick just before the task starts; the task reads it on its background thread
	 * rather than taking it as a parameter.
	 */
	private ContactDetailsPOJO contactDetailsPOJO;

	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences sp = getSharedPreferences(
				Holder.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		// A missing key yields "nothing", and that string is then sent to the service unchanged.
		schemaString = sp.getString(Holder.SCHEMA, "nothing");
		tokenString = sp.getString(Holder.TOKEN, "nothing");
		username = sp.getString(Holder.USERNAME, "nothing");
		password = Holder.PASSWORD_STR;

		Bundle bundle = getIntent().getExtras();
		// This local shadows the field: it is used only to prefill the form and read the
		// correspondence flag, so the field stays null until submit.
		ContactDetailsPOJO contactDetailsPOJO = (ContactDetailsPOJO) bundle
				.getSerializable("CONTACT_DETAILS_POJO");
		correspondenceString = contactDetailsPOJO.getCorrespondence();
		System.out.println("correspondenceString : "+correspondenceString);

		setContentView(R.layout.edit_contact_details);

		customerNumberTextView = (TextView) findViewById(R.id.customerNumber_editContactDetails);
		customerNumberTextView.setText(Holder.CUSTOMER_NUMBER);

		emailEditText = (EditText) findViewById(R.id.email_editContactDetails);
		cellNoEditText = (EditText) findViewById(R.id.cellNumber_editContactDetails);
		workTelNoEditText = (EditText) findViewById(R.id.workTelNo_editContactDetails);
		faxNoEditText = (EditText) findViewById(R.id.faxNo_editContactDetails);
		homeTelNoEditText = (EditText) findViewById(R.id.homeTelNo_editContactDetails);

		submitButton = (Button) findViewById(R.id.submit_editContactDetails);
		submitButton.setOnClickListener(this);
		fillEditTexts(contactDetailsPOJO);

	}

	protected void onResume() {
		super.onResume();
		System.out.println("onResume " + TAG);
	}

	public void onBackPressed() {
		super.onBackPressed();
		System.out.println("onBackPressed " + TAG);
	}

	/**
	 * Copies only non-blank values, so blank fields keep the layout's own contents; a null object
	 * just logs and leaves every field untouched.
	 */
	private void fillEditTexts(ContactDetailsPOJO contactDetailsPOJO) {
		if (contactDetailsPOJO != null) {

			if (!contactDetailsPOJO.getEmail().trim().equals("")) {
				System.out.println("Email : " + contactDetailsPOJO.getEmail());
				emailEditText.setText(contactDetailsPOJO.getEmail());
			}

			if (!contactDetailsPOJO.getCellNumber().trim().equals("")) {
				cellNoEditText.setText(contactDetailsPOJO.getCellNumber());
			}

			if (!contactDetailsPOJO.getWorkTelNumber().trim().equals("")) {
				workTelNoEditText.setText(contactDetailsPOJO.getWorkTelNumber());
			}

			if (!contactDetailsPOJO.getFaxNumber().trim().equals("")) {
				faxNoEditText.setText(contactDetailsPOJO.getFaxNumber());
			}

			if (!contactDetailsPOJO.getHomeTelNumber().trim().equals("")) {
				homeTelNoEditText.setText(contactDetailsPOJO.getHomeTelNumber());
			}
		} else {
			System.out.println("contactDetails is null " + TAG);
		}
	}

	/**
	 * Checks fields top to bottom and stops at the first failure, so only one toast is shown per
	 * tap. An empty email passes only when correspondence is "N" (any case); for example, an empty
	 * email with "E" fails at once. A seven-digit cell number such as "0821234" passes the empty
	 * check and fails the length-below-9 check. Work, fax and home numbers get the length check
	 * only when non-empty, then the cellNumberValidate check.
	 */
	private boolean isTextFieldsNotEmpty() {
		boolean value = true;
		if (emailEditText.getText().toString().length() == 0
				&& !(correspondenceString.equalsIgnoreCase("N"))) {
			showToast(getString(R.string.enterEmailIdError), "long");
			value = false;

		} else if (emailEditText.getText().toString().length() != 0
				&& !Validator.emailValidate(emailEditText.getText().toString())) {
			showToast(getString(R.string.invalidEmailId), "long");
			value = false;
		} else if (cellNoEditText.getText().toString().length() == 0) {
			showToast(getString(R.string.enterCellNoError), "long");
			value = false;
		} else if (cellNoEditText.getText().toString().length() < 9) {
			showToast(getString(R.string.cellNoLengthError), "long");
			value = false;
		} else if (!Validator.cellNumberValidate(cellNoEditText.getText()
				.toString())) {
			showToast(getString(R.string.invalidCellNo), "long");
			value = false;
		} else if (workTelNoEditText.getText().toString().length() != 0
				&& workTelNoEditText.getText().toString().length() < 9) {
			showToast(getString(R.string.workTelNoLengthError), "long");
			value = false;
		} else if (!Validator.cellNumberValidate(workTelNoEditText.getText()
				.toString())) {
			showToast(getString(R.string.invalidWorkTelNo), "long");
			value = false;
		} else if (faxNoEditText.getText().toString().length() != 0
				&& faxNoEditText.getText().toString().length() < 9) {
			showToast(getString(R.string.faxNoLengthError), "long");
			value = false;
		} else if (!Validator.cellNumberValidate(faxNoEditText.getText()
				.toString())) {
			showToast(getString(R.string.invalidFaxNo), "long");
			value = false;
		} else if (homeTelNoEditText.getText().toString().length() != 0
				&& homeTelNoEditText.getText().toString().length() < 9) {
			showToast(getString(R.string.homeTelNoLengthError), "long");
			value = false;
		} else if (!Validator.cellNumberValidate(homeTelNoEditText.getText()
				.toString())) {
			showToast(getString(R.string.invalidHomeTelNo), "long");
			value = false;
		}
		return value;
	}

	/**
	 * Any duration other than "long" or "short" shows nothing; every caller here passes "long".
	 */
	private void showToast(String message, String duration) {
		if (duration.equalsIgnoreCase("long")) {
			Toast.makeText(EditContactDetailsActivity.this, message,
					Toast.LENGTH_LONG).show();
		} else if (duration.equalsIgnoreCase("short")) {
			Toast.makeText(EditContactDetailsActivity.this, message,
					Toast.LENGTH_SHORT).show();
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submit_editContactDetails:
			// Nothing is sent unless validation passes; each failure has already shown its own
			// toast.
			if (isTextFieldsNotEmpty()) {
				contactDetailsPOJO = new ContactDetailsPOJO();
				contactDetailsPOJO.setCustomerNumber(Holder.CUSTOMER_NUMBER);
				contactDetailsPOJO.setCorrespondence(correspondenceString);
				contactDetailsPOJO.setEmail(emailEditText.getText().toString());
				contactDetailsPOJO.setCellNumber(cellNoEditText.getText()
						.toString());
				contactDetailsPOJO.setWorkTelNumber(workTelNoEditText.getText()
						.toString());
				contactDetailsPOJO.setFaxNumber(faxNoEditText.getText()
						.toString());
				contactDetailsPOJO.setHomeTelNumber(homeTelNoEditText.getText()
						.toString());
				
				// The order token, schema, username, password is the order
				// CallWebService.getResponseString receives them in.
				String[] params = { tokenString, schemaString, username,
						password };

				new EditContactDetailsTask().execute(params);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Built on the parent activity's context because this activity runs inside a tab group; the
	 * dialog cannot be cancelled, so the button is the only way out.
	 */
	private void showMyDialog(String title, final String message) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this
				.getParent());
		View view = LayoutInflater.from(this.getParent()).inflate(
				R.layout.errordialog, null);
		alertDialog.setView(view);
		alertDialog.setCancelable(false);
		final AlertDialog dialog = alertDialog.create();
		dialog.show();
		// The view's parent exists only after show() has attached the dialog's content, so this
		// padding change must follow show().
		ViewGroup vg = (ViewGroup) view.getParent();
		vg.setPadding(0, 0, 0, 0);

		TextView titleError = (TextView) view.findViewById(R.id.titleError);
		titleError.setText(title);
		TextView moreInformation = (TextView) view.findViewById(R.id.dialogtv);
		moreInformation.setText(message);

		Button button = (Button) view.findViewById(R.id.yesBtn);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// A "Session Expired" message closes the whole parent, while the success message
				// calls the parent TabGroupActivity's fininshMyActivity twice; any other message
				// only dismisses the dialog.
				if (message.contains("Session Expired")) {
					getParent().finish();
				} else if (message
						.equals(getString(R.string.contactDetailsUpdated))) {
					((TabGroupActivity) EditContactDetailsActivity.this
							.getParent()).fininshMyActivity();
					((TabGroupActivity) EditContactDetailsActivity.this
							.getParent()).fininshMyActivity();
				}
				dialog.dismiss();

			}
		});

	}

	/**
	 * message is filled only by a SoapFault, and exception names the caught type, so onPostExecute
	 * can choose what to show when the response is null.
	 */
	private class EditContactDetailsTask extends AsyncTask<String, Integer, String> {
		ProgressDialog pd = null;
		String message = "";
		String exception = "";

		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate progress shown on the parent's context; onPostExecute dismisses it on
			// every path.
			pd = ProgressDialog.show(EditContactDetailsActivity.this
					.getParent(), "", "Connecting...", true);
		}

		protected String doInBackground(String... params) {
			String response = null;
			try {
				response = CallWebService.getResponseString(params,
						"UpdateContactDetails", contactDetailsPOJO);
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

			// Null here means either a caught exception or a null reply from the service.
			return response;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			pd.dismiss();
			if (result != null) {
				System.out.println(TAG + "onPostExecute :  " + result);
				// Case-insensitive, so "TRUE" also counts as success; any other non-null text is
				// shown as an update failure.
				if (result.equalsIgnoreCase("true")) {
					// Clears the details cached in DataLoader after a successful update.
					DataLoader.contactDetailsPOJOEditContactDetails = null;
					showMyDialog(
							getString(R.string.editContactDetails),
							getString(R.string.contactDetailsUpdated));

				} else {
					showMyDialog(
							getString(R.string.editContactDetails),
							getString(R.string.contactDetailsUpdateFailed));
				}
			} else if (exception.equalsIgnoreCase("SoapFault")) {
				showMyDialog(getString(R.string.editContactDetails), message);
				// Only SoapFaults are passed to Holder.addErrorLogCall; other failures are just
				// logged locally.
				Holder.addErrorLogCall("SoapFault", message);
			} else if (exception.equalsIgnoreCase("Exception")) {
				showMyDialog(getString(R.string.error),
						getString(R.string.unknowException));
			} else {
				// Reached for socket, timeout, IO and XML parser errors, and also for a null
				// response with no exception, since exception is still empty then.
				showMyDialog(getString(R.string.error),
						getString(R.string.couldNotConnectError));

			}

		}

		protected void onProgressUpdate(Integer... Values) {
			super.onProgressUpdate(Values);
		}
	}
}
