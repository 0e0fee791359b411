/*
 * One item within a sub-order of an unpaid order: its name, price, specification, quantity and
 * product id, all as strings.
 */
package com.valvovio.bean;

/**
 * 待付款订单的子订单商品
 */
public class OrderPayChildBean {
	private String productName;
	private String productPrice;
	private String productSpecification;
	/**
	 * The quantity is text, so any arithmetic on it must parse it first.
	 */
	private String num;
	/**
	 * The product's id, held as text next to the display fields.
	 */
	private String productId;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getProductSpecification() {
		return productSpecification;
	}

	public void setProductSpecification(String productSpecification) {
		this.productSpecification = productSpecification;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
