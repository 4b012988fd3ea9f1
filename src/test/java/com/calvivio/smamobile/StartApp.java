package com.calvivio.smamobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import com.calvivio.smamobile.activities.HomePageActivity;
import com.calvivio.smamobile.activities.LoginPageActivity;
import com.seldevik.smamobile.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README): starts the agent-care stand-in and launches the login screen
 * in its host, Robolectric, printing what the screen shows. Given -Dagent=… -Dpassword=… (and
 * -Dschema=…, default Angola) it also logs on and prints the home screen, or the refusal: the
 * service's or the screen's message, or the schemas on offer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppHost.prepare();
		System.out.println("agent-care stand-in at " + AppHost.SERVICE.url());
		final LoginPageActivity login = AppHost.launchLogin();
		System.out.println("== Login ==\n" + AppHost.screen(login.getWindow().getDecorView()));
		String agent = System.getProperty("agent");
		// Without -Dagent, only the login screen is shown.
		if (agent == null) {
			return;
		}
		String schema = System.getProperty("schema", "Angola");
		List<Object> schemas = AppHost.items((Spinner) login.findViewById(R.id.schema_spinner_login));
		if (!schemas.contains(schema)) {
			System.out.println("== Schema not on offer ==\n" + schema + "; on offer: " + schemas);
			return;
		}
		// The count is taken before logging on, so a toast from an earlier step cannot pass for
		// the refusal.
		int toasts = ShadowToast.shownToastCount();
		AppHost.logOn(login, agent, System.getProperty("password", ""), schema);
		// The one-slot array lets the lambda hand back the intent it consumed while waiting.
		final Intent[] home = new Intent[1];
		AppHost.waitUntil(() -> (home[0] = shadowOf(login).getNextStartedActivity()) != null
				|| AppHost.dialogText() != null || ShadowToast.shownToastCount() > toasts);
		if (home[0] == null) {
			System.out.println("== Login refused ==\n" + (AppHost.dialogText() != null ? AppHost.dialogText()
					: ShadowToast.getTextOfLatestToast()));
			return;
		}
		// Robolectric only records the started intent, so the home screen is built from it here.
		HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class, home[0]).setup().get();
		System.out.println("== Home ==\n" + AppHost.screen(activity.getWindow().getDecorView()));
	}
}
