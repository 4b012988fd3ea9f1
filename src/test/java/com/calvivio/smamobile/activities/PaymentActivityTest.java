package com.calvivio.smamobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvivio.smamobile.AppHost;
import com.seldevik.smamobile.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
		// The print test reads the printer's output file back from this folder.
		System.setProperty("printer.dir", folder.getRoot().getPath());
	}

	@After
	public void tearDown() {
		System.clearProperty("printer.dir");
	}

	private static void select(Spinner spinner, String item) {
		// Every matching position is selected, so with duplicate labels the last one wins; the
		// assertion fails if the label is missing.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString().equals(item)) {
				spinner.setSelection(i);
			}
		}
		// Spinner selection listeners fire only once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(item, spinner.getSelectedItem().toString());
	}

	/** Types the amount and taps Submit. */
	private static void submit(Activity screen, int amount, int submit, String text) {
		((TextView) screen.findViewById(amount)).setText(text);
		screen.findViewById(submit).performClick();
	}

	/** The receipt screen the payment screen opens once the service has taken the payment. */
	private static PaymentRecieptActivity receipt(Activity screen) {
		Intent[] started = new Intent[1];
		// Each getNextStartedActivity call consumes one intent, so intents for other screens are
		// skipped while polling. A dialog ends the wait early, so a refusal fails with its message
		// rather than timing out.
		AppHost.waitUntil(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null
				&& started[0].getComponent().getClassName().equals(PaymentRecieptActivity.class.getName())
				|| AppHost.dialogText() != null);
		assertTrue("no receipt; message: " + AppHost.dialogText(), started[0] != null);
		return Robolectric.buildActivity(PaymentRecieptActivity.class, started[0]).setup().get();
	}

	/** Chooses that receipt option (0 none, 1 print, 2 SMS, 3 email, 4 both, 5 picture). */
	private static void option(PaymentRecieptActivity receipt, int position) {
		((Spinner) receipt.findViewById(R.id.receiptOptionSpinner)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills in a field of the receipt's SMS / email dialog. */
	private static void typeInDialog(int field, String text) {
		((TextView) ShadowDialog.getLatestDialog().findViewById(field)).setText(text);
	}

	private static void tapInDialog(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Hands the closed screen's result to the tab child that asked for it, as the system does:
	 * through the child's group (Robolectric's receiveResult misses the group's routing).
	 */
	private static void deliverResult(Activity child, int requestCode, Activity closed) {
		// The group finds the child by its embedded ID. The parameter list must match the
		// framework method exactly for the reflective call to find it. The result code and intent
		// are the ones the closed picker set.
		ReflectionHelpers.callInstanceMethod(child.getParent(), "dispatchActivityResult",
				ClassParameter.from(String.class, ReflectionHelpers.getField(child, "mEmbeddedID")),
				ClassParameter.from(int.class, requestCode),
				ClassParameter.from(int.class, shadowOf(closed).getResultCode()),
				ClassParameter.from(Intent.class, shadowOf(closed).getResultIntent()),
				ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, "sendResult"));
	}

	private static String payment(Element payment) {
		StringBuilder fields = new StringBuilder();
		// Element.getAttribute gives an empty string for a missing attribute, so a payment with no
		// option ends in two separators, as in "3||".
		for (String name : new String[] { "schema", "agent", "customer", "receipt", "amount", "currency", "usd",
				"invoicePeriod", "option" }) {
			fields.append(payment.getAttribute(name)).append('|');
		}
		return fields.toString();
	}

	@Test
	public void directPaymentGetsAReceiptThatPrintsAndShowsInTheReportAndHistory() throws Exception {
		HomePageActivity home = SearchActivityTest.searched("Angola", "10234567", 4);
		AppHost.tap(AppHost.current(home), "Direct Payment");
		Activity pay = AppHost.current(home);
		assertEquals(DirectPaymentActivity.class, pay.getClass());
		Spinner currencies = (Spinner) pay.findViewById(R.id.currency_spinner_directPayment);
		Spinner periods = (Spinner) pay.findViewById(R.id.invoicePeriod_spinner_directPayment);
		AppHost.waitUntil(() -> currencies.getAdapter() != null && periods.getAdapter() != null);
		assertEquals("10234567", AppHost.text(pay, R.id.customerNo_directPayment));

		// Empty, zero and a lone point are all refused before any call. Resetting the toasts first
		// shows that the point produces its own toast rather than leaving the earlier one.
		submit(pay, R.id.amountSet_directPayment, R.id.submit_directPayment, "");
		assertEquals("Please enter the amount.", ShadowToast.getTextOfLatestToast());
		submit(pay, R.id.amountSet_directPayment, R.id.submit_directPayment, "0");
		assertEquals("Please enter an amount greater than zero.", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		submit(pay, R.id.amountSet_directPayment, R.id.submit_directPayment, ".");
		assertEquals("Please enter an amount greater than zero.", ShadowToast.getTextOfLatestToast());
		// No payment element shows the bad amounts never reached the service.
		assertEquals(0, AppHost.SERVICE.store().all("/agentcare/payment").size());

		// 9125 kwanza at 912.50 a dollar
		select(currencies, "AOA");
		select(periods, "3");
		submit(pay, R.id.amountSet_directPayment, R.id.submit_directPayment, "9125");
		PaymentRecieptActivity receipt = receipt(pay);
		Element taken = AppHost.SERVICE.store().one("/agentcare/payment");
		String id = taken.getAttribute("receipt");
		// usd holds the converted 10.0 and the period is the 3 selected. The option is still empty
		// because no receipt option has been chosen yet.
		assertEquals("Angola|100201|10234567|" + id + "|9125|AOA|10.0|3||", payment(taken));
		assertEquals(id, AppHost.text(receipt, R.id.recieptId_reciept));
		assertEquals("Joana", AppHost.text(receipt, R.id.name_reciept));
		assertEquals("(USD)  10.0", AppHost.text(receipt, R.id.amount_reciept));

		long chosen = System.currentTimeMillis();
		option(receipt, 1);
		// the printer's connection and its two-second wait are off the UI thread: the screen answers at once
		assertTrue(System.currentTimeMillis() - chosen < 2000);
		// The toast comes once the printing work finishes and closes the receipt.
		AppHost.waitUntil(receipt::isFinishing);
		assertEquals("The receipt was printed.", ShadowToast.getTextOfLatestToast());
		assertTrue(receipt.isFinishing());
		String printed = new String(Files.readAllBytes(new File(folder.getRoot(), "BT_Star_Micronics.prn").toPath()));
		assertTrue(printed, printed.startsWith(AppHost.text(receipt, R.id.date_reciept) + "\nAgent\n100201\nAngola\nClient\n"
				+ "Customer ID : \t\t\t\t\t10234567\nJoana\nMateus\nPayment\n" + id + "\nAOA 9125\n"));
		// Splitting with limit -1 keeps trailing pieces, so the piece count minus one is the
		// number of Payment headings. Exactly one means the block is printed once.
		assertEquals(1, printed.split("Payment\n", -1).length - 1);
		// the footer: the schema's contact centre, which the logon gave
		assertTrue(printed, printed.endsWith("\nRua Rainha Ginga 87, Edificio Elisee, Ingombota, \nLuanda, 1234, Angola, \n"
				+ "Telephone : +244222000111\nFax : +244222000112\n\n\n"));

		// back on the tab, the payment screen closes to the menu; the agent's report lists the payment
		SearchActivityTest.focus(home);
		// The payment menu shows again once the tab has the focus.
		assertEquals(PaymentActivity.class, AppHost.current(home).getClass());
		home.switchTab(3);
		AppHost.tap(AppHost.current(home), "Daily Payment Reports");
		AppHost.waitUntil(() -> AppHost.current(home) instanceof DailyReportsActivity);
		assertEquals("10234567\n" + id + "\n9125\nAOA\n",
				AppHost.screen(AppHost.current(home).findViewById(R.id.dailyReports_LinLayout)));

		// and the customer's history on the Profile tab
		home.switchTab(1);
		AppHost.tap(AppHost.current(home), "Payment history");
		List<String> history = ProfileActivityTest.rows(AppHost.opened(home, TransactionHistorytActivity.class));
		assertTrue(history.toString(), history.get(1).startsWith("1 | 9125 | "));
	}

	@Test
	public void paymentForTheProductsPickedGetsAReceipt() {
		HomePageActivity home = SearchActivityTest.searched("Angola", "10234568", 4);
		AppHost.tap(AppHost.current(home), "Payment for Products");
		Activity pay = AppHost.current(home);
		assertEquals(PaymentForProductActivity.class, pay.getClass());
		Spinner periods = (Spinner) pay.findViewById(R.id.invoicePeriod_spinner_paymentForProduct);
		Spinner currencies = (Spinner) pay.findViewById(R.id.currency_spinner_paymentForProduct);
		AppHost.waitUntil(() -> currencies.getAdapter() != null && periods.getAdapter() != null
				&& !AppHost.dialogShowing());
		// The period must be chosen first, because it multiplies the product total below.
		select(periods, "3");

		// the picker: Compact and Max; its result goes to the payment screen through the tab group
		pay.findViewById(R.id.selectProductsIcon_paymentForProduct).performClick();
		// The picker is only recorded, so it is built here from the request's intent.
		IntentForResult request = shadowOf(pay).getNextStartedActivityForResult();
		SelectProducts picker = Robolectric.buildActivity(SelectProducts.class, request.intent).setup().get();
		ListView products = picker.getListView();
		assertEquals(4, products.getCount());
		shadowOf(products).performItemClick(0);
		shadowOf(products).performItemClick(2);
		picker.findViewById(R.id.done_selectProducts).performClick();
		assertTrue(picker.isFinishing());
		// Without this step the result would not reach the payment screen, since only the group
		// routes results to the embedded child.
		deliverResult(pay, request.requestCode, picker);
		SearchActivityTest.focus(home);
		assertEquals("Product\nAmount\nDStv Compact\n25.00\nGOtv Max\n12.00\n",
				AppHost.screen(pay.findViewById(R.id.productsTable_paymentForProduct)));
		// This matches (25.00 + 12.00) × 3 periods = 111.0.
		assertEquals("111.0 USD", AppHost.text(pay, R.id.amount_paymentForProduct));

		submit(pay, R.id.amountSet_paymentForProduct, R.id.submit_paymentForProduct, "100");
		// 100 is below 111.0, so the payment is refused on the device.
		assertEquals("The amount is less than the total of the selected products.",
				ShadowToast.getTextOfLatestToast());
		submit(pay, R.id.amountSet_paymentForProduct, R.id.submit_paymentForProduct, "");
		assertEquals("Please enter the amount.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppHost.SERVICE.store().all("/agentcare/payment").size());

		submit(pay, R.id.amountSet_paymentForProduct, R.id.submit_paymentForProduct, "111.0");
		PaymentRecieptActivity receipt = receipt(pay);
		Element taken = AppHost.SERVICE.store().one("/agentcare/payment");
		String id = taken.getAttribute("receipt");
		// Paid in USD, so amount and usd are the same 111.0.
		assertEquals("Angola|100201|10234568|" + id + "|111.0|USD|111.0|3||", payment(taken));
		// paid in the default currency: no receipt currency, the amount as paid stands
		assertEquals("(USD)  111.0", AppHost.text(receipt, R.id.amount_reciept));

		// the receipt by SMS
		option(receipt, 2);
		typeInDialog(R.id.dialogEditText, "244923456789");
		tapInDialog(R.id.yesBtn);
		AppHost.waitUntil(() -> AppHost.dialogText() != null);
		assertEquals("The SMS has been sent.", AppHost.dialogText());
		AppHost.dismissDialog();
		assertTrue(receipt.isFinishing());
		Element sms = AppHost.SERVICE.store().one("/agentcare/receiptMessage");
		assertEquals(id + "|SMS|244923456789", sms.getAttribute("receipt") + "|" + sms.getAttribute("channel") + "|"
				+ sms.getAttribute("to"));
		// taken is the same store element read earlier, so the option the SMS send recorded shows
		// on it without a new lookup.
		assertEquals("SMS", taken.getAttribute("option"));
	}

	@Test
	public void productsAllUntickedLeaveNothingToPay() {
		HomePageActivity home = SearchActivityTest.searched("Angola", "10234568", 4);
		AppHost.tap(AppHost.current(home), "Payment for Products");
		Activity pay = AppHost.current(home);
		Spinner periods = (Spinner) pay.findViewById(R.id.invoicePeriod_spinner_paymentForProduct);
		Spinner currencies = (Spinner) pay.findViewById(R.id.currency_spinner_paymentForProduct);
		AppHost.waitUntil(() -> currencies.getAdapter() != null && periods.getAdapter() != null
				&& !AppHost.dialogShowing());
		// Compact and Box Office picked
		pay.findViewById(R.id.selectProductsIcon_paymentForProduct).performClick();
		IntentForResult request = shadowOf(pay).getNextStartedActivityForResult();
		SelectProducts picker = Robolectric.buildActivity(SelectProducts.class, request.intent).setup().get();
		shadowOf(picker.getListView()).performItemClick(0);
		shadowOf(picker.getListView()).performItemClick(3);
		picker.findViewById(R.id.done_selectProducts).performClick();
		deliverResult(pay, request.requestCode, picker);
		SearchActivityTest.focus(home);
		assertEquals("28.0 USD", AppHost.text(pay, R.id.amount_paymentForProduct));

		// then both unticked: Done asks for a product, and Cancel goes back with none
		pay.findViewById(R.id.selectProductsIcon_paymentForProduct).performClick();
		request = shadowOf(pay).getNextStartedActivityForResult();
		picker = Robolectric.buildActivity(SelectProducts.class, request.intent).setup().get();
		shadowOf(picker.getListView()).performItemClick(0);
		// Clicking the same items again unticks them.
		shadowOf(picker.getListView()).performItemClick(3);
		picker.findViewById(R.id.done_selectProducts).performClick();
		assertEquals("Please select at least one product.", ShadowToast.getTextOfLatestToast());
		// Cancel sends back a result with no products, which clears the table and the amount.
		picker.findViewById(R.id.cancel_selectProducts).performClick();
		deliverResult(pay, request.requestCode, picker);
		SearchActivityTest.focus(home);
		assertEquals("", AppHost.screen(pay.findViewById(R.id.productsTable_paymentForProduct)));
		assertEquals("0.0 USD", AppHost.text(pay, R.id.amount_paymentForProduct));
		pay.findViewById(R.id.submit_paymentForProduct).performClick();
		// With no products, Submit stops on the device: no dialog opens and no payment is stored.
		assertEquals("Please select at least one product.", ShadowToast.getTextOfLatestToast());
		assertTrue(!AppHost.dialogShowing());
		assertEquals(0, AppHost.SERVICE.store().all("/agentcare/payment").size());
	}

	@Test
	public void receiptIsSavedAsAPictureAndSentBySmsAndEmail() {
		HomePageActivity home = SearchActivityTest.searched("South_Africa", "50123456", 4);
		AppHost.tap(AppHost.current(home), "Direct Payment");
		Activity pay = AppHost.current(home);
		submit(pay, R.id.amountSet_directPayment, R.id.submit_directPayment, "250");
		PaymentRecieptActivity receipt = receipt(pay);
		String id = AppHost.SERVICE.store().one("/agentcare/payment").getAttribute("receipt");
		// No currency was picked, so the South_Africa payment shows in ZAR.
		assertEquals("(ZAR)  250", AppHost.text(receipt, R.id.amount_reciept));

		option(receipt, 5);
		// Option 5 writes the receipt picture to external storage under this name.
		File picture = new File(Environment.getExternalStorageDirectory(), "alexsnapshot.png");
		assertTrue(picture.length() > 0);

		// The chosen language is sent with each message below.
		select((Spinner) receipt.findViewById(R.id.languageOptionSpinner), "Afrikaans");
		option(receipt, 3);
		typeInDialog(R.id.dialogEditText, "thabo@mail");
		tapInDialog(R.id.yesBtn);
		// An invalid address keeps the dialog open, and No then closes it without sending
		// anything.
		assertEquals("Please enter a valid email ID.", ShadowToast.getTextOfLatestToast());
		tapInDialog(R.id.noBtn);
		assertEquals(0, AppHost.SERVICE.store().all("/agentcare/receiptMessage").size());

		option(receipt, 4);
		typeInDialog(R.id.sms_receiptBoth, "27821234567");
		typeInDialog(R.id.email_receiptBoth, "thabo@mail.example.com");
		tapInDialog(R.id.yesBtn);
		AppHost.waitUntil(() -> AppHost.dialogText() != null);
		assertEquals("The SMS and the email have been sent.", AppHost.dialogText());
		AppHost.dismissDialog();
		assertTrue(receipt.isFinishing());

		List<Element> sent = AppHost.SERVICE.store().all("/agentcare/receiptMessage");
		// The email is stored before the SMS, and both carry the same text and language.
		assertEquals(2, sent.size());
		StringBuilder messages = new StringBuilder();
		for (Element message : sent) {
			messages.append(message.getAttribute("channel")).append(' ').append(message.getAttribute("to")).append(' ')
					.append(message.getAttribute("language")).append(": ").append(message.getAttribute("text"))
					.append('\n');
		}
		String date = AppHost.SERVICE.store().one("/agentcare/payment").getAttribute("date");
		String text = "Receipt " + id + ": ZAR 250 received for customer 50123456 on " + date + ".\n";
		assertEquals("Email thabo@mail.example.com Afrikaans: " + text + "SMS 27821234567 Afrikaans: " + text,
				messages.toString());
		// The payment's option records both channels together.
		assertEquals("SMSAndEmail", AppHost.SERVICE.store().one("/agentcare/payment").getAttribute("option"));
	}
}
