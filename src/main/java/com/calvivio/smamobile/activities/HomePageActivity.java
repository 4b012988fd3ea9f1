/*
 * Sets up the tabbed home screen. Each addTab call inflates a custom indicator with a label and an
 * icon, and gives the tab an Intent for a TabGroupActivity subclass; the TabActivity starts that
 * group as the tab's content. switchTab lets child screens move the selection by index.
 */
package com.calvivio.smamobile.activities;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.seldevik.smamobile.R;

/**
 * The home screen after logon: one tab per group of screens. Search is tab 0 and Service tab 2,
 * as the create-customer screens switch to them by index.
 */
public class HomePageActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main1);
		// Call order fixes the indices: Search 0, Profile 1, Service 2, Care 3, Payment 4.
		// Reordering these lines shifts the numbers that switchTab callers rely on.
		addTab("Search", R.string.search, R.drawable.tab_search, SearchGroup.class);
		addTab("Profile", R.string.profile, R.drawable.tab_profile, ProfilesGroup.class);
		addTab("Service", R.string.service, R.drawable.tab_services, ServiceGroup.class);
		addTab("Care", R.string.care, R.drawable.tab_care, CareGroup.class);
		addTab("Payment", R.string.payment, R.drawable.tab_payment, PaymentGroup.class);
	}

	private void addTab(String tag, int label, int icon, Class<?> group) {
		TabHost tabHost = getTabHost();
		// Inflated with the tab widget as parent but not attached, so it gets the widget's layout
		// params, and addTab attaches it.
		View indicator = getLayoutInflater().inflate(R.layout.tab_indicator,
				getTabWidget(), false);
		((TextView) indicator.findViewById(R.id.title)).setText(label);
		((ImageView) indicator.findViewById(R.id.icon)).setImageResource(icon);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator)
				.setContent(new Intent(this, group)));
	}

	/**
	 * Takes a position, not a tag, so callers depend on the order set in onCreate.
	 */
	public void switchTab(int index) {
		getTabHost().setCurrentTab(index);
	}
}
