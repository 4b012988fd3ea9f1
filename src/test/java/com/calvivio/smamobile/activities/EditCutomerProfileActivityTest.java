/*
 * Follows one customer through the invoice-period edit. The test searches by device serial in
 * Nigeria, opens the profile and then the period editor, submits once with nothing chosen and once
 * with a period, and checks that the refreshed profile shows the new value. The search, profile,
 * focus and wait helpers come from SearchActivityTest, so this test depends on how that class
 * reads the screens.
 */
package com.calvivio.smamobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import com.calvivio.smamobile.AppHost;
import com.calvivio.smamobile.util.Holder;
import com.seldevik.smamobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditCutomerProfileActivityTest {
	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
	}

	@Test
	public void invoicePeriodChangeShowsInTheRefreshedProfile() {
		// Nigeria is an evolution country: the search screen offers the device serial only
		HomePageActivity home = AppHost.home("MCA\\agent1", "Field2026", "Nigeria");
		SearchActivityTest.search(home, "GT30456789");
		Activity profile = SearchActivityTest.profile(home);
		assertEquals("30456789", AppHost.text(profile, R.id.customerNumber_custProfile));
		assertEquals("1", AppHost.text(profile, R.id.invoicePeriod_custProfile));

		profile.findViewById(R.id.editButton_ip).performClick();
		Activity edit = AppHost.current(home);
		assertEquals("30456789", AppHost.text(edit, R.id.customerNumber_editIPDetails));
		Spinner periods = (Spinner) edit.findViewById(R.id.editIp_list);
		AppHost.waitUntil(() -> periods.getAdapter() != null);
		// Five entries: the "Select" placeholder and four periods.
		assertEquals(5, periods.getCount());
		assertEquals("Select", periods.getItemAtPosition(0));

		edit.findViewById(R.id.submit_editContactDetails).performClick();
		// Position 0 is the placeholder, so submitting without a choice only shows a toast and
		// sends nothing.
		assertEquals("Please select an invoice period.", ShadowToast.getTextOfLatestToast());

		// Position 3 holds the value 6.
		periods.setSelection(3);
		AppHost.waitUntil(() -> true);
		assertEquals("6", periods.getSelectedItem());
		edit.findViewById(R.id.submit_editContactDetails).performClick();
		AppHost.waitUntil(() -> AppHost.dialogText() != null);
		assertEquals("The invoice period was changed.", AppHost.dialogText());
		// The request sent for the change carries the session password kept from the logon.
		assertTrue(Holder.requestXML.contains("Password=Field2026;"));
		AppHost.dismissDialog();

		// back on the search screen, which searches the customer again when it gets the focus
		assertTrue(AppHost.current(home) instanceof SearchActivity);
		SearchActivityTest.focus(home);
		// Only after the new answer arrives does the profile show period 6 instead of 1.
		SearchActivityTest.waitForAnswer(home);
		profile = SearchActivityTest.profile(home);
		assertEquals("30456789", AppHost.text(profile, R.id.customerNumber_custProfile));
		assertEquals("6", AppHost.text(profile, R.id.invoicePeriod_custProfile));
	}
}
