package com.calvivio.smamobile.activities;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.calvivio.smamobile.AppHost;
import com.seldevik.smamobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginPageActivityTest {
	@Before
	public void setUp() throws Exception {
		AppHost.prepare();
	}

	@Test
	public void schemasLoadWhenTheScreenOpens() {
		LoginPageActivity login = AppHost.launchLogin();
		Spinner schemas = (Spinner) login.findViewById(R.id.schema_spinner_login);
		assertEquals(3, schemas.getCount());
		assertEquals("South_Africa", schemas.getItemAtPosition(2).toString());
		System.out.println(AppHost.screen(login.getWindow().getDecorView()));
	}

	@Test
	public void logOnOpensTheHomeTabsWithSearch() {
		HomePageActivity home = AppHost.home("MCA\\agent1", "Field2026", "Angola");
		System.out.println(AppHost.screen(home.getWindow().getDecorView()));
		assertEquals(SearchActivity.class, AppHost.current(home).getClass());
	}
}
