// Stand-in for the ZXing Android client's CaptureActivity (not served by any reachable registry).
// The camera is a device that can't be had here: instead of camera frames this activity decodes
// the QR code in the picture file named by the system property "qr.image" with ZXing's core
// library, puts its text in Holder.QR_DATA (where SearchActivity reads it) and finishes.
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.calvivio.smamobile.util.Holder;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Bitmap picture = BitmapFactory.decodeFile(System.getProperty("qr.image"));
			int width = picture.getWidth();
			int height = picture.getHeight();
			int[] pixels = new int[width * height];
			picture.getPixels(pixels, 0, width, 0, 0, width, height);
			// Only QR codes are read here, while ZXing's capture activity by default also reads
			// other barcode formats.
			Holder.QR_DATA = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (Exception e) {
			// no picture, or no QR code in it: nothing was scanned
			e.printStackTrace();
		}
		finish();
	}
}
