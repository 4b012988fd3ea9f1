/*
 * Robolectric tests for the search tab. Each test logs on per schema with AppHost.home, types into
 * editText_search and clicks Button01. It then waits until the tab shows a CustomerProfileActivity
 * or a dialog appears. The static helpers searched, search, tapSearch, waitForAnswer, profile and
 * focus are shared with ProfileActivityTest. QR scanning is tested by drawing a QR code into a PNG
 * in a temporary folder. The code passes the PNG's path through the qr.image system property and
 * runs the CaptureActivity that the scan button starts.
 */
package com.calvivio.smamobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvivio.smamobile.AppHost;
import com.calvivio.smamobile.util.Holder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.seldevik.smamobile.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
	}

	@After
	public void tearDown() {
		// Clears the property set by scan, so that no later test picks up a stale image path.
		System.clearProperty("qr.image");
	}

	@Test
	public void searchByCustomerNumberShowsTheProfile() {
		HomePageActivity home = AppHost.home("MCA\\agent1", "Field2026", "Angola");
		Activity search = AppHost.current(home);
		// Africa: customer and device number only, no ID number
		assertEquals(2, ((RadioGroup) search.findViewById(R.id.radioGroup_search)).getChildCount());

		// An empty number is refused with a toast before any lookup.
		tapSearch(home, "");
		assertEquals("Please enter the customer number.", ShadowToast.getTextOfLatestToast());

		// An unknown number is answered by a dialog. It is dismissed so that the next
		// waitForAnswer, which accepts any dialog text, waits for the new answer.
		search(home, "99999999");
		assertEquals("No customer found with customer number 99999999.", AppHost.dialogText());
		AppHost.dismissDialog();

		search(home, "10234567");
		Activity profile = profile(home);
		assertEquals("10234567", AppHost.text(profile, R.id.customerNumber_custProfile));
		assertEquals("Joana", AppHost.text(profile, R.id.firstName_custProfile));
		assertEquals("20234567", AppHost.text(profile, R.id.accountNumber_custProfile));
		// The currency field carries two trailing spaces after the code.
		assertEquals("AOA  ", AppHost.text(profile, R.id.toatalBalancecurrency_custProfile));
		assertEquals("12500.00", AppHost.text(profile, R.id.toatalBalance_custProfile));
		assertEquals("12500.00", AppHost.text(profile, R.id.dueamount_custProfile));
		assertEquals("2027-01-15", AppHost.text(profile, R.id.nextInvoiceDate_custProfile));
		// A successful search also leaves the customer's number and type in Holder's static
		// fields.
		assertEquals("10234567", Holder.CUSTOMER_NUMBER);
		assertEquals("DStv", Holder.CUSTOMER_TYPE);

		// A customer created meanwhile (the create screens leave its number and the flag) is
		// searched by a new search screen when the tab resumes over the invoice-period screen.
		profile.findViewById(R.id.editButton_ip).performClick();
		// Waiting for the adapter makes sure the invoice-period screen has loaded before the
		// pause.
		Spinner periods = (Spinner) AppHost.current(home).findViewById(R.id.editIp_list);
		AppHost.waitUntil(() -> periods.getAdapter() != null);
		// Sets the same state the create screens leave behind.
		Holder.CUSTOMER_NUMBER = "10234568";
		Holder.isCustomerCreated = true;
		// The activity's Instrumentation is read by reflection so that a real pause and resume can
		// be driven. The resume starts the search for Holder.CUSTOMER_NUMBER.
		Instrumentation system = ReflectionHelpers.getField(home, "mInstrumentation");
		system.callActivityOnPause(home);
		system.callActivityOnResume(home);
		waitForAnswer(home);
		profile = profile(home);
		assertEquals("Paulo", AppHost.text(profile, R.id.firstName_custProfile));
	}

	@Test
	public void searchByDeviceSerialShowsTheProfile() {
		HomePageActivity home = AppHost.home("MCA\\agent1", "Field2026", "Angola");
		Activity search = AppHost.current(home);
		((RadioButton) search.findViewById(R.id.deviceId_search)).setChecked(true);
		// Checking the device choice relabels the input field.
		assertEquals("Device serial number", AppHost.text(search, R.id.text_search));

		// "70102" has five characters, under the seven required, so it is refused with a toast.
		tapSearch(home, "70102");
		assertEquals("The device serial number must have at least 7 characters.", ShadowToast.getTextOfLatestToast());

		// the smart card's serial finds its customer
		search(home, "7010234567");
		Activity profile = profile(home);
		assertEquals("10234567", AppHost.text(profile, R.id.customerNumber_custProfile));
		assertEquals("Mateus", AppHost.text(profile, R.id.lastName_custProfile));

		// back on the search screen, still on the device choice, another serial
		((TabGroupActivity) home.getCurrentActivity()).onBackPressed();
		// The search screen kept the device choice, so this serial is searched as a device too.
		search(home, "7010234568");
		assertEquals("10234568", AppHost.text(profile(home), R.id.customerNumber_custProfile));
	}

	@Test
	public void searchByIdNumberShowsTheSaProfile() {
		HomePageActivity home = AppHost.home("MCA\\agent1", "Field2026", "South_Africa");
		Activity search = AppHost.current(home);
		RadioGroup choices = (RadioGroup) search.findViewById(R.id.radioGroup_search);
		// South_Africa adds a third choice, ID number, to the two that Angola has.
		assertEquals(3, choices.getChildCount());
		RadioButton idNumber = (RadioButton) choices.getChildAt(2);
		assertEquals("ID number", idNumber.getText().toString());
		idNumber.setChecked(true);

		search(home, "8001015009080");
		assertEquals("No customer found with identity number 8001015009080.", AppHost.dialogText());
		AppHost.dismissDialog();

		search(home, "8001015009087");
		Activity profile = profile(home);
		assertEquals("50123456", AppHost.text(profile, R.id.customerNumber_custProfile));
		assertEquals("Thabo", AppHost.text(profile, R.id.firstName_custProfile));
		assertEquals("899.00", AppHost.text(profile, R.id.toatalBalance_custProfile));
		// SA: no due amount or date, no currency and no invoice-period change
		assertEquals(0, profile.findViewById(R.id.dueamount_relativelayout).getLayoutParams().height);
		assertEquals(0, profile.findViewById(R.id.toatalBalancecurrency_custProfile).getLayoutParams().height);
		assertEquals(0, profile.findViewById(R.id.editButton_ip).getLayoutParams().height);
	}

	@Test
	public void scannedQrCodeShowsThatCustomersProfile() throws Exception {
		HomePageActivity home = AppHost.home("MCA\\agent1", "Field2026", "Angola");
		// The dialog first shows the decoded text as it stands. After it is dismissed, the
		// customer number in it is searched.
		scan(home, "CustomerNumber:10234568|Name:Paulo Neto");
		assertEquals("CustomerNumber:10234568|Name:Paulo Neto", AppHost.dialogText());
		AppHost.dismissDialog();
		waitForAnswer(home);
		Activity profile = profile(home);
		assertEquals("10234568", AppHost.text(profile, R.id.customerNumber_custProfile));
		assertEquals("Neto", AppHost.text(profile, R.id.lastName_custProfile));

		// back on the search screen, the code searched is not offered again
		((TabGroupActivity) home.getCurrentActivity()).onBackPressed();
		assertTrue(AppHost.current(home) instanceof SearchActivity);
		// Regaining focus on the search screen must not offer the already-searched code again, so
		// no dialog appears.
		focus(home);
		assertNull(AppHost.dialogText());

		scan(home, "Receipt:4410234567");
		assertEquals("Receipt:4410234567", AppHost.dialogText());
		AppHost.dismissDialog();
		// A code without a CustomerNumber part is answered with this message after its text has
		// been shown.
		assertEquals("This QR code holds no customer number.", AppHost.dialogText());
	}

	/** Logs on in that schema, searches the customer (by number) and opens that tab. */
	static HomePageActivity searched(String schema, String customer, int tab) {
		HomePageActivity home = AppHost.home("MCA\\agent1", "Field2026", schema);
		search(home, customer);
		profile(home);
		// The tab is switched only after profile() has confirmed that the search succeeded.
		home.switchTab(tab);
		return home;
	}

	/** Types the number and taps Search. */
	static void tapSearch(HomePageActivity home, String number) {
		Activity search = AppHost.current(home);
		((TextView) search.findViewById(R.id.editText_search)).setText(number);
		search.findViewById(R.id.Button01).performClick();
	}

	/** Types the number, taps Search and waits for the profile or a message. */
	static void search(HomePageActivity home, String number) {
		tapSearch(home, number);
		waitForAnswer(home);
	}

	static void waitForAnswer(HomePageActivity home) {
		// Returns on either outcome, so callers tell them apart through profile() or dialogText.
		AppHost.waitUntil(() -> AppHost.current(home) instanceof CustomerProfileActivity
				|| AppHost.dialogText() != null);
	}

	/** The profile screen the tab shows. */
	static Activity profile(HomePageActivity home) {
		Activity screen = AppHost.current(home);
		// The failure message carries any dialog text, which explains why no profile opened.
		assertTrue("no profile; message: " + AppHost.dialogText(), screen instanceof CustomerProfileActivity);
		return screen;
	}

	/** The home window gets the focus back, as when a dialog or another screen closes. */
	static void focus(HomePageActivity home) {
		// Focus is dropped and then regained to mimic a dialog or screen closing. The always-true
		// wait lets the posted work run.
		home.getWindow().getDecorView().dispatchWindowFocusChanged(false);
		home.getWindow().getDecorView().dispatchWindowFocusChanged(true);
		AppHost.waitUntil(() -> true);
	}

	/**
	 * Taps the scan button and runs the capture screen it starts on a picture of a QR code
	 * holding that text; the search screen then gets the focus back.
	 */
	private void scan(HomePageActivity home, String text) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage picture = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 240; x++) {
			for (int y = 0; y < 240; y++) {
				// Each 240 by 240 module set in the matrix becomes a black pixel and every other
				// pixel white.
				picture.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		// The temporary folder rule removes the file after the test.
		File file = folder.newFile();
		ImageIO.write(picture, "png", file);
		System.setProperty("qr.image", file.getPath());

		Activity search = AppHost.current(home);
		ViewGroup buttons = (ViewGroup) search.findViewById(R.id.buttonLayout);
		// The scan button is the second child of buttonLayout; its label is checked before it is
		// clicked.
		View scanButton = buttons.getChildAt(1);
		assertEquals("Scan QR code", ((TextView) scanButton).getText().toString());
		scanButton.performClick();
		// The started intent is only recorded, so the capture screen is built from it by hand. Its
		// finishing shows that it decoded the image and returned.
		Intent started = shadowOf(search).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(CaptureActivity.class, started).setup().get().isFinishing());
		// The search screen regains focus, as it would after the capture screen closes, and this
		// is what delivers the scanned text.
		focus(home);
	}
}
