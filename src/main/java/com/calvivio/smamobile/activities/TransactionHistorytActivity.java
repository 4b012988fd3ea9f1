/*
 * Shows a landscape table of the transactions passed in the launching intent: one bold header row,
 * then one row per transaction, each inflated from the same row layout into a single container.
 * onCreate compares the display width with the summed default column widths from getMyLayoutWidth;
 * when the screen is wider, generateLayout gives the four columns fixed shares of 25, 17, 21 and
 * 37 percent of the screen. onCreate copies Holder.CUSTOMER_NUMBER into CUSTOMER_NUMBER_SEC, and
 * onResume closes the screen when the two differ. Orientation is forced to landscape while the
 * screen is shown and set back to sensor on pause and on destroy.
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

import com.calvivio.smamobile.POJO.TransactionPOJO;
import com.calvivio.smamobile.util.Holder;
import com.seldevik.smamobile.R;

import java.util.ArrayList;

public class TransactionHistorytActivity extends Activity {
	private String TAG="TransactionHistorytActivity";
	private LinearLayout transactionHistoryLinearLayout;
	private int width;
	private boolean stretchColumns;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Snapshot of the selected customer, taken once at creation, that onResume compares
		// against.
		Holder.CUSTOMER_NUMBER_SEC=Holder.CUSTOMER_NUMBER;
		Display display = getWindowManager().getDefaultDisplay();
		// Pixel width of the display, used both for the stretch decision and as the base for each
		// column's share.
		width = display.getWidth();
		System.out.println("Width : "+width);
		@SuppressWarnings("unchecked")
		ArrayList<TransactionPOJO> transactionList=(ArrayList<TransactionPOJO>) getIntent().getExtras().getSerializable("TRANSACTION_LIST");
		setContentView(R.layout.transaction_history);
		// Measured on a detached row, so nothing is added to the screen by this call.
		int layoutWidth=getMyLayoutWidth();
		// Stretch the columns only when the screen is wider than the default row
		if(width>layoutWidth){
			stretchColumns=true;
		}
		// The container must be looked up before generateLayout, which inflates every row into it.
		transactionHistoryLinearLayout=(LinearLayout)findViewById(R.id.transactionHistory_LinLayout);
		generateLayout(transactionList);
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
        // Releases the forced landscape so other screens can rotate; onResume forces it again on
        // return.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume "+TAG);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		System.out.println("Customer no : "+Holder.CUSTOMER_NUMBER+" - "+Holder.CUSTOMER_NUMBER_SEC);
		// Close the screen if another customer has been selected meanwhile
		if(!Holder.CUSTOMER_NUMBER.equals(Holder.CUSTOMER_NUMBER_SEC)){
		  finish();	
		}
	  }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		System.out.println("onDestroy "+TAG);

	}
	
	/**
	 * Inflating with a parent adds the row to the container and returns the container itself, so
	 * each findViewById searches the whole table and finds the first view still holding the id.
	 * Clearing or replacing each id right after the lookup makes the next lookup reach the newest
	 * row. With stretching on a 1280-pixel screen, the columns get 320, 217, 268 and 473 pixels;
	 * truncation leaves the sum at 1278.
	 */
	private void generateLayout(ArrayList<TransactionPOJO> transactionList) {
		
		
		LayoutInflater inflater = getLayoutInflater();
		// Header row; ids are reset so later lookups find the newly inflated row
		View view=inflater.inflate(R.layout.transaction_history_sublayout, transactionHistoryLinearLayout); 
		view.setId(View.NO_ID);
		
		
		
		TextView transactionNoTextView=(TextView)view.findViewById(R.id.transactionNo_transactionHistorySubLayout);
		transactionNoTextView.setId(View.NO_ID);
		transactionNoTextView.setTypeface(null,Typeface.BOLD);
		if(stretchColumns){
		transactionNoTextView.getLayoutParams().width=(int) (width*0.25);	
		}
		TextView amountTextView=(TextView)view.findViewById(R.id.amount_transactionHistorySubLayout);
		amountTextView.setId(View.NO_ID);
		amountTextView.setTypeface(null,Typeface.BOLD);
		if(stretchColumns){
		amountTextView.getLayoutParams().width=(int) (width*0.17);	
		}
		TextView paymentDateTextView=(TextView)view.findViewById(R.id.invoiceDate_transactionHistorySubLayout);
		paymentDateTextView.setId(View.NO_ID);
		paymentDateTextView.setTypeface(null,Typeface.BOLD);
		if(stretchColumns){
		paymentDateTextView.getLayoutParams().width=(int) (width*0.21);	
		}
		TextView productDescriptionTextView=(TextView)view.findViewById(R.id.productsDescription_transactionHistorySubLayout);
		productDescriptionTextView.setId(View.NO_ID);
		productDescriptionTextView.setTypeface(null,Typeface.BOLD);
		if(stretchColumns){
		productDescriptionTextView.getLayoutParams().width=(int) (width*0.37);	
		}
		
		// An empty list leaves only the header row.
		for(int i=0;i<transactionList.size();i++){
			TransactionPOJO transactionPOJO=transactionList.get(i);
			// The returned view is the container, so the setId below changes the container's id
			// rather than the row's.
			view=inflater.inflate(R.layout.transaction_history_sublayout, transactionHistoryLinearLayout); 
			view.setId(i);
			
			
			
			transactionNoTextView=(TextView)view.findViewById(R.id.transactionNo_transactionHistorySubLayout);
			// Replaces the row id with the index so the next iteration's lookup skips this row.
			transactionNoTextView.setId(i);
			transactionNoTextView.setText(transactionPOJO.getTransactioNo());
			if(stretchColumns){
			transactionNoTextView.getLayoutParams().width=(int) (width*0.25);	
			}
			amountTextView=(TextView)view.findViewById(R.id.amount_transactionHistorySubLayout);
			amountTextView.setId(i);
			amountTextView.setText(transactionPOJO.getAmount());
			if(stretchColumns){
			amountTextView.getLayoutParams().width=(int) (width*0.17);	
			}
			paymentDateTextView=(TextView)view.findViewById(R.id.invoiceDate_transactionHistorySubLayout);
			paymentDateTextView.setId(i);
			paymentDateTextView.setText(transactionPOJO.getInvoiceCreateDate());
			if(stretchColumns){
			paymentDateTextView.getLayoutParams().width=(int) (width*0.21);	
			}
			productDescriptionTextView=(TextView)view.findViewById(R.id.productsDescription_transactionHistorySubLayout);
			productDescriptionTextView.setId(i);
			productDescriptionTextView.setText(transactionPOJO.getProductDescription());
			if(stretchColumns){
			productDescriptionTextView.getLayoutParams().width=(int) (width*0.37);	
			}
			
		}
	}
	// Sum of the default column widths of one row
	private int getMyLayoutWidth() {
		int layoutWidth=0;
		LayoutInflater inflater = getLayoutInflater();
		// With no parent the row stays off screen; its TextViews are children inside it, so they
		// still carry the widths from the layout file.
		View view=inflater.inflate(R.layout.transaction_history_sublayout, null); 
		view.setId(View.NO_ID);
		
		
		TextView transactionNoTextView=(TextView)view.findViewById(R.id.transactionNo_transactionHistorySubLayout);
		transactionNoTextView.setId(View.NO_ID);
		
		layoutWidth=layoutWidth+transactionNoTextView.getLayoutParams().width;	
		System.out.println("transactionNoTextView width : "+layoutWidth);
		TextView amountTextView=(TextView)view.findViewById(R.id.amount_transactionHistorySubLayout);
		amountTextView.setId(View.NO_ID);
		layoutWidth=layoutWidth+amountTextView.getLayoutParams().width;
		System.out.println("amountTextView width : "+layoutWidth);
		
		
		TextView paymentDateTextView=(TextView)view.findViewById(R.id.invoiceDate_transactionHistorySubLayout);
		paymentDateTextView.setId(View.NO_ID);
		layoutWidth=layoutWidth+paymentDateTextView.getLayoutParams().width;
		System.out.println("paymentDateTextView width : "+layoutWidth);
		
		TextView productDescriptionTextView=(TextView)view.findViewById(R.id.productsDescription_transactionHistorySubLayout);
		productDescriptionTextView.setId(View.NO_ID);
		layoutWidth=layoutWidth+productDescriptionTextView.getLayoutParams().width;
		System.out.println("productDescriptionTextView width : "+layoutWidth);
		
		// Pixel total of the four columns, compared with the display width in onCreate.
		return layoutWidth;
	}

}
