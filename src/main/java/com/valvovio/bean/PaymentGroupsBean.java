/*
 * Holder for one seller group: seller name, coupon ids, sub-order price and the PaymentChildBean
 * items under it.
 */
package com.valvovio.bean;

import java.util.List;

public class PaymentGroupsBean {
	private String productSellerName;//平台名称
	/**
	 * All coupon ids share one string; no separator is defined here.
	 */
	private String couponIds;//优惠券IDS
	private String productSubOrderPrice;//子订单价格
	/**
	 * Null until set; stored and returned by reference, without copying.
	 */
	private List<PaymentChildBean> productSubOrderItems;//子订单下的子商品
	public String getCouponIds() {
		return couponIds;
	}
	public void setCouponIds(String couponIds) {
		this.couponIds = couponIds;
	}
	public List<PaymentChildBean> getProductSubOrderItems() {
		return productSubOrderItems;
	}
	public void setProductSubOrderItems(List<PaymentChildBean> productSubOrderItems) {
		this.productSubOrderItems = productSubOrderItems;
	}
	public String getProductSellerName() {
		return productSellerName;
	}
	public void setProductSellerName(String productSellerName) {
		this.productSellerName = productSellerName;
	}
	public String getProductSubOrderPrice() {
		return productSubOrderPrice;
	}
	public void setProductSubOrderPrice(String productSubOrderPrice) {
		this.productSubOrderPrice = productSubOrderPrice;
	}
}
