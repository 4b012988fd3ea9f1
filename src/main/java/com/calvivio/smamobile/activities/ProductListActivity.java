/*
 * Shows a landscape table of the products passed in the launching intent under "PRODUCT_LIST": a
 * bold header row followed by one row per product, using the same row layout for both. onCreate
 * records the current customer number, then compares the screen width with the summed column
 * widths from the row layout. When the screen is wider, every column is resized to a fixed
 * fraction of the screen width. onResume closes the screen if the shared customer number has
 * changed since creation. onPause and onDestroy hand orientation back to the sensor.
 */
package com.calvivio.smamobile.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivio.smamobile.POJO.ProductPOJO;
import com.calvivio.smamobile.util.Holder;
import com.seldevik.smamobile.R;

import java.util.ArrayList;

public class ProductListActivity extends Activity {
	private String TAG="ProductListActivity";
	private LinearLayout productListLinearLayout;
	private int width;
	private boolean stretchColumns;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// The customer number is saved here so onResume can detect a different customer being
		// selected while this screen sits in the back stack.
		Holder.CUSTOMER_NUMBER_SEC = Holder.CUSTOMER_NUMBER;

		Display display = getWindowManager().getDefaultDisplay(); 
		// Raw display width in pixels, used both for the stretch decision and for the column
		// fractions.
		width = display.getWidth();
		System.out.println("Width : "+width);

		@SuppressWarnings("unchecked")
		ArrayList<ProductPOJO> productsList = (ArrayList<ProductPOJO>) getIntent().getExtras().getSerializable("PRODUCT_LIST");
		setContentView(R.layout.products_list);

		int layoutWidth=getMyLayoutWidth();
		// The check is strictly greater, so a screen exactly as wide as the layout keeps the
		// widths declared in the XML.
		if(width>layoutWidth){
			stretchColumns=true;
		}

		productListLinearLayout=(LinearLayout)findViewById(R.id.productList_LinLayout);
		generateLayout(productsList);
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume "+TAG);
		// The landscape lock is set again because onPause releases it to the sensor.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		System.out.println("Customer no : "+Holder.CUSTOMER_NUMBER+" - "+Holder.CUSTOMER_NUMBER_SEC);
		// The two numbers differ only if some other screen changed Holder.CUSTOMER_NUMBER after
		// onCreate, so this list would be stale.
		if(!Holder.CUSTOMER_NUMBER.equals(Holder.CUSTOMER_NUMBER_SEC)){
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.out.println("onBackPressed "+TAG);
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("onPause "+TAG);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		System.out.println("onDestroy "+TAG);
	}

