/*
 * Holds one product option as three strings set by the caller: a description for display, an id
 * and a user key. Unlike the address and report holders, it does not implement Serializable.
 */
package com.calvivio.smamobile.POJO;

/**
 * A product the customer's service can move to (upgrade or downgrade).
 */
public class UpgradeServicePOJO {
	private String productDescription;
	private String productId;
	private String productUserKey;

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductUserKey() {
		return productUserKey;
	}

	public void setProductUserKey(String productUserKey) {
		this.productUserKey = productUserKey;
	}
}
