/*
 * Holds one payment line as strings. It is Serializable so a list of them can travel in an Intent
 * extra, and Comparable so that sorting the list puts the newest receipt first.
 */
package com.calvivio.smamobile.POJO;

import java.io.Serializable;

/**
 * One payment of the agent's daily report; it travels in Intent extras.
 */
public class ReportsPOJO implements Serializable, Comparable<ReportsPOJO> {
	private String customerNo;
	private String receiptId;
	private String amount;
	private String currency;
	private String receiptOption;

	public String getCustomerNo() {
		return customerNo;
	}

	public void setCustomerNo(String customerNo) {
		this.customerNo = customerNo;
	}

	public String getReceiptId() {
		return receiptId;
	}

	public void setReceiptId(String receiptId) {
		this.receiptId = receiptId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getReceiptOption() {
		return receiptOption;
	}

	public void setReceiptOption(String receiptOption) {
		this.receiptOption = receiptOption;
	}

	/** Latest receipt first. */
	@Override
	public int compareTo(ReportsPOJO another) {
		// Reverses plain String order by comparing the other object's receiptId with this one's.
		// For ids "A2" and "A1", a sort puts "A2" first. A null receiptId on either side throws
		// NullPointerException.
		return another.receiptId.compareTo(receiptId);
	}

	@Override
	public String toString() {
		// Debug text only. Amount and currency are joined with a space, and nothing in this class
		// parses it back.
		return "customerNo : " + customerNo + " receiptId : " + receiptId + " amount : " + amount
				+ " " + currency + " receiptOption : " + receiptOption;
	}
}
