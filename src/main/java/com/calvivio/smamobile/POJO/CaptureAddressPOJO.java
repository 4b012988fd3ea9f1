/*
 * Holds one address as plain string fields with getters and setters. It is Serializable, so a
 * whole address can ride in an Intent extra and be read back in another screen. No field is
 * checked or defaulted: each stays null until its setter runs, and each setter keeps whatever it
 * is given.
 */
package com.calvivio.smamobile.POJO;

import java.io.Serializable;

/**
 * One address as captured or edited; it travels in Intent extras.
 */
public class CaptureAddressPOJO implements Serializable {
	/**
	 * Any string the caller sets is kept as is. The class itself does not tie this value to the
	 * addressType1POJO or addressType2POJO slot of CreateCustomerPOJO.
	 */
	private String addressType;
	private String bigCity;
	private String country;
	private String houseNumber;
	private String postalCode;
	private String province;
	private String smallCity;
	private String street;

	public String getAddressType() {
		return addressType;
	}

	public void setAddressType(String addressType) {
		this.addressType = addressType;
	}

	public String getBigCity() {
		return bigCity;
	}

	public void setBigCity(String bigCity) {
		this.bigCity = bigCity;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getHouseNumber() {
		return houseNumber;
	}

	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getSmallCity() {
		return smallCity;
	}

	public void setSmallCity(String smallCity) {
		this.smallCity = smallCity;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}
}
