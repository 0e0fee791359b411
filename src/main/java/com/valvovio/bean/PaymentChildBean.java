/*
 * Holds one product line of a sub-order when an order is submitted: the product id and how many,
 * both kept as strings.
 */
package com.valvovio.bean;

/**
 * 提交订单时子订单下的商品
 */
public class PaymentChildBean {
	private String num;
	private String productId;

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
