/*
 * Collects a new customer's answers as plain fields that the create-customer screens fill in step
 * by step. Because the class and both nested CaptureAddressPOJO fields are Serializable, the whole
 * object, addresses included, can be passed from screen to screen in one Intent extra. Nothing is
 * validated here, and no field is required: strings stay null and smsReminders stays false until
 * their setters run.
 */
package com.calvivio.smamobile.POJO;

import java.io.Serializable;

/**
 * The new customer's details, gathered over the create-customer screens; it travels in Intent extras.
 */
public class CreateCustomerPOJO implements Serializable {
	private String salutation;
	private String firstname;
	private String surname;
	private String correspondence;
	private String business;
	private String email;
	private String language;
	private String cellNumber;
	/**
	 * Kept as free text. No date format is parsed or enforced here, so whichever screen sets it
	 * decides the format.
	 */
	private String dateOfBirth;
	private String referenceNumber;
	/**
	 * A primitive, so it is false rather than null when never set, and readers cannot tell "not
	 * asked" from "declined".
	 */
	private boolean smsReminders;
	/**
	 * Null until the setter runs. The holder keeps the caller's instance, so later changes to that
	 * address object show up here too.
	 */
	private CaptureAddressPOJO addressType1POJO;
	/**
	 * Serialized along with this object. If both slots are given the same instance, deserializing
	 * still yields one shared address object.
	 */
	private CaptureAddressPOJO addressType2POJO;

	public String getSalutation() {
		return salutation;
	}

	public void setSalutation(String salutation) {
		this.salutation = salutation;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getCorrespondence() {
		return correspondence;
	}

	public void setCorrespondence(String correspondence) {
		this.correspondence = correspondence;
	}

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCellNumber() {
		return cellNumber;
	}

	public void setCellNumber(String cellNumber) {
		this.cellNumber = cellNumber;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public boolean isSmsReminders() {
		return smsReminders;
	}

	public void setSmsReminders(boolean smsReminders) {
		this.smsReminders = smsReminders;
	}

	public CaptureAddressPOJO getAddressType1POJO() {
		return addressType1POJO;
	}

	public void setAddressType1POJO(CaptureAddressPOJO addressType1POJO) {
		this.addressType1POJO = addressType1POJO;
	}

	public CaptureAddressPOJO getAddressType2POJO() {
		return addressType2POJO;
	}

	public void setAddressType2POJO(CaptureAddressPOJO addressType2POJO) {
		this.addressType2POJO = addressType2POJO;
	}
}
