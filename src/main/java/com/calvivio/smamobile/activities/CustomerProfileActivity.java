/*
 * Shows the profile of a customer passed in as a serialized CustomerPOJO extra, and publishes that
 * customer's identity into Holder statics that other screens read. onCreate clears the DataLoader
 * caches so that child screens such as ContactDetailsActivity refetch for this customer, then
 * calls populateProfileValues to fill the text views. Holder.isSchemaAfrican decides the layout.
 * The African schema wires the edit button and may show the due rows, while the other schema
 * collapses the edit button, the due rows and the total-balance currency to zero height. onResume
 * closes the screen once Holder.isCustomerCreated is true.
 */
package com.calvivio.smamobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.calvivio.smamobile.POJO.CustomerPOJO;
import com.calvivio.smamobile.util.DataLoader;
import com.calvivio.smamobile.util.Holder;
import com.seldevik.smamobile.R;

public class CustomerProfileActivity extends Activity implements View.OnClickListener{

	String TAG = "CustomerProfileActivity";
	private CustomerPOJO customerPOJO ;

	private TextView accountNumberTextView,accountStatusTextView,accountTypeTextView,customerNumberTextView,customerStatusTextView
	,customerTypeDescriptionTextView,firstNameTextView,invoicePeriodTextView,lastNameTextView,totalBalanceTextView,nextInvoiceDateTextView,dueamountTextView,duedateTextView
	,totalBalanceCurrencyTextView,dueAmountCurrencyTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These cached lists belong to the previously opened customer. They must be cleared before
		// any child screen checks them, or that screen would show the old customer's data.
		DataLoader.contactDetailsPOJOEditContactDetails = null;
		DataLoader.addressObjectsArrayListEditAddress = null;
		DataLoader.addressTypeArrayListEditAddress = null;
		DataLoader.productsListProfile = null;
		DataLoader.transactionListProfile = null;


		setContentView(R.layout.customer_profile);

