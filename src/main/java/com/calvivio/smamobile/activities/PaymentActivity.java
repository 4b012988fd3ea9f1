/*
 * Shows the first screen of the Payment tab. The layout is chosen from Holder.isSchemaAfrican when
 * the screen is created, and the two handlers push the matching payment screen onto the enclosing
 * TabGroupActivity's stack. Back is swallowed here.
 */
package com.calvivio.smamobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calvivio.smamobile.util.Holder;
import com.seldevik.smamobile.R;

/**
 * The Payment tab's menu: direct payment or payment for products, each opened as a child of the
 * tab group.
 */
public class PaymentActivity extends Activity {
	String TAG = "PaymentActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read only in onCreate, so changing the flag later has no effect on a screen that already
		// exists.
		if (Holder.isSchemaAfrican) {
			setContentView(R.layout.payment_africa);
		} else {
			setContentView(R.layout.payment_sa);
		}
	}

	/**
	 * Does nothing, like the other tabs' first screens.
	 */
	@Override
	public void onBackPressed() {
		System.out.println("onBackPressed " + TAG);
	}

	/**
	 * Its public void (View) form lets it serve as an android:onClick handler.
	 */
	public void directPayment(View view) {
		System.out.println("directPayment");
		switchToChildActivity("DirectPaymentActivity", DirectPaymentActivity.class);
	}

	public void paymentForProduct(View view) {
		System.out.println("paymentForProduct");
		switchToChildActivity("PaymentForProductActivity", PaymentForProductActivity.class);
	}

	private void switchToChildActivity(String id, Class<?> screen) {
		// The parent is used as the context, and the cast requires this screen to run inside a
		// TabGroupActivity; anywhere else it throws ClassCastException. The id is the stack key,
		// so opening the same screen again returns to that entry and does not stack a second copy.
		Intent intent = new Intent(this.getParent(), screen);
		TabGroupActivity parentActivity = (TabGroupActivity) this.getParent();
		parentActivity.startChildActivity(id, intent);
	}
}
