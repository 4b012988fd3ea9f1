/*
 * Tab host for the search flow. On creation it starts SearchActivity as its first child, and on
 * every resume it starts SearchActivity again while Holder.isCustomerCreated is set.
 */
package com.calvivio.smamobile.activities;

import android.content.Intent;
import android.os.Bundle;

import com.calvivio.smamobile.util.Holder;

public class SearchGroup extends TabGroupActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity("SearchActivity", new Intent(this,
				SearchActivity.class));
	}

	@Override
	public void onBackPressed() {
		try {
			// Any exception from the tab group's back handling is printed and swallowed.
			super.onBackPressed();
			System.out.println("onBackPressed SearchGroup");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			System.out.println("onResume SearchGroup");
			if (!Holder.isCustomerCreated) {
				System.out.println("cust not created ");
			} else {
				System.out.println("cust created ");
				startChildActivity("SearchActivity", new Intent(this,
						SearchActivity.class));
			}
		} catch (Exception e) {
			// If super.onResume throws, the same customer-created check still runs, this time with
			// no catch around it.
			System.out.println("onResume SearchGroup");
			if (!Holder.isCustomerCreated) {
				System.out.println("cust not created ");
			} else {
				System.out.println("cust created ");
				startChildActivity("SearchActivity", new Intent(this,
						SearchActivity.class));
			}
		}
	}

}
