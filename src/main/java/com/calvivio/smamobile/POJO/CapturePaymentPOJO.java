/*
 * Carries the details of one captured payment (customer, date, receipt and invoice ids, two
 * amounts, two currency values, payment mode and two lists of chosen products) as a Serializable
 * bean of Strings and String lists. Callers fill it through the setters and read it back through
 * the getters; the class does no checks or conversions, so every field stays null until set.
 */
package com.calvivio.smamobile.POJO;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serialization works because every field is a String or an ArrayList of Strings; adding a field
 * of a non-serializable type would make writing an instance fail.
 */
public class CapturePaymentPOJO  implements Serializable {
	
	private String customerID;
	private String date;
	private String schemaString;
	private String reciept_Id;
	private String invoice;
	/**
	 * Both amounts are plain text; nothing here keeps amountInUsd and amountDisplay consistent
	 * with each other or with the currency fields.
	 */
	private String amountInUsd;
	private String amountDisplay;
	private String currency;
	private String rcptcur;
	private String paymentMode;
	/**
	 * Both list setters store the given list itself, not a copy, so later changes the caller makes
	 * to that list show through the getter.
	 */
	private ArrayList<String> selectedProducts;
	private ArrayList<String> selectedcodeProducts;
	
	public ArrayList<String> getSelectedcodeProducts() {
		return selectedcodeProducts;
	}

	public void setSelectedcodeProducts(ArrayList<String> selectedcodeProducts) {
		this.selectedcodeProducts = selectedcodeProducts;
	}

	public String getCustomerID() {
		return customerID;
	}

	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}

	public String getSchemaString() {
		return schemaString;
	}

	public void setSchemaString(String schemaString) {
		this.schemaString = schemaString;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public ArrayList<String> getSelectedProducts() {
		return selectedProducts;
	}

	public void setSelectedProducts(ArrayList<String> selectedProducts) {
		this.selectedProducts = selectedProducts;
	}

	public String getInvoice() {
		return invoice;
	}

	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}

	public String getAmountDisplay() {
		return amountDisplay;
	}

	public void setAmountDisplay(String amountDisplay) {
		this.amountDisplay = amountDisplay;
	}

	public String getReciept_Id() {
		return reciept_Id;
	}

	public void setReciept_Id(String reciept_Id) {
		this.reciept_Id = reciept_Id;
	}

	public String getAmountInUsd() {
		return amountInUsd;
	}

	public void setAmountInUsd(String amountInUsd) {
		this.amountInUsd = amountInUsd;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getRcptcur() {
		return rcptcur;
	}

	public void setRcptcur(String rcptcur) {
		this.rcptcur = rcptcur;
	}

	/**
	 * Lists print through ArrayList.toString, for example [a, b], and a list that was never set
	 * prints as null.
	 */
	@Override
	public String toString() {
		return "CapturePaymentPOJO [customerID=" + customerID + ", date=" + date + ", schemaString=" + schemaString
				+ ", reciept_Id=" + reciept_Id + ", invoice=" + invoice + ", amountInUsd=" + amountInUsd
				+ ", amountDisplay=" + amountDisplay + ", currency=" + currency + ", selectedProducts="
				+ selectedProducts + ", selectedcodeProducts=" + selectedcodeProducts + ", rcptcur=" + rcptcur
				+ ", paymentMode=" + paymentMode + "]";
	}


	
}
