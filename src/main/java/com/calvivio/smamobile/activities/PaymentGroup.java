/*
 * Tab group whose stack starts with PaymentActivity under the id "PaymentActivity". The back key
 * closes the top screen through TabGroupActivity.
 */
package com.calvivio.smamobile.activities;

import android.content.Intent;
import android.os.Bundle;

/**
 * Tab group that hosts PaymentActivity and the payment screens started from it.
 */
public class PaymentGroup extends TabGroupActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity("PaymentActivity", new Intent(this,
				PaymentActivity.class));
	}

	@Override
	public void onBackPressed() {
		// Any exception while closing the top screen is printed and swallowed, so a back press
		// never ends the app from here.
		try {
			super.onBackPressed();
			System.out.println("onBackPressed PaymentGroup");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
