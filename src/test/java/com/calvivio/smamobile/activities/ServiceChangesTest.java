/*
 * Exercises the Service tab screens that change an already searched customer's services:
 * re-authorise, SWOP, upgrade, downgrade, reconnect, disconnect, Xtra View and Box Office
 * registration. Each test starts from SearchActivityTest.searched, opens a screen from the menu
 * with AppHost.open, waits for its spinners to load, and checks when the submit button is enabled.
 * It then submits and reads the dialog. Some tests edit the store in AppHost.SERVICE beforehand to
 * force a refusal, a missing section or a missing number. closeAndRefresh ties the steps together:
 * it clears the shared DataLoader.productsListProfile before dismissing the success dialog, so
 * that the reload triggered by focusing the tab is the one whose products get compared.
 */
package com.calvivio.smamobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.calvivio.smamobile.AppHost;
import com.calvivio.smamobile.POJO.ProductPOJO;
import com.calvivio.smamobile.util.DataLoader;
import com.seldevik.smamobile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

/** The Service tab's changes to a searched customer's services. */
@RunWith(RobolectricTestRunner.class)
public class ServiceChangesTest {
	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
	}

	@Test
	public void reauthoriseASmartCard() {
		// Africa: digital reasons only
		HomePageActivity africa = SearchActivityTest.searched("Angola", "10234567", 2);
		Activity clear = AppHost.open(africa, "Re-authorise / Clear Error Codes", ClearErrorCodesActivity.class);
		Spinner reasons = (Spinner) clear.findViewById(R.id.reason_spinner_Reauth);
		// The wait covers the adapter, the absence of any dialog and the spinner's layout, so the
		// list read next is the loaded one.
		AppHost.waitUntil(() -> reasons.getAdapter() != null && !AppHost.dialogShowing() && !reasons.isLayoutRequested());
		assertEquals(Arrays.asList("E16 Service not authorised", "E30 Smart card not paired", "E32 Service expired"),
				AppHost.items(reasons));
		// With no card number typed, the button shows a toast and sends nothing.
		AppHost.tap(clear, "Re-authorise");
		assertEquals("Please enter the smart card number.", ShadowToast.getTextOfLatestToast());
		// An unknown card gets the service's not-found answer in a dialog.
		assertEquals("No smart card 7010299999 found.", submit(clear, R.id.smartCardNo_Reauth, "7010299999", R.id.reAuthorizeButton));
		AppHost.dismissDialog();
		// Position 2 is the third reason, which the store then records with the type Digital.
		choose(reasons, 2);
		assertEquals("The smart card was re-authorised.", submit(clear, R.id.smartCardNo_Reauth, "7010234567", R.id.reAuthorizeButton));
		AppHost.dismissDialog();
		// Dismissing a success dialog returns the tab to the service menu.
		assertTrue(AppHost.current(africa) instanceof ServiceActivity);
		assertEquals("Digital|E32 Service expired", reauthorisation("7010234567"));
		// opened again, with the reasons kept from the first time: a refusal leaves the screen open
		clear = AppHost.open(africa, "Re-authorise / Clear Error Codes", ClearErrorCodesActivity.class);
		assertEquals("No smart card 7010299999 found.", submit(clear, R.id.smartCardNo_Reauth, "7010299999", R.id.reAuthorizeButton));
		AppHost.dismissDialog();
		assertTrue(AppHost.current(africa) instanceof ClearErrorCodesActivity);

		// SA: analog or digital
		HomePageActivity sa = SearchActivityTest.searched("South_Africa", "50123456", 2);
		clear = AppHost.open(sa, "Re-authorise / Clear Error Codes", ClearErrorCodesActivity.class);
		Spinner saReasons = (Spinner) clear.findViewById(R.id.reason_spinner_Reauth);
		AppHost.waitUntil(() -> saReasons.getAdapter() != null && !AppHost.dialogShowing());
		// The analog option replaces the reason list; the wait checks both the new list and a
		// finished layout before choosing.
		clear.findViewById(R.id.analog_Reauth).performClick();
		AppHost.waitUntil(() -> AppHost.items(saReasons).equals(Arrays.asList("No picture on analog channels", "Analog channels scrambled"))
				&& !saReasons.isLayoutRequested());
		choose(saReasons, 1);
		assertEquals("The smart card was re-authorised.", submit(clear, R.id.smartCardNo_Reauth, "9050123456", R.id.reAuthorizeButton));
		assertEquals("Analog|Analog channels scrambled", reauthorisation("9050123456"));
	}

	@Test
	public void reauthorisationReasonsWithoutAnAnalogSection() {
		// no analog reasons: the service leaves the section out, and the digital ones show
		for (Element analog : AppHost.SERVICE.store().all("/agentcare/reauthReason[@type=$v1]", "Analog")) {
			analog.getParentNode().removeChild(analog);
		}
		HomePageActivity africa = SearchActivityTest.searched("Angola", "10234567", 2);
		Activity clear = AppHost.open(africa, "Re-authorise / Clear Error Codes", ClearErrorCodesActivity.class);
		Spinner reasons = (Spinner) clear.findViewById(R.id.reason_spinner_Reauth);
		AppHost.waitUntil(() -> reasons.getAdapter() != null && !AppHost.dialogShowing());
		// The digital reasons show unchanged even though the store holds no analog reasons.
		assertEquals(Arrays.asList("E16 Service not authorised", "E30 Smart card not paired", "E32 Service expired"),
				AppHost.items(reasons));
	}

	@Test
	public void swopASmartCard() {
		HomePageActivity home = SearchActivityTest.searched("Angola", "10234567", 2);
		Activity swop = AppHost.open(home, "SWOP", SWOPActivity.class);
		Spinner hardware = (Spinner) swop.findViewById(R.id.swop_spinner_generateList);
		Spinner reasons = (Spinner) swop.findViewById(R.id.swop_spinner_reasonList);
		// The hardware list starts with "Select", then lists each device as "model-serial";
		// position 2 is the smart card.
		assertEquals(Arrays.asList("Select", "HDPVR-4410234567", "SC-7010234567"), AppHost.items(hardware));
		hardware.setSelection(2);
		// Choosing the hardware loads the reasons, which also start with "Select".
		AppHost.waitUntil(() -> reasons.getAdapter() != null && !AppHost.dialogShowing());
		assertEquals(Arrays.asList("Select", "Faulty hardware", "Damaged in transit", "Stolen hardware"), AppHost.items(reasons));
		// no reason chosen: no submit
		assertFalse(swop.findViewById(R.id.submit_newserial_number).isEnabled());
		choose(reasons, 1);
		assertTrue(swop.findViewById(R.id.submit_newserial_number).isEnabled());

		// "701028" has six characters, fewer than the seven required, so a toast appears and
		// nothing is sent.
		AppHost.type(swop, R.id.product_new_serialnumber, "701028");
		swop.findViewById(R.id.submit_newserial_number).performClick();
		assertEquals("The serial number must have 7 to 11 characters.", ShadowToast.getTextOfLatestToast());
		// any refusal (here a serial the service doesn't know) shows as an invalid serial
		assertEquals("Please enter valid Serial Number",
				submit(swop, R.id.product_new_serialnumber, "7010299999", R.id.submit_newserial_number));
		// The refused serial is cleared from the field.
		assertEquals("", ((EditText) swop.findViewById(R.id.product_new_serialnumber)).getText().toString());
		AppHost.dismissDialog();

		// After the swap the refreshed products show the new card serial on the card row and on
		// both services that named the old card.
		assertEquals("The new serial number replaces the old one.",
				submit(swop, R.id.product_new_serialnumber, "7010288001", R.id.submit_newserial_number));
		assertEquals(Arrays.asList("HDPVR-4410234567", "SC-7010288001", "COMPE36-7010288001 Active", "PORTADD-7010288001 Active"),
				closeAndRefresh(home));

		// the device disconnected, the service answers false
		AppHost.SERVICE.store().one("/agentcare/customer/device[@smartCard=$v1]", "7010288001").setAttribute("status", "Inactive");
		Activity again = AppHost.open(home, "SWOP", SWOPActivity.class);
		((Spinner) again.findViewById(R.id.swop_spinner_generateList)).setSelection(2);
		Spinner againReasons = (Spinner) again.findViewById(R.id.swop_spinner_reasonList);
		AppHost.waitUntil(() -> againReasons.getAdapter() != null && !AppHost.dialogShowing());
		choose(againReasons, 1);
		assertEquals("The SWOP failed.", submit(again, R.id.product_new_serialnumber, "7010299001", R.id.submit_newserial_number));
	}

	@Test
	public void upgradeASubscription() {
		// Africa: the products by name, their keys given apart
		HomePageActivity africa = SearchActivityTest.searched("Angola", "10234567", 2);
		Activity upgrade = AppHost.open(africa, "Upgrade", UpGradeActivity.class);
		Spinner from = (Spinner) upgrade.findViewById(R.id.upgrade_fromlist);
		Spinner to = (Spinner) upgrade.findViewById(R.id.upgrade_tolist);
		// The source list has one entry after "Select", COMPE36 on card 7010234567, although the
		// customer's PORTADD service is also active.
		assertEquals(Arrays.asList("Select", "COMPE36-7010234567"), AppHost.items(from));
		assertFalse(upgrade.findViewById(R.id.submit_upgrade).isEnabled());
		from.setSelection(1);
		AppHost.waitUntil(() -> to.getAdapter() != null && !AppHost.dialogShowing());
		// The Angola targets show by name only; choosing position 2 sends the key PRWE36, as the
		// refreshed list shows.
		assertEquals(Arrays.asList("Select", "DStv Compact Plus", "DStv Premium"), AppHost.items(to));
		// nothing chosen to upgrade to: no submit
		assertFalse(upgrade.findViewById(R.id.submit_upgrade).isEnabled());
		choose(to, 2);
		assertEquals("The service was upgraded.", submit(upgrade, R.id.submit_upgrade));
		assertEquals(Arrays.asList("HDPVR-4410234567", "SC-7010234567", "PRWE36-7010234567 Active", "PORTADD-7010234567 Active"),
				closeAndRefresh(africa));

		// SA: the key read from the description
		HomePageActivity sa = SearchActivityTest.searched("South_Africa", "50123457", 2);
		upgrade = AppHost.open(sa, "Upgrade", UpGradeActivity.class);
		Spinner saFrom = (Spinner) upgrade.findViewById(R.id.upgrade_fromlist);
		Spinner saTo = (Spinner) upgrade.findViewById(R.id.upgrade_tolist);
		saFrom.setSelection(1);
		AppHost.waitUntil(() -> saTo.getAdapter() != null && !AppHost.dialogShowing());
		assertEquals(Arrays.asList("Select", "PRWE36-DStv Premium"), AppHost.items(saTo));
		choose(saTo, 1);
		assertEquals("The service was upgraded.", submit(upgrade, R.id.submit_upgrade));
		assertEquals(Arrays.asList("HDSV-SA50123457", "SC-9050123457", "PRWE36-9050123457 Active"), closeAndRefresh(sa));
	}

	@Test
	public void downgradeASubscription() {
		HomePageActivity home = SearchActivityTest.searched("South_Africa", "50123456", 2);
		Activity downgrade = AppHost.open(home, "Downgrade", DownGradeActivity.class);
		Spinner from = (Spinner) downgrade.findViewById(R.id.upgrade_fromlist);
		Spinner to = (Spinner) downgrade.findViewById(R.id.upgrade_tolist);
		// The downgrade source list holds only the PRWE36 service; the ADD2 service on the same
		// card is not offered.
		assertEquals(Arrays.asList("Select", "PRWE36-9050123456"), AppHost.items(from));
		from.setSelection(1);
		AppHost.waitUntil(() -> to.getAdapter() != null && !AppHost.dialogShowing() && !to.isLayoutRequested());
		assertEquals(Arrays.asList("Select", "COMPLE36-DStv Compact Plus", "COMPE36-DStv Compact", "FAME36-DStv Family"),
				AppHost.items(to));
		// nothing chosen to downgrade to
		assertFalse(downgrade.findViewById(R.id.submit_upgrade).isEnabled());
		// Position 2 is COMPE36; the button enables only after the listener has seen the choice,
		// hence the wait.
		to.setSelection(2);
		AppHost.waitUntil(() -> downgrade.findViewById(R.id.submit_upgrade).isEnabled());
		// back to none chosen
		choose(to, 0);
		assertFalse(downgrade.findViewById(R.id.submit_upgrade).isEnabled());
		to.setSelection(2);
		AppHost.waitUntil(() -> downgrade.findViewById(R.id.submit_upgrade).isEnabled());
		assertEquals("The service was downgraded.", submit(downgrade, R.id.submit_upgrade));
		// COMPE36 replaces PRWE36 on the card, while the ADD2 add-on stays active.
		assertEquals(Arrays.asList("EXPLORA-SA50123456", "SC-9050123456", "COMPE36-9050123456 Active", "ADD2-9050123456 Active"),
				closeAndRefresh(home));
	}

	@Test
	public void upgradeAndDowngradeOfAServiceWithoutItsNumber() {
		// the products to move to are asked by the service's number: with none, none are asked
		AppHost.SERVICE.store().one("/agentcare/customer/device/service[@ps=$v1]", "61002345673").removeAttribute("number");
		AppHost.SERVICE.store().one("/agentcare/customer/device/service[@ps=$v1]", "65001234563").removeAttribute("number");
		HomePageActivity africa = SearchActivityTest.searched("Angola", "10234567", 2);
		Activity upgrade = AppHost.open(africa, "Upgrade", UpGradeActivity.class);
		choose((Spinner) upgrade.findViewById(R.id.upgrade_fromlist), 1);
		// With the number gone, choosing the source leaves the target list with no entries at all,
		// not even "Select", and the button stays off.
		assertTrue(AppHost.items((Spinner) upgrade.findViewById(R.id.upgrade_tolist)).isEmpty());
		assertFalse(upgrade.findViewById(R.id.submit_upgrade).isEnabled());

		HomePageActivity sa = SearchActivityTest.searched("South_Africa", "50123456", 2);
		Activity downgrade = AppHost.open(sa, "Downgrade", DownGradeActivity.class);
		choose((Spinner) downgrade.findViewById(R.id.upgrade_fromlist), 1);
		assertTrue(AppHost.items((Spinner) downgrade.findViewById(R.id.upgrade_tolist)).isEmpty());
		assertFalse(downgrade.findViewById(R.id.submit_upgrade).isEnabled());

		// chosen after a service with its number, the earlier service's targets go
		AppHost.SERVICE.store().one("/agentcare/customer/device/service[@ps=$v1]", "61002345703").removeAttribute("number");
		HomePageActivity two = SearchActivityTest.searched("Angola", "10234569", 2);
		targetsGoWithTheNumber(AppHost.open(two, "Upgrade", UpGradeActivity.class), 1, 2);
		Element premium = AppHost.SERVICE.store().one("/agentcare/customer/device/service[@ps=$v1]", "65001234563");
		// A COMPE36 service with a number is added to the SA premium service's device, whose own
		// number was removed above; in the Downgrade list it comes at position 2 and the premium
		// service at 1.
		AppHost.SERVICE.store().add((Element) premium.getParentNode(), "service", "description", "DStv Compact",
				"userKey", "COMPE36", "productKey", "1001", "type", "Subscription", "status", "Active", "ps", "65001234569",
				"number", "75001234569");
		sa = SearchActivityTest.searched("South_Africa", "50123456", 2);
		targetsGoWithTheNumber(AppHost.open(sa, "Downgrade", DownGradeActivity.class), 2, 1);
	}

	/** Chooses a target of the service with its number, then the service without: no target and no submit are left. */
	private static void targetsGoWithTheNumber(Activity screen, int withNumber, int without) {
		Spinner from = (Spinner) screen.findViewById(R.id.upgrade_fromlist);
		Spinner to = (Spinner) screen.findViewById(R.id.upgrade_tolist);
		from.setSelection(withNumber);
		// The targets are fetched for a source that has a number; the wait lets them arrive and
		// lay out before one is chosen.
		AppHost.waitUntil(() -> to.getAdapter() != null && !AppHost.dialogShowing() && !to.isLayoutRequested());
		to.setSelection(1);
		AppHost.waitUntil(() -> screen.findViewById(R.id.submit_upgrade).isEnabled());
		// choose settles the spinner, so the listener has cleared the targets before the
		// assertions run.
		choose(from, without);
		assertTrue(AppHost.items(to).isEmpty());
		assertFalse(screen.findViewById(R.id.submit_upgrade).isEnabled());
	}

	@Test
	public void reconnectAService() {
		// Africa (Reconnect): Ghana shows the row, Angola and Nigeria hide it
		HomePageActivity africa = SearchActivityTest.searched("Ghana", "33012345", 2);
		Activity reconnect = AppHost.open(africa, "Reconnect", ReconnectActivity.class);
		Spinner products = (Spinner) reconnect.findViewById(R.id.product_spinner_reconnect);
		// Only the Ghana customer's COMPE36 service is offered, after "Select".
		assertEquals(Arrays.asList("Select", "COMPE36-7733012345"), AppHost.items(products));
		// nothing selected
		assertFalse(reconnect.findViewById(R.id.submit_reconnect).isEnabled());
		products.setSelection(1);
		// The button enables once the listener has seen the selection.
		AppHost.waitUntil(() -> reconnect.findViewById(R.id.submit_reconnect).isEnabled());
		assertEquals("The service was reconnected.", submit(reconnect, R.id.submit_reconnect));
		assertEquals(Arrays.asList("HDSV-4433012345", "SC-7733012345", "COMPE36-7733012345 Active"), closeAndRefresh(africa));

		// SA (ReconnectProducts)
		HomePageActivity sa = SearchActivityTest.searched("South_Africa", "50123400", 2);
		Activity saReconnect = AppHost.open(sa, "Reconnect", ReconnectActivity.class);
		Spinner saProducts = (Spinner) saReconnect.findViewById(R.id.product_spinner_reconnect);
		// The SA screen takes position 1 as well, the single service offered.
		saProducts.setSelection(1);
		AppHost.waitUntil(() -> saReconnect.findViewById(R.id.submit_reconnect).isEnabled());
		assertEquals("The service was reconnected.", submit(saReconnect, R.id.submit_reconnect));
		assertEquals(Arrays.asList("HDSV-SA50123400", "SC-9050123400", "COMPE36-9050123400 Active"), closeAndRefresh(sa));
	}

	@Test
	public void disconnectAServiceForAReason() {
		HomePageActivity home = SearchActivityTest.searched("South_Africa", "50123456", 2);
		Activity disconnect = AppHost.open(home, "Disconnect", DisconnectActivity.class);
		Spinner products = (Spinner) disconnect.findViewById(R.id.product_spinner_reconnect);
		Spinner reasons = (Spinner) disconnect.findViewById(R.id.product_spinner_disconnectresaon);
		// The reasons are loaded when the screen opens, before any service has been chosen.
		AppHost.waitUntil(() -> reasons.getAdapter() != null && !AppHost.dialogShowing());
		assertEquals(Arrays.asList("Select", "PRWE36-9050123456", "ADD2-9050123456"), AppHost.items(products));
		assertEquals(Arrays.asList("Select", "Customer request", "Moving abroad", "Too expensive"), AppHost.items(reasons));
		// a reason chosen before the service: no submit
		choose(reasons, 1);
		assertFalse(disconnect.findViewById(R.id.submit_reconnect).isEnabled());

		// choosing the service fetches the reasons again
		SpinnerAdapter first = reasons.getAdapter();
		products.setSelection(1);
		AppHost.waitUntil(() -> reasons.getAdapter() != first && !AppHost.dialogShowing() && !reasons.isLayoutRequested());
		// no reason chosen
		Button submit = (Button) disconnect.findViewById(R.id.submit_reconnect);
		assertEquals("Disconnect", submit.getText().toString());
		assertFalse(submit.isEnabled());
		// Position 2 is "Moving abroad", which the store keeps as the service's disconnectReason.
		reasons.setSelection(2);
		AppHost.waitUntil(submit::isEnabled);
		assertEquals("The service was disconnected.", submit(disconnect, R.id.submit_reconnect));
		// Only the PRWE36 service goes Inactive; the ADD2 add-on on the same card stays Active.
		assertEquals(Arrays.asList("EXPLORA-SA50123456", "SC-9050123456", "PRWE36-9050123456 Inactive", "ADD2-9050123456 Active"),
				closeAndRefresh(home));
		assertEquals("Moving abroad", AppHost.SERVICE.store()
				.one("/agentcare/customer/device/service[@ps=$v1]", "65001234563").getAttribute("disconnectReason"));
	}

	@Test
	public void xtraViewActivatedDisconnectedAndReconnected() {
		HomePageActivity home = SearchActivityTest.searched("Angola", "10234500", 2);
		// The three steps run in order against one customer: each leaves the status the next
		// starts from, and the button's text follows that status.
		String[] actions = { "Activate", "Disconnect", "Reconnect" };
		String[] messages = { "Xtra View was activated.", "Xtra View was disconnected.", "Xtra View was reconnected." };
		String[] statuses = { "Active", "Inactive", "Active" };
		for (int i = 0; i < actions.length; i++) {
			Activity xtraView = AppHost.open(home, "Xtra View", ExtraViewActivity.class);
			Spinner primary = (Spinner) xtraView.findViewById(R.id.xtraview_primary_product);
			Spinner second = (Spinner) xtraView.findViewById(R.id.xtraview_secondary_product);
			Button submit = (Button) xtraView.findViewById(R.id.submit_extra_view);
			assertEquals(actions[i], submit.getText().toString());
			// The primary list starts with "Select Product", followed by both decoders.
			assertEquals(Arrays.asList("Select Product", "HDPVR-4410234500", "HDSV-4410234501"), AppHost.items(primary));
			primary.setSelection(1);
			AppHost.waitUntil(() -> AppHost.items(second).equals(Arrays.asList("Select Product", "HDSV-4410234501"))
					&& !second.isLayoutRequested());
			// the second list, rebuilt without the first decoder, shows none chosen: no submit
			settle(second);
			assertFalse(submit.isEnabled());
			// Choosing the other decoder as the second product enables the button once the
			// listener has seen it.
			second.setSelection(1);
			AppHost.waitUntil(submit::isEnabled);
			assertEquals(messages[i], submit(xtraView, R.id.submit_extra_view));
			// Each step gives ADD2 on the first card and ADD2SEC on the second card the same new
			// status.
			assertEquals(Arrays.asList("HDPVR-4410234500", "SC-7010234500", "PRWE36-7010234500 Active",
					"ADD2-7010234500 " + statuses[i], "HDSV-4410234501", "SC-7010234501", "ADD2SEC-7010234501 " + statuses[i]),
					closeAndRefresh(home));
		}

		// products as loaded without the first decoder's smart card: more decoders than cards
		Activity xtraView = AppHost.open(home, "Xtra View", ExtraViewActivity.class);
		// DataLoader.productsListProfile is a static list that the test edits in place after the
		// screen has opened, leaving two decoders and a single card.
		DataLoader.productsListProfile.removeIf(product -> product.isSmartCard() && "7010234500".equals(product.getSerialNo()));
		Spinner second = (Spinner) xtraView.findViewById(R.id.xtraview_secondary_product);
		((Spinner) xtraView.findViewById(R.id.xtraview_primary_product)).setSelection(2);
		AppHost.waitUntil(() -> AppHost.items(second).equals(Arrays.asList("Select Product", "HDPVR-4410234500")));
	}

	@Test
	public void boxOfficeRegistration() {
		HomePageActivity home = SearchActivityTest.searched("Angola", "10234567", 2);
		// The menu row registers the customer directly, without opening another screen.
		AppHost.tap(AppHost.current(home), "Box Office Registration");
		AppHost.waitUntil(() -> AppHost.dialogText() != null);
		assertEquals("The customer was registered for Box Office.", AppHost.dialogText());
		// The BO service the registration added to the store gives the product number shown in the
		// dialog's second line.
		Element boxOffice = AppHost.SERVICE.store().one("/agentcare/customer[@number=$v1]/device/service[@userKey=$v2]",
				"10234567", "BO");
		assertEquals("Wallet account number : 8800000001", AppHost.dialogLine(R.id.dialogtv1));
		assertEquals("Box Office product number : " + boxOffice.getAttribute("ps"), AppHost.dialogLine(R.id.dialogtv2));
		AppHost.dismissDialog();

		// the tab's product data shows the Box Office service
		DataLoader.productsListProfile = null;
		((ServiceActivity) AppHost.current(home)).callGetProductAsynTask();
		AppHost.waitUntil(() -> DataLoader.productsListProfile != null);
		// The BO row comes last, on the same card as the other services.
		assertEquals(Arrays.asList("HDPVR-4410234567", "SC-7010234567", "COMPE36-7010234567 Active",
				"PORTADD-7010234567 Active", "BO-7010234567 Active"), products());

		// a second registration is refused
		AppHost.tap(AppHost.current(home), "Box Office Registration");
		AppHost.waitUntil(() -> AppHost.dialogText() != null);
		// The refusal names the customer and the wallet from the first registration.
		assertEquals("Customer 10234567 is already registered for Box Office (wallet 8800000001).", AppHost.dialogText());
	}

	/** Chooses the spinner's item and lets its listener hear it. */
	private static void choose(Spinner spinner, int position) {
		spinner.setSelection(position);
		settle(spinner);
	}

	/** Lets the spinner's listener hear its selection (on the next layout). */
	private static void settle(Spinner spinner) {
		// After the layout has finished, one more waitUntil call with a condition that is already
		// met is made before the caller asserts.
		AppHost.waitUntil(() -> !spinner.isLayoutRequested());
		AppHost.waitUntil(() -> true);
	}

	/** Types the text and taps the button. */
	private static String submit(Activity screen, int field, String text, int button) {
		// Types through AppHost, then taps through the other overload.
		AppHost.type(screen, field, text);
		return submit(screen, button);
	}

	/** Taps the button and waits for the message the screen shows. */
	private static String submit(Activity screen, int button) {
		// The button is clicked through its view id; the text returned may be a success or a
		// refusal.
		screen.findViewById(button).performClick();
		AppHost.waitUntil(() -> AppHost.dialogText() != null);
		return AppHost.dialogText();
	}

	/**
	 * Taps OK on the success message; back on the menu, the tab loads the customer's products again
	 * when it gets the focus. The products as loaded: hardware as "model key-serial", services as
	 * "key-serial status".
	 */
	private static List<String> closeAndRefresh(HomePageActivity home) {
		// Clearing the list before dismissal means the wait below passes only on a reload that
		// starts afterwards, not on the list loaded earlier.
		DataLoader.productsListProfile = null;
		AppHost.dismissDialog();
		assertTrue(AppHost.current(home) instanceof ServiceActivity);
		// Giving the tab the focus starts the reload of the customer's products.
		SearchActivityTest.focus(home);
		AppHost.waitUntil(() -> DataLoader.productsListProfile != null);
		return products();
	}

	private static List<String> products() {
		List<String> products = new ArrayList<String>();
		for (ProductPOJO product : DataLoader.productsListProfile) {
			// Hardware has a combined key and is listed by it; services have none and are built as
			// key-serial status, for example "PRWE36-7010234567 Active".
			products.add(product.getCombineKey() != null ? product.getCombineKey()
					: product.getProductUserKey() + "-" + product.getSerialNo() + " " + product.getStatus());
		}
		return products;
	}

	/** The last re-authorisation kept for the smart card's device: type|reason. */
	private static String reauthorisation(String card) {
		// Every re-authorisation kept under the card's device is found and the last one is read;
		// with none kept, get(-1) throws.
		List<Element> kept = AppHost.SERVICE.store().all("/agentcare/customer/device[@smartCard=$v1]/reauthorisation", card);
		Element last = kept.get(kept.size() - 1);
		return last.getAttribute("type") + "|" + last.getAttribute("reason");
	}

}
