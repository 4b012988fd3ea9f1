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
		
	
		
		Intent intent;
		intent = new Intent(this, CareActivity.class);    	
		// The first child started, registered under the id "CareActivity".
		startChildActivity("CareActivity", intent);	
		
		
	}

	
	
	
	  

	@Override
	public void onBackPressed() {
		 	

		// Any exception thrown by the group's back handling is printed and swallowed.
		try{
			super.onBackPressed();	
			System.out.println("onBackPressed CareGroup");

		}catch(Exception e){
			e.printStackTrace();
		}



	}

}