		if (Holder.isSchemaAfrican) {

			Button editButton = (Button) findViewById(R.id.editButton_ip);
			editButton.setOnClickListener(CustomerProfileActivity.this);

		} else {

			// The button is collapsed by setting its height to 0 instead of hiding it, and it gets
			// no click listener on this path.
			Button editButton = (Button) findViewById(R.id.editButton_ip);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,0);
			editButton.setLayoutParams(params);
		}

		// getExtras must be non-null. A null POJO is only logged, and the Holder assignments below
		// dereference it, so the caller must always supply this extra.
		customerPOJO = (CustomerPOJO) getIntent().getExtras().getSerializable("CUSTOMER_POJO");

		if(customerPOJO!=null){
			System.out.println("CustomerPojo is not null");
		}else{
			System.out.println("CustomerPojo is null");
		}
		
		// ContactDetailsActivity reads Holder.CUSTOMER_NUMBER both for its request and for its
		// stale-customer check.
		Holder.ACCOUNT_NUMBER=customerPOJO.getAccountNumber();
		Holder.CUSTOMER_NUMBER=customerPOJO.getCustomerNumber();
		Holder.CUSTOMER_NAME=customerPOJO.getFirstName();
		Holder.CUSTOMER_SURNAME=customerPOJO.getLastName();
		
		accountNumberTextView = (TextView) findViewById(R.id.accountNumber_custProfile);
		accountStatusTextView = (TextView) findViewById(R.id.accountStatus_custProfile);
		accountTypeTextView = (TextView) findViewById(R.id.accountType_custProfile);
		customerNumberTextView = (TextView) findViewById(R.id.customerNumber_custProfile);
		customerStatusTextView = (TextView) findViewById(R.id.customerStatus_custProfile);
		customerTypeDescriptionTextView = (TextView) findViewById(R.id.customerType_custProfile);
		firstNameTextView = (TextView) findViewById(R.id.firstName_custProfile);
		invoicePeriodTextView = (TextView) findViewById(R.id.invoicePeriod_custProfile);
		lastNameTextView = (TextView) findViewById(R.id.lastName_custProfile);
		totalBalanceTextView = (TextView) findViewById(R.id.toatalBalance_custProfile);
		nextInvoiceDateTextView = (TextView) findViewById(R.id.nextInvoiceDate_custProfile);
		dueamountTextView = (TextView) findViewById(R.id.dueamount_custProfile);
		duedateTextView = (TextView) findViewById(R.id.duedate_custProfile);
		totalBalanceCurrencyTextView = (TextView) findViewById(R.id.toatalBalancecurrency_custProfile);
		dueAmountCurrencyTextView = (TextView) findViewById(R.id.dueAmountcurrency_custProfile);

		populateProfileValues();
	}

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		System.out.println("onBackPresseddd " +TAG);
	}


	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume in "+TAG);
		// Close the profile once a customer has been created
		if(Holder.isCustomerCreated == true){
			finish();
		}
	}


	private void populateProfileValues(){

		// Each empty string is shown as "--". These getters must return non-null strings, while
		// first name below is checked for null instead, so an empty first name shows as blank.
		accountNumberTextView.setText(!customerPOJO.getAccountNumber().equalsIgnoreCase("")
				? customerPOJO.getAccountNumber():"--");
		
		accountStatusTextView.setText(!customerPOJO.getAccountStatus().equalsIgnoreCase("")
				? customerPOJO.getAccountStatus():"--");
		
		accountTypeTextView.setText(!customerPOJO.getAccountType().equalsIgnoreCase("")
				? customerPOJO.getAccountType():"--");
		
		customerNumberTextView.setText(!customerPOJO.getCustomerNumber().equalsIgnoreCase("")
				? customerPOJO.getCustomerNumber():"--");
		
		customerStatusTextView.setText(!customerPOJO.getCustomerStatus().equalsIgnoreCase("")
				? customerPOJO.getCustomerStatus():"--");
		
		customerTypeDescriptionTextView.setText(!customerPOJO.getCustomerTypeDescription().equalsIgnoreCase("")
				? customerPOJO.getCustomerTypeDescription():"--");

		//To get businessunit here
		try {
			// The type "SUD" selects one business-unit value, and every other non-empty type,
			// "GOTVSUD" included, selects the second. An empty type leaves Holder.BUSINESS_UNIT
			// unchanged from earlier.
			if(!customerPOJO.getCustomerTypeDescription().equalsIgnoreCase("")){
				if (customerPOJO.getCustomerTypeDescription().equalsIgnoreCase("SUD")) {
					Holder.BUSINESS_UNIT = "DSTV";
				} else if (customerPOJO
						.getCustomerTypeDescription()
						.equalsIgnoreCase("GOTVSUD")) {
					Holder.BUSINESS_UNIT = "GOTV";
				} else{
					Holder.BUSINESS_UNIT = "GOTV";
				}
			}


		} catch (Exception e) {
			e.printStackTrace();
		}


		firstNameTextView.setText(customerPOJO.getFirstName() != null ? customerPOJO
				.getFirstName() : "--");
		invoicePeriodTextView.setText(!customerPOJO.getInvoicePeriod().equalsIgnoreCase("")
				? customerPOJO.getInvoicePeriod():"--");
		
		lastNameTextView.setText(!customerPOJO.getLastName().equalsIgnoreCase("")
				? customerPOJO.getLastName():"--");
		
		totalBalanceTextView.setText(!customerPOJO.getTotalBalance().equalsIgnoreCase("")
				? customerPOJO.getTotalBalance():"--");

		System.out.println("Invoice Date ******** " +(!customerPOJO.getNextInvoiceDate().equalsIgnoreCase("")));
		System.out.println("Invoice Date ******** " +customerPOJO.getNextInvoiceDate());


		// "any", in any letter case, is treated like an empty date and shows "--".
		if (customerPOJO.getNextInvoiceDate().equalsIgnoreCase("any")) {
			nextInvoiceDateTextView.setText("--");
		} else {
			nextInvoiceDateTextView.setText(!customerPOJO.getNextInvoiceDate().equalsIgnoreCase("")
					? customerPOJO.getNextInvoiceDate() : "--");
		}

		if (Holder.isSchemaAfrican) {

			// An empty due amount shows the due rows with "--"; any other must parse as a float.
			// For example, "0.00" parses to 0 and hides the due rows, while "125.50" shows them.
			if(customerPOJO.getDueAmount().equalsIgnoreCase("")
					|| Float.parseFloat(customerPOJO.getDueAmount()) != 0){
				dueamountTextView.setText(!customerPOJO.getDueAmount().equalsIgnoreCase("")
						? customerPOJO.getDueAmount() : "--");	
				duedateTextView.setText(!customerPOJO.getDueDate().equalsIgnoreCase("")
						? customerPOJO.getDueDate() : "--");
			} else {
				// Both the row layout and its accompanying view get zero height, so the due amount
				// and due date rows take no space in the table.
				View dueamountview = findViewById(R.id.dueamountview_ID);
				RelativeLayout dueAmountLayout = (RelativeLayout)findViewById(R.id.dueamount_relativelayout);
				dueAmountLayout.setLayoutParams(new TableLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,0));
				dueamountview.setLayoutParams(new TableLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,0));
								
				View duedateview = findViewById(R.id.duedateview_id);
				RelativeLayout dueDateLayout = (RelativeLayout)findViewById(R.id.duedate_layout);
				dueDateLayout.setLayoutParams(new TableLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,0));
				duedateview.setLayoutParams(new TableLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,0));
			}
			
			// A currency that is present gets two trailing spaces, and an empty one shows "--".
			// The same rule applies to the due-amount currency.
			totalBalanceCurrencyTextView.setText(!customerPOJO.getTotalBalanceCurrency().equalsIgnoreCase("")
					? customerPOJO.getTotalBalanceCurrency() + "  " : "--");

			dueAmountCurrencyTextView.setText(!customerPOJO.getDueAmountCurrency().equalsIgnoreCase("")
					? customerPOJO.getDueAmountCurrency() + "  " : "--");
		
		} else {
			
			// For the non-African schema, the due amount and due date rows are always collapsed,
			// along with the total balance currency. totalBalanceCurrencyTextView is never given text
			// on this path.
			View dueamountview = findViewById(R.id.dueamountview_ID);
			RelativeLayout dueAmountLayout = (RelativeLayout)findViewById(R.id.dueamount_relativelayout);
			dueAmountLayout.setLayoutParams(new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,0));
			dueamountview.setLayoutParams(new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,0));
					
			View duedateview = findViewById(R.id.duedateview_id);
			RelativeLayout dueDateLayout = (RelativeLayout)findViewById(R.id.duedate_layout);
			dueDateLayout.setLayoutParams(new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,0));
			duedateview.setLayoutParams(new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,0));
			
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,0);
			totalBalanceCurrencyTextView.setLayoutParams(params);
		
		}		
	}

	/**
	 * Listener for buttons which implements called when a button is clicked
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editButton_ip:
			switchToEditCutomerProfileIPActivity();
			break;
		}
	}

	/**
	 * To switchToEditCutomerProfileIPActivity called activity startChildActivity with parameters Intent and CustomerPOJO
	 * which is a Serializable object
	 */
	private void switchToEditCutomerProfileIPActivity(){
		System.out.println("switchToEditCutomerProfileIPActivity");
		// This requires a TabGroupActivity parent, and the edit screen is pushed into that same
		// tab.
		final TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		Intent intent = new Intent(getParent(), EditCutomerProfileActivity.class);
		// The edit screen receives the same POJO that was passed into this screen, under the key
		// "CUSTOMER_PROFILE_POJO".
		intent.putExtra("CUSTOMER_PROFILE_POJO", customerPOJO);
		parentActivity.startChildActivity("EditCutomerProfileActivity", intent);
	}
	 
}
