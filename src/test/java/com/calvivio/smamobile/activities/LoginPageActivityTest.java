package com.calvivio.smamobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.calvivio.smamobile.AppHost;
import com.calvivio.smamobile.util.DataLoader;
import com.calvivio.smamobile.util.Holder;
import com.seldevik.smamobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class LoginPageActivityTest {
	private static final String AGENT = "MCA\\agent1";
	private static final String PASSWORD = "Field2026";

	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
	}

	private static Spinner schemas(LoginPageActivity login) {
		return (Spinner) login.findViewById(R.id.schema_spinner_login);
	}

	@Test
	public void schemasLoadWhenTheScreenOpens() {
		LoginPageActivity login = AppHost.launchLogin();
		assertEquals(5, schemas(login).getCount());
		assertEquals("Angola", schemas(login).getItemAtPosition(0).toString());
		assertEquals("South_Africa", schemas(login).getItemAtPosition(2).toString());
	}

	@Test
	public void logOnOpensTheHomeTabsWithSearch() {
		HomePageActivity home = AppHost.home(AGENT, PASSWORD, "South_Africa");
		assertEquals(SearchActivity.class, AppHost.current(home).getClass());
		// The logon fills these Holder fields from the service's answer for the chosen schema.
		assertFalse(Holder.isSchemaAfrican);
		assertEquals("100201", Holder.AGENT_NUMBER);
		assertEquals("Johannesburg", Holder.corr_city);
		// the password is kept for the session, not written to the preferences file
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(Holder.SHAREDPREFERENCES_NAME,
				Context.MODE_PRIVATE).contains(Holder.PASSWORD));
	}

	@Test
	public void logOnMistakesShowTheirMessages() {
		LoginPageActivity login = AppHost.launchLogin();
		// The device catches each mistake in this order: empty user name, a name without the
		// backslash part, then empty password. Only the wrong password reaches the service, and it
		// ends in a dialog.
		AppHost.logOn(login, "", PASSWORD, "Angola");
		assertEquals(login.getString(R.string.enterUsernameError), ShadowToast.getTextOfLatestToast());
		AppHost.logOn(login, "agent1", PASSWORD, "Angola");
		assertEquals(login.getString(R.string.invalidUsername), ShadowToast.getTextOfLatestToast());
		AppHost.logOn(login, AGENT, "", "Angola");
		assertEquals(login.getString(R.string.enterPasswordError), ShadowToast.getTextOfLatestToast());

		AppHost.logOn(login, AGENT, "wrong", "Angola");
		AppHost.waitUntil(() -> AppHost.dialogText() != null);
		assertEquals("Invalid user name or password.", AppHost.dialogText());
		// Null shows the refused logon started no home screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aPasswordPassedByTheParentAppStaysForTheLogon() {
		Intent intent = new Intent().putExtra(Holder.USERNAME_TAG, AGENT)
				.putExtra(Holder.PASSWORD_TAG, PASSWORD).putExtra(Holder.SCHEMA_TAG, "Nigeria");
		LoginPageActivity login = AppHost.launchLogin(intent);
		EditText password = (EditText) login.findViewById(R.id.password_login);
		// A password passed in by the parent app is shown but cannot be edited.
		assertFalse(password.isEnabled());
		assertEquals(PASSWORD, password.getText().toString());
		login.findViewById(R.id.button1).performClick();
		// peek leaves the intent in place; only its presence matters here.
		AppHost.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertTrue(Holder.isEvolutionCountry);
	}

	@Test
	public void theChosenLanguageIsKeptForTheNextStart() {
		LoginPageActivity login = AppHost.launchLogin();
		((Spinner) login.findViewById(R.id.language_spinner_login)).setSelection(2);
		// The selection listener runs on the main looper, so the looper is idled before Holder is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("French", Holder.LanguageSelected);
		assertEquals("fr", login.getResources().getConfiguration().locale.getLanguage());

		// The field is cleared so that the second launch must restore French from what the first
		// launch stored.
		Holder.LanguageSelected = null;
		LoginPageActivity again = AppHost.launchLogin();
		assertEquals(2, ((Spinner) again.findViewById(R.id.language_spinner_login)).getSelectedItemPosition());
		assertEquals("French", Holder.LanguageSelected);
	}

	@Test
	public void typingAServerModeSwitchesTheServiceAndReloadsSchemas() {
		LoginPageActivity login = AppHost.launchLogin();
		// Typed as the user name with an empty password, this word is not a logon. It changes
		// Holder's server mode and service URL and reloads the schema list, which then holds two
		// entries.
		AppHost.logOn(login, "mcaqa", "", "Angola");
		AppHost.waitUntil(() -> schemas(login).getCount() == 2);
		assertEquals("Angola_QA", schemas(login).getItemAtPosition(0).toString());
		assertEquals("MCAQA", Holder.serverMode);
		assertEquals(AppHost.SERVICE.url() + "/SMAMobileAfrica/AfricaAgentCare.svc", Holder.URL_AFRICA);
	}

	@Test
	public void theInfoIconShowsVersionAndService() {
		LoginPageActivity login = AppHost.launchLogin();
		login.findViewById(R.id.multiChoiceInfo).performClick();
		// The toast joins the app version with the service URL now in use.
		assertEquals("Application Info : Version = 1.8 | Services : " + AppHost.SERVICE.url()
				+ "/SMAMobileAfrica/AfricaAgentCare.svc", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewerVersionIsDownloadedAndInstalledOrSkipped() {
		AppHost.SERVICE.store().one("/agentcare/app").setAttribute("latestVersion", "1.9");
		// The download needs mounted external storage, so that state is set before the logon.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoginPageActivity login = AppHost.launchLogin();
		AppHost.logOn(login, AGENT, PASSWORD, "Angola");
		AppHost.waitUntil(LoginPageActivityTest::updateOffered);
		// Accepting the offer downloads the package and then starts an install intent for the
		// saved file.
		AppHost.latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final Intent[] started = new Intent[1];
		AppHost.waitUntil(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		assertEquals("application/vnd.android.package-archive", started[0].getType());
		File apk = new File(started[0].getData().getPath());
		assertTrue(apk.getName().equals("SMA_v9.apk") && apk.length() > 0);

		// A second logon gets the offer again, and declining it goes on to the home screen.
		LoginPageActivity again = AppHost.launchLogin();
		AppHost.logOn(again, AGENT, PASSWORD, "Angola");
		AppHost.waitUntil(LoginPageActivityTest::updateOffered);
		AppHost.latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.waitUntil(() -> (started[0] = shadowOf(again).getNextStartedActivity()) != null);
		assertTrue(started[0].getComponent().getClassName().endsWith("HomePageActivity"));
	}

	@Test
	public void anUpdateOfferedByTheParentAppAndDeclinedLeavesTheLogonToDo() {
		// Here the offer arrives in the launch intent's extras rather than in the logon answer.
		Intent intent = new Intent().putExtra("AppVersion", "9").putExtra("AppLink", Holder.DownloadURL);
		LoginPageActivity login = AppHost.launchLogin(intent);
		AppHost.waitUntil(LoginPageActivityTest::updateOffered);
		AppHost.latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// After declining, idling the looper shows that no screen starts until the agent logs on.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(login).getNextStartedActivity());

		AppHost.logOn(login, AGENT, PASSWORD, "Angola");
		final Intent[] started = new Intent[1];
		AppHost.waitUntil(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertTrue(started[0].getComponent().getClassName().endsWith("HomePageActivity"));
	}

	private static boolean updateOffered() {
		AlertDialog alert = AppHost.latestAlert();
		// Matches the update dialog by its title, so other alerts, such as the GPS one, do not
		// count.
		return alert != null && alert.isShowing()
				&& String.valueOf(shadowOf(alert).getTitle()).startsWith("New version");
	}

	@Test
	public void theLocationIsReadOnResumeOrTheSettingsAreOffered() {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// With both providers off, launching the screen offers the location settings instead of
		// reading a fix.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		AppHost.launchLogin();
		assertEquals("GPS settings", shadowOf(AppHost.latestAlert()).getTitle().toString());

		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(-8.8);
		location.setLongitude(13.25);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		// A second launch with GPS on reads the last known fix on resume and shows it in a toast.
		AppHost.launchLogin();
		assertEquals("User Location : - \nLat: -8.8\nLong: 13.25", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backClearsTheCachedData() {
		LoginPageActivity login = AppHost.launchLogin();
		// Set to a non-null list so the test can see the back press clear it.
		DataLoader.reportsList = new ArrayList<>();
		login.onBackPressed();
		assertNull(DataLoader.reportsList);
		assertTrue(login.isFinishing());
	}

	@Test
	public void removingTheParentAppOpensThisAppsUninstallPrompt() {
		Context context = RuntimeEnvironment.getApplication();
		Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.calvivio.amap"));
		// Robolectric keeps only the action of a manifest receiver's filter, so a broadcast with
		// data reaches no receiver here: the receivers the manifest registers for the action get
		// the intent a package removal sends.
		List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(removed);
		// Exactly one manifest receiver handles the removal action, and it is called directly with
		// the full intent.
		assertEquals(1, receivers.size());
		receivers.get(0).onReceive(context, removed);
		Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, prompt.getAction());
		// The prompt targets this app's own package, not the removed one.
		assertEquals("package:" + context.getPackageName(), prompt.getDataString());
	}

	@Test
	public void aRefusedCallAndAnAuditReachTheServiceLogs() {
		LoginPageActivity login = AppHost.launchLogin();
		AppHost.logOn(login, AGENT, "wrong", "Angola");
		// A refused logon is also reported to the service's error log under the name of the
		// service operation.
		AppHost.waitUntil(() -> AppHost.SERVICE.store().one("/agentcare/errorLog") != null);
		Element error = AppHost.SERVICE.store().one("/agentcare/errorLog");
		assertEquals("LogOnWithVersion", error.getAttribute("OperationName"));
		assertEquals("Invalid user name or password.", error.getAttribute("ErrorMessage"));
		assertEquals(AGENT, error.getAttribute("UserName"));

		Holder.requestXML = "<request/>";
		// The audit call sends whatever Holder.requestXML holds at that moment as its input XML.
		Holder.addAuditLogCall();
		AppHost.waitUntil(() -> AppHost.SERVICE.store().one("/agentcare/auditLog") != null);
		assertEquals("<request/>", AppHost.SERVICE.store().one("/agentcare/auditLog").getAttribute("InputXml"));
		assertNotNull(login);
	}
}
