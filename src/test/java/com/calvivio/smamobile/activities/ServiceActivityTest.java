/*
 * Drives the Service tab's screens for creating customers and linking hardware, software and
 * add-ons from start to finish under Robolectric, against the service held by AppHost, whose XML
 * store the tests also query to check what was saved. Each test logs in with AppHost.home or
 * starts from SearchActivityTest.searched, then switches to tab 2. It opens a screen from the menu
 * with AppHost.open, waits for the screen's spinners to be filled, types and chooses values,
 * submits, and reads the dialog text. Results are checked twice: on screens (the Profile tab's
 * product rows, the search profile) and in the store through customer and address. The spinner
 * helpers items and choose are shared by every test; choose is used wherever a listener must react
 * to a selection.
 */
package com.calvivio.smamobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.calvivio.smamobile.AppHost;
import com.seldevik.smamobile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class ServiceActivityTest {
	@Before
	public void setUp() throws Exception {
		// AppHost.prepare runs before every test method; the tests reuse the same card and
		// customer numbers independently of one another.
		AppHost.prepare();
	}

	@Test
	public void createAnAfricanCustomerThenLinkHardwareAndFindThem() {
		// AppHost.home takes a login name, a password and a schema name; the schema (here Angola)
		// decides which lists and menu rows the screens show, as
		// serviceMenuRowsFollowTheSchemaAndTheCustomer checks for several schemas.
		HomePageActivity home = AppHost.home("MCA\\agent1", "Field2026", "Angola");
		// Tab index 2 is the Service tab; index 0 is the Search tab and index 1 the Profile tab,
		// as products and the later switchTab calls use them.
		home.switchTab(2);
		Activity form = AppHost.open(home, "Create Customer", CreateCustomerActivity.class);
		Spinner business = (Spinner) form.findViewById(R.id.business_spinner_createCustomer);
		// The spinners are filled after the screen has loaded, so reading them before this adapter
		// exists would give an empty list.
		AppHost.waitUntil(() -> business.getAdapter() != null);
		assertEquals(Arrays.asList("Sr", "Sra", "Dr"), items(form, R.id.salutation_spinner_createCustomer));
		assertEquals(Arrays.asList("Email", "Post", "None"), items(form, R.id.correspondence_spinner_createCustomer));
		assertEquals(Arrays.asList("DStv", "GOtv"), items(form, R.id.business_spinner_createCustomer));

		AppHost.type(form, R.id.surname_createCustomer, "Ventura");
		AppHost.type(form, R.id.email_createCustomer, "rosa.ventura@example.ao");
		// Surname and email are filled but the first name is not, so tapping Capture Address shows
		// a toast instead of opening the address screen.
		AppHost.tap(form, "Capture Address");
		assertEquals("Please enter the first name.", ShadowToast.getTextOfLatestToast());
		AppHost.type(form, R.id.firstname_createCustomer, "Rosa");
		AppHost.type(form, R.id.cellNumber_createCustomer, "923411875");
		// With the first name and cell number now typed, the same tap opens
		// CaptureAddress1Activity; open is called on home and gives back the screen it expects.
		Activity address = AppHost.open(home, "Capture Address", CaptureAddress1Activity.class);

		// the schema's country is chosen; its cities and suburbs follow the province chosen
		Spinner cities = (Spinner) address.findViewById(R.id.capture_spinner_bigcity);
		Spinner suburbs = (Spinner) address.findViewById(R.id.capture_spinner_smallcity);
		// The postal code is filled from the default suburb, so a non-empty code shows that the
		// first province's cities and suburbs have arrived; waiting for the adapter alone could
		// read a code that is still empty.
		AppHost.waitUntil(() -> suburbs.getAdapter() != null && !AppHost.text(address, R.id.postalCode_captureAddress).isEmpty());
		// "None" comes first in the country list, followed by the one country of the Angola
		// schema.
		assertEquals(Arrays.asList("None", "ANGOLA"), items(address, R.id.country_spinner_captureAddress_Africa));
		choose(address, R.id.province_spinner_captureAddress, "Benguela");
		// Choosing the province reloads both the city list and the postal code: for Benguela the
		// list becomes two cities and the code 2100, so the wait holds only once both have
		// changed.
		AppHost.waitUntil(() -> items(address, R.id.capture_spinner_bigcity).equals(Arrays.asList("Benguela", "Lobito"))
				&& AppHost.text(address, R.id.postalCode_captureAddress).equals("2100"));
		// Choosing a suburb changes only the postal code, from 2100 to 2101; the assertion after
		// the wait shows that the city set by the province stays selected.
		choose(address, R.id.capture_spinner_smallcity, "Calohanga");
		AppHost.waitUntil(() -> AppHost.text(address, R.id.postalCode_captureAddress).equals("2101"));
		assertEquals("Benguela", cities.getSelectedItem());
		AppHost.type(address, R.id.houseNumber_captureAddress, "8");
		AppHost.type(address, R.id.street_captureAddress, "Rua 15 de Agosto");
		// Submit creates the customer from the data on both screens; the dialog's two lines carry
		// the numbers the service assigned, here customer 10234570 and account 20234570.
		AppHost.tap(address, "Submit");
		AppHost.waitUntil(() -> AppHost.dialogText() != null);
		assertEquals("The customer was created.", AppHost.dialogText());
		assertEquals("Customer number : 10234570", AppHost.dialogLine(R.id.dialogtv1));
		assertEquals("Account number : 20234570", AppHost.dialogLine(R.id.dialogtv2));

		// Link Hardware opens for the new customer, whom the Search tab then finds
		AppHost.dismissDialog();
		// Dismissing the success dialog opens LinkHardware for the customer just created, with its
		// customer number already filled in.
		Activity link = AppHost.opened(home, LinkHardware.class);
		assertEquals("10234570", AppHost.text(link, R.id.customerNo_linkHardware));
		// Back on the Search tab the new customer is searched without typing; waitForAnswer and
		// profile are helpers of SearchActivityTest.
		home.switchTab(0);
		SearchActivityTest.waitForAnswer(home);
		Activity profile = SearchActivityTest.profile(home);
		assertEquals("10234570", AppHost.text(profile, R.id.customerNumber_custProfile));
		assertEquals("Rosa", AppHost.text(profile, R.id.firstName_custProfile));
		assertEquals("Ventura", AppHost.text(profile, R.id.lastName_custProfile));
		// No business unit was chosen on the form, so the first one in its list is the customer
		// type shown.
		assertEquals("DStv", AppHost.text(profile, R.id.customerType_custProfile));
		// The address is read from the store, not the screen: its type is the default Residential
		// because none was chosen, and the extra "country" field is appended last, giving eight
		// fields.
		assertEquals("Residential|8|Rua 15 de Agosto|Calohanga|Benguela|Benguela|2101|ANGOLA",
				address(customer("10234570"), 0, "country"));
	}

	@Test
	public void createAnSaCustomerWithTwoAddressesWhomTheSearchTabShows() {
		// Under the South_Africa schema the form takes an ID number and a birth date, and the
		// address screens take the suburb, city and postal code as typed text (see fillSaAddress).
		HomePageActivity home = AppHost.home("MCA\\agent1", "Field2026", "South_Africa");
		home.switchTab(2);
		Activity form = AppHost.open(home, "Create Customer", CreateCustomerActivity.class);
		AppHost.waitUntil(() -> ((Spinner) form.findViewById(R.id.salutation_spinner_createCustomer)).getAdapter() != null);
		AppHost.type(form, R.id.firstname_createCustomer, "Sipho");
		AppHost.type(form, R.id.surname_createCustomer, "Nkosi");
		AppHost.type(form, R.id.cellNumber_createCustomer, "0824417365");
		AppHost.type(form, R.id.referenceNumber_createCustomer, "8501205009087");
		AppHost.tap(form, "Capture Address");
		// The first ID number is refused with a toast; the one typed next has the same length and
		// differs only in its last digit, yet it is accepted.
		assertEquals("Please enter a valid ID number.", ShadowToast.getTextOfLatestToast());
		AppHost.type(form, R.id.referenceNumber_createCustomer, "8501205009086");
		// a January birth date (the picker's months count from 0)
		form.findViewById(R.id.datePicker_createCustomer).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate sets the picker directly; the positive button then writes the date into
		// date_createCustomer, and idling the main looper lets that click's work finish before the
		// field is read.
		picker.updateDate(1985, 0, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1985-01-20", AppHost.text(form, R.id.date_createCustomer));

		// the Postal address first, the Residential one second
		Activity postal = AppHost.open(home, "Capture Address", CaptureAddress1Activity.class);
		// The SA province list has three entries with Gauteng first; the second address screen
		// keeps that first entry because no province is chosen there.
		assertEquals(Arrays.asList("Gauteng", "Western Cape", "KwaZulu-Natal"),
				items(postal, R.id.province_spinner_captureAddress));
		choose(postal, R.id.addressType_spinner_captureAddress, "Postal");
		choose(postal, R.id.province_spinner_captureAddress, "Western Cape");
		fillSaAddress(postal, "1", "PO Box 311", "Sea Point", "Cape Town", "8060");
		AppHost.tap(postal, "Submit");
		AppHost.waitUntil(() -> AppHost.dialogText() != null);
		// Tapping No in the dialog opens CaptureAddress2Activity for a second address instead of
		// copying the first.
		assertEquals("Residential Address Same as Postal?", AppHost.dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.noBtn).performClick();

		Activity residential = AppHost.opened(home, CaptureAddress2Activity.class);
		// Only the typed fields and the terms box are set on this screen; its address type and
		// province stay at their defaults.
		fillSaAddress(residential, "15", "Jan Smuts Avenue", "Rosebank", "Johannesburg", "2196");
		AppHost.tap(residential, "Submit");
		AppHost.waitUntil(() -> AppHost.dialogText() != null);
		assertEquals("The customer was created.", AppHost.dialogText());
		assertEquals("Customer number : 50123458", AppHost.dialogLine(R.id.dialogtv1));

		// the Search tab searches the new customer and shows the profile
		AppHost.dismissDialog();
		SearchActivityTest.waitForAnswer(home);
		Activity profile = SearchActivityTest.profile(home);
		assertEquals("50123458", AppHost.text(profile, R.id.customerNumber_custProfile));
		assertEquals("Sipho", AppHost.text(profile, R.id.firstName_custProfile));
		assertEquals("Nkosi", AppHost.text(profile, R.id.lastName_custProfile));
		Element customer = customer("50123458");
		// The ID number and birth date are stored as attributes of the customer element, with the
		// date in year-month-day form.
		assertEquals("8501205009086|1985-01-20", customer.getAttribute("idNumber") + "|" + customer.getAttribute("dateOfBirth"));
		// Addresses are stored in the order they were captured: index 0 is the postal one and
		// index 1 the residential one, each with seven fields because no extra ones are asked for.
		assertEquals("Postal|1|PO Box 311|Sea Point|Cape Town|Western Cape|8060", address(customer, 0));
		assertEquals("Residential|15|Jan Smuts Avenue|Rosebank|Johannesburg|Gauteng|2196", address(customer, 1));
	}

	@Test
	public void capturedPackageShowsInTheProductList() {
		// searched gives a home on which the SA customer 50123457 has already been searched and
		// the given tab, 2, is shown.
		HomePageActivity home = SearchActivityTest.searched("South_Africa", "50123457", 2);
		Activity capture = AppHost.open(home, "Capture Package", CapturePackage.class);
		AppHost.waitUntil(() -> ((Spinner) capture.findViewById(R.id.primaryProduct_spinner_capturePackage)).getAdapter() != null);
		assertEquals("50123457", AppHost.text(capture, R.id.customerNo_capturePackage));
		assertEquals(Arrays.asList("DStv Explora", "DStv HD Single View"),
				items(capture, R.id.packageName_spinner_capturePackage));
		// The primary product spinner is left at its first entry, PRWE36, which shows below as a
		// service row on the new card.
		assertEquals(Arrays.asList("PRWE36", "COMPE36"), items(capture, R.id.primaryProduct_spinner_capturePackage));

		AppHost.type(capture, R.id.decoderNo_capturePackage, "SA501");
		AppHost.tap(capture, "Submit");
		// "SA501" has five characters, fewer than the seven required, so a toast appears and
		// nothing is sent; "SA50199001" has ten.
		assertEquals("The decoder serial number must have at least 7 characters.", ShadowToast.getTextOfLatestToast());
		AppHost.type(capture, R.id.decoderNo_capturePackage, "SA50199001");
		AppHost.type(capture, R.id.smartCardNo_capturePackage, "9050199001");
		assertEquals("The package was captured.", submit(capture));
		AppHost.dismissDialog();

		// The customer already has four rows, at positions 0 to 3, so this capture's three rows
		// sit at positions 4 to 6: the decoder, the smart card, and the primary product flagged
		// True on the card's serial.
		assertEquals(Arrays.asList(
				"Explora decoder | Explora decoder | False | Active | SA50199001",
				"Smart card | Smart card | False | Active | 9050199001",
				"DStv Premium | Smart card | True | Active | 9050199001"),
				products(home).subList(4, 7));
	}

	@Test
	public void linkedHardwareShowsInTheProductList() {
		HomePageActivity home = AppHost.home("MCA\\agent1", "Field2026", "Angola");
		home.switchTab(2);
		// AppHost.current gives the screen now shown in the tab; with no customer searched, Link
		// Hardware only shows a toast and the menu stays.
		AppHost.tap(AppHost.current(home), "Link Hardware");
		assertEquals("Please search for a customer first.", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.current(home) instanceof ServiceActivity);
		home.switchTab(0);
		// The search is run on the Search tab; switching back to tab 2 makes the linking screens
		// use this customer.
		SearchActivityTest.search(home, "10234567");
		home.switchTab(2);

		// a decoder with its smart card
		Activity link = linkHardware(home);
		assertEquals("10234567", AppHost.text(link, R.id.customerNo_linkHardware));
		assertEquals(Arrays.asList("DStv HD Decoder", "Drifta"), items(link, R.id.packageName_spinner_linkHardware));
		assertEquals(Arrays.asList("DStv"), items(link, R.id.businessUnit_spinner_linkHardware));
		// A decoder and its smart card are linked in one request; the product list later shows
		// them as two separate rows.
		AppHost.type(link, R.id.decoderNo_linkHardware, "4410299001");
		AppHost.type(link, R.id.smartCardNo_linkHardware, "7010299001");
		assertEquals("The hardware was linked.", submit(link));
		AppHost.dismissDialog();

		// Drifta (its key DRIFTA36) is linked by its smart card alone
		assertEquals("The hardware was linked.", linkDrifta(home, "7010299002"));
		AppHost.dismissDialog();

		// the service refuses a smart card another device has
		link = linkHardware(home);
		// The card number here already belongs to a device of this same customer, and the dialog
		// carries the service's refusal naming that customer.
		AppHost.type(link, R.id.decoderNo_linkHardware, "4410299002");
		AppHost.type(link, R.id.smartCardNo_linkHardware, "7010234567");
		assertEquals("Serial number 7010234567 is already linked to customer 10234567.", submit(link));
		AppHost.dismissDialog();

		// The refused link adds no row, so the three new rows follow the customer's five earlier
		// ones, at positions 5 to 7.
		assertEquals(Arrays.asList(
				"HD decoder | HD decoder | False | Active | 4410299001",
				"Smart card | Smart card | False | Active | 7010299001",
				"Smart card | Smart card | False | Active | 7010299002"),
				products(home).subList(5, 8));
	}

	@Test
	public void linkedServiceShowsInTheProductList() {
		HomePageActivity home = SearchActivityTest.searched("Angola", "10234569", 2);
		// The card list starts with a "Select" entry followed by the customer's three cards; the
		// primary product list has no such entry.
		Activity link = AppHost.open(home, "Link Software", LinkSoftware.class);
		AppHost.waitUntil(() -> ((Spinner) link.findViewById(R.id.primaryProduct_spinner_linkSoftware)).getAdapter() != null);
		assertEquals(Arrays.asList("Select", "7010234569", "7010234570", "7010234571"),
				items(link, R.id.smartCardProduct_spinner_linkSoftware));
		assertEquals(Arrays.asList("COMPE36", "PRWE36"), items(link, R.id.primaryProduct_spinner_linkSoftware));
		// Giving PRWE36 to the third card puts a new service row, flagged True, last in the
		// product list; after the success dialog the tab shows the service menu again.
		choose(link, R.id.smartCardProduct_spinner_linkSoftware, "7010234571");
		choose(link, R.id.primaryProduct_spinner_linkSoftware, "PRWE36");
		assertEquals("The service was linked.", submit(link));
		AppHost.dismissDialog();
		assertTrue(AppHost.current(home) instanceof ServiceActivity);

		assertEquals("DStv Premium | Smart card | True | Active | 7010234571", last(products(home)));
	}

	@Test
	public void linkedAddOnShowsInTheProductList() {
		HomePageActivity home = SearchActivityTest.searched("Angola", "10234569", 2);
		// a Drifta smart card, linked alone, with its service
		assertEquals("The hardware was linked.", linkDrifta(home, "7010299002"));
		AppHost.dismissDialog();
		Activity software = AppHost.open(home, "Link Software", LinkSoftware.class);
		AppHost.waitUntil(() -> ((Spinner) software.findViewById(R.id.primaryProduct_spinner_linkSoftware)).getAdapter() != null);
		// The card linked by linkDrifta just above now appears in LinkSoftware's card list, so it
		// can be given COMPE36 before the add-on screen lists it.
		choose(software, R.id.smartCardProduct_spinner_linkSoftware, "7010299002");
		choose(software, R.id.primaryProduct_spinner_linkSoftware, "COMPE36");
		assertEquals("The service was linked.", submit(software));
		AppHost.dismissDialog();

		// The menu screen is kept before Link Add-Ons opens over it, so its decoders field can
		// still be read; the first decoder's product key is HDSV.
		ServiceActivity menu = (ServiceActivity) AppHost.current(home);
		Activity link = AppHost.open(home, "Link Add-Ons", LinkAddOn.class);
		assertEquals("HDSV", menu.decoders.get(0).getProductKey());
		// The add-on screen lists each card as "card - primary key", so the card linked above
		// shows with COMPE36.
		assertEquals(Arrays.asList("Select", "7010234569 - COMPE36", "7010234570 - PRWE36", "7010299002 - COMPE36"),
				items(link, R.id.smartCardProduct_spinner_linkSoftware));

		// each card lists the add-ons offered with its primary product
		choose(link, R.id.smartCardProduct_spinner_linkSoftware, "7010234570 - PRWE36");
		// The add-on list is fetched for the card chosen, so this wait holds only once that card's
		// add-ons have arrived, after a leading "Select".
		AppHost.waitUntil(() -> items(link, R.id.primaryProduct_spinner_linkSoftware).contains("HDPVRADD"));
		assertEquals(Arrays.asList("Select", "PORTADD", "HDPVRADD"), items(link, R.id.primaryProduct_spinner_linkSoftware));

		// an add-on chosen, then Select again (the add-on's or the card's): nothing is linked
		choose(link, R.id.primaryProduct_spinner_linkSoftware, "PORTADD");
		choose(link, R.id.primaryProduct_spinner_linkSoftware, "Select");
		// refused fails if a dialog opened, so the toast is the screen's only answer to a "Select"
		// add-on.
		assertEquals("Please Select Smart Card Serial No. / AddOn", refused(link));
		choose(link, R.id.primaryProduct_spinner_linkSoftware, "HDPVRADD");
		// Choosing "Select" as the card empties the add-on list down to its "Select" entry, even
		// though an add-on was chosen a step earlier.
		choose(link, R.id.smartCardProduct_spinner_linkSoftware, "Select");
		assertEquals(Arrays.asList("Select"), items(link, R.id.primaryProduct_spinner_linkSoftware));
		assertEquals("Please Select Smart Card Serial No. / AddOn", refused(link));

		// the next card's add-ons fail to load: the card before's are no longer offered
		choose(link, R.id.smartCardProduct_spinner_linkSoftware, "7010234570 - PRWE36");
		AppHost.waitUntil(() -> items(link, R.id.primaryProduct_spinner_linkSoftware).contains("HDPVRADD"));
		// The device in the store gets another card number, so loading the add-ons for 7010234569
		// ends in a not-found dialog; the number is put back after the dialog is dismissed.
		Element first = AppHost.SERVICE.store().one("/agentcare/customer/device[@smartCard=$v1]", "7010234569");
		first.setAttribute("smartCard", "7010234599");
		choose(link, R.id.smartCardProduct_spinner_linkSoftware, "7010234569 - COMPE36");
		AppHost.waitUntil(() -> AppHost.dialogText() != null);
		assertEquals("Smart card 7010234569 not found.", AppHost.dialogText());
		AppHost.dismissDialog();
		first.setAttribute("smartCard", "7010234569");
		assertEquals(Arrays.asList("Select"), items(link, R.id.primaryProduct_spinner_linkSoftware));

		choose(link, R.id.smartCardProduct_spinner_linkSoftware, "7010299002 - COMPE36");
		// This card's list, PORTADD and FRENCHADD, differs from the PRWE36 card's list.
		AppHost.waitUntil(() -> items(link, R.id.primaryProduct_spinner_linkSoftware).contains("FRENCHADD"));
		assertEquals(Arrays.asList("Select", "PORTADD", "FRENCHADD"), items(link, R.id.primaryProduct_spinner_linkSoftware));
		choose(link, R.id.primaryProduct_spinner_linkSoftware, "FRENCHADD");
		assertEquals("The add-on was linked.", submit(link));
		AppHost.dismissDialog();
		assertTrue(AppHost.current(home) instanceof ServiceActivity);

		// The new add-on row is matched anywhere in the list; it carries the card's serial and is
		// flagged False.
		assertTrue(products(home).contains("French Add-on | Smart card | False | Active | 7010299002"));
	}

	@Test
	public void serviceMenuRowsFollowTheSchemaAndTheCustomer() {
		// SA: capture package, no linking rows
		HomePageActivity sa = AppHost.home("MCA\\agent1", "Field2026", "South_Africa");
		sa.switchTab(2);
		assertEquals("[Create Customer]\n[Capture Package]\n[Re-authorise / Clear Error Codes]\n[SWOP]\n[Upgrade]\n"
				+ "[Downgrade]\n[Reconnect]\n[Disconnect]\n[Xtra View]\n[Box Office Registration]\n", menu(sa));

		// Nigeria with a GOtv customer: only these rows
		HomePageActivity nigeria = SearchActivityTest.searched("Nigeria", "GT30456789", 2);
		assertEquals("[Create Customer]\n[Link Hardware]\n[Link Software]\n[Re-authorise / Clear Error Codes]\n"
				+ "[Box Office Registration]\n", menu(nigeria));

		// Kenya offers no add-ons, to DStv customers neither
		HomePageActivity kenya = SearchActivityTest.searched("Kenya", "7770123456", 2);
		assertFalse(menu(kenya).contains("[Link Add-Ons]"));
	}

	@Test
	public void serviceMenuOpensTheScreenTappedAfterAFailedLoad() {
		HomePageActivity home = SearchActivityTest.searched("Angola", "10234569", 2);
		// The stored customer gets another number, so the load started by tapping Link Add-Ons
		// finds no customer and shows that dialog; the number is restored before the next tap.
		Element customer = customer("10234569");
		customer.setAttribute("number", "10234599");
		AppHost.tap(AppHost.current(home), "Link Add-Ons");
		AppHost.waitUntil(() -> AppHost.dialogText() != null);
		assertEquals("No customer found with customer number 10234569.", AppHost.dialogText());
		AppHost.dismissDialog();
		customer.setAttribute("number", "10234569");
		// open is given LinkSoftware, the screen tapped this time, rather than the one whose load
		// failed.
		AppHost.open(home, "Link Software", LinkSoftware.class);
	}

	private static Activity linkHardware(HomePageActivity home) {
		// The business unit spinner gaining an adapter is the point at which the callers read or
		// fill this screen.
		Activity link = AppHost.open(home, "Link Hardware", LinkHardware.class);
		AppHost.waitUntil(() -> ((Spinner) link.findViewById(R.id.businessUnit_spinner_linkHardware)).getAdapter() != null);
		return link;
	}

	/** Links that smart card alone with the Drifta package and gives the message. */
	private static String linkDrifta(HomePageActivity home, String card) {
		Activity drifta = linkHardware(home);
		choose(drifta, R.id.packageName_spinner_linkHardware, "Drifta");
		// Choosing this package disables the decoder field; waiting for that shows the screen has
		// reacted before the card number is typed.
		AppHost.waitUntil(() -> !drifta.findViewById(R.id.decoderNo_linkHardware).isEnabled());
		AppHost.type(drifta, R.id.smartCardNo_linkHardware, card);
		return submit(drifta);
	}

	/** Taps Submit where the screen refuses it, and gives the toast it shows instead of a request. */
	private static String refused(Activity screen) {
		// Clearing the toasts first makes the result null when Submit shows none, instead of a
		// toast left from an earlier step.
		ShadowToast.reset();
		AppHost.tap(screen, "Submit");
		// A dialog showing would mean the request was sent, which this helper treats as a failure.
		assertFalse("the request went out", AppHost.dialogShowing());
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps Submit and gives the message it brings. */
	private static String submit(Activity screen) {
		AppHost.tap(screen, "Submit");
		// Whatever the dialog says is returned, success or refusal alike.
		AppHost.waitUntil(() -> AppHost.dialogText() != null);
		return AppHost.dialogText();
	}

	/** The rows of the searched customer's product list (Profile tab). */
	private static List<String> products(HomePageActivity home) {
		// This leaves the home on the Profile tab, so callers read products after their other
		// steps; the rows come from the ProductListActivity that the tap opens.
		home.switchTab(1);
		AppHost.tap(AppHost.current(home), "Products and services");
		return ProfileActivityTest.rows(AppHost.opened(home, ProductListActivity.class));
	}

	private static String menu(HomePageActivity home) {
		// The text of the current tab screen's decor view, as AppHost.screen renders it.
		return AppHost.screen(AppHost.current(home).getWindow().getDecorView());
	}

	private static void fillSaAddress(Activity screen, String house, String street, String suburb, String city,
			String postalCode) {
		AppHost.type(screen, R.id.houseNumber_captureAddress, house);
		AppHost.type(screen, R.id.street_captureAddress, street);
		AppHost.type(screen, R.id.smallCity_captureAddress, suburb);
		AppHost.type(screen, R.id.bigCity_captureAddress, city);
		AppHost.type(screen, R.id.postalCode_captureAddress, postalCode);
		((CheckBox) screen.findViewById(R.id.checkbox_terms_and_conditions)).setChecked(true);
	}

	/** Chooses that item and waits for the next layout, when the spinner's listener hears it. */
	private static void choose(Activity screen, int id, String item) {
		Spinner spinner = (Spinner) screen.findViewById(id);
		// indexOf gives the first match, or -1 when the item is missing, which the assertion turns
		// into a failure naming the item.
		int position = items(screen, id).indexOf(item);
		assertTrue("no " + item, position >= 0);
		spinner.setSelection(position);
		AppHost.waitUntil(() -> !spinner.isLayoutRequested());
	}

	private static List<String> items(Activity screen, int id) {
		Spinner spinner = (Spinner) screen.findViewById(id);
		List<String> items = new ArrayList<String>();
		// Items are read through getItemAtPosition and toString, so a spinner with no entries
		// gives an empty list.
		for (int i = 0; i < spinner.getCount(); i++) {
			items.add(spinner.getItemAtPosition(i).toString());
		}
		return items;
	}

	private static String last(List<String> rows) {
		// An empty list makes get(-1) throw, which fails the test.
		return rows.get(rows.size() - 1);
	}

	private static Element customer(String number) {
		// The store query binds the number to $v1 and returns the customer element whose number
		// attribute matches.
		return AppHost.SERVICE.store().one("/agentcare/customer[@number=$v1]", number);
	}

	/** The customer's address at that index as the service keeps it, fields joined by "|". */
	private static String address(Element customer, int index, String... more) {
		// getElementsByTagName searches all descendants in document order, so index counts every
		// address under the customer; an index past the last gives null, and the attribute read
		// then throws.
		Element address = (Element) customer.getElementsByTagName("address").item(index);
		List<String> fields = new ArrayList<String>();
		// The seven fixed fields always come first, followed by any names in more, in order; a
		// missing attribute reads as an empty string, so the field still keeps its slot between
		// the separators.
		for (String field : new String[] { "type", "houseNumber", "street", "smallCity", "bigCity", "province", "postalCode" }) {
			fields.add(address.getAttribute(field));
		}
		for (String field : more) {
			fields.add(address.getAttribute(field));
		}
		return String.join("|", fields);
	}
}
