/*
 * A mutable bean of nine string fields and one boolean, with a plain getter and setter for each
 * and no checks, so any string field stays null until it is set. Unlike SwopPOJO and
 * TransactionPOJO it does not implement Serializable, so it cannot be put into an Intent through
 * putExtra(String, Serializable).
 */
package com.calvivio.smamobile.POJO;

public class SmartCardPOJO {

	private String hardwareLinkNumber;
	private String productDescription;
	private String productUserKey;
	private String psNumber;
	private String status;
	private String accountNumber;
	/**
	 * Defaults to false. The accessors follow the bean rule for booleans: the getter is
	 * isSmartCard and the setter is setSmartCard, so the prefix is not written twice.
	 */
	private boolean isSmartCard;
	private String modelDescription;
	private String modelUserKey;
	private String serialNumber;
	
	public String getHardwareLinkNumber() {
		return hardwareLinkNumber;
	}
	public void setHardwareLinkNumber(String hardwareLinkNumber) {
		this.hardwareLinkNumber = hardwareLinkNumber;
	}
	public String getProductDescription() {
		return productDescription;
	}
	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}
	public String getProductUserKey() {
		return productUserKey;
	}
	public void setProductUserKey(String productUserKey) {
		this.productUserKey = productUserKey;
	}
	public String getPsNumber() {
		return psNumber;
	}
	public void setPsNumber(String psNumber) {
		this.psNumber = psNumber;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAccountNumber() {
		return accountNumber;
	}
	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}
	public boolean isSmartCard() {
		return isSmartCard;
	}
	public void setSmartCard(boolean isSmartCard) {
		this.isSmartCard = isSmartCard;
	}
	
	public String getModelUserKey() {
		return modelUserKey;
	}
	public void setModelUserKey(String modelUserKey) {
		this.modelUserKey = modelUserKey;
	}
	public String getModelDescription() {
		return modelDescription;
	}
	public void setModelDescription(String modelDescription) {
		this.modelDescription = modelDescription;
	}
	
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	@Override
	public String toString() {
		// String fields are wrapped in single quotes and the boolean is not. A null field prints
		// as 'null', which looks the same as the literal text "null". For example, with only
		// status set to A, the output holds status='A' and serialNumber='null'.
		return "SmartCardPOJO{" +
				"hardwareLinkNumber='" + hardwareLinkNumber + '\'' +
				", productDescription='" + productDescription + '\'' +
				", productUserKey='" + productUserKey + '\'' +
				", psNumber='" + psNumber + '\'' +
				", status='" + status + '\'' +
				", accountNumber='" + accountNumber + '\'' +
				", isSmartCard=" + isSmartCard +
				", modelDescription='" + modelDescription + '\'' +
				", modelUserKey='" + modelUserKey + '\'' +
				", serialNumber='" + serialNumber + '\'' +
				'}';
	}
}
