/*
 * Immutable row of a product list: the constructor fixes id, price and name, and they are only
 * read back afterwards. Price stays a String, so any formatting or arithmetic is up to the caller.
 */
package com.calvivio.smamobile.POJO;

/**
 * A product row of the product picker; its id is the row's position.
 */
public class Product {
	private final int id;
	private final String price;
	private final String productName;

	public Product(int id, String price, String productName) {
		this.id = id;
		this.price = price;
		this.productName = productName;
	}

	public int getId() {
		return id;
	}

	public String getPrice() {
		return price;
	}

	public String getProductName() {
		return productName;
	}
}
