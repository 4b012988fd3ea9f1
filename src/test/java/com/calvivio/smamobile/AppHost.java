/*
 * Drives the app end to end in Robolectric tests. The static initializer starts one
 * AgentCareService for the whole JVM, and prepare resets it and the app's static state before each
 * test. Tests launch the login screen, log on to reach HomePageActivity, and move between tab
 * screens with tap, open and current, while waitUntil pumps the main looper and lets background
 * tasks finish. The dialog helpers read the latest dialog Robolectric recorded, and screen renders
 * a view tree as text lines.
 */
package com.calvivio.smamobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvivio.smamobile.activities.HomePageActivity;
import com.calvivio.smamobile.activities.LoginPageActivity;
import com.calvivio.smamobile.activities.TabGroupActivity;
import com.calvivio.smamobile.util.DataLoader;
import com.calvivio.smamobile.util.Holder;
import com.seldevik.smamobile.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import agentcare.AgentCareService;

/**
 * Host set-up and driving of the app under Robolectric: the agent-care stand-in runs in-process
 * on a free port, and the system property agentcare.host points the app at it.
 */
public final class AppHost {
	/**
	 * Started once, when AppHost is first used, and shared by every test in the JVM. That is why
	 * prepare resets it instead of starting a new one.
	 */
	public static final AgentCareService SERVICE = startService();

	private AppHost() {
	}

