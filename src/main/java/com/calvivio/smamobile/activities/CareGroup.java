/*
 * Hosts CareActivity as the first child of a tab group and guards back navigation against
 * exceptions.
 */
package com.calvivio.smamobile.activities;

import android.content.Intent;
import android.os.Bundle;

/**
 * Tab group that hosts CareActivity and the activities started from it
 *
 */
public class CareGroup extends TabGroupActivity{

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	
		
		startChildActivity("CareActivity", new Intent(this, CareActivity.class));	
		
		
	}

	
	
	
	  

	@Override
	public void onBackPressed() {
		 	

		try{
			// Any exception from the base back handling is printed and swallowed.
			super.onBackPressed();	
			System.out.println("onBackPressed CareGroup");

		}catch(Exception e){
			e.printStackTrace();
		}



	}

}
