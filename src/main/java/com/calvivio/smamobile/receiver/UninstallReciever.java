/*
 * Reads the package name from a broadcast's data URI and, when it matches the AMAP package, opens
 * the system uninstall screen for the SMA package.
 */
package com.calvivio.smamobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UninstallReciever extends BroadcastReceiver {
	private static final String package_name_SMA = "com.calvivio.smamobile"; // package name for SMA
	private static final String package_name_AMAP = "com.calvivio.amap"; // package name for AMAP
	public  Context ctx;


	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept so uninstallApp can start the activity with it.
		ctx=context;
		String pckName=getPackageName(intent);
		System.out.println("UninstallReciever "+"-------"+" "+"onRecieve : === "+pckName);

		// When AMAP is removed, ask to uninstall SMA as well
		if (package_name_AMAP.equals(pckName)) {
			uninstallApp();
		}

	}

	private void uninstallApp() {
		System.out.println("uinstallApp SMA");
		Uri uri=Uri.parse("package:"+package_name_SMA);
		Intent intent = new Intent(Intent.ACTION_DELETE,uri);
        // A receiver's context has no task of its own, so the delete screen must start in a new
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
	private String getPackageName(Intent intent){
		String pck=null;
		Uri uri=intent.getData();
		if(uri!=null)
		 pck=uri.getSchemeSpecificPart();
		return pck;
		
	}
}
