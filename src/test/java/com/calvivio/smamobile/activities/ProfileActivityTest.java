/*
 * Robolectric tests for the profile tab, driven through AppHost. Each test logs on in a schema and
 * searches a customer through SearchActivityTest's helpers. It then switches to tab 1 and opens a
 * sub-screen by tapping its label. Screens fill in asynchronously, so every step waits with
 * AppHost.waitUntil for the screen or its data before reading fields. Edits are made by typing and
 * clicking submit, then checked through the latest toast or dialog text, and checked again by
 * reopening the screen. Payments are added straight into AppHost.SERVICE's Store before the
 * history screen is opened.
 */
package com.calvivio.smamobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvivio.smamobile.AppHost;
import com.seldevik.smamobile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import agentcare.Store;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
	@Before
	public void setUp() throws Exception {
		// Runs before every test; each test then logs on afresh with AppHost.home and relies on
		// the customers that preparation makes searchable.
		AppHost.prepare();
	}

	@Test
	public void contactDetailsOfTheSearchedCustomer() {
		// No customer has been searched yet, so tapping Contact details only raises a toast and
		// the tab stays on ProfileActivity, as checked on the next lines.
		HomePageActivity home = AppHost.home("MCA\\agent1", "Field2026", "Angola");
		home.switchTab(1);
		AppHost.tap(AppHost.current(home), "Contact details");
		assertEquals("Please search for a customer first.", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.current(home) instanceof ProfileActivity);

		home.switchTab(0);
		// The search runs on tab 0; switching back to tab 1 then offers that customer's details.
		SearchActivityTest.search(home, "10234567");
		home.switchTab(1);
		Activity contact = contactDetails(home);
		assertEquals("10234567", AppHost.text(contact, R.id.customerNumber_contactDetails));
		assertEquals("joana.mateus@example.ao", AppHost.text(contact, R.id.email_contactDetails));
		assertEquals("923456781", AppHost.text(contact, R.id.cellNumber_contactDetails));
		assertEquals("222334455", AppHost.text(contact, R.id.workTelNo_contactDetails));
		assertEquals("222334456", AppHost.text(contact, R.id.faxNo_contactDetails));
		assertEquals("222334457", AppHost.text(contact, R.id.homeTelNo_contactDetails));
	}

	@Test
	public void contactDetailsLeftOpenCloseForTheNextCustomer() {
		// searched leaves the home screen on tab 1 with the first customer; its contact details
		// are opened and deliberately left open.
		HomePageActivity home = SearchActivityTest.searched("Angola", "10234567", 1);
		contactDetails(home);
		home.switchTab(0);
		((TabGroupActivity) home.getCurrentActivity()).onBackPressed();
		SearchActivityTest.search(home, "10234568");
		SearchActivityTest.profile(home);

		home.switchTab(1);
		// An always-true condition only lets pending work run once. The contact screen left open
		// for the first customer must then be gone, with the tab back on ProfileActivity.
		AppHost.waitUntil(() -> true);
		assertTrue(AppHost.current(home) instanceof ProfileActivity);
		Activity contact = contactDetails(home);
		assertEquals("10234568", AppHost.text(contact, R.id.customerNumber_contactDetails));
	}

	@Test
	public void editedContactDetailsShowWhenOpenedAgain() {
		HomePageActivity home = SearchActivityTest.searched("South_Africa", "50123456", 1);
		Activity contact = contactDetails(home);
		assertEquals("thabo.mokoena@example.co.za", AppHost.text(contact, R.id.email_contactDetails));
		// The edit screen opens inside the same tab, so AppHost.current(home) returns it.
		contact.findViewById(R.id.editButton_contactDetails).performClick();
		Activity edit = AppHost.current(home);
		assertEquals("0821234567", AppHost.text(edit, R.id.cellNumber_editContactDetails));

		// SA sends no correspondence preference: an empty email is asked for
		AppHost.type(edit, R.id.email_editContactDetails, "");
		edit.findViewById(R.id.submit_editContactDetails).performClick();
		assertEquals("Please enter the email ID.", ShadowToast.getTextOfLatestToast());
		AppHost.type(edit, R.id.email_editContactDetails, "thabo@example");
		edit.findViewById(R.id.submit_editContactDetails).performClick();
		assertEquals("Please enter a valid email ID.", ShadowToast.getTextOfLatestToast());

		AppHost.type(edit, R.id.email_editContactDetails, "thabo@example.co.za");
		AppHost.type(edit, R.id.cellNumber_editContactDetails, "0827654321");
		edit.findViewById(R.id.submit_editContactDetails).performClick();
		// The update is answered asynchronously, so the test waits for the dialog. After
		// dismissing it, the tab is back on the profile screen.
		AppHost.waitUntil(() -> AppHost.dialogText() != null);
		assertEquals("The contact details were updated.", AppHost.dialogText());
		AppHost.dismissDialog();
		assertTrue(AppHost.current(home) instanceof ProfileActivity);

		// Reopening shows the edited email and cell number. The work number, which was not
		// touched, keeps its earlier value.
		contact = contactDetails(home);
		assertEquals("thabo@example.co.za", AppHost.text(contact, R.id.email_contactDetails));
		assertEquals("0827654321", AppHost.text(contact, R.id.cellNumber_contactDetails));
		assertEquals("0117149000", AppHost.text(contact, R.id.workTelNo_contactDetails));

		// Africa, no correspondence (N): an empty email is taken, the cell number still checked
		HomePageActivity africa = SearchActivityTest.searched("Angola", "10234568", 1);
		contactDetails(africa).findViewById(R.id.editButton_contactDetails).performClick();
		Activity africaEdit = AppHost.current(africa);
		AppHost.type(africaEdit, R.id.email_editContactDetails, "");
		// "92345" has five digits, under the nine required, so the cell check still fires although
		// the empty email is accepted.
		AppHost.type(africaEdit, R.id.cellNumber_editContactDetails, "92345");
		africaEdit.findViewById(R.id.submit_editContactDetails).performClick();
		assertEquals("The cell number must have at least 9 digits.", ShadowToast.getTextOfLatestToast());
		// Nine digits is exactly the minimum, so this submit goes through.
		AppHost.type(africaEdit, R.id.cellNumber_editContactDetails, "923456789");
		africaEdit.findViewById(R.id.submit_editContactDetails).performClick();
		AppHost.waitUntil(() -> AppHost.dialogText() != null);
		assertEquals("The contact details were updated.", AppHost.dialogText());
	}

	@Test
	public void addressesShowByType() {
		HomePageActivity home = SearchActivityTest.searched("South_Africa", "50123456", 1);
		Activity addresses = addresses(home);
		Spinner types = (Spinner) addresses.findViewById(R.id.addressType_spinner_address);
		// Residential is the first type and is the one shown when the screen opens.
		assertEquals(Arrays.asList("Residential", "Postal"), Arrays.asList(types.getItemAtPosition(0), types.getItemAtPosition(1)));
		assertEquals(Arrays.asList("15", "Bram Fischer Drive", "Randburg", "Johannesburg", "Gauteng", "2194"), address(addresses));

		types.setSelection(1);
		// A new selection reloads the fields asynchronously; waiting on the street avoids reading
		// the residential values. The postal address has no house number, so the first field is
		// empty.
		AppHost.waitUntil(() -> AppHost.text(addresses, R.id.street_address).equals("PO Box 1432"));
		assertEquals(Arrays.asList("", "PO Box 1432", "Sandton", "Johannesburg", "Gauteng", "2196"), address(addresses));
	}

	@Test
	public void editedAddressShowsWhenOpenedAgain() {
		HomePageActivity home = SearchActivityTest.searched("Angola", "10234567", 1);
		Activity addresses = addresses(home);
		assertEquals("Angola", AppHost.text(addresses, R.id.country_address));
		addresses.findViewById(R.id.editButton_address).performClick();
		Activity edit = AppHost.current(home);
		// The edit screen opens on the address type that was selected on the address screen.
		assertEquals("Residential", AppHost.text(edit, R.id.addressType_editAddress));
		// the saved country and province are chosen, and the province's cities offered
		Spinner cities = (Spinner) edit.findViewById(R.id.province_spinner_bigcity);
		// The city spinner is filled only once the saved province's cities arrive. "Select" at
		// position 0 is the placeholder.
		AppHost.waitUntil(() -> AppHost.items(cities).equals(Arrays.asList("Select", "Luanda", "Viana")));
		assertEquals("Angola", ((Spinner) edit.findViewById(R.id.country_spinner_editAddress_Africa)).getSelectedItem());
		assertEquals("Luanda", ((Spinner) edit.findViewById(R.id.province_spinner_editAddress)).getSelectedItem());

		// The city is still on "Select", so submitting is refused with the city toast.
		edit.findViewById(R.id.submit_editAddress).performClick();
		assertEquals("Please select the city.", ShadowToast.getTextOfLatestToast());

		Spinner suburbs = (Spinner) edit.findViewById(R.id.province_spinner_smallcity);
		// Position 2 is "Viana"; choosing it loads its suburbs. Suburb 1, "Zango", then fills in
		// the postal code.
		cities.setSelection(2);
		AppHost.waitUntil(() -> AppHost.items(suburbs).equals(Arrays.asList("Select", "Zango", "Estalagem")));
		suburbs.setSelection(1);
		AppHost.waitUntil(() -> AppHost.text(edit, R.id.postalCode_editAddress).equals("1150"));
		// an empty house number is taken (the address has none), the street still asked for
		AppHost.type(edit, R.id.houseNumber_editAddress, "");
		AppHost.type(edit, R.id.street_editAddress, "");
		edit.findViewById(R.id.submit_editAddress).performClick();
		assertEquals("Please enter the street.", ShadowToast.getTextOfLatestToast());
		AppHost.type(edit, R.id.street_editAddress, "Rua do Zango 4");
		edit.findViewById(R.id.submit_editAddress).performClick();
		AppHost.waitUntil(() -> AppHost.dialogText() != null);
		assertEquals("The address was updated.", AppHost.dialogText());
		AppHost.dismissDialog();
		assertTrue(AppHost.current(home) instanceof ProfileActivity);

		addresses = addresses(home);
		// Read in address() order, Zango is the suburb, Viana the city and Luanda the province.
		// The empty house number was kept.
		assertEquals(Arrays.asList("", "Rua do Zango 4", "Zango", "Viana", "Luanda", "1150"), address(addresses));
		assertEquals("Angola", AppHost.text(addresses, R.id.country_address));

		// another province chosen while the saved one's cities still load (the service held)
		Activity again;
		// The block both opens the edit screen and picks a new province while it holds
		// AppHost.SERVICE's monitor.
		synchronized (AppHost.SERVICE) {
			addresses.findViewById(R.id.editButton_address).performClick();
			again = AppHost.current(home);
			Spinner provinces = (Spinner) again.findViewById(R.id.province_spinner_editAddress);
			// Waits until the saved province is selected and laid out, so that the later selection
			// is not overridden by the initial one.
			AppHost.waitUntil(() -> "Luanda".equals(provinces.getSelectedItem()) && !provinces.isLayoutRequested());
			// Position 2 picks a different province from the saved "Luanda".
			provinces.setSelection(2);
			AppHost.waitUntil(() -> !provinces.isLayoutRequested());
		}
		Spinner againCities = (Spinner) again.findViewById(R.id.province_spinner_bigcity);
		// Once the monitor is released, the city list must settle on the newly chosen province's
		// cities, not the saved province's.
		AppHost.waitUntil(() -> AppHost.items(againCities).equals(Arrays.asList("Select", "Benguela", "Lobito")));

		// SA: suburb, city and postal code typed, the province chosen; the Postal address edited
		HomePageActivity sa = SearchActivityTest.searched("South_Africa", "50123456", 1);
		Activity saAddresses = addresses(sa);
		((Spinner) saAddresses.findViewById(R.id.addressType_spinner_address)).setSelection(1);
		// Waits for the postal address to load before editing it, so the edit screen opens on
		// "Postal".
		AppHost.waitUntil(() -> AppHost.text(saAddresses, R.id.street_address).equals("PO Box 1432"));
		saAddresses.findViewById(R.id.editButton_address).performClick();
		Activity saEdit = AppHost.current(sa);
		assertEquals("Postal", AppHost.text(saEdit, R.id.addressType_editAddress));
		Spinner provinces = (Spinner) saEdit.findViewById(R.id.province_spinner_editAddress);
		AppHost.waitUntil(() -> "Gauteng".equals(provinces.getSelectedItem()));
		// For South_Africa the province spinner holds only provinces, with no "Select" entry, and
		// the saved one is preselected.
		assertEquals(Arrays.asList("Gauteng", "Western Cape", "KwaZulu-Natal"), AppHost.items(provinces));
		provinces.setSelection(1);
		AppHost.type(saEdit, R.id.smallCity_editAddress, "Sea Point");
		AppHost.type(saEdit, R.id.bigCity_editAddress, "Cape Town");
		AppHost.type(saEdit, R.id.postalCode_editAddress, "8005");
		// Waits for the selection to settle, so that the submit carries "Western Cape".
		AppHost.waitUntil(() -> "Western Cape".equals(provinces.getSelectedItem()));
		saEdit.findViewById(R.id.submit_editAddress).performClick();
		AppHost.waitUntil(() -> AppHost.dialogText() != null);
		assertEquals("The address was updated.", AppHost.dialogText());
		AppHost.dismissDialog();
		Activity saAfter = addresses(sa);
		// The residential address, shown first, is unchanged; only the postal one took the edit.
		assertEquals(Arrays.asList("15", "Bram Fischer Drive", "Randburg", "Johannesburg", "Gauteng", "2194"), address(saAfter));
		((Spinner) saAfter.findViewById(R.id.addressType_spinner_address)).setSelection(1);
		AppHost.waitUntil(() -> AppHost.text(saAfter, R.id.smallCity_address).equals("Sea Point"));
		assertEquals(Arrays.asList("", "PO Box 1432", "Sea Point", "Cape Town", "Western Cape", "8005"), address(saAfter));
	}

	@Test
	public void productListShowsTheCustomersProductsAndServices() {
		HomePageActivity home = SearchActivityTest.searched("Angola", "10234567", 1);
		AppHost.tap(AppHost.current(home), "Products and services");
		// Each table row is read through rows(): the header first, then one row per product in the
		// order shown.
		assertEquals(Arrays.asList(
				"Product | Model | Primary | Status | Serial number",
				"HD PVR decoder | HD PVR decoder | True | Active | 4410234567",
				"Smart card | Smart card | True | Active | 7010234567",
				"DStv Compact | Smart card | True | Active | 7010234567",
				"Portuguese Add-on | Smart card | False | Active | 7010234567"),
				rows(AppHost.opened(home, ProductListActivity.class)));
	}

	@Test
	public void paymentsTakenShowInTheHistory() {
		// Africa: GetLatestPaymentHistory
		HomePageActivity africa = SearchActivityTest.searched("Angola", "10234567", 1);
		// With no payments stored, the history answers with a dialog instead of opening a table.
		AppHost.tap(AppHost.current(africa), "Payment history");
		AppHost.waitUntil(() -> AppHost.dialogText() != null);
		assertEquals("No payments found for this customer.", AppHost.dialogText());
		AppHost.dismissDialog();

		// Three payments are added; R1002 belongs to another customer and must not appear in this
		// customer's history.
		payment("Angola", "10234567", "R1001", "12500.00", "AOA", "1", "2026-03-02T10:15:00");
		payment("Angola", "10234568", "R1002", "3000.00", "AOA", "3", "2026-03-02T11:00:00");
		payment("Angola", "10234567", "R1003", "37500.00", "AOA", "3", "2026-03-05T09:30:00");
		AppHost.tap(AppHost.current(africa), "Payment history");
		// Only this customer's two payments appear, the later one first, numbered 2 then 1. Period
		// "3" is shown as "Payment for 3 month(s)".
		assertEquals(Arrays.asList(
				"Transaction | Amount | Date | Product",
				"2 | 37500.00 | 2026-03-05 | Payment for 3 month(s)",
				"1 | 12500.00 | 2026-03-02 | Payment for 1 month(s)"),
				rows(AppHost.opened(africa, TransactionHistorytActivity.class)));

		// SA: GetTransactionHistory
		payment("South_Africa", "50123457", "R1004", "599.00", "ZAR", "1", "2026-03-06T08:00:00");
		// South_Africa labels the same entry "Transaction history" instead of "Payment history".
		HomePageActivity sa = SearchActivityTest.searched("South_Africa", "50123457", 1);
		AppHost.tap(AppHost.current(sa), "Transaction history");
		assertEquals(Arrays.asList(
				"Transaction | Amount | Date | Product",
				"1 | 599.00 | 2026-03-06 | Payment for 1 month(s)"),
				rows(AppHost.opened(sa, TransactionHistorytActivity.class)));
	}

	/** Taps Contact details and waits for them. */
	private static Activity contactDetails(HomePageActivity home) {
		// The tap opens the screen, but its fields arrive later.
		AppHost.tap(AppHost.current(home), "Contact details");
		// Both conditions are needed: the screen can be current before its data arrives, and the
		// customer number is the first field filled.
		AppHost.waitUntil(() -> AppHost.current(home) instanceof ContactDetailsActivity
				&& !AppHost.text(AppHost.current(home), R.id.customerNumber_contactDetails).isEmpty());
		return AppHost.current(home);
	}

	/** Taps Addresses and waits for them. */
	private static Activity addresses(HomePageActivity home) {
		AppHost.tap(AppHost.current(home), "Addresses");
		// Waits for a non-empty street in the same way, so the caller reads a filled address.
		AppHost.waitUntil(() -> AppHost.current(home) instanceof AddressActivity
				&& !AppHost.text(AppHost.current(home), R.id.street_address).isEmpty());
		return AppHost.current(home);
	}

	/** House number, street, suburb, city, province and postal code as the address screen shows them. */
	private static List<String> address(Activity screen) {
		// The fields are read in this fixed order, which the tests' expected lists follow.
		List<String> shown = new ArrayList<String>();
		for (int id : new int[] { R.id.houseNumber_address, R.id.street_address, R.id.smallCity_address,
				R.id.bigCity_address, R.id.province_address, R.id.postalCode_address }) {
			shown.add(AppHost.text(screen, id));
		}
		return shown;
	}

	/**
	 * The rows of a table screen (the table in a scroll view in a scroll view), its cells joined
	 * by " | ". The screens give the table other ids as they fill it.
	 */
	static List<String> rows(Activity screen) {
		// The table is found by position, not by id: content's first child holds the outer scroll
		// view, whose first child is the inner scroll view, and that holds the LinearLayout of
		// rows.
		ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
		ViewGroup scroll = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		LinearLayout layout = (LinearLayout) scroll.getChildAt(0);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			// Every row must be a ViewGroup of TextViews; any other child would throw a
			// ClassCastException.
			ViewGroup row = (ViewGroup) layout.getChildAt(i);
			List<String> cells = new ArrayList<String>();
			for (int j = 0; j < row.getChildCount(); j++) {
				cells.add(((TextView) row.getChildAt(j)).getText().toString());
			}
			// For example, the cells "1", "599.00", date and product become "1 | 599.00 | date |
			// product".
			rows.add(String.join(" | ", cells));
		}
		return rows;
	}

	/** A payment as the Payment tab keeps it. */
	private static void payment(String schema, String customer, String receipt, String amount, String currency,
			String period, String date) {
		// Adds a payment element under the root of the store's document. The arguments alternate
		// attribute name and value, with "usd" set to the same amount, a fixed agent and an empty
		// option.
		Store store = AppHost.SERVICE.store();
		store.add(store.document.getDocumentElement(), "payment", "schema", schema, "agent", "100201",
				"customer", customer, "receipt", receipt, "amount", amount, "currency", currency, "usd", amount,
				"invoicePeriod", period, "option", "", "date", date);
	}
}
