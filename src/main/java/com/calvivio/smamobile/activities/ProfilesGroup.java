/*
 * Tab group hosting the profile screens, which opens ProfileActivity as its first child, under the
 * id "ProfileActivity", when created.
 */
package com.calvivio.smamobile.activities;

import android.content.Intent;
import android.os.Bundle;

public class ProfilesGroup extends TabGroupActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity("ProfileActivity", new Intent(this, ProfileActivity.class));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.out.println("onBackPressed ProfilesGroup");
	}
}
