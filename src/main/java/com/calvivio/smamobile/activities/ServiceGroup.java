/*
 * Tab host that starts ServiceActivity as its first child when created. On every resume it starts
 * SearchActivity as a child while Holder.isCustomerCreated is set. Exceptions from back handling
 * and from resume are printed and swallowed.
 */
package com.calvivio.smamobile.activities;

import android.content.Intent;
import android.os.Bundle;

import com.calvivio.smamobile.util.Holder;

public class ServiceGroup extends TabGroupActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity("ServiceActivity", new Intent(this,
				ServiceActivity.class));

	}

	@Override
	public void onBackPressed() {
		try {
			super.onBackPressed();
			System.out.println("onBackPressed ServiceGroup");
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
			e.printStackTrace();
		}

	}

}
