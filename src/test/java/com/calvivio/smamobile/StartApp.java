package com.calvivio.smamobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calvivio.smamobile.activities.HomePageActivity;
import com.calvivio.smamobile.activities.LoginPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the agent-care stand-in and launches the login screen
 * in its host, Robolectric, printing what the screen shows. Given -Dagent=… -Dpassword=… (and
 * -Dschema=…, default Angola) it also logs on and prints the home screen, or the refusal.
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
		if (agent == null) {
			return;
		}
		AppHost.logOn(login, agent, System.getProperty("password", ""), System.getProperty("schema", "Angola"));
		final Intent[] home = new Intent[1];
		AppHost.waitUntil(() -> (home[0] = shadowOf(login).getNextStartedActivity()) != null
				|| AppHost.dialogText() != null);
		if (home[0] == null) {
			System.out.println("== Login refused ==\n" + AppHost.dialogText());
			return;
		}
		HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class, home[0]).setup().get();
		System.out.println("== Home ==\n" + AppHost.screen(activity.getWindow().getDecorView()));
	}
}
