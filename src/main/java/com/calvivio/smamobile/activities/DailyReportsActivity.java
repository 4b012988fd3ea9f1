/*
 * Builds the daily report screen. onCreate reads the session schema and token from shared
 * preferences, inflates one row per ReportsPOJO from the intent extra, and wires two date fields
 * and a submit button. On submit, the email is checked first; then SendPaymentHistoryTask sends
 * token, schema, agent number, email and both dates through CallWebService off the main thread,
 * and onPostExecute picks one of three dialogs. The date fields' text is the only store of the
 * chosen dates, so setDate's format is what both the picker and the request read back.
 */
package com.calvivio.smamobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.smamobile.POJO.ReportsPOJO;
import com.calvivio.smamobile.util.CallWebService;
import com.calvivio.smamobile.util.Holder;
import com.calvivio.smamobile.util.Validator;
import com.seldevik.smamobile.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.ksoap2.SoapFault;

/**
 * The agent's payments passed in the "REPORTS_LIST" extra, one row each, and a form that mails
 * the payment history of a date range. Runs as a child inside a TabGroupActivity, so dialogs go
 * through getParent().
 */
public class DailyReportsActivity extends Activity {
	private String TAG = "DailyReportsActivity";
	/**
	 * Read once in onCreate and sent unchanged with every report request. If the preference was
	 * never stored, the literal "nothing" is sent, because nothing here checks for it.
	 */
	private String schemaString;
	private String tokenString;
	private TextView fromDateTextView;
	private TextView toDateTextView;
	private EditText emailEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = getSharedPreferences(Holder.SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		schemaString = prefs.getString(Holder.SCHEMA, "nothing");
		tokenString = prefs.getString(Holder.TOKEN, "nothing");
		setContentView(R.layout.daily_reports);

		// The extra must be an ArrayList of ReportsPOJO. If the intent has no extras, or the key
		// is absent, this throws NullPointerException before any row is drawn. An empty list just
		// draws no rows.
		@SuppressWarnings("unchecked")
		ArrayList<ReportsPOJO> reportsList = (ArrayList<ReportsPOJO>) getIntent().getExtras()
				.getSerializable("REPORTS_LIST");
		LinearLayout reportsLinearLayout = (LinearLayout) findViewById(R.id.dailyReports_LinLayout);
		LayoutInflater inflater = getLayoutInflater();
		for (ReportsPOJO report : reportsList) {
			// Passing the container with attachToRoot false gives the row the container's layout
			// params without attaching it. Only addView below attaches it, so rows appear in list
			// order.
			View row = inflater.inflate(R.layout.daily_reports_sublayout, reportsLinearLayout, false);
			((TextView) row.findViewById(R.id.customerNo_dailyReportsSubLayout)).setText(report.getCustomerNo());
			((TextView) row.findViewById(R.id.receiptId_dailyReportsSubLayout)).setText(report.getReceiptId());
			((TextView) row.findViewById(R.id.amount_dailyReportsSubLayout)).setText(report.getAmount());
			((TextView) row.findViewById(R.id.currency_dailyReportsSubLayout)).setText(report.getCurrency());
			((TextView) row.findViewById(R.id.receiptOption_dailyReportsSubLayout)).setText(report.getReceiptOption());
			reportsLinearLayout.addView(row);
		}

		// Both dates start at today; tapping one picks another.
		fromDateTextView = (TextView) findViewById(R.id.fromDate);
		toDateTextView = (TextView) findViewById(R.id.toDate);
		// One Calendar read serves both fields, so from and to always start on the same day.
		Calendar today = Calendar.getInstance();
		// The loop variable is final so each listener captures its own field. Tapping "from" edits
		// only fromDateTextView, and tapping "to" edits only toDateTextView.
		for (final TextView dateTextView : new TextView[] { fromDateTextView, toDateTextView }) {
			setDate(dateTextView, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
					today.get(Calendar.DAY_OF_MONTH));
			dateTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Reads the current date back from the field's text, which relies on setDate's
					// yyyy-MM-dd layout. The middle part is 1-based, so 1 is subtracted below for
					// the picker, which counts months from 0.
					String[] date = dateTextView.getText().toString().split("-");
					// Built on getParent() because this screen lives inside a tab group, and
					// dialogs here are shown on the group's window.
					new DatePickerDialog(getParent(), new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker picker, int year, int month, int day) {
							setDate(dateTextView, year, month, day);
						}
					}, Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1,
							Integer.parseInt(date[2])).show();
				}
			});
		}
		emailEditText = (EditText) findViewById(R.id.emailid_dailypayment);
		Button submitButton = (Button) findViewById(R.id.submit_dailypayment);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendReport();
			}
		});
	}

	/** Shows the date as yyyy-MM-dd; month is 0-based, as the date picker gives it. */
	private void setDate(TextView dateTextView, int year, int month, int day) {
		// Locale.US keeps ASCII digits whatever the device locale, so Integer.parseInt in the
		// click handler and the server both get plain digits. Example: year 5, month 0, day 7
		// shows as 0005-01-07.
		dateTextView.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
	}

	private void sendReport() {
		String email = emailEditText.getText().toString().trim();
		// The empty check runs before the format check so that a blank field gets its own message.
		// Only an address that passes both starts the network task.
		if (email.equals("")) {
			showMyDialog(getString(R.string.reports), getString(R.string.enterEmailIdError));
		} else if (!Validator.emailValidate(email)) {
			showMyDialog(getString(R.string.reports), getString(R.string.invalidEmailId));
		} else {
			// doInBackground forwards this array unchanged as the call's parameters, so the order
			// token, schema, agent number, email, from, to is significant.
			new SendPaymentHistoryTask().execute(tokenString, schemaString, Holder.AGENT_NUMBER, email,
					fromDateTextView.getText().toString(), toDateTextView.getText().toString());
		}
	}

	private class SendPaymentHistoryTask extends AsyncTask<String, Integer, String> {
		ProgressDialog pd = null;
		/**
		 * Stays "" unless a SoapFault is caught. onPostExecute uses that to tell a server-reported
		 * fault from any other failure.
		 */
		String message = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate and shown on the tab group's window. onPostExecute dismisses it
			// whatever the outcome.
			pd = ProgressDialog.show(DailyReportsActivity.this.getParent(), "", "Connecting...", true);
		}

		@Override
		protected String doInBackground(String... parameter) {
			try {
				return CallWebService.getResponseString(parameter, "SendPaymentHistoryToEmail", null);
			} catch (SoapFault e) {
				e.printStackTrace();
				Log.e(TAG, "SoapFault faultstring: " + e.faultstring);
				message = e.faultstring;
				Holder.addErrorLogCall("SoapFault", message);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Exception : " + e.getMessage());
			}
			// Every failure path ends here with null, so onPostExecute never sees a partial
			// result.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			// Only a reply equal to "Success", ignoring case, counts as success. Next comes the
			// caught fault text; any other reply, or null without a fault, gets the generic
			// connection error.
			if (result != null && result.equalsIgnoreCase("Success")) {
				showMyDialog(getString(R.string.reports), getString(R.string.emailSuccessful));
			} else if (!message.equals("")) {
				showMyDialog(getString(R.string.reports), message);
			} else {
				showMyDialog(getString(R.string.error), getString(R.string.couldNotConnectError));
			}
		}
	}

	private void showMyDialog(String dialogTitle, final String dialogString) {
		// Built on the parent group, like the date picker and progress dialog, because this
		// child's own window cannot host it.
		AlertDialog.Builder ad = new AlertDialog.Builder(this.getParent());
		final View dialogView = LayoutInflater.from(this.getParent()).inflate(R.layout.errordialog, null);
		ad.setView(dialogView);
		// Not cancelable, so the OK button below is the only way out, and it always runs the
		// session check.
		ad.setCancelable(false);
		final AlertDialog dialog = ad.create();
		// Shown before the padding is reset, because the inflated view only gets a parent
		// container once the dialog attaches it.
		dialog.show();
		((ViewGroup) dialogView.getParent()).setPadding(0, 0, 0, 0);
		((TextView) dialogView.findViewById(R.id.titleError)).setText(dialogTitle);
		((TextView) dialogView.findViewById(R.id.dialogtv)).setText(dialogString);
		Button okBtn = (Button) dialogView.findViewById(R.id.yesBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An expired session closes the whole tab group.
				if (dialogString.contains("Session Expired")) {
					// Matches the text shown in the dialog, for example a server fault string, and
					// finishes the tab group hosting this screen.
					getParent().finish();
				}
				dialog.dismiss();
			}
		});
	}
}