	private void generateLayout(ArrayList<ProductPOJO> productsList){
		System.out.println("generateLayout "+" flag is : "+stretchColumns);
		LayoutInflater inflater=getLayoutInflater();
		// With a non-null root, inflate attaches the row and returns the container itself. The
		// findViewById calls below therefore search every row added so far.
		View subView=inflater.inflate(R.layout.product_list_sublayout, productListLinearLayout);
		subView.setId(View.NO_ID);

		TextView productDecsriptionTextView=(TextView)subView.findViewById(R.id.productDescription_productListSubLayout);
		// The resource id is cleared so that the next row's lookup by the same id finds its own
		// new view and not this header cell.
		productDecsriptionTextView.setId(View.NO_ID);
		productDecsriptionTextView.setTypeface(null,Typeface.BOLD);
		if(stretchColumns)
			productDecsriptionTextView.getLayoutParams().width=(int)(width*.3);

		TextView modelDescriptionTextView=(TextView)subView.findViewById(R.id.modelDescription_productListSubLayout);
		modelDescriptionTextView.setId(View.NO_ID);
		modelDescriptionTextView.setTypeface(null,Typeface.BOLD);
		if(stretchColumns)
			modelDescriptionTextView.getLayoutParams().width=(int)(width*.26);

		TextView isPrimaryTextView=(TextView)subView.findViewById(R.id.isPrimary_productListSubLayout);
		isPrimaryTextView.setId(View.NO_ID);
		isPrimaryTextView.setTypeface(null,Typeface.BOLD);
		if(stretchColumns)
			isPrimaryTextView.getLayoutParams().width=(int)(width*.15);

		TextView statusTextView=(TextView)subView.findViewById(R.id.status_productListSubLayout);
		statusTextView.setId(View.NO_ID);
		statusTextView.setTypeface(null,Typeface.BOLD);
		if(stretchColumns)
			statusTextView.getLayoutParams().width=(int)(width*.1);

		TextView serialNoTextView=(TextView)subView.findViewById(R.id.serialNo_productListSubLayout);
		serialNoTextView.setId(View.NO_ID);
		serialNoTextView.setTypeface(null,Typeface.BOLD);
		if(stretchColumns)
			serialNoTextView.getLayoutParams().width=(int)(width*.19);


		// Row views get their list index as id. Header views get View.NO_ID.
		for(int i=0;i<productsList.size();i++){
			ProductPOJO product=productsList.get(i);

			subView=inflater.inflate(R.layout.product_list_sublayout, productListLinearLayout);
			subView.setId(i);

			productDecsriptionTextView=(TextView)subView.findViewById(R.id.productDescription_productListSubLayout);
			// Replacing the resource id with the index is what stops the next iteration's lookup
			// from returning this row's view.
			productDecsriptionTextView.setId(i);
			productDecsriptionTextView.setText(product.getProductDescription());
			if(stretchColumns)
				productDecsriptionTextView.getLayoutParams().width=(int)(width*.3);


			modelDescriptionTextView=(TextView)subView.findViewById(R.id.modelDescription_productListSubLayout);
			modelDescriptionTextView.setId(i);
			modelDescriptionTextView.setText(product.getModelDescription());
			if(stretchColumns)
				modelDescriptionTextView.getLayoutParams().width=(int)(width*.26);

			isPrimaryTextView=(TextView)subView.findViewById(R.id.isPrimary_productListSubLayout);
			isPrimaryTextView.setId(i);
			// The boolean is shown as the literal text True or False.
			if(product.isPrimary()){
				isPrimaryTextView.setText("True");
			}else{
				isPrimaryTextView.setText("False");
			}
			if(stretchColumns)
				isPrimaryTextView.getLayoutParams().width=(int)(width*.15);
			
			statusTextView=(TextView)subView.findViewById(R.id.status_productListSubLayout);
			statusTextView.setId(i);
			statusTextView.setText(product.getStatus());
			if(stretchColumns)
				statusTextView.getLayoutParams().width=(int)(width*.1);

			serialNoTextView=(TextView)subView.findViewById(R.id.serialNo_productListSubLayout);
			serialNoTextView.setId(i);
			serialNoTextView.setText(product.getSerialNo());
			if(stretchColumns)
				serialNoTextView.getLayoutParams().width=(int)(width*.19);
		}
	}

	/**
	 * Inflates a detached copy of the row layout and adds up the declared widths of its five
	 * cells. It serves only as the threshold for stretchColumns. The result reads as pixels only
	 * when each cell has a fixed width, because match_parent and wrap_content are negative
	 * constants.
	 */
	private int getMyLayoutWidth(){
		int totalWidth=0;
		LayoutInflater inflater=getLayoutInflater();
		// A null root leaves this copy off the screen; it exists only to read layout params.
		View subView=inflater.inflate(R.layout.product_list_sublayout, null);
		subView.setId(View.NO_ID);

		TextView productDecsriptionTextView=(TextView)subView.findViewById(R.id.productDescription_productListSubLayout);
		productDecsriptionTextView.setId(View.NO_ID);
		totalWidth+=productDecsriptionTextView.getLayoutParams().width;
		System.out.println("productDecsriptionTextView width : "+totalWidth);

		TextView modelDescriptionTextView=(TextView)subView.findViewById(R.id.modelDescription_productListSubLayout);
		modelDescriptionTextView.setId(View.NO_ID);
		totalWidth+=modelDescriptionTextView.getLayoutParams().width;
		System.out.println("modelDescriptionTextView width : "+totalWidth);

		TextView isPrimaryTextView=(TextView)subView.findViewById(R.id.isPrimary_productListSubLayout);
		isPrimaryTextView.setId(View.NO_ID);
		totalWidth+=isPrimaryTextView.getLayoutParams().width;
		System.out.println("isPrimaryTextView width : "+totalWidth);

		TextView statusTextView=(TextView)subView.findViewById(R.id.status_productListSubLayout);
		statusTextView.setId(View.NO_ID);
		totalWidth+=statusTextView.getLayoutParams().width;
		System.out.println("statusTextView width : "+totalWidth);

		TextView serialNoTextView=(TextView)subView.findViewById(R.id.serialNo_productListSubLayout);
		serialNoTextView.setId(View.NO_ID);
		totalWidth+=serialNoTextView.getLayoutParams().width;
		System.out.println("serialNoTextView width : "+totalWidth);

		return totalWidth;
	}
}
