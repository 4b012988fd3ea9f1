/*
 * Keeps data handed between screens in public static fields and resets it together with Holder's
 * session values. clearData wipes everything, logon values included; clearSearchData keeps the
 * logon values and also keeps CUSTOMER_NUMBER while Holder.isCustomerCreated is set. Both methods
 * first null the Holder strings and then set them to empty, so afterwards those strings read as
 * empty rather than null, except TOKEN in clearData, which is only nulled. Every field declared
 * here is nulled, or set to false, by both methods.
 */
package com.calvivio.smamobile.util;

import com.calvivio.smamobile.POJO.CaptureAddressPOJO;
import com.calvivio.smamobile.POJO.ContactDetailsPOJO;
import com.calvivio.smamobile.POJO.CreateCustomerEnumPOJO;
import com.calvivio.smamobile.POJO.EditCustomerPOJO;
import com.calvivio.smamobile.POJO.ProductPOJO;
import com.calvivio.smamobile.POJO.ReAuthReasonsPOJO;
import com.calvivio.smamobile.POJO.ReportsPOJO;
import com.calvivio.smamobile.POJO.TransactionPOJO;

import java.util.ArrayList;

public class DataLoader {

	/**
	 * Static fields live as long as the process and are shared by every screen, so a value stays
	 * until it is replaced or one of the reset methods runs.
	 */
	public static ArrayList<CaptureAddressPOJO> addressObjectsArrayListEditAddress;
	public static ArrayList<String> addressTypeArrayListEditAddress;
	public static CreateCustomerEnumPOJO createCustomerEnumPOJOEditAddress;
	public static ContactDetailsPOJO contactDetailsPOJOEditContactDetails;
	public static CreateCustomerEnumPOJO createCustomerEnumPOJOCreateCustomer;
	public static ArrayList<String> productsArrayList,productsCodeArrayList,priceArrayList,currencyArrayList,exchangeRateArrayList;
	public static ReAuthReasonsPOJO reAuthReasonsPOJO;
	public static ArrayList<ProductPOJO> productsListProfile;
	public static ArrayList<TransactionPOJO> transactionListProfile;
	public static ArrayList<String> packageListLink;
	public static ArrayList<String> packageKeyListLink;
	public static ArrayList<String>businessListLink;
	public static ArrayList<ArrayList<String>>productListLink;
	public static long[] checkedItemIds;
	public static ArrayList<ReportsPOJO> reportsList;
	public static boolean submitClick;
	public static  ArrayList<EditCustomerPOJO> invoicePeriodList;
	/**
	 * Full reset, including the token, agent number, schema and token strings and the corr_
	 * contact details.
	 */
	public static void clearData(){
		try{

			// TOKEN gets no later assignment, so it alone of these stays null after the reset.
			Holder.TOKEN=null;
			Holder.CONTACT_NUMBER=null;
			Holder.ACCOUNT_NUMBER=null;
			Holder.CUSTOMER_NUMBER=null;
			Holder.CUSTOMER_NAME=null;
			Holder.CUSTOMER_SURNAME=null;
			Holder.AGENT_NUMBER=null;
			Holder.DEF_CURRENCY=null;


			// These empty values override the nulls set above.
			Holder.CONTACT_NUMBER="";
			Holder.ACCOUNT_NUMBER="";
			Holder.CUSTOMER_NUMBER="";
			Holder.CUSTOMER_NUMBER_SEC="";
			Holder.CUSTOMER_NAME="";
			Holder.CUSTOMER_TYPE="";
			Holder.CUSTOMER_SURNAME="";
			Holder.AGENT_NUMBER="";
			Holder.DEF_CURRENCY="";

			Holder.SCHEMA_STR="";
			Holder.TOKEN_STR="";
			Holder.QR_DATA="";
			
			Holder.corr_addr1="";
			Holder.corr_addr2="";
			Holder.corr_ccfax="";
			Holder.corr_ccphone="";
			Holder.corr_city="";
			Holder.corr_country="";
			Holder.corr_poscode="";
			Holder.corr_suburb="";

			Holder.isPaymentSuccessful=false;
			Holder.isSessionExpired=false;
			Holder.isIpchecked=false;


			addressObjectsArrayListEditAddress=null;
			addressTypeArrayListEditAddress=null;
			createCustomerEnumPOJOEditAddress=null;
			contactDetailsPOJOEditContactDetails=null;
			createCustomerEnumPOJOCreateCustomer=null;
			productsArrayList=null;
			productsCodeArrayList=null;
			priceArrayList=null;
			currencyArrayList=null;
			exchangeRateArrayList=null;
			reAuthReasonsPOJO=null;
			productsListProfile=null;
			transactionListProfile=null;
			packageListLink=null;
			packageKeyListLink=null;
			businessListLink=null;
			productListLink=null;
			checkedItemIds=null;
			reportsList=null;
			submitClick=false;
			invoicePeriodList=null;

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same reset as clearData, but what the logon gave is kept: TOKEN, AGENT_NUMBER, the schema
	 * and token strings and the contact-centre details (corr_*).
	 */
	public static void clearSearchData(){
		try{

			Holder.CONTACT_NUMBER=null;
			Holder.ACCOUNT_NUMBER=null;
			// When a customer was just created, its number survives while CUSTOMER_NUMBER_SEC
			// below is emptied, so an open transaction history screen sees the two differ and
			// closes on resume.
			if(!Holder.isCustomerCreated)
			Holder.CUSTOMER_NUMBER=null;
			Holder.CUSTOMER_NAME=null;
			Holder.CUSTOMER_SURNAME=null;
			Holder.DEF_CURRENCY=null;


			Holder.CONTACT_NUMBER="";
			Holder.ACCOUNT_NUMBER="";
			if(!Holder.isCustomerCreated)
			Holder.CUSTOMER_NUMBER="";
			Holder.CUSTOMER_NUMBER_SEC="";
			Holder.CUSTOMER_NAME="";
			Holder.CUSTOMER_TYPE="";
			Holder.CUSTOMER_SURNAME="";
			Holder.DEF_CURRENCY="";

			Holder.QR_DATA="";

			Holder.isPaymentSuccessful=false;
			Holder.isSessionExpired=false;
			Holder.isIpchecked=false;


			addressObjectsArrayListEditAddress=null;
			addressTypeArrayListEditAddress=null;
			createCustomerEnumPOJOEditAddress=null;
			contactDetailsPOJOEditContactDetails=null;
			createCustomerEnumPOJOCreateCustomer=null;
			productsArrayList=null;
			productsCodeArrayList=null;
			priceArrayList=null;
			currencyArrayList=null;
			exchangeRateArrayList=null;
			reAuthReasonsPOJO=null;
			productsListProfile=null;
			transactionListProfile=null;
			packageListLink=null;
			packageKeyListLink=null;
			businessListLink=null;
			productListLink=null;
			checkedItemIds=null;
			reportsList=null;
			submitClick=false;
			invoicePeriodList=null;
			// Reached only if every reset above completed without an exception.
			System.out.println("Search Data Cleared");
		}catch(Exception e){
			e.printStackTrace();
		}
	}



}