	private static AgentCareService startService() {
		try {
			AgentCareService service = new AgentCareService(0);
			// Set in the static initializer, so it is already in place before any test body
			// launches the app.
			System.setProperty("agentcare.host", service.url());
			return service;
		} catch (Exception e) {
			// A static field initializer cannot throw checked exceptions, so any start-up failure
			// is wrapped and surfaces as an error when the class loads.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Before each run: fresh service state, no cached data, the sandbox flag off so that
	 * LocalActivityManager can start tab children, and a spinner's listener hearing a selection
	 * once, from the framework, as on a device.
	 */
	public static void prepare() throws Exception {
		// Must be set before the login screen creates its spinner, which is why it comes first
		// here.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		SERVICE.reset();
		DataLoader.clearData();
		// Holder's fields are static and outlive each test in the same JVM, so each one a test can
		// change is reset here. isSchemaAfrican starts true, which is the value logOn watches flip
		// for a South_Africa schema.
		Holder.serverMode = "MCALIVE";
		Holder.TOKEN = "TOKEN";
		Holder.QR_DATA = "";
		Holder.CONTACT_NUMBER = "";
		Holder.isCustomerCreated = false;
		Holder.countrySelected = "";
		Holder.isSchemaAfrican = true;
		// The fake wraps the real FeatureFlagsImpl for its defaults, and only the sandbox flag is
		// overridden. It is then swapped into the static FEATURE_FLAGS field that Flags reads.
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags =
				new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
						new com.android.sdksandbox.flags.FeatureFlagsImpl());
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
	}

	/**
	 * Runs the main looper, its clock moving on so that frames (layouts) run too, until the
	 * condition holds, while background tasks do their work.
	 */
	public static void waitUntil(BooleanSupplier condition) {
		// A wall-clock deadline of 20 seconds; the assertion below fails the test with "timed out"
		// once it passes.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling for 20 ms moves the looper's clock, so delayed posts and frames run. The
			// condition is checked only afterwards, so even a condition that already holds costs
			// one idle pass.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// Real time for background threads such as AsyncTask work, which the looper clock
				// does not drive.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The login screen as the launcher starts it, with its schemas loaded. */
	public static LoginPageActivity launchLogin() {
		return launchLogin(new Intent());
	}

	public static LoginPageActivity launchLogin(Intent intent) {
		ActivityController<LoginPageActivity> controller = Robolectric
				.buildActivity(LoginPageActivity.class, intent).setup();
		final LoginPageActivity login = controller.get();
		final Spinner schemas = (Spinner) login.findViewById(R.id.schema_spinner_login);
		// the schemas or a message; not the progress dialog shown while they load
		waitUntil(() -> schemas.getAdapter() != null || dialogText() != null);
		return login;
	}

	/** Fills in the login form with that schema chosen and taps Login. */
	public static void logOn(LoginPageActivity login, String user, String password, String schema) {
		Spinner schemas = (Spinner) login.findViewById(R.id.schema_spinner_login);
		// Every match is selected in turn, so with duplicate names the last one wins. If nothing
		// matches, the selection is left alone and the wait below can time out.
		for (int i = 0; i < schemas.getCount(); i++) {
			if (schemas.getItemAtPosition(i).toString().equals(schema)) {
				schemas.setSelection(i);
			}
		}
		// the screen takes the schema when its listener hears the selection, on the next layout
		waitUntil(() -> !schemas.isLayoutRequested() && (schema.contains("South_Africa")
				? !Holder.isSchemaAfrican : schema.equals(Holder.countrySelected)));
		((TextView) login.findViewById(R.id.username_login)).setText(user);
		((TextView) login.findViewById(R.id.password_login)).setText(password);
		// Taps the Login button; the result arrives later, through the looper.
		login.findViewById(R.id.button1).performClick();
	}

	/** Logs on and opens the home screen the login screen starts. */
	public static HomePageActivity home(String user, String password, String schema) {
		final LoginPageActivity login = launchLogin();
		logOn(login, user, password, schema);
		// A one-element array because the lambda cannot assign a local variable.
		final Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent from Robolectric's queue, so each started
		// intent is seen only once.
		waitUntil(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertTrue(started[0].getComponent().getClassName().endsWith("HomePageActivity"));
		// Robolectric records the start but does not run it, so the home screen is built here from
		// the recorded intent.
		return Robolectric.buildActivity(HomePageActivity.class, started[0]).setup().get();
	}

	/** The screen shown on the home screen's current tab. */
	public static Activity current(HomePageActivity home) {
		// Idles first so that a tab switch or child start that is still pending is applied before
		// the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		// Every HomePageActivity tab content is a TabGroupActivity, so the cast holds; the shown
		// screen is the top of that group's stack.
		TabGroupActivity group = (TabGroupActivity) home.getCurrentActivity();
		return group.getLocalActivityManager().getCurrentActivity();
	}

	public static boolean dialogShowing() {
		// The latest dialog can already be dismissed, hence the isShowing check.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing();
	}

	/** The text of the showing message dialog (the app's errordialog layout). */
	public static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		// A dialog without the dialogtv view, such as a progress dialog, gives null. That is how
		// launchLogin ignores its loading dialog.
		TextView text = (TextView) dialog.findViewById(R.id.dialogtv);
		return text == null ? null : text.getText().toString();
	}

	/** Taps OK on the showing message dialog. */
	public static void dismissDialog() {
		// Assumes a dialog exists and uses the app's yesBtn; with none it throws
		// NullPointerException.
		ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the label on the tab's screen and waits for the screen of that class it opens. */
	public static Activity open(HomePageActivity home, String label, Class<?> screen) {
		tap(current(home), label);
		return opened(home, screen);
	}

	/** The screen of that class, once the tab shows it (or a message says why not). */
	public static Activity opened(HomePageActivity home, Class<?> screen) {
		// Stops on either outcome. The assertion then fails with the dialog's text when the
		// expected screen did not open.
		waitUntil(() -> screen.isInstance(current(home)) || dialogText() != null);
		assertTrue("message: " + dialogText(), screen.isInstance(current(home)));
		return current(home);
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** A line of the showing dialog. */
	public static String dialogLine(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	/** The spinner's entries. */
	public static List<Object> items(Spinner spinner) {
		List<Object> items = new ArrayList<Object>();
		// A spinner with no adapter yet gives an empty list and not an exception.
		for (int i = 0; spinner.getAdapter() != null && i < spinner.getCount(); i++) {
			items.add(spinner.getItemAtPosition(i));
		}
		return items;
	}

	/** Taps the view showing that label on the screen. */
	public static void tap(Activity screen, String label) {
		View view = find(screen.getWindow().getDecorView(), label);
		assertTrue("no " + label, view != null);
		view.performClick();
	}

	/**
	 * Depth-first in child order, exact and case-sensitive, returning the first match, so an
	 * earlier view with the same text wins.
	 */
	private static View find(View view, String label) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(label)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Each visible view with text, one line each, as the screen shows it. */
	public static String screen(View view) {
		StringBuilder lines = new StringBuilder();
		describe(view, lines);
		return lines.toString();
	}

	private static void describe(View view, StringBuilder lines) {
		// An invisible or gone view is skipped with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Checked before ViewGroup because a Spinner is one; only its selected item is shown, for
		// example "[Kenya v]".
		if (view instanceof Spinner) {
			Object item = ((Spinner) view).getSelectedItem();
			lines.append("[").append(item).append(" v]\n");
		} else if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Empty text falls back to the hint in parentheses, so an empty field with hint Email
			// shows as "(Email)"; with neither, no line is added.
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() == null ? "" : "(" + text.getHint() + ")";
			if (!shown.isEmpty()) {
				// Clickable text other than input fields is bracketed, so a Login button shows as
				// "[Login]", while a clickable EditText stays plain.
				lines.append(view.isClickable() && !(view instanceof android.widget.EditText)
						? "[" + shown + "]" : shown).append('\n');
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), lines);
			}
		}
	}

	/** The last alert dialog's title and message, for dialogs built without the app's layout. */
	public static AlertDialog latestAlert() {
		// For dialogs built from AlertDialog.Builder alone, such as the GPS settings prompt, where
		// dialogText finds no dialogtv view.
		return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
	}
}
