package com.calvivio.smamobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.smamobile.AppHost;
import com.seldevik.smamobile.R;

import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;

import agentcare.Store;

@RunWith(RobolectricTestRunner.class)
public class CareActivityTest {
	/**
	 * ISO form, which matches the date prefix of the payment date attributes and the mail's from
	 * and to attributes.
	 */
	private static final String TODAY = LocalDate.now().toString();

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
	}

	/** Logs on in that schema and opens the Care tab. */
	private static HomePageActivity care(String schema) {
		// Tab index 3 is the Care tab, and the assertion stops a test at once if the tab order
		// changes.
		HomePageActivity home = AppHost.home("MCA\\agent1", "Field2026", schema);
		home.switchTab(3);
		assertEquals(CareActivity.class, AppHost.current(home).getClass());
		return home;
	}

	/** A payment as the Payment tab keeps it. */
	private static void payment(String schema, String agent, String customer, String receipt, String amount,
			String currency, String usd, String option, String date) {
		Store store = AppHost.SERVICE.store();
		// Adds a payment element under the store's document root, with the attributes given as
		// name/value pairs; invoicePeriod is always 1 here.
		store.add(store.document.getDocumentElement(), "payment", "schema", schema, "agent", agent,
				"customer", customer, "receipt", receipt, "amount", amount, "currency", currency, "usd", usd,
				"invoicePeriod", "1", "option", option, "date", date);
	}

	private static String dialogAfterTap(Activity screen, String label) {
		// Returns the text of whichever dialog is showing once the tap has been handled.
		AppHost.tap(screen, label);
		AppHost.waitUntil(() -> AppHost.dialogText() != null);
		return AppHost.dialogText();
	}

	@Test
	public void agentBalanceIsTheOpeningBalanceLessThePaymentsTaken() {
		// Only agent 100201's South_Africa payments count, whatever their date. 2500.00 + 100.50 =
		// 2600.50 is taken off, while agent 100202's 400.00 is not. With the 2399.50 asserted
		// below, that puts the opening balance at 5000.00.
		payment("South_Africa", "100201", "30000001", "500001", "2500.00", "ZAR", "2500.00", "SMS", TODAY + "T09:15:00");
		payment("South_Africa", "100201", "30000002", "500002", "100.50", "ZAR", "100.50", "", "2026-01-05T11:00:00");
		payment("South_Africa", "100202", "30000003", "500003", "400.00", "ZAR", "400.00", "", TODAY + "T10:00:00");
		HomePageActivity home = care("South_Africa");
		Activity careScreen = AppHost.current(home);
		System.out.println(AppHost.screen(careScreen.getWindow().getDecorView()));

		assertEquals("Balance : 2399.50", dialogAfterTap(careScreen, "Agent Balance"));
	}

	@Test
	public void dailyReportListsTodaysPaymentsAndMailsADateRange() {
		String fiveDaysAgo = LocalDate.now().minusDays(5).toString();
		// Of these five payments, only the first two are today's, in Angola and by agent 100201.
		// Each of the others is excluded by date, schema or agent.
		payment("Angola", "100201", "10000001", "500011", "91250.00", "AOA", "100.00", "SMS", TODAY + "T09:15:00");
		payment("Angola", "100201", "10000002", "500012", "50.00", "USD", "50.00", "", TODAY + "T10:30:00");
		payment("Angola", "100201", "10000003", "500010", "18.40", "EUR", "20.00", "Email", fiveDaysAgo + "T16:00:00");
		payment("Nigeria", "100201", "20000001", "500013", "15500.00", "NGN", "10.00", "", TODAY + "T11:00:00");
		payment("Angola", "100202", "10000004", "500014", "10.00", "USD", "10.00", "", TODAY + "T12:00:00");
		HomePageActivity home = care("Angola");
		AppHost.tap(AppHost.current(home), "Daily Payment Reports");
		AppHost.waitUntil(() -> AppHost.current(home) instanceof DailyReportsActivity);
		Activity report = AppHost.current(home);

		System.out.println(AppHost.screen(report.getWindow().getDecorView()));
		LinearLayout rows = (LinearLayout) report.findViewById(R.id.dailyReports_LinLayout);
		// Rows come newest first (10:30 before 09:15), with four lines each: customer, receipt,
		// amount and currency. A fifth line with the receipt option appears only when the option
		// is non-empty, so the SMS line follows the AOA payment alone.
		assertEquals("10000002\n500012\n50.00\nUSD\n10000001\n500011\n91250.00\nAOA\nSMS\n",
				AppHost.screen(rows));

		// A mistyped address is refused before anything is sent.
		((TextView) report.findViewById(R.id.emailid_dailypayment)).setText("agent1@mail");
		assertEquals("Please enter a valid email ID.", dialogAfterTap(report, "Submit"));
		AppHost.dismissDialog();
		// The absence of any mail element shows the bad address was refused on the device, before
		// any service call.
		assertEquals(0, AppHost.SERVICE.store().all("/agentcare/paymentHistoryMail").size());

		// The range starts a week ago: the older payment is mailed too, the other schema's and
		// agent's are not.
		report.findViewById(R.id.fromDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate weekAgo = LocalDate.now().minusDays(7);
		// DatePicker months are zero-based, hence the minus one.
		picker.updateDate(weekAgo.getYear(), weekAgo.getMonthValue() - 1, weekAgo.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the date-set callback run on the main looper before the address is typed and Submit
		// is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		((TextView) report.findViewById(R.id.emailid_dailypayment)).setText("agent1@mail.example.com");
		assertEquals("The email has been sent.", dialogAfterTap(report, "Submit"));

		Element mail = AppHost.SERVICE.store().one("/agentcare/paymentHistoryMail");
		assertEquals("agent1@mail.example.com|" + weekAgo + "|" + TODAY + "|100201|Angola",
				mail.getAttribute("address") + "|" + mail.getAttribute("from") + "|" + mail.getAttribute("to")
						+ "|" + mail.getAttribute("agent") + "|" + mail.getAttribute("schema"));
		List<Element> items = AppHost.SERVICE.store().all("/agentcare/paymentHistoryMail/item");
		// There are three items: the two from today and the one from five days ago, which the
		// week-wide range now takes in. They come in the order the payments were added, not by
		// date.
		assertEquals(3, items.size());
		assertEquals("500011 500012 500010", items.get(0).getAttribute("receipt") + " "
				+ items.get(1).getAttribute("receipt") + " " + items.get(2).getAttribute("receipt"));
	}

	@Test
	public void dailyReportListsAPaymentWhoseReceiptOptionIsNil() {
		payment("Angola", "100201", "10000001", "500011", "91250.00", "AOA", "100.00", "", TODAY + "T09:15:00");
		// The attribute is removed altogether rather than left empty, so the report has to cope
		// with a missing option; the row then has no option line.
		AppHost.SERVICE.store().one("/agentcare/payment[@receipt=$v1]", "500011").removeAttribute("option");
		HomePageActivity home = care("Angola");
		AppHost.tap(AppHost.current(home), "Daily Payment Reports");
		AppHost.waitUntil(() -> AppHost.current(home) instanceof DailyReportsActivity);
		assertEquals("10000001\n500011\n91250.00\nAOA\n",
				AppHost.screen(AppHost.current(home).findViewById(R.id.dailyReports_LinLayout)));
	}

	@Test
	public void dailyReportWithNoPaymentsYetSaysSo() {
		HomePageActivity home = care("Nigeria");
		Activity careScreen = AppHost.current(home);

		assertEquals("No payment reports found.", dialogAfterTap(careScreen, "Daily Payment Reports"));
		// With nothing to list, the report screen is not opened and the Care screen stays current.
		assertEquals(CareActivity.class, AppHost.current(home).getClass());
	}

	@Test
	public void contactCentreDialsTheSchemasNumber() throws Exception {
		HomePageActivity home = care("South_Africa");
		Activity careScreen = AppHost.current(home);
		// With no number the schema says so and starts no call.
		Element schema = AppHost.SERVICE.store().schema("South_Africa");
		// An empty number counts as no number.
		schema.setAttribute("corr_ccphone", "");
		assertEquals("No contact centre number found.", dialogAfterTap(careScreen, "Contact Centre"));
		// getNextStartedActivity returns and consumes the next started intent, so null means no
		// call was started.
		assertEquals(null, shadowOf(careScreen).getNextStartedActivity());
		AppHost.dismissDialog();

		schema.setAttribute("corr_ccphone", "27117149000");
		AppHost.tap(careScreen, "Contact Centre");
		Intent[] call = new Intent[1];
		AppHost.waitUntil(() -> (call[0] = shadowOf(careScreen).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CALL, call[0].getAction());
		assertEquals("tel:27117149000", call[0].getDataString());
	}

	@Test
	public void exchangeRatesShowEachRateOnceAlsoWhenCached() {
		HomePageActivity home = care("Angola");
		String rates = "1  USD\n912.50\nAOA\n1  USD\n0.92\nEUR\n1  USD\n18.20\nZAR\n";
		// The second opening reads the cached rates. The same three rows must show, not doubled.
		for (int opening = 0; opening < 2; opening++) {
			AppHost.tap(AppHost.current(home), "Exchange Rates");
			// Also waiting for the progress dialog to go ensures the rate rows are filled before
			// they are read.
			AppHost.waitUntil(() -> AppHost.current(home) instanceof ExchangeRateActivity
					&& !AppHost.dialogShowing());
			Activity screen = AppHost.current(home);
			assertEquals(rates, AppHost.screen(screen.findViewById(R.id.exchangeRateCare_linearLayout)));
			// Back closes the rate screen inside the tab and returns to the Care menu.
			screen.onBackPressed();
			assertEquals(CareActivity.class, AppHost.current(home).getClass());
		}
	}
}
